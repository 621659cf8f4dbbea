/*
 * Builds BLE scanners and runs a reflective probe whose outcome is packed into a four-slot array;
 * the text the probe needs is produced at run time by four private decoding routines from static
 * tables and seeds. create only constructs a BleScanTask and updates a static counter. buildProbe
 * reaches classes, constructors, methods and one field through reflection, and stores the final
 * status method in ReflectionCache.methodCache under a fixed key so later calls skip the lookup.
 * decodeB and decodeC call their own helpers through the same cache, naming them with decodeD,
 * while decodeA supplies the status method's name. Outside the entry comparison in buildProbe,
 * reflective failures are unwrapped to their cause and rethrown unchecked through rethrow, and the
 * decoders share the static stateA/stateB counters.
 */
package com.assaabloy.mobilekeys.api.ble.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.ble.scanning.BleScanTask;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler;
import com.decoder.util.CharCursor;
import com.decoder.util.IntCursor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

public class ReflectiveBleFactory {
    /**
     * Character table read by decodeB at index offset plus position, so each decodeB call needs
     * offset + length to stay inside it.
     */
    private static char[] charTable;
    /**
     * Seed passed as the third argument to decodeB's per-character mixing call.
     */
    private static long seedA;
    /**
     * Seed used by decodeC twice: XORed with a constant for the initial CharCursor.decode pass,
     * and raw as the third argument to its per-character call.
     */
    private static long seedB;
    /**
     * Written by create as (outIndex + 77) % 128, so it stays in 0..127.
     */
    private static int outState;
    /**
     * Read by create to choose its branch; the static block is the only place in this class that
     * assigns it.
     */
    private static int outIndex;
    /**
     * Byte table that decodeA walks; each output byte after the first is the previous byte minus
     * the table byte at the current position.
     */
    private static byte[] encodedBytesA;
    private static int encodedSeedA;
    /**
     * Shared counter written by decodeB from stateB; the parity checks that follow these writes
     * have empty bodies, so only the stored value matters.
     */
    private static int stateA;
    /**
     * Shared counter written by decodeB and decodeC from stateA, always reduced modulo 128.
     */
    private static int stateB;
    /**
     * Byte table that decodeD walks and that decodeC also reads when it first resolves one of its
     * helpers.
     */
    private static byte[] encodedBytesB;
    private static int encodedSeedB;

    static {
        // The decoders read every table and seed here, and the JVM finishes this block before any
        // static method of the class runs, so the order of these assignments only has to produce
        // the final values.
        initEncodedBytesB();
        stateA = 0;
        stateB = 1;
        initEncodedBytesA();
        outState = 0;
        outIndex = 1;
        charTable = new char[]{};
        // Both seeds are fixed at class load and never reassigned in this class, so every decode
        // call with the same arguments mixes with the same values.
        seedA = -2050258004154455658L;
        seedB = -1688565270767479961L;
    }

    /**
     * Returns a new BleScanTask built from the four arguments; the only side effect is the write
     * to outState.
     */
    public static BaseScanner create(Context context, Scheduler scheduler, ScanListener scanListener, ScanConfiguration2 scanConfiguration2) {
        int parity = 2 % 2;
        // The scanner is constructed before the counter update, so a failing constructor leaves
        // outState untouched.
        BleScanTask bleScanTask = new BleScanTask(context, scheduler, scanListener, scanConfiguration2);
        // With outIndex at 1 as set in the static block, toggle is 78: outState becomes 78 and,
        // since 78 is even, the switch takes the char 6 case and returns the task.
        int toggle = outIndex + 77;
        outState = toggle % 128;
        switch (toggle % 2 == 0 ? (char) 6 : 'F') {
            case 6:
                return bleScanTask;
            default:
                try {
                    int quotient = 39 / 0;
                    return bleScanTask;
                } catch (Throwable th) {
                    throw th;
                }
        }
    }

    /**
     * Returns a four-slot array: slot 0 holds value in an int[1], slot 1 holds value or value ^ 1,
     * slot 2 is null and slot 3 holds the int returned by a cached static (int, int, int) method.
     * A null context skips all comparisons; otherwise slot 1 is flipped and the second argument is
     * 16 only when a parsed entry equals one of two built candidates, and any failure or absence
     * of a match yields the unflipped result with 0.
     */
    public static Object[] buildProbe(Context context, int value, int selector) {
        try {
            // Kept separately from value so every path feeds the same original argument into its
            // mixing expression.
            int input = value;
            Throwable failure;
            verify: {
                // A null context cannot supply the objects the comparison needs, so this path
                // returns straight away with slot 1 equal to value.
                if (context == null) {
                    // Slots 0, 1 and 3 are single-element int arrays so callers can read each
                    // number through a uniform Object[] layout.
                    Object[] result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    ((int[]) result[0])[0] = value;
                    ((int[]) result[1])[0] = value;
                    // Slot 2 is left null on every return path of this method.
                    result[2] = null;
                    int first = 588905960;
                    int second = -502082018;
                    int operand = input;
                    // Mixes two fixed constants with input through weighted bitwise terms; the
                    // resulting int is only ever passed as the third argument of the status call,
                    // and each path uses its own constants and weights.
                    int mixed = 934 * first + -932 * second + -933 * (~second | ~(~first | ~operand))
                            + 933 * (~(~second | ~operand) | ~(~second | first)) + 933 * ~(first | second);
                    int code;
                    try {
                        // Argument order for the status method is (selector, flag, mixed); the
                        // flag is 0 on this path.
                        Object[] args = new Object[3];
                        args[2] = mixed;
                        args[1] = 0;
                        args[0] = selector;
                        // The target method is resolved once and cached afterwards.
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            // All three arguments to loadClass come from framework calls rather
                            // than literals, and the same cache key is used on every path, so
                            // whichever path runs first fills the cache for the rest.
                            Class type = (Class) ReflectionCache.loadClass((char) (-1
                                    - ImageFormat.getBitsPerPixel(0)), 1842 - TextUtils.lastIndexOf("", '0', 0),
                                    20 + (android.os.Process.getThreadPriority(0) + 20 >> 6));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] name;
                            // decodeA writes the method name into name[0]; the single-element
                            // array acts as an out parameter.
                            decodeA(zero, zeroCopy, (byte) zeroCopy, name = new Object[1]);
                            // getMethod only finds public methods, so the resolved method must be
                            // public and take exactly three int parameters.
                            Method found = type.getMethod((String) name[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, found);
                            method = found;
                        }
                        // invoke is given a null receiver, so the cached method has to be static;
                        // its boxed Integer result is unboxed into code.
                        code = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable error) {
                        // A failure here leaves the labelled block and reaches the
                        // cause-unwrapping rethrow at its end instead of producing a result.
                        failure = error;
                        break verify;
                    }
                    ((int[]) result[3])[0] = code;
                    return result;
                }
                // Any failure during the comparison falls through to the default result below.
                checkEntries: {
                    Object[] expected;
                    Object[] entries;
                    int entryCount;
                    int entryIndex;
                    Throwable checkFailure;
                    try {
                        // Length and offset into charTable for the class name used to create the
                        // two-element candidate array.
                        int typeNameLength = 38 - (ViewConfiguration.getTouchSlop() >> 8);
                        int typeNameOffset = ViewConfiguration.getScrollBarSize() >> 8;
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        Object[] typeName;
                        decodeB(typeNameLength, typeNameOffset,
                                (char) (1 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)),
                                typeName = new Object[1]);
                        // Array.newInstance with a class loaded by name gives an array typed to
                        // that class, so storing an object of another type in it would throw
                        // ArrayStoreException.
                        Object[] candidates = (Object[]) Array.newInstance(Class.forName(((String) typeName[0]).intern()), 2);
                        int firstLength = 31 + KeyEvent.keyCodeFromString("");
                        int firstOffset = 38 + (ViewConfiguration.getFadingEdgeLength() >> 16);
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        Object[] firstText;
                        // Decodes the String passed to the first candidate's constructor.
                        decodeB(firstLength, firstOffset,
                                (char) (37884
                                - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)),
                                firstText = new Object[1]);
                        String firstValue = ((String) firstText[0]).intern();
                        Object firstCandidate;
                        try {
                            // Each candidate is created through a constructor that takes exactly
                            // one String.
                            Object[] constructorArgs = {firstValue};
                            int classNameLength = 38 + (ViewConfiguration.getDoubleTapTimeout() >> 16);
                            float complexToFloat = TypedValue.complexToFloat(0);
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Object[] className;
                            decodeB(classNameLength, complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1,
                                    (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                    className = new Object[1]);
                            // getDeclaredConstructor(String.class) also finds non-public
                            // constructors, but newInstance still enforces access, so the
                            // constructor must be reachable from here.
                            firstCandidate = Class.forName(((String) className[0]).intern()).getDeclaredConstructor(String.class)
                                    .newInstance(constructorArgs);
                        } catch (Throwable error) {
                            // Reflective calls wrap the target's own exception in
                            // InvocationTargetException; throwing the cause instead surfaces the
                            // original exception, and a throwable with no cause is rethrown as is.
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        candidates[0] = firstCandidate;
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        Object[] secondText;
                        // The second constructor argument is decoded by decodeC from an empty
                        // input, using an offset derived from the scroll friction sign.
                        decodeC("",
                                1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), secondText = new Object[1]);
                        String secondValue = ((String) secondText[0]).intern();
                        Object secondCandidate;
                        try {
                            Object[] constructorArgs = {secondValue};
                            Object[] className;
                            decodeB(38 - View.MeasureSpec.makeMeasureSpec(0, 0), android.os.Process.myPid() >> 22,
                                    (char) KeyEvent.normalizeMetaState(0), className = new Object[1]);
                            secondCandidate = Class.forName(((String) className[0]).intern()).getDeclaredConstructor(String.class)
                                    .newInstance(constructorArgs);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        candidates[1] = secondCandidate;
                        // The two-element array becomes the fixed list every parsed entry is
                        // compared against.
                        expected = candidates;
                        Object provider;
                        try {
                            float minVolume = AudioTrack.getMinVolume();
                            Object[] className;
                            decodeC("",
                                    minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1, className = new Object[1]);
                            // The class named here declares a public no-argument method that is
                            // then invoked on context, so context must be an instance of that
                            // class.
                            Class type = Class.forName(((String) className[0]).intern());
                            Object[] methodName;
                            decodeB(17 + Color.alpha(0), 69 - ExpandableListView.getPackedPositionType(0L),
                                    (char) (ViewConfiguration.getJumpTapTimeout() >> 16), methodName = new Object[1]);
                            // The returned object becomes the receiver of the (String, int) lookup
                            // further down.
                            provider = type.getMethod(((String) methodName[0]).intern(), null).invoke(context, null);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        Object providerKey;
                        try {
                            float scrollFrictionAgain = ViewConfiguration.getScrollFriction();
                            Object[] className;
                            decodeC("",
                                    -1 + (scrollFrictionAgain > 0.0F ? 1 : scrollFrictionAgain == 0.0F ? 0 : -1),
                                    className = new Object[1]);
                            Class type = Class.forName(((String) className[0]).intern());
                            double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            Object[] methodName;
                            decodeC("",
                                    convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1,
                                    methodName = new Object[1]);
                            // A second no-argument method on context supplies the String key for
                            // that lookup.
                            providerKey = type.getMethod(((String) methodName[0]).intern(), null).invoke(context, null);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        Object details;
                        try {
                            // Arguments for the lookup are (providerKey, 64); the second value is
                            // a fixed int passed unchanged.
                            Object[] lookupArgs = new Object[2];
                            lookupArgs[1] = 64;
                            lookupArgs[0] = providerKey;
                            Object[] className;
                            decodeC("",
                                    ViewConfiguration.getKeyRepeatDelay() >> 16, className = new Object[1]);
                            Class type = Class.forName(((String) className[0]).intern());
                            float complexToFloat = TypedValue.complexToFloat(0);
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            Object[] methodName;
                            decodeB(14 + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                    85 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                    (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16), methodName = new Object[1]);
                            // The method is looked up with parameter types (String, int), so
                            // providerKey must be a String or null for invoke to accept it.
                            details = type.getMethod(((String) methodName[0]).intern(), String.class, int.class).invoke(provider, lookupArgs);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        Object[] detailsClassName;
                        decodeC("",
                                ViewConfiguration.getFadingEdgeLength() >> 16, detailsClassName = new Object[1]);
                        // Loads the class that declares the public array field read from details.
                        Class detailsType = Class.forName(((String) detailsClassName[0]).intern());
                        Object[] fieldName;
                        decodeC("",
                                ViewConfiguration.getLongPressTimeout() >> 16, fieldName = new Object[1]);
                        // The field value is cast to Object[], and its length becomes the loop
                        // bound; an empty array ends the loop at once and leads to the default
                        // result.
                        entryCount = (entries = (Object[]) detailsType.getField(((String) fieldName[0]).intern()).get(details)).length;
                        entryIndex = 0;
                    } catch (Throwable error) {
                        // Any failure while building candidates or reading entries leaves the
                        // checkEntries block and returns the unflipped default result instead of
                        // rethrowing.
                        checkFailure = error;
                        break checkEntries;
                    }
                    // Iterates over every entry; for each, bytes are obtained, parsed into an
                    // object, and one derived value of that object is compared with both
                    // candidates.
                    entryLoop: while (true) {
                        Object parsed;
                        Object[] candidateList;
                        int candidateIndex;
                        try {
                            // Running out of entries without a match ends the loop, which also
                            // ends the checkEntries block and reaches the default result.
                            if (entryIndex >= entryCount) {
                                break;
                            }
                            Object entry = entries[entryIndex];
                            Object[] factoryText;
                            decodeB(5 + (ViewConfiguration.getDoubleTapTimeout() >> 16), 99 - TextUtils.indexOf("", '0'),
                                    (char) View.MeasureSpec.makeMeasureSpec(0, 0), factoryText = new Object[1]);
                            // Text passed to the static factory method below; it is decoded again
                            // for every entry.
                            String factoryKind = ((String) factoryText[0]).intern();
                            Object factory;
                            try {
                                Object[] factoryArgs = {factoryKind};
                                int classNameLength = 36 - TextUtils.lastIndexOf("", '0');
                                double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                Object[] className;
                                decodeB(classNameLength, 105 + (convertQuartSecToDecDegrees > 0.0 ? 1
                                        : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                                        (char) (42336 - TextUtils.getTrimmedLength("")), className = new Object[1]);
                                Class type = Class.forName(((String) className[0]).intern());
                                Object[] methodName;
                                decodeC("",
                                        android.os.Process.getThreadPriority(0) + 20 >> 6, methodName = new Object[1]);
                                // The factory comes from a static method taking one String, hence
                                // the null receiver.
                                factory = type.getMethod(((String) methodName[0]).intern(), String.class).invoke(null, factoryArgs);
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                            byte[] encoded;
                            try {
                                Object[] className;
                                decodeC("",
                                        1 + TextUtils.lastIndexOf("", '0', 0, 0), className = new Object[1]);
                                Class type = Class.forName(((String) className[0]).intern());
                                Object[] methodName;
                                decodeC("",
                                        ViewConfiguration.getWindowTouchSlop() >> 8, methodName = new Object[1]);
                                // The entry must answer a public no-argument method returning
                                // byte[], which becomes the input to the factory.
                                encoded = (byte[]) type.getMethod(((String) methodName[0]).intern(), null).invoke(entry, null);
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                            // Wraps the bytes so the factory's InputStream method can read them;
                            // nothing else holds the stream and no close is needed for a byte
                            // array stream.
                            ByteArrayInputStream stream = new ByteArrayInputStream(encoded);
                            Object generated;
                            try {
                                Object[] streamArgs = {stream};
                                Object[] className;
                                decodeB(37 + ExpandableListView.getPackedPositionGroup(0L),
                                        105 - (KeyEvent.getMaxKeyCode() >> 16), (char) (42336 - View.resolveSize(0, 0)),
                                        className = new Object[1]);
                                Class type = Class.forName(((String) className[0]).intern());
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                Object[] methodName;
                                decodeC("",
                                        1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                        methodName = new Object[1]);
                                // The factory reads the whole entry from the stream and returns
                                // the parsed object used for the comparison.
                                generated = type.getMethod(((String) methodName[0]).intern(), InputStream.class).invoke(factory, streamArgs);
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                            // Failures above this point in the iteration also end the check and
                            // give the default result.
                            parsed = generated;
                            candidateList = expected;
                            candidateIndex = 0;
                        } catch (Throwable error) {
                            checkFailure = error;
                            break;
                        }
                        // Compares the parsed entry's derived value with each candidate in turn;
                        // the bound 2 matches the size of the candidate array.
                        while (true) {
                            try {
                                if (candidateIndex < 2) {
                                    // Candidates are never null here because both slots were
                                    // filled by successful constructor calls.
                                    Object candidate = candidateList[candidateIndex];
                                    Object actual;
                                    try {
                                        Object[] className;
                                        decodeB(34 + (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                                142 - TextUtils.getOffsetAfter("", 0),
                                                (char) (ViewConfiguration.getJumpTapTimeout() >> 16),
                                                className = new Object[1]);
                                        Class type = Class.forName(((String) className[0]).intern());
                                        Object[] methodName;
                                        decodeB(22 - TextUtils.lastIndexOf("", '0', 0, 0),
                                                175 - ExpandableListView.getPackedPositionChild(0L),
                                                (char) (5137 - TextUtils.lastIndexOf("", '0')), methodName = new Object[1]);
                                        // A public no-argument method on the parsed object
                                        // supplies the value compared against the candidate.
                                        actual = type.getMethod(((String) methodName[0]).intern(), null).invoke(parsed, null);
                                    } catch (Throwable error) {
                                        Throwable cause = error.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw error;
                                    }
                                    // equals is called on the candidate, so the candidate's class
                                    // decides what counts as a match; a null actual simply fails
                                    // the comparison.
                                    if (candidate.equals(actual)) {
                                        // XOR with 1 toggles the lowest bit, for example 6 becomes
                                        // 7 and 7 becomes 6, so callers can tell a match from
                                        // slots 0 and 1.
                                        int flipped = value ^ 1;
                                        Object[] result = new Object[4];
                                        result[0] = new int[1];
                                        result[1] = new int[1];
                                        result[3] = new int[1];
                                        ((int[]) result[0])[0] = value;
                                        ((int[]) result[1])[0] = flipped;
                                        result[2] = null;
                                        int first = 809591755;
                                        int second = -722767813;
                                        int operand = input;
                                        int mixed = -574 * first + -574 * second + 1150 * (~(~first | ~operand) | ~(~second | operand))
                                                + -575 * (~(~second | operand) | ~(~operand | second)) + 575 * (~(~first | operand) | ~(~operand | first));
                                        int code;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = mixed;
                                            // Only the matching path passes 16 as the second
                                            // argument; both other paths pass 0.
                                            args[1] = 16;
                                            args[0] = selector;
                                            Object cached = ReflectionCache.methodCache.get(-92680163);
                                            Object method;
                                            if (cached != null) {
                                                method = cached;
                                            } else {
                                                // Same cache key as the other two paths, so this
                                                // lookup runs only if the status method has not been
                                                // cached yet.
                                                Class type = (Class) ReflectionCache.loadClass((char) (android.os.Process.getThreadPriority(0)
                                                        + 20 >> 6), 1843 + TextUtils.getCapsMode("", 0, 0),
                                                        20 + (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                                                byte zero = (byte) 0;
                                                byte zeroCopy = (byte) zero;
                                                Object[] name;
                                                decodeA(zero, zeroCopy, (byte) zeroCopy, name = new Object[1]);
                                                Method found = type.getMethod((String) name[0], int.class, int.class,
                                                        int.class);
                                                ReflectionCache.methodCache.put(-92680163, found);
                                                method = found;
                                            }
                                            // A failure in the status call on this path is
                                            // unwrapped and rethrown right away, unlike failures
                                            // in the comparison itself.
                                            code = (Integer) ((Method) method).invoke(null, args);
                                        } catch (Throwable error) {
                                            Throwable cause = error.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw error;
                                        }
                                        ((int[]) result[3])[0] = code;
                                        // Returns on the first match, so later entries and the
                                        // second candidate are never examined.
                                        return result;
                                    }
                                    // Moves to the next candidate for the same entry.
                                    candidateIndex++;
                                    continue;
                                }
                            } catch (Throwable error) {
                                checkFailure = error;
                                break entryLoop;
                            }
                            // Both candidates failed to match, so the outer loop continues with
                            // the next entry.
                            entryIndex++;
                            break;
                        }
                    }
                }
                // Default result, reached when no entry matched or the comparison failed; slot 1
                // keeps value unflipped.
                Object[] result = new Object[4];
                result[0] = new int[1];
                result[1] = new int[1];
                result[3] = new int[1];
                ((int[]) result[0])[0] = value;
                ((int[]) result[1])[0] = value;
                result[2] = null;
                int first = 763103605;
                int second = -676279663;
                int operand = input;
                // Mixing expression for the default path, again with its own constants and
                // weights.
                int mixed = 495 * first + -493 * second + -988 * (first | ~second) + 494 * (second | ~first | ~operand)
                        + 494 * (~(~first | ~second) | ~(~operand | second) | ~(first | second));
                int code;
                try {
                    Object[] args = new Object[3];
                    args[2] = mixed;
                    // The flag is 0 here, the same as on the null-context path.
                    args[1] = 0;
                    args[0] = selector;
                    Object cached = ReflectionCache.methodCache.get(-92680163);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        Class type = (Class) ReflectionCache.loadClass((char) Color.alpha(0),
                                1843 + KeyEvent.getDeadChar(0, 0), 19 - ImageFormat.getBitsPerPixel(0));
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Object[] name;
                        decodeA(zero, zeroCopy, (byte) zeroCopy, name = new Object[1]);
                        Method found = type.getMethod((String) name[0], int.class, int.class, int.class);
                        ReflectionCache.methodCache.put(-92680163, found);
                        method = found;
                    }
                    code = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable error) {
                    // Failures of the status call on this path also leave via the verify block to
                    // be unwrapped below.
                    failure = error;
                    break verify;
                }
                ((int[]) result[3])[0] = code;
                return result;
            }
            // Unwraps the failure of a status call on either the null-context or default path
            // before rethrowing it.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables escape without a throws clause; the throw keyword is
            // only there so the compiler sees the path end.
            throw rethrow(undeclared);
        }
    }

    /**
     * Resets decodeA's table and its seed; called from the static block.
     */
    static void initEncodedBytesA() {
        encodedBytesA = new byte[]{};
        encodedSeedA = 109;
    }

    /**
     * Resets decodeD's table and its seed; it runs first in the static block.
     */
    static void initEncodedBytesB() {
        encodedBytesB = new byte[]{};
        encodedSeedB = 171;
    }

    /**
     * Builds a string of 3 * lengthSeed + 1 chars: the first byte is 2 * valueSeed + 101, and each
     * next byte is the previous byte minus encodedBytesA at a position starting at 4 * offsetSeed
     * + 4 and rising by one per byte.
     */
    private static void decodeA(byte offsetSeed, int valueSeed, byte lengthSeed, Object[] result) {
        Object[] output = result;
        int index = -1;
        // For example valueSeed 3 gives a first byte of 107, lengthSeed 2 gives 7 bytes, and
        // offsetSeed 2 makes the table reads start at index 12.
        int value = 2 * valueSeed;
        value += 101;
        int last = 3 * lengthSeed;
        last++;
        int position = 4 * offsetSeed;
        position += 4;
        byte[] source = encodedBytesA;
        // The array is sized to the full length, and last is then lowered to the final index so
        // the loop can stop on index == last.
        byte[] decoded = new byte[last];
        last--;
        int base = 0;
        int step = 0;
        int phase;
        // With no table the first step starts from base = value and step = position, so the second
        // byte becomes the first byte minus the start position.
        if (source == null) {
            base = value;
            step = position;
            phase = 0;
        } else {
            phase = 1;
        }
        // Alternates two phases: phase 1 stores the current byte and fetches the next table byte,
        // phase 0 advances the position and subtracts.
        while (true) {
            if (phase != 0) {
                index++;
                // The cast keeps only the low 8 bits, so subtraction results wrap around within a
                // byte.
                decoded[index] = (byte) value;
                if (index == last) {
                    // String(byte[], int) builds each char as (hibyte << 8) | (byte & 0xff); with
                    // hibyte 0 every byte maps to a char from 0 to 255.
                    output[0] = new String(decoded, 0);
                    return;
                }
                base = value;
                // The table byte is signed, so a negative table value makes the next byte larger
                // than the current one.
                step = source[position];
                phase = 0;
                continue;
            }
            position++;
            value = base + -step;
            phase = 1;
        }
    }

    /**
     * Produces a string of length chars: each char of charTable from offset onwards goes through
     * two cached static helpers, the second mixing in the position, seedA and key, and the low 16
     * bits of the final long become the output char.
     */
    private static void decodeB(int length, int offset, char key, Object[] result) {
        try {
            Object[] output = result;
            int parity = 2 % 2;
            int count = length;
            int start = offset;
            char mask = key;
            // cursor.index is changed only by the cached two-argument helper called with the
            // cursor, so both loops end only because that helper advances it.
            IntCursor cursor = new IntCursor();
            // Holds every mixed long until all are ready; chars are built from it in a second
            // pass.
            long[] expandedValues = new long[count];
            cursor.index = 0;
            // Reads stateB and writes stateA, which the second pass and decodeC then read.
            int toggle = stateB + 77;
            stateA = toggle % 128;
            if (toggle % 2 != 0) {}
            parity = 2 % 2;
            while (true) {
                Throwable failure;
                // Case 0 handles one more character while the cursor is below count; case 1 falls
                // into the conversion pass below.
                decode: switch (cursor.index < count ? 0 : 1) {
                    case 0:
                        {
                            int slot = cursor.index;
                            // The char read from charTable at offset plus the current index is the
                            // input for this step.
                            char encoded = charTable[start + cursor.index];
                            long expanded;
                            try {
                                // The char is widened to int because the cached helper is looked
                                // up with a single int parameter.
                                Object[] args = {(int) encoded};
                                // Each helper has its own cache key, and its name is produced by
                                // decodeD only the first time it is needed.
                                Object cached = ReflectionCache.methodCache.get(-1686882066);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                    float pointLength = PointF.length(0.0F, 0.0F);
                                    Class type = (Class) ReflectionCache.loadClass((char) (47458
                                            + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)),
                                            1149 + (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                                            18 - TextUtils.indexOf("", '0'));
                                    byte zero = (byte) 0;
                                    Object[] name;
                                    decodeD((byte) 50, zero, (byte) zero, name = new Object[1]);
                                    Method found = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(-1686882066, found);
                                    method = found;
                                }
                                // The first helper turns the char into a long, which the second
                                // helper then mixes.
                                expanded = (Long) ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                failure = error;
                                break;
                            }
                            // The index is read again as a long so it matches the second helper's
                            // long parameter.
                            long position = cursor.index;
                            long seed = seedA;
                            long mixedValue;
                            try {
                                // Argument order is (expanded, position, seedA, key as int),
                                // matching the long, long, long, int signature used in the lookup.
                                Object[] args = new Object[4];
                                args[3] = (int) mask;
                                args[2] = seed;
                                args[1] = position;
                                args[0] = expanded;
                                Object cached = ReflectionCache.methodCache.get(-489853958);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    Class type = (Class) ReflectionCache.loadClass((char) (58376
                                            + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                                            1022 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                            18 - Color.alpha(0));
                                    byte zero = (byte) 0;
                                    Object[] name;
                                    decodeD((byte) 48, zero, (byte) zero, name = new Object[1]);
                                    Method found = type.getMethod((String) name[0], long.class, long.class, long.class,
                                            int.class);
                                    ReflectionCache.methodCache.put(-489853958, found);
                                    method = found;
                                }
                                // A failure leaves the switch and is unwrapped and rethrown after
                                // it.
                                mixedValue = (Long) ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                failure = error;
                                break;
                            }
                            // The result is stored at the index read before the calls, so a helper
                            // that moves the cursor early cannot shift where it lands.
                            expandedValues[slot] = mixedValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = cursor;
                                args[0] = cursor;
                                Object cached = ReflectionCache.methodCache.get(-1271829362);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    Class type = (Class) ReflectionCache.loadClass((char) (1
                                            - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)),
                                            1285 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                            27 + View.getDefaultSize(0, 0));
                                    byte zero = (byte) 0;
                                    Object[] name;
                                    decodeD((byte) 49, zero, (byte) zero, name = new Object[1]);
                                    Method found = type.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1271829362, found);
                                    method = found;
                                }
                                ((Method) method).invoke(null, args);
                                // Skips the conversion pass and re-tests the cursor for the next
                                // character.
                                continue;
                            } catch (Throwable error) {
                                failure = error;
                                break;
                            }
                        }
                    default:
                        {
                            // Sized from expandedValues, whose length equals count, so every index
                            // below count is in range.
                            char[] chars = new char[expandedValues.length];
                            cursor.index = 0;
                            // Resets the cursor to 0 so the second pass visits the same indices
                            // from the start.
                            int step = stateA + 99;
                            stateB = step % 128;
                            if (step % 2 == 0) {}
                            parity = 2 % 2;
                            while (true) {
                                // Case 1 ends the pass once the cursor reaches count and publishes
                                // the string.
                                switch (cursor.index < count ? 0 : 1) {
                                    case 1:
                                        {
                                            String text = new String(chars);
                                            int flip = stateA + 73;
                                            stateB = flip % 128;
                                            if (flip % 2 == 0) {}
                                            // The single-element array is the only output; nothing
                                            // is returned.
                                            output[0] = text;
                                            return;
                                        }
                                    default:
                                        {
                                            int flip = stateA + 19;
                                            stateB = flip % 128;
                                            if (flip % 2 == 0) {}
                                            // Narrowing to char keeps the low 16 bits, so for
                                            // example a mixed value of 0x10041 becomes 0x0041.
                                            chars[cursor.index] = (char) (int) expandedValues[cursor.index];
                                            try {
                                                Object[] args = new Object[2];
                                                args[1] = cursor;
                                                args[0] = cursor;
                                                Object cached = ReflectionCache.methodCache.get(-1271829362);
                                                Object method;
                                                if (cached != null) {
                                                    method = cached;
                                                } else {
                                                    char classKey = (char) TextUtils.getOffsetBefore("", 0);
                                                    float maxVolume = AudioTrack.getMaxVolume();
                                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                                    Class type = (Class) ReflectionCache.loadClass(classKey,
                                                            1285 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                                            28 - (scrollFriction > 0.0F ? 1
                                                            : scrollFriction == 0.0F ? 0 : -1));
                                                    byte zero = (byte) 0;
                                                    Object[] name;
                                                    decodeD((byte) 49, zero, (byte) zero, name = new Object[1]);
                                                    Method found = type.getMethod((String) name[0], Object.class,
                                                            Object.class);
                                                    ReflectionCache.methodCache.put(-1271829362, found);
                                                    method = found;
                                                }
                                                ((Method) method).invoke(null, args);
                                            } catch (Throwable error) {
                                                // A failure in the advance step leaves the whole
                                                // decode switch and reaches the rethrow below.
                                                failure = error;
                                                break decode;
                                            }
                                            parity = 2 % 2;
                                            continue;
                                        }
                                }
                            }
                        }
                }
                // Reached only after a failure in either pass; a wrapped cause is preferred over
                // the wrapper.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable undeclared) {
            // Every failure leaves as an unchecked throw, since the method declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * Runs text through CharCursor.decode, then treats the first four result chars as a repeating
     * key: from index 4 on, each char is XORed with the key char at index % 4 and passed with its
     * offset and seedB through a cached helper whose char result replaces it. The output is
     * everything after the first four chars.
     */
    private static void decodeC(String text, int offset, Object[] result) {
        try {
            Object source = text;
            Object[] output = result;
            int parity = 2 % 2;
            // A null text stays null and is handed to CharCursor.decode unchanged.
            if (source != null) {
                source = ((String) source).toCharArray();
            }
            char[] chars = (char[]) source;
            int shift = offset;
            CharCursor state = new CharCursor();
            // The XORed seed used here differs from the raw seedB passed to the per-char helper
            // below.
            char[] decoded = CharCursor.decode(seedB ^ 0x28fcb50c7cf4d4cbL, chars, shift);
            // Starts at 4 because indices 0 to 3 are the key that every later char is combined
            // with.
            state.index = 4;
            int toggle = stateA + 23;
            stateB = toggle % 128;
            // Both branches only assign parity, so this switch has no effect beyond the stateB
            // write above it.
            switch (toggle % 2 == 0 ? 68 : 45) {
                case 45:
                    {
                        parity = 2 % 2;
                        break;
                    }
                default:
                    {
                        parity = 5 * 4;
                        break;
                    }
            }
            while (true) {
                // Case 1 ends the loop once the cursor passes the last char; with a decoded length
                // of exactly 4 the loop never runs and the result is empty.
                switch (state.index < decoded.length ? 0 : 1) {
                    case 1:
                        // Drops the four key chars, so the output length is decoded.length - 4.
                        output[0] = new String(decoded, 4, decoded.length - 4);
                        return;
                    default:
                        {
                            int flip = stateA + 45;
                            stateB = flip % 128;
                            if (flip % 2 == 0) {}
                            // The offset counts from the first non-key char, so index 4 has offset
                            // 0.
                            state.offset = state.index - 4;
                            int slot = state.index;
                            // For example at index 9 the char is XORed with decoded[1] (since 9 %
                            // 4 is 1) and sent to the helper with offset 5.
                            long mixedChar = decoded[state.index] ^ decoded[state.index % 4];
                            long relative = state.offset;
                            long seed = seedB;
                            Throwable failure;
                            step: {
                                char value;
                                try {
                                    Object[] args = new Object[3];
                                    args[2] = seed;
                                    args[1] = relative;
                                    args[0] = mixedChar;
                                    Object cached = ReflectionCache.methodCache.get(-255104783);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                        long uptimeMillis = SystemClock.uptimeMillis();
                                        Class type = (Class) ReflectionCache.loadClass((char) (64684
                                                + (packedPositionForChild < 0L ? -1
                                                : packedPositionForChild == 0L ? 0 : 1)),
                                                1587 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                                19 - (android.os.Process.myPid() >> 22));
                                        byte first = (byte) -encodedBytesB[1];
                                        byte second = (byte) (first - 2);
                                        Object[] name;
                                        decodeD(first, second, (byte) second, name = new Object[1]);
                                        Method found = type.getMethod((String) name[0], long.class, long.class,
                                                long.class);
                                        ReflectionCache.methodCache.put(-255104783, found);
                                        method = found;
                                    }
                                    // The helper takes (mixed char, offset, seedB) as three longs
                                    // and returns a boxed Character.
                                    value = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable error) {
                                    failure = error;
                                    break step;
                                }
                                // Writes in place, which is safe because later steps only read key
                                // slots 0 to 3 and their own index.
                                decoded[slot] = value;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    // A separate cache key from decodeB's advance helper, though
                                    // it is also called with the cursor as both arguments.
                                    Object cached = ReflectionCache.methodCache.get(1413830415);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        Class type = (Class) ReflectionCache.loadClass((char) View.resolveSizeAndState(0,
                                                0, 0), 1863 + (ViewConfiguration.getPressedStateDuration() >> 16),
                                                19 - Color.alpha(0));
                                        byte zero = (byte) 0;
                                        byte zeroCopy = (byte) zero;
                                        Object[] name;
                                        decodeD(zero, zeroCopy, (byte) zeroCopy, name = new Object[1]);
                                        Method found = type.getMethod((String) name[0], Object.class, Object.class);
                                        ReflectionCache.methodCache.put(1413830415, found);
                                        method = found;
                                    }
                                    ((Method) method).invoke(null, args);
                                    // Continues with the next index once the helper has advanced
                                    // the cursor.
                                    continue;
                                } catch (Throwable error) {
                                    failure = error;
                                }
                            }
                            // Unwraps and rethrows a failure from either helper call.
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds a string of 4 * lengthSeed + 1 chars from encodedBytesB: the first byte is 121 -
     * valueSeed, and each next byte is the previous byte minus the table byte at a position
     * starting at 4 - 3 * offsetSeed.
     */
    private static void decodeD(int valueSeed, short lengthSeed, byte offsetSeed, Object[] result) {
        Object[] output = result;
        // For example valueSeed 50 gives a first byte of 71, lengthSeed 2 gives 9 bytes, and
        // offsetSeed 1 starts the table reads at index 1.
        int value = 121 - valueSeed;
        int last = 4 * lengthSeed;
        last++;
        byte[] source = encodedBytesB;
        int index = 0;
        // A larger offsetSeed moves the start lower, for instance offsetSeed 2 starts at -2.
        int position = 4 - 3 * offsetSeed;
        byte[] decoded = new byte[last];
        last--;
        int base = 0;
        int step = 0;
        int phase;
        // With no table the first step subtracts last from the start position, so the second byte
        // is position minus last.
        if (source == null) {
            base = position;
            step = last;
            phase = 0;
        } else {
            phase = 1;
        }
        while (true) {
            if (phase != 0) {
                decoded[index] = (byte) value;
                // The post-increment compares the index just written with last and then advances
                // it, so the string is complete exactly when the final slot is filled.
                if (index++ == last) {
                    output[0] = new String(decoded, 0);
                    return;
                }
                base = value;
                // The table byte is read before the position advances, so the first read uses the
                // start position itself.
                step = source[position];
                phase = 0;
                continue;
            }
            value = base + -step;
            position++;
            phase = 1;
        }
    }

    /**
     * The unchecked cast to T is erased, so the original throwable propagates unchanged and
     * checked exceptions pass without being declared; the RuntimeException return type only lets
     * callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
