package app.ui;

import android.view.MotionEvent;
import android.view.View;

/** A web view's touch listener: touches of more than one finger (pinch zoom) are blocked. */
public final class TouchBlocker implements View.OnTouchListener {
    public final int mode;

    public TouchBlocker(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes the event, so the web view never gets a touch of two or more
        // fingers; single touches pass on.
        return motionEvent.getPointerCount() > 1;
    }
}
