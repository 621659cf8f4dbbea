package app.ble;

import android.os.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseHandlerQueue implements TaskQueue {
    private static final Logger logger = LoggerFactory.getLogger(LooperThread.class);
    public Handler handler;
    private boolean stopped = false;

    @Override
    public boolean post(Runnable r) {
        try {
            if (!stopped) {
                handler.post(r);
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public boolean postDelayed(Runnable r, long delayMillis) {
        try {
            if (!stopped) {
                handler.postDelayed(r, delayMillis);
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    @Override
    public boolean runNow(Runnable r) {
        try {
            if (stopped) {
                return false;
            }
            if (isAlive()) {
                r.run();
            } else {
                handler.postAtFrontOfQueue(r);
            }
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    @Override
    public boolean postAtTime(Runnable r, long delayMillis) {
        return removeCallbacks(r) & postDelayed(r, delayMillis);
    }

    public boolean postAtFront(Runnable r) {
        return removeCallbacks(r) & runNow(r);
    }

    public boolean postAtTime(Runnable r) {
        return removeCallbacks(r) & runNow(r);
    }

    @Override
    public boolean removeCallbacks(Runnable r) {
        try {
            if (!stopped) {
                handler.removeCallbacks(r);
                return true;
            }
        } catch (Exception e) {
        }

        return false;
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
    public boolean cancel(Runnable runnable) {
        return removeCallbacks(runnable);
    }

    @Override
    public boolean quit() {
        return removeTask(null);
    }

    public boolean removeTask(Runnable tail) {
        try {
            if (!stopped) {
                stopped = true;
                handler.removeCallbacks(null);

                if (tail != null) {
                    handler.post(tail);
                }

                quitSafely();
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    public void quitSafely() {

    }

    @Override
    public boolean isIdle() {
        return stopped;
    }

    @Override
    public boolean isAlive() {
        return Thread.currentThread().equals(handler.getLooper().getThread());
    }
}
