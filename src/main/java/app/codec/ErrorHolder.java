package app.codec;

import android.os.SystemClock;
import android.util.Base64;

import app.browser.BrowserActivity;

import java.util.Locale;
import java.util.concurrent.Executors;

public final class ErrorHolder {
    public final BrowserActivity host;
    public final Object value;
    public final Throwable cause;

    public ErrorHolder(Throwable cause, Object value, BrowserActivity host) {
        this.cause = cause;
        this.value = value;
        this.host = host;
        marker();
    }

    // Base64-decodes the input, takes the part after the separator and unescapes it; returns the input on failure.
    public static String decode(String encoded) {
        String decoded;
        try {
            String raw = new String(Base64.decode(encoded, 0));
            marker();
            trace("bb\u010f", "bb\u010f");
            String[] parts = raw.split("bb\u010f");
            Executors.defaultThreadFactory();
            decoded = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }
        Locale.getDefault();
        marker();
        Thread.yield();
        marker();
        trace("'", "'");
        String replaced = decoded.replace("\\'", "'");
        marker();
        Thread.yield();
        marker();
        System.nanoTime();
        replaced = replaced.replace("\\n", "\n");
        SystemClock.uptimeMillis();
        marker();
        Thread.yield();
        marker();
        trace("", "");
        replaced = replaced.replace("\\r", "");
        System.nanoTime();
        marker();
        return replaced;
    }

    public static void trace(String key, String val) {
    }

    public static String marker() {
        return "va56hjoxk2mzap6cpk";
    }
}
