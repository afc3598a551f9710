/*
 * Opens an asset, by its path under the assets folder, as a stream.
 */
package fetcher;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetStreamFetcher implements DataFetcher<InputStream> {
    public final AssetManager assetManager;
    public final String assetPath;

    public AssetStreamFetcher(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    @Override
    public InputStream loadData() throws IOException {
        return assetManager.open(assetPath);
    }
}
