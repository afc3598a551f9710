/*
 * The cache key of a load from a uri: the uri's text.
 */
package key;

import android.net.Uri;

import java.security.MessageDigest;

import engine.options.Key;

public final class UriModel implements Key {
    public final Uri uri;

    public UriModel(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        messageDigest.update(uri.toString().getBytes(CHARSET));
    }
}
