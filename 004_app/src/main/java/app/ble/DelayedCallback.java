package app.ble;

/**
 * Wrapper for a callback executed with a delay through a {@link TaskQueue}
 */
public class DelayedCallback<TCallbackObject> implements Runnable {

    private final TaskQueue scheduler;
    private final ResultCallback<TCallbackObject> callback;
    private final long delayMillis;
    private final boolean repeating;
    private boolean scheduled;
    private TCallbackObject pendingArgument;

    /**
     * Create a new DelayedCallback instance which reschedules the callback after each run
     *
     * @param scheduler   queue posting the callback
     * @param callback    callback executed after the specified delay
     * @param delayMillis delay in milliseconds between scheduling and invoking the callback
     */
    public DelayedCallback(TaskQueue scheduler, ResultCallback<TCallbackObject> callback, long delayMillis) {
        this(scheduler, callback, delayMillis, false);
    }

    /**
     * Create a new DelayedCallback instance
     *
     * @param scheduler   queue posting the callback
     * @param callback    callback executed after the specified delay
     * @param delayMillis delay in milliseconds between scheduling and invoking the callback and between repeated invocations
     * @param repetitive  when false, the callback is rescheduled after each run; when true, it runs once per scheduling
     */
    public DelayedCallback(TaskQueue scheduler, ResultCallback<TCallbackObject> callback, long delayMillis, boolean repetitive) {
        this.scheduler = scheduler;
        this.delayMillis = delayMillis;
        this.callback = callback;
        this.repeating = repetitive;
        this.scheduled = false;
    }

    /**
     * Run callback
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        if (scheduled) {
            callback.onResult(this.pendingArgument);
            if (!repeating) {
                scheduler.postAtTime(this, delayMillis);
                scheduled = true;
            } else {
                scheduled = false;
            }
        }
    }

    /*
     * Schedule the callback with the given argument after the given delay
     */
    public void schedule(TCallbackObject argument, long delayMillis) {
        // Register the argument to use once the callback has executed
        this.pendingArgument = argument;

        scheduled = true;

        scheduler.postAtTime(this, delayMillis);
    }

    /**
     * Schedule the callback with the given argument after the default delay.
     */
    public void schedule(TCallbackObject argument) {
        schedule(argument, delayMillis);
    }

    /**
     * Schedule the callback with null-payload after the default delay.
     */
    public void schedule() {
        schedule(null, delayMillis);
    }

    /**
     * Schedule the callback with null-payload after the given delay.
     */
    public void schedule(long delayMillis) {
        schedule(null, delayMillis);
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
