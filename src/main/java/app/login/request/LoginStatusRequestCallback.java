/*
 * Ends a login flow. It records the user-info request's Boolean answer in UserSession.loggedIn
 * when one is present, and then reports success with the account. Every path, including failure
 * and a missing body, calls onSuccess(account), so the login completes whatever this request
 * returns; only UserSession.loggedIn differs.
 */
package app.login.request;

import com.hy.trading.base.network.AbsBaseRequest;
import com.hy.trading.base.network.bean.ResponseBean;
import com.hy.trading.callback.BaseCallback;
import com.hy.trading.user.callback.LoginCallback;

import app.image.util.UserSession;
import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public final class LoginStatusRequestCallback extends AbsBaseRequest.CallBack {
  public final LoginCallback callback;

  public final String account;

  public LoginStatusRequestCallback(LoginCallback callback,String account) {
    this.callback = callback;
    this.account = account;
  }

  @Override
  public void onRequestDefeat(@NotNull ResponseBean data) {
    Intrinsics.checkNotNullParameter(data,"data");
    BaseCallback baseCallback = callback;
    if (baseCallback != null) {
      // A failed status request still reports success, and UserSession.loggedIn keeps its previous
      // value.
      baseCallback.onSuccess(account);
    }
  }

  @Override
  public void onRequestSuccess(Object data) {
    ResponseBean responseBean = (ResponseBean) data;
    if (responseBean != null && responseBean.getData() != null) {
      // The data must be a Boolean; any other type throws ClassCastException before the callback
      // runs.
      Boolean logged = (Boolean) responseBean.getData();
      if (logged != null) {
        boolean loggedIn = logged;
        String token = UserSession.userToken;
        UserSession.loggedIn = loggedIn;
      }
      BaseCallback baseCallback = callback;
      if (baseCallback != null) {
        // Runs whether or not the Boolean was null, so a null answer leaves loggedIn unchanged but
        // still completes the login.
        baseCallback.onSuccess(account);
      }
    } else {
      BaseCallback baseCallback = callback;
      if (baseCallback != null) {
        baseCallback.onSuccess(account);
      }
    }
  }

}
