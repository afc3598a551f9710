/*
 * Detects a display cutout through the platform insets API (level 28) and records the safe inset
 * on the cutout's edge as notchHeight. The base constructor first fills context, then this
 * constructor runs detection once, so hasNotch, notchHeight and initialized are ready when
 * construction returns.
 */
package notch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

public class DisplayCutoutNotch extends NotchBase
{
    public DisplayCutoutNotch()
    {
        initialize();
    }

    public void initialize()
    {
        detectCutout();
    }

    @TargetApi(28)
    public void detectCutout()
    {
        // The cast requires that the context taken from MobileInfo.targetAct is an Activity; any
        // other context type throws here.
        Activity _activity = (Activity) context;
        View _rootView = _activity.getWindow().getDecorView();
        WindowInsets _insets = _rootView.getRootWindowInsets();
        DisplayCutout _cutout = _insets.getDisplayCutout();
        // With no cutout, hasNotch stays false and notchHeight stays 0.
        if (_cutout != null)
        {
            hasNotch = true;
            WindowManager _windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display _display = _windowManager.getDefaultDisplay();
            // Use the safe inset of the edge the cutout is on for the current rotation
            switch (_display.getRotation())
            {
                // The rotation picks the edge. In natural orientation the top inset is used; a
                // screen turned 90 degrees reads the left inset instead.
                case Surface.ROTATION_0:
                    notchHeight = _cutout.getSafeInsetTop();
                    break;

                case Surface.ROTATION_90:
                    notchHeight = _cutout.getSafeInsetLeft();
                    break;

                case Surface.ROTATION_270:
                    notchHeight = _cutout.getSafeInsetRight();
                    break;

                case Surface.ROTATION_180:
                    notchHeight = _cutout.getSafeInsetBottom();
                    break;
            }
        }
        // This is set whether or not a cutout was found, so it means detection ran, not that a
        // notch exists.
        initialized = true;
    }
}
