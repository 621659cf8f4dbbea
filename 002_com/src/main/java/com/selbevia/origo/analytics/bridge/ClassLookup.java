/*
 * Decodes a packed int sequence at class load into a text value, parses it with OkHttp's
 * MediaType.parse, and exposes the result through getMediaType. The static initializer runs
 * initByteKeys and initKeys first, because decodeString reads byteKeys and decryptTo reads
 * intKeys. It then calls decryptTo, which hands its result back through a one-element array.
 * decryptTo runs a 16-round Feistel pass over 64-bit blocks, calling helper methods it looks up
 * reflectively by names built with decodeString and caches in EventRecord.methodCache. The static
 * counters seed, position, slotA and slotB are stepped modulo 128 along the way, and getMediaType
 * gates its return on seed.
 */
package com.selbevia.origo.analytics.bridge;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.selvarel.stream.cache.EventRecord;
import com.selvarel.stream.BlowfishUtil;

import java.lang.reflect.Method;

import okhttp3.MediaType;

import org.jetbrains.annotations.Nullable;

/* Holds a MediaType that is decoded when the class is loaded. */
public final class ClassLookup {
    /**
     * Assigned once, in the static initializer, from MediaType.parse; it is null whenever parse
     * returns null for the decoded text.
     */
    @Nullable
    private static final MediaType mediaType;
    private static char[] charKeys;
    private static char charKey;
    /**
     * Subkey table for decryptTo; initKeys replaces it with a fresh array, and decryptTo maps each
     * entry through a reflective int-to-int call before use.
     */
    private static int[] intKeys;
    /**
     * Only ever assigned 0, in the static initializer, so every step computed from it is a fixed
     * number.
     */
    private static int seed;
    private static int position;
    /**
     * Step counters kept in 0..127 by the modulo at each update inside decryptTo; each update
     * reads the other slot.
     */
    private static int slotA;
    private static int slotB;
    /**
     * Source of per-character deltas for decodeString; an empty array is enough when the requested
     * count is 0, because no delta is then read.
     */
    private static byte[] byteKeys;
    /**
     * Masked with 0xb5 in decryptTo to form one decodeString base, so its value decides one
     * looked-up method name.
     */
    private static int byteKey;

    @Nullable
    public static final MediaType getMediaType() {
        // With seed at 0 the step is 41, which is odd, so position becomes 41 and mediaType is
        // returned; an even step would reach throw null, which raises NullPointerException.
        int step = seed + 41;
        position = step % 128;
        if (step % 2 != 0) {
            return mediaType;
        }
        throw null;
    }

    static {
        // Key arrays must be filled before decryptTo runs below, since decryptTo reads intKeys and
        // decodeString reads byteKeys.
        initByteKeys();
        slotA = 0;
        slotB = 1;
        seed = 0;
        position = 1;
        initKeys();
        // Return values of these platform calls are discarded, and none of them assigns a field of
        // this class.
        View.resolveSizeAndState(0, 0, 0);
        Color.red(0);
        Color.rgb(0, 0, 0);
        KeyEvent.getDeadChar(0, 0);
        ViewConfiguration.getEdgeSlop();
        View.getDefaultSize(0, 0);
        ExpandableListView.getPackedPositionGroup(0L);
        View.MeasureSpec.makeMeasureSpec(0, 0);
        ViewConfiguration.getMaximumFlingVelocity();
        TextUtils.indexOf("", '0', 0);
        ImageFormat.getBitsPerPixel(0);
        TextUtils.getCapsMode("", 0, 0);
        ViewConfiguration.getScrollDefaultDelay();
        TextUtils.lastIndexOf("", '0', 0, 0);
        Gravity.getAbsoluteGravity(0, 0);
        ViewConfiguration.getGlobalActionKeyTimeout();
        ViewConfiguration.getScrollBarFadeDuration();
        View.getDefaultSize(0, 0);
        TextUtils.lastIndexOf("", '0');
        Color.argb(0, 0, 0, 0);
        TextUtils.lastIndexOf("", '0', 0);
        ExpandableListView.getPackedPositionForChild(0, 0);
        ViewConfiguration.getKeyRepeatTimeout();
        ExpandableListView.getPackedPositionGroup(0L);
        TextUtils.indexOf("", "", 0, 0);
        TextUtils.indexOf("", '0', 0, 0);
        ViewConfiguration.getEdgeSlop();
        View.resolveSizeAndState(0, 0, 0);
        MotionEvent.axisFromString("");
        ExpandableListView.getPackedPositionForChild(0, 0);
        android.os.Process.getElapsedCpuTime();
        ViewConfiguration.getJumpTapTimeout();
        ViewConfiguration.getEdgeSlop();
        AudioTrack.getMaxVolume();
        TextUtils.indexOf("", "");
        View.MeasureSpec.makeMeasureSpec(0, 0);
        ExpandableListView.getPackedPositionChild(0L);
        ViewConfiguration.getMaximumDrawingCacheSize();
        ExpandableListView.getPackedPositionForGroup(0);
        SystemClock.uptimeMillis();
        AudioTrack.getMinVolume();
        ViewConfiguration.getEdgeSlop();
        View.MeasureSpec.makeMeasureSpec(0, 0);
        SystemClock.currentThreadTimeMillis();
        View.MeasureSpec.getSize(0);
        TextUtils.getOffsetBefore("", 0);
        Color.red(0);
        KeyEvent.getDeadChar(0, 0);
        TypedValue.complexToFloat(0);
        Color.green(0);
        android.os.Process.getGidForName("");
        TextUtils.indexOf("", "", 0, 0);
        TextUtils.indexOf("", '0', 0, 0);
        ViewConfiguration.getLongPressTimeout();
        TextUtils.getOffsetBefore("", 0);
        TextUtils.indexOf("", "");
        TextUtils.lastIndexOf("", '0');
        android.os.Process.myTid();
        android.os.Process.myTid();
        ExpandableListView.getPackedPositionType(0L);
        PointF.length(0.0f, 0.0f);
        Color.alpha(0);
        ImageFormat.getBitsPerPixel(0);
        KeyEvent.normalizeMetaState(0);
        SystemClock.currentThreadTimeMillis();
        View.resolveSizeAndState(0, 0, 0);
        ViewConfiguration.getLongPressTimeout();
        SystemClock.elapsedRealtime();
        PointF.length(0.0f, 0.0f);
        // OkHttp 3: MediaType.parse is static
        Object[] result = new Object[1];
        decryptTo(new int[0], 31 + TextUtils.indexOf("", "", 0), result);
        // intern yields the pooled instance of the decoded text before OkHttp parses it.
        mediaType = MediaType.parse(((String) result[0]).intern());
        // Steps position from seed as getMediaType does; with seed 0 this stores 9.
        int step = seed + 9;
        position = step % 128;
    }

    /**
     * Resets the key fields to fixed values; intKeys is the one decryptTo reads.
     */
    static void initKeys() {
        charKeys = new char[0];
        charKey = '\u57e8';
        intKeys = new int[0];
    }

    static void initByteKeys() {
        byteKeys = new byte[0];
        byteKey = 126;
    }

    /* Builds a short name from byteKeys, each byte derived from the previous one. */
    private static String decodeString(byte base, int start, byte count) {
        // The first output byte is 120 minus base; every later byte is the previous one minus the
        // next byteKeys entry, read from index 4 - 3*start onward.
        int value = 120 - base;
        // Output length is 1 - 3*count, so a count of 0 yields one byte; last is then decremented
        // to the final index, 0 in that case.
        int last = 1 - 3 * count;
        byte[] keys = byteKeys;
        int index = 3 - 3 * start;
        int pos = 0;
        byte[] decoded = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        // A null table skips the first emit and starts from index minus the final index instead of
        // 120 - base.
        if (keys == null) {
            previous = index;
            delta = last;
            emit = false;
        } else {
            emit = true;
        }
        // Alternates between writing value and deriving the next value from previous and delta;
        // with count 0 the first write hits pos == last and returns after one pass.
        while (true) {
            if (emit) {
                index++;
                decoded[pos] = (byte) value;
                if (pos == last) {
                    // This String constructor sets each char's high byte to 0 and its low byte to
                    // the stored byte, so no charset is involved.
                    return new String(decoded, 0);
                }
                previous = value;
                pos++;
                delta = keys[index];
                emit = false;
                continue;
            }
            value = previous + -delta;
            emit = true;
        }
    }

    /* Decodes the packed blocks into out[0]; helper methods are resolved reflectively and cached. */
    private static void decryptTo(int[] cipherText, int length, Object[] out) {
        // Every failure inside is routed to rethrow, so checked reflection exceptions leave this
        // method without a throws clause.
        try {
            BlowfishUtil blowfishUtil = new BlowfishUtil();
            char[] block = new char[4];
            // Each int of cipherText carries two 16-bit chars, so the output holds twice as many
            // chars as input ints.
            char[] plain = new char[cipherText.length * 2];
            int[] keys = intKeys;
            Throwable failure;
            // Any reflective failure breaks out of this labelled block to the unwrapping code
            // below; a normal finish stores the string and returns.
            decode: {
                if (keys != null) {
                    int[] source = keys;
                    int count = source.length;
                    int[] mapped = new int[count];
                    int index = 0;
                    int step = slotB + 33;
                    slotA = step % 128;
                    // Maps each subkey through a reflective int-to-int call; the Method is
                    // resolved once and then reused from methodCache under the key -541361559.
                    while (index < count) {
                        step = slotB + 13;
                        slotA = step % 128;
                        int value;
                        try {
                            Object[] args = {source[index]};
                            Object cached = EventRecord.methodCache.get(-541361559);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                // On a cache miss the owning Class comes from
                                // EventRecord.dispatchTriple and the method name from decodeString
                                // with count 0, giving a one-character name.
                                Class owner = (Class) EventRecord.dispatchTriple(18 - TextUtils.indexOf("", "", 0, 0),
                                        (char) (41419 - (android.os.Process.myTid() >> 22)),
                                        186 - View.MeasureSpec.makeMeasureSpec(0, 0));
                                byte base = (byte) 1;
                                byte start = (byte) (base - 1);
                                Method found = owner.getMethod(decodeString(base, start, (byte) start), int.class);
                                EventRecord.methodCache.put(-541361559, found);
                                method = found;
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        mapped[index] = value;
                        index++;
                    }
                    keys = mapped;
                }
                // Sized to intKeys, since keys was mapped from it.
                int[] subkeys = new int[keys.length];
                int[] table = intKeys;
                if (table != null) {
                    int step = slotB + 13;
                    slotA = step % 128;
                    int[] source = table;
                    int count = source.length;
                    int[] mapped = new int[count];
                    int index = 0;
                    // Same mapping and cache key as the loop above, applied again to intKeys; this
                    // result is what fills subkeys.
                    while (index < count) {
                        step = slotA + 77;
                        slotB = step % 128;
                        int value;
                        try {
                            Object[] args = {source[index]};
                            Object cached = EventRecord.methodCache.get(-541361559);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class owner = (Class) EventRecord.dispatchTriple(
                                        18 + (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                        (char) (41419 - KeyEvent.keyCodeFromString("")),
                                        186 + (ViewConfiguration.getScrollDefaultDelay() >> 16));
                                byte base = (byte) 1;
                                byte start = (byte) (base - 1);
                                Method found = owner.getMethod(decodeString(base, start, (byte) start), int.class);
                                EventRecord.methodCache.put(-541361559, found);
                                method = found;
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        mapped[index] = value;
                        index++;
                    }
                    table = mapped;
                }
                // The rounds below index entries 0 through 17, so the table needs at least 18
                // entries once any block is processed.
                System.arraycopy(table, 0, subkeys, 0, subkeys.length);
                // left is the block cursor; the loop body never assigns it, so each advance comes
                // from the reflective calls that receive blowfishUtil.
                blowfishUtil.left = 0;
                while (blowfishUtil.left < cipherText.length) {
                    int step = slotB + 5;
                    slotA = step % 128;
                    // Two consecutive ints form one 64-bit block, rebuilt as right (high word) and
                    // round (low word); ints 0x00010002 and 0x00030004 give right 0x00010002 and
                    // round 0x00030004.
                    block[0] = (char) (cipherText[blowfishUtil.left] >> 16);
                    block[1] = (char) cipherText[blowfishUtil.left];
                    block[2] = (char) (cipherText[blowfishUtil.left + 1] >> 16);
                    block[3] = (char) cipherText[blowfishUtil.left + 1];
                    blowfishUtil.right = (block[0] << 16) + block[1];
                    blowfishUtil.round = (block[2] << 16) + block[3];
                    // Reversing the subkeys runs the rounds in reverse order, as Feistel
                    // decryption needs; the second reverse after the block restores the order for
                    // the next block.
                    BlowfishUtil.reverseArray(subkeys);
                    // Each round XORs right with a subkey, runs feistelF on it, lets the
                    // reflective four-argument call combine that output with blowfishUtil's state
                    // into mixed, then moves round into right and mixed into round.
                    for (int i = 0; i < 16; i++) {
                        blowfishUtil.right ^= subkeys[i];
                        int feistel = BlowfishUtil.feistelF(blowfishUtil.right);
                        int mixed;
                        try {
                            Object[] args = new Object[4];
                            args[3] = blowfishUtil;
                            args[2] = blowfishUtil;
                            args[1] = feistel;
                            args[0] = blowfishUtil;
                            // This round helper is cached under -1302511430, separate from the
                            // subkey mapper.
                            Object cached = EventRecord.methodCache.get(-1302511430);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class owner = (Class) EventRecord.dispatchTriple(20 - Color.argb(0, 0, 0, 0),
                                        (char) (14110 - Color.blue(0)), 936 + Color.argb(0, 0, 0, 0));
                                byte base = (byte) 0;
                                byte start = (byte) base;
                                Method found = owner.getMethod(decodeString(base, start, (byte) start), Object.class,
                                        int.class, Object.class, Object.class);
                                EventRecord.methodCache.put(-1302511430, found);
                                method = found;
                            }
                            mixed = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        blowfishUtil.right = blowfishUtil.round;
                        blowfishUtil.round = mixed;
                    }
                    // Undoes the swap made by the sixteenth round, then whitens both halves with
                    // subkeys 16 and 17.
                    int swap = blowfishUtil.right;
                    blowfishUtil.right = blowfishUtil.round;
                    blowfishUtil.round = swap;
                    blowfishUtil.round ^= subkeys[16];
                    blowfishUtil.right ^= subkeys[17];
                    int[] halves = {blowfishUtil.right, blowfishUtil.round};
                    // Unsigned shifts split each 32-bit half back into two chars, high part first,
                    // matching how they were read.
                    block[0] = (char) (blowfishUtil.right >>> 16);
                    block[1] = (char) blowfishUtil.right;
                    block[2] = (char) (blowfishUtil.round >>> 16);
                    block[3] = (char) blowfishUtil.round;
                    BlowfishUtil.reverseArray(subkeys);
                    // Writes four chars at left*2 onward; when left steps by two ints per block,
                    // consecutive blocks land side by side.
                    plain[blowfishUtil.left * 2] = block[0];
                    plain[(blowfishUtil.left * 2) + 1] = block[1];
                    plain[(blowfishUtil.left * 2) + 2] = block[2];
                    plain[(blowfishUtil.left * 2) + 3] = block[3];
                    // Called once per block with blowfishUtil as both arguments; its Method is
                    // cached under -1353484797.
                    try {
                        Object[] args = new Object[2];
                        args[1] = blowfishUtil;
                        args[0] = blowfishUtil;
                        Object cached = EventRecord.methodCache.get(-1353484797);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Class owner = (Class) EventRecord.dispatchTriple(
                                    19 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                    (char) (22798 + View.resolveSizeAndState(0, 0, 0)), 665 + Color.alpha(0));
                            // This name's starting byte depends on byteKey, so initByteKeys must
                            // run before the first cache miss here.
                            byte base = (byte) (byteKey & 0xb5);
                            byte start = (byte) 0;
                            Method found = owner.getMethod(decodeString(base, start, (byte) start), Object.class,
                                    Object.class);
                            EventRecord.methodCache.put(-1353484797, found);
                            method = found;
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break decode;
                    }
                }
                // Only the first length chars become the result; length must not exceed
                // plain.length or the String constructor throws.
                out[0] = new String(plain, 0, length);
                return;
            }
            // Method.invoke wraps a thrown exception in InvocationTargetException, so its cause is
            // rethrown in preference to the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Erasure makes the cast to T a no-op, so any Throwable, checked or not, is thrown without a
     * throws clause; the RuntimeException return type only lets callers write throw rethrow(x) and
     * is never produced.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
