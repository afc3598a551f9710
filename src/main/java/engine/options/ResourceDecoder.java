package engine.options;

import c2.k_2;

import java.io.IOException;

/**
 * An interface for decoding intermediate resources.
 *
 * @param <Z> The data type that will be decoded from the source.
 */
public interface ResourceDecoder<T, Z> {
    boolean handles(T source, Options options) throws IOException;

    k_2<Z> decode(
            T source, int width, int height, Options options) throws IOException;
}
