package engine.options;

import java.security.MessageDigest;

import j.a_2;
import r2.f_2;

/**
 * Holds {@link Option} values and writes them into disk cache keys.
 */
public final class Options implements Key {
    public final a_2<Option<?>, Object> values = new f_2<>();

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        for (int i = 0; i < values.size(); i++) {
            Option<?> option = values.i(i);
            Object value = values.m(i);

            Option.CacheKeyUpdater updater = option.updater;
            if (option.keyBytes == null) {
                option.keyBytes = option.key.getBytes(Key.CHARSET);
            }
            updater.update(option.keyBytes, value, messageDigest);
        }
    }

    public <T> T get(Option<T> option) {
        return values.containsKey(option) ? (T) values.get(option) : option.defaultValue;
    }

    public void putAll(Options options) {
        this.values.j(options.values);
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
