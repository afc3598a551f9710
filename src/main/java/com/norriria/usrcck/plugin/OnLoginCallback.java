/*
 * Hears the result of a channel plugin's login: the user id (or authorization code) on success,
 * a message on failure.
 */
package com.norriria.usrcck.plugin;

public interface OnLoginCallback {
    void onLoginResult(boolean success, String uid, String errorMsg);
}
