/*
 * Sends the user-info request that ends each login flow and attaches a LoginStatusRequestCallback,
 * so the caller's LoginCallback learns the outcome for the given account.
 */
package app.login.request;

import com.hy.trading.base.network.AbsBaseRequest;
import com.hy.trading.user.callback.LoginCallback;

import api.UserInfoRequest;
import app.image.util.UserSession;

import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;

public final class LoginRequestHelper {

  @NotNull
  public static final LoginRequestHelper INSTANCE;

  public static final void sendUserInfoRequest(LoginRequestHelper helper,LoginCallback callback,String account) {
    AbsBaseRequest request = new UserInfoRequest();
    // Set before the send, so the response has a callback to reach.
    request.setCallBack(new LoginStatusRequestCallback(callback,account));
    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    String token = UserSession.userToken;
    // The params map is empty, so this method adds no parameters; the two 3000 values are passed
    // through as given.
    request.sendGetRequest(params,3000,3000);
  }

  static {
    INSTANCE = new LoginRequestHelper();
  }
}
