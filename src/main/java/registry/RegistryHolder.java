/*
 * Pairs a reusable atomic lookup key with a cache that maps keys to lists of classes.
 */
package registry;

import androidx.collection.ArrayMap;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class RegistryHolder
{
    public final AtomicReference<MultiClassKey> cachedKey = new AtomicReference();
    public final ArrayMap<MultiClassKey, List<Class<?>>> loadPathCache = new ArrayMap<>();
}
