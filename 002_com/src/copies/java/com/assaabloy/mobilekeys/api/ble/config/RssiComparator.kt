package com.assaabloy.mobilekeys.api.ble.config

/**
 * Orders scanned devices by descending RSSI.
 */
internal class RssiComparator<T> : Comparator<ScannedDevice> {

    override fun compare(a: ScannedDevice, b: ScannedDevice): Int {
        // Arguments are swapped to sort descending: -40 comes before -70, so the strongest signal
        // is first.
        return compareValues(b.scanRssiHolder.rssi, a.scanRssiHolder.rssi)
    }
}
