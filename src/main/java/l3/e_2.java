/*
 * Image helpers of the ID-card upload: k decodes an image file into a Bitmap, E compresses a
 * Bitmap to JPEG, lowering the quality until the bytes fit in maxBytes (or the quality reaches 0).
 */
package l3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public final class e_2 {

    private e_2() {
    }

    public static Bitmap k(File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static byte[] E(Bitmap bitmap, long maxBytes, boolean recycle) {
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
