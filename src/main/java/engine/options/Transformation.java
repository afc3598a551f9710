package engine.options;

import android.content.Context;

import c2.k_2;

/**
 * An interface for transforming loaded resources.
 *
 * @param <T> The type of resource data that will be transformed.
 */
public interface Transformation<T> extends Key {
    k_2<T> transform(
            Context context, k_2<T> resource, int outWidth, int outHeight);
}
