/*
 * Builds the test-environment store URL on each invoke from ServerUrls.testBaseUrl and
 * TradingSdkState.appParam. A null appParam makes isLandscape null. The landscape index path is
 * chosen only when i_2.a(isLandscape, Boolean.TRUE) is true; otherwise the commodity-list path is
 * used. Both paths carry fromWhere=game.
 */
package app.trading.common;

import com.hy.trading.bean.AppParamDataBean;

import app.image.util.TradingSdkState;
import z0.i_2;
import z0.j_2;
import y0.a_2;

public final class TestStoreUrlSupplier extends j_2 implements a_2 {

    public static final TestStoreUrlSupplier instance = new TestStoreUrlSupplier();

    public TestStoreUrlSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {
        AppParamDataBean appParamDataBean = TradingSdkState.appParam;
        Boolean isLandscape = appParamDataBean != null ? appParamDataBean.isLandscape() : null;
        return i_2.a(isLandscape, Boolean.TRUE) ? ServerUrls.testBaseUrl + "/landsdk/pages/index/index?fromWhere=game" :
                ServerUrls.testBaseUrl + "/pages/h5sdk/commodityList/list?fromWhere=game";
    }

}
