/*
 * Contract for applying settings to an ImageLoaderOptions object using a Context.
 */
package module;

import android.content.Context;

@Deprecated
public interface AppliesOptions {
    void applyOptions(Context context, ImageLoaderOptions options);
}
