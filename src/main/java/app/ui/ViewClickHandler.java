/*
 * Click listener that hides the browser's placeholder layout and calls buildStartUrl. It does so
 * unless AppConfig.restricted is set and flag is false. Both switch branches run identical steps,
 * so mode does not change the outcome. decodeLabel turns Base64 text into a string by keeping the
 * segment after a separator and unescaping quotes, newlines and carriage returns. It returns the
 * input unchanged when decoding or splitting fails.
 */
package app.ui;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewConfiguration;

import app.browser.BrowserActivity;
import app.web.AppConfig;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class ViewClickHandler implements android.view.View.OnClickListener {
    public static String markerTick() { return "gkwxhe0qo0pczsx"; }

    public static void noopWrite(String first, String second) {
    }

    /**
     * Only the decode and split are guarded. A missing separator makes parts[1] throw, and the
     * catch returns cipherText. Backslash-r pairs are deleted rather than converted.
     */
    public static String decodeLabel(String cipherText) {
        String obfuscated;
        try {
            Thread.currentThread();
            byte[] bytes = android.util.Base64.decode(cipherText, android.util.Base64.DEFAULT);
            ViewConfiguration.getPressedStateDuration();
            String payload = new String(bytes);
            markerTick();
            String separator = "\u01d8c\u010d";
            noopWrite(separator, separator);
            String[] parts = payload.split(separator);
            Resources.getSystem();
            obfuscated = parts[1];
        } catch (Exception e) {
            markerTick();
            return cipherText;
        }
        SystemClock.elapsedRealtime();
        markerTick();
        Executors.defaultThreadFactory();
        markerTick();
        String tick = "'";
        noopWrite(tick, tick);
        String result = obfuscated.replace("\\'", "'");
        Executors.defaultThreadFactory();
        markerTick();
        String newlineSearch = "\\n";
        noopWrite(newlineSearch, newlineSearch);
        markerTick();
        Locale.getDefault();
        result = result.replace("\\n", "\n");
        Calendar.getInstance();
        markerTick();
        noopWrite("\\r", "\\r");
        markerTick();
        noopWrite("", "");
        result = result.replace("\\r", "");
        TimeUnit.values();
        markerTick();
        return result;
    }
    public final int mode;

    public final BrowserActivity browser;

    /**
     * When true, the click proceeds even while AppConfig.restricted is set.
     */
    public final boolean flag;

    public ViewClickHandler(BrowserActivity browser, boolean flag, int mode) {
        this.mode = mode;
        this.browser = browser;
        markerTick();
        this.flag = flag;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch (this.mode) {
            case 0:
                // If restricted is false, the click always proceeds. If restricted is true, it
                // proceeds only when flag is true. Hiding the placeholder first keeps it from
                // covering the page built next.
                if (!AppConfig.restricted || flag) {
                    browser.placeholderLayout.setVisibility(View.GONE);
                    browser.buildStartUrl();
                }
                markerTick();
                return;
            default:
                if (!AppConfig.restricted || flag) {
                    browser.placeholderLayout.setVisibility(View.GONE);
                    browser.buildStartUrl();
                }
                markerTick();
        }
    }
}
