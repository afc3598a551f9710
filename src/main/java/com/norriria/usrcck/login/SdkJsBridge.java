/*
 * The JavaScript interface object of the SDK's pages (login and user centre, pay, notice and
 * timed pages), added to each page's WebView as window.NorriRia. Each method is a call a page
 * makes into BstMainManager; it runs on the UI thread, as the manager's window work needs.
 */
package com.norriria.usrcck.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norriria.proxy.ProxyError;
import com.norriria.proxy.ProxyLoginInfo;
import com.norriria.proxy.ProxyPay;
import com.norriria.usrcck.BstMainManager;
import com.norriria.usrcck.units.BstLog;
import com.norriria.usrcck.units.OrderPayQueueManager;

import org.json.JSONObject;

public class SdkJsBridge {
	public static final String NAME = "NorriRia";
	private static final String TAG = "SdkJsBridge";
	private final Activity activity;
	private final BstMainManager manager;

	public SdkJsBridge(Activity activity, BstMainManager manager) {
		this.activity = activity;
		this.manager = manager;
	}

	/** Lets the page run its scripts and reach the manager through a bridge named NAME. */
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	public static void attach(WebView webView, Activity activity, BstMainManager manager) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.addJavascriptInterface(new SdkJsBridge(activity, manager), NAME);
	}

	private void ui(Runnable action) {
		activity.runOnUiThread(action);
	}

	/** Login done: ext is the user's JSON ({"uid", optional "badge"}). */
	@JavascriptInterface
	public void onLogin(final String ext) {
		ui(() -> {
			try {
				manager.onLogin(true, new ProxyLoginInfo(new JSONObject(ext)), new ProxyError());
			} catch (Exception e) {
				BstLog.e(TAG, "onLogin error, ext:" + ext, e);
			}
		});
	}

	/**
	 * Opens the pay page for the recharge the page got from JsShowRecharge: rechargeData is that
	 * recharge's JSON, whose "extrasparams" carries the pay page's "url" (the role isn't read).
	 */
	@JavascriptInterface
	public void pay(final String rechargeData) {
		ui(() -> {
			try {
				ProxyPay pay = new ProxyPay();
				pay.setExtrasParams(new JSONObject(rechargeData).optString("extrasparams"));
				manager.pay(null, pay);
			} catch (Exception e) {
				BstLog.e(TAG, "pay error, rechargeData:" + rechargeData, e);
			}
		});
	}

	/**
	 * The pay result: json is the pay result object or a bare order id. A paid order is claimed
	 * first, so an order that the order poll already confirmed reaches the game only once.
	 */
	@JavascriptInterface
	public void onPay(final boolean success, final String json) {
		ui(() -> {
			try {
				String orderId = json == null ? "" : json.trim();
				if (orderId.startsWith("{")) {
					orderId = manager.getAdvertisingCallbackOrderId(new JSONObject(orderId));
				}
				if (success && !orderId.isEmpty()
						&& !OrderPayQueueManager.getInstance(activity).trySettleOrder(orderId)) {
					return;
				}
				manager.onPay(success, json, new ProxyError());
			} catch (Exception e) {
				BstLog.e(TAG, "onPay error, json:" + json, e);
			}
		});
	}

	@JavascriptInterface
	public void recordRechargeOrderId(final String orderId) {
		ui(() -> manager.recordRechargeOrderId(orderId));
	}

	@JavascriptInterface
	public void pluginLogin(final String param) {
		ui(() -> manager.pluginLogin(param));
	}

	@JavascriptInterface
	public void register(final String param) {
		ui(() -> manager.register(param));
	}

	@JavascriptInterface
	public void notice(final String noticeData) {
		ui(() -> manager.notice(noticeData));
	}

	@JavascriptInterface
	public void removeNotice() {
		ui(() -> manager.removeNotice());
	}

	/** {"show":"1","url","seconds":[…]} opens a timed page; another "show" closes it. */
	@JavascriptInterface
	public void showTempView(final String json) {
		ui(() -> manager.showTempView(json));
	}

	@JavascriptInterface
	public void SdkHideLogin() {
		ui(() -> manager.SdkHideLogin());
	}

	@JavascriptInterface
	public void hide_sdk_loginwindow() {
		ui(() -> manager.hide_sdk_loginwindow());
	}

	@JavascriptInterface
	public void close_sdk_rechargewindow() {
		ui(() -> manager.close_sdk_rechargewindow());
	}

	/** page 1 shows a loading spinner with msg, 2 hides it. */
	@JavascriptInterface
	public void loading(final int page, final String msg) {
		ui(() -> manager.loading(page, msg));
	}

	@JavascriptInterface
	public void openBrowser(final String url) {
		ui(() -> manager.openBrowser(url));
	}

	@JavascriptInterface
	public void screenshot() {
		ui(() -> manager.screenshot());
	}

	/** Lets the player drag the float ball onto the hide bar to hide it. */
	@JavascriptInterface
	public void hideFloat() {
		ui(() -> manager.hideFloat());
	}
}
