package com.assaabloy.mobilekeys.api.util;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper;

/**
 * Reports whether Bluetooth LE and NFC can be used. Hardware support is read once in the
 * constructor and cached, while the enabled and permission checks go to the helper classes on
 * every call, so the ReadyToGo methods reflect current settings each time.
 */
public class DeviceStatus {

    private final boolean deviceSupportsBle;
    private final boolean deviceSupportsHce;

    public DeviceStatus(Context applicationContext) {
        deviceSupportsBle = BleSupportHelper.supportsBle(applicationContext);
        deviceSupportsHce = NfcSupportHelper.supportsNfc(applicationContext);
    }

    public boolean bluetoothReadyToGo(Context context) {
        // Short-circuits: without hardware support the enabled and permission checks are not run.
        return deviceSupportsBle && bluetoothEnabled(context) && bluetoothPermitted(context);
    }

    public boolean nfcReadyToGo(Context context) {
        return deviceSupportsHce && nfcEnabled(context) && nfcPermitted(context);
    }

    public boolean supportsBle() {
        return deviceSupportsBle;
    }

    public boolean supportsNfc() {
        // Backed by the HCE flag, which holds NfcSupportHelper.supportsNfc.
        return deviceSupportsHce;
    }

    public boolean bluetoothEnabled(Context context) {
        return BleSupportHelper.isBleEnabled(context);
    }

    public boolean bluetoothPermitted(Context context) {
        return BleSupportHelper.hasBlePermission(context);
    }

    public boolean nfcEnabled(Context context) {
        return NfcSupportHelper.isNfcEnabled(context);
    }

    public boolean nfcPermitted(Context context) {
        return NfcSupportHelper.hasNfcPermission(context);
    }
}
