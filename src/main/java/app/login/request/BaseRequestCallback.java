/*
 * Reports a request's outcome to a BaseCallback. A failure passes on the server's code and
 * message. A success with non-null data passes request.result. A null response or null data gives
 * error -100 with a fixed message.
 */
package app.login.request;

import com.hy.trading.base.network.AbsBaseRequest;
import com.hy.trading.base.network.bean.ResponseBean;
import com.hy.trading.callback.BaseCallback;

import api.ConfigRequest;
import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public final class BaseRequestCallback extends AbsBaseRequest.CallBack {
  public final BaseCallback callback;

  public final ConfigRequest request;

  public BaseRequestCallback(BaseCallback callback,ConfigRequest request) {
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
    // data must be a ResponseBean or null; any other type throws ClassCastException.
    ResponseBean responseBean = (ResponseBean) data;
    if (responseBean != null && responseBean.getData() != null) {
      if (responseBean.getData() != null) {
        BaseCallback baseCallback = callback;
        if (baseCallback != null) {
          // Passes the request's own result field, not the response data; the data only has to be
          // non-null.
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
