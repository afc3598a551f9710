/*
 * Checks the registries' lookup rules. DecoderRegistry walks its keys in order, reads each key's
 * bucket, and collects the resource class of every entry whose data class accepts the given data
 * type and whose resource class fits the requested type, each class once. EncoderRegistry returns
 * the first entry whose type is a supertype of the data class, and new registries and caches start
 * empty.
 */
package registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import engine.options.Encoder;

@RunWith(RobolectricTestRunner.class)
public class RegistryTest {

    /**
     * Pairs the classes as data then resource, with a null decoder; a trailing odd class is
     * ignored by the integer division.
     */
    private static List<DecoderRegistry.Entry<?, ?>> bucket(Class<?>... dataThenResource) {
        DecoderRegistry.Entry<?, ?>[] entries = new DecoderRegistry.Entry<?, ?>[dataThenResource.length / 2];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new DecoderRegistry.Entry<>(dataThenResource[2 * i], dataThenResource[2 * i + 1], null);
        }
        return Arrays.asList(entries);
    }

    @Test
    public void decoderTypesComeInBucketOrderOnce() {
        DecoderRegistry registry = new DecoderRegistry();
        // "missing" has no bucket and is skipped; the "unlisted" bucket is never read because its
        // key is not in the list.
        registry.keys.addAll(Arrays.asList("first", "missing", "second"));
        registry.entriesByKey.put("second", bucket(Object.class, String.class, Integer.class, Integer.class,
                Number.class, StringBuffer.class));
        registry.entriesByKey.put("first", bucket(Number.class, StringBuilder.class, Object.class, String.class,
                String.class, CharSequence.class));
        registry.entriesByKey.put("unlisted", bucket(Object.class, CharSequence.class));

        // first: Number→StringBuilder and Object→String match an Integer and CharSequence;
        // String→CharSequence fails on data. second: Object→String is a repeat, Integer→Integer
        // fails on resource, Number→StringBuffer matches. CharSequence from "unlisted" would match
        // but is absent.
        assertEquals(Arrays.asList(StringBuilder.class, String.class, StringBuffer.class),
                registry.getRegisteredTypes(Integer.class, CharSequence.class));
        // No resource class is a Double, so the result is an empty list rather than null.
        assertEquals(Collections.emptyList(), registry.getRegisteredTypes(Integer.class, Double.class));
    }

    @Test
    public void firstEncoderForASupertypeWins() {
        Encoder<CharSequence> text = (data, file, options) -> true;
        Encoder<String> string = (data, file, options) -> true;
        EncoderRegistry registry = new EncoderRegistry();
        // CharSequence goes in first, so it wins for String too, ahead of the exact String entry.
        registry.entries.add(new EncoderRegistry.Entry<>(CharSequence.class, text));
        registry.entries.add(new EncoderRegistry.Entry<>(String.class, string));

        assertSame(text, registry.getEncoder(String.class));
        assertSame(text, registry.getEncoder(StringBuilder.class));
        // No entry's type is a supertype of Integer, so the lookup returns null.
        assertNull(registry.getEncoder(Integer.class));
    }

    @Test
    public void cachesStartEmptyAndTheFallbackPathServesObject() {
        assertEquals(0, new LoadPathRegistry().loadPaths.size());
        assertEquals(0, new RegistryHolder().loadPathCache.size());
        assertEquals(0, new ResourceEncoderRegistry().entries.size() + new ParserRegistry().parsers.size());
        // The fallback load path takes Object data and holds one decode path.
        assertSame(Object.class, LoadPathRegistry.defaultLoadPath.dataClass);
        assertEquals(1, LoadPathRegistry.defaultLoadPath.decodePaths.size());
    }
}
