/*
 * Builds the pre-environment store URL on each invoke from ServerUrls.preBaseUrl. isLandscape is
 * null when TradingSdkState.appParam is null. i_2.a(isLandscape, Boolean.TRUE) decides between the
 * landscape index path and the commodity-list path, both tagged fromWhere=game.
 */
package app.trading.common;

import com.hy.trading.bean.AppParamDataBean;

import app.image.util.TradingSdkState;
import z0.i_2;
import z0.j_2;
import y0.a_2;

public final class PreStoreUrlSupplier extends j_2 implements a_2 {
    public static final PreStoreUrlSupplier instance = new PreStoreUrlSupplier();

    public PreStoreUrlSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {
        AppParamDataBean appParamDataBean = TradingSdkState.appParam;
        Boolean isLandscape = appParamDataBean != null ? appParamDataBean.isLandscape() : null;
        return i_2.a(isLandscape, Boolean.TRUE) ? ServerUrls.preBaseUrl + "/landsdk/pages/index/index?fromWhere=game" :
                ServerUrls.preBaseUrl + "/pages/h5sdk/commodityList/list?fromWhere=game";
    }
}
