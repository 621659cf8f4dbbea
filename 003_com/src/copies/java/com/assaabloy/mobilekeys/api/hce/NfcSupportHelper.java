package com.assaabloy.mobilekeys.api.hce;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

/**
 * Helper class for NFC support detection.
 * <p>NFC support requires the {@link PackageManager#FEATURE_NFC_HOST_CARD_EMULATION} feature.
 * </p>
 */
public class NfcSupportHelper {

    private NfcSupportHelper() {
        // Prevent instantiation
    }

    /**
     * Checks if the current device supports credentials over NFC.
     *
     * @param  context the context used to verify NFC support
     * @return {@code true} in case the device supports credentials over NFC, otherwise
     * {@code false}
     */
    public static boolean supportsNfc(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
    }

    /**
     * Checks if the current device supports and has NFC enabled.
     *
     * @param context the context used to verify whether NFC is enabled or not
     * @return {@code true} in case the device has NFC enabled in the
     * device settings, otherwise {@code false}
     */
    public static boolean isNfcEnabled(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Checks whether the application has the {@value Manifest.permission#NFC} permission for the current device.
     *
     * @param context the context used to verify whether NFC permissions have been granted or not.
     * @return {@code true} in case the permission has been granted, otherwise {@code false}
     */
    public static boolean hasNfcPermission(Context context) {
        if (context.checkSelfPermission(Manifest.permission.NFC) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    private static boolean usesHce(Context context) {
        return AndroidComponentUtil.isComponentEnabled(context, HceService.class);
    }

    /**
     * Checks if the current device is ready to use credentials over NFC.
     * <p>This method combines the results of checking for NFC support, the HCE service being
     * enabled and NFC being enabled in the device settings.</p>
     *
     * @param context the context used to verify whether HCE is enabled or not
     * @return {@code true} in case the device is ready to use credentials over NFC,
     * otherwise {@code false}
     */
    public static boolean isNfcHceEnabled(Context context) {
        return supportsNfc(context) && usesHce(context) && isNfcEnabled(context);
    }
}
