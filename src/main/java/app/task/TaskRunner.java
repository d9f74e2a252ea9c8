package app.task;

import compat.ViewCompatHelper;

import net.RequestQueue;
import net.TimeoutWaiter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.j_2;
import androidx.lifecycle.w_2;

import app.browser.StringDecoder;
import app.browser.BrowserActivity;
import app.browser.scan.activity.QrDecodeActivity;
import app.codec.ActionCallback;
import app.codec.ListenerHolder;
import app.ui.DownloadListenerImpl;
import app.ui.ViewClickListener;
import app.ui.WebReloadChecker;
import app.web.AppConfig;
import app.web.ActivityHolder;

import drawable.AnimatedDrawable;

import scroll.ScrollState;
import scroll.FlingAnimator;
import scroll.ScrollHelper;

import barcode.BinaryBitmap;
import barcode.ChecksumException;
import barcode.DecodeHintType;
import barcode.FormatException;
import barcode.NotFoundException;
import barcode.Result;

import app.util.AppUtils;

import widget.CheckableView;

import download.MessageBuilder;
import download.NetworkDispatcher;
import download.NetworkHost;
import download.Request;
import download.RequestCache;
import download.RequestManager;
import download.RequestRegistry;
import download.Task;

import font.FontHolder;

import error.ErrorWrapper;

import text.StringUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.Hashtable;

import source.BitmapSource;
import imaging.Binarizer;
import reader.MultiReader;

public final class TaskRunner implements Runnable {
    public final int type;
    public final Object target;

    public TaskRunner(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * The int argument is not used. This always builds a type 17 runner, which run() sends to the
     * default branch.
     */
    public TaskRunner(FontHolder fh, int ignored) {
        this.type = 17;
        this.target = fh;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                DelayedPoster dPoster = (DelayedPoster)target;
                // The state is set to 4 before the check, so flush() sees the new state.
                dPoster.state = 4;

                if (!dPoster.networkInfo.connected || !dPoster.isReady()) {
                    dPoster.flush();
                }
                break;

            case 1:
                FlingAnimator runnable = (FlingAnimator)target;
                if (!runnable.running) {
                    return;
                }

                ScrollState scrollState = runnable.state;
                if (runnable.firstFrame) {
                    runnable.firstFrame = false;
                    long millis = AnimationUtils.currentAnimationTimeMillis();
                    scrollState.startTime = millis;
                    // endTime of -1 keeps the timeout test below from ending the fling until a
                    // positive end time is set.
                    scrollState.endTime = -1L;
                    scrollState.lastTime = millis;
                    scrollState.scale = 0.5F;
                }

                // Stops once the animation runs maxDuration past endTime, or when the animator
                // declines to continue. Running is cleared so later posts return at once.
                if ((scrollState.endTime > 0 && (AnimationUtils.currentAnimationTimeMillis() > scrollState.endTime + scrollState.maxDuration))
                        || !runnable.shouldContinue()) {
                    runnable.running = false;
                    return;
                }

                View view = runnable.view;
                // A single synthetic ACTION_CANCEL is sent to the view, and the flag is cleared so
                // it goes out only once per fling.
                if (runnable.sendCancel) {
                    runnable.sendCancel = false;
                    long currentTime = SystemClock.uptimeMillis();
                    MotionEvent event = MotionEvent.obtain(currentTime, currentTime, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                    view.onTouchEvent(event);
                    event.recycle();
                }

                long last = scrollState.lastTime;
                // A lastTime of 0 means the fling state was never started, which is treated as a
                // hard error.
                if (last != 0) {
                    long currentTime = AnimationUtils.currentAnimationTimeMillis();
                    float scale = scrollState.interpolate(currentTime);
                    // The factor 4s - 4s² peaks at 1 when s is 0.5 and falls to 0 at s = 0 or 1.
                    // For example, 16 ms elapsed, s = 0.5 and multiplier 2 give a delta of 32.
                    // With s = 0.25 the factor is 0.75.
                    int delta = (int) ((currentTime - scrollState.lastTime) * (scale * 4f + -4f * scale * scale)
                            * scrollState.multiplier);
                    scrollState.lastTime = currentTime;
                    ScrollHelper.applyOffset(runnable.offset, delta);

                    // Reposting itself is what drives the next frame. The loop ends only through
                    // the checks above.
                    ViewCompatHelper.postOnAnimation(view, this);
                } else {
                    String error = StringDecoder.decode(decodeText("x5xlxIthYsSTWSs2ZmlNU1JaY1dyeElORFlXNXViM1FnWTI5dGNIVjBaU0J6WTNKdmJHd2daR1ZzZEdFZ1ltVm1iM0psSUdOaGJHeHBibWNnYzNSaGNuUW9LV1hGcThTRFlzZVV4SkU9YWLEk8ecw7rEjQ=="));
                    throw new RuntimeException(error);
                }
                break;

            case 2:
                while (true) {
                    // -1 ends the wait loop. A value of 0 loops again without waiting.
                    long haveNanOfNewTimeout = ((TimeoutWaiter) target).remainingNanos(System.nanoTime());
                    if (haveNanOfNewTimeout == -1) {
                        return;
                    }
                    if (haveNanOfNewTimeout > 0) {
                        // The wait is split into whole milliseconds plus leftover nanos. For
                        // example, 2,500,000 ns becomes 2 ms and 500,000 ns.
                        long millis = haveNanOfNewTimeout / 1000000;
                        long nanos = haveNanOfNewTimeout - 1000000 * millis;
                        TimeoutWaiter waiter = (TimeoutWaiter) target;
                        // wait() needs the monitor of the same object. An interrupt is swallowed
                        // and the loop re-reads the remaining time.
                        synchronized (waiter) {
                            try {
                                waiter.wait(millis, (int) nanos);
                            } catch (InterruptedException ex) {
                            }
                        }
                    }
                }

            case 3:
                try {
                    androidx.activity.h_2.d((ActivityHolder) target);
                } catch (IllegalStateException ex) {
                    String message = ex.getMessage();
                    // Only the one IllegalStateException whose message matches this text is
                    // ignored. Any other is rethrown.
                    if (!TextUtils.equals(message, StringDecoder.decode(decodeText("x5ZkxIlhYsSTWThlV3hJOWx4YXZFZzBOaGJpQnViM1FnY0dWeVptOXliU0IwYUdseklHRmpkR2x2YmlCaFpuUmxjaUJ2YmxOaGRtVkpibk4wWVc1alpWTjBZWFJsWmNXcnhJUER1c081eEk4PWFixJNiYsSL")))) {
                        throw ex;
                    }
                }

                break;

            case 4: 
                ((androidx.fragment.app.o_2)target).e(true);
                break;

            case 5:
                w_2 owner = (w_2)target;
                // Pause is sent only when that counter is 0. Stop additionally needs the pause
                // flag, so ON_STOP never precedes ON_PAUSE here.
                if (owner.b == 0) {
                    owner.c = true;
                    owner.f.d(j_2.ON_PAUSE);
                }
                if (owner.a == 0 && owner.c) {
                    owner.f.d(j_2.ON_STOP);
                    owner.d = true;
                }
                break;

            case 6:
                AnimatedDrawable animatedDrawable = (AnimatedDrawable)target;
                animatedDrawable.setRunning(true);
                animatedDrawable.invalidateSelf();
                break;

            case 7:
                ViewClickListener vl = ((ViewClickListener)((ActionCallback) target).payload);
                vl.activity.loadingView.setVisibility(View.GONE);
                    break;

            case 8: {
                final PtrClassicFrameLayout frame = ((WebReloadChecker) target).refreshLayout;

                // Remaining time is the minimum duration minus the time elapsed since the start
                // stamp. For example, 500 - 200 means the check reposts itself after 300 ms.
                int delay = (int) (frame.p - (System.currentTimeMillis() - frame.q));
                if (delay <= 0) {
                    // Once the time is up the state moves to 4. c() runs unless the branch on l.c
                    // and a() returns true.
                    frame.a = 4;
                    if (frame.l.c && frame.a())
                        break;
                    frame.c();
                    break;
                } else {
                    frame.postDelayed(frame.t, delay);
                    break;
                }
            }

            case 9: {
                final PtrClassicFrameLayout frame = ((WebReloadChecker) target).refreshLayout;

                int delay = (int) (frame.p - (System.currentTimeMillis() - frame.q));
                if (delay <= 0) {
                    frame.a = 4;
                    if (frame.l.c && frame.a())
                        break;
                    frame.c();
                    break;
                } else {
                    frame.postDelayed(frame.t, delay);
                    break;
                }
            }

            case 10:
                Context context = ((BrowserActivity)((ActionCallback) ((ListenerHolder) target).listener).payload).activity;
                AppUtils.showToast(context, context.getString(2131492940));
                break;

            case 11:
                Context saveContext = ((DownloadListenerImpl) ((ListenerHolder) target).listener).host.activity;
                AppUtils.showToast(saveContext, saveContext.getString(2131492940));
                break;

            case 12:
            	CheckableView checkableView = (CheckableView)target;
                // The pending drawable is cleared before the state refresh so the refresh does not
                // reuse it.
                checkableView.pendingDrawable = null;
                checkableView.drawableStateChanged();
                break;

            case 13:
                ActionMenuView actionMenuView = ((Toolbar) target).a;
                // Both the menu view and its popup may be absent, so each is checked before
                // dismiss.
                if ((actionMenuView != null)
                        && (actionMenuView.t != null)) {
                    actionMenuView.t.dismiss();
                }
                break;

            case 14:
                    final QrDecodeActivity activity = (QrDecodeActivity) target;
                    Result result = null;
                    String imagePathInner = activity.imagePath;
                    // With an empty path no decode is attempted and the activity gets message 102.
                    if (!TextUtils.isEmpty(imagePathInner)) {

                        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
                        hints.put(DecodeHintType.CHARACTER_SET, StringDecoder.decode(decodeText("x5bDvMSHYWLEk1pXSEVqV1hGcThTRFZWUkdPR1hGcThTRHg1aG14STA9YWLEk8eYZsSJ")));
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first pass reads only the bounds, and the second pass decodes the
                        // pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imagePathInner, options);
                        options.inJustDecodeBounds = false;
                        // The sample size aims for about 200 px of height. For example, 1000 px
                        // gives 5. Images under 200 px give 0, which is raised to 1.
                        int sampleSize = (int) (options.outHeight / (float) 200);
                        if (sampleSize <= 0)
                            sampleSize = 1;
                        options.inSampleSize = sampleSize;
                        Bitmap scanBitmap = BitmapFactory.decodeFile(imagePathInner, options);
                        MultiReader reader = new MultiReader();

                        BitmapSource bbmp = new BitmapSource(scanBitmap);
                        Binarizer binarizer = new Binarizer(bbmp);
                        BinaryBitmap bitmap = new BinaryBitmap(binarizer);
                        // A decode failure is only logged. result stays null and 102 is sent
                        // instead of 101.
                        try {
                            result = reader.decode(bitmap, hints);
                        } catch (NotFoundException e) {
                            e.printStackTrace();
                        } catch (ChecksumException e) {
                            e.printStackTrace();
                        } catch (FormatException e) {
                            e.printStackTrace();
                        }
                    }
                    if (result != null) {
                        Message m = new Message();
                        m.what = 101;
                        m.obj = result.text;
                        // 101 carries the decoded text in obj. 102 carries no payload.
                        activity.handler.sendMessage(m);
                    } else {
                        Message m = new Message();
                        m.what = 102;
                        activity.handler.sendMessage(m);
                    }
                    break;

            case 15:
                              ((Task)target).execute();
                              break;

            case 16:
                              processRequest();
                              break;

            default:
                              // Types 17 and above, including the FontHolder constructor's 17,
                              // only read the font field and do nothing else.
                              Object obj = ((FontHolder) target).font;
                              break;
        }
    }

    private final void processRequest() {
        Request request = (Request)this.target;
        // Only a request in state 10 is started. Any other state is logged with its key and left
        // alone.
        if (request.state != 10) {
            AppConfig.log(request,
                    StringDecoder.decode(decodeText("Ze6fiMSTYWLEk3c3ckR1c1NGWmNXcnhJTklhV2RvSUdOdmJtTjFjbkpsYm5RZ1kyRjFjMlVzSUhSb2FYTWdkR0Z6YXlBbFpDQjNhV3hzSUc1dmRDQnpkR0Z5ZEN3Z1ltVmpZWFZ6WlNCMGFHVWdiMllnYzNSaGRIVnpJR2x6Ymx3bmRDQjBiMHhoZFc1amFGQnZiMnc2SUNWa1pjV3J4SVBIbk1POHhJVT1hYsSTx5zHlsSV")),
                    request.getKey(), request.state);
            return;
        }

        MessageBuilder builder = request.builder;

        RequestCache cache = RequestManager.instance.getCache();

        try {
            // A builder already in the cache is treated as in progress, and nothing is dispatched.
            if (cache.contains(builder)) {
                return;
            }

            // The state is checked again under the lock and then set to 11, so only one runner can
            // claim a given request.
            synchronized (request.lock) {
                if (request.state != 10) {
                    AppConfig.log(request,
                            StringDecoder.decode(decodeText("x5rHlsSBYWLEk3g1cGh4SWRseGF2RWcwaHBaMmdnWTI5dVkzVnljbVZ1ZENCallYVnpaU3dnZEdocGN5QjBZWE5ySUNWa0lIZHBiR3dnYm05MElITjBZWEowTENCMGFHVWdjM1JoZEhWeklHTmhibHduZENCaGMzTnBaMjRnZEc4Z2RHOUdhV3hsUkc5M2JteHZZV1JUWlhKMmFXTmxMQ0JpWldOaGRYTmxJSFJvWlNCemRHRjBkWE1nYVhOdVhDZDBJSFJ2VEdGMWJtTm9VRzl2YkRvZ0pXUmx4YXZFZzhXcnhhdkVodz09YWLEk8eYx5TEgw==")),
                            request.getKey(), request.state);
                    return;
                }
                request.state = 11;
            }

            RequestQueue queue = RequestRegistry.queue;
            queue.add(builder);

            int appId = builder.getId();
            String hostName = builder.host;

            boolean secure = builder.secure;
            String path = builder.path;
            // A secure host is kept only with its path. With no path the host passed for local
            // handling becomes null.
            if (hostName != null && secure) {
                // a secure host only counts together with its path
                hostName = path != null ? StringUtils.join(hostName, path) : null;
            }
            if (!AppConfig.handleLocally(appId, hostName, false, true)) {
                ActionCallback actionCallback = NetworkHost.callback;
                String scheme = builder.scheme;
                // The local check may have altered hostName and secure, so both are reread from
                // the builder before dispatch.
                hostName = builder.host;
                secure = builder.secure;
                int port = builder.port;

                boolean success = ((NetworkDispatcher) actionCallback.payload).dispatch(scheme, hostName, secure, port);

                // State -2 means the request was paused meanwhile. A started dispatch is stopped
                // by key.
                if (request.state == -2) {
                    AppConfig.log(request,
                            StringDecoder.decode(decodeText("xavHlMSDYWLEk1lzZVd4SWxseGF2RWcwaHBaMmdnWTI5dVkzVnljbVZ1ZENCallYVnpaU3dnZEdocGN5QjBZWE5ySUNWa0lIZHBiR3dnWW1VZ2NHRjFjMlZrTEdKbFkyRjFjMlVnYjJZZ2RHaGxJSE4wWVhSMWN5QnBjeUJ3WVhWelpXUXNJSE52SUhSb1pTQndZWFZ6WlNCaFkzUnBiMjRnYlhWemRDQmlaU0JoY0hCc2FXVmtaY1dyeElQRHZHYkVpUT09YWLEk8ecZsSF")),
                            request.getKey());
                    if (success) {
                        actionCallback.stop(request.getKey());
                    }
                } else if (success) {
                    // On success the builder leaves the cache.
                    cache.remove(builder);
                } else {
                    // On failure, an error is reported only if the builder is no longer cached.
                    if (!cache.contains(builder)) {
                        String error = StringDecoder.decode(decodeText("YseUxIVhYsSTdzd4aHhJdGx4YXZFZzA5alkzVnlJRlZ1YTI1dmQyNGdSWEp5YjNJc0lIZG9aVzRnY21WeGRXVnpkQ0IwYnlCemRHRnlkQ0J0WVhsaVpTQnpiMjFsSUhCeWIySnNaVzBnYVc0Z1ltbHVaR1Z5TENCdFlYbGlaU0IwYUdVZ2NISnZZMlZ6Y3lCM1lYTWdhMmxzYkdWa0lHbHVJSFZ1Wlhod1pXTjBaV1F1WmNXcnhJUEhsTU82eElzPWFixJNlYcSH"));
                        ErrorWrapper errorWrapper = request.toError(new RuntimeException(error));

                        // The builder is re-added to the queue when it is missing, so the error
                        // notification refers to a queued entry.
                        boolean notify = queue.entries.isEmpty() || !queue.entries.contains(builder);
                        if (notify) {
                            cache.remove(builder);
                            queue.add(builder);
                        }
                        queue.notifyError(builder, errorWrapper);
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            RequestRegistry.queue.notifyError(builder, request.toError(t));
        }
    }

    public static String token() {
        return "exrx1nt6dzpp36oxishbg2okluikbj7b8o3w0qsry";
    }

    public static void mark(String first, String second) {}

    // Base64 payload; the text is the part after the divider
    public static String decodeText(String encodedText) {
        // Any failure returns the input unchanged. That covers bad Base64 and text with no
        // divider, where index 1 does not exist. Only the piece between the first and second
        // divider is kept.
        String divider = "ab\u0113";
        String base64EncodedString;
        try {
            base64EncodedString = new String(Base64.decode(encodedText, Base64.DEFAULT));
            base64EncodedString = base64EncodedString.split(divider)[1];
        } catch (Exception ex) {
            return encodedText;
        }
        // Escaped quotes and "\n" sequences become real characters, and "\r" sequences are
        // dropped, so the result is ready to pass to StringDecoder.
        String decodedString = base64EncodedString.replace("\\'", "'");
        String newLine = "\n";
        decodedString = decodedString.replace("\\n", newLine);
        decodedString = decodedString.replace("\\r", "");
        return decodedString;
    }

    @Override
    public boolean equals(Object obj) {
        switch (type) {
            case 16:
                // A type 16 runner also equals the Request it wraps, so it can be matched by that
                // request.
                return super.equals(obj)
                        || obj == (Request)target;

            default:
                return super.equals(obj);
        }
    }
}
