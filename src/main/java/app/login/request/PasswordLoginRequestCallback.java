/*
 * Handles the reply to a login request whose TokenLoginRequest field supplies the account. A
 * failure forwards the server's code and message. A success stores the token and LoginDataBean in
 * UserSession and then chains to the user-info request. A missing body or missing data gives error
 * -100 with a fixed message.
 */
package app.login.request;

import com.hy.trading.base.network.AbsBaseRequest;
import com.hy.trading.base.network.bean.ResponseBean;
import com.hy.trading.callback.BaseCallback;
import com.hy.trading.user.bean.LoginDataBean;
import com.hy.trading.user.callback.LoginCallback;

import api.TokenLoginRequest;
import app.image.util.UserSession;
import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public final class PasswordLoginRequestCallback extends AbsBaseRequest.CallBack<ResponseBean<LoginDataBean>> {
  public final LoginCallback callback;

  public final TokenLoginRequest request;

  public PasswordLoginRequestCallback(LoginCallback callback,TokenLoginRequest request) {
    this.callback = callback;
    this.request = request;
  }

  @Override
  public void onRequestDefeat(@NotNull ResponseBean data) {
    Intrinsics.checkNotNullParameter(data,"data");
    BaseCallback baseCallback = callback;
    if (baseCallback != null) {
      baseCallback.onError(data.getCode(),data.getMsg());
    }
  }

  @Override
  public void onRequestSuccess(ResponseBean<LoginDataBean> data) {
    // data must be a ResponseBean or null; any other type throws ClassCastException.
    ResponseBean responseBean = (ResponseBean) data;
    if (responseBean != null && responseBean.getData() != null) {
      LoginDataBean bean = (LoginDataBean) responseBean.getData();
      if (bean != null) {
        String previousToken = UserSession.userToken;
        // Stored before the follow-up request starts, so UserSession already holds the new token
        // when that request is sent.
        UserSession.userToken = bean.getToken();
        UserSession.loginData = bean;
      }
      // The LoginCallback is passed on and is answered only when the user-info request finishes.
      LoginRequestHelper.sendUserInfoRequest(LoginRequestHelper.INSTANCE,callback,request.account);
    } else {
      BaseCallback baseCallback = callback;
      if (baseCallback != null) {
        baseCallback.onError(-100,"接口数据错误，请稍后重试");
      }
    }
  }

}
