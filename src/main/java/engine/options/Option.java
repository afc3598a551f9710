package engine.options;

import java.security.MessageDigest;

import app.image.util.ImageUtils;

/**
 * A named option with an optional default value.
 */
public final class Option<T> {

    /**
     * Updates a disk cache key with the key and value of an {@link Option}.
     */
    public interface CacheKeyUpdater<T> {
        /**
         * Updates the given disk cache key with information from the given {@link Object}.
         *
         * @param keyBytes The key of the given {@link Option} as bytes.
         * @param value    The value set for the given {@link Option}.
         * @param digest   The digest to update with disk cache key information.
         */
        void update(byte[] keyBytes, T value, MessageDigest digest);
    }

    public static final CacheKeyUpdater<Object> EMPTY_UPDATER =
            new CacheKeyUpdater<Object>() {
                @Override
                public void update(
                        byte[] keyBytes, Object value, MessageDigest messageDigest) {
                    // Do nothing.
                }
            };

    public final String key;

    public final T defaultValue;

    public final CacheKeyUpdater<T> updater;

    /*
     * Lazily initialized byte representation of the key.
     */
    public volatile byte[] keyBytes;

    /*
     * Creates an option without a default value whose updater does nothing.
     *
     * @param key The name that identifies the option.
     * @param <T> The type of the option's value.
     */
    public static <T> Option<T> memory(String key) {
        return new Option<>(key, null, Option.<T>empty());
    }

    /*
     * Creates an option with a default value whose updater does nothing.
     *
     * @param key          The name that identifies the option.
     * @param defaultValue The value used if no other value is set.
     * @param <T>          The type of the option's value.
     */
    public static <T> Option<T> withDefault(String key, T defaultValue) {
        return new Option<T>(key, defaultValue, Option.<T>empty());
    }

    /*
     * Returns the updater that does nothing.
     *
     * @param <T> The type of the data that will be ignored when updating a disk cache key.
     */
    @SuppressWarnings("unchecked")
    private static <T> CacheKeyUpdater<T> empty() {
        return (CacheKeyUpdater<T>) EMPTY_UPDATER;
    }

    public Option(
            String key, T defaultValue, CacheKeyUpdater<T> updater) {
        this.key = ImageUtils.requireNonEmpty(key);
        this.defaultValue = defaultValue;
        this.updater = ImageUtils.requireNonNull(updater);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{"
                + "key='"
                + key
                + '\''
                + '}';
    }
}
