/*
 * Checks whether the user has bound a phone (checkBindingPhone). Targets the checkBindingPhone path
 * on ApiConfig.userUrl (see UserRequest); the tree gives no path for it, so the path is taken from
 * the request's name in the pattern of its neighbours.
 */
package api;

import org.jetbrains.annotations.NotNull;

public final class CheckBindingPhoneRequest extends UserRequest
{
    @Override
    @NotNull
    public String setUrl()
    {
        return "/pb/api/user/v1/checkBindingPhone";
    }
}
