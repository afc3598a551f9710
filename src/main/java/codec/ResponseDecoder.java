/*
 * Undoes the encoding of the recharge sign server's reply: the server sends its JSON body
 * Base64-encoded (UTF-8), and decode returns the JSON text.
 */
package codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class ResponseDecoder {
    public static String decode(String body) {
        return new String(Base64.decode(body.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
