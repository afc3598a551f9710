/*
 * Maps header names to lists of HeaderFactory and, on the first call to getHeaders(), asks each
 * factory for its value and joins the values into one string per name. The joined map is built
 * once under double-checked locking and then reused. Equality and hashing use the factory map, not
 * the computed values. HeadersBuilder supplies the default map, which carries a User-Agent taken
 * from the http.agent system property.
 */
package model.net;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LazyHeaders implements Headers {
  public final Map<String, List<HeaderFactory>> headers;

  /**
   * Null until the first getHeaders() call. It is volatile so that the unlocked read at the top of
   * getHeaders() sees a fully built map.
   */
  public volatile Map<String, String> combinedHeaders;

  public LazyHeaders(Map<String, List<HeaderFactory>> headers) {
    // Wraps the map without copying it, so later changes to the caller's map show through this
    // view.
    this.headers = Collections.unmodifiableMap(headers);
  }

  @Override
  public Map<String, String> getHeaders() {
    if (combinedHeaders == null) {
      synchronized (this) {
        // The second check stops a thread that waited on the lock from rebuilding a map that
        // another thread has already set.
        if (combinedHeaders == null) {
          combinedHeaders = Collections.unmodifiableMap(
              buildHeaderMap());
        }
      }
    }
    return combinedHeaders;
  }

  /**
   * Example: factories returning "a" and "b" give "a,b". Empty values are skipped, and a name
   * whose joined value is empty is left out of the map altogether.
   */
  public final Map<String, String> buildHeaderMap() {
    Map<String, String> combinedHeaders = new HashMap<>();
    for (Map.Entry<String, List<HeaderFactory>> headerEntry : headers.entrySet()) {
      List<HeaderFactory> factories = headerEntry.getValue();
      StringBuilder sb = new StringBuilder();
      for (int i = 0, size = factories.size(); i < size; i++) {
        HeaderFactory factory = factories.get(i);
        String value = factory.getValue();
        if (!TextUtils.isEmpty(value)) {
          sb.append(value);
          if (i != factories.size() - 1) {
            sb.append(',');
          }
        }
      }
      String value = sb.toString();
      if (!TextUtils.isEmpty(value)) {
        combinedHeaders.put(headerEntry.getKey(), value);
      }
    }
    return combinedHeaders;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof LazyHeaders) {
      LazyHeaders that = (LazyHeaders) o;
      // Compares the factory lists, so two instances can be equal before either has computed
      // values; StringHeaderFactory compares by value, which makes this work.
      return headers.equals(that.headers);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return headers.hashCode();
  }

  @Override
  public String toString() {
    return "LazyHeaders{"
        + "headers=" + headers
        + '}';
  }

  public static final class StringHeaderFactory implements HeaderFactory {
    public final String value;

    public StringHeaderFactory(String value) {
      this.value = value;
    }

    @Override
    public String getValue() {
      return value;
    }

    @Override
    public boolean equals(Object o) {
      if (o instanceof StringHeaderFactory) {
        StringHeaderFactory other = (StringHeaderFactory) o;
        return value.equals(other.value);
      }
      return false;
    }

    @Override
    public int hashCode() {
      return value.hashCode();
    }

    @Override
    public String toString() {
      return "StringHeaderFactory{"
          + "value='" + value + '\''
          + '}';
    }
  }

  /** Holds the default headers, including the system User-Agent with control characters replaced. */
  public static final class HeadersBuilder {
    /**
     * The http.agent property with every character other than tab and 0x20 through 0x7e replaced
     * by '?'. It is null or empty whenever the property is.
     */
    public static final String USER_AGENT;
    public static final Map<String, List<HeaderFactory>> DEFAULT_HEADERS;

    static {
      String agent = System.getProperty("http.agent");
      if (!TextUtils.isEmpty(agent)) {
        int length = agent.length();
        StringBuilder sb = new StringBuilder(agent.length());
        for (int i = 0; i < length; i++) {
          char c = agent.charAt(i);
          // Keeps tab and printable ASCII only; for example, "a\nb" becomes "a?b".
          if ((c > '\u001f' || c == '\t') && c < '\u007f') {
            sb.append(c);
          } else {
            sb.append('?');
          }
        }
        agent = sb.toString();
      }
      USER_AGENT = agent;

      Map<String, List<HeaderFactory>> temp = new HashMap<String, List<HeaderFactory>>(2);
      // With no agent, the default map is empty and holds no User-Agent entry.
      if (!TextUtils.isEmpty(USER_AGENT)) {
        temp.put(
            "User-Agent", Collections.<HeaderFactory>singletonList(
                new StringHeaderFactory(USER_AGENT)));
      }
      DEFAULT_HEADERS = Collections.unmodifiableMap(temp);
    }

    /**
     * Starts as the shared unmodifiable defaults; put() on this map throws
     * UnsupportedOperationException, so a different map must be assigned instead.
     */
    public Map<String, List<HeaderFactory>> headers = DEFAULT_HEADERS;

  }
}
