/*
 * Builds the pre-environment store URL on each invoke from ServerUrls.preBaseUrl. isLandscape is
 * null when TradingSdkState.appParam is null. Intrinsics.areEqual(isLandscape, Boolean.TRUE)
 * decides between the landscape index path and the commodity-list path, both tagged fromWhere=game.
 */
package app.trading.common;

import com.hy.trading.bean.AppParamDataBean;

import app.image.util.TradingSdkState;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class PreStoreUrlSupplier extends Lambda implements Function0 {
    public static final PreStoreUrlSupplier instance = new PreStoreUrlSupplier();

    public PreStoreUrlSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {
        AppParamDataBean appParamDataBean = TradingSdkState.appParam;
        Boolean isLandscape = appParamDataBean != null ? appParamDataBean.isLandscape() : null;
        return Intrinsics.areEqual(isLandscape, Boolean.TRUE) ? ServerUrls.preBaseUrl + "/landsdk/pages/index/index?fromWhere=game" :
                ServerUrls.preBaseUrl + "/pages/h5sdk/commodityList/list?fromWhere=game";
    }
}
