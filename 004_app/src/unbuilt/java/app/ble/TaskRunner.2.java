package app.ble;

/**
 * Runs Validator tasks and manages the callbacks told about them.
 */
public interface TaskRunner {

    void runTask(Validator taskFactory);

    boolean isIdle();

    void addCallback(Validator callback);

    void removeCallback(Validator callback);
}
