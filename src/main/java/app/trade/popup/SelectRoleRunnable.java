/*
 * Runnable posted from the JavaScript bridge. It forwards the order info string to the registered
 * select-role callback on the UI thread, and does nothing if no callback is registered.
 */
package app.trade.popup;

import com.hy.trading.TradingSDKManager;
import com.hy.trading.callback.BackToSelectRoleCallback;

public final class SelectRoleRunnable implements Runnable {

    public final String orderInfo;

    public SelectRoleRunnable(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    public final void run() {
        BackToSelectRoleCallback callback = TradingSDKManager.INSTANCE.getBackToSelectRoleCallback();
        if (callback != null) {
            callback.selectGameRole(this.orderInfo);
        }

    }
}
