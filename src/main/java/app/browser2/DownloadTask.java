/*
 * Writes data a page hands over to a file in the public Downloads folder, run on the UI thread by
 * JsBridge. Only mode 1 does anything; any other mode returns at once. The text after the first
 * comma is base64-decoded, written under the given name, and the saved path is shown in a toast.
 */
package app.browser2;

import android.app.Activity;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util.AppUtils;

/** Mode 1 saves what a page hands over (JsBridge2.down: base64, a data: URL or bare) under the given name in Downloads. */
public final class DownloadTask implements Runnable {
    public final Activity activity;
    public final String name;
    public final String data;
    public final int mode;

    public DownloadTask(Activity activity, String name, String data, int mode) {
        this.activity = activity;
        this.name = name;
        this.data = data;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1:
                File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File file = new File(folder, name);
                try {
                    // With no comma, indexOf gives -1 and substring(0) decodes the whole text; for
                    // "data:x;base64,QUJD" only "QUJD" is decoded. Bad base64 throws
                    // IllegalArgumentException, which is shown as a toast.
                    byte[] bytes = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
                    // Decoding comes first, so input that fails to decode creates neither the
                    // folder nor the file.
                    folder.mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(bytes);
                    } finally {
                        out.close();
                    }
                    AppUtils.showToast(activity, String.format(activity.getString(R.string.download_saved), file.getPath()));
                } catch (IOException | IllegalArgumentException e) {
                    AppUtils.showToast(activity, e.toString());
                }
                return;
        }
    }
}
