/*
 * The hot update's state. Its version manager keeps the local resource version across starts
 * (prefs "hot_update", key "local_version") and fetches the server's version info, a JSON object
 * with version, versionSuffix, resUrl and commonResUrl, from ConfigInfo.VersionURL; the game reads
 * them through the host's version getters and downloads the resources itself.
 */
package my.alvinex.update;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import utils.LogUtils;
import utils.StreamUtils;

public class HotUpdateMgr {
    private static HotUpdateMgr instance;
    public final VersionManager mVersionManager = new VersionManager();

    public static synchronized HotUpdateMgr getInstance() {
        if (instance == null) instance = new HotUpdateMgr();
        return instance;
    }

    /** Called at each start: takes the saved local version, when there is one, as CurAPKVersion. */
    public void init(Context context) {
        mVersionManager.prefs = context.getApplicationContext().getSharedPreferences("hot_update", Context.MODE_PRIVATE);
        String saved = mVersionManager.prefs.getString("local_version", null);
        if (saved != null) ConfigInfo.CurAPKVersion = saved;
    }

    public static class VersionInfo {
        public String version = "", versionSuffix = "", resUrl = "", commonResUrl = "";
    }

    public static class VersionManager {
        /** Empty until checkVersion has read the server's version info. */
        public volatile VersionInfo versionInfo = new VersionInfo();
        SharedPreferences prefs;

        public void saveLocalVersion() {
            if (prefs != null) prefs.edit().putString("local_version", ConfigInfo.CurAPKVersion).apply();
        }

        /** Fetches the version info on a thread of its own; a failure is logged and keeps the old info. */
        public void checkVersion() {
            new Thread(() -> {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(ConfigInfo.VersionURL).openConnection();
                    conn.setConnectTimeout(7000);
                    conn.setReadTimeout(7000);
                    if (conn.getResponseCode() != 200) throw new IllegalStateException("HTTP " + conn.getResponseCode());
                    JSONObject o;
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                        o = new JSONObject(StreamUtils.readAll(reader));
                    }
                    VersionInfo info = new VersionInfo();
                    info.version = o.getString("version");
                    info.versionSuffix = o.optString("versionSuffix");
                    info.resUrl = o.optString("resUrl");
                    info.commonResUrl = o.optString("commonResUrl");
                    versionInfo = info;
                    LogUtils.log("hot update version " + info.version + "." + info.versionSuffix);
                } catch (Exception e) {
                    LogUtils.log("hot update version check failed " + e);
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }, "HotUpdateVersionCheck").start();
        }
    }
}
