/*
 * Turns encoded char and byte data into strings at run time and uses those strings through
 * reflection to reach platform classes, methods and fields without naming them in code.
 * verifySignature is the main path. It decodes names, builds two expected values, reads the
 * package's signatures, turns each into an object, compares a value derived from that object
 * against both expected values, and packs the outcome into a four-slot array. The decoders share
 * the static fields set in the static block. Each decoder resolves its helpers through
 * RuntimeLoader.methodCache, so a Method found once is reused by every later call with the same
 * key. isDebuggable reads one application flag, and isRestricted updates opaqueResult and returns
 * false.
 */
package com.assaabloy.mobilekeys.api.internal.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.RuntimeLoader;
import com.cipher.state.BlockState;
import com.cipher.state.CipherState;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * Holds only static members. Every decoder writes its result into slot 0 of a caller-supplied
 * one-element Object array instead of returning it. Throwables leave verifySignature and the
 * string decoders through sneakyThrow, checked or not.
 */
public final class StringDecryptor {
    /**
     * Second int argument passed with each char to the per-char transform in decodeRotated; it is
     * set once in the static block and not reassigned in this class.
     */
    private static int charKey;
    /**
     * Substitution alphabet for decodePairs, addressed as row * width + column; each call maps
     * every entry through a cached helper before using it.
     */
    private static char[] pairTable;
    /**
     * Not used as a width directly: decodePairs passes it through the same helper as the table
     * entries and uses the returned char as the row length.
     */
    private static char encodedTableWidth;
    /**
     * Written as (opaqueCounter + constant) % 128 by isRestricted and isDebuggable; no code in
     * this class reads it back.
     */
    private static int opaqueResult;
    /**
     * Read by isRestricted and isDebuggable but assigned only in the static block, so it stays 1
     * and the parity tests in those methods always see the same sums.
     */
    private static int opaqueCounter;
    /**
     * Delta table for decodeMethodName: each byte read from it is added to the previous output
     * byte.
     */
    private static byte[] methodNameBytes;
    private static int methodNameSeed;
    /**
     * decodeToggle and decodeCounter are advanced in turn by the decoders, each written as (the
     * other + constant) % 128. decodeRotated and decodePairs branch on the parity of those sums,
     * so the branch taken depends on which decodes ran earlier.
     */
    private static int decodeToggle;
    private static int decodeCounter;
    /**
     * Delta table for decodeHelperName; decodePairs also reads element 2 of it to derive that
     * decode's arguments.
     */
    private static byte[] helperNameBytes;
    private static int helperNameSeed;

    static {
        // The tables are filled before any decoder can run, since a class's static initializer
        // completes before any of its static methods is invoked.
        initHelperNames();
        // Starting decodeToggle at 0 and decodeCounter at 1 fixes the parities that the first
        // decode call sees.
        decodeToggle = 0;
        decodeCounter = 1;
        initMethodNames();
        opaqueResult = 0;
        opaqueCounter = 1;
        charKey = -1860099789;
        pairTable = new char[]{};
        encodedTableWidth = '\u52e7';
    }

    // Only updates the opaque counters; the result is always false.
    public static boolean isRestricted() {
        int padding = 2 % 2;
        // With opaqueCounter fixed at 1, first is 94 and second is 126. Both are even, so the test
        // here does nothing and the switch below takes its default branch.
        int first = StringDecryptor.opaqueCounter + 93;
        opaqueResult = first % 128;
        if (first % 2 != 0) {}
        int second = StringDecryptor.opaqueCounter + 125;
        opaqueResult = second % 128;
        // An odd sum would select case 8, where the division by zero raises ArithmeticException
        // and the catch rethrows it. With the sums above, that case is not reached.
        switch (second % 2 != 0 ? 8 : 74) {
            case 8:
                try {
                    int trap = 24 / 0;
                    return false;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return false;
        }
    }

    /**
     * Returns true exactly when the tested bit of the application's flags is set; the counter
     * arithmetic in the true branch changes only opaqueResult. A null context raises
     * NullPointerException on the first call.
     */
    public static boolean isDebuggable(Context context) {
        int padding = 2 % 2;
        // 2 is ApplicationInfo.FLAG_DEBUGGABLE
        switch ((2 & context.getApplicationInfo().flags) != 0 ? 53 : 88) {
            // 88 is the marker for a clear bit; a set bit yields 53, which falls to default and
            // returns true.
            case 88:
                return false;
            default:
                {
                    int first = opaqueCounter + 59;
                    opaqueResult = first % 128;
                    if (first % 2 != 0) {}
                    int second = opaqueCounter + 53;
                    opaqueResult = second % 128;
                    if (second % 2 != 0) {}
                    return true;
                }
        }
    }

    // Compares each signature of the package against two expected values.
    public static Object[] verifySignature(Context context, int status, int token) {
        // Returns a four-slot array. Slot 0 holds status, slot 1 holds status or, only after a
        // match, status ^ 1, slot 2 is null, and slot 3 holds the int from the method cached under
        // -92680163. A caller can detect a match by comparing slots 0 and 1: status 4 gives 4 and
        // 5 on a match, and 4 and 4 otherwise. Any throwable reaching the outer catch is rethrown
        // through sneakyThrow.
        try {
            int statusCopy = status;
            Throwable failure;
            // The failed block collects a throwable from the result calls on the null-context and
            // no-match paths. Breaking out of it lands on the unwrap-and-rethrow code at its end.
            failed: {
                // A null context returns before the signature scan. It builds the no-match layout,
                // with slot 1 equal to status, but uses its own pair of constants in the mixed
                // value.
                if (context == null) {
                    Object[] result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    Object[] resultRef = result;
                    ((int[]) result[0])[0] = status;
                    ((int[]) resultRef[1])[0] = status;
                    resultRef[2] = null;
                    int left = 699127490;
                    int right = -612303548;
                    int input = statusCopy;
                    // mixed blends the two constants with statusCopy through a weighted sum of
                    // bitwise terms. It becomes the third argument of the cached call, after token
                    // and a second argument that is 0 here and 16 on the match path.
                    int mixed = -391 * left + -195 * right + -196 * (~(~right | left) | ~(right | input)) + 392 * (left | right)
                            + 196 * (~(~left | ~right) | ~(right | input));
                    int mixedResult;
                    try {
                        Object[] args = new Object[3];
                        args[2] = mixed;
                        args[1] = 0;
                        args[0] = token;
                        // The Method is resolved once and stored under -92680163. Every path in
                        // this method uses that key, so whichever path runs first fills the cache,
                        // and later calls skip both loadClass and decodeMethodName.
                        Object cached = RuntimeLoader.methodCache.get(-92680163);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            Class type = (Class) RuntimeLoader.loadClass((char) (1
                                    + TextUtils.lastIndexOf("", '0', 0)), 1844 + TextUtils.indexOf("", '0'),
                                    20 - View.MeasureSpec.getSize(0));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] name;
                            // decodeMethodName receives three zero arguments and returns the name
                            // through name[0]. The method is looked up with three int parameters
                            // and invoked as static, with a null receiver.
                            decodeMethodName(zero, zeroCopy, (byte) zeroCopy, name = new Object[1]);
                            Method method = type.getMethod((String) name[0], int.class, int.class, int.class);
                            RuntimeLoader.methodCache.put(-92680163, method);
                            target = method;
                        }
                        // The return value is unboxed to int; a result that is not an Integer
                        // fails here, and the catch treats that like any other failure.
                        mixedResult = (Integer) ((Method) target).invoke(null, args);
                    } catch (Throwable ex) {
                        failure = ex;
                        break failed;
                    }
                    ((int[]) resultRef[3])[0] = mixedResult;
                    return result;
                }
                // The scan block reads the package's signatures. Any throwable inside it is stored
                // in scanFailure and ends the block, after which control reaches the no-match
                // result below rather than the rethrow path.
                scan: {
                    Object[] expected;
                    Object[] signatures;
                    int signatureCount;
                    int signatureIndex;
                    Throwable scanFailure;
                    try {
                        // Each decode below derives its shift, length and offset from platform
                        // calls. For example, Color.red(0) is 0, so arrayTypeLength is 38, the
                        // number of chars decodeRotated allocates for this name.
                        int arrayTypeShift = 34 + (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                        int arrayTypeLength = 38 - Color.red(0);
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        Object[] arrayTypeName;
                        decodeRotated(arrayTypeShift, false, arrayTypeLength,
                                "",
                                257 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                arrayTypeName = new Object[1]);
                        // The decoded string names the element class of a two-slot array that will
                        // hold the expected values. intern() returns the canonical instance of the
                        // name before Class.forName loads it.
                        Object[] expectedArray = (Object[]) Array.newInstance(Class.forName(((String) arrayTypeName[0]).intern()), 2);
                        Object[] firstText;
                        // decodePairs yields the text for the first expected value. That text is
                        // passed to the one-String constructor of a class named by the following
                        // decodeRotated call.
                        decodePairs((byte) (1 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)),
                                "",
                                31 - (android.os.Process.getThreadPriority(0) + 20 >> 6), firstText = new Object[1]);
                        String firstValue = ((String) firstText[0]).intern();
                        Object firstExpected;
                        try {
                            Object[] ctorArgs = {firstValue};
                            Object[] ctorClassName;
                            decodeRotated(35 + TextUtils.lastIndexOf("", '0', 0), false,
                                    38 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                    "",
                                    256 - KeyEvent.getDeadChar(0, 0), ctorClassName = new Object[1]);
                            firstExpected = Class.forName(((String) ctorClassName[0]).intern()).getDeclaredConstructor(String.class)
                                    .newInstance(ctorArgs);
                        } catch (Throwable ex) {
                            Throwable cause = ex.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw ex;
                        }
                        expectedArray[0] = firstExpected;
                        float complexToFloat = TypedValue.complexToFloat(0);
                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Object[] secondText;
                        // complexToFloat(0) and convertQuartSecToDecDegrees(0) are both 0.0, so
                        // the sign tests add nothing: the key is 39 and the length 31.
                        decodePairs((byte) (39 + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)),
                                "",
                                31
                                - (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                                secondText = new Object[1]);
                        String secondValue = ((String) secondText[0]).intern();
                        Object secondExpected;
                        try {
                            Object[] ctorArgs = {secondValue};
                            int ctorShift = 34 - Color.green(0);
                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                            Object[] ctorClassName;
                            decodeRotated(ctorShift, false, 39 + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                                    "",
                                    256 - KeyEvent.getDeadChar(0, 0), ctorClassName = new Object[1]);
                            secondExpected = Class.forName(((String) ctorClassName[0]).intern()).getDeclaredConstructor(String.class)
                                    .newInstance(ctorArgs);
                        } catch (Throwable ex) {
                            Throwable cause = ex.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw ex;
                        }
                        // Both expected slots are filled before the package is queried, so a
                        // failure while building them ends the scan with the no-match result.
                        expectedArray[1] = secondExpected;
                        expected = expectedArray;
                        Object packageManager;
                        // Resolves a no-argument getter on a decoded class and calls it on
                        // context. The result is kept as packageManager, the receiver of the info
                        // query further down.
                        try {
                            int managerShift = 3 - TextUtils.lastIndexOf("", '0', 0);
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Object[] contextClassName;
                            decodeRotated(managerShift, false, 23 + (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                    "",
                                    266 - (ViewConfiguration.getEdgeSlop() >> 16), contextClassName = new Object[1]);
                            Class contextClass = Class.forName(((String) contextClassName[0]).intern());
                            int getterShift = 5 + (ViewConfiguration.getScrollBarSize() >> 8);
                            int getterLength = 18 + TextUtils.lastIndexOf("", '0', 0, 0);
                            double quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            Object[] getterName;
                            decodeRotated(getterShift, true, getterLength,
                                    "",
                                    265 + (quartSecDegrees > 0.0 ? 1
                                    : quartSecDegrees == 0.0 ? 0 : -1), getterName = new Object[1]);
                            // Passing null as the parameter-type array and as the argument array
                            // selects and calls a method with no parameters, in both getMethod and
                            // invoke.
                            packageManager = contextClass.getMethod(((String) getterName[0]).intern(), null).invoke(context, null);
                        } catch (Throwable ex) {
                            Throwable cause = ex.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw ex;
                        }
                        Object packageName;
                        // A second getter, on a class decoded the same way, supplies the package
                        // name; it is passed unchanged as the first argument of the info query.
                        try {
                            Object[] contextClassName;
                            decodeRotated(4 + (ViewConfiguration.getKeyRepeatDelay() >> 16), false, 23 + Color.red(0),
                                    "",
                                    266 + View.MeasureSpec.makeMeasureSpec(0, 0), contextClassName = new Object[1]);
                            Class contextClass = Class.forName(((String) contextClassName[0]).intern());
                            Object[] getterName;
                            decodeRotated(7 + View.getDefaultSize(0, 0), true, 14 + (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                    "",
                                    264 - Color.alpha(0), getterName = new Object[1]);
                            packageName = contextClass.getMethod(((String) getterName[0]).intern(), null).invoke(context, null);
                        } catch (Throwable ex) {
                            Throwable cause = ex.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw ex;
                        }
                        Object packageInfo;
                        try {
                            // The info query takes the package name and the int 64, matching the
                            // String and int parameter types requested from getMethod below.
                            Object[] infoArgs = new Object[2];
                            infoArgs[1] = 64;
                            infoArgs[0] = packageName;
                            Object[] managerClassName;
                            decodeRotated(27 - ExpandableListView.getPackedPositionType(0L), false,
                                    33 + (ViewConfiguration.getEdgeSlop() >> 16),
                                    "",
                                    263 - Gravity.getAbsoluteGravity(0, 0), managerClassName = new Object[1]);
                            Class managerClass = Class.forName(((String) managerClassName[0]).intern());
                            Object[] infoMethodName;
                            decodePairs((byte) (23 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)),
                                    "",
                                    14 - View.MeasureSpec.getMode(0), infoMethodName = new Object[1]);
                            packageInfo = managerClass.getMethod(((String) infoMethodName[0]).intern(), String.class, int.class).invoke(packageManager, infoArgs);
                        } catch (Throwable ex) {
                            Throwable cause = ex.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw ex;
                        }
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        Object[] infoClassName;
                        decodePairs((byte) (20 + (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)),
                                "",
                                29 - (byte) KeyEvent.getModifierMetaStateMask(), infoClassName = new Object[1]);
                        // The class named here exposes a public field that holds the signature
                        // array. getField reads that field from packageInfo, and its length bounds
                        // the outer loop.
                        Class infoClass = Class.forName(((String) infoClassName[0]).intern());
                        float minVolume = AudioTrack.getMinVolume();
                        Object[] fieldName;
                        decodeRotated(8 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), true,
                                10 + TextUtils.getCapsMode("", 0, 0),
                                "",
                                273 - TextUtils.indexOf("", '0', 0, 0), fieldName = new Object[1]);
                        // An empty signature array gives signatureCount 0, so the loop below ends
                        // at once and the no-match result is returned.
                        signatureCount = (signatures = (Object[]) infoClass.getField(((String) fieldName[0]).intern()).get(packageInfo)).length;
                        signatureIndex = 0;
                    } catch (Throwable ex) {
                        scanFailure = ex;
                        break scan;
                    }
                    // Each outer pass handles signatures[signatureIndex]. It builds a factory,
                    // turns the signature's bytes into an object through that factory, and then
                    // tries both expected values against that object.
                    certificates: while (true) {
                        Object certificate;
                        Object[] candidates;
                        int candidateIndex;
                        try {
                            if (signatureIndex >= signatureCount) {
                                break;
                            }
                            Object signature = signatures[signatureIndex];
                            Object[] factoryType;
                            // The factory type name and every class and method name below are
                            // decoded again on each pass; none are kept from one signature to the
                            // next.
                            decodePairs((byte) (78 + TextUtils.indexOf("", '0', 0)), "",
                                    5 + Color.alpha(0), factoryType = new Object[1]);
                            String factoryTypeName = ((String) factoryType[0]).intern();
                            Object factory;
                            try {
                                Object[] factoryArgs = {factoryTypeName};
                                Object[] factoryClassName;
                                decodeRotated(70 - AndroidCharacter.getMirror('0'), true, 37 + View.resolveSize(0, 0),
                                        "",
                                        265 + (android.os.Process.myTid() >> 22), factoryClassName = new Object[1]);
                                Class factoryClass = Class.forName(((String) factoryClassName[0]).intern());
                                float complexToFloat = TypedValue.complexToFloat(0);
                                float pointLength = PointF.length(0.0F, 0.0F);
                                Object[] factoryMethodName;
                                decodePairs((byte) (125 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)),
                                        "",
                                        11 + (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1), factoryMethodName = new Object[1]);
                                // The factory method is static (null receiver) and takes the
                                // decoded type name as its only String argument.
                                factory = factoryClass.getMethod(((String) factoryMethodName[0]).intern(), String.class).invoke(null, factoryArgs);
                            } catch (Throwable ex) {
                                Throwable cause = ex.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw ex;
                            }
                            byte[] encoded;
                            try {
                                Object[] signatureClassName;
                                decodeRotated(8 + TextUtils.indexOf("", "", 0, 0), true,
                                        27 - (byte) KeyEvent.getModifierMetaStateMask(),
                                        "",
                                        265 - (ViewConfiguration.getScrollBarSize() >> 8), signatureClassName = new Object[1]);
                                Class signatureClass = Class.forName(((String) signatureClassName[0]).intern());
                                byte methodKey = (byte) (45 + Gravity.getAbsoluteGravity(0, 0));
                                float pointLength = PointF.length(0.0F, 0.0F);
                                Object[] bytesMethodName;
                                decodePairs(methodKey, "",
                                        11 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1), bytesMethodName = new Object[1]);
                                // A no-argument method on the signature object returns its bytes.
                                // They are wrapped in a ByteArrayInputStream because the factory
                                // method below takes an InputStream.
                                encoded = (byte[]) signatureClass.getMethod(((String) bytesMethodName[0]).intern(), null).invoke(signature, null);
                            } catch (Throwable ex) {
                                Throwable cause = ex.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw ex;
                            }
                            ByteArrayInputStream stream = new ByteArrayInputStream(encoded);
                            Object generated;
                            try {
                                Object[] generateArgs = {stream};
                                Object[] factoryClassName;
                                decodeRotated(22 + KeyEvent.getDeadChar(0, 0), true, 37 + TextUtils.indexOf("", "", 0, 0),
                                        "",
                                        264 - ExpandableListView.getPackedPositionChild(0L), factoryClassName = new Object[1]);
                                Class factoryClass = Class.forName(((String) factoryClassName[0]).intern());
                                int generateShift = 11 - Color.red(0);
                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                Object[] generateName;
                                decodeRotated(generateShift, true, 19 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                        "",
                                        268 - (ViewConfiguration.getTouchSlop() >> 8), generateName = new Object[1]);
                                // generated is the object built from the signature bytes, and it
                                // becomes the receiver of the comparison calls in the inner loop.
                                generated = factoryClass.getMethod(((String) generateName[0]).intern(), InputStream.class).invoke(factory, generateArgs);
                            } catch (Throwable ex) {
                                Throwable cause = ex.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw ex;
                            }
                            certificate = generated;
                            // candidates aliases the expected array, and the inner loop reads
                            // exactly its two slots.
                            candidates = expected;
                            int expectedLength = expected.length;
                            candidateIndex = 0;
                        } catch (Throwable ex) {
                            scanFailure = ex;
                            break;
                        }
                        // The inner loop walks candidateIndex from 0 to 1. Once both candidates
                        // are tried, control skips the if, advances signatureIndex and breaks back
                        // to the outer loop for the next signature.
                        while (true) {
                            try {
                                if (candidateIndex < 2) {
                                    Object candidate = candidates[candidateIndex];
                                    Object actual;
                                    try {
                                        Object[] certClassName;
                                        decodeRotated(33 - (ViewConfiguration.getTapTimeout() >> 16), true,
                                                34 - (ViewConfiguration.getPressedStateDuration() >> 16),
                                                "",
                                                260 + View.resolveSize(0, 0), certClassName = new Object[1]);
                                        Class certClass = Class.forName(((String) certClassName[0]).intern());
                                        Object[] keyMethodName;
                                        decodePairs((byte) (109 + Drawable.resolveOpacity(0, 0)),
                                                "",
                                                23 - View.resolveSizeAndState(0, 0, 0), keyMethodName = new Object[1]);
                                        // A no-argument method on the built object gives the value
                                        // to compare. equals is called on the expected value, so
                                        // that object's class decides what counts as equal.
                                        actual = certClass.getMethod(((String) keyMethodName[0]).intern(), null).invoke(certificate, null);
                                    } catch (Throwable ex) {
                                        Throwable cause = ex.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw ex;
                                    }
                                    // The first equal pair ends the whole scan; no later signature
                                    // or candidate is examined.
                                    if (candidate.equals(actual)) {
                                        // status ^ 1 flips only the lowest bit, so slot 1 differs
                                        // from slot 0 on this path and equals it on every other
                                        // path; for example, status 0 gives 0 and 1.
                                        int flipped = status ^ 1;
                                        Object[] result = new Object[4];
                                        result[0] = new int[1];
                                        result[1] = new int[1];
                                        result[3] = new int[1];
                                        Object[] resultRef = result;
                                        ((int[]) result[0])[0] = status;
                                        ((int[]) resultRef[1])[0] = flipped;
                                        resultRef[2] = null;
                                        int left = 81282316;
                                        int right = 5541626;
                                        int input = statusCopy;
                                        // This path uses its own constants and passes 16 as the
                                        // second argument, where the other two paths pass 0.
                                        int mixed = 471 * left + 471 * right + -470 * (left | right)
                                                + -470 * (~(~left | ~right) | ~(~right | input) | ~(~input | left | right))
                                                + 470 * (~(~right | left | input) | ~(~input | left | right));
                                        int mixedResult;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = mixed;
                                            args[1] = 16;
                                            args[0] = token;
                                            Object cached = RuntimeLoader.methodCache.get(-92680163);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                Class type = (Class) RuntimeLoader.loadClass((char) (KeyEvent.getMaxKeyCode()
                                                        >> 16), 1843 - TextUtils.indexOf("", ""),
                                                        16777236 + Color.rgb(0, 0, 0));
                                                byte zero = (byte) 0;
                                                byte zeroCopy = (byte) zero;
                                                Object[] name;
                                                decodeMethodName(zero, zeroCopy, (byte) zeroCopy, name = new Object[1]);
                                                Method method = type.getMethod((String) name[0], int.class, int.class,
                                                        int.class);
                                                RuntimeLoader.methodCache.put(-92680163, method);
                                                target = method;
                                            }
                                            mixedResult = (Integer) ((Method) target).invoke(null, args);
                                        } catch (Throwable ex) {
                                            Throwable cause = ex.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw ex;
                                        }
                                        ((int[]) resultRef[3])[0] = mixedResult;
                                        return result;
                                    }
                                    candidateIndex++;
                                    continue;
                                }
                            } catch (Throwable ex) {
                                scanFailure = ex;
                                break certificates;
                            }
                            signatureIndex++;
                            break;
                        }
                    }
                }
                // Reached when every signature was tried without a match or when the scan failed;
                // slots 0 and 1 both hold status.
                Object[] result = new Object[4];
                result[0] = new int[1];
                result[1] = new int[1];
                result[3] = new int[1];
                Object[] resultRef = result;
                ((int[]) result[0])[0] = status;
                ((int[]) resultRef[1])[0] = status;
                resultRef[2] = null;
                int left = 624041012;
                int right = -537217070;
                int input = statusCopy;
                // Mixed value for the no-match path, built from its own constant pair and
                // statusCopy. Unlike a failure in the scan, a failure of this call is rethrown.
                int mixed = 860 * left + -858 * right + -859 * (left | input) + 859 * (~(~input | left) | ~(~left | ~right | input))
                        + 859 * (~(~right | ~input) | ~(~right | left));
                int mixedResult;
                try {
                    Object[] args = new Object[3];
                    args[2] = mixed;
                    args[1] = 0;
                    args[0] = token;
                    Object cached = RuntimeLoader.methodCache.get(-92680163);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        Class type = (Class) RuntimeLoader.loadClass((char) (-16777216
                                - Color.rgb(0, 0, 0)), 1843 + (ViewConfiguration.getWindowTouchSlop() >> 8),
                                20 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Object[] name;
                        decodeMethodName(zero, zeroCopy, (byte) zeroCopy, name = new Object[1]);
                        Method method = type.getMethod((String) name[0], int.class, int.class, int.class);
                        RuntimeLoader.methodCache.put(-92680163, method);
                        target = method;
                    }
                    mixedResult = (Integer) ((Method) target).invoke(null, args);
                } catch (Throwable ex) {
                    failure = ex;
                    break failed;
                }
                ((int[]) resultRef[3])[0] = mixedResult;
                return result;
            }
            // Unwraps one level, since reflective calls wrap the thrown error, and rethrows; the
            // outer catch then passes it through sneakyThrow.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets methodNameBytes, the table decodeMethodName reads, along with methodNameSeed; called
     * from the static block.
     */
    static void initMethodNames() {
        methodNameBytes = new byte[]{};
        methodNameSeed = 192;
    }

    /**
     * Sets helperNameBytes, the table decodeHelperName and decodePairs read, along with
     * helperNameSeed; called from the static block.
     */
    static void initHelperNames() {
        helperNameBytes = new byte[]{};
        helperNameSeed = 85;
    }

    // Builds a method name from running deltas in methodNameBytes.
    private static void decodeMethodName(int base, short offset, byte length, Object[] out) {
        // Produces 2 * length + 1 bytes. The first is 101 - 2 * base, and each later byte is the
        // previous one plus data[position], with position starting at 4 * offset + 4. For length 1
        // and offset 0, with first byte v, the bytes are v, v + data[4] and v + data[4] + data[5].
        Object[] output = out;
        int value = 101 - 2 * base;
        int size = 2 * length;
        size++;
        byte[] data = methodNameBytes;
        int position = 4 * offset;
        position += 4;
        int index = 0;
        byte[] decoded = new byte[size];
        // size now holds the last valid index, so the loop returns right after writing that index.
        size--;
        int previous = 0;
        int delta = 0;
        int state;
        // With a null table the first pass skips the write and starts from previous = position and
        // delta = size, so the first byte is their sum.
        if (data == null) {
            previous = position;
            delta = size;
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state != 0) {
                // The cast keeps only the low eight bits, so running sums wrap modulo 256 in the
                // stored bytes.
                decoded[index] = (byte) value;
                if (index == size) {
                    // String(byte[], int) builds one char per byte as (hibyte << 8) | (b & 0xff);
                    // with hibyte 0, every char lies in 0 to 255.
                    output[0] = new String(decoded, 0);
                    return;
                }
                previous = value;
                index++;
                delta = data[position];
                state = 0;
                continue;
            }
            value = previous + delta;
            position++;
            state = 1;
        }
    }

    // Offsets and transforms each char, then rotates and optionally reverses the result.
    private static void decodeRotated(int shift, boolean reverse, int length, String source, int offset, Object[] out) {
        // Decoding runs in four steps. Each source char is added to offset and transformed with
        // charKey by a cached two-int helper. The whole buffer is then rotated left by shift when
        // shift is positive, and finally reversed when reverse is set. The string goes to out[0];
        // a failed helper call is unwrapped and rethrown through sneakyThrow.
        try {
            Object chars = source;
            Object[] output = out;
            int padding = 2 % 2;
            // Only a non-null source is turned into a char array, and only then is decodeToggle
            // advanced.
            if (chars != null) {
                chars = ((String) chars).toCharArray();
                int step = decodeCounter + 71;
                decodeToggle = step % 128;
                if (step % 2 != 0) {}
                int innerPadding = 2 % 2;
            }
            char[] input = (char[]) chars;
            int rotation = shift;
            boolean mirror = reverse;
            int textLength = length;
            char[] encoded = input;
            int base = offset;
            // state carries the loop index and the current char. The same CipherState object is
            // passed to the helpers invoked below, so they see and can change those fields.
            CipherState state = new CipherState();
            int size = textLength;
            char[] decoded = new char[size];
            state.index = 0;
            while (true) {
                Throwable failure;
                // The switch runs the per-char step while state.index < size and the finishing
                // steps once it reaches size. This method does not increment state.index in that
                // step, so the loop ends only after the call with state moves it.
                decode: switch (state.index < size ? 1 : 0) {
                    case 0:
                        switch (rotation > 0 ? 1 : 0) {
                            case 0:
                                break;
                            default:
                                {
                                    // Rotates left by shift: positions 0 to shift - 1 move to the
                                    // end and the rest move up front. For size 5 and shift 2,
                                    // abcde becomes cdeab. shift must not exceed size for the
                                    // copies to stay in bounds.
                                    state.shift = rotation;
                                    char[] rotated = new char[size];
                                    System.arraycopy(decoded, 0, rotated, 0, size);
                                    System.arraycopy(rotated, 0, decoded, size - state.shift, state.shift);
                                    System.arraycopy(rotated, state.shift, decoded, 0, size - state.shift);
                                    break;
                                }
                        }
                        switch (mirror ? 1 : 0) {
                            case 1:
                                {
                                    // Reversal fills reversedChars from the back of decoded. On
                                    // the branch that subtracts 1, index i takes decoded[size - 1
                                    // - i], so abc becomes cba.
                                    char[] reversedChars = new char[size];
                                    state.index = 0;
                                    int step = decodeToggle + 95;
                                    decodeCounter = step % 128;
                                    if (step % 2 == 0) {}
                                    int loopPadding = 2 % 2;
                                    while (state.index < size) {
                                        int round = decodeCounter + 79;
                                        decodeToggle = round % 128;
                                        // Which index formula is used depends on the parity of
                                        // decodeCounter + 79, and so on the counters left by
                                        // earlier decodes.
                                        if (round % 2 != 0) {
                                            reversedChars[state.index] = decoded[size - state.index - 0];
                                            try {
                                                Object[] args = new Object[2];
                                                args[1] = state;
                                                args[0] = state;
                                                // Key -1591734987 is shared with the per-char step
                                                // below. The Method is found once, with two Object
                                                // parameters, through loadClass and getMethod, and
                                                // is then reused.
                                                Object cached = RuntimeLoader.methodCache.get(-1591734987);
                                                Object target;
                                                if (cached != null) {
                                                    target = cached;
                                                } else {
                                                    char classKey = (char) (1202
                                                            - (ViewConfiguration.getJumpTapTimeout() >> 16));
                                                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                                    Method method = ((Class) RuntimeLoader.loadClass(classKey,
                                                            292 + (convertQuartSecToDecDegrees > 0.0 ? 1
                                                            : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                                                            47 - (ViewConfiguration.getLongPressTimeout() >> 16)))
                                                            .getMethod("", Object.class, Object.class);
                                                    RuntimeLoader.methodCache.put(-1591734987, method);
                                                    target = method;
                                                }
                                                ((Method) target).invoke(null, args);
                                            } catch (Throwable ex) {
                                                failure = ex;
                                                break decode;
                                            }
                                        } else {
                                            reversedChars[state.index] = decoded[size - state.index - 1];
                                            try {
                                                Object[] args = new Object[2];
                                                args[1] = state;
                                                args[0] = state;
                                                Object cached = RuntimeLoader.methodCache.get(-1591734987);
                                                Object target;
                                                if (cached != null) {
                                                    target = cached;
                                                } else {
                                                    char classKey = (char) (1202 + Gravity.getAbsoluteGravity(0, 0));
                                                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F,
                                                            0.0F);
                                                    Method method = ((Class) RuntimeLoader.loadClass(classKey,
                                                            292 + (complexToFraction > 0.0F ? 1
                                                            : complexToFraction == 0.0F ? 0 : -1),
                                                            46 - android.os.Process.getGidForName("")))
                                                            .getMethod("", Object.class, Object.class);
                                                    RuntimeLoader.methodCache.put(-1591734987, method);
                                                    target = method;
                                                }
                                                ((Method) target).invoke(null, args);
                                            } catch (Throwable ex) {
                                                failure = ex;
                                                break decode;
                                            }
                                        }
                                        int stepPadding = 2 % 2;
                                    }
                                    // decoded now refers to the reversed copy, which is what the
                                    // String below is built from.
                                    decoded = reversedChars;
                                    int finish = decodeToggle + 67;
                                    decodeCounter = finish % 128;
                                    if (finish % 2 == 0) {
                                        int tailPadding = 3 % 4;
                                        break;
                                    }
                                    int tailPadding = 2 % 2;
                                    break;
                                }
                            default:
                                break;
                        }
                        output[0] = new String(decoded);
                        return;
                    default:
                        {
                            // The stored char is offset plus the source char, narrowed to 16 bits;
                            // for example, offset 256 and source char 10 give 266 before the
                            // helper transforms it.
                            state.current = encoded[state.index];
                            decoded[state.index] = (char) (base + state.current);
                            char[] buffer = decoded;
                            int position = state.index;
                            char value = buffer[position];
                            // The helper receives the char value and charKey as two ints. It
                            // returns a Character that replaces the buffer slot, and its Method is
                            // cached under -1321112134.
                            int key = StringDecryptor.charKey;
                            char transformed;
                            try {
                                Object[] args = new Object[2];
                                args[1] = key;
                                args[0] = (int) value;
                                Object cached = RuntimeLoader.methodCache.get(-1321112134);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    Method method = ((Class) RuntimeLoader.loadClass((char) View.MeasureSpec.makeMeasureSpec(0,
                                            0), 990 - TextUtils.getOffsetAfter("", 0),
                                            16 - Drawable.resolveOpacity(0, 0))).getMethod("", int.class, int.class);
                                    RuntimeLoader.methodCache.put(-1321112134, method);
                                    target = method;
                                }
                                transformed = (Character) ((Method) target).invoke(null, args);
                            } catch (Throwable ex) {
                                failure = ex;
                                break;
                            }
                            buffer[position] = transformed;
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object cached = RuntimeLoader.methodCache.get(-1591734987);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    Method method = ((Class) RuntimeLoader.loadClass((char) (1201
                                            - android.os.Process.getGidForName("")), 292 - Color.argb(0, 0, 0, 0),
                                            47 + View.resolveSizeAndState(0, 0, 0)))
                                            .getMethod("", Object.class, Object.class);
                                    RuntimeLoader.methodCache.put(-1591734987, method);
                                    target = method;
                                }
                                ((Method) target).invoke(null, args);
                                continue;
                            } catch (Throwable ex) {
                                failure = ex;
                                break;
                            }
                        }
                }
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Digraph substitution over a square table, followed by an XOR mask.
    private static void decodePairs(byte key, String source, int length, Object[] out) {
        // Decodes source against the mapped pairTable. Pairs of equal chars skip the table, other
        // pairs are replaced by table chars chosen by row and column, and an odd last char has the
        // key subtracted. Every char is then XORed with 0x359a, and the string goes to out[0].
        try {
            Object chars = source;
            Object[] output = out;
            int padding = 2 % 2;
            int step = decodeToggle + 99;
            decodeCounter = step % 128;
            if (step % 2 == 0) {}
            if (chars != null) {
                chars = ((String) chars).toCharArray();
                int round = decodeCounter + 29;
                decodeToggle = round % 128;
                switch (round % 2 != 0 ? 1 : 0) {
                    case 0:
                        {
                            int innerPadding = 2 % 2;
                            break;
                        }
                    default:
                        {
                            int innerPadding = 4 >> 4;
                            break;
                        }
                }
            }
            char[] input = (char[]) chars;
            byte shift = key;
            char[] encoded = input;
            int textLength = length;
            BlockState state = new BlockState();
            // The table is rebuilt on every call. Each entry goes through the one-int helper under
            // key 162923692, so the alphabet used is the mapped copy, never pairTable itself.
            char[] table = StringDecryptor.pairTable;
            Throwable failure;
            decode: {
                if (table != null) {
                    int tableStep = decodeCounter + 123;
                    decodeToggle = tableStep % 128;
                    if (tableStep % 2 != 0) {}
                    char[] original = table;
                    int tableLength = original.length;
                    char[] mapped = new char[tableLength];
                    for (int index = 0; index < tableLength; index++) {
                        int slot = index;
                        char entry = original[index];
                        char mappedChar;
                        try {
                            Object[] args = {(int) entry};
                            Object cached = RuntimeLoader.methodCache.get(162923692);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                Method method = ((Class) RuntimeLoader.loadClass((char) (58212
                                        + TextUtils.lastIndexOf("", '0', 0, 0)),
                                        840 - (ViewConfiguration.getScrollBarSize() >> 8),
                                        16 - Drawable.resolveOpacity(0, 0))).getMethod("", int.class);
                                RuntimeLoader.methodCache.put(162923692, method);
                                target = method;
                            }
                            mappedChar = (Character) ((Method) target).invoke(null, args);
                        } catch (Throwable ex) {
                            failure = ex;
                            break decode;
                        }
                        mapped[slot] = mappedChar;
                    }
                    table = mapped;
                }
                char[] alphabet = table;
                int remaining = textLength;
                // The width goes through the same helper, and the returned char sets the row
                // length used in every slot formula row * size + column.
                char width = StringDecryptor.encodedTableWidth;
                char widthValue;
                try {
                    Object[] args = {(int) width};
                    Object cached = RuntimeLoader.methodCache.get(162923692);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        char classKey = (char) (58211 + Gravity.getAbsoluteGravity(0, 0));
                        int classOffset = 840 + TextUtils.getOffsetBefore("", 0);
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        Method method = ((Class) RuntimeLoader.loadClass(classKey, classOffset,
                                15 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)))
                                .getMethod("", int.class);
                        RuntimeLoader.methodCache.put(162923692, method);
                        target = method;
                    }
                    widthValue = (Character) ((Method) target).invoke(null, args);
                } catch (Throwable ex) {
                    failure = ex;
                    break decode;
                }
                char size = widthValue;
                byte keyShift = shift;
                char[] text = encoded;
                char[] decoded = new char[remaining];
                // An odd length decodes its last char alone, by subtracting the key, and shrinks
                // remaining so the pairs cover an even count. For length 5 and key 3, text[4]
                // becomes text[4] - 3 and the pairs cover indices 0 to 3.
                switch (remaining % 2 != 0 ? 1 : 0) {
                    case 0:
                        break;
                    default:
                        {
                            int oddStep = decodeCounter + 125;
                            decodeToggle = oddStep % 128;
                            if (oddStep % 2 != 0) {}
                            remaining--;
                            decoded[remaining] = (char) (text[remaining] - keyShift);
                            break;
                        }
                }
                // With fewer than two chars remaining there are no pairs, but the XOR pass below
                // still runs over the whole buffer.
                if (remaining > 1) {
                    int pairStep = decodeCounter + 123;
                    decodeToggle = pairStep % 128;
                    // The start position is 0 or 1 depending on the parity of decodeCounter + 123.
                    // For example, decodeCounter 99 gives 222, which is even, so position starts
                    // at 0.
                    switch (pairStep % 2 != 0 ? 0 : 1) {
                        case 0:
                            state.position = 1;
                            break;
                        default:
                            state.position = 0;
                            break;
                    }
                    while (state.position < remaining) {
                        state.first = text[state.position];
                        state.second = text[state.position + 1];
                        // Equal chars skip the table lookup. On the default branch both have the
                        // key subtracted; for example, 70 and 70 with key 3 give 67 and 67.
                        if (state.first == state.second) {
                            int sameStep = decodeCounter + 25;
                            decodeToggle = sameStep % 128;
                            switch (sameStep % 2 != 0 ? 0 : 1) {
                                case 0:
                                    decoded[state.position] = (char) (state.first << keyShift);
                                    decoded[state.position * 0] = (char) (state.second >> keyShift);
                                    break;
                                default:
                                    decoded[state.position] = (char) (state.first - keyShift);
                                    decoded[state.position + 1] = (char) (state.second - keyShift);
                                    break;
                            }
                        } else {
                            // The helper under key 1649662992 receives the state and size in a
                            // fixed 13-slot pattern and returns an int that is compared with
                            // state.secondColumn. The branches below read the row and column
                            // fields of state as the helper leaves them.
                            int lookup;
                            try {
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) size;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) size;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) size;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) size;
                                args[1] = state;
                                args[0] = state;
                                Object cached = RuntimeLoader.methodCache.get(1649662992);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    char classKey = (char) (1 + TextUtils.indexOf("", '0', 0));
                                    int classOffset = -16775930 - Color.rgb(0, 0, 0);
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    Class type = (Class) RuntimeLoader.loadClass(classKey, classOffset,
                                            26 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
                                    // The arguments for decodeHelperName come from
                                    // helperNameBytes[2], so that table must hold at least three
                                    // bytes by the time a pair of unequal chars reaches this
                                    // lookup.
                                    byte nameOffset = (byte) (helperNameBytes[2] - 1);
                                    byte nameBase = (byte) helperNameBytes[2];
                                    Object[] name;
                                    decodeHelperName(nameOffset, nameBase, (byte) (nameBase - 1), name = new Object[1]);
                                    Method method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    RuntimeLoader.methodCache.put(1649662992, method);
                                    target = method;
                                }
                                lookup = (Integer) ((Method) target).invoke(null, args);
                            } catch (Throwable ex) {
                                failure = ex;
                                break decode;
                            }
                            // When the lookup equals state.secondColumn, a second helper supplies
                            // the first slot directly, and the second slot is secondRow * size +
                            // secondColumn.
                            if (lookup == state.secondColumn) {
                                int firstIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) size;
                                    args[8] = state;
                                    args[7] = (int) size;
                                    args[6] = (int) size;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) size;
                                    args[2] = (int) size;
                                    args[1] = state;
                                    args[0] = state;
                                    Object cached = RuntimeLoader.methodCache.get(2123651890);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        Class type = (Class) RuntimeLoader.loadClass((char) (1
                                                + TextUtils.lastIndexOf("", '0')), 1006 + Color.blue(0),
                                                15 - KeyEvent.getDeadChar(0, 0));
                                        byte nameOffset = (byte) (helperNameBytes[2] - 1);
                                        byte nameBase = (byte) nameOffset;
                                        Object[] name;
                                        decodeHelperName(nameOffset, nameBase, (byte) nameBase, name = new Object[1]);
                                        Method method = type.getMethod((String) name[0], Object.class, Object.class,
                                                int.class, int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        RuntimeLoader.methodCache.put(2123651890, method);
                                        target = method;
                                    }
                                    firstIndex = (Integer) ((Method) target).invoke(null, args);
                                } catch (Throwable ex) {
                                    failure = ex;
                                    break decode;
                                }
                                int firstSlot = firstIndex;
                                int secondSlot = state.secondRow * size + state.secondColumn;
                                decoded[state.position] = alphabet[firstSlot];
                                decoded[state.position + 1] = alphabet[secondSlot];
                                int matchPadding = 2 % 2;
                            } else if (state.firstRow == state.secondRow) {
                                // Same row: both columns move one step left with wraparound.
                                // Adding size - 1 before the modulo keeps the value non-negative,
                                // so with size 5, column 0 becomes 4 and column 3 becomes 2.
                                state.firstColumn = (state.firstColumn + size - 1) % size;
                                state.secondColumn = (state.secondColumn + size - 1) % size;
                                int firstSlot = state.firstRow * size + state.firstColumn;
                                int secondSlot = state.secondRow * size + state.secondColumn;
                                decoded[state.position] = alphabet[firstSlot];
                                decoded[state.position + 1] = alphabet[secondSlot];
                            } else {
                                // Different rows and columns: each char takes the other's column
                                // within its own row. With size 5, (1,2) and (3,4) give slots
                                // 1*5+4 = 9 and 3*5+2 = 17.
                                int firstSlot = state.firstRow * size + state.secondColumn;
                                int secondSlot = state.secondRow * size + state.firstColumn;
                                decoded[state.position] = alphabet[firstSlot];
                                decoded[state.position + 1] = alphabet[secondSlot];
                            }
                        }
                        // Moves to the next pair, so each pair of input chars is read once.
                        state.position += 2;
                    }
                }
                // The mask is applied after all substitutions, including the odd last char; XOR
                // with the same value undoes itself on 16-bit chars.
                for (int index = 0; index < decoded.length; index++) {
                    decoded[index] ^= 0x359a;
                }
                output[0] = new String(decoded);
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Builds a helper method name from running deltas in helperNameBytes.
    private static void decodeHelperName(short offset, short base, short length, Object[] out) {
        // Produces 3 * length + 1 bytes, starting from 57 * base + 65, and each later byte is the
        // previous one minus data[position], with position starting at 2 * offset + 4. For length
        // 1, offset 0 and start v, the bytes are v, v - data[4], v - data[4] - data[5] and v -
        // data[4] - data[5] - data[6].
        Object[] output = out;
        int size = 3 * length;
        size++;
        byte[] data = helperNameBytes;
        int position = 2 * offset;
        position += 4;
        int value = 57 * base;
        value += 65;
        // index starts at -1 because it is incremented before each write, whereas decodeMethodName
        // increments after the write.
        int index = -1;
        byte[] decoded = new byte[size];
        size--;
        int previous = 0;
        int delta = 0;
        int state;
        // With a null table the first pass starts from previous = size and delta = position, so,
        // since the update subtracts delta, the first byte is size minus the starting position.
        if (data == null) {
            previous = size;
            delta = position;
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state != 0) {
                index++;
                decoded[index] = (byte) value;
                if (index == size) {
                    output[0] = new String(decoded, 0);
                    return;
                }
                previous = value;
                delta = data[position];
                state = 0;
                continue;
            }
            position++;
            value = previous + -delta;
            state = 1;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure turns the cast into a no-op, so the throwable leaves unchanged whether checked
        // or not. The RuntimeException return type lets callers write throw sneakyThrow(t), so the
        // compiler sees the path end there.
        throw (T) thrown;
    }
}
