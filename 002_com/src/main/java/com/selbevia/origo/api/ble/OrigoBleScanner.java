package com.selbevia.origo.api.ble;

import java.util.List;

/**
 * An {@link OrigoBleScanner} instance lists BLE readers and opens them.
 */
public interface OrigoBleScanner {

    /**
     * Returns the known readers.
     *
     * @return The list of {@link OrigoReader}s.
     */
    List<OrigoReader> listReaders();

    /**
     * Starts the connect/open-procedure
     *
     * @param reader      Reader to open
     * @param openingType Type of opening
     */
    void open(OrigoReader reader, OrigoOpeningType openingType);

    /**
     * Returns the internal implementation of {@link OrigoReaderConnectionListener} used by this instance of {@link OrigoBleScanner}.
     *
     * @return the internal implementation of OrigoReaderConnectionListener used by this implementation of OrigoBleScanner
     */
    OrigoReaderConnectionListener getReaderConnectionListener();
}
