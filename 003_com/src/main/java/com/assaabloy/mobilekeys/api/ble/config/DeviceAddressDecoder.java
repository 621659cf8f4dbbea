/*
 * Returns a device's address, or a string decoded from the packed table encodedChars when none is
 * available. Decoding in workoutKey resolves its character helpers reflectively through
 * LookupTables, builds each method name with buildName from nameKey, and caches each Method in
 * LookupTables.methodCache under a fixed integer key, so only the first use pays for the lookup.
 * The static initializer must set nameKey before any name is built. Checked exceptions from
 * reflection leave through rethrow, so callers see them without a throws clause.
 */
package com.assaabloy.mobilekeys.api.ble.config;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.ble.Device;
import com.assaabloy.mobilekeys.api.internal.LookupTables;
import com.shared.runtime.ByteBuffer2;

import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeviceAddressDecoder {
    /**
     * Packed source characters; workoutKey first maps each one through a reflected single-int
     * helper, then cuts out the slice named by its params.
     */
    private static char[] encodedChars;
    private static int flowState;
    private static int flowSeed;
    private static int decodeFlowSeed;
    private static int decodeFlowState;
    /**
     * Byte deltas that buildName adds, one per position, to produce each next character of a
     * reflected method name.
     */
    private static byte[] nameKey;
    /**
     * Its low three bits seed the name built for the unpacking helper in workoutKey.
     */
    private static int nameKeySeed;

    static {
        initNameKey();
        decodeFlowSeed = 0;
        decodeFlowState = 1;
        flowState = 0;
        flowSeed = 1;
        encodedChars = new char[]{};
    }

    /**
     * Gives the device's address when one is present; a null device in the default branch, or a
     * null address, leads to the decoded fallback instead.
     */
    @NotNull
    public static final String addressOf(@Nullable Device device) {
        int padding = 2 % 2;
        int next = flowSeed + 85;
        flowState = next % 128;
        String address;
        // Labeled blocks route control: break found keeps the address just read, while break
        // missing falls through to set address to null.
        found: {
            missing: {
                Device target;
                switch (next % 2 != 0 ? 10 : 38) {
                    case 10:
                        try {
                            target = device;
                            ((Object) null).hashCode();
                            if (target != null) {
                                break;
                            }
                            break missing;
                        } catch (Throwable e) {
                            throw e;
                        }
                    default:
                        target = device;
                        if (target != null) {
                            break;
                        }
                        break missing;
                }
                int step = flowSeed + 39;
                flowState = step % 128;
                // Both branches call address() on the non-null target; a null result still reaches
                // the fallback below.
                switch (step % 2 != 0 ? 71 : 89) {
                    case 89:
                        address = target.address();
                        break;
                    default:
                        address = target.address();
                        try {
                            int length = ((Object[]) null).length;
                            break;
                        } catch (Throwable e) {
                            throw e;
                        }
                }
                break found;
            }
            address = null;
        }
        // Without an address a decoded fallback string is returned
        if (address == null) {
            int step = flowState + 35;
            flowSeed = step % 128;
            if (step % 2 == 0) {}
            Object[] result;
            // Asks workoutKey for the fallback with reversal turned on and reads it from
            // result[0]; intern() makes repeated fallbacks share one String instance.
            workoutKey(true, "", new int[]{}, result = new Object[1]);
            address = ((String) result[0]).intern();
        }
        return address;
    }

    /**
     * Resets the name key and its seed; this must run before buildName, which reads nameKey on
     * every call.
     */
    static void initNameKey() {
        nameKey = new byte[]{};
        nameKeySeed = 41;
    }

    // Decodes a slice of encodedChars described by params {offset, length, shift, rotation} into out[0]
    private static void workoutKey(boolean reverse, String input, int[] params, Object[] out) {
        // Wrapping the whole body lets any Throwable, including the checked exceptions from
        // reflection and getBytes, leave through rethrow without a throws clause.
        try {
            Object mask = input;
            Object[] result = out;
            int padding = 2 % 2;
            int next = decodeFlowSeed + 111;
            decodeFlowState = next % 128;
            toBytes: {
                if (next % 2 == 0) {
                    try {
                        int zero = 62 / 0;
                        if (mask == null) {
                            break toBytes;
                        }
                    } catch (Throwable e) {
                        throw e;
                    }
                    mask = ((String) mask).getBytes("ISO-8859-1");
                } else if (mask != null) {
                    // ISO-8859-1 gives exactly one byte per character, so flags[i] lines up with
                    // position i of the slice; a null input keeps flags null and skips masking.
                    mask = ((String) mask).getBytes("ISO-8859-1");
                }
            }
            byte[] maskBytes = (byte[]) mask;
            boolean reverseOrder = reverse;
            byte[] flags = maskBytes;
            int[] args = params;
            // cursor carries the loop position for the masking, reversal and shift steps; the
            // masking loop has no increment of its own, so its progress depends on the reflected
            // call that receives cursor.
            ByteBuffer2 cursor = new ByteBuffer2();
            // params must hold at least four ints, read in this order as offset, length, shift and
            // rotation.
            int offset = args[0];
            int length = args[1];
            int shift = args[2];
            int rotation = args[3];
            char[] source = encodedChars;
            Throwable failure;
            decoding: {
                // Unpacking: each packed char is passed as an int to a reflected static helper
                // that returns a Character, and the resulting array replaces source; a null table
                // skips this step.
                unpacked: switch (source != null ? 0 : 1) {
                    case 0:
                        {
                            int step = decodeFlowSeed + 103;
                            decodeFlowState = step % 128;
                            if (step % 2 == 0) {}
                            char[] packed = source;
                            int count = packed.length;
                            char[] unpackedChars = new char[count];
                            int index = 0;
                            while (true) {
                                switch (index < count ? 1 : 0) {
                                    case 0:
                                        source = unpackedChars;
                                        break unpacked;
                                    default:
                                        {
                                            int position = index;
                                            char value = packed[index];
                                            char charValue;
                                            try {
                                                Object[] callArgs = {(int) value};
                                                // The cache is checked first; on a miss the helper
                                                // class comes from LookupTables.resolveClass and its
                                                // method name from buildName, and the Method is
                                                // stored under the same key so later characters
                                                // reuse it.
                                                Object cached = LookupTables.methodCache.get(1519987867);
                                                Object resolved;
                                                if (cached != null) {
                                                    resolved = cached;
                                                } else {
                                                    Class type = (Class) LookupTables.resolveClass(1033
                                                            + (ViewConfiguration.getEdgeSlop() >> 16),
                                                            (char) (64890 - Drawable.resolveOpacity(0, 0)),
                                                            20 + TextUtils.indexOf("", '0', 0, 0));
                                                    // The name seeds come from the low three bits of
                                                    // nameKeySeed, with the second seed one less than
                                                    // the first.
                                                    byte first = (byte) (nameKeySeed & 7);
                                                    byte second = (byte) (first - 1);
                                                    Object[] name;
                                                    buildName(first, second, (byte) second, name = new Object[1]);
                                                    Method method = type.getMethod((String) name[0], int.class);
                                                    LookupTables.methodCache.put(1519987867, method);
                                                    resolved = method;
                                                }
                                                charValue = (Character) ((Method) resolved).invoke(null, callArgs);
                                            } catch (Throwable caught) {
                                                failure = caught;
                                                break decoding;
                                            }
                                            unpackedChars[position] = charValue;
                                            index++;
                                            continue;
                                        }
                                }
                            }
                        }
                    default:
                        break;
                }
                char[] chars = source;
                char[] selected = new char[length];
                // Cuts length chars, starting at offset, out of the unpacked table; if offset plus
                // length goes past the end of the array, arraycopy throws
                // IndexOutOfBoundsException.
                System.arraycopy(chars, offset, selected, 0, length);
                // Masking runs only when flags exist: a flag byte of 1 picks one two-int helper
                // and any other value picks another. Each helper gets the current char and the
                // previously decoded one, so every output char depends on the one before it. flags
                // must be at least length long.
                masked: switch (null != flags ? 1 : 0) {
                    case 1:
                        {
                            char[] unmasked = new char[length];
                            // The chain starts from '\0', so the first char is decoded against a
                            // zero predecessor.
                            char previous = '\0';
                            cursor.position = 0;
                            while (true) {
                                if (cursor.position >= length) {
                                    selected = unmasked;
                                    break masked;
                                }
                                if (flags[cursor.position] == 1) {
                                    int position = cursor.position;
                                    char current = selected[cursor.position];
                                    char last = previous;
                                    char charValue;
                                    try {
                                        Object[] callArgs = new Object[2];
                                        callArgs[1] = (int) last;
                                        callArgs[0] = (int) current;
                                        Object cached = LookupTables.methodCache.get(-435445048);
                                        Object resolved;
                                        if (cached != null) {
                                            resolved = cached;
                                        } else {
                                            float scrollFriction = ViewConfiguration.getScrollFriction();
                                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                            Class type = (Class) LookupTables.resolveClass(1557
                                                    - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                                    (char) (complexToFraction > 0.0F ? 1
                                                    : complexToFraction == 0.0F ? 0 : -1), 19 - Color.argb(0, 0, 0, 0));
                                            byte first = (byte) 5;
                                            byte second = (byte) (first - 5);
                                            Object[] name;
                                            buildName(first, second, (byte) second, name = new Object[1]);
                                            Method method = type.getMethod((String) name[0], int.class, int.class);
                                            LookupTables.methodCache.put(-435445048, method);
                                            resolved = method;
                                        }
                                        charValue = (Character) ((Method) resolved).invoke(null, callArgs);
                                    } catch (Throwable caught) {
                                        failure = caught;
                                        break;
                                    }
                                    unmasked[position] = charValue;
                                } else {
                                    int position = cursor.position;
                                    char current = selected[cursor.position];
                                    char last = previous;
                                    char charValue;
                                    try {
                                        Object[] callArgs = new Object[2];
                                        callArgs[1] = (int) last;
                                        callArgs[0] = (int) current;
                                        Object cached = LookupTables.methodCache.get(1545440793);
                                        Object resolved;
                                        if (cached != null) {
                                            resolved = cached;
                                        } else {
                                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                            Class type = (Class) LookupTables.resolveClass(1933
                                                    - (elapsedRealtimeNanos < 0L ? -1
                                                    : elapsedRealtimeNanos == 0L ? 0 : 1),
                                                    (char) (62015 - (KeyEvent.getMaxKeyCode() >> 16)),
                                                    19 - Color.alpha(0));
                                            // Seeds for this helper's name come from nameKey's
                                            // length, with the second seed four below the first.
                                            byte first = (byte) nameKey.length;
                                            byte second = (byte) (first - 4);
                                            Object[] name;
                                            buildName(first, second, (byte) second, name = new Object[1]);
                                            Method method = type.getMethod((String) name[0], int.class, int.class);
                                            LookupTables.methodCache.put(1545440793, method);
                                            resolved = method;
                                        }
                                        charValue = (Character) ((Method) resolved).invoke(null, callArgs);
                                    } catch (Throwable caught) {
                                        failure = caught;
                                        break;
                                    }
                                    unmasked[position] = charValue;
                                    int filler = 2 % 2;
                                }
                                // Feeds this decoded char into the helper call for the next
                                // position, keeping the chain going.
                                previous = unmasked[cursor.position];
                                try {
                                    Object[] callArgs = new Object[2];
                                    callArgs[1] = cursor;
                                    callArgs[0] = cursor;
                                    // This two-Object helper receives the cursor in both slots; it
                                    // is the only code in this loop that can move cursor.position
                                    // forward.
                                    Object cached = LookupTables.methodCache.get(-2132424596);
                                    Object resolved;
                                    if (cached != null) {
                                        resolved = cached;
                                    } else {
                                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                        Class type = (Class) LookupTables.resolveClass(1108
                                                - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                                (char) Gravity.getAbsoluteGravity(0, 0), 18 + TextUtils.indexOf("", ""));
                                        byte first = (byte) 0;
                                        byte second = (byte) first;
                                        Object[] name;
                                        buildName(first, second, (byte) second, name = new Object[1]);
                                        Method method = type.getMethod((String) name[0], Object.class, Object.class);
                                        LookupTables.methodCache.put(-2132424596, method);
                                        resolved = method;
                                    }
                                    ((Method) resolved).invoke(null, callArgs);
                                } catch (Throwable caught) {
                                    failure = caught;
                                    break;
                                }
                            }
                            // Reached only when a helper call failed and broke out of the loop,
                            // because a finished loop leaves by break masked; it sends control to
                            // the failure handling.
                            break decoding;
                        }
                    default:
                        break;
                }
                // Rotates left by rotation: the first rotation chars move to the end, so with
                // length 5 and rotation 2, abcde becomes cdeab; rotation must not exceed length.
                switch (rotation > 0 ? 17 : 14) {
                    case 17:
                        {
                            char[] copy = new char[length];
                            System.arraycopy(selected, 0, copy, 0, length);
                            System.arraycopy(copy, 0, selected, length - rotation, rotation);
                            System.arraycopy(copy, rotation, selected, 0, length - rotation);
                            break;
                        }
                    default:
                        break;
                }
                // Reversal writes selected back to front into a new array, so cdeab becomes baedc.
                reversed: switch (reverseOrder ? 0 : 1) {
                    case 0:
                        {
                            char[] flipped = new char[length];
                            cursor.position = 0;
                            int step = decodeFlowSeed + 75;
                            decodeFlowState = step % 128;
                            if (step % 2 == 0) {
                                int filler = 5 + 2;
                            } else {
                                int filler = 2 % 2;
                            }
                            while (true) {
                                switch (cursor.position < length ? 0 : 1) {
                                    case 0:
                                        {
                                            flipped[cursor.position] = selected[length - cursor.position - 1];
                                            cursor.position++;
                                            int filler = 2 % 2;
                                            continue;
                                        }
                                    default:
                                        selected = flipped;
                                        break reversed;
                                }
                            }
                        }
                    default:
                        break;
                }
                // Subtracts shift from every char code, so shift 3 turns code 101 into 98; the
                // cast keeps the result in the 16-bit char range and wraps values below zero.
                if (shift > 0) {
                    int step = decodeFlowSeed + 29;
                    decodeFlowState = step % 128;
                    if (step % 2 == 0) {}
                    cursor.position = 0;
                    int filler = 2 % 2;
                    while (cursor.position < length) {
                        selected[cursor.position] = (char) (selected[cursor.position] - args[2]);
                        cursor.position++;
                    }
                }
                // Hands the decoded string back through out[0], which the caller reads after the
                // call returns.
                result[0] = new String(selected);
                return;
            }
            // Method.invoke wraps a helper's own exception in InvocationTargetException, so the
            // cause is thrown when present to surface the original error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow never returns; writing throw here tells the compiler that this path ends.
            throw rethrow(undeclared);
        }
    }

    // Rebuilds a reflected method name from nameKey
    private static void buildName(short valueSeed, byte lengthSeed, short indexSeed, Object[] out) {
        // Builds 1 - 3 * lengthSeed bytes, starting from 107 - valueSeed, where each next byte is
        // the previous one plus nameKey[keyIndex] and keyIndex starts at 4 - 2 * indexSeed. For
        // example, valueSeed 7, lengthSeed -1 and indexSeed 0 give a start of 100, four bytes, and
        // deltas from key[4] to key[6]. Byte arithmetic wraps, and new String(bytes, 0) turns each
        // byte into the char with that low byte and a zero high byte.
        Object[] result = out;
        byte[] key = nameKey;
        int index = 0;
        int keyIndex = 4 - 2 * indexSeed;
        int value = 107 - valueSeed;
        int last = 1 - 3 * lengthSeed;
        byte[] bytes = new byte[last];
        last--;
        int base = 0;
        int delta = 0;
        int writing;
        // With a null key the loop starts in its compute phase, from base last and delta keyIndex,
        // instead of writing value first.
        if (key == null) {
            base = last;
            delta = keyIndex;
            writing = 0;
        } else {
            writing = 1;
        }
        // Alternates two phases through writing: write the current value and load the next delta,
        // then add it and advance keyIndex; the loop stops right after writing the last index.
        while (true) {
            if (writing != 0) {
                bytes[index] = (byte) value;
                if (index == last) {
                    result[0] = new String(bytes, 0);
                    return;
                }
                index++;
                base = value;
                delta = key[keyIndex];
                writing = 0;
                continue;
            }
            value = base + delta;
            keyIndex++;
            writing = 1;
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so checked throwables pass through
        // undeclared; the RuntimeException return type only lets callers write throw rethrow(x).
        throw (T) thrown;
    }
}
