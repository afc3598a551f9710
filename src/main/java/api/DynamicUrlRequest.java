/*
 * Returns an empty base URL, so the caller must set url to the full address before the request is
 * used.
 */
package api;

import org.jetbrains.annotations.NotNull;

public final class DynamicUrlRequest extends TradingRequest
{
    @NotNull
    public String url = "";

    @Override
    @NotNull
    public String setBaseUrl()
    {
        return "";
    }

    @Override
    @NotNull
    public String setUrl()
    {
        return url;
    }
}
