/*
 * Shared result fields for every notch detector. The base constructor takes context from
 * MobileInfo.targetAct before any subclass constructor runs.
 */
package notch;

import android.content.Context;

import my.alvinex.mobile.MobileInfo;

public class NotchBase
{
    public boolean hasNotch;
    public boolean initialized;
    public int notchHeight;
    public Context context;

    public NotchBase()
    {
        context = MobileInfo.targetAct;
    }
}
