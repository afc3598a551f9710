/*
 * Lets an SDK overlay window draw into the display cutout (notch) area, so the login, pay,
 * notice and timed pages cover the whole screen on notched devices.
 */
package com.norriria.usrcck;

import android.os.Build;
import android.view.WindowManager;

public class CutoutUtil {

	/** Sets the window's cutout mode (e.g. LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES); API 28+. */
	public static void setCutoutMode(WindowManager.LayoutParams params, int mode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			params.layoutInDisplayCutoutMode = mode;
		}
	}
}
