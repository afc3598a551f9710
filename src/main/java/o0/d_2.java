/*
 * A value computed on first use; Kotlin reads it as `.value`.
 */
package o0;

public interface d_2<T> {

    T getValue();
}
