/*
 * Runs as a posted task whose only work is resetting the wrapped StatusSource.
 */
package app.crypto;

public class TaskRunnable implements Runnable {
    private final StatusSource task;

    public TaskRunnable(StatusSource task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.reset();
    }
    
}
