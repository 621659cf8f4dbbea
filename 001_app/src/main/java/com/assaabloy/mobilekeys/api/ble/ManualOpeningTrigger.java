package com.assaabloy.mobilekeys.api.ble;

import java.util.Collections;
import java.util.List;

import app.crypto.OpeningCallback;
import app.crypto.OpeningTriggerDispatcher;

/**
 * This opening trigger is used when you want to control the opening of the reader yourself by controlling what reader has to open.
 * To get the reader you can use functions like listReaders, getClosestReaderByOpeningType or getClosestReader
 */
public abstract class ManualOpeningTrigger extends OpeningTrigger
{
    public List<Reader> listReaders()
    {
        BleScanner bleScanner = getBleScanner();

        if (bleScanner != null)
        {
            return bleScanner.listReaders();
        }

        // Before create or after destroy there is no scanner, so the list is empty rather than
        // null.
        return Collections.emptyList();
    }

    /**
     * Will return the closest reader based on the defined opening type.
     *
     * @param openingType Opening Type to use
     * @return The Reader, or null if no reader with the given opening type was in range
     * @deprecated Use getClosestReaderBySupportedOpeningType instead
     */
    @Deprecated
    public Reader getClosestReaderByOpeningType(OpeningType openingType)
    {
        List<Reader> readers = listReaders();

        // Closeness comes only from the order listReaders returns; the first match wins.
        for (Reader reader : readers)
        {
            if (reader.supportsOpeningType(openingType) && reader.isInRange(openingType))
            {
                return reader;
            }
        }

        return null;
    }

    /**
     * Will return the closest reader based on the defined opening type and readers supported type.
     *
     * @param openingType Opening Type to use
     * @return The Reader, or null if no reader with the given opening type was in range
     */
    public Reader getClosestReaderBySupportedOpeningType(OpeningType openingType)
    {
        List<Reader> readerList = listReaders();

        for (Reader reader : readerList)
        {
            if (reader.readerSupportsOpeningType(openingType) && reader.isInRange(openingType))
            {
                return reader;
            }
        }

        return null;
    }

    /**
     * Returns the first reader of the list
     *
     * @return The first reader, or null if there is none
     */
    public Reader getClosestReader()
    {
        List<Reader> readerList = listReaders();
        if( !readerList.isEmpty()) {
            // No opening-type or range filter is applied; the first listed reader is returned as
            // is.
            return readerList.get(0);
        }
        return null;
    }

    /**
     * Open a reader using the defined opening type. You need to have scanning ongoing for this to work
     * @param reader Reader to open
     * @param openingType Opening type to use
     */
    public void openReader(Reader reader, OpeningType openingType)
    {
        BleScanner bleScanner = getBleScanner();

        // Requires a scanner and a prior start(); enabled is not checked. Otherwise this throws
        // IllegalStateException.
        if (bleScanner != null && isStarted())
        {
            // open() runs only when dispatchOpening returns true; the callback forwards to
            // openNetwork if the dispatcher invokes it.
            if(OpeningTriggerDispatcher.dispatchOpening(null, this, openingType, reader, new OpeningCallback() {
                @Override
                public void run(Reader networkReader, OpeningType networkOpeningType, boolean fallback) {
                    bleScanner.openNetwork(networkReader, networkOpeningType, fallback);
                }
            }, null)) {
                bleScanner.open(reader, openingType);
            }
        }
        else
        {
            throw new IllegalStateException("Trying to open reader when not scanning, please verify that scanning has started");
        }
    }

    /**
     * Opens the reader if it supports the opening type and is in range for it; otherwise the
     * connection listener is told why it failed.
     */
    public void openReaderBySupportedOpeningType(Reader reader, OpeningType openingType)
    {
        if (!reader.readerSupportsOpeningType(openingType)) {
            connectionListener().onReaderConnectionFailed(reader, openingType, OpeningStatus.OPENING_TYPE_NOT_SUPPORTED);
        } else if (!reader.isInRange(openingType)) {
            connectionListener().onReaderConnectionFailed(reader, openingType, OpeningStatus.OUT_OF_RANGE);
        } else {
            openReader(reader, openingType);
        }
    }

    /**
     * Returns the listener of the scanner for callbacks from the readers.
     */
    public ReaderConnectionListener connectionListener()
    {
        BleScanner bleScanner = getBleScanner();

        // Only creation is required here, not a started scan.
        if (bleScanner != null && isCreated())
        {
            return bleScanner.getReaderConnectionListener();
        }
        else
        {
            throw new IllegalStateException("Trying to open reader when not scanning, please verify that scanning is created");
        }
    }
}
