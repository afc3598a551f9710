/*
 * Counts the player's ticks: each Tick is one event (by id) of a user, logged and counted in the
 * prefs "TickMgr" under "tick_<id>", with the user of the latest one under "tick_<id>_uid".
 * MainActivity ticks event 18 on each Back key.
 */
package com.alvinex.mu712;

import android.content.Context;
import android.content.SharedPreferences;

import utils.LogUtils;

public class TickMgr {
    public static void Tick(Context context, int id, String uid) {
        SharedPreferences prefs = context.getSharedPreferences("TickMgr", Context.MODE_PRIVATE);
        int count = prefs.getInt("tick_" + id, 0) + 1;
        prefs.edit().putInt("tick_" + id, count).putString("tick_" + id + "_uid", uid).apply();
        LogUtils.log("Tick " + id + " uid=" + uid + " count=" + count);
    }
}
