/*
 * Targets the eventTracking doTrack path on ApiConfig.exchangeUrl; response decryption is
 * inherited from TradingRequest.
 */
package api;

import app.image.util.ApiConfig;

import org.jetbrains.annotations.NotNull;

public final class DoTrackRequest extends TradingRequest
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
        return "/pb/api/eventTracking/v1/doTrack";
    }
}
