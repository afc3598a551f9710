/*
 * Targets the delGoods path on ApiConfig.exchangeUrl; response decryption is inherited from
 * TradingRequest. The tree gives no path for it: the path is taken from the request's name in the
 * pattern of its neighbours.
 */
package api;

import app.image.util.ApiConfig;

import org.jetbrains.annotations.NotNull;

public final class DelGoodsRequest extends TradingRequest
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
        return "/df/api/exchange/v1/delGoods";
    }
}
