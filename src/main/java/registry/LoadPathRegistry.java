/*
 * Caches load paths by key, and keeps a reusable key reference plus one shared fallback path built
 * once when the class loads.
 */
package registry;

import engine.LoadPath;
import engine.DecodePath;
import engine.UnitTranscoder;

import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class LoadPathRegistry
{
    public final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> loadPaths = new ArrayMap<>();
    public final AtomicReference<MultiClassKey> cachedKey = new AtomicReference();
    public static final LoadPath<?, ?, ?> defaultLoadPath;

    static
    {
        // Placeholder load path built only from Object types
        Class<Object> _emptyClass = Object.class;
        List _emptyList = Collections.emptyList();
        // Every type argument is Object, and the fallback holds a single inner path built with an
        // empty list.
        defaultLoadPath = new LoadPath(_emptyClass, _emptyClass, _emptyClass, Collections.singletonList(new DecodePath(_emptyClass, _emptyClass, _emptyClass, _emptyList, new UnitTranscoder(), null)), null);
    }
}
