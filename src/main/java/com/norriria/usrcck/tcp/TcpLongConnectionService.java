/*
 * The process's one TCP long connection: the TcpSessionProtocol session under the name its log
 * tag and its callers use.
 */
package com.norriria.usrcck.tcp;

public final class TcpLongConnectionService extends TcpSessionProtocol {
    private static volatile TcpLongConnectionService instance;

    private TcpLongConnectionService() {
    }

    public static TcpLongConnectionService getInstance() {
        if (instance == null) {
            synchronized (TcpLongConnectionService.class) {
                if (instance == null) instance = new TcpLongConnectionService();
            }
        }
        return instance;
    }
}
