/*
 * Targets the modifyPrice path on ApiConfig.exchangeUrl; response decryption is inherited from
 * TradingRequest.
 */
package api;

import app.image.util.ApiConfig;

import org.jetbrains.annotations.NotNull;

public final class ModifyPriceRequest extends TradingRequest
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
        return "/df/api/exchange/v1/modifyPrice";
    }
}
