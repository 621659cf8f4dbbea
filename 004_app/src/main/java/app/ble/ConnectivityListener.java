package app.ble;

/** Network state for tasks that need the backend ({@link NetworkMonitor}). */
public interface ConnectivityListener {
    boolean isNetworkAvailable();

    /** Calls the listener once the network comes up; one listener at a time. */
    void register(NetworkAvailableListener listener);

    void unregister();
}
