/*
 * Runs the X5 image menu's choice: for the first three items it starts a DialogCancelListener on a
 * new thread with the long-pressed image's URL, and the dialog is cancelled whatever the choice.
 */
package app.util;

import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

/** The X5 image menu's choice listener: the twin of DialogPositiveListener's default branch. */
public final class ChoiceListener implements DialogInterface.OnClickListener {

    public final ImageLongClickListener listener;
    public final WebView.HitTestResult result;

    public ChoiceListener(ImageLongClickListener listener, WebView.HitTestResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int choice) {
        String url = this.result.getExtra();
        // Choices 3 and above start no work; only the cancel below runs.
        if (choice < 3) {
            new Thread(new DialogCancelListener(url, this.listener.activity, choice, 0)).start();
        }
        dialog.cancel();
    }

}
