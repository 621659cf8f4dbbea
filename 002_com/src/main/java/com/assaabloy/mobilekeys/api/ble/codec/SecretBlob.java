/*
 * SecretBlob holds a key split into its first byte and the remaining bytes, and compares and
 * hashes by both parts. Its static resolveHandles returns a four-slot result: slot 0 holds the
 * symmetry input, slot 1 holds the same value or its low bit flipped, slot 2 is null, and slot 3
 * holds an int from a static method looked up by reflection. On the way it calls objects reached
 * from the given Context, using names built by the private decoders decipherPairs, decipherLongs,
 * decodeFromTableA and decodeFromTableB, which read the tables and keys set in the static
 * initializer. Each reflected Method is stored in ReflectionCache.cache under a fixed int key, so
 * later calls reuse it. rethrow lets checked throwables leave these methods without a throws
 * clause.
 */
package com.assaabloy.mobilekeys.api.ble.codec;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.runtime.support.CharIndex;
import com.runtime.support.IntCursor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Arrays;

public class SecretBlob {

    /**
     * First byte of the constructor's key, or -1 when that key is null or empty. equals and
     * hashCode compare it first.
     */
    private final byte head;

    /**
     * Key bytes after the first. The constructor gives a fresh array, but setBody stores the
     * caller's array as given, so later writes to that array change equality and the hash.
     */
    private byte[] body;

    /**
     * Seed passed to the second reflective helper in decipherLongs for every character.
     */
    private static long longKey;

    /**
     * Source characters for decipherLongs, read from index offset up to offset+count-1.
     */
    private static char[] charTable;

    /**
     * charKeyA and charKeyC are XORed with a long constant inside decipherPairs and cut to their
     * low 16 bits. charKeyB and charKeyD are passed straight to the round helper.
     */
    private static char charKeyA;

    private static char charKeyB;

    private static char charKeyC;

    private static char charKeyD;

    private static int counterA;

    private static int counterB;

    /**
     * Delta table walked by decodeFromTableA. lengthA is set beside it.
     */
    private static byte[] byteTableA;

    private static int lengthA;

    private static int counterC;

    private static int counterD;

    /**
     * Delta table walked by decodeFromTableB. lengthB is set beside it.
     */
    private static byte[] byteTableB;

    private static int lengthB;

    /**
     * Runs once, when the class loads, so the tables, keys and seed are in place before any
     * decoder reads them. Both byte tables are filled first, then the counters, char keys,
     * charTable and longKey.
     */
    static
    {
        initByteTableB();
        counterC=0;
        counterD=1;
        initByteTableA();
        counterA=0;
        counterB=1;
        charKeyA=57591;
        charKeyB=13670;
        charKeyC=24453;
        charKeyD=59388;
        charTable=new char[]{};
        longKey=-3609781297505728541L;
    }

    /**
     * Splits the key. {7, 1, 2} gives head 7 and body {1, 2}. {7} gives head 7 and an empty body.
     * null gives head -1 and an empty body.
     */
    public SecretBlob(final byte[] key) {
        this.head = firstByte(key);
        this.body = dropFirstByte(key);
    }

    /**
     * Replaces only the body. head stays final from construction.
     */
    public final void setBody(final byte[] body) {
        this.body = body;
    }

    private static byte firstByte(final byte[] b) {
        // -1 stands in for a missing first byte, so a null key and an empty key both give head -1.
        // A key whose real first byte is -1 also gives -1.
        return b != null && b.length > 0 ? b[0] : -1;
    }

    private static byte[] dropFirstByte(final byte[] b) {
        // Needs at least two bytes for a non-empty tail. null, empty and one-byte keys all get a
        // new zero-length array.
        if (b != null && b.length > 1) {
            final byte[] result = new byte[b.length - 1];
            // Copies b[1..] to result[0..], shifting each byte down one index.
            for (int i = 1; i < b.length; i++) {
                result[i - 1] = b[i];
            }
            return result;
        } else {
            return new byte[0];
        }

    }

    @Override
    public boolean equals(final Object o) {
        // Same reference is equal at once. null, and any object whose runtime class differs
        // (subclasses included), is never equal.
        if (this != o) {
            if (o != null) {
                if (this.getClass() == o.getClass()) {
                    final SecretBlob that = (SecretBlob) o;
                    // The cheap byte check runs before the element-by-element array comparison.
                    // Arrays.equals also treats two null bodies as equal.
                    if (this.head != that.head) {
                        return false;
                    }
                    return Arrays.equals(this.body, that.body);
                } else {
                    return false;
                }
            } else {
                return false;
            }

        } else {
            return true;
        }

    }

    @Override
    public int hashCode() {
        // head is sign-extended to int, so head -1 starts the result at -1.
        int result = this.head;
        // Matches equals: equal heads and equal body contents give equal hashes. Example: head 1
        // and an empty body give 31*1 + Arrays.hashCode(empty), which is 31 + 1 = 32.
        result = 31 * result + Arrays.hashCode(this.body);
        return result;
    }

    /**
     * Returns {int[]{symmetry}, int[]{symmetry or symmetry ^ 1}, null, int[]{processed value}}.
     * The second value is flipped only when one of the decoded expected values is found.
     */
    public static Object[] resolveHandles(Context context, int symmetry, int typeId) {
        // Any throwable, checked or not, leaves through rethrow unchanged, so callers see the
        // reflective failures themselves.
        try {
            // Kept apart from symmetry and fed into the sigFlags mix of whichever branch runs.
            int methodPromise = symmetry;
            // With no Context nothing can be looked up, so slot 1 keeps symmetry unchanged and
            // only slot 3 is computed.
            if (context == null) {
                Object[] resolved = new Object[4];
                resolved[0] = new int[1];
                resolved[1] = new int[1];
                resolved[3] = new int[1];
                ((int[]) resolved[0])[0] = symmetry;
                ((int[]) resolved[1])[0] = symmetry;
                resolved[2] = null;
                int constA = 342892549;
                int constB = -256068607;
                int mixIn = methodPromise;
                // Fixed linear combination of constA, constB and their bitwise mixes with mixIn.
                // It becomes the third int argument of the processing method. Each of the three
                // branches uses its own constants and formula.
                int sigFlags = -665 * constA + 334 * constB + -333 * ~constA
                        + 333 * (~(~constA | ~mixIn) | ~(constB | mixIn))
                        + 333 * (~(~constA | mixIn) | ~(~mixIn | constB));
                int processed;
                try {
                    Object[] processArgs = new Object[3];
                    processArgs[2] = sigFlags;
                    processArgs[1] = 0;
                    processArgs[0] = typeId;
                    // All three branches share cache key -92680163, so the first branch that runs
                    // resolves the three-int static method and the rest reuse it.
                    Object cached = ReflectionCache.cache.get(-92680163);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        Class<?> owner = (Class<?>) ReflectionCache.loadClass(
                                (char) (android.os.Process.myTid() >> 22),
                                1843 + (android.os.Process.myPid() >> 22), 20 + Color.blue(0));
                        Object[] nameOut = new Object[1];
                        // decodeFromTableA with count 0 yields a one-character name for the method
                        // looked up on owner.
                        decodeFromTableA((byte) 0, (byte) 0, (byte) 0, nameOut);
                        Method method = owner.getMethod((String) nameOut[0], int.class, int.class, int.class);
                        ReflectionCache.cache.put(-92680163, method);
                        target = method;
                    }
                    // Static call (null receiver). The result is unboxed as Integer, so the helper
                    // must return an int.
                    processed = (Integer) ((Method) target).invoke(null, processArgs);
                } catch (Throwable e) {
                    // Method.invoke wraps the helper's own exception. Rethrowing the cause
                    // surfaces the original, and the throwable itself is rethrown only when no
                    // cause is set.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                ((int[]) resolved[3])[0] = processed;
                return resolved;
            }

            // Any failure while looking for a match falls through to the default result below.
            try {
                // Holds an array type name. expected becomes a two-element array of that type,
                // holding the two values each parsed entry is checked against.
                Object[] typeOut = new Object[1];
                decipherPairs("", 38 + View.getDefaultSize(0, 0), typeOut);
                Object[] expected = (Object[]) Array.newInstance(Class.forName(((String) typeOut[0]).intern()), 2);

                Object[] firstArgOut = new Object[1];
                decipherPairs("", 32 + TextUtils.lastIndexOf("", '0', 0, 0), firstArgOut);
                String firstArg = ((String) firstArgOut[0]).intern();
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                Object[] firstTypeOut = new Object[1];
                decipherPairs("", 37 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), firstTypeOut);
                // Builds expected[0] by calling a one-String constructor of a decoded class with
                // firstArg.
                expected[0] = Class.forName(((String) firstTypeOut[0]).intern())
                        .getDeclaredConstructor(String.class).newInstance(firstArg);

                Object[] secondArgOut = new Object[1];
                decipherLongs(31 + (ViewConfiguration.getFadingEdgeLength() >> 16), Color.argb(0, 0, 0, 0),
                        (char) (18495 + TextUtils.indexOf("", "", 0, 0)), secondArgOut);
                String secondArg = ((String) secondArgOut[0]).intern();
                Object[] secondTypeOut = new Object[1];
                decipherPairs("", 39 + ExpandableListView.getPackedPositionChild(0L), secondTypeOut);
                // Same as expected[0], with a different decoded argument and class.
                expected[1] = Class.forName(((String) secondTypeOut[0]).intern())
                        .getDeclaredConstructor(String.class).newInstance(secondArg);

                Object[] sourceTypeOut = new Object[1];
                decipherPairs("", 22 - ImageFormat.getBitsPerPixel(0), sourceTypeOut);
                Class<?> sourceType = Class.forName(((String) sourceTypeOut[0]).intern());
                Object[] sourceAccessorOut = new Object[1];
                decipherPairs("", 17 + TextUtils.getTrimmedLength(""), sourceAccessorOut);
                // Calls a decoded no-argument method on the context itself. The result becomes the
                // receiver of the record lookup below.
                Object lookupSource = sourceType.getMethod(((String) sourceAccessorOut[0]).intern(), (Class<?>[]) null)
                        .invoke(context, (Object[]) null);

                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                Object[] keyTypeOut = new Object[1];
                decipherPairs("", 24 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1), keyTypeOut);
                Class<?> keyType = Class.forName(((String) keyTypeOut[0]).intern());
                Object[] keyAccessorOut = new Object[1];
                decipherLongs(14 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                        31 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                        (char) (android.os.Process.myPid() >> 22), keyAccessorOut);
                // Another no-argument method on the context. Its result is passed as the String
                // argument of the record lookup, so it must be a String.
                Object lookupKey = keyType.getMethod(((String) keyAccessorOut[0]).intern(), (Class<?>[]) null)
                        .invoke(context, (Object[]) null);

                // Arguments for a (String, int) method: recordArgs[0] is lookupKey and
                // recordArgs[1] is the flag value 64.
                Object[] recordArgs = new Object[2];
                recordArgs[1] = 64;
                recordArgs[0] = lookupKey;
                Object[] recordTypeOut = new Object[1];
                decipherLongs(33 + (ViewConfiguration.getFadingEdgeLength() >> 16),
                        45 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                        (char) (19336 + TextUtils.indexOf("", '0')), recordTypeOut);
                Class<?> recordOwner = Class.forName(((String) recordTypeOut[0]).intern());
                long elapsedCpuTime2 = android.os.Process.getElapsedCpuTime();
                Object[] recordAccessorOut = new Object[1];
                decipherPairs("", 15 - (elapsedCpuTime2 < 0L ? -1 : elapsedCpuTime2 == 0L ? 0 : 1), recordAccessorOut);
                Object record = recordOwner.getMethod(((String) recordAccessorOut[0]).intern(), String.class, int.class)
                        .invoke(lookupSource, recordArgs);

                Object[] holderTypeOut = new Object[1];
                decipherPairs("", 30 - (android.os.Process.getThreadPriority(0) + 20 >> 6), holderTypeOut);
                Class<?> holderType = Class.forName(((String) holderTypeOut[0]).intern());
                float minVolume = AudioTrack.getMinVolume();
                Object[] fieldOut = new Object[1];
                decipherPairs("", 10 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), fieldOut);
                // Reads a public field of record as an Object array. Each element is one entry to
                // parse and test.
                final Object[] methodsArray = (Object[]) holderType.getField(((String) fieldOut[0]).intern()).get(record);

                // Entries are tried in array order. The first entry whose parsed result equals
                // either expected value ends the call.
                for (int index = 0; index < methodsArray.length; index++) {
                    Object entry = methodsArray[index];

                    // The factory's argument and class are rebuilt for every entry from the same
                    // inputs.
                    int factoryArgLength = 5 + TextUtils.indexOf("", "", 0);
                    double quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                    Object[] factoryArgOut = new Object[1];
                    decipherLongs(factoryArgLength, 78 - (quartSecDegrees > 0.0 ? 1 : quartSecDegrees == 0.0 ? 0 : -1),
                            (char) (50315 - TextUtils.getOffsetAfter("", 0)), factoryArgOut);
                    String factoryArg = ((String) factoryArgOut[0]).intern();
                    Object[] factoryTypeOut = new Object[1];
                    decipherPairs("", 37 + (ViewConfiguration.getKeyRepeatTimeout() >> 16), factoryTypeOut);
                    Class<?> factoryType = Class.forName(((String) factoryTypeOut[0]).intern());
                    Object[] factoryMethodOut = new Object[1];
                    decipherPairs("", 11 + (ViewConfiguration.getTouchSlop() >> 8), factoryMethodOut);
                    // Static factory call (null receiver) that takes a String and returns the
                    // object used to parse the entry bytes.
                    Object factory = factoryType.getMethod(((String) factoryMethodOut[0]).intern(), String.class)
                            .invoke(null, factoryArg);

                    Object[] entryTypeOut = new Object[1];
                    decipherLongs(28 - (ViewConfiguration.getTapTimeout() >> 16), 83 + Gravity.getAbsoluteGravity(0, 0),
                            (char) (5438 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)), entryTypeOut);
                    Class<?> entryType = Class.forName(((String) entryTypeOut[0]).intern());
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    Object[] bytesAccessorOut = new Object[1];
                    decipherPairs("", 10 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                            bytesAccessorOut);
                    // Each entry's bytes are read through a decoded no-argument method and wrapped
                    // in a stream for the parser.
                    byte[] blobPromise = (byte[]) entryType.getMethod(((String) bytesAccessorOut[0]).intern(), (Class<?>[]) null)
                            .invoke(entry, (Object[]) null);
                    final ByteArrayInputStream blobPromiseIS = new ByteArrayInputStream(blobPromise);

                    float complexToFloat = TypedValue.complexToFloat(0);
                    Object[] parserTypeOut = new Object[1];
                    decipherPairs("", 37 + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), parserTypeOut);
                    Class<?> parserType = Class.forName(((String) parserTypeOut[0]).intern());
                    Object[] parseMethodOut = new Object[1];
                    decipherPairs("", 67 - AndroidCharacter.getMirror('0'), parseMethodOut);
                    // The parse method is looked up on parserType but called on factory, so
                    // factory must be an instance of parserType.
                    final Object resultBlobObject = parserType.getMethod(((String) parseMethodOut[0]).intern(), InputStream.class)
                            .invoke(factory, blobPromiseIS);

                    // Checks expected[0], then expected[1], each against a freshly read property
                    // of the parsed object.
                    for (int slot = 0; slot < 2; slot++) {
                        Object wanted = expected[slot];
                        Object[] subjectTypeOut = new Object[1];
                        decipherLongs(34 - (ViewConfiguration.getScrollBarSize() >> 8),
                                111 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                (char) (65088 + (ViewConfiguration.getKeyRepeatTimeout() >> 16)), subjectTypeOut);
                        Class<?> subjectType = Class.forName(((String) subjectTypeOut[0]).intern());
                        Object[] subjectAccessorOut = new Object[1];
                        decipherPairs("", 23 - View.combineMeasuredStates(0, 0), subjectAccessorOut);
                        Object runResult = subjectType.getMethod(((String) subjectAccessorOut[0]).intern(), (Class<?>[]) null)
                                .invoke(resultBlobObject, (Object[]) null);
                        // Equality follows the expected value's own equals, not identity.
                        if (wanted.equals(runResult)) {
                            // Flips only the low bit. symmetry 4 gives 5, and 5 gives 4.
                            int finalMethodId = symmetry ^ 1;
                            Object[] resolved = new Object[4];
                            resolved[0] = new int[1];
                            resolved[1] = new int[1];
                            resolved[3] = new int[1];
                            ((int[]) resolved[0])[0] = symmetry;
                            ((int[]) resolved[1])[0] = finalMethodId;
                            resolved[2] = null;
                            int constA = 111553322;
                            int constB = -24729380;
                            int mixIn = methodPromise;
                            int sigFlags2 = -464 * constA + -929 * constB + -465 * (~constA | ~(constB | mixIn))
                                    + 930 * (constB | ~(~constA | mixIn)) + 465 * (constB | mixIn | ~constA);
                            Object[] processMethodArgs = new Object[3];
                            processMethodArgs[2] = sigFlags2;
                            // The match path passes 16 as the middle argument. The other two paths
                            // pass 0.
                            processMethodArgs[1] = 16;
                            processMethodArgs[0] = typeId;
                            // Same cache key as the other two paths. The class lookup runs only
                            // when none of them has resolved the method yet.
                            Object cached = ReflectionCache.cache.get(-92680163);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                char classKey = (char) View.resolveSize(0, 0);
                                float pointLength = PointF.length(0.0F, 0.0F);
                                Class<?> processMethodClass = (Class<?>) ReflectionCache.loadClass(classKey,
                                        1843 + (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                                        20 + (android.os.Process.getThreadPriority(0) + 20 >> 6));
                                Object[] nameOut = new Object[1];
                                decodeFromTableA((byte) 0, (byte) 0, (byte) 0, nameOut);
                                Method processMethod = processMethodClass.getMethod((String) nameOut[0], int.class,
                                        int.class, int.class);
                                ReflectionCache.cache.put(-92680163, processMethod);
                                target = processMethod;
                            }
                            int processedMethodId = (Integer) ((Method) target).invoke(null, processMethodArgs);
                            ((int[]) resolved[3])[0] = processedMethodId;
                            return resolved;
                        }
                    }
                }
            } catch (Throwable ignored) {
                // handled by the default result below
            }

            // Reached when no entry matched any expected value, or when any step in the search
            // threw. Slot 1 keeps symmetry unchanged.
            Object[] resolved = new Object[4];
            resolved[0] = new int[1];
            resolved[1] = new int[1];
            resolved[3] = new int[1];
            ((int[]) resolved[0])[0] = symmetry;
            ((int[]) resolved[1])[0] = symmetry;
            resolved[2] = null;
            int constA = 298071143;
            int constB = -211247201;
            int mixIn = methodPromise;
            // Third constant set and formula. Only mixIn varies between calls.
            int sigFlags = -51 * constA + 53 * constB + 52 * ~(~mixIn | constA | constB)
                    + -52 * (~(~constB | ~mixIn) | ~(~constB | constA) | ~(~mixIn | constA))
                    + 52 * (~(~constA | ~mixIn) | ~(~constA | constB));
            int processed;
            try {
                Object[] processArgs = new Object[3];
                processArgs[2] = sigFlags;
                processArgs[1] = 0;
                processArgs[0] = typeId;
                Object cached = ReflectionCache.cache.get(-92680163);
                Object target;
                if (cached != null) {
                    target = cached;
                } else {
                    Class<?> owner = (Class<?>) ReflectionCache.loadClass(
                            (char) (ViewConfiguration.getFadingEdgeLength() >> 16),
                            1843 + View.MeasureSpec.getSize(0), 16777236 + Color.rgb(0, 0, 0));
                    Object[] nameOut = new Object[1];
                    decodeFromTableA((byte) 0, (byte) 0, (byte) 0, nameOut);
                    Method method = owner.getMethod((String) nameOut[0], int.class, int.class, int.class);
                    ReflectionCache.cache.put(-92680163, method);
                    target = method;
                }
                processed = (Integer) ((Method) target).invoke(null, processArgs);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            ((int[]) resolved[3])[0] = processed;
            return resolved;
        } catch (Throwable t) {
            // rethrow never returns normally. The throw keeps the compiler from requiring a return
            // value here.
            throw rethrow(t);
        }
    }
    /**
     * Called from the static initializer. Sets byteTableA and its paired length.
     */
    static void initByteTableA() {byteTableA = new byte[]{};lengthA = 100;
    }
    /**
     * Called from the static initializer before initByteTableA. Sets byteTableB and its paired
     * length.
     */
    static void initByteTableB() {byteTableB = new byte[]{};lengthB = 232;
    }
    /**
     * Builds a string one byte per step. Each byte is the previous value plus the next table
     * entry, starting from current = 2*seed + 101 and table index 4*offset + 4. The output length
     * is 1 - 4*count: count 0 gives 1 and count -1 gives 5. A positive count makes the length
     * negative, and the array allocation throws NegativeArraySizeException.
     */
    private static void decodeFromTableA(short count, int seed, short offset, Object[] out) {
        int current = 2 * seed;
        current += 101;
        int position = 4 * offset;
        position += 4;
        int last = 1 - 4 * count;
        byte[] table = byteTableA;
        int written = 0;
        byte[] result = new byte[last];
        // last now holds the index of the final byte, so writing at that index ends the loop.
        last--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        // With no table, the first emitted byte is last + position instead of the seed value.
        if (table == null) {
            previous = last;
            delta = position;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                result[written] = (byte) current;
                // Post-increment compares the index just written. For count 0, last is 0, so the
                // string ends after one byte and the table is never read.
                if (written++ == last) {
                    // This String constructor puts each byte in the low 8 bits of a char with high
                    // byte 0, so the byte 0x80 becomes character U+0080.
                    out[0] = new String(result, 0);
                    return;
                }
                previous = current;
                delta = table[position];
                emit = false;
                continue;
            }
            // Moves to the next table entry before adding the delta already read for this step.
            position++;
            current = previous + delta;
            emit = true;
        }
    }
    /**
     * Deciphers source two chars at a time through 16 mixing rounds, then returns the first length
     * chars of the result. Because each step reads index and index + 1, source needs an even
     * number of chars. Output must be no longer than source.
     */
    private static void decipherPairs(String source, int length, Object[] out) {
        try {
            int outLength = length;
            char[] chars = source != null ? source.toCharArray() : null;
            CharIndex charIndex = new CharIndex();
            char[] result = new char[chars.length];
            charIndex.index = 0;
            char[] pair = new char[2];
            // The loop ends only when the reflective step helper below moves charIndex.index
            // forward. Nothing else in the loop changes it.
            while (charIndex.index < chars.length) {
                pair[0] = chars[charIndex.index];
                pair[1] = chars[charIndex.index + 1];
                // Round counter for this pair. It drops by 40503 each round in plain int
                // arithmetic, with no wrap to 16 bits.
                int sum = 58224;
                // 16 rounds, each half computed by a reflectively resolved helper
                for (int round = 0; round < 16; round++) {
                    char right = pair[1];
                    // Parses as (pair[0] + sum) XOR ((pair[0] << 4) + k), where k is the low 16
                    // bits of charKeyC XOR the long constant.
                    int mixLeft = pair[0] + sum ^ (pair[0] << 4) + (char) (int) (charKeyC ^ 0x4e3f407314d47848L);
                    int shiftLeft = pair[0] >>> 5;
                    char keyD = charKeyD;
                    char newRight;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) keyD;
                        args[2] = shiftLeft;
                        args[1] = mixLeft;
                        args[0] = (int) right;
                        // Both half-updates share cache key 1531987314. Whichever runs first
                        // resolves the four-int helper and the other reuses it.
                        Object cached = ReflectionCache.cache.get(1531987314);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            Class<?> owner = (Class<?>) ReflectionCache.loadClass(
                                    (char) (ViewConfiguration.getLongPressTimeout() >> 16), 1397 - Color.green(0),
                                    19 + (ViewConfiguration.getScrollBarSize() >> 8));
                            Object[] nameOut = new Object[1];
                            decodeFromTableB((byte) 0, (byte) -1, (byte) 36, nameOut);
                            Method method = owner.getMethod((String) nameOut[0], int.class, int.class, int.class,
                                    int.class);
                            ReflectionCache.cache.put(1531987314, method);
                            target = method;
                        }
                        // The helper takes (other half, mix, shifted half, key) and must return a
                        // Character, which replaces the right half.
                        newRight = (Character) ((Method) target).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    pair[1] = newRight;
                    char left = pair[0];
                    // Uses the right half just updated, so the two halves must be computed in this
                    // order. Swapping them changes every output pair.
                    int mixRight = pair[1] + sum ^ (pair[1] << 4) + (char) (int) (charKeyA ^ 0x4e3f407314d47848L);
                    int shiftRight = pair[1] >>> 5;
                    char keyB = charKeyB;
                    char newLeft;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) keyB;
                        args[2] = shiftRight;
                        args[1] = mixRight;
                        args[0] = (int) left;
                        Object cached = ReflectionCache.cache.get(1531987314);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            Class<?> owner = (Class<?>) ReflectionCache.loadClass((char) View.MeasureSpec.getMode(0),
                                    16778613 + Color.rgb(0, 0, 0), 19 + View.resolveSize(0, 0));
                            Object[] nameOut = new Object[1];
                            decodeFromTableB((byte) 0, (byte) -1, (byte) 36, nameOut);
                            Method method = owner.getMethod((String) nameOut[0], int.class, int.class, int.class,
                                    int.class);
                            ReflectionCache.cache.put(1531987314, method);
                            target = method;
                        }
                        newLeft = (Character) ((Method) target).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    pair[0] = newLeft;
                    // With 16 rounds, the counter moves from 58224 down by 16 * 40503 = 648048 in
                    // total.
                    sum -= 40503;
                }
                // Each finished pair goes back to the same two positions it came from.
                result[charIndex.index] = pair[0];
                result[charIndex.index + 1] = pair[1];
                try {
                    Object[] runMethodArgs = new Object[2];
                    runMethodArgs[1] = charIndex;
                    runMethodArgs[0] = charIndex;
                    // Advances charIndex through a cached two-argument helper, passing the same
                    // index object as both arguments.
                    Object cached = ReflectionCache.cache.get(1679226610);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        Method runMethod = ((Class<?>) ReflectionCache.loadClass(
                                (char) (ViewConfiguration.getJumpTapTimeout() >> 16),
                                907 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                16 + (ViewConfiguration.getFadingEdgeLength() >> 16)))
                                .getMethod("", Object.class, Object.class);
                        ReflectionCache.cache.put(1679226610, runMethod);
                        target = runMethod;
                    }
                    ((Method) target).invoke(null, runMethodArgs);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Keeps only the first outLength deciphered chars. An outLength beyond the deciphered
            // length throws StringIndexOutOfBoundsException.
            out[0] = new String(result, 0, outLength);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
    /**
     * Produces a count-char string from charTable[offset .. offset+count-1]. Each char is widened
     * to a long by one helper, transformed with its position, longKey and key by a second helper,
     * then cut back to a char. offset + count must not exceed charTable.length. Count 0 gives an
     * empty string.
     */
    private static void decipherLongs(int count, int offset, char key, Object[] out) {
        try {
            int length = count;
            int start = offset;
            char mixKey = key;
            IntCursor cursor = new IntCursor();
            // Decoded values are kept as longs until the second pass, which narrows each one to a
            // char.
            long[] values = new long[length];
            cursor.index = 0;
            while (cursor.index < length) {
                // slot records the index before the step helper runs, so the value is stored in
                // the right place even after cursor moves.
                int slot = cursor.index;
                char code = charTable[start + cursor.index];
                long expanded;
                try {
                    Object[] args = {(int) code};
                    // Both helpers are cached by fixed keys and resolved once per process. Their
                    // names come from decodeFromTableB with bases 0 and 2.
                    Object cached = ReflectionCache.cache.get(-1686882066);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        char classKey = (char) (47457 - Gravity.getAbsoluteGravity(0, 0));
                        double quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Class<?> owner = (Class<?>) ReflectionCache.loadClass(classKey,
                                1149 + (quartSecDegrees > 0.0 ? 1 : quartSecDegrees == 0.0 ? 0 : -1),
                                18 - TextUtils.lastIndexOf("", '0', 0));
                        Object[] nameOut = new Object[1];
                        decodeFromTableB((byte) 0, (byte) -1, (byte) 0, nameOut);
                        Method method = owner.getMethod((String) nameOut[0], int.class);
                        ReflectionCache.cache.put(-1686882066, method);
                        target = method;
                    }
                    expanded = (Long) ((Method) target).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The position is taken before the step helper runs, so character i is transformed
                // with position i.
                long position = cursor.index;
                long seed = longKey;
                long decoded;
                try {
                    Object[] args = new Object[4];
                    args[3] = (int) mixKey;
                    args[2] = seed;
                    args[1] = position;
                    args[0] = expanded;
                    Object cached = ReflectionCache.cache.get(-489853958);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        Class<?> owner = (Class<?>) ReflectionCache.loadClass(
                                (char) (58377 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)),
                                1021 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                17 - ExpandableListView.getPackedPositionChild(0L));
                        Object[] nameOut = new Object[1];
                        decodeFromTableB((byte) 0, (byte) -1, (byte) 2, nameOut);
                        Method method = owner.getMethod((String) nameOut[0], long.class, long.class, long.class,
                                int.class);
                        ReflectionCache.cache.put(-489853958, method);
                        target = method;
                    }
                    decoded = (Long) ((Method) target).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                values[slot] = decoded;
                try {
                    Object[] args = new Object[2];
                    args[1] = cursor;
                    args[0] = cursor;
                    // The same step helper, under key -1271829362, advances cursor in both passes.
                    // Both loops end only through that call.
                    Object cached = ReflectionCache.cache.get(-1271829362);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        Class<?> owner = (Class<?>) ReflectionCache.loadClass((char) View.resolveSize(0, 0),
                                1286 + (android.os.Process.myTid() >> 22), 27 - (android.os.Process.myTid() >> 22));
                        Object[] nameOut = new Object[1];
                        decodeFromTableB((byte) 0, (byte) -1, (byte) 1, nameOut);
                        Method method = owner.getMethod((String) nameOut[0], Object.class, Object.class);
                        ReflectionCache.cache.put(-1271829362, method);
                        target = method;
                    }
                    ((Method) target).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            char[] chars = new char[values.length];
            cursor.index = 0;
            while (cursor.index < length) {
                // Keeps the low 16 bits of each long. The value 0x10041 becomes the char 0x0041.
                chars[cursor.index] = (char) (int) values[cursor.index];
                try {
                    Object[] args = new Object[2];
                    args[1] = cursor;
                    args[0] = cursor;
                    Object cached = ReflectionCache.cache.get(-1271829362);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        char classKey = (char) (ViewConfiguration.getTapTimeout() >> 16);
                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                        Class<?> owner = (Class<?>) ReflectionCache.loadClass(classKey,
                                1287 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                                28 + ImageFormat.getBitsPerPixel(0));
                        Object[] nameOut = new Object[1];
                        decodeFromTableB((byte) 0, (byte) -1, (byte) 1, nameOut);
                        Method method = owner.getMethod((String) nameOut[0], Object.class, Object.class);
                        ReflectionCache.cache.put(-1271829362, method);
                        target = method;
                    }
                    ((Method) target).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Yields exactly length chars.
            out[0] = new String(chars);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
    /**
     * Same scheme as decodeFromTableA, but it subtracts each delta. It starts at base + 71 and
     * index start + 4, advances the index before each read, and outputs 1 - 2*count bytes. Every
     * call here uses count 0 and start -1, so one byte, base + 71, is written and the table is not
     * read. For base 36, base + 71 is 107.
     */
    private static void decodeFromTableB(short count, byte start, short base, Object[] out) {
        int current = base;
        int position = start;
        byte[] table = byteTableB;
        current += 71;
        int written = 0;
        position += 4;
        int size = 1 - 2 * count;
        byte[] result = new byte[size];
        int previous = 0;
        int delta = 0;
        boolean emit;
        // With no table, the first byte is size + position instead of base + 71.
        if (table == null) {
            previous = size;
            delta = position;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                result[written++] = (byte) current;
                // written was already incremented, so this ends the loop after size bytes.
                if (written == size) {
                    out[0] = new String(result, 0);
                    return;
                }
                previous = current;
                position++;
                delta = table[position];
                emit = false;
                continue;
            }
            // Subtracts the table entry. decodeFromTableA adds it.
            current = previous + -delta;
            emit = true;
        }
    }
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
