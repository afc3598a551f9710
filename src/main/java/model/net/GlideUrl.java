/*
 * Wraps a url, given either as a String or as a URL, together with its headers, and serves as a
 * cache key. getCacheKey() yields the text form, which drives updateDigest(), equals(), hashCode()
 * and toString(). toURL() separately builds a percent-encoded URL for the request. The digest
 * bytes, the hash and the encoded URL are each computed lazily and then kept.
 */
package model.net;

import android.net.Uri;
import android.text.TextUtils;

import app.image.util.ImageUtils;
import engine.options.Key;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

/**
 * A wrapper for a {@link URL}.
 */
public class GlideUrl implements Key {
  /**
   * Exactly one of url and stringUrl is non-null, depending on which constructor ran.
   */
  public final URL url;
  public final String stringUrl;
  public final Headers headers;

  public String safeStringUrl;
  public URL safeUrl;
  /**
   * Cached encoding of the cache key. It is volatile, so a thread that sees it non-null also sees
   * the filled array; two threads may both compute it, and both get equal bytes.
   */
  public volatile byte[] cacheKeyBytes;

  public int hashCode;

  /**
   * Constructor for a GlideUrl with the given url {@link String} and specific headers.
   *
   * @param url The url String to be wrapped.
   * @param headers The headers for the url.
   */
  public GlideUrl(String url, Headers headers) {
    this.url = null;
    this.stringUrl = ImageUtils.requireNonEmpty(url);
    this.headers = ImageUtils.requireNonNull(headers);
  }

  /**
   * Constructor for a GlideUrl with the given {@link URL} and specific headers.
   *
   * @param url The url to be wrapped.
   * @param headers The headers for the url.
   */
  public GlideUrl(URL url, Headers headers) {
    this.url = ImageUtils.requireNonNull(url);
    this.stringUrl = null;
    this.headers = ImageUtils.requireNonNull(headers);
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    if (cacheKeyBytes == null) {
      cacheKeyBytes = getCacheKey().getBytes(Key.CHARSET);
    }
    messageDigest.update(cacheKeyBytes);
  }

  public String getCacheKey() {
    // A String-built instance and a URL-built instance with the same text give the same key, so
    // they are equal when their headers are also equal.
    return stringUrl != null ? stringUrl : ImageUtils.requireNonNull(url).toString();
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof GlideUrl) {
      GlideUrl other = (GlideUrl) o;
      return getCacheKey().equals(other.getCacheKey()) && headers.equals(other.headers);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // 0 marks the hash as not yet computed; a key whose real hash is 0 is simply recomputed on
    // every call, with the same result.
    if (hashCode == 0) {
      hashCode = getCacheKey().hashCode();
      hashCode = 31 * hashCode + headers.hashCode();
    }

    return hashCode;
  }

  @Override
  public String toString() {
    return getCacheKey();
  }

  /** Percent-encodes the url once and caches the parsed result. */
  public URL toURL() throws MalformedURLException {
    if (safeUrl == null) {
      if (TextUtils.isEmpty(safeStringUrl)) {
        String unsafeStringUrl = TextUtils.isEmpty(stringUrl)
            ? ImageUtils.requireNonNull(url).toString() : stringUrl;
        // Characters that are neither alphanumeric nor in the allowed set are escaped, so "a b"
        // becomes "a%20b". '%' is in the set, so an already escaped sequence such as %20 passes
        // through unchanged.
        safeStringUrl = Uri.encode(unsafeStringUrl, "@#&=*+-_.,:!?()/~'%;$");
      }
      safeUrl = new URL(safeStringUrl);
    }
    return safeUrl;
  }


}
