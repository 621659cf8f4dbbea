/*
 * Keeps a queue of at most one LookupKey as three string entries (value, label and type) in a
 * SharedPreferences file, so the entry lasts beyond the object's lifetime. offer goes through
 * storeEntry, which refuses a second entry, and poll goes through removeHead, which reads the
 * entry with readEntry and then deletes its keys; peek and iterator reach readEntry through
 * dispatch. Each access reopens the preferences file through getPreferences, and every preference
 * key, file name and error message is built at run time by decrypt from int arrays, using helper
 * methods found by reflection and cached. Static counters shared by all instances are advanced on
 * most calls, and their parity chooses between branches.
 */
package com.assaabloy.mobilekeys.api.internal.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.stringcipher.core.CipherState;

import java.lang.reflect.Method;
import java.util.AbstractQueue;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Queue;

/*
 * A queue that holds at most one LookupKey, persisted in SharedPreferences.
 */
public final class SharedPrefsQueue extends AbstractQueue implements Queue {
    /**
     * Used only by getPreferences, which opens the preferences file from it on every access;
     * nothing is cached in the instance.
     */
    private final Context context;
    /**
     * Shared key material; decrypt converts each element through a reflected method into round
     * keys on every call, so it must be set (by initKey) before any decrypt runs.
     */
    private static int[] cipherKey;
    /**
     * This counter and branchResult are static and shared by all instances; methods advance them
     * by a fixed step modulo 128, with no synchronisation, and use the parity of the sum to choose
     * a branch.
     */
    private static int branchCounter;
    private static int branchResult;
    /**
     * Same kind of mod-128 counter pair as the branch counters, but advanced only inside decrypt.
     */
    private static int cipherCounter;
    private static int cipherResult;
    /**
     * Byte table read by decodeName; its first element also seeds the lengths and offsets of the
     * names it decodes.
     */
    private static byte[] nameBytes;
    private static int nameSeed;

    static {
        // Runs first so that decodeName's table exists before any later step could decode a name;
        // initKey then sets the key decrypt needs.
        initNameData();
        cipherCounter = 0;
        cipherResult = 1;
        branchCounter = 0;
        branchResult = 1;
        initKey();
        android.os.Process.myPid();
        View.resolveSizeAndState(0, 0, 0);
        ViewConfiguration.getTouchSlop();
        Color.argb(0, 0, 0, 0);
        int next = branchCounter + 69;
        branchResult = next % 128;
        if (next % 2 == 0) {}
    }

    /**
     * Only stores the context; the preferences file is not opened until the first queue operation.
     */
    public SharedPrefsQueue(final Context context) {
        this.context = context;
    }

    @Override
    public final Iterator<LookupKey> iterator() {
        // The three ints given to dispatch are fixed selector constants plus this queue's identity
        // hash; dispatch uses them to choose between iteratorFor and peekHead.
        return (Iterator) dispatch(new Object[]{this}, -343684917 * 1731520302, 343684917 * 1731520302,
                System.identityHashCode(this));
    }

    @Override
    public final int size() {
        int zero = 2 % 2;
        SharedPreferences preferences = getPreferences();
        Object[] valueKey;
        decrypt(new int[]{},
                16 - TextUtils.indexOf("", ""), valueKey = new Object[1]);
        // Only the value entry is checked, so size is 1 exactly when a stored value exists and 0
        // otherwise, whatever the label and type entries hold.
        switch (preferences.getString(((String) valueKey[0]).intern(), null) == null ? 0 : 1) {
            case 0:
                {
                    int next = branchResult + 121;
                    branchCounter = next % 128;
                    if (next % 2 != 0) {}
                    int after = branchCounter + 45;
                    branchResult = after % 128;
                    if (after % 2 == 0) {}
                    return 0;
                }
            default:
                return 1;
        }
    }

    /**
     * Writes lookupKey into the preferences only when the queue is empty and returns whether it
     * did; offer reports this result to AbstractQueue, whose add turns false into an
     * IllegalStateException.
     */
    private boolean storeEntry(final LookupKey lookupKey) {
        int zero = 2 % 2;
        int next = branchCounter + 19;
        branchResult = next % 128;
        if (next % 2 == 0) {}
        // A null element is rejected with an IllegalArgumentException whose message is decrypted
        // from an int array here.
        if (lookupKey == null) {
            int[] data = {};
            float maxVolume = AudioTrack.getMaxVolume();
            Object[] message;
            decrypt(data, 31 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), message = new Object[1]);
            throw new IllegalArgumentException(((String) message[0]).intern());
        }
        // isEmpty comes from AbstractQueue and reads size, so a stored value blocks the write and
        // the call returns false instead of replacing the existing entry.
        switch (!isEmpty() ? 38 : 93) {
            case 38:
                {
                    int after = branchCounter + 83;
                    branchResult = after % 128;
                    if (after % 2 == 0) {}
                    return false;
                }
            default:
                {
                    // The value, label and type are chained onto one editor and saved by one
                    // commit, so all three appear together; the type is stored by its toString
                    // form and read back by readEntry with KeyType.valueOf.
                    SharedPreferences.Editor editor = getPreferences().edit();
                    Object[] valueKey;
                    decrypt(new int[]{}, 16 - (ViewConfiguration.getTapTimeout() >> 16), valueKey = new Object[1]);
                    SharedPreferences.Editor withValue = editor.putString(((String) valueKey[0]).intern(), lookupKey.value);
                    Object[] labelKey;
                    decrypt(new int[]{},
                            13 + TextUtils.indexOf("", '0', 0, 0), labelKey = new Object[1]);
                    SharedPreferences.Editor withLabel = withValue.putString(((String) labelKey[0]).intern(), lookupKey.label);
                    Object[] typeKey;
                    decrypt(new int[]{}, 20 + ImageFormat.getBitsPerPixel(0),
                            typeKey = new Object[1]);
                    // commit writes synchronously and its boolean result is ignored, so storeEntry
                    // reports true even when the write did not reach storage.
                    withLabel.putString(((String) typeKey[0]).intern(), lookupKey.type.toString()).commit();
                    int after = branchCounter + 15;
                    branchResult = after % 128;
                    switch (after % 2 == 0 ? 1 : 0) {
                        case 1:
                            try {
                                ((Object) null).hashCode();
                                return true;
                            } catch (Throwable e) {
                                throw e;
                            }
                        default:
                            return true;
                    }
                }
        }
    }

    /**
     * Reads the stored entry and, when there is one, deletes its value and label keys before
     * returning it; with no entry it returns null and leaves the file untouched.
     */
    private LookupKey removeHead() {
        int zero = 2 % 2;
        int next = branchCounter + 33;
        branchResult = next % 128;
        LookupKey lookupKey;
        switch (next % 2 == 0 ? 71 : 96) {
            case 96:
                // Both branches read the entry the same way; a null result returns at once, so the
                // editor below only runs when there is something to remove.
                if ((lookupKey = readEntry()) != null) {
                    break;
                }
                return lookupKey;
            default:
                {
                    LookupKey head = lookupKey = readEntry();
                    int present;
                    try {
                        ((Object) null).hashCode();
                        present = head != null ? 1 : 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                    switch (present) {
                        case 0:
                            return lookupKey;
                        default:
                            break;
                    }
                    break;
                }
        }
        // Deleting the value key is what makes size report 0 afterwards, because size and
        // readEntry both check only that key.
        SharedPreferences.Editor editor = getPreferences().edit();
        Object[] valueKey;
        decrypt(new int[]{},
                16 + (ViewConfiguration.getScrollBarFadeDuration() >> 16), valueKey = new Object[1]);
        SharedPreferences.Editor withoutValue = editor.remove(((String) valueKey[0]).intern());
        int[] labelData = {};
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Object[] labelKey;
        decrypt(labelData, 11 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), labelKey = new Object[1]);
        withoutValue.remove(((String) labelKey[0]).intern()).commit();
        int after = branchResult + 81;
        branchCounter = after % 128;
        if (after % 2 != 0) {
            int filler = 5 + 4;
        } else {
            int filler = 2 % 2;
        }
        return lookupKey;
    }

    /**
     * Loads the three strings separately and builds a LookupKey only when the value key is
     * present; a missing value yields null even if label or type are still stored.
     */
    private LookupKey readEntry() {
        int zero = 2 % 2;
        int next = branchCounter + 77;
        branchResult = next % 128;
        if (next % 2 == 0) {}
        SharedPreferences preferences = getPreferences();
        int[] valueData = {};
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        Object[] valueKey;
        decrypt(valueData, 16 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1), valueKey = new Object[1]);
        String value = preferences.getString(((String) valueKey[0]).intern(), null);
        SharedPreferences labelPreferences = getPreferences();
        int[] labelData = {};
        float complexToFloat = TypedValue.complexToFloat(0);
        Object[] labelKey;
        decrypt(labelData, 12 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), labelKey = new Object[1]);
        String label = labelPreferences.getString(((String) labelKey[0]).intern(), null);
        SharedPreferences typePreferences = getPreferences();
        int[] typeData = {};
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] typeKey;
        decrypt(typeData, 18 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), typeKey = new Object[1]);
        String type = typePreferences.getString(((String) typeKey[0]).intern(), null);
        // KeyType.valueOf throws NullPointerException when the type string is null and
        // IllegalArgumentException when it names no constant, so a value stored without a valid
        // type makes reads fail.
        if (value != null) {
            LookupKey lookupKey = new LookupKey(label, value, KeyTypes.KeyType.valueOf(type));
            int after = branchCounter + 25;
            branchResult = after % 128;
            if (after % 2 == 0) {}
            return lookupKey;
        }
        int after = branchCounter + 47;
        branchResult = after % 128;
        switch (after % 2 == 0 ? 61 : 8) {
            case 8:
                return null;
            default:
                try {
                    int quotient = 96 / 0;
                    return null;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Clears every key in the preferences file, not only the three entry keys, and commits
     * synchronously.
     */
    @Override
    public final void clear() {
        int zero = 2 % 2;
        int next = branchResult + 31;
        branchCounter = next % 128;
        switch (next % 2 != 0 ? 0 : 1) {
            case 0:
                {
                    // Both branches make the same clear-and-commit call; the counter parity only
                    // decides which of them runs.
                    getPreferences().edit().clear().commit();
                    try {
                        int length = ((Object[]) null).length;
                        break;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            default:
                {
                    getPreferences().edit().clear().commit();
                    break;
                }
        }
    }

    /**
     * Opens the SharedPreferences file whose name is decrypted from the two-int array on each
     * call; the counter parity picks between a branch that passes mode 1 and one that passes
     * Context.MODE_PRIVATE.
     */
    private SharedPreferences getPreferences() {
        int zero = 2 % 2;
        int next = branchCounter + 11;
        branchResult = next % 128;
        SharedPreferences sharedPreferences;
        switch (next % 2 == 0 ? 1 : 0) {
            case 1:
                {
                    Context context = this.context;
                    int[] nameData = {1544413045, 1273044565};
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 1);
                    Object[] name;
                    decrypt(nameData, 2 >>> (packedPositionForChild < 1L ? -1 : packedPositionForChild == 1L ? 0 : 1),
                            name = new Object[1]);
                    sharedPreferences = context.getSharedPreferences(((String) name[0]).intern(), 1);
                    break;
                }
            default:
                {
                    Context context = this.context;
                    int[] nameData = {1544413045, 1273044565};
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    Object[] name;
                    decrypt(nameData, 4 + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                            name = new Object[1]);
                    sharedPreferences = context.getSharedPreferences(((String) name[0]).intern(), Context.MODE_PRIVATE);
                    break;
                }
        }
        int after = branchResult + 31;
        branchCounter = after % 128;
        switch (after % 2 != 0 ? 25 : 62) {
            case 62:
                return sharedPreferences;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return sharedPreferences;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    @Override
    public final Object peek() {
        // Goes through dispatch with a different selector constant from iterator; the resulting
        // head is the same as readEntry gives, null when the queue is empty.
        return dispatch(new Object[]{this}, 1175322619 * 1775205649, -1175322619 * 1994017246,
                System.identityHashCode(this));
    }

    @Override
    public final Object poll() {
        int zero = 2 % 2;
        int next = branchCounter + 51;
        branchResult = next % 128;
        if (next % 2 == 0) {}
        LookupKey toRemove = removeHead();
        int after = branchCounter + 79;
        branchResult = after % 128;
        if (after % 2 == 0) {}
        return toRemove;
    }

    @Override
    public final boolean offer(Object lookupKey) {
        int zero = 2 % 2;
        int next = branchResult + 91;
        branchCounter = next % 128;
        if (next % 2 != 0) {}
        boolean success = storeEntry((LookupKey) lookupKey);
        int after = branchCounter + 97;
        branchResult = after % 128;
        switch (after % 2 == 0 ? 99 : 68) {
            case 99:
                try {
                    int length = ((Object[]) null).length;
                    return success;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return success;
        }
    }

    /**
     * Sets the shared key array decrypt converts into round keys; the static initializer calls it
     * after the counters are reset.
     */
    static void initKey() {
        cipherKey = new int[]{};
    }

    /**
     * Returns a one-element iterator over the stored entry, or an empty iterator when isEmpty is
     * true; the single-element form comes from Arrays.asList, so its remove throws
     * UnsupportedOperationException.
     */
    private static Object iteratorFor(Object[] objects) {
        SharedPrefsQueue queue = (SharedPrefsQueue) objects[0];
        int zero = 2 % 2;
        int next = branchResult + 95;
        branchCounter = next % 128;
        switch (next % 2 != 0 ? 1 : 0) {
            case 1:
                {
                    boolean empty = queue.isEmpty();
                    int hasEntry;
                    try {
                        ((Object) null).hashCode();
                        hasEntry = empty ? 0 : 1;
                    } catch (Throwable e) {
                        throw e;
                    }
                    switch (hasEntry) {
                        case 0:
                            break;
                        default:
                            // The entry is read again here rather than reusing the isEmpty check,
                            // so the list holds whatever readEntry returns at this moment.
                            return Arrays.asList(new LookupKey[]{queue.readEntry()}).iterator();
                    }
                    break;
                }
            default:
                if (queue.isEmpty()) {
                    break;
                }
                return Arrays.asList(new LookupKey[]{queue.readEntry()}).iterator();
        }
        Iterator iterator = Collections.emptyList().iterator();
        int after = branchCounter + 33;
        branchResult = after % 128;
        if (after % 2 == 0) {}
        return iterator;
    }

    /**
     * Returns readEntry's result directly, which is null when no value is stored, matching the
     * Queue contract for peek.
     */
    private static Object peekHead(Object[] objects) {
        SharedPrefsQueue queue = (SharedPrefsQueue) objects[0];
        int zero = 2 % 2;
        int next = branchCounter + 115;
        branchResult = next % 128;
        LookupKey peek;
        switch (next % 2 == 0 ? 1 : 0) {
            case 1:
                peek = queue.readEntry();
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                peek = queue.readEntry();
                break;
        }
        return peek;
    }

    // Selects peekHead or iteratorFor from the value of the arithmetic expression.
    public static Object dispatch(Object[] objects, int selector, int check, int salt) {
        Object result;
        // The switch value is computed with wrapping int arithmetic and bitwise mixes of selector,
        // check and salt; only a result of exactly 1 reaches peekHead, and every other result
        // falls through to iteratorFor, so the constants passed by peek and iterator must be kept
        // as written.
        switch (483 * selector + 242 * check + -241 * (~(~selector | ~check) | ~(~selector | ~salt)) + -482 * (selector | check)
                + 241 * (~(~check | selector) | ~(~selector | ~salt | check))) {
            case 1:
                result = peekHead(objects);
                break;
            default:
                result = iteratorFor(objects);
                break;
        }
        return result;
    }

    /**
     * Sets the table that decodeName reads and its seed; it runs as the first step of the static
     * initializer.
     */
    static void initNameData() {
        nameBytes = new byte[]{};
        nameSeed = 132;
    }

    // Decodes an encrypted string; the result is stored in result[0].
    private static void decrypt(int[] data, int outputLength, Object[] result) {
        try {
            Object[] out = result;
            int zero = 2 % 2;
            int[] input = data;
            int charCount = outputLength;
            CipherState state = new CipherState();
            char[] block = new char[4];
            // Each input int carries two chars, so the buffer has room for twice as many chars as
            // there are ints; the returned string is its first outputLength chars.
            char[] chars = new char[input.length * 2];
            int[] key = SharedPrefsQueue.cipherKey;
            Throwable failure;
            // When the shared key is non-null the default case converts it and then falls through
            // into case 1, which builds the round keys; a null key goes straight to case 1.
            prepare: switch (key != null ? 0 : 1) {
                default:
                    {
                        int[] source = key;
                        int count = source.length;
                        int[] converted = new int[count];
                        int index = 0;
                        int step = cipherCounter + 67;
                        cipherResult = step % 128;
                        if (step % 2 == 0) {}
                        int unused = 2 % 2;
                        for (; index < count; index++) {
                            int position = index;
                            int element = source[index];
                            int decoded;
                            try {
                                Object[] callArgs = {element};
                                // The reflected helper is looked up once and stored in
                                // ReflectionCache.methodCache under a fixed int id, so later
                                // elements and later calls skip resolveClass and decodeName.
                                Object cached = ReflectionCache.methodCache.get(1559710604);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    Class owner = (Class) ReflectionCache.resolveClass((char) (1
                                            + (byte) KeyEvent.getModifierMetaStateMask()),
                                            1863 + Gravity.getAbsoluteGravity(0, 0), 19 + Color.green(0));
                                    byte firstByte = nameBytes[0];
                                    byte secondByte = firstByte;
                                    Object[] methodName;
                                    decodeName(firstByte, secondByte, secondByte, methodName = new Object[1]);
                                    Method method = owner.getMethod((String) methodName[0], int.class);
                                    ReflectionCache.methodCache.put(1559710604, method);
                                    target = method;
                                }
                                // The helper is static, so it is invoked with a null receiver; it
                                // takes one int and its Integer result becomes the converted key
                                // element.
                                decoded = (Integer) ((Method) target).invoke(null, callArgs);
                            } catch (Throwable e) {
                                failure = e;
                                // Any failure leaves the preparation block at once and is rethrown
                                // below, unwrapped when it carries a cause.
                                break prepare;
                            }
                            converted[position] = decoded;
                        }
                        key = converted;
                    }
                case 1:
                    {
                        // The round key array is sized from the converted key; after this step it
                        // is filled from sharedKey, so both arrays must be the same length or
                        // longer.
                        int[] roundKeys = new int[key.length];
                        int[] sharedKey = SharedPrefsQueue.cipherKey;
                        if (sharedKey != null) {
                            int step = cipherResult + 23;
                            cipherCounter = step % 128;
                            int[] source;
                            int count;
                            int[] converted;
                            int index;
                            switch (step % 2 != 0 ? 95 : 1) {
                                case 1:
                                    source = sharedKey;
                                    count = source.length;
                                    converted = new int[count];
                                    index = 0;
                                    break;
                                default:
                                    source = sharedKey;
                                    count = source.length;
                                    converted = new int[count];
                                    // One parity starts the conversion at index 1, leaving element
                                    // 0 of the converted key as 0 instead of a converted value.
                                    index = 1;
                                    break;
                            }
                            for (; index < count; index++) {
                                int next = cipherCounter + 9;
                                cipherResult = next % 128;
                                if (next % 2 == 0) {}
                                int[] destination = converted;
                                int position = index;
                                int element = source[index];
                                int decoded;
                                try {
                                    Object[] callArgs = {element};
                                    Object cached = ReflectionCache.methodCache.get(1559710604);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        char keyChar = (char) KeyEvent.keyCodeFromString("");
                                        float minVolume = AudioTrack.getMinVolume();
                                        Class owner = (Class) ReflectionCache.resolveClass(keyChar,
                                                1863 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                                20 + android.os.Process.getGidForName(""));
                                        byte firstByte = nameBytes[0];
                                        byte secondByte = firstByte;
                                        Object[] methodName;
                                        decodeName(firstByte, secondByte, secondByte, methodName = new Object[1]);
                                        Method method = owner.getMethod((String) methodName[0], int.class);
                                        ReflectionCache.methodCache.put(1559710604, method);
                                        target = method;
                                    }
                                    decoded = (Integer) ((Method) target).invoke(null, callArgs);
                                } catch (Throwable e) {
                                    failure = e;
                                    break prepare;
                                }
                                destination[position] = decoded;
                            }
                            sharedKey = converted;
                        }
                        System.arraycopy(sharedKey, 0, roundKeys, 0, roundKeys.length);
                        state.index = 0;
                        // Processes the input two ints at a time (one 64-bit block), and returns
                        // once state.index reaches input.length; state.index is advanced only by
                        // the reflected call at the end of each block.
                        rounds: while (true) {
                            if (state.index >= input.length) {
                                out[0] = new String(chars, 0, charCount);
                                return;
                            }
                            int step = cipherResult + 29;
                            cipherCounter = step % 128;
                            if (step % 2 != 0) {}
                            // Splits the two ints into four 16-bit chars and then recombines them
                            // into left and right halves; for example the ints 0x00010002 and
                            // 0x00030004 give chars 1, 2, 3, 4 and halves 0x00010002 and
                            // 0x00030004.
                            block[0] = (char) (input[state.index] >> 16);
                            block[1] = (char) input[state.index];
                            block[2] = (char) (input[state.index + 1] >> 16);
                            block[3] = (char) input[state.index + 1];
                            state.left = (block[0] << 16) + block[1];
                            state.right = (block[2] << 16) + block[3];
                            // The round keys are transformed before each block and again after it,
                            // so the key schedule changes from block to block and blocks cannot be
                            // decrypted independently.
                            CipherState.transformKey(roundKeys);
                            int round = 0;
                            // Sixteen Feistel-style rounds: left is XORed with the round key,
                            // mixed by roundFunction and a reflected four-argument helper, then
                            // the halves swap.
                            while (round < 16) {
                                state.left ^= roundKeys[round];
                                int mixed = CipherState.roundFunction(state.left);
                                int roundResult;
                                try {
                                    Object[] callArgs = new Object[4];
                                    callArgs[3] = state;
                                    callArgs[2] = state;
                                    callArgs[1] = mixed;
                                    callArgs[0] = state;
                                    Object cached = ReflectionCache.methodCache.get(-2017208632);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        Method method = ((Class) ReflectionCache.resolveClass((char) (ViewConfiguration.getPressedStateDuration()
                                                >> 16), 956 - (android.os.Process.myTid() >> 22),
                                                17 - KeyEvent.keyCodeFromString("")))
                                                .getMethod("", Object.class, int.class, Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-2017208632, method);
                                        target = method;
                                    }
                                    roundResult = (Integer) ((Method) target).invoke(null, callArgs);
                                } catch (Throwable e) {
                                    failure = e;
                                    // A failure inside the rounds leaves the whole block loop,
                                    // reaching the rethrow below.
                                    break rounds;
                                }
                                int swapped = roundResult;
                                state.left = state.right;
                                state.right = swapped;
                                round++;
                                int unused = 2 % 2;
                            }
                            // Undoes the swap from the last round and applies the final whitening
                            // keys at indices 16 and 17, so roundKeys needs at least 18 entries.
                            int left = state.left;
                            state.left = state.right;
                            state.right = left;
                            state.right ^= roundKeys[16];
                            state.left ^= roundKeys[17];
                            int[] halves = {state.left, state.right};
                            // Unsigned shifts keep the high chars positive; the four chars are
                            // then written at state.index * 2, which matches two chars per input
                            // int.
                            block[0] = (char) (state.left >>> 16);
                            block[1] = (char) state.left;
                            block[2] = (char) (state.right >>> 16);
                            block[3] = (char) state.right;
                            CipherState.transformKey(roundKeys);
                            chars[state.index * 2] = block[0];
                            chars[state.index * 2 + 1] = block[1];
                            chars[state.index * 2 + 2] = block[2];
                            chars[state.index * 2 + 3] = block[3];
                            try {
                                Object[] callArgs = new Object[2];
                                callArgs[1] = state;
                                callArgs[0] = state;
                                // This second cached helper takes the cipher state twice and is
                                // called after each block is written; it is where state.index
                                // moves to the next block.
                                Object cached = ReflectionCache.methodCache.get(1249939603);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    char keyChar = (char) (ViewConfiguration.getScrollBarSize() >> 8);
                                    int classOffset = 1169 + (byte) KeyEvent.getModifierMetaStateMask();
                                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                    Class owner = (Class) ReflectionCache.resolveClass(keyChar, classOffset,
                                            20 - (currentThreadTimeMillis < -1L ? -1
                                            : currentThreadTimeMillis == -1L ? 0 : 1));
                                    byte firstByte = nameBytes[0];
                                    byte secondByte = firstByte;
                                    Object[] methodName;
                                    decodeName(firstByte, secondByte, (byte) (secondByte + 1), methodName = new Object[1]);
                                    Method method = owner.getMethod((String) methodName[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(1249939603, method);
                                    target = method;
                                }
                                ((Method) target).invoke(null, callArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break;
                            }
                            int unused = 2 % 2;
                        }
                        break;
                    }
            }
            // A failure from Method.invoke is usually an InvocationTargetException, so its cause
            // is thrown in its place to surface the helper's own exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // sneakyThrow lets checked exceptions leave a method that declares none, so callers
            // can receive a checked Throwable unexpectedly.
            throw sneakyThrow(undeclared);
        }
    }

    // Decodes a method name from nameBytes; the result is stored in result[0].
    private static void decodeName(int lengthSeed, int offsetSeed, byte valueSeed, Object[] result) {
        Object[] out = result;
        // The output has 2 * lengthSeed + 1 bytes; the first byte is 2 * valueSeed + 67 and each
        // later byte adds the next table entry to the previous byte. For example lengthSeed 1,
        // valueSeed 5 and offsetSeed 1 start at byte 77 and then add source[2] and source[3],
        // reading from position 1 onward.
        int length = 2 * lengthSeed;
        length++;
        int position = 4 - 3 * offsetSeed;
        int written = 0;
        byte[] source = nameBytes;
        int value = 2 * valueSeed;
        value += 67;
        byte[] decoded = new byte[length];
        int previous = 0;
        int delta = 0;
        int emit;
        // With no table the loop starts by adding the starting position to the first value instead
        // of emitting it directly.
        if (source == null) {
            previous = value;
            delta = position;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                decoded[written++] = (byte) value;
                if (written == length) {
                    // This String constructor takes a high byte of 0, so each byte becomes the
                    // char with the same low eight bits and no charset is applied.
                    out[0] = new String(decoded, 0);
                    return;
                }
                previous = value;
                position++;
                delta = source[position];
                emit = 0;
                continue;
            }
            value = previous + delta;
            emit = 1;
        }
    }

    /**
     * The unchecked cast to T is erased at run time, so any Throwable is thrown unchanged; the
     * RuntimeException return type only lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
