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

    /** Quits: drops every pending task, then runs the given last task (if any). */
    @Override
    public boolean removeAllCallbacks(Runnable last) {
        if (stopped) {
            return false;
        }
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        if (last != null) {
            handler.post(last);
        }
        quitSafely();
        return true;
    }

    @Override
    public boolean isQueued(Runnable runnable) {
        return !stopped && handler.hasCallbacks(runnable);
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

    @Override
    public boolean quit() {
        return removeAllCallbacks(null);
    }

    public void quitSafely() {
    }
}
