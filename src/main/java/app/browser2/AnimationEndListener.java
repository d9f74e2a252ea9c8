/*
 * Hides a progress bar when its animation ends, reading the progress value and the bar from the
 * host that mode selects; any mode other than 0 casts the host to WebViewConfigurator.
 */
package app.browser2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

/** Hides the progress bar once its animation has run to 100: mode 0 for a ViewHolder, 1 for a WebViewConfigurator. */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final int mode;
    public final Object host;

    public AnimationEndListener(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        int progress;
        ProgressBar progressBar;
        switch (mode) {
            case 0 -> {
                ViewHolder holder = (ViewHolder) host;
                progress = holder.progress;
                progressBar = holder.progressBar;
            }
            default -> {
                WebViewConfigurator configurator = (WebViewConfigurator) host;
                progress = configurator.progress;
                progressBar = configurator.progressBar;
            }
        }
        // Progress below 100 leaves the bar shown, so an animation that stopped at, say, 80 keeps
        // it visible for the next update.
        if (progress >= 100) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
