/*
 * Builds an error statistics event whose payload is an array of key/value pairs, and holds the
 * string-decoding machinery that produces its keys and probes the running platform. The
 * constructors pass Category.ERROR and a copy of the pairs from buildPairs to the StatisticsEvent3
 * superclass. buildPairs joins an optional integer and the exception's stack trace into a message
 * value and adds the error code name, plus a details pair only when a details string is given. The
 * three pair keys are decoded once in the static initializer through decodeString, which needs the
 * char keys and counters that initializer sets first. The nested StringDecoder keeps its own
 * tables, rebuilds member names with decodeBytes, decodeBytesAlt and decodeLongs, and calls the
 * resolved methods by reflection through the shared ReflectionCache.methodCache, keyed by fixed
 * integers. Every decode routine writes its result into slot 0 of a caller-supplied one-element
 * array instead of returning it.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import app.crypto.StackTraceKtKt;
import com.runtime.state.CharIndex;
import com.runtime.state.IntCursor;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Set;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Statistics about Error events that has occurred in the API. */
public final class ErrorStatistics extends StatisticsEvent3 {
    /**
     * Key of the pair that carries the error code name; decoded and interned once during class
     * initialization, so every event built afterwards uses the same String instance.
     */
    @NotNull
    private static final String errorCodeKey;
    /**
     * Key of the first pair, whose value is the optional integer text followed by the exception's
     * stack trace.
     */
    @NotNull
    private static final String messageKey;
    /**
     * Key of the optional third pair, added by buildPairs only when a non-null details string is
     * passed.
     */
    @NotNull
    private static final String detailsKey;
    /**
     * Round key folded into the shifted term of the step that produces the new first char of each
     * pair in decodeString; it is XORed with a long constant and narrowed to char, so only 16 bits
     * of the result count.
     */
    private static char keyE;
    /**
     * Passed as the last argument of the reflected step call that produces the new first char of
     * each pair in decodeString.
     */
    private static char keyA;
    /**
     * Counterpart of keyE for the step that produces the new second char of each pair.
     */
    private static char keyF;
    /**
     * Counterpart of keyA for the step that produces the new second char of each pair.
     */
    private static char keyH;
    /**
     * Used only by the parity test at the end of the static initializer; flowStateI receives that
     * sum modulo 128.
     */
    private static int flowStateJ;
    private static int flowStateI;
    /**
     * Counters advanced at several points of decodeString; each step adds a constant to one
     * counter and stores the sum modulo 128 in the other, so both stay within 0..127.
     */
    private static int flowCounterA;
    private static int flowCounterB;
    /**
     * Byte table read by decodeStringAlt, whose output names the per-round helper method used by
     * decodeString; assigned by initEncodedBytes.
     */
    private static byte[] encodedBytes;
    private static int encodedOffset;

    static {
        // Runs first because decodeStringAlt reads this table and decodeString reads the counters
        // and char keys set below; moving the decodeString calls earlier would make them see
        // default zero values instead.
        initEncodedBytes();
        flowCounterA = 0;
        flowCounterB = 1;
        flowStateJ = 0;
        ErrorStatistics.flowStateI = 1;
        // Must come before the decodeString calls below, which read keyE, keyA, keyF and keyH in
        // every round of every pair.
        initCharKeys();
        // Creating an instance forces StringDecoder's static initializer to run here, so its
        // tables, char keys and long key are set before any later call into it.
        new StringDecoder((byte) 0);
        Object[] os;
        // The count argument is the number of chars kept from the decoded buffer; the shifted
        // platform value adds nothing for any duration below 65536, leaving a count of 6 in that
        // case.
        decodeString("", 6 + (ViewConfiguration.getPressedStateDuration() >> 16),
                os = new Object[1]);
        // decodeString delivers its result through slot 0 of the array allocated inside the call
        // expression; interning makes the key the pooled String instance.
        errorCodeKey = ((String) os[0]).intern();
        Object[] os1;
        // Same pattern with a base count of 7; the shift again contributes zero whenever the delay
        // is below 65536.
        decodeString("", 7 + (ViewConfiguration.getScrollDefaultDelay() >> 16),
                os1 = new Object[1]);
        messageKey = ((String) os1[0]).intern();
        ImageFormat.getBitsPerPixel(0);
        Object[] os2;
        // Here the shifted value is subtracted from 22, so the count is 22 for any timeout below
        // 65536.
        decodeString("",
                22 - (ViewConfiguration.getLongPressTimeout() >> 16), os2 = new Object[1]);
        detailsKey = ((String) os2[0]).intern();
        // With flowStateJ just set to 0 the sum is 13, so flowStateI becomes 13 % 128 = 13; 13 is
        // odd, so the test below picks the default branch.
        int i = flowStateJ + 13;
        ErrorStatistics.flowStateI = i % 128;
        switch (i % 2 == 0 ? 1 : 0) {
            case 1:
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                break;
        }
    }

    /**
     * Records an error with an optional numeric value, an optional exception and an optional
     * details string; each may be null, and a null becomes an empty string or, for the details, an
     * omitted pair.
     */
    public ErrorStatistics(@Nullable ApiException exception, @Nullable Integer integer, @Nullable String s) {
        // The array from buildPairs is passed through copyPairs first, so the superclass receives
        // a separate array of the same length rather than the one buildPairs filled.
        super(Category.ERROR, copyPairs(buildPairs(exception, integer, s)));
    }

    /**
     * Builds two pairs when s is null and three otherwise: messageKey to the integer text plus
     * stack trace, errorCodeKey to the error code name, and, only with s present, detailsKey to s.
     * For example, a null exception, a null integer and s = "x" give messageKey to "",
     * errorCodeKey to "" and detailsKey to "x".
     */
    private static Pair[] buildPairs(ApiException e, Integer integer, String s) {
        // Assigned in both branches; the method returns whichever array the chosen branch built.
        Pair[] pairs;
        // The two branches differ only in array size, the extra details pair, and the platform
        // expressions used to form the decode counts for the integer's prefix and suffix.
        if (s == null) {
            Pair[] pairs1;
            Pair[] pairs2 = pairs1 = new Pair[2];
            String d = messageKey;
            StringBuilder builder = new StringBuilder();
            String s1;
            // Without an integer the message has no numeric part, so the stack trace alone, or an
            // empty string, becomes the message value.
            if (integer == null) {
                s1 = "";
            } else {
                StringBuilder builder1 = new StringBuilder();
                // The sign of the zoom controls timeout picks the prefix count: 6 for a positive
                // timeout, 5 for zero and 4 for a negative one.
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                Object[] os;
                decodeString("",
                        5 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1), os = new Object[1]);
                // The integer sits between two decoded strings, each made with its own count, so
                // the text reads decoded prefix, the integer's decimal form, then decoded suffix.
                StringBuilder builder2 = builder1.append(((String) os[0]).intern()).append(integer);
                Object[] os1;
                // The suffix count is 2 for any scroll delay below 65536.
                decodeString("", 2 + (ViewConfiguration.getScrollDefaultDelay() >> 16), os1 = new Object[1]);
                s1 = builder2.append(((String) os1[0]).intern()).toString();
            }
            // The numeric text, possibly empty, goes first so the stack trace always follows it.
            StringBuilder builder1 = builder.append(s1);
            String s2;
            // Short-circuit order keeps stackTraceToString from being called with a null
            // exception; a null result from it is also turned into an empty string.
            if (e == null || (s2 = StackTraceKtKt.stackTraceToString((Throwable) e)) == null) {
                s2 = "";
            }
            // The message value is the numeric text immediately followed by the stack trace, with
            // no separator added here.
            pairs2[0] = TuplesKt.to(d, builder1.append(s2).toString());
            // The error code pair always sits in slot 1, after the message pair, in both branches.
            String b1 = errorCodeKey;
            InternalErrorCode errorCode;
            String s3;
            // Each link may be null: no exception, no error code or no name all yield an empty
            // error code value instead of a missing pair, so slot 1 is always filled.
            if (e == null || (errorCode = e.getErrorCode()) == null || (s3 = errorCode.name()) == null) {
                s3 = "";
            }
            pairs1[1] = TuplesKt.to(b1, s3);
            pairs = pairs1;
        } else {
            Pair[] pairs1;
            // Three slots so the details pair can follow the message and error code pairs in the
            // same order as the two-pair case.
            Pair[] pairs2 = pairs1 = new Pair[3];
            String d = messageKey;
            StringBuilder builder = new StringBuilder();
            String s1;
            if (integer == null) {
                s1 = "";
            } else {
                StringBuilder builder1 = new StringBuilder();
                Object[] os;
                // The prefix count here is 6 minus whatever TextUtils.indexOf returns for two
                // empty sequences.
                decodeString("", 6 - TextUtils.indexOf("", ""), os = new Object[1]);
                StringBuilder builder2 = builder1.append(((String) os[0]).intern()).append(integer);
                Object[] os1;
                decodeString("", 2 + Gravity.getAbsoluteGravity(0, 0), os1 = new Object[1]);
                s1 = builder2.append(((String) os1[0]).intern()).toString();
            }
            // Same composition as the two-pair branch: numeric text first, then the stack trace.
            StringBuilder builder1 = builder.append(s1);
            String s2;
            if (e == null || (s2 = StackTraceKtKt.stackTraceToString((Throwable) e)) == null) {
                s2 = "";
            }
            pairs2[0] = TuplesKt.to(d, builder1.append(s2).toString());
            // The error code pair is built exactly as in the two-pair branch, so both event shapes
            // agree on slot 1.
            String b1 = errorCodeKey;
            InternalErrorCode errorCode;
            String s3;
            if (e == null || (errorCode = e.getErrorCode()) == null || (s3 = errorCode.name()) == null) {
                s3 = "";
            }
            pairs1[1] = TuplesKt.to(b1, s3);
            // s is known non-null in this branch, so the details pair always carries the caller's
            // text unchanged.
            pairs1[2] = TuplesKt.to(detailsKey, s);
            pairs = pairs1;
        }
        return pairs;
    }

    /**
     * Returns a new array of the same length holding the same Pair references; the Pair objects
     * themselves are shared, not duplicated.
     */
    private static Pair[] copyPairs(Pair[] pairs) {
        return Arrays.copyOf(pairs, pairs.length);
    }

    /**
     * Shorthand for events without a numeric value; it delegates with a null integer, so the
     * message value holds only the stack trace or an empty string.
     */
    public ErrorStatistics(@Nullable ApiException exception, @Nullable String s) {
        this(exception, null, s);
    }

    /**
     * Holds the tables and routines that rebuild member names from encoded data and run the
     * reflective platform probe. Its static state is set once when the class initializes, and its
     * counters are shared by all calls, so concurrent calls update the same fields.
     */
    public static final class StringDecoder {
        /**
         * Char source read by decodeLongs at offset plus position for each output char.
         */
        private static char[] charKeys;
        /**
         * Passed unchanged as the third argument of the per-char reflected mixing call in
         * decodeLongs, the same for every char and every call.
         */
        private static long longKey;
        /**
         * Probe counters: each step adds a constant to one and stores the sum modulo 128 in the
         * other, keeping both within 0..127.
         */
        private static int flowStateB;
        private static int flowStateD;
        /**
         * Byte table read by decodeBytes, which produces the member names looked up by reflection
         * in probeContext.
         */
        private static byte[] encodedBytes;
        private static int encodedOffset;
        private static int flowCounterA;
        private static int flowCounterB;
        /**
         * Second byte table, read by decodeBytesAlt, which names the reflected helpers used by
         * decodeLongs.
         */
        private static byte[] encodedBytesAlt;
        private static int encodedOffsetAlt;

        static {
            // All tables and keys are assigned here; the JVM finishes this initializer before any
            // static method of the class runs or an instance is created.
            initEncodedBytesAlt();
            flowCounterA = 0;
            flowCounterB = 1;
            initEncodedBytes();
            flowStateB = 0;
            flowStateD = 1;
            charKeys = new char[]{};
            longKey = 5079114056964269831L;
        }

        /**
         * Private so that instances come only through the byte-taking constructor; the class has
         * no instance fields.
         */
        private StringDecoder() {}

        /**
         * The byte argument is ignored; creating an instance serves to trigger static
         * initialization from the outer class.
         */
        public StringDecoder(byte unused) {
            this();
        }

        /**
         * Probes the given context and platform and returns a four-slot result: slot 0 holds seed,
         * slot 1 holds seed, seed XOR 1 or seed XOR 10 depending on the checks, slot 2 is null,
         * and slot 3 holds the int returned by the reflected three-int method cached under
         * -92680163. That method always receives key first, then 0 or 16, then a value mixed from
         * seed and fixed constants. A failing reflected call is rethrown unchecked, unwrapped to
         * its cause when it has one, while exceptions inside the version-specific check only make
         * that check false.
         */
        public static Object[] probeContext(Context context, int seed, int key) {
            try {
                // seed1 feeds every mixed third argument, while seed2 and seed3 feed only the
                // long-based check used on newer platform versions.
                int seed1 = seed;
                int seed2 = seed;
                int seed3 = seed;
                int i5 = 2 % 2;
                int i6 = flowStateB + 45;
                flowStateD = i6 % 128;
                if (i6 % 2 == 0) {}
                Throwable e;
                // Each reflected failure below stores its throwable in e and leaves this block,
                // reaching the shared unwrap-and-rethrow code after it.
                l1: {
                    // Without a context nothing is inspected: both leading slots keep seed and the
                    // reflected method is called with 0 as its second argument.
                    if (context == null) {
                        int i7 = flowStateD + 7;
                        flowStateB = i7 % 128;
                        if (i7 % 2 != 0) {}
                        // Slot 2 stays null; slots 0, 1 and 3 are one-element int arrays, so
                        // callers read each value as ((int[]) slot)[0].
                        Object[] os = new Object[4];
                        os[0] = new int[1];
                        os[1] = new int[1];
                        os[3] = new int[1];
                        Object[] os1 = os;
                        ((int[]) os[0])[0] = seed;
                        ((int[]) os1[1])[0] = seed;
                        os1[2] = null;
                        int i8 = 211510477;
                        int i9 = -124686535;
                        int i10 = seed1;
                        // The third argument combines fixed constants with seed through weighted
                        // sums of bitwise terms; int arithmetic wraps on overflow, and the value
                        // depends on the input only through i10, which is seed.
                        int i11 = -830 * i8 + 832 * i9 + -831 * (~(~i9 | ~i10) | ~(i8 | i9 | i10))
                                + -1662 * ~(~i9 | i8 | i10) + 831 * (~(~i8 | ~i10) | ~(i8 | i10) | ~(i9 | i10));
                        int intValue;
                        try {
                            // Positions match the int, int, int signature looked up on a cache
                            // miss: key, then 0, then the mixed value.
                            Object[] os2 = new Object[3];
                            os2[2] = i11;
                            os2[1] = 0;
                            os2[0] = key;
                            // The method is looked up once and kept in ReflectionCache.methodCache
                            // under a fixed key; on a miss its class comes from resolveClass with
                            // platform-derived arguments, its name from decodeBytes, and the found
                            // Method is stored for later calls.
                            Object o1 = ReflectionCache.methodCache.get(-92680163);
                            Object o2;
                            if (o1 != null) {
                                o2 = o1;
                            } else {
                                char c = (char) TextUtils.getCapsMode("", 0, 0);
                                float complexToFloat = TypedValue.complexToFloat(0);
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                Class c1 = (Class) ReflectionCache.resolveClass(c,
                                        1843 + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                        21 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
                                // The table length narrowed to byte seeds the first output byte in
                                // decodeBytes and, through the third argument, also sets the
                                // decoded length.
                                byte b1 = (byte) encodedBytes.length;
                                Object[] os3;
                                decodeBytes((byte) -1, b1, (byte) (b1 - 4), os3 = new Object[1]);
                                // getMethod finds only public methods, so the resolved class must
                                // expose one with this name and three int parameters.
                                Method method = c1.getMethod((String) os3[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, method);
                                o2 = method;
                            }
                            // Method.invoke returns the int boxed; the cast unboxes it before it
                            // is stored in slot 3.
                            intValue = (Integer) ((Method) o2).invoke(null, os2);
                        } catch (Throwable e1) {
                            e = e1;
                            break l1;
                        }
                        ((int[]) os1[3])[0] = intValue;
                        return os;
                    }
                    int i7 = 2 % 2;
                    Object o1;
                    try {
                        // With a context, a no-argument method named by decodeLongs is looked up
                        // on a class loaded by a decoded name and invoked on the context; the
                        // object it returns is inspected below.
                        Object[] os;
                        decodeLongs(24 + TextUtils.lastIndexOf("", '0', 0, 0), 1 + ImageFormat.getBitsPerPixel(0),
                                (char) (23525 - View.getDefaultSize(0, 0)), os = new Object[1]);
                        Class c = Class.forName(((String) os[0]).intern());
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        Object[] os1;
                        decodeLongs(19 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                23 + View.getDefaultSize(0, 0), (char) (59522 + ImageFormat.getBitsPerPixel(0)),
                                os1 = new Object[1]);
                        // A null parameter array for getMethod and a null argument array for
                        // invoke are both treated as empty, matching a method with no parameters.
                        o1 = c.getMethod(((String) os1[0]).intern(), null).invoke(context, null);
                    } catch (Throwable e1) {
                        // Reflection wraps failures of the invoked method in
                        // InvocationTargetException, so the underlying cause is thrown instead of
                        // the wrapper when present.
                        Throwable cause = e1.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e1;
                    }
                    Object[] os;
                    decodeLongs(34 - (ViewConfiguration.getKeyRepeatDelay() >> 16), 41 + TextUtils.getTrimmedLength(""),
                            (char) (ViewConfiguration.getScrollBarSize() >> 8), os = new Object[1]);
                    // A second decoded class supplies the int field that is read from the object
                    // obtained above.
                    Class c = Class.forName(((String) os[0]).intern());
                    Object[] os1;
                    decodeLongs(5 - KeyEvent.normalizeMetaState(0), 75 - (android.os.Process.myPid() >> 22),
                            (char) (23831 + (ViewConfiguration.getFadingEdgeLength() >> 16)), os1 = new Object[1]);
                    int i8;
                    // Only the bit with value 2 of that field is tested; a set bit leads to the
                    // branch that flips the low bit of seed in slot 1.
                    if ((c.getField(((String) os1[0]).intern()).getInt(o1) & 2) != 0) {
                        int i9 = flowStateB + 19;
                        flowStateD = i9 % 128;
                        if (i9 % 2 == 0) {}
                        i8 = 1;
                    } else {
                        i8 = 0;
                    }
                    Object[] os2;
                    // Case 4 handles a set bit; any other value falls to the default branch, which
                    // keeps seed unchanged and passes 0.
                    switch (i8 != 0 ? 4 : 30) {
                        case 4:
                            {
                                int i9 = flowStateB + 25;
                                flowStateD = i9 % 128;
                                if (i9 % 2 == 0) {}
                                // XOR with 1 flips the lowest bit, so slot 1 always differs from
                                // seed here, for example 6 becomes 7; the comparison after the
                                // switch relies on this to return this result at once.
                                int i10 = seed ^ 1;
                                os2 = new Object[4];
                                os2[0] = new int[1];
                                os2[1] = new int[1];
                                os2[3] = new int[1];
                                Object[] os3 = os2;
                                ((int[]) os2[0])[0] = seed;
                                ((int[]) os3[1])[0] = i10;
                                os3[2] = null;
                                int i11 = 1049098475;
                                int i12 = -962274533;
                                int i13 = seed1;
                                // Different constants from the context-less path, mixed with seed
                                // in the same weighted bitwise way.
                                int i14 = -159 * i11 + -159 * i12 + 160 * (i12 | ~i11)
                                        + -160 * (~(~i13 | i11) | ~(i11 | i12)) + 160 * (i11 | ~(~i12 | ~i13));
                                int intValue;
                                try {
                                    Object[] os4 = new Object[3];
                                    os4[2] = i14;
                                    // 16 here, against 0 on the unflagged paths, is the only
                                    // difference in the reflected call's second argument.
                                    os4[1] = 16;
                                    os4[0] = key;
                                    Object o2 = ReflectionCache.methodCache.get(-92680163);
                                    Object o3;
                                    if (o2 != null) {
                                        o3 = o2;
                                    } else {
                                        // Same cache key as the other lookups, so whichever path
                                        // misses first stores the Method and every later path
                                        // reuses it.
                                        Class c1 = (Class) ReflectionCache.resolveClass((char) (-1
                                                - TextUtils.indexOf("", '0', 0, 0)),
                                                1843 + Gravity.getAbsoluteGravity(0, 0),
                                                20 - (android.os.Process.myPid() >> 22));
                                        byte b1 = (byte) encodedBytes.length;
                                        Object[] os5;
                                        decodeBytes((byte) -1, b1, (byte) (b1 - 4), os5 = new Object[1]);
                                        Method method = c1.getMethod((String) os5[0], int.class, int.class, int.class);
                                        ReflectionCache.methodCache.put(-92680163, method);
                                        o3 = method;
                                    }
                                    intValue = (Integer) ((Method) o3).invoke(null, os4);
                                } catch (Throwable e1) {
                                    e = e1;
                                    break l1;
                                }
                                ((int[]) os3[3])[0] = intValue;
                                break;
                            }
                        default:
                            {
                                // Unflagged: both leading slots keep seed, which sends control
                                // past the comparison below into the further checks.
                                os2 = new Object[4];
                                os2[0] = new int[1];
                                os2[1] = new int[1];
                                os2[3] = new int[1];
                                Object[] os3 = os2;
                                ((int[]) os2[0])[0] = seed;
                                ((int[]) os3[1])[0] = seed;
                                os3[2] = null;
                                int i9 = 774456387;
                                int i10 = -687632445;
                                int i11 = seed1;
                                // Constants differ again, giving this path its own mixed third
                                // argument for the same seed.
                                int i12 = -1939 * i9 + 971 * i10 + -970 * (~(~i10 | i9) | ~(~i11 | i10))
                                        + 1940 * ~(~i9 | i10) + 970 * (~(~i9 | ~i10) | ~(~i11 | i10));
                                int intValue;
                                try {
                                    Object[] os4 = new Object[3];
                                    os4[2] = i12;
                                    os4[1] = 0;
                                    os4[0] = key;
                                    Object o2 = ReflectionCache.methodCache.get(-92680163);
                                    Object o3;
                                    if (o2 != null) {
                                        o3 = o2;
                                    } else {
                                        char c1 = (char) (-16777216 - Color.rgb(0, 0, 0));
                                        long uptimeMillis = SystemClock.uptimeMillis();
                                        Class c2 = (Class) ReflectionCache.resolveClass(c1,
                                                1842 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                                20 - KeyEvent.keyCodeFromString(""));
                                        byte b1 = (byte) encodedBytes.length;
                                        Object[] os5;
                                        decodeBytes((byte) -1, b1, (byte) (b1 - 4), os5 = new Object[1]);
                                        Method method = c2.getMethod((String) os5[0], int.class, int.class, int.class);
                                        ReflectionCache.methodCache.put(-92680163, method);
                                        o3 = method;
                                    }
                                    intValue = (Integer) ((Method) o3).invoke(null, os4);
                                } catch (Throwable e1) {
                                    e = e1;
                                    break l1;
                                }
                                ((int[]) os3[3])[0] = intValue;
                                int i13 = 2 % 2;
                                break;
                            }
                    }
                    // Slot 1 differs from seed only after the XOR with 1, so the flagged result
                    // leaves through the default case while the unflagged one goes on to case 0.
                    Object[] os3 = os2;
                    switch (((int[]) os2[1])[0] != seed ? 1 : 0) {
                        case 0:
                            {
                                Set set;
                                try {
                                    // A static no-argument method, cached under its own key,
                                    // returns a Set that is then searched for two static field
                                    // values.
                                    Object o2 = ReflectionCache.methodCache.get(-1309175216);
                                    Object o3;
                                    if (o2 != null) {
                                        o3 = o2;
                                    } else {
                                        char c1 = (char) (1 + (byte) KeyEvent.getModifierMetaStateMask());
                                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                        Class c2 = (Class) ReflectionCache.resolveClass(c1,
                                                1531 + (packedPositionForChild < 0L ? -1
                                                : packedPositionForChild == 0L ? 0 : 1),
                                                18 - (ViewConfiguration.getTapTimeout() >> 16));
                                        byte b1 = (byte) encodedBytes.length;
                                        Object[] os4;
                                        decodeBytes((byte) -1, b1, (byte) (b1 - 4), os4 = new Object[1]);
                                        Method method = c2.getMethod((String) os4[0], null);
                                        ReflectionCache.methodCache.put(-1309175216, method);
                                        o3 = method;
                                    }
                                    // The raw Set is used only for contains checks; its element
                                    // type is not checked here.
                                    set = (Set) ((Method) o3).invoke(null, null);
                                } catch (Throwable e1) {
                                    e = e1;
                                    break;
                                }
                                Set set1 = set;
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                // The first value tested for membership is a static field found by
                                // a decoded name on a class from resolveClass and read with
                                // get(null).
                                Class c1 = (Class) ReflectionCache.resolveClass((char) (1
                                        - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)),
                                        1531 + TextUtils.lastIndexOf("", '0'),
                                        18 + (ViewConfiguration.getLongPressTimeout() >> 16));
                                byte b1 = (byte) -1;
                                byte b2 = (byte) (b1 + 3);
                                Object[] os4;
                                decodeBytes(b1, b2, (byte) (b2 - 2), os4 = new Object[1]);
                                // Falling out of this block skips the version-30 return; that
                                // happens only when the set holds neither of the two field values.
                                l4: {
                                    if (!set.contains(c1.getField((String) os4[0]).get(null))) {
                                        char c2 = (char) KeyEvent.normalizeMetaState(0);
                                        int i9 = 1530 - TextUtils.getOffsetAfter("", 0);
                                        long uptimeMillis = SystemClock.uptimeMillis();
                                        // A second class from resolveClass supplies the other
                                        // field value tested against the same set.
                                        Class c3 = (Class) ReflectionCache.resolveClass(c2, i9,
                                                19 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                                        byte b3 = (byte) encodedBytes.length;
                                        Object[] os5;
                                        decodeBytes((byte) -1, b3, (byte) (b3 - 4), os5 = new Object[1]);
                                        // 5 goes on to the version-30 test below and 9 leaves the
                                        // block; 5 is chosen only when the set holds this second
                                        // field value.
                                        switch (set1.contains(c3.getField((String) os5[0]).get(null)) ? 5 : 9) {
                                            case 5:
                                                break;
                                            default:
                                                break l4;
                                        }
                                    }
                                    // Reached when the set holds either field value; on API level
                                    // 30 exactly, a result with seed in both leading slots and 0
                                    // as second argument is returned, skipping the string check
                                    // below.
                                    if (Build.VERSION.SDK_INT == 30) {
                                        Object[] os5 = new Object[4];
                                        os5[0] = new int[1];
                                        os5[1] = new int[1];
                                        os5[3] = new int[1];
                                        Object[] os6 = os5;
                                        ((int[]) os5[0])[0] = seed;
                                        ((int[]) os6[1])[0] = seed;
                                        os6[2] = null;
                                        int i9 = 152245068;
                                        int i10 = -65421126;
                                        int i11 = seed1;
                                        // Yet another constant pair mixed with seed, so this early
                                        // return carries its own third argument.
                                        int i12 = -495 * i9 + -495 * i10 + 992 * (~(~i9 | ~i10) | ~(~i9 | i11))
                                                + -496 * (~(~i9 | ~i10) | ~(~i9 | i11) | ~(~i11 | i9 | i10))
                                                + 496 * (i10 | i11);
                                        int intValue;
                                        try {
                                            Object[] os7 = new Object[3];
                                            os7[2] = i12;
                                            os7[1] = 0;
                                            os7[0] = key;
                                            Object o2 = ReflectionCache.methodCache.get(-92680163);
                                            Object o3;
                                            if (o2 != null) {
                                                o3 = o2;
                                            } else {
                                                Class c2 = (Class) ReflectionCache.resolveClass((char) (android.os.Process.getThreadPriority(0)
                                                        + 20 >> 6), 1843 - Color.alpha(0),
                                                        20 + TextUtils.getCapsMode("", 0, 0));
                                                byte b3 = (byte) encodedBytes.length;
                                                Object[] os8;
                                                decodeBytes((byte) -1, b3, (byte) (b3 - 4), os8 = new Object[1]);
                                                Method method = c2.getMethod((String) os8[0], int.class, int.class, int.class);
                                                ReflectionCache.methodCache.put(-92680163, method);
                                                o3 = method;
                                            }
                                            intValue = (Integer) ((Method) o3).invoke(null, os7);
                                        } catch (Throwable e1) {
                                            e = e1;
                                            break;
                                        }
                                        ((int[]) os6[3])[0] = intValue;
                                        return os5;
                                    }
                                }
                                // equals decides the final shape: true gives slot 1 as seed XOR 10
                                // with 16 as second argument, false keeps seed with 0.
                                boolean equals;
                                l6: {
                                    l7: {
                                        Exception e1;
                                        int i9;
                                        try {
                                            // API level 33 and below compare the result of a
                                            // reflected static call on a decoded string with a
                                            // second decoded string; newer levels fold a reflected
                                            // long result into an integer test instead.
                                            if (Build.VERSION.SDK_INT <= 33) {
                                                Object[] os5;
                                                decodeLongs(13 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                                        108 + (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                                        (char) (31724 + TextUtils.indexOf("", "", 0, 0)),
                                                        os5 = new Object[1]);
                                                String s = ((String) os5[0]).intern();
                                                Object o2;
                                                try {
                                                    // The one-element argument array matches the single
                                                    // String parameter the cached method is looked up
                                                    // with.
                                                    Object[] os6 = {s};
                                                    Object o3 = ReflectionCache.methodCache.get(750495215);
                                                    Object o4;
                                                    if (o3 != null) {
                                                        o4 = o3;
                                                    } else {
                                                        Class c2 = (Class) ReflectionCache.resolveClass((char) (15698
                                                                - (ViewConfiguration.getDoubleTapTimeout() >> 16)),
                                                                1642 - (android.os.Process.myPid() >> 22),
                                                                19 + TextUtils.lastIndexOf("", '0', 0, 0));
                                                        byte b3 = (byte) -1;
                                                        byte b4 = (byte) (b3 + 4);
                                                        Object[] os7;
                                                        decodeBytes(b3, b4, (byte) (b4 - 3), os7 = new Object[1]);
                                                        Method method = c2.getMethod((String) os7[0], String.class);
                                                        ReflectionCache.methodCache.put(750495215, method);
                                                        o4 = method;
                                                    }
                                                    // The result is kept as a plain Object and only
                                                    // compared by equals below.
                                                    o2 = ((Method) o4).invoke(null, os6);
                                                } catch (Throwable e2) {
                                                    Throwable cause = e2.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw e2;
                                                }
                                                int i10 = 1 - (ViewConfiguration.getPressedStateDuration() >> 16);
                                                int i11 = 120 - TextUtils.lastIndexOf("", '0', 0, 0);
                                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                                Object[] os6;
                                                decodeLongs(i10, i11,
                                                        (char) (20329 - (currentThreadTimeMillis < -1L ? -1
                                                        : currentThreadTimeMillis == -1L ? 0 : 1)), os6 = new Object[1]);
                                                // A null result from the reflected call makes this
                                                // equals throw NullPointerException, which the outer
                                                // catch of Exception turns into equals = false.
                                                equals = o2.equals(((String) os6[0]).intern());
                                                break l6;
                                            }
                                            Object[] os5;
                                            // Above API level 33 the decoded string goes to a
                                            // different cached method that returns a long.
                                            decodeLongs(28 + (android.os.Process.myPid() >> 22),
                                                    79 - TextUtils.indexOf("", '0', 0),
                                                    (char) (ViewConfiguration.getFadingEdgeLength() >> 16),
                                                    os5 = new Object[1]);
                                            String s = ((String) os5[0]).intern();
                                            try {
                                                Object[] os6 = {s};
                                                Object o2 = ReflectionCache.methodCache.get(2028288649);
                                                Object o3;
                                                if (o2 != null) {
                                                    o3 = o2;
                                                } else {
                                                    char c2 = (char) (64511
                                                            + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                                                    int i10 = 1455 + ExpandableListView.getPackedPositionChild(0L);
                                                    long uptimeMillis = SystemClock.uptimeMillis();
                                                    Class c3 = (Class) ReflectionCache.resolveClass(c2,
                                                            i10,
                                                            18 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                                                    byte b3 = (byte) -1;
                                                    byte b4 = (byte) (b3 + 1);
                                                    Object[] os7;
                                                    decodeBytes(b3, b4, (byte) b4, os7 = new Object[1]);
                                                    Method method = c3.getMethod((String) os7[0], String.class);
                                                    ReflectionCache.methodCache.put(2028288649, method);
                                                    o3 = method;
                                                }
                                                // The long result is unboxed; a null here would
                                                // throw NullPointerException, again ending in equals
                                                // = false through the outer catch.
                                                long longValue = (Long) ((Method) o3).invoke(null, os6);
                                                long l = 555114237;
                                                long l1 = longValue;
                                                int i10 = seed2;
                                                int i11 = seed3;
                                                // These constant products overflow int and wrap
                                                // modulo 2^32; the wrapped values are what the
                                                // expression below uses.
                                                int i12 = 2110637039 * 195919640;
                                                int i13 = -2110637039 * 1837280290;
                                                int i14 = seed3;
                                                int i15 = 2070523353 * -749580598;
                                                int i16 = -2070523353 * -1421948947;
                                                long l2;
                                                // The long result, a fixed constant and seed2 are
                                                // combined by weighted bitwise sums into l2; the
                                                // high and low halves of l2 are each ANDed with a
                                                // seed3-dependent mask and ORed, and only a combined
                                                // value of exactly 1 sets i9 to 0.
                                                i9 = ((int) ((l2 = -55 * l + -55 * l1 + 56 * (l1 | (l | i10) ^ -1)
                                                        + -56 * ((l | l1) ^ -1) + 56 * (l | ((long) i10 ^ -1 | l1) ^ -1)
                                                        + 101197168) >> 32) & 51 * i12 + -49 * i13 + -50 * (i12 | i11)
                                                        + 50 * (~(~i12 | ~i13 | i11) | ~(~i13 | ~i11 | i12))
                                                        + 50 * (~(~i13 | ~i11) | ~(~i13 | i12) | ~(~i11 | i12))
                                                        | (int) l2 & -711 * i15 + 713 * i16
                                                        + -712 * (~(~i16 | i15) | ~(~i14 | i15))
                                                        + -712 * (~(~i16 | ~i14 | i15) | ~(i15 | i16 | i14))
                                                        + 712 * (~i16 | ~(~i14 | i15))) == 1 ? 0 : 1;
                                            } catch (Throwable e2) {
                                                Throwable cause = e2.getCause();
                                                if (cause != null) {
                                                    throw cause;
                                                }
                                                throw e2;
                                            }
                                        } catch (Exception e2) {
                                            e1 = e2;
                                            break l7;
                                        }
                                        // i9 of 0, meaning the folded value equalled 1, makes
                                        // equals true; any other value makes it false.
                                        switch (i9) {
                                            case 0:
                                                {
                                                    equals = true;
                                                    int i10 = flowStateB + 79;
                                                    flowStateD = i10 % 128;
                                                    if (i10 % 2 == 0) {}
                                                    int i11 = 2 % 2;
                                                    break l6;
                                                }
                                            default:
                                                try {
                                                    equals = false;
                                                    break l6;
                                                } catch (Exception e2) {
                                                    e1 = e2;
                                                    break;
                                                }
                                        }
                                    }
                                    // Reached only after an Exception in the check above, since
                                    // both outcomes of a completed check leave through l6.
                                    equals = false;
                                }
                                // 36 handles a passing check, 94 the default result with seed
                                // unchanged and 0 as second argument.
                                switch (equals ? 36 : 94) {
                                    case 36:
                                        {
                                            // XOR with 10 flips bits 1 and 3 of seed, so slot 1
                                            // differs from slot 0; for example seed 5 becomes 15.
                                            int i9 = seed ^ 0xa;
                                            Object[] os5 = new Object[4];
                                            os5[0] = new int[1];
                                            os5[1] = new int[1];
                                            os5[3] = new int[1];
                                            Object[] os6 = os5;
                                            ((int[]) os5[0])[0] = seed;
                                            ((int[]) os6[1])[0] = i9;
                                            os6[2] = null;
                                            int i10 = 496165977;
                                            int i11 = -409342035;
                                            int i12 = seed1;
                                            int i13 = 69 * i10 + -67 * i11
                                                    + -68 * (~(~i10 | ~i11 | ~i12) | ~(i10 | i11) | ~(i11 | i12))
                                                    + -68 * ~(~i10 | ~i12 | i11) + 68 * (~i10 | ~(~i11 | ~i12));
                                            int intValue;
                                            try {
                                                Object[] os7 = new Object[3];
                                                // 16 again marks the flagged shape, as on the
                                                // flipped-bit path above.
                                                os7[2] = i13;
                                                os7[1] = 16;
                                                os7[0] = key;
                                                Object o2 = ReflectionCache.methodCache.get(-92680163);
                                                Object o3;
                                                if (o2 != null) {
                                                    o3 = o2;
                                                } else {
                                                    Class c2 = (Class) ReflectionCache.resolveClass((char) Gravity.getAbsoluteGravity(0,
                                                            0), 1843 - (android.os.Process.myTid() >> 22),
                                                            20 + (android.os.Process.myTid() >> 22));
                                                    byte b3 = (byte) encodedBytes.length;
                                                    Object[] os8;
                                                    decodeBytes((byte) -1, b3, (byte) (b3 - 4), os8 = new Object[1]);
                                                    Method method = c2.getMethod((String) os8[0], int.class, int.class, int.class);
                                                    ReflectionCache.methodCache.put(-92680163, method);
                                                    o3 = method;
                                                }
                                                intValue = (Integer) ((Method) o3).invoke(null, os7);
                                            } catch (Throwable e1) {
                                                e = e1;
                                                break;
                                            }
                                            ((int[]) os6[3])[0] = intValue;
                                            // An odd counter sum takes case 0 and returns the
                                            // result.
                                            int i14 = flowStateB + 7;
                                            flowStateD = i14 % 128;
                                            switch (i14 % 2 == 0 ? 1 : 0) {
                                                case 0:
                                                    return os5;
                                                default:
                                                    try {
                                                        int i15 = 87 / 0;
                                                        return os5;
                                                    } catch (Throwable e1) {
                                                        throw e1;
                                                    }
                                            }
                                        }
                                    default:
                                        {
                                            // Failed or throwing check: both leading slots keep
                                            // seed and 0 is passed as the second argument.
                                            Object[] os5 = new Object[4];
                                            os5[0] = new int[1];
                                            os5[1] = new int[1];
                                            os5[3] = new int[1];
                                            Object[] os6 = os5;
                                            ((int[]) os5[0])[0] = seed;
                                            ((int[]) os6[1])[0] = seed;
                                            os6[2] = null;
                                            int i9 = 528962095;
                                            int i10 = -442138153;
                                            int i11 = seed1;
                                            // Constants for the default shape, combined with seed1
                                            // in the same weighted bitwise manner.
                                            int i12 = -519 * i9 + 521 * i10
                                                    + 520 * (~(~i9 | ~i10 | ~i11) | ~(i10 | i11))
                                                    + -1040 * (~(~i10 | ~i11) | ~(i9 | i11))
                                                    + 520 * (~(~i9 | ~i11) | ~(~i10 | i9) | ~(i9 | i11));
                                            int intValue;
                                            try {
                                                Object[] os7 = new Object[3];
                                                os7[2] = i12;
                                                os7[1] = 0;
                                                os7[0] = key;
                                                Object o2 = ReflectionCache.methodCache.get(-92680163);
                                                Object o3;
                                                if (o2 != null) {
                                                    o3 = o2;
                                                } else {
                                                    Class c2 = (Class) ReflectionCache.resolveClass((char) ExpandableListView.getPackedPositionType(0L),
                                                            1843 - (android.os.Process.myTid() >> 22),
                                                            -28 + AndroidCharacter.getMirror('0'));
                                                    byte b3 = (byte) encodedBytes.length;
                                                    Object[] os8;
                                                    decodeBytes((byte) -1, b3, (byte) (b3 - 4), os8 = new Object[1]);
                                                    Method method = c2.getMethod((String) os8[0], int.class, int.class, int.class);
                                                    ReflectionCache.methodCache.put(-92680163, method);
                                                    o3 = method;
                                                }
                                                intValue = (Integer) ((Method) o3).invoke(null, os7);
                                            } catch (Throwable e1) {
                                                e = e1;
                                                break;
                                            }
                                            ((int[]) os6[3])[0] = intValue;
                                            return os5;
                                        }
                                }
                                // Reached only when a reflected call in the last switch failed; e
                                // then holds its throwable for the rethrow below.
                                break;
                            }
                        default:
                            return os3;
                    }
                }
                // Shared exit for every recorded failure: the cause of a reflection wrapper is
                // thrown in place of the wrapper.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            } catch (Throwable undeclared) {
                // rethrow lets checked throwables leave a method that declares none, without
                // wrapping them.
                throw rethrow(undeclared);
            }
        }

        /**
         * Resets the table read by decodeBytes together with its offset; the static initializer
         * calls it before any probe can run.
         */
        static void initEncodedBytes() {
            encodedBytes = new byte[]{};
            encodedOffset = 152;
        }

        /**
         * Resets the table read by decodeBytesAlt; it must run before decodeLongs first resolves
         * its helpers.
         */
        static void initEncodedBytesAlt() {
            encodedBytesAlt = new byte[]{};
            encodedOffsetAlt = 11;
        }

        /**
         * Builds a String from a running byte value: the first byte is count + 97, and each later
         * byte is the previous one minus the next table byte, read from index b1 + 5 onward. The
         * output length is 1 - 4 * s, so s must be zero or negative; s = 0 gives one byte and
         * reads no table entry. For instance, a running value of 120 and a next table byte of 5
         * give bytes 120 then 115.
         */
        private static void decodeBytes(byte b1, int count, short s, Object[] os) {
            int index = b1;
            Object[] os1 = os;
            int i2 = 0;
            int length = 1 - 4 * s;
            byte[] bs = encodedBytes;
            count += 97;
            index += 4;
            byte[] bs1 = new byte[length];
            int i4 = 0;
            int i5 = 0;
            int i6;
            // A null table makes the first step compute count as the start index minus count
            // before the first byte is written; any further byte would need the table.
            if (bs == null) {
                i4 = index;
                i5 = count;
                i6 = 0;
            } else {
                i6 = 1;
            }
            // Alternates between emitting the current value and subtracting the next table byte,
            // with i6 as the phase flag and i4 and i5 carrying the operands between phases.
            while (true) {
                if (i6 != 0) {
                    index++;
                    bs1[i2++] = (byte) count;
                    if (i2 == length) {
                        // String(byte[], int) with high byte 0 turns each byte into the char with
                        // its unsigned value, 0 to 255.
                        os1[0] = new String(bs1, 0);
                        return;
                    }
                    i4 = count;
                    i5 = bs[index];
                    i6 = 0;
                    continue;
                }
                count = i4 + -i5;
                i6 = 1;
            }
        }

        /**
         * Produces count chars: each position's char from charKeys[offset + position] goes through
         * two reflected calls, the second also taking the position, longKey and c, and the long
         * results are narrowed to chars in a second pass. Nothing here changes cursor.index except
         * the resets to 0, so both loops depend on a reflected call that receives the cursor twice
         * to move on, and stop once the index reaches count.
         */
        private static void decodeLongs(int count, int offset, char c, Object[] os) {
            try {
                Object[] os1 = os;
                int i2 = 2 % 2;
                int i3 = count;
                int i4 = offset;
                char c1 = c;
                // The cursor is an object so the reflected helper can update its index in place.
                IntCursor cursor = new IntCursor();
                // Holds one intermediate long per position until all are computed.
                long[] ls = new long[i3];
                cursor.index = 0;
                while (true) {
                    Throwable e;
                    // Case 0 handles the position at cursor.index; once the index reaches count,
                    // the default case converts the results.
                    l2: switch (cursor.index < i3 ? 0 : 1) {
                        case 0:
                            {
                                int d = cursor.index;
                                // offset plus count must not exceed the char table's length, or
                                // this read throws ArrayIndexOutOfBoundsException.
                                char c2 = charKeys[i4 + cursor.index];
                                long longValue;
                                try {
                                    // The char is widened to int to match the int parameter of the
                                    // cached method.
                                    Object[] os2 = {(int) c2};
                                    Object o2 = ReflectionCache.methodCache.get(-1686882066);
                                    Object o3;
                                    if (o2 != null) {
                                        o3 = o2;
                                    } else {
                                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                        Class c3 = (Class) ReflectionCache.resolveClass((char) (47456
                                                + (globalActionKeyTimeout < 0L ? -1
                                                : globalActionKeyTimeout == 0L ? 0 : 1)),
                                                1149 + (ViewConfiguration.getTapTimeout() >> 16),
                                                19 - (KeyEvent.getMaxKeyCode() >> 16));
                                        byte b1 = (byte) 0;
                                        byte b2 = (byte) (b1 + 2);
                                        Object[] os3;
                                        // Helper names in this method come from decodeBytesAlt
                                        // rather than decodeBytes, so they depend on the second
                                        // byte table.
                                        decodeBytesAlt(b1, b2, (byte) (b2 - 2), os3 = new Object[1]);
                                        Method method = c3.getMethod((String) os3[0], int.class);
                                        ReflectionCache.methodCache.put(-1686882066, method);
                                        o3 = method;
                                    }
                                    longValue = (Long) ((Method) o3).invoke(null, os2);
                                } catch (Throwable e1) {
                                    e = e1;
                                    // break leaves the labelled switch and reaches the shared
                                    // unwrap-and-rethrow code at the end of the loop body.
                                    break;
                                }
                                long l = cursor.index;
                                long c3 = longKey;
                                long longValue1;
                                try {
                                    Object[] os2 = new Object[4];
                                    os2[3] = (int) c1;
                                    os2[2] = c3;
                                    // Arguments go by position: the first result, the position as
                                    // long, longKey, then c as int, matching the long, long, long,
                                    // int signature.
                                    os2[1] = l;
                                    os2[0] = longValue;
                                    Object o2 = ReflectionCache.methodCache.get(-489853958);
                                    Object o3;
                                    if (o2 != null) {
                                        o3 = o2;
                                    } else {
                                        Class c4 = (Class) ReflectionCache.resolveClass((char) (58377
                                                + (ViewConfiguration.getKeyRepeatTimeout() >> 16)),
                                                1021 + (ViewConfiguration.getPressedStateDuration() >> 16),
                                                18 + (android.os.Process.getThreadPriority(0) + 20 >> 6));
                                        byte b1 = (byte) 0;
                                        byte b2 = (byte) b1;
                                        Object[] os3;
                                        decodeBytesAlt(b1, b2, (byte) b2, os3 = new Object[1]);
                                        Method method = c4.getMethod((String) os3[0], long.class, long.class, long.class, int.class);
                                        ReflectionCache.methodCache.put(-489853958, method);
                                        o3 = method;
                                    }
                                    longValue1 = (Long) ((Method) o3).invoke(null, os2);
                                } catch (Throwable e1) {
                                    e = e1;
                                    break;
                                }
                                ls[d] = longValue1;
                                try {
                                    Object[] os2 = new Object[2];
                                    os2[1] = cursor;
                                    os2[0] = cursor;
                                    // The cursor helper is cached under one key and shared with
                                    // the second pass below.
                                    Object o2 = ReflectionCache.methodCache.get(-1271829362);
                                    Object o3;
                                    if (o2 != null) {
                                        o3 = o2;
                                    } else {
                                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                        Class c4 = (Class) ReflectionCache.resolveClass((char) (packedPositionForGroup
                                                < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                                1286 - (ViewConfiguration.getPressedStateDuration() >> 16),
                                                27 - (ViewConfiguration.getJumpTapTimeout() >> 16));
                                        byte b1 = (byte) 0;
                                        byte b2 = (byte) (b1 + 1);
                                        Object[] os3;
                                        decodeBytesAlt(b1, b2, (byte) (b2 - 1), os3 = new Object[1]);
                                        Method method = c4.getMethod((String) os3[0], Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-1271829362, method);
                                        o3 = method;
                                    }
                                    ((Method) o3).invoke(null, os2);
                                    // continue restarts the outer loop, rechecking cursor.index
                                    // against count.
                                    continue;
                                } catch (Throwable e1) {
                                    e = e1;
                                    break;
                                }
                            }
                        default:
                            {
                                // The second pass starts from index 0 again and keeps the low 16
                                // bits of each long as a char.
                                char[] cs = new char[ls.length];
                                cursor.index = 0;
                                while (true) {
                                    switch (cursor.index < i3 ? 0 : 1) {
                                        case 1:
                                            {
                                                // Once the index reaches count, the chars become the
                                                // result in slot 0 of os.
                                                String s = new String(cs);
                                                int i5 = flowCounterB + 83;
                                                flowCounterA = i5 % 128;
                                                if (i5 % 2 != 0) {}
                                                os1[0] = s;
                                                return;
                                            }
                                        default:
                                            {
                                                int i5 = flowCounterB + 27;
                                                flowCounterA = i5 % 128;
                                                if (i5 % 2 != 0) {}
                                                cs[cursor.index] = (char) (int) ls[cursor.index];
                                                try {
                                                    Object[] os2 = new Object[2];
                                                    os2[1] = cursor;
                                                    os2[0] = cursor;
                                                    // Same cache key as the first pass; a hit skips the
                                                    // resolveClass lookup entirely.
                                                    Object o2 = ReflectionCache.methodCache.get(-1271829362);
                                                    Object o3;
                                                    if (o2 != null) {
                                                        o3 = o2;
                                                    } else {
                                                        char c2 = (char) (-48 + AndroidCharacter.getMirror('0'));
                                                        int i6 = 1286 - KeyEvent.getDeadChar(0, 0);
                                                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                                        Class c3 = (Class) ReflectionCache.resolveClass(c2,
                                                                i6,
                                                                27 + (packedPositionForGroup < 0L ? -1
                                                                : packedPositionForGroup == 0L ? 0 : 1));
                                                        byte b1 = (byte) 0;
                                                        byte b2 = (byte) (b1 + 1);
                                                        Object[] os3;
                                                        decodeBytesAlt(b1, b2, (byte) (b2 - 1), os3 = new Object[1]);
                                                        Method method = c3.getMethod((String) os3[0], Object.class, Object.class);
                                                        ReflectionCache.methodCache.put(-1271829362, method);
                                                        o3 = method;
                                                    }
                                                    ((Method) o3).invoke(null, os2);
                                                    continue;
                                                } catch (Throwable e1) {
                                                    e = e1;
                                                    // The label is needed because a plain break would
                                                    // leave only the inner switch and the inner loop
                                                    // would run again.
                                                    break l2;
                                                }
                                            }
                                    }
                                }
                            }
                    }
                    // Any failing reflected step ends the whole decode before slot 0 is written,
                    // so no partial string is stored.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } catch (Throwable undeclared) {
                throw rethrow(undeclared);
            }
        }

        /**
         * Same running-difference scheme as decodeBytes over the second table: the first byte is
         * 73 - b2, the output length is 1 - 2 * b3, and each later byte subtracts the table byte
         * starting at 4 - 4 * b1, read before the index moves on. With b3 = 0 only the first byte
         * is produced and the table is not touched.
         */
        private static void decodeBytesAlt(byte b1, byte b2, byte b3, Object[] os) {
            Object[] os1 = os;
            int i = 73 - b2;
            int length = 1 - 2 * b3;
            int i2 = 0;
            byte[] bs = encodedBytesAlt;
            int i3 = 4 - 4 * b1;
            byte[] bs1 = new byte[length];
            int i4 = 0;
            int i5 = 0;
            int i6;
            // A null table makes the first step compute the value as the output length minus the
            // start index before any byte is written.
            if (bs == null) {
                i4 = length;
                i5 = i3;
                i6 = 0;
            } else {
                i6 = 1;
            }
            while (true) {
                if (i6 != 0) {
                    int i7 = i2;
                    i2++;
                    bs1[i7] = (byte) i;
                    if (i2 == length) {
                        os1[0] = new String(bs1, 0);
                        return;
                    }
                    i4 = i;
                    // The table is read at the current index first and the index is advanced
                    // afterwards, unlike decodeBytes, which advances before reading.
                    i5 = bs[i3];
                    i6 = 0;
                    continue;
                }
                i3++;
                i = i4 + -i5;
                i6 = 1;
            }
        }

        /**
         * The generic unchecked cast lets any Throwable leave a caller that declares no checked
         * exceptions; the RuntimeException return type only lets callers write throw rethrow(...),
         * and nothing is ever returned.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Assigns the four round keys read by decodeString; the outer static initializer calls it
     * before its first decodeString call.
     */
    static void initCharKeys() {
        keyE = '\uddb6';
        keyA = '\ufb79';
        keyF = '\udfb3';
        keyH = '\u323e';
    }

    /**
     * Resets the table read by decodeStringAlt, which names the per-round helper method in
     * decodeString.
     */
    static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        encodedOffset = 207;
    }

    /**
     * Decodes s two chars at a time, running sixteen rounds on each pair, and stores the first
     * count chars of the decoded buffer in slot 0 of os. s must be non-null and of even length,
     * since each step reads positions index and index + 1, and count must not exceed its length.
     * Each round replaces the second char and then the first with a char returned by a reflected
     * four-int helper, using the other char, a running value and two keys.
     */
    private static void decodeString(String s, int count, Object[] os) {
        try {
            Object o1 = s;
            Object[] os1 = os;
            int i1 = 2 % 2;
            int i2 = flowCounterA + 75;
            flowCounterB = i2 % 128;
            if (i2 % 2 == 0) {}
            // A null s leaves o1 null, and the cs.length read below then throws
            // NullPointerException, which the outer handler rethrows.
            if (o1 != null) {
                o1 = ((String) o1).toCharArray();
            }
            char[] cs = (char[]) o1;
            int i3 = count;
            CharIndex charIndex = new CharIndex();
            // Output buffer the same size as the input; each decoded pair is written back at the
            // positions it was read from.
            char[] cs1 = new char[cs.length];
            charIndex.index = 0;
            // Working pair, updated in place by every round.
            char[] cs2 = new char[2];
            int i4 = flowCounterB + 11;
            flowCounterA = i4 % 128;
            if (i4 % 2 != 0) {
                int i5 = 5 >> 3;
            } else {
                int i5 = 2 % 2;
            }
            l1: while (true) {
                // 5 processes the pair at charIndex.index; 24 finishes once the index reaches the
                // input length.
                switch (charIndex.index < cs.length ? 5 : 24) {
                    case 5:
                        {
                            cs2[0] = cs[charIndex.index];
                            cs2[1] = cs[charIndex.index + 1];
                            // Running round value: starts at 58224 and drops by 40503 after each
                            // round, giving 17721 after the first and -22782 after the second; as
                            // an int it goes negative and is never narrowed.
                            int i5 = 58224;
                            int i6 = 0;
                            while (true) {
                                Throwable e;
                                // Sixteen rounds per pair; case 1 stores the finished pair once i6
                                // reaches 16.
                                switch (i6 < 16 ? 0 : 1) {
                                    case 1:
                                        {
                                            cs1[charIndex.index] = cs2[0];
                                            cs1[charIndex.index + 1] = cs2[1];
                                            try {
                                                Object[] os2 = new Object[2];
                                                os2[1] = charIndex;
                                                os2[0] = charIndex;
                                                // The index is moved only by a cached reflected call
                                                // that receives charIndex twice; nothing else here
                                                // changes it after it is set to 0, so the outer loop
                                                // ends only through that call.
                                                Object o2 = ReflectionCache.methodCache.get(1679226610);
                                                Object o3;
                                                if (o2 != null) {
                                                    o3 = o2;
                                                } else {
                                                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                                    // On a cache miss the helper is looked up by name on
                                                    // a class from resolveClass, with two Object
                                                    // parameters to match the arguments above.
                                                    Method method = ((Class) ReflectionCache.resolveClass((char) (packedPositionForGroup
                                                            < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                                            907 - (ViewConfiguration.getLongPressTimeout() >> 16),
                                                            16 + View.combineMeasuredStates(0, 0)))
                                                            .getMethod("", Object.class, Object.class);
                                                    ReflectionCache.methodCache.put(1679226610, method);
                                                    o3 = method;
                                                }
                                                ((Method) o3).invoke(null, os2);
                                            } catch (Throwable e1) {
                                                e = e1;
                                                break;
                                            }
                                            int i7 = flowCounterB + 115;
                                            flowCounterA = i7 % 128;
                                            switch (i7 % 2 != 0 ? 1 : 0) {
                                                case 1:
                                                    {
                                                        int i8 = 5 - 2;
                                                        continue l1;
                                                    }
                                                default:
                                                    {
                                                        int i8 = 2 % 2;
                                                        continue l1;
                                                    }
                                            }
                                        }
                                    default:
                                        {
                                            char c = cs2[1];
                                            // Precedence groups this as (first char + i5) XOR
                                            // ((first char << 4) + key), since + binds tighter
                                            // than ^; the long XOR is narrowed to int and then to
                                            // char, so only its low 16 bits count.
                                            int i7 = cs2[0] + i5
                                                    ^ (cs2[0] << 4) + (char) (int) (keyF ^ 0x4e3f407314d47848L);
                                            // The char is widened to a non-negative int first, so
                                            // this unsigned shift equals a signed one here.
                                            int i8 = cs2[0] >>> 5;
                                            char h = keyH;
                                            char charValue;
                                            try {
                                                // Arguments by position: the char being replaced,
                                                // the mixed value, the shifted value and the key,
                                                // all as ints.
                                                Object[] os2 = new Object[4];
                                                os2[3] = (int) h;
                                                os2[2] = i8;
                                                os2[1] = i7;
                                                os2[0] = (int) c;
                                                // The same step helper serves both halves of every
                                                // round, so after the first miss both calls use the
                                                // cached Method.
                                                Object o2 = ReflectionCache.methodCache.get(1531987314);
                                                Object o3;
                                                if (o2 != null) {
                                                    o3 = o2;
                                                } else {
                                                    float maxVolume = AudioTrack.getMaxVolume();
                                                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                                    Class c1 = (Class) ReflectionCache.resolveClass((char) (1
                                                            - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                                                            1397 + (complexToFraction > 0.0F ? 1
                                                            : complexToFraction == 0.0F ? 0 : -1),
                                                            18 - TextUtils.indexOf("", '0', 0, 0));
                                                    byte b1 = (byte) 0;
                                                    byte b2 = (byte) b1;
                                                    Object[] os3;
                                                    decodeStringAlt(b1, b2, (byte) b2, os3 = new Object[1]);
                                                    Method method = c1.getMethod((String) os3[0], int.class, int.class, int.class, int.class);
                                                    ReflectionCache.methodCache.put(1531987314, method);
                                                    o3 = method;
                                                }
                                                // The helper's boxed Character result replaces the
                                                // second char of the pair.
                                                charValue = (Character) ((Method) o3).invoke(null, os2);
                                            } catch (Throwable e1) {
                                                e = e1;
                                                break;
                                            }
                                            cs2[1] = charValue;
                                            char c1 = cs2[0];
                                            // Mirror of the step above, using the freshly updated
                                            // second char with keyE and keyA to replace the first
                                            // char.
                                            int i9 = cs2[1] + i5
                                                    ^ (cs2[1] << 4) + (char) (int) (keyE ^ 0x4e3f407314d47848L);
                                            int i10 = cs2[1] >>> 5;
                                            char a = keyA;
                                            char charValue1;
                                            try {
                                                Object[] os2 = new Object[4];
                                                os2[3] = (int) a;
                                                os2[2] = i10;
                                                os2[1] = i9;
                                                os2[0] = (int) c1;
                                                Object o2 = ReflectionCache.methodCache.get(1531987314);
                                                Object o3;
                                                if (o2 != null) {
                                                    o3 = o2;
                                                } else {
                                                    char c2 = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                                                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                                    Class c3 = (Class) ReflectionCache.resolveClass(c2,
                                                            1397 - (complexToFraction > 0.0F ? 1
                                                            : complexToFraction == 0.0F ? 0 : -1),
                                                            19 - Gravity.getAbsoluteGravity(0, 0));
                                                    byte b1 = (byte) 0;
                                                    byte b2 = (byte) b1;
                                                    Object[] os3;
                                                    decodeStringAlt(b1, b2, (byte) b2, os3 = new Object[1]);
                                                    Method method = c3.getMethod((String) os3[0], int.class, int.class, int.class, int.class);
                                                    ReflectionCache.methodCache.put(1531987314, method);
                                                    o3 = method;
                                                }
                                                charValue1 = (Character) ((Method) o3).invoke(null, os2);
                                            } catch (Throwable e1) {
                                                e = e1;
                                                break;
                                            }
                                            cs2[0] = charValue1;
                                            // i5 changes only after both halves are updated, so
                                            // both halves of a round see the same running value.
                                            i5 -= 40503;
                                            i6++;
                                            continue;
                                        }
                                }
                                // A failed helper call ends decoding and throws the cause of the
                                // reflection wrapper when there is one.
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                        }
                    default:
                        // Only the first count chars are kept; String(char[], int, int) throws
                        // StringIndexOutOfBoundsException if count is negative or exceeds the
                        // buffer length.
                        os1[0] = new String(cs1, 0, i3);
                        return;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds a String with the same running-difference scheme: the first byte is 107 - 3 * i, the
     * output length is 1 - 3 * s, and later bytes subtract table bytes starting at index 4 - 3 *
     * s1, because the index is advanced before each read.
     */
    private static void decodeStringAlt(int i, short s, short s1, Object[] os) {
        Object[] os1 = os;
        byte[] bs = encodedBytes;
        int length = 1 - 3 * s;
        int i2 = 0;
        int i3 = 3 - 3 * s1;
        int i4 = 107 - 3 * i;
        byte[] bs1 = new byte[length];
        // length now holds the last index, so the loop stops right after writing that position.
        length--;
        int i5 = 0;
        int i6 = 0;
        int i7;
        // A null table makes the first step compute the value as the first byte value minus the
        // start index before any byte is written.
        if (bs == null) {
            i5 = i4;
            i6 = i3;
            i7 = 0;
        } else {
            i7 = 1;
        }
        while (true) {
            if (i7 != 0) {
                // Bytes are written before the end check, so a length of 1 still produces exactly
                // one byte without reading the table.
                bs1[i2] = (byte) i4;
                i3++;
                if (i2 == length) {
                    os1[0] = new String(bs1, 0);
                    return;
                }
                i5 = i4;
                i2++;
                i6 = bs[i3];
                i7 = 0;
                continue;
            }
            i4 = i5 + -i6;
            i7 = 1;
        }
    }

    /**
     * Same unchecked rethrow as in StringDecoder; decodeString's outer handler uses it to pass any
     * throwable on unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
