/*
 * Adapts a MobileKeysCallback so that, when a transaction ends, the outcome is logged, reported to
 * the OrigoMobileKeysApi singleton and then forwarded to the caller's OrigoMobileKeysCallback. On
 * completion it also stores the captured int in OrigoSecuredDataStorage before either
 * notification. Log text and the storage key are not literals: decodeString rebuilds each one from
 * an encoded string, an offset, a rotation and a length. It runs every character through a method
 * resolved by reflection and cached in ReflectionBridge.methodCache. decodeLookupName supplies the
 * names for those lookups from stringTable, which the static initializer assigns before any decode
 * can run.
 */
package com.selbevia.origo;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.stream.cipher.Triplet;
import com.app.archive.loader.ReflectionBridge;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.sds.OrigoSecuredDataStorage;
import com.selbevia.origo.api.tsm.OrigoEnvironment;

import java.lang.reflect.Method;

import org.slf4j.Logger;

final class OrigoMobileKeysImpl$3 implements MobileKeysCallback {
    /**
     * Owner whose logger both handlers write to; the completion handler also passes it to the API
     * singleton.
     */
    private OrigoMobileKeysImpl impl;

    /**
     * Written by the completion handler through OrigoSecuredDataStorage.putInt; the failure path
     * never stores it.
     */
    private int value;

    /**
     * Identifier handed to the OrigoMobileKeysApi singleton on both completion and failure.
     */
    private String identifier;

    /**
     * Caller's callback; each handler invokes it last, after logging and the singleton
     * notification.
     */
    private OrigoMobileKeysCallback callback;

    /**
     * Passed as the second argument to the per-character method in decodeString; set once in the
     * static initializer.
     */
    private static int cipherKey;

    private static int cursorA;

    private static int cursorB;

    private static int opIndexA;

    private static int opIndexB;

    /**
     * Bytes read by decodeLookupName after its first output byte; assigned by initLookupTable.
     */
    private static byte[] stringTable;

    private static int tableSeed;

    static {
        // Runs first so that stringTable is assigned before any decodeLookupName call could read
        // it.
        initLookupTable();
        opIndexA = 0;
        opIndexB = 1;
        cursorA = 0;
        cursorB = 1;
        cipherKey = -1888474197;
    }

    /**
     * Captures the owner, the value to persist, the identifier and the caller callback; all four
     * are read later by the transaction handlers.
     */
    OrigoMobileKeysImpl$3(OrigoMobileKeysImpl origoMobileKeysImpl, int value, String identifier, OrigoMobileKeysCallback origoMobileKeysCallback) {
        this.impl = origoMobileKeysImpl;
        this.value = value;
        this.identifier = identifier;
        this.callback = origoMobileKeysCallback;
    }

    @Override // com.assaabloy.mobilekeys.api.MobileKeysCallback
    public final void handleMobileKeysTransactionCompleted() {
        int unused = 2 % 2;
        int step = cursorA + 123;
        cursorB = step % 128;
        if (step % 2 == 0) {
        }
        Logger logger = this.impl.logger;
        int base = 296 - View.resolveSizeAndState(0, 0, 0);
        int rotation = 18 + TextUtils.lastIndexOf("", '0', 0, 0);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        Object[] message;
        // Arguments follow decodeString's order: offset, reverse flag, encoded text, rotation,
        // then result length; the rebuilt string comes back in the fresh one-slot array.
        decodeString(base, false,
                "",
                rotation, 45 + (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1), message = new Object[1]);
        // The decoded text is interned before logging; each decode gets its own array, so results
        // never overwrite one another.
        logger.debug(((String) message[0]).intern());
        OrigoEnvironment.setRegionCode("");
        Object[] storageKey;
        decodeString(300 + TextUtils.getTrimmedLength(""), false,
                "",
                11 - View.resolveSize(0, 0), 18 - View.combineMeasuredStates(0, 0), storageKey = new Object[1]);
        // Runs before both notifications, so the value is written before the singleton or the
        // caller hears of completion.
        OrigoSecuredDataStorage.putInt(((String) storageKey[0]).intern(), this.value);
        // The singleton receives the owner and the identifier; the caller's callback is then told
        // with no arguments.
        OrigoMobileKeysApi.getInstance().handleMobileKeysTransactionCompleted(this.impl, this.identifier);
        this.callback.handleMobileKeysTransactionCompleted();
        int next = cursorA + 81;
        cursorB = next % 128;
        if (next % 2 == 0) {
        }
    }

    @Override // com.assaabloy.mobilekeys.api.MobileKeysCallback
    public final void handleMobileKeysTransactionFailed(MobileKeysException mobileKeysException) {
        int unused = 2 % 2;
        Logger logger = this.impl.logger;
        int base = 296 - Color.red(0);
        int rotation = 30 - Color.green(0);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        Object[] message;
        decodeString(base, false,
                "",
                rotation, 47 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1), message = new Object[1]);
        // The decoded message is logged with the exception's cause message as its argument;
        // nothing is stored on this path.
        logger.debug(((String) message[0]).intern(), mobileKeysException.getCauseMessage());
        OrigoMobileKeysApi.getInstance().handleMobileKeysTransactionFailed(this.identifier, mobileKeysException);
        // Wrapping turns the library exception into the caller-facing type, so the caller's
        // callback never receives the MobileKeysException directly.
        this.callback.handleMobileKeysTransactionFailed(new OrigoMobileKeysException(mobileKeysException));
        int next = cursorA + 63;
        cursorB = next % 128;
        if (next % 2 == 0) {
        }
    }

    /**
     * Rebuilds a string into out[0]. Each character of encoded has offset added and is then
     * replaced by a reflectively resolved static method applied to that character and cipherKey.
     * The whole array is then rotated left by rotation and, if reverse is set, mirrored. The
     * length argument, not encoded.length, sizes the result, so encoded must hold at least length
     * characters. Any failure, including reflective ones, leaves unchecked through rethrow.
     */
    private static void decodeString(int offset, boolean reverse, String encoded, int rotation, int length, Object[] out) {
        try {
            Object source = encoded;
            Object[] output = out;
            int unused = 2 % 2;
            int step = opIndexB + 49;
            opIndexA = step % 128;
            convert: {
                if (step % 2 != 0) {
                    try {
                        int trap = ((Object[]) null).length;
                        if (source == null) {
                            break convert;
                        }
                    } catch (Throwable e) {
                        throw e;
                    }
                } else {
                    switch (source != null ? 65 : 43) {
                        case 43:
                            break convert;
                        default:
                            break;
                    }
                }
                int next = opIndexB + 91;
                opIndexA = next % 128;
                if (next % 2 != 0) {
                }
                // The string is swapped for its char array in the same variable; the loop below
                // indexes that array.
                source = ((String) source).toCharArray();
            }
            char[] input = (char[]) source;
            int base = offset;
            boolean flip = reverse;
            char[] chars = input;
            int shift = rotation;
            int count = length;
            // state.alpha serves as the loop index, beta holds the current input character and
            // gamma the rotation amount.
            Triplet state = new Triplet();
            int size = count;
            char[] decoded = new char[size];
            state.alpha = 0;
            while (true) {
                Throwable failure;
                // Case 3 handles one character; once state.alpha reaches size, control falls
                // through to the rotation and reversal steps.
                dispatch: switch (state.alpha < size ? 3 : 21) {
                    case 3:
                        {
                            state.beta = chars[state.alpha];
                            // Worked example: with offset 10 and an input char of 5, the slot
                            // first holds 15 before the reflective step overwrites it.
                            decoded[state.alpha] = (char) (base + state.beta);
                            char[] target = decoded;
                            int index = state.alpha;
                            char current = target[index];
                            int key = OrigoMobileKeysImpl$3.cipherKey;
                            char mixed;
                            try {
                                Object[] args = new Object[2];
                                args[1] = key;
                                args[0] = (int) current;
                                // The Method is looked up in methodCache under a fixed key and
                                // resolved through ReflectionBridge and getMethod only on a miss,
                                // then stored, so later characters reuse it.
                                Object cached = ReflectionBridge.methodCache.get(-1845335921);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    Class owner = (Class) ReflectionBridge.invokeWithArgs(1263 - View.getDefaultSize(0, 0),
                                            (char) (30036 + TextUtils.getCapsMode("", 0, 0)),
                                            20 - ExpandableListView.getPackedPositionGroup(0L));
                                    byte low = (byte) 0;
                                    byte high = (byte) low;
                                    Method resolved = owner.getMethod(decodeLookupName(low, high, (byte) (high + 1)), int.class, int.class);
                                    ReflectionBridge.methodCache.put(-1845335921, resolved);
                                    method = resolved;
                                }
                                // The resolved method is invoked with a null receiver, so it must
                                // be static, and it must return a Character, which replaces the
                                // slot.
                                mixed = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                // Leaving the switch with failure set sends control to the
                                // unwrap-and-rethrow code after it.
                                failure = e;
                                break;
                            }
                            target[index] = mixed;
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                // This call takes the state object in both arguments; the loop has
                                // no other write to state.alpha, so it ends only once this call
                                // has advanced alpha to size.
                                Object cached = ReflectionBridge.methodCache.get(1087557445);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    Class owner = (Class) ReflectionBridge.invokeWithArgs(860 - View.MeasureSpec.getSize(0),
                                            (char) (10718 - (byte) KeyEvent.getModifierMetaStateMask()),
                                            19 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                                    byte low = (byte) 0;
                                    byte high = (byte) low;
                                    Method resolved = owner.getMethod(decodeLookupName(low, high, (byte) high), Object.class, Object.class);
                                    ReflectionBridge.methodCache.put(1087557445, resolved);
                                    method = resolved;
                                }
                                ((Method) method).invoke(null, args);
                                // continue re-tests state.alpha against size for the next
                                // character.
                                continue;
                            } catch (Throwable e) {
                                failure = e;
                                break;
                            }
                        }
                    default:
                        // rotate the decoded characters by the given shift
                        if (shift > 0) {
                            state.gamma = shift;
                            char[] copy = new char[size];
                            // Left rotation: with decoded "abcde" and shift 2, copy[2..4] lands at
                            // 0..2 and copy[0..1] at 3..4, giving "cdeab". A shift above size
                            // makes arraycopy throw; zero or a negative shift skips the step.
                            System.arraycopy(decoded, 0, copy, 0, size);
                            System.arraycopy(copy, 0, decoded, size - state.gamma, state.gamma);
                            System.arraycopy(copy, state.gamma, decoded, 0, size - state.gamma);
                        }
                        // Reversal comes after rotation, so the two compose: "abcde" with shift 2
                        // and reverse gives "baedc".
                        if (flip) {
                            char[] reversed = new char[size];
                            state.alpha = 0;
                            int pass = opIndexB + 17;
                            opIndexA = pass % 128;
                            if (pass % 2 != 0) {
                                int filler = 4 * 2;
                            } else {
                                int filler = 2 % 2;
                            }
                            mirror: while (true) {
                                switch (state.alpha < size ? 0 : 1) {
                                    case 1:
                                        // Once every slot is filled, the mirrored array replaces
                                        // decoded before the string is built.
                                        decoded = reversed;
                                        break mirror;
                                    default:
                                        {
                                            int round = opIndexA + 67;
                                            opIndexB = round % 128;
                                            if (round % 2 == 0) {
                                                reversed[state.alpha] = decoded[size >> state.alpha >> 0];
                                                try {
                                                    Object[] args = new Object[2];
                                                    args[1] = state;
                                                    args[0] = state;
                                                    Object cached = ReflectionBridge.methodCache.get(1087557445);
                                                    Object method;
                                                    if (cached != null) {
                                                        method = cached;
                                                    } else {
                                                        int classId = 861 + TextUtils.indexOf("", '0', 0, 0);
                                                        char classKey = (char) (10719 + (android.os.Process.myPid() >> 22));
                                                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0,
                                                                0);
                                                        Class owner = (Class) ReflectionBridge.invokeWithArgs(classId, classKey,
                                                                20 + (packedPositionForChild < 0L ? -1
                                                                : packedPositionForChild == 0L ? 0 : 1));
                                                        byte low = (byte) 0;
                                                        byte high = (byte) low;
                                                        Method resolved = owner.getMethod(decodeLookupName(low, high, (byte) high),
                                                                Object.class, Object.class);
                                                        ReflectionBridge.methodCache.put(1087557445, resolved);
                                                        method = resolved;
                                                    }
                                                    ((Method) method).invoke(null, args);
                                                    continue;
                                                } catch (Throwable e) {
                                                    failure = e;
                                                    break;
                                                }
                                            }
                                            // Mirrors by index: slot i takes size - i - 1, so for
                                            // size 5 slot 0 reads index 4 and slot 4 reads index
                                            // 0.
                                            reversed[state.alpha] = decoded[size - state.alpha - 1];
                                            try {
                                                Object[] args = new Object[2];
                                                args[1] = state;
                                                args[0] = state;
                                                Object cached = ReflectionBridge.methodCache.get(1087557445);
                                                Object method;
                                                if (cached != null) {
                                                    method = cached;
                                                } else {
                                                    Class owner = (Class) ReflectionBridge.invokeWithArgs(860 - Gravity.getAbsoluteGravity(0, 0),
                                                            (char) (10718 - ImageFormat.getBitsPerPixel(0)),
                                                            19 - ExpandableListView.getPackedPositionGroup(0L));
                                                    byte low = (byte) 0;
                                                    byte high = (byte) low;
                                                    Method resolved = owner.getMethod(decodeLookupName(low, high, (byte) high), Object.class,
                                                            Object.class);
                                                    ReflectionBridge.methodCache.put(1087557445, resolved);
                                                    method = resolved;
                                                }
                                                ((Method) method).invoke(null, args);
                                                continue;
                                            } catch (Throwable e) {
                                                failure = e;
                                                break;
                                            }
                                        }
                                }
                                break dispatch;
                            }
                        }
                        // Only reached on normal completion; the result goes back through the
                        // caller's one-element array.
                        output[0] = new String(decoded);
                        return;
                }
                // Reflective invocation wraps the target's exception, so a non-null cause is
                // thrown in preference to the wrapper.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable undeclared) {
            // rethrow lets any Throwable, checked or not, leave this method without a throws
            // clause.
            throw rethrow(undeclared);
        }
    }

    static void initLookupTable() {
        stringTable = new byte[]{};
        tableSeed = 193;
    }

    /**
     * Builds a byte string in which the first byte is 101 - 4 * seed and each further byte adds
     * stringTable[position] to the previous one. The result has 4 * count + 1 bytes. Every caller
     * here passes count 0, so the loop writes one byte and returns without reading the table: seed
     * 1 gives 97 and seed 0 gives 101.
     */
    private static String decodeLookupName(short start, short count, int seed) {
        int value = 101 - 4 * seed;
        int size = 4 * count;
        size++;
        byte[] table = stringTable;
        int position = 3 - 4 * start;
        int index = 0;
        byte[] bytes = new byte[size];
        size--;
        int previous = 0;
        int delta = 0;
        int phase;
        // With a null table, the first pass starts in the adding phase, seeding previous with
        // position and delta with the last index.
        if (table == null) {
            previous = position;
            delta = size;
            phase = 0;
        } else {
            phase = 1;
        }
        while (true) {
            if (phase != 0) {
                position++;
                bytes[index] = (byte) value;
                if (index == size) {
                    // new String(bytes, 0) maps each byte to a char whose high byte is zero.
                    return new String(bytes, 0);
                }
                previous = value;
                index++;
                // position is incremented before this read, so the first delta comes from index 4
                // - 4 * start.
                delta = table[position];
                phase = 0;
                continue;
            }
            value = previous + delta;
            phase = 1;
        }
    }

    /**
     * The cast to T is unchecked, so the original Throwable is thrown unchanged, while callers can
     * still write throw rethrow(x) to satisfy definite-return rules.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
