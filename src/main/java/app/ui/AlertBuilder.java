/*
 * Collects an alert's texts and listeners in fields, then show builds and shows a platform
 * AlertDialog from them in one chain. Fields changed after show do not affect that dialog.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** An alert dialog for an activity: its texts and button listeners, shown by show(). */
public final class AlertBuilder {
    public final Activity activity;
    public String title;
    public String message;
    public String positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public String negativeText;
    public DialogInterface.OnClickListener negativeListener;

    public AlertBuilder(Activity activity) {
        this.activity = activity;
    }

    public final void show() {
        // Each call builds a new dialog, so calling show twice shows two alerts.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }
}
