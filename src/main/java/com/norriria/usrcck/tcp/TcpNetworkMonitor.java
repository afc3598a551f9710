/*
 * Watches connectivity while the SDK is initialized and hands every change to the TCP session's
 * onNetworkChanged, which drops the live session and reconnects. The connectivity report that
 * Android delivers at once when the watch is registered (the sticky broadcast) is not a change
 * and is ignored.
 */
package com.norriria.usrcck.tcp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.norriria.usrcck.units.BstLog;

public class TcpNetworkMonitor {
    private static final String TAG = "TcpNetworkMonitor";
    private Context context;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isInitialStickyBroadcast()) return;
            boolean lost = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            String reason = lost ? "网络断开" : "网络切换";
            BstLog.i(TAG, reason);
            TcpLongConnectionService.getInstance().onNetworkChanged(reason);
        }
    };

    /**
     * Starts watching; a second start while watching does nothing.
     */
    public synchronized void start(Context context) {
        if (this.context != null || context == null) return;
        this.context = context.getApplicationContext();
        this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void stop() {
        if (context == null) return;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            BstLog.w(TAG, "receiver was not registered");
        }
        context = null;
    }
}
