/*
 * Small static helpers that the HTTP client, the trading SDK and the image code share: time and
 * string checks, header maps, URL encoding, HTTP logging, network type, dp conversion and an
 * emulator guess.
 */
package app.image.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class ImageUtils {

    private ImageUtils() {
    }

    public static int toMillis(int duration, TimeUnit unit) {
        return (int) unit.toMillis(duration);
    }

    public static boolean isEmptyString(String text) {
        return text == null || text.isEmpty();
    }

    // Adds value to the list under key (a new list when overwrite); a null map is left alone.
    public static void addToStringListMap(Map<String, List<String>> map, String key, String value, boolean overwrite) {
        if (map == null) {
            return;
        }
        List<String> values = overwrite ? null : map.get(key);
        if (values == null) {
            values = new ArrayList<>();
            map.put(key, values);
        }
        values.add(value);
    }

    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void logHttp(String message) {
        Log.d("HttpClient", message);
    }

    // "WIFI", "MOBILE" (or another connection type name), or "NONE" without a connection.
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for");
    }

    public static String requireNonEmpty(String text) {
        if (isEmptyString(text)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        return text;
    }

    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return value;
    }
}
