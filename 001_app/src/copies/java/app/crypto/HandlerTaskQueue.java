package app.crypto;

import android.os.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class HandlerTaskQueue implements TaskQueue {
    private static final Logger logger = LoggerFactory.getLogger(LooperThread.class);
    public Handler handler;
    private boolean stopped = false;

    @Override
    public boolean offer(Runnable r) {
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
    public boolean offerDelayed(Runnable r, long delayMillis) {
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
    public boolean post(Runnable r) {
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
    public boolean postDelayed(Runnable r, long delayMillis) {
        return cancel(r) & offerDelayed(r, delayMillis);
    }

    @Override
    public boolean postAtFront(Runnable r) {
        return cancel(r) & post(r);
    }

    @Override
    public boolean postAtTime(Runnable r) {
        return cancel(r) & post(r);
    }

    @Override
    public boolean cancel(Runnable r) {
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
    public boolean hasPending() {
        return removeTask(null);
    }

    @Override
    public boolean removeTask(Runnable tail) {
        try {
            if (!stopped) {
                stopped = true;
                handler.removeCallbacks(null);

                if (tail != null) {
                    handler.post(tail);
                }

                onStop();
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    public void onStop() {

    }

    @Override
    public boolean isShutdown() {
        return stopped;
    }

    @Override
    public boolean isAlive() {
        return Thread.currentThread().equals(handler.getLooper().getThread());
    }
}
