package app.ui;

import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.browser.FileChooserActivity;

import java.util.Collections;

public final class ChooserChromeClient
        extends WebChromeClient {

    public static String getChooserToken() {
        return "xkjrpuqp935qzn6i12";
    }

    // Base64-decodes the input, takes the segment after the separator and unescapes quotes and line breaks.
    public static String decodeChooserText(String base64) {
        String prompt;
        try {
            ViewConfiguration.getPressedStateDuration();
            byte[] decoded = Base64.decode(base64, 0);
            String text = new String(decoded);
            getChooserToken();
            VelocityTracker.obtain();
            String[] parts = text.split("\u016b\u00fa\u010f");
            Collections.emptySet();
            prompt = parts[1];
        } catch (Exception e) {
            getChooserToken();
            return base64;
        }

        SystemClock.elapsedRealtime();
        getChooserToken();
        skipChooserPair("\\'", "\\'");
        getChooserToken();
        System.nanoTime();
        prompt = prompt.replace("\\'", "'");
        ViewConfiguration.getLongPressTimeout();
        getChooserToken();
        skipChooserPair("\\n", "\\n");
        getChooserToken();
        SystemClock.elapsedRealtime();
        prompt = prompt.replace("\\n", "\n");
        Thread.yield();
        getChooserToken();
        skipChooserPair("\\r", "\\r");
        getChooserToken();
        Resources.getSystem();
        prompt = prompt.replace("\\r", "");
        getChooserToken();
        return prompt;
    }

    public static void skipChooserPair(String first, String second) {
    }

    public final FileChooserActivity fileChooser;

    public ChooserChromeClient(FileChooserActivity activity) {
        fileChooser = activity;
        getChooserToken();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback callback,
                                           WebChromeClient.FileChooserParams fileParams) {
        FileChooserActivity activity = fileChooser;
        activity.filePathCallback = callback;
        FileChooserActivity.launchFileChooser(activity);
        return true;
    }

    @Override
    public final void openFileChooser(ValueCallback callback, String accept, String capture) {
        FileChooserActivity activity = fileChooser;
        activity.fileCallback = callback;
        FileChooserActivity.launchFileChooser(activity);
        getChooserToken();
    }
}
