/*
 * Builds a GET request for BaseRequest from the call-site id and SDK uid. It also offers a static
 * check that starts at an Android Context, runs a chain of reflective calls and reports the
 * outcome in a four-slot array. Every class name, method name, field name and text that the check
 * uses comes from one of three private string decoders, and each decoder writes its result into a
 * one-element Object array. Two of those decoders resolve further helper methods in the same way.
 * Resolved Method objects go into ReflectionCache.methodCache under fixed integer keys, so a name
 * is decoded only on a cache miss. The static initializer must set the byte tables, seeds, flags
 * and masks before any decoder runs, and all of this state is shared by every caller.
 */
package com.assaabloy.mobilekeys.api.internal.setup2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import app.crypto.SeosSessionManager;
import com.assaabloy.mobilekeys.api.internal.crypto.ApiContext;
import com.assaabloy.mobilekeys.api.internal.crypto.StoreException;
import com.assaabloy.mobilekeys.api.internal.crypto.TaggedString;
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsReporter;
import com.assaabloy.mobilekeys.api.internal.storage.DeviceStatus;
import com.cipher.support.CharCipherState;
import com.cipher.support.DecodeCursor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

public class ProtectedCallHelper extends BaseRequest {

    /**
     * Source characters for decodeIndexedString. When the array is non-null, each entry is first
     * mapped through a cached int-to-Character method, then looked up by input value plus or minus
     * the caller's offset.
     */
    private static char[] charTable;
    /**
     * Argument for a cached static int method whose result decodeIndexedString subtracts from
     * every character it produces.
     */
    private static int charTableKey;
    /**
     * Selects the char-array input of decodeIndexedString. It is consulted only when useByteInput
     * is false.
     */
    private static boolean useCharInput;
    /**
     * When true, decodeIndexedString reads the bytes of its byteInput argument and ignores the
     * char and int inputs.
     */
    private static boolean useByteInput;
    /**
     * streamMaskLong, streamMaskInt and streamMaskChar are each XORed with the same long constant
     * inside decodeCipheredString, and the three results are folded into every output character.
     * No shown code assigns them after the static block, so the combined term is the same for
     * every character and every call.
     */
    private static long streamMaskLong;
    private static int streamMaskInt;
    private static char streamMaskChar;
    /**
     * The counter pair read by sendRequest. Only the static block writes branchSeed, so the
     * counter derived from it is identical on every call.
     */
    private static int branchSeed;
    private static int branchState;
    /**
     * Deltas that decodeWithPrimaryTable adds to step from one output byte to the next.
     * initPrimaryTable assigns it.
     */
    private static byte[] primaryTable;
    private static int primaryTableSeed;
    /**
     * decodeSeed and decodeState feed each other. decodeCipheredString stores (decodeState + k) %
     * 128 into decodeSeed, and decodeIndexedString stores (decodeSeed + k) % 128 into decodeState,
     * so both stay in the range 0 to 127.
     */
    private static int decodeSeed;
    private static int decodeState;
    /**
     * Deltas read by decodeWithSecondaryTable. It is assigned first in the static block, before
     * any other field.
     */
    private static byte[] secondaryTable;
    /**
     * Its low two bits pick a start value in decodeCipheredString: 229 & 3 = 1.
     */
    private static int secondaryTableSeed;

    static {
        // Both table initializers run before the counters, flags and masks are set. The JVM
        // completes the whole block before any static method of the class can run, so every
        // decoder sees these values.
        initSecondaryTable();
        // The starting parities are kept by every later write. decodeCipheredString adds an odd
        // number to the odd decodeState, which makes decodeSeed even. decodeIndexedString adds an
        // odd number to the even decodeSeed, which makes decodeState odd. Taking the result modulo
        // 128 keeps the parity. So the parity tests in decodeCipheredString pick the same branch
        // on every call, even when threads interleave, because each write is derived from a value
        // of the right parity.
        decodeSeed = 0;
        decodeState = 1;
        initPrimaryTable();
        branchSeed = 0;
        branchState = 1;
        // charTable is non-null, so decodeIndexedString always runs its translation step before
        // decoding. That step yields an array of the same length.
        charTable = new char[]{};
        charTableKey = -834329846;
        // Both input flags are true, so decodeIndexedString takes its byte path and stops there.
        useCharInput = true;
        useByteInput = true;
        streamMaskLong = 7264590617927062774L;
        streamMaskInt = 545066974;
        streamMaskChar = '\u0fde';
    }

    /**
     * Passes every dependency straight to BaseRequest. This class keeps no instance state of its
     * own.
     */
    public ProtectedCallHelper(String callSiteId, String sdkUid, DeviceStatus deviceStatus, ApiContext apiContext, SeosSessionManager seosSessionManager, MobileKeysCallback mobileKeysCallback, StatisticsReporter statisticsReporter) {
        super(callSiteId, sdkUid, deviceStatus, apiContext, seosSessionManager, mobileKeysCallback, statisticsReporter);
    }

    /**
     * Sends a GET with no body through apiContext, using the URL that MessageFormatter builds from
     * getCallSiteId and getSdkUid and the options from getRequestOptions. Whatever TaggedString
     * execute returns is passed back, and a StoreException from execute propagates unchanged.
     */
    @Override
    protected final TaggedString sendRequest(ApiContext apiContext) throws StoreException {
        int unused = 2 % 2;
        // branchSeed is 0, so the counter is 103. branchState becomes 103 % 128 = 103, and because
        // 103 is odd the switch takes the default case.
        int counter = branchSeed + 103;
        branchState = counter % 128;
        TaggedString response;
        switch (counter % 2 == 0 ? 53 : 42) {
            case 53:
                response = apiContext.execute(MessageFormatter.format(getCallSiteId(), getSdkUid()), null, ApiContext.HttpMethod.GET, getRequestOptions());
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                response = apiContext.execute(MessageFormatter.format(getCallSiteId(), getSdkUid()), null, ApiContext.HttpMethod.GET, getRequestOptions());
                break;
        }
        return response;
    }

    /**
     * Returns the mode, the mode as seen by the check and a value computed by a
     * reflectively resolved method. Every class and member is looked up through encoded names.
     */
    public static Object[] invokeSecureCall(Context context, int mode, int seed) {
        // Every Throwable, checked or not, ends in the outermost catch and leaves through
        // sneakyThrow. Callers therefore see the original exception type even though none is
        // declared.
        try {
            // The masked expressions read originalMode. mode itself is never reassigned, so the
            // two always hold the same value.
            int originalMode = mode;
            Throwable failure;
            // Label outer collects a failure from the final reflective call of the null-context
            // path or of the fallback path. Breaking out of it skips their returns and lands on
            // the unwrap-and-rethrow code at the end.
            outer: {
                // A null context skips the whole check. It returns the same shape as a failed
                // check: slots 0 and 1 both hold mode, and the cached method receives 0 as its
                // middle argument.
                if (context == null) {
                    // All three return paths share this layout. Slot 0 is an int[1] holding the
                    // incoming mode. Slot 1 is an int[1] holding mode or mode ^ 1. Slot 2 is null
                    // on every path. Slot 3 is an int[1] holding the integer returned by the
                    // cached three-int method.
                    Object[] result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    // resultAlias refers to the same array as result, so writes through either
                    // name land in one object.
                    Object[] resultAlias = result;
                    ((int[]) result[0])[0] = mode;
                    ((int[]) resultAlias[1])[0] = mode;
                    resultAlias[2] = null;
                    int maskA = 342209641;
                    int maskB = -255385699;
                    int maskInput = originalMode;
                    // Bit by bit, this expression reduces to a + b whatever x is, where a, b and x
                    // are the bits of maskA, maskB and maskInput. For example, a=1, b=1, x=0 gives
                    // 905 - 903 - 1808 + 904 + 904 = 2. So mixed is 342209641 + (-255385699) =
                    // 86823942 for any mode.
                    int mixed = 905 * maskA + -903 * maskB + -1808 * (~(~maskA | maskInput) | ~(~maskInput | maskB))
                            + 904 * (~(~maskA | ~maskB | maskInput) | ~(~maskInput | maskA | maskB))
                            + 904 * (~(~maskA | maskB) | ~(~maskB | maskInput) | ~(~maskInput | maskA));
                    int intValue;
                    try {
                        // The cached method takes its arguments in the order seed, flag, mixed.
                        // The null-context and fallback paths pass flag 0, and the match path
                        // passes 16.
                        Object[] args = new Object[3];
                        args[2] = mixed;
                        args[1] = 0;
                        args[0] = seed;
                        // All three paths share key -92680163, so the first path to run resolves
                        // the method and later calls reuse it. Resolution loads a class through
                        // ReflectionCache.loadClass and decodes the method name with
                        // decodeWithPrimaryTable.
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object methodObject;
                        if (cached != null) {
                            methodObject = cached;
                        } else {
                            char classKey = (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
                            int classOffset = 1843 + TextUtils.indexOf("", "", 0);
                            // The sign of elapsedRealtime, folded to -1, 0 or 1, is added to the
                            // third loadClass argument. The other platform calls here contribute
                            // only fixed indices.
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Class cls = (Class) ReflectionCache.loadClass(classKey, classOffset,
                                    19 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                            byte start = (byte) 0;
                            byte previous = (byte) (start - 1);
                            Object[] nameHolder;
                            // decodeWithPrimaryTable receives size 0, position -1 and base 0 here.
                            // That makes it emit a single byte without reading primaryTable.
                            decodeWithPrimaryTable(start, previous, (byte) (previous + 1), nameHolder = new Object[1]);
                            Method method = cls.getMethod((String) nameHolder[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, method);
                            methodObject = method;
                        }
                        // invoke receives null as the receiver, so the resolved method must be
                        // static. Its Integer result is unboxed for slot 3.
                        intValue = (Integer) ((Method) methodObject).invoke(null, args);
                    } catch (Throwable e) {
                        // This failure is not unwrapped here. It is carried to the end of outer,
                        // where its cause is thrown if it has one.
                        failure = e;
                        break outer;
                    }
                    ((int[]) resultAlias[3])[0] = intValue;
                    return result;
                }
                // Label check wraps the whole comparison. Any Throwable while building the
                // expected values, querying the context or scanning entries is stored in
                // checkFailure and then dropped. The method falls through to the fallback result
                // instead of failing.
                check: {
                    Object[] expected;
                    Object[] entries;
                    int length;
                    int entryIndex;
                    Throwable checkFailure;
                    try {
                        Object[] typeName;
                        // The only data each decodeIndexedString call here receives is an offset
                        // near 127, which is added to each input byte to index the table. With
                        // offset 128, a byte from -128 to 127 maps to table index 0 to 255.
                        decodeIndexedString(null, 128 + TextUtils.lastIndexOf("", '0', 0, 0), null,
                                "",
                                typeName = new Object[1]);
                        // The expected array's runtime component type is the class named by the
                        // decoded string, and it always has two slots. This matches the fixed
                        // bound of 2 in the candidate loop below.
                        Object[] expectedValues = (Object[]) Array.newInstance(Class.forName(((String) typeName[0]).intern()), 2);
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        Object[] firstTextHolder;
                        decodeIndexedString(null, 128 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1), null,
                                "",
                                firstTextHolder = new Object[1]);
                        // intern() returns the canonical instance of the decoded text, so equal
                        // decoded strings share one String object.
                        String firstText = ((String) firstTextHolder[0]).intern();
                        Object firstValue;
                        try {
                            // Each expected value is created through a declared constructor that
                            // takes one String, on a class whose name is decoded. The constructor
                            // receives the decoded text.
                            Object[] constructorArgs = {firstText};
                            double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            Object[] className;
                            decodeIndexedString(null, 127 - (convertQuartSecToDecDegrees > 0.0 ? 1
                                    : convertQuartSecToDecDegrees == 0.0 ? 0 : -1), null,
                                    "",
                                    className = new Object[1]);
                            firstValue = Class.forName(((String) className[0]).intern()).getDeclaredConstructor(String.class)
                                    .newInstance(constructorArgs);
                        } catch (Throwable e) {
                            // Constructor.newInstance wraps a constructor's own exception in
                            // InvocationTargetException, so rethrowing getCause surfaces the real
                            // exception. An exception without a cause is rethrown as it is.
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        expectedValues[0] = firstValue;
                        Object[] secondTextHolder;
                        decodeIndexedString(null, 126 - TextUtils.indexOf("", '0', 0, 0), null,
                                "",
                                secondTextHolder = new Object[1]);
                        String secondText = ((String) secondTextHolder[0]).intern();
                        Object secondValue;
                        try {
                            Object[] constructorArgs = {secondText};
                            Object[] className;
                            decodeIndexedString(null, 127 + TextUtils.indexOf("", ""), null,
                                    "",
                                    className = new Object[1]);
                            secondValue = Class.forName(((String) className[0]).intern()).getDeclaredConstructor(String.class)
                                    .newInstance(constructorArgs);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        expectedValues[1] = secondValue;
                        // expected is built once per call and then read by every pass of the
                        // candidate loop; it is not rebuilt for each entry.
                        expected = expectedValues;
                        Object contextService;
                        try {
                            // contextService is the result of a no-argument method called on the
                            // context, with both the class and the method name decoded. A null
                            // parameter-types array makes getMethod look for a method with no
                            // parameters.
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Object[] className;
                            decodeIndexedString(null, 126 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), null,
                                    "",
                                    className = new Object[1]);
                            Class cls = Class.forName(((String) className[0]).intern());
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            Object[] methodName;
                            decodeCipheredString(-824776338 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                    "", (char) (16811260 + Color.rgb(0, 0, 0)),
                                    "",
                                    "", methodName = new Object[1]);
                            contextService = cls.getMethod(((String) methodName[0]).intern(), null).invoke(context, null);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // contextKey comes from a second no-argument method on the context. It is
                        // later passed where a String parameter is declared, so that method's
                        // result must be a String.
                        Object contextKey;
                        try {
                            Object[] className;
                            decodeIndexedString(null, 127 + View.resolveSize(0, 0), null,
                                    "",
                                    className = new Object[1]);
                            Class cls = Class.forName(((String) className[0]).intern());
                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                            Object[] methodName;
                            decodeCipheredString(1 + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                                    "", (char) (10723 - View.MeasureSpec.getSize(0)),
                                    "",
                                    "", methodName = new Object[1]);
                            contextKey = cls.getMethod(((String) methodName[0]).intern(), null).invoke(context, null);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        Object lookupResult;
                        try {
                            // The lookup method has parameters (String, int) and is invoked on
                            // contextService. Its arguments are contextKey and the literal 64, in
                            // that order.
                            Object[] lookupArgs = new Object[2];
                            lookupArgs[1] = 64;
                            lookupArgs[0] = contextKey;
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            Object[] className;
                            decodeIndexedString(null, 128 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                    null,
                                    "",
                                    className = new Object[1]);
                            Class cls = Class.forName(((String) className[0]).intern());
                            Object[] methodName;
                            decodeIndexedString(null, 127 - Color.argb(0, 0, 0, 0), null,
                                    "",
                                    methodName = new Object[1]);
                            lookupResult = cls.getMethod(((String) methodName[0]).intern(), String.class, int.class).invoke(contextService, lookupArgs);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // entries is read from a public field of lookupResult whose name is
                        // decoded. If the value is not an Object[], the cast throws and the check
                        // falls back. A zero-length array ends the scan at once with the fallback
                        // result.
                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        Object[] resultClassName;
                        decodeIndexedString(null, 128 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1), null,
                                "",
                                resultClassName = new Object[1]);
                        Class resultClass = Class.forName(((String) resultClassName[0]).intern());
                        Object[] fieldName;
                        decodeCipheredString(View.combineMeasuredStates(0, 0), "",
                                (char) View.getDefaultSize(0, 0),
                                "",
                                "", fieldName = new Object[1]);
                        length = (entries = (Object[]) resultClass.getField(((String) fieldName[0]).intern()).get(lookupResult)).length;
                        entryIndex = 0;
                    } catch (Throwable e) {
                        checkFailure = e;
                        break check;
                    }
                    // scan visits the entries in order. For each one it derives a parsed object
                    // and compares a value taken from it with both expected values. It returns on
                    // the first match.
                    scan: while (true) {
                        Object parsed;
                        Object[] candidates;
                        int candidateIndex;
                        try {
                            // This unlabeled break leaves scan after the last entry, which means
                            // no entry matched.
                            if (entryIndex >= length) {
                                break;
                            }
                            Object entry = entries[entryIndex];
                            Object[] factoryTypeHolder;
                            decodeIndexedString(null, 127 - (KeyEvent.getMaxKeyCode() >> 16), null, "",
                                    factoryTypeHolder = new Object[1]);
                            // A new factory is obtained for every entry from a static method with
                            // one String parameter on a decoded class. Nothing here is cached
                            // across entries except Method lookups in ReflectionCache.
                            String factoryType = ((String) factoryTypeHolder[0]).intern();
                            Object factory;
                            try {
                                Object[] factoryArgs = {factoryType};
                                Object[] className;
                                decodeIndexedString(null, 127 + TextUtils.indexOf("", "", 0), null,
                                        "",
                                        className = new Object[1]);
                                Class cls = Class.forName(((String) className[0]).intern());
                                int cipherShift = 1733074800 + View.MeasureSpec.makeMeasureSpec(0, 0);
                                float maxVolume = AudioTrack.getMaxVolume();
                                Object[] methodName;
                                decodeCipheredString(cipherShift, "",
                                        (char) (-1 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                                        "",
                                        "", methodName = new Object[1]);
                                factory = cls.getMethod(((String) methodName[0]).intern(), String.class).invoke(null, factoryArgs);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            byte[] entryBytes;
                            try {
                                int cipherShift = ViewConfiguration.getScrollDefaultDelay() >> 16;
                                long uptimeMillis = SystemClock.uptimeMillis();
                                Object[] className;
                                decodeCipheredString(cipherShift, "",
                                        (char) (19451 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                                        "",
                                        "", className = new Object[1]);
                                Class cls = Class.forName(((String) className[0]).intern());
                                Object[] methodName;
                                decodeIndexedString(null, 127 + TextUtils.indexOf("", ""), null,
                                        "",
                                        methodName = new Object[1]);
                                // Each entry supplies its data through a no-argument method
                                // returning byte[]. The stream below reads that array from its
                                // start.
                                entryBytes = (byte[]) cls.getMethod(((String) methodName[0]).intern(), null).invoke(entry, null);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            ByteArrayInputStream stream = new ByteArrayInputStream(entryBytes);
                            Object parsedValue;
                            try {
                                Object[] parseArgs = {stream};
                                Object[] className;
                                decodeIndexedString(null, 127 - Drawable.resolveOpacity(0, 0), null,
                                        "",
                                        className = new Object[1]);
                                Class cls = Class.forName(((String) className[0]).intern());
                                Object[] methodName;
                                decodeIndexedString(null, 127 + Color.blue(0), null,
                                        "",
                                        methodName = new Object[1]);
                                // parsed is the result of a method with one InputStream parameter,
                                // called on the factory. If parsing fails, the failure is caught
                                // at the scan level and the check ends with the fallback result.
                                parsedValue = cls.getMethod(((String) methodName[0]).intern(), InputStream.class).invoke(factory, parseArgs);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            parsed = parsedValue;
                            candidates = expected;
                            int candidateCount = expected.length;
                            candidateIndex = 0;
                        } catch (Throwable e) {
                            checkFailure = e;
                            // A Throwable while preparing one entry stops the whole scan, so later
                            // entries are never tried.
                            break;
                        }
                        // Inner loop over the two expected values. After both miss, entryIndex
                        // advances and the plain break hands control back to scan for the next
                        // entry.
                        while (true) {
                            try {
                                // The bound is the literal 2, which matches the two-slot expected
                                // array built above.
                                if (candidateIndex < 2) {
                                    Object candidate = candidates[candidateIndex];
                                    Object extracted;
                                    try {
                                        Object[] className;
                                        decodeIndexedString(null, 128 + android.os.Process.getGidForName(""), null,
                                                "",
                                                className = new Object[1]);
                                        Class cls = Class.forName(((String) className[0]).intern());
                                        Object[] methodName;
                                        decodeCipheredString(1621085847 - Color.argb(0, 0, 0, 0), "",
                                                (char) KeyEvent.normalizeMetaState(0),
                                                "",
                                                "", methodName = new Object[1]);
                                        // extracted comes from a no-argument method on parsed.
                                        // That method and its class are looked up again for each
                                        // candidate, not once per entry.
                                        extracted = cls.getMethod(((String) methodName[0]).intern(), null).invoke(parsed, null);
                                    } catch (Throwable e) {
                                        Throwable cause = e.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw e;
                                    }
                                    // candidate.equals(extracted) lets the expected object's class
                                    // decide what counts as a match. The first hit ends the whole
                                    // method.
                                    if (candidate.equals(extracted)) {
                                        // Only a match reports mode ^ 1 in slot 1. For mode 0,
                                        // slot 1 becomes 1; for mode 5, it becomes 4.
                                        int flippedMode = mode ^ 1;
                                        Object[] result = new Object[4];
                                        result[0] = new int[1];
                                        result[1] = new int[1];
                                        result[3] = new int[1];
                                        Object[] resultAlias = result;
                                        ((int[]) result[0])[0] = mode;
                                        ((int[]) resultAlias[1])[0] = flippedMode;
                                        resultAlias[2] = null;
                                        int maskA = 295516638;
                                        int maskB = -208692696;
                                        int maskInput = originalMode;
                                        // Per bit this expression also reduces to a + b. For
                                        // example, a=1, b=0, x=1 gives 165 - 328 + 164 = 1. So
                                        // mixed is 295516638 + (-208692696) = 86823942, the same
                                        // value as on the other paths; only the flag argument 16
                                        // differs.
                                        int mixed = 165 * maskA + -163 * maskB + -328 * (maskA | ~(~maskInput | maskB)) + 164 * (maskA | maskInput)
                                                + 164 * (~(~maskA | ~maskB) | ~(~maskB | maskInput) | ~(~maskInput | maskA | maskB));
                                        int intValue;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = mixed;
                                            args[1] = 16;
                                            args[0] = seed;
                                            Object cached = ReflectionCache.methodCache.get(-92680163);
                                            Object methodObject;
                                            if (cached != null) {
                                                methodObject = cached;
                                            } else {
                                                // The loadClass arguments here come from different
                                                // platform calls, but the method is stored under the
                                                // same cache key. The arguments matter only if this
                                                // path is the first to resolve it.
                                                Class cls = (Class) ReflectionCache.loadClass((char) View.resolveSizeAndState(0,
                                                        0, 0), 1843 - (ViewConfiguration.getScrollBarSize() >> 8),
                                                        20 + (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                                                byte start = (byte) 0;
                                                byte previous = (byte) (start - 1);
                                                Object[] nameHolder;
                                                decodeWithPrimaryTable(start, previous, (byte) (previous + 1), nameHolder = new Object[1]);
                                                Method method = cls.getMethod((String) nameHolder[0], int.class, int.class,
                                                        int.class);
                                                ReflectionCache.methodCache.put(-92680163, method);
                                                methodObject = method;
                                            }
                                            intValue = (Integer) ((Method) methodObject).invoke(null, args);
                                        } catch (Throwable e) {
                                            // A failure here is rethrown inside the candidate try,
                                            // caught again as checkFailure and turned into the
                                            // fallback result. So the match path never propagates
                                            // an exception to the caller.
                                            Throwable cause = e.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw e;
                                        }
                                        ((int[]) resultAlias[3])[0] = intValue;
                                        return result;
                                    }
                                    candidateIndex++;
                                    continue;
                                }
                            } catch (Throwable e) {
                                // Any failure during extraction, comparison or the match path's
                                // call ends scan and falls through to the fallback.
                                checkFailure = e;
                                break scan;
                            }
                            entryIndex++;
                            break;
                        }
                    }
                }
                // The fallback result is reached when no entry matches, when the entry array is
                // empty, or when any step of the check throws. Slot 1 keeps mode and the flag
                // argument is 0, the same as on the null-context path.
                Object[] result = new Object[4];
                result[0] = new int[1];
                result[1] = new int[1];
                result[3] = new int[1];
                Object[] resultAlias = result;
                ((int[]) result[0])[0] = mode;
                ((int[]) resultAlias[1])[0] = mode;
                resultAlias[2] = null;
                int maskA = 786308759;
                int maskB = -699484817;
                int maskInput = originalMode;
                // Per bit this reduces to a + b as well. For example, a=1, b=0 gives 450 + 449 -
                // 1347 + 449 = 1 for either x. So mixed is 786308759 + (-699484817) = 86823942.
                int mixed = 450 * maskA + -448 * maskB + 449 * (~(~maskA | maskB) | ~(~maskB | maskA | maskInput)) + -1347 * ~(~maskA | maskB)
                        + 449 * (~(~maskA | maskB) | ~(~maskB | ~maskInput | maskA));
                int intValue;
                try {
                    Object[] args = new Object[3];
                    args[2] = mixed;
                    args[1] = 0;
                    args[0] = seed;
                    Object cached = ReflectionCache.methodCache.get(-92680163);
                    Object methodObject;
                    if (cached != null) {
                        methodObject = cached;
                    } else {
                        // Another set of loadClass arguments for the same cache key. It is used
                        // only when this path is the first to resolve the method.
                        Class cls = (Class) ReflectionCache.loadClass((char) (-1
                                - TextUtils.lastIndexOf("", '0', 0)), 1843 - View.combineMeasuredStates(0, 0),
                                20 + TextUtils.getOffsetAfter("", 0));
                        byte start = (byte) 0;
                        byte previous = (byte) (start - 1);
                        Object[] nameHolder;
                        decodeWithPrimaryTable(start, previous, (byte) (previous + 1), nameHolder = new Object[1]);
                        Method method = cls.getMethod((String) nameHolder[0], int.class, int.class, int.class);
                        ReflectionCache.methodCache.put(-92680163, method);
                        methodObject = method;
                    }
                    intValue = (Integer) ((Method) methodObject).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break outer;
                }
                ((int[]) resultAlias[3])[0] = intValue;
                return result;
            }
            // Method.invoke reports the called method's exception as the cause of an
            // InvocationTargetException. Throwing that cause exposes the real exception instead of
            // the reflective wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // sneakyThrow never returns. The throw keyword only tells the compiler that this path
            // ends here.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Assigns a fresh array every time it runs, so a repeated call replaces any table assigned
     * before. The seed goes with it.
     */
    static void initPrimaryTable() {
        primaryTable = new byte[]{};
        primaryTableSeed = 143;
    }

    /**
     * Like initPrimaryTable, each call replaces secondaryTable and its seed outright.
     */
    static void initSecondaryTable() {
        secondaryTable = new byte[]{};
        secondaryTableSeed = 229;
    }

    /**
     * Decodes a string from the primary byte table into out[0].
     */
    private static void decodeWithPrimaryTable(short size, int position, short base, Object[] out) {
        // Produces 3 * size + 1 bytes. The first byte is 2 * base + 101, and each later byte adds
        // the next table entry to the one before, starting at table index position + 5. For
        // example, size 1, position 0 and base 0 give four bytes that use table[5], table[6] and
        // table[7]. A size of -1 asks for a length of -2 and throws NegativeArraySizeException.
        Object[] output = out;
        position += 4;
        int current = 2 * base;
        current += 101;
        byte[] table = primaryTable;
        int index = -1;
        int lastIndex = 3 * size;
        lastIndex++;
        byte[] decoded = new byte[lastIndex];
        lastIndex--;
        int previous = 0;
        int delta = 0;
        int ready;
        // With a null table, decoding starts in the adding state with previous = position and
        // delta = current, so the first byte is position + current. A non-null table emits current
        // unchanged first.
        if (table == null) {
            previous = position;
            delta = current;
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            if (ready != 0) {
                index++;
                // Sums stay in int, but each store keeps only the low 8 bits, so the output bytes
                // wrap modulo 256.
                decoded[index] = (byte) current;
                position++;
                if (index == lastIndex) {
                    // new String(bytes, 0) is the hibyte constructor: each byte b becomes the char
                    // b & 0xFF, so the string has as many chars as there are bytes.
                    output[0] = new String(decoded, 0);
                    return;
                }
                previous = current;
                delta = table[position];
                ready = 0;
                continue;
            }
            current = previous + delta;
            ready = 1;
        }
    }

    /**
     * Decodes a string through the character table into out[0].
     */
    private static void decodeIndexedString(int[] codes, int offset, String charInput, String byteInput, Object[] out) {
        // Input is chosen in a fixed order: the bytes of byteInput when useByteInput is set,
        // otherwise the chars of charInput when useCharInput is set, otherwise the int array
        // codes. The chosen input is read back to front.
        try {
            Object byteSource = byteInput;
            Object charSource = charInput;
            Object[] output = out;
            int unused = 2 % 2;
            switch (byteSource != null ? 43 : 96) {
                case 43:
                    {
                        int counter = decodeSeed + 13;
                        decodeState = counter % 128;
                        if (counter % 2 == 0) {}
                        // getBytes(String) uses the charset with the given name. It throws
                        // UnsupportedEncodingException for a name it does not know, and that
                        // exception leaves through the outer catch and sneakyThrow.
                        byteSource = ((String) byteSource).getBytes("");
                        break;
                    }
                default:
                    break;
            }
            byte[] bytes = (byte[]) byteSource;
            switch (charSource != null ? 1 : 0) {
                case 1:
                    charSource = ((String) charSource).toCharArray();
                    break;
                default:
                    break;
            }
            char[] chars = (char[]) charSource;
            int[] codeArray = codes;
            int base = offset;
            char[] charArray = chars;
            byte[] byteArray = bytes;
            // The cursor holds the index and length for the byte and char paths. Those loop bodies
            // never increment cursor.index themselves, so each step depends on the cached
            // two-argument method that receives the cursor.
            DecodeCursor cursor = new DecodeCursor();
            char[] table = ProtectedCallHelper.charTable;
            Throwable failure;
            // Case 1 has no break, so translation falls through into decoding. A failure in either
            // step jumps past both to the unwrap code at the end.
            decode: switch (table != null ? 1 : 0) {
                case 1:
                    {
                        int counter = decodeSeed + 71;
                        decodeState = counter % 128;
                        if (counter % 2 == 0) {}
                        // Each table char is replaced by the Character that a cached static int
                        // method returns for it. charTable itself is left unchanged, so the
                        // translation repeats on every call.
                        char[] source = table;
                        int length = source.length;
                        char[] translated = new char[length];
                        int index = 0;
                        int secondCounter = decodeSeed + 85;
                        decodeState = secondCounter % 128;
                        if (secondCounter % 2 == 0) {}
                        int padding = 2 % 2;
                        while (index < length) {
                            int position = index;
                            char current = source[index];
                            char charValue;
                            try {
                                Object[] args = {(int) current};
                                Object cached = ReflectionCache.methodCache.get(729814081);
                                Object methodObject;
                                if (cached != null) {
                                    methodObject = cached;
                                } else {
                                    Method method = ((Class) ReflectionCache.loadClass((char) Color.alpha(0),
                                            479 + Gravity.getAbsoluteGravity(0, 0), 53 + View.getDefaultSize(0, 0)))
                                            .getMethod("", int.class);
                                    ReflectionCache.methodCache.put(729814081, method);
                                    methodObject = method;
                                }
                                charValue = (Character) ((Method) methodObject).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            translated[position] = charValue;
                            index++;
                            int stepPadding = 2 % 2;
                        }
                        table = translated;
                    }
                default:
                    {
                        char[] activeTable = table;
                        // keyOffset is computed once per call, by passing charTableKey to a cached
                        // static int-to-int method.
                        int tableKey = ProtectedCallHelper.charTableKey;
                        int intValue;
                        try {
                            Object[] args = {tableKey};
                            Object cached = ReflectionCache.methodCache.get(1603121196);
                            Object methodObject;
                            if (cached != null) {
                                methodObject = cached;
                            } else {
                                Class cls = (Class) ReflectionCache.loadClass((char) (52143
                                        - (ViewConfiguration.getEdgeSlop() >> 16)), 1737 + TextUtils.indexOf("", '0'),
                                        20 + (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                                byte start = (byte) 0;
                                Object[] nameHolder;
                                // Here decodeWithSecondaryTable gets base 40, offset 0 and size 0,
                                // so it yields one byte and reads no table entry.
                                decodeWithSecondaryTable((byte) 40, start, (byte) start, nameHolder = new Object[1]);
                                Method method = cls.getMethod((String) nameHolder[0], int.class);
                                ReflectionCache.methodCache.put(1603121196, method);
                                methodObject = method;
                            }
                            intValue = (Integer) ((Method) methodObject).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                        int keyOffset = intValue;
                        if (ProtectedCallHelper.useByteInput) {
                            byte[] input = byteArray;
                            cursor.length = input.length;
                            char[] decoded = new char[cursor.length];
                            cursor.index = 0;
                            int padding = 2 % 2;
                            while (cursor.index < cursor.length) {
                                // Output is reversed and shifted. decoded[i] takes input[length -
                                // 1 - i], adds base to pick a table char, then subtracts
                                // keyOffset, wrapping modulo 65536. With base 128, byte -128 reads
                                // activeTable[0] and byte 127 reads activeTable[255]. For three
                                // input bytes, decoded[0] comes from input[2].
                                decoded[cursor.index] = (char) (activeTable[input[cursor.length - 1 - cursor.index] + base] - keyOffset);
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = cursor;
                                    args[0] = cursor;
                                    Object cached = ReflectionCache.methodCache.get(-547433537);
                                    Object methodObject;
                                    if (cached != null) {
                                        methodObject = cached;
                                    } else {
                                        Method method = ((Class) ReflectionCache.loadClass((char) (48
                                                - AndroidCharacter.getMirror('0')),
                                                89 - Gravity.getAbsoluteGravity(0, 0),
                                                47 - (android.os.Process.myPid() >> 22)))
                                                .getMethod("", Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-547433537, method);
                                        methodObject = method;
                                    }
                                    ((Method) methodObject).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decode;
                                }
                            }
                            output[0] = new String(decoded);
                            return;
                        }
                        if (useCharInput) {
                            char[] input = charArray;
                            cursor.length = input.length;
                            char[] decoded = new char[cursor.length];
                            cursor.index = 0;
                            while (true) {
                                switch (cursor.index < cursor.length ? 74 : 85) {
                                    case 74:
                                        // The char path subtracts base where the byte path adds
                                        // it, so the two paths need opposite offsets to reach the
                                        // same table window.
                                        decoded[cursor.index] = (char) (activeTable[input[cursor.length - 1 - cursor.index] - base] - keyOffset);
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = cursor;
                                            args[0] = cursor;
                                            Object cached = ReflectionCache.methodCache.get(-547433537);
                                            Object methodObject;
                                            if (cached != null) {
                                                methodObject = cached;
                                            } else {
                                                float complexToFloat = TypedValue.complexToFloat(0);
                                                char classKey = (char) (complexToFloat > 0.0F ? 1
                                                        : complexToFloat == 0.0F ? 0 : -1);
                                                int classOffset = 88 - TextUtils.lastIndexOf("", '0', 0);
                                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                                Method method = ((Class) ReflectionCache.loadClass(classKey,
                                                        classOffset,
                                                        46 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)))
                                                        .getMethod("", Object.class, Object.class);
                                                ReflectionCache.methodCache.put(-547433537, method);
                                                methodObject = method;
                                            }
                                            ((Method) methodObject).invoke(null, args);
                                            // continue re-enters the switch with the cursor that
                                            // the call just updated. The default case runs once
                                            // index reaches length.
                                            continue;
                                        } catch (Throwable e) {
                                            failure = e;
                                            break decode;
                                        }
                                    default:
                                        output[0] = new String(decoded);
                                        return;
                                }
                            }
                        }
                        // Reached only when neither flag is set. It reads the int codes array,
                        // subtracts base like the char path, and advances the cursor itself.
                        int[] indices = codeArray;
                        cursor.length = indices.length;
                        char[] decoded = new char[cursor.length];
                        cursor.index = 0;
                        while (cursor.index < cursor.length) {
                            decoded[cursor.index] = (char) (activeTable[indices[cursor.length - 1 - cursor.index] - base] - keyOffset);
                            cursor.index++;
                        }
                        output[0] = new String(decoded);
                        return;
                    }
            }
            // The cause of a reflective wrapper is thrown in preference to the wrapper. Otherwise
            // the stored failure is thrown as it is.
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
     * Decodes a string with a keyed character stream into out[0].
     */
    private static void decodeCipheredString(int shift, String stateInput, char keyChar, String dataInput, String keyInput, Object[] out) {
        // Turns each of the three string inputs into a char array, then works on copies of the key
        // and state. It produces one output char per data char, keyed by a state that changes
        // after every char.
        try {
            Object keySource = keyInput;
            Object dataSource = dataInput;
            Object stateSource = stateInput;
            Object[] output = out;
            int unused = 2 % 2;
            if (keySource != null) {
                // Under the parity rule kept since the static block, decodeState is odd here. So
                // counter is even, the else branch runs, and decodeSeed receives an even value.
                int counter = decodeState + 111;
                decodeSeed = counter % 128;
                if (counter % 2 != 0) {
                    keySource = ((String) keySource).toCharArray();
                    try {
                        int junk = 21 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                } else {
                    keySource = ((String) keySource).toCharArray();
                }
            }
            char[] keyChars = (char[]) keySource;
            if (dataSource != null) {
                int counter = decodeState + 5;
                decodeSeed = counter % 128;
                if (counter % 2 != 0) {
                    dataSource = ((String) dataSource).toCharArray();
                    try {
                        ((Object) null).hashCode();
                    } catch (Throwable e) {
                        throw e;
                    }
                } else {
                    dataSource = ((String) dataSource).toCharArray();
                }
                int padding = 2 % 2;
            }
            char[] dataChars = (char[]) dataSource;
            // A null stateInput leaves stateChars null. The state copy below then throws a
            // NullPointerException, which leaves through sneakyThrow.
            switch (stateSource != null ? 72 : 85) {
                case 85:
                    break;
                default:
                    {
                        stateSource = ((String) stateSource).toCharArray();
                        int counter = decodeState + 77;
                        decodeSeed = counter % 128;
                        switch (counter % 2 != 0 ? 53 : 72) {
                            case 53:
                                {
                                    int junk = 2 * 4;
                                    break;
                                }
                            default:
                                {
                                    int junk = 2 % 2;
                                    break;
                                }
                        }
                        break;
                    }
            }
            char[] stateChars = (char[]) stateSource;
            int shiftValue = shift;
            char[] state = stateChars;
            char keyValue = keyChar;
            char[] data = dataChars;
            char[] key = keyChars;
            CharCipherState cipher = new CharCipherState();
            // The indexing below sets the input sizes. The state needs at least three chars
            // because stateCopy[2] is adjusted. The key needs four once data has four or more
            // chars, because keyCopy is read at cipher.index % 4. Shorter input throws
            // ArrayIndexOutOfBoundsException.
            char[] keyCopy = new char[key.length];
            char[] stateCopy = new char[state.length];
            System.arraycopy(key, 0, keyCopy, 0, keyCopy.length);
            System.arraycopy(state, 0, stateCopy, 0, stateCopy.length);
            // keyChar is XORed into the first key char and shift is added to the third state char,
            // so the same strings decode differently for different arguments. The (char) cast
            // keeps only the low 16 bits of shift, and the sum wraps modulo 65536.
            keyCopy[0] ^= keyValue;
            stateCopy[2] += (char) shiftValue;
            int length = data.length;
            char[] decoded = new char[length];
            // The loop position lives in the CharCipherState. It is set to 0 here and advanced
            // once at the end of each body.
            cipher.index = 0;
            while (cipher.index < length) {
                Throwable failure;
                step: {
                    int stateIndex;
                    int keyIndex;
                    try {
                        // Each step asks two cached static methods for a state index and a key
                        // slot, given the cipher state. A third method then updates the cipher
                        // from keyCopy[index % 4] * 32718 and the selected state char.
                        Object[] args = {cipher};
                        Object cached = ReflectionCache.methodCache.get(-2147178761);
                        Object methodObject;
                        if (cached != null) {
                            methodObject = cached;
                        } else {
                            Class cls = (Class) ReflectionCache.loadClass((char) (android.os.Process.myTid()
                                    >> 22), 1378 - TextUtils.getOffsetBefore("", 0), 19 - Color.green(0));
                            byte start = (byte) 0;
                            byte previous = (byte) start;
                            Object[] nameHolder;
                            // Size 0 makes decodeWithSecondaryTable produce one byte without
                            // reading the table.
                            decodeWithSecondaryTable(start, previous, (byte) previous, nameHolder = new Object[1]);
                            Method method = cls.getMethod((String) nameHolder[0], Object.class);
                            ReflectionCache.methodCache.put(-2147178761, method);
                            methodObject = method;
                        }
                        stateIndex = (Integer) ((Method) methodObject).invoke(null, args);
                        Object[] secondArgs = {cipher};
                        Object secondCached = ReflectionCache.methodCache.get(-1346553599);
                        Object secondMethodObject;
                        if (secondCached != null) {
                            secondMethodObject = secondCached;
                        } else {
                            Class cls = (Class) ReflectionCache.loadClass((char) View.MeasureSpec.getSize(0),
                                    1530 - (ViewConfiguration.getTapTimeout() >> 16), -16777198 - Color.rgb(0, 0, 0));
                            byte start = (byte) -secondaryTable[1];
                            byte previous = (byte) (start - 2);
                            Object[] nameHolder;
                            decodeWithSecondaryTable(start, previous, (byte) previous, nameHolder = new Object[1]);
                            Method method = cls.getMethod((String) nameHolder[0], Object.class);
                            ReflectionCache.methodCache.put(-1346553599, method);
                            secondMethodObject = method;
                        }
                        keyIndex = (Integer) ((Method) secondMethodObject).invoke(null, secondArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break step;
                    }
                    int keySlot = keyIndex;
                    // The product is computed in int. The largest possible value is 65535 * 32718
                    // = 2144174130, which fits below 2147483647 without overflow.
                    int keyProduct = keyCopy[cipher.index % 4] * 32718;
                    char stateChar = stateCopy[stateIndex];
                    try {
                        Object[] args = new Object[3];
                        args[2] = (int) stateChar;
                        args[1] = keyProduct;
                        args[0] = cipher;
                        Object cached = ReflectionCache.methodCache.get(-1500492389);
                        Object methodObject;
                        if (cached != null) {
                            methodObject = cached;
                        } else {
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            char classKey = (char) (1
                                    - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
                            int classOffset = 2021 - TextUtils.getTrimmedLength("");
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Class cls = (Class) ReflectionCache.loadClass(classKey, classOffset,
                                    21 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1));
                            // secondaryTableSeed & 3 is 229 & 3 = 1, so start is 1 and previous is
                            // 0. The name decoder therefore gets base 1, offset 0 and size 0 and
                            // yields one byte.
                            byte start = (byte) (secondaryTableSeed & 3);
                            byte previous = (byte) (start - 1);
                            Object[] nameHolder;
                            decodeWithSecondaryTable(start, previous, (byte) previous, nameHolder = new Object[1]);
                            Method method = cls.getMethod((String) nameHolder[0], Object.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-1500492389, method);
                            methodObject = method;
                        }
                        ((Method) methodObject).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break step;
                    }
                    // slotProduct uses the key char at keySlot before that slot is overwritten
                    // below, so the new state char depends on the old key char.
                    int slotProduct = keyCopy[keySlot] * 32718;
                    char slotState = stateCopy[stateIndex];
                    char charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = (int) slotState;
                        args[0] = slotProduct;
                        Object cached = ReflectionCache.methodCache.get(-1551595854);
                        Object methodObject;
                        if (cached != null) {
                            methodObject = cached;
                        } else {
                            Method method = ((Class) ReflectionCache.loadClass((char) KeyEvent.getDeadChar(0,
                                    0), 2196 + TextUtils.indexOf("", '0'), 18 - TextUtils.indexOf("", '0')))
                                    .getMethod("", int.class, int.class);
                            ReflectionCache.methodCache.put(-1551595854, method);
                            methodObject = method;
                        }
                        charValue = (Character) ((Method) methodObject).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break step;
                    }
                    // Both arrays change at keySlot. The state takes the char the last method
                    // returned, and the key takes cipherChar, which this method reads from the
                    // CharCipherState but never sets itself.
                    stateCopy[keySlot] = charValue;
                    keyCopy[keySlot] = cipher.cipherChar;
                    // The output char is the data char XORed with the key char just written and
                    // with the three mask terms. The masks come from static fields fixed in the
                    // static block, so together they act as one constant. The cast keeps only the
                    // low 16 bits.
                    decoded[cipher.index] = (char) (int) (data[cipher.index] ^ keyCopy[keySlot] ^ (streamMaskLong ^ 0xefeec6d207d0fdeL)
                            ^ (int) (streamMaskInt ^ 0xefeec6d207d0fdeL) ^ (char) (int) (streamMaskChar ^ 0xefeec6d207d0fdeL));
                    cipher.index++;
                    continue;
                }
                // The unwrap here works as in the other decoders. The failing step's cause is
                // thrown when it has one, so a reflective wrapper does not reach the caller.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // decoded has exactly data.length chars. A zero-length data string skips the loop and
            // yields an empty string.
            output[0] = new String(decoded);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decodes a string from the secondary byte table into out[0].
     */
    private static void decodeWithSecondaryTable(short base, byte offset, short size, Object[] out) {
        // Produces 1 - 4 * size bytes, so size must be 0 or negative. Size 0 gives one byte and
        // size -1 gives five, while size 1 asks for a length of -3 and throws
        // NegativeArraySizeException. The first byte is 116 - base, and each later byte adds the
        // next table entry, starting at index 4 - 2 * offset.
        Object[] output = out;
        int lastIndex = 1 - 4 * size;
        int position = 4 - 2 * offset;
        int current = 116 - base;
        int index = -1;
        byte[] table = secondaryTable;
        byte[] decoded = new byte[lastIndex];
        lastIndex--;
        int previous = 0;
        int delta = 0;
        int ready;
        // With a null table, the first byte is lastIndex + current rather than current. This
        // mirrors decodeWithPrimaryTable, but starts from lastIndex instead of the table position.
        if (table == null) {
            previous = lastIndex;
            delta = current;
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            if (ready != 0) {
                index++;
                decoded[index] = (byte) current;
                if (index == lastIndex) {
                    output[0] = new String(decoded, 0);
                    return;
                }
                previous = current;
                // Unlike decodeWithPrimaryTable, the delta is read before the position moves. So
                // with offset 0 and size -1 the deltas are table[4], table[5], table[6] and
                // table[7].
                delta = table[position];
                ready = 0;
                continue;
            }
            position++;
            current = previous + delta;
            ready = 1;
        }
    }

    /**
     * Rethrows any Throwable without wrapping and without a throws clause. The cast to T is erased
     * at run time, and callers let T be inferred as a RuntimeException, so the compiler accepts
     * checked exceptions. The RuntimeException return type lets callers write throw
     * sneakyThrow(e); the method itself never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
