/*
 * Request whose base URL is always empty; its whole address comes from the mutable url field,
 * which callers must set before setUrl is read.
 */
package app.trading.common;

import com.hy.trading.base.network.AbsBaseRequest;

import org.jetbrains.annotations.NotNull;

/**
 * 通用请求：基础地址恒为空，请求地址由 [url] 提供。
 */
public final class TradingRequest extends AbsBaseRequest {

    @NotNull
    public String url = "";

    @NotNull
    @Override
    public String setBaseUrl() {
        return "";
    }

    @NotNull
    @Override
    public String setUrl() {
        return url;
    }
}
