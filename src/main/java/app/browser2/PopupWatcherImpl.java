package app.browser2;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

/** Closes the popup menu shown over a full-screen video a few seconds after start(). */
public final class PopupWatcherImpl implements Runnable {
    public final PopupWindow popup;

    public PopupWatcherImpl(PopupWindow popup) {
        this.popup = popup;
    }

    public final void start() {
        // The main looper makes the dismiss run on the UI thread, 3000 ms later, whoever calls
        // start.
        new Handler(Looper.getMainLooper()).postDelayed(this, 3000);
    }

    @Override
    public final void run() {
        popup.dismiss();
    }
}
