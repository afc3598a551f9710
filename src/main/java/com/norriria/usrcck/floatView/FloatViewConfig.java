/*
 * Holds the float ball's two images that the SDK init reply names: the ball itself and the
 * border (the bar shown while the ball is docked half-hidden at a screen edge). Null until the
 * init reply's images are loaded; the float ball then shows its placeholder art.
 */
package com.norriria.usrcck.floatView;

import android.graphics.Bitmap;

public class FloatViewConfig {
	private static final FloatViewConfig INSTANCE = new FloatViewConfig();

	public volatile Bitmap ballImage;
	public volatile Bitmap borderImage;

	public static FloatViewConfig getInstance() {
		return INSTANCE;
	}
}
