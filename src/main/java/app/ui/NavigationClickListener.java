package app.ui;

import android.view.View;

import app.browser.BrowserActivity;
import app.download.RequestRegistry;

/**
 * The download panel's buttons once a download has started: 1 closes the panel while the file
 * keeps coming, 2 pauses the running downloads (the primary button starts the URL again).
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final int mode;

    public NavigationClickListener(BrowserActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 1:
                // Only hides the panel; downloads keep running.
                activity.loadingView.setVisibility(View.GONE);
                return;
            default:
                // Pauses every running download, not only the current one.
                RequestRegistry.queue.pause();
                activity.loadingView.setVisibility(View.GONE);
                // Start is enabled again and pause is disabled, since nothing is left running.
                activity.primaryButton.setEnabled(true);
                activity.secondaryButton.setEnabled(false);
        }
    }
}
