package app.ui;

import android.content.DialogInterface;

/** A dialog button; the type names the dialog (9: DialogClickListener's notice). */
public final class ResultCallback implements DialogInterface.OnClickListener {
    public final int type;

    public ResultCallback(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Every button only closes the dialog; the type is stored but not read here.
        dialog.dismiss();
    }
}
