/*
 * Wraps a SEOS data object under tag 207 whose payload must pass a length check bounded by 0 and
 * MAX_DIVERSIFIER_DATA_SIZE, with a label string built at construction time by decodeString.
 * decodeString resolves helper methods by reflection, caches each Method in
 * LookupTables.objectCache under a fixed int key, and assembles characters from the static tables
 * filled by the two init methods in the static block. The static fields are shared state: the init
 * methods write them once at class load, and decodeString and decodeName only read them. Parser
 * builds an instance whenever the parent tag equals DIVERSIFIER_TAG.
 */
package com.assaabloy.seos.access.domain;

import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.codec.state.DecodeState2;
import com.assaabloy.mobilekeys.api.internal.LookupTables;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.lang.reflect.Method;

@SuppressWarnings("all")
public final class Diversifier extends WritableSeosObjectBase {

    /**
     * Upper bound handed to DataValidator.length, with 0 as the lower bound, so payloads of 0 to
     * 14 bytes are in range.
     */
    private static final int MAX_DIVERSIFIER_DATA_SIZE = 14;

    /**
     * XOR mask applied to keys and table entries; after the XOR the long is cast down to int,
     * short or byte, so only its low bits reach the result.
     */
    private static final long DECODE_MASK = 0x31bdfb14a38c5724L;

    /**
     * Keys and tables read by decodeString; assigned only by initDecodeTables.
     */
    private static int encodedOffset;
    private static int lengthKey;
    private static int charKey;
    private static byte[] encodedBytes;
    private static short[] encodedShorts;
    /**
     * Table and seed read by decodeName; assigned only by initNameTable.
     */
    private static byte[] nameBytes;
    private static int nameSeed;

    public static final SeosTag DIVERSIFIER_TAG;

    static {
        // Runs once at class load, so the tables are in place before any constructor or Parser
        // call needs decodeString.
        initNameTable();
        initDecodeTables();
        DIVERSIFIER_TAG = new SeosTag(207);
    }

    @SuppressWarnings("unused")
    public Diversifier(final byte[] data) {
        super(DIVERSIFIER_TAG, data, true, AmrObjectPriority.DIVERSIFIER_PRIORITY);
        Object[] name = new Object[1];
        // Arguments go in as seed, addend, xorKey, encodedLength and offset, and the decoded text
        // comes back in name[0].
        decodeString(-2122273659 + TextUtils.getTrimmedLength(""), (short) (ViewConfiguration.getFadingEdgeLength() >> 16),
                (byte) (KeyEvent.getMaxKeyCode() >> 16), -25 + (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                771109250 - TextUtils.indexOf("", '0'), name);
        // The decoded string is interned and passed as the label of the length check on data.
        DataValidator.length(data, 0, MAX_DIVERSIFIER_DATA_SIZE, ((String) name[0]).intern());
    }

    @Override
    public final String toString() {
        return "Diversifier{data=" + HexUtils.toHex(seosData()) + '}';
    }

    /**
     * These overrides only delegate to the base class; declaring them final stops subclasses from
     * changing equality, hashing or encoding.
     */
    @Override
    public final byte[] tlvEncode() {
        return super.tlvEncode();
    }

    @Override
    public final AmrObjectPriority amrObjectPriority() {
        return super.amrObjectPriority();
    }

    @Override
    public final boolean writeEmpty() {
        return super.writeEmpty();
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public final byte[] seosData() {
        return super.seosData();
    }

    @Override
    public final SeosTag seosTag() {
        return super.seosTag();
    }

    static class Parser implements Parsable<Diversifier> {

        @Override
        public Diversifier parse(SeosTag parentTag, SeosTag tag, byte[] data) {
            Diversifier diversifier = new Diversifier(data);
            return diversifier;
        }

        @Override
        public boolean canParse(SeosTag parentTag, SeosTag tag, byte[] data) {
            // Only the parent tag is compared; tag and data are ignored, so any child of a
            // DIVERSIFIER_TAG parent is parsed as a Diversifier.
            return parentTag.equals(DIVERSIFIER_TAG);
        }
    }

    static void initDecodeTables() {
        encodedOffset = 1904580953;
        lengthKey = -1551083716;
        charKey = -571276037;
        encodedBytes = new byte[]{};
    }

    static void initNameTable() {
        nameBytes = new byte[]{};
        nameSeed = 63;
    }

    // Decodes an obfuscated string into out[0], resolving helper methods by reflection.
    private static void decodeString(int seed, short addend, byte xorKey, int encodedLength, int offset, Object[] out) {
        try {
            DecodeState2 state = new DecodeState2();
            StringBuilder builder = new StringBuilder();
            Throwable failure;
            decode: {
                int length;
                try {
                    Object[] args = new Object[2];
                    args[1] = lengthKey;
                    args[0] = encodedLength;
                    Object cached = LookupTables.objectCache.get(829697117);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        Class type = (Class) LookupTables.loadClass(1014 - MotionEvent.axisFromString(""),
                                (char) (63232 + (ViewConfiguration.getPressedStateDuration() >> 16)),
                                19 + android.os.Process.getGidForName(""));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeName(zero, zero, (byte) (zero + 1), name);
                        Method found = type.getMethod((String) name[0], int.class, int.class);
                        LookupTables.objectCache.put(829697117, found);
                        method = found;
                    }
                    // The reflected two-int method receives encodedLength and lengthKey, and its
                    // Integer result is unboxed as the character count.
                    length = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break decode;
                }

                // A result of -1 means the count is not given directly and must be read from the
                // tables below.
                boolean fromBytes = length == -1;
                if (fromBytes) {
                    byte[] data = encodedBytes;
                    if (data != null) {
                        byte[] decoded = new byte[data.length];
                        for (int position = 0; position < data.length; position++) {
                            byte value;
                            try {
                                // Each byte is passed through a reflected one-int method and the
                                // boxed Byte result is stored; only the local copy in data is
                                // replaced, not encodedBytes.
                                Object[] args = {(int) data[position]};
                                Object cached = LookupTables.objectCache.get(1939487435);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    Class type = (Class) LookupTables.loadClass(1367 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                            (char) (36844 + ImageFormat.getBitsPerPixel(0)),
                                            19 + (ViewConfiguration.getScrollDefaultDelay() >> 16));
                                    byte zero = (byte) 0;
                                    Object[] name = new Object[1];
                                    decodeName(zero, zero, (byte) zero, name);
                                    Method found = type.getMethod((String) name[0], int.class);
                                    LookupTables.objectCache.put(1939487435, found);
                                    method = found;
                                }
                                value = (Byte) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                            decoded[position] = value;
                        }
                        data = decoded;
                    }
                    if (data != null) {
                        byte[] table = encodedBytes;
                        int tableOffset = encodedOffset;
                        int index;
                        try {
                            Object[] args = new Object[2];
                            args[1] = tableOffset;
                            args[0] = offset;
                            Object cached = LookupTables.objectCache.get(829697117);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                int classKey = 1015 - (android.os.Process.myPid() >> 22);
                                char classChar = (char) (63233 + TextUtils.indexOf("", '0', 0));
                                float zeroLength = PointF.length(0.0F, 0.0F);
                                Class type = (Class) LookupTables.loadClass(classKey, classChar,
                                        18 + (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1));
                                byte zero = (byte) 0;
                                Object[] name = new Object[1];
                                decodeName(zero, zero, (byte) (zero + 1), name);
                                Method found = type.getMethod((String) name[0], int.class, int.class);
                                LookupTables.objectCache.put(829697117, found);
                                method = found;
                            }
                            index = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                        // The sum is truncated to a byte, so a count taken from the byte table
                        // lies between -128 and 127.
                        length = (byte) ((byte) (int) (table[index] ^ DECODE_MASK)
                                + (int) (lengthKey ^ DECODE_MASK));
                    } else {
                        length = (short) ((short) (int) (encodedShorts[offset + (int) (encodedOffset ^ DECODE_MASK)]
                                ^ DECODE_MASK) + (int) (lengthKey ^ DECODE_MASK));
                    }
                }

                // A count of zero or less skips all decoding and leaves out[0] as an empty string.
                if (length > 0) {
                    // The table is read from this position downward (index--), so characters come
                    // from higher positions first.
                    state.index = offset + length - 2 + (int) (encodedOffset ^ DECODE_MASK) + (fromBytes ? 1 : 0);
                    Object result;
                    try {
                        Object[] args = new Object[4];
                        args[3] = builder;
                        args[2] = charKey;
                        args[1] = seed;
                        args[0] = state;
                        Object cached = LookupTables.objectCache.get(-932583381);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Class type = (Class) LookupTables.loadClass(1971 - (ViewConfiguration.getScrollBarSize() >> 8),
                                    (char) (22888 + (ViewConfiguration.getTouchSlop() >> 8)),
                                    19 - KeyEvent.getDeadChar(0, 0));
                            byte zero = (byte) 0;
                            Object[] name = new Object[1];
                            decodeName(zero, (byte) zero, (byte) -nameBytes[2], name);
                            Method found = type.getMethod((String) name[0], Object.class, int.class, int.class,
                                    Object.class);
                            LookupTables.objectCache.put(-932583381, found);
                            method = found;
                        }
                        // The returned object is treated as a StringBuilder, and the first
                        // character, left in state.current by that call, is appended to it.
                        result = ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break decode;
                    }
                    ((StringBuilder) result).append(state.current);
                    state.previous = state.current;

                    // The XORed copy only decides whether the byte table exists; the loop below
                    // XORs each entry itself as it reads it.
                    byte[] table = encodedBytes;
                    if (table != null) {
                        byte[] decoded = new byte[table.length];
                        for (int position = 0; position < table.length; position++) {
                            decoded[position] = (byte) (int) (table[position] ^ DECODE_MASK);
                        }
                        table = decoded;
                    }
                    boolean useBytes = table != null;

                    // Starts at 1 because the first character has already been appended.
                    state.count = 1;
                    while (state.count < length) {
                        if (useBytes) {
                            byte value = (byte) (int) (encodedBytes[state.index--] ^ DECODE_MASK);
                            // Each character is the previous one plus the masked entry adjusted by
                            // addend and xorKey; with previous 65, value plus addend 3 and xorKey
                            // 0, the next character is 68.
                            state.current = (char) (state.previous + ((byte) (value + addend) ^ xorKey));
                        } else {
                            short value = (short) (int) (encodedShorts[state.index--] ^ DECODE_MASK);
                            state.current = (char) (state.previous + ((short) (value + addend) ^ xorKey));
                        }
                        builder.append(state.current);
                        state.previous = state.current;
                        state.count++;
                    }
                }
                out[0] = builder.toString();
                return;
            }
            // Method.invoke wraps exceptions in InvocationTargetException, so the underlying cause
            // is rethrown when there is one, otherwise the failure itself.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, checked or not, leave without a throws clause; the throw
            // in front tells the compiler the method ends here.
            throw rethrow(thrown);
        }
    }

    // Builds a reflection method name from the name table into out[0].
    private static void decodeName(short first, short second, int start, Object[] out) {
        // start, first and second set the first byte, the starting table position and the output
        // length; with first and second both 0 the length is 1, so a non-null table yields one
        // byte computed from start.
        int value = 111 - start;
        int position = 4 - 2 * first;
        int length = 1 - 3 * second;
        int written = 0;
        byte[] table = nameBytes;
        byte[] result = new byte[length];
        int base = 0;
        int step = 0;
        boolean emit;
        // With no table, the first byte becomes position minus length instead of being computed
        // from start.
        if (table == null) {
            base = position;
            step = length;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                // Bytes are written alternately with reading the table: each later byte is the
                // previous byte minus the table entry at the next position.
                result[written++] = (byte) value;
                if (written == length) {
                    // The hibyte constructor maps each byte to a char with high byte 0, giving
                    // characters 0 to 255.
                    out[0] = new String(result, 0);
                    return;
                }
                base = value;
                step = table[position];
                emit = false;
                continue;
            }
            value = base + -step;
            position++;
            emit = true;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
