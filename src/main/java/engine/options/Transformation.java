package engine.options;

import android.content.Context;

import engine.Resource;

/**
 * An interface for transforming loaded resources.
 *
 * @param <T> The type of resource data that will be transformed.
 */
public interface Transformation<T> extends Key {
    Resource<T> transform(
            Context context, Resource<T> resource, int outWidth, int outHeight);
}
