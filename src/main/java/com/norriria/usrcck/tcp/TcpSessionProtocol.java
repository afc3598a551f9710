/*
 * Keeps one TCP long connection whose session credentials gate HTTP login when the IP limit is
 * enabled. configure or init stores the address and sets running; connectIfNeeded then starts a
 * numbered attempt, and a reader thread connects and parses newline-delimited JSON in
 * handleMessage. A valid connected message stores session_id and token and sends init; a
 * successful init marks the session ready, starts heartbeats and releases waiting ensureReady
 * callers. All mutable state sits under one lock, and every reader, writer and timer task carries
 * the generation it was created for and does nothing once that number has moved on. Every failure
 * goes through loseConnection, which clears credentials, fails waiters and may schedule a backoff
 * reconnect.
 */
package com.norriria.usrcck.tcp;

import android.os.Handler;
import android.os.Looper;

import com.norriria.usrcck.model.GameRoleData;
import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.units.BstLog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TCP 长连接会话：连接代际 + 单写线程 + 心跳 + 指数退避重连。
 *
 * 核心约束：
 * - 任意连接代际失效后立即清空会话凭证。
 * - HTTP 调用者只会在同代际 session_id/token 存在时得到凭证。
 */
public class TcpSessionProtocol {
    private static final String TAG = "TcpLongConnectionService";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    // ── 唯一互斥锁：保护代际、套接字、凭证、待定请求等所有可变状态。读线程回调和写线程必须先校验 generation。─
    private final Object lock = new Object();

    // 只用于投递公开回调；不得在持锁状态执行外部回调。
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // 每次连接尝试占用一个读线程。
    private final ExecutorService readers = Executors.newCachedThreadPool();
    /**
     * One writer thread serializes init, ping and business writes, so their bytes never interleave
     * on the stream.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    /**
     * A single scheduler thread runs the handshake timeout, the reconnect backoff and the
     * heartbeat ticks one after another.
     */
    private final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor();
    // HTTP 等待队列：登录请求必须等到 init 成功，不能拿一个半初始化的 socket。
    private final List<TcpReadyCallback> waiting = new ArrayList<>();

    // 以下可变状态由 lock 保护（回调字段为 volatile）。
    private Socket socket;
    /**
     * The callback fields are volatile so the setters can swap them without the lock; status and
     * dispatchMessage read a snapshot.
     */
    private volatile TcpStatusCallback statusCallback;
    private volatile TcpMessageCallback messageCallback;
    private ScheduledFuture<?> heartbeatTask;
    private ScheduledFuture<?> handshakeTask;
    private ScheduledFuture<?> reconnectTask;
    /**
     * Non-null only after connect succeeded for the current generation; isConnected and writeAsync
     * rely on this.
     */
    private OutputStream output;

    /**
     * True only when ip_limit_enabled equals 1 in configure; when false, ensureReady passes at
     * once and no credentials are required.
     */
    private boolean enabled;
    private boolean running;
    /**
     * Set by a server exit; blocks init(callback) and automatic reconnects until configure or
     * ensureReady clears it.
     */
    private boolean forced;
    private boolean ready;
    /**
     * initSent marks a valid connected message, ready marks a successful init; clearSessionLocked
     * resets both.
     */
    private boolean initSent;
    private long sessionId;
    private int port;
    /**
     * Bumped once per connect attempt and once per disconnect, so a single attempt normally uses
     * two values.
     */
    private int generation;
    /**
     * Exponent for the reconnect backoff; configure and a successful init reset it to 0.
     */
    private int failures;
    /**
     * Used both as the socket connect timeout and as the deadline for the whole connect-plus-init
     * handshake.
     */
    private int timeoutMs = 10000;
    private String host = "";
    private String appId = "";
    private String token = "";
    private long heartbeatMs = 180000;

    // ── 已有有效 TCP 配置且未被强制下线时才启动连接。─
    public void init(TcpMessageCallback callback) {
        // Stored before the lock, so the message callback is replaced even when the call returns
        // early.
        messageCallback = callback;
        synchronized (lock) {
            // Only configure sets enabled and host, so this overload never turns the limit on by
            // itself.
            if (!enabled || host.isEmpty()) { status("TCP_DISABLED", "先完成 HTTP 初始化并获取有效 TCP 配置"); return; }
            if (forced) { status("FORCED_OFFLINE", "用户显式重新登录才允许连接"); return; }
            running = true;
        }
        connectIfNeeded();
    }

    public void init(String domain, int tcpPort, TcpMessageCallback callback) { init(domain, tcpPort, 10000, callback); }

    public void init(String domain, int tcpPort, int connectOrReadTimeout, TcpMessageCallback callback) {
        try {
            // A zero or negative timeout falls back to 10000 ms.
            synchronized (lock) { timeoutMs = connectOrReadTimeout <= 0 ? 10000 : connectOrReadTimeout; }
            // Builds a synthetic payload with the limit forced on, so the port goes through
            // configure's checks; for example, port 0 or 70000 makes configure throw.
            configure(new JSONObject().put("ip_limit_enabled", 1).put("tcp",
                    new JSONObject().put("port", tcpPort)), domain, callback);
        } catch (JSONException exception) {
            // put only throws for invalid values, and that is rethrown as an unchecked exception.
            throw new IllegalArgumentException(exception);
        }
    }

    // ── 同时校验“总开关 + tcp 对象 + port + domain"，原子生效。─
    public void configure(
            JSONObject initData, String tcpDomain, TcpMessageCallback callback) {
        // stop first tears down any existing connection and fails pending waiters before the new
        // settings are applied.
        stop(); synchronized (lock) {
            // A missing key or any value other than 1 disables the limit.
            enabled = initData.optInt("ip_limit_enabled", 0) == 1;
            messageCallback = callback;
            if (!enabled) { status("TCP_DISABLED", "未启用 IP 限制，沿用原登录流程"); return; }
            final JSONObject tcp = initData.optJSONObject("tcp");
            final int nextPort = tcp == null ? 0 : tcp.optInt("port", 0);
            final String nextHost = parseDomainHost(tcpDomain);
            if (nextPort < 1 || nextPort > 65535 || nextHost.isEmpty()) {
                // Host and port are cleared before throwing, so a later ensureReady reports an
                // invalid config instead of dialing the old address; enabled stays true.
                host = ""; port = 0; status("CONFIG_FAILED", "限制已启用但 domain 或 tcp.port 无效");
                throw new IllegalArgumentException("IP 登录限制 TCP 配置缺失，请联系部署方配置");
            }
            host = nextHost; port = nextPort;
            appId = BstConfig.APP_ID == null ? "" : BstConfig.APP_ID;
            // Throws after host and port have already been stored.
            if (appId.isEmpty()) throw new IllegalArgumentException("TCP init 缺少 app_id");
            // This default can still be overridden by heartbeat_seconds in initData on the next
            // line.
            heartbeatMs = TcpAction.HEARTBEAT_TIMEOUT > 0 ? TcpAction.HEARTBEAT_TIMEOUT : 180000;
            updateIntervalLocked(initData, "http_init");
            running = true; forced = false; failures = 0;
            status("CONFIGURED", "host=" + host + ", port=" + port +
                    ", app_id=" + appId + ", heartbeat_ms=" + heartbeatMs);
        }
        connectIfNeeded();
    }

    // ── 登录入口调用；没有启用 IP 限制时立即放行，否则等待 init 成功。─
    public void ensureReady(TcpReadyCallback callback) {
        synchronized (lock) {
            // Even the immediate case goes through notifyReady, so the callback always runs on the
            // main thread and readiness is checked again at delivery.
            if (!enabled || isSessionReady()) { notifyReady(callback, true, "ready"); return; }
            if (host.isEmpty() || port == 0 || appId.isEmpty()) {
                notifyReady(callback, false, "TCP 配置无效，请重新初始化 SDK"); return;
            }
            // 只有显式登录才“解除强制下线意图”。
            forced = false; running = true; waiting.add(callback);
            status("LOGIN_WAIT_TCP", "等待 connected/init，generation=" + generation);
        }
        // If an attempt is already under way this does nothing, and the caller waits for that
        // handshake.
        connectIfNeeded();
    }

    // ── 发送接口必须在同一把锁里同时确认 generation 和 session；否则旧连接/未 init 都会被拒绝。─
    public boolean sendMessage(byte[] content, TcpSendCallback callback) {
        synchronized (lock) {
            // A rejection also posts false to the callback, so the return value and the callback
            // agree.
            if (!isSessionReady() || content == null || content.length == 0) {
                status("SEND_REJECTED", "握手未就绪或数据为空");
                notifySend(callback, false); return false;
            }
            // 先复制再异步写，供调用者安全复用自己的 byte[]。
            writeAsync(content.clone(), generation, "business", callback); return true;
        }
    }

    public boolean sendAction(String action, TcpSendCallback callback) {
        try {
            // The JSON text has no newlines, and the String overload adds the line terminator.
            return sendMessage(new JSONObject().put("action", action).toString(), callback);
        } catch (JSONException exception) { notifySend(callback, false); return false; }
    }

    public boolean sendMessage(String line) { return sendMessage(line, null); }

    public boolean sendMessage(String line, TcpSendCallback callback) {
        if (line == null) { notifySend(callback, false); return false; }
        // Trimming removes trailing line breaks first, so "{...}\n" is accepted, while "a\nb" is
        // rejected below.
        final String peer = line.trim();
        // NDJSON 边界绝不能由用户正文中的换行破坏。
        if (peer.indexOf('\n') >= 0 || peer.indexOf('\r') >= 0) {
            notifySend(callback, false); return false;
        }
        return sendMessage((peer + "\n").getBytes(UTF_8), callback);
    }

    // ── 仅记录身份更新；绑定以 HTTP 为准。─
    public void setHeartbeatUid(String uid) {
        // The uid is only logged; it is neither stored nor sent.
        status("IDENTITY_UPDATED", "uid=" + uid + "，绑定以 HTTP 为准");
    }

    // ── 仅记录角色更新。─
    public void setHeartbeatRole(GameRoleData role) {
        status("ROLE_UPDATED",
                "role_id=" + (role == null ? "" : role.getRoleId()));
    }

    // ── 启用 IP 限制时，只从 TCP session 提供身份参数；相关接口必须依赖此结果。─
    public JSONObject getSessionParameters() {
        synchronized (lock) {
            JSONObject params = new JSONObject();
            try {
                // ready is reported true when the limit is off, so callers can treat that as a
                // pass.
                params.put("required", enabled).put("ready", !enabled || isSessionReady())
                        .put("generation", generation);
                // Built under the lock, so session id, token and generation all come from the same
                // connection.
                if (enabled && isSessionReady()) {
                    params.put("tcp_session_id", sessionId).put("tcp_session_token", token);
                }
            } catch (JSONException exception) {
                // On failure the partly built object is returned.
                BstLog.e(TAG, "凭证快照构建失败", exception);
            }
            return params;
        }
    }

    public String appendSessionForm(String form) throws UnsupportedEncodingException {
        final JSONObject params = getSessionParameters();
        if (!params.optBoolean("required")) return form;
        // An unchecked exception is thrown when credentials are required but the session is not
        // ready.
        if (!params.optBoolean("ready")) throw new IllegalStateException("TCP 连接已失效，请重新登录");
        status("HTTP_SESSION_ATTACHED", "session_id=" + params.optLong("tcp_session_id") +
                ", generation=" + params.optInt("generation"));
        // The result always starts with form plus '&'; the id is appended as a number and only the
        // token is URL-encoded.
        return form + "&tcp_session_id=" + params.optLong("tcp_session_id")
                + "&tcp_session_token=" + URLEncoder.encode(
                params.optString("tcp_session_token"), "UTF-8");
    }

    public void onNetworkChanged(String reason) {
        synchronized (lock) {
            // Acts only while an attempt or connection exists; retry is true, so a backoff
            // reconnect follows.
            if (!enabled || !running || forced || socket == null) return;
            status("NETWORK_CHANGED", reason);
            loseConnection(generation, reason + "，需要重新 HTTP 登录", true);
        }
    }

    // ── 生命周期关闭：失效代际、释放 Socket 并唤醒登录等待者（失败，不能悬空）。─
    public void stop() {
        synchronized (lock) {
            // Disconnect runs first, so waiters are woken with false after the credentials are
            // gone.
            running = false; disconnectLocked("stop"); completeReadyLocked(false, "TCP 已停止");
        }
        status("STOPPED", "Socket、凭证、心跳和重连已清理");
    }

    public boolean isConnected() {
        synchronized (lock) { return output != null && socket != null && !socket.isClosed(); }
    }

    public boolean isSessionReady() {
        // isConnected takes the same lock again; Java monitors are reentrant, so this also works
        // from inside the lock.
        synchronized (lock) { return ready && isConnected() && sessionId > 0 && !token.isEmpty(); }
    }

    public boolean isLimitEnabled() {
        synchronized (lock) { return enabled; }
    }

    public boolean isRunning() {
        synchronized (lock) { return running; }
    }

    public String getServerHost() {
        synchronized (lock) { return host; }
    }

    public int getServerPort() {
        synchronized (lock) { return port; }
    }

    public void setStatusCallback(TcpStatusCallback callback) { statusCallback = callback; }

    public void setMessageCallback(TcpMessageCallback callback) { messageCallback = callback; }

    // ── 从域名或 URL 中提取主机名；带用户信息或无法解析时返回空串。─
    public static String parseDomainHost(String tcpDomain) {
        try {
            if (tcpDomain == null || tcpDomain.trim().isEmpty()) return "";
            final String raw = tcpDomain.trim();
            final URI uri = new URI(raw.contains("://") ? raw : ("tcp://" + raw));
            final String value = uri.getHost();
            // A value with user info, such as user@host, is rejected.
            if (value == null || uri.getUserInfo() != null) return "";
            // IPv6 brackets are stripped, so [::1] becomes ::1 for InetSocketAddress.
            return value.startsWith("[") ? value.substring(1, value.length() - 1) : value;
        } catch (Exception exception) { return ""; }
    }

    // ── 未运行、被强制下线或已有连接时不做任何事；否则开启新代际并在读线程中连接。─
    private void connectIfNeeded() {
        final int current; final Socket attempt; final String remote; final int remotePort;
        synchronized (lock) {
            // socket is set before connecting, so a non-null socket means an attempt is active and
            // blocks a second one.
            if (!running || forced || socket != null) return;
            // A pending backoff reconnect is dropped because the connection is being made now.
            cancel(reconnectTask); reconnectTask = null;
            // 锁内完成递增、套接字替换和握手超时，消除重复连接窗口。
            current = ++generation; socket = attempt = new Socket();
            // Host and port are copied into locals so the reader thread uses this attempt's
            // address even if configure changes it.
            remote = host; remotePort = port; clearSessionLocked();
            // Covers connect, connected and init together; it is cancelled on init success or by
            // disconnectLocked, and a stale firing finds a different generation and does nothing.
            handshakeTask = scheduler.schedule(() -> loseConnection(current,
                    "TCP 连接/游戏初始化超时", true), timeoutMs, TimeUnit.MILLISECONDS);
            status("CONNECTING", "host=" + host + ", port=" + port + ", generation=" + current);
        }
        readers.execute(() -> connectAndRead(attempt, current, remote, remotePort));
    }

    private void connectAndRead(Socket next, int connected, String remote, int remotePort) {
        try {
            next.setKeepAlive(true);
            next.setTcpNoDelay(true);
            // Blocks this reader thread for up to timeoutMs.
            next.connect(new InetSocketAddress(remote, remotePort), timeoutMs);
            synchronized (lock) {
                // If stop, a timeout or a network change moved the generation during connect, the
                // thread exits and finally closes the socket.
                if (connected != generation || !running) return;
                // 连接成功后才暴露输出流。
                output = next.getOutputStream();
                status("SOCKET_CONNECTED", "等待 connected，generation=" + connected);
            }
            final Reader input = new InputStreamReader(next.getInputStream(), UTF_8);
            final TcpLineDecoder decoder = new TcpLineDecoder(); final char[] buffer = new char[4096]; int count;
            // 读循环快路径尽量不长期持锁；仅在处理结果时比较 generation，防旧包污染新连接。
            while ((count = input.read(buffer)) != -1) {
                // Only the complete lines returned by the decoder are handled; a partial line
                // stays in the decoder until more data arrives.
                for (final String line : decoder.append(buffer, count)) {
                    // A stale reader returns quietly, because whoever bumped the generation
                    // already ran the teardown.
                    synchronized (lock) { if (connected != generation) return; }
                    handleMessage(line, connected);
                }
            }
            // Runs even after a local close; loseConnection ignores the call if the generation has
            // already moved.
            loseConnection(connected, "Socket EOF，无退出通知也清空凭证", true);
        } catch (Exception exception) {
            BstLog.e(TAG, "connect/read generation=" + connected, exception);
            loseConnection(connected, exception.getMessage(), true);
        } finally { close(next); }
    }

    private void handleMessage(String line, int responseGeneration) {
        try {
            // Parsing happens outside the lock; invalid JSON falls through to the PROTOCOL_ERROR
            // branch.
            final JSONObject json = new JSONObject(line);
            final String action = json.optString("action");
            synchronized (lock) {
                if (responseGeneration != generation) return;
                status("RECEIVE", "action=" + action + ", status=" +
                        json.optString("status", "push") + ", generation=" + responseGeneration +
                        ", msg=" + json.optString("msg"));
                // 强制下线终结本轮 init 等待，禁止后续自动重连。
                if ("exit".equals(action)) {
                    // forced and running are cleared before the teardown, so no reconnect gets
                    // scheduled; disconnectLocked bumps the generation.
                    forced = true; running = false; disconnectLocked("强制下线：" + json.optString("msg"));
                    completeReadyLocked(false, json.optString("msg", "服务端强制下线"));
                    status("FORCED_OFFLINE", json.optString("msg"));
                    // Passes the already-incremented generation, so the main-thread check passes
                    // unless another change follows.
                    dispatchMessage(line, generation); return;
                }
                // heartbeat_seconds is honored on any action, including connected and init.
                boolean heartbeatChanged = updateIntervalLocked(json, action);
                if ("connected".equals(action)) {
                    if (initSent) { status("PROTOCOL_IGNORED", "重复 connected"); return; }
                    final long opaqueId = json.optLong("session_id", 0);
                    final String opaqueToken = json.optString("session_token", "");
                    if (json.optInt("status") != 1 || opaqueId <= 0 || opaqueToken.isEmpty()) {
                        // retry is false and the handshake timer is cancelled by the teardown, so
                        // no reconnect happens until configure, init or ensureReady runs again.
                        loseConnection(responseGeneration, "connected 缺少有效凭证", false); return;
                    }
                    // The credentials are stored now, but isSessionReady stays false until init
                    // succeeds.
                    sessionId = opaqueId; token = opaqueToken; initSent = true;
                    status("SESSION_RECEIVED", "session_id=" + opaqueId +
                            ", token_length=" + opaqueToken.length());
                    // 通过串行写线程发送 init 请求。
                    writeAsync((new JSONObject().put("action", "init")
                                    .put("app_id", appId) + "\n").getBytes(UTF_8),
                            responseGeneration, "init", null);
                } else if ("init".equals(action)) {
                    if (!initSent || ready) { status("PROTOCOL_IGNORED", "非预期 init 响应"); return; }
                    if (json.optInt("status") != 1) {
                        loseConnection(responseGeneration, json.optString("msg",
                                "TCP 游戏初始化失败"), false);
                        return;
                    }
                    // Clearing the failure count restarts the backoff at 1 s for the next loss.
                    ready = true; failures = 0; cancel(handshakeTask); handshakeTask = null;
                    // init 成功立即补发一个心跳。
                    pingLocked(responseGeneration, "init_success");
                    // Follows the immediate ping, so the first timer ping comes one full interval
                    // later.
                    resetHeartbeatLocked(responseGeneration);
                    status("SESSION_READY", "session_id=" + sessionId +
                            ", generation=" + responseGeneration);
                    completeReadyLocked(true, "TCP 游戏初始化成功"); // 唯一成功唤醒点。
                } else if ("ping".equals(action) && json.optInt("status") != 1) {
                    // 服务端明确拒绝心跳表示会话失效，必须重新 HTTP 登录，不能本地猜测续期。
                    loseConnection(responseGeneration, json.optString("msg",
                            "心跳会话失效"), true);
                    return;
                } else if (ready && (heartbeatChanged
                        || "heartbeat_config".equals(action))) {
                    // 查询或推送让心跳间隔变化时，用新间隔立即重建定时器。
                    resetHeartbeatLocked(responseGeneration);
                }
                // 收到心跳配置且会话就绪时立即补发一次心跳。
                if ("heartbeat_config".equals(action) && ready) {
                    // For heartbeat_config while ready, the timer is rebuilt first and then an
                    // extra ping is sent.
                    pingLocked(responseGeneration, "heartbeat_config");
                }
                // Every non-exit action that reaches this point, including connected and init, is
                // also delivered to the message callback.
                dispatchMessage(line, responseGeneration);
            }
        } catch (JSONException exception) {
            // 只记录长度，不记录正文。
            status("PROTOCOL_ERROR", "非法 JSON，generation=" + responseGeneration +
                    ", length=" + line.length());
        }
    }

    // ── 失联出口：失效 generation、停心跳、清空凭证并唤醒登录请求。─
    private void loseConnection(int failedGeneration, String reason, boolean retry) {
        synchronized (lock) {
            // Timeout, reader and writer can all report the same failure; only the first one
            // matching the generation acts.
            if (failedGeneration != generation) return;
            disconnectLocked(reason);
            completeReadyLocked(false, reason == null ? "TCP 连接失败" : reason);
            if (!retry || !running || forced) return;
            // 1,2,4,8,16 秒；16 秒之后保持 30 秒封顶，避免风暴也不永久放弃。
            final long delay = Math.min(30000L, 1000L << Math.min(failures++, 5));
            // This is the generation after disconnectLocked bumped it; any later connect or
            // disconnect changes it and the task exits.
            final int scheduled = generation;
            reconnectTask = scheduler.schedule(() -> {
                synchronized (lock) { if (generation != scheduled) return; }
                // Called outside the lock because connectIfNeeded takes it itself.
                connectIfNeeded();
            }, delay, TimeUnit.MILLISECONDS);
            status("RECONNECT_SCHEDULED", "delay_ms=" + delay + "，重新握手后需重新 HTTP 登录/角色绑定");
        }
    }

    // 调用前必须已持有 lock；代际自增后，旧 read/write/定时器会自我失效。
    private void disconnectLocked(String reason) {
        final boolean hadSession = ready || sessionId > 0; final long oldSession = sessionId;
        // Together with the bump in connectIfNeeded, this makes every captured reader, writer and
        // timer task stale.
        generation++; cancel(heartbeatTask); heartbeatTask = null; cancel(handshakeTask);
        handshakeTask = null; cancel(reconnectTask); reconnectTask = null; clearSessionLocked(); output = null;
        // Closing the socket makes a blocked read throw; that reader then reports a generation
        // that no longer matches.
        close(socket); socket = null;
        status(hadSession ? "SESSION_LOST" : "CONNECT_FAILED",
                "old_session_id=" + oldSession + ", reason=" + reason);
    }

    private void clearSessionLocked() {
        ready = false; initSent = false; sessionId = 0; token = "";
    }

    // 仍在锁内取快照；回调本身只在主线程投递，避免业务做耗时工作时压住 TCP 状态锁。
    private void completeReadyLocked(boolean success, String message) {
        // The list is copied and cleared first, so each waiter is told once and later
        // registrations are not affected.
        final List<TcpReadyCallback> callbacks = new ArrayList<>(waiting); waiting.clear();
        for (TcpReadyCallback item : callbacks) notifyReady(item, success, message);
    }

    // 投递时再次确认会话仍就绪；等待期间会话变化则回报失败。
    private void notifyReady(TcpReadyCallback callback, boolean success, String message) {
        final int waitingGeneration;
        synchronized (lock) { waitingGeneration = generation; }
        if (callback != null) mainHandler.post(() -> {
            final boolean stillReady;
            synchronized (lock) {
                // Success is rechecked at delivery. For example, if init succeeded at generation 5
                // and a network change moved it to 6 first, the caller gets false and the
                // changed-session message. Failures pass through unchanged.
                stillReady = success && (!enabled || (generation == waitingGeneration && isSessionReady()));
            }
            callback.onReady(stillReady, stillReady ? message :
                    (success ? "TCP 会话在等待期间已变化，请重新登录" : message));
        });
    }

    private void notifySend(TcpSendCallback callback, boolean success) {
        if (callback != null) mainHandler.post(() -> callback.onResult(success));
    }

    // 写入统一交给单写线程串行执行；写前在锁内确认代际和输出流仍有效。
    private void writeAsync(byte[] content, int writeGeneration, String action,
                            TcpSendCallback callback) {
        writer.execute(() -> {
            final OutputStream out; synchronized (lock) {
                // running is also checked, so writes queued before stop or exit report failure
                // instead of writing.
                if (writeGeneration != generation || output == null || !running) {
                    notifySend(callback, false); return;
                }
                // The write happens outside the lock so a blocking write never holds it; the
                // single writer thread still keeps writes in order.
                out = output;
            }
            try {
                out.write(content);
                out.flush();
                status("SEND_SUCCESS", "action=" + action + ", bytes=" + content.length +
                        ", generation=" + writeGeneration);
                synchronized (lock) {
                    // Reports success only if no disconnect happened during the write.
                    notifySend(callback, writeGeneration == generation);
                }
            } catch (IOException exception) {
                status("SEND_FAILED", "action=" + action + ", error=" + exception.getMessage());
                // A failed write triggers a retrying reconnect, unless that generation has already
                // ended.
                notifySend(callback, false); loseConnection(writeGeneration, "Socket 写入失败", true);
            }
        });
    }

    // 按当前心跳间隔重建定时器。
    private void resetHeartbeatLocked(int connected) {
        cancel(heartbeatTask);
        // The period is fixed from heartbeatMs at scheduling time, so a new interval only takes
        // effect through another reset.
        heartbeatTask = scheduler.scheduleWithFixedDelay(() -> {
            synchronized (lock) { if (connected == generation && isSessionReady()) pingLocked(connected, "timer"); }
        }, heartbeatMs, heartbeatMs, TimeUnit.MILLISECONDS);
        status("HEARTBEAT_SCHEDULED", "interval_ms=" + heartbeatMs + ", generation=" + connected);
    }

    private void pingLocked(int connected, String reason) {
        status("PING_SEND", "reason=" + reason + ", session_id=" + sessionId +
                ", generation=" + connected);
        // Bypasses sendMessage's readiness check, but writeAsync still drops it if the generation
        // has changed.
        writeAsync("{\"action\":\"ping\"}\n".getBytes(UTF_8),
                connected, "ping", null);
    }

    private static void cancel(ScheduledFuture<?> task) {
        // Passing false lets a task that is already running finish instead of interrupting it.
        if (task != null) task.cancel(false);
    }

    private static void close(Socket value) {
        if (value != null) {
            try { value.close(); } catch (IOException ignored) {}
        }
    }

    // 读取 heartbeat_seconds；非法值保留旧间隔。返回间隔是否变化。
    private boolean updateIntervalLocked(JSONObject json, String source) {
        if (!json.has("heartbeat_seconds")) return false;
        long seconds = json.optLong("heartbeat_seconds", 0);
        // The upper bound keeps seconds * 1000 from overflowing a long.
        if (seconds <= 0 || seconds > Long.MAX_VALUE / 1000) {
            status("HEARTBEAT_CONFIG_INVALID",
                    "source=" + source + ", seconds=" + seconds); return false;
        }
        // For example, 60 gives 60000, which differs from the 180000 default, so the caller
        // rebuilds the timer.
        boolean changed = heartbeatMs != seconds * 1000;
        heartbeatMs = seconds * 1000;
        status("HEARTBEAT_CONFIG", "source=" + source + ", interval_ms=" + heartbeatMs + ", changed=" + changed);
        return changed;
    }

    // ── 记录状态日志，并在主线程投递给当前状态回调；投递时再次校验回调身份。─
    private void status(String state, String detail) {
        BstLog.i(TAG, "state=" + state + ", " + detail);
        TcpStatusCallback callback = statusCallback;
        // Calls made under the lock only post work, so the status callback never runs while the
        // lock is held.
        if (callback != null) mainHandler.post(() -> {
            // If setStatusCallback replaced the callback before delivery, the pending status is
            // dropped.
            if (callback == statusCallback) callback.onStatus(state, detail);
        });
    }

    private void dispatchMessage(String line, int responseGeneration) {
        final TcpMessageCallback callback = messageCallback;
        mainHandler.post(() -> {
            synchronized (lock) {
                // The message is dropped if the connection generation or the message callback
                // changed before the main thread ran it.
                if (responseGeneration != generation || callback != messageCallback) return;
            }
            if (callback != null) callback.onMessage(line);
        });
    }
}
