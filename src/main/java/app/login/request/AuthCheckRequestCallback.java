/*
 * Reports an authentication check to a CheckAuthenticationCallback. A failure forwards the
 * server's code and message. A null response or null data gives error -100 with a fixed message. A
 * Boolean answer leads to onSuccess with request.result.
 */
package app.login.request;

import com.hy.trading.base.network.AbsBaseRequest;
import com.hy.trading.base.network.bean.ResponseBean;
import com.hy.trading.callback.BaseCallback;
import com.hy.trading.user.callback.CheckAuthenticationCallback;

import api.AuthCheckRequest;
import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public final class AuthCheckRequestCallback extends AbsBaseRequest.CallBack {
  public final CheckAuthenticationCallback callback;

  public final AuthCheckRequest request;

  public AuthCheckRequestCallback(CheckAuthenticationCallback callback,AuthCheckRequest request) {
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
  public void onRequestSuccess(Object data) {
    ResponseBean responseBean = (ResponseBean) data;
    if (responseBean != null && responseBean.getData() != null) {
      // The data must be a Boolean; any other type throws ClassCastException before the callback
      // runs.
      Boolean checked = (Boolean) responseBean.getData();
      if (checked != null) {
        checked.booleanValue();
        BaseCallback baseCallback = callback;
        if (baseCallback != null) {
          // true and false both reach this same call, so the Boolean's value does not change the
          // outcome reported.
          baseCallback.onSuccess(request.result);
        }
      }
    } else {
      BaseCallback baseCallback = callback;
      if (baseCallback != null) {
        baseCallback.onError(-100,"接口数据错误，请稍后重试");
      }
    }
  }

}
