package app.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Key listener of dialogs that must be answered (0 update, 1 registration): the back key is swallowed. */
public final class KeyCancelListener implements DialogInterface.OnKeyListener {
    public final int mode;

    public KeyCancelListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the back key is consumed, so it cannot close the dialog; other keys keep their
        // default handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
