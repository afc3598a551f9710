/*
 * Holds process-wide SDK state as mutable static fields: the current Activity, app parameters,
 * package name, app id, app key and game info JSON.
 */
package app.image.util;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.hy.trading.bean.AppParamDataBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The lint check is suppressed for the static Activity in currentActivity, which
 * StandbyHostInitializer reads after checking isDestroyed and isFinishing.
 */
@SuppressLint("StaticFieldLeak")
public final class TradingSdkState {

    @Nullable
    public static Activity currentActivity;

    @Nullable
    public static AppParamDataBean appParam = null;

    @NotNull
    public static String packageName = "";

    @Nullable
    public static String appId = "";

    @NotNull
    public static String appKey = "";

    @Nullable
    public static String gameInfoJson = "";

    @NotNull
    public static final TradingSdkState INSTANCE = new TradingSdkState();
}
