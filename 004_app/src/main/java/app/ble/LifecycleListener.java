/*
 * Declares a pair of callbacks, one for start and one for stop.
 */
package app.ble;

public interface LifecycleListener {

    void onStarted();

    void onStopped();

}
