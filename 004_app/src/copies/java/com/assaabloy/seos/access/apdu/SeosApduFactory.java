/*
 * Builds the ApduCommand objects that the host sends to a Seos card. It covers AID and ADF
 * selection, ADF listing, authentication, GET and PUT DATA, the memory report, removal, activation
 * and deactivation, and clearing or initializing the file system. Each method fixes CLA (0x00
 * interindustry or 0x80 proprietary), INS and P1/P2, and sets Le to 0x00 when a response body is
 * wanted or to null so that no Le byte is sent. Every OID-carrying command except removal wraps
 * its OIDs through createOidData. The class keeps no state and cannot be instantiated.
 */
package com.assaabloy.seos.access.apdu;

import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.internal.util.BitOperation;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Due to the extensive use of CLA-bytes in the SEOS specification, and the low level of "syntactic" sugar in APDU communication, this abstract helper
 * class attempts to make extra sure that CLA, INS and P1/P2 bytes has the correct settings, instead of having to such complex bit operations for each
 * and every sent APDU when utilizing the host communication API.
 */
public final class SeosApduFactory {
    /**
     * Per ISO/IEC 7816-4, 0x00 is the interindustry class, while 0x80 sets bit 8 to mark the
     * proprietary class used here for ADF selection, admin and file system commands.
     */
    private static final byte STANDARD_CLASS = (byte) 0x00;
    private static final byte PROPRIATARY_CLASS = (byte) 0x80;
    /**
     * Instruction to select an AID.
     */
    public static final byte INS_SELECT_AID = (byte) 0xA4;
    /**
     * Instruction to operate on the File system, for example initialization.
     */
    public static final byte INS_FS_OPS = (byte) 0xE6;
    /**
     * Instruction to get data from the card.
     */
    public static final byte INS_GET_DATA = (byte) 0xCB;
    /**
     * Instruction to put data to the card.
     */
    public static final byte INS_PUT_DATA = (byte) 0xDB;
    /**
     * Instruction for ADMIN related commands.
     */
    public static final byte INS_CORE_ADMINISTRATION = (byte) 0x15;
    /**
     * Instruction to get the remaining response data.
     */
    public static final byte INS_RESPONSE = (byte) 0xC0;
    /**
     * Instruction to select an ADF.
     */
    public static final byte INS_SELECT_ADF = (byte) 0xA5;
    /**
     * Instruction to initialize authentication.
     */
    public static final byte INS_AUTHENTICATE = (byte) 0x87;
    /**
     * Instruction to get Available Memory Report.
     */
    public static final byte INS_AMR = (byte) 0x41;
    /**
     * Instruction for removing an ADF.
     */
    public static final byte INS_REMOVE = (byte) 0xED;

    /**
     * With INS_CORE_ADMINISTRATION, P1 0x02 targets a single ADF named in the data field, and the
     * P2 flag 0x00 or 0x01 picks activate or deactivate.
     */
    private static final byte ACTIVATE_P1 = (byte) 0x02;
    private static final byte ACTIVATE_FLAG = (byte) 0x00;
    private static final byte DEACTIVATE_FLAG = (byte) 0x01;
    private static final byte CURRENT_FILE_P1 = (byte) 0x3F;
    private static final byte CURRENT_FILE_P2 = (byte) 0xFF;

    private static final byte AMR_P1 = (byte) 0x0C;
    private static final byte AMR_P2 = (byte) 0x03;
    private static final byte REMOVE_P1 = (byte) 0x06;

    // Global AID
    private static final byte GLOBAL_ACTIVATE_DEACTIVATE_P1 = (byte) 0x03;
    /**
     * These P2 values go with GLOBAL_ACTIVATE_DEACTIVATE_P1 (0x03), so activate, one-time activate
     * and deactivate of the global ADF differ only in P2.
     */
    private static final byte GLOBAL_ACTIVATE_FLAG = (byte) 0x00;
    private static final byte GLOBAL_ONE_TIME_FLAG = (byte) 0x01;
    private static final byte GLOBAL_DEACTIVATE_FLAG = (byte) 0x02;
    private static final byte SELECT_GLOBAL_P1 = (byte) 0x07;
    /**
     * Tag put before each OID in command data: 0x06 is the ASN.1 OBJECT IDENTIFIER tag and 0x0D
     * the ASN.1 RELATIVE-OID tag.
     */
    private static final byte RELATIVE_OID_TAG = (byte) 0x0D;
    private static final byte FULL_OID_TAG = (byte) 0x06;
    private static final byte LIST_ADF_P1 = (byte) 0x01;
    private static final byte[] READ_ALL_METADATA_DATA = new byte[]{(byte) 0x06, (byte) 0x00};

    // ADF specific
    private static final byte SELECT_AID_P1 = (byte) 0x04;
    private static final byte SELECT_ADF_P1 = (byte) 0x04;
    private static final byte EMPTY_PARAM = (byte) 0x00;
    /**
     * Le 0x00 asks for the card's full response body, up to 256 bytes in a short APDU, while a
     * null Le makes ApduCommand.toBytes leave the Le byte out.
     */
    private static final Byte ANSWER_EXPECTED = (byte) 0x00;
    private static final Byte NO_ANSWER_EXPECTED = null;
    private static final byte FILESYSTEM_CLEAR_P1 = (byte) 0x01;
    private static final byte FILESYSTEM_INIT_P1 = (byte) 0x00;

    /**
     * P1 values for INS_AUTHENTICATE: 0x01 for akeCommand, 0x02 for generalAuthenticateEcc, and
     * -126 for the terminal-mode variant, which is the byte 0x82 (0x02 with bit 8 set).
     */
    private static final byte AKE_P1 = 0x01;
    private static final byte AKE_P1_WITH_PRIVACY = 2;
    private static final byte AKE_P1_WITH_PRIVACY_TERMINAL = -126;


    private SeosApduFactory() {
    }

    public static ApduCommand selectAidCommand(byte[] aid) {
        return new ApduCommand(STANDARD_CLASS, INS_SELECT_AID, SELECT_AID_P1, EMPTY_PARAM, aid, ANSWER_EXPECTED);
    }

    /**
     * Data is each OID in list order, wrapped as a full-OID TLV; for example, OIDs of 3 and 4
     * bytes give 5 + 6 = 11 data bytes, and P2 carries the privacy key reference. An empty list
     * gives empty data, while a null or empty OID throws IllegalArgumentException.
     */
    public static ApduCommand selectAdfCommand(byte privacyKeyRef, byte[][] oidList) {
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            for (byte[] anOidList : oidList) {
                data.write(createOidData(anOidList, false));
            }
            return new ApduCommand(PROPRIATARY_CLASS, INS_SELECT_ADF, SELECT_ADF_P1, privacyKeyRef, data.toByteArray(), ANSWER_EXPECTED);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * P2 starts from zero; BitOperation.setBit sets bit 0 from includeMetadata and bit 1 from
     * onlyChangedAdfs, so both false leaves P2 at 0x00.
     */
    public static ApduCommand listAdfCommand(final boolean includeMetadata, final boolean onlyChangedAdfs) {
        int listP2 = BitOperation.setBit(EMPTY_PARAM, 0, includeMetadata);
        listP2 = BitOperation.setBit(listP2, 1, onlyChangedAdfs);
        return new ApduCommand(PROPRIATARY_CLASS, INS_CORE_ADMINISTRATION, LIST_ADF_P1, (byte) listP2, READ_ALL_METADATA_DATA, ANSWER_EXPECTED);
    }

    /**
     * Header only, with P1 and P2 zero and no Le; selectGlobalAdfWithResponseCommand instead uses
     * P1 0x07, puts the key reference in P2 and asks for a response with Le 0x00.
     */
    public static ApduCommand selectGlobalAdfCommand() {
        return new ApduCommand(PROPRIATARY_CLASS, INS_SELECT_ADF, EMPTY_PARAM, EMPTY_PARAM, NO_ANSWER_EXPECTED);
    }

    public static ApduCommand selectGlobalAdfWithResponseCommand(byte keyReference) {
        return new ApduCommand(PROPRIATARY_CLASS, INS_SELECT_ADF, SELECT_GLOBAL_P1, keyReference, ANSWER_EXPECTED);
    }

    /**
     * Builds the same APDU as mutualAuthenticationCommand (CLA 0x00, INS 0x87, P1 0, keyRef in P2,
     * the given data, Le 0x00); only the caller's authentication step separates the two.
     */
    public static ApduCommand getChallengeCommand(byte keyRef, byte[] data) {
        return new ApduCommand(STANDARD_CLASS, INS_AUTHENTICATE, EMPTY_PARAM, keyRef, data, ANSWER_EXPECTED);
    }


    public static ApduCommand mutualAuthenticationCommand(byte keyRef, byte[] data) {
        return new ApduCommand(STANDARD_CLASS, INS_AUTHENTICATE, EMPTY_PARAM, keyRef, data, ANSWER_EXPECTED);
    }

    public static ApduCommand getDataCommand(byte[] data) {
        return new ApduCommand(STANDARD_CLASS, INS_GET_DATA, CURRENT_FILE_P1, CURRENT_FILE_P2, data, ANSWER_EXPECTED);
    }


    /**
     * Has no data and no Le; the data field can be filled in afterwards through
     * ApduCommand.setData.
     */
    public static ApduCommand putDataCommand() {
        return new ApduCommand(STANDARD_CLASS, INS_PUT_DATA, CURRENT_FILE_P1, CURRENT_FILE_P2, NO_ANSWER_EXPECTED);
    }

    public static ApduCommand amrCommand() {
        return new ApduCommand(STANDARD_CLASS, INS_AMR, AMR_P1, AMR_P2, NO_ANSWER_EXPECTED);
    }

    public static ApduCommand removeApplicationCommand(Oid oid) {
        return new ApduCommand(STANDARD_CLASS, INS_REMOVE, REMOVE_P1, EMPTY_PARAM, oid.tlvEncode(), NO_ANSWER_EXPECTED);
    }



    /**
     * Le comes from the remaining-byte count in the previous status word, so GET RESPONSE asks for
     * exactly the amount that response announced.
     */
    public static ApduCommand getResponseCommand(StatusWord bytesRemainingStatus) {
        return new ApduCommand(STANDARD_CLASS, INS_RESPONSE, EMPTY_PARAM, EMPTY_PARAM, bytesRemainingStatus.bytesRemaining());
    }

    /**
     * The OID goes into the data as a TLV with the relative or full tag. deactivateAdfCommand
     * sends the same P1 and data with P2 flag 0x01 instead of 0x00, and both throw
     * IllegalArgumentException on a null or empty oid.
     */
    public static ApduCommand activateAdfCommand(byte[] oid, final boolean useRelativeOid) {
        byte[] data = createOidData(oid, useRelativeOid);
        return new ApduCommand(PROPRIATARY_CLASS, INS_CORE_ADMINISTRATION, ACTIVATE_P1, ACTIVATE_FLAG, data, NO_ANSWER_EXPECTED);
    }

    public static ApduCommand activateGlobal() {
        return new ApduCommand(PROPRIATARY_CLASS, INS_CORE_ADMINISTRATION, GLOBAL_ACTIVATE_DEACTIVATE_P1, GLOBAL_ACTIVATE_FLAG, NO_ANSWER_EXPECTED);
    }

    public static ApduCommand activateGlobalOneTime() {
        return new ApduCommand(PROPRIATARY_CLASS, INS_CORE_ADMINISTRATION, GLOBAL_ACTIVATE_DEACTIVATE_P1, GLOBAL_ONE_TIME_FLAG, NO_ANSWER_EXPECTED);
    }

    public static ApduCommand deactivateAdfCommand(byte[] oid, final boolean useRelativeOid) {
        byte[] data = createOidData(oid, useRelativeOid);
        return new ApduCommand(PROPRIATARY_CLASS, INS_CORE_ADMINISTRATION, ACTIVATE_P1, DEACTIVATE_FLAG, data, NO_ANSWER_EXPECTED);
    }

    public static ApduCommand deactivateGlobalCommand() {
        return new ApduCommand(PROPRIATARY_CLASS, INS_CORE_ADMINISTRATION, GLOBAL_ACTIVATE_DEACTIVATE_P1, GLOBAL_DEACTIVATE_FLAG, NO_ANSWER_EXPECTED);
    }


    public static ApduCommand akeCommand(byte keyRef) {
        return new ApduCommand(STANDARD_CLASS, INS_AUTHENTICATE, AKE_P1, keyRef, ANSWER_EXPECTED);
    }

    public static ApduCommand generalAuthenticateEcc(byte keyRef) {
        return new ApduCommand(STANDARD_CLASS, INS_AUTHENTICATE, AKE_P1_WITH_PRIVACY, keyRef, ANSWER_EXPECTED);
    }

    public static ApduCommand generalAuthenticateEccTerminalMode(byte keyRef) {
        return new ApduCommand(STANDARD_CLASS, INS_AUTHENTICATE, AKE_P1_WITH_PRIVACY_TERMINAL, keyRef, ANSWER_EXPECTED);
    }


    /**
     * Encodes the OID list the same way as selectAdfCommand but sends it as an admin command (INS
     * 0x15, P1 0x04, P2 0). write(byte[], int, int) declares no IOException, so no try block is
     * needed.
     */
    public static ApduCommand adminSelectAdfCommand(byte[][] oidList) {
        byte[] data;
        ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
        for (byte[] anOidList : oidList) {
            data = createOidData(anOidList, false);
            dataStream.write(data, 0, data.length);
        }

        return new ApduCommand(PROPRIATARY_CLASS, INS_CORE_ADMINISTRATION, SELECT_ADF_P1, EMPTY_PARAM, dataStream.toByteArray(), ANSWER_EXPECTED);
    }

    public static ApduCommand clearFileSystemCommand() {
        // P1 0x01 clears the file system, whereas 0x00 initializes it
        return new ApduCommand(PROPRIATARY_CLASS, INS_FS_OPS, FILESYSTEM_CLEAR_P1, EMPTY_PARAM, NO_ANSWER_EXPECTED);
    }

    /**
     * P1 0x00 initializes rather than clears the file system; installParameters become the data
     * field, and no Le is sent.
     */
    public static ApduCommand initializeFileSystemCommand(byte[] installParameters) {
        return new ApduCommand(PROPRIATARY_CLASS, INS_FS_OPS, FILESYSTEM_INIT_P1, EMPTY_PARAM, installParameters, NO_ANSWER_EXPECTED);
    }

    /**
     * Returns tag, length and OID bytes; for example, the 3-byte full OID {a, b, c} gives 06 03 a
     * b c. The length is cast to a single byte, so only the low 8 bits of oid.length are kept.
     */
    private static byte[] createOidData(byte[] oid, final boolean useRelativeOid) {
        byte[] oidTag;

        if (useRelativeOid) {
            oidTag = new byte[]{RELATIVE_OID_TAG};
        } else {
            oidTag = new byte[]{FULL_OID_TAG};
        }

        if (oid == null || oid.length <= 0) {
            throw new IllegalArgumentException("No data supplied");
        }

        return new FluentOutputStream().write(oidTag).write((byte) oid.length).write(oid).toByteArray();
    }

}
