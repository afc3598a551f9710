/*
 * Process-wide singleton that picks one channel plugin from the "plugin" object in the bundled
 * bst_params.json asset and forwards lifecycle, login and report calls to it. init must run first:
 * until a plugin exists, every forwarding method does nothing and login returns false. Payment
 * reports pass through a filter: the amount is scaled by the "bst_percent" value read via
 * BstConfig.getStringMeta. It is reported only if it is above unreportedValues and, when
 * unreportedValuesMax is nonzero, below that maximum. The promote id, alliance id and tag read
 * during init are exposed through getters.
 */
package com.norriria.usrcck.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.plugin.channel.Baidu;
import com.norriria.usrcck.plugin.channel.GDT;
import com.norriria.usrcck.plugin.channel.Juliang;
import com.norriria.usrcck.plugin.channel.Kuaishou;
import com.norriria.usrcck.plugin.channel.Xiaoshoubing;
import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.units.BstLog;
import com.norriria.usrcck.util.AssetsUtils;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;

/**
 * Description: 管理渠道的类
 */
public class PluginManager {

    /**
     * Channel tag from the config, compared against the Tag constants to choose the plugin class.
     */
    private String tag;
    private Context context;
    /**
     * Stays null if init throws or the tag matches no case.
     */
    private BasePlugin plugin;
    private OnLoginCallback callback;
    private String promoteId;
    private String allianceId;
    /**
     * Scaled payment amounts at or below this are not reported. The default is 0.
     */
    private double unreportedValues;
    /**
     * Scaled amounts at or above this are not reported; 0 turns this limit off.
     */
    private double unreportedValuesMax;

    // 渠道标签
    public class Tag {
        /**
         * init compares these against the config "tag"; a tag that matches none of them leaves
         * plugin null.
         */
        public static final String baidu = "Baidu";                 //百度
        public static final String juliang = "Juliang";             //巨量
        public static final String kuaishou = "Kuaishou";           //快手
        public static final String xiaoshoubing = "douyinxsb";
        public static final String gdt = "gdt";
    }

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile PluginManager pluginManager;

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        if (pluginManager == null) {
            synchronized (PluginManager.class) {
                if (pluginManager == null) {
                    pluginManager = new PluginManager();
                }
            }
        }
        return pluginManager;
    }

    public void init(Application application) {
        try {
            context = application;
            String params = AssetsUtils.readAssetsString(application, "bst_params.json");
            // Bad JSON or a missing "plugin" object makes this or a later line throw into the
            // outer catch, which leaves plugin null.
            JSONObject config = new JSONObject(params).optJSONObject("plugin");
            SDKParams sdkParams = new SDKParams();
            // optString returns "" for a missing key, so the switch below still runs and falls
            // through to default.
            tag = sdkParams.tag = config.optString("tag");
            sdkParams.appId = config.optString("appId");
            sdkParams.appName = config.optString("appName");
            sdkParams.appKey = config.optString("appKey");
            sdkParams.expand = config.optJSONObject("expand");

            promoteId = config.optString("promoteId"); // 推广渠道ID
            allianceId = config.optString("allianceId");

            String unReportedValueString = config.optString("unreportedValues");
            String unReportedPayMaxString = config.optString("unreportedValuesMax");
            // A bad number only stops parsing here: the fields keep their earlier values (0 on the
            // first run), a bad first value also skips the second, and init continues.
            try {
                if (!TextUtils.isEmpty(unReportedValueString))
                    unreportedValues = Double.parseDouble(unReportedValueString);
                if (!TextUtils.isEmpty(unReportedPayMaxString))
                    unreportedValuesMax = Double.parseDouble(unReportedPayMaxString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            BstLog.i("PluginManager", "params :" + params);

            switch (tag) {
                case Tag.baidu:
                    plugin = new Baidu(sdkParams);
                    break;
                case Tag.juliang:
                    plugin = new Juliang(sdkParams);
                    break;
                case Tag.kuaishou:
                    plugin = new Kuaishou(sdkParams);
                    break;
                case Tag.xiaoshoubing:
                    plugin = new Xiaoshoubing(sdkParams);
                    break;
                case Tag.gdt:
                    plugin = new GDT(sdkParams);
                    // Only for gdt: an empty configured promoteId is replaced by the channel id
                    // that GDTAction returns for this application.
                    if (TextUtils.isEmpty(promoteId)) {
                        promoteId = GDTAction.getChannelID(application);
                        BstLog.e("PluginManager", "GDT promoteId:" + promoteId);
                    }
                    break;
                default:
                    break;
            }

            // Skipped when no tag matched; otherwise the plugin is initialised with the same
            // Application.
            if (plugin != null) {
                plugin.init(application);
            }

        } catch (Exception e) {
            BstLog.e("PluginManager", "init error", e);
        }
    }

    public void onCreate(Activity activity) {
        if (plugin != null) {
            plugin.onCreate(activity);
        }
    }

    public void activate(Activity activity) {
        if (plugin != null) {
            plugin.activate(activity);
        }
    }

    public boolean login(OnLoginCallback onLoginCallback) {
        // The wrapper reads this field only when a result arrives, so a later login call also
        // redirects the result of an earlier one to the newer callback.
        callback = onLoginCallback;
        if (plugin != null) {
            plugin.login(new OnLoginCallback() {
                @Override
                public void onLoginResult(boolean isSuccess, String uid, String errorMsg) {
                    if (callback != null) {
                        callback.onLoginResult(isSuccess, uid, errorMsg);
                    }
                }
            });
            // true only means a plugin took the request, not that the login succeeded.
            return true;
        }

        return false;
    }

    public void logout() {
        if (plugin != null) {
            plugin.logout();
        }
    }

    public void roleInfoReport(ProxyRole role) {
        if (plugin != null) {
            plugin.roleInfoReport(role);
        }
    }

    public void payReport(boolean status, String roleId, String goodsId, String goodsName, String goodsDesc, double amount, String orderId, String promotionId) {

        if (plugin != null) {
            String percentStr = BstConfig.getStringMeta(context, "bst_percent");
            double percent = 0;

            if (!TextUtils.isEmpty(percentStr)) {
                try {
                    percent = Double.parseDouble(percentStr);
                } catch (Exception e) {
                    BstLog.e("PluginManager", "payReport percent error", e);
                }
            }

            BstLog.i("PluginManager", "payReport percent：" + percent + " -- amount:" + amount + " -- unreportedValues:" + unreportedValues + " -- unreportedValuesMax:" + unreportedValuesMax);

            // Example: 648 with percent 50 becomes 324. A percent that is 0, negative, missing or
            // unparsable leaves the amount unchanged.
            if (percent > 0) {
                amount = amount * percent / 100;
            }

            // An amount equal to unreportedValues is dropped as well. With unreportedValues 6 and
            // a maximum of 300: 324 is dropped, 30 is reported, and 6 is dropped.
            if (amount > unreportedValues) {
                if (unreportedValuesMax != 0 && amount >= unreportedValuesMax) {
                    return;
                }
                // The plugin receives the scaled amount, not the original one.
                plugin.payReport(status, roleId, goodsId, goodsName, goodsDesc, amount, orderId, promotionId);
            }
        }
    }

    public void registerReport(String userId, String openId) {
        if (plugin != null) {
            plugin.registerReport(userId, openId);
        }
    }

    public void loginReport(String userId) {
        if (plugin != null) {
            plugin.loginReport(userId);
        }
    }

    public String getPromoteId() {
        return promoteId;
    }

    public String getAllianceId() {
        return allianceId;
    }

    public String getTag() {
        return tag;
    }

    public void onStart() {
        if (plugin != null) {
            plugin.onStart();
        }
    }

    public void onResume() {
        if (plugin != null) {
            plugin.onResume();
        }
    }

    public void onPause() {
        if (plugin != null) {
            plugin.onPause();
        }
    }

    public void onStop() {
        if (plugin != null) {
            plugin.onStop();
        }
    }

    public void onDestroy() {
        if (plugin != null) {
            plugin.onDestroy();
        }
    }

    public void onRestart() {
        if (plugin != null) {
            plugin.onRestart();
        }
    }

    public void loginResult(String userId) {

        if (plugin != null) {
            plugin.loginResult(userId);
        }
    }

}
