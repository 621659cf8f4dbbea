/*
 * Holds a privacy keyset made of a required encryption key and MAC key, plus an optional
 * key-encryption pair, and passes them to the SymmetricKeysetObject base through keys(). Alongside
 * the keyset, the static verifyContext resolves classes and methods by reflection from names built
 * by the private decoders. It compares values drawn from the given Context against two candidate
 * objects and returns a four-slot result whose second slot changes only on a match. The decoders
 * share static counters and tables that the static initializer sets up. Reflected Method lookups
 * are cached in ReflectionCache.methodCache under fixed integer keys, so each is resolved once per
 * process.
 */
package com.assaabloy.seos.access.domain;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.codec.state.CharCipherState;
import com.codec.state.IntCursor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PrivacyKeysetObject extends SymmetricKeysetObject<PrivacyKeysetFlags> {

    /**
     * Required key, never null once construction succeeds, because it passes DataValidator.notNull
     * before it is stored; macKey follows the same rule.
     */
    private final SymmetricKey encryptionKey;
    private final SymmetricKey macKey;
    /**
     * Optional key-encryption pair; either may be null, and keys() includes the pair only when
     * both are present.
     */
    private final SymmetricKey kekEncKey;
    private final SymmetricKey kekMacKey;

    /**
     * Delegates with null key-encryption keys, so keys() on an object built this way yields just
     * the encryption key and MAC key.
     */
    public PrivacyKeysetObject(KeyNumber keyNumber, PrivacyKeysetFlags keyFlags, SymmetricKey encKey, SymmetricKey macKey) {
        this(keyNumber, keyFlags, encKey, macKey, null, null);
    }

    /**
     * The two main keys are each checked by DataValidator.notNull before assignment, while the
     * key-encryption keys are stored unchecked, so null there is a valid, expected value.
     */
    public PrivacyKeysetObject(KeyNumber keyNumber, PrivacyKeysetFlags keyFlags, SymmetricKey encKey, SymmetricKey macKey, SymmetricKey kekEncKey, SymmetricKey kekMacKey) {
        super(keyNumber, keyFlags);
        DataValidator.notNull(encKey, "");
        this.encryptionKey = encKey;
        DataValidator.notNull(macKey, "");
        this.macKey = macKey;
        this.kekEncKey = kekEncKey;
        this.kekMacKey = kekMacKey;
    }

    @Override
    protected List<SymmetricKey> keys(EncryptionAlgorithm encryptionAlgorithm) {
        List<SymmetricKey> keys = new ArrayList<>();
        if (kekEncKey != null) {
            // Writes to the shared static stateSlotA change counter state only and have no effect
            // on which keys are returned.
            stateSlotA = (stateSlotB + 85) % 128;
            if (kekMacKey != null) {
                keys.add(kekEncKey);
                keys.add(kekMacKey);
                stateSlotA = (stateSlotB + 43) % 128;
            }
        }
        keys.add(encryptionKey);
        keys.add(macKey);
        return keys;
    }

    public SymmetricKey getEncryptionKey() {
        // The stateSlotA updates around the read do not affect the returned value, which is always
        // the key stored at construction.
        stateSlotA = (stateSlotB + 27) % 128;
        SymmetricKey encryptionKey = this.encryptionKey;
        stateSlotA = (stateSlotB + 67) % 128;
        return encryptionKey;
    }

    public SymmetricKey getMacKey() {
        // Advances stateSlotB from stateSlotA modulo 128; for example, stateSlotA 0 gives counter
        // 125 and stateSlotB 125. The returned key is the one stored at construction.
        int counter = stateSlotA + 125;
        stateSlotB = counter % 128;
        SymmetricKey macKey = this.macKey;
        if (counter % 2 == 0) {
            ((Object) null).hashCode();
        }
        return macKey;
    }

    /**
     * Returns Object[4]: slot 0 is int[]{state}, slot 1 is int[]{state} or int[]{state ^ 1} after
     * a match, slot 2 is null, and slot 3 holds the int from a reflected static call with
     * (argument, 0 or 16, 86823942). For state 6, no match gives slot 1 = {6}, and a match gives
     * {7}.
     */
    public static Object[] verifyContext(Context context, int state, int argument) {
        try {
            // With no Context there is nothing to inspect, so the default result is built directly
            // with 0 as the second reflected argument, the same as the no-match path.
            if (context == null) {
                Object[] result = new Object[4];
                result[0] = new int[]{state};
                result[1] = new int[]{state};
                result[2] = null;
                int value;
                try {
                    Object[] args = {argument, 0, 86823942};
                    // All three result-building paths share cache key -92680163, so whichever path
                    // runs first resolves and stores the Method, and the others reuse it.
                    Object cached = ReflectionCache.methodCache.get(-92680163);
                    Method method;
                    if (cached != null) {
                        method = (Method) cached;
                    } else {
                        Class<?> cls = (Class<?>) ReflectionCache.resolveClass((char) KeyEvent.normalizeMetaState(0),
                                1843 - TextUtils.indexOf("", ""), 19 - (byte) KeyEvent.getModifierMetaStateMask());
                        Object[] name = new Object[1];
                        decodeStringA((short) 0, (short) 0, (byte) 0, name);
                        method = cls.getMethod((String) name[0], int.class, int.class, int.class);
                        ReflectionCache.methodCache.put(-92680163, method);
                    }
                    value = (Integer) method.invoke(null, args);
                } catch (Throwable e) {
                    // Reflective invoke wraps the target's exception, so the cause is rethrown to
                    // surface the target's own failure; the outer catch then lets it escape
                    // unchecked.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                result[3] = new int[]{value};
                return result;
            }
            try {
                Object[] out = new Object[1];
                // A single one-slot array, out, is reused as the return slot for every decoder
                // call, so each decoded value must be read from out[0] before the next decode
                // overwrites it.
                decryptChars((char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), "", "", "", Color.alpha(0), out);
                // Two candidate instances of one reflected class; each is built below through that
                // class's String constructor from separately decoded text.
                Object[] candidates = (Object[]) Array.newInstance(Class.forName((String) out[0]), 2);
                int fadingShift = ViewConfiguration.getFadingEdgeLength() >> 16;
                decodeLongTableString((char) (0xce30 + fadingShift), KeyEvent.getDeadChar(0, 0),
                        31 + (ViewConfiguration.getFadingEdgeLength() >> 16), out);
                String firstValue = (String) out[0];
                decryptChars((char) KeyEvent.keyCodeFromString(""), "", "", "", KeyEvent.getDeadChar(0, 0), out);
                // firstValue was captured before this decode replaced out[0] with the class name,
                // which is why it is saved into a local first.
                candidates[0] = Class.forName((String) out[0]).getDeclaredConstructor(String.class).newInstance(firstValue);

                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                int packedPositionType = ExpandableListView.getPackedPositionType(0L);
                decodeLongTableString((char) (1 - Long.signum(globalActionKeyTimeout)), packedPositionType + 31,
                        30 - ExpandableListView.getPackedPositionChild(0L), out);
                String secondValue = (String) out[0];
                char secondKey = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                decryptChars(secondKey, "", "", "", degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1, out);
                candidates[1] = Class.forName((String) out[0]).getDeclaredConstructor(String.class).newInstance(secondValue);

                long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
                decodeLongTableString((char) (13469 - Long.signum(groupPosition)), 62 + (ViewConfiguration.getTapTimeout() >> 16),
                        22 - TextUtils.lastIndexOf("", '0'), out);
                Class<?> contextClass = Class.forName((String) out[0]);
                char providerKey = (char) (0xaef7 - TextUtils.getOffsetAfter("", 0));
                decryptChars(providerKey, "", "", "", 1957580363 - (android.os.Process.myPid() >> 22), out);
                // A no-argument method is invoked on the Context itself; its result, provider, is
                // the receiver for the two-argument lookup further down.
                Object provider = contextClass.getMethod((String) out[0], (Class<?>[]) null).invoke(context, (Object[]) null);

                int flingShift = ViewConfiguration.getMaximumFlingVelocity() >> 16;
                decodeLongTableString((char) (0x349d - flingShift), 62 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                        23 - (ViewConfiguration.getLongPressTimeout() >> 16), out);
                Class<?> keyOwnerClass = Class.forName((String) out[0]);
                decryptChars((char) (19677 - TextUtils.getCapsMode("", 0, 0)), "", "", "", Color.blue(0), out);
                // A second no-argument method on the Context yields key, which is passed with the
                // int 64 to the provider method below.
                Object key = keyOwnerClass.getMethod((String) out[0], (Class<?>[]) null).invoke(context, (Object[]) null);

                Object[] recordArgs = {key, 64};
                decryptChars((char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), "", "", "",
                        887889635 + (KeyEvent.getMaxKeyCode() >> 16), out);
                Class<?> providerClass = Class.forName((String) out[0]);
                char recordKey = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
                int scrollShift = ViewConfiguration.getScrollBarSize() >> 8;
                long childPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                decodeLongTableString(recordKey, 0x55 + scrollShift, 13 - Long.signum(childPosition), out);
                // The provider call takes (String, int), so key must be a String at run time or
                // the invoke fails and control drops to the default result.
                Object record = providerClass.getMethod((String) out[0], String.class, int.class).invoke(provider, recordArgs);

                decryptChars((char) (0x4a94 - TextUtils.indexOf("", '0', 0, 0)), "", "", "",
                        1 + ExpandableListView.getPackedPositionChild(0L), out);
                Class<?> recordClass = Class.forName((String) out[0]);
                decodeLongTableString((char) (0xcbdb + View.MeasureSpec.makeMeasureSpec(0, 0)),
                        100 + TextUtils.lastIndexOf("", '0', 0), 10 - KeyEvent.getDeadChar(0, 0), out);
                // The entries come from a public field read reflectively on record; an empty array
                // skips the loop and leads to the default, no-match result.
                Object[] entries = (Object[]) recordClass.getField((String) out[0]).get(record);

                // For each entry, a factory is obtained from a static method given entryName, the
                // entry's bytes come from a no-argument method, the factory parses them from a
                // stream, and a no-argument method on the parsed object yields a value compared
                // with both candidates; the first match returns at once.
                for (int entryIndex = 0; entryIndex < entries.length; entryIndex++) {
                    Object entry = entries[entryIndex];
                    char entryKey = (char) (63775 - ExpandableListView.getPackedPositionChild(0L));
                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    decodeLongTableString(entryKey, 109 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                            5 - View.getDefaultSize(0, 0), out);
                    String entryName = (String) out[0];
                    decryptChars((char) TextUtils.indexOf("", "", 0), "", "", "", 2141827043 + TextUtils.getTrimmedLength(""), out);
                    Class<?> factoryClass = Class.forName((String) out[0]);
                    int threadPriority = android.os.Process.getThreadPriority(0);
                    decryptChars((char) ((20 + threadPriority) >> 6), "", "", "",
                            0x48c85a0c - (ViewConfiguration.getKeyRepeatTimeout() >> 16), out);
                    // The static factory method is invoked with a null receiver, so it must be
                    // static on factoryClass.
                    Object factory = factoryClass.getMethod((String) out[0], String.class).invoke(null, new Object[]{entryName});

                    char bytesKey = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
                    int priority = android.os.Process.getThreadPriority(0);
                    long uptimeMillis = SystemClock.uptimeMillis();
                    decodeLongTableString(bytesKey, 114 + ((20 + priority) >> 6), 29 - Long.signum(uptimeMillis), out);
                    Class<?> entryClass = Class.forName((String) out[0]);
                    decodeLongTableString((char) (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                            142 - View.MeasureSpec.makeMeasureSpec(0, 0), 11 - View.combineMeasuredStates(0, 0), out);
                    byte[] encoded = (byte[]) entryClass.getMethod((String) out[0], (Class<?>[]) null).invoke(entry, (Object[]) null);

                    // The byte array is wrapped in a stream because the parse method is looked up
                    // with an InputStream parameter.
                    ByteArrayInputStream stream = new ByteArrayInputStream(encoded);
                    decryptChars((char) KeyEvent.keyCodeFromString(""), "", "", "", 2141827043 - View.resolveSize(0, 0), out);
                    Class<?> parserClass = Class.forName((String) out[0]);
                    char parserKey = (char) Color.green(0);
                    int scrollBarShift = ViewConfiguration.getScrollBarSize() >> 8;
                    float minVolume = AudioTrack.getMinVolume();
                    decodeLongTableString(parserKey, 153 + scrollBarShift,
                            19 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), out);
                    Object parsed = parserClass.getMethod((String) out[0], InputStream.class).invoke(factory, new Object[]{stream});

                    // Both candidates are tried for every entry, so a match on either one of them
                    // is enough.
                    for (int candidateIndex = 0; candidateIndex < 2; candidateIndex++) {
                        Object candidate = candidates[candidateIndex];
                        decodeLongTableString((char) (0xbee5 - TextUtils.getTrimmedLength("")),
                                172 - TextUtils.getCapsMode("", 0, 0), 33 - TextUtils.indexOf("", '0'), out);
                        Class<?> parsedClass = Class.forName((String) out[0]);
                        char mirror = AndroidCharacter.getMirror('0');
                        decodeLongTableString((char) (mirror - 0x30), 206 - KeyEvent.keyCodeFromString(""),
                                24 + TextUtils.indexOf("", '0', 0, 0), out);
                        Object identity = parsedClass.getMethod((String) out[0], (Class<?>[]) null).invoke(parsed, (Object[]) null);
                        // equals is called on the candidate, which is never null here, so a null
                        // identity simply fails to match instead of throwing.
                        if (candidate.equals(identity)) {
                            Object[] result = new Object[4];
                            result[0] = new int[]{state};
                            // Flipping the lowest bit of state is the only difference in slots 0
                            // to 2 between a match and no match; the reflected call below also
                            // gets 16 instead of 0.
                            result[1] = new int[]{state ^ 1};
                            result[2] = null;
                            Object[] args = {argument, 16, 86823942};
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Method method;
                            if (cached != null) {
                                method = (Method) cached;
                            } else {
                                Class<?> cls = (Class<?>) ReflectionCache.resolveClass((char) TextUtils.getOffsetAfter("", 0),
                                        1843 - (ViewConfiguration.getEdgeSlop() >> 16),
                                        20 + (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                                Object[] name = new Object[1];
                                decodeStringA((short) 0, (short) 0, (byte) 0, name);
                                method = cls.getMethod((String) name[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, method);
                            }
                            int value = (Integer) method.invoke(null, args);
                            result[3] = new int[]{value};
                            return result;
                        }
                    }
                }
            } catch (Throwable ignored) {
                // any failure falls through to the default result
            }
            // Reached when the Context is non-null but no entry matched, or when any step in the
            // comparison threw, since the empty catch above swallows every Throwable; a failure
            // can therefore never produce the match result.
            Object[] result = new Object[4];
            result[0] = new int[]{state};
            result[1] = new int[]{state};
            result[2] = null;
            int value;
            try {
                Object[] args = {argument, 0, 86823942};
                Object cached = ReflectionCache.methodCache.get(-92680163);
                Method method;
                if (cached != null) {
                    method = (Method) cached;
                } else {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    Class<?> cls = (Class<?>) ReflectionCache.resolveClass((char) (-1 + Long.signum(elapsedRealtime)),
                            1843 - KeyEvent.normalizeMetaState(0), 20 - (ViewConfiguration.getTouchSlop() >> 8));
                    Object[] name = new Object[1];
                    decodeStringA((short) 0, (short) 0, (byte) 0, name);
                    method = cls.getMethod((String) name[0], int.class, int.class, int.class);
                    ReflectionCache.methodCache.put(-92680163, method);
                }
                value = (Integer) method.invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            result[3] = new int[]{value};
            return result;
        } catch (Throwable thrown) {
            // Routes every Throwable, checked ones included, out of the method without a throws
            // clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Shared counters kept in the range 0 to 127, written by the decoders; the parity of
     * stateIndexA selects how decodeLongTableString indexes its table.
     */
    private static int stateIndexA;

    private static int stateIndexB;

    /**
     * Counters written by the instance getters and keys(); they are static, so all instances share
     * them.
     */
    private static int stateSlotA;

    private static int stateSlotB;

    /**
     * keyLongA, keyIntA and keyCharA are fixed values that decryptChars XORs with one constant and
     * folds into every output character.
     */
    private static long keyLongA;

    private static int keyIntA;

    private static char keyCharA;

    /**
     * Passed unchanged as the third argument of the combine step for every character in
     * decodeLongTableString.
     */
    private static long keyLongB;

    /**
     * Table indexed by decodeLongTableString at i + index or i << index, so every index a caller
     * asks for must fall inside it.
     */
    private static char[] encodedChars;

    /**
     * Source tables for decodeStringA and decodeStringB, filled only by the init methods below;
     * byteMaskB feeds the name-start byte computed in decodeLongTableString.
     */
    private static byte[] encodedBytesA;

    private static int byteMaskA;

    private static byte[] encodedBytesB;

    private static int byteMaskB;

    /**
     * Must run before any decodeStringB call; the static initializer calls it first.
     */
    static void initEncodedBytesB() {
        encodedBytesB = new byte[] {};
        byteMaskB = 222;
    }

    static void initEncodedBytesA() {
        encodedBytesA = new byte[] {};
        byteMaskA = 127;
    }

    static {
        // The order matters only in that all tables and counters are set before any static method
        // of the class can run; the counters start at 0 and 1.
        initEncodedBytesB();
        stateIndexA = 0;
        stateIndexB = 1;
        initEncodedBytesA();
        stateSlotA = 0;
        stateSlotB = 1;
        keyLongA = 1080560914056155102L;
        keyIntA = 545066974;
        keyCharA = '\ud746';
        encodedChars = new char[] {};
        keyLongB = 1456604714581237180L;
    }

    /**
     * Builds a byte string of length 1 - 4 * b, starting from i + 71 and reading the table from
     * position 4 - 3 * b1. Each later byte is the previous byte plus the table byte read before
     * the position advances. With b = 0 the output is a single byte and the table is never read.
     */
    private static void decodeStringB(int i, byte b, byte b1, Object[] objArr) {
        i += 71;
        byte[] source = encodedBytesB;
        int outIndex = 0;
        int pos = 4 - 3 * b1;
        int lastIndex = 1 - 4 * b;
        byte[] out = new byte[lastIndex];
        lastIndex--;
        int previous = 0;
        int delta = 0;
        boolean store;
        // Without a table the loop starts in the add step, so the first stored byte is i + pos
        // rather than i.
        if (source == null) {
            previous = i;
            delta = pos;
            store = false;
        } else {
            store = true;
        }
        // each output byte is the running sum of the source bytes
        while (true) {
            if (store) {
                out[outIndex] = (byte) i;
                if (outIndex++ == lastIndex) {
                    // The two-argument String constructor with high byte 0 maps each byte to a
                    // char in the range 0 to 255 without any charset decoding.
                    objArr[0] = new String(out, 0);
                    return;
                }
                previous = i;
                delta = source[pos];
                store = false;
                continue;
            }
            pos++;
            i = previous + delta;
            store = true;
        }
    }

    /**
     * Copies the key text into two buffers, mixes c into the first char of one and i into the
     * third char of the other, then derives one output char per input char from str3. For each
     * position, three reflected calls on a CharCipherState pick keyIndex and slot and update
     * state, the mixed char is written back into keyBuf2[slot], and keyBuf[slot] takes
     * charCipherState.value. The output char is the input char XOR keyBuf[slot] XOR fixed
     * constants, so the output length equals str3's length.
     */
    private static void decryptChars(char c, String str, String str2, String str3, int i, Object[] objArr) {
        try {
            char[] input = null;
            if (str3 != null) {
                input = str3.toCharArray();
            }
            char[] keyB = null;
            if (str2 != null) {
                int counter = stateIndexB + 85;
                stateIndexA = counter % 128;
                keyB = str2.toCharArray();
                if (counter % 2 != 0) {
                    ((Object) null).hashCode();
                }
            }
            char[] keyA = null;
            if (str != null) {
                keyA = str.toCharArray();
            }

            CharCipherState charCipherState = new CharCipherState();
            char[] keyBuf = new char[keyA.length];
            char[] keyBuf2 = new char[keyB.length];
            System.arraycopy(keyA, 0, keyBuf, 0, keyBuf.length);
            System.arraycopy(keyB, 0, keyBuf2, 0, keyBuf2.length);
            keyBuf[0] ^= c;
            keyBuf2[2] += (char) i;

            // The loop runs until charCipherState.index reaches the input length, and index is
            // advanced only at the end of each pass, after output for that index is written.
            int length = input.length;
            char[] output = new char[length];
            charCipherState.index = 0;
            while (charCipherState.index < length) {
                stateIndexA = (stateIndexB + 73) % 128;

                Object cached = ReflectionCache.methodCache.get(-2147178761);
                Method keyIndexMethod;
                if (cached != null) {
                    keyIndexMethod = (Method) cached;
                } else {
                    Class<?> cls = (Class<?>) ReflectionCache.resolveClass((char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                            1378 + (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                            19 - (android.os.Process.myPid() >> 22));
                    Object[] name = new Object[1];
                    decodeStringB((byte) 45, (byte) 0, (byte) 0, name);
                    keyIndexMethod = cls.getMethod((String) name[0], Object.class);
                    ReflectionCache.methodCache.put(-2147178761, keyIndexMethod);
                }
                // The state object is passed to a static method with a null receiver, which
                // returns an index into keyBuf2.
                int keyIndex = (Integer) keyIndexMethod.invoke(null, new Object[]{charCipherState});

                cached = ReflectionCache.methodCache.get(-1346553599);
                Method slotMethod;
                if (cached != null) {
                    slotMethod = (Method) cached;
                } else {
                    Class<?> cls = (Class<?>) ReflectionCache.resolveClass((char) (1 + TextUtils.indexOf("", '0')),
                            1529 - TextUtils.lastIndexOf("", '0', 0, 0), 18 + Color.blue(0));
                    byte nameStart = (byte) -encodedBytesB[1];
                    Object[] name = new Object[1];
                    decodeStringB(nameStart, (byte) 0, (byte) 0, name);
                    slotMethod = cls.getMethod((String) name[0], Object.class);
                    ReflectionCache.methodCache.put(-1346553599, slotMethod);
                }
                int slot = (Integer) slotMethod.invoke(null, new Object[]{charCipherState});

                // index % 4 reads keyBuf cyclically over its first four chars, so keyBuf needs at
                // least four entries.
                int mixed = keyBuf[charCipherState.index % 4] * 32718;
                char keyChar = keyBuf2[keyIndex];
                cached = ReflectionCache.methodCache.get(-1500492389);
                Method updateMethod;
                if (cached != null) {
                    updateMethod = (Method) cached;
                } else {
                    Class<?> cls = (Class<?>) ReflectionCache.resolveClass((char) KeyEvent.getDeadChar(0, 0), 2021 + Color.alpha(0),
                            21 + android.os.Process.getGidForName(""));
                    Object[] name = new Object[1];
                    decodeStringB((byte) 44, (byte) 0, (byte) 0, name);
                    updateMethod = cls.getMethod((String) name[0], Object.class, int.class, int.class);
                    ReflectionCache.methodCache.put(-1500492389, updateMethod);
                }
                // The update call is made only for its effect on charCipherState; its result is
                // not used, and charCipherState.value is read after it.
                updateMethod.invoke(null, new Object[]{charCipherState, mixed, (int) keyChar});

                int slotMixed = keyBuf[slot] * 32718;
                char slotKeyChar = keyBuf2[keyIndex];
                cached = ReflectionCache.methodCache.get(-1551595854);
                Method mixMethod;
                if (cached != null) {
                    mixMethod = (Method) cached;
                } else {
                    char classKey = (char) Color.blue(0);
                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    mixMethod = ((Class<?>) ReflectionCache.resolveClass(classKey,
                            2195 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                            19 + TextUtils.getCapsMode("", 0, 0))).getMethod("", int.class, int.class);
                    ReflectionCache.methodCache.put(-1551595854, mixMethod);
                }
                char mixedChar = (Character) mixMethod.invoke(null, new Object[]{slotMixed, (int) slotKeyChar});

                // Both key buffers are rewritten at slot on each pass, so every output char
                // depends on all earlier passes and the order of the steps cannot be changed
                // without changing the output.
                keyBuf2[slot] = mixedChar;
                keyBuf[slot] = charCipherState.value;
                // Apart from keyBuf[slot], every term in this XOR is the same for every character.
                output[charCipherState.index] = (char) (int) (input[charCipherState.index] ^ keyBuf[slot]
                        ^ (keyLongA ^ 0xefeec6d207d0fdeL) ^ (int) (keyIntA ^ 0xefeec6d207d0fdeL)
                        ^ (char) (int) (keyCharA ^ 0xefeec6d207d0fdeL));
                charCipherState.index++;
            }

            objArr[0] = new String(output);
        } catch (Throwable thrown) {
            // Reflective calls wrap failures, so the cause is preferred when present and then
            // rethrown unchecked.
            Throwable cause = thrown.getCause();
            throw rethrow(cause != null ? cause : thrown);
        }
    }

    /**
     * Produces a string of exactly i1 chars. For each cursor position, a table char is picked,
     * expanded to a long by a reflected method, and combined with the position, keyLongB and c
     * into keys[slot]. A second pass keeps the low 16 bits of each long.
     */
    private static void decodeLongTableString(char c, int i, int i1, Object[] objArr) {
        try {
            IntCursor intCursor = new IntCursor();
            long[] keys = new long[i1];
            intCursor.index = 0;
            while (intCursor.index < i1) {
                // The table index depends on shared state: if stateIndexA is even the counter is
                // odd and the index is i + index, otherwise it is i << index. For i = 31 and two
                // chars, that is 31 and 32, or 31 and 62.
                int counter = stateIndexA + 49;
                stateIndexB = counter % 128;
                boolean additive = counter % 2 != 0;
                // slot is taken before any reflected call, so the store below lands at the
                // position this pass began with.
                int slot = intCursor.index;
                char encoded = encodedChars[additive ? i + intCursor.index : i << intCursor.index];

                Object cached = ReflectionCache.methodCache.get(-1686882066);
                Method expandMethod;
                if (cached != null) {
                    expandMethod = (Method) cached;
                } else {
                    Class<?> cls;
                    if (additive) {
                        long childPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                        cls = (Class<?>) ReflectionCache.resolveClass((char) (47458 + Long.signum(childPosition)),
                                1149 - (ViewConfiguration.getLongPressTimeout() >> 16),
                                18 - TextUtils.indexOf("", '0', 0, 0));
                    } else {
                        cls = (Class<?>) ReflectionCache.resolveClass((char) (47457 - View.getDefaultSize(0, 0)),
                                1149 - Color.red(0), 19 - (ViewConfiguration.getEdgeSlop() >> 16));
                    }
                    Object[] name = new Object[1];
                    decodeStringB((byte) 0, (byte) 0, (byte) 0, name);
                    expandMethod = cls.getMethod((String) name[0], int.class);
                    ReflectionCache.methodCache.put(-1686882066, expandMethod);
                }
                long expanded = (Long) expandMethod.invoke(null, new Object[]{(int) encoded});

                cached = ReflectionCache.methodCache.get(-489853958);
                Method combineMethod;
                if (cached != null) {
                    combineMethod = (Method) cached;
                } else {
                    Class<?> cls;
                    if (additive) {
                        cls = (Class<?>) ReflectionCache.resolveClass((char) (58377 - Color.argb(0, 0, 0, 0)),
                                1021 - ExpandableListView.getPackedPositionType(0L),
                                18 + (ViewConfiguration.getJumpTapTimeout() >> 16));
                    } else {
                        char classKey = (char) (58376 - TextUtils.lastIndexOf("", '0', 0, 0));
                        float length = PointF.length(0.0F, 0.0F);
                        cls = (Class<?>) ReflectionCache.resolveClass(classKey,
                                1021 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                                18 - (ViewConfiguration.getWindowTouchSlop() >> 8));
                    }
                    // With byteMaskB set to 222, nameStart is 2 and nameOffset is 0, giving a
                    // one-byte name from decodeStringB.
                    byte nameStart = (byte) (byteMaskB & 3);
                    byte nameOffset = (byte) (nameStart - 2);
                    Object[] name = new Object[1];
                    decodeStringB(nameStart, nameOffset, nameOffset, name);
                    combineMethod = cls.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                    ReflectionCache.methodCache.put(-489853958, combineMethod);
                }
                keys[slot] = (Long) combineMethod.invoke(null,
                        new Object[]{expanded, (long) intCursor.index, keyLongB, (int) c});

                cached = ReflectionCache.methodCache.get(-1271829362);
                Method advanceMethod;
                if (cached != null) {
                    advanceMethod = (Method) cached;
                } else {
                    Class<?> cls;
                    if (additive) {
                        char classKey = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
                        int offset = 1286 - TextUtils.getOffsetAfter("", 0);
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        cls = (Class<?>) ReflectionCache.resolveClass(classKey, offset,
                                28 - Long.signum(globalActionKeyTimeout));
                    } else {
                        float maxVolume = AudioTrack.getMaxVolume();
                        cls = (Class<?>) ReflectionCache.resolveClass(
                                (char) (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                                1286 + (ViewConfiguration.getLongPressTimeout() >> 16),
                                26 - TextUtils.indexOf("", '0', 0, 0));
                    }
                    Object[] name = new Object[1];
                    decodeStringB((byte) 1, (byte) 0, (byte) 0, name);
                    advanceMethod = cls.getMethod((String) name[0], Object.class, Object.class);
                    ReflectionCache.methodCache.put(-1271829362, advanceMethod);
                }
                // The cursor is never incremented directly in this method; both loops rely on this
                // reflected call to move intCursor.index toward i1.
                advanceMethod.invoke(null, new Object[]{intCursor, intCursor});
            }

            char[] chars = new char[keys.length];
            intCursor.index = 0;
            while (intCursor.index < i1) {
                // The cast through int to char keeps only the low 16 bits of each combined long.
                chars[intCursor.index] = (char) (int) keys[intCursor.index];
                Object cached = ReflectionCache.methodCache.get(-1271829362);
                Method advanceMethod;
                if (cached != null) {
                    advanceMethod = (Method) cached;
                } else {
                    Class<?> cls = (Class<?>) ReflectionCache.resolveClass((char) (1 + TextUtils.indexOf("", '0', 0, 0)),
                            1286 + KeyEvent.normalizeMetaState(0), 27 - View.resolveSize(0, 0));
                    Object[] name = new Object[1];
                    decodeStringB((byte) 1, (byte) 0, (byte) 0, name);
                    advanceMethod = cls.getMethod((String) name[0], Object.class, Object.class);
                    ReflectionCache.methodCache.put(-1271829362, advanceMethod);
                }
                advanceMethod.invoke(null, new Object[]{intCursor, intCursor});
                // stateIndexB is re-derived from stateIndexA on each pass, so the next call's
                // choice between additive and shifted indexing depends on this one.
                stateIndexB = (stateIndexA + 89) % 128;
            }
            objArr[0] = new String(chars);
        } catch (Throwable thrown) {
            Throwable cause = thrown.getCause();
            throw rethrow(cause != null ? cause : thrown);
        }
    }

    /**
     * Builds a byte string of 4 * s + 1 bytes starting from 101 - 4 * b and reading the table from
     * 3 * s2 + 4. Each later byte is the previous byte minus the table byte read before the
     * position advances. The callers pass all zeros, so the output is a single byte and the table
     * is never read.
     */
    private static void decodeStringA(short s, short s2, byte b, Object[] objArr) {
        int size = 4 * s + 1;
        byte[] source = encodedBytesA;
        int value = 101 - 4 * b;
        int outIndex = 0;
        int pos = 3 * s2 + 4;
        byte[] out = new byte[size];
        int lastIndex = size - 1;
        int previous = 0;
        int delta = 0;
        boolean store;
        if (source == null) {
            previous = lastIndex;
            delta = pos;
            store = false;
        } else {
            store = true;
        }
        // each output byte is the previous one minus the next source byte
        while (true) {
            if (store) {
                out[outIndex] = (byte) value;
                // The index is compared before it is incremented, which stops after exactly size
                // bytes; decodeStringB increments inside the comparison to the same effect.
                if (outIndex == lastIndex) {
                    objArr[0] = new String(out, 0);
                    return;
                }
                previous = value;
                outIndex++;
                delta = source[pos];
                store = false;
                continue;
            }
            pos++;
            value = previous - delta;
            store = true;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
