/*
 * Caches load paths by key, and keeps a reusable key reference plus one shared fallback path built
 * once when the class loads.
 */
package registry;

import c2.h_2;
import c2.x_2;

import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import r2.l_2;

public class LoadPathRegistry
{
    public final ArrayMap<l_2, h_2<?, ?, ?>> loadPaths = new ArrayMap<>();
    public final AtomicReference<l_2> cachedKey = new AtomicReference();
    public static final h_2<?, ?, ?> defaultLoadPath;

    static
    {
        // Placeholder load path built only from Object types
        Class<Object> _emptyClass = Object.class;
        List _emptyList = Collections.emptyList();
        // Every type argument is Object, and the fallback holds a single inner path built with an
        // empty list.
        defaultLoadPath = new h_2(_emptyClass, _emptyClass, _emptyClass, Collections.singletonList(new x_2(_emptyClass, _emptyClass, _emptyClass, _emptyList, new a2.c_2(), null)), null);
    }
}
