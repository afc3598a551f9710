/*
 * Builds the test-environment shelves URL on each invoke from ServerUrls.testBaseUrl. A null
 * TradingSdkState.appParam yields a null isLandscape. Intrinsics.areEqual(isLandscape,
 * Boolean.TRUE) picks the getBackRole path; otherwise the shelves path is used, neither with a
 * query.
 */
package app.trading.common;

import com.hy.trading.bean.AppParamDataBean;

import app.image.util.TradingSdkState;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class TestShelvesUrlSupplier extends Lambda implements Function0 {

    public static final TestShelvesUrlSupplier instance = new TestShelvesUrlSupplier();

    public TestShelvesUrlSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {

        AppParamDataBean appParamDataBean = TradingSdkState.appParam;
        Boolean isLandscape = appParamDataBean != null ? appParamDataBean.isLandscape() : null;
        return Intrinsics.areEqual(isLandscape, Boolean.TRUE) ? ServerUrls.testBaseUrl + "/landsdk/pages/getBackRole/index" :
                ServerUrls.testBaseUrl + "/pages/h5sdk/shelves/shelves";
    }
}
