package app.camera;

import android.hardware.Camera;
import android.os.Handler;

/** Hands one preview frame to the handler that asked for it, as message (width, height, data). */
public final class CameraPreviewCallback implements Camera.PreviewCallback {
    /**
     * Set together with message before each frame request; null means no frame is wanted and
     * frames are dropped.
     */
    public Handler callback;
    public int message;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (callback != null) {
            // Width and height go out as arg1 and arg2, so the receiver can read the frame's
            // planes.
            Camera.Size size = camera.getParameters().getPreviewSize();
            callback.obtainMessage(message, size.width, size.height, data).sendToTarget();
            // One frame per request: the next frame waits for the next request.
            callback = null;
        }
    }
}
