/*
 * Builds a d_2 whose supplier runs once, at the first getValue(), through kotlin-stdlib's lazy.
 */
package o0;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class e_2 {

    private e_2() {
    }

    public static <T> d_2<T> a(y0.a_2<? extends T> supplier) {
        Lazy<? extends T> lazy = LazyKt.lazy(supplier);
        return lazy::getValue;
    }
}
