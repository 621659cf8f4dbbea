/*
 * A Callable that runs one ErrorHandler's execute() unless the TaskRunner reports itself busy.
 * When the runner is busy, it returns RetryingTask.EMPTY_RESULT without calling execute().
 * Otherwise it wraps the returned Availability in a Result whose flag is true. Exceptions from
 * execute() propagate to whoever calls call().
 */
package app.ble;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskExecution implements Callable<RetryingTask.Result> {
    private static final Logger LOG = LoggerFactory.getLogger(TaskExecution.class);

    private final TaskRunner taskRunner;

    private final ErrorHandler taskSource;

    public TaskExecution(TaskRunner taskRunner, ErrorHandler taskSource) {
        this.taskRunner = taskRunner;
        this.taskSource = taskSource;
    }

    @Override // java.util.concurrent.Callable
    public RetryingTask.Result call() throws Exception {
        if (this.taskRunner.isBusy()) {
            LOG.debug("TaskRunner is busy doing something else. Backing off...");
            return RetryingTask.EMPTY_RESULT;
        }
        LOG.debug("Task is allowed to execute: {}", this.taskSource.getClass().getSimpleName());
        Availability task = this.taskSource.execute();
        RetryingTask.Result result = new RetryingTask.Result(true, task);
        return result;
    }
}
