/*
 * Maps SDK lifecycle and game events onto the Tencent GDT action SDK. init registers the app with
 * appId, appKey, the Tencent channel and the promote id from PluginManager, and activate starts
 * it. Login, register, checkout, purchase and role events all go through ActionUtils. isInit is
 * set before GDTAction.init runs, and every report method checks only this flag. Purchases are
 * wrapped in the base plugin's callback flow. Role events are sorted into level-up or role
 * creation by keywords in the event name.
 */
package com.norriria.usrcck.plugin.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.plugin.BasePlugin;
import com.norriria.usrcck.plugin.PluginManager;
import com.norriria.usrcck.plugin.SDKParams;
import com.norriria.usrcck.units.BstLog;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;

/**
 * 腾讯广点通
 */
public class GDT extends BasePlugin {
    private String adplatform = "腾讯广点通";

    public GDT(SDKParams sdkParams) {
        super(sdkParams);
    }

    @Override
    public void init(Application app) {
        // The flag is set before the SDK call, so it is already true if GDTAction.init throws, and
        // that exception leaves init uncaught.
        isInit = true;
        GDTAction.init(app,
                sdkParams.appId,
                sdkParams.appKey,
                ChannelType.CHANNEL_TENCENT,
                PluginManager.getInstance().getPromoteId());
    }

    @Override
    public void activate(Activity activity) {
        super.activate(activity);
        // start runs on every activate without checking isInit.
        GDTAction.start();
    }

    @Override
    public void loginReport(String orderId) {
        try {
            if (!isInit) {
                BstLog.e(TAG, "The loginReport event requires the sdk to be initialized first");
                return;
            }

            BstLog.i("gdt loginReport default");
            // Login is always reported with the fixed name "default" and a success flag of true.
            ActionUtils.onLogin("default", true);
        } catch (Exception e) {
            BstLog.e(TAG, "loginReport error", e);
            return;
        }

        try {
            reportLoginCallbackResult(orderId, adplatform);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void registerReport(String orderId, String registerInfo) {
        try {
            if (!isInit) {
                BstLog.e(TAG, "The registerReport event requires the sdk to be initialized first");
                return;
            }

            BstLog.i("gdt registerReport default");
            // A null or empty registerInfo becomes "default"; any other value is passed through
            // unchanged.
            ActionUtils.onRegister(TextUtils.isEmpty(registerInfo) ? "default" : registerInfo, true);
        } catch (Exception e) {
            BstLog.e(TAG, "registerReport error", e);
            return;
        }
        try {
            reportRegisterCallbackResult(orderId, adplatform);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void payReport(boolean isSuccess, String roleid, String goodsID, String goodsName, String isvip, double money, String orderid, String productName) {
        try {
            if (!isInit) {
                BstLog.e(TAG, "The payReport event requires the sdk to be initialized first");
                return;
            }
            // Fen, rounded, so 0.29 yuan becomes 29; the callback JSON
            // below keeps the yuan value.
            final int amount = (int) Math.round(money * 100);
            BstLog.i("gdt payReport onPurchase - goodsName:" + goodsName + " -- goodsID:" + goodsID + " -- money:" + amount);
            JSONObject json = new JSONObject();
            json.put("type", goodsName);
            json.put("name", goodsName);
            json.put("id", goodsID);
            json.put("number", 1);
            json.put("channel", "平台");
            json.put("currency", "CNY");
            json.put("amount", formatAmountYuan(money));
            json.put("success", true);

            reportAdvertisingCallbackStart(orderid, adplatform, json.toString(), new AdvertisingCallbackStartListener() {
                @Override
                public void onCallbackStart(String callbackOrderId) {
                    try {
                        // goodsName fills both the type and name slots, with a fixed count of 1,
                        // channel "平台" and currency "CNY", matching the JSON sent to the callback
                        // flow.
                        ActionUtils.onPurchase(goodsName, goodsName, goodsID, 1, "平台", "CNY",
                                amount, true);
                        reportAdvertisingCallbackResult(callbackOrderId, 1, "");
                    } catch (Exception e) {
                        reportAdvertisingCallbackResult(callbackOrderId, 2, "");
                        BstLog.e(TAG, "payReport callback error", e);
                    }
                }
            });
        } catch (Exception e) {
            BstLog.e(TAG, "payReport error", e);
        }
    }

    @Override
    public void createOrderReport(String serverid, String channelExt, String gameExt, String platform, double amount, String gameOrder, String coinName) {
        try {
            if (!isInit) {
                BstLog.e(TAG, "The createOrderReport event requires the sdk to be initialized first");
                return;
            }
            // Checkout treats gameExt as the goods name and channelExt as the goods id; amount,
            // platform and the other parameters are not used.
            final String goodsName = gameExt;
            final String goodsID = channelExt;
            BstLog.i("gdt createOrderReport onCheckout - goodsName:" + goodsName + " -- goodsID:" + goodsID);
            ActionUtils.onCheckout(goodsName, goodsName, goodsID, 1,
                    false, "", "CNY", true);
        } catch (Exception e) {
            BstLog.e(TAG, "createOrderReport error", e);
        }
    }

    @Override
    public void roleInfoReport(ProxyRole proxyRole) {
        try {
            if (!isInit) {
                BstLog.e(TAG, "The roleInfoReport event requires the sdk to be initialized first");
                return;
            }
            String eventname = proxyRole.getEventname();
            // TextUtils.isEmpty is also true for null, so a role with no event name is ignored.
            if(TextUtils.isEmpty(eventname)){
                return;
            }
            // The level-up check runs first, so a name containing both a level keyword and a
            // creation keyword counts as a level-up. "3" and "2" are the numeric forms, and any
            // other name sends nothing.
            if (eventname.contains("级") || eventname.contains("升") ||
                    eventname.equals("3")) {
                // A missing or non-numeric role level falls back to 1 instead of skipping the
                // event.
                int level = 1;
                try {
                    level = Integer.parseInt(proxyRole.getRolelevel());
                } catch (Exception ignored) {

                }
                BstLog.i("gdt roleInfoReport onUpdateLevel:" + level);
                ActionUtils.onUpdateLevel(level);
            } else if (eventname.contains("注") || eventname.contains("建") || eventname.contains("创") ||
                    eventname.equals("2")) {
                BstLog.i("gdt roleInfoReport onCreateRole:" + proxyRole.getRolename());
                ActionUtils.onCreateRole(proxyRole.getRolename());
            }
        } catch (Exception e) {
            BstLog.e(TAG, "roleInfoReport error", e);
        }
    }
}
