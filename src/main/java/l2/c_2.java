/*
 * Contract for applying settings to an s1.d_2 options object using a Context.
 */
package l2;

import android.content.Context;

@Deprecated
public interface c_2 {
    void a(Context context, s1.d_2 options);
}
