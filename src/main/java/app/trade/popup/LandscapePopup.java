/*
 * Full-screen, focusable popup whose web view loads the shelves URL from ServerUrls and exposes
 * JsBridge under the name TradingSDKMainPageJs. Showing it can force portrait orientation and then
 * sends a fixed opening message to the receiver callback. Hiding it restores sensor landscape
 * under the same SDK flag, so orientation comes back only if the popup is closed through hide().
 */
package app.trade.popup;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hy.trading.R;
import com.hy.trading.TradingSDKManager;
import com.hy.trading.callback.ReceiverDataCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.trading.common.ServerUrls;

/**
 * 商品货架弹窗
 */
public final class LandscapePopup extends JsBridgePopup implements View.OnClickListener {
    
    /**
     * Fixed JSON sent to the receiver callback every time the popup opens, announcing the
     * openGoodsShelvesPop action.
     */
    public final String initData = "{\"h5sdkVer\":\"1.6.4\",\"aesEncrypt\":false,\"content\":{\"msgNo\": \"rq10000\",\"action\":\"openGoodsShelvesPop\",\"type\":\"roleRetrieve\"}}";

    public @NotNull
    Activity activity;


    public LandscapePopup(@NotNull Activity activity) {
        super();
        this.activity = activity;
        setContext(activity);
        initPopupSize();
        initWebView();
    }

    @Override
    public void show() {
        if (!isShowing()) {
            // loadUrl runs on every show, not only the first one, so each opening reloads the
            // page.
            getWebView().loadUrl((String) ServerUrls.shelvesUrl.getValue());
            if (TradingSDKManager.INSTANCE.getRequestedOrientation()) {
                getContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            View rootView = getContext().getWindow().getDecorView();
            showAtLocation(rootView, Gravity.CENTER, 0, 0);
            //把弹窗打开的数据发送给接收回调
            ReceiverDataCallback callback = TradingSDKManager.INSTANCE.getReceiverDataCallback();
            if (callback != null) {
                // The callback is notified only after showAtLocation, inside the not-showing
                // branch. It therefore fires once per opening and not when the popup is already
                // visible.
                callback.onHandleReceiverData(initData);
            }
        }
    }

    @Override
    public void hide() {
        if (isShowing()) {

            // Undoes the portrait switch made in show(), using the same flag check.
            if (TradingSDKManager.INSTANCE.getRequestedOrientation()) {
                getContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            dismiss();
        }
    }


    public final void initPopupSize() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A focusable popup window can receive key events and soft-keyboard input for the page.
        setFocusable(true);
    }

    public final void initWebView() {
        //初始化窗口
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View popView = inflater.inflate(R.layout.pop_window_goods_shelves, null);
        setContentView(popView);
        // 初始化主页web页面
        webView = getContentView().findViewById(R.id.mWebView);
        // Focus is requested so the web view takes input as soon as the popup appears.
        getWebView().requestFocus();
        getWebView().setEnabled(true);
        //绑定js交互接口
        getWebView().addJavascriptInterface(new JsBridge(), "TradingSDKMainPageJs");
    }


    @Override
    public void onClick(@Nullable View view) {
        switch (view.getId()) {
        }
    }
}
