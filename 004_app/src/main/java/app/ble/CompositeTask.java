package app.ble;

import java.util.List;

/**
 * Task Runner encapsulating a sequence of child Tasks and executes them in the order given,
 * stopping at the first unsuccessful result
 */
public class CompositeTask implements ErrorHandler {

    private final List<ErrorHandler> subTasks;

    /**
     * Create a composite task including a list of sub tasks.
     *
     * @param subTasks a sequence of subtasks, executed in order
     * @throws IllegalStateException if the list of sub tasks is empty
     */
    public CompositeTask(List<ErrorHandler> subTasks) {
        if (subTasks.isEmpty()) {
            throw new IllegalStateException("Combined task bust have at least one sub-task");
        }
        this.subTasks = subTasks;
    }

    @Override
    public Availability execute() {
        Availability currenResult = null;

        for (ErrorHandler task : subTasks) {
            currenResult = task.execute();
            if (!currenResult.isAvailable()) {
                break;
            }
        }

        return currenResult;
    }
}
