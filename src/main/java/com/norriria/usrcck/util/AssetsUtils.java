/*
 * Reads an asset that ships with the app as UTF-8 text.
 */
package com.norriria.usrcck.util;

import android.content.Context;

import com.norriria.usrcck.units.BstLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AssetsUtils {
    /**
     * The asset's text, or "" when it cannot be read.
     */
    public static String readAssetsString(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (Exception e) {
            BstLog.e("AssetsUtils", "read asset " + fileName + " failed", e);
            return "";
        }
    }
}
