/*
 * Builds the test-environment shelves URL on each invoke from ServerUrls.testBaseUrl. A null
 * TradingSdkState.appParam yields a null isLandscape. i_2.a(isLandscape, Boolean.TRUE) picks the
 * getBackRole path; otherwise the shelves path is used, neither with a query.
 */
package app.trading.common;

import com.hy.trading.bean.AppParamDataBean;

import app.image.util.TradingSdkState;
import z0.i_2;
import z0.j_2;
import y0.a_2;

public final class TestShelvesUrlSupplier extends j_2 implements a_2 {

    public static final TestShelvesUrlSupplier instance = new TestShelvesUrlSupplier();

    public TestShelvesUrlSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {

        AppParamDataBean appParamDataBean = TradingSdkState.appParam;
        Boolean isLandscape = appParamDataBean != null ? appParamDataBean.isLandscape() : null;
        return i_2.a(isLandscape, Boolean.TRUE) ? ServerUrls.testBaseUrl + "/landsdk/pages/getBackRole/index" :
                ServerUrls.testBaseUrl + "/pages/h5sdk/shelves/shelves";
    }
}
