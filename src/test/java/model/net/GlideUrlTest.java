/*
 * Checks GlideUrl and LazyHeaders. A GlideUrl keeps its original text as the cache key, compares
 * by key and headers, escapes the text in toURL, and writes only the key's UTF-8 bytes into a
 * digest. LazyHeaders asks each factory once, joins a name's values with commas, drops empty or
 * null values, and caches the map.
 */
package model.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlideUrlTest {

    @Test
    public void keyEncodedUrlEqualityAndHeaders() throws Exception {
        Headers headers = new LazyHeaders(Collections.singletonMap("Accept", Arrays.<HeaderFactory>asList(
                new LazyHeaders.StringHeaderFactory("a"), new LazyHeaders.StringHeaderFactory("b"))));
        // The text mixes a raw space, an already escaped %20 and a non-ASCII letter, to test
        // escaping.
        String text = "http://host/a b?q=1%20&r=ü";
        GlideUrl fromString = new GlideUrl(text, headers);
        GlideUrl fromUrl = new GlideUrl(new URL(text), headers);

        assertEquals(text, fromString.getCacheKey());
        // A URL object and its text give equal GlideUrls when the headers match.
        assertEquals(fromString, fromUrl);
        assertEquals(fromString.hashCode(), fromUrl.hashCode());
        assertNotEquals(fromString, new GlideUrl(text, Headers.EMPTY));
        assertNotEquals(fromString, new GlideUrl("http://host/", headers));
        // toURL escapes the space as %20 and the letter as its UTF-8 bytes %C3%BC, and leaves the
        // existing %20 as it is.
        assertEquals("http://host/a%20b?q=1%20&r=%C3%BC", fromString.toURL().toString());
        assertEquals("http://host/a%20b?q=1%20&r=%C3%BC", fromUrl.toURL().toString());

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // The digest holds the key text alone, so headers do not change the disk key.
        fromUrl.updateDigest(digest);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)),
                digest.digest());
        // The two Accept factories give "a" and "b", joined as one "a,b" value.
        assertEquals(Collections.singletonMap("Accept", "a,b"), fromString.headers.getHeaders());
    }

    @Test
    public void lazyHeadersAskEachFactoryOnceAndJoinPerName() {
        int[] calls = {0};
        Map<String, List<HeaderFactory>> factories = new HashMap<>();
        // The counter shows whether this factory is asked again on a later getHeaders call.
        factories.put("A", Arrays.asList(() -> "x" + ++calls[0], () -> "",
                new LazyHeaders.StringHeaderFactory("y")));
        // A factory returning null yields no value, so "B" is left out of the map.
        factories.put("B", Collections.singletonList(() -> null));
        LazyHeaders headers = new LazyHeaders(factories);

        Map<String, String> values = headers.getHeaders();
        // The empty value is skipped, giving "x1,y" rather than "x1,,y".
        assertEquals(Collections.singletonMap("A", "x1,y"), values);
        // The map is built on the first call and the same instance comes back afterwards.
        assertSame(values, headers.getHeaders());
        assertEquals(1, calls[0]);
    }
}
