/*
 * An error code and message handed along with a failed (or, with code 0, a successful) result.
 */
package com.norriria.proxy;

public class ProxyError {
    public int code;
    public String msg;
}
