/*
 * Stand-in for the Tencent GDT action SDK's event calls (not available here): each event the GDT
 * plugin reports is written to the log (tag GDTAction), once GDTAction has started.
 */
package com.qq.gdt.action;

import android.util.Log;

public class ActionUtils {
    private static void send(String event) {
        if (!GDTAction.started) throw new IllegalStateException("GDTAction not started");
        Log.i(GDTAction.TAG, "action " + event);
    }

    public static void onLogin(String method, boolean success) {
        send("LOGIN " + method + " " + success);
    }

    public static void onRegister(String method, boolean success) {
        send("REGISTER " + method + " " + success);
    }

    public static void onPurchase(String type, String name, String id, int number, String channel,
                                  String currency, int value, boolean success) {
        send("PURCHASE " + name + " " + id + " x" + number + " " + value + " " + currency + " " + success);
    }

    public static void onCheckout(String type, String name, String id, int number, boolean isVirtual,
                                  String virtualCurrency, String currency, boolean success) {
        send("CHECKOUT " + name + " " + id + " x" + number);
    }

    public static void onUpdateLevel(int level) {
        send("UPDATE_LEVEL " + level);
    }

    public static void onCreateRole(String roleName) {
        send("CREATE_ROLE " + roleName);
    }
}
