/*
 * A main-thread Handler that carries the URL of the temporary page it is about to show.
 */
package com.norriria.usrcck.util;

import android.os.Handler;
import android.os.Looper;

public class TempHandler extends Handler {
    public String url;

    public TempHandler() {
        super(Looper.getMainLooper());
    }
}
