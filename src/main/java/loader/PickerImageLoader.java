/*
 * Loads the image picker's thumbnails off the UI thread: a subsampled decode of an image file, or
 * the system's thumbnail of a video. A view reused for another path before its load ends keeps the
 * newer one.
 */
package loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PickerImageLoader {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    @SuppressWarnings("deprecation")
    public void displayImage(final ImageView view, final String path, final boolean video) {
        view.setTag(path);
        view.setImageDrawable(null);
        EXECUTOR.execute(() -> {
            final Bitmap bitmap = video
                    ? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
                    : decode(path, 256);
            view.post(() -> {
                if (path.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    private static Bitmap decode(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
