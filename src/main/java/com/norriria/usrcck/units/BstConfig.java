/*
 * The SDK's settings. The constructor reads the asset bst_params.json that ships with the app:
 * "app_id", "domain" (the SDK server's base URL; its host is also the TCP host) and "debug". The
 * system property bst.domain, when set, takes the place of the shipped domain, so a run or a
 * test can point the SDK at another server. Meta-data come from the manifest's application
 * element: "Landscape" (1 = landscape) gives the orientation, "bst_percent" the pay report
 * percentage. The promotion id is the asset's "promotion_id". Window sizes for the pay page are
 * worked out from the screen.
 */
package com.norriria.usrcck.units;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.norriria.usrcck.type.Orientation;
import com.norriria.usrcck.util.AssetsUtils;

import org.json.JSONObject;

public class BstConfig {
    private static final String TAG = "BstConfig";
    private static final String SETTINGS_ASSET = "bst_params.json";
    private static final String DOMAIN_PROPERTY = "bst.domain";

    public static String APP_ID = "";
    public static String DOMAIN = "";

    public BstConfig(Application application) {
        JSONObject settings = settings(application);
        APP_ID = settings.optString("app_id");
        String domain = System.getProperty(DOMAIN_PROPERTY);
        DOMAIN = domain == null || domain.trim().isEmpty() ? settings.optString("domain") : domain.trim();
        BstLog.setDebugMode(settings.optBoolean("debug"));
        BstLog.i(TAG, "app_id=" + APP_ID + ", domain=" + DOMAIN);
    }

    private static JSONObject settings(Context context) {
        try {
            return new JSONObject(AssetsUtils.readAssetsString(context, SETTINGS_ASSET));
        } catch (Exception e) {
            BstLog.e(TAG, "settings asset unreadable", e);
            return new JSONObject();
        }
    }

    public static String getPromotionId(Context context) {
        return settings(context).optString("promotion_id");
    }

    /**
     * Returns the Orientation constant itself, so callers may compare with ==.
     */
    public static String getIsLandscape(Context context) {
        return getIntMeta(context, "Landscape") == 1 ? Orientation.Landscape : Orientation.Portrait;
    }

    private static Object getMeta(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (Exception e) {
            BstLog.e(TAG, "meta-data " + key + " unreadable", e);
            return null;
        }
    }

    /**
     * The meta-data value as an int; 0 when it is missing or not a number.
     */
    public static int getIntMeta(Context context, String key) {
        Object value = getMeta(context, key);
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The meta-data value as text; "" when it is missing.
     */
    public static String getStringMeta(Context context, String key) {
        Object value = getMeta(context, key);
        return value == null ? "" : String.valueOf(value);
    }

    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    /**
     * The pay window: in landscape 60 % of the width and 90 % of the height, in portrait 90 % of
     * the width and 60 % of the height.
     */
    public static int setRechargeWidth(Activity activity) {
        return (int) (metrics(activity).widthPixels * (isLandscape(activity) ? 0.6 : 0.9));
    }

    public static int setRechargeHeight(Activity activity) {
        return (int) (metrics(activity).heightPixels * (isLandscape(activity) ? 0.9 : 0.6));
    }

    private static boolean isLandscape(Activity activity) {
        return getIsLandscape(activity) == Orientation.Landscape;
    }

    private static DisplayMetrics metrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }
}
