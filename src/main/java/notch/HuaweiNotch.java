/*
 * Looks up a vendor notch utility class by name through reflection, then asks it whether a notch
 * exists and for the notch size. Any reflection failure is logged and leaves the defaults: no
 * notch, height 0.
 */
package notch;

import android.util.Log;

import java.lang.reflect.Method;

public class HuaweiNotch extends NotchBase
{
    public HuaweiNotch()
    {
        initialize();
    }

    public void initialize()
    {
        try
        {
            ClassLoader _classLoader = context.getClassLoader();
            Class _notchUtilClass = _classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // ClassLoader.loadClass throws ClassNotFoundException rather than returning null, so a
            // missing class reaches the catch block.
            if (_notchUtilClass == null)
            {
                notchHeight = 0;
                return;
            }
            Method hasNotchMethod = _notchUtilClass.getMethod("hasNotchInScreen");
            hasNotch = (boolean) hasNotchMethod.invoke(_notchUtilClass);
            if (hasNotch)
            {
                Method getNotchSizeMethod = _notchUtilClass.getMethod("getNotchSize");
                int[] _notchSize = (int[]) getNotchSizeMethod.invoke(_notchUtilClass);
                // Element 1 is used only when the array has exactly two entries. For example, {w,
                // 80} gives 80; any other shape leaves notchHeight at 0.
                if ((_notchSize != null) && (_notchSize.length == 2))
                    notchHeight = _notchSize[1];
            }
        }
        catch (Exception e)
        {
            Log.e("Notch", e.toString());
        }
        // This runs after success or after a caught exception, so initialized is true even when
        // the lookup failed.
        initialized = true;
    }
}
