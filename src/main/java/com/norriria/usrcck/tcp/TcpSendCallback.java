/*
 * Hears whether a message queued on the TCP session was written, on the main thread.
 */
package com.norriria.usrcck.tcp;

public interface TcpSendCallback {
    void onResult(boolean success);
}
