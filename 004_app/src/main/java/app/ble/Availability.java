/*
 * Contract for something that reports whether it is available, plus a hook that tells it
 * availability may have changed.
 */
package app.ble;

public interface Availability {

    void notifyChanged();

    boolean isAvailable();
}
