/*
 * Defines the base that each ad channel plugin extends. Subclasses implement init and the role,
 * order, payment, register and login reports, while the base keeps the current Activity and login
 * callback and offers empty lifecycle hooks. The base also sends ad-callback reports to a backend
 * as HTTP form posts, all on one shared background thread. A payment is tracked in two steps:
 * reportAdvertisingCallbackStart posts the order and stores the returned id under the order id,
 * then reportAdvertisingCallbackResultByOrderId looks that id up and posts the result. A queue of
 * order ids waiting for a payment result lets callers hold orders between the two steps.
 */
package com.norriria.usrcck.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.units.BstLog;
import com.norriria.usrcck.units.HttpUnit;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Filename:    BasePlugin<br>
 * Description: sdk平台需要实现以下方法<br>
 */
public abstract class BasePlugin {

    /**
     * joinUrl appends these four endpoint paths to BstConfig.DOMAIN. Each path starts with a
     * slash, so a domain that ends in "/" has that slash dropped.
     */
    private static final String CALLBACK_START_PATH = "/controller/advertising.ashx?action=callback_pay_start";
    private static final String CALLBACK_RESULT_PATH = "/controller/advertising.ashx?action=callback_pay_result";
    private static final String CALLBACK_LOGIN_PATH = "/controller/advertising.ashx?action=callback_login";
    private static final String CALLBACK_REGISTER_PATH = "/controller/advertising.ashx?action=callback_reg";
    /**
     * All plugin instances share this one static single-thread executor, so every ad-callback post
     * runs one at a time in the order it was submitted. A result task submitted after its start
     * task always runs after it.
     */
    private static final ExecutorService AD_CALLBACK_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper so that listener callbacks issued from the executor thread are
     * delivered on the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * The constructor replaces this with params.tag, so every log line carries the channel tag
     * rather than this default.
     */
    protected String TAG = "BasePlugin";

    protected Activity activity;

    protected SDKParams sdkParams;
    protected OnLoginCallback callback;

    // 渠道是否已初始化
    protected boolean isInit;
    /**
     * Hold the id and order id of the latest start report. The calling thread writes both first
     * (callbackId reset to empty), and the executor writes them again when the post finishes,
     * which is why they are volatile.
     */
    protected volatile String callbackId = "";
    protected volatile String callbackOrderId = "";
    /**
     * Maps an order id (a null order id is stored as "") to the id returned by its start report.
     * Only a successful start report leaves an entry.
     */
    private final Map<String, String> callbackIdMap = new ConcurrentHashMap<>();
    /**
     * Lock-free FIFO of order ids waiting for a payment result. It accepts duplicates and is used
     * only through the three pending methods below.
     */
    private final Queue<String> pendingCallbackOrderIds = new ConcurrentLinkedQueue<>();
    public BasePlugin(SDKParams params) {
        this.sdkParams = params;
        this.TAG = params.tag;
    }

    /**
     * 初始化 应该在第一个打开的activity 或者application 中执行
     * @param application
     */
    public abstract void init(Application application);

    /**
     *  第一个打开的activity
     * @param activity
     */
    public void onCreate(Activity activity) {
        // Overwrites any Activity set earlier, unlike activate.
        this.activity = activity;
    }

    /**
     *  每个activity 都要调用
     * @param activity
     */
    public void activate(Activity activity){
        // Keeps the first Activity seen, so later activities never replace one stored by onCreate
        // or by an earlier activate.
        if  (this.activity == null){
            this.activity = activity;
        }
    }

    /**
     * 登录
     */
    public void login(OnLoginCallback callback) {
        // Only stores the callback. This class never invokes it, so a subclass that overrides
        // login decides when it is called.
        this.callback = callback;
    }

    /**
     * 登出
     */
    public void logout() {

    }

    /**
     * 角色信息上报
     * @param role
     */
    public abstract void roleInfoReport(ProxyRole role);

    /**
     * 创建订单上报
     *
     * @param orderId   订单号
     * @param roleId    角色ID
     * @param roleName  角色名字
     * @param productId 商品ID
     * @param extInfo   扩展字段
     */
    public abstract void createOrderReport(String orderId, String roleId, String roleName, String productId, double payAmount, String productName, String extInfo);

    /**
     * 支付上报
     *
     * @param roleId      角色ID
     * @param goodsId     商品ID
     * @param goodsName   商品名字
     * @param goodsDesc   商品描述
     * @param orderId     订单号
     * @param promotionId 推广ID
     */
    public abstract void payReport(boolean status, String roleId, String goodsId, String goodsName, String goodsDesc, double amount, String orderId, String promotionId);

    /**
     * 注册上报
     *
     * @param userId     用户id
     * @param openId 广告上来的用户AdvertisingId唯一标识
     */
    public abstract void registerReport(String userId, String openId);

    /**
     * 登录上报,需在登录成功以后内调用
     *
     * @param userId     用户id
     */
    public abstract void loginReport(String userId);

    /**
     * 登录验证
     *  @param userId 用户id
     */
    public void loginResult(String userId){};


    /**
     * 广告回调开始付费上报的结果回调，在主线程执行。
     */
    public interface AdvertisingCallbackStartListener {
        /**
         * @param callbackId 失败时为空字符串
         */
        void onCallbackStart(String callbackId);
    }

    /**
     * 将等待付费结果的订单号加入队列，订单号为空时跳过。
     */
    public void enqueuePendingAdvertisingCallbackOrder(String orderId) {
        // Null and empty ids are never queued, so any non-null value returned by poll is a real
        // order id.
        if (TextUtils.isEmpty(orderId)) {
            BstLog.w(TAG, "广告付费待结果队列入队跳过，orderId为空");
            return;
        }
        pendingCallbackOrderIds.offer(orderId);
        BstLog.i(TAG, "广告付费待结果队列入队，orderId:" + orderId);
    }

    /**
     * 从等待付费结果的队列中取出订单号，队列为空时返回null。
     */
    public String pollPendingAdvertisingCallbackOrder() {
        // Returns null when the queue is empty, and the log line then prints "null".
        String orderId = pendingCallbackOrderIds.poll();
        BstLog.i(TAG, "广告付费待结果队列出队，orderId:" + orderId);
        return orderId;
    }

    /**
     * 从等待付费结果的队列中移除订单号。
     */
    public void removePendingAdvertisingCallbackOrder(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        // Removes only the first matching entry, so an order id that was enqueued twice stays in
        // the queue once.
        boolean removed = pendingCallbackOrderIds.remove(orderId);
        BstLog.i(TAG, "广告付费待结果队列移除，orderId:" + orderId + "，removed:" + removed);
    }

    /**
     * 广告回调开始付费上报，异步发送到后台，成功时按订单号保存返回的 id 供结果上报使用；
     * 结果将通过 {@link AdvertisingCallbackStartListener#onCallbackStart} 回调，失败时回调空字符串 callbackId。
     *
     * @param orderId     订单号
     * @param adplatform  广告平台
     * @param requestJson 请求参数
     */
    public void reportAdvertisingCallbackStart(final String orderId, final String adplatform, final String requestJson, final AdvertisingCallbackStartListener listener) {
        // The stored id is dropped first, so if this new start report fails, a later result report
        // for the same order finds nothing and does not reuse an id from an earlier attempt.
        callbackIdMap.remove(emptyIfNull(orderId));
        final String currentOrderCallbackOrderId = emptyIfNull(orderId);
        // Reset on the calling thread, so until the post finishes, readers of the fields see this
        // order with no id yet.
        callbackId = "";
        callbackOrderId = currentOrderCallbackOrderId;
        AD_CALLBACK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Runs the blocking HTTP post on the executor thread and gets "" back on any
                // failure.
                String startCallbackId = doReportAdvertisingCallbackStart(orderId, adplatform, requestJson);
                // The fields hold the latest completed start report. The map and the listener are
                // given the local startCallbackId instead, so they get this order's id even if the
                // caller thread resets the fields meanwhile.
                callbackId = startCallbackId;
                callbackOrderId = currentOrderCallbackOrderId;
                if (TextUtils.isEmpty(startCallbackId)) {
                    // Clears an id stored by an earlier start for the same order that finished
                    // after this call removed the entry. Example: start A1 is queued, start A2 is
                    // requested, A1 succeeds and stores its id, then A2 fails and removes it here.
                    callbackIdMap.remove(currentOrderCallbackOrderId);
                    BstLog.w(TAG, "广告付费开始上报超时或失败，未获取callbackId，后续结果上报将跳过，orderId:" + orderId);
                } else {
                    callbackIdMap.put(currentOrderCallbackOrderId, startCallbackId);
                    BstLog.i(TAG, "广告付费开始上报已完成，callbackId:" + startCallbackId + "，orderId:" + orderId);
                }
                
                // Called on both outcomes; the listener receives "" when the start report failed.
                notifyAdvertisingCallbackStart(listener, startCallbackId);
            }
        });
    }

    /**
     * 广告回调支付结果上报；
     * 异步发送到后台，失败只记录日志。
     *
     * @param callbackId      广告回调开始付费接口返回的 id
     * @param success         是否支付成功
     * @param responseJson    返回内容
     */
    public void reportAdvertisingCallbackResult(final String callbackId, final int success, final String responseJson) {
        // An empty id means the start report failed. This check runs on the caller thread, so
        // nothing is submitted to the executor.
        if (TextUtils.isEmpty(callbackId)) {
            BstLog.w(TAG, "广告付费结果上报跳过，开始上报超时或失败未获取callbackId，success:" + success);
            return;
        }
        AD_CALLBACK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The domain is read when the task runs, not when it is submitted.
                String domain = BstConfig.DOMAIN;
                if (TextUtils.isEmpty(domain)) {
                    BstLog.w(TAG, "广告付费结果上报跳过，域名为空，callbackId:" + callbackId);
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("id", callbackId);
                // Sent as the decimal string of the int, for example 1 becomes "1".
                params.put("success", String.valueOf(success));
                params.put("responsejson", emptyIfNull(responseJson));
                String url = joinUrl(domain, CALLBACK_RESULT_PATH);
                BstLog.i(TAG, "广告付费结果上报请求，url:" + url + "，params:" + params.toString());
                // The response is only logged; a failed post is never retried.
                String result = HttpUnit.PostForm(url, params);
                BstLog.i(TAG, "广告付费结果上报返回，callbackId:" + callbackId + "，result:" + result);
            }
        });
    }

    /**
     * 按订单号查找开始上报保存的 callbackId 后进行支付结果上报；
     * 未找到 callbackId 时跳过。
     */
    public void reportAdvertisingCallbackResultByOrderId(final String orderId, final int success, final String responseJson) {
        final String safeOrderId = emptyIfNull(orderId);
        // This read happens on the caller thread, while the map is filled on the executor thread,
        // so the id is found only after the start task has finished. Calling this from the
        // listener of reportAdvertisingCallbackStart guarantees that, because the listener fires
        // after the id is stored.
        String callbackId = callbackIdMap.get(safeOrderId);
        if (TextUtils.isEmpty(callbackId)) {
            BstLog.w(TAG, "广告付费结果上报跳过，orderId对应的callbackId为空，可能开始上报超时或失败，orderId:" + orderId + "，success:" + success);
            return;
        }
        reportAdvertisingCallbackResult(callbackId, success, responseJson);
    }

    /**
     * 广告回调登录结果上报；
     * 异步发送到后台，失败只记录日志。
     *
     * @param uid         用户id
     * @param adplatform  广告平台
     */
    public void reportLoginCallbackResult(final String uid, final String adplatform) {
        // Unlike the payment result report, nothing is checked before submitting, and both values
        // are sent with null turned into "".
        AD_CALLBACK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String domain = BstConfig.DOMAIN;
                if (TextUtils.isEmpty(domain)) {
                    BstLog.w(TAG, "广告登录结果上报跳过，域名为空，uid:" + uid);
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("uid", emptyIfNull(uid));
                params.put("adplatform", emptyIfNull(adplatform));
                String url = joinUrl(domain, CALLBACK_LOGIN_PATH);
                BstLog.i(TAG, "广告登录结果上报请求，url:" + url + "，params:" + params.toString());
                String result = HttpUnit.PostForm(url, params);
                BstLog.i(TAG, "广告登录结果上报返回，uid:" + uid + "，result:" + result);
            }
        });
    }
    /**
     * 广告回调注册结果上报；
     * 异步发送到后台，失败只记录日志。
     *
     * @param enid        点击ID
     * @param adplatform  广告平台
     */
    public void reportRegisterCallbackResult(final String enid, final String adplatform) {
        AD_CALLBACK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String domain = BstConfig.DOMAIN;
                if (TextUtils.isEmpty(domain)) {
                    BstLog.w(TAG, "广告注册结果上报跳过，域名为空，enid:" + enid);
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("enid", emptyIfNull(enid));
                params.put("adplatform", emptyIfNull(adplatform));
                String url = joinUrl(domain, CALLBACK_REGISTER_PATH);
                BstLog.i(TAG, "广告注册结果上报请求，url:" + url + "，params:" + params.toString());
                String result = HttpUnit.PostForm(url, params);
                BstLog.i(TAG, "广告注册结果上报返回，enid:" + enid + "，result:" + result);
            }
        });
    }

    /**
     * 界面创建
     */
    public void onStart() {

    }

    /**
     * 界面恢复前台
     */
    public void onResume() {
    }

    /**
     * 界面暂停
     */
    public void onPause() {
    }

    /**
     * 界面停止
     */
    public void onStop() {
    }

    /**
     * 界面重新开始
     */
    public void onRestart() {
    }

    /**
     * 界面结束
     */
    public void onDestroy() {
    }

    /**
     * Keeps null out of form parameters and map keys; for example, a null order id becomes the key
     * "".
     */
    public String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * BigDecimal.valueOf uses the double's shortest string form. So 6.5 gives "6.5元" and 6.0 gives
     * "6元". 100.0 gives "100元" because toPlainString expands the 1E+2 that stripTrailingZeros
     * produces.
     */
    public String formatAmountYuan(double amount) {
        return java.math.BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString() + "元";
    }

    /**
     * Returns the backend id, or "" when the domain is empty, the response is empty, the status is
     * not 1, or the JSON cannot be parsed. Callers treat "" as failure.
     */
    private String doReportAdvertisingCallbackStart(String orderId, String adplatform, String requestJson) {
        String domain = BstConfig.DOMAIN;
        if (TextUtils.isEmpty(domain)) {
            BstLog.w(TAG, "广告付费开始上报跳过，域名为空，orderId:" + orderId);
            return "";
        }
        String url = joinUrl(domain, CALLBACK_START_PATH);
        Map<String, String> params = new HashMap<>();
        params.put("orderid", emptyIfNull(orderId));
        params.put("adplatform", adplatform);
        // 付费上报
        params.put("event_type", "付费");
        params.put("outereventid", "");
        // The event time is the device clock in milliseconds when the task runs, not when the
        // report was requested.
        params.put("eventtimestamp", String.valueOf(System.currentTimeMillis()));
        params.put("requestjson", emptyIfNull(requestJson));
        params.put("callbackamount", "");
        BstLog.i(TAG, "广告付费开始上报请求，url:" + url + "，params:" + params.toString());
        String result = HttpUnit.PostForm(url, params);
        BstLog.i(TAG, "广告付费开始上报返回，orderId:" + orderId + "，result:" + result);
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(result);
            // optInt yields 0 when status is missing or not numeric, so only an explicit 1 counts
            // as success. optString yields "" when id is absent, which callers then treat as
            // failure.
            int status = json.optInt("status");
            if (status == 1) {
                return json.optString("id");
            }
            BstLog.w(TAG, "广告付费开始上报失败，orderId:" + orderId + "，result:" + result);
        } catch (Exception e) {
            // Any exception while parsing is logged and ends in the "" return below.
            BstLog.e(TAG, "广告付费开始上报解析失败，orderId:" + orderId + "，result:" + result, e);
        }
        return "";
    }

    private String joinUrl(String domain, String path) {
        if (domain.endsWith("/") && path.startsWith("/")) {
            return domain.substring(0, domain.length() - 1) + path;
        }
        if (!domain.endsWith("/") && !path.startsWith("/")) {
            return domain + "/" + path;
        }
        return domain + path;
    }

    private void notifyAdvertisingCallbackStart(final AdvertisingCallbackStartListener listener, final String callbackId) {
        // Without a listener there is nobody to notify.
        if (listener == null) {
            return;
        }
        Runnable notifyTask = new Runnable() {
            @Override
            public void run() {
                listener.onCallbackStart(callbackId);
            }
        };
        // Looper.myLooper() is null on the executor thread, so from there the task is always
        // posted to the main thread. On the main thread it runs at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyTask.run();
        } else {
            MAIN_HANDLER.post(notifyTask);
        }
    }
}
