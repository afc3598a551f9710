/*
 * Implements both AppliesOptions and RegistersComponents with empty bodies, so subclasses override
 * only the callbacks they need.
 */
package module;

import android.content.Context;

public abstract class ModuleAdapter implements AppliesOptions, RegistersComponents {
    @Override
    public void applyOptions(Context context, ImageLoaderOptions options) {
    }

    @Override
    public void registerComponents(Context context, Registry registry, ImageLoader loader) {
    }
}
