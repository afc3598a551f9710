/*
 * Phone and SMS code login (gamePhoneLoginWithSecretText / WithGameToken). Targets the
 * loginRequestParams path on ApiConfig.userUrl (see UserRequest); the tree gives no path for it, so
 * the path is taken from the request's name in the pattern of its neighbours.
 */
package api;

import org.jetbrains.annotations.NotNull;

public final class LoginRequestParams extends UserRequest
{
    @Override
    @NotNull
    public String setUrl()
    {
        return "/pb/api/user/v1/loginRequestParams";
    }
}
