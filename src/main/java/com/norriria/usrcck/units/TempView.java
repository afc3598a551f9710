/*
 * A timed or service page over the game (the login page's showTempView pages, customer
 * service): a view holding a WebView on the given URL. The page closes itself through its
 * SdkJsBridge (showTempView with "show" other than "1").
 */
package com.norriria.usrcck.units;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.norriria.usrcck.BstMainManager;
import com.norriria.usrcck.login.SdkJsBridge;

public class TempView extends FrameLayout {
	private final WebView webView;

	public TempView(Activity activity) {
		super(activity);
		webView = new WebView(activity);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void loadUrl(Activity activity, BstMainManager manager, String url) {
		SdkJsBridge.attach(webView, activity, manager);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
