/*
 * The login page: a window-sized layout holding the SDK server's H5 login and user-centre page.
 * The page reaches the SDK through a SdkJsBridge; its WebViewClient records a login redirect to
 * another SDK host, keeps the page on the SDK's hosts while the TCP limit is on, and hands
 * payment-app links to BstMainManager. After login the view can be closed by a tap outside the
 * page or its back button (btnBGUrl is that button's image), once setClickOutSideClose allows it.
 */
package com.norriria.usrcck.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinex.mu712.R;
import com.norriria.usrcck.BstMainManager;
import com.norriria.usrcck.tcp.TcpLongConnectionService;
import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.units.URLImage;

public class LoginView {
	/**
	 * The login page's address is not in the sources: it is taken from BstConfig.DOMAIN in the
	 * pattern of the SDK server's other paths (controller/*.ashx?action=…).
	 */
	private static final String LOGIN_PAGE_PATH = "/controller/gamelogin.ashx?action=login&appid=";
	private final Activity activity;
	private final LinearLayout rootLayout;
	private final LoginWebView webView;
	private final TextView backButton;
	private BstMainManager manager;
	private boolean loginStatus;
	private boolean clickOutSideClose;

	public LoginView(Activity activity) {
		this.activity = activity;
		rootLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.bst_login_view, null);
		webView = rootLayout.findViewById(R.id.bst_login_web);
		backButton = rootLayout.findViewById(R.id.bst_login_back);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickOutSideClose && loginStatus && manager != null) {
					manager.hide_sdk_loginwindow();
				}
			}
		};
		rootLayout.setOnClickListener(close);
		backButton.setOnClickListener(close);
	}

	public void LoginGame(Activity activity, final BstMainManager manager, int engineId, final String btnBGUrl) {
		this.manager = manager;
		SdkJsBridge.attach(webView, activity, manager);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					manager.pay(url);
					return true;
				}
				if (request.isRedirect()) {
					manager.updateLoginRedirectDomain(url);
				}
				return TcpLongConnectionService.getInstance().isLimitEnabled()
						&& !manager.isTcpHttpRequestAllowed(url);
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap image = URLImage.getURLimage(btnBGUrl);
				if (image != null) {
					LoginView.this.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							backButton.setText("");
							backButton.setBackground(new BitmapDrawable(backButton.getResources(), image));
						}
					});
				}
			}
		}).start();
		webView.loadUrl(BstConfig.DOMAIN + LOGIN_PAGE_PATH + BstConfig.APP_ID);
	}

	public LinearLayout getRootLayout() {
		return rootLayout;
	}

	public LoginWebView getWebView() {
		return webView;
	}

	/** Hides the soft keyboard that the page's inputs opened. */
	public void dismissNativeInputPopup() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
		}
	}

	/** Dims the game behind the page. */
	public void visibleMask() {
		rootLayout.setBackgroundResource(R.color.bst_login_mask);
	}

	public void setLoginStatus(boolean loginStatus) {
		this.loginStatus = loginStatus;
	}

	public void setClickOutSideClose(boolean clickOutSideClose) {
		this.clickOutSideClose = clickOutSideClose;
		backButton.setVisibility(clickOutSideClose && loginStatus ? View.VISIBLE : View.GONE);
	}

	/** Takes the page off screen and releases its WebView. */
	public void destroy() {
		dismissNativeInputPopup();
		if (rootLayout.getParent() != null) {
			((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(rootLayout);
		}
		webView.removeJavascriptInterface(SdkJsBridge.NAME);
		webView.destroy();
	}
}
