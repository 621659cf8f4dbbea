package app.crypto;

/**
 * Supplies the action of a task.
 */
public interface TaskProvider {

    StatusSource createAction();
}
