package app.ui;

import android.view.View;

/** Swallows long clicks on a page's web view (mode 0 X5, 1 system), so no text selection starts. */
public final class LongClickListener implements View.OnLongClickListener {
    public final int mode;

    public LongClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning true consumes the long click, so the view's own handling doesn't run.
        return true;
    }
}
