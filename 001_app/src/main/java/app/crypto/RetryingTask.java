/*
 * Runs a callable repeatedly on a scheduler until it reports success or the retry budget runs out,
 * then completes itself as a Future with the last result. run replaces FutureTask's own execution.
 * It calls the callable and treats a thrown exception as a failed result with no action. It then
 * either reschedules itself, or hands the result's action to the scheduler and calls set.
 */
package app.crypto;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RetryingTask extends FutureTask<RetryingTask.RetryResult> {
    private static final Logger logger = LoggerFactory.getLogger(RetryingTask.class);
    public static final RetryResult EMPTY_RESULT = new RetryResult(false, null);
    private final Callable<RetryResult> callable;
    private final ScheduledExecutorService scheduler;
    private final ClientConfig policy;
    private int attempt = 0;
    private int delayMillis;

    public RetryingTask(ScheduledExecutorService scheduler, Callable<RetryResult> callable, ClientConfig config) {
        super(callable);
        this.callable = callable;
        this.scheduler = scheduler;
        this.policy = config;
        this.delayMillis = config.getTimeout();
    }

    private void scheduleRetry() {
        scheduler.schedule(this, delayMillis, policy.getTimeUnit());
        // For example, with timeout 100, attempts 2 and retries 3, runs fire at 0, 100, 300 and
        // 700 time units; the fourth failure makes attempt 4, which exceeds 3, so the task
        // completes.
        delayMillis *= policy.getAttempts();
    }


    private void executeAction(StatusSource action) {
        if (action != null) {
            scheduler.execute(new TaskRunnable(action));
        }
    }

    @Override
    public void run() {
        RetryResult result = EMPTY_RESULT;
        try {
            result = callable.call();
        } catch (Exception e) {
        }

        if (!result.success) {
            attempt++;
            if (attempt > policy.getRetries()) {
                executeAction(result.action);
                set(result);
            } else {
                scheduleRetry();
            }
        } else {
            executeAction(result.action);
            set(result);
        }
    }

    public static class RetryResult {
        public final boolean success;
        public final StatusSource action;

        public RetryResult(boolean success, StatusSource action) {
            this.success = success;
            this.action = action;
        }
    }
}
