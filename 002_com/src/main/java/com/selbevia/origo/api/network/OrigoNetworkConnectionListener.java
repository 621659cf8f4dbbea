package com.selbevia.origo.api.network;

import com.selbevia.origo.api.OrigoReaderConnectionInfoType;

public interface OrigoNetworkConnectionListener {

    /**
     * Callback method for providing a session identifier once a network
     * connection has been established.
     *
     *
     * @param sessionId the current session identifier.
     */
    void onNetworkSessionOpened(String sessionId);


    /**
     * Callback method providing a session identifier once a network connection has been closed.
     *
     * @param sessionId the current session identifier.
     */
    void onNetworkSessionClosed(String sessionId);


    /**
     * Callback method for providing additional information on network
     * sessions.
     *
     * Status updates on a network connection operation are provided via the
     * callback interface by this method.
     *
     * @param sessionId
     *         the current session identifier the callback is related to.
     * @param networkConnectionInfoType
     *         the network status update.
     */
    void onNetworkSessionInfo(String sessionId, OrigoReaderConnectionInfoType networkConnectionInfoType);


}
