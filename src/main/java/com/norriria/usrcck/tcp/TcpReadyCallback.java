/*
 * Hears whether the TCP session became ready (or is not required) for a login, with a message,
 * on the main thread.
 */
package com.norriria.usrcck.tcp;

public interface TcpReadyCallback {
    void onReady(boolean success, String message);
}
