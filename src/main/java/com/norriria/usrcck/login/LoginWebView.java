/*
 * The login page's WebView; setRadius rounds its corners (0 gives square corners).
 */
package com.norriria.usrcck.login;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.webkit.WebView;

public class LoginWebView extends WebView {

	/**
	 * LoginView gets this view from its inflated layout by id, so layout inflation uses this
	 * constructor.
	 */
	public LoginWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRadius(final float radius) {
		setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				// The size is read whenever the outline is requested, so rounding follows resizes;
				// the radius is fixed per setRadius call.
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
			}
		});
		setClipToOutline(radius > 0);
	}
}
