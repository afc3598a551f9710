/*
 * Handles the reply to a game-token login (GameTokenLoginRequest). A failure is forwarded to the
 * LoginCallback with the server's code and message. A success stores the returned token and
 * LoginDataBean in UserSession and then starts the user-info request, which reports back for the
 * account. A missing body or missing data ends with error -100 and a fixed message.
 */
package usercallback;

import com.hy.trading.base.network.AbsBaseRequest;
import com.hy.trading.base.network.bean.ResponseBean;
import com.hy.trading.user.bean.LoginDataBean;
import com.hy.trading.user.callback.LoginCallback;

import api.GameTokenLoginRequest;
import app.image.util.UserSession;
import app.login.request.LoginRequestHelper;
import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public final class GameTokenLoginRequestCallback extends AbsBaseRequest.CallBack<ResponseBean<LoginDataBean>> {
  public final LoginCallback callback;
  public final GameTokenLoginRequest request;

  public GameTokenLoginRequestCallback(LoginCallback callback,GameTokenLoginRequest request) {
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
  public void onRequestSuccess(ResponseBean<LoginDataBean> data) {
    if (data != null && data.getData() != null) {
      UserSession.userToken = data.getData().getToken();
      UserSession.loginData = data.getData();
      LoginRequestHelper.sendUserInfoRequest(LoginRequestHelper.INSTANCE,callback,request.account);
    } else if (callback != null) {
      callback.onError(-100,"接口数据错误，请稍后重试");
    }
  }

}
