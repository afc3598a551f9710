/*
 * Builds the production store URL on each invoke from ServerUrls.prodBaseUrl. isLandscape is null
 * when TradingSdkState.appParam is null. Intrinsics.areEqual(isLandscape, Boolean.TRUE) selects the
 * landscape index path; otherwise the commodity-list path is used, both with fromWhere=game.
 */
package app.trading.common;

import com.hy.trading.bean.AppParamDataBean;

import app.image.util.TradingSdkState;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class ProdStoreUrlSupplier extends Lambda implements Function0 {
    public static final ProdStoreUrlSupplier instance = new ProdStoreUrlSupplier();

    public ProdStoreUrlSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {
        AppParamDataBean appParamDataBean = TradingSdkState.appParam;
        Boolean isLandscape = appParamDataBean != null ? appParamDataBean.isLandscape() : null;
        return Intrinsics.areEqual(isLandscape, Boolean.TRUE) ? ServerUrls.prodBaseUrl + "/landsdk/pages/index/index?fromWhere=game" :
                ServerUrls.prodBaseUrl + "/pages/h5sdk/commodityList/list?fromWhere=game";
    }
}
