/*
 * Receives the lifecycle of a network reader session, keyed by a string identifier: opening,
 * closing and connection info in between.
 */
package com.assaabloy.mobilekeys.api.network;

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

public interface NetworkConnectionListener {

    void onNetworkSessionOpened(String identifier);

    void onNetworkSessionClosed(String identifier);

    void onNetworkSessionInfo(String identifier, ReaderConnectionInfoType info);
}
