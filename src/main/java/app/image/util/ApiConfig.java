/*
 * Holds the service base URL and the endpoint URLs derived from it as static strings. baseUrl
 * starts from standbyHostLazy, which is built from StandbyHostInitializer. Each endpoint is
 * baseUrl plus a fixed path.
 */
package app.image.util;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class ApiConfig {

    @NotNull
    public static final ApiConfig INSTANCE = new ApiConfig();

    @NotNull
    public static final Lazy standbyHostLazy = LazyKt.lazy(StandbyHostInitializer.INSTANCE);

    @NotNull
    public static String baseUrl = (String) standbyHostLazy.getValue();

    /**
     * Static initializers run in textual order, so baseUrl is already set here; assigning baseUrl
     * directly leaves these endpoints stale, which is why setBaseUrl rebuilds them.
     */
    @NotNull
    public static String userUrl = baseUrl + "/user";

    @NotNull
    public static String exchangeUrl = baseUrl + "/exchange";

    @NotNull
    public static String payUrl = baseUrl + "/pay";

    @NotNull
    public static String extractUrl = baseUrl + "/extract";

    @NotNull
    public static String primaryHost = "https://api.sdk-cn.example";

    @NotNull
    public static String backupHost = "https://api.sdk-net.example";

    // Replaces the base URL and rebuilds every endpoint derived from it.
    public final void setBaseUrl(@NotNull String str) {
        Intrinsics.checkNotNullParameter(str, "baseUrl");
        baseUrl = str;
        userUrl = baseUrl + "/user";
        exchangeUrl = baseUrl + "/exchange";
        payUrl = baseUrl + "/pay";
        extractUrl = baseUrl + "/extract";
    }
}
