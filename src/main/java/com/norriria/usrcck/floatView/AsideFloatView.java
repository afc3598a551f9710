/*
 * The float ball's view. It follows the finger while dragged; when let go it docks at the
 * nearer side edge and shows the border image (the bar of a docked ball) until touched again.
 * A touch that doesn't move is a tap (the click listener). Images come from FloatViewConfig, or
 * the placeholder art while the init reply's images are missing. A badge from the login reply
 * can be added at the ball's top corner.
 */
package com.norriria.usrcck.floatView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvinex.mu712.R;

import org.json.JSONObject;

public class AsideFloatView extends FrameLayout {
	private final WindowManager windowManager;
	private final WindowManager.LayoutParams params;
	private final ImageView imageView;
	private final int touchSlop;
	private float downX, downY;
	private int startX, startY;
	private boolean dragging;

	public AsideFloatView(Context context, WindowManager windowManager, WindowManager.LayoutParams params) {
		super(context);
		this.windowManager = windowManager;
		this.params = params;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		imageView = new ImageView(context);
		addView(imageView, new LayoutParams(dp(48), dp(48)));
		setDocked(false);
	}

	/** Starts the ball docked at the right edge. */
	public void setInitialRightPosition() {
		params.x = getResources().getDisplayMetrics().widthPixels;
		setDocked(true);
	}

	/** Shows a badge ({"text": …}) at the ball's top right (side 1) or top left corner. */
	public void addTextView(Activity activity, JSONObject badge, int side) {
		TextView textView = new TextView(activity);
		textView.setText(badge.optString("text"));
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		textView.setMinWidth(dp(14));
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundResource(R.color.bst_badge);
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | (side == 1 ? Gravity.END : Gravity.START)));
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				downY = event.getRawY();
				startX = params.x;
				startY = params.y;
				dragging = false;
				setDocked(false);
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
				dragging |= Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
				if (dragging) {
					params.x = startX + (int) dx;
					params.y = startY + (int) dy;
					updateLayout();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (!dragging) {
					performClick();
					return true;
				}
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				params.x = params.x + getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - getWidth();
				updateLayout();
				setDocked(true);
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	private void updateLayout() {
		if (getParent() != null) {
			windowManager.updateViewLayout(this, params);
		}
	}

	private void setDocked(boolean docked) {
		Bitmap image = docked ? FloatViewConfig.getInstance().borderImage
				: FloatViewConfig.getInstance().ballImage;
		if (image != null) {
			imageView.setImageBitmap(image);
		} else {
			imageView.setImageResource(docked ? R.drawable.bst_float_border : R.drawable.bst_float_ball);
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
