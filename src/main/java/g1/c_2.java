/*
 * The charset of Kotlin's toByteArray() and String(bytes): UTF-8.
 */
package g1;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class c_2 {

    public static final Charset b = Charsets.UTF_8;

    private c_2() {
    }
}
