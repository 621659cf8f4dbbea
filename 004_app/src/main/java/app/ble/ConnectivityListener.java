/*
 * Contract for checking network availability and registering one availability listener.
 */
package app.ble;

public interface ConnectivityListener {

    boolean isNetworkAvailable();

    void register(NetworkAvailableListener listener);

    void unregister();
}
