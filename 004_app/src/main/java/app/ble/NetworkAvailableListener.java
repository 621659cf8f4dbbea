/*
 * Callback invoked once a network connection becomes available.
 */
package app.ble;

public interface NetworkAvailableListener {
    void onNetworkAvailable();
}
