/*
 * Targets the appParam path on ApiConfig.userUrl; response decryption is inherited from
 * TradingRequest.
 */
package api;

import app.image.util.ApiConfig;

import org.jetbrains.annotations.NotNull;

public final class AppParamRequest extends TradingRequest
{
    @Override
    @NotNull
    public String setBaseUrl()
    {
        return ApiConfig.userUrl;
    }

    @Override
    @NotNull
    public String setUrl()
    {
        return "/pb/api/user/v1/appParam";
    }
}
