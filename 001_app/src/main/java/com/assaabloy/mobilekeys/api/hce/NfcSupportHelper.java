package com.assaabloy.mobilekeys.api.hce;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.crypto.PermissionChecker;

/**
 * Holds static methods to support HCE compatibility checks for the current system.
 */
public class NfcSupportHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(NfcSupportHelper.class);

    private NfcSupportHelper() {
        // This class should not be instantiated
    }

    /**
     * Checks if the device supports NFC / HCE.
     *
     * @param context The context to use.
     * @return {@code true} if NFC / HCE is supported.
     */
    public static boolean supportsNfc(Context context) {
        // Checks the host card emulation feature, not basic NFC, so a device with NFC but no HCE
        // reports false.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
    }

    /**
     * Checks if the device NFC is enabled.
     *
     * @param context The context to use.
     * @return {@code true} if NFC is enabled.
     */
    public static boolean isNfcEnabled(Context context) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        // getDefaultAdapter returns null on devices without NFC hardware, which counts as not
        // enabled.
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    /**
     * Check that application has permission to use NFC.
     * @param context The context to use.
     * @return {@code true} if NFC permission has been granted.
     */
    public static boolean hasNfcPermission(Context context) {
        return PermissionChecker.hasPermission(context, Manifest.permission.NFC);
    }

    private static boolean usesHce(Context context) {
        // True only when the HceService component is enabled in this package, independent of
        // device capability.
        return AndroidComponentUtil.isComponentEnabled(context, HceService.class);
    }

    /**
     * Checks if the device supports HCE, it is enabled and the package defines the proper service.
     *
     * @param context The context to use.
     * @return {@code true} if HCE is supported and enabled and the service is defined.
     */
    public static boolean isNfcHceEnabled(Context context) {
        // Order runs cheapest static checks first; NFC enabled state is read last since the user
        // can toggle it at any time, so the result may change between calls.
        return supportsNfc(context) && usesHce(context) && isNfcEnabled(context);
    }
}
