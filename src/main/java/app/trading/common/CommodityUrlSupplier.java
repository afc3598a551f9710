/*
 * Selector supplier: invoke returns the value of ServerUrls.preCommodityUrl when i_2.a("release",
 * "pre") is true, and otherwise the value of prodCommodityUrl.
 */
package app.trading.common;

import z0.i_2;
import z0.j_2;
import y0.a_2;

public final class CommodityUrlSupplier extends j_2 implements a_2 {

    public static final CommodityUrlSupplier instance = new CommodityUrlSupplier();

    public CommodityUrlSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {

        return (i_2.a("release", "pre") ? ServerUrls.preCommodityUrl : ServerUrls.prodCommodityUrl).getValue();
    }
}
