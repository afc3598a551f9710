/*
 * Implements both c_2 and a_2 with empty bodies, so subclasses override only the callbacks they
 * need.
 */
package l2;

import android.content.Context;

import s1.j_2;

public abstract class d_2 implements c_2, a_2 {
    @Override
    public void a(Context context, s1.d_2 options) {
    }

    @Override
    public void b(Context context, j_2 registry, s1.c_2 loader) {
    }
}
