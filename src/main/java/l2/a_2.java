/*
 * Contract for a callback given a Context, a j_2 registry and an s1.c_2 loader.
 */
package l2;

import android.content.Context;

import s1.j_2;

@Deprecated
public interface a_2 {
    void b(Context context, j_2 registry, s1.c_2 loader);
}
