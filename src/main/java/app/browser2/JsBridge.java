/*
 * Gives the page two callable methods on the system web view: down passes the page's data and file
 * name to DownloadTask mode 1 on the UI thread, and getSource sets the debug flag.
 */
package app.browser2;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.browser.MainApplication;

/** The system web view's twin of JsBridge2: the page's downloads and its debug switch. */
public final class JsBridge {
    public final ViewHolder owner;

    public JsBridge(ViewHolder owner) {
        this.owner = owner;
    }

    @JavascriptInterface
    public void down(final String data, String name) {
        Activity act = this.owner.activity;
        act.runOnUiThread(new DownloadTask(act, name, data, 1));
    }

    @JavascriptInterface
    public void getSource(String html) {
        String expected = JsBridge2.decodeText("x5xlxIvun4hjxIt0cnVl7p+IY8SL7p+Iw7rEjQ==");
        // Text matching neither decoded value leaves MainApplication.debugEnabled unchanged; the
        // first value turns it on and the second turns it off.
        if (expected.equals(html) || JsBridge2.decodeText("ZMO6xI3un4hjxItmYWxzZe6fiGPEi8O8xavEjw==").equals(html)) {
            MainApplication.debugEnabled = expected.equals(html);
        }
    }
}
