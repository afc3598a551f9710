/*
 * Supplies one header value on demand; LazyHeaders calls getValue() when it first builds its
 * header map.
 */
package model.net;

/**
 * An interface for objects that return values for headers.
 */
public interface HeaderFactory {

  String getValue();
}
