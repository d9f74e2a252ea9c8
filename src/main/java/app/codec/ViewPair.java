package app.codec;

import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;

import app.browser.BrowserActivity;

import java.util.Collections;

public final class ViewPair {
    public final BrowserActivity host;
    public final PageSettings settings;

    public ViewPair(BrowserActivity host, PageSettings settings) {
        this.host = host;
        this.settings = settings;
        marker();
    }

    @Override
    public final boolean equals(Object other) {
        boolean result = false;
        boolean isViewPair = other instanceof ViewPair;
        if (isViewPair) {
            ViewPair viewPair = (ViewPair) other;
            boolean sameHost = this.host == viewPair.host;
            if (sameHost) {
                if (this.settings.equals(viewPair.settings)) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return this.host.hashCode() + this.settings.key.hashCode();
    }

    // Base64-decodes the input, takes the part after the separator and unescapes it; returns the input on failure.
    public static String decode(String encoded) {
        String decoded;
        try {
            Parcel.obtain();
            byte[] data = Base64.decode(encoded, 0);
            Resources.getSystem();
            String raw = new String(data);
            marker();
            trace("f\u01d4\u010f", "f\u01d4\u010f");
            String[] parts = raw.split("f\u01d4\u010f");
            SystemClock.elapsedRealtime();
            decoded = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }
        marker();
        trace("\\'", "\\'");
        marker();
        trace("'", "'");
        String replaced = decoded.replace("\\'", "'");
        Looper.getMainLooper();
        marker();
        trace("\\n", "\\n");
        marker();
        trace("\n", "\n");
        replaced = replaced.replace("\\n", "\n");
        Collections.emptySet();
        marker();
        trace("\\r", "\\r");
        marker();
        ViewConfiguration.getLongPressTimeout();
        replaced = replaced.replace("\\r", "");
        Resources.getSystem();
        marker();
        return replaced;
    }

    public static void trace(String key, String val) {
    }

    public static String marker() {
        return "dcqi36hpdhzfyk8759knbvr36940iqzethihw";
    }
}
