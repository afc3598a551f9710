/*
 * Image helpers of the ID-card upload: getBitmap decodes an image file into a Bitmap,
 * compressByQuality compresses a Bitmap to JPEG, lowering the quality until the bytes fit in
 * maxBytes (or the quality reaches 0).
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    public static Bitmap getBitmap(File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static byte[] compressByQuality(Bitmap bitmap, long maxBytes, boolean recycle) {
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes && quality > 0) {
            quality = Math.max(0, quality - 10);
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (recycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
