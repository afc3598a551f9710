/*
 * The logged-in SDK user; only the user id is kept.
 */
package com.norriria.usrcck.model;

public class SdkUserInfo {
    private String uid;

    public String getUid() { return uid; }
    public void setUid(String value) { uid = value; }
}
