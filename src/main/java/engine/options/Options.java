/*
 * Map from Option to value that forms part of a disk cache key. Equality and hashing follow the
 * map, and updateDigest feeds each entry's key bytes and value to that option's updater. get falls
 * back to the option's default value when nothing is stored for it. putAll copies entries, and the
 * incoming Options wins on duplicate keys.
 */
package engine.options;

import java.security.MessageDigest;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

/**
 * Holds {@link Option} values and writes them into disk cache keys.
 */
public final class Options implements Key {
    public final ArrayMap<Option<?>, Object> values = new ArrayMap<>();

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        for (int i = 0; i < values.size(); i++) {
            Option<?> option = values.keyAt(i);
            Object value = values.valueAt(i);

            Option.CacheKeyUpdater updater = option.updater;
            // Key bytes are encoded once per Option and cached on it. Two threads may both compute
            // them, but they produce the same bytes.
            if (option.keyBytes == null) {
                option.keyBytes = option.key.getBytes(Key.CHARSET);
            }
            updater.update(option.keyBytes, value, messageDigest);
        }
    }

    public <T> T get(Option<T> option) {
        // containsKey is checked instead of testing for null, so an explicitly stored null is
        // returned rather than the default.
        return values.containsKey(option) ? (T) values.get(option) : option.defaultValue;
    }

    public void putAll(Options options) {
        this.values.putAll((SimpleArrayMap<Option<?>, Object>) options.values);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{"
                + "values=" + values
                + '}';
    }
}
