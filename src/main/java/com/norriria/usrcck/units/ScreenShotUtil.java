/*
 * Saves a picture of the activity's screen to the device's photo album, so a player can keep
 * what a page shows (e.g. a new account's details), and tells the player whether it was saved.
 */
package com.norriria.usrcck.units;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

public class ScreenShotUtil {
	private static final String TAG = "ScreenShotUtil";

	public static void screenshot(Activity activity) {
		String saved = null;
		try {
			View view = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()),
					Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			String name = "screenshot_" + System.currentTimeMillis();
			saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, name, name);
		} catch (Exception e) {
			BstLog.e(TAG, "screenshot failed", e);
		}
		BstLog.i(TAG, "screenshot saved:" + saved);
		Toast.makeText(activity, saved != null ? "截图已保存到相册" : "截图保存失败",
				Toast.LENGTH_SHORT).show();
	}
}
