/*
 * Builds the production store URL on each invoke from ServerUrls.prodBaseUrl. isLandscape is null
 * when TradingSdkState.appParam is null. i_2.a(isLandscape, Boolean.TRUE) selects the landscape
 * index path; otherwise the commodity-list path is used, both with fromWhere=game.
 */
package app.trading.common;

import com.hy.trading.bean.AppParamDataBean;

import app.image.util.TradingSdkState;
import z0.i_2;
import z0.j_2;
import y0.a_2;

public final class ProdStoreUrlSupplier extends j_2 implements a_2 {
    public static final ProdStoreUrlSupplier instance = new ProdStoreUrlSupplier();

    public ProdStoreUrlSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {
        AppParamDataBean appParamDataBean = TradingSdkState.appParam;
        Boolean isLandscape = appParamDataBean != null ? appParamDataBean.isLandscape() : null;
        return i_2.a(isLandscape, Boolean.TRUE) ? ServerUrls.prodBaseUrl + "/landsdk/pages/index/index?fromWhere=game" :
                ServerUrls.prodBaseUrl + "/pages/h5sdk/commodityList/list?fromWhere=game";
    }
}
