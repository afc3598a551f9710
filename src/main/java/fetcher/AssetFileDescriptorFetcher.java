/*
 * Opens an asset, by its path under the assets folder, as a file descriptor (the asset must be
 * stored uncompressed).
 */
package fetcher;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.IOException;

public class AssetFileDescriptorFetcher implements DataFetcher<AssetFileDescriptor> {
    public final AssetManager assetManager;
    public final String assetPath;

    public AssetFileDescriptorFetcher(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    @Override
    public AssetFileDescriptor loadData() throws IOException {
        return assetManager.openFd(assetPath);
    }
}
