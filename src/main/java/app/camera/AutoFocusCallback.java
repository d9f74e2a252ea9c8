package app.camera;

import android.hardware.Camera;
import android.os.Handler;

/** Tells the handler that asked for a focus when it is done, after a pause, so focusing repeats slowly. */
public final class AutoFocusCallback implements Camera.AutoFocusCallback {
    public Handler callback;
    public int message;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (callback != null) {
            // Sent after 1500 ms. The handler is cleared so that one request gives one message,
            // however often focus reports.
            callback.sendMessageDelayed(callback.obtainMessage(message, success), 1500L);
            callback = null;
        }
    }
}
