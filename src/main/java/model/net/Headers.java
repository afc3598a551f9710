/*
 * Exposes request headers as a name-to-value map and provides a shared default instance.
 */
package model.net;

import java.util.Map;

/**
 * An interface describing headers for a network request.
 */
public interface Headers {
  /**
   * Holds the builder's default headers, so it carries a User-Agent entry whenever the http.agent
   * property is non-empty.
   */
  Headers EMPTY = createEmpty();

  Map<String, String> getHeaders();


  /** Creates a {@link LazyHeaders} object holding the builder's default headers. */
  static Headers createEmpty() {
    LazyHeaders.HeadersBuilder builder = new LazyHeaders.HeadersBuilder();
    return new LazyHeaders(builder.headers);
  }
}
