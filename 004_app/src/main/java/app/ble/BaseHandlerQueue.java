package app.ble;

import android.os.Handler;

/**
 * A {@link TaskQueue} over an Android {@link Handler}; once quit it takes no more tasks.
 * Subclasses set {@link #handler} ({@link HandlerQueue} from a given handler, {@link LooperThread}
 * from its own looper thread) and may stop their thread in {@link #quitSafely()}.
 */
public abstract class BaseHandlerQueue implements TaskQueue {
    protected Handler handler;
    private volatile boolean stopped;

    @Override
    public boolean post(Runnable runnable) {
        return !stopped && handler.post(runnable);
    }

    @Override
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return !stopped && handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public boolean removeCallbacks(Runnable runnable) {
        if (stopped) {
            return false;
        }
        handler.removeCallbacks(runnable);
        return true;
    }

    /** Replaces any pending run of the task by one after the given delay. */
    @Override
    public boolean postAtTime(Runnable runnable, long delayMillis) {
        return removeCallbacks(runnable) & postDelayed(runnable, delayMillis);
    }

    @Override
    public boolean hasCallbacks(Runnable runnable) {
        return handler.hasCallbacks(runnable);
    }

    /** Cancels the pending runs of the given task (the callers' cancel of a scheduled task). */
    @Override
    public boolean removeAllCallbacks(Runnable runnable) {
        return removeCallbacks(runnable);
    }

    /** Cancels the pending runs of the given task (the callers' cancel of a scheduled task). */
    @Override
    public boolean isQueued(Runnable runnable) {
        return removeCallbacks(runnable);
    }

    /** True once the queue has quit. */
    @Override
    public boolean isIdle() {
        return stopped;
    }

    /** Runs the task at once when called on the queue's thread, else ahead of the queued ones. */
    @Override
    public boolean runNow(Runnable runnable) {
        if (stopped) {
            return false;
        }
        if (isAlive()) {
            runnable.run();
            return true;
        }
        return handler.postAtFrontOfQueue(runnable);
    }

    /** True when called on the queue's own thread. */
    @Override
    public boolean isAlive() {
        return Thread.currentThread() == handler.getLooper().getThread();
    }

    /** Quits: drops every pending task and stops the thread; takes no more tasks after. */
    @Override
    public boolean quit() {
        if (stopped) {
            return false;
        }
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        quitSafely();
        return true;
    }

    public void quitSafely() {
    }
}
