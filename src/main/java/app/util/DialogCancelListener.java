/*
 * Carries out one image-menu action on a worker thread. Save downloads the image into the public
 * Pictures folder and asks the media scanner to index it. Share downloads it into the cache folder
 * and offers it through a FileProvider URI in a chooser. Copy puts the URL on the clipboard. Both
 * download paths go through fetch, and an IOException from it ends as a toast showing the
 * exception.
 */
package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The image menu's chosen action on the image's URL, run off the main thread: 0 save, 1 share, 2 copy the link. */
public final class DialogCancelListener implements Runnable {

    public final String url;
    public final Activity activity;
    public final int choice;
    public final int mode;

    public DialogCancelListener(String url, Activity activity, int choice, int mode) {
        this.url = url;
        this.activity = activity;
        this.choice = choice;
        this.mode = mode;
    }

    @Override
    public final void run() {
        try {
            switch (this.choice) {
                case 0:
                    // The returned file's path is both scanned and shown, so the toast names the
                    // same file the gallery will list.
                    File saved = fetch(this.url, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
                    MediaScannerConnection.scanFile(this.activity, new String[]{saved.getPath()}, null, null);
                    AppUtils.showToastOnUi(this.activity, this.activity.getString(R.string.download_saved, saved.getPath()));
                    return;
                case 1:
                    File shared = fetch(this.url, this.activity.getCacheDir());
                    // getUriForFile uses the package name as the authority, and the receiving app
                    // can read the file only through the read grant flag added below.
                    Uri uri = FileProvider.getUriForFile(this.activity, this.activity.getPackageName(), shared);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    this.activity.startActivity(Intent.createChooser(intent, this.activity.getString(R.string.image_share)));
                    return;
                // Any choice other than 0 and 1 copies the link, and the URL serves as both the
                // clip label and its text.
                default:
                    ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(this.url, this.url));
                    AppUtils.showToastOnUi(this.activity, this.activity.getString(R.string.image_link_copied));
            }
        } catch (IOException e) {
            AppUtils.showToastOnUi(this.activity, e.toString());
        }
    }

    /** Downloads the image into the folder, under the name the server and URL give it. */
    public static File fetch(String url, File folder) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Reading a header makes the connection, so the server's Content-Disposition and content
        // type decide the name before any body is read; FileOutputStream then truncates a
        // same-named file already in the folder.
        File file = new File(folder, URLUtil.guessFileName(url, connection.getHeaderField("Content-Disposition"), connection.getContentType()));
        folder.mkdirs();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

}
