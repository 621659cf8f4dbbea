/*
 * Reports whether the screen is interactive: a system service name is decoded with decodeString,
 * fetched from the Context, cast to PowerManager and asked isInteractive. decodeString reads
 * encoded input from its last element to its first, shifts each element by offset, uses it to
 * index a lookup table and subtracts a shift from the entry to get the output char. The per-char
 * table transform, the shift and the loop advance each come from a method found by reflection on a
 * class returned by LookupTables.invokeMixed, named by decodeBytes and cached in
 * LookupTables.objectCache. Static counters pick branches by parity on every call.
 */
package com.assaabloy.mobilekeys.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.internal.LookupTables;
import com.runtime.strings.DecodeState;

import java.lang.reflect.Method;

/**
 * Decodes encoded strings at runtime and checks whether the device screen is interactive.
 */
public final class StringCipher {
    /**
     * Encoded table; decodeString builds a decoded copy through a reflected method and indexes
     * into that copy, so this array itself is never changed.
     */
    private static char[] table;
    /**
     * Passed to a reflected int method whose result is the shift subtracted from every table entry
     * during one call.
     */
    private static int seed;
    /**
     * Picks the char input when true and the int input when false; it is only reached when
     * decryptFirst is false, because the byte path returns before it.
     */
    private static boolean useForwardOrder;
    /**
     * When true, decodeString decodes byteInput and returns from inside that loop.
     */
    private static boolean decryptFirst;
    /**
     * stateIndex/stateHold and stateA/stateB are two pairs of counters kept below 128 by % 128;
     * each read adds a constant and the parity of the sum chooses a branch.
     */
    private static int stateIndex;
    private static int stateHold;
    private static int stateA;
    private static int stateB;
    /**
     * Read by decodeBytes, which takes successive entries from 3*index+4 onward as the differences
     * between the bytes it emits.
     */
    private static byte[] keyBytes;
    private static int keyOffset;

    static {
        // initKeys runs before the other assignments, so keyBytes is in place before anything
        // below can start decoding.
        initKeys();
        stateA = 0;
        stateB = 1;
        stateIndex = 0;
        stateHold = 1;
        table = new char[]{};
        seed = 76837680;
        useForwardOrder = true;
        decryptFirst = true;
    }

    public static boolean isDeviceInteractive(Context context) {
        // With stateIndex at 0, counter is 51 and odd, so the second branch runs; stateHold
        // becomes 51, nextCounter 176 is even, the method returns normally and stateIndex is left
        // at 48.
        int counter = stateIndex + 51;
        stateHold = counter % 128;
        boolean interactive;
        // Both branches do the same lookup and differ only in the offset given to decodeString;
        // the decoded name is interned and its service cast to PowerManager.
        if (counter % 2 == 0) {
            Object[] out = new Object[1];
            decodeString(null, 2 >> Drawable.resolveOpacity(1, 1), null, "", out);
            interactive = ((PowerManager) context.getSystemService(((String) out[0]).intern())).isInteractive();
        } else {
            Object[] out = new Object[1];
            decodeString(null, 127 + Drawable.resolveOpacity(0, 0), null, "", out);
            interactive = ((PowerManager) context.getSystemService(((String) out[0]).intern())).isInteractive();
        }
        // stateIndex is only written after the service call, so if decoding or getSystemService
        // throws, stateHold has moved but stateIndex has not.
        int nextCounter = stateHold + 125;
        stateIndex = nextCounter % 128;
        if (nextCounter % 2 != 0) {
            // Deliberately throws when reached.
            int trap = 69 / 0;
            return interactive;
        }
        return interactive;
    }

    /**
     * Sets the key state; the static initializer calls it, and code in the same package can call
     * it too.
     */
    static void initKeys() {
        keyBytes = new byte[]{};
        keyOffset = 166;
    }

    /**
     * The result is written to out[0] instead of being returned; only one of indices, charInput
     * and byteInput is read, chosen by decryptFirst and then useForwardOrder.
     */
    private static void decodeString(int[] indices, int offset, String charInput, String byteInput, Object[] out) {
        try {
            // stateA is written from stateB here and inside every loop, but stateB only changes
            // when the byte path finishes, so every iteration of one loop sees the same parity.
            int counter = stateB + 85;
            stateA = counter % 128;
            if (counter % 2 != 0) {
                // Deliberately throws when reached.
                int trap = 94 / 0;
            }
            // A null input stays null; a path that then reads it throws NullPointerException,
            // which reaches the outer catch and is rethrown unchanged.
            byte[] bytes = null;
            if (byteInput != null) {
                bytes = byteInput.getBytes("");
            }
            char[] chars = null;
            if (charInput != null) {
                chars = charInput.toCharArray();
            }
            // Holds index and length for the output loops; the byte and char loops never increment
            // index themselves and depend on a reflected call to advance it.
            DecodeState decodeState = new DecodeState();
            char[] alphabet = table;
            Throwable failure;
            decode: {
                if (alphabet != null) {
                    // The lookup table itself is stored encoded and decoded char by char first.
                    char[] source = alphabet;
                    int length = source.length;
                    char[] decoded = new char[length];
                    int index = 0;
                    while (index < length) {
                        int loopCounter = stateB + 21;
                        stateA = loopCounter % 128;
                        if (loopCounter % 2 != 0) {
                            char value;
                            try {
                                Object[] args = {(int) source[index]};
                                // Each reflected Method is looked up once per cache key and reused
                                // afterwards; both branches store under the same key, so whichever
                                // runs first decides the Method that is kept.
                                Object cached = LookupTables.objectCache.get(1285825441);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    Class lookupClass = (Class) LookupTables.invokeMixed(1518
                                            + (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                            (char) TextUtils.getOffsetBefore("", 0), 19 + Color.green(0));
                                    byte zero = (byte) 0;
                                    Object[] name = new Object[1];
                                    decodeBytes(zero, zero, (byte) -keyBytes[2], name);
                                    Method found = lookupClass.getMethod((String) name[0], int.class);
                                    LookupTables.objectCache.put(1285825441, found);
                                    method = found;
                                }
                                // Invoked with a null receiver, so the looked-up method has to be
                                // static; it maps one table char to one decoded char.
                                value = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                // Leaving the labeled block with failure set hands control to the
                                // unwrap-and-throw code after it.
                                failure = t;
                                break decode;
                            }
                            decoded[index] = value;
                            index %= 0;
                        } else {
                            char value;
                            try {
                                Object[] args = {(int) source[index]};
                                Object cached = LookupTables.objectCache.get(1285825441);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    Class lookupClass = (Class) LookupTables.invokeMixed(1518
                                            + (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                            (char) (1 + ImageFormat.getBitsPerPixel(0)),
                                            19 - (ViewConfiguration.getJumpTapTimeout() >> 16));
                                    byte zero = (byte) 0;
                                    Object[] name = new Object[1];
                                    decodeBytes(zero, zero, (byte) -keyBytes[2], name);
                                    Method found = lookupClass.getMethod((String) name[0], int.class);
                                    LookupTables.objectCache.put(1285825441, found);
                                    method = found;
                                }
                                value = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                            decoded[index] = value;
                            index++;
                        }
                    }
                    // From here on only the decoded copy serves as the alphabet.
                    alphabet = decoded;
                }

                int shift;
                try {
                    // seed is boxed and passed to a reflected int method; the Integer it returns
                    // is the shift for every character of this call.
                    Object[] args = {seed};
                    Object cached = LookupTables.objectCache.get(363323509);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        int classId = 1971 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                        char classKey = (char) (22888 + TextUtils.indexOf("", "", 0, 0));
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        Class lookupClass = (Class) LookupTables.invokeMixed(classId, classKey,
                                18 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeBytes(zero, zero, zero, name);
                        Method found = lookupClass.getMethod((String) name[0], int.class);
                        LookupTables.objectCache.put(363323509, found);
                        method = found;
                    }
                    shift = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break decode;
                }

                if (decryptFirst) {
                    // The output has one char per input byte.
                    decodeState.length = bytes.length;
                    char[] result = new char[decodeState.length];
                    decodeState.index = 0;
                    while (true) {
                        if (decodeState.index >= decodeState.length) {
                            String decodedString = new String(result);
                            // stateB is updated here from stateA, which changes the parity that
                            // the loops of the next call will see.
                            int endCounter = stateA + 73;
                            stateB = endCounter % 128;
                            if (endCounter % 2 == 0) {
                                // Deliberately throws when reached.
                                int trap = ((Object[]) null).length;
                                out[0] = decodedString;
                                return;
                            }
                            out[0] = decodedString;
                            return;
                        }
                        // Input is read back to front: for a 3-byte input, result[0] uses bytes[2]
                        // and result[2] uses bytes[0]; bytes are signed, so a byte above 127 is
                        // negative before offset is added.
                        result[decodeState.index] = (char) (alphabet[bytes[decodeState.length - 1 - decodeState.index] + offset] - shift);
                        try {
                            // The loop has no increment of its own and stops only once this call
                            // has moved decodeState.index to decodeState.length or beyond.
                            Object[] args = {decodeState, decodeState};
                            Object cached = LookupTables.objectCache.get(1608018732);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class lookupClass = (Class) LookupTables.invokeMixed(1773
                                        - TextUtils.indexOf("", '0'),
                                        (char) (29454
                                        + (ViewConfiguration.getPressedStateDuration() >> 16)),
                                        19 - TextUtils.indexOf("", '0'));
                                byte zero = (byte) 0;
                                Object[] name = new Object[1];
                                decodeBytes(zero, zero, (byte) (zero | 7), name);
                                Method found = lookupClass.getMethod((String) name[0], Object.class, Object.class);
                                LookupTables.objectCache.put(1608018732, found);
                                method = found;
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                    }
                }

                // The char path takes its length from charInput and, like the byte path, fills the
                // output from the last input char to the first.
                if (useForwardOrder) {
                    char[] source = chars;
                    decodeState.length = source.length;
                    char[] result = new char[decodeState.length];
                    decodeState.index = 0;
                    while (decodeState.index < decodeState.length) {
                        int loopCounter = stateB + 89;
                        stateA = loopCounter % 128;
                        if (loopCounter % 2 != 0) {
                            result[decodeState.index] = (char) (alphabet[source[decodeState.length / 1 - decodeState.index] >> offset] >> shift);
                            try {
                                Object[] args = {decodeState, decodeState};
                                Object cached = LookupTables.objectCache.get(1608018732);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    Class lookupClass = (Class) LookupTables.invokeMixed(1774
                                            - (android.os.Process.myPid() >> 22),
                                            (char) (29454 - (ViewConfiguration.getTapTimeout() >> 16)),
                                            20 + Gravity.getAbsoluteGravity(0, 0));
                                    byte zero = (byte) 0;
                                    Object[] name = new Object[1];
                                    decodeBytes(zero, zero, (byte) (zero | 7), name);
                                    Method found = lookupClass.getMethod((String) name[0], Object.class,
                                            Object.class);
                                    LookupTables.objectCache.put(1608018732, found);
                                    method = found;
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                        } else {
                            // Here both offset and shift are subtracted: with offset 2 and shift
                            // 5, input char 10 selects alphabet[8], and the output is that entry
                            // minus 5.
                            result[decodeState.index] = (char) (alphabet[source[decodeState.length - 1 - decodeState.index] - offset] - shift);
                            try {
                                Object[] args = {decodeState, decodeState};
                                Object cached = LookupTables.objectCache.get(1608018732);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    int classId = 1774 + (ViewConfiguration.getDoubleTapTimeout() >> 16);
                                    char classKey = (char) (29453 - TextUtils.indexOf("", '0', 0));
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    Class lookupClass = (Class) LookupTables.invokeMixed(classId,
                                            classKey, 21 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                                    byte zero = (byte) 0;
                                    Object[] name = new Object[1];
                                    decodeBytes(zero, zero, (byte) (zero | 7), name);
                                    Method found = lookupClass.getMethod((String) name[0], Object.class,
                                            Object.class);
                                    LookupTables.objectCache.put(1608018732, found);
                                    method = found;
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                        }
                    }
                    // A zero-length input leaves the loop at once and yields an empty string.
                    out[0] = new String(result);
                    return;
                } else {
                    // The int path uses the same reverse read and arithmetic as the char path's
                    // even branch, but advances index itself instead of through a reflected call.
                    int[] source = indices;
                    decodeState.length = source.length;
                    char[] result = new char[decodeState.length];
                    decodeState.index = 0;
                    while (decodeState.index < decodeState.length) {
                        result[decodeState.index] = (char) (alphabet[source[decodeState.length - 1 - decodeState.index] - offset] - shift);
                        decodeState.index++;
                        // stateA keeps changing per element here, but nothing in this loop reads
                        // it.
                        int loopCounter = stateB + 81;
                        stateA = loopCounter % 128;
                    }
                    out[0] = new String(result);
                    return;
                }
            }
            // Reflective failures surface with their underlying cause.
            Throwable cause = failure.getCause();
            // When there is no cause, the caught throwable itself is thrown.
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable t) {
            // rethrow throws t as it is, checked or not; its RuntimeException return type only
            // lets this line be written as a throw.
            throw rethrow(t);
        }
    }

    /**
     * Builds a string of 4*count+1 bytes: the first is start+113, and each later byte is the
     * previous value minus the next key byte, starting at key[3*index+4]; with count 1 and index 0
     * it emits 5 bytes and reads key[4] to key[7].
     */
    private static void decodeBytes(int index, byte count, byte start, Object[] result) {
        // value stays an int, so previous - step may leave the byte range without error; only the
        // stored byte is cut to 8 bits.
        int value = start + 113;
        int length = 4 * count + 1;
        byte[] key = keyBytes;
        int keyIndex = 3 * index + 4;
        byte[] bytes = new byte[length];
        int last = length - 1;
        int position = 0;
        int previous = 0;
        int step = 0;
        boolean emit;
        if (key == null) {
            previous = keyIndex;
            step = value;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                bytes[position] = (byte) value;
                // The post-increment compares the slot just written with last, so the string is
                // built right after the final byte is stored.
                if (position++ == last) {
                    // The String(byte[], int hibyte) constructor makes each char the byte's low 8
                    // bits with a zero high byte, so byte -1 becomes char 255.
                    result[0] = new String(bytes, 0);
                    return;
                }
                previous = value;
                step = key[keyIndex];
                emit = false;
                continue;
            }
            // The key position moves on before the next value is computed, so each emitted byte
            // uses the key entry that follows the one before it.
            keyIndex++;
            value = previous - step;
            emit = true;
        }
    }

    /**
     * T is inferred as an unchecked type at each call site, so callers need no throws clause,
     * while the erased cast lets the original checked exception propagate unchanged.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
