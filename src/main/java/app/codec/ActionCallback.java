package app.codec;

import android.os.Handler;
import android.os.Looper;

import app.browser.BrowserActivity;
import app.download.NetworkDispatcher;
import app.util.AppUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Switched on its type like the other callbacks: 23 is the shared executor (AppUtils.getCallback()),
 * 17 the X5 download listener of a BrowserActivity, 16 the download listener of a
 * ViewClickListener, 1 the network host whose payload is the NetworkDispatcher.
 */
public final class ActionCallback implements com.tencent.smtt.sdk.DownloadListener {
    public final int type;
    public final Object payload;
    public ExecutorService executor;
    public Handler handler;

    public ActionCallback(int type) {
        this(type, null);
    }

    public ActionCallback(int type, Object payload) {
        this.type = type;
        this.payload = payload;
        // Only type 23 gets an executor and a handler. On any other type, execute and post hit a
        // null field.
        if (type == 23) {
            executor = Executors.newCachedThreadPool();
            handler = new Handler(Looper.getMainLooper());
        }
    }

    // Runs the job off the main thread.
    public final void execute(Runnable job) {
        executor.execute(job);
    }

    // Runs the job on the main thread.
    public final void post(Runnable job) {
        handler.post(job);
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long size) {
        // Only the URL goes on. Type 3 runs on the main thread, checks storage permission and then
        // asks about the download.
        AppUtils.getCallback().post(new TaskRunner(this, 3, url));
    }

    // The storage permission answer for the download listener: a refusal is shown.
    public final void onResult(boolean granted) {
        // Only for type 17, whose payload is the BrowserActivity. A grant does nothing here.
        if (!granted) {
            BrowserActivity host = (BrowserActivity) payload;
            host.runOnUiThread(new app.task.TaskRunner(10, new ListenerHolder(this)));
        }
    }

    // Stops the network host's running fetch with this key.
    public final void stop(int key) {
        ((NetworkDispatcher) payload).stop(key);
    }
}
