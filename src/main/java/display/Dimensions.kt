/*
 * Converts dp values to whole pixels with the system display density.
 */
package display

import app.image.util.ImageUtils

val Float.dp: Int
    get() = ImageUtils.dpToPx(this)
