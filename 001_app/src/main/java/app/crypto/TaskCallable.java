/*
 * If the registry is not active, call asks the provider for a new action and wraps it in a result
 * flagged true. Otherwise it returns EMPTY_RESULT without touching the provider.
 */
package app.crypto;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Creates the runner's action unless the source is already active. */
public class TaskCallable implements Callable<RetryingTask.RetryResult> {
    private final ListenerRegistry source;
    private final TaskProvider runner;
    
    private static final Logger log = LoggerFactory.getLogger(TaskCallable.class);
    
    public TaskCallable(ListenerRegistry source, TaskProvider runner) {
        this.source = source;
        this.runner = runner;
    }

    @Override
    public RetryingTask.RetryResult call() throws Exception {
        if (!source.isActive()) {
            runner.getClass().getSimpleName();
            StatusSource task = runner.createAction();
            return new RetryingTask.RetryResult(true, task);
        }
        else {
            // This is the shared constant rather than a new instance, so each active check yields
            // the same object.
            return RetryingTask.EMPTY_RESULT;
        }
    }

}
