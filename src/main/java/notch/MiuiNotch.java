/*
 * Reads a system property through reflection to learn whether a notch exists, then takes the
 * height in pixels from a platform dimension resource.
 */
package notch;

import android.annotation.SuppressLint;
import android.util.Log;

import java.lang.reflect.Method;

public class MiuiNotch extends NotchBase
{
    public MiuiNotch()
    {
        initialize();
    }

    public void initialize()
    {
        try
        {
            ClassLoader _classLoader = context.getClassLoader();
            @SuppressLint("PrivateApi") Class _systemPropertiesClass =
                    _classLoader.loadClass("android.os.SystemProperties");
            Method getMethod =
                    _systemPropertiesClass.getMethod("get", String.class);
            String _notchProp = (String)
                    getMethod.invoke(_systemPropertiesClass, "ro.miui.notch");
            if (_notchProp == null)
            {
                notchHeight = 0;
                return;
            }
            // Only the exact string "1" counts as a notch; "0", an empty string or any other value
            // leaves hasNotch false.
            hasNotch = (_notchProp.compareTo("1") == 0);
            if (hasNotch)
            {
                // getIdentifier returns 0 when the resource does not exist, so the height is read
                // only for a positive id and otherwise stays 0.
                int _id = context.getResources().getIdentifier("notch_height", "dimen", "android");
                if (_id > 0)
                    notchHeight = context.getResources().getDimensionPixelSize(_id);
            }
        }
        catch (Exception e)
        {
            // Reflection or resource failures are logged, and the fields keep whatever values they
            // had reached.
            Log.e("Notch", e.toString());
        }
        initialized = true;
    }
}
