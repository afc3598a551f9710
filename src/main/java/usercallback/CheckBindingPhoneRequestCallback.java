/*
 * Reports a CheckBindingPhoneRequest's outcome to a BaseCallback. A failure forwards the server's
 * code and message. Non-null data leads to onSuccess with request.result. A null response or null
 * data gives error -100 with a fixed message.
 */
package usercallback;

import com.hy.trading.base.network.AbsBaseRequest;
import com.hy.trading.base.network.bean.ResponseBean;
import com.hy.trading.callback.BaseCallback;

import api.CheckBindingPhoneRequest;
import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public final class CheckBindingPhoneRequestCallback extends AbsBaseRequest.CallBack {
  public final BaseCallback callback;

  public final CheckBindingPhoneRequest request;

  public CheckBindingPhoneRequestCallback(BaseCallback callback,CheckBindingPhoneRequest request) {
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
