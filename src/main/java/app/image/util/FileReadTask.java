/*
 * Reads a whole file into memory on an AsyncTask background thread and reports the result to a
 * ReadCallback. doInBackground reads only files[0] and returns null when anything fails.
 * onPostExecute sends non-empty bytes to onSuccess and treats null or empty bytes as a failure.
 */
package app.image.util;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;

public class FileReadTask extends AsyncTask<File, Integer, byte[]> {
    public ReadCallback callback;
    /**
     * This text is passed to onError for every failed or empty read.
     */
    public String readErrorMessage = "读取文件出错！";

    public interface ReadCallback {
        void onError(String str);

        void onSuccess(byte[] bytes);
    }

    public FileReadTask(ReadCallback readCallback) {
        this.callback = readCallback;
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override // android.os.AsyncTask
    public byte[] doInBackground(File... files) {
        byte[] bytes = null;
        try {
            // Only the first file is read; calling with no files throws here, the outer catch
            // handles it, and the result stays null.
            File file = files[0];
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
                // A zero-length file gives an empty buffer, which onPostExecute reports as an
                // error rather than as success.
                byte[] buffer = new byte[(int) file.length()];
                fileInputStream.read(buffer);
                bytes = buffer;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    @Override // android.os.AsyncTask
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override // android.os.AsyncTask
    public void onCancelled() {
        super.onCancelled();
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(byte[] bytes) {
        super.onPostExecute(bytes);
        ReadCallback readCallback = this.callback;
        // Without a callback the result is silently dropped.
        if (readCallback != null) {
            if (bytes != null && bytes.length > 0) {
                readCallback.onSuccess(bytes);
            } else {
                readCallback.onError(this.readErrorMessage);
            }
        }
    }
}
