/*
 * Models an ISO 7816-4 command APDU with a one-byte Lc and an optional one-byte Le, and converts
 * between that model and raw bytes. parse and parseHexString read a header, an optional Lc with
 * its data, and an optional Le from a byte array or hex text. toBytes and toHexString write those
 * parts back in the same order. The header bytes are fixed at construction, but setData can
 * replace the data later, which changes toBytes, equals and hashCode. copyWithoutData derives a
 * command with no data whose class byte carries secure-messaging and chaining bits, and isChained
 * and usesSecureMessaging read those same bits back.
 */
package com.assaabloy.seos.access.apdu;

import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.BitOperation;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.util.Arrays;

/**
 * 7816-4 APDU command
 */
public final class ApduCommand {

    public static final int APDU_DATA_MAX_LENGTH = 255;

    /**
     * Data offset is always at position 5 (0-based)
     */
    public static final int DATA_OFFSET = 5;

    private static final int APDU_HEADER_LENGTH = 4;
    private static final int HEADER_CLASS_POSITION = 0;
    private static final int HEADER_INSTRUCTION_POSITION = 1;
    private static final int HEADER_PARAM_ONE_POSITION = 2;
    private static final int HEADER_PARAM_TWO_POSITION = 3;
    private static final int HEADER_COMMAND_LENGTH_POSITION = 4;

    private static final int HASHCODE_CONSTANT = 31;
    private static final int UNSIGNED_BYTE_MAX_VALUE = 255;

    private byte cla;
    private byte ins;
    private byte p1;
    private byte p2;
    private byte[] data;
    /**
     * Null means the command carries no Le byte. Any non-null value, including 0x00, is appended
     * by toBytes as the final byte.
     */
    private Byte lengthExpected = null;

    public ApduCommand(byte cla, byte ins, byte p1, byte p2, byte[] data, Byte lengthExpected) {
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        this.lengthExpected = lengthExpected;
        this.data = ArrayUtils.copy(data);
    }

    /**
     * Delegates with an empty data array, so the encoded command has neither an Lc byte nor data.
     */
    public ApduCommand(byte cla, byte ins, byte p1, byte p2, Byte lengthExpected) {
        this(cla, ins, p1, p2, new byte[0], lengthExpected);
    }

    public static ApduCommand parseHexString(String apduCommand) {
        byte[] bytes = HexUtils.toBytes(apduCommand);
        return parse(bytes);
    }

    public static ApduCommand parse(byte[] apduCommand) {
        // Lc is read only when at least one byte follows it. A 5-byte array is treated as header
        // plus Le, so its fifth byte is never taken as a length.
        int length = (apduCommand.length <= ApduCommand.DATA_OFFSET) ? 0 : apduCommand[ApduCommand.HEADER_COMMAND_LENGTH_POSITION] & 0xFF;

        // After the header, the Lc byte and Lc data bytes, exactly zero or one byte (the Le) may
        // remain. For example, 00 A4 04 00 02 AA BB 00 gives Lc 2 and 8 - 4 - 2 - 1 = 1, which is
        // accepted. Arrays shorter than four bytes give a remainder below zero, and a six-byte
        // array whose Lc is 0 gives 2; both are rejected.
        if (apduCommand.length - APDU_HEADER_LENGTH - length - (length > 0 ? 1 : 0) < 0 || apduCommand.length - APDU_HEADER_LENGTH - length - (length > 0 ? 1 : 0) > 1) {
            throw new SeosException("Invalid APDU command data length: " + HexUtils.toHex(apduCommand));
        }

        byte[] data = new byte[length];
        if (length > 0) {
            System.arraycopy(apduCommand, ApduCommand.DATA_OFFSET, data, 0, length);
        }

        Byte le = null;
        // Le is found in two layouts: exactly five bytes (header plus Le, no data), or header, Lc,
        // data and one extra byte. For 00 A4 04 00 02 AA BB the length 7 differs from 4 + 2 + 2 =
        // 8, so Le stays null.
        if (apduCommand.length != ApduCommand.DATA_OFFSET) {
            if (apduCommand.length == APDU_HEADER_LENGTH + data.length + 2) {
                le = apduCommand[apduCommand.length - 1];
            }
        } else {
            le = apduCommand[apduCommand.length - 1];
        }

        return new ApduCommand(
                apduCommand[HEADER_CLASS_POSITION],
                apduCommand[HEADER_INSTRUCTION_POSITION],
                apduCommand[HEADER_PARAM_ONE_POSITION],
                apduCommand[HEADER_PARAM_TWO_POSITION],
                data,
                le);
    }

    private byte[] toBytes(boolean includeLe) {
        FluentOutputStream out = new FluentOutputStream()
                .write(cla)
                .write(ins)
                .write(p1)
                .write(p2);

        // Lc is written only when data is non-empty, so an empty array yields just the header,
        // optionally followed by Le. Data longer than 255 bytes cannot be described by one Lc byte
        // and raises IllegalStateException.
        if (data.length <= 0xFF) {
            if (data.length > 0) {
                out.write((byte) data.length);
                out.write(data);
            }
        } else {
            // length of data does not fit in 1 byte
            throw new IllegalStateException("Data is too large for one APDU, only one byte Lc supported");
        }

        // Example: header 00 A4 04 00, data AA BB and Le 00 serialize to 00 A4 04 00 02 AA BB 00
        // when includeLe is true, and to 00 A4 04 00 02 AA BB when it is false.
        if (includeLe && lengthExpected != null) {
            out.write(lengthExpected.byteValue());
        }

        return out.toByteArray();
    }

    /**
     * Replacing the data after the command has been stored in a hash-based collection changes its
     * hashCode and what it equals.
     */
    public void setData(byte[] data) {
        this.data = ArrayUtils.copy(data);
    }

    public byte[] getHeader() {
        return new FluentOutputStream()
                .write(cla)
                .write(ins)
                .write(p1)
                .write(p2)
                .toByteArray();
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

    /**
     * Tests class bit 4, the same bit copyWithoutData sets or clears for chaining.
     */
    public boolean isChained() {
        return BitOperation.isBitSet(cla, 4);
    }

    /**
     * True only when class bits 2 and 3 are both set, matching the pair that copyWithoutData sets
     * together.
     */
    public boolean usesSecureMessaging() {
        return BitOperation.isBitSet(cla, 2) && BitOperation.isBitSet(cla, 3);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof ApduCommand)) {
            return false;
        }

        ApduCommand command = (ApduCommand) o;

        // Compares the full serialized bytes, Le included, so two commands that differ only in
        // whether Le is present are unequal.
        return toHexString().equals(command.toHexString());
    }

    @Override
    public int hashCode() {
        // Combines the same header, data and Le values that toBytes encodes, so commands whose
        // serialized forms are equal also get equal hashes.
        int result = cla;
        result = ApduCommand.HASHCODE_CONSTANT * result + ins;
        result = ApduCommand.HASHCODE_CONSTANT * result + p1;
        result = ApduCommand.HASHCODE_CONSTANT * result + p2;
        result = ApduCommand.HASHCODE_CONSTANT * result + ((data != null) ? Arrays.hashCode(data) : 0);
        result = ApduCommand.HASHCODE_CONSTANT * result + ((lengthExpected != null) ? lengthExpected.hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        return toHexString();
    }

    /**
     * Secure messaging sets or clears class bits 2 and 3 together, and the chaining flag sets or
     * clears bit 4; all other class bits are kept from this command. The five-argument constructor
     * leaves the copy without data. With secure messaging on, Le becomes 0x00 whatever this
     * command's Le was; otherwise this command's Le, possibly null, is reused.
     */
    public ApduCommand copyWithoutData(final boolean secureMessaging,
                                       final boolean chained) {
        // Constructs an APDU command with
        // no data
        // cla bit 2
        int modifiedCla = BitOperation.setBit(cla, 2, secureMessaging);
        // cla bit 3
        modifiedCla = BitOperation.setBit(modifiedCla, 3, secureMessaging);

        // chaining bit
        modifiedCla = BitOperation.setBit(modifiedCla, 4, chained);

        ApduCommand command = new ApduCommand(
                BitOperation.asByte(modifiedCla),
                ins,
                p1,
                p2,
                secureMessaging ? Byte.valueOf((byte) 0x00) : lengthExpected
        );
        return command;
    }
}
