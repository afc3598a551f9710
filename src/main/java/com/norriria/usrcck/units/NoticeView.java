/*
 * A notice over the game: a window-sized layout whose WebView shows the notice the login page
 * handed over (HTML, shown against the SDK server's address). The notice page closes itself
 * through its SdkJsBridge (removeNotice).
 */
package com.norriria.usrcck.units;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alvinex.mu712.R;
import com.norriria.usrcck.BstMainManager;
import com.norriria.usrcck.login.SdkJsBridge;

public class NoticeView {
	private final LinearLayout rootLayout;
	private final WebView webView;

	public NoticeView(Activity activity) {
		rootLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.bst_notice_view, null);
		webView = rootLayout.findViewById(R.id.bst_notice_web);
	}

	public void init(Activity activity, BstMainManager manager, int engineId, String noticeData) {
		SdkJsBridge.attach(webView, activity, manager);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setWebViewClient(new WebViewClient());
		webView.loadDataWithBaseURL(BstConfig.DOMAIN, noticeData, "text/html", "UTF-8", null);
	}

	public LinearLayout getRootLayout() {
		return rootLayout;
	}

	public WebView getWebView() {
		return webView;
	}
}
