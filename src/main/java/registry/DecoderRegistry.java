/*
 * Groups decoder entries into buckets under string keys, with keys giving the order in which
 * buckets are searched. getRegisteredTypes walks the buckets in that order and collects each
 * distinct resource class that an entry can produce from the given data class, holding the
 * instance lock.
 */
package registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DecoderRegistry
{
    public final List<String> keys = new ArrayList();
    public final Map<String, List<Entry<?, ?>>> entriesByKey = new HashMap();

    public synchronized <T, R> List<Class<R>> getRegisteredTypes(Class<T> dataClass, Class<R> resourceClass)
    {
        List _entries = new ArrayList();
        Iterator _keyIterator = keys.iterator();

        while(_keyIterator.hasNext()) {
            String _key = (String)_keyIterator.next();
            // A key listed without a bucket is skipped rather than failing.
            List _keyEntries = (List)entriesByKey.get(_key);
            if (_keyEntries != null) {
                Iterator _entryIterator = _keyEntries.iterator();

                while(_entryIterator.hasNext()) {
                    Entry<?, ?> _entry = (Entry)_entryIterator.next();
                    // An entry matches when its data class is a supertype of the requested data
                    // class and its resource class is a subtype of the requested resource class.
                    // For example, an Object-to-String entry matches a request for (Integer,
                    // CharSequence).
                    boolean _isOfExpectedType = _entry.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(_entry.resourceClass);
                    // A linear contains check drops duplicates while keeping the order in which
                    // classes were first seen.
                    if (_isOfExpectedType && !_entries.contains(_entry.resourceClass)) {
                        _entries.add(_entry.resourceClass);
                    }
                }
            }
        }

        // The result is empty when no entry matches.
        return _entries;
    }

    public static class Entry<T, R> {
        public final Class<T> dataClass;
        public final Class<R> resourceClass;
        public final engine.options.ResourceDecoder<T, R> decoder;

        public Entry(Class<T> dataClass, Class<R> resourceClass, engine.options.ResourceDecoder<T, R> decoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.decoder = decoder;
        }
    }
}
