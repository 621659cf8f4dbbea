/*
 * Returns the device's address, or a fixed decoded fallback string when the device is null.
 */
package app.crypto

import com.assaabloy.mobilekeys.api.ble.Device

object DeviceAddressHelper {
    @JvmStatic
    fun deviceAddressOrDefault(device: Device?): String {
        return device?.address()
            ?: ObfuscatedStrings.decodeWithKey("5-)++2(",'g','G','\u0000');
    }
}
