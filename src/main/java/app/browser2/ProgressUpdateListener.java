/*
 * Copies each animated progress value into a host's progress field and progress bar, where
 * AnimationEndListener later reads it; mode 0 casts the host to ViewHolder, and any other mode to
 * WebViewConfigurator.
 */
package app.browser2;

import android.animation.ValueAnimator;

/** Copies the animated progress into the progress bar: mode 0 for a ViewHolder, 1 for a WebViewConfigurator. */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object host;

    public ProgressUpdateListener(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce ints, since its value is cast to Integer.
        int value = (Integer) animation.getAnimatedValue();
        switch (mode) {
            case 0 -> {
                ViewHolder holder = (ViewHolder) host;
                holder.progress = value;
                holder.progressBar.setProgress(value);
            }
            default -> {
                WebViewConfigurator configurator = (WebViewConfigurator) host;
                configurator.progress = value;
                configurator.progressBar.setProgress(value);
            }
        }
    }
}
