/*
 * Builds the test-environment store URL on each invoke from ServerUrls.testBaseUrl and
 * TradingSdkState.appParam. A null appParam makes isLandscape null. The landscape index path is
 * chosen only when Intrinsics.areEqual(isLandscape, Boolean.TRUE) is true; otherwise the
 * commodity-list path is used. Both paths carry fromWhere=game.
 */
package app.trading.common;

import com.hy.trading.bean.AppParamDataBean;

import app.image.util.TradingSdkState;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class TestStoreUrlSupplier extends Lambda implements Function0 {

    public static final TestStoreUrlSupplier instance = new TestStoreUrlSupplier();

    public TestStoreUrlSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {
        AppParamDataBean appParamDataBean = TradingSdkState.appParam;
        Boolean isLandscape = appParamDataBean != null ? appParamDataBean.isLandscape() : null;
        return Intrinsics.areEqual(isLandscape, Boolean.TRUE) ? ServerUrls.testBaseUrl + "/landsdk/pages/index/index?fromWhere=game" :
                ServerUrls.testBaseUrl + "/pages/h5sdk/commodityList/list?fromWhere=game";
    }

}
