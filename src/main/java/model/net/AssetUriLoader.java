/*
 * Turns file uris under the android_asset directory into load data whose fetcher opens the asset
 * through an AssetManager. handles() accepts or rejects a uri, and buildLoadData() strips the
 * fixed prefix to get the asset path and asks the AssetFetcherFactory for a fetcher. Each nested
 * factory serves both as the ModelLoaderFactory that builds the loader and as the
 * AssetFetcherFactory that loader later calls back. One factory produces InputStream output and
 * the other produces AssetFileDescriptor output.
 */
package model.net;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.Uri;

import engine.options.Options;
import fetcher.AssetFileDescriptorFetcher;
import fetcher.AssetStreamFetcher;
import fetcher.DataFetcher;
import key.UriModel;

import java.io.InputStream;
import java.util.Collections;

/**
 * A {@link ModelLoader} for translating uris that point to local assets
 * into {@link InputStream InputStreams} or {@link AssetFileDescriptor AssetFileDescriptors}.
 *
 * @param <Data> The type of data that will be loaded for the asset.
 */
public class AssetUriLoader<Data> implements ModelLoader<Uri, Data> {
  /**
   * Passed to every fetcher the factory builds; the loader never opens assets itself.
   */
  public final AssetManager assetManager;
  public final AssetFetcherFactory<Data> factory;

  /**
   * Factory for producing DataFetchers for opening assets from AssetManagers.
   *
   * @param <Data> The type of data produced by the AssetManager.
   */
  public interface AssetFetcherFactory<Data> {
    DataFetcher<Data> buildFetcher(AssetManager assetManager, String path);
  }

  public AssetUriLoader(AssetManager assetManager, AssetFetcherFactory<Data> factory) {
    this.assetManager = assetManager;
    this.factory = factory;
  }

  @Override
  public boolean handles(Uri uri) {
    // Requires the file scheme and a first path segment of android_asset; the isEmpty check keeps
    // get(0) from throwing on a uri with no path.
    return ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && !uri.getPathSegments().isEmpty()
        && "android_asset".equals(uri.getPathSegments().get(0));
  }

  @Override
  public LoadData<Data> buildLoadData(Uri uri, int width, int height, Options options) {
    // 22 is the length of the "file:///android_asset/" prefix
    return new LoadData<>(new UriModel(uri), Collections.emptyList(),
        factory.buildFetcher(assetManager, uri.toString().substring(22)));
  }

  /**
   * Builds loaders that read {@link InputStream InputStreams} from an {@link AssetManager}.
   */
  public static class AssetStreamFactory implements ModelLoaderFactory<Uri, InputStream>,
      AssetFetcherFactory<InputStream> {
    public final AssetManager assetManager;

    public AssetStreamFactory(AssetManager assetManager) {
      this.assetManager = assetManager;
    }

    /**
     * Uses the AssetManager passed in by the loader rather than this factory's field; the two are
     * the same object, because build() hands the field to the loader.
     */
    @Override
    public DataFetcher<InputStream> buildFetcher(AssetManager assetManager, String path) {
      return new AssetStreamFetcher(assetManager, path);
    }

    /**
     * The options argument is not read; each call returns a new loader that shares this factory's
     * AssetManager and calls back into this factory.
     */
    @Override
    public ModelLoader<Uri, InputStream> build(RequestOptions context) {
      return new AssetUriLoader<>(assetManager, this);
    }
  }

  /**
   * Builds loaders that read {@link AssetFileDescriptor AssetFileDescriptors} from an
   * {@link AssetManager}.
   */
  public static class AssetFileDescriptorFactory implements
      ModelLoaderFactory<Uri, AssetFileDescriptor>, AssetFetcherFactory<AssetFileDescriptor> {
    public final AssetManager assetManager;

    public AssetFileDescriptorFactory(AssetManager assetManager) {
      this.assetManager = assetManager;
    }

    @Override
    public DataFetcher<AssetFileDescriptor> buildFetcher(AssetManager assetManager, String path) {
      // Same arrangement as the stream factory, but the fetcher yields an AssetFileDescriptor.
      return new AssetFileDescriptorFetcher(assetManager, path);
    }

    @Override
    public ModelLoader<Uri, AssetFileDescriptor> build(RequestOptions context) {
      return new AssetUriLoader<>(assetManager, this);
    }
  }
}
