/*
 * Targets the extractApply config path on ApiConfig.extractUrl; response decryption is inherited
 * from TradingRequest.
 */
package api;

import app.image.util.ApiConfig;

import org.jetbrains.annotations.NotNull;

public final class ExtractApplyConfigRequest extends TradingRequest
{
    @Override
    @NotNull
    public String setBaseUrl()
    {
        return ApiConfig.extractUrl;
    }

    @Override
    @NotNull
    public String setUrl()
    {
        return "/pt/api/extractApply/v1/config";
    }
}
