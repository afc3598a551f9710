package engine.options;

import engine.Resource;

import java.io.IOException;

/**
 * An interface for decoding intermediate resources.
 *
 * @param <Z> The data type that will be decoded from the source.
 */
public interface ResourceDecoder<T, Z> {
    boolean handles(T source, Options options) throws IOException;

    Resource<Z> decode(
            T source, int width, int height, Options options) throws IOException;
}
