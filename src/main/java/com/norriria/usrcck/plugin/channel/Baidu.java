/*
 * Forwards login, register and successful payment events to the Baidu marketing action SDK, and
 * passes each outcome to the base plugin's reporting hooks. init must run first. Every report
 * method checks isInit and returns early if it is not set. A payment goes through
 * reportAdvertisingCallbackStart with a JSON summary, and the SDK purchase call is made only
 * inside that listener. The listener then reports result code 1, or 2 if the call throws. Order
 * creation and role info are accepted but never sent.
 */
package com.norriria.usrcck.plugin.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.plugin.BasePlugin;
import com.norriria.usrcck.plugin.SDKParams;
import com.norriria.usrcck.units.BstLog;

import org.json.JSONObject;

/**
 * 百度营销
 */
public class Baidu extends BasePlugin {

    /**
     * Platform label passed with every login, register and purchase result report.
     */
    private String adplatform = "百度营销";

    public Baidu(SDKParams sdkParams) {
        super(sdkParams);
    }

    @Override
    public void init(Application app) {
        try {
            // Probing the class first means a build without the Baidu SDK ends in a caught
            // ClassNotFoundException rather than failing at the first BaiduAction call.
            Class.forName("com.baidu.mobads.action.BaiduAction");
            BstLog.e(TAG, "initBaiduSDK init");
            // Long.parseLong throws NumberFormatException for a null or non-numeric appId; the
            // Throwable catch below handles it and isInit stays false.
            long baiduAppId = Long.parseLong(sdkParams.appId);
            String baiduAppKey = sdkParams.appKey;
            // A zero id or empty key skips SDK setup entirely, so isInit stays false and every
            // later report is dropped.
            if (baiduAppId == 0L|| TextUtils.isEmpty(baiduAppKey)) {
                BstLog.e(TAG, "initBaiduSDK sdk appid and appkey is null");
                return;
            }

            BaiduAction.setPrintLog(BstLog.getDebugMode());
            BaiduAction.init(app, baiduAppId, baiduAppKey);
            BaiduAction.setActivateInterval(app, 7);//回溯窗口为7天
            // Set only after all three SDK calls have returned without throwing.
            isInit = true;
        } catch (UnsatisfiedLinkError | SecurityException | ClassNotFoundException e) {
            BstLog.e(TAG, "initBaiduSDK init error", e);
        } catch (Throwable e) {
            BstLog.e(TAG, "initBaiduSDK init error", e);
        }
    }

    @Override
    public void activate(Activity activity) {
        super.activate(activity);
        try {
            // The privacy status is only set after a successful init; calling activate before init
            // just logs.
            if (isInit){
                //百度营销开放sdk隐私合规接口
                BaiduAction.setPrivacyStatus(1);//同意读取相关敏感信息
            }else {
                BstLog.e(TAG, "The activation event requires the sdk to be initialized first");
            }
        } catch (Exception e) {
            BstLog.e(TAG, "initBaiduSDK init error", e);
        }
    }

    @Override
    public void loginReport(String orderId) {
        try {
            if(!isInit){
                BstLog.e(TAG, "The loginReport event requires the sdk to be initialized first");
                return;
            }
            BstLog.e(TAG, "loginReport");
            BaiduAction.logAction("LOGIN");
        } catch (Exception e) {
            BstLog.e(TAG, "baiduLogin error", e);
            // Returning here means the login result is reported only when the SDK call did not
            // throw; failures in the result report itself are swallowed.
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
            if(!isInit){
                BstLog.e(TAG, "The registerReport event requires the sdk to be initialized first");
                return;
            }
            BstLog.e(TAG, "registerReport");
            BaiduAction.logAction("REGISTER");
        } catch (Exception e) {
            BstLog.e(TAG, "baiduRegist error", e);
            return;
        }
        try {
            // Same pattern as login: reached only if the REGISTER action was logged without an
            // exception.
            reportRegisterCallbackResult(orderId, adplatform);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void payReport(boolean isSuccess, String roleid, String rolename, String level, String isvip, double money, String orderid, String productName) {
        try {
            if (!isInit){
                BstLog.e(TAG, "The payReport event requires the sdk to be initialized first");
                return;
            }

            BstLog.e(TAG, "baiduPay amount:" + money + " isSuccess:" + isSuccess);
            // Failed payments are logged but never sent to Baidu or to the callback flow.
            if (!isSuccess){
                return;
            }

            // Yuan to fen, rounded: 6.0 gives 600, and 0.29 * 100 (28.999999999999996 in
            // double) gives 29.
            final int price = (int) Math.round(money * 100);
            BstLog.e(TAG, "baiduPay price:" + price);
            final JSONObject json_params = new JSONObject();
            json_params.put("purchase_money", price);

            JSONObject pendingAdvertisingCallbackParams = new JSONObject();
            pendingAdvertisingCallbackParams.put("actionType", "PURCHASE");
            // The callback JSON carries the yuan amount, while the SDK receives integer fen in
            // json_params.
            pendingAdvertisingCallbackParams.put("amount", formatAmountYuan(money));
            reportAdvertisingCallbackStart(orderid, adplatform, pendingAdvertisingCallbackParams.toString(), new AdvertisingCallbackStartListener() {
                @Override
                public void onCallbackStart(String callbackOrderId) {
                    // Result code 1 marks a purchase that reached the SDK without throwing, and 2
                    // marks one that threw.
                    try {
                        BaiduAction.logAction("PURCHASE", json_params);
                        reportAdvertisingCallbackResult(callbackOrderId, 1, "");
                    } catch (Exception e) {
                        reportAdvertisingCallbackResult(callbackOrderId, 2, "");
                        BstLog.e(TAG, "baiduPay callback error", e);
                    }
                }
            });
        } catch (Exception e) {
            BstLog.e(TAG, "baiduPay error", e);
        }
    }

    @Override
    public void createOrderReport(String serverId, String channelExt, String gameExt, String platform, double amount, String gameOrder, String coinName) {

    }

    @Override
    public void roleInfoReport(ProxyRole proxyRole) {

    }
}
