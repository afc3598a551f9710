/*
 * Selector supplier: invoke returns the value of ServerUrls.preShelvesUrl when i_2.a("release",
 * "pre") is true, and otherwise the value of prodShelvesUrl.
 */
package app.trading.common;

import z0.i_2;
import z0.j_2;
import y0.a_2;

public final class ShelvesUrlSupplier extends j_2 implements a_2 {

    public static final ShelvesUrlSupplier instance = new ShelvesUrlSupplier();

    public ShelvesUrlSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return (i_2.a("release", "pre") ? ServerUrls.preShelvesUrl : ServerUrls.prodShelvesUrl).getValue();
    }
}
