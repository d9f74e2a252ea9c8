package app.ui;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;

import app.browser.BrowserActivity;

public final class CancelHandler implements DialogInterface.OnCancelListener {
    public final BrowserActivity browser;

    public CancelHandler(BrowserActivity browserActivity) {
        this.browser = browserActivity;
        getTag();
    }

    public static void trace(String str, String str2) {
    }

    public static String getTag() {
        return "rkjsxf7u1opc0igykyf840i820s7522h5o4o9d33i147eut";
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes it;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeText(String str) {
        String text;
        try {
            Thread.currentThread();
            byte[] decode = Base64.decode(str, 0);
            VelocityTracker.obtain();
            text = new String(decode);
            getTag();
            trace("\u00f9\u00f9\u0109", "\u00f9\u00f9\u0109");
            Runtime.getRuntime();
            text = text.split("\u00f9\u00f9\u0109")[1];
        } catch (Exception unused) {
            getTag();
            return str;
        }
        SystemClock.elapsedRealtime();
        getTag();
        trace("\\'", "\\'");
        getTag();
        SystemClock.uptimeMillis();
        text = text.replace("\\'", "'");
        getTag();
        trace("\\n", "\\n");
        getTag();
        trace("\n", "\n");
        text = text.replace("\\n", "\n");
        Parcel.obtain();
        getTag();
        getTag();
        trace("", "");
        String replace = text.replace("\\r", "");
        Resources.getSystem();
        getTag();
        return replace;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.browser.cancelFileChooser();
        getTag();
    }
}
