/*
 * Picks a host string for standbyHostLazy in ApiConfig. It prefers a standby host saved in
 * SharedPreferences, which it can read only through a live TradingSdkState.currentActivity. With
 * no usable Activity or no saved value, it returns a fixed default host.
 */
package app.image.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class StandbyHostInitializer extends Lambda implements Function0 {
    public static final StandbyHostInitializer INSTANCE = new StandbyHostInitializer();

    public StandbyHostInitializer() {
        super(0);
    }

    // Returns the saved standby host, or the default exchange API host when none is saved.
    @Override
    public final String invoke() {
        String savedHost = "";
        // The Activity is used only when it is set and neither destroyed nor finishing; otherwise
        // the preferences are not read and the default host is returned.
        if (TradingSdkState.currentActivity != null) {
            Activity currentActivity = TradingSdkState.currentActivity;
            Intrinsics.checkNotNull(currentActivity);
            if (!currentActivity.isDestroyed()) {
                Activity currentActivity2 = TradingSdkState.currentActivity;
                Intrinsics.checkNotNull(currentActivity2);
                if (!currentActivity2.isFinishing()) {
                    Context currentActivity3 = TradingSdkState.currentActivity;
                    Intrinsics.checkNotNull(currentActivity3);
                    // Only this app can read the file.
                    SharedPreferences sharedPreferences = currentActivity3.getSharedPreferences("xqhy_trading_SDK", Context.MODE_PRIVATE);
                    Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026DK, Context.MODE_PRIVATE)");
                    String storedHost = sharedPreferences.getString("tradingSDK_standbyHost", "");
                    // A missing key yields the "" default, and a null result leaves savedHost as
                    // "", so both lead to the default host below.
                    if (storedHost != null) {
                        savedHost = storedHost;
                    }
                }
            }
        }
        // An empty saved value counts as absent, so an empty string is never returned as a host.
        if (TextUtils.isEmpty(savedHost)) {
            if (Intrinsics.areEqual("release", "pre")) {
                return "https://exchange-api-pre.sdk.example";
            }
            return "https://exchange-api-pro.sdk.example";
        }
        return savedHost;
    }
}
