/*
 * Turns encoded static tables into strings with four decoders, then uses those strings as class,
 * constructor, method and field names for reflection. resolveValues takes two values from a
 * Context, compares them against two expected values it builds itself, and returns a four-slot
 * result. decodeText and decodeInts also update the shared counters stateA and stateB; the parity
 * of each update picks between two branches. Helper methods reached under fixed integer keys are
 * stored in ReflectionRegistry.methodCache on first use, and later calls reuse the stored Method.
 * Failures return through rethrow, so checked exceptions escape without a throws clause.
 */
package com.assaabloy.mobilekeys.common.reflect;

import android.content.Context;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionRegistry;
import com.cipher.runtime.BlockCipher2;
import com.cipher.runtime.IndexHolder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * All members are static. The decoders read the tables and counters below rather than per-call
 * data, so a decoder's output can depend on earlier calls as well as on its arguments.
 */
public final class StringDecryptor {

    /**
     * Source characters for decodeText. Each entry goes through the helper cached under -202039225
     * before a slice given by start and length is taken; the field itself is never reassigned by
     * that step.
     */
    private static char[] charTable;
    /**
     * Key material for decodeInts. Each entry passes through the helper cached under 1559710604
     * before being copied into the round keys, and the Feistel loop reads indices 16 and 17, so
     * fewer than 18 entries makes that loop throw.
     */
    private static int[] intTable;
    /**
     * Delta table for decodeNameA. Every byte after the first is the previous byte minus the entry
     * read here.
     */
    private static byte[] byteTableA;
    private static int byteOffsetA;
    /**
     * Counter shared with stateB. Each update stores a sum modulo 128, and both counters start
     * non-negative and only grow before the modulo, so both stay in 0..127. Whether the sum is odd
     * or even decides which branch a decoder takes.
     */
    private static int stateA;
    private static int stateB;
    /**
     * Delta table for decodeBytes. Every byte after the first is the previous byte plus the entry
     * read here.
     */
    private static byte[] byteTableB;
    private static int byteOffsetB;

    static {
        // Runs once when the class loads, before any static method, so every decoder finds its
        // table set. The counters start at stateA 0 and stateB 1, which fixes the branch taken by
        // the first decodeText call.
        initByteTableB();
        stateA = 0;
        stateB = 1;
        initByteTableA();
        charTable = new char[]{};
        intTable = new int[]{};
    }

    /**
     * Compares values obtained through the context with two expected values and
     * returns the result slots; any failure during the comparison falls back to
     * the default result.
     */
    public static Object[] resolveValues(Context context,
                                         int cipher_compare_hash,
                                         int key) {
        // Three labelled blocks route control. break resolution sends a failure from one of the
        // result-building calls to the rethrow at the end. break verification and break scan
        // abandon the comparison and fall through to the default result. A failure while producing
        // the final code reaches the caller; a failure during the comparison is turned into the
        // default result instead.
        try {
            int hash_context = cipher_compare_hash;
            Throwable failure;
            resolution: {
                // A null context skips the comparison. It returns the same layout as the default
                // result: slots 0 and 1 both hold cipher_compare_hash, slot 2 is null, and slot 3
                // holds the code from the helper called with a middle argument of 0.
                if (context == null) {
                    // Slots 0, 1 and 3 are one-element int arrays and slot 2 stays null. All three
                    // return paths build this same four-slot layout.
                    Object[] values = new Object[4];
                    values[0] = new int[1];
                    values[1] = new int[1];
                    values[3] = new int[1];
                    Object[] result = values;
                    ((int[]) values[0])[0] = cipher_compare_hash;
                    ((int[]) result[1])[0] = cipher_compare_hash;
                    result[2] = null;
                    int first = 726525229;
                    int second = -639701287;
                    int third = hash_context;
                    // Combines two constants with hash_context through weighted AND, OR and NOT
                    // terms. Int arithmetic wraps on overflow, so the value depends only on the
                    // bits of hash_context. It becomes the third argument of the helper.
                    int mixed = 141 * first + -139 * second + -280 * (~(~first | second) | ~(~first | third))
                            + 140 * (~(~first | third) | ~(~second | third))
                            + 140 * (~(~first | ~second | third) | ~(~first | ~third | second) | ~(~second | ~third | first));
                    int code;
                    try {
                        Object[] args = new Object[3];
                        args[2] = mixed;
                        args[1] = 0;
                        args[0] = key;
                        // The helper under key -92680163 takes three ints and returns an Integer.
                        // Whichever return path reaches it first loads and caches it, and later
                        // calls reuse that Method without evaluating the class arguments their own
                        // branch would compute.
                        Object cached = ReflectionRegistry.methodCache.get(-92680163);
                        Object handler;
                        if (cached != null) {
                            handler = cached;
                        } else {
                            // The middle argument works out to 1843, because TextUtils.indexOf on
                            // an empty string returns -1.
                            Class owner = (Class) ReflectionRegistry.loadClass((char) ExpandableListView.getPackedPositionGroup(0L),
                                    1842 - TextUtils.indexOf("", '0', 0),
                                    19 - (byte) KeyEvent.getModifierMetaStateMask());
                            byte seed = (byte) 0;
                            byte count = (byte) seed;
                            Object[] nameOut;
                            // With a length argument of 0, decodeNameA produces a one-character
                            // method name and never indexes byteTableA.
                            decodeNameA(seed, count, (byte) count, nameOut = new Object[1]);
                            Method method = owner.getMethod((String) nameOut[0], int.class, int.class, int.class);
                            ReflectionRegistry.methodCache.put(-92680163, method);
                            handler = method;
                        }
                        // Invoking with a null receiver requires the helper to be static. Its
                        // Integer result is unboxed into slot 3 of the result.
                        code = (Integer) ((Method) handler).invoke(null, args);
                    } catch (Throwable thrown) {
                        // Jumps past both remaining return paths to the code after the resolution
                        // block, which rethrows the failure's cause.
                        failure = thrown;
                        break resolution;
                    }
                    ((int[]) result[3])[0] = code;
                    return values;
                }
                // Everything up to the entry loop builds the two expected values and fetches the
                // array of entries. Any throwable here, including one from a decoder, breaks
                // verification, so the method answers with the default result rather than failing.
                verification: {
                    Object[] expected;
                    Object[] entries;
                    int entryCount;
                    int entryIndex;
                    Throwable verifyFailure;
                    try {
                        Object[] typeName;
                        // Each decoded text below is used as a class, method or field name and is
                        // interned before use. Every decode call in this method passes an empty
                        // parameter array, and the decodeText calls also pass an empty source
                        // string.
                        decodeText(true, new int[]{},
                                "",
                                typeName = new Object[1]);
                        // Creates a two-element array whose runtime element type is the decoded
                        // class. Storing an object of an unrelated type in it throws
                        // ArrayStoreException, which would also end in the default result.
                        Object[] expectedValues = (Object[]) Array.newInstance(Class.forName(((String) typeName[0]).intern()), 2);
                        Object[] firstText;
                        decodeText(true, new int[]{},
                                "",
                                firstText = new Object[1]);
                        String firstValue = ((String) firstText[0]).intern();
                        Object firstExpected;
                        try {
                            // Each expected value comes from a one-String constructor of a decoded
                            // class, found with getDeclaredConstructor and called with a decoded
                            // string.
                            Object[] ctorArgs = {firstValue};
                            Object[] valueClassName;
                            decodeText(true, new int[]{},
                                    "",
                                    valueClassName = new Object[1]);
                            firstExpected = Class.forName(((String) valueClassName[0]).intern()).getDeclaredConstructor(String.class)
                                    .newInstance(ctorArgs);
                        } catch (Throwable thrown) {
                            // Reflective calls wrap the target's own exception in
                            // InvocationTargetException. Throwing getCause first surfaces that
                            // inner exception, and a throwable without a cause is rethrown as is.
                            // Every reflective step in this file repeats this pattern.
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                        expectedValues[0] = firstExpected;
                        Object[] secondText;
                        // This string comes from decodeInts rather than decodeText. The second
                        // argument is the number of characters kept from the decrypted blocks.
                        decodeInts(new int[]{}, 79 - AndroidCharacter.getMirror('0'), secondText = new Object[1]);
                        String secondValue = ((String) secondText[0]).intern();
                        Object secondExpected;
                        try {
                            Object[] ctorArgs = {secondValue};
                            Object[] valueClassName;
                            decodeText(true, new int[]{},
                                    "",
                                    valueClassName = new Object[1]);
                            secondExpected = Class.forName(((String) valueClassName[0]).intern()).getDeclaredConstructor(String.class)
                                    .newInstance(ctorArgs);
                        } catch (Throwable thrown) {
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                        expectedValues[1] = secondExpected;
                        expected = expectedValues;
                        Object contextValue;
                        try {
                            Object[] contextClassName;
                            decodeText(false, new int[]{},
                                    "",
                                    contextClassName = new Object[1]);
                            // Calls a no-argument getter, named by decoded text, on the context
                            // itself. The context must be an instance of the decoded class, or
                            // invoke throws IllegalArgumentException and the method falls back to
                            // the default result.
                            Class contextClass = Class.forName(((String) contextClassName[0]).intern());
                            Object[] getterName;
                            decodeInts(new int[]{},
                                    17 + (ViewConfiguration.getJumpTapTimeout() >> 16), getterName = new Object[1]);
                            contextValue = contextClass.getMethod(((String) getterName[0]).intern(), null).invoke(context, null);
                        } catch (Throwable thrown) {
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                        Object contextName;
                        try {
                            Object[] contextClassName;
                            decodeText(false, new int[]{},
                                    "",
                                    contextClassName = new Object[1]);
                            Class contextClass = Class.forName(((String) contextClassName[0]).intern());
                            Object[] getterName;
                            decodeText(true, new int[]{}, "",
                                    getterName = new Object[1]);
                            // A second no-argument getter on the same context supplies the String
                            // passed as the first argument of the lookup below.
                            contextName = contextClass.getMethod(((String) getterName[0]).intern(), null).invoke(context, null);
                        } catch (Throwable thrown) {
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                        Object lookupResult;
                        try {
                            // The lookup takes the second getter's result and the int 64. It is
                            // invoked on the first getter's result, so that object must be an
                            // instance of the decoded owner class.
                            Object[] lookupArgs = new Object[2];
                            lookupArgs[1] = 64;
                            lookupArgs[0] = contextName;
                            Object[] ownerClassName;
                            decodeText(false, new int[]{},
                                    "",
                                    ownerClassName = new Object[1]);
                            Class ownerClass = Class.forName(((String) ownerClassName[0]).intern());
                            Object[] lookupName;
                            decodeInts(new int[]{}, 15 + TextUtils.lastIndexOf("", '0', 0),
                                    lookupName = new Object[1]);
                            lookupResult = ownerClass.getMethod(((String) lookupName[0]).intern(), String.class, int.class).invoke(contextValue, lookupArgs);
                        } catch (Throwable thrown) {
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                        // The class whose public field holds the entries is resolved separately
                        // from the lookup. The field read below fails if the lookup result is not
                        // an instance of it.
                        Object[] resultClassName;
                        decodeInts(new int[]{}, 30 + TextUtils.indexOf("", ""),
                                resultClassName = new Object[1]);
                        Class resultClass = Class.forName(((String) resultClassName[0]).intern());
                        int[] fieldData = {};
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        Object[] fieldName;
                        // The length passed is 11 minus the sign of the elapsed CPU time: 10 when
                        // it is positive, 11 when it is zero.
                        decodeInts(fieldData, 11 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), fieldName = new Object[1]);
                        // The field value is treated as an Object array, and its length bounds the
                        // entry loop. An empty array leads straight to the default result. A null
                        // value throws on length, which also ends in the default result.
                        entryCount = (entries = (Object[]) resultClass.getField(((String) fieldName[0]).intern()).get(lookupResult)).length;
                        entryIndex = 0;
                    } catch (Throwable thrown) {
                        verifyFailure = thrown;
                        break verification;
                    }
                    // Walks the entries in order. Each is turned into bytes, parsed into a
                    // generated object, converted, and compared with both expected values. The
                    // first match returns at once.
                    scan: while (true) {
                        Object generatedValue;
                        Object[] candidates;
                        int candidateIndex;
                        try {
                            // Once every entry has been tried without a match, this break leaves
                            // the scan loop and control reaches the default result.
                            if (entryIndex >= entryCount) {
                                break;
                            }
                            Object entry = entries[entryIndex];
                            Object[] factoryTypeText;
                            decodeInts(new int[]{}, 5 + TextUtils.indexOf("", ""),
                                    factoryTypeText = new Object[1]);
                            String factoryType = ((String) factoryTypeText[0]).intern();
                            Object factory;
                            try {
                                // A static factory method that takes one String is called with a
                                // decoded type string. A new factory is created for every entry.
                                Object[] factoryArgs = {factoryType};
                                Object[] factoryClassName;
                                decodeText(false, new int[]{},
                                        "",
                                        factoryClassName = new Object[1]);
                                Class factoryClass = Class.forName(((String) factoryClassName[0]).intern());
                                Object[] factoryMethodName;
                                decodeText(true, new int[]{},
                                        "",
                                        factoryMethodName = new Object[1]);
                                factory = factoryClass.getMethod(((String) factoryMethodName[0]).intern(), String.class).invoke(null, factoryArgs);
                            } catch (Throwable thrown) {
                                Throwable cause = thrown.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            byte[] encoded;
                            try {
                                int[] entryClassData = {};
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                Object[] entryClassName;
                                decodeInts(entryClassData, 28 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                        entryClassName = new Object[1]);
                                Class entryClass = Class.forName(((String) entryClassName[0]).intern());
                                Object[] bytesMethodName;
                                decodeText(false, new int[]{},
                                        "", bytesMethodName = new Object[1]);
                                // Each entry yields its byte array through a no-argument method
                                // called on the entry itself.
                                encoded = (byte[]) entryClass.getMethod(((String) bytesMethodName[0]).intern(), null).invoke(entry, null);
                            } catch (Throwable thrown) {
                                Throwable cause = thrown.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            // The bytes are wrapped in a stream because the factory's parse method
                            // below takes an InputStream, not an array.
                            ByteArrayInputStream stream = new ByteArrayInputStream(encoded);
                            Object generated;
                            try {
                                Object[] streamArgs = {stream};
                                Object[] factoryClassName;
                                decodeText(false, new int[]{},
                                        "",
                                        factoryClassName = new Object[1]);
                                Class factoryClass = Class.forName(((String) factoryClassName[0]).intern());
                                Object[] generateName;
                                decodeInts(new int[]{},
                                        19 + TextUtils.getTrimmedLength(""), generateName = new Object[1]);
                                // The factory method taking an InputStream is invoked on the
                                // factory, and its return value is the generated object compared
                                // in the inner loop.
                                generated = factoryClass.getMethod(((String) generateName[0]).intern(), InputStream.class).invoke(factory, streamArgs);
                            } catch (Throwable thrown) {
                                Throwable cause = thrown.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            generatedValue = generated;
                            // Sets up the inner loop: candidates points at the two expected values
                            // and candidateIndex starts at 0.
                            candidates = expected;
                            int expectedCount = expected.length;
                            candidateIndex = 0;
                        } catch (Throwable thrown) {
                            verifyFailure = thrown;
                            break;
                        }
                        // Tries both expected values against the same generated object. With no
                        // match the index reaches 2 and control falls past the if, so the outer
                        // loop moves to the next entry.
                        while (true) {
                            try {
                                // The bound of 2 matches the length of the expected array built
                                // earlier.
                                if (candidateIndex < 2) {
                                    Object candidate = candidates[candidateIndex];
                                    Object converted;
                                    try {
                                        Object[] valueClassName;
                                        decodeText(false, new int[]{},
                                                "",
                                                valueClassName = new Object[1]);
                                        Class valueClass = Class.forName(((String) valueClassName[0]).intern());
                                        Object[] converterName;
                                        decodeText(true, new int[]{},
                                                "",
                                                converterName = new Object[1]);
                                        // The converter is resolved and invoked again for each
                                        // candidate, each time on the same generated object.
                                        // equals is called on the expected value, so a null
                                        // conversion result does not match.
                                        converted = valueClass.getMethod(((String) converterName[0]).intern(), null).invoke(generatedValue, null);
                                    } catch (Throwable thrown) {
                                        Throwable cause = thrown.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw thrown;
                                    }
                                    // On a match, slot 1 gets cipher_compare_hash with its lowest
                                    // bit flipped (6 becomes 7, 7 becomes 6), and the helper's
                                    // middle argument is 16 instead of 0.
                                    if (candidate.equals(converted)) {
                                        int flipped = cipher_compare_hash ^ 1;
                                        Object[] values = new Object[4];
                                        values[0] = new int[1];
                                        values[1] = new int[1];
                                        values[3] = new int[1];
                                        Object[] result = values;
                                        ((int[]) values[0])[0] = cipher_compare_hash;
                                        ((int[]) result[1])[0] = flipped;
                                        result[2] = null;
                                        int first = 919170714;
                                        int second = -832346772;
                                        int third = hash_context;
                                        // Uses its own constants and weights, different from the
                                        // other two paths. hash_context is again the only varying
                                        // input.
                                        int mixed = 677 * first + -675 * second + -676 * (first | third | ~second)
                                                + 676 * (~(~second | first) | ~(~third | first))
                                                + 676 * (~(~first | ~second) | ~(~second | ~third) | ~(first | second | third));
                                        int code;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = mixed;
                                            // The 16 here, against 0 on the other two paths, is
                                            // the only difference in the helper's arguments apart
                                            // from the combined value.
                                            args[1] = 16;
                                            args[0] = key;
                                            Object cached = ReflectionRegistry.methodCache.get(-92680163);
                                            Object handler;
                                            if (cached != null) {
                                                handler = cached;
                                            } else {
                                                char classKey = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
                                                int classIndex = 1842 - ImageFormat.getBitsPerPixel(0);
                                                long uptimeMillis = SystemClock.uptimeMillis();
                                                Class owner = (Class) ReflectionRegistry.loadClass(classKey, classIndex,
                                                        19 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                                                byte seed = (byte) 0;
                                                byte count = (byte) seed;
                                                Object[] nameOut;
                                                decodeNameA(seed, count, (byte) count, nameOut = new Object[1]);
                                                Method method = owner.getMethod((String) nameOut[0], int.class, int.class,
                                                        int.class);
                                                ReflectionRegistry.methodCache.put(-92680163, method);
                                                handler = method;
                                            }
                                            code = (Integer) ((Method) handler).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            // A failure here is rethrown into the catch around the
                                            // candidate loop, which breaks scan. So even a failing
                                            // final call on the match path ends in the default
                                            // result rather than reaching the caller.
                                            Throwable cause = thrown.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw thrown;
                                        }
                                        ((int[]) result[3])[0] = code;
                                        return values;
                                    }
                                    // No match: move on to the next expected value.
                                    candidateIndex++;
                                    continue;
                                }
                            } catch (Throwable thrown) {
                                verifyFailure = thrown;
                                break scan;
                            }
                            // Reached once both candidates have failed to match. The entry index
                            // advances and the break returns to the top of the scan loop.
                            entryIndex++;
                            break;
                        }
                    }
                }
                // Default result when no expected value matched or the comparison failed.
                Object[] values = new Object[4];
                values[0] = new int[1];
                values[1] = new int[1];
                values[3] = new int[1];
                Object[] result = values;
                ((int[]) values[0])[0] = cipher_compare_hash;
                ((int[]) result[1])[0] = cipher_compare_hash;
                result[2] = null;
                // The default result uses a third pair of constants. Slot 1 keeps
                // cipher_compare_hash unchanged, unlike the match path.
                int first = 475253273;
                int second = -388429331;
                int third = hash_context;
                int mixed = 450 * first + -448 * second + 449 * (~(~first | second) | ~(~second | first | third)) + -1347 * ~(~first | second)
                        + 449 * (~(~first | second) | ~(~second | ~third | first));
                int code;
                try {
                    Object[] args = new Object[3];
                    args[2] = mixed;
                    args[1] = 0;
                    args[0] = key;
                    // Same helper key as on the other paths. If an earlier call already cached the
                    // helper, the class arguments computed below are never evaluated.
                    Object cached = ReflectionRegistry.methodCache.get(-92680163);
                    Object handler;
                    if (cached != null) {
                        handler = cached;
                    } else {
                        char classKey = (char) (android.os.Process.myPid() >> 22);
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        Class owner = (Class) ReflectionRegistry.loadClass(classKey,
                                1842 + (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                20 - TextUtils.indexOf("", "", 0, 0));
                        byte seed = (byte) 0;
                        byte count = (byte) seed;
                        Object[] nameOut;
                        decodeNameA(seed, count, (byte) count, nameOut = new Object[1]);
                        Method method = owner.getMethod((String) nameOut[0], int.class, int.class, int.class);
                        ReflectionRegistry.methodCache.put(-92680163, method);
                        handler = method;
                    }
                    code = (Integer) ((Method) handler).invoke(null, args);
                } catch (Throwable thrown) {
                    // Unlike during the comparison, a failure here goes to the final rethrow,
                    // because no further fallback exists.
                    failure = thrown;
                    break resolution;
                }
                ((int[]) result[3])[0] = code;
                return values;
            }
            // Reached only through break resolution. It unwraps a reflective wrapper's cause as
            // elsewhere.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable throwable) {
            // rethrow never returns. The throw only satisfies the compiler, and checked exceptions
            // reach the caller undeclared.
            throw rethrow(throwable);
        }
    }

    /**
     * Sets decodeNameA's delta table. The static initializer runs this after initByteTableB.
     */
    static void initByteTableA() {
        byteTableA = new byte[]{};
        byteOffsetA = 124;
    }

    /**
     * Sets decodeBytes' delta table. It must run before any helper name is decoded, which the
     * static initializer ensures.
     */
    static void initByteTableB() {
        byteTableB = new byte[]{};
        byteOffsetB = 195;
    }

    /**
     * Builds 2 * str_len + 1 bytes. The first byte comes from align_flags, and each later byte is
     * the previous one minus byteTableA[index], where index starts at 4 * str_key + 4 and rises by
     * one per byte. For str_len 2 this gives five bytes and reads indices 4 * str_key + 4 through
     * 4 * str_key + 7. The bytes become a String stored in returns[0].
     */
    private static void decodeNameA(int align_flags, int str_len, short str_key,
                                    Object[] returns) {
        Object[] output = returns;
        // str_key picks a four-entry-aligned starting point in the table; the extra 4 skips the
        // first slot.
        int index = 4 * str_key;
        index += 4;
        int position = 0;
        // The size is computed one larger than the last position, then decremented. It ends up
        // holding the last index, which the loop compares against to stop after writing the final
        // byte.
        int size = 2 * str_len;
        size++;
        byte[] table = byteTableA;
        int current = 101 - 2 * align_flags;
        byte[] result = new byte[size];
        size--;
        int base = 0;
        int delta = 0;
        int emit;
        // With a null table the first pass subtracts the starting index from the first byte before
        // storing it. Only a str_len of 0 then completes, because any further byte would read the
        // null table.
        if (table == null) {
            base = current;
            delta = index;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                result[position] = (byte) current;
                if (position == size) {
                    // The String(byte[], int) constructor with a high byte of 0 maps each byte to
                    // a char in 0..255, so a negative byte like -1 becomes 255.
                    output[0] = new String(result, 0);
                    return;
                }
                base = current;
                delta = table[index];
                position++;
                emit = 0;
                continue;
            }
            index++;
            current = base + -delta;
            emit = 1;
        }
    }

    /**
     * Builds a String from a slice of charTable in steps. Each table char first goes through a
     * helper. Then length chars are copied from start, chained per-char transforms are applied as
     * chosen by flag bytes taken from ans, the result is rotated left, reversed when persistent is
     * true, and offset is subtracted from every char. crypto_parameters must hold at least four
     * ints, in the order start, length, offset, rotation.
     */
    private static void decodeText(boolean persistent,
                                   int[] crypto_parameters, String ans,
                                   Object[] returns) {
        try {
            Object source = ans;
            Object[] output = returns;
            int parity = 2 % 2;
            // ans is turned into its bytes with the charset named by getBytes' argument. Those
            // bytes supply one flag per output position, so they must be at least length long.
            if (source != null) {
                // Worked from the initial counters: stateA 0 gives next 49, so stateB becomes 49
                // and the odd sum takes the default branch. Then after is 168 and stateA becomes
                // 40.
                int next = stateA + 49;
                stateB = next % 128;
                switch (next % 2 == 0 ? 1 : 0) {
                    case 1:
                        source = ((String) source).getBytes("");
                        try {
                            int trap = 30 / 0;
                            break;
                        } catch (Throwable thrown) {
                            throw thrown;
                        }
                    default:
                        source = ((String) source).getBytes("");
                        break;
                }
                int after = stateB + 119;
                stateA = after % 128;
                if (after % 2 != 0) {
                    int filler = 4 >>> 3;
                } else {
                    int filler = 2 % 2;
                }
            }
            byte[] flags = (byte[]) source;
            boolean reverse = persistent;
            int[] params = crypto_parameters;
            byte[] flagBytes = flags;
            IndexHolder holder = new IndexHolder();
            // start plus length must not exceed charTable's length, or the copy below throws.
            int start = params[0];
            int length = params[1];
            int offset = params[2];
            int rotation = params[3];
            char[] table = charTable;
            Throwable failure;
            decoding: {
                // Maps charTable as a whole, one helper call per char, into a new array. The
                // static table itself stays unchanged.
                if (table != null) {
                    char[] encoded = table;
                    int count = encoded.length;
                    char[] decoded = new char[count];
                    for (int index = 0; index < count; index++) {
                        int position = index;
                        char value = encoded[index];
                        char charValue;
                        try {
                            Object[] args = {(int) value};
                            // The int-to-char helper is looked up once under -202039225. Every
                            // later char, and every later call, reuses it.
                            Object cached = ReflectionRegistry.methodCache.get(-202039225);
                            Object handler;
                            if (cached != null) {
                                handler = cached;
                            } else {
                                char classKey = (char) (40677 + TextUtils.getOffsetBefore("", 0));
                                int classIndex = 1660 + KeyEvent.getDeadChar(0, 0);
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                Class owner = (Class) ReflectionRegistry.loadClass(classKey, classIndex,
                                        18 + (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1));
                                byte base = (byte) -1;
                                byte zero = (byte) (base + 1);
                                Object[] nameOut;
                                // A str_key of 0 makes decodeBytes return a one-character helper
                                // name fixed by the third argument.
                                decodeBytes(base, zero, (byte) (zero | 0x21), nameOut = new Object[1]);
                                Method method = owner.getMethod((String) nameOut[0], int.class);
                                ReflectionRegistry.methodCache.put(-202039225, method);
                                handler = method;
                            }
                            charValue = (Character) ((Method) handler).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decoding;
                        }
                        decoded[position] = charValue;
                    }
                    table = decoded;
                }
                char[] chars = table;
                // Copies length chars from start. Later steps work on this copy, never on the
                // mapped table.
                char[] buffer = new char[length];
                System.arraycopy(chars, start, buffer, 0, length);
                // With null flag bytes the per-char chaining is skipped and the copied slice goes
                // straight to rotation.
                switch (null != flagBytes ? 0 : 1) {
                    case 0:
                        {
                            int next = stateA + 31;
                            stateB = next % 128;
                            char[] out;
                            char previous;
                            if (next % 2 == 0) {
                                out = new char[length];
                                previous = '\0';
                                holder.index = 1;
                            } else {
                                out = new char[length];
                                previous = '\0';
                                holder.index = 0;
                            }
                            // holder.index is the loop position. Inside this loop only the helper
                            // under -699338306, which receives the holder twice, can change it, so
                            // the loop ends only if that helper advances the index.
                            while (holder.index < length) {
                                // A flag byte of 1 selects the helper under -422236074; any other
                                // value selects the one under 555335990. Both take the current
                                // char and the previous output char and return the new char.
                                switch (flagBytes[holder.index] == 1 ? 0 : 1) {
                                    case 1:
                                        {
                                            char[] destination = out;
                                            int position = holder.index;
                                            char current = buffer[holder.index];
                                            char previousChar = previous;
                                            char charValue;
                                            try {
                                                Object[] args = new Object[2];
                                                args[1] = (int) previousChar;
                                                args[0] = (int) current;
                                                Object cached = ReflectionRegistry.methodCache.get(555335990);
                                                Object handler;
                                                if (cached != null) {
                                                    handler = cached;
                                                } else {
                                                    Class owner = (Class) ReflectionRegistry.loadClass((char) (ViewConfiguration.getMaximumDrawingCacheSize()
                                                            >> 24),
                                                            1187 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                                            18 - TextUtils.indexOf("", '0'));
                                                    byte base = (byte) -1;
                                                    byte zero = (byte) (base + 1);
                                                    Object[] nameOut;
                                                    decodeBytes(base, zero, (byte) (zero | 0x2a), nameOut = new Object[1]);
                                                    Method method = owner.getMethod((String) nameOut[0], int.class, int.class);
                                                    ReflectionRegistry.methodCache.put(555335990, method);
                                                    handler = method;
                                                }
                                                charValue = (Character) ((Method) handler).invoke(null, args);
                                            } catch (Throwable thrown) {
                                                failure = thrown;
                                                break decoding;
                                            }
                                            destination[position] = charValue;
                                            break;
                                        }
                                    default:
                                        {
                                            char[] destination = out;
                                            int position = holder.index;
                                            char current = buffer[holder.index];
                                            char previousChar = previous;
                                            char charValue;
                                            try {
                                                Object[] args = new Object[2];
                                                args[1] = (int) previousChar;
                                                args[0] = (int) current;
                                                Object cached = ReflectionRegistry.methodCache.get(-422236074);
                                                Object handler;
                                                if (cached != null) {
                                                    handler = cached;
                                                } else {
                                                    float minVolume = AudioTrack.getMinVolume();
                                                    Class owner = (Class) ReflectionRegistry.loadClass((char) (minVolume
                                                            > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                                            1902 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                                            20 + TextUtils.getTrimmedLength(""));
                                                    byte base = (byte) -1;
                                                    byte zero = (byte) (base + 1);
                                                    Object[] nameOut;
                                                    decodeBytes(base, zero, (byte) (zero | 0x1e), nameOut = new Object[1]);
                                                    Method method = owner.getMethod((String) nameOut[0], int.class, int.class);
                                                    ReflectionRegistry.methodCache.put(-422236074, method);
                                                    handler = method;
                                                }
                                                charValue = (Character) ((Method) handler).invoke(null, args);
                                            } catch (Throwable thrown) {
                                                failure = thrown;
                                                break decoding;
                                            }
                                            destination[position] = charValue;
                                            break;
                                        }
                                }
                                // Feeding the char just written back in as previous chains the
                                // transform. Each output char depends on the one before it, and
                                // the first sees '\0'.
                                previous = out[holder.index];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = holder;
                                    args[0] = holder;
                                    Object cached = ReflectionRegistry.methodCache.get(-699338306);
                                    Object handler;
                                    if (cached != null) {
                                        handler = cached;
                                    } else {
                                        Class owner = (Class) ReflectionRegistry.loadClass((char) (ViewConfiguration.getScrollBarFadeDuration()
                                                >> 16), 2119 - TextUtils.indexOf("", ""),
                                                19 + (ViewConfiguration.getKeyRepeatDelay() >> 16));
                                        byte base = (byte) -1;
                                        byte zero = (byte) (base + 1);
                                        Object[] nameOut;
                                        decodeBytes(base, zero, (byte) (zero | 0x2b), nameOut = new Object[1]);
                                        Method method = owner.getMethod((String) nameOut[0], Object.class, Object.class);
                                        ReflectionRegistry.methodCache.put(-699338306, method);
                                        handler = method;
                                    }
                                    ((Method) handler).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decoding;
                                }
                                int step = stateA + 81;
                                stateB = step % 128;
                                if (step % 2 == 0) {}
                                int loopParity = 2 % 2;
                            }
                            buffer = out;
                            break;
                        }
                    default:
                        break;
                }
                // Rotates left by rotation when it is positive. For length 5 and rotation 2, chars
                // a b c d e become c d e a b. A rotation larger than length makes the copies
                // throw.
                switch (rotation > 0 ? 79 : 94) {
                    case 94:
                        break;
                    default:
                        {
                            char[] copy = new char[length];
                            System.arraycopy(buffer, 0, copy, 0, length);
                            System.arraycopy(copy, 0, buffer, length - rotation, rotation);
                            System.arraycopy(copy, rotation, buffer, 0, length - rotation);
                            break;
                        }
                }
                // When persistent is true, the branch that advances by one fills reversed[i] from
                // buffer[length - i - 1]. For length 4, positions 0, 1, 2, 3 take chars from 3, 2,
                // 1, 0.
                if (reverse) {
                    int next = stateB + 27;
                    stateA = next % 128;
                    char[] reversed;
                    if (next % 2 != 0) {
                        reversed = new char[length];
                        holder.index = 0;
                    } else {
                        reversed = new char[length];
                        holder.index = 0;
                    }
                    while (holder.index < length) {
                        int step = stateB + 95;
                        stateA = step % 128;
                        if (step % 2 != 0) {
                            reversed[holder.index] = buffer[length / holder.index % 1];
                            holder.index >>>= 1;
                            continue;
                        }
                        reversed[holder.index] = buffer[length - holder.index - 1];
                        holder.index++;
                    }
                    buffer = reversed;
                    int reverseParity = 2 % 2;
                }
                // Subtracts offset from every char: a char of value 70 with offset 3 becomes 67. A
                // result below zero wraps to the top of the 16-bit char range.
                shifting: switch (offset > 0 ? 1 : 0) {
                    case 0:
                        break;
                    default:
                        holder.index = 0;
                        while (true) {
                            switch (holder.index < length ? 1 : 0) {
                                case 0:
                                    break shifting;
                                default:
                                    buffer[holder.index] = (char) (buffer[holder.index] - params[2]);
                                    holder.index++;
                                    continue;
                            }
                        }
                }
                // The finished string goes into returns[0], which the caller reads after the call.
                output[0] = new String(buffer);
                return;
            }
            // Reached only after a helper call failed and broke out of the decoding block.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Decrypts data with a 16-round Feistel loop keyed by intTable. data is read as pairs of ints
     * forming 64-bit blocks, and the first n chars of the output go into returns[0]. Each block
     * gives four chars. BlockCipher2 holds the block halves and the data position, and helpers
     * reached by reflection compute each round's new half and receive the state after each block.
     */
    private static void decodeInts(int[] offsets, int n,
                                   Object[] returns) {
        try {
            Object[] output = returns;
            int parity = 2 % 2;
            int[] data = offsets;
            int length = n;
            // One BlockCipher2 per call holds left, right and offset, so the halves and position
            // are not shared between calls.
            BlockCipher2 state = new BlockCipher2();
            char[] block = new char[4];
            // Two chars per int of data: each two-int block fills four chars.
            char[] chars = new char[data.length * 2];
            int[] keys = intTable;
            Throwable failure;
            // A non-null intTable goes through the default block and then falls into case 1,
            // because that block ends without a break. The copy decoded there only sets the size
            // of roundKeys; case 1 decodes intTable again to get the values.
            decoding: switch (keys != null ? 0 : 1) {
                default:
                    {
                        int[] encoded = keys;
                        int count = encoded.length;
                        int[] decoded = new int[count];
                        int index = 0;
                        while (index < count) {
                            int next = stateA + 1;
                            stateB = next % 128;
                            if (next % 2 == 0) {
                                int position = index;
                                int value = encoded[index];
                                int intValue;
                                try {
                                    Object[] args = {value};
                                    // The int-to-int helper under 1559710604 is shared by every
                                    // lookup of that key in this method, so only the first
                                    // lookup's class arguments are ever evaluated.
                                    Object cached = ReflectionRegistry.methodCache.get(1559710604);
                                    Object handler;
                                    if (cached != null) {
                                        handler = cached;
                                    } else {
                                        Class owner = (Class) ReflectionRegistry.loadClass((char) TextUtils.indexOf("",
                                                "", 0, 0), 1863 - (android.os.Process.myTid() >> 22),
                                                19 - (KeyEvent.getMaxKeyCode() >> 16));
                                        byte base = (byte) -1;
                                        byte zero = (byte) (base + 1);
                                        Object[] nameOut;
                                        decodeBytes(base, zero, (byte) zero, nameOut = new Object[1]);
                                        Method method = owner.getMethod((String) nameOut[0], int.class);
                                        ReflectionRegistry.methodCache.put(1559710604, method);
                                        handler = method;
                                    }
                                    intValue = (Integer) ((Method) handler).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decoding;
                                }
                                decoded[position] = intValue;
                                index >>>= 1;
                                continue;
                            }
                            int position = index;
                            int value = encoded[index];
                            int intValue;
                            try {
                                Object[] args = {value};
                                Object cached = ReflectionRegistry.methodCache.get(1559710604);
                                Object handler;
                                if (cached != null) {
                                    handler = cached;
                                } else {
                                    char classKey = (char) TextUtils.getTrimmedLength("");
                                    int classIndex = 1863 - (ViewConfiguration.getScrollBarSize() >> 8);
                                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                    Class owner = (Class) ReflectionRegistry.loadClass(classKey, classIndex,
                                            18 + (currentThreadTimeMillis < -1L ? -1
                                            : currentThreadTimeMillis == -1L ? 0 : 1));
                                    byte base = (byte) -1;
                                    byte zero = (byte) (base + 1);
                                    Object[] nameOut;
                                    decodeBytes(base, zero, (byte) zero, nameOut = new Object[1]);
                                    Method method = owner.getMethod((String) nameOut[0], int.class);
                                    ReflectionRegistry.methodCache.put(1559710604, method);
                                    handler = method;
                                }
                                intValue = (Integer) ((Method) handler).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decoding;
                            }
                            decoded[position] = intValue;
                            index++;
                        }
                        keys = decoded;
                    }
                case 1:
                    {
                        // roundKeys has the same length as intTable, so the reads at indices 16
                        // and 17 need at least 18 entries.
                        int[] roundKeys = new int[keys.length];
                        int[] source = intTable;
                        if (source != null) {
                            int next = stateB + 49;
                            stateA = next % 128;
                            int[] encoded;
                            int count;
                            int[] decoded;
                            int index;
                            if (next % 2 != 0) {
                                encoded = source;
                                count = encoded.length;
                                decoded = new int[count];
                                index = 1;
                            } else {
                                encoded = source;
                                count = encoded.length;
                                decoded = new int[count];
                                index = 0;
                            }
                            // Passes each entry of intTable through the helper in order. The
                            // decoded copy replaces source before it is copied into roundKeys.
                            for (; index < count; index++) {
                                int[] destination = decoded;
                                int position = index;
                                int value = encoded[index];
                                int intValue;
                                try {
                                    Object[] args = {value};
                                    Object cached = ReflectionRegistry.methodCache.get(1559710604);
                                    Object handler;
                                    if (cached != null) {
                                        handler = cached;
                                    } else {
                                        Class owner = (Class) ReflectionRegistry.loadClass((char) View.MeasureSpec.getMode(0),
                                                1864 + (byte) KeyEvent.getModifierMetaStateMask(),
                                                19 - View.combineMeasuredStates(0, 0));
                                        byte base = (byte) -1;
                                        byte zero = (byte) (base + 1);
                                        Object[] nameOut;
                                        decodeBytes(base, zero, (byte) zero, nameOut = new Object[1]);
                                        Method method = owner.getMethod((String) nameOut[0], int.class);
                                        ReflectionRegistry.methodCache.put(1559710604, method);
                                        handler = method;
                                    }
                                    intValue = (Integer) ((Method) handler).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decoding;
                                }
                                destination[position] = intValue;
                            }
                            source = decoded;
                            int after = stateB + 43;
                            stateA = after % 128;
                            if (after % 2 != 0) {}
                            int tableParity = 2 % 2;
                        }
                        // Copies the decoded keys so that transformKeys can change roundKeys
                        // without touching intTable.
                        System.arraycopy(source, 0, roundKeys, 0, roundKeys.length);
                        // state.offset indexes data in ints. Each block reads data[offset] and
                        // data[offset + 1].
                        state.offset = 0;
                        int blockParity = 2 % 2;
                        blocks: while (true) {
                            switch (state.offset < data.length ? 1 : 0) {
                                case 1:
                                    {
                                        // Splits the two ints into four 16-bit chars and rejoins
                                        // them into left and right. The low char is non-negative,
                                        // so left equals data[offset] and right equals data[offset
                                        // + 1] bit for bit.
                                        block[0] = (char) (data[state.offset] >> 16);
                                        block[1] = (char) data[state.offset];
                                        block[2] = (char) (data[state.offset + 1] >> 16);
                                        block[3] = (char) data[state.offset + 1];
                                        state.left = (block[0] << 16) + block[1];
                                        state.right = (block[2] << 16) + block[3];
                                        // transformKeys runs on roundKeys before the rounds and
                                        // again after the block is written, so any change it makes
                                        // carries into the next block. Blocks therefore have to be
                                        // processed in order from the start.
                                        BlockCipher2.transformKeys(roundKeys);
                                        int round = 0;
                                        while (true) {
                                            // Sixteen rounds. Each XORs roundKeys[round] into left
                                            // and passes left through BlockCipher2.roundFunction.
                                            // The helper under -2017208632 combines that with the
                                            // state into a new value. Then right moves into left
                                            // and the new value into right.
                                            switch (round < 16 ? 96 : 65) {
                                                case 96:
                                                    {
                                                        int next = stateA + 103;
                                                        stateB = next % 128;
                                                        if (next % 2 == 0) {
                                                            state.left ^= roundKeys[round];
                                                            int mixedLeft = BlockCipher2.roundFunction(state.left);
                                                            int intValue;
                                                            try {
                                                                Object[] args = new Object[4];
                                                                args[3] = state;
                                                                args[2] = state;
                                                                args[1] = mixedLeft;
                                                                args[0] = state;
                                                                Object cached = ReflectionRegistry.methodCache.get(-2017208632);
                                                                Object handler;
                                                                if (cached != null) {
                                                                    handler = cached;
                                                                } else {
                                                                    Method method = ((Class) ReflectionRegistry.loadClass((char) (1
                                                                            + android.os.Process.getGidForName("")),
                                                                            956
                                                                            + (ViewConfiguration.getMinimumFlingVelocity()
                                                                            >> 16),
                                                                            16
                                                                            - ExpandableListView.getPackedPositionChild(0L)))
                                                                            .getMethod("", Object.class, int.class,
                                                                            Object.class, Object.class);
                                                                    ReflectionRegistry.methodCache.put(-2017208632,
                                                                            method);
                                                                    handler = method;
                                                                }
                                                                intValue = (Integer) ((Method) handler).invoke(null, args);
                                                            } catch (Throwable thrown) {
                                                                // A failed helper call breaks out of this switch to
                                                                // the break blocks below. That ends the block loop
                                                                // and sends the stored failure to the rethrow.
                                                                failure = thrown;
                                                                break;
                                                            }
                                                            int newRight = intValue;
                                                            state.left = state.right;
                                                            state.right = newRight;
                                                            round += 126;
                                                        } else {
                                                            state.left ^= roundKeys[round];
                                                            int mixedLeft = BlockCipher2.roundFunction(state.left);
                                                            int intValue;
                                                            try {
                                                                Object[] args = new Object[4];
                                                                args[3] = state;
                                                                args[2] = state;
                                                                args[1] = mixedLeft;
                                                                args[0] = state;
                                                                Object cached = ReflectionRegistry.methodCache.get(-2017208632);
                                                                Object handler;
                                                                if (cached != null) {
                                                                    handler = cached;
                                                                } else {
                                                                    Method method = ((Class) ReflectionRegistry.loadClass((char) TextUtils.indexOf("",
                                                                            "", 0),
                                                                            957 + TextUtils.lastIndexOf("", '0'),
                                                                            18 + TextUtils.indexOf("", '0')))
                                                                            .getMethod("", Object.class, int.class,
                                                                            Object.class, Object.class);
                                                                    ReflectionRegistry.methodCache.put(-2017208632,
                                                                            method);
                                                                    handler = method;
                                                                }
                                                                intValue = (Integer) ((Method) handler).invoke(null, args);
                                                            } catch (Throwable thrown) {
                                                                failure = thrown;
                                                                break;
                                                            }
                                                            int newRight = intValue;
                                                            state.left = state.right;
                                                            state.right = newRight;
                                                            round++;
                                                        }
                                                        int after = stateB + 113;
                                                        stateA = after % 128;
                                                        if (after % 2 != 0) {}
                                                        int roundParity = 2 % 2;
                                                        continue;
                                                    }
                                                default:
                                                    {
                                                        // After the last round the halves are swapped back
                                                        // and XORed with roundKeys[16] and roundKeys[17],
                                                        // then split into four chars.
                                                        int swap = state.left;
                                                        state.left = state.right;
                                                        state.right = swap;
                                                        state.right ^= roundKeys[16];
                                                        state.left ^= roundKeys[17];
                                                        int[] halves = {state.left, state.right};
                                                        block[0] = (char) (state.left >>> 16);
                                                        block[1] = (char) state.left;
                                                        block[2] = (char) (state.right >>> 16);
                                                        block[3] = (char) state.right;
                                                        BlockCipher2.transformKeys(roundKeys);
                                                        // The four chars land at offset * 2 through offset *
                                                        // 2 + 3. These slots stay contiguous and
                                                        // non-overlapping only if the offset grows by two
                                                        // per block.
                                                        chars[state.offset * 2] = block[0];
                                                        chars[state.offset * 2 + 1] = block[1];
                                                        chars[state.offset * 2 + 2] = block[2];
                                                        chars[state.offset * 2 + 3] = block[3];
                                                        // The helper under 1249939603 receives the state
                                                        // after the block is written. The block loop relies
                                                        // on it to move state.offset, because nothing else
                                                        // in this method changes the offset after it is set
                                                        // to 0.
                                                        try {
                                                            Object[] args = new Object[2];
                                                            args[1] = state;
                                                            args[0] = state;
                                                            Object cached = ReflectionRegistry.methodCache.get(1249939603);
                                                            Object handler;
                                                            if (cached != null) {
                                                                handler = cached;
                                                            } else {
                                                                float complexToFraction = TypedValue.complexToFraction(0,
                                                                        0.0F, 0.0F);
                                                                Class owner = (Class) ReflectionRegistry.loadClass((char) (complexToFraction
                                                                        > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                                                        1168 - View.resolveSizeAndState(0, 0, 0),
                                                                        19 - TextUtils.getOffsetAfter("", 0));
                                                                byte base = (byte) -1;
                                                                byte zero = (byte) (base + 1);
                                                                Object[] nameOut;
                                                                decodeBytes(base, zero, (byte) (zero + 2), nameOut = new Object[1]);
                                                                Method method = owner.getMethod((String) nameOut[0],
                                                                        Object.class, Object.class);
                                                                ReflectionRegistry.methodCache.put(1249939603,
                                                                        method);
                                                                handler = method;
                                                            }
                                                            ((Method) handler).invoke(null, args);
                                                        } catch (Throwable thrown) {
                                                            failure = thrown;
                                                            break;
                                                        }
                                                        int nextParity = 2 % 2;
                                                        continue blocks;
                                                    }
                                            }
                                            // Reached only after a failed helper call broke out of
                                            // the round switch. It ends the block loop.
                                            break blocks;
                                        }
                                    }
                                default:
                                    // When the offset reaches the end of data, the first n chars
                                    // become the result. An n larger than 2 * data.length makes
                                    // the String constructor throw.
                                    output[0] = new String(chars, 0, length);
                                    return;
                            }
                        }
                        // Leaves the decoding switch so that the stored failure is rethrown below.
                        break;
                    }
            }
            // Like the other decoders, this unwraps a reflective wrapper's cause before
            // rethrowing.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Builds 1 - 3 * str_key bytes. The first comes from ctx, and each later byte is the previous
     * one plus byteTableB at an index that starts at align_index + 5 and rises by one per byte.
     * For example, str_key -1 gives four bytes and reads indices align_index + 5 through
     * align_index + 7. A str_key of 0 gives one byte and no table read; a positive str_key makes
     * the size negative and throws NegativeArraySizeException.
     */
    private static void decodeBytes(int align_index, short str_key, short ctx,
                                    Object[] returns) {
        int current = ctx;
        Object[] output = returns;
        int position = 0;
        byte[] table = byteTableB;
        int size = 1 - 3 * str_key;
        align_index += 4;
        current += 67;
        byte[] result = new byte[size];
        int base = 0;
        int delta = 0;
        int emit;
        // With a null table the first byte is shifted by align_index + 4 before it is stored. Only
        // a one-byte result then completes, because any further byte would read the null table.
        if (table == null) {
            base = current;
            delta = align_index;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                align_index++;
                result[position] = (byte) current;
                if (++position == size) {
                    // String(byte[], int) with a high byte of 0 turns each byte into a char in
                    // 0..255.
                    output[0] = new String(result, 0);
                    return;
                }
                base = current;
                delta = table[align_index];
                emit = 0;
                continue;
            }
            current = base + delta;
            emit = 1;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check happens and the original throwable, checked or not,
        // propagates unchanged. The RuntimeException return type lets callers write throw
        // rethrow(x), which the compiler treats as ending the path.
        throw (T) thrown;
    }
}
