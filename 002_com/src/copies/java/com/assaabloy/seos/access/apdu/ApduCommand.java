/*
 * Holds the header bytes, optional data and optional Le of a short-form command APDU. It writes
 * them out as CLA INS P1 P2 [Lc data] [Le] and rebuilds instances from such bytes or from hex
 * text, and equality and text output are both defined on that hex encoding. Bit tests on the class
 * byte report chaining and secure messaging, and copyWithoutData produces a header-only variant
 * with those bits rewritten. A static part, reflectiveLookup, resolves helper classes and methods
 * by reflection through ReflectionCache, builds their names with three private string builders,
 * and packs a helper's int result into a four-slot array whose contents depend on checks of a
 * Context and the running SDK level. The static counters stepped modulo 128 throughout are shared,
 * so every instance and every call updates the same values.
 */
package com.assaabloy.seos.access.apdu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.BitOperation;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.SeosException;
import com.codec.support.DecoderState;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Set;

/**
 * This class maps the ISO/IEC 7816-4 command-APDU structure. It contains a
 * factory for parsing byte arrays and compliant HEX strings into instances of
 * this class. See {@link #parse(byte[])} and {@link #parseHexString(String)
 * parseHexString} respectively.
 */
public final class ApduCommand
{
    /**
     * @see #toBytes()
     */
    public static final int APDU_DATA_MAX_LENGTH = 255;

    /**
     * @see #getData()
     */
    public static final int DATA_OFFSET = 5;

    /**
     * The header is CLA, INS, P1 and P2 at indexes 0 to 3. In a command with data, the Lc byte
     * sits at index 4 and the data begins at DATA_OFFSET, one past it. parse subtracts this length
     * when it works out how many bytes remain for Le.
     */
    private static final int APDU_HEADER_LENGTH = 4;
    private static final int HEADER_CLASS_POSITION = 0;
    private static final int HEADER_INSTRUCTION_POSITION = 1;
    private static final int HEADER_PARAM_ONE_POSITION = 2;
    private static final int HEADER_PARAM_TWO_POSITION = 3;
    /**
     * Index of the byte that parse reads as Lc when the input is longer than DATA_OFFSET, and as
     * Le when the input is exactly five bytes long.
     */
    private static final int HEADER_COMMAND_LENGTH_POSITION = 4;

    /**
     * Multiplier for the running sum in hashCode, applied once per folded field.
     */
    private static final int HASHCODE_CONSTANT = 31;
    /**
     * Mask that turns a signed Java byte into its unsigned value, so an Lc byte 0xC8 (held as -56)
     * reads as 200 rather than as a negative length.
     */
    private static final int UNSIGNED_BYTE_MAX_VALUE = 0xFF;

    /**
     * Header bytes are kept as signed Java bytes. The getters and bit tests read them unchanged,
     * and copyWithoutData derives its new class byte from cla.
     */
    private byte cla;
    private byte ins;
    private byte p1;
    private byte p2;

    /**
     * Command data without the Lc byte. Lc is never stored; toBytes recomputes it from this
     * array's length on every call, so serialising needs a non-null array here, while hashCode
     * treats null as contributing zero.
     */
    private byte[] data;

    /**
     * Le byte, or null when the command carries no Le. A present zero is not the same as null:
     * zero is written as a trailing 0x00, while null writes nothing. Under ISO/IEC 7816-4 short
     * form, a zero Le asks for up to 256 response bytes.
     */
    private Byte lengthExpected = null;

    /**
     * Static state for the string helpers: a long operand that decodeString folds into each
     * decoded character, two counter pairs, and two byte tables with offsets that initStringTableA
     * and initStringTableB fill in.
     */
    private static long xorKeyX;
    /**
     * sequenceAX and sequenceBX stay within 0..127. Most methods of this class set one of them
     * from the other plus a fixed step, and because they are static, all instances share them.
     */
    private static int sequenceBX;
    private static int sequenceAX;
    private static byte[] stringTableA;
    private static int stringTableOffsetA;
    /**
     * counterFirst and counterSecond are the matching pair that decodeString steps, also modulo
     * 128.
     */
    private static int counterFirst;
    private static int counterSecond;
    private static byte[] stringTableB;
    private static int stringTableOffsetB;

    /**
     * Runs once before any member of the class is used, so both string tables and all counters
     * hold their starting values before reflectiveLookup or decodeString can run. Table B is set
     * up before table A.
     */
    static
    {
        initStringTableB();
        counterFirst = 0;
        counterSecond = 1;
        initStringTableA();
        sequenceBX = 0;
        sequenceAX = 1;
        // Operand that decodeString combines with a second fixed constant before XORing it into
        // every decoded value.
        xorKeyX = -5456459161625194286L;
    }

    /**
     * Creates an apdu command with the given parameters and contained data.
     *
     * @param cla
     *            the class byte
     * @param ins
     *            the instruction byte
     * @param p1
     *            the first parameter
     * @param p2
     *            the second parameter
     * @param data
     *            the data to include
     * @param lengthExpected
     *            the Le length
     */
    public ApduCommand(byte cla, byte ins, byte p1, byte p2, byte[] data, Byte lengthExpected) {
        // Stores the four header bytes and Le exactly as given. There is no range check here: data
        // longer than APDU_DATA_MAX_LENGTH is accepted and rejected only when toBytes or
        // toBytesIgnoreLe is called.
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        this.lengthExpected = lengthExpected;

        // The caller's array goes through ArrayUtils.copy, the same helper that setData and
        // getData use for this field.
        this.data = ArrayUtils.copy(data);
    }

    /**
     * Creates an apdu command with the given parameters and no data.
     *
     * @param cla
     *            the class byte
     * @param ins
     *            the instruction byte
     * @param p1
     *            the first parameter
     * @param p2
     *            the second parameter
     * @param lengthExpected
     *            the Le length
     */
    public ApduCommand(byte cla, byte ins, byte p1, byte p2, Byte lengthExpected)
    {
        // An empty array rather than null keeps toBytes working and makes it emit no Lc, giving
        // the four header bytes plus an optional Le.
        this(cla, ins, p1, p2, new byte[0], lengthExpected);
    }

    /**
     * Sets the raw data contained in this command. <b>Note:</b> doesn't
     * automatically adjust any meta-data, such as {@link #APDU_HEADER_LENGTH
     * length}.
     *
     * @param data
     *            the data to set
     */
    public final void setData(byte[] data)
    {
        // Only the data changes. Lc needs no update because toBytes derives it from the new
        // array's length, but the header bytes and Le keep their old values even if they no longer
        // suit the new data.
        sequenceAX = (sequenceBX + 81) % 128;
        this.data = ArrayUtils.copy(data);
        sequenceBX = (sequenceAX + 73) % 128;
    }

    /**
     * Gets the 4 first bytes of the APDU encoding.
     *
     * @return a 4-bytes header
     */
    public final byte[] getHeader()
    {
        // Always exactly four bytes. Lc, data and Le are left out, so the result differs from
        // toBytes whenever the command has data or an Le.
        byte[] header = new FluentOutputStream()
            .write(cla)
            .write(ins)
            .write(p1)
            .write(p2)
            .toByteArray();

        sequenceBX = (sequenceAX + 87) % 128;
        return header;
    }

    /**
     * gets the cla byte
     *
     * @return the cla byte
     */
    public final byte getCla() {
        // Only a counter step happens besides returning the stored byte; the same pattern holds
        // for the other header getters below.
        sequenceAX = (sequenceBX + 75) % 128;
        return cla;
    }

    /**
     * gets the ins byte
     *
     * @return the ins byte
     */
    public final byte getIns() {
        sequenceAX = (sequenceBX + 49) % 128;
        return ins;
    }

    /**
     * gets the p1 byte
     *
     * @return the p1 byte
     */
    public final byte getP1() {
        sequenceAX = (sequenceBX + 63) % 128;
        return p1;
    }

    /**
     * gets the p2 byte
     *
     * @return the p2 byte
     */
    public final byte getP2() {
        sequenceAX = (sequenceBX + 97) % 128;
        return p2;
    }

    /**
     * Converts this instance to a byte array.
     *
     * @return a byte array representation of the command APDU, including the
     *         'Le' byte.
     */
    public final byte[] toBytes()
    {
        // Delegates to the private serialiser with Le appended when one is set. For example,
        // header 00 B0 00 00 with Le 0x10 and no data yields the five bytes 00 B0 00 00 10.
        sequenceAX = (sequenceBX + 35) % 128;
        byte[] bytes = toBytes(true);
        sequenceBX = (sequenceAX + 25) % 128;
        return bytes;
    }

    /**
     * Converts to a byte array while discarding the 'Le' length byte.
     *
     * @return a byte array representation of the command APDU.
     */
    public final byte[] toBytesIgnoreLe()
    {
        // Same layout as toBytes minus the trailing Le, so a data-less command with an Le yields
        // only its four header bytes. The stored Le itself stays untouched.
        sequenceAX = (sequenceBX + 15) % 128;
        byte[] bytes = toBytes(false);
        return bytes;
    }

    /**
     * Converts this instance to a HEX string.
     *
     * @return a HEX string representation of the command APDU, including the
     *         'Le' byte.
     */
    public final String toHexString()
    {
        sequenceAX = (sequenceBX + 19) % 128;
        // Hex text of the full encoding including Le. equals and toString both go through this, so
        // the 255-byte data limit of toBytes applies to them too.
        String hex = HexUtils.toHex(toBytes());
        sequenceAX = (sequenceBX + 97) % 128;
        return hex;
    }

    /**
     * Gets the raw data contained in this command. <b>Note:</b> this method
     * doesn't adjust any meta-data, such as {@link #APDU_HEADER_LENGTH length}.
     *
     * @return the data being carried
     */
    public final byte[] getData()
    {
        sequenceAX = (sequenceBX + 63) % 128;
        // Returns the data through ArrayUtils.copy without the Lc byte. A data-less command gives
        // an empty array.
        byte[] copy = ArrayUtils.copy(data);
        sequenceBX = (sequenceAX + 51) % 128;
        return copy;
    }

    /**
     * Checks whether this is a SELECT command (INS 0xA4).
     *
     * @return whether the instruction byte is SELECT
     */
    public final boolean isSelectAid() {
        sequenceAX = (sequenceBX + 37) % 128;
        // -92 is 0xA4 read as a signed byte (164 - 256 = -92). Only INS is tested, so any P1 and
        // P2 selection mode counts as SELECT.
        if (ins == -92) {
            return true;
        }
        sequenceAX = (sequenceBX + 57) % 128;
        return false;
    }

    /**
     * Gets the expected response length (Le).
     *
     * @return the Le byte, or null if none is set
     */
    public final Byte getLe() {
        // Returns the boxed Le as stored, so callers must handle null for commands without an Le.
        sequenceBX = (sequenceAX + 31) % 128;
        sequenceAX = (sequenceBX + 47) % 128;
        return lengthExpected;
    }

    /**
     * Checks if this command is chained or not.
     *
     * @return whether or not this command is chained
     */
    public final boolean isChained()
    {
        sequenceAX = (sequenceBX + 49) % 128;
        // Tests bit position 4 of CLA as numbered by BitOperation. copyWithoutData writes the same
        // position from its chaining argument, so a copy made with chaining true reports true
        // here.
        boolean chained = BitOperation.isBitSet(cla, 4);
        sequenceAX = (sequenceBX + 117) % 128;
        return chained;
    }

    /**
     * Checks if this command utilizes SOM. Returns true if bits 2 and 3 of the
     * command class are both set.
     *
     * @return whether or not SOM is used
     */
    public final boolean usesSecureMessaging()
    {
        sequenceBX = (sequenceAX + 59) % 128;
        // Both positions 2 and 3 must be set. If position 2 is clear, position 3 is never
        // examined; if only one of the two is set, the method falls through to false.
        if (BitOperation.isBitSet(cla, 2)) {
            sequenceAX = (sequenceBX + 119) % 128;
            if (BitOperation.isBitSet(cla, 3)) {
                return true;
            }
        }

        sequenceAX = (sequenceBX + 73) % 128;
        return false;
    }

    /**
     * Converts a HEX string into an {@link ApduCommand} instance.
     *
     * @param hexString
     *            a HEX string, adhering to the command-APDU syntax, to parse
     * @return an ApduCommand instance
     */
    public static ApduCommand parseHexString(String hexString)
    {
        sequenceBX = (sequenceAX + 31) % 128;
        // Any failure converting the text comes from HexUtils.toBytes. The resulting bytes then
        // face the same length rules as parse, so the header-only string 00A40400 becomes a
        // command with no data and no Le.
        ApduCommand apduCommand = parse(HexUtils.toBytes(hexString));
        sequenceAX = (sequenceBX + 65) % 128;
        return apduCommand;
    }

    /**
     * Converts a byte array into an {@link ApduCommand} instance.
     *
     * @param bytes
     *            a byte array, adhering to the command-APDU syntax, to parse
     * @return an ApduCommand instance
     */
    public static ApduCommand parse(byte[] bytes)
    {
        sequenceBX = (sequenceAX + 25) % 128;
        // Byte 4 is treated as Lc only when more than five bytes are present. With four or five
        // bytes there is no data, and a fifth byte, if present, is Le. Extended-length forms are
        // not recognised, and a null array throws NullPointerException here.
        int dataLength = bytes.length <= DATA_OFFSET
                ? 0
                : bytes[4] & UNSIGNED_BYTE_MAX_VALUE;

        // A zero Lc counts as no data, so in a longer input it leaves the remaining bytes
        // unaccounted for, and the reminder check rejects them.
        boolean hasData = dataLength > 0 ? true : false;
        if (hasData) {
            sequenceBX = (sequenceAX + 31) % 128;
        }
        // reminder counts the bytes left after the header, Lc and data; it must be 0 (no Le) or 1
        // (Le). Example: 00 A4 04 00 07, then 7 data bytes, then 00, is 13 bytes, and 13 - 4 - 7 -
        // 1 = 1, so it is accepted. Six bytes with byte 4 equal to 0 give reminder 2 and are
        // rejected. Any input under four bytes gives a negative reminder and is rejected too.
        int reminder = bytes.length - APDU_HEADER_LENGTH - dataLength - (hasData ? 1 : 0);
        if (reminder < 0 || reminder > 1) {
            // The message is the input in hex. Every length mismatch ends here, including an Lc
            // larger than the bytes that follow, so the copy below can never read past the input.
            throw new SeosException("" + HexUtils.toHex(bytes));
        }
        sequenceAX = (sequenceBX + 93) % 128;

        byte[] data = new byte[dataLength];

        if (dataLength > 0)
        {
            // Copies dataLength bytes starting right after Lc, at index 5. The reminder check
            // above guarantees those bytes exist.
            System.arraycopy(bytes, APDU_HEADER_LENGTH + 1, data, 0, dataLength);
        }

        Byte lengthExpected = null;

        // Le is present in two shapes: exactly five bytes (header plus Le, no data), or header,
        // Lc, data and one extra byte. A four-byte input, or one whose size is exactly header plus
        // Lc plus data, leaves Le null.
        if (bytes.length != APDU_HEADER_LENGTH + 1) {
            sequenceAX = (sequenceBX + 45) % 128;
            // For the 13-byte example above, 4 + 7 + 2 = 13, so the last byte, 00, becomes Le.
            if (bytes.length == APDU_HEADER_LENGTH + data.length + 2) {
                lengthExpected = bytes[bytes.length - 1];
            }
        } else {
            lengthExpected = bytes[bytes.length - 1];
        }

        return new ApduCommand(
            bytes[HEADER_CLASS_POSITION],
            bytes[HEADER_INSTRUCTION_POSITION],
            bytes[HEADER_PARAM_ONE_POSITION],
            bytes[HEADER_PARAM_TWO_POSITION],
            data,
            lengthExpected);
    }

    @Override
    public final boolean equals(Object obj)
    {
        sequenceBX = (sequenceAX + 25) % 128;

        // The identity test skips the two hex encodings the general path would build.
        if (this == obj)
        {
            return true;
        }

        if (obj instanceof ApduCommand)
        {
            sequenceAX = (sequenceBX + 45) % 128;
            ApduCommand apduCommand = (ApduCommand) obj;
            // Equality means identical full encodings including Le. A command with Le 0x00
            // therefore differs from the same command without Le, and null or any other type ends
            // in false.
            if (this.toHexString().equals(apduCommand.toHexString())) {
                return true;
            }
        }

        sequenceAX = (sequenceBX + 95) % 128;
        return false;
    }

    @Override
    public final int hashCode()
    {
        sequenceAX = (sequenceBX + 17) % 128;
        // Folds CLA, INS, P1, P2 and the data contents with multiplier 31, then multiplies once
        // more to leave room for Le. Every field folded here is fixed by the encoding that equals
        // compares, so equal commands hash alike.
        int result = ((((HASHCODE_CONSTANT * cla + ins) * HASHCODE_CONSTANT + p1) * HASHCODE_CONSTANT + p2)
            * HASHCODE_CONSTANT + (data != null ? Arrays.hashCode(data) : 0)) * HASHCODE_CONSTANT;
        // A present Le adds its value, since Byte.hashCode is the byte value. Le 0x00 and no Le
        // therefore hash the same, which the hashCode contract allows because equals still tells
        // them apart.
        if (lengthExpected != null) {
            sequenceAX = (sequenceBX + 117) % 128;
            result += lengthExpected.hashCode();
        }
        sequenceBX = (sequenceAX + 99) % 128;
        return result;
    }

    @Override
    public final String toString()
    {
        sequenceAX = (sequenceBX + 71) % 128;
        // The text form is the wire encoding in hex, the same string that equals compares.
        String strintToDisplay = toHexString();
        sequenceAX = (sequenceBX + 67) % 128;
        return strintToDisplay;
    }

    /**
     * Creates a data-less copy of this command with the secure messaging bits (2 and 3)
     * and the chaining bit (4) of the class byte set as given. When the secure messaging
     * bits are set, Le is forced to zero.
     */
    public final ApduCommand copyWithoutData(final boolean le, final boolean chaining) {

        // cla is widened to int with sign extension (0x8C becomes -116) so that BitOperation can
        // change single positions; BitOperation.asByte then produces the class byte of the copy.
        int clas = (int) this.cla;

        // The le flag sets or clears both secure-messaging positions together, so the copy reports
        // le from usesSecureMessaging. Position 4 follows chaining, and all other CLA bits are
        // kept.
        clas = BitOperation.setBit(clas, 2, le);
        clas = BitOperation.setBit(clas, 3, le);
        clas = BitOperation.setBit(clas, 4, chaining);

        // The five-argument constructor gives the copy empty data. Le becomes 0x00 when le is
        // true; otherwise the original Le, possibly null, is carried over.
        return new ApduCommand(
            BitOperation.asByte(clas),
            this.ins,
            this.p1,
            this.p2,
            le ? Byte.valueOf((byte) 0x00) : this.lengthExpected);
    }

    private byte[] toBytes(boolean appendLe)
    {
        // Write order: CLA INS P1 P2, then Lc and data if there is data, then Le if it is
        // requested and present.
        FluentOutputStream fluentOutputStream = new FluentOutputStream()
            .write(cla)
            .write(ins)
            .write(p1)
            .write(p2);

        // 255 is the most one Lc byte can describe; 256 bytes would wrap to an Lc of 0. The check
        // runs before anything is returned, so no partial encoding escapes.
        if (data.length > APDU_DATA_MAX_LENGTH)
        {
            throw new IllegalStateException("");
        }

        // No data means no Lc byte at all rather than an Lc of zero. parse reads a fifth byte in a
        // five-byte input as Le, so an explicit zero Lc would come back as an Le.
        if (data.length > 0)
        {
            sequenceAX = (sequenceBX + 115) % 128;
            // The length is cast to a byte: 200 data bytes write Lc 0xC8, which parse reads back
            // as 200 through the unsigned mask.
            fluentOutputStream.write((byte) data.length).write(data);
        }

        // With appendLe false (toBytesIgnoreLe), Le is dropped even when one is stored; a null Le
        // writes nothing in either case. Feeding the full output to parse rebuilds the same
        // header, data and Le.
        if (appendLe && lengthExpected != null) {
            sequenceAX = (sequenceBX + 55) % 128;
            fluentOutputStream.write(lengthExpected.byteValue());
            sequenceBX = (sequenceAX + 59) % 128;
        }

        return fluentOutputStream.toByteArray();
    }

    /**
     * Resolves helper methods by reflection and invokes them. Returns a four-element
     * array holding the given value, a possibly altered copy of it, null and the
     * helper's integer result.
     */
    public static Object[] reflectiveLookup(Context context, int targetSdk, int depth) {
        // Each path ends either by returning a four-slot array or by rethrowing. Slot 0 holds
        // targetSdk, slot 1 holds targetSdk or a bit-flipped copy of it, and slot 2 is null. Slot
        // 3 holds the int returned by a static helper taking three ints: depth, a mode of 0 or 16,
        // and a code computed from fixed constants and targetSdk. Failures inside helper
        // invocations jump out of the lookup block and are rethrown at its end.
        try {
            sequenceBX = (sequenceAX + 107) % 128;
            Throwable failure;
            lookup:
            {
                // Without a Context none of the checks below can run, so a result is built at once
                // with mode 0 and slot 1 equal to targetSdk.
                if (context == null) {
                    sequenceAX = (sequenceBX + 115) % 128;
                    Object[] result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    ((int[]) result[0])[0] = targetSdk;
                    ((int[]) result[1])[0] = targetSdk;
                    result[2] = null;
                    int x = 689924516;
                    int y = -603100574;
                    int z = targetSdk;
                    // The code combines two fixed constants with targetSdk through mixed
                    // arithmetic and bitwise terms. Each result-building branch in this method has
                    // its own pair of constants.
                    int code = 615 * x + -613 * y + 614 * (z | ~(~x | y) | ~(~y | x))
                            + -1228 * (~(~x | ~z) | ~(~x | y) | ~(~z | y))
                            + 614 * (~(~x | ~y | ~z) | ~(~z | x | y));
                    int value;
                    try {
                        Object[] args = new Object[3];
                        args[2] = code;
                        args[1] = 0;
                        args[0] = depth;
                        // The helper Method is cached in ReflectionCache.methodCache under one key
                        // shared by every branch. Only the first call that misses pays for
                        // resolveClass, name building and getMethod; later calls reuse the cached
                        // method whichever branch stored it.
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            // The class key and indexes passed to resolveClass are formed from
                            // platform calls, passed through sign tests, added to fixed offsets.
                            char classKey = (char) TextUtils.indexOf("", "", 0, 0);
                            float maxVolume = AudioTrack.getMaxVolume();
                            Class helper = (Class) ReflectionCache.resolveClass(classKey,
                                    1842 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                    20 + (KeyEvent.getMaxKeyCode() >> 16));
                            Object[] name = new Object[1];
                            decodeFromTableA((byte) 0, 0, (byte) 0, name);
                            Method method = helper.getMethod((String) name[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, method);
                            target = method;
                        }
                        // Invoked as a static method with a null receiver, and the boxed result is
                        // unboxed. Any exception, including one the helper itself throws, leaves
                        // through the lookup label.
                        value = (Integer) ((Method) target).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break lookup;
                    }
                    ((int[]) result[3])[0] = value;
                    return result;
                }

                Object reflected;
                try {
                    // The key for the first decodeString call comes from a fixed base, targetSdk
                    // and a platform call. The decoded text names the class whose method is then
                    // called on context.
                    int one = -TextUtils.lastIndexOf("", '0');
                    int base = 8208;
                    int scaledOne = -391 * one;
                    int scaledBase = -(-195 * base);
                    int notBaseOrOne = base & ~-1 | ~0 & ~base | one;
                    int maskedBase = notBaseOrOne & ~-1 | ~0 & ~notBaseOrOne;
                    int baseOrSeed = base ^ targetSdk | base & targetSdk;
                    int notBaseOrSeed = ~(baseOrSeed & ~0) & (baseOrSeed | 0xffffffff);
                    int partial = ((scaledOne | -scaledBase) << 1) - (scaledOne ^ -scaledBase)
                            - ~-(-(-196 * (maskedBase ^ notBaseOrSeed | maskedBase & notBaseOrSeed))) - 1;
                    int scaledOr = 392 * (one ^ base | one & base);
                    int notOne = ~(one & ~0) & (one | 0xffffffff);
                    int notBase = base & ~-1 | ~0 & ~base;
                    int notOneOrNotBase = notOne ^ notBase | notOne & notBase;
                    int oneAndBase = notOneOrNotBase & ~-1 | ~0 & ~notOneOrNotBase;
                    int baseOrSeedAgain = base ^ targetSdk | base & targetSdk;
                    int notBaseOrSeedAgain = ~(baseOrSeedAgain & ~0) & (baseOrSeedAgain | 0xffffffff);
                    Object[] className = new Object[1];
                    decodeString("",
                            (partial ^ scaledOr) + ((partial & scaledOr) << 1)
                            - ~-(-(196 * (oneAndBase ^ notBaseOrSeedAgain | oneAndBase & notBaseOrSeedAgain))) - 1,
                            className);
                    // Class.forName loads the decoded class name. getMethod with a null parameter
                    // list then selects a public method that takes no arguments.
                    Class owner = Class.forName((String) className[0]);
                    int shifted = -(ViewConfiguration.getWindowTouchSlop() >> 8);
                    int factor = 60083;
                    int notFactorOrNotSeed = ~(factor & ~0) & (factor | 0xffffffff)
                            | ~(targetSdk & ~0) & (targetSdk | 0xffffffff);
                    int factorAndSeed = notFactorOrNotSeed & ~-1 | ~0 & ~notFactorOrNotSeed;
                    int notFactor = factor & ~-1 | ~0 & ~factor;
                    int notFactorOrShifted = notFactor ^ shifted | notFactor & shifted;
                    int factorAndNotShifted = ~(notFactorOrShifted & ~0) & (notFactorOrShifted | 0xffffffff);
                    int notFactorAgain = factor & ~-1 | ~0 & ~factor;
                    int notShifted = ~shifted;
                    int notSeed = ~targetSdk;
                    int notShiftedOrNotSeed = notShifted ^ notSeed | notShifted & notSeed;
                    int shiftedAndSeed = ~(notShiftedOrNotSeed & ~0) & (notShiftedOrNotSeed | 0xffffffff);
                    int combined = notFactorAgain ^ shiftedAndSeed | notFactorAgain & shiftedAndSeed;
                    int shiftedOrSeed = shifted ^ targetSdk | shifted & targetSdk;
                    int neitherShiftedNorSeed = ~(shiftedOrSeed & ~0) & (shiftedOrSeed | 0xffffffff);
                    int complementFactor = ~factor;
                    int complementFactorOrSeed = complementFactor ^ targetSdk | complementFactor & targetSdk;
                    int shiftedOrFactor = shifted ^ factor | shifted & factor;
                    Object[] methodName = new Object[1];
                    decodeString("",
                            50 * shifted - ~(-97 * factor) - 1
                            - ~-(-(98 * (factorAndSeed ^ factorAndNotShifted | factorAndSeed & factorAndNotShifted))) - 1
                            - ~-(-(-49 * (combined ^ neitherShiftedNorSeed | combined & neitherShiftedNorSeed))) - 1
                            - ~-(-(49 * (~(complementFactorOrSeed & ~0) & (complementFactorOrSeed | 0xffffffff)
                            | ~(shiftedOrFactor & ~0) & (shiftedOrFactor | 0xffffffff)))) - 1,
                            methodName);
                    // The value this method returns for the given Context is the object whose int
                    // field is read further down.
                    reflected = owner.getMethod((String) methodName[0], (Class[]) null).invoke(context, (Object[]) null);
                } catch (Throwable e) {
                    // Reflection wraps the target's own exception, so its cause is rethrown when
                    // present; callers see the original failure rather than the wrapper.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                float complexToFloat = TypedValue.complexToFloat(0);
                Object[] className = new Object[1];
                // A second class name and then a field name are decoded the same way, with keys
                // built from platform calls and targetSdk.
                decodeString("",
                        35227 - ~-(complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) - 1, className);
                Class owner = Class.forName((String) className[0]);
                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                int signValue = -(degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
                int weight = 26237;
                int scaledSum = 1773 * signValue - ~(-885 * weight) - 1;
                int notSignOrNotWeight = signValue & ~-1 | ~0 & ~signValue | (weight & ~-1 | ~0 & ~weight);
                int notWeight = ~weight;
                int notWeightOrSeed = notWeight ^ targetSdk | notWeight & targetSdk;
                int combinedNot = notSignOrNotWeight & ~-1 | ~0 & ~notSignOrNotWeight
                        | (notWeightOrSeed & ~-1 | ~0 & ~notWeightOrSeed);
                int notSeedValue = targetSdk & ~-1 | ~0 & ~targetSdk;
                int unionWithWeight = notSeedValue ^ signValue | notSeedValue & signValue | weight;
                int invertedUnion = unionWithWeight & ~-1 | ~0 & ~unionWithWeight;
                int scaledUnion = 886 * (combinedNot ^ invertedUnion | combinedNot & invertedUnion);
                int sum = (scaledSum ^ scaledUnion) + ((scaledSum & scaledUnion) << 1);
                int notSeedCopy = targetSdk & ~-1 | ~0 & ~targetSdk;
                int seedAndNotWeight = ~(notSeedCopy ^ weight | notSeedCopy & weight);
                int scaledSignTerm = -(-1772 * (signValue ^ seedAndNotWeight | signValue & seedAndNotWeight));
                int difference = (sum ^ -scaledSignTerm) + ((sum & -scaledSignTerm) << 1);
                int notSeedThird = ~targetSdk;
                int notSeedOrSign = notSeedThird ^ signValue | notSeedThird & signValue;
                int scaledRest = -(886 * (~(notSeedOrSign & ~0) & (notSeedOrSign | 0xffffffff)));
                Object[] fieldName = new Object[1];
                decodeString("", ((difference | -scaledRest) << 1) - (difference ^ -scaledRest), fieldName);
                // Only bit value 2 of that int field matters. flagSet chooses between mode 0 with
                // slot 1 unchanged and mode 16 with slot 1 flipped.
                boolean flagSet = (owner.getField((String) fieldName[0]).getInt(reflected) & 2) != 0;

                Object[] result;
                // Flag clear: mode 0, slot 1 equal to targetSdk, and execution goes on to the
                // later checks instead of returning.
                if (!flagSet) {
                    result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    ((int[]) result[0])[0] = targetSdk;
                    ((int[]) result[1])[0] = targetSdk;
                    result[2] = null;
                    int x = 767939016;
                    int y = -681115074;
                    int z = targetSdk;
                    int code = -574 * x + -574 * y + 1150 * (~(~x | ~z) | ~(~y | z))
                            + -575 * (~(~y | z) | ~(~z | y)) + 575 * (~(~x | z) | ~(~z | x));
                    int value;
                    try {
                        Object[] args = new Object[3];
                        args[2] = code;
                        args[1] = 0;
                        args[0] = depth;
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            float maxVolume = AudioTrack.getMaxVolume();
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Class helper = (Class) ReflectionCache.resolveClass((char) (complexToFraction > 0.0F ? 1
                                    : complexToFraction == 0.0F ? 0 : -1),
                                    1842 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                    19 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                            Object[] name = new Object[1];
                            decodeFromTableA((byte) 0, 0, (byte) 0, name);
                            Method method = helper.getMethod((String) name[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, method);
                            target = method;
                        }
                        value = (Integer) ((Method) target).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break lookup;
                    }
                    ((int[]) result[3])[0] = value;
                    sequenceBX = (sequenceAX + 15) % 128;
                } else {
                    sequenceBX = (sequenceAX + 81) % 128;
                    // This is XOR with 1 written out: it flips the lowest bit, so targetSdk 30
                    // becomes 31. The flipped value can never equal targetSdk, so this branch
                    // always returns at the check after the if/else.
                    int flipped = targetSdk & ~1 | 1 & ~targetSdk;
                    result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    ((int[]) result[0])[0] = targetSdk;
                    ((int[]) result[1])[0] = flipped;
                    result[2] = null;
                    int x = 708890134;
                    int y = -622066192;
                    int z = targetSdk;
                    int code = -500 * x + -500 * y + 501 * (~(~y | x) | ~(~x | y | z))
                            + 1002 * ~(~x | ~y) + 501 * ~(~x | ~z | y);
                    int value;
                    try {
                        Object[] args = new Object[3];
                        args[2] = code;
                        // Mode 16 marks the flag-set case for the helper, while the other
                        // result-building paths pass 0, except the matches-true path further down.
                        args[1] = 16;
                        args[0] = depth;
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            Class helper = (Class) ReflectionCache.resolveClass((char) (ViewConfiguration.getTouchSlop() >> 8),
                                    1843 + (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                    20 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                            Object[] name = new Object[1];
                            decodeFromTableA((byte) 0, 0, (byte) 0, name);
                            Method method = helper.getMethod((String) name[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, method);
                            target = method;
                        }
                        value = (Integer) ((Method) target).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break lookup;
                    }
                    ((int[]) result[3])[0] = value;
                    sequenceAX = (sequenceBX + 109) % 128;
                }

                // Only the flag-clear branch passes this point, since only it leaves slot 1 equal
                // to targetSdk.
                if (((int[]) result[1])[0] != targetSdk) {
                    return result;
                }

                Set set;
                try {
                    // A static no-argument helper returns a Set. The SDK check below tests whether
                    // either of two static field values from a resolved class is a member of it.
                    Object cached = ReflectionCache.methodCache.get(-1309175216);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        Class helper = (Class) ReflectionCache.resolveClass((char) (1 + android.os.Process.getGidForName("")),
                                1531 + TextUtils.lastIndexOf("", '0', 0, 0),
                                18 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                        Object[] name = new Object[1];
                        decodeFromTableA((byte) 0, 0, (byte) 0, name);
                        Method method = helper.getMethod((String) name[0], (Class[]) null);
                        ReflectionCache.methodCache.put(-1309175216, method);
                        target = method;
                    }
                    set = (Set) ((Method) target).invoke(null, (Object[]) null);
                } catch (Throwable e) {
                    failure = e;
                    break lookup;
                }
                char constantsKey = (char) Color.blue(0);
                int constantsIndex = 1530 + TextUtils.getTrimmedLength("");
                double fieldDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                Class constants = (Class) ReflectionCache.resolveClass(constantsKey, constantsIndex,
                        18 + (fieldDegrees > 0.0 ? 1 : fieldDegrees == 0.0 ? 0 : -1));
                Object[] firstField = new Object[1];
                decodeFromTableA((byte) 2, (byte) 0, (byte) 0, firstField);
                // The block is left early when neither field value is in the set. If at least one
                // is, and the platform reports SDK level 30, a mode-0 result is returned and the
                // later checks are skipped. On any other level, execution continues to the matches
                // test.
                sdkCheck:
                {
                    if (!set.contains(constants.getField((String) firstField[0]).get(null))) {
                        double otherDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        Class otherConstants = (Class) ReflectionCache.resolveClass((char) (otherDegrees > 0.0 ? 1
                                : otherDegrees == 0.0 ? 0 : -1),
                                1529 + (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                18 + Color.green(0));
                        Object[] secondField = new Object[1];
                        decodeFromTableA((byte) 0, 0, (byte) 0, secondField);
                        // The second field is consulted only when the first value is missing from
                        // the set.
                        if (!set.contains(otherConstants.getField((String) secondField[0]).get(null))) {
                            break sdkCheck;
                        }
                    }
                    if (Build.VERSION.SDK_INT == 30) {
                        sequenceBX = (sequenceAX + 73) % 128;
                        Object[] fallback = new Object[4];
                        fallback[0] = new int[1];
                        fallback[1] = new int[1];
                        fallback[3] = new int[1];
                        ((int[]) fallback[0])[0] = targetSdk;
                        ((int[]) fallback[1])[0] = targetSdk;
                        fallback[2] = null;
                        int x = 411974542;
                        int y = -325150600;
                        int z = targetSdk;
                        int code = 69 * x + -67 * y
                                + -68 * (~(~x | ~y | ~z) | ~(x | y) | ~(y | z))
                                + -68 * ~(~x | ~z | y) + 68 * (~x | ~(~y | ~z));
                        int value;
                        try {
                            Object[] args = new Object[3];
                            args[2] = code;
                            args[1] = 0;
                            args[0] = depth;
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                Class helper = (Class) ReflectionCache.resolveClass((char) View.MeasureSpec.getMode(0),
                                        1843 + (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                        20 + Gravity.getAbsoluteGravity(0, 0));
                                Object[] name = new Object[1];
                                decodeFromTableA((byte) 0, 0, (byte) 0, name);
                                Method method = helper.getMethod((String) name[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, method);
                                target = method;
                            }
                            value = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break lookup;
                        }
                        ((int[]) fallback[3])[0] = value;
                        return fallback;
                    }
                }

                // matches is computed one of two ways depending on the platform SDK level. Any
                // Exception raised either way ends in matches false through the failed label,
                // while Errors still reach the outer rethrow.
                boolean matches;
                resolved:
                {
                    failed:
                    {
                        try {
                            // Up to level 33, a static helper taking one String is called with a
                            // decoded argument. Its result is compared with another decoded
                            // string, and equality sets matches.
                            if (Build.VERSION.SDK_INT <= 33) {
                                int red = Color.red(0);
                                int level = 223;
                                int scaledRed = -1975 * red;
                                int scaledLevel = 989 * level;
                                int total = (scaledRed & scaledLevel) + (scaledRed | scaledLevel);
                                int notRedOrLevel = ~(red & ~0) & (red | 0xffffffff) | level;
                                int redAndNotLevel = ~(notRedOrLevel & ~0) & (notRedOrLevel | 0xffffffff);
                                int scaledSeedTerm = 988 * (targetSdk ^ redAndNotLevel | targetSdk & redAndNotLevel);
                                int notLevel = ~level;
                                int notSeedBits = ~(targetSdk & ~0) & (targetSdk | 0xffffffff);
                                int notRed = red & ~-1 | ~0 & ~red;
                                int notLevelOrSeed = ~level | targetSdk;
                                int notSeedBitsAgain = targetSdk & ~-1 | ~0 & ~targetSdk;
                                Object[] argumentHolder = new Object[1];
                                decodeString("",
                                        ((total | scaledSeedTerm) << 1) - (total ^ scaledSeedTerm)
                                        - ~-(-(-1976 * (~(notLevel ^ red | notLevel & red)
                                        | ~(notSeedBits ^ red | notSeedBits & red)))) - 1
                                        + 988 * (~(notRed ^ level | notRed & level)
                                        | (notLevelOrSeed & ~-1 | ~0 & ~notLevelOrSeed)
                                        | ~(notSeedBitsAgain ^ level | notSeedBitsAgain & level)),
                                        argumentHolder);
                                String argument = (String) argumentHolder[0];
                                Object lookedUp;
                                try {
                                    Object[] args = {argument};
                                    Object cached = ReflectionCache.methodCache.get(750495215);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        char classKey = (char) (15698 + (ViewConfiguration.getTouchSlop() >> 8));
                                        float floatValue = TypedValue.complexToFloat(0);
                                        long elapsedRealtime = SystemClock.elapsedRealtime();
                                        Class helper = (Class) ReflectionCache.resolveClass(classKey,
                                                1642 + (floatValue > 0.0F ? 1 : floatValue == 0.0F ? 0 : -1),
                                                17 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                                        Object[] name = new Object[1];
                                        decodeFromTableA((byte) 1, (byte) 0, (byte) 0, name);
                                        Method method = helper.getMethod((String) name[0], String.class);
                                        ReflectionCache.methodCache.put(750495215, method);
                                        target = method;
                                    }
                                    lookedUp = ((Method) target).invoke(null, args);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
                                Object[] expected = new Object[1];
                                decodeString("",
                                        (0x7438 ^ -lastIndexOf) + ((0x7438 & -lastIndexOf) << 1), expected);
                                // equals is called on the helper's result, so a null result throws
                                // NullPointerException. That is an Exception, so the surrounding
                                // catch turns it into matches false.
                                matches = lookedUp.equals((String) expected[0]);
                                break resolved;
                            }
                        } catch (Exception e) {
                            break failed;
                        }
                        // Above level 33, a different static helper taking one String returns a
                        // Long that decides matches instead.
                        sequenceBX = (sequenceAX + 25) % 128;
                        int verdict;
                        try {
                            Object[] queryHolder = new Object[1];
                            decodeString("", 128 - ~MotionEvent.axisFromString("") - 1, queryHolder);
                            String query = (String) queryHolder[0];
                            try {
                                Object[] args = {query};
                                Object cached = ReflectionCache.methodCache.get(2028288649);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    char classKey = (char) (64512 + android.os.Process.getGidForName(""));
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    Class helper = (Class) ReflectionCache.resolveClass(classKey,
                                            1455 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                            19 - KeyEvent.normalizeMetaState(0));
                                    // The name-building seeds here come from the length of
                                    // stringTableA cast to a byte, rather than from fixed seeds as
                                    // elsewhere.
                                    byte first = (byte) stringTableA.length;
                                    byte second = (byte) (first - 4);
                                    Object[] name = new Object[1];
                                    decodeFromTableA(first, second, second, name);
                                    Method method = helper.getMethod((String) name[0], String.class);
                                    ReflectionCache.methodCache.put(2028288649, method);
                                    target = method;
                                }
                                long returned = (Long) ((Method) target).invoke(null, args);
                                long bias = -55685546;
                                int seed = targetSdk;
                                // The returned Long is mixed with a fixed bias and targetSdk. The
                                // high and low 32-bit halves of the mix are then masked by values
                                // built from constant products and targetSdk.
                                long mixed = 592 * bias + -590 * returned + -1182 * ((bias ^ -1 | returned) ^ -1)
                                        + -591 * ((bias ^ -1 | returned ^ -1 | (long) seed ^ -1) ^ -1 | (bias | returned) ^ -1)
                                        + 591 * (seed | bias ^ -1 | returned ^ -1) + 711996951;
                                int high = (int) (mixed >> 32);
                                int factorA = 488028207 * -237753715;
                                int factorB = -488028207 * -893740521;
                                int highMask = -563 * factorA + 565 * factorB
                                        + -564 * (~factorA | ~(~factorB | ~seed) | ~(factorB | seed))
                                        + 1128 * ~(~factorA | factorB | seed)
                                        + 564 * (~(~factorA | ~seed) | ~(factorA | factorB));
                                int highBits = high & highMask;
                                int low = (int) mixed;
                                int factorC = 1143425921 * 1505219540;
                                int factorD = -1143425921 * -934806785;
                                int lowMask = 881 * factorC + 881 * factorD
                                        + -880 * (~(~factorC | ~factorD) | ~(~factorC | seed) | ~(~factorD | seed))
                                        + -880 * (factorD | ~(~factorC | ~seed) | ~(factorC | seed))
                                        + 880 * ~(factorC | seed);
                                int lowBits = low & lowMask;
                                // verdict is 0 only when the OR of the two masked halves is
                                // exactly 1. A verdict of 0 sets matches true; any other value
                                // sets it false.
                                verdict = (highBits ^ lowBits | highBits & lowBits) == 1 ? 0 : 1;
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                        } catch (Exception e) {
                            break failed;
                        }
                        if (verdict == 0) {
                            matches = true;
                            sequenceBX = (sequenceAX + 71) % 128;
                            break resolved;
                        }
                        matches = false;
                        break resolved;
                    }
                    matches = false;
                }

                // No match: mode 0 and slot 1 equal to targetSdk, the same shape as the flag-clear
                // default.
                if (!matches) {
                    Object[] fallback = new Object[4];
                    fallback[0] = new int[1];
                    fallback[1] = new int[1];
                    fallback[3] = new int[1];
                    ((int[]) fallback[0])[0] = targetSdk;
                    ((int[]) fallback[1])[0] = targetSdk;
                    fallback[2] = null;
                    int x = 847526338;
                    int y = -760702396;
                    int z = targetSdk;
                    int code = 141 * x + -139 * y + -280 * (~(~x | y) | ~(~x | z))
                            + 140 * (~(~x | z) | ~(~y | z))
                            + 140 * (~(~x | ~y | z) | ~(~x | ~z | y) | ~(~y | ~z | x));
                    int value;
                    try {
                        Object[] args = new Object[3];
                        args[2] = code;
                        args[1] = 0;
                        args[0] = depth;
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            Class helper = (Class) ReflectionCache.resolveClass((char) (-1
                                    - ExpandableListView.getPackedPositionChild(0L)),
                                    1843 + Color.argb(0, 0, 0, 0),
                                    20 + TextUtils.indexOf("", "", 0));
                            Object[] name = new Object[1];
                            decodeFromTableA((byte) 0, 0, (byte) 0, name);
                            Method method = helper.getMethod((String) name[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, method);
                            target = method;
                        }
                        value = (Integer) ((Method) target).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break lookup;
                    }
                    ((int[]) fallback[3])[0] = value;
                    return fallback;
                } else {
                    // XOR with 10 flips bits 1 and 3 of targetSdk, so 30 (binary 11110) becomes 20
                    // (10100). That value goes out with mode 16.
                    int flipped = targetSdk & ~10 | 0xa & ~targetSdk;
                    Object[] fallback = new Object[4];
                    fallback[0] = new int[1];
                    fallback[1] = new int[1];
                    fallback[3] = new int[1];
                    ((int[]) fallback[0])[0] = targetSdk;
                    ((int[]) fallback[1])[0] = flipped;
                    fallback[2] = null;
                    int x = 917836235;
                    int y = -831012293;
                    int z = targetSdk;
                    int code = 569 * x + 569 * y
                            + -1136 * (~(~x | ~y) | ~(~x | ~z) | ~(~y | ~z))
                            + -568 * (~(~x | z) | ~(~y | z) | ~(~z | x | y))
                            + 568 * (~(~z | x) | ~(~z | y) | ~(~x | ~y | z));
                    int value;
                    try {
                        Object[] args = new Object[3];
                        args[2] = code;
                        args[1] = 16;
                        args[0] = depth;
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            Class helper = (Class) ReflectionCache.resolveClass((char) ExpandableListView.getPackedPositionType(0L),
                                    1843 - KeyEvent.getDeadChar(0, 0),
                                    20 + Drawable.resolveOpacity(0, 0));
                            Object[] name = new Object[1];
                            decodeFromTableA((byte) 0, 0, (byte) 0, name);
                            Method method = helper.getMethod((String) name[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, method);
                            target = method;
                        }
                        value = (Integer) ((Method) target).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break lookup;
                    }
                    ((int[]) fallback[3])[0] = value;
                    sequenceAX = (sequenceBX + 91) % 128;
                    return fallback;
                }
            }
            // Reached only through break lookup. As with the other reflective calls, the unwrapped
            // cause is thrown when there is one.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // sneakyThrow lets checked exceptions leave a method that declares none. The throw
            // keyword only tells the compiler that this path ends.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Initialises the first string table.
     */
    static void initStringTableA()
    {
        // Sets the table that decodeFromTableA reads its deltas from, together with its offset; it
        // is called only from the static initialiser.
        stringTableA = new byte[] {};
        stringTableOffsetA = 40;
    }

    /**
     * Initialises the second string table.
     */
    static void initStringTableB() {
        // Sets the table that decodeFromTableB reads from, together with its offset; it runs first
        // in the static initialiser.
        stringTableB = new byte[] {};
        stringTableOffsetB = 212;
    }

    /**
     * Builds a string from the first string table; each byte is the previous one
     * plus the next table entry.
     */
    private static void decodeFromTableA(byte valueSeed, int indexSeed, byte lengthSeed, Object[] out) {
        // The start position in the table is 3 * indexSeed + 4, the output length is 1 - 3 *
        // lengthSeed, and the first byte is 101 - valueSeed. A lengthSeed above zero makes the
        // length negative, and new byte[] then throws NegativeArraySizeException.
        int index = 3 * indexSeed;
        index += 4;
        int length = 1 - 3 * lengthSeed;
        int value = 101 - valueSeed;
        int written = 0;
        byte[] table = stringTableA;
        byte[] bytes = new byte[length];
        int previous = 0;
        int delta = 0;
        boolean emit;
        // With no table, the walk starts in the add step, so the first byte becomes the start
        // index plus the length instead of the seeded value.
        if (table == null) {
            previous = index;
            delta = length;
            emit = false;
        } else {
            emit = true;
        }
        // Alternates two steps: emit the current value, then read the delta at index, advance
        // index, and add the delta to the last emitted value. Each byte is thus the first value
        // plus the sum of the deltas read so far.
        while (true) {
            if (emit) {
                int position = written;
                written++;
                bytes[position] = (byte) value;
                // Stops as soon as length bytes are written, so exactly length - 1 deltas are
                // read. The table needs that many entries from the start position onward.
                if (written == length) {
                    // new String(bytes, 0) is the old constructor that takes a high byte. Each
                    // char is the byte's unsigned value with a zero high byte, so bytes map to
                    // chars 0..255 without any charset.
                    out[0] = new String(bytes, 0);
                    return;
                }
                previous = value;
                delta = table[index];
                emit = false;
                continue;
            }
            index++;
            value = previous + delta;
            emit = true;
        }
    }

    /**
     * Decodes a string character by character with the given key; the per-character
     * transformation is resolved by reflection.
     */
    private static void decodeString(String str, int seed, Object[] obj)
    {
        // Each input char goes through a reflected static method together with the shared
        // DecoderState. Its long result is XORed with a key derived from xorKeyX and kept, and
        // then a second reflected method is called with the state. A second pass narrows each kept
        // long to a char, calling the same state method again after each one.
        try {
            Object source = str;
            counterSecond = (counterFirst + 35) % 128;
            // A null input skips toCharArray and leaves chars null. chars.length then throws
            // NullPointerException, which the outer catch rethrows.
            if (source != null) {
                counterSecond = (counterFirst + 61) % 128;
                source = ((String) source).toCharArray();
            }
            char[] chars = (char[]) source;
            DecoderState state = new DecoderState();
            // The seed becomes the state's key. The reflected methods receive the same state
            // object twice and can read or change its key and index.
            state.key = seed;
            long[] decoded = new long[chars.length];
            state.index = 0;
            Throwable failure;
            decoding:
            {
                // This loop never increments state.index itself. Each round relies on the
                // reflected state call further down to move it forward, so the loop ends only if
                // that call advances the index.
                while (state.index < chars.length) {
                    counterFirst = (counterSecond + 69) % 128;
                    int position = state.index;
                    char c = chars[state.index];
                    long longValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = state;
                        args[1] = state;
                        args[0] = (int) c;
                        Object cached = ReflectionCache.methodCache.get(19467782);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            char classKey = (char) (-1 - TextUtils.lastIndexOf("", '0', 0));
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            Method method = ((Class) ReflectionCache.resolveClass(classKey,
                                    2232 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                    19 + (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1)))
                                    .getMethod("", int.class, Object.class, Object.class);
                            ReflectionCache.methodCache.put(19467782, method);
                            target = method;
                        }
                        longValue = (Long) ((Method) target).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break decoding;
                    }
                    // The XOR operand is recomputed for each char from the static xorKeyX and a
                    // fixed constant. The stored long keeps all 64 bits until the second pass.
                    decoded[position] = longValue ^ (xorKeyX ^ 0x2c16bbe08905f4efL);
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object cached = ReflectionCache.methodCache.get(839647612);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            Class helper = (Class) ReflectionCache.resolveClass((char) KeyEvent.getDeadChar(0, 0),
                                    1006 - TextUtils.indexOf("", "", 0), 15 + KeyEvent.normalizeMetaState(0));
                            Object[] name = new Object[1];
                            // The state-advancing method's name comes from table B. The same
                            // method is cached under one key and reused by both passes.
                            decodeFromTableB((byte) 0, 0, (byte) 0, name);
                            Method method = helper.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(839647612, method);
                            target = method;
                        }
                        ((Method) target).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break decoding;
                    }
                }
                char[] result = new char[decoded.length];
                // The index is reset so the second pass walks the same positions, and again the
                // reflected call must advance it.
                state.index = 0;
                counterSecond = (counterFirst + 77) % 128;
                while (state.index < chars.length) {
                    counterFirst = (counterSecond + 83) % 128;
                    // Narrowing keeps only the low 16 bits of each long, so 0x10041 becomes the
                    // char 0x0041.
                    result[state.index] = (char) (int) decoded[state.index];
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object cached = ReflectionCache.methodCache.get(839647612);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            char classKey = (char) (1 + (byte) KeyEvent.getModifierMetaStateMask());
                            int classIndex = 1006 - (android.os.Process.myPid() >> 22);
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Class helper = (Class) ReflectionCache.resolveClass(classKey, classIndex,
                                    14 + (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1));
                            Object[] name = new Object[1];
                            decodeFromTableB((byte) 0, 0, (byte) 0, name);
                            Method method = helper.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(839647612, method);
                            target = method;
                        }
                        ((Method) target).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break decoding;
                    }
                }
                String text = new String(result);
                counterSecond = (counterFirst + 65) % 128;
                // The result is handed back through obj[0], the same out-array style the table
                // builders use.
                obj[0] = text;
                return;
            }
            // Reached only through break decoding. The wrapped cause is preferred, as in
            // reflectiveLookup.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a string from the second string table; each byte is the previous one
     * minus the next table entry.
     */
    private static void decodeFromTableB(byte b, int a, short s, Object[] result) {
        // The same running walk as decodeFromTableA, except that each delta is subtracted. The
        // length is 1 - 2 * s, the start position is 3 - 3 * a, and the first byte is 74 - 4 * b.
        byte[] array = stringTableB;
        int decodeLength = 1 - 2 * s;
        int pos = 3 - 3 * a;
        int decodeStart = 74 - 4 * b;
        int decodeEnd = 0;
        byte[] bytes = new byte[decodeLength];
        int previous = 0;
        int delta = 0;
        boolean fill;
        // With no table, the first byte becomes the start position minus the length.
        if (array == null) {
            previous = pos;
            delta = decodeLength;
            fill = false;
        } else {
            fill = true;
        }

        while (true) {
            if (fill) {
                // pos advances before the delta is read, so the first delta comes from one past
                // the start position. decodeFromTableA reads at its start index first.
                bytes[decodeEnd++] = (byte) decodeStart;
                pos++;
                if (decodeEnd == decodeLength) {
                    result[0] = new String(bytes, 0);
                    return;
                }
                previous = decodeStart;
                delta = array[pos];
                fill = false;
                continue;
            }
            decodeStart = previous + -delta;
            fill = true;
        }
    }

    /**
     * Unchecked cast to T, which is inferred as RuntimeException at each call site. Any Throwable,
     * checked or not, is therefore rethrown unchanged without being wrapped, and the method never
     * returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
