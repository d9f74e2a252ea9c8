/*
 * Listens to text changes on the browser's address field. Only afterTextChanged has mode-specific
 * work: in mode 0 it casts target to BrowserActivity and reads the current text of urlEdit. Other
 * modes, and the two other callbacks, return without changing any state. decodeText turns Base64
 * text into a string by keeping the segment after a separator and unescaping quotes and newlines.
 * It returns the input unchanged on any failure.
 */
package app.ui;

import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

import app.browser.BrowserActivity;

import java.util.Calendar;

/**
 * Watches the address field: mode 0 casts target to BrowserActivity. A target of the wrong type
 * fails with ClassCastException on the first edit.
 */
public final class SearchTextWatcher implements TextWatcher {
    public static String marker() { return "hoy437e1q0x1nqrlxl50wlsj1po2hfkw3j3qb"; }
    public static void noopPair(String first, String second) {
    }

    /**
     * The whole body sits inside the try block. Invalid Base64, or a payload with no separator
     * (which makes parts[1] out of range), therefore returns cipherText as it is. Only the text
     * between the first and second separators is kept.
     */
    public static String decodeText(String cipherText) {
        try {
            Thread.yield();
            byte[] bytes = android.util.Base64.decode(cipherText, android.util.Base64.DEFAULT);
            Looper.getMainLooper();
            String marker = "\u01dc\u01d8\u0107";
            String payload = new String(bytes);
            marker();
            noopPair(marker, marker);
            String[] parts = payload.split(marker);
            String obfuscated = parts[1];
            marker();
            noopPair("\\'", "\\'");
            marker();
            Calendar.getInstance();
            String result = obfuscated.replace("\\'", "'");
            marker();
            noopPair("\\n", "\\n");
            marker();
            noopPair("\n", "\n");
            result = result.replace("\\n", "\n");
            marker();
            noopPair("\\r", "\\r");
            marker();
            noopPair("", "");
            // Backslash-r pairs are removed, not converted. They are handled after the quote and
            // newline replacements.
            result = result.replace("\\r", "");
            marker();
            return result;
        } catch (Exception e) {
            marker();
            return cipherText;
        }
    }
    public final int mode;

    /**
     * Typed as KeyEvent.Callback, which Activity implements, so a BrowserActivity can be passed
     * in. The concrete type is checked only by the cast in afterTextChanged.
     */
    public final KeyEvent.Callback target;

    public SearchTextWatcher(KeyEvent.Callback target, int mode) {
        marker();
        this.mode = mode;
        this.target = target;
    }

    private final void onBeforeChange(int start, int count, int after, java.lang.CharSequence s) {
        marker();
    }

    private final void onChangeEvent(int start, int before, int count, java.lang.CharSequence s) {
        marker();
    }

    private final void onChangeNotify(int start, int before, int count, java.lang.CharSequence s) {
        marker();
    }

    private final void resetInput(Editable editable) {
        marker();
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
            case 0:
                final BrowserActivity activity = (BrowserActivity) this.target;
                String text = null;
                // getText is checked for null before toString, so text stays null when the field
                // has no Editable and the inner block is skipped.
                if (activity.urlEdit.getText() != null) {
                    text = activity.urlEdit.getText().toString();
                }
                if (text != null) {
                    final String typed = activity.urlEdit.getText().toString();
                    marker();
                    noopPair("", "");
                    typed.equalsIgnoreCase("");
                }
                marker();
                return;
            default:
                marker();
                return;
        }
    }

    @Override
    public final void beforeTextChanged(java.lang.CharSequence s, int start, int count, int after) {
        int i = this.mode;
        marker();
    }

    @Override
    public final void onTextChanged(java.lang.CharSequence s, int start, int before, int count) {
        switch (this.mode) {
            case 0:
                marker();
                return;
        }
    }
}
