/*
 * Uses ApiConfig.payUrl as its base, and builds its path by Base64-decoding a stored
 * constant each time setUrl is called.
 */
package api;

import android.util.Base64;

import app.image.util.ApiConfig;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import kotlin.text.Charsets;

public final class EncodedPathRequest extends TradingRequest
{
    @Override
    @NotNull
    public String setBaseUrl()
    {
        return ApiConfig.payUrl;
    }

    // The path is stored Base64-encoded and decoded on each call
    @Override
    @NotNull
    public String setUrl()
    {
        Charset _charset = Charsets.UTF_8;
        byte[] _bytes = "L3B0L2FwaS9wYXkvdjEvd2FwL2FsaXBheQ=="
                .getBytes(_charset);
        // The same charset turns the constant into bytes and the decoded bytes back into text, so
        // the path is rebuilt on every call rather than cached.
        byte[] _bytesPath = Base64.decode(_bytes, Base64.NO_WRAP);
        return new String(_bytesPath, _charset);
    }
}
