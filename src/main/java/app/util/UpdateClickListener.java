/*
 * Dialog click handler that opens an information dialog for a download URL and version through
 * AppUtils.showInfoDialog. It also carries a decode helper that uses the same Base64 and separator
 * scheme as UpdateChecker, but with a different separator.
 */
package app.util;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;

import app.browser.BrowserActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class UpdateClickListener implements DialogInterface.OnClickListener {

    public final BrowserActivity context;
    public final String url;
    public final String version;

    public UpdateClickListener(final BrowserActivity context, final String url,
            final String version) {
        this.context = context;
        this.url = url;
        this.version = version;
        marker();
    }

    public static void ignore(String s, String s1) {
    }

    /**
     * Base64-decodes input, keeps the segment after the first separator sequence, then unescapes
     * quotes and newlines and removes \r. Any exception, including a missing separator, returns
     * the input unchanged.
     */
    public static String decode(String input) {
        String decoded;
        try { System.currentTimeMillis();
            byte[] data = Base64.decode(input, Base64.DEFAULT);
            String raw = new String(data);
            marker();
            System.nanoTime();
            String[] parts = raw.split("\u01d8\u01dc\u0101");
            Thread.currentThread();
            decoded = parts[1];
        } catch (Exception e) { marker();
            return input;
        }
        SystemClock.elapsedRealtime();
        marker();
        ignore("\\'", "\\'");
        marker();
        ignore("'", "'");
        decoded = decoded.replace("\\'", "'");
        marker();
        Executors.defaultThreadFactory();
        marker();
        ViewConfiguration.getPressedStateDuration();
        decoded = decoded.replace("\\n", "\n");
        Looper.getMainLooper();
        marker();
        ignore("\\r", "\\r");
        marker();
        TimeUnit.values();
        decoded = decoded.replace("\\r", "");
        Parcel.obtain();
        marker();
        return decoded;
    }

    public static String marker() {
        return "kauq1nsrtk";
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        AppUtils.showInfoDialog(context, url, version);
        marker();
    }
}
