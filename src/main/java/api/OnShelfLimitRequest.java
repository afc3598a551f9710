/*
 * Targets the onShelfLimit path on ApiConfig.exchangeUrl; response decryption is inherited from
 * TradingRequest.
 */
package api;

import app.image.util.ApiConfig;

import org.jetbrains.annotations.NotNull;

public final class OnShelfLimitRequest extends TradingRequest
{
    @Override
    @NotNull
    public String setBaseUrl()
    {
        return ApiConfig.exchangeUrl;
    }

    @Override
    @NotNull
    public String setUrl()
    {
        return "/pb/api/exchange/v1/onShelfLimit";
    }
}
