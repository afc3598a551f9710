/*
 * The SDK's requests to its server outside the pages: the init request, whose reply configures
 * the float ball, the engine, the TCP session and the login gate, and the plugin login, which
 * trades a channel SDK's authorization code for the server's login data. Both post a form to
 * BstConfig.DOMAIN.
 */
package com.norriria.usrcck.init;

import android.app.Activity;
import android.content.Context;

import com.norriria.usrcck.plugin.PluginManager;
import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.units.HttpUnit;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpInitReq {
    private static final String INIT_PATH = "/controller/gameinit.ashx?action=sdkinit";
    private static final String PLUGIN_LOGIN_PATH = "/controller/gamelogin.ashx?action=plugin_login";

    /**
     * Blocking: call it off the main thread. The listener runs on the calling thread.
     */
    public static void post(Context context, HttpUnit.HttpJsonResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", BstConfig.APP_ID);
        params.put("promotionid", BstConfig.getPromotionId(context));
        params.put("package", context.getPackageName());
        params.put("plat", "android");
        listener.onResponse(HttpUnit.postJson(url(INIT_PATH), params));
    }

    /**
     * Posts on a new thread; the listener runs on the activity's main thread.
     */
    public static void pluginLoginPost(final Activity activity, JSONObject params, String authCode,
                                       final HttpUnit.HttpJsonResponseListener listener) {
        final Map<String, String> form = new HashMap<>();
        form.put("appid", BstConfig.APP_ID);
        form.put("tag", String.valueOf(PluginManager.getInstance().getTag()));
        form.put("code", authCode);
        form.put("params", String.valueOf(params));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpUnit.HttpJsonResponse response = HttpUnit.postJson(url(PLUGIN_LOGIN_PATH), form);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(response);
                    }
                });
            }
        }).start();
    }

    private static String url(String path) {
        String domain = BstConfig.DOMAIN == null ? "" : BstConfig.DOMAIN;
        return (domain.endsWith("/") ? domain.substring(0, domain.length() - 1) : domain) + path;
    }
}
