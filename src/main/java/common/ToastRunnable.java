package common;

import android.app.Activity;
import android.widget.Toast;

/** Shows a toast; the int is the Toast duration (0 short, 1 long). */
public final class ToastRunnable implements Runnable {
    public final Activity activity;
    public final String text;
    public final int duration;

    public ToastRunnable(Activity activity, String text, int duration) {
        this.activity = activity;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public final void run() {
        // Toast needs a thread with a Looper, so run this on the main thread.
        Toast.makeText(activity, text, duration).show();
    }
}
