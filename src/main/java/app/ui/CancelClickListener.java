package app.ui;

import android.content.DialogInterface;

/**
 * The button that closes its dialog and does nothing else. Modes: 2 the download question
 * (UrlTitleTask), 4 the location prompt (ChromeClient), 6, 7 and 8 the registration messages
 * (DropdownPopup).
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    /**
     * mode only tells the uses apart. onClick does the same for every mode.
     */
    public final int mode;

    public CancelClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
