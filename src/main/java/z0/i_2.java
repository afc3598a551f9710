/*
 * Null-safety helpers that the renamed classes call; each hands on to kotlin-stdlib's Intrinsics.
 */
package z0;

import kotlin.jvm.internal.Intrinsics;

public final class i_2 {

    private i_2() {
    }

    // Null-safe equality.
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    // Throws NullPointerException when the value is null.
    public static void b(Object value) {
        Intrinsics.checkNotNull(value);
    }

    // Null check on an expression's value.
    public static void c(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    // Null check on a parameter.
    public static void d(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    // Throws for a property read before it was set.
    public static void l(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
