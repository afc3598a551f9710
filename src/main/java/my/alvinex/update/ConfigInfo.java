/*
 * The host's static settings, read by the version getters and the hot update. load fills them once
 * per process from the asset config_info.json that ships with the app; CurAPKVersion, the version
 * of the resources in use, starts as PackageVersion and HotUpdateMgr replaces it with the saved one.
 */
package my.alvinex.update;

import android.content.Context;

import com.norriria.usrcck.util.AssetsUtils;

import org.json.JSONException;
import org.json.JSONObject;

import utils.LogUtils;

public class ConfigInfo {
    public static String SDKGameID, gameType, versionConfig, env, VersionURL;
    public static String CurAPKVersion, PackageVersion, ChannelID;
    public static int externalNet;
    private static boolean loaded;

    public static synchronized void load(Context context) {
        if (loaded) return;
        try {
            JSONObject o = new JSONObject(AssetsUtils.readAssetsString(context, "config_info.json"));
            SDKGameID = o.optString("SDKGameID");
            gameType = o.optString("gameType");
            versionConfig = o.optString("versionConfig");
            env = o.optString("env");
            externalNet = o.optInt("externalNet");
            VersionURL = o.optString("VersionURL");
            PackageVersion = o.optString("PackageVersion");
            ChannelID = o.optString("ChannelID");
            CurAPKVersion = PackageVersion;
            loaded = true;
        } catch (JSONException e) {
            LogUtils.log("ConfigInfo load failed " + e);
        }
    }
}
