/*
 * Runs a Callable that returns a Result and completes this future only when a run succeeds or the
 * retries are used up. A failed run, or one that throws, schedules this same task again on the
 * scheduler after a delay that grows each time. run is overridden, so the callable is called
 * directly, and set() supplies the value that get() returns. The counters live across runs; each
 * retry is scheduled only at the end of the previous run, so runs never overlap.
 */
package app.ble;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RetryingTask extends FutureTask<RetryingTask.Result> {

    private static final Logger log = LoggerFactory.getLogger(RetryingTask.class);
    private final ScheduledExecutorService scheduler;
    private final RetryPolicy backoffPolicy;
    private final Callable<Result> task;
    /**
     * Shared failed result with no callback.
     */
    public static final Result EMPTY_RESULT = new Result(false, null);

    private int retryCount = 0;
    private int currentDelay;

    public RetryingTask(ScheduledExecutorService scheduler,
                        Callable<Result> task,
                        RetryPolicy backoffPolicy) {
        super(task);
        this.task = task;
        this.scheduler = scheduler;
        this.backoffPolicy = backoffPolicy;
        // The first retry waits this long.
        this.currentDelay = backoffPolicy.getBackoffDelay();
    }

    private void scheduleRetry() {
        scheduler.schedule(this, currentDelay, backoffPolicy.getDelayUnit());
        // Growth happens after scheduling. For example, an initial delay of 2 and a getMaxAttempts
        // of 3 give waits of 2, 6 and 18.
        currentDelay *= backoffPolicy.getMaxAttempts();
    }

    private void notifyCallback(Availability callback) {
        if (callback != null) {
            // The callback runs as its own task on the scheduler, not inline in this run.
            scheduler.execute(new NotifyRunnable(callback));
        }
    }

    @Override
    public void run() {
        // When call throws, this default counts as a failure with no callback, so giving up then
        // notifies no one.
        Result result = EMPTY_RESULT;
        try {
            result = task.call();
        } catch (Exception e) {
            log.warn("Exception while executing task.", e);
        }

        if (!result.success) {
            // With getMaxRetries 3, the fourth failed run makes the count 4, which exceeds 3 and
            // ends the retries after four runs in total.
            retryCount++;
            // Up to getMaxRetries retries are made after the first run. Once they are used up the
            // callback still runs, and the future is completed with the failed result.
            if (retryCount > backoffPolicy.getMaxRetries()) {
                log.warn("Task did not complete after {} retries, giving up.",
                        backoffPolicy.getMaxRetries());
                notifyCallback(result.callback);
                set(result);
            } else {
                log.debug("Task was not successful, resubmitting (num retries: {})", retryCount);
                // The future stays incomplete here, so get() keeps blocking while retries are
                // pending.
                scheduleRetry();
            }
        } else {
            notifyCallback(result.callback);
            set(result);
        }
    }

    public static class Result {
        public final boolean success;
        public final Availability callback;

        public Result(boolean success, Availability callback) {
            this.success = success;
            this.callback = callback;
        }
    }
}
