/*
 * Builds the pre-environment shelves URL on each invoke from ServerUrls.preBaseUrl. A missing
 * TradingSdkState.appParam makes isLandscape null. The getBackRole path is used only when
 * Intrinsics.areEqual(isLandscape, Boolean.TRUE) is true; otherwise the shelves path is used.
 */
package app.trading.common;

import com.hy.trading.bean.AppParamDataBean;

import app.image.util.TradingSdkState;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class PreShelvesUrlSupplier extends Lambda implements Function0 {

    public static final PreShelvesUrlSupplier instance = new PreShelvesUrlSupplier();

    public PreShelvesUrlSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {

        AppParamDataBean appParamDataBean = TradingSdkState.appParam;
        Boolean isLandscape = appParamDataBean != null ? appParamDataBean.isLandscape() : null;
        return Intrinsics.areEqual(isLandscape, Boolean.TRUE) ? ServerUrls.preBaseUrl + "/landsdk/pages/getBackRole/index" :
                ServerUrls.preBaseUrl + "/pages/h5sdk/shelves/shelves";
    }
}
