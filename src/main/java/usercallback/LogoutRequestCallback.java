/*
 * Reports a LogoutRequest's outcome to a LoginOutCallback. A failure forwards the server's
 * code and message. Non-null data clears the UserSession and leads to onSuccess with
 * request.result. A null response or null data gives error -100 with a fixed message.
 */
package usercallback;

import com.hy.trading.base.network.AbsBaseRequest;
import com.hy.trading.base.network.bean.ResponseBean;
import com.hy.trading.user.callback.LoginOutCallback;

import api.LogoutRequest;
import app.image.util.UserSession;
import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public final class LogoutRequestCallback extends AbsBaseRequest.CallBack {
  public final LoginOutCallback callback;

  public final LogoutRequest request;

  public LogoutRequestCallback(LoginOutCallback callback,LogoutRequest request) {
    this.callback = callback;
    this.request = request;
  }

  @Override
  public void onRequestDefeat(@NotNull ResponseBean data) {
    Intrinsics.checkNotNullParameter(data,"data");
    if (callback != null) {
      callback.onError(data.getCode(),data.getMsg());
    }
  }

  @Override
  public void onRequestSuccess(Object data) {
    ResponseBean responseBean = (ResponseBean) data;
    if (responseBean != null && responseBean.getData() != null) {
      UserSession.loginData = null;
      UserSession.userToken = "";
      UserSession.loggedIn = false;
    }
    if (callback == null) {
      return;
    }
    if (responseBean != null && responseBean.getData() != null) {
      callback.onSuccess(request.result);
    } else {
      callback.onError(-100,"接口数据错误，请稍后重试");
    }
  }

}
