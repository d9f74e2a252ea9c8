package app.download;

import android.net.Uri;

import app.codec.ActionCallback;
import app.task.TaskRunner;
import app.util.ToastHelper;

/** One download: the URL, where it goes, its listener; show() starts it. */
public final class MessageBuilder {
    // The URL to fetch.
    public final String url;
    // The target: a folder when isDirectory, else the file itself.
    public String path;
    public boolean isDirectory;
    public String fileName;
    public ActionCallback callback;
    // How many progress reports the download gives at most.
    public int progressCount;
    // True for a builder that a queue starts itself; the app starts each one with show(), so it stays false.
    public boolean ready;
    public final Request request;

    public MessageBuilder(String url) {
        this.url = url;
        this.request = new Request(this);
    }

    /**
     * The same URL into two paths counts as two downloads. Pairs can also meet: url "ab" with path
     * "c" and url "a" with path "bc" both hash "abc".
     */
    public static int idOf(String url, String path) {
        return (url + path).hashCode();
    }

    public final int getId() {
        return idOf(url, path);
    }

    // Names the file after the URL when only a folder is given, then hands the request to the launcher.
    public final void show() {
        if (isDirectory && fileName == null) {
            String name = Uri.parse(url).getLastPathSegment();
            // A URL with no path segment, such as a bare host, is named after the id's decimal
            // text.
            fileName = name != null ? name : String.valueOf(getId());
            ToastHelper.cache.put(url, fileName);
        }
        // State 10 means waiting to launch. It is set before the request leaves this thread.
        request.state = 10;
        TaskScheduler.executor.execute(new TaskRunner(16, request));
    }
}
