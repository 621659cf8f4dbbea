/*
 * Receives the HCE session open, close and reader-info notifications that
 * OrigoHceConnectionCallback forwards after filtering them.
 */
package com.selbevia.origo.api.hce;

import com.selbevia.origo.api.OrigoReaderConnectionInfoType;

public interface OrigoHceConnectionListener {

    void onHceSessionOpened();

    void onHceSessionClosed(int reason);

    void onHceSessionInfo(OrigoReaderConnectionInfoType connectionInfoType);

}
