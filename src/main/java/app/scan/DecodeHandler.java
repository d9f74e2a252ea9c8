/*
 * Decodes camera preview frames on the decode thread with ZXing's MultiFormatReader and answers
 * the CaptureHandler. A success sends decode_succeeded carrying the Result. A failure sends
 * decode_failed, which makes CaptureHandler request another frame. Frames arrive from
 * CameraPreviewCallback with width and height as the arguments and the bytes as the object.
 */
package app.scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

import app.browser.R;
import app.ui2.ItemHolder;

/** DecodeThread's handler: decodes a preview frame (message decode) or ends the thread (quit). */
public final class DecodeHandler extends Handler {
    public final CaptureHandler captureHandler;
    public final MultiFormatReader reader = new MultiFormatReader();

    public DecodeHandler(CaptureHandler captureHandler) {
        // This is built inside DecodeThread.run after Looper.prepare, so the handler runs on the
        // decode thread.
        super(Looper.myLooper());
        this.captureHandler = captureHandler;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        // The points the decoder finds are shown on the screen's CameraPreview.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ItemHolder(captureHandler.activity.previewView));
        // The hints are set once here, and the same reader is reused for every frame.
        reader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode) {
            // The frame's luminance is its first width * height bytes (the camera's YUV planes).
            int width = message.arg1;
            int height = message.arg2;
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource((byte[]) message.obj, width, height, 0, 0, width, height, false)));
            try {
                Result result = reader.decodeWithState(bitmap);
                Message.obtain(captureHandler, R.id.decode_succeeded, result).sendToTarget();
            } catch (ReaderException e) {
                Message.obtain(captureHandler, R.id.decode_failed).sendToTarget();
            } finally {
                // Clearing the reader's state after each frame, on success or failure, keeps one
                // frame from affecting the next.
                reader.reset();
            }
        } else if (message.what == R.id.quit) {
            // Quitting ends Looper.loop, so DecodeThread.run returns and the thread finishes.
            Looper.myLooper().quit();
        }
    }
}
