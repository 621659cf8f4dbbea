/*
 * A Handler-style scheduling contract: post, delay or remove runnables, check for pending ones,
 * and query or end the queue's life, with each call returning a boolean.
 */
package app.ble;

public interface TaskQueue {
    boolean post(Runnable runnable);

    boolean postDelayed(Runnable runnable, long delayMillis);

    boolean removeCallbacks(Runnable runnable);

    boolean postAtTime(Runnable runnable, long delayMillis);

    boolean hasCallbacks(Runnable runnable);

    boolean removeAllCallbacks(Runnable runnable);

    boolean cancel(Runnable runnable);

    boolean isIdle();

    boolean runNow(Runnable runnable);

    boolean isAlive();

    boolean quit();
}
