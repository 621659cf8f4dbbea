package com.selbevia.origo.api.ble;

/**
 * Interface for callbacks when connected with a {@link com.assaabloy.mobilekeys.api.ble.Reader}.
 */
public interface OrigoReaderConnectionListener {
    /**
     * Called when connection is opened.
     *
     * @param origoReader the connected {@link OrigoReader}
     * @param openingType the selected {@link OrigoOpeningType}
     */
    void onReaderConnectionOpened(final OrigoReader origoReader, final OrigoOpeningType openingType);

    /**
     * Called when connection is closed.
     *
     * @param origoReader the connected {@link OrigoReader}
     * @param openingResult the opening result
     */
    void onReaderConnectionClosed(final OrigoReader origoReader, final OrigoOpeningResult openingResult);

    /**
     * Called when connection failed.
     *
     * @param reader the connected {@link OrigoReader}
     * @param openingType the selected {@link OrigoOpeningType}
     * @param openingStatus the opening status
     */
    void onReaderConnectionFailed(final OrigoReader reader, final OrigoOpeningType openingType, final OrigoOpeningStatus openingStatus);
}
