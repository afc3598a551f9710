/*
 * Stand-in for the ByteDance (Ocean Engine) conversion SDK's event helper (not available here):
 * the register and purchase events the Juliang plugin reports, sent through BDConvert.
 */
package com.bytedance.ads.convert.event;

import com.bytedance.ads.convert.BDConvert;

public class ConvertReportHelper {
    public static void onEventRegister(String method, boolean success) {
        BDConvert.INSTANCE.send("register", method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int number, String channel,
                                       String currency, boolean success, int amount) {
        BDConvert.INSTANCE.send("purchase", name + " " + id + " x" + number + " " + amount + " " + currency + " " + success);
    }
}
