/*
 * Retries failed requests against other hosts in ApiConfig when an attempt throws or returns a
 * status of 500 or above. The request's host picks the path. A baseUrl host tries primaryHost and
 * then backupHost. A primaryHost request tries backupHost once. A backupHost request gets no retry
 * and only triggers the host check. When an alternate host answers below 500, it becomes the new
 * base URL, is written to SharedPreferences through the current Activity if one is alive, and
 * checkHostEnable is called.
 */
package com.hy.trading.base.network;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.hy.trading.TradingSDKManager;

import java.io.IOException;
import java.net.URI;

import app.http.HttpUrl;
import app.http.Interceptor;
import app.http.RealChain;
import app.http.Request;
import app.http.Response;

import app.image.util.ApiConfig;
import app.image.util.TradingSdkState;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class StandbyDomainInterceptor implements Interceptor {

    /**
     * Always true, so all three host branches in intercept are active.
     */
    private final boolean isProductionEnvironment() {
        return true; // 默认使用生产环境
    }

    /**
     * Swallows any exception from proceed and returns null, so intercept treats a thrown error the
     * same way as a 5xx response.
     */
    private final Response doRequest(Interceptor.Chain chain, Request request) {
        Response proceed = null;
        try {
            proceed = ((RealChain)chain).proceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return proceed;
    }

    /**
     * The URL's raw path and query on the given host (scheme, host and port), kept byte for byte.
     */
    private static String onHost(HttpUrl url, String host) {
        URI uri = URI.create(url.url);
        return host + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        // The chain must be a RealChain, because both its request field and proceed are used
        // directly.
        RealChain realChain = (RealChain) chain;
        Request request = realChain.request;

        if (this.isProductionEnvironment()) {
            // Only hosts are compared, so a URL that differs from baseUrl only in scheme or port
            // still takes this branch.
            if (Intrinsics.areEqual(request.url.host, HttpUrl.parse(ApiConfig.baseUrl).host)) {

                Response resultPrimaryLine = doRequest(chain, request);
                // 依次尝试主域名、备用域名
                int i = 0;
                // Suppose the first call returns 502. With i=0 the request is retried on
                // primaryHost; if that returns 503, i=1 retries on backupHost; at i=2 the loop
                // stops and returns the last response even if it is 5xx. IOException is thrown
                // only when every attempt threw.
                while ((resultPrimaryLine == null || resultPrimaryLine.code >= 500) && i < 2) {
                    HttpUrl url = request.url;
                    String host = i == 0 ? ApiConfig.primaryHost : ApiConfig.backupHost;
                    HttpUrl httpUrl = HttpUrl.parse(host);
                    // Only scheme, host and port are replaced, and the original path segments are
                    // copied over, so the same endpoint is called on the new host.
                    HttpUrl.Builder urlBuilder = url.newBuilder();
                    urlBuilder.scheme = httpUrl.scheme;
                    urlBuilder.host = httpUrl.host;
                    urlBuilder.port = httpUrl.port;
                    urlBuilder.url = onHost(url, host);
                    // The request's url is reassigned in place, so the next attempt and the rest
                    // of the chain see the rewritten host.
                    request.url = urlBuilder.build();
                    resultPrimaryLine = this.doRequest(chain, request);
                    ++i;
                    if (resultPrimaryLine != null && resultPrimaryLine.code < 500) {
                        ApiConfig.INSTANCE.setBaseUrl(host);

                        // 存储备用域名
                        String standbyHost = host;

                        Activity context = TradingSdkState.currentActivity;
                        // The host is stored only while an unfinished, undestroyed Activity is
                        // available. commit() writes synchronously on the calling thread.
                        if (context != null && !context.isFinishing() && !context.isDestroyed()) {
                            SharedPreferences sp;
                            sp = context.getSharedPreferences("xqhy_trading_SDK", Context.MODE_PRIVATE);

                            SharedPreferences.Editor editor;
                            editor = sp.edit();

                            editor.putString("tradingSDK_standbyHost", standbyHost);
                            editor.commit();
                        }

                        // In this branch the host check runs only after a successful switch.
                        TradingSDKManager.INSTANCE.checkHostEnable$module_trading_release();
                    }
                }

                if (resultPrimaryLine == null) {
                    throw new IOException();
                }

                return resultPrimaryLine;

            }
        }
        if (this.isProductionEnvironment()) {
            if (Intrinsics.areEqual(request.url.host, HttpUrl.parse(ApiConfig.primaryHost).host)) {
                // MARK: 请求主站
                Response response = this.doRequest(chain, request);
                int attempt = 0;

                // A primaryHost request gets exactly one retry, on backupHost.
                while ((response == null || response.code >= 500) && attempt < 1) {
                    HttpUrl url = request.url;
                    HttpUrl httpUrl = HttpUrl.parse(ApiConfig.backupHost);
                    HttpUrl.Builder urlBuilder = url.newBuilder();
                    urlBuilder.scheme = httpUrl.scheme;
                    urlBuilder.host = httpUrl.host;
                    urlBuilder.port = httpUrl.port;
                    urlBuilder.url = onHost(url, ApiConfig.backupHost);
                    request.url = urlBuilder.build();
                    response = this.doRequest(chain, request);
                    ++attempt;
                    if (response != null && response.code < 500) {
                        ApiConfig.INSTANCE.setBaseUrl(ApiConfig.backupHost);

                        // 存储备用域名
                        String standbyHost = ApiConfig.backupHost;

                        Activity context = TradingSdkState.currentActivity;
                        if (context != null && !context.isFinishing() && !context.isDestroyed()) {
                            SharedPreferences sp;
                            sp = context.getSharedPreferences("xqhy_trading_SDK", Context.MODE_PRIVATE);

                            SharedPreferences.Editor editor;
                            editor = sp.edit();
                            editor.putString("tradingSDK_standbyHost", standbyHost);
                            editor.commit();

                        }
                    }
                }
                // MARK: 检查请求域名
                TradingSDKManager.INSTANCE.checkHostEnable$module_trading_release();

                if (response == null) {
                    throw new IOException();
                }
                return response;
            }
        }

        if (this.isProductionEnvironment()) {
            // A request already aimed at backupHost gets no retry, only the host check.
            if (Intrinsics.areEqual(request.url.host, HttpUrl.parse(ApiConfig.backupHost).host)) {

                // MARK: 检查请求域名（备站）
                TradingSDKManager.INSTANCE.checkHostEnable$module_trading_release();

            }
        }

        // MARK: 请求最终步骤
        Response response = realChain.proceed(request);
        return response;
    }
}
