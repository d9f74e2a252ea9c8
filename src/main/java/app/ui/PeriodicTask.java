package app.ui;

import android.os.Handler;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import app.browser.BrowserActivity;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public final class PeriodicTask implements Runnable {
    public final int mode;
    public final BrowserActivity browser;
    public final Handler handler;

    public PeriodicTask(BrowserActivity browserActivity, Handler handler, int i) {
        this.mode = i;
        this.browser = browserActivity;
        this.handler = handler;
        getTag();
    }

    public static void trace(String str, String str2) {
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes it;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeText(String str) {
        String text;
        try {
            Collections.emptySet();
            byte[] decode = Base64.decode(str, 0);
            Thread.currentThread();
            text = new String(decode);
            getTag();
            trace("\u01d6f\u0109", "\u01d6f\u0109");
            Collections.emptySet();
            text = text.split("\u01d6f\u0109")[1];
        } catch (Exception unused) {
            getTag();
            return str;
        }
        VelocityTracker.obtain();
        getTag();
        trace("\\'", "\\'");
        getTag();
        trace("'", "'");
        text = text.replace("\\'", "'");
        System.currentTimeMillis();
        getTag();
        trace("\\n", "\\n");
        getTag();
        ViewConfiguration.getLongPressTimeout();
        text = text.replace("\\n", "\n");
        Locale.getDefault();
        getTag();
        getTag();
        trace("", "");
        String replace = text.replace("\\r", "");
        Calendar.getInstance();
        getTag();
        return replace;
    }

    public static String getTag() {
        return "z875ahfqah";
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.browser.clearClipboard();
                this.handler.postDelayed(this, 2000);
                getTag();
                return;
            default:
                this.browser.clearClipboard();
                this.handler.postDelayed(this, 2000);
                getTag();
                return;
        }
    }
}
