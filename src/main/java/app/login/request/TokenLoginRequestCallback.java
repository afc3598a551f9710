/*
 * Handles the reply to a login request. A failure is forwarded to the LoginCallback with the
 * server's code and message. A success stores the returned token and LoginDataBean in UserSession
 * and then starts the user-info request, which reports back for the account. A missing body or
 * missing data ends with error -100 and a fixed message.
 */
package app.login.request;

import com.hy.trading.base.network.AbsBaseRequest;
import com.hy.trading.base.network.bean.ResponseBean;
import com.hy.trading.callback.BaseCallback;
import com.hy.trading.user.bean.LoginDataBean;
import com.hy.trading.user.callback.LoginCallback;

import api.LoginRequestParams;
import app.image.util.UserSession;
import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public final class TokenLoginRequestCallback extends AbsBaseRequest.CallBack<ResponseBean<LoginDataBean>> {
  public final LoginCallback callback;
  public final LoginRequestParams request;

  public TokenLoginRequestCallback(LoginCallback callback,LoginRequestParams request) {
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
    // data must be a ResponseBean or null; any other type throws ClassCastException here.
    ResponseBean responseBean = (ResponseBean) data;
    if (responseBean != null && responseBean.getData() != null) {
      LoginDataBean bean = (LoginDataBean) responseBean.getData();
      if (bean != null) {
        String previousToken = UserSession.userToken;
        // Set before the follow-up request is sent, so anything that reads UserSession during that
        // request sees the new token.
        UserSession.userToken = bean.getToken();
        UserSession.loginData = bean;
      }
      // The callback is handed on instead of being called here; it hears back only once the
      // user-info request ends.
      LoginRequestHelper.sendUserInfoRequest(LoginRequestHelper.INSTANCE,callback,request.account);
    } else {
      BaseCallback baseCallback = callback;
      if (baseCallback != null) {
        baseCallback.onError(-100,"接口数据错误，请稍后重试");
      }
    }
  }

}
