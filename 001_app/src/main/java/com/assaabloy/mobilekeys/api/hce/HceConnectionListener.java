package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

/**
 * Listener for HCE session callbacks.
 */
public interface HceConnectionListener {

    /**
     * Called when an HCE session has been opened.
     */
    void onHceSessionOpened();

    /**
     * Called when an HCE session has been closed.
     *
     * @param status An integer indicating the status of the session.
     */
    void onHceSessionClosed(int status);

    /**
     * Called when information about the HCE session is received.
     *
     * @param info {@link ReaderConnectionInfoType}
     */
    void onHceSessionInfo(ReaderConnectionInfoType info);
}
