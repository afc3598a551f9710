/*
 * Pairs a reusable atomic lookup key with a cache that maps keys to lists of classes.
 */
package registry;

import androidx.collection.ArrayMap;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import r2.l_2;

public class RegistryHolder
{
    public final AtomicReference<l_2> cachedKey = new AtomicReference();
    public final ArrayMap<l_2, List<Class<?>>> loadPathCache = new ArrayMap<>();
}
