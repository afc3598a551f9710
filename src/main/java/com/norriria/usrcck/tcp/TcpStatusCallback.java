/*
 * Hears each state change of the TCP session (a code such as SESSION_READY or SESSION_LOST, and
 * a detail text), on the main thread.
 */
package com.norriria.usrcck.tcp;

public interface TcpStatusCallback {
    void onStatus(String state, String detail);
}
