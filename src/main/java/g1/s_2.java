/*
 * startsWith / endsWith with Kotlin's default-argument mask: bit 2 leaves ignoreCase at false.
 */
package g1;

import kotlin.text.StringsKt;

public final class s_2 {

    private s_2() {
    }

    public static boolean l(String text, String prefix, boolean ignoreCase, int mask, Object unused) {
        return StringsKt.startsWith(text, prefix, (mask & 2) == 0 && ignoreCase);
    }

    public static boolean e(String text, String suffix, boolean ignoreCase, int mask, Object unused) {
        return StringsKt.endsWith(text, suffix, (mask & 2) == 0 && ignoreCase);
    }
}
