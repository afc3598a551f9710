/*
 * Saves a picture of the activity's screen to the device's photo album, so a player can keep
 * what a page shows (e.g. a new account's details), and tells the player whether it was saved.
 */
package com.norriria.usrcck.units;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.io.OutputStream;

public class ScreenShotUtil {
	private static final String TAG = "ScreenShotUtil";

	public static void screenshot(Activity activity) {
		boolean saved = false;
		try {
			View view = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()),
					Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "screenshot_" + System.currentTimeMillis() + ".png");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
				saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} catch (Exception e) {
			BstLog.e(TAG, "screenshot failed", e);
		}
		BstLog.i(TAG, "screenshot saved:" + saved);
		Toast.makeText(activity, saved ? "截图已保存到相册" : "截图保存失败",
				Toast.LENGTH_SHORT).show();
	}
}
