/*
 * Looks up classes, methods and a field by names that are decoded at run time, then uses them
 * through reflection to compare values read from objects reachable from a Context against two
 * expected values built locally. invokeReflective drives this: with a null Context it skips the
 * comparison; otherwise it walks an array of entries, turns each entry's bytes into an object
 * through a factory, and checks a property of that object against both expected values, swallowing
 * any failure in the scan. Each path that does not throw ends by calling one cached static (int,
 * int, int) method and packing flags, flags with bit 0 possibly flipped, and that call's result
 * into a four-slot array. Key material for the decoders is held in static fields set once in the
 * static initializer. Resolved methods are kept in ReflectionCache.methodCache under fixed integer
 * keys so that later calls skip the lookups.
 */
package com.assaabloy.mobilekeys.api.internal.reflect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.cipher.core.BlockCipher2;
import com.cipher.core.CharCipherState;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * Static fields hold all of its mutable state, so every instance and every caller of the static
 * methods shares the counters, encoded data and key material. dispose and isEnabled only step
 * stateA and stateB; each of those two fields is written from the other, modulo 128.
 */
public class ReflectionHelper implements EventRecord {
    /**
     * Final and fixed at true. isEnabled returns this value on every path that returns normally.
     */
    private final boolean enabled = true;
    /**
     * callCounterA and callCounterB are stepped by decryptString and decryptBlocks. Each is always
     * set from the other plus a constant, modulo 128. Because both start at 0 or 1 and every
     * update takes a non-negative sum modulo 128, they stay within 0..127.
     */
    private static int callCounterA;
    private static int callCounterB;
    /**
     * Holds byte deltas that decodeStringA adds one after another to build a name; offsetA is
     * assigned alongside it in initEncodedDataA.
     */
    private static byte[] encodedDataA;
    private static int offsetA;
    /**
     * Holds byte deltas for decodeStringB. offsetB is also folded into seed bytes at several call
     * sites (offsetB & 2, offsetB & 1, offsetB + 2 and offsetB itself), so changing it changes
     * which names those sites decode.
     */
    private static byte[] encodedDataB;
    private static int offsetB;
    /**
     * stateA and stateB are stepped by dispose and isEnabled. The modulo 128 keeps them in 0..127,
     * since they start at 0 and 1 and only non-negative sums are reduced.
     */
    private static int stateA;
    private static int stateB;
    /**
     * keyLong, keyInt and keyChar are each XORed with the same 64-bit constant inside
     * decryptString. They are assigned only in the static initializer, so that part of the
     * per-character mask is the same for every call.
     */
    private static long keyLong;
    private static int keyInt;
    private static char keyChar;
    /**
     * Source of the round keys for decryptBlocks. The schedule is sized from this array, and each
     * block reads schedule[0] through schedule[17], so a block can only be processed when it holds
     * at least 18 entries.
     */
    private static int[] keyTable;

    @Override
    public final void dispose() {
        int unused = 2 % 2;
        // With stateA at its initial 0, counter is 33: stateB becomes 33 and, since 33 is odd, the
        // default branch returns at once.
        int counter = stateA + 33;
        stateB = counter % 128;
        switch (counter % 2 == 0 ? 78 : 77) {
            case 78:
                try {
                    int trap = 70 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return;
        }
    }

    @Override // com.assaabloy.mobilekeys.api.internal.reflect.EventRecord
    public final boolean isEnabled() {
        int unused = 2 % 2;
        // Starting from stateB at 1, counter is 50, so stateA becomes 50 and the even branch takes
        // the default case, which reads enabled.
        int counter = stateB + 49;
        stateA = counter % 128;
        boolean result;
        switch (counter % 2 != 0 ? 1 : 0) {
            case 1:
                result = this.enabled;
                try {
                    int trap = 53 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                result = this.enabled;
                break;
        }
        // A second step, again computed from stateB and written to stateA: with stateB at 1,
        // counter2 is 74, which is even, so the default case returns the stored result.
        int counter2 = stateB + 73;
        stateA = counter2 % 128;
        switch (counter2 % 2 != 0 ? 1 : 0) {
            case 1:
                try {
                    ((Object) null).hashCode();
                    return result;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return result;
        }
    }

    // Returns four slots: {int[] flags, int[] flags (possibly toggled), null, int[] value from the cached reflective method}.
    public static Object[] invokeReflective(Context context, int flags, int value) {
        try {
            // Keeps the incoming flags for the three mixed values below. Each of them combines
            // this with two fixed constants, so for a given flags each path passes the same mixed
            // value every time.
            int seed = flags;
            Throwable failure;
            // A break out of this block always leaves failure set; the code after the block then
            // rethrows it or its cause.
            outer: {
                // Without a Context nothing is compared, so slot 1 keeps flags unchanged and only
                // the final reflective call is made.
                if (context == null) {
                    Object[] result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    Object[] resultRef = result;
                    ((int[]) result[0])[0] = flags;
                    ((int[]) resultRef[1])[0] = flags;
                    resultRef[2] = null;
                    int maskA = 597098237;
                    int maskB = -510274295;
                    int maskC = seed;
                    // Mixes flags with maskA and maskB through bitwise and linear terms. The
                    // constants and coefficients are fixed, so the value depends only on flags.
                    int mixed = -958 * maskA + -958 * maskB + 959 * (~(~maskB | ~maskC) | ~(~maskA | maskC) | ~(~maskC | maskA))
                            + -959 * ~(maskA | maskB) + 959 * (~(~maskA | ~maskC) | ~(~maskB | maskC) | ~(maskA | maskC));
                    int intValue;
                    try {
                        // Argument order matches the (int, int, int) signature looked up below:
                        // value first, 0 as the middle argument on this path, then mixed. The
                        // match path passes 16 as the middle argument instead.
                        Object[] args = new Object[3];
                        args[2] = mixed;
                        args[1] = 0;
                        args[0] = value;
                        // Key -92680163 is shared by this site, the match path and the fallback
                        // path. Whichever of them resolves the method first stores it, and later
                        // calls on any path reuse that Method without loading the class or
                        // decoding the name again.
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            char classKey = (char) KeyEvent.keyCodeFromString("");
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            // ReflectionCache.loadClass receives three values built from platform
                            // calls with fixed inputs, so the same three values are produced on
                            // every call.
                            Class cls = (Class) ReflectionCache.loadClass(classKey,
                                    1843 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                    20 + View.MeasureSpec.getMode(0));
                            byte seedA = (byte) 0;
                            byte seedB = (byte) seedA;
                            Object[] nameOut;
                            // Both seeds are zero here, so the decoded method name is the same on
                            // every cache miss.
                            decodeStringA(seedA, seedB, (byte) seedB, nameOut = new Object[1]);
                            Method method = cls.getMethod((String) nameOut[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, method);
                            target = method;
                        }
                        // The receiver is null, so the target must be static. The result is
                        // unboxed from Integer, which means a null or non-Integer return throws
                        // here and is handled by the catch below.
                        intValue = (Integer) ((Method) target).invoke(null, args);
                    } catch (Throwable e) {
                        // Recorded rather than rethrown directly, so that the common code after
                        // the outer block can unwrap it.
                        failure = e;
                        break outer;
                    }
                    ((int[]) resultRef[3])[0] = intValue;
                    return result;
                }
                // Failures while scanning are swallowed and lead to the fallback result below.
                section: {
                    Object[] expected;
                    Object[] entries;
                    int entryCount;
                    int entryIndex;
                    Throwable swallowed;
                    try {
                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Object[] classNameOut;
                        decryptString(convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1,
                                "\0\0\0\0", (char) (1 + TextUtils.lastIndexOf("", '0')),
                                "",
                                "", classNameOut = new Object[1]);
                        // Creates a two-slot array typed by the decoded class name. The inner loop
                        // below tests exactly indices 0 and 1 of this array.
                        Object[] values = (Object[]) Array.newInstance(Class.forName(((String) classNameOut[0]).intern()), 2);
                        Object[] firstTextOut;
                        // Each decryptBlocks call takes the character count of the decoded text as
                        // its second argument. Those counts are written as arithmetic on platform
                        // calls with fixed inputs.
                        decryptBlocks(new int[]{}, 30 - TextUtils.indexOf("", '0', 0, 0), firstTextOut = new Object[1]);
                        String firstText = ((String) firstTextOut[0]).intern();
                        Object first;
                        try {
                            Object[] ctorArgs = {firstText};
                            Object[] ctorClassOut;
                            decryptString(ViewConfiguration.getScrollBarFadeDuration() >> 16, "\0\0\0\0",
                                    (char) (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                    "",
                                    "", ctorClassOut = new Object[1]);
                            // Builds the first expected value through the class's String
                            // constructor, passing the decoded text.
                            first = Class.forName(((String) ctorClassOut[0]).intern()).getDeclaredConstructor(String.class)
                                    .newInstance(ctorArgs);
                        } catch (Throwable e) {
                            // When reflection wraps an exception, for example the
                            // InvocationTargetException from newInstance, getCause returns the
                            // constructor's own exception, and that is what gets thrown. Any
                            // exception that carries a cause is unwrapped in this way, not only
                            // reflective wrappers.
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        values[0] = first;
                        Object[] secondTextOut;
                        decryptBlocks(new int[]{}, 31 - (ViewConfiguration.getTouchSlop() >> 8),
                                secondTextOut = new Object[1]);
                        String secondText = ((String) secondTextOut[0]).intern();
                        Object second;
                        try {
                            Object[] ctorArgs = {secondText};
                            Object[] ctorClassOut;
                            decryptString(Color.blue(0), "\0\0\0\0", (char) (ViewConfiguration.getScrollBarSize() >> 8),
                                    "",
                                    "", ctorClassOut = new Object[1]);
                            // The second expected value is built the same way, with its own
                            // decoded text and class name.
                            second = Class.forName(((String) ctorClassOut[0]).intern()).getDeclaredConstructor(String.class)
                                    .newInstance(ctorArgs);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        values[1] = second;
                        // From here on expected holds both comparison values. The scan below reads
                        // them only through this reference.
                        expected = values;
                        Object provider;
                        try {
                            Object[] classOut;
                            decryptString(1893904221 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), "\0\0\0\0",
                                    (char) View.MeasureSpec.makeMeasureSpec(0, 0),
                                    "",
                                    "", classOut = new Object[1]);
                            Class cls = Class.forName(((String) classOut[0]).intern());
                            Object[] methodOut;
                            decryptString(691635418 - KeyEvent.normalizeMetaState(0), "\0\0\0\0",
                                    (char) (24891 - View.getDefaultSize(0, 0)),
                                    "",
                                    "", methodOut = new Object[1]);
                            // Invokes a decoded no-argument method on the Context itself, so the
                            // decoded class must be one the Context instance belongs to.
                            provider = cls.getMethod(((String) methodOut[0]).intern(), null).invoke(context, null);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        Object identifier;
                        try {
                            Object[] classOut;
                            decryptString(1877127005 - Color.rgb(0, 0, 0), "\0\0\0\0",
                                    (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0)),
                                    "",
                                    "", classOut = new Object[1]);
                            Class cls = Class.forName(((String) classOut[0]).intern());
                            Object[] methodOut;
                            decryptString(Color.argb(0, 0, 0, 0), "\0\0\0\0", (char) (9436 + TextUtils.indexOf("", "")),
                                    "",
                                    "", methodOut = new Object[1]);
                            // A second no-argument method on the Context. Its result is passed
                            // below as the String argument of the lookup on provider.
                            identifier = cls.getMethod(((String) methodOut[0]).intern(), null).invoke(context, null);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        Object details;
                        try {
                            Object[] args = new Object[2];
                            // The fixed int 64 is passed together with identifier to a (String,
                            // int) method called on provider.
                            args[1] = 64;
                            args[0] = identifier;
                            Object[] classOut;
                            decryptString(1114982534 - View.MeasureSpec.getMode(0), "\0\0\0\0",
                                    (char) (ViewConfiguration.getPressedStateDuration() >> 16),
                                    "",
                                    "", classOut = new Object[1]);
                            Class cls = Class.forName(((String) classOut[0]).intern());
                            Object[] methodOut;
                            decryptBlocks(new int[]{}, 14 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                    methodOut = new Object[1]);
                            // The method name here comes from decryptBlocks, not decryptString.
                            // The decoded class must declare a method with exactly the parameter
                            // types String and int.
                            details = cls.getMethod(((String) methodOut[0]).intern(), String.class, int.class).invoke(provider, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        Object[] detailsClassOut;
                        decryptBlocks(new int[]{}, 29 - ImageFormat.getBitsPerPixel(0), detailsClassOut = new Object[1]);
                        Class detailsClass = Class.forName(((String) detailsClassOut[0]).intern());
                        int fieldKey = KeyEvent.getMaxKeyCode() >> 16;
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        Object[] fieldOut;
                        decryptString(fieldKey, "\0\0\0\0",
                                (char) (-1 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)),
                                "",
                                "", fieldOut = new Object[1]);
                        // Reads a public field of details by its decoded name and casts it to
                        // Object[]. Its length bounds the scan. A zero-length array sends control
                        // straight to the fallback result.
                        entryCount = (entries = (Object[]) detailsClass.getField(((String) fieldOut[0]).intern()).get(details)).length;
                        entryIndex = 0;
                    } catch (Throwable e) {
                        // Any failure while building the expected values or reading the entries
                        // ends up here, and the code then falls through to the fallback call.
                        swallowed = e;
                        break section;
                    }
                    // Each pass of this loop handles one entry. Its inner loop tests that entry
                    // against both expected values before entryIndex moves on.
                    scan: while (true) {
                        Object parsed;
                        Object[] expectedRef;
                        int expectedIndex;
                        try {
                            // Leaving normally after the last entry, without a match, also leads
                            // to the fallback result.
                            if (entryIndex >= entryCount) {
                                break;
                            }
                            Object entry = entries[entryIndex];
                            Object[] typeOut;
                            decryptBlocks(new int[]{},
                                    4 - TextUtils.indexOf("", '0'), typeOut = new Object[1]);
                            // The factory type text is decoded again for every entry rather than
                            // once before the loop.
                            String factoryType = ((String) typeOut[0]).intern();
                            Object factory;
                            try {
                                Object[] args = {factoryType};
                                Object[] classOut;
                                decryptBlocks(new int[]{}, 36 - TextUtils.lastIndexOf("", '0', 0, 0), classOut = new Object[1]);
                                Class cls = Class.forName(((String) classOut[0]).intern());
                                Object[] methodOut;
                                decryptString(1507607364 - KeyEvent.getDeadChar(0, 0), "\0\0\0\0", (char) Color.argb(0, 0, 0, 0),
                                        "",
                                        "", methodOut = new Object[1]);
                                // Obtains the factory from a static method that takes a String,
                                // which is why the receiver is null.
                                factory = cls.getMethod(((String) methodOut[0]).intern(), String.class).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            byte[] encoded;
                            try {
                                int classKey = 16777216 + Color.rgb(0, 0, 0);
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                Object[] classOut;
                                decryptString(classKey, "\0\0\0\0",
                                        (char) (59482
                                        + (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)),
                                        "",
                                        "", classOut = new Object[1]);
                                Class cls = Class.forName(((String) classOut[0]).intern());
                                Object[] methodOut;
                                decryptString(-746278569 - ExpandableListView.getPackedPositionGroup(0L), "\0\0\0\0",
                                        (char) (-1 - MotionEvent.axisFromString("")),
                                        "",
                                        "", methodOut = new Object[1]);
                                // Reads the entry's contents as a byte array through a decoded
                                // no-argument method on the entry.
                                encoded = (byte[]) cls.getMethod(((String) methodOut[0]).intern(), null).invoke(entry, null);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            // Wraps the bytes because the factory method below is looked up with
                            // an InputStream parameter.
                            ByteArrayInputStream stream = new ByteArrayInputStream(encoded);
                            Object generated;
                            try {
                                Object[] args = {stream};
                                Object[] classOut;
                                decryptBlocks(new int[]{}, 36 - MotionEvent.axisFromString(""), classOut = new Object[1]);
                                Class cls = Class.forName(((String) classOut[0]).intern());
                                int methodKey = 50132774 + TextUtils.lastIndexOf("", '0');
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                Object[] methodOut;
                                decryptString(methodKey, "\0\0\0\0",
                                        (char) (57709
                                        + (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)),
                                        "",
                                        "", methodOut = new Object[1]);
                                // Converts the entry's bytes into an object. This object is the
                                // one whose property is compared with the expected values.
                                generated = cls.getMethod(((String) methodOut[0]).intern(), InputStream.class).invoke(factory, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            parsed = generated;
                            expectedRef = expected;
                            int expectedCount = expected.length;
                            // Resetting expectedIndex for each entry makes every entry be tested
                            // against both expected values. expectedCount is computed, but the
                            // inner loop's bound is the literal 2.
                            expectedIndex = 0;
                        } catch (Throwable e) {
                            swallowed = e;
                            // Inside this catch, the innermost enclosing loop is the scan loop, so
                            // a failure on one entry stops the whole scan instead of skipping to
                            // the next entry.
                            break;
                        }
                        while (true) {
                            try {
                                // The bound 2 matches the length of the array created for the
                                // expected values. Once both have been tested, control drops out
                                // of the try to advance to the next entry.
                                if (expectedIndex < 2) {
                                    Object candidate = expectedRef[expectedIndex];
                                    Object actual;
                                    try {
                                        float pointLength = PointF.length(0.0F, 0.0F);
                                        long uptimeMillis = SystemClock.uptimeMillis();
                                        Object[] classOut;
                                        decryptString(pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1, "\0\0\0\0",
                                                (char) (-1 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                                                "",
                                                "", classOut = new Object[1]);
                                        Class cls = Class.forName(((String) classOut[0]).intern());
                                        Object[] methodOut;
                                        decryptString(434632986 - (ViewConfiguration.getTapTimeout() >> 16), "\0\0\0\0",
                                                (char) (1 + MotionEvent.axisFromString("")),
                                                "",
                                                "", methodOut = new Object[1]);
                                        // Reads a property of the parsed object through a decoded
                                        // no-argument method. The same lookup is repeated for each
                                        // expected value.
                                        actual = cls.getMethod(((String) methodOut[0]).intern(), null).invoke(parsed, null);
                                    } catch (Throwable e) {
                                        Throwable cause = e.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw e;
                                    }
                                    // equals is called on the locally built candidate, so a null
                                    // property value just compares unequal. The first equal pair
                                    // returns at once, and the remaining candidates and entries
                                    // are not examined.
                                    if (candidate.equals(actual)) {
                                        // Flips only bit 0 of flags, so slot 1 differs from slot 0
                                        // only when a match is found: for example flags 6 gives 7,
                                        // and flags 7 gives 6.
                                        int toggled = flags ^ 1;
                                        Object[] match = new Object[4];
                                        match[0] = new int[1];
                                        match[1] = new int[1];
                                        match[3] = new int[1];
                                        Object[] matchRef = match;
                                        ((int[]) match[0])[0] = flags;
                                        ((int[]) matchRef[1])[0] = toggled;
                                        matchRef[2] = null;
                                        int maskA = 969673487;
                                        int maskB = -882849545;
                                        int maskC = seed;
                                        // Another flags-only mix, with constants and coefficients
                                        // different from the null-Context and fallback paths.
                                        int mixed = 989 * maskA + -987 * maskB + 988 * (~(~maskB | ~maskC | maskA) | ~(maskA | maskB | maskC))
                                                + -988 * (maskA | ~maskB)
                                                + 988 * (~(~maskA | ~maskB) | ~(~maskB | maskC) | ~(~maskC | maskA | maskB));
                                        int intValue;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = mixed;
                                            // The middle argument is 16 on this path and 0 on the
                                            // other two paths, so the cached method is called
                                            // differently when a match was found.
                                            args[1] = 16;
                                            args[0] = value;
                                            Object cached = ReflectionCache.methodCache.get(-92680163);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                Class cls = (Class) ReflectionCache.loadClass((char) TextUtils.getCapsMode("",
                                                        0, 0), 1843 + (ViewConfiguration.getScrollBarSize() >> 8),
                                                        20 + (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                                                byte seedA = (byte) 0;
                                                byte seedB = (byte) seedA;
                                                Object[] nameOut;
                                                decodeStringA(seedA, seedB, (byte) seedB, nameOut = new Object[1]);
                                                Method method = cls.getMethod((String) nameOut[0], int.class, int.class,
                                                        int.class);
                                                ReflectionCache.methodCache.put(-92680163, method);
                                                target = method;
                                            }
                                            intValue = (Integer) ((Method) target).invoke(null, args);
                                        } catch (Throwable e) {
                                            // An exception raised here is still inside the try
                                            // that encloses the inner loop. It is caught there,
                                            // the scan stops, and the fallback call is made
                                            // instead of the match result being returned.
                                            Throwable cause = e.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw e;
                                        }
                                        ((int[]) matchRef[3])[0] = intValue;
                                        return match;
                                    }
                                    // Try the next expected value against the same parsed object.
                                    expectedIndex++;
                                    continue;
                                }
                            } catch (Throwable e) {
                                swallowed = e;
                                break scan;
                            }
                            // Reached once both expected values have been tested without a match.
                            // The break returns to the scan loop for the next entry.
                            entryIndex++;
                            break;
                        }
                    }
                }
                // Reached when the entries run out without a match, when the array is empty, or
                // when any scan step failed. Slot 1 therefore keeps flags unchanged.
                Object[] fallback = new Object[4];
                fallback[0] = new int[1];
                fallback[1] = new int[1];
                fallback[3] = new int[1];
                Object[] fallbackRef = fallback;
                ((int[]) fallback[0])[0] = flags;
                ((int[]) fallbackRef[1])[0] = flags;
                fallbackRef[2] = null;
                int maskA = 1040776428;
                int maskB = -953952486;
                int maskC = seed;
                // Same pattern as the other mixed values, using a third pair of constants with
                // flags.
                int mixed = 881 * maskA + 881 * maskB + -880 * (~(~maskA | ~maskB) | ~(~maskA | maskC) | ~(~maskB | maskC))
                        + -880 * (maskB | ~(~maskA | ~maskC) | ~(maskA | maskC)) + 880 * ~(maskA | maskC);
                int intValue;
                try {
                    Object[] args = new Object[3];
                    args[2] = mixed;
                    args[1] = 0;
                    args[0] = value;
                    Object cached = ReflectionCache.methodCache.get(-92680163);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        // The middle argument works out to 1842 - (-1) = 1843, because lastIndexOf
                        // on an empty string finds nothing and returns -1.
                        Class cls = (Class) ReflectionCache.loadClass((char) (1
                                + TextUtils.indexOf("", '0', 0, 0)), 1842 - TextUtils.lastIndexOf("", '0', 0, 0),
                                20 - Drawable.resolveOpacity(0, 0));
                        byte seedA = (byte) 0;
                        byte seedB = (byte) seedA;
                        Object[] nameOut;
                        decodeStringA(seedA, seedB, (byte) seedB, nameOut = new Object[1]);
                        Method method = cls.getMethod((String) nameOut[0], int.class, int.class, int.class);
                        ReflectionCache.methodCache.put(-92680163, method);
                        target = method;
                    }
                    intValue = (Integer) ((Method) target).invoke(null, args);
                } catch (Throwable e) {
                    // A failure in the fallback call itself is not swallowed: it leaves the outer
                    // block and is rethrown.
                    failure = e;
                    break outer;
                }
                ((int[]) fallbackRef[3])[0] = intValue;
                return fallback;
            }
            // If the failure has a cause, the cause is thrown, so a reflective
            // InvocationTargetException is reported as the target method's own exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Passes any Throwable on unchanged through rethrow. This lets checked exceptions
            // leave a method that declares none.
            throw rethrow(thrown);
        }
    }

    static {
        // Runs before any static method can be used, so the decoders and counters always start
        // from these values. The two init methods only assign an empty array and an offset each.
        initEncodedDataB();
        callCounterA = 0;
        callCounterB = 1;
        initEncodedDataA();
        stateA = 0;
        stateB = 1;
        keyLong = 1080560914056155102L;
        keyInt = 78282862;
        keyChar = (char) 4062;
        keyTable = new int[]{};
    }

    static void initEncodedDataA() {
        encodedDataA = new byte[]{};
        // offsetA is assigned alongside encodedDataA and is not read by any of the methods here.
        offsetA = 215;
    }

    static void initEncodedDataB() {
        encodedDataB = new byte[]{};
        // offsetB is assigned alongside encodedDataB; the seed arithmetic at decodeStringB call
        // sites depends on it.
        offsetB = 47;
    }

    /**
     * Builds a name one byte at a time from encodedDataA. It produces 4 * lengthSeed + 1 bytes;
     * the first byte is 3 * seed + 101, and each later byte adds the next delta, starting at index
     * 3 * start + 4. For example, seed 2, start 1 and lengthSeed 1 give five bytes: the first is
     * 107, and the deltas are read from indices 7 to 10.
     */
    private static void decodeStringA(byte seed, short start, byte lengthSeed, Object[] out) {
        Object[] output = out;
        int length = 4 * lengthSeed;
        // Temporarily one more than 4 * lengthSeed so that the result array gets that many slots.
        // The decrement after the allocation turns it into the last index.
        length++;
        int position = 3 * start;
        position += 4;
        int current = 3 * seed;
        current += 101;
        byte[] data = encodedDataA;
        int index = 0;
        byte[] result = new byte[length];
        // length now holds the index of the final byte. The loop stops after writing that byte.
        length--;
        int base = 0;
        int delta = 0;
        int phase;
        if (data == null) {
            base = length;
            delta = position;
            phase = 0;
        } else {
            phase = 1;
        }
        // Alternates two phases: phase 1 stores the current byte and fetches the next delta, and
        // phase 0 adds that delta to the previous byte. Deltas are read from position before it is
        // incremented.
        while (true) {
            if (phase != 0) {
                result[index] = (byte) current;
                if (index == length) {
                    // The String(byte[], int) constructor with high byte 0 maps each byte to the
                    // char with the same low 8 bits, so a negative byte gives a char in 128..255
                    // rather than a negative value.
                    output[0] = new String(result, 0);
                    return;
                }
                index++;
                base = current;
                delta = data[position];
                phase = 0;
                continue;
            }
            position++;
            current = base + delta;
            phase = 1;
        }
    }

    /**
     * Decodes payload into a string with a keystream cipher: workA and workB start as copies of
     * primaryKey and secondaryKey, are adjusted by firstMask and adjust, and are updated after
     * every character. Reflective helpers working on a CharCipherState supply the indices and the
     * next key character for each step.
     */
    private static void decryptString(int adjust, String secondaryKey, char firstMask, String payload, String primaryKey,
            Object[] out) {
        try {
            Object primary = primaryKey;
            Object data = payload;
            Object secondary = secondaryKey;
            Object[] output = out;
            int unused = 2 % 2;
            // Steps callCounterA from callCounterB; these counters only select branches here and
            // do not change the decoded text.
            int counter = callCounterB + 63;
            callCounterA = counter % 128;
            if (counter % 2 != 0) {}
            switch (primary != null ? 0 : 1) {
                case 0:
                    {
                        int counter2 = callCounterB + 97;
                        callCounterA = counter2 % 128;
                        if (counter2 % 2 != 0) {}
                        // Converts each key string to a char array, so the key strings the caller
                        // passed are never modified.
                        primary = ((String) primary).toCharArray();
                        int unused2 = 2 % 2;
                        break;
                    }
                default:
                    break;
            }
            char[] primaryChars = (char[]) primary;
            if (data != null) {
                data = ((String) data).toCharArray();
                int unused2 = 2 % 2;
            }
            char[] dataChars = (char[]) data;
            switch (secondary != null ? 2 : 37) {
                case 2:
                    secondary = ((String) secondary).toCharArray();
                    break;
                default:
                    break;
            }
            char[] secondaryChars = (char[]) secondary;
            int shift = adjust;
            char[] keyB = secondaryChars;
            char mask = firstMask;
            char[] input = dataChars;
            char[] keyA = primaryChars;
            CharCipherState charCipherState = new CharCipherState();
            // Work copies hold the changing key state. keyA needs at least one element for the
            // firstMask XOR and at least four for the index % 4 reads below, and keyB needs at
            // least three for the adjust step.
            char[] workA = new char[keyA.length];
            char[] workB = new char[keyB.length];
            System.arraycopy(keyA, 0, workA, 0, workA.length);
            System.arraycopy(keyB, 0, workB, 0, workB.length);
            // firstMask changes only the first key character, and adjust only the third of the
            // other key. This way one payload and key pair can be decoded with different
            // parameters.
            workA[0] ^= mask;
            workB[2] += (char) shift;
            int length = input.length;
            char[] decoded = new char[length];
            // Uses charCipherState.index as the loop counter. It goes up by exactly one per
            // decoded character, at the end of each step.
            charCipherState.index = 0;
            while (true) {
                switch (charCipherState.index < length ? 1 : 0) {
                    case 1:
                        {
                            Throwable failure;
                            step: {
                                int keyIndex;
                                int slot;
                                try {
                                    Object[] args = {charCipherState};
                                    // Gets keyIndex, the index into workB, from a static helper
                                    // that receives the state. The helper is cached under key
                                    // -2147178761.
                                    Object cached = ReflectionCache.methodCache.get(-2147178761);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                        Class cls = (Class) ReflectionCache.loadClass((char) (1
                                                - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)),
                                                1378 + View.MeasureSpec.makeMeasureSpec(0, 0),
                                                20 + TextUtils.indexOf("", '0', 0));
                                        byte seedA = (byte) 0;
                                        byte seedB = (byte) seedA;
                                        Object[] nameOut;
                                        decodeStringB(seedA, seedB, (byte) seedB, nameOut = new Object[1]);
                                        Method method = cls.getMethod((String) nameOut[0], Object.class);
                                        ReflectionCache.methodCache.put(-2147178761, method);
                                        target = method;
                                    }
                                    keyIndex = (Integer) ((Method) target).invoke(null, args);
                                    Object[] slotArgs = {charCipherState};
                                    Object slotCached = ReflectionCache.methodCache.get(-1346553599);
                                    Object slotTarget;
                                    if (slotCached != null) {
                                        slotTarget = slotCached;
                                    } else {
                                        Class cls = (Class) ReflectionCache.loadClass((char) (-1
                                                - TextUtils.indexOf("", '0')),
                                                1530 + (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                                17 - MotionEvent.axisFromString(""));
                                        // offsetB & 2 is either 0 or 2, so this site decodes its
                                        // name with seeds (0, -2) or (2, 0), depending on offsetB.
                                        byte seedA = (byte) (offsetB & 2);
                                        byte seedB = (byte) (seedA - 2);
                                        Object[] nameOut;
                                        decodeStringB(seedA, seedB, (byte) seedB, nameOut = new Object[1]);
                                        Method method = cls.getMethod((String) nameOut[0], Object.class);
                                        ReflectionCache.methodCache.put(-1346553599, method);
                                        slotTarget = method;
                                    }
                                    // slot becomes position, the index into workA and workB that
                                    // is replaced at the end of this step.
                                    slot = (Integer) ((Method) slotTarget).invoke(null, slotArgs);
                                } catch (Throwable e) {
                                    failure = e;
                                    break step;
                                }
                                int position = slot;
                                // Reads the key character by cycling through the first four
                                // characters of workA. For example, at index 5 it reads workA[1].
                                // Multiplying by 32718 is done in int arithmetic.
                                int product = workA[charCipherState.index % 4] * 32718;
                                char keyEntry = workB[keyIndex];
                                try {
                                    Object[] args = new Object[3];
                                    args[2] = (int) keyEntry;
                                    args[1] = product;
                                    args[0] = charCipherState;
                                    // This (Object, int, int) helper's return value is discarded,
                                    // so it is invoked only for whatever it does.
                                    Object cached = ReflectionCache.methodCache.get(-1500492389);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        char classKey = (char) TextUtils.getOffsetBefore("", 0);
                                        float scrollFriction = ViewConfiguration.getScrollFriction();
                                        Class cls = (Class) ReflectionCache.loadClass(classKey,
                                                2022 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                                20 - Color.blue(0));
                                        // offsetB & 1 is 0 or 1, so the seeds passed here are (0,
                                        // -1) or (1, 0).
                                        byte seedA = (byte) (offsetB & 1);
                                        byte seedB = (byte) (seedA - 1);
                                        Object[] nameOut;
                                        decodeStringB(seedA, seedB, (byte) seedB, nameOut = new Object[1]);
                                        Method method = cls.getMethod((String) nameOut[0], Object.class, int.class,
                                                int.class);
                                        ReflectionCache.methodCache.put(-1500492389, method);
                                        target = method;
                                    }
                                    ((Method) target).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break step;
                                }
                                // Same multiply as above, but using the character at position
                                // instead of index % 4.
                                int product2 = workA[position] * 32718;
                                char keyEntry2 = workB[keyIndex];
                                char charValue;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) keyEntry2;
                                    args[0] = product2;
                                    Object cached = ReflectionCache.methodCache.get(-1551595854);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                        Method method = ((Class) ReflectionCache.loadClass((char) (-1
                                                - (packedPositionForChild < 0L ? -1
                                                : packedPositionForChild == 0L ? 0 : 1)),
                                                2195 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                                20 + ImageFormat.getBitsPerPixel(0)))
                                                .getMethod("", int.class, int.class);
                                        ReflectionCache.methodCache.put(-1551595854, method);
                                        target = method;
                                    }
                                    // The helper returns a boxed Character, which becomes the new
                                    // key character at position.
                                    charValue = (Character) ((Method) target).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break step;
                                }
                                // Writes key state back after each character, so every later
                                // character depends on all earlier steps. workA[position] takes
                                // charCipherState.value as it stands after the helper calls.
                                workB[position] = charValue;
                                workA[position] = charCipherState.value;
                                // XORs the input character with the updated key character and
                                // three terms built from the static key fields. The whole
                                // expression is widened to long and then cut back to its low 16
                                // bits by the char cast.
                                decoded[charCipherState.index] = (char) (int) (input[charCipherState.index] ^ workA[position]
                                        ^ (keyLong ^ 0xefeec6d207d0fdeL)
                                        ^ (int) (keyInt ^ 0xefeec6d207d0fdeL) ^ (char) (int) (keyChar ^ 0xefeec6d207d0fdeL));
                                // Advancing the index here is the only progress this loop makes. A
                                // failure in any helper leaves the step block instead, and the
                                // exception is unwrapped and rethrown.
                                charCipherState.index++;
                                int unused2 = 2 % 2;
                                continue;
                            }
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                    default:
                        {
                            // Each input character yields exactly one output character, so the
                            // result has the same length as payload.
                            String result = new String(decoded);
                            int counter3 = callCounterB + 21;
                            callCounterA = counter3 % 128;
                            switch (counter3 % 2 != 0 ? 18 : 64) {
                                case 18:
                                    try {
                                        ((Object) null).hashCode();
                                        output[0] = result;
                                        return;
                                    } catch (Throwable e) {
                                        throw e;
                                    }
                                default:
                                    output[0] = result;
                                    return;
                            }
                        }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Decodes an array of ints into text with a 16-round Feistel block cipher. Each pair of ints
     * forms one block, each int yields two 16-bit characters, and the round keys come from
     * keyTable after a reflective per-entry transform. The length argument decides how many of the
     * decoded characters are returned.
     */
    private static void decryptBlocks(int[] blocks, int length, Object[] out) {
        try {
            Object[] output = out;
            int unused = 2 % 2;
            int[] input = blocks;
            int outLength = length;
            BlockCipher2 blockCipher2 = new BlockCipher2();
            char[] quad = new char[4];
            // Two characters per input int: an input of length 4 yields room for 8 characters.
            char[] decoded = new char[input.length * 2];
            int[] keys = keyTable;
            Throwable failure;
            outer: {
                // Transforms each keyTable entry through a cached static int-to-int helper. The
                // transformed array is used only to size the schedule below.
                if (keys != null) {
                    int counter = callCounterA + 15;
                    callCounterB = counter % 128;
                    if (counter % 2 == 0) {}
                    int[] source = keys;
                    int count = source.length;
                    int[] transformed = new int[count];
                    for (int idx = 0; idx < count; idx++) {
                        int position = idx;
                        int entry = source[idx];
                        int intValue;
                        try {
                            Object[] args = {entry};
                            Object cached = ReflectionCache.methodCache.get(1559710604);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                Class cls = (Class) ReflectionCache.loadClass((char) (android.os.Process.myTid()
                                        >> 22), 1864 + TextUtils.lastIndexOf("", '0', 0),
                                        19 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                                byte seedA = (byte) (offsetB + 2);
                                byte seedB = (byte) 0;
                                Object[] nameOut;
                                decodeStringB(seedA, seedB, (byte) seedB, nameOut = new Object[1]);
                                Method method = cls.getMethod((String) nameOut[0], int.class);
                                ReflectionCache.methodCache.put(1559710604, method);
                                target = method;
                            }
                            intValue = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break outer;
                        }
                        transformed[position] = intValue;
                    }
                    keys = transformed;
                    int unused2 = 2 % 2;
                }
                int[] schedule = new int[keys.length];
                // Re-reads keyTable and transforms it again through the same cached helper. This
                // second copy is what fills the schedule.
                int[] keyCopy = keyTable;
                switch (keyCopy != null ? 37 : 94) {
                    case 37:
                        {
                            int counter = callCounterB + 103;
                            callCounterA = counter % 128;
                            int[] source;
                            int count;
                            int[] transformed;
                            int idx;
                            if (counter % 2 != 0) {
                                source = keyCopy;
                                count = source.length;
                                transformed = new int[count];
                                idx = 0;
                            } else {
                                source = keyCopy;
                                count = source.length;
                                transformed = new int[count];
                                idx = 0;
                            }
                            for (; idx < count; idx++) {
                                int[] destination = transformed;
                                int position = idx;
                                int entry = source[idx];
                                int intValue;
                                try {
                                    Object[] args = {entry};
                                    Object cached = ReflectionCache.methodCache.get(1559710604);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        char classKey = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                        Class cls = (Class) ReflectionCache.loadClass(classKey,
                                                1862 - (packedPositionForChild < 0L ? -1
                                                : packedPositionForChild == 0L ? 0 : 1), 19 + Color.alpha(0));
                                        // Uses the same cache key and the same seed arithmetic as
                                        // the first transform loop, so whichever loop misses the
                                        // cache first stores the Method for both.
                                        byte seedA = (byte) (offsetB + 2);
                                        byte seedB = (byte) 0;
                                        Object[] nameOut;
                                        decodeStringB(seedA, seedB, (byte) seedB, nameOut = new Object[1]);
                                        Method method = cls.getMethod((String) nameOut[0], int.class);
                                        ReflectionCache.methodCache.put(1559710604, method);
                                        target = method;
                                    }
                                    intValue = (Integer) ((Method) target).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break outer;
                                }
                                destination[position] = intValue;
                            }
                            keyCopy = transformed;
                            int unused2 = 2 % 2;
                            break;
                        }
                    default:
                        break;
                }
                // schedule and keyCopy have the same length, since both come from keyTable, so the
                // whole transformed table is copied.
                System.arraycopy(keyCopy, 0, schedule, 0, schedule.length);
                blockCipher2.index = 0;
                int counter = callCounterA + 123;
                callCounterB = counter % 128;
                if (counter % 2 == 0) {
                    int unused2 = 2 * 5;
                } else {
                    int unused2 = 2 % 2;
                }
                rounds: while (true) {
                    switch (blockCipher2.index < input.length ? 1 : 0) {
                        case 1:
                            {
                                // Splits each int into its high and low 16 bits and joins them
                                // again. For example, 0x12345678 gives quad values 0x1234 and
                                // 0x5678, and left becomes (0x1234 << 16) + 0x5678 = 0x12345678.
                                // The next int, at index + 1, supplies right.
                                quad[0] = (char) (input[blockCipher2.index] >> 16);
                                quad[1] = (char) input[blockCipher2.index];
                                quad[2] = (char) (input[blockCipher2.index + 1] >> 16);
                                quad[3] = (char) input[blockCipher2.index + 1];
                                blockCipher2.left = (quad[0] << 16) + quad[1];
                                blockCipher2.right = (quad[2] << 16) + quad[3];
                                // Called with the schedule before each block and again after it;
                                // it is a static method of BlockCipher2.
                                BlockCipher2.setupKey(schedule);
                                int round = 0;
                                // Each round XORs a round key into left and derives mixWord from
                                // the result. A cached reflective helper then produces the new
                                // right half from mixWord and the cipher state, and the old right
                                // half moves into left.
                                while (round < 16) {
                                    blockCipher2.left ^= schedule[round];
                                    int mixWord = BlockCipher2.mixWord(blockCipher2.left);
                                    int intValue;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = blockCipher2;
                                        args[2] = blockCipher2;
                                        args[1] = mixWord;
                                        args[0] = blockCipher2;
                                        Object cached = ReflectionCache.methodCache.get(-2017208632);
                                        Object target;
                                        if (cached != null) {
                                            target = cached;
                                        } else {
                                            long uptimeMillis = SystemClock.uptimeMillis();
                                            char classKey = (char) (-1 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                                            int classOffset = 956 - View.combineMeasuredStates(0, 0);
                                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                            Method method = ((Class) ReflectionCache.loadClass(classKey, classOffset,
                                                    17 - (complexToFraction > 0.0F ? 1
                                                    : complexToFraction == 0.0F ? 0 : -1)))
                                                    .getMethod("", Object.class, int.class, Object.class, Object.class);
                                            ReflectionCache.methodCache.put(-2017208632, method);
                                            target = method;
                                        }
                                        intValue = (Integer) ((Method) target).invoke(null, args);
                                    } catch (Throwable e) {
                                        failure = e;
                                        // A failure in a round helper leaves the block loop
                                        // entirely, with failure set for the unwrapping code after
                                        // it.
                                        break rounds;
                                    }
                                    int next = intValue;
                                    blockCipher2.left = blockCipher2.right;
                                    blockCipher2.right = next;
                                    round++;
                                    int counter2 = callCounterB + 27;
                                    callCounterA = counter2 % 128;
                                    switch (counter2 % 2 != 0 ? 0 : 1) {
                                        case 0:
                                            {
                                                int unused3 = 4 - 3;
                                                continue;
                                            }
                                        default:
                                            {
                                                int unused3 = 2 % 2;
                                                continue;
                                            }
                                    }
                                }
                                // Swaps the halves back after the last round, then XORs
                                // schedule[16] into right and schedule[17] into left, so the
                                // schedule needs at least 18 entries.
                                int swap = blockCipher2.left;
                                blockCipher2.left = blockCipher2.right;
                                blockCipher2.right = swap;
                                blockCipher2.right ^= schedule[16];
                                blockCipher2.left ^= schedule[17];
                                int[] pair = {blockCipher2.left, blockCipher2.right};
                                // The unsigned shift here and the signed shift used when reading
                                // the input give the same char, because the cast keeps only the
                                // low 16 bits.
                                quad[0] = (char) (blockCipher2.left >>> 16);
                                quad[1] = (char) blockCipher2.left;
                                quad[2] = (char) (blockCipher2.right >>> 16);
                                quad[3] = (char) blockCipher2.right;
                                BlockCipher2.setupKey(schedule);
                                // Writes four characters starting at twice the current index. With
                                // the index at 2k, the block fills characters 4k through 4k + 3.
                                decoded[blockCipher2.index * 2] = quad[0];
                                decoded[blockCipher2.index * 2 + 1] = quad[1];
                                decoded[blockCipher2.index * 2 + 2] = quad[2];
                                decoded[blockCipher2.index * 2 + 3] = quad[3];
                                // The only change to blockCipher2.index inside this loop can come
                                // from this reflective call, because the code here only ever sets
                                // it to 0. The loop therefore ends only if that call moves the
                                // index forward.
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = blockCipher2;
                                    args[0] = blockCipher2;
                                    Object cached = ReflectionCache.methodCache.get(1249939603);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        Class cls = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getTapTimeout()
                                                >> 16), 1169 + TextUtils.indexOf("", '0'),
                                                19 + TextUtils.indexOf("", "", 0, 0));
                                        byte seedA = (byte) offsetB;
                                        byte seedB = (byte) 0;
                                        Object[] nameOut;
                                        decodeStringB(seedA, seedB, (byte) seedB, nameOut = new Object[1]);
                                        Method method = cls.getMethod((String) nameOut[0], Object.class, Object.class);
                                        ReflectionCache.methodCache.put(1249939603, method);
                                        target = method;
                                    }
                                    ((Method) target).invoke(null, args);
                                    continue;
                                } catch (Throwable e) {
                                    failure = e;
                                    // This break leaves only the switch; the break after the
                                    // switch then ends the block loop with failure set.
                                    break;
                                }
                            }
                        default:
                            // Returns the first outLength decoded characters. outLength must not
                            // exceed twice the input length, or the String constructor throws.
                            output[0] = new String(decoded, 0, outLength);
                            return;
                    }
                    break;
                }
            }
            // Unwraps the cause before rethrowing, as the other reflective sites do.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds a name one byte at a time from encodedDataB. It produces 3 * start + 1 bytes; the
     * first byte is 116 - seed, and each later byte adds a delta, starting at index 4 - 2 *
     * offset. For example, seed 1, start 1 and offset 0 give four bytes: the first is 115, and the
     * deltas come from indices 4 to 6.
     */
    private static void decodeStringB(int seed, short start, byte offset, Object[] out) {
        Object[] output = out;
        int current = 116 - seed;
        // Starts at -1 because the index is incremented before each store, unlike decodeStringA,
        // which increments after storing.
        int index = -1;
        int length = 3 * start;
        length++;
        // Position is incremented before each delta is read, so the first delta comes from one
        // past this starting value.
        int position = 3 - 2 * offset;
        byte[] data = encodedDataB;
        byte[] result = new byte[length];
        // length now holds the index of the final byte. The method returns right after storing
        // that byte, without reading another delta.
        length--;
        int base = 0;
        int delta = 0;
        int phase;
        if (data == null) {
            base = length;
            delta = current;
            phase = 0;
        } else {
            phase = 1;
        }
        while (true) {
            if (phase != 0) {
                index++;
                result[index] = (byte) current;
                if (index == length) {
                    // High byte 0, so each stored byte becomes a char with the same low 8 bits.
                    output[0] = new String(result, 0);
                    return;
                }
                base = current;
                position++;
                delta = data[position];
                phase = 0;
                continue;
            }
            current = base + delta;
            phase = 1;
        }
    }

    // Throws any Throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
