/*
 * Checks that FileReadTask hands a file's bytes to onSuccess and sends the same error message to
 * onError for both a missing and an empty file, with all three outcomes collected in call order in
 * one shared list.
 */
package app.image.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileReadTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void givesTheFileBytesOrTheFailure() throws Exception {
        List<Object> results = new ArrayList<>();
        FileReadTask.ReadCallback callback = new FileReadTask.ReadCallback() {
            @Override
            public void onError(String str) {
                results.add(str);
            }

            @Override
            public void onSuccess(byte[] bytes) {
                results.add(bytes);
            }
        };
        File file = folder.newFile("a.bin");
        Files.write(file.toPath(), new byte[] {1, 2, 3});

        // get() blocks until each background read has finished, so the three reads complete in
        // this order before anything is checked.
        new FileReadTask(callback).execute(file).get();
        new FileReadTask(callback).execute(new File(folder.getRoot(), "missing")).get();
        new FileReadTask(callback).execute(folder.newFile("empty")).get();
        // Running the main looper delivers the callbacks queued on it, and the asserts then see
        // all three results in call order.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, results.size());
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) results.get(0));
        assertEquals("读取文件出错！", results.get(1));
        assertEquals("读取文件出错！", results.get(2));
    }
}
