/*
 * Base of the user-side requests (login, user info, feedback, FAQ, phone binding, ID-card check) on
 * ApiConfig.userUrl. Each reply passes through TradingRequest's decryption; the body of a
 * successful reply is kept in account, which ends a login flow through LoginRequestHelper (result,
 * which the other user-side callbacks hand on, is kept by AbsBaseRequest).
 */
package api;

import app.image.util.ApiConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class UserRequest extends TradingRequest
{
    @NotNull
    public String account = "";

    @Override
    @NotNull
    public String setBaseUrl()
    {
        return ApiConfig.userUrl;
    }

    @Override
    @NotNull
    public String decryptResponseSource(@Nullable String source)
    {
        String body = super.decryptResponseSource(source);
        account = lastResponse;
        return body;
    }
}
