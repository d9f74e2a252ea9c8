package app.scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;

import app.browser.R;
import app.browser.scanner.activity.FlashlightActivity;
import app.camera.CameraManager;

/**
 * The scanner screen's camera loop: starts the decode thread and the preview, asks for frames and
 * focus, and sends a decoded text to the screen's handler as message 101.
 */
public final class CaptureHandler extends Handler {
    public final FlashlightActivity activity;
    public final DecodeThread decodeThread;
    // 1 decoding the preview, 2 decoded, 3 done (set by FlashlightActivity.onPause).
    public int state;

    public CaptureHandler(FlashlightActivity activity) {
        // Main looper, so messages run on the UI thread whichever thread built this.
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DecodeThread(this);
        decodeThread.start();
        // The preview starts before the first frame request so that a frame can arrive.
        CameraManager.instance.startPreview();
        state = 1;
        // getHandler blocks until the decode thread has made its handler.
        CameraManager.instance.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        CameraManager.instance.requestAutoFocus(this, R.id.auto_focus);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            // Focus repeats only while decoding, so the loop stops after a result.
            if (state == 1) {
                CameraManager.instance.requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (message.what == R.id.decode_succeeded) {
            state = 2;
            // Only the text goes to the screen.
            Message.obtain(activity.resultHandler, 101, ((Result) message.obj).getText()).sendToTarget();
        } else if (message.what == R.id.decode_failed) {
            // A failed frame asks for the next one, so decoding goes on until a success.
            CameraManager.instance.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }
}
