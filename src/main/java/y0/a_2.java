/*
 * A function of no arguments: kotlin-stdlib's Function0 under its renamed name.
 */
package y0;

import kotlin.jvm.functions.Function0;

public interface a_2<R> extends Function0<R> {
}
