/*
 * Runs a dedicated Android Looper thread and exposes it as a TaskQueue through the handler field.
 * startNew builds the thread, starts it and waits until run() has prepared the looper and assigned
 * the handler, so callers receive a queue whose handler is set. quitSafely posts a task that quits
 * the looper from its own thread. That task runs after runnables already queued ahead of it, and
 * then Looper.loop returns and the thread ends.
 */
package app.ble;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Semaphore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LooperThread extends BaseHandlerQueue {
    private static final Logger LOG = LoggerFactory.getLogger(LooperThread.class);
    private final Thread thread;
    private final Semaphore startSignal;

    public LooperThread(String threadName) {
        class LooperStarter extends Thread {
            private LooperStarter() {
                super();
            }

            @Override
            public void run() {
                Looper.prepare();
                // new Handler() binds to the current thread's looper, which is why
                // Looper.prepare() must run first.
                LooperThread.this.handler = new Handler();
                // Signals startAndAwait that the handler is now assigned.
                LooperThread.this.startSignal.release();
                Looper.loop();
            }
        }

        this.thread = new LooperStarter();
        this.thread.setName(threadName);
        Semaphore s = new Semaphore(0);
        this.startSignal = s;
    }

    public static final TaskQueue startNew(String threadName) {
        return new LooperThread(threadName).startAndAwait();
    }

    public boolean isRunning() {
        return this.thread.isAlive();
    }

    @Override
    public void quitSafely() {
        // Needs a started queue, because the handler stays null until run() assigns it.
        this.handler.post(new QuitSafely());
    }

    private TaskQueue startAndAwait() {
        this.thread.start();
        // Spin until the looper thread has created its handler.
        while (this.handler == null) {
            this.startSignal.tryAcquire();
        }
        return this;
    }

    private class QuitSafely implements Runnable {
        private QuitSafely() {
        }

        @Override // java.lang.Runnable
        public void run() {
            try {
                LooperThread.LOG.debug("Quit safely");
                LooperThread.this.handler.getLooper().quit();
            } catch (Exception e) {
            }
        }
    }
}
