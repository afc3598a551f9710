/*
 * Reports login and purchase conversions to the ByteDance BDConvert SDK. Setup happens in
 * activate, not init. isInit becomes true only when the SDK invokes onInitSuccess on the lifecycle
 * callback, so reports made before that are dropped. A purchase result is not reported straight
 * after the SDK call. Instead, the order id is queued before onEventPurchase, and the send-success
 * or send-failure callback for a "purchase" event takes a pending order id from that queue and
 * reports 1 or 2. Results are matched to orders through the queue, not through the event uuid.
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
import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.event.ConvertReportHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONObject;

/**
 * 巨量
 */
public class Juliang extends BasePlugin {
    /**
     * Platform label passed with login and purchase result reports.
     */
    private String adplatform = "抖音巨量";

    public Juliang(SDKParams sdkParams) {
        super(sdkParams);
    }

    @Override
    public void init(Application app) {}

    @Override
    public void activate(final Activity activity) {
        super.activate(activity);
        try{
            // 反射获取类
            Class.forName("com.bytedance.ads.convert.config.BDConvertConfig");
            Class.forName("com.bytedance.ads.convert.BDConvert");
            BstLog.e(TAG, "BDConvert start init");

            BDConvertConfig config = new BDConvertConfig();
            config.setEnableLog(BstLog.getDebugMode());
            // The callback must be attached before init: it is the only place isInit is set, so
            // without it every report would be dropped.
            initLifecycleCallback(config);
            BDConvert.INSTANCE.init(activity, config, activity);
        } catch (ClassNotFoundException e) {
            BstLog.e(TAG, "AppLog init error", e);
        } catch (Exception e) {
            BstLog.e(TAG, "AppLog init error", e);
        }
    }

    private void initLifecycleCallback(BDConvertConfig bdConfig) {
        bdConfig.setLifecycleCallback(new BDConvertLifecycleCallback() {
            /**
             * 当回传事件发送成功时回调
             * @param eventName 事件名称
             * @param uuid      事件标识
             */
            @Override
            public void onEventSendSuccess(String eventName, String uuid) {
                BstLog.e(TAG, "onEventSendSuccess: " + eventName + "-" + uuid);
                // Only purchase events touch the pending order queue; other events, such as the
                // register event sent on login, are only logged.
                if (TextUtils.equals(eventName, "purchase")) {
                    try {
                        // Takes a pending order id that payReport queued just before calling
                        // onEventPurchase. The JSON string "1" mirrors the result code passed
                        // alongside it.
                        String orderId = pollPendingAdvertisingCallbackOrder();
                        JSONObject json = new JSONObject();
                        json.put("eventName", eventName);
                        json.put("requestId", uuid);
                        json.put("success", "1");
                        reportAdvertisingCallbackResultByOrderId(orderId, 1, json.toString());
                    } catch (Exception ignored) {}
                }
            }

            /**
             * 当回传事件发送失败时回调
             * @param eventName 事件名称
             * @param errCode   错误码
             * @param uuid      事件标识
             * @param throwable 异常实例
             */
            @Override
            public void onEventSendFailure(String eventName, int errCode, String uuid, Throwable throwable) {
                BstLog.e(TAG, "onEventSendFailure: " + eventName + "-" + errCode + " " + uuid, throwable);
                if (TextUtils.equals(eventName, "purchase")) {
                    try {
                        // Same queue take as on success, but reports result code 2 with the error
                        // message added to the JSON.
                        String orderId = pollPendingAdvertisingCallbackOrder();
                        JSONObject json = new JSONObject();
                        json.put("eventName", eventName);
                        json.put("requestId", uuid);
                        json.put("success", "2");
                        json.put("error", throwable.getMessage());
                        reportAdvertisingCallbackResultByOrderId(orderId, 2, json.toString());
                    } catch (Exception ignored) {}
                }
            }

            /**
             * 当SDK初始化成功时回调
             */
            @Override
            public void onInitSuccess() {
                BstLog.e(TAG, "onInitSuccess");
                // The only place isInit becomes true; a failed or never-completed init leaves
                // every report method returning early.
                isInit = true;
            }

            /**
             * 当SDK初始化失败时回调
             * @param errCode   错误码
             * @param throwable 异常实例
             */
            @Override
            public void onInitFailure(int errCode, Throwable throwable) {
                BstLog.e(TAG, "onInitFailure: " + errCode, throwable);
            }

            /**
             * 当其他异常时回调
             * @param cmd       方法ID
             * @param throwable 异常实例
             */
            @Override
            public void onOtherError(int cmd, Throwable throwable) {
                BstLog.e(TAG, "onOtherError: " + cmd, throwable);
            }
        });
    }

    @Override
    public void loginReport(String orderId) {
        try {
            if (!isInit) {
                BstLog.e(TAG, "The loginReport event requires the sdk to be initialized first");
                return;
            }
            BstLog.e(TAG, "douyin_reg loginReport promoteId:" + PluginManager.getInstance().getPromoteId());

            // Login is sent to the SDK as a register conversion, with the promote id as the first
            // argument and success true.
            ConvertReportHelper.onEventRegister(PluginManager.getInstance().getPromoteId(), true);
        } catch (Exception e) {
            BstLog.e(TAG, "douyin_reg error", e);
            return;
        }
        try {
            reportLoginCallbackResult(orderId, adplatform);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void registerReport(String orderId, String registerInfo) {
        // Only logs; this plugin sends register conversions from loginReport instead.
        BstLog.e(TAG, "douyin_reg registerReport:" + registerInfo);
    }

    @Override
    public void payReport(boolean isSuccess, String roleid, final String goodsID, final String goodsName, String isvip, double money, final String orderid, final String incomeType) {
        try {
            if (!isInit) {
                BstLog.e(TAG, "The payReport event requires the sdk to be initialized first");
                return;
            }
            if (!isSuccess) {
                return;
            }

            // Going through the string form gives BigDecimal the printed decimal, so 6.5 rounds
            // HALF_UP to 7 and 0.4 rounds to 0.
            String count = "" + money;
            BstLog.i(TAG, "onPay -- onEventRegister goodsName：" + goodsName + " -- amount：" + money);

            final int value = new BigDecimal(count).setScale(0, RoundingMode.HALF_UP).intValue();

            BstLog.i(TAG, "onPay -- onEventRegister goodsName：" + goodsName + " -- money：" + value);

            // Amounts that round to 0, anything under 0.5, skip both the SDK purchase and the
            // callback flow.
            if (value > 0) {
                JSONObject json = new JSONObject();
                json.put("type", goodsName);
                json.put("name", goodsName);
                json.put("id", goodsID);
                json.put("number", 1);
                json.put("promotionId", incomeType);
                json.put("currency", "¥");
                // Always true at this point, because unsuccessful payments returned earlier.
                json.put("success", isSuccess);
                json.put("amount", formatAmountYuan(money));
                final boolean isSuc = isSuccess;
                reportAdvertisingCallbackStart(orderid, adplatform, json.toString(), new AdvertisingCallbackStartListener() {
                    @Override
                    public void onCallbackStart(String callbackOrderId) {
                        try {
                            // The order is queued before the SDK call so the send callback can
                            // find it. Success is not reported here; it comes later from
                            // onEventSendSuccess.
                            enqueuePendingAdvertisingCallbackOrder(orderid);
                            ConvertReportHelper.onEventPurchase(
                                    goodsName,
                                    goodsName,
                                    goodsID,
                                    1,
                                    incomeType,
                                    "¥",
                                    isSuc,
                                    value
                                    );
                        } catch (Exception e) {
                            // Dequeuing on failure keeps this order from being paired with a later
                            // purchase's send callback. The failure is then reported directly
                            // using callbackOrderId.
                            removePendingAdvertisingCallbackOrder(orderid);
                            reportAdvertisingCallbackResult(callbackOrderId, 2, "");
                            BstLog.e(TAG, "douyin payReport callback error", e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            BstLog.e(TAG, "douyin_reg error", e);
        }
    }

    @Override
    public void createOrderReport(String serverid, String channelExt, String gameExt, String platform, double amount, String gameOrder, String coinName) {
    }

    @Override
    public void roleInfoReport(ProxyRole proxyRole) {

    }
}
