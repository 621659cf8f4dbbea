/*
 * Runs a ResultCallback after a delay by posting itself to a TaskScheduler2 and, when run, passing
 * the stored payload to the listener's onResult. Every schedule variant goes through schedule,
 * which stores the payload, sets the scheduled flag and posts; cancel clears the flag and removes
 * the post. The flag and payload are shared between these calls and run, with no locking shown.
 */
package app.crypto;

import app.ble.ResultCallback;

public class ScheduledCallback<TCallbackObject> implements Runnable {
    private final ResultCallback<TCallbackObject> listener;
    private final boolean repeating;
    private final TaskScheduler2 scheduler;

    private final long delayMillis;

    /**
     * Set by schedule and cleared by cancel; run calls the listener only while it is true.
     */
    private boolean scheduled;
    private TCallbackObject payload;

    public ScheduledCallback(TaskScheduler2 scheduler,
                             ResultCallback<TCallbackObject> newListener,
                             long timerDelayMillis) {
        this(scheduler, newListener, timerDelayMillis, false);
    }

    public ScheduledCallback(TaskScheduler2 scheduler,
                             ResultCallback<TCallbackObject> newListener,
                             long timerDelayMillis,
                             boolean newIsRepeating) {
        this.scheduler = scheduler;
        this.delayMillis = timerDelayMillis;
        this.listener = newListener;
        this.repeating = newIsRepeating;

        this.scheduled = false;
    }

    @Override
    public void run() {
        if (scheduled) {
            listener.onResult(payload);

            if (!repeating) {
                scheduler.postDelayed(this, delayMillis);
                scheduled = true;
            } else {
                scheduled = false;
            }
        }
    }

    public void schedule(TCallbackObject payload, long delayMillis) {
        this.payload = payload;
        this.scheduled = true;

        scheduler.postDelayed(this, delayMillis);
    }

    public void scheduleWithPayload(TCallbackObject callbackPayload) {
        schedule(callbackPayload, delayMillis);
    }

    /**
     * Fires the listener with a null payload after the constructor's delay; scheduleAfter does the
     * same with a one-off delay and leaves delayMillis unchanged.
     */
    public void scheduleDelayed() {
        schedule(null, delayMillis);
    }

    public void scheduleAfter(long specificDelayMillis) {
        schedule(null, specificDelayMillis);
    }

    public void cancel() {
        scheduled = false;
        scheduler.cancel(this);
    }

    public boolean isScheduled() {
        return scheduled;
    }

    public long getDelayMillis() {
        return delayMillis;
    }
}
