/*
 * Builds the production shelves URL on each invoke from ServerUrls.prodBaseUrl. isLandscape is null
 * when TradingSdkState.appParam is null. The getBackRole path is used only when
 * Intrinsics.areEqual(isLandscape, Boolean.TRUE) is true; otherwise the shelves path is used, with
 * no query string.
 */
package app.trading.common;

import com.hy.trading.bean.AppParamDataBean;

import app.image.util.TradingSdkState;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class ProdShelvesUrlSupplier extends Lambda implements Function0 {

    public static final ProdShelvesUrlSupplier instance = new ProdShelvesUrlSupplier();

    public ProdShelvesUrlSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {
        AppParamDataBean appParamDataBean = TradingSdkState.appParam;
        Boolean isLandscape = appParamDataBean != null ? appParamDataBean.isLandscape() : null;
        return Intrinsics.areEqual(isLandscape, Boolean.TRUE) ? ServerUrls.prodBaseUrl + "/landsdk/pages/getBackRole/index" :
                ServerUrls.prodBaseUrl + "/pages/h5sdk/shelves/shelves";
    }
}
