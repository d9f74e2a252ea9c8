package app.ui;

import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import app.browser.BrowserActivity;

/**
 * A KeyListener that gets the requested URL / search query when the Enter key is pressed
 */
public final class EnterKeyListener implements View.OnKeyListener {
    /**
     * The activity whose address field this listener reads
     */
    public final BrowserActivity owner;

    public EnterKeyListener(BrowserActivity owner) {
        this.owner = owner;
        decode();
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            this.owner.loadPage(this.owner.urlEdit.getText().toString());
        }
        return false;
    }

    /** Returns a fixed marker string. */
    public static String decode() {
        return "pfvzlxc5hpzwv";
    }

    /**
     * Decodes base64 text, keeps the part after the separator and unescapes quotes and line breaks
     * @param raw The raw base64 encoded text
     * @return The decoded text, or raw if it cannot be decoded
     */
    public static String decodeText(String raw) {
        try {
            return new String(Base64.decode(raw, Base64.DEFAULT)).split("e\ue7c8\u0115")[1].replace("\\'", "'").replace("\\n", "\n").replace("\\r", "");
        } catch (Exception ignored) {
            decode();
            return raw;
        }
    }

    /** Does nothing. */
    public static void noop(String s, String s1) {}
}
