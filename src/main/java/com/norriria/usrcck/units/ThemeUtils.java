/*
 * Lays out the login view's page for each thing it shows: the login itself (the whole window),
 * the user centre (a side panel, on the right for engine 3 whose float ball sits there) and the
 * recharge dialog (centred, sized by BstConfig). The last two also put the login view back on
 * screen when it was hidden after login.
 */
package com.norriria.usrcck.units;

import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.norriria.usrcck.CutoutUtil;
import com.norriria.usrcck.login.LoginView;

public class ThemeUtils {
	private static final String TAG = "ThemeUtils";

	public static void setLoginViewTheme(ThemeUtilsModel model) {
		layout(model.getLoginView(), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
	}

	public static void presentPersonalInformation(ThemeUtilsModel model) {
		DisplayMetrics dm = model.getDm();
		int width = dm == null ? ViewGroup.LayoutParams.MATCH_PARENT
				: Math.min(dm.widthPixels, dm.heightPixels);
		layout(model.getLoginView(), width, ViewGroup.LayoutParams.MATCH_PARENT,
				model.getEngineId() == 3 ? Gravity.END : Gravity.START);
		show(model);
	}

	public static void setRechargeViewTheme(ThemeUtilsModel model) {
		layout(model.getLoginView(), BstConfig.setRechargeWidth(model.getActivity()),
				BstConfig.setRechargeHeight(model.getActivity()), Gravity.CENTER);
		show(model);
	}

	private static void layout(LoginView loginView, int width, int height, int gravity) {
		if (loginView == null) {
			return;
		}
		loginView.getRootLayout().setGravity(gravity | Gravity.CENTER_VERTICAL);
		loginView.getWebView().setLayoutParams(new LinearLayout.LayoutParams(width, height));
	}

	/** Adds the login view's window again when it is not on screen. */
	private static void show(ThemeUtilsModel model) {
		LoginView loginView = model.getLoginView();
		WindowManager wManager = model.getwManager();
		if (loginView == null || wManager == null || loginView.getRootLayout().getParent() != null) {
			return;
		}
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		CutoutUtil.setCutoutMode(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
		try {
			wManager.addView(loginView.getRootLayout(), params);
		} catch (Exception e) {
			BstLog.e(TAG, "show login view failed", e);
		}
	}
}
