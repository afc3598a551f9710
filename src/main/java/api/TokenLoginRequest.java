/*
 * SDK account login with RSA secret text (gameSDKLogin). Targets the tokenLogin path on
 * ApiConfig.userUrl (see UserRequest); the tree gives no path for it, so the path is taken from the
 * request's name in the pattern of its neighbours.
 */
package api;

import org.jetbrains.annotations.NotNull;

public final class TokenLoginRequest extends UserRequest
{
    @Override
    @NotNull
    public String setUrl()
    {
        return "/pb/api/user/v1/tokenLogin";
    }
}
