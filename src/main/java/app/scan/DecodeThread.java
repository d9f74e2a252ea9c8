/*
 * Runs a looper thread whose DecodeHandler is created inside run, and gates access to it with a
 * one-shot latch. getHandler blocks the caller until run has built the handler.
 */
package app.scan;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/** The thread that decodes preview frames; handlerReady opens once its handler exists. */
public final class DecodeThread extends Thread {
    public final CaptureHandler captureHandler;
    public final CountDownLatch handlerReady = new CountDownLatch(1);
    public DecodeHandler handler;

    public DecodeThread(CaptureHandler captureHandler) {
        this.captureHandler = captureHandler;
    }

    public Handler getHandler() {
        try {
            // If the wait is interrupted, this returns early and the handler may still be null.
            handlerReady.await();
        } catch (InterruptedException e) {
            // Ignore exception.
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(captureHandler);
        // The count drops only after handler is assigned, so a waiter released by the latch sees
        // the handler.
        handlerReady.countDown();
        Looper.loop();
    }
}
