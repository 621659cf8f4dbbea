package app.crypto;

import java.util.concurrent.Executor;

/**
 * Runs a task once on the scheduler thread and hands the outcome of its action to the callback
 * executor. The scheduler treats the task as in progress until it has run to the end.
 */
public class OnceRunnable implements Runnable {
    private final TaskProvider provider;
    private final Executor callbackExecutor;
    private volatile boolean finished;

    public OnceRunnable(TaskProvider provider, Executor callbackExecutor) {
        this.provider = provider;
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    public void run() {
        try {
            StatusSource outcome = provider.createAction();
            if (outcome != null) {
                callbackExecutor.execute(new TaskRunnable(outcome));
            }
        } finally {
            finished = true;
        }
    }

    /** True once the task has run to the end. */
    public boolean isStarted() {
        return finished;
    }
}
