package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

/** Makes the RSSI filter of each reader, by its MAC address. */
public interface SignalFilterCreator {
    SignalFilter createFilter(String macAddress);
}
