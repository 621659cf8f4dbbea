/*
 * Builds command APDUs as ApduCommand instances, each from a fixed class byte, an instruction
 * constant and parameter bytes. Standard commands use class 0x00 and proprietary ones 0x80. Le is
 * either 0x00, meaning an answer is expected, or absent. Commands that address ADFs by OID encode
 * each OID through createOidData as a tag, a length byte and the OID bytes, and commands with
 * several OIDs concatenate these entries in array order. The class holds no state, and its private
 * constructor keeps it from being instantiated.
 */
package com.assaabloy.seos.access.apdu;

import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.internal.util.BitOperation;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class SeosApduFactory {

    private SeosApduFactory() {
    }

    private static final byte STANDARD_CLASS = (byte) 0x00;
    private static final byte PROPRIATARY_CLASS = (byte) 0x80;

    /**
     * Public so that ApduCommand.isSelectAid can compare a command's instruction byte against it.
     */
    public static final byte INS_SELECT_AID = (byte) 0xA4;
    public static final byte INS_FS_OPS = (byte) 0xE6;
    public static final byte INS_GET_DATA = (byte) 0xCB;
    public static final byte INS_PUT_DATA = (byte) 0xDB;
    public static final byte INS_CORE_ADMINISTRATION = (byte) 0x15;
    public static final byte INS_RESPONSE = (byte) 0xC0;
    public static final byte INS_SELECT_ADF = (byte) 0xA5;
    public static final byte INS_AUTHENTICATE = (byte) 0x87;
    public static final byte INS_AMR = (byte) 0x41;

    public static final byte INS_REMOVE = (byte) 0xED;

    public static final byte INS_GEN_ASYMMETRIC_KEY_PAIR = (byte) 0x47;

    private static final byte ACTIVATE_P1 = (byte) 0x02;
    private static final byte ACTIVATE_FLAG = 0x00;

    private static final byte DEACTIVATE_FLAG = 0x01;

    private static final byte CURRENT_FILE_P1 = (byte) 0x3F;
    private static final byte CURRENT_FILE_P2 = (byte) 0xFF;

    private static final byte AMR_P1 = (byte) 0x0C;
    private static final byte AMR_P2 = (byte) 0x03;

    private static final byte REMOVE_P1 = (byte) 0x06;

    private static final byte GLOBAL_ACTIVATE_DEACTIVATE_P1 = (byte) 0x03;
    private static final byte GLOBAL_ACTIVATE_FLAG = 0x00;
    private static final byte GLOBAL_ONE_TIME_FLAG = 0x01;
    private static final byte GLOBAL_DEACTIVATE_FLAG = 0x02;

    private static final byte SELECT_GLOBAL_P1 = (byte) 0x07;

    private static final byte RELATIVE_OID_TAG = (byte) 0x0d;
    private static final byte FULL_OID_TAG = 0x06;

    private static final byte LIST_ADF_P1 = (byte) 0x01;
    /**
     * Data for listAdfCommand: a full-OID tag followed by a zero length byte, with no OID bytes.
     */
    private static final byte[] READ_ALL_METADATA_DATA = new byte[]{FULL_OID_TAG, 0x00};

    private static final byte SELECT_AID_P1 = (byte) 0x04;
    private static final byte SELECT_ADF_P1 = (byte) 0x04;

    private static final byte EMPTY_PARAM = (byte) 0x00;

    /**
     * An Le of 0x00 makes toBytes append a trailing 00 byte, while null makes it leave Le out
     * entirely.
     */
    private static final Byte ANSWER_EXPECTED = EMPTY_PARAM;
    private static final Byte NO_ANSWER_EXPECTED = null;

    private static final byte FILESYSTEM_CLEAR_P1 = (byte) 0x01;
    private static final byte FILESYSTEM_INIT_P1 = (byte) 0x00;

    private static final byte AKE_P1 = (byte) 0x01;
    private static final byte AKE_P1_WITH_PRIVACY = (byte) 0x02;
    private static final byte AKE_P1_WITH_PRIVACY_TERMINAL = (byte) 0x82;

    /**
     * The AID bytes become the data as they are, so an empty AID yields a command without Lc or
     * data.
     */
    public static ApduCommand selectAidCommand(byte[] aid) {
        return new ApduCommand(
                STANDARD_CLASS,
                INS_SELECT_AID,
                SELECT_AID_P1,
                EMPTY_PARAM,
                aid,
                ANSWER_EXPECTED);
    }

    public static ApduCommand selectAdfCommand(byte selectOptions, byte[][] relativeOids) {
        // Every entry is wrapped as a full-type Oid, whatever the parameter's name says, and then
        // encoded by the Oid-based overload.
        Oid[] oids = new Oid[relativeOids.length];

        int i = 0;
        for (byte[] relativeOidData : relativeOids) {
            oids[i++] = new Oid(Oid.Type.FULL, relativeOidData);
        }

        return selectAdfCommand(selectOptions, oids);
    }

    public static ApduCommand selectAdfCommand(byte selectOptions, Oid[] oids) {

        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            // Entries are concatenated in array order; an empty array gives a command with no
            // data.
            for (Oid oid : oids) {
                byteArrayOutputStream.write(createOidData(oid.seosData(), oid.relative()));
            }

            return new ApduCommand(
                    PROPRIATARY_CLASS,
                    INS_SELECT_ADF,
                    SELECT_ADF_P1,
                    selectOptions,
                    byteArrayOutputStream.toByteArray(),
                    ANSWER_EXPECTED);
        } catch (IOException e) {
            // ByteArrayOutputStream.write(byte[]) declares IOException through OutputStream but
            // does not throw it, so this branch exists only to handle the checked exception.
            throw new IllegalStateException(e);
        }
    }

    public static ApduCommand listAdfCommand(boolean getActiveAdfs, boolean getRegisteredAdfs) {
        // BitOperation.setBit index 0 carries getActiveAdfs and index 1 carries getRegisteredAdfs;
        // with both false, P2 stays 0x00.
        int p2 = 0x00;

        p2 = BitOperation.setBit(p2, 0x00, getActiveAdfs);
        p2 = BitOperation.setBit(p2, 0x01, getRegisteredAdfs);

        return new ApduCommand(
                PROPRIATARY_CLASS,
                INS_CORE_ADMINISTRATION,
                LIST_ADF_P1,
                (byte) p2,
                READ_ALL_METADATA_DATA,
                ANSWER_EXPECTED);
    }

    /**
     * P1 and P2 are both 0x00, with no data and no Le, so the encoded command is just the four
     * header bytes.
     */
    public static ApduCommand selectGlobalAdfCommand() {
        return new ApduCommand(
                PROPRIATARY_CLASS,
                INS_SELECT_ADF,
                EMPTY_PARAM,
                EMPTY_PARAM,
                NO_ANSWER_EXPECTED);
    }

    /**
     * Differs from selectGlobalAdfCommand in P1 0x07, a caller-chosen P2, and an Le of 0x00 that
     * asks for a response.
     */
    public static ApduCommand selectGlobalAdfWithResponseCommand(byte selectOptions) {
        return new ApduCommand(
                PROPRIATARY_CLASS,
                INS_SELECT_ADF,
                SELECT_GLOBAL_P1,
                selectOptions,
                ANSWER_EXPECTED);
    }

    /**
     * mutualAuthenticationCommand sets exactly the same fields, so for the same id and data the
     * two commands encode to identical bytes.
     */
    public static ApduCommand getChallengeCommand(byte id, byte[] challenge) {
        return new ApduCommand(
                STANDARD_CLASS,
                INS_AUTHENTICATE,
                EMPTY_PARAM,
                id,
                challenge,
                ANSWER_EXPECTED);
    }

    public static ApduCommand mutualAuthenticationCommand(byte id, byte[] data) {
        return new ApduCommand(
                STANDARD_CLASS,
                INS_AUTHENTICATE,
                EMPTY_PARAM,
                id,
                data,
                ANSWER_EXPECTED);
    }

    public static ApduCommand getDataCommand(byte[] data) {
        return new ApduCommand(
                STANDARD_CLASS,
                INS_GET_DATA,
                CURRENT_FILE_P1,
                CURRENT_FILE_P2,
                data,
                ANSWER_EXPECTED);
    }

    public static ApduCommand putDataCommand() {
        return new ApduCommand(
                STANDARD_CLASS,
                INS_PUT_DATA,
                CURRENT_FILE_P1,
                CURRENT_FILE_P2,
                NO_ANSWER_EXPECTED);
    }

    public static ApduCommand amrCommand() {
        return new ApduCommand(
                STANDARD_CLASS,
                INS_AMR,
                AMR_P1,
                AMR_P2,
                NO_ANSWER_EXPECTED);
    }

    public static ApduCommand removeApplicationCommand(Oid oid) {
        return new ApduCommand(
                STANDARD_CLASS,
                INS_REMOVE,
                REMOVE_P1,
                EMPTY_PARAM,
                oid.tlvEncode(),
                NO_ANSWER_EXPECTED);
    }

    /**
     * There is no data. Le is taken from status.bytesRemaining() and is sent even when it is 0x00,
     * because Byte.valueOf gives a non-null value.
     */
    public static ApduCommand getResponseCommand(StatusWord status) {
        return new ApduCommand(
                STANDARD_CLASS,
                INS_RESPONSE,
                EMPTY_PARAM,
                EMPTY_PARAM,
                Byte.valueOf(status.bytesRemaining()));
    }

    /**
     * P1 0x02 with P2 0x00 here; deactivateAdfCommand sends the same header with P2 0x01 and the
     * same OID encoding.
     */
    public static ApduCommand activateAdfCommand(byte[] oid, boolean isRelative) {
        byte[] oidData = createOidData(oid, isRelative);

        return new ApduCommand(
                PROPRIATARY_CLASS,
                INS_CORE_ADMINISTRATION,
                ACTIVATE_P1,
                ACTIVATE_FLAG,
                oidData,
                NO_ANSWER_EXPECTED);
    }

    /**
     * The global commands share P1 0x03 and differ only in P2: 0x00 to activate, 0x01 for one
     * time, 0x02 to deactivate. None of them carries data or Le.
     */
    public static ApduCommand activateGlobal() {
        return new ApduCommand(
                PROPRIATARY_CLASS,
                INS_CORE_ADMINISTRATION,
                GLOBAL_ACTIVATE_DEACTIVATE_P1,
                GLOBAL_ACTIVATE_FLAG,
                NO_ANSWER_EXPECTED);
    }

    public static ApduCommand activateGlobalOneTime() {
        return new ApduCommand(
                PROPRIATARY_CLASS,
                INS_CORE_ADMINISTRATION,
                GLOBAL_ACTIVATE_DEACTIVATE_P1,
                GLOBAL_ONE_TIME_FLAG, // one time only
                NO_ANSWER_EXPECTED);
    }

    public static ApduCommand deactivateAdfCommand(byte[] oid, boolean isRelative) {
        byte[] oidData = createOidData(oid, isRelative);

        return new ApduCommand(
                PROPRIATARY_CLASS,
                INS_CORE_ADMINISTRATION,
                ACTIVATE_P1,
                DEACTIVATE_FLAG,
                oidData,
                NO_ANSWER_EXPECTED);
    }

    public static ApduCommand deactivateGlobalCommand() {
        return new ApduCommand(
                PROPRIATARY_CLASS,
                INS_CORE_ADMINISTRATION,
                GLOBAL_ACTIVATE_DEACTIVATE_P1,
                GLOBAL_DEACTIVATE_FLAG,
                NO_ANSWER_EXPECTED);
    }

    /**
     * @param id identifier for the key to use with the SE.
     * @return a C-Apdu ready for authenticating.
     */
    public static ApduCommand akeCommand(byte id) {
        // The three authenticate variants share INS 0x87, P2 = id, no data and Le 0x00. They
        // differ only in P1: 0x01 here, 0x02 in generalAuthenticateEcc and 0x82 in
        // generalAuthenticateEccTerminalMode.
        return new ApduCommand(
                STANDARD_CLASS,
                INS_AUTHENTICATE,
                AKE_P1,
                id,
                ANSWER_EXPECTED);
    }

    public static ApduCommand generalAuthenticateEcc(byte id) {
        return new ApduCommand(
                STANDARD_CLASS,
                INS_AUTHENTICATE,
                AKE_P1_WITH_PRIVACY,
                id,
                ANSWER_EXPECTED);
    }

    /**
     * AKE command APDU called "General Authenticate" in terminal mode
     *
     * @param id identifier of the key to use with the SE.
     * @return a Apdu ready for authenticating.
     */
    public static ApduCommand generalAuthenticateEccTerminalMode(byte id) {
        return new ApduCommand(
                STANDARD_CLASS,
                INS_AUTHENTICATE,
                AKE_P1_WITH_PRIVACY_TERMINAL,
                id,
                ANSWER_EXPECTED);
    }

    public static ApduCommand adminSelectAdfCommand(byte[][] oids) {
        // Each OID is encoded as a full OID, so an empty entry throws IllegalArgumentException.
        // The three-argument write of ByteArrayOutputStream declares no IOException, so no try
        // block is needed here.
        ByteArrayOutputStream adfOidData = new ByteArrayOutputStream();
        for (byte[] oid : oids) {
            byte[] oidData = createOidData(oid, false);
            adfOidData.write(oidData, 0, oidData.length);
        }
        return new ApduCommand(
                PROPRIATARY_CLASS,
                INS_CORE_ADMINISTRATION,
                (byte) 4,
                EMPTY_PARAM,
                adfOidData.toByteArray(),
                ANSWER_EXPECTED);
    }

    public static ApduCommand clearFileSystemCommand() {
        return new ApduCommand(
                PROPRIATARY_CLASS,
                INS_FS_OPS,
                FILESYSTEM_CLEAR_P1,
                EMPTY_PARAM,
                NO_ANSWER_EXPECTED);
    }

    /**
     * The root bytes become the data as they are; an empty root gives a header-only command.
     */
    public static ApduCommand initializeFileSystemCommand(byte[] root) {
        return new ApduCommand(
                PROPRIATARY_CLASS,
                INS_FS_OPS,
                FILESYSTEM_INIT_P1,
                EMPTY_PARAM,
                root,
                NO_ANSWER_EXPECTED);
    }

    public static ApduCommand generaAsymmetricKeyPairCommand(byte id) {
        return new ApduCommand(
                STANDARD_CLASS,
                INS_GEN_ASYMMETRIC_KEY_PAIR,
                EMPTY_PARAM,
                id,
                ANSWER_EXPECTED);
    }


    /**
     * Output is the tag, one length byte, then the OID bytes: relative 01 02 gives 0D 02 01 02,
     * and full 01 02 gives 06 02 01 02. A relative OID may be empty and encodes as 0D 00, while an
     * empty full OID or null bytes throw IllegalArgumentException. The length is cast to byte, so
     * only its low eight bits are written.
     */
    private static byte[] createOidData(byte[] oidBytes, boolean relative) {
        byte[] tag = new byte[]{relative ? RELATIVE_OID_TAG : FULL_OID_TAG};

        if (oidBytes != null) {
            if (relative || oidBytes.length > 0) {
                return new FluentOutputStream()
                        .write(tag)
                        .write((byte) oidBytes.length)
                        .write(oidBytes)
                        .toByteArray();
            } else {
                throw new IllegalArgumentException("No data supplied for full OID");
            }
        } else {
            throw new IllegalArgumentException("OID data cannot be null");
        }
    }

}
