/*
 * Single no-argument callback that a receiver fires when it reports a connectivity change.
 */
package com.assaabloy.mobilekeys.api.internal.connectivity;

public interface ConnectivityListener {

    void onConnectivityChanged();
}
