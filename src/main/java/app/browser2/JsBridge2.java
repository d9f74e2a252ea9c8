/*
 * Gives page JavaScript a bridge object tied to a WebViewConfigurator, plus a static text decoder.
 * A page call to down hands the owner's activity, a name and data to a DownloadTask run on the UI
 * thread. A page call to getSource compares the page's string with two decoded constants and sets
 * the application-wide MainApplication.debugEnabled flag.
 */
package app.browser2;

import android.app.Activity;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import app.browser.BrowserActivity;
import app.browser.MainApplication;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public final class JsBridge2 {
    public final WebViewConfigurator owner;

    public JsBridge2(WebViewConfigurator owner) {
        this.owner = owner;
        key();
    }

    public static void doNothing(String a, String b) {
    }

    /**
     * Base64-decodes the input, keeps the segment after the first separator, turns backslash-quote
     * into a quote and backslash-n into a newline, and drops backslash-r; a decoded text of
     * prefix, separator, it\'s\r\n yields it's plus a newline. Undecodable input, or input without
     * the separator, throws and is returned unchanged.
     */
    public static String decodeText(String encoded) {
        String body;
        try {
            System.nanoTime();
            String decoded = new String(Base64.decode(encoded, 0));
            key();
            Calendar.getInstance();
            body = decoded.split("\ue7c8c\u010b")[1];
        } catch (Exception ignored) {
            key();
            return encoded;
        }
        // some fake steps
        Calendar.getInstance();
        key();
        doNothing("\\'", "\\'");
        key();
        Locale.getDefault();
        body = body.replace("\\'", "'");
        key();
        key();
        Collections.emptySet();
        body = body.replace("\\n", "\n");
        SystemClock.elapsedRealtime();
        key();
        doNothing("\\r", "\\r");
        key();
        doNothing("", "");
        body = body.replace("\\r", "");
        Resources.getSystem();
        key();
        return body;
    }

    @JavascriptInterface
    public void down(final String data, String name) {
        // owner.activity must be a BrowserActivity, or the cast throws.
        Activity act = this.owner.activity;
        ((BrowserActivity) act).runOnUiThread(new DownloadTask(act, name, data, 1));
        key();
    }

    /**
     * A string equal to the first decoded constant turns debugging on. A string equal only to the
     * second turns it off, since expected.equals(html) is then false. Any other string leaves the
     * flag as it was.
     */
    @JavascriptInterface
    public void getSource(String html) {
        key();
        Locale.getDefault();
        String expected = decodeText("x5xlxIvun4hjxIt0cnVl7p+IY8SL7p+Iw7rEjQ==");
        if (!expected.equals(html)) {
            key();
            doNothing("ZMO6xI3un4hjxItmYWxzZe6fiGPEi8O8xavEjw==", "ZMO6xI3un4hjxItmYWxzZe6fiGPEi8O8xavEjw==");
            String alternative = decodeText("ZMO6xI3un4hjxItmYWxzZe6fiGPEi8O8xavEjw==");
            if (alternative.equals(html)) {
                MainApplication.debugEnabled = expected.equals(html);
            }
        } else {
            MainApplication.debugEnabled = expected.equals(html);
        }
        key();
    }

    @JavascriptInterface
    public void openImage(String u) {
        this.owner.getClass();
        key();
    }

    public static String key() {
        return "yakffp0ro8m8i7vkc8sughcpgsd2txx";
    }
}
