/*
 * Holds fixed identifiers and parameters as byte arrays parsed from hex at class load, plus two
 * shared SeosTag values. Each getter returns a fresh copy via Arrays.copyOf, so a caller can
 * change its array without affecting the stored one or other callers.
 */
package com.assaabloy.seos.access.util;

import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.util.Arrays;

public final class SeosConstants {

    private static final byte[] SEOS_AID = HexUtils.toBytes("");
    private static final byte[] FILE_SYSTEM_AID = HexUtils.toBytes("");

    private static final byte[] MOBILE_KEYS_OID_ROOT = HexUtils.toBytes("");
    private static final byte[] INIT_FILESYSTEM_PARAMS = HexUtils.toBytes("");

    /**
     * Unlike the arrays, these tags are public instances handed out directly, so every user sees
     * the same objects.
     */
    public static final SeosTag INS_CORE_ADMINISTRATION_PERMISSION_TAG = new SeosTag(0x6);
    public static final SeosTag ADD_REMOVE_ADF_PERMISSION_TAG = new SeosTag(0x61);

    private SeosConstants() {
        // private constructor
    }

    public static byte[] getSeosRootOid() {
        return Arrays.copyOf(MOBILE_KEYS_OID_ROOT, MOBILE_KEYS_OID_ROOT.length);
    }

    public static byte[] getSeosAppletAid() {
        return Arrays.copyOf(SEOS_AID, SEOS_AID.length);
    }

    public static byte[] getSeosFileSystemAppletAid() {
        return Arrays.copyOf(FILE_SYSTEM_AID, FILE_SYSTEM_AID.length);
    }

    public static byte[] getDefaultInitFilesystemParams() {
        return Arrays.copyOf(INIT_FILESYSTEM_PARAMS, INIT_FILESYSTEM_PARAMS.length);
    }

}
