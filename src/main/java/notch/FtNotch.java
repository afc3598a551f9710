/*
 * Looks up a platform feature class by reflection and calls its int-argument method with a flag;
 * if it reports support, a fixed height of 32 is set.
 */
package notch;

import android.util.Log;

import java.lang.reflect.Method;

public class FtNotch extends NotchBase
{
    public FtNotch()
    {
        initialize();
    }

    public void initialize()
    {
        try
        {
            ClassLoader _classLoader = context.getClassLoader();
            Class _ftFeatureClass = _classLoader.loadClass("android.util.FtFeature");
            if (_ftFeatureClass == null)
            {
                notchHeight = 0;
                return;
            }
            Method hasNotchMethod =
                    _ftFeatureClass.getMethod("isFeatureSupport", int.class);
            // The flag is passed as an int to match the int.class signature looked up above.
            hasNotch = (boolean) hasNotchMethod
                    .invoke(_ftFeatureClass, 0x00000020);
            if (hasNotch)
                notchHeight = 32;
        }
        catch (Exception e)
        {
            Log.e("Notch", e.toString());
        }
        // Also reached after a caught exception, so initialized does not mean detection succeeded.
        initialized = true;
    }
}
