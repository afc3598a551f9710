/*
 * The float ball shown over the game after login: a window holding an AsideFloatView that the
 * player drags around and taps (the tap listener opens the user centre). show() puts the window
 * on screen, dismiss() takes it off.
 */
package com.norriria.usrcck.floatView;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.norriria.usrcck.units.BstLog;

public class FloatMenu {
	private static final String TAG = "FloatMenu";
	private final WindowManager windowManager;
	private final AsideFloatView asideFloatView;
	private final WindowManager.LayoutParams params;

	public FloatMenu(Activity activity, int engineId, View.OnClickListener onClickListener) {
		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		params.gravity = Gravity.TOP | Gravity.START;
		params.y = activity.getResources().getDisplayMetrics().heightPixels / 3;
		asideFloatView = new AsideFloatView(activity, windowManager, params);
		asideFloatView.setOnClickListener(onClickListener);
	}

	public AsideFloatView getAsideFloatView() {
		return asideFloatView;
	}

	public void show() {
		if (asideFloatView.getParent() == null) {
			try {
				windowManager.addView(asideFloatView, params);
			} catch (Exception e) {
				BstLog.e(TAG, "show float ball failed", e);
			}
		}
	}

	public void dismiss() {
		if (asideFloatView.getParent() != null) {
			windowManager.removeViewImmediate(asideFloatView);
		}
	}
}
