/*
 * Constants of the TCP session protocol: the heartbeat interval used until the server sets one.
 */
package com.norriria.usrcck.tcp;

public class TcpAction {
    /**
     * Milliseconds between pings.
     */
    public static final long HEARTBEAT_TIMEOUT = 180000L;
}
