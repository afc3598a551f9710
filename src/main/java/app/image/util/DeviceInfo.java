/*
 * Keeps device and channel values in static fields and turns them into a JSON string.
 * buildDeviceInfoJson fills model, OS version, language and network type from the platform only
 * while they are empty. It stores them back into the static fields, so later calls reuse the first
 * values. The id, channel, channel_ID and customerSdkChannel values are written as they currently
 * stand. appVersion, lastRequestId, lastToken, pendingCount and retryCount are not part of the
 * JSON.
 */
package app.image.util;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceInfo {

    @Nullable
    public static String appVersion = "";

    @Nullable
    public static String channel = "";

    @Nullable
    public static String channelId = "";

    @Nullable
    public static String customerChannel = "";

    @Nullable
    public static String lastRequestId = "";

    @Nullable
    public static String lastToken = "";

    @NotNull
    public static final DeviceInfo INSTANCE = new DeviceInfo();

    @Nullable
    public static String deviceId = "";

    @Nullable
    public static String deviceModel = "";

    @Nullable
    public static String osVersion = "";

    @Nullable
    public static String language = "";

    @Nullable
    public static String networkType = "";

    @Nullable
    public static Integer pendingCount = 0;

    @Nullable
    public static Integer retryCount = 0;

    // Fills missing device values on first use and returns them as a JSON string.
    @NotNull
    public final String buildDeviceInfoJson(@NotNull Activity activity) throws JSONException {
        Intrinsics.checkNotNullParameter(activity, "activity");
        JSONObject jsonObject = new JSONObject();
        if (TextUtils.isEmpty(deviceModel)) {
            // Example: BRAND "Google" and MODEL "Pixel" give "Google:Pixel".
            deviceModel = Build.BRAND + ":" + Build.MODEL;
        }
        jsonObject.put("model", deviceModel);
        // JSONObject.put with a null value removes the key, so a null field is left out of the
        // JSON instead of being written as null.
        jsonObject.put("id", deviceId);
        jsonObject.put("channel", channel);
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = Build.VERSION.RELEASE;
        }
        jsonObject.put("os", osVersion);
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
        }
        jsonObject.put("lang", language);
        if (TextUtils.isEmpty(networkType)) {
            // The network type is looked up only while networkType is empty, so a later network
            // change is not reflected in the JSON.
            networkType = ImageUtils.getNetworkType(activity);
        }
        jsonObject.put("net_type", networkType);
        jsonObject.put("channel_ID", channelId);
        jsonObject.put("customerSdkChannel", customerChannel);
        String json = jsonObject.toString();
        Intrinsics.checkNotNullExpressionValue(json, "jsonObject.toString()");
        return json;
    }
}
