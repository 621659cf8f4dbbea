package com.assaabloy.mobilekeys.api.ble;

import java.util.List;

public interface BleScanner {

    /**
     * Method to get a list of all readers
     */
    List<Reader> listReaders();

    /**
     * Open a reader using the defined opening type. You need to have scanning ongoing for this to work
     * @param reader Reader to open
     * @param openingType Opening type to use
     */
    void open(Reader reader, OpeningType openingType);

    /**
     * The fallback flag is passed through as given; ManualOpeningTrigger forwards it unchanged
     * from the dispatcher callback.
     */
    void openNetwork(Reader reader, OpeningType openingType, boolean fallback);

    ReaderConnectionListener getReaderConnectionListener();


    ScanConfiguration getScanConfiguration();

}
