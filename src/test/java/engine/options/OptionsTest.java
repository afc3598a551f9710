/*
 * Checks that Options looks up values by Option, falling back to the option's default when unset.
 * updateDigest lets each option's updater write into a digest, and two Options with the same
 * values are equal with equal hashes.
 */
package engine.options;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    @Test
    public void defaultsDiskCacheKeyAndEquality() throws Exception {
        Option<Integer> size = Option.withDefault("size", 3);
        Option<String> name = new Option<>("name", null,
                (keyBytes, value, digest) -> {
                    digest.update(keyBytes);
                    digest.update(value.getBytes(StandardCharsets.UTF_8));
                });
        Options options = new Options();
        assertEquals(Integer.valueOf(3), options.get(size));
        // A memory option without a default gives null when no value is set.
        assertNull(options.get(Option.memory("other")));

        options.values.put(size, 5);
        options.values.put(name, "v");
        // A new option with key "size" and a different default finds the stored 5, so options
        // match by key, not by default.
        assertEquals(Integer.valueOf(5), options.get(Option.withDefault("size", 4)));
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        options.updateDigest(digest);
        // Only the name option's updater writes: its key, then its value.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("namev".getBytes(StandardCharsets.UTF_8)),
                digest.digest());

        Options copy = new Options();
        // putAll copies each entry, so the copy compares equal.
        copy.putAll(options);
        assertEquals(options, copy);
        assertEquals(options.hashCode(), copy.hashCode());
        // Changing one stored value in the copy is enough to break equality.
        copy.values.put(size, 6);
        assertNotEquals(options, copy);
    }
}
