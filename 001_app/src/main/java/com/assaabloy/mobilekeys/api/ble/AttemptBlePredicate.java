package com.assaabloy.mobilekeys.api.ble;

/**
 * Asked before each BLE opening whether the phone should connect to the reader for that opening.
 */
public interface AttemptBlePredicate {
    boolean attemptBle(Reader reader, OpeningType openingType);
}
