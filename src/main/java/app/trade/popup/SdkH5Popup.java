/*
 * Full-screen web popup for the SDK's own page, exposing a TradingSDKMainPageJSObject under the
 * name TradingSDKMainPageJs. It implements the BaseMainPagePopWindow callbacks by evaluating named
 * JavaScript functions in the page on the UI thread, and it passes string data as quoted, escaped
 * literals. It can switch to portrait on show and back to sensor landscape in dismissIfShowing,
 * both controlled by the SDK's requested-orientation flag.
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import app.trading.common.ServerUrls;
import kotlin.jvm.internal.Intrinsics;

/**
 * SDK自己的H5窗口
 */
public final class SdkH5Popup extends BaseMainPagePopWindow implements View.OnClickListener {

    @NotNull
    public Activity activity;

    public SdkH5Popup(@NotNull Activity activity) {
        super();
        this.activity = activity;
        setContext(activity);
        initSize();
        initWebView();
    }

    @Override
    public void show() {
        if (!isShowing()) {
            // The current time in milliseconds is appended so each load gets a distinct URL, built
            // as the base URL plus "&timestamp=" plus the millis. The '&' only makes sense if
            // commodityUrl already has a query part.
            String url = (String) ServerUrls.commodityUrl.getValue() + "&timestamp=" + System.currentTimeMillis();
            getWebView().loadUrl(url);
            if (TradingSDKManager.INSTANCE.getRequestedOrientation()) {
                getContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            View rootView = getContext().getWindow().getDecorView();
            showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onCallbackData(@NotNull final String dataJson) {
        Intrinsics.checkNotNullParameter(dataJson, "dataJson");
        // Evaluation is posted to the UI thread because WebView methods must be called there.
        getContext().runOnUiThread(new Runnable() {
            public final void run() {
                getWebView().evaluateJavascript("javascript:receiverDataCallback(" + JSONObject.quote(dataJson) + ")", null);
            }
        });
    }

    @Override
    public void onMessage(@NotNull final String screenshotJson) {
        Intrinsics.checkNotNullParameter(screenshotJson, "screenshotJson");
        getContext().runOnUiThread(new Runnable() {
            public final void run() {
                // Portrait is forced here whatever the SDK flag says, before the screenshot JSON
                // is passed to screenshotsCallback.
                getContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWebView().evaluateJavascript("javascript:screenshotsCallback(" + JSONObject.quote(screenshotJson) + ")", null);
            }
        });
    }

    @Override
    public void setCloseOnBack(final boolean isClose) {
        getContext().runOnUiThread(new Runnable() {
            public final void run() {
                // The boolean is concatenated as the literal true or false, so it needs no
                // quoting.
                getWebView().evaluateJavascript("javascript:securityZoneCallback(" + isClose + ")", null);
            }
        });
    }

    @Override
    public void dismissIfShowing() {
        if (isShowing()) {
            if (TradingSDKManager.INSTANCE.getRequestedOrientation()) {
                getContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            dismiss();
        }
    }


    public final void initSize() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
    }

    public final void initWebView() {
        //初始化窗口
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View popView = inflater.inflate(R.layout.pop_window_sdkh5, null);
        setContentView(popView);

        // 初始化主页web页面
        webView = getContentView().findViewById(R.id.mWebView);
        getWebView().requestFocus();
        getWebView().setEnabled(true);
        //绑定js交互接口
        getWebView().addJavascriptInterface(new TradingSDKMainPageJSObject(), "TradingSDKMainPageJs");
    }

    @Override
    public void onClick(@Nullable View view) {
        Intrinsics.checkNotNull(view);
        int id = view.getId();

    }

}
