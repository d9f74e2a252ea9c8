package app.ui;

import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;

import app.browser.BrowserActivity;
import app.codec.TaskRunner;
import app.util.AppUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public final class DownloadListenerImpl
        implements DownloadListener {

    public static String getDownloadToken() {
        return "icwhyg0xy8h5otn";
    }

    // Base64-decodes the input, takes the segment after the separator and unescapes quotes and line breaks.
    public static String decodeDownloadScript(String base64) {
        String script;
        try {
            TimeUnit.values();
            byte[] decoded = Base64.decode(base64, 0);
            Runtime.getRuntime();
            String text = new String(decoded);
            getDownloadToken();
            skipDownloadPair("\u01d6\ue7c8\u010d", "\u01d6\ue7c8\u010d");
            String[] parts = text.split("\u01d6\ue7c8\u010d");
            Collections.emptySet();
            script = parts[1];
        } catch (Exception e) {
            getDownloadToken();
            return base64;
        }

        Collections.emptySet();
        getDownloadToken();
        skipDownloadPair("\\'", "\\'");
        getDownloadToken();
        skipDownloadPair("'", "'");
        script = script.replace("\\'", "'");
        Collections.emptySet();
        getDownloadToken();
        getDownloadToken();
        Calendar.getInstance();
        script = script.replace("\\n", "\n");
        ViewConfiguration.getLongPressTimeout();
        getDownloadToken();
        Thread.currentThread();
        getDownloadToken();
        skipDownloadPair("", "");
        script = script.replace("\\r", "");
        System.nanoTime();
        getDownloadToken();
        return script;
    }

    public static void skipDownloadPair(String first, String second) {
    }

    public final BrowserActivity host;

    public DownloadListenerImpl(BrowserActivity activity) {
        host = activity;
        getDownloadToken();
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long size) {
        AppUtils.getCallback().post(new TaskRunner(this, 3, url));
        getDownloadToken();
    }
}
