/*
 * A WebView that keeps horizontal drags for itself unless a drag starts near the left edge of the
 * screen. dispatchTouchEvent stores the raw x of each ACTION_DOWN, and on ACTION_MOVE it lets
 * ancestors intercept only when that start lies in the left fifth of ResultCallback.width. A
 * listener set with setOnTouchListenerWebview sees every event first. decodeText unpacks strings
 * like the activity's version, but with its own separator.
 */
package app.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import app.browser.BrowserActivity;

import app.ui.TouchBlocker;

import java.util.Collections;
import java.util.Locale;

import app.util.ResultCallback;

public class SystemWebViewWrapper extends WebView {
    /**
     * Raw screen x of the latest ACTION_DOWN, not a coordinate local to this view.
     */
    public float startX;
    /**
     * Kept apart from the TouchBlocker set as the normal touch listener; its return value is
     * ignored.
     */
    public View.OnTouchListener touchListener;

    public SystemWebViewWrapper(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setClickable(true);
        setOnTouchListener(new TouchBlocker(1));
        String str = marker();
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        // range is content width minus visible width. With range 500, offset 499 already counts as
        // the right end (499 < 499 is false), and offset 0 counts as the left end. When the
        // content fits, range is 0 and neither direction scrolls.
        final int offset = computeHorizontalScrollOffset();
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range == 0) return false;
        return direction < 0 ? offset > 0 : offset < range - 1;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        String str = marker();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Interception is blocked at the start of every event; only ACTION_MOVE (2) may allow it
        // again.
        requestDisallowInterceptTouchEvent(true);
        View.OnTouchListener onTouchListener = this.touchListener;
        if (onTouchListener != null) {
            onTouchListener.onTouch(this, motionEvent);
        }
        int action = motionEvent.getAction();
        if (action != 0) {
            if (action == 2) {
                // With a width of 1080 the threshold is 216. A drag that started at x=100 lets the
                // parent intercept, while one that started at x=500 keeps the gesture in this
                // view.
                this.requestDisallowInterceptTouchEvent(!(this.startX < ResultCallback.width * 1.0f / 5.0f));
            }
        } else {
            float y = motionEvent.getRawY();
            this.startX = motionEvent.getRawX();
        }
        // Always forwarded, so the extra listener cannot consume an event.
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        String str = marker();
    }

    public void setOnTouchListenerWebview(View.OnTouchListener listener) {
        this.touchListener = listener;
        String str = marker();
    }

    public void setParent(int i) {
        String str = marker();
    }

    public void setWebViewPage(BrowserActivity browserActivity) {
        String str = marker();
    }

    /**
     * Works like the activity's decodeText but splits on its own separator; without that separator
     * the input comes back unchanged.
     */
    public static String decodeText(String t) {
        String text;
        try {
            byte[] rawData = Base64.decode(t, 0);
            Runtime.getRuntime();
            String original = new String(rawData);
            String str = marker();
            VelocityTracker.obtain();
            String[] array = original.split("a\u00fa\u0105");
            ViewConfiguration.getPressedStateDuration();
            text = array[1];
        } catch (Exception exception) {
            String str11 = marker();
            return t;
        }
        Parcel.obtain();
        String str3 = marker();
        Looper.getMainLooper();
        String str4 = marker();
        ignore("'", "'");
        String fix = text.replace("\\'", "'");
        Locale.getDefault();
        String str5 = marker();
        ignore("\\n", "\\n");
        String str6 = marker();
        ignore("\n", "\n");
        text = fix.replace("\\n", "\n");
        String str7 = marker();
        Collections.emptyList();
        String str8 = marker();
        ignore("", "");
        text = text.replace("\\r", "");
        Parcel.obtain();
        String str10 = marker();
        return text;
    }

    public static String marker() {
        return "hruv4a5t3y8cpk49udby0l";
    }

    public static void ignore(String subject, String subject2) {
        // Intentionally empty.
    }
}
