package app.camera;

import android.app.Application;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The one camera the scanner screens share (static, released by FlashlightActivity.onPause). It is
 * opened when the preview display is set; frames and focus are asked for one at a time.
 */
public final class CameraManager {
    public static CameraManager instance;
    /**
     * Static, so it outlives any one manager; null until setPreviewDisplay opens it.
     */
    public static Camera camera;
    public boolean previewing;
    // Frames come through one-shot callbacks, which the camera drops itself after each frame.
    public boolean keepCallback = true;
    public final CameraPreviewCallback callback;
    public final AutoFocusCallback autoFocusCallback;

    public CameraManager(Application application) {
        callback = new CameraPreviewCallback();
        autoFocusCallback = new AutoFocusCallback();
    }

    public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Opened on first use; Camera.open() gives the first back-facing camera.
            camera = Camera.open();
        }
        camera.setPreviewDisplay(holder);
    }

    public void startPreview() {
        // previewing keeps startPreview from being called twice.
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void requestPreviewFrame(Handler handler, int message) {
        // A frame asked for before the preview runs is dropped without notice.
        if (camera != null && previewing) {
            callback.callback = handler;
            callback.message = message;
            // One-shot: each handled frame must ask again, which keeps decoding to one frame at a
            // time.
            if (keepCallback) {
                camera.setOneShotPreviewCallback(callback);
            } else {
                camera.setPreviewCallback(callback);
            }
        }
    }

    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusCallback.callback = handler;
            autoFocusCallback.message = message;
            // The reply comes through AutoFocusCallback after its pause.
            camera.autoFocus(autoFocusCallback);
        }
    }
}
