/*
 * The pay page: a WebView, added as its own window by BstMainManager, that loads the payment URL
 * the login page's recharge handed over. The page reaches the SDK through a SdkJsBridge (pay
 * result, close); links to payment apps (weixin://, alipays:// …) go to BstMainManager.pay(url).
 */
package com.norriria.usrcck;

import android.app.Activity;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norriria.usrcck.login.SdkJsBridge;

public class RechargeView {
	private final WebView webView;

	public RechargeView(Activity activity) {
		webView = new WebView(activity);
	}

	public void recharge(Activity activity, String url, final BstMainManager manager) {
		SdkJsBridge.attach(webView, activity, manager);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String link = request.getUrl().toString();
				if (link.startsWith("http://") || link.startsWith("https://")) {
					return false;
				}
				manager.pay(link);
				return true;
			}
		});
		webView.loadUrl(url);
	}

	public WebView getWebView() {
		return webView;
	}
}
