/*
 * Builds the pre-environment shelves URL on each invoke from ServerUrls.preBaseUrl. A missing
 * TradingSdkState.appParam makes isLandscape null. The getBackRole path is used only when
 * i_2.a(isLandscape, Boolean.TRUE) is true; otherwise the shelves path is used.
 */
package app.trading.common;

import com.hy.trading.bean.AppParamDataBean;

import app.image.util.TradingSdkState;
import z0.i_2;
import z0.j_2;
import y0.a_2;

public final class PreShelvesUrlSupplier extends j_2 implements a_2 {

    public static final PreShelvesUrlSupplier instance = new PreShelvesUrlSupplier();

    public PreShelvesUrlSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {

        AppParamDataBean appParamDataBean = TradingSdkState.appParam;
        Boolean isLandscape = appParamDataBean != null ? appParamDataBean.isLandscape() : null;
        return i_2.a(isLandscape, Boolean.TRUE) ? ServerUrls.preBaseUrl + "/landsdk/pages/getBackRole/index" :
                ServerUrls.preBaseUrl + "/pages/h5sdk/shelves/shelves";
    }
}
