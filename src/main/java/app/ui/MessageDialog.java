/*
 * A custom dialog whose fields are read only once in onCreate, which runs on the first show. Its
 * fields must therefore be set before show, as TaskRunner case 4 does. Button clicks come to
 * onClick, which forwards them with this dialog to the matching DialogInterface listener, so that
 * listener decides whether to dismiss.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/** A dialog with a title, a message and two buttons, laid out by the layout it is given. */
public final class MessageDialog extends Dialog implements View.OnClickListener {
    public final int layout;
    public Activity activity;
    public int width;
    public int height;
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;

    public MessageDialog(Activity activity, int layout) {
        super(activity);
        this.activity = activity;
        this.layout = layout;
    }

    /**
     * Shows a short toast on the activity and builds no dialog.
     */
    public static void showError(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        Button positive = findViewById(R.id.dialog_positive);
        positive.setText(positiveText);
        positive.setOnClickListener(this);
        Button negative = findViewById(R.id.dialog_negative);
        negative.setText(negativeText);
        negative.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons get this listener, so any click that is not on the positive button
        // goes to the negative one.
        if (view.getId() == R.id.dialog_positive) {
            positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        } else {
            negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
