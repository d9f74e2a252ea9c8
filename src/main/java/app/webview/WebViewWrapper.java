/*
 * Adds the same edge-aware touch handling to BrowserView. Each event goes first to an optional
 * listener set with setOnTouchListenerWebview. A horizontal drag stays in this view unless it
 * began in the left fifth of ResultCallback.width, in which case ancestors may intercept it.
 * Unlike the WebView version, the constructor sets no click or touch-blocking listener. decodeText
 * uses a different separator.
 */
package app.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import app.browser.BrowserActivity;
import app.browser.widget.BrowserView;

import app.util.ResultCallback;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class WebViewWrapper extends BrowserView {
    /**
     * Raw screen x of the latest ACTION_DOWN, read on each ACTION_MOVE.
     */
    public float startX;
    /**
     * Called before the base dispatch on every event; its return value does not stop dispatch.
     */
    public View.OnTouchListener touchListener;

    public WebViewWrapper(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        String str = marker();
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        // Reports false both ways when the content fits (range 0). Rightward scrolling ends at
        // offset range - 1; for example, range 300 and offset 299 returns false.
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
        // Blocks parent interception for each event by default; only ACTION_MOVE (2) may allow it
        // again.
        requestDisallowInterceptTouchEvent(true);
        View.OnTouchListener onTouchListener = this.touchListener;
        if (onTouchListener != null) {
            onTouchListener.onTouch(this, motionEvent);
        }
        int action = motionEvent.getAction();
        if (action != 0) {
            if (action == 2) {
                // Threshold is width/5: with width 720 it is 144, so a drag that started at x=50
                // lets the parent intercept and one that started at x=400 keeps the gesture in
                // this view.
                this.requestDisallowInterceptTouchEvent(!(this.startX < ResultCallback.width * 1.0f / 5.0f));
            }
        } else {
            float y = motionEvent.getRawY();
            this.startX = motionEvent.getRawX();
        }
        // The base view always gets the event, whatever the listener did.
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
     * Base64-decodes the input, splits on the three-character separator and keeps piece 1, then
     * undoes quote, newline and carriage-return escapes. If decoding fails or the separator is
     * missing, the input comes back unchanged.
     */
    public static String decodeText(String t) {
        String ret;
        try {
            VelocityTracker.obtain();
            byte[] rawData = Base64.decode(t, 0);
            TimeUnit.values();
            String res = new String(rawData);
            String str = marker();
            String[] array = res.split("\u01dc\u01da\u0105");
            ret = array[1];
        } catch (Exception exception) {
            String str10 = marker();
            return t;
        }
        Looper mainLooper = Looper.getMainLooper();
        String str2 = marker();
        System.nanoTime();
        String str3 = marker();
        String res = ret.replace("\\'", "'");
        ViewConfiguration.getLongPressTimeout();
        String str4 = marker();
        ignore("\\n", "\\n");
        String str5 = marker();
        ignore("\n", "\n");
        String str6 = res.replace("\\n", "\n");
        res = str6;
        VelocityTracker.obtain();
        String str7 = marker();
        ignore("\\r", "\\r");
        String str8 = marker();
        TimeUnit.values();
        res = res.replace("\\r", "");
        Executors.defaultThreadFactory();
        String str9 = marker();
        return res;
    }

    public static String marker() {
        return "uq9d6f5npvy1z";
    }

    public static void ignore(String subject, String s) {
        // Intentionally empty.
    }
}
