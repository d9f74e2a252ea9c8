/*
 * Runs a camera screen with a live preview, a flash toggle and a gallery picker. The surface
 * callbacks track surfaceReady and pass the holder to startPreview, which attaches it to the
 * shared CameraManager camera and creates a CaptureHandler if none exists. onPause turns the flash
 * off, stops the preview, shuts down the decode thread and releases the camera, so onResume has to
 * start the preview again. A picked gallery image is turned into a file path through a MediaStore
 * query, stored in filePath, and passed to a background TaskRunner while a progress dialog is
 * shown.
 */
package app.browser.scanner.activity;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.browser.StringDecoder;
import app.browser.scanner.view.CameraPreview;

import app.web.BaseActivity;
import app.web.MessageHandler;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.util.AppUtils;
import app.util.ClientHandler;

import app.task.TaskRunner;

import app.camera.AutoFocusCallback;
import app.camera.CameraManager;
import app.camera.CameraPreviewCallback;
import app.camera.CameraReflection;

import app.scan.CaptureHandler;
import app.scan.DecodeThread;

import app.sharemenu.ImageMenuClickListener;

public class FlashlightActivity extends BaseActivity implements SurfaceHolder.Callback, ClientHandler {
    /**
     * Set to true at the end of onResume; nothing shown here sets it back.
     */
    public boolean cameraActive;
    public TextView shutterButton;
    public RelativeLayout flashButton;
    public RelativeLayout galleryButton;
    public final MessageHandler resultHandler = new MessageHandler(this);
    public CameraPreview previewView;
    /**
     * Null until startPreview succeeds; onPause sets it back to null once the decode thread has
     * stopped.
     */
    public CaptureHandler cameraHandler;
    /**
     * True from surfaceCreated until surfaceDestroyed; onResume uses it to choose between starting
     * the preview now and waiting for the surface callback.
     */
    public boolean surfaceReady;
    /**
     * The wanted torch state; toggleFlash only applies it, so a caller flips this value first and
     * then calls toggleFlash.
     */
    public boolean flashOn = false;
    public ProgressDialog progressDialog;
    /**
     * Path of the last picked image, or null when the lookup failed.
     */
    public String filePath;

    public FlashlightActivity() {
        String str = getTag();
    }

    /**
     * If the camera rejects the holder with an IOException or RuntimeException, the method returns
     * before any handler is made. Otherwise a CaptureHandler is created only when none exists, so
     * repeated surface callbacks never start a second capture pipeline.
     */
    public final void startPreview(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.instance.setPreviewDisplay(surfaceHolder);
        } catch (IOException | RuntimeException runtimeException) {
            String str2 = getTag();
            return;
        }
        if (this.cameraHandler == null) {
            this.cameraHandler = new CaptureHandler(this);
        }
        String str = getTag();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 100 is the gallery pick. Every other result only reaches super.
        if (resultCode == RESULT_OK && requestCode == 100) {
            Uri uri = intent.getData();
            String parsedFilePath = null;
            try {
                // getDocumentId throws for a URI that is not a document URI; the catch below then
                // leaves parsedFilePath null.
                String documentId = DocumentsContract.getDocumentId(uri);
                String str8 = getTag();
                Collections.emptyList();
                // A document id such as "image:42" splits into ["image", "42"] and id becomes
                // "42"; an id without a colon is used whole, as parts[0].
                String[] parts = documentId.split(":");
                if (parts != null) {
                    String id = parts.length > 1 ? parts[1] : parts[0];
                    String str6 = getTag();
                    String[] projection = new String[]{StringDecoder.decode(decodeText("x5jDusSRZWHEkVpzZVl4SWRseGF2RWcxOWtZWFJoWmNXcnhJUER1c2VjeEljPWVhxJHHlseUxJM="))};
                    String str5 = getTag();
                    Locale.getDefault();
                    String selection = StringDecoder.decode(decodeText("YWXEk2VhxJF4NWJIbE1TSlpjV3J4SU5mYVdROVAyWEZxOFNEWk1lVXhJaz1lYcSR7p+IZMSV"));
                    String[] selectionArgs = new String[]{id};
                    // The row is looked up in external images by id. If there is no row, data is
                    // null; if the query itself returns null, the next line throws and the catch
                    // gives null.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    String data = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
                    cursor.close();
                    parsedFilePath = data;
                }
            } catch (Exception exception) {
                parsedFilePath = null;
            }
            // Assigned even when null, so a failed lookup clears the path from an earlier pick.
            filePath = parsedFilePath;
            // One dialog is made and then reused for every later pick.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            ProgressDialog dialog = progressDialog;
            String str3 = getTag();
            ignore("x5jFq8SBZWHEkXhhdG14SXRseGF2RWcrYXRvK1djcU9hSnErYVBqeTR1TG1YRnE4U0Rac084eElzPWVhxJHDusO6xIM=", "x5jFq8SBZWHEkXhhdG14SXRseGF2RWcrYXRvK1djcU9hSnErYVBqeTR1TG1YRnE4U0Rac084eElzPWVhxJHDusO6xIM=");
            String message = StringDecoder.decode(decodeText("x5jFq8SBZWHEkXhhdG14SXRseGF2RWcrYXRvK1djcU9hSnErYVBqeTR1TG1YRnE4U0Rac084eElzPWVhxJHDusO6xIM="));
            dialog.setMessage(message);
            // Not cancelable, so the back key cannot dismiss the dialog while the task runs.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The task is started only after filePath has been set.
            AppUtils.getCallback().execute(new TaskRunner(14, this));
        }
        super.onActivityResult(requestCode, resultCode, intent);
        String str = getTag();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131427366);
        Application app = getApplication();
        // The CameraManager is static and made once, then shared by every instance of this
        // activity.
        if (CameraManager.instance == null) {
            CameraManager.instance = new CameraManager(app);
        }
        previewView = findViewById(2131230904);
        galleryButton = findViewById(2131230887);
        flashButton = findViewById(2131230888);
        shutterButton = findViewById(2131230901);
        // All three buttons share ImageMenuClickListener and are told apart by the index 0, 1 or
        // 2.
        galleryButton.setOnClickListener(new ImageMenuClickListener(this, 0));
        flashButton.setOnClickListener(new ImageMenuClickListener(this, 1));
        shutterButton.setOnClickListener(new ImageMenuClickListener(this, 2));
        // With this false, the first onResume registers for surfaceCreated rather than starting
        // the preview at once.
        surfaceReady = false;
        String str = getTag();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Flipping flashOn to false before toggleFlash makes it set the flash mode to off.
        // toggleFlash may open the camera for this, but the release below closes it again.
        if (flashOn) {
            boolean flashOnNew = !flashOn;
            flashOn = flashOnNew;
            toggleFlash();
        }
        CaptureHandler handler = this.cameraHandler;
        if (handler != null) {
            handler.state = 3;
            CameraManager manager = CameraManager.instance;
            Camera camera = CameraManager.camera;
            if (camera != null) {
                // The preview is stopped only while previewing. The frame callback is removed
                // unless keepCallback asks to keep it.
                if (manager.previewing) {
                    if (!manager.keepCallback) {
                        camera.setPreviewCallback(null);
                    }
                    CameraManager.camera.stopPreview();
                    // The preview and autofocus callbacks lose their target and message id, so
                    // they no longer point at the handler being torn down.
                    CameraPreviewCallback callback1 = manager.callback;
                    callback1.callback = null;
                    callback1.message = 0;
                    AutoFocusCallback callback2 = manager.autoFocusCallback;
                    callback2.callback = null;
                    callback2.message = 0;
                    manager.previewing = false;
                }
            } else {
                manager.getClass();
            }
            DecodeThread decodeThread = handler.decodeThread;
            decodeThread.getClass();
            try {
                // Waits until the decode thread has made its handler; before that,
                // decodeThread.handler could be null and the message below would have no target.
                // An interrupt is ignored and teardown goes on.
                decodeThread.handlerReady.await();
            } catch (InterruptedException interruptedException1) {
                // Ignore exception.
            }
            // Posts message 2131230883 to the decode thread, then join blocks until that thread
            // ends. The thread therefore has to exit on this message, or onPause would hang.
            Message.obtain(decodeThread.handler, 2131230883).sendToTarget();
            try {
                decodeThread.join();
            } catch (InterruptedException interruptedException2) {
                // Ignore exception.
            }
            // Drops queued messages of these two ids so none of them run after teardown.
            handler.removeMessages(2131230863);
            handler.removeMessages(2131230862);
            this.cameraHandler = null;
        }
        // Runs whether or not a handler existed, so a camera opened only by toggleFlash is also
        // released. The reflective call with FALSE is made before release.
        if (CameraManager.camera != null) {
            Object receiver = CameraReflection.receiver;
            if (receiver != null) {
                Object[] array2 = new Object[1];
                Boolean flag = Boolean.FALSE;
                array2[0] = flag;
                Method method = CameraReflection.method;
                Thread.currentThread();
                CameraReflection.invoke(method, receiver, array2);
            }
            CameraManager.camera.release();
            // Clearing the static reference lets toggleFlash and the preview path open a fresh
            // camera later.
            CameraManager.camera = null;
        }
        String str = getTag();
    }

    @Override
    public final void onResume() {
        super.onResume();
        SurfaceView surfaceView = findViewById(2131230891);
        SurfaceHolder holder = surfaceView.getHolder();
        // After a pause the surface may still exist, and then the preview starts at once.
        // Otherwise the activity waits for surfaceCreated. Type 3 is SURFACE_TYPE_PUSH_BUFFERS,
        // which older Android versions need for a camera preview.
        if (surfaceReady) {
            startPreview(holder);
        } else {
            holder.addCallback(this);
            holder.setType(3);
        }
        String str = getTag();
        ignore("w7xlxINlYcSRWk82ZmlNU05aY1dyeElOaGRXUnBiMlhGcThTRFlXSEVqUT09ZWHEkWTHlMSF", "w7xlxINlYcSRWk82ZmlNU05aY1dyeElOaGRXUnBiMlhGcThTRFlXSEVqUT09ZWHEkWTHlMSF");
        String serviceName = StringDecoder.decode(decodeText("w7xlxINlYcSRWk82ZmlNU05aY1dyeElOaGRXUnBiMlhGcThTRFlXSEVqUT09ZWHEkWTHlMSF"));
        Object systemService = getSystemService(serviceName);
        // The cast throws ClassCastException unless the decoded name refers to the audio service.
        AudioManager audioManager = (AudioManager) systemService;
        int ringerMode = audioManager.getRingerMode();
        cameraActive = true;
        String str2 = getTag();
    }

    // IMPLEMENTATION OF THE SurfaceHolder.Callback INTERFACE
    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
        String str = getTag();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Guards against a second creation callback starting the preview twice.
        if (!surfaceReady) {
            surfaceReady = true;
            startPreview(surfaceHolder);
        }
        String str = getTag();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Cleared so that the next onResume waits for a new surface before starting the preview.
        surfaceReady = false;
        String str = getTag();
    }

    /**
     * Applies flashOn to the camera and to the button background. If no camera is open it opens
     * the default one, so the flash works even when no preview is running.
     */
    public final void toggleFlash() {
        if (CameraManager.camera == null) {
            CameraManager.camera = Camera.open();
        }
        Camera camera = CameraManager.camera;
        if (flashOn) {
            RelativeLayout relativeLayout = flashButton;
            Resources resources = getResources();
            Drawable drawable = resources.getDrawable(2131165285);
            relativeLayout.setBackground(drawable);
            Camera.Parameters params = camera.getParameters();
            String str2 = getTag();
            ignore("Y8ecxIVlYcSRdzdwaHhJOWx4YXZFZzNSdmNtTm9aY1dyeElQSG5NTzh4STg9ZWHEkWbHmsSH", "Y8ecxIVlYcSRdzdwaHhJOWx4YXZFZzNSdmNtTm9aY1dyeElQSG5NTzh4STg9ZWHEkWbHmsSH");
            String flashMode = StringDecoder.decode(decodeText("Y8ecxIVlYcSRdzdwaHhJOWx4YXZFZzNSdmNtTm9aY1dyeElQSG5NTzh4STg9ZWHEkWbHmsSH"));
            params.setFlashMode(flashMode);
            camera.setParameters(params);
        } else {
            RelativeLayout relativeLayout2 = flashButton;
            Resources resources2 = getResources();
            Drawable offDrawable = resources2.getDrawable(2131165290);
            relativeLayout2.setBackground(offDrawable);
            Camera.Parameters offParams = camera.getParameters();
            String str3 = getTag();
            ignore("off", "off");
            // "off" is the Camera.Parameters flash mode value that turns the torch off.
            offParams.setFlashMode("off");
            camera.setParameters(offParams);
        }
        String str4 = getTag();
    }

    /**
     * Base64-decodes the input with default flags, makes a String using the platform charset,
     * splits it on the separator and keeps piece 1. For example, "AxBxC", with x as the separator,
     * gives "B", and text after a second separator is dropped. If decoding fails or the separator
     * is missing, the input comes back unchanged. The kept piece then has its escapes undone:
     * backslash-quote becomes a quote, backslash-n becomes a newline, and backslash-r is removed.
     */
    public static String decodeText(String encodedParam) {
        String res;
        try {
            byte[] data = Base64.decode(encodedParam, 0);
            Parcel.obtain();
            res = new String(data);
            String str = getTag();
            ignore("ea\u0111", "ea\u0111");
            String[] array = res.split("ea\u0111");
            Collections.emptySet();
            res = array[1];
        } catch (Exception exception) {
            String strValue2 = getTag();
            return encodedParam;
        }
        String str = getTag();
        ignore("\\'", "\\'");
        String str4 = getTag();
        ignore("'", "'");
        String fixedQuotes = res.replace("\\'", "'");
        String strValue = getTag();
        Thread.yield();
        String str6 = getTag();
        Runtime.getRuntime();
        String str3 = fixedQuotes.replace("\\n", "\n");
        TimeUnit.values();
        String str8 = getTag();
        SystemClock.uptimeMillis();
        String str9 = getTag();
        Locale.getDefault();
        String finalStr = str3.replace("\\r", "");
        Calendar.getInstance();
        String str11 = getTag();
        return finalStr;
    }

    public static String getTag() {
        return "kxxiimc1fki";
    }

    public static void ignore(String subject, String s) {
        // Intentionally empty.
    }
}
