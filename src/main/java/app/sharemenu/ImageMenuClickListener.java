package app.sharemenu;

import android.content.Intent;
import android.view.View;

import app.browser.R;
import app.browser.scanner.activity.FlashlightActivity;
import app.camera.CameraManager;

/** The scanner screen's buttons: 0 picks an image from the gallery, 1 toggles the flash, 2 the shutter. */
public final class ImageMenuClickListener implements View.OnClickListener {
    public final FlashlightActivity activity;
    public final int mode;

    public ImageMenuClickListener(FlashlightActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                // The chosen document comes back to onActivityResult as request 100.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                // Any image type is offered.
                intent.setType("image/*");
                activity.startActivityForResult(intent, 100);
                break;
            case 1:
                // flashOn flips before toggleFlash runs.
                activity.flashOn = !activity.flashOn;
                activity.toggleFlash();
                break;
            default:
                // The shutter focuses the camera now; the decoder takes the next frames.
                if (activity.cameraHandler != null) {
                    CameraManager.instance.requestAutoFocus(activity.cameraHandler, R.id.auto_focus);
                }
                break;
        }
    }
}
