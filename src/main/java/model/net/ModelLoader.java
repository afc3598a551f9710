/*
 * Turns a model (a uri, a url, ...) into the data a resource is decoded from: handles() says
 * whether the loader takes the model, buildLoadData() gives the key of the load and the fetcher
 * that opens the data.
 */
package model.net;

import java.util.List;

import engine.options.Key;
import engine.options.Options;
import fetcher.DataFetcher;

public interface ModelLoader<Model, Data> {

    boolean handles(Model model);

    LoadData<Data> buildLoadData(Model model, int width, int height, Options options);

    /**
     * The key of one load, the keys it may also be cached under, and the fetcher for its data.
     */
    class LoadData<Data> {
        public final Key sourceKey;
        public final List<Key> alternateKeys;
        public final DataFetcher<Data> fetcher;

        public LoadData(Key sourceKey, List<Key> alternateKeys, DataFetcher<Data> fetcher) {
            this.sourceKey = sourceKey;
            this.alternateKeys = alternateKeys;
            this.fetcher = fetcher;
        }
    }
}
