/*
 * Selector supplier: invoke returns the value of ServerUrls.preCommodityUrl when
 * Intrinsics.areEqual("release", "pre") is true, and otherwise the value of prodCommodityUrl.
 */
package app.trading.common;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class CommodityUrlSupplier extends Lambda implements Function0 {

    public static final CommodityUrlSupplier instance = new CommodityUrlSupplier();

    public CommodityUrlSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {

        return (Intrinsics.areEqual("release", "pre") ? ServerUrls.preCommodityUrl : ServerUrls.prodCommodityUrl).getValue();
    }
}
