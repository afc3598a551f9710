/*
 * Something that writes itself into a disk cache key: updateDigest feeds its bytes to the digest,
 * and CHARSET is the charset for any text it writes.
 */
package engine.options;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public interface Key {
    Charset CHARSET = StandardCharsets.UTF_8;

    void updateDigest(MessageDigest messageDigest);
}
