/*
 * Detects a notch by asking the package manager for a vendor system feature, and assigns a fixed
 * height of 80 when present.
 */
package notch;

import android.content.pm.PackageManager;

public class OppoNotch extends NotchBase
{
    public OppoNotch()
    {
        initialize();
    }

    public void initialize()
    {
        PackageManager _packageManager = context.getPackageManager();
        hasNotch = _packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        if (hasNotch)
            notchHeight = 80;
        initialized = true;
    }
}
