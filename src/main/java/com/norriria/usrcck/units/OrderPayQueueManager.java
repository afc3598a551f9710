/*
 * Keeps pending payment orders as a JSON array string in private SharedPreferences and polls a
 * server to confirm that each one is paid. enqueueOrder puts the newest order at the head and
 * starts polling, and savePayReportData attaches report data to an order already queued. A
 * single-thread scheduled executor runs pollOnce, which copies the queue and drops orders older
 * than 15 minutes. It then queries each remaining order with an HTTP form POST; for a paid order
 * it claims settlement through trySettleOrder, notifies the listener and removes the order.
 * queueLock guards every read-modify-write of the stored array, taskLock guards the executor and
 * its future, and settleLock guards the settled IDs; polling stops once the queue is empty.
 */
package com.norriria.usrcck.units;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地订单队列和轮询管理器
 * <p>
 * localStore 保存 order_pay_queue。
 * 队列元素为：
 * {
 * "order_id": "订单号",
 * "is_pay": 0,
 * "order_time": "yyyy-MM-dd HH:mm:ss"
 * }
 * </p>
 */
public class OrderPayQueueManager {

    /**
     * Called on the poll thread at most once per order, after a query confirms payment and
     * trySettleOrder grants the claim.
     */
    public interface PayResultListener {
        /**
         * 订单支付结果确认成功。
         *
         * @param orderId       订单号。
         * @param payReportData 插件创建订单时保存在本地队列里的上报参数。
         */
        void onOrderQueryPaid(String orderId, JSONObject payReportData);
    }

    private static final String TAG = "OrderPayQueueManager";
    private static final String QUEUE_KEY = "order_pay_queue";
    private static final String STORE_NAME = "localStore";
    private static final String QUERY_PATH = "/controller/gameorder.ashx?action=query_order_h5";

    /**
     * 15 × 60 × 1000 = 900000 ms. Orders whose stored time is older than this are dropped without
     * a final query.
     */
    private static final long ORDER_TIMEOUT_MS = 15L * 60L * 1000L;
    /**
     * With scheduleWithFixedDelay this delay counts from the end of one round, so slow HTTP
     * queries spread the rounds out instead of making them overlap.
     */
    private static final long POLL_DELAY_SECONDS = 5L;
    private static final String FIELD_ORDER_ID = "order_id";
    private static final String FIELD_IS_PAY = "is_pay";
    private static final String FIELD_ORDER_TIME = "order_time";
    /**
     * Key under which savePayReportData stores a copied JSON object inside a queue entry.
     */
    private static final String FIELD_PAY_REPORT_JSON = "pay_report_json";
    /**
     * Shared by nowTimeString and isOrderTimeout. The stored time only parses if both use the same
     * pattern, and a parse failure counts as a timeout.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile OrderPayQueueManager instance;

    private final Context context;
    private final SharedPreferences sharedPreferences;
    /**
     * Held around every read-modify-write of the stored queue string. The helpers ending in Locked
     * expect the caller to already hold it.
     */
    private final Object queueLock = new Object();
    /**
     * Guards executorService and pollFuture together, so concurrent start and stop calls cannot
     * leave two schedules running.
     */
    private final Object taskLock = new Object();
    private final Object settleLock = new Object();
    /**
     * Order IDs already claimed in this process. The set lives only in memory, so it starts empty
     * in each new process.
     */
    private final Set<String> settledOrderIds = new HashSet<>();

    /**
     * Created on demand in startPollingIfNeeded, because stopPolling shuts the executor down and
     * sets this field to null.
     */
    private ScheduledExecutorService executorService;
    private ScheduledFuture<?> pollFuture;
    /**
     * Read once into a local variable in notifyOrderPaid, so a change made between the null check
     * and the call does not matter.
     */
    private PayResultListener payResultListener;

    private OrderPayQueueManager(Context context) {
        // Keeps the application context rather than the caller's context, so the long-lived
        // singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.sharedPreferences = this.context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used. Later calls ignore their argument and return the same
     * instance.
     */
    public static OrderPayQueueManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OrderPayQueueManager.class) {
                if (instance == null) {
                    instance = new OrderPayQueueManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 创建订单成功后，把订单号放入队列头部，并启动轮询。
     */
    public void enqueueOrder(String orderNo) {
        // A null or empty order number stores nothing and does not start polling.
        if (TextUtils.isEmpty(orderNo)) {
            BstLog.w(TAG, "订单入队跳过，订单号为空");
            return;
        }
        // Reads, rebuilds and saves under one lock, so a concurrent remove or save cannot be lost
        // between the read and the write.
        synchronized (queueLock) {
            boolean replaced = false;
            JSONArray oldQueue = readQueueLocked();
            JSONArray newQueue = new JSONArray();
            JSONObject order = new JSONObject();
            try {
                order.put(FIELD_ORDER_ID, orderNo);
                order.put(FIELD_IS_PAY, 0);
                order.put(FIELD_ORDER_TIME, nowTimeString());
                // The new entry always goes first, which is why getLatestOrderId reads index 0.
                // For example, adding A to the queue [B, A] gives [A, B]; A gets a fresh time and
                // loses any saved report data.
                newQueue.put(order);
                for (int i = 0; i < oldQueue.length(); i++) {
                    JSONObject item = oldQueue.optJSONObject(i);
                    // Null items, meaning elements that are not objects, are silently left out of
                    // the rebuilt queue.
                    if (item != null && !TextUtils.equals(orderNo, item.optString(FIELD_ORDER_ID))) {
                        newQueue.put(item);
                    } else if (item != null) {
                        replaced = true;
                    }
                }
                saveQueueLocked(newQueue);
                BstLog.i(TAG, "订单入队完成，orderId:" + orderNo
                        + "，旧队列长度:" + oldQueue.length()
                        + "，新队列长度:" + newQueue.length()
                        + "，是否移除旧记录:" + replaced);
            } catch (Exception e) {
                BstLog.e(TAG, "订单入队失败，orderId:" + orderNo, e);
                // Returns without starting polling when building or saving the queue throws.
                return;
            }
        }
        // Called after queueLock is released. startPollingIfNeeded takes queueLock itself through
        // isQueueEmpty and only then takes taskLock, so the two locks are never nested here.
        startPollingIfNeeded();
    }

    /**
     * 获取最新一条订单号。最新订单放在队列头部。
     */
    public String getLatestOrderId() {
        synchronized (queueLock) {
            JSONArray queue = readQueueLocked();
            // optJSONObject(0) gives null for an empty array or a head that is not an object, so
            // the method returns "" and never null.
            JSONObject latestOrder = queue.optJSONObject(0);
            String orderId = latestOrder == null ? "" : latestOrder.optString(FIELD_ORDER_ID);
            BstLog.i(TAG, "读取最新订单号，orderId:" + orderId + "，队列长度:" + queue.length());
            return orderId;
        }
    }

    /**
     * 获取本地队列里保存的插件付费上报参数。
     *
     * @param orderId 订单号。
     * @return 上报参数；未找到或为空时返回 null。
     */
    public JSONObject getPayReportData(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return null;
        }
        synchronized (queueLock) {
            JSONArray queue = readQueueLocked();
            for (int i = 0; i < queue.length(); i++) {
                JSONObject item = queue.optJSONObject(i);
                if (item == null || !TextUtils.equals(orderId, item.optString(FIELD_ORDER_ID))) {
                    continue;
                }
                // A missing key and a value that is not an object both give null.
                JSONObject payReportData = item.optJSONObject(FIELD_PAY_REPORT_JSON);
                if (payReportData == null) {
                    BstLog.w(TAG, "本地订单未保存插件付费上报参数，orderId:" + orderId);
                    return null;
                }
                try {
                    // Round-trips through a string to return a separate object. If copying fails,
                    // the error is logged and null is returned.
                    return new JSONObject(payReportData.toString());
                } catch (Exception e) {
                    BstLog.e(TAG, "复制插件付费上报参数异常，orderId:" + orderId, e);
                    return null;
                }
            }
        }
        // Reached when no entry matches, including when the queue is empty.
        BstLog.w(TAG, "读取插件付费上报参数未命中本地订单，orderId:" + orderId);
        return null;
    }

    /**
     * 从队列中移除指定订单，并在队列为空时停止轮询。
     */
    public void removeOrder(String orderNo) {
        if (TextUtils.isEmpty(orderNo)) {
            BstLog.w(TAG, "移除订单跳过，订单号为空");
            return;
        }
        // The stop decision is made inside the lock and acted on after it, so stopPolling takes
        // taskLock without holding queueLock.
        boolean shouldStop = false;
        boolean removed = false;
        int oldLength;
        int newLength;
        synchronized (queueLock) {
            JSONArray oldQueue = readQueueLocked();
            JSONArray newQueue = new JSONArray();
            oldLength = oldQueue.length();
            for (int i = 0; i < oldQueue.length(); i++) {
                JSONObject item = oldQueue.optJSONObject(i);
                if (item != null && !TextUtils.equals(orderNo, item.optString(FIELD_ORDER_ID))) {
                    newQueue.put(item);
                } else if (item != null) {
                    removed = true;
                }
            }
            // Saves even when nothing matched, which also rewrites the stored queue without any
            // null items.
            saveQueueLocked(newQueue);
            newLength = newQueue.length();
            // Only an empty queue stops polling. Removing one of several orders leaves the
            // schedule running.
            shouldStop = newLength == 0;
        }
        BstLog.i(TAG, "移除订单完成，orderId:" + orderNo
                + "，是否命中:" + removed
                + "，旧队列长度:" + oldLength
                + "，新队列长度:" + newLength);
        if (shouldStop) {
            BstLog.i(TAG, "队列已空，准备停止订单轮询");
            // When called from pollOnce this runs on the executor's own thread. cancel(false) and
            // shutdown() do not interrupt it, so the current round runs to its end.
            stopPollingIfEmpty();
        }
    }

    /**
     * 设置订单支付确认监听。监听为空不影响订单队列入队，但无法通知 SDK。
     */
    public void setPayResultListener(PayResultListener listener) {
        // If the listener is null, paid orders are still settled and removed, and only a warning
        // is logged.
        payResultListener = listener;
        BstLog.i(TAG, "订单查询监听已设置:" + (listener != null));
    }

    /**
     * 保存插件付费上报参数到本地队列中对应订单。
     *
     * @param orderId       订单号。
     * @param payReportData 插件付费上报参数，不能为空。
     */
    public void savePayReportData(String orderId, JSONObject payReportData) {
        if (TextUtils.isEmpty(orderId) || payReportData == null) {
            BstLog.w(TAG, "保存插件付费上报参数跳过，orderId或payReportData为空，orderId:" + orderId);
            return;
        }
        synchronized (queueLock) {
            JSONArray oldQueue = readQueueLocked();
            JSONArray newQueue = new JSONArray();
            boolean updated = false;
            try {
                for (int i = 0; i < oldQueue.length(); i++) {
                    JSONObject item = oldQueue.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    // Each entry is deep-copied through its string form before it is edited. Every
                    // entry whose ID matches receives the data.
                    JSONObject copyItem = new JSONObject(item.toString());
                    if (TextUtils.equals(orderId, copyItem.optString(FIELD_ORDER_ID))) {
                        // Stores a copy of payReportData, so later changes the caller makes to its
                        // object are not saved.
                        copyItem.put(FIELD_PAY_REPORT_JSON, new JSONObject(payReportData.toString()));
                        updated = true;
                    }
                    newQueue.put(copyItem);
                }
                // Saves only when an entry matched, so a call for an unknown order leaves the
                // stored queue untouched.
                if (updated) {
                    saveQueueLocked(newQueue);
                    BstLog.i(TAG, "已保存插件付费上报参数到本地队列，orderId:" + orderId
                            + "，payReportData:" + payReportData);
                } else {
                    BstLog.w(TAG, "保存插件付费上报参数未命中本地订单，orderId:" + orderId);
                }
            } catch (Exception e) {
                BstLog.e(TAG, "保存插件付费上报参数异常，orderId:" + orderId, e);
            }
        }
    }

    /**
     * 启动轮询。启动前会先判断队列是否为空，为空则直接停止。
     */
    public void startPollingIfNeeded() {
        // Checks emptiness under queueLock first. The stopPolling call here also clears an
        // executor left over from an earlier run.
        if (isQueueEmpty()) {
            BstLog.i(TAG, "启动轮询跳过，本地订单队列为空");
            stopPolling();
            return;
        }
        synchronized (taskLock) {
            // A future that is neither cancelled nor done means a schedule already exists, so
            // repeated enqueue calls return here.
            if (pollFuture != null && !pollFuture.isCancelled() && !pollFuture.isDone()) {
                BstLog.i(TAG, "订单轮询已在运行，跳过重复启动");
                return;
            }
            // Creates a fresh executor when there is none or when stopPolling shut the previous
            // one down.
            if (executorService == null || executorService.isShutdown() || executorService.isTerminated()) {
                executorService = Executors.newSingleThreadScheduledExecutor();
            }
            // An initial delay of 0 runs the first query at once; later rounds start 5 seconds
            // after the previous one ends. The task goes through pollOnceSafely so that an
            // exception cannot cancel the schedule.
            pollFuture = executorService.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    pollOnceSafely();
                }
            }, 0, POLL_DELAY_SECONDS, TimeUnit.SECONDS);
            BstLog.i(TAG, "订单轮询已启动，间隔秒:" + POLL_DELAY_SECONDS);
        }
    }

    /**
     * 停止轮询。
     */
    public void stopPolling() {
        synchronized (taskLock) {
            // Recorded before the fields are cleared, so the log line appears only when something
            // was actually running.
            boolean hadFuture = pollFuture != null;
            boolean hadExecutor = executorService != null;
            if (pollFuture != null) {
                // false lets a round that is already in progress finish without being interrupted.
                pollFuture.cancel(false);
                pollFuture = null;
            }
            if (executorService != null) {
                executorService.shutdown();
                executorService = null;
            }
            if (hadFuture || hadExecutor) {
                BstLog.i(TAG, "订单轮询已停止");
            }
        }
    }

    /**
     * Periodic tasks from a ScheduledExecutorService that throw are never run again, so every
     * exception has to be caught here.
     */
    private void pollOnceSafely() {
        try {
            pollOnce();
        } catch (Exception e) {
            BstLog.e(TAG, "订单轮询执行异常", e);
        }
    }

    private void pollOnce() {
        // Works on a copy so the lock is not held during network queries. Entries can change or
        // disappear in the meantime, which is why containsOrder checks again later.
        List<JSONObject> snapshot = getQueueSnapshot();
        BstLog.i(TAG, "订单轮询开始，本轮快照数量:" + snapshot.size());
        if (snapshot.isEmpty()) {
            BstLog.i(TAG, "订单轮询发现队列为空，准备停止");
            stopPollingIfEmpty();
            return;
        }
        for (JSONObject order : snapshot) {
            String message;
            // Skips entries whose is_pay is not 0. enqueueOrder always writes 0.
            if (order == null || order.optInt(FIELD_IS_PAY, 0) != 0) {
                message = "订单轮询跳过无效或已支付快照:" + order;
                BstLog.i(TAG, message);
                continue;
            }
            String orderId = order.optString(FIELD_ORDER_ID);
            if (TextUtils.isEmpty(orderId)) {
                message = "订单轮询跳过订单号为空的快照:" + order;
                BstLog.w(TAG, message);
                continue;
            }
            // Checked before querying, so an order past the limit is removed without a
            // notification. For example, an order created at 10:00:00 and checked at 10:15:01 is
            // 901000 ms old, which is over 900000 ms, so it is removed.
            if (isOrderTimeout(order.optString(FIELD_ORDER_TIME))) {
                message = "订单已超过15分钟，移出队列，orderId:" + orderId
                        + "，orderTime:" + order.optString(FIELD_ORDER_TIME);
                BstLog.i(TAG, message);
                removeOrder(orderId);
                continue;
            }
            // Reads the stored queue again because another thread may have removed the order after
            // the snapshot was taken.
            if (!containsOrder(orderId)) {
                message = "订单轮询跳过，订单已被其他回调移除，orderId:" + orderId;
                BstLog.i(TAG, message);
                continue;
            }
            // A blocking HTTP call on the poll thread, made once per pending order in each round.
            boolean paid = queryOrderPaid(orderId);
            if (paid) {
                BstLog.i(TAG, "订单查询确认已支付，准备移除，orderId:" + orderId);
                // The claim comes before the notification, so the listener is not called a second
                // time if another path already claimed this order through trySettleOrder.
                boolean settled = trySettleOrder(orderId);
                if (settled) {
                    // Passes the report data held in this round's snapshot. It is null when none
                    // was saved for the order.
                    notifyOrderPaid(orderId, order.optJSONObject(FIELD_PAY_REPORT_JSON));
                } else {
                    BstLog.i(TAG, "订单查询已支付但结算已被其他路径处理，仅移除队列，orderId:" + orderId);
                }
                // Removed whether or not this call won the claim, so a paid order is never queried
                // again.
                removeOrder(orderId);
            } else {
                BstLog.i(TAG, "订单查询未确认支付，保留等待下一轮，orderId:" + orderId);
            }
        }
        // Final check that stops the executor when removals in this round emptied the queue.
        if (isQueueEmpty()) {
            BstLog.i(TAG, "订单轮询结束后队列为空，准备停止");
            stopPollingIfEmpty();
        } else {
            BstLog.i(TAG, "订单轮询结束，队列仍有订单，等待下一轮");
        }
    }

    /**
     * 复制当前队列快照，供轮询在锁外逐个处理。
     */
    private List<JSONObject> getQueueSnapshot() {
        // Items that are not objects are left out. readQueueLocked parses a new array on every
        // call, so these objects are not shared with any other reader.
        List<JSONObject> snapshot = new ArrayList<>();
        synchronized (queueLock) {
            JSONArray queue = readQueueLocked();
            for (int i = 0; i < queue.length(); i++) {
                JSONObject item = queue.optJSONObject(i);
                if (item != null) {
                    snapshot.add(item);
                }
            }
        }
        return snapshot;
    }

    private boolean queryOrderPaid(String orderNo) {
        // An empty configured domain counts as unpaid, so the order stays queued until it times
        // out.
        String domain = BstConfig.DOMAIN;
        if (TextUtils.isEmpty(domain)) {
            BstLog.w(TAG, "订单查询跳过，游戏联盟域名为空，orderId:" + orderNo);
            return false;
        }
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_no", orderNo);
        String url = joinUrl(domain, QUERY_PATH);
        BstLog.i(TAG, "订单查询请求开始，url:" + url + "，out_trade_no:" + orderNo);
        // Sends the order number as the form field out_trade_no. A null or empty result counts as
        // unpaid.
        String result = HttpUnit.PostForm(url, params);
        BstLog.i(TAG, "订单查询请求返回，orderId:" + orderNo + "，result:" + result);
        if (TextUtils.isEmpty(result)) {
            BstLog.w(TAG, "订单查询返回为空，orderId:" + orderNo);
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.optInt("status");
            int isPay = jsonObject.optInt("is_pay");
            BstLog.i(TAG, "订单查询解析完成，orderId:" + orderNo + "，status:" + status + "，is_pay:" + isPay);
            // Paid only when status and is_pay are both 1. A missing or non-numeric field reads as
            // 0 through optInt.
            return status == 1 && isPay == 1;
        } catch (Exception e) {
            BstLog.e(TAG, "订单查询解析失败，orderId:" + orderNo + "，result:" + result, e);
            return false;
        }
    }

    /**
     * 保证同一订单的成功回调只会执行一次。
     */
    public boolean trySettleOrder(String orderNo) {
        // Public so that other payment-result paths can claim the same order. Whichever caller
        // arrives first gets true.
        if (TextUtils.isEmpty(orderNo)) {
            BstLog.w(TAG, "抢占支付结算跳过，订单号为空");
            return false;
        }
        synchronized (settleLock) {
            // The check and the add happen under one lock, so the claim is atomic. If two threads
            // claim order X, the first gets true and the second gets false.
            if (settledOrderIds.contains(orderNo)) {
                BstLog.i(TAG, "重复支付结算已忽略，orderId:" + orderNo);
                return false;
            }
            settledOrderIds.add(orderNo);
            BstLog.i(TAG, "支付结算抢占成功，orderId:" + orderNo);
            return true;
        }
    }

    private void notifyOrderPaid(String orderNo, JSONObject payReportData) {
        PayResultListener listener = payResultListener;
        if (listener != null) {
            BstLog.i(TAG, "订单查询先返回支付成功，通知SDK onPay，orderId:" + orderNo);
            listener.onOrderQueryPaid(orderNo, payReportData);
        } else {
            BstLog.w(TAG, "订单查询已支付但监听为空，orderId:" + orderNo);
        }
    }

    /**
     * An empty or unparseable time counts as expired, so a malformed entry is removed instead of
     * being polled every round.
     */
    private boolean isOrderTimeout(String orderTime) {
        if (TextUtils.isEmpty(orderTime)) {
            BstLog.w(TAG, "订单创建时间为空，按超时处理");
            return true;
        }
        try {
            // A new SimpleDateFormat is built on each call because the class is not thread-safe.
            SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);
            Date date = format.parse(orderTime);
            // Compares the device's current time with the stored device time. For example, stored
            // 10:00:00 and now 10:14:59 gives 899000 ms, which is not expired.
            boolean timeout = date == null || System.currentTimeMillis() - date.getTime() > ORDER_TIMEOUT_MS;
            BstLog.i(TAG, "订单超时检查，orderTime:" + orderTime + "，是否超时:" + timeout);
            return timeout;
        } catch (ParseException e) {
            BstLog.e(TAG, "解析订单创建时间失败，按超时处理，orderTime:" + orderTime, e);
            return true;
        }
    }

    private boolean containsOrder(String orderNo) {
        synchronized (queueLock) {
            JSONArray queue = readQueueLocked();
            for (int i = 0; i < queue.length(); i++) {
                JSONObject item = queue.optJSONObject(i);
                if (item != null && TextUtils.equals(orderNo, item.optString(FIELD_ORDER_ID))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Stops polling if the queue is still empty while taskLock is held, so an order enqueued
     * after the caller found it empty either is seen here or starts polling again after the stop.
     */
    private void stopPollingIfEmpty() {
        synchronized (taskLock) {
            if (isQueueEmpty()) {
                stopPolling();
            }
        }
    }

    private boolean isQueueEmpty() {
        synchronized (queueLock) {
            return readQueueLocked().length() == 0;
        }
    }

    private JSONArray readQueueLocked() {
        // A missing key defaults to "[]", which means an empty queue.
        String queueStr = sharedPreferences.getString(QUEUE_KEY, "[]");
        try {
            return new JSONArray(queueStr);
        } catch (Exception e) {
            BstLog.e(TAG, "读取订单队列失败，queueJson:" + queueStr, e);
            // A stored string that fails to parse reads as an empty queue, and the next save
            // overwrites it.
            return new JSONArray();
        }
    }

    private void saveQueueLocked(JSONArray queue) {
        // commit() writes to disk before returning, unlike apply(), and the save happens while the
        // caller still holds queueLock.
        sharedPreferences.edit().putString(QUEUE_KEY, queue.toString()).commit();
        BstLog.i(TAG, "订单队列已保存:" + queue.toString());
    }

    /**
     * Uses the device clock and time zone, the same ones isOrderTimeout compares against.
     */
    private String nowTimeString() {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * Joins the two parts with exactly one slash. "x/" + "/p" gives "x/p", "x" + "p" gives "x/p",
     * and "x" + "/p" stays "x/p".
     */
    private String joinUrl(String domain, String path) {
        if (domain.endsWith("/") && path.startsWith("/")) {
            return domain.substring(0, domain.length() - 1) + path;
        } else if (!domain.endsWith("/") && !path.startsWith("/")) {
            return domain + "/" + path;
        }
        return domain + path;
    }
}
