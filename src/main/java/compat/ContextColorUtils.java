/*
 * Reads a colour resource through the Context, with the pre-API-23 Resources call on older systems.
 */
package compat;

import android.content.Context;
import android.os.Build;

public final class ContextColorUtils {

    private ContextColorUtils() {
    }

    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int colorRes) {
        return Build.VERSION.SDK_INT >= 23 ? context.getColor(colorRes) : context.getResources().getColor(colorRes);
    }
}
