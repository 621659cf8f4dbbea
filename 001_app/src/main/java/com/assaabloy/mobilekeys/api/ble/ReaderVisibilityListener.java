package com.assaabloy.mobilekeys.api.ble;

/**
 * Told by {@link ReaderVisibilityCallback} when a scanned reader comes into view, is seen again,
 * or drops out of view.
 */
public interface ReaderVisibilityListener {
    void onReaderAppeared(Reader reader);

    void onReaderDisappeared(Reader reader);

    void onReaderUpdated(Reader reader);
}
