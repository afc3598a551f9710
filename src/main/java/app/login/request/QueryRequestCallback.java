/*
 * Reports the outcome of the request held in a ProductParams field to a BaseCallback. A failure
 * forwards the server's code and message. Non-null data leads to onSuccess with request.result. A
 * null response or null data gives error -100 with a fixed message.
 */
package app.login.request;

import com.hy.trading.base.network.AbsBaseRequest;
import com.hy.trading.base.network.bean.ResponseBean;
import com.hy.trading.callback.BaseCallback;

import api.ProductParams;
import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public final class QueryRequestCallback extends AbsBaseRequest.CallBack {
  public final BaseCallback callback;

  public final ProductParams request;

  public QueryRequestCallback(BaseCallback callback,ProductParams request) {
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
          // Passes the request's result field, not the response data; the data only has to be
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
