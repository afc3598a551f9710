/*
 * Stand-in for the Kuaishou (Kwai) conversion SDK's agent (not available here): it keeps the
 * configuration from init and writes each event the Kuaishou plugin reports to the log (tag
 * TurboAgent) instead of sending it.
 */
package com.kwai.monitor.log;

import android.util.Log;

public class TurboAgent {
    private static final String TAG = "TurboAgent";
    private static TurboConfig config;

    public static void init(TurboConfig turboConfig) {
        if (turboConfig.appId == null || turboConfig.appId.isEmpty()) {
            throw new IllegalArgumentException("TurboAgent needs an app id");
        }
        config = turboConfig;
        Log.i(TAG, "init appId=" + turboConfig.appId + " channel=" + turboConfig.appChannel);
    }

    private static void send(String event) {
        if (config == null) throw new IllegalStateException("TurboAgent not initialized");
        Log.i(TAG, "event " + event);
    }

    public static void onRegister() {
        send("REGISTER");
    }

    public static void onPay(double amount) {
        send("PAY " + amount);
    }

    public static void onGameCreateRole(String roleId) {
        send("CREATE_ROLE " + roleId);
    }

    public static void onGameUpgradeRole(int level) {
        send("UPGRADE_ROLE " + level);
    }
}
