package app.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import app.task.TaskRunner;
import message.WrappedTask;

/**
 * Hands the messengers' reports to the main thread: message 1 hands over one report, message 2
 * the batch collected over batchInterval ms. A report that the file is complete on disk (4) is
 * handed over on the executor, which also launches the requests.
 */
public final class TaskScheduler implements Handler.Callback {
    /**
     * Reports that arrive within 10 ms of the first go out together in one message 2.
     */
    public static int batchInterval = 10;
    public static final ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();

    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public final LinkedBlockingQueue<Task> waiting = new LinkedBlockingQueue<Task>();
    public final Object lock = new Object();

    public static boolean isPending(Task task) {
        WrappedTask next = (WrappedTask) task.queue.peek();
        // Only a status-4 report at the head goes to the executor. peek leaves it queued for
        // TaskRunner 15.
        if (next == null || next.getStatus() != 4) {
            return false;
        }
        executor.execute(new TaskRunner(15, task));
        return true;
    }

    public final void enqueue(Task task) {
        synchronized (lock) {
            waiting.offer(task);
        }
        // One pending batch message serves all tasks queued until it runs.
        if (!handler.hasMessages(2)) {
            handler.sendEmptyMessageDelayed(2, batchInterval);
        }
    }

    @Override
    public final boolean handleMessage(Message message) {
        if (message.what == 1) {
            ((Task) message.obj).handleNext();
        } else {
            // A report handed over here may queue its messenger again: that one is handed over too.
            Task task;
            while ((task = waiting.poll()) != null) {
                task.handleNext();
            }
        }
        // Every message counts as handled.
        return true;
    }
}
