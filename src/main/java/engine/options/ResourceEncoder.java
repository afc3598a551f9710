package engine.options;

import c2.k_2;

import com.sdkbumptech.glide.load.EncodeStrategy;

/**
 * An interface for writing data from a resource to a file.
 *
 * @param <T> The type of the data contained by the resource.
 */
public interface ResourceEncoder<T> extends Encoder<k_2<T>> {
    EncodeStrategy getEncodeStrategy(Options options);
}
