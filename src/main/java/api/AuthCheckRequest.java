/*
 * Checks the user's real-name authentication (checkAuthentication, data Boolean). Targets the
 * authCheck path on ApiConfig.userUrl (see UserRequest); the tree gives no path for it, so the path
 * is taken from the request's name in the pattern of its neighbours.
 */
package api;

import org.jetbrains.annotations.NotNull;

public final class AuthCheckRequest extends UserRequest
{
    @Override
    @NotNull
    public String setUrl()
    {
        return "/pb/api/user/v1/authCheck";
    }
}
