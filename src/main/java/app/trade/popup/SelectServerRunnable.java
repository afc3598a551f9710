/*
 * Runnable posted from the JavaScript bridge. It passes the order info string to the select-server
 * callback registered with TradingSDKManager, and does nothing if that callback is null.
 */
package app.trade.popup;

import com.hy.trading.TradingSDKManager;
import com.hy.trading.callback.BackToSelectServerCallback;

public final class SelectServerRunnable implements Runnable {

    public final String orderInfo;

    public SelectServerRunnable(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    public final void run() {
        BackToSelectServerCallback callback = TradingSDKManager.INSTANCE.getBackToSelectServerCallback();
        if (callback != null) {
            callback.selectGameServer(this.orderInfo);
        }

    }
}
