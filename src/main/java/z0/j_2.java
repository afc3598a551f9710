/*
 * Base of the renamed function objects: kotlin-stdlib's Lambda with its arity.
 */
package z0;

import kotlin.jvm.internal.Lambda;

public abstract class j_2<R> extends Lambda<R> {

    public j_2(int arity) {
        super(arity);
    }
}
