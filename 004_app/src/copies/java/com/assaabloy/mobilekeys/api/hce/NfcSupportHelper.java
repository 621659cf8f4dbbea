package com.assaabloy.mobilekeys.api.hce;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import app.ble.PermissionChecker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class for NFC and HCE capability checks.
 */
public class NfcSupportHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(NfcSupportHelper.class);

    private NfcSupportHelper() {
    }

    /**
     * Check if NFC is supported on the phone.
     *
     * @param context is used to access package manager
     * @return true if host card emulation is supported on the device
     */
    public static boolean supportsNfc(Context context) {
        // Checks the host card emulation feature, not plain NFC hardware.
        boolean hasHceFeature = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
        LOGGER.debug("CentralDevice support, {}", hasHceFeature);
        return hasHceFeature;
    }

    /**
     * Check if NFC is turned on.
     *
     * @param context is used to access NFC adapter
     * @return true if NFC is turned on
     */
    public static boolean isNfcEnabled(Context context){
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        // Devices without an NFC adapter return null here and are reported as not enabled.
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    /**
     * Checks whether the application has been granted permission to use NFC or not.
     *
     * @param context is used to perform the permission check
     * @return true if permission has been granted, false otherwise
     */
    public static boolean hasNfcPermission(Context context) {
        return PermissionChecker.hasPermission(context, Manifest.permission.NFC);
    }
}
