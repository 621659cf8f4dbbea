package app.ble;

/** A task of the SDK: runs on the task thread and gives back the result to notify. */
public interface ErrorHandler {
    Availability execute();
}
