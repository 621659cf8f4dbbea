/*
 * Receives reader visibility events, each carrying an already converted OrigoReader.
 */
package com.selbevia.origo.api.ble;

public interface OrigoReaderVisibilityListener {
    void onReaderAppeared(OrigoReader origoReader);

    void onReaderDisappeared(OrigoReader origoReader);

    void onReaderUpdated(OrigoReader origoReader);
}
