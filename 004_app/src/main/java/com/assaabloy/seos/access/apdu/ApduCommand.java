package com.assaabloy.seos.access.apdu;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.util.BitOperation;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

import java.util.Arrays;

/**
 * Represents a APDU Command message.
 */
public final class ApduCommand {

    public static final int APDU_DATA_MAX_LENGTH = 0xFF;
    public static final int DATA_OFFSET = 5;
    private static final int APDU_HEADER_LENGTH = 4;
    private static final int HEADER_CLASS_POSITION = 0;
    private static final int HEADER_INSTRUCTION_POSITION = 1;
    private static final int HEADER_PARAM_ONE_POSITION = 2;
    private static final int HEADER_PARAM_TWO_POSITION = 3;
    private static final int HEADER_COMMAND_LENGTH_POSITION = 4;
    private static final int HASHCODE_CONSTANT = 31;
    private static final int UNSIGNED_BYTE_MAX_VALUE = 0xFF;
    private byte cla;
    private byte ins;
    private byte p1;
    private byte p2;
    private byte[] data;

    /**
     * Null means no Le byte is encoded at all, which differs from Le 0x00.
     */
    private Byte lengthExpected = null;

    /**
     * Create a new ApduCommand. If data and Le exceeds the APDU limit, use command chaining
     * to split your data according to ISO/IEC 7816-4.
     *
     * @param cla             The class byte indicates type of command and which application
     *                        the command is relevant for
     * @param ins             The instruction byte indicates the specific requested instruction (within the type provided by the class byte)
     * @param p1              First parameter (P1) for the instruction
     * @param p2              Second parameter (P2) for the instruction
     * @param data            The data part of the command, see ISO/IEC 7816-4 for limitations
     * @param lengthExpected Le , the length of the return data field
     */
    public ApduCommand(byte cla, byte ins, byte p1, byte p2, byte[] data, Byte lengthExpected) {
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        this.lengthExpected = lengthExpected;
        // Data is copied in and out, so callers cannot change the command through the array they
        // passed or received.
        this.data = ArrayUtils.copy(data);
    }

    /**
     * Create a new ApduCommand with empty data. If data and Le exceeds the APDU limit, use command chaining
     * to split your data according to ISO/IEC 7816-4.
     *
     * @param cla  the class byte indicates type of command and which application, the command is relevant for
     * @param ins  the instruction byte indicates the specific requested instruction (within the type provided by the class byte)
     * @param p1   first parameter (P1) for the instruction
     * @param p2   second parameter (P2) for the instruction
     * @param lengthExpected Le, the length of the return data field, or null if no Le is sent
     */
    public ApduCommand(byte cla, byte ins, byte p1, byte p2, Byte lengthExpected) {
        this(cla, ins, p1, p2, new byte[0], lengthExpected);
    }

    /**
     * Sets the data part of this command.
     *
     * @param data the data part
     */
    public void setData(byte[] data) {
        this.data = ArrayUtils.copy(data);
    }

    /**
     * Returns the ApduCommand's APDU header.
     *
     * @return the APDU header
     */
    public byte[] getHeader() {
        return new FluentOutputStream().write(cla).write(ins).write(p1).write(p2).toByteArray();
    }

    public byte getCla() {
        return cla;
    }

    public byte getIns() {
        return ins;
    }

    public byte getP1() {
        return p1;
    }

    public byte getP2() {
        return p2;
    }

    public byte[] toBytes() {
        return toBytes(true);
    }

    public byte[] toBytesIgnoreLe() {
        return toBytes(false);
    }

    public String toHexString() {
        return HexUtils.toHex(toBytes());
    }
    public byte[] getData() {
        return ArrayUtils.copy(data);
    }

    public boolean isSelectAid() {
        return ins == SeosApduFactory.INS_SELECT_AID;
    }

    public Byte getLe() {
        return lengthExpected;
    }

    public boolean isChained() {
        // Bit 4 of CLA marks command chaining; copyWithoutData sets the same bit.
        return BitOperation.isBitSet(cla, 4);
    }

    public boolean usesSecureMessaging() {
        // Secure messaging is indicated only when both CLA bits 2 and 3 are set, matching
        // copyWithoutData.
        return BitOperation.isBitSet(cla, 2) && BitOperation.isBitSet(cla, 3);
    }

    public static ApduCommand parseHexString(String apduString) {
        return parse(HexUtils.toBytes(apduString));
    }
    public static ApduCommand parse(byte[] bytes) {

        // A single Lc byte at offset 4 is read only when data follows it; a 4- or 5-byte APDU has
        // no data.
        int dataLength = bytes.length <= ApduCommand.DATA_OFFSET ? 0 : (0xFF & bytes[ApduCommand.HEADER_COMMAND_LENGTH_POSITION]);

        // if there's more data than one can expect in a well formated APDU
        int lengthSanityCheck = bytes.length - APDU_HEADER_LENGTH - dataLength - (dataLength > 0 ? 1 : 0);
        if (lengthSanityCheck < 0 || lengthSanityCheck > 1) {
            throw new SeosException("Invalid APDU command data length: " + HexUtils.toHex(bytes));
        }

        final byte[] data = new byte[dataLength];
        if (dataLength > 0) {
            System.arraycopy(bytes, ApduCommand.DATA_OFFSET, data, 0, dataLength);
        }
        Byte lengthExpected = null;
        // Le is present for a 5-byte header+Le APDU, or when one byte follows header, Lc and data.
        if (bytes.length == ApduCommand.DATA_OFFSET || bytes.length == data.length + ApduCommand.APDU_HEADER_LENGTH + 2) {
            lengthExpected = bytes[bytes.length - 1];
        }
        return new ApduCommand(
                bytes[ApduCommand.HEADER_CLASS_POSITION],
                bytes[ApduCommand.HEADER_INSTRUCTION_POSITION],
                bytes[ApduCommand.HEADER_PARAM_ONE_POSITION],
                bytes[ApduCommand.HEADER_PARAM_TWO_POSITION],
                data,
                lengthExpected);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ApduCommand)) return false;

        // Equality compares the encoded bytes, so two commands match only if CLA, INS, P1, P2,
        // data and Le all encode identically.
        return toHexString().equals(((ApduCommand) other).toHexString());
    }

    @Override
    public int hashCode() {
        int result = cla;
        result = HASHCODE_CONSTANT * result + ins;
        result = HASHCODE_CONSTANT * result + p1;
        result = HASHCODE_CONSTANT * result + p2;
        result = HASHCODE_CONSTANT * result + (data != null ? Arrays.hashCode(data) : 0);
        result = HASHCODE_CONSTANT * result + (lengthExpected != null ? lengthExpected.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return toHexString();
    }

    public ApduCommand copyWithoutData(boolean useSecureMessaging, boolean useCommandChaining) {
        int updatedCla = cla;
        // Both secure messaging bits follow the same flag so usesSecureMessaging() reports it
        // consistently.
        updatedCla = BitOperation.setBit(updatedCla, 2, useSecureMessaging);
        updatedCla = BitOperation.setBit(updatedCla, 3, useSecureMessaging);
        updatedCla = BitOperation.setBit(updatedCla, 4, useCommandChaining);
        return new ApduCommand(
                BitOperation.asByte(updatedCla),
                ins,
                p1,
                p2,
                useSecureMessaging ? Byte.valueOf((byte) 0) : lengthExpected);
    }

    private byte[] toBytes(boolean includeLe) {
        FluentOutputStream apdu = new FluentOutputStream().write(cla).write(ins).write(p1).write(p2);

        // Lc is one byte, so data up to 255 bytes fits; longer data must be split with chaining
        // before encoding.
        if (data.length > APDU_DATA_MAX_LENGTH) {
            throw new IllegalStateException("Data is too large for one APDU, only one byte Lc supported");
        }

        // Lc is omitted entirely for empty data, which parse() relies on to tell a 5-byte APDU
        // apart as header plus Le.
        if (data.length > 0) {
            apdu.write((byte) data.length);
            apdu.write(data);
        }
        if (includeLe && (lengthExpected != null)) {
            apdu.write(lengthExpected.byteValue());
        }

        return apdu.toByteArray();
    }


}
