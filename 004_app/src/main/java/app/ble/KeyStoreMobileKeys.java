/*
 * Declares one accessor, getCommand, that returns a Tracker.
 */
package app.ble;

public interface KeyStoreMobileKeys {
    Tracker getCommand();
}
