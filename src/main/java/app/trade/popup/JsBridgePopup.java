/*
 * Base class for popups that host a web view and expose a JavaScript bridge to it. A subclass must
 * call setContext and assign webView before the getters are used, because the getters throw an
 * uninitialized-property exception instead of returning null. Subclasses register the inner
 * JsBridge with the web view. Its methods that touch the UI or SDK callbacks post a Runnable to
 * the activity's UI thread, while the getters that only build strings return directly. The hooks
 * onMaskStart, onShowInput and onMaskClear are empty here, so subclasses may override them.
 */
package app.trade.popup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.hy.trading.TradingSDKManager;
import com.hy.trading.callback.ReceiverDataCallback;
import com.hy.trading.view.widget.CommonWebView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import app.image.util.DeviceInfo;
import app.image.util.ImageUtils;
import app.image.util.TradingSdkState;
import kotlin.jvm.internal.Intrinsics;

/**
 * 带js交互接口的泼皮点窗口
 */
public abstract class JsBridgePopup extends BasePopup {

    /**
     * Returns the activity stored by setContext. Calling it before setContext throws, naming
     * mContext in the exception.
     */
    public final @NotNull
    Activity getContext() {
        Activity activity = this.context;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
        }

        return activity;
    }

    public final void setContext( @NotNull Activity context) {
        this.context = context;
    }

    public Activity context;

    @NotNull
    public final String TAG = "TradingSDKViewManager";

    public CommonWebView webView;


    /**
     * Dismisses only while the popup is showing, so a second close request does nothing.
     */
    public void hide() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Uses the same guard as getContext: it fails until webView has been assigned.
     */
    @NotNull
    public final CommonWebView getWebView() {
        CommonWebView view = this.webView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWebView");
        }

        return view;
    }



    public void onMaskStart() {
    }

    public void onShowInput(@Nullable String showInputData, @NotNull String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
    }

    public void onMaskClear() {
    }

    public final class JsBridge {


        /**
         * 返回选择区服.
         */
        @JavascriptInterface
        public final void backToSelectServer(@NotNull String orderInfo) {
            // orderInfo is passed unchanged to SelectServerRunnable, which forwards it only if a
            // select-server callback is registered.
            Intrinsics.checkNotNullParameter(orderInfo, "orderInfo");
            //切换到UI线程
            JsBridgePopup.this.getContext().runOnUiThread(new SelectServerRunnable(orderInfo));
        }

        /**
         * 返回选择角色.
         */
        @JavascriptInterface
        public final void backToSelectRole(@NotNull String orderInfo) {
            // Follows the same flow as backToSelectServer, but the string goes to the select-role
            // callback.
            Intrinsics.checkNotNullParameter(orderInfo, "orderInfo");
            //切换到UI线程
            JsBridgePopup.this.getContext().runOnUiThread(new SelectRoleRunnable(orderInfo));
        }

        /**
         * 关闭当前窗口
         */
        @JavascriptInterface
        public final void closeView() {
            // hide() is dispatched virtually, so an override such as LandscapePopup's, which
            // restores the screen orientation, also runs.
            JsBridgePopup.this.getContext().runOnUiThread(new Runnable() {
                public final void run() {
                    JsBridgePopup.this.hide();
                }
            });
        }
        /**
         * .js原生层交互参数：清理遮罩层，输入框等数据
         */
        @JavascriptInterface
        public final void clearMaskView() {
            JsBridgePopup.this.getContext().runOnUiThread(new Runnable() {
                public final void run() {
                    JsBridgePopup.this.onMaskClear();
                }
            });
        }

        /**
         *  .js原生层交互参数：显示遮罩,输入框等.
         */
        @JavascriptInterface
        public final void startMaskView() {
            JsBridgePopup.this.getContext().runOnUiThread(new Runnable() {
                public final void run() {
                    JsBridgePopup.this.onMaskStart();
                }
            });
        }
        /**
         * 原生层与js交互，发送数据.
         *
         *  @param dataJson  .js格式的json数据字符串.
         *  @param closeView    是否关闭当前页面.
         */
        @JavascriptInterface
        public final void sendDataToGame(@NotNull final String dataJson, final boolean closeView) {
            // When closeView is true, the popup is hidden before the data is forwarded. If no
            // receiver callback is set, the data is dropped.
            Intrinsics.checkNotNullParameter(dataJson, "dataJson");
            JsBridgePopup.this.getContext().runOnUiThread(new Runnable() {
                public final void run() {
                    if (closeView) {
                        JsBridgePopup.this.hide();
                    }
                    //向主窗口发送数据.
                    ReceiverDataCallback callback = TradingSDKManager.INSTANCE.getReceiverDataCallback();
                    if (callback != null) {
                        callback.onHandleReceiverData(dataJson);
                    }
                }
            });
        }

        /**
         * 显示输入窗口
         * @param showInputData 输入框数据
         * @param tag 输入框标识
         */
        @JavascriptInterface
        public final void showInputView(@Nullable final String showInputData, @NotNull final String tag) {
            // showInputData may be null and is forwarded as it is; only tag is checked.
            Intrinsics.checkNotNullParameter(tag, "tag");
            JsBridgePopup.this.getContext().runOnUiThread(new Runnable() {
                public final void run() {
                    JsBridgePopup.this.onShowInput(showInputData, tag);
                }
            });
        }

        //获取游戏appId
        @NotNull
        @JavascriptInterface
        public final String getGameAppID() throws JSONException {
            // Builds a JSON object with appId and appKey taken from the shared SDK state.
            // JSONObject.put with a null value removes the key, so a field that was never set is
            // left out of the string.
            JSONObject packageInfo = new JSONObject();
            packageInfo.put("appId", TradingSdkState.appId);
            packageInfo.put("appKey", TradingSdkState.appKey);
            String gameAppJson = packageInfo.toString();
            Intrinsics.checkNotNullExpressionValue(gameAppJson, "gameAppJson.toString()");
            return gameAppJson;
        }


        //获取游戏信息
        @NotNull
        @JavascriptInterface
        public final String getGameInfoJson() {
            // A missing game info string is returned as empty rather than null, and it is logged
            // under TAG.
            String gameInfo =  TradingSdkState.gameInfoJson != null ? TradingSdkState.gameInfoJson : "";
            Log.d(JsBridgePopup.this.TAG, gameInfo);
            return gameInfo;
        }

        //获取版本信息
        @NotNull
        @JavascriptInterface
        public final String getVersionName() throws JSONException {
            JSONObject packageInfo = new JSONObject();
            // The SDK version is a fixed string written into the code, while the app version is
            // read from DeviceInfo.
            packageInfo.put("sdkVersionName", "1.7.5.1");
            packageInfo.put("appVersionName", DeviceInfo.appVersion);
            String gameAppJson = packageInfo.toString();
            Intrinsics.checkNotNullExpressionValue(gameAppJson, "gameAppJson.toString()");
            return gameAppJson;
        }

        //打开浏览器
        @JavascriptInterface
        public final void gotoBrowser(@NotNull String payUrl) {
            Intrinsics.checkNotNullParameter(payUrl, "payUrl");
            // Hands the URL to whatever activity handles ACTION_VIEW for it. Uri.parse does not
            // validate the string first.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(payUrl));
            JsBridgePopup.this.getContext().startActivity(intent);
        }

        //分享数据
        @JavascriptInterface
        public final void phoneShare(@NotNull String text) {
            Intrinsics.checkNotNullParameter(text, "text");
            // Shares the text as text/plain through the system chooser, whose title means "share
            // to".
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("text/plain");

            shareIntent.putExtra("android.intent.extra.TEXT", text);

            Intent shareIntentChooser = Intent.createChooser(shareIntent, "分享到");
            getContext().startActivity(shareIntentChooser);
        }

        //判断是否为模拟器
        @JavascriptInterface
        public final boolean isEmulator() {
            return ImageUtils.isEmulator();
        }

        //获取游戏登录成功次数
        @JavascriptInterface
        public final String getGameLoginSuccessTimes() {
            return TradingSDKManager.INSTANCE.getGameLoginSuccessTimes();
        }

        @JavascriptInterface
        public final int getPhoneStatusBarHeight() {
            // Looks up the platform dimension status_bar_height. If it is missing, getIdentifier
            // returns 0, getDimensionPixelSize then throws, and the method falls back to 25 dp
            // converted to pixels.
            int statusBarHeight;
            try {
                int resourceId = JsBridgePopup.this.getContext().getResources().getIdentifier("status_bar_height",  "dimen", "android" );
                statusBarHeight  = JsBridgePopup.this.getContext().getResources().getDimensionPixelSize(resourceId);

            } catch (Exception e1) {
                e1.printStackTrace();
                statusBarHeight =  ImageUtils.dpToPx(25.0F);
            }

            return statusBarHeight;
        }

        //获取游戏设备信息
        @NotNull
        @JavascriptInterface
        public final String getDeviceInfo() throws JSONException {

            // The JSON is built by DeviceInfo from the current activity.
            DeviceInfo companion = DeviceInfo.INSTANCE;
            return companion.buildDeviceInfoJson(JsBridgePopup.this.getContext());

        }
    }

}
