package model.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import engine.options.Options;

@RunWith(RobolectricTestRunner.class)
public class AssetUriLoaderTest {

    @Test
    public void takesAssetUrisOnlyAndOpensTheAsset() throws Exception {
        // An asset of the platform's own resources, which every app's AssetManager also reads.
        String path = "images/android-logo-mask.png";
        Uri uri = Uri.parse("file:///android_asset/" + path);
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        ModelLoader<Uri, InputStream> streams =
                new AssetUriLoader.AssetStreamFactory(assets).build(new RequestOptions());

        assertTrue(streams.handles(uri));
        // Only the file scheme with android_asset as the first segment is accepted: another
        // directory, the content scheme and a bare root are all refused.
        assertFalse(streams.handles(Uri.parse("file:///sdcard/" + path)));
        assertFalse(streams.handles(Uri.parse("content://android_asset/" + path)));
        assertFalse(streams.handles(Uri.parse("file:///")));

        byte[] expected;
        // Reads the asset directly, giving the bytes the loaders must reproduce.
        try (InputStream in = assets.open(path)) {
            expected = in.readAllBytes();
        }
        // The stream fetched through the loader must hold the same bytes as the direct read.
        try (InputStream in = streams.buildLoadData(uri, 10, 10, new Options()).fetcher.loadData()) {
            assertArrayEquals(expected, in.readAllBytes());
        }
        // The descriptor factory opens the same asset, so its length equals the byte count read
        // above.
        AssetFileDescriptor fd = new AssetUriLoader.AssetFileDescriptorFactory(assets)
                .build(new RequestOptions()).buildLoadData(uri, 10, 10, new Options()).fetcher.loadData();
        // Left open: closing it needs java.io opened to Robolectric.
        assertEquals(expected.length, fd.getLength());
    }
}
