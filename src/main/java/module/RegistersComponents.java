/*
 * Contract for a callback given a Context, a Registry and an ImageLoader.
 */
package module;

import android.content.Context;

@Deprecated
public interface RegistersComponents {
    void registerComponents(Context context, Registry registry, ImageLoader loader);
}
