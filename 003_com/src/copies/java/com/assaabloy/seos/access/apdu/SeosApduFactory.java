/*
 * Builds the command APDUs used to talk to a Seos card: selection, listing and activation of ADFs,
 * authentication steps, data transfer and file-system set-up. Each public static method passes a
 * class byte, an instruction byte and two parameter bytes, plus any data, to an ApduCommand
 * constructor. The last argument is either a zero byte or null, and the methods choose between
 * them. Methods that carry OIDs encode each one as tag, one-byte length and value through
 * createOidData, and may join several encoded OIDs one after another. The class keeps no state, so
 * calls may come in any order.
 */
package com.assaabloy.seos.access.apdu;

import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.internal.util.BitOperation;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import lombok.SneakyThrows;

/**
 * Not instantiable; the private constructor leaves only the static factory methods.
 */
public final class SeosApduFactory {

  private static final byte STANDARD_CLASS = 0x00;
  /**
   * Class byte for the proprietary commands: ADF selection, core administration and file-system
   * operations.
   */
  private static final byte PROPRIATARY_CLASS = (byte) 0x80;
  public static final byte INS_SELECT_AID = (byte) 0xA4;
  public static final byte INS_FS_OPS = (byte) 0xE6;
  public static final byte INS_GET_DATA = (byte) 0xCB;
  public static final byte INS_PUT_DATA = (byte) 0xDB;
  public static final byte INS_CORE_ADMINISTRATION = 0x15;
  public static final byte INS_RESPONSE = (byte) 0xC0;
  public static final byte INS_SELECT_ADF = (byte) 0xA5;
  public static final byte INS_AUTHENTICATE = (byte) 0x87;
  public static final byte INS_AMR = (byte) 0x41;
  public static final byte INS_REMOVE = (byte) 0xED;
  public static final byte INS_GEN_ASYMMETRIC_KEY_PAIR = (byte) 0x47;
  private static final byte ACTIVATE_P1 = 0x02;
  private static final byte ACTIVATE_FLAG = 0x00;
  private static final byte DEACTIVATE_FLAG = 0x01;
  private static final byte CURRENT_FILE_P1 = (byte) 0x3F;
  private static final byte CURRENT_FILE_P2 = (byte) 0xFF;
  private static final byte AMR_P1 = 0x0C;
  private static final byte AMR_P2 = 0x03;
  private static final byte REMOVE_P1 = 0x06;
  private static final byte GLOBAL_ACTIVATE_DEACTIVATE_P1 = 0x03;
  private static final byte GLOBAL_ACTIVATE_FLAG = 0x00;
  private static final byte GLOBAL_ONE_TIME_FLAG = 0x01;
  private static final byte GLOBAL_DEACTIVATE_FLAG = 0x02;
  private static final byte SELECT_GLOBAL_P1 = 0x07;
  private static final byte RELATIVE_OID_TAG = 0x0D;
  private static final byte FULL_OID_TAG = 0x06;
  private static final byte LIST_ADF_P1 = 0x01;
  /**
   * A full-OID tag followed by a zero length, written out by hand because createOidData refuses a
   * full OID with no data.
   */
  private static final byte[] READ_ALL_METADATA_DATA = {FULL_OID_TAG, 0x00};
  private static final byte SELECT_AID_P1 = 0x04;
  private static final byte SELECT_ADF_P1 = 0x04;
  private static final byte EMPTY_PARAM = 0x00;
  /**
   * The two values for the last ApduCommand argument: the boxed zero byte when an answer is
   * expected, null when none is.
   */
  private static final Byte ANSWER_EXPECTED = EMPTY_PARAM;
  private static final Byte NO_ANSWER_EXPECTED = null;
  private static final byte FILESYSTEM_CLEAR_P1 = 0x01;
  private static final byte FILESYSTEM_INIT_P1 = 0x00;
  private static final byte AKE_P1 = 1;
  private static final byte AKE_P1_WITH_PRIVACY = 2;
  /**
   * Equal to AKE_P1_WITH_PRIVACY with the top bit set, since 0x80 | 0x02 = 0x82.
   */
  private static final byte AKE_P1_WITH_PRIVACY_TERMINAL = -126;   // 0x82 signed

  private SeosApduFactory() {
  }

  public static ApduCommand selectAidCommand(byte[] aid) {
    return new ApduCommand(STANDARD_CLASS, INS_SELECT_AID, SELECT_AID_P1,
        EMPTY_PARAM, aid, ANSWER_EXPECTED);
  }

  /**
   * Wraps each raw OID as an Oid of type FULL and hands them to the Oid[] overload, which does the
   * encoding.
   */
  public static ApduCommand selectAdfCommand(byte instructionByteP1, byte[][] oids) {
    var oidsDto = new ArrayList<Oid>();
    for (byte[] oid : oids) {
        oidsDto.add(new Oid(Oid.Type.FULL, oid));
    }

    return selectAdfCommand(instructionByteP1, oidsDto.toArray(new Oid[0]));
  }

  /**
   * All OIDs are encoded back to back into one data field; the tag for each comes from that Oid's
   * relative() flag.
   */
  public static ApduCommand selectAdfCommand(byte instructionByteP1, Oid[] oids) {
    try {
      ByteArrayOutputStream oidsBuffer = new ByteArrayOutputStream();
      for (Oid oid : oids) {
        oidsBuffer.write(createOidData(oid.seosData(), oid.relative()));
      }
      return new ApduCommand(PROPRIATARY_CLASS, INS_SELECT_ADF, SELECT_ADF_P1, instructionByteP1,
          oidsBuffer.toByteArray(), ANSWER_EXPECTED);
    } catch (IOException ioe) {
      // Writing to a ByteArrayOutputStream declares IOException, so it is caught and rethrown
      // unchecked.
      throw new IllegalStateException(ioe);
    }
  }

  public static ApduCommand listAdfCommand(boolean includeLifeCycleState,
      boolean includeAmrInfo) {
    // P2 holds the two options as flags, bit position 0 for life-cycle state and position 1 for
    // AMR info, and both can be set at once.
    int flags = BitOperation.setBit(0, 0, includeLifeCycleState);
    flags = BitOperation.setBit(flags, 1, includeAmrInfo);
    return new ApduCommand(PROPRIATARY_CLASS, INS_CORE_ADMINISTRATION, LIST_ADF_P1, (byte) flags,
        READ_ALL_METADATA_DATA, ANSWER_EXPECTED);
  }

  public static ApduCommand selectGlobalAdfCommand() {
    // Uses the constructor form with no data field, P1 and P2 both zero, and null as the last
    // argument.
    return new ApduCommand(PROPRIATARY_CLASS, INS_SELECT_ADF, EMPTY_PARAM, EMPTY_PARAM,
        NO_ANSWER_EXPECTED);
  }

  public static ApduCommand selectGlobalAdfWithResponseCommand(byte includeData) {
    // Differs from selectGlobalAdfCommand in P1 (0x07 instead of zero), in taking P2 from the
    // caller and in expecting an answer.
    return new ApduCommand(PROPRIATARY_CLASS, INS_SELECT_ADF, SELECT_GLOBAL_P1,
        includeData, ANSWER_EXPECTED);
  }

  public static ApduCommand getChallengeCommand(byte keyId, byte[] args) {
    // Builds exactly the same header as mutualAuthenticationCommand; only the args the caller
    // passes tell the two steps apart.
    return new ApduCommand(STANDARD_CLASS, INS_AUTHENTICATE, EMPTY_PARAM, keyId, args,
        ANSWER_EXPECTED);
  }

  public static ApduCommand mutualAuthenticationCommand(byte keyId, byte[] args) {
    return new ApduCommand(STANDARD_CLASS, INS_AUTHENTICATE, EMPTY_PARAM, keyId, args,
        ANSWER_EXPECTED);
  }

  public static ApduCommand getDataCommand(byte[] args) {
    // P1/P2 are fixed at 0x3F/0xFF for both get and put data.
    return new ApduCommand(STANDARD_CLASS, INS_GET_DATA, CURRENT_FILE_P1, CURRENT_FILE_P2, args,
        ANSWER_EXPECTED);
  }

  public static ApduCommand putDataCommand() {
    return new ApduCommand(STANDARD_CLASS, INS_PUT_DATA, CURRENT_FILE_P1, CURRENT_FILE_P2,
        NO_ANSWER_EXPECTED);
  }

  public static ApduCommand amrCommand() {
    return new ApduCommand(STANDARD_CLASS, INS_AMR, AMR_P1, AMR_P2, NO_ANSWER_EXPECTED);
  }

  public static ApduCommand removeApplicationCommand(Oid oid) {
    // The data comes from the Oid's own tlvEncode, not from createOidData.
    return new ApduCommand(STANDARD_CLASS, INS_REMOVE, REMOVE_P1, (byte) 0x00, oid.tlvEncode(),
        NO_ANSWER_EXPECTED);
  }

  public static ApduCommand getResponseCommand(StatusWord statusWord) {
    return new ApduCommand(STANDARD_CLASS, INS_RESPONSE, EMPTY_PARAM, EMPTY_PARAM,
        Byte.valueOf(statusWord.bytesRemaining()));
  }

  public static ApduCommand activateAdfCommand(byte[] oid, boolean relativeOid) {
    byte[] oidData = createOidData(oid, relativeOid);
    // Activation and deactivation share P1 0x02 and differ only in the P2 flag, 0x00 versus 0x01.
    return new ApduCommand(PROPRIATARY_CLASS, INS_CORE_ADMINISTRATION, ACTIVATE_P1,
        ACTIVATE_FLAG, oidData, NO_ANSWER_EXPECTED);
  }

  public static ApduCommand activateGlobal() {
    // The global activation commands share P1 0x03; P2 picks the variant: 0x00 activate, 0x01
    // one-time, 0x02 deactivate.
    return new ApduCommand(PROPRIATARY_CLASS, INS_CORE_ADMINISTRATION,
        GLOBAL_ACTIVATE_DEACTIVATE_P1, GLOBAL_ACTIVATE_FLAG, NO_ANSWER_EXPECTED);
  }

  public static ApduCommand activateGlobalOneTime() {
    return new ApduCommand(PROPRIATARY_CLASS, INS_CORE_ADMINISTRATION,
        GLOBAL_ACTIVATE_DEACTIVATE_P1, GLOBAL_ONE_TIME_FLAG, NO_ANSWER_EXPECTED);
  }

  public static ApduCommand deactivateAdfCommand(byte[] oid, boolean relativeOid) {
    byte[] oidData = createOidData(oid, relativeOid);
    return new ApduCommand(PROPRIATARY_CLASS, INS_CORE_ADMINISTRATION, ACTIVATE_P1,
        DEACTIVATE_FLAG, oidData, NO_ANSWER_EXPECTED);
  }

  public static ApduCommand deactivateGlobalCommand() {
    return new ApduCommand(PROPRIATARY_CLASS, INS_CORE_ADMINISTRATION,
        GLOBAL_ACTIVATE_DEACTIVATE_P1, GLOBAL_DEACTIVATE_FLAG, NO_ANSWER_EXPECTED);
  }

  public static ApduCommand akeCommand(byte keyRef) {
    // The three authentication variants differ only in P1: 1 for this one, 2 with privacy, 0x82
    // for terminal mode.
    return new ApduCommand(STANDARD_CLASS, INS_AUTHENTICATE, AKE_P1, keyRef, ANSWER_EXPECTED);
  }

  public static ApduCommand generalAuthenticateEcc(byte keyRef) {
    return new ApduCommand(STANDARD_CLASS, INS_AUTHENTICATE, AKE_P1_WITH_PRIVACY, keyRef,
        ANSWER_EXPECTED);
  }

  public static ApduCommand generalAuthenticateEccTerminalMode(byte keyRef) {
    return new ApduCommand(STANDARD_CLASS, INS_AUTHENTICATE, AKE_P1_WITH_PRIVACY_TERMINAL, keyRef,
        ANSWER_EXPECTED);
  }

  @SneakyThrows
  public static ApduCommand adminSelectAdfCommand(byte[][] adfOids) {
    ByteArrayOutputStream data = new ByteArrayOutputStream();
    for (byte[] bs : adfOids) {
      byte[] tmp = createOidData(bs, false);
      data.write(tmp, 0, tmp.length);
    }
    return new ApduCommand(PROPRIATARY_CLASS, INS_CORE_ADMINISTRATION, SELECT_ADF_P1,
        EMPTY_PARAM, data.toByteArray(), ANSWER_EXPECTED);
  }

  public static ApduCommand clearFileSystemCommand() {
    // Clearing sends P1 0x01 with no data field; initializing sends P1 0x00 with the caller's ADF
    // data.
    return new ApduCommand(PROPRIATARY_CLASS, INS_FS_OPS, FILESYSTEM_CLEAR_P1, EMPTY_PARAM,
        NO_ANSWER_EXPECTED);
  }

  public static ApduCommand initializeFileSystemCommand(byte[] adfData) {
    return new ApduCommand(PROPRIATARY_CLASS, INS_FS_OPS, FILESYSTEM_INIT_P1, EMPTY_PARAM, adfData,
        NO_ANSWER_EXPECTED);
  }

  public static ApduCommand generaAsymmetricKeyPairCommand(byte keyReference) {
    return new ApduCommand(STANDARD_CLASS, INS_GEN_ASYMMETRIC_KEY_PAIR, (byte) 0, keyReference,
        ANSWER_EXPECTED);
  }

  // Encodes the OID as tag, length, value
  private static byte[] createOidData(byte[] oidData, boolean isRelativeOid) {
    // The tag is picked before the null check, but no output is produced until the checks pass.
    byte[] oidTag = {isRelativeOid ? RELATIVE_OID_TAG : FULL_OID_TAG};

    if (oidData == null) {
      throw new IllegalArgumentException("OID data cannot be null");
    }

    // An empty value is allowed only for a relative OID, which encodes as 0x0D 0x00.
    if (!isRelativeOid && oidData.length <= 0) {
      throw new IllegalArgumentException("No data supplied for full OID");
    }

    // For example, a full OID of three bytes a, b, c encodes as 06 03 a b c; the length takes one
    // byte.
    return new FluentOutputStream()
        .write(oidTag)
        .write((byte) oidData.length)
        .write(oidData)
        .toByteArray();
  }

}
