/*
 * Sends register, payment and role events to the Kuaishou TurboAgent SDK. Initialization happens
 * in activate. It builds a TurboConfig from the app id and name in sdkParams and the promotion id
 * read through BstConfig, and sets isInit only if TurboAgent.init returns. loginReport sends
 * onRegister, registerReport does nothing, and successful payments go through the callback flow
 * with the yuan amount passed unchanged to onPay. Role events are split into role creation or
 * level upgrade by event name.
 */
package com.norriria.usrcck.plugin.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.plugin.BasePlugin;
import com.norriria.usrcck.plugin.SDKParams;
import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.units.BstLog;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import org.json.JSONObject;

/**
 * 快手磁力
 */
public class Kuaishou extends BasePlugin {
    private String adplatform = "快手磁力";

    public Kuaishou(SDKParams sdkParams) {
        super(sdkParams);

    }

    @Override
    public void init(Application app) {

    }

    @Override
    public void activate(Activity activity) {
        super.activate(activity);
        try {
            BstLog.e(TAG, "kwaiInit init");
            // A build without the Kuaishou SDK throws ClassNotFoundException here; the Exception
            // catch logs it and isInit stays false.
            Class.forName("com.kwai.monitor.log.TurboAgent");

            String channel = BstConfig.getPromotionId(activity);
            boolean enableDebug = BstLog.getDebugMode();

            TurboConfig config = TurboConfig.TurboConfigBuilder.create(activity)
                    .setAppId(sdkParams.appId)
                    .setAppName(sdkParams.appName)
                    .setAppChannel(channel)
                    .setEnableDebug(enableDebug)
                    .build();
            TurboAgent.init(config);
            // Reached only if TurboAgent.init returned without throwing.
            isInit = true;

            BstLog.e(TAG, "kwaiInit init success appId:" + sdkParams.appId + " -- appName:" + sdkParams.appName +
                    " -- channel:" + channel + " -- enableDebug:" + enableDebug);
        } catch (Exception e) {
            BstLog.e(TAG, "kwai init error", e);
        }
    }

    @Override
    public void loginReport(String orderId) {
        try {
            if (!isInit) {
                BstLog.e(TAG, "The registerReport event requires the sdk to be initialized first");
                return;
            }
            // Login is reported to the SDK as a register event; a throw here skips the login
            // result report.
            TurboAgent.onRegister();
        } catch (Exception e) {
            BstLog.e(TAG, "kwaiRegist error", e);
            return;
        }
        try {
            reportLoginCallbackResult(orderId, adplatform);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void registerReport(String orderId, String registerInfo) {}

    @Override
    public void payReport(boolean isSuccess, String roleid, String rolename, String level, String isvip, double money, String orderid, final String incomeType) {
        try {
            if (!isInit) {
                BstLog.e(TAG, "The payReport event requires the sdk to be initialized first");
                return;
            }
            BstLog.e(TAG, "kwaiPay amount:" + money + " isSuccess:" + isSuccess);
            if (!isSuccess) {
                return;
            }

            BstLog.e(TAG, "kwaiPay amount:" + money);

            JSONObject json = new JSONObject();
            json.put("amount", formatAmountYuan(money));
            // Copied into a final local for the listener. Unlike the other plugins, the amount
            // stays a double in yuan with no conversion to fen.
            final double price = money;
            reportAdvertisingCallbackStart(orderid, adplatform, json.toString(), new AdvertisingCallbackStartListener() {
                @Override
                public void onCallbackStart(String callbackOrderId) {
                    try {
                        TurboAgent.onPay(price);
                        reportAdvertisingCallbackResult(callbackOrderId, 1, "");
                    } catch (Exception e) {
                        reportAdvertisingCallbackResult(callbackOrderId, 2, "");
                        BstLog.e(TAG, "kwaiPay callback error", e);
                    }
                }
            });
        } catch (Exception e) {
            BstLog.e(TAG, "kwaiPay error", e);
        }
    }

    @Override
    public void createOrderReport(String serverid, String channelExt, String gameExt, String platform, double amount, String gameOrder, String coinName) {

    }

    @Override
    public void roleInfoReport(ProxyRole proxyRole) {
        try {
            if (!isInit) {
                BstLog.e(TAG, "The roleInfoReport event requires the sdk to be initialized first");
                return;
            }

            String evenName = proxyRole.getEventname();
            BstLog.e(TAG, "upRoleInfo evenName:" + evenName);
            // Creation is matched by "创", "建" or the code "2" and reports the role id. Every other
            // event name, including an empty one, is treated as a level upgrade.
            if (evenName.contains("创") || evenName.contains("建") || TextUtils.equals(evenName, "2")) {
                TurboAgent.onGameCreateRole(proxyRole.getRoleid());
            } else {
                // A null or non-numeric level throws here and is caught below, so no upgrade event
                // is sent.
                int level = Integer.parseInt(proxyRole.getRolelevel());
                TurboAgent.onGameUpgradeRole(level);
            }
        } catch (Exception e) {
            BstLog.e(TAG, "upRoleInfo error", e);
        }
    }
}
