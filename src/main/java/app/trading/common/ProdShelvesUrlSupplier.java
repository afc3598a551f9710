/*
 * Builds the production shelves URL on each invoke from ServerUrls.prodBaseUrl. isLandscape is
 * null when TradingSdkState.appParam is null. The getBackRole path is used only when
 * i_2.a(isLandscape, Boolean.TRUE) is true; otherwise the shelves path is used, with no query
 * string.
 */
package app.trading.common;

import com.hy.trading.bean.AppParamDataBean;

import app.image.util.TradingSdkState;
import z0.i_2;
import z0.j_2;
import y0.a_2;

public final class ProdShelvesUrlSupplier extends j_2 implements a_2 {

    public static final ProdShelvesUrlSupplier instance = new ProdShelvesUrlSupplier();

    public ProdShelvesUrlSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {
        AppParamDataBean appParamDataBean = TradingSdkState.appParam;
        Boolean isLandscape = appParamDataBean != null ? appParamDataBean.isLandscape() : null;
        return i_2.a(isLandscape, Boolean.TRUE) ? ServerUrls.prodBaseUrl + "/landsdk/pages/getBackRole/index" :
                ServerUrls.prodBaseUrl + "/pages/h5sdk/shelves/shelves";
    }
}
