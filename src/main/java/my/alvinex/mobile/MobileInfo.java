/*
 * Holds the game's activity for code that needs it without being handed it: the notch detectors
 * read targetAct in their base constructor. The host activity sets it when it starts.
 */
package my.alvinex.mobile;

import android.app.Activity;

public class MobileInfo {
    public static Activity targetAct;
}
