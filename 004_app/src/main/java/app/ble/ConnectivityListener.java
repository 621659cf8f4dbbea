package com.assaabloy.mobilekeys.api.internal.connectivity;

public interface NetworkMonitor {

    boolean isConnected();

    void register(ConnectivityListener listener);

    void unregister();
}
