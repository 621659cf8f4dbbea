package com.assaabloy.mobilekeys.api.ble;

import java.util.Collections;
import java.util.List;

/**
 * Abstract class for manual opening use cases, where a user explicitly wants to open a reader. Provides default management
 * for reader connection, as well as listing readers and getting the closets reader.
 *
 */
public abstract class ManualOpeningTrigger extends OpeningTrigger {

    /**
     * @return A list with all readers in range.
     */
    public List<Reader> listReaders() {
        final BleScanner bleScanner = getBleScanner();
        // If there is no scanner, an empty list is returned rather than null.
        return bleScanner != null ? bleScanner.listReaders() : Collections.<Reader>emptyList();
    }

    /**
     * @return The closest Reader supporting the given OpeningType. If none is found, {@code null} is returned.
     */
    public Reader getClosestReaderByOpeningType(OpeningType openingType) {
        // The scanner's listing order is treated as closest first, so the first reader that
        // matches is returned.
        for (Reader reader : listReaders()) {
            if (reader.supportsOpeningType(openingType) && reader.isInRange(openingType)) {
                return reader;
            }
        }
        return null;
    }

    /**
     * Returns the closet reader.
     * <p>
     * Warning: This does not guarantee that the reader supports any particular opening type.
     *
     * @return The closest Reader. If none is found, {@code null} is returned.
     */
    public Reader getClosestReader() {
        final List<Reader> readers = listReaders();
        // This relies on the same closest-first order.
        return readers.isEmpty() ? null : readers.get(0);
    }

    /**
     * Attempts to open the given reader.
     * <p>
     * Will throw an IllegalStateException if the trigger is not started.
     *
     * @param reader      Reader to connect to
     * @param openingType OpeningType to use when connecting to the reader
     */
    public void openReader(Reader reader, OpeningType openingType) {
        final BleScanner bleScanner = getBleScanner();
        // Opening needs a started trigger, while connectionListener below only needs a created
        // one.
        if (bleScanner != null && isStarted()) {
            bleScanner.open(reader, openingType);
        } else {
            throw new IllegalStateException("Trying to open reader when not scanning, please verify that scanning has started");
        }
    }

    /**
     * @return ReaderConnectionListener for connecting to readers
     */
    public ReaderConnectionListener connectionListener() {
        final BleScanner bleScanner = getBleScanner();
        if (bleScanner != null && isCreated()) {
            return bleScanner.getReaderConnectionListener();
        } else {
            throw new IllegalStateException("Trying to open reader when not scanning, please verify that scanning is created");
        }
    }
}
