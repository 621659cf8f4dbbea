package app.crypto;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Semaphore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A thread to keep a looper handler producer running.
 * <p>
 * Prepares a looper in a background thread and ensures it remains ready for events.
 * </p>
 */
public class LooperThread extends HandlerTaskQueue {
    private final Thread looperThread;
    private final Semaphore readySignal;
    
    private static final Logger log = LoggerFactory.getLogger(LooperThread.class);
    
    public LooperThread(final String name) {
        // The handler must be created on this thread so it binds to the looper prepared here.
        looperThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                handler = new Handler();
                /* Signal that the handler is ready. */
                getReadySignal(LooperThread.this).release();
                Looper.loop();
            }
        };
        looperThread.setName(name);
        // Released once the handler has been created.
        readySignal = new Semaphore(0);
    }

    /** A new thread serving as a
     * task queue, synchronously waiting until the queue handler is prepared. */
    public static final TaskScheduler2 startLooper(String name) {
        return new LooperThread(name).startAndWait();
    }

    private TaskScheduler2 startAndWait() {
        looperThread.start();
        // Polls the handler field instead of blocking on the semaphore; tryAcquire returns at
        // once, so this busy-waits until the handler is set.
        while (handler == null) {
            // Spin until the looper thread has created the handler.
            readySignal.tryAcquire();
        }
        return this;
    }

    public static Semaphore getReadySignal(LooperThread looperThread) {
        return looperThread.readySignal;
    }

    public static Logger getLog() {
        return log;
    }
    
    /** Whether the looper thread is alive. */
    public boolean isRunning() {
        return looperThread.isAlive();
    }

    @Override
    public void onStop() {
        // Quits from the looper thread itself, so tasks queued earlier still run first.
        handler.post(new QuitLooperTask());
    }
    
    /** Quits the looper of the handler thread. */
    private class QuitLooperTask implements Runnable {
        public QuitLooperTask() {
        }

        @Override
        public void run() {
            try {
                getLog();
                // Stops the looper and ends its thread; exceptions are dropped so shutdown stays
                // quiet.
                handler.getLooper().quit();
            }
            catch (Exception e) {
                // Ignored during shutdown.
            }
        }
    }

}
