/*
 * Holds encoders in list order and, under the instance lock, returns the first whose data class
 * accepts the requested class.
 */
package registry;

import java.util.ArrayList;
import java.util.List;

public class EncoderRegistry
{
    public final List<Entry<?>> entries = new ArrayList();

    public synchronized <Z> engine.options.Encoder<Z> getEncoder(Class<Z> dataClass) {
        int size = entries.size();

        for(int i = 0; i < size; ++i) {
            Entry<?> _entry = (Entry)entries.get(i);
            // The first match wins, so an entry for a supertype placed earlier hides a later entry
            // for its subtype.
            if (_entry.dataClass.isAssignableFrom(dataClass)) {
                return (engine.options.Encoder<Z>) _entry.encoder;
            }
        }
        // Null means no entry accepts the class.
        return null;
    }

    public static final class Entry<T> {
        public final Class<T> dataClass;
        public final engine.options.Encoder<T> encoder;

        public Entry(Class<T> dataClass, engine.options.Encoder<T> encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }
    }
}
