/*
 * Holds process-wide SDK state as mutable static fields: the current Activity, app parameters,
 * token, version, channel and standby host.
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
    public static String sdkToken = "";

    @Nullable
    public static String sdkVersion = "";

    @NotNull
    public static String sdkChannel = "";

    @Nullable
    public static String standbyHost = "";

    @NotNull
    public static final TradingSdkState INSTANCE = new TradingSdkState();
}
