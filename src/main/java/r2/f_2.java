/*
 * The j.a_2 map that Options keeps its values in.
 */
package r2;

import j.a_2;

public class f_2<K, V> extends a_2<K, V> {
}
