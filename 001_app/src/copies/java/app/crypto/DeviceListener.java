/*
 * Callbacks through which a TrackedDevice is reported as found, lost or updated.
 */
package app.crypto;

public interface DeviceListener {

    void onDeviceFound(TrackedDevice device);
    void onDeviceLost(TrackedDevice device);
    void onDeviceUpdated(TrackedDevice device);
}
