/*
 * Holds the logged-in user's data, login flag and token as mutable static fields shared across the
 * process.
 */
package app.image.util;

import com.hy.trading.user.bean.LoginDataBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UserSession {

    @Nullable
    public static LoginDataBean loginData = null;

    @Nullable
    public static Boolean loggedIn = false;

    @NotNull
    public static final UserSession INSTANCE = new UserSession();

    @Nullable
    public static String userToken = "";
}
