/*
 * Selector supplier: invoke returns the value of ServerUrls.preShelvesUrl when
 * Intrinsics.areEqual("release", "pre") is true, and otherwise the value of prodShelvesUrl.
 */
package app.trading.common;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class ShelvesUrlSupplier extends Lambda implements Function0 {

    public static final ShelvesUrlSupplier instance = new ShelvesUrlSupplier();

    public ShelvesUrlSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return (Intrinsics.areEqual("release", "pre") ? ServerUrls.preShelvesUrl : ServerUrls.prodShelvesUrl).getValue();
    }
}
