/*
 * Statistics event in category STATE_Q that carries two integers. They are passed to the
 * superclass as two name and value pairs and also kept in fields for the getters. Each name is
 * built at construction by decodeName, which runs decodeString. decodeString rebuilds characters
 * pair by pair from a table of width keyChar, using helper methods found by reflection and cached
 * in ReflectionCache, then XORs each character with a constant. decodeBytes supplies the method
 * names for those lookups, and rethrow lets checked exceptions escape unwrapped. The static
 * counters are shared by all instances and are rewritten on many calls.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import android.graphics.Color;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.decoding.support.DecodeState;

import java.lang.reflect.Method;

import kotlin.Pair;
import kotlin.TuplesKt;

/**
 * A statistics event carrying two named integer values.
 */
public final class StatisticsStateQ extends StatisticsEvent3 {

    /**
     * stateA and stateB are step counters that decodeString rewrites modulo 128; no output of this
     * class is computed from them.
     */
    private static int stateA = 0;
    private static int stateB = 1;
    /**
     * Copies of the two constructor arguments, returned by the getters; the same values also go
     * into the pairs passed to the superclass.
     */
    private final int firstValue;
    private final int secondValue;
    /**
     * Substitution table for decodeString: each character is first mapped through the reflected
     * char method, and the result is read as rows of keyChar characters.
     */
    private static char[] decodeBuffer = {};
    /**
     * Mapped through the same reflected method to give keyChar, which is both the table's row
     * width and the modulus of the column shift.
     */
    private static char decodeKey = '\u52e5';
    /**
     * decodeIndex and decodeShift are counters that only the getters rewrite, each modulo 128.
     */
    private static int decodeIndex = 0;
    private static int decodeShift = 1;
    /**
     * Table of differences read by decodeBytes; decodeString takes encodedLength & 7 as a
     * decodeBytes argument. Both are assigned by initEncoding.
     */
    private static byte[] encodedBytes;
    private static int encodedLength;

    static {
        // Runs when the class loads, before any constructor can call decodeName, so the table and
        // its length are set before decodeBytes or decodeString read them.
        initEncoding();
    }

    /**
     * Each pair's name comes from decodeName with an empty data string. The second name uses
     * offset 117 plus an empty-range indexOf result of -1, giving 116, and length 25 minus
     * Color.blue(0), which is 25.
     */
    public StatisticsStateQ(int firstValue, int secondValue) {
        super(StatisticsEvent2.Category.STATE_Q, new Pair[]{
                TuplesKt.to(decodeName((byte) (106 + (ViewConfiguration.getWindowTouchSlop() >> 8)), "",
                        24 + (android.os.Process.myTid() >> 22)), firstValue),
                TuplesKt.to(decodeName((byte) (117 + TextUtils.indexOf("", '0', 0, 0)), "",
                        25 - Color.blue(0)), secondValue)});
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    /**
     * Returns firstValue as the constructor stored it; decodeShift is set to (decodeIndex + 7) %
     * 128 on each call, which is 7 while decodeIndex is still 0.
     */
    public final int getFirstValue() {
        int counter = decodeIndex + 7;
        decodeShift = counter % 128;
        int result = this.firstValue;
        if (counter % 2 == 0) {
            ((Object) null).hashCode();
        }
        return result;
    }

    /**
     * Returns secondValue. decodeIndex is written twice and keeps (decodeShift + 55) % 128, so
     * with decodeShift at 1 it ends at 56.
     */
    public final int getSecondValue() {
        int i = 2 % 2;
        int counter = decodeShift + 77;
        decodeIndex = counter % 128;
        int result = this.secondValue;
        int nextCounter = decodeShift + 55;
        decodeIndex = nextCounter % 128;
        return result;
    }

    static void initEncoding() {
        encodedBytes = new byte[]{};
        encodedLength = 9;
    }

    /**
     * decodeString returns its result through a one-element array; interning the result makes
     * equal names share one String instance.
     */
    private static String decodeName(byte offset, String data, int length) {
        Object[] out = new Object[1];
        decodeString(offset, data, length, out);
        return ((String) out[0]).intern();
    }

    // Decodes character pairs through a substitution table whose width is the decoded key.
    private static void decodeString(byte offset, String data, int length, Object[] out) {
        // Any throwable from the steps below, including causes unwrapped from reflective calls,
        // leaves through rethrow without being wrapped.
        try {
            Object result = data;
            // Updates the counters only; none of the decoding below reads them.
            int counter = stateB + 35;
            stateA = counter % 128;
            if (result != null) {
                result = ((String) result).toCharArray();
            }
            char[] charData = (char[]) result;
            DecodeState decodeState = new DecodeState();
            char[] buf = decodeBuffer;
            // Each table character is replaced by what the reflected method returns for it, in a
            // new array, so decodeBuffer itself is left unchanged.
            if (buf != null) {
                char[] newBuffer = new char[buf.length];
                for (int i = 0; i < buf.length; i++) {
                    char decoded;
                    try {
                        Object[] args = {(int) buf[i]};
                        // The Method is looked up once under key 162923692 and then reused from
                        // ReflectionCache; the keyChar lookup below shares the same key.
                        Object cached = ReflectionCache.cache.get(162923692);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            char classKey = (char) (58211 + (ViewConfiguration.getFadingEdgeLength() >> 16));
                            int classOffset = 840 + TextUtils.indexOf("", "");
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Method found = ((Class) ReflectionCache.resolveClass(classKey, classOffset,
                                    15 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)))
                                    .getMethod("", int.class);
                            ReflectionCache.cache.put(162923692, found);
                            method = found;
                        }
                        decoded = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    newBuffer[i] = decoded;
                }
                buf = newBuffer;
            }
            char[] buf2 = buf;
            int decodedLen = length;
            char keyChar;
            try {
                // keyChar is decodeKey mapped through the same cached method.
                Object[] args = {(int) decodeKey};
                Object cached = ReflectionCache.cache.get(162923692);
                Object method;
                if (cached != null) {
                    method = cached;
                } else {
                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                    Method found = ((Class) ReflectionCache.resolveClass((char) (58211
                            + (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1)),
                            841 + TextUtils.lastIndexOf("", '0', 0, 0),
                            16 + (ViewConfiguration.getFadingEdgeLength() >> 16))).getMethod("", int.class);
                    ReflectionCache.cache.put(162923692, found);
                    method = found;
                }
                keyChar = (Character) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            char[] newBuffer2 = new char[decodedLen];
            // An odd length leaves one unpaired character: the last one is decoded alone by
            // subtracting offset, and decodedLen drops by one so the pair loop sees an even count.
            // For length 25, index 24 is handled here and indices 0 to 23 in pairs.
            if (decodedLen % 2 != 0) {
                int oddCounter = stateA + 7;
                stateB = oddCounter % 128;
                decodedLen--;
                newBuffer2[decodedLen] = (char) (charData[decodedLen] - offset);
            }
            if (decodedLen > 1) {
                decodeState.position = 0;
                // Characters are decoded two at a time, and position advances by 2 at the end of
                // each pass.
                while (decodeState.position < decodedLen) {
                    decodeState.firstChar = charData[decodeState.position];
                    decodeState.secondChar = charData[decodeState.position + 1];
                    // A pair of equal characters is not looked up in the table; each character is
                    // shifted down by offset instead.
                    if (decodeState.firstChar == decodeState.secondChar) {
                        newBuffer2[decodeState.position] = (char) (decodeState.firstChar - offset);
                        newBuffer2[decodeState.position + 1] = (char) (decodeState.secondChar - offset);
                        int pairCounter = stateA + 77;
                        stateB = pairCounter % 128;
                    } else {
                        int column;
                        try {
                            // Both reflected helpers receive decodeState itself and keyChar. The
                            // rows and columns read afterwards come from decodeState, since this
                            // method assigns only the shifted columns below.
                            Object[] args = {decodeState, decodeState, (int) keyChar, decodeState, decodeState,
                                    (int) keyChar, decodeState, decodeState, (int) keyChar, decodeState, decodeState,
                                    (int) keyChar, decodeState};
                            Object cached = ReflectionCache.cache.get(1649662992);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                Class target = (Class) ReflectionCache.resolveClass((char) (1
                                        - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                                        1287 + ExpandableListView.getPackedPositionChild(0L),
                                        27 + (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                                // decodeBytes is called with all three arguments zero, so its
                                // output length 1 - 3 * 0 gives a one-character method name; the
                                // Method is then cached under 1649662992.
                                byte nameOffset = (byte) 0;
                                byte nameShift = nameOffset;
                                Object[] name = new Object[1];
                                decodeBytes(nameOffset, nameShift, nameShift, name);
                                Method found = target.getMethod((String) name[0], Object.class, Object.class,
                                        int.class, Object.class, Object.class, int.class, Object.class,
                                        Object.class, int.class, Object.class, Object.class, int.class,
                                        Object.class);
                                ReflectionCache.cache.put(1649662992, found);
                                method = found;
                            }
                            column = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // When the returned column equals secondColumn, the first output comes
                        // from the index that a second helper computes, and the second from
                        // secondRow * keyChar + secondColumn.
                        if (column == decodeState.secondColumn) {
                            int columnCounter = stateB + 105;
                            stateA = columnCounter % 128;
                            int characterPos;
                            try {
                                Object[] args = {decodeState, decodeState, (int) keyChar, (int) keyChar,
                                        decodeState, decodeState, (int) keyChar, (int) keyChar, decodeState,
                                        (int) keyChar, decodeState};
                                Object cached = ReflectionCache.cache.get(2123651890);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    char classKey = (char) KeyEvent.normalizeMetaState(0);
                                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                    Class target = (Class) ReflectionCache.resolveClass(classKey,
                                            1007 - (globalActionKeyTimeout < 0L ? -1
                                            : globalActionKeyTimeout == 0L ? 0 : 1),
                                            16 + (packedPositionForChild < 0L ? -1
                                            : packedPositionForChild == 0L ? 0 : 1));
                                    // encodedLength is 9, so nameOffset is 9 & 7 = 1 and nameShift
                                    // is 0; the length argument is still 0, so this name also has
                                    // one character.
                                    byte nameOffset = (byte) (encodedLength & 7);
                                    byte nameShift = (byte) (nameOffset - 1);
                                    Object[] name = new Object[1];
                                    decodeBytes(nameOffset, nameShift, nameShift, name);
                                    Method found = target.getMethod((String) name[0], Object.class, Object.class,
                                            int.class, int.class, Object.class, Object.class, int.class,
                                            int.class, Object.class, int.class, Object.class);
                                    ReflectionCache.cache.put(2123651890, found);
                                    method = found;
                                }
                                characterPos = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            int keyPos = (decodeState.secondRow * keyChar) + decodeState.secondColumn;
                            newBuffer2[decodeState.position] = buf2[characterPos];
                            newBuffer2[decodeState.position + 1] = buf2[keyPos];
                        } else if (decodeState.firstRow == decodeState.secondRow) {
                            decodeState.firstColumn = ((decodeState.firstColumn + keyChar) - 1) % keyChar;
                            decodeState.secondColumn = ((decodeState.secondColumn + keyChar) - 1) % keyChar;
                            newBuffer2[decodeState.position] = buf2[(decodeState.firstRow * keyChar) + decodeState.firstColumn];
                            newBuffer2[decodeState.position + 1] = buf2[(decodeState.secondRow * keyChar) + decodeState.secondColumn];
                        } else {
                            // Different rows and columns: each character keeps its own row and
                            // takes the other's column, which picks the other two corners of the
                            // rectangle the pair spans.
                            newBuffer2[decodeState.position] = buf2[(decodeState.firstRow * keyChar) + decodeState.secondColumn];
                            newBuffer2[decodeState.position + 1] = buf2[(decodeState.secondRow * keyChar) + decodeState.firstColumn];
                        }
                    }
                    decodeState.position += 2;
                }
            }
            // As the final step, every output character is XORed with 13722, including an unpaired
            // last one.
            for (int i2 = 0; i2 < newBuffer2.length; i2++) {
                newBuffer2[i2] = (char) (newBuffer2[i2] ^ 13722);
            }
            out[0] = new String(newBuffer2);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Builds a short string from a start value and the differences stored in the encoded byte table.
    private static void decodeBytes(byte skipLen, short state, byte bLen, Object[] out) {
        // The arguments set the start value, the first table index and the output length, as 122 -
        // 57 * skipLen, 4 - 4 * state and 1 - 3 * bLen; with all three zero, the index starts at 4
        // and the length is 1.
        int indexVal = 122 - 57 * skipLen;
        byte[] bytes = encodedBytes;
        int indexCounter = 4 - 4 * state;
        int writeIndex = 0;
        int length = 1 - 3 * bLen;
        byte[] resultBuf = new byte[length];
        int base = 0;
        int delta = 0;
        boolean write;
        // With a null table, the first write is skipped, and the first value becomes length minus
        // the starting index.
        if (bytes == null) {
            base = length;
            delta = indexCounter;
            write = false;
        } else {
            write = true;
        }
        // Alternates between writing the current value and stepping. Each step subtracts the byte
        // at indexCounter from the last value written, then advances indexCounter. With length 1,
        // the loop returns after the first write without reading the table.
        while (true) {
            if (write) {
                resultBuf[writeIndex++] = (byte) indexVal;
                if (writeIndex == length) {
                    // The hibyte constructor sets each char's high byte to 0, so every char equals
                    // the unsigned value of its byte.
                    out[0] = new String(resultBuf, 0);
                    return;
                }
                base = indexVal;
                delta = bytes[indexCounter];
                write = false;
                continue;
            }
            indexCounter++;
            indexVal = base + -delta;
            write = true;
        }
    }

    /**
     * Throws the given throwable unchanged. The cast to T is erased, so checked exceptions pass
     * without a throws clause, and the RuntimeException return type lets callers write throw
     * rethrow(t) so the compiler treats that path as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
