package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.DocumentsContract;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.browser.R;
import app.browser.scanner.activity.FlashlightActivity;
import app.camera.CameraManager;
import app.task.TaskRunner;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerTest {
    // Alphanumeric mode: the code has no byte segment, so TaskRunner's character-set hint (a hidden
    // name, which stops byte-mode codes there) is never read.
    static final String TEXT = "SCANNER TEST 42";

    static BitMatrix qr() throws Exception {
        return new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, 200, 200);
    }

    /** The message with this what queued on the main looper for h, or null. */
    static Message queued(Handler h, int what) {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                if (m.getTarget() == h && m.what == what) {
                    return m;
                }
            }
        }
        return null;
    }

    static void write(Bitmap bitmap, File file) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png.toByteArray());
        }
    }

    @Test
    public void galleryFileIsDecoded() throws Exception {
        FlashlightActivity activity = Robolectric.buildActivity(FlashlightActivity.class).create().get();
        File file = new File(activity.getCacheDir(), "qr.png");
        try {
            BitMatrix matrix = qr();
            Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < 200; y++) {
                for (int x = 0; x < 200; x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            write(bitmap, file);
            activity.filePath = file.getPath();
            new TaskRunner(14, activity).run();
            assertEquals(TEXT, queued(activity.resultHandler, 101).obj);

            bitmap.eraseColor(Color.WHITE);
            write(bitmap, file);
            new TaskRunner(14, activity).run();
            assertTrue(queued(activity.resultHandler, 102) != null);

            // A file that holds no image is answered with 102 as well.
            activity.resultHandler.removeMessages(102);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(TEXT.getBytes());
            }
            new TaskRunner(14, activity).run();
            assertTrue(queued(activity.resultHandler, 102) != null);
        } finally {
            file.delete();
        }
    }

    @Test
    public void galleryPickStopsAtHiddenColumnAndEndsWith102() throws Exception {
        FlashlightActivity activity = Robolectric.buildActivity(FlashlightActivity.class).create().get();
        activity.galleryButton.performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(100, pick.requestCode);
        // The path's column name is hidden, so no path is found and the task answers 102.
        Intent data = new Intent().setData(DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:42"));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, data);
        assertNull(activity.filePath);
        assertTrue(activity.progressDialog.isShowing());
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void flashButtonTogglesFlashAndItsDrawable() {
        ActivityController<FlashlightActivity> controller = Robolectric.buildActivity(FlashlightActivity.class).create();
        FlashlightActivity activity = controller.get();
        activity.flashButton.performClick();
        assertTrue(activity.flashOn);
        int on = ((BitmapDrawable) activity.flashButton.getBackground()).getBitmap().getPixel(0, 0);
        activity.flashButton.performClick();
        assertFalse(activity.flashOn);
        assertEquals("off", CameraManager.camera.getParameters().getFlashMode());
        int off = ((BitmapDrawable) activity.flashButton.getBackground()).getBitmap().getPixel(0, 0);
        assertTrue(on != off);
        controller.pause();
        assertNull(CameraManager.camera);
    }

    @Test
    public void previewFrameIsDecodedThroughDecodeThread() throws Exception {
        ActivityController<FlashlightActivity> controller = Robolectric.buildActivity(FlashlightActivity.class).create();
        FlashlightActivity activity = controller.get();
        SurfaceView surface = activity.findViewById(R.id.preview_view);
        activity.surfaceCreated(surface.getHolder());
        Camera camera = CameraManager.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(320, 240);
        camera.setParameters(params);
        // An NV21 frame: luminance plane with the code at (60, 20), then grey colour planes.
        byte[] frame = new byte[320 * 240 * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        BitMatrix matrix = qr();
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                boolean dark = x >= 60 && x < 260 && y >= 20 && y < 220 && matrix.get(x - 60, y - 20);
                frame[y * 320 + x] = dark ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        Message text = null;
        for (int i = 0; i < 250 && text == null; i++) {
            text = queued(activity.resultHandler, 101);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(20);
            } else if (text == null) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertEquals(TEXT, text.obj);
        assertFalse(activity.previewView.items.isEmpty());
        DecodeThread thread = activity.cameraHandler.decodeThread;
        controller.pause();
        assertFalse(thread.isAlive());
        assertNull(CameraManager.camera);
    }
}
