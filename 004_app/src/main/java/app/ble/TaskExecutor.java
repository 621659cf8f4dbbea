/*
 * Runs ErrorHandler jobs on one background scheduler thread, wrapping each job together with the
 * injected executor. executeBlocking tracks a single current task and refuses a new one with
 * SDK_BUSY until it completes. execute submits untracked tasks, and scheduleWithBackoff wraps the
 * job in a RetryingTask with the default policy. Every mode shares the one thread, so jobs,
 * retries and retry callbacks run one after another in queue order.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskExecutor implements TaskRunner {

    private static final Logger log = LoggerFactory.getLogger(TaskExecutor.class);
    private final Executor executor;
    private final ScheduledExecutorService scheduler;

    private TaskRunnable currentTask;

    public TaskExecutor(Executor executor) {
        // A single thread means a long task delays all queued work, including backoff retries.
        scheduler = Executors.newSingleThreadScheduledExecutor(new BackgroundThreadFactory());
        this.executor = executor;
    }

    @Override
    public synchronized boolean isBusy() {
        // Tasks from execute and scheduleWithBackoff are never tracked, so they do not make this
        // true.
        return currentTask != null && !currentTask.isCompleted();
    }

    @Override
    public synchronized void executeBlocking(ErrorHandler errorHandler) {
        log.debug("Executing blocking task: {}", errorHandler.getClass().getSimpleName());
        if (isBusy()) {
            throw new ApiException(InternalErrorCode.SDK_BUSY);
        }
        // Replaced only after the previous tracked task has completed.
        currentTask = new TaskRunnable(errorHandler, executor);
        scheduler.execute(currentTask);
    }

    @Override
    public synchronized void execute(ErrorHandler errorHandler) {
        log.debug("Executing task: {}", errorHandler.getClass().getSimpleName());
        scheduler.execute(new TaskRunnable(errorHandler, executor));
    }

    @Override
    public void scheduleWithBackoff(ErrorHandler errorHandler) {
        log.debug("Scheduling backoff task: {}", errorHandler.getClass().getSimpleName());
        // The RetryingTask gets this same scheduler for its retries and callback notifications.
        scheduler.execute(new RetryingTask(scheduler,
                new TaskExecution(this, errorHandler),
                RetryPolicy.defaults()));
    }

    private class BackgroundThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            // Each worker thread is named "Background".
            return new Thread(r, "Background");
        }
    }
}
