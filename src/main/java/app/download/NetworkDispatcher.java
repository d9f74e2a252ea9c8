/*
 * Fetches over HTTP and tracks which builder ids have a fetch under way. dispatch looks up the
 * builder, registers the fetch in running, and runs it on the shared executor. run streams into a
 * part file and reports 2 (connected), 3 (progress), and then -3 or -2 to the builder's Request.
 * Any IOException goes to RequestQueue.notifyError, and every ending frees the id.
 */
package app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import app.util.AppUtils;
import message.ErrorWrapper;
import message.WrappedTask;
import strings.StringUtils;

/**
 * The HTTP fetch. The shared dispatcher (NetworkHost.callback's payload) starts one fetch per
 * request on the shared executor; each fetch writes a part file, renamed to the target once whole,
 * and reports connected, progress and the end to the request.
 */
public final class NetworkDispatcher implements Runnable {
    /**
     * Keyed by builder id and guarded by locking the map itself. An entry is added in dispatch and
     * removed in run's finally, so an id can be dispatched again once its fetch ends in any way.
     */
    public static final HashMap<Integer, NetworkDispatcher> running = new HashMap<Integer, NetworkDispatcher>();

    public final MessageBuilder builder;
    public final String target;
    public volatile boolean stopped;

    public NetworkDispatcher() {
        this(null, null);
    }

    public NetworkDispatcher(MessageBuilder builder, String target) {
        this.builder = builder;
        this.target = target;
    }

    // Starts fetching url into path (a folder when isDirectory); false when that file is already being fetched.
    public final boolean dispatch(String url, String path, boolean isDirectory, int progressCount) {
        int id = MessageBuilder.idOf(url, path);
        // The builder is found by the same id that MessageBuilder.getId computes, so url and path
        // must match the builder's own.
        MessageBuilder builder = RequestRegistry.queue.find(id);
        // The fetch is built before the duplicate check and dropped if the id is already running.
        NetworkDispatcher fetch = new NetworkDispatcher(builder,
                isDirectory ? StringUtils.joinPath(path, builder.fileName) : path);
        synchronized (running) {
            if (running.containsKey(id)) {
                return false;
            }
            running.put(id, fetch);
        }
        // The builder joins the shared cache before its fetch starts on the executor.
        RequestManager.instance.getCache().add(builder);
        AppUtils.getCallback().execute(fetch);
        return true;
    }

    public final void stop(int key) {
        synchronized (running) {
            NetworkDispatcher fetch = running.get(key);
            if (fetch != null) {
                // The volatile flag is read by the fetch loop between reads; a key with no running
                // fetch is ignored.
                fetch.stopped = true;
            }
        }
    }

    @Override
    public final void run() {
        int id = builder.getId();
        Request request = builder.request;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(builder.url).openConnection();
            // getResponseCode sends the request, and any status but 200 becomes an IOException
            // handled below.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException(code + " " + connection.getResponseMessage() + ": " + builder.url);
            }
            // This is -1 when the server gives no length, which makes step 0 below.
            long total = connection.getContentLengthLong();
            WrappedTask connected = new WrappedTask(id, 2, 0, total);
            connected.tag = connection.getHeaderField("ETag");
            request.update(connected);
            File file = new File(target);
            File part = new File(target + ".temp");
            file.getAbsoluteFile().getParentFile().mkdirs();
            // Progress is reported each time another total/progressCount bytes have come.
            long step = builder.progressCount > 0 && total > 0 ? total / builder.progressCount : 0;
            long soFar = 0;
            long next = step;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // The stop flag is checked before each read, so a stop takes effect after the
                // current buffer at most.
                while (!stopped && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    soFar += read;
                    if (soFar >= next) {
                        request.update(new WrappedTask(id, 3, soFar, total));
                        next = soFar + step;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A stopped fetch leaves its part file, drops the builder from the running list and
            // reports -2 with the bytes so far. A whole file is renamed and reported as -3 with
            // total set to soFar.
            if (stopped) {
                RequestRegistry.queue.entries.remove(builder);
                request.update(new WrappedTask(id, -2, soFar, total));
            } else if (!part.renameTo(file)) {
                throw new IOException(file.getPath());
            } else {
                request.update(new ErrorWrapper(new WrappedTask(id, -3, soFar, soFar)));
            }
        } catch (IOException e) {
            RequestRegistry.queue.notifyError(builder, request.toError(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Done in finally so that a failed or paused fetch never blocks a later dispatch of
            // the same id.
            synchronized (running) {
                running.remove(id);
            }
        }
    }
}
