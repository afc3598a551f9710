/*
 * Shared helpers for the SDK tests: withParams gives an Application whose assets hold a chosen
 * bst_params.json, await polls a condition while running main-looper work, and logs returns the
 * messages Robolectric captured under a tag. withParams writes the JSON into a temporary zip, adds
 * that zip to a new AssetManager, and returns an Application that delegates to the Robolectric
 * application except for getAssets.
 */
package com.norriria.usrcck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.AssetManager;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Helpers shared by the user-SDK tests. */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    /** The test application, with bst_params.json replaced by the given text. */
    public static Application withParams(String json) throws Exception {
        // The file is a zip with the JSON under assets/, so an asset path pointing at it serves
        // bst_params.json as an asset.
        File zip = File.createTempFile("params", ".apk");
        zip.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/bst_params.json"));
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(zip.getPath());
        return new Application() {
            {
                // The instance initializer attaches the Robolectric application as base context,
                // so everything except getAssets comes from it.
                attachBaseContext(RuntimeEnvironment.getApplication());
            }

            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    /** Runs main-looper work until done holds; fails after 15 s. */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        // The deadline is checked before each idle, so a condition that already holds returns at
        // once without idling.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            // Each round runs pending main-looper tasks, then sleeps 20 ms so background threads
            // such as HTTP and TCP can progress.
            Thread.sleep(20);
        }
    }

    /** The messages logged under a tag (the ad-SDK stand-ins log what they would send). */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Only the message text is kept, in logging order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }
}
