/*
 * Converts dp values to whole pixels with the system display density.
 */
package display

import android.content.res.Resources

val Float.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
