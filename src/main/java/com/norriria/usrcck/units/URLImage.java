/*
 * Loads an image from a URL into a Bitmap (the float ball's images named in the SDK init reply).
 * Blocking: call it off the main thread. Gives null when the image can't be fetched or decoded.
 */
package com.norriria.usrcck.units;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class URLImage {
	private static final String TAG = "URLImage";

	public static Bitmap getURLimage(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			try (InputStream is = conn.getInputStream()) {
				return BitmapFactory.decodeStream(is);
			}
		} catch (Exception e) {
			BstLog.e(TAG, "getURLimage failed, url:" + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
