/*
 * Hears each JSON line the server sends over the TCP session, raw, on the main thread.
 */
package com.norriria.usrcck.tcp;

public interface TcpMessageCallback {
    void onMessage(String line);
}
