package app.download;

import android.os.SystemClock;

import java.util.concurrent.LinkedBlockingQueue;

import message.ErrorWrapper;
import message.WrappedTask;

/** The running state of a MessageBuilder; every report goes through update() to its messenger. */
public final class Request {
    public final MessageBuilder builder;
    public final Task task = new Task();
    public final Object lock = new Object();
    // 10 to launch, 11 launched, 2 connected, 3 progress, 4 complete on disk, -3 completed, -2 paused, -1 error.
    public volatile int state;
    public long soFarBytes;
    public long totalBytes;
    public final SpeedInfo speedInfo = new SpeedInfo();

    public Request(MessageBuilder builder) {
        this.builder = builder;
        task.builder = builder;
        task.request = this;
        task.queue = new LinkedBlockingQueue();
    }

    public final int getKey() {
        return builder.getId();
    }

    public final ErrorWrapper toError(Throwable error) {
        return new ErrorWrapper(getKey(), soFarBytes, error);
    }

    public final void update(WrappedTask report) {
        // Every report sets state before delivery, so state always matches the last report.
        state = report.status;
        if (state == 2) {
            // Connected: the total (-1 when unknown) is stored and speed timing starts.
            totalBytes = report.totalBytes;
            speedInfo.start();
        } else if (state == 3) {
            soFarBytes = report.soFarBytes;
            speedInfo.update(soFarBytes);
        }
        // Delivered after the fields change, so readers see current values.
        task.deliver(report);
    }

    // The file is complete on disk: the request is over and leaves the running list.
    public final void prepareNext() {
        state = -3;
        RequestRegistry.queue.entries.remove(builder);
    }

    // Pauses a running download: a fetch under way is stopped and reports -2.
    public final void pause() {
        synchronized (lock) {
            state = -2;
        }
        // stop runs outside the lock. The fetch's own -2 report sets state again.
        NetworkHost.callback.stop(getKey());
    }

    /** The download speed in KB/s, measured at most every minInterval ms. */
    public static final class SpeedInfo {
        /**
         * Stays 0 until the first measurement.
         */
        public int speed;
        public long minInterval;
        public long lastTime;
        public long lastBytes;

        public final void start() {
            lastTime = SystemClock.uptimeMillis();
            lastBytes = 0;
        }

        public final void update(long soFar) {
            long now = SystemClock.uptimeMillis();
            long elapsed = now - lastTime;
            // elapsed > 0 keeps a minInterval of 0 from dividing by zero.
            if (elapsed > 0 && elapsed >= minInterval) {
                // Example: 204,800 bytes over 500 ms gives 204800 * 1000 / 1024 / 500 = 400 KB/s.
                speed = (int) ((soFar - lastBytes) * 1000 / 1024 / elapsed);
                lastTime = now;
                lastBytes = soFar;
            }
        }
    }
}
