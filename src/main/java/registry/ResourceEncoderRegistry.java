/*
 * Keeps pairs of data class and encoder in insertion order; callers change the public list
 * directly, since there is no lookup or locking here.
 */
package registry;

import java.util.ArrayList;
import java.util.List;

public class ResourceEncoderRegistry
{
    public final List<ResourceEncoderRegistry.Entry<?>> entries = new ArrayList();

    public static final class Entry<T> {
        public final Class<T> dataClass;
        public final engine.options.ResourceEncoder<T> encoder;

        public Entry(Class<T> dataClass, engine.options.ResourceEncoder<T> encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }
    }
}
