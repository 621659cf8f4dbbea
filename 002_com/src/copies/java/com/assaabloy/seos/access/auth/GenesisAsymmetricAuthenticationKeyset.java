/*
 * Creates a Seos asymmetric authentication keyset that always passes the key reference -1 to
 * AsymmetricAuthenticationKeysetImpl, and adds a static check, checkContext, that reads through
 * reflection a list of entries reachable from an Android Context and compares them with two
 * expected values. For each entry, checkContext takes its bytes, feeds them as an InputStream to a
 * factory object and tests a value read back from the result against each expected item with
 * equals. The class, method and string names it needs are produced at run time by decryptChars,
 * decodeReflectedString, decodeStringA and decodeStringB, and every resolved Method is stored in
 * ReflectionCache.methodCache so later calls skip the lookup. The decode helpers share the
 * stateIndexA and stateIndexB counters and read key fields that the static initializer sets before
 * any static method can run. Checked throwables leave every static method through rethrow, so none
 * of them declares a throws clause.
 */
package com.assaabloy.seos.access.auth;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.seos.access.crypto.EccKeyPair;
import com.assaabloy.seos.access.crypto.EccPrivateKey;
import com.assaabloy.seos.access.crypto.EccPublicKey;
import com.assaabloy.seos.access.domain.AkeCertificate;
import com.cipher.strings.CipherHelper;
import com.cipher.strings.DecodeState;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * Adds no state or behaviour beyond the fixed key reference; everything else is either delegated
 * to AsymmetricAuthenticationKeysetImpl or lives in static members that do not touch an instance.
 */
public class GenesisAsymmetricAuthenticationKeyset extends AsymmetricAuthenticationKeysetImpl {
    /**
     * Key reference passed to the superclass by both constructors; as a signed byte, -1 has the
     * bit pattern 0xFF.
     */
    private static final byte AKE_GENESIS_KEYREF = -1;

    /**
     * Variant built from a CA certificate and the peer's static public key; apart from the fixed
     * key reference, every argument goes unchanged to the matching superclass constructor.
     */
    public GenesisAsymmetricAuthenticationKeyset(boolean keyEnabled, AkeCertificate aCa, EccPublicKey peerStaticPublicKey, EccKeyPair sStaticKeyPair, EccKeyPair sEphemeralKeyPair) {
        super(AKE_GENESIS_KEYREF, keyEnabled, aCa, peerStaticPublicKey, sStaticKeyPair, sEphemeralKeyPair);
    }

    /**
     * Variant built from the peer's ephemeral private key and a static public key instead of a
     * certificate; like the other constructor, it only adds the fixed key reference.
     */
    public GenesisAsymmetricAuthenticationKeyset(boolean keyEnabled, EccPrivateKey peerEphemeralPrivateKey, EccPublicKey sStaticPublicKey, EccKeyPair sStaticKeyPair, EccKeyPair sEphemeralKeyPair) {
        super(AKE_GENESIS_KEYREF, keyEnabled, peerEphemeralPrivateKey, sStaticPublicKey, sStaticKeyPair, sEphemeralKeyPair);
    }

    /**
     * Chooses the path in decryptChars. While true, decryptChars decodes from the byte source and
     * returns before it looks at useFallbackDecoder.
     */
    private static boolean decodeWithKey;

    /**
     * Key for decodeReflectedString: it is XORed with a constant before CipherHelper.prepare and
     * also passed unchanged as the third argument of every per-char step.
     */
    private static long keyLong;

    /**
     * Passed through a reflectively resolved int method in decryptChars; the int that comes back
     * is subtracted from every decoded table entry.
     */
    private static int keyInt;

    /**
     * Substitution table for decryptChars. It is copied, char by char through a reflective
     * mapping, on each call, so this shared array is never written by the decoder.
     */
    private static char[] keyChars;

    /**
     * One of two parity counters that the decode helpers advance in turn, each kept in 0..127 by
     * taking the result modulo 128.
     */
    private static int stateIndexA;

    /**
     * Partner of stateIndexA; every helper reads one counter, adds a constant and stores the
     * result modulo 128 into the other.
     */
    private static int stateIndexB;

    /**
     * Source of per-step deltas for decodeStringA, read at positions that start from its index
     * argument.
     */
    private static byte[] stringDataA;

    private static int stringOffsetA;

    /**
     * Source of per-step deltas for decodeStringB.
     */
    private static byte[] stringDataB;

    private static int stringOffsetB;

    private static boolean useFallbackDecoder;

    static {
        // initStringsB runs first and initStringsA after the counters are set; all of this
        // precedes the key fields, yet none of these steps reads another, so the order does not
        // change the final state.
        initStringsB();
        stateIndexA = 0;
        stateIndexB = 1;
        initStringsA();
        keyChars = new char[]{};
        keyInt = -834329615;
        useFallbackDecoder = true;
        // With this set to true, every decryptChars call takes the keyed byte path unless some
        // other code changes the flag.
        decodeWithKey = true;
        keyLong = -5351555541279312901L;
    }

    // Reads entries from the context through reflection, compares them with two expected values and
    // returns a four-slot record whose last slot is filled by a reflectively resolved method.
    public static Object[] checkContext(Context context, int value, int key) {
        // A single outer try lets every exception from any path, checked or not, leave through
        // rethrow at the end.
        try {
            int inputValue = value;
            // seed is mixed into almost every offset given to decryptChars, so each decoded name
            // depends on the caller's value as well as on the fixed constants.
            int seed = value;
            Throwable error;
            // Code inside this label that fails while producing the result code stores the
            // throwable in error and breaks here; after the label, the cause is unwrapped and
            // rethrown.
            failed: {
                // A null context skips all lookup and returns the same shape of record as the
                // no-match case, built from different mixing constants.
                if (context == null) {
                    // The result layout is shared by all three return paths: slots 0, 1 and 3 are
                    // one-element int arrays used as mutable boxes, and slot 2 is always null.
                    Object[] result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    Object[] out = result;
                    ((int[]) result[0])[0] = value;
                    ((int[]) out[1])[0] = value;
                    out[2] = null;
                    int left = 529816840;
                    int right = -442992898;
                    int mixSeed = inputValue;
                    // Combines two fixed constants with the caller's value through weighted
                    // bitwise terms; the sum is passed as the third argument of the reflected
                    // method whose result fills slot 3.
                    int code = -183 * left + 185 * right + -368 * (right | ~left) + 184 * (left | ~right | ~mixSeed)
                            + 184 * (~(~left | ~right) | ~(~mixSeed | left) | ~(left | right));
                    int intValue;
                    try {
                        // Argument order for the reflected three-int method: the caller's key
                        // first, then a mode value that is 0 on this path, then the mixed code.
                        Object[] args = new Object[3];
                        args[2] = code;
                        args[1] = 0;
                        args[0] = key;
                        // All three code-producing paths share cache key -92680163, so whichever
                        // path runs first resolves the method and the other two reuse it.
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object resolved;
                        if (cached != null) {
                            resolved = cached;
                        } else {
                            char classKey = (char) (-1 - TextUtils.indexOf("", '0', 0, 0));
                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                            // The holder class comes from ReflectionCache.loadClass, which takes a
                            // char and two ints; each argument is a fixed number adjusted by a
                            // platform call's result.
                            Class holder = (Class) ReflectionCache.loadClass(classKey,
                                    1842 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                                    19 - TextUtils.indexOf("", '0', 0));
                            byte zero = (byte) 0;
                            byte minusOne = (byte) (zero - 1);
                            Object[] methodName;
                            // With arguments (0, -1, 0), decodeStringA creates a one-slot array,
                            // so it returns after storing its starting value and reads nothing
                            // from stringDataA.
                            decodeStringA(zero, minusOne, (byte) (minusOne + 1), methodName = new Object[1]);
                            // The method must be public, take three int parameters and be
                            // invocable with a null receiver, since the call below invokes it as
                            // static.
                            Method method = holder.getMethod((String) methodName[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, method);
                            resolved = method;
                        }
                        // The reflected call must return an Integer, because the cast unboxes it;
                        // any other return type fails with ClassCastException inside this try and
                        // ends up at the failed label.
                        intValue = (Integer) ((Method) resolved).invoke(null, args);
                    } catch (Throwable failure) {
                        error = failure;
                        break failed;
                    }
                    ((int[]) out[3])[0] = intValue;
                    return result;
                }
                // Any failure while gathering entries or scanning them breaks out of this label
                // into the no-match record below. The throwable is kept in lookupError, but
                // nothing after the label reads it.
                lookup: {
                    Object[] expected;
                    Object[] entries;
                    int entryCount;
                    int entryIndex;
                    Throwable lookupError;
                    try {
                        // Each group of local terms below turns one platform value, a fixed base
                        // and the seed into a single decode offset through bitwise identities; for
                        // example x & ~-1 | ~0 & ~x is ~x, and a ^ b | a & b is a | b.
                        int tapNoise = -(ViewConfiguration.getTapTimeout() >> 16);
                        int tapBase = 127;
                        int tapSeed = seed;
                        int tapLinear = 677 * tapNoise + -675 * tapBase;
                        int tapOrTerm = -(-676 * (tapNoise ^ tapSeed | tapNoise & tapSeed | ~(tapBase & ~0) & (tapBase | 0xffffffff)));
                        int tapNotBaseOrNoise = ~tapBase | tapNoise;
                        int tapBaseOnly = tapNotBaseOrNoise & ~-1 | ~0 & ~tapNotBaseOrNoise;
                        int tapNotSeed = tapSeed & ~-1 | ~0 & ~tapSeed;
                        int tapNotSeedOrNoise = tapNotSeed ^ tapNoise | tapNotSeed & tapNoise;
                        int tapSeedOnly = ~(tapNotSeedOrNoise & ~0) & (tapNotSeedOrNoise | 0xffffffff);
                        int tapNotNoise = ~(tapNoise & ~0) & (tapNoise | 0xffffffff);
                        int tapNotBase = tapBase & ~-1 | ~0 & ~tapBase;
                        int tapNotEither = tapNotNoise ^ tapNotBase | tapNotNoise & tapNotBase;
                        int tapBoth = tapNotEither & ~-1 | ~0 & ~tapNotEither;
                        int tapBaseInverse = ~(tapBase & ~0) & (tapBase | 0xffffffff);
                        int tapSeedInverse = ~(tapSeed & ~0) & (tapSeed | 0xffffffff);
                        int tapInverseEither = tapBaseInverse ^ tapSeedInverse | tapBaseInverse & tapSeedInverse;
                        int tapBaseAndSeed = tapInverseEither & ~-1 | ~0 & ~tapInverseEither;
                        int tapAndTerms = tapBoth ^ tapBaseAndSeed | tapBoth & tapBaseAndSeed;
                        int tapAny = tapNoise ^ tapBase | tapNoise & tapBase | tapSeed;
                        int tapNone = ~(tapAny & ~0) & (tapAny | 0xffffffff);
                        Object[] elementTypeName;
                        // ((a | b) << 1) - (a ^ b) equals a + b; with a = 5 and b = 3 that is (7
                        // << 1) - 6 = 8. The whole first argument is therefore a plain sum of
                        // weighted terms.
                        decryptChars(((tapLinear | -tapOrTerm) << 1) - (tapLinear ^ -tapOrTerm)
                                + 676 * (tapBaseOnly ^ tapSeedOnly | tapBaseOnly & tapSeedOnly)
                                + 676 * (tapAndTerms ^ tapNone | tapAndTerms & tapNone),
                                null, null,
                                "",
                                elementTypeName = new Object[1]);
                        // Creates a two-element array whose element type is named by the decoded
                        // string, so both expected items must be instances of that type or the
                        // stores below throw ArrayStoreException.
                        Object[] expectedItems = (Object[]) Array.newInstance(Class.forName((String) elementTypeName[0]), 2);
                        int keyCodeNoise = KeyEvent.getMaxKeyCode() >> 16;
                        int keyCodeBase = 127;
                        int keyCodeSeed = seed;
                        int keyCodeNoiseTerm = -520 * keyCodeNoise;
                        int keyCodeBaseTerm = -(522 * keyCodeBase);
                        int keyCodeSum = (keyCodeNoiseTerm ^ -keyCodeBaseTerm) + ((keyCodeNoiseTerm & -keyCodeBaseTerm) << 1);
                        int keyCodeNotNoise = ~(keyCodeNoise & ~0) & (keyCodeNoise | 0xffffffff);
                        int keyCodeNotNoiseOrBase = keyCodeNotNoise ^ keyCodeBase | keyCodeNotNoise & keyCodeBase;
                        int keyCodeMaskTerm = 521 * ~(keyCodeNotNoiseOrBase ^ keyCodeSeed | keyCodeNotNoiseOrBase & keyCodeSeed);
                        int keyCodePartial = (keyCodeSum & keyCodeMaskTerm) + (keyCodeSum | keyCodeMaskTerm);
                        int keyCodeNotBase = keyCodeBase & ~-1 | ~0 & ~keyCodeBase;
                        int keyCodeDoubleTerm = -1042 * ~(keyCodeNotBase ^ keyCodeNoise | keyCodeNotBase & keyCodeNoise);
                        int keyCodeBaseComplement = ~keyCodeBase;
                        int keyCodeComplementOrNoise = keyCodeBaseComplement ^ keyCodeNoise | keyCodeBaseComplement & keyCodeNoise;
                        int keyCodeBaseOnly = keyCodeComplementOrNoise & ~-1 | ~0 & ~keyCodeComplementOrNoise;
                        int keyCodeNotNoiseOrNotSeed = keyCodeNoise & ~-1 | ~0 & ~keyCodeNoise | ~(keyCodeSeed & ~0) & (keyCodeSeed | 0xffffffff);
                        int keyCodeWithBase = keyCodeNotNoiseOrNotSeed ^ keyCodeBase | keyCodeNotNoiseOrNotSeed & keyCodeBase;
                        int keyCodeNoneLeft = ~(keyCodeWithBase & ~0) & (keyCodeWithBase | 0xffffffff);
                        Object[] firstValueOut;
                        // (a ^ b) + ((a & b) << 1) is another form of a + b, and A - ~B - 1 equals
                        // A + B, because ~B is -B - 1.
                        decryptChars((keyCodePartial ^ keyCodeDoubleTerm) + ((keyCodePartial & keyCodeDoubleTerm) << 1)
                                - ~-(-(521 * (keyCodeBaseOnly ^ keyCodeNoneLeft | keyCodeBaseOnly & keyCodeNoneLeft))) - 1,
                                null, null,
                                "",
                                firstValueOut = new Object[1]);
                        String firstValue = (String) firstValueOut[0];
                        Object first;
                        try {
                            // The decoded value is the only constructor argument; the type
                            // constructed must have a declared constructor that takes one String.
                            Object[] firstArgs = {firstValue};
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            Object[] firstTypeName;
                            decryptChars(128 - ~-(globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1,
                                    null, null,
                                    "",
                                    firstTypeName = new Object[1]);
                            first = Class.forName((String) firstTypeName[0]).getDeclaredConstructor(String.class).newInstance(firstArgs);
                        } catch (Throwable failure) {
                            // Reflective calls wrap any exception thrown by their target in
                            // InvocationTargetException; throwing the cause, when one exists,
                            // surfaces the target's own exception instead of the wrapper.
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                        // The first expected item takes slot 0; the scan later tests candidates in
                        // slot order, 0 then 1.
                        expectedItems[0] = first;
                        int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
                        int childBase = 128;
                        int childSeed = seed;
                        int childNoiseTerm = 592 * packedPositionChild;
                        int childBaseTerm = -590 * childBase;
                        int childNotNoise = ~(packedPositionChild & ~0) & (packedPositionChild | 0xffffffff);
                        int childNotBase = childBase & ~-1 | ~0 & ~childBase;
                        int childNotEither = childNotNoise ^ childNotBase | childNotNoise & childNotBase;
                        int childNotSeed = childSeed & ~-1 | ~0 & ~childSeed;
                        int childNotAny = childNotEither ^ childNotSeed | childNotEither & childNotSeed;
                        int childAll = childNotAny & ~-1 | ~0 & ~childNotAny;
                        int childEither = packedPositionChild ^ childBase | packedPositionChild & childBase;
                        int childNeither = childEither & ~-1 | ~0 & ~childEither;
                        int childComplement = ~packedPositionChild;
                        Object[] secondValueOut;
                        // The terms here follow the same identities as above, with the second
                        // ExpandableListView result as the platform input; the offset decodes the
                        // text for the second expected item.
                        decryptChars((childNoiseTerm ^ childBaseTerm) + ((childNoiseTerm & childBaseTerm) << 1)
                                + -1182 * ~(packedPositionChild & ~-1 | ~0 & ~packedPositionChild | childBase)
                                + -591 * (childAll ^ childNeither | childAll & childNeither)
                                + 591 * (childSeed ^ childComplement | childSeed & childComplement | ~childBase), null, null,
                                "",
                                secondValueOut = new Object[1]);
                        String secondValue = (String) secondValueOut[0];
                        Object second;
                        try {
                            Object[] secondArgs = {secondValue};
                            int keyCodeShift = -KeyEvent.keyCodeFromString("");
                            Object[] secondTypeName;
                            decryptChars(((0x7f | -keyCodeShift) << 1) - (0x7f ^ -keyCodeShift), null, null,
                                    "",
                                    secondTypeName = new Object[1]);
                            // The second item is built the same way as the first, from its own
                            // decoded type name and text.
                            second = Class.forName((String) secondTypeName[0]).getDeclaredConstructor(String.class).newInstance(secondArgs);
                        } catch (Throwable failure) {
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                        expectedItems[1] = second;
                        // expected is fixed from here on; the scan loop compares every parsed
                        // entry against this same two-element array.
                        expected = expectedItems;
                        Object service;
                        try {
                            int indexNoise = -TextUtils.indexOf("", '0', 0, 0);
                            int indexBase = 126;
                            int indexSeed = seed;
                            int indexNoiseTerm = -167 * indexNoise;
                            int indexBaseTerm = -167 * indexBase;
                            int indexSum = (indexNoiseTerm & indexBaseTerm) + (indexNoiseTerm | indexBaseTerm);
                            int indexNotEither = ~(indexNoise & ~0) & (indexNoise | 0xffffffff) | (indexBase & ~-1 | ~0 & ~indexBase);
                            int indexBoth = indexNotEither & ~-1 | ~0 & ~indexNotEither;
                            int indexBaseAndSeed = ~(~indexBase | (indexSeed & ~-1 | ~0 & ~indexSeed));
                            int indexPairTerm = -(168 * (indexBoth ^ indexBaseAndSeed | indexBoth & indexBaseAndSeed));
                            int indexNotNoise = ~indexNoise;
                            int indexNotSeed = indexSeed & ~-1 | ~0 & ~indexSeed;
                            int indexNotNoiseOrNotSeed = indexNotNoise ^ indexNotSeed | indexNotNoise & indexNotSeed;
                            int indexComplement = indexNoise & ~-1 | ~0 & ~indexNoise;
                            int indexComplementOrBase = indexComplement ^ indexBase | indexComplement & indexBase;
                            int indexNotBase = ~indexBase;
                            int indexNotBaseOrNoise = indexNotBase ^ indexNoise | indexNotBase & indexNoise;
                            int indexWithSeed = indexNotBaseOrNoise ^ indexSeed | indexNotBaseOrNoise & indexSeed;
                            Object[] contextTypeName;
                            // The sum of terms gives the offset that decodes the name of the class
                            // on which the first Context method is looked up.
                            decryptChars((indexSum & -indexPairTerm) + (indexSum | -indexPairTerm)
                                    - ~(168 * ~(~(indexNoise & ~0) & (indexNoise | 0xffffffff) | ~indexBase | indexSeed))
                                    - 1 + 168 * (indexNotNoiseOrNotSeed & ~-1 | ~0 & ~indexNotNoiseOrNotSeed
                                    | ~(indexComplementOrBase & ~0) & (indexComplementOrBase | 0xffffffff)
                                    | (indexWithSeed & ~-1 | ~0 & ~indexWithSeed)), null, null,
                                    "",
                                    contextTypeName = new Object[1]);
                            Class contextType = Class.forName((String) contextTypeName[0]);
                            int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
                            int stateBase = 127;
                            int stateSeed = seed;
                            int stateLinear = 221 * resolveSizeAndState + -219 * stateBase;
                            int stateNotNoise = ~resolveSizeAndState;
                            int stateNotBase = stateBase & ~-1 | ~0 & ~stateBase;
                            int stateNotEither = stateNotNoise ^ stateNotBase | stateNotNoise & stateNotBase;
                            int stateBoth = stateNotEither & ~-1 | ~0 & ~stateNotEither;
                            int stateNotSeed = ~stateSeed;
                            int stateNotSeedOrNoise = stateNotSeed ^ resolveSizeAndState | stateNotSeed & resolveSizeAndState;
                            int stateWithBase = stateNotSeedOrNoise ^ stateBase | stateNotSeedOrNoise & stateBase;
                            int stateRemainder = ~(stateWithBase & ~0) & (stateWithBase | 0xffffffff);
                            int statePairTerm = -(220 * (stateBoth ^ stateRemainder | stateBoth & stateRemainder));
                            int statePartial = ((stateLinear | -statePairTerm) << 1) - (stateLinear ^ -statePairTerm);
                            int stateSeedComplement = stateSeed & ~-1 | ~0 & ~stateSeed;
                            int stateSeedAndNotBase = ~(stateSeedComplement ^ stateBase | stateSeedComplement & stateBase);
                            int stateMaskTerm = -440 * (resolveSizeAndState ^ stateSeedAndNotBase | resolveSizeAndState & stateSeedAndNotBase);
                            int stateEither = resolveSizeAndState ^ stateBase | resolveSizeAndState & stateBase;
                            Object[] serviceMethodName;
                            decryptChars((statePartial & stateMaskTerm) + (statePartial | stateMaskTerm)
                                    - ~(220 * (stateEither ^ stateSeed | stateEither & stateSeed)) - 1, null, null,
                                    "",
                                    serviceMethodName = new Object[1]);
                            // Passing null as the parameter-type array selects a method with no
                            // parameters, and passing null as the argument array calls it with
                            // none; the receiver is the caller's context.
                            service = contextType.getMethod((String) serviceMethodName[0], null).invoke(context, null);
                        } catch (Throwable failure) {
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                        Object lookupKey;
                        try {
                            // A second no-argument method on a reflectively named class is called
                            // on the same context; its result becomes the first argument of the
                            // lookup call below.
                            int axisShift = -MotionEvent.axisFromString("");
                            Object[] contextTypeName;
                            decryptChars(((0x7e | axisShift) << 1) - (0x7e ^ axisShift), null, null,
                                    "",
                                    contextTypeName = new Object[1]);
                            Class contextType = Class.forName((String) contextTypeName[0]);
                            Object[] keyMethodName;
                            decodeReflectedString("",
                                    ViewConfiguration.getMaximumDrawingCacheSize() >> 24, keyMethodName = new Object[1]);
                            lookupKey = contextType.getMethod((String) keyMethodName[0], null).invoke(context, null);
                        } catch (Throwable failure) {
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                        Object info;
                        try {
                            // The lookup call gets the value just read from the context and the
                            // int flag 64, in that order, matching a (String, int) signature.
                            Object[] lookupArgs = new Object[2];
                            lookupArgs[1] = 64;
                            lookupArgs[0] = lookupKey;
                            int size = View.MeasureSpec.getSize(0);
                            int measureBase = 127;
                            int measureSeed = seed;
                            int measureNoiseTerm = -109 * size;
                            int measureBaseTerm = 111 * measureBase;
                            int measureSum = ((measureNoiseTerm | measureBaseTerm) << 1) - (measureNoiseTerm ^ measureBaseTerm);
                            int measureNotNoise = ~(size & ~0) & (size | 0xffffffff);
                            int measureNeitherBaseNorSeed = ~(measureBase | measureSeed);
                            int measurePairTerm = -220 * (measureNotNoise ^ measureNeitherBaseNorSeed | measureNotNoise & measureNeitherBaseNorSeed);
                            int measureEither = size ^ measureBase | size & measureBase;
                            int measureNeither = measureEither & ~-1 | ~0 & ~measureEither;
                            int measureBaseOrSeed = measureBase ^ measureSeed | measureBase & measureSeed;
                            int measureNoBaseNoSeed = ~(measureBaseOrSeed & ~0) & (measureBaseOrSeed | 0xffffffff);
                            int measureComplement = size & ~-1 | ~0 & ~size;
                            int measureComplementOrBase = measureComplement ^ measureBase | measureComplement & measureBase;
                            int measureNotBase = measureBase & ~-1 | ~0 & ~measureBase;
                            Object[] serviceTypeName;
                            decryptChars((measureSum ^ measurePairTerm) + ((measureSum & measurePairTerm) << 1)
                                    + 220 * (measureNeither ^ measureNoBaseNoSeed | measureNeither & measureNoBaseNoSeed)
                                    - ~-(-(110 * (~(measureComplementOrBase & ~0) & (measureComplementOrBase | 0xffffffff)
                                    | ~(measureNotBase ^ size | measureNotBase & size)))) - 1,
                                    null, null,
                                    "",
                                    serviceTypeName = new Object[1]);
                            Class serviceType = Class.forName((String) serviceTypeName[0]);
                            int offsetBefore = TextUtils.getOffsetBefore("", 0);
                            Object[] infoMethodName;
                            decryptChars((0x7f & offsetBefore) + (0x7f | offsetBefore), null, null,
                                    "",
                                    infoMethodName = new Object[1]);
                            // The lookup method is resolved on a separately decoded type and
                            // invoked on the object returned by the first Context call, so that
                            // object must be an instance of that type.
                            info = serviceType.getMethod((String) infoMethodName[0], String.class, int.class).invoke(service, lookupArgs);
                        } catch (Throwable failure) {
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                        Object[] infoTypeName;
                        decodeReflectedString("",
                                ViewConfiguration.getWindowTouchSlop() >> 8, infoTypeName = new Object[1]);
                        Class infoType = Class.forName((String) infoTypeName[0]);
                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Object[] fieldName;
                        decodeReflectedString("",
                                convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1,
                                fieldName = new Object[1]);
                        // Reads a public field of the returned object by reflection and treats it
                        // as an object array; entryCount fixes the loop bound before scanning
                        // starts.
                        entryCount = (entries = (Object[]) infoType.getField((String) fieldName[0]).get(info)).length;
                        // Entries are scanned from index 0 upward, and the first entry that
                        // matches either expected item ends the whole method.
                        entryIndex = 0;
                    } catch (Throwable failure) {
                        lookupError = failure;
                        break lookup;
                    }
                    // Each outer pass handles one entry: it resolves a factory, reads the entry's
                    // bytes, parses them into an object, then hands over to the inner loop that
                    // tests both expected items.
                    scan: while (true) {
                        Object parsed;
                        Object[] expectedView;
                        int expectedIndex;
                        try {
                            // An empty entry array ends the scan at once, so it produces the
                            // no-match record.
                            if (entryIndex >= entryCount) {
                                break;
                            }
                            Object entry = entries[entryIndex];
                            int flingNoise = ViewConfiguration.getMaximumFlingVelocity() >> 16;
                            int flingBase = 127;
                            int flingSeed = seed;
                            int flingNoiseTerm = -(306 * flingNoise);
                            // A - ~-(-(k)) - 1 simplifies to A + k, so this line adds 306 times
                            // the base to the masked noise term.
                            int flingSum = (0x262 & -flingNoiseTerm) + (0x262 | -flingNoiseTerm) - ~-(-(306 * flingBase)) - 1;
                            int flingEither = flingNoise ^ flingBase | flingNoise & flingBase;
                            int flingNoiseOrSeed = flingNoise ^ flingSeed | flingNoise & flingSeed;
                            int flingMaskTerm = 305 * (flingEither & ~-1 | ~0 & ~flingEither | (flingNoiseOrSeed & ~-1 | ~0 & ~flingNoiseOrSeed));
                            int flingNotSeedOrNoise = flingSeed & ~-1 | ~0 & ~flingSeed | flingNoise;
                            Object[] factoryArgOut;
                            decryptChars((flingSum & flingMaskTerm) + (flingSum | flingMaskTerm)
                                    - ~(305 * (~(flingBase & ~0) & (flingBase | 0xffffffff)
                                    | (flingNotSeedOrNoise & ~-1 | ~0 & ~flingNotSeedOrNoise))) - 1, null,
                                    null, "", factoryArgOut = new Object[1]);
                            String factoryArg = (String) factoryArgOut[0];
                            Object factory;
                            try {
                                Object[] factoryArgs = {factoryArg};
                                Object[] factoryTypeName;
                                decodeReflectedString("",
                                        Color.argb(0, 0, 0, 0), factoryTypeName = new Object[1]);
                                Class factoryType = Class.forName((String) factoryTypeName[0]);
                                Object[] factoryMethodName;
                                decodeReflectedString("",
                                        ViewConfiguration.getKeyRepeatTimeout() >> 16, factoryMethodName = new Object[1]);
                                // A null receiver means the factory method is invoked as static;
                                // it takes the decoded String and returns the object that later
                                // parses each entry's bytes.
                                factory = factoryType.getMethod((String) factoryMethodName[0], String.class).invoke(null, factoryArgs);
                            } catch (Throwable failure) {
                                Throwable cause = failure.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw failure;
                            }
                            byte[] entryBytes;
                            try {
                                int touchNoise = -(ViewConfiguration.getTouchSlop() >> 8);
                                int touchBase = 127;
                                int touchSeed = seed;
                                int touchLinear = -563 * touchNoise + 565 * touchBase;
                                int touchNotNoise = ~(touchNoise & ~0) & (touchNoise | 0xffffffff);
                                int touchNotBaseOrNotSeed = touchBase & ~-1 | ~0 & ~touchBase | ~touchSeed;
                                int touchBaseAndSeed = touchNotBaseOrNotSeed & ~-1 | ~0 & ~touchNotBaseOrNotSeed;
                                int touchMixed = touchNotNoise ^ touchBaseAndSeed | touchNotNoise & touchBaseAndSeed;
                                int touchNeither = ~(touchBase | touchSeed);
                                int touchPairTerm = -564 * (touchMixed ^ touchNeither | touchMixed & touchNeither);
                                int touchComplement = ~(touchNoise & ~0) & (touchNoise | 0xffffffff);
                                int touchComplementOrBase = touchComplement ^ touchBase | touchComplement & touchBase;
                                int touchComplementOrBoth = touchComplementOrBase ^ touchSeed | touchComplementOrBase & touchSeed;
                                int touchNotNoiseOrNotSeed = ~(touchNoise & ~0) & (touchNoise | 0xffffffff) | ~(touchSeed & ~0) & (touchSeed | 0xffffffff);
                                int touchEither = touchNoise ^ touchBase | touchNoise & touchBase;
                                Object[] entryTypeName;
                                decryptChars(((touchLinear | touchPairTerm) << 1) - (touchLinear ^ touchPairTerm)
                                        - ~-(-(1128 * (~(touchComplementOrBoth & ~0) & (touchComplementOrBoth | 0xffffffff))))
                                        - 1 - ~-(-(564 * (~(touchNotNoiseOrNotSeed & ~0) & (touchNotNoiseOrNotSeed | 0xffffffff)
                                        | (touchEither & ~-1 | ~0 & ~touchEither))))
                                        - 1, null, null,
                                        "",
                                        entryTypeName = new Object[1]);
                                Class entryType = Class.forName((String) entryTypeName[0]);
                                int velocityNoise = ViewConfiguration.getMaximumFlingVelocity() >> 16;
                                int velocityBase = 127;
                                int velocitySeed = seed;
                                int velocityNoiseTerm = 141 * velocityNoise;
                                int velocityBaseTerm = -(-279 * velocityBase);
                                int velocitySum = ((velocityNoiseTerm | -velocityBaseTerm) << 1) - (velocityNoiseTerm ^ -velocityBaseTerm);
                                int velocityPairTerm = -(140 * (velocityBase ^ velocitySeed | velocityBase & velocitySeed));
                                int velocityNotNoise = ~(velocityNoise & ~0) & (velocityNoise | 0xffffffff);
                                int velocityNotNoiseOrBase = velocityNotNoise ^ velocityBase | velocityNotNoise & velocityBase;
                                int velocityNoiseOnly = ~(velocityNotNoiseOrBase & ~0) & (velocityNotNoiseOrBase | 0xffffffff);
                                int velocityNotSeed = ~(velocitySeed & ~0) & (velocitySeed | 0xffffffff);
                                int velocityNotSeedOrBase = velocityNotSeed ^ velocityBase | velocityNotSeed & velocityBase;
                                int velocitySeedOnly = ~(velocityNotSeedOrBase & ~0) & (velocityNotSeedOrBase | 0xffffffff);
                                int velocityNotBase = ~(velocityBase & ~0) & (velocityBase | 0xffffffff);
                                int velocitySeedComplement = velocitySeed & ~-1 | ~0 & ~velocitySeed;
                                int velocitySeedComplementOrNoise = velocitySeedComplement ^ velocityNoise | velocitySeedComplement & velocityNoise;
                                int velocityMixed = ~(velocityNotBase ^ velocityNoise | velocityNotBase & velocityNoise)
                                        | ~(velocitySeedComplementOrNoise & ~0) & (velocitySeedComplementOrNoise | 0xffffffff);
                                int velocityComplement = velocityNoise & ~-1 | ~0 & ~velocityNoise;
                                int velocityComplementOrBase = velocityComplement ^ velocityBase | velocityComplement & velocityBase;
                                int velocityComplementOrAll = velocityComplementOrBase ^ velocitySeed | velocityComplementOrBase & velocitySeed;
                                int velocityAll = velocityComplementOrAll & ~-1 | ~0 & ~velocityComplementOrAll;
                                Object[] encodedMethodName;
                                decryptChars((velocitySum & -velocityPairTerm) + (velocitySum | -velocityPairTerm)
                                        + -280 * (velocityNoiseOnly ^ velocitySeedOnly | velocityNoiseOnly & velocitySeedOnly)
                                        + 140 * (velocityMixed ^ velocityAll | velocityMixed & velocityAll), null, null,
                                        "",
                                        encodedMethodName = new Object[1]);
                                // The no-argument method on each entry must return a byte array;
                                // the cast fails otherwise, which falls through to the no-match
                                // record.
                                entryBytes = (byte[]) entryType.getMethod((String) encodedMethodName[0], null).invoke(entry, null);
                            } catch (Throwable failure) {
                                Throwable cause = failure.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw failure;
                            }
                            // Wraps the entry bytes so that the parsing method, which takes an
                            // InputStream, can read them; a fresh stream is made for every entry.
                            ByteArrayInputStream stream = new ByteArrayInputStream(entryBytes);
                            Object generated;
                            try {
                                Object[] streamArgs = {stream};
                                Object[] generatorTypeName;
                                decodeReflectedString("",
                                        View.MeasureSpec.makeMeasureSpec(0, 0), generatorTypeName = new Object[1]);
                                Class generatorType = Class.forName((String) generatorTypeName[0]);
                                int lastNoise = -TextUtils.lastIndexOf("", '0', 0);
                                int lastBase = -1;
                                int lastSeed = seed;
                                int lastNotSeed = lastSeed & ~-1 | ~0 & ~lastSeed;
                                int lastLinear = 758 * lastNoise + -756 * lastBase + -757 * (lastNoise ^ lastNotSeed | lastNoise & lastNotSeed);
                                int lastNotBase = lastBase & ~-1 | ~0 & ~lastBase;
                                int lastNotBaseOrNoise = lastNotBase ^ lastNoise | lastNotBase & lastNoise;
                                int lastWithSeed = lastNotBaseOrNoise ^ lastSeed | lastNotBaseOrNoise & lastSeed;
                                int lastDoubleTerm = -(1514 * (lastWithSeed & ~-1 | ~0 & ~lastWithSeed));
                                int lastPartial = (lastLinear & -lastDoubleTerm) + (lastLinear | -lastDoubleTerm);
                                int lastComplement = lastNoise & ~-1 | ~0 & ~lastNoise;
                                int lastBaseComplement = lastBase & ~-1 | ~0 & ~lastBase;
                                int lastBoth = ~(lastComplement ^ lastBaseComplement | lastComplement & lastBaseComplement);
                                int lastNotBaseOrNotSeed = ~lastBase | (lastSeed & ~-1 | ~0 & ~lastSeed);
                                int lastBaseAndSeed = ~(lastNotBaseOrNotSeed & ~0) & (lastNotBaseOrNotSeed | 0xffffffff);
                                int lastPairs = lastBoth ^ lastBaseAndSeed | lastBoth & lastBaseAndSeed;
                                int lastAny = lastNoise ^ lastBase | lastNoise & lastBase | lastSeed;
                                int lastNone = lastAny & ~-1 | ~0 & ~lastAny;
                                int lastMaskTerm = 757 * (lastPairs ^ lastNone | lastPairs & lastNone);
                                Object[] generateMethodName;
                                decodeReflectedString("",
                                        ((lastPartial | lastMaskTerm) << 1) - (lastPartial ^ lastMaskTerm), generateMethodName = new Object[1]);
                                // The parsing method is found on a decoded type but invoked on the
                                // factory object, which must therefore be an instance of that
                                // type.
                                generated = generatorType.getMethod((String) generateMethodName[0], InputStream.class).invoke(factory, streamArgs);
                            } catch (Throwable failure) {
                                Throwable cause = failure.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw failure;
                            }
                            parsed = generated;
                            expectedView = expected;
                            int expectedCount = expected.length;
                            // expectedIndex restarts at 0 for every entry, so each parsed entry is
                            // tested against both expected items.
                            expectedIndex = 0;
                        } catch (Throwable failure) {
                            lookupError = failure;
                            break;
                        }
                        // The inner loop checks expected slots in order; after both are tried
                        // without a match, control advances to the next entry.
                        while (true) {
                            try {
                                // The bound 2 equals the length of the array created above; the
                                // inner loop never reads past it.
                                if (expectedIndex < 2) {
                                    Object candidate = expectedView[expectedIndex];
                                    Object parsedValue;
                                    try {
                                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                        Object[] parsedTypeName;
                                        decodeReflectedString("",
                                                convertQuartSecToDecDegrees > 0.0 ? 1
                                                : convertQuartSecToDecDegrees == 0.0 ? 0 : -1, parsedTypeName = new Object[1]);
                                        Class parsedType = Class.forName((String) parsedTypeName[0]);
                                        int rgb = Color.rgb(0, 0, 0);
                                        Object[] valueMethodName;
                                        decryptChars((~0xffff80 & -rgb) + (0xff00007f | -rgb), null, null,
                                                "",
                                                valueMethodName = new Object[1]);
                                        // Reads the value to compare from the parsed object
                                        // through a no-argument method on a decoded type. This
                                        // value is read again for each candidate and is not cached
                                        // between the two checks.
                                        parsedValue = parsedType.getMethod((String) valueMethodName[0], null).invoke(parsed, null);
                                    } catch (Throwable failure) {
                                        Throwable cause = failure.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw failure;
                                    }
                                    // equals is called on the candidate, which a constructor has
                                    // just created and so is never null; a null parsedValue simply
                                    // fails the test.
                                    if (candidate.equals(parsedValue)) {
                                        // Equals value ^ 1: only the lowest bit flips, so a value
                                        // of 4 stores 5 in slot 1 and a value of 5 stores 4.
                                        int flipped = value & ~1 | 1 & ~value;
                                        Object[] matchResult = new Object[4];
                                        matchResult[0] = new int[1];
                                        matchResult[1] = new int[1];
                                        matchResult[3] = new int[1];
                                        Object[] matchOut = matchResult;
                                        ((int[]) matchResult[0])[0] = value;
                                        ((int[]) matchOut[1])[0] = flipped;
                                        matchOut[2] = null;
                                        int left = 9346197;
                                        int right = 77477745;
                                        int mixSeed = inputValue;
                                        // A different pair of constants and weights is mixed with
                                        // the caller's value, so a match produces a different code
                                        // argument than the null or no-match paths.
                                        int code = 141 * left + -139 * right + -280 * (~(~left | right) | ~(~left | mixSeed))
                                                + 140 * (~(~left | mixSeed) | ~(~right | mixSeed))
                                                + 140 * (~(~left | ~right | mixSeed) | ~(~left | ~mixSeed | right) | ~(~right | ~mixSeed | left));
                                        int intValue;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = code;
                                            // The mode argument is 16 here but 0 on the null and
                                            // no-match paths, so the reflected method is told
                                            // which outcome produced the call.
                                            args[1] = 16;
                                            args[0] = key;
                                            Object cached = ReflectionCache.methodCache.get(-92680163);
                                            Object resolved;
                                            if (cached != null) {
                                                resolved = cached;
                                            } else {
                                                // If the cache is still empty, the holder class is
                                                // loaded with arguments derived from platform
                                                // values; a later call from any path reuses this
                                                // Method through the shared cache key.
                                                Class holder = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getPressedStateDuration()
                                                        >> 16), 1843 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                                        20 - Gravity.getAbsoluteGravity(0, 0));
                                                byte zero = (byte) 0;
                                                byte minusOne = (byte) (zero - 1);
                                                Object[] methodName;
                                                decodeStringA(zero, minusOne, (byte) (minusOne + 1), methodName = new Object[1]);
                                                Method method = holder.getMethod((String) methodName[0], int.class, int.class,
                                                        int.class);
                                                ReflectionCache.methodCache.put(-92680163, method);
                                                resolved = method;
                                            }
                                            intValue = (Integer) ((Method) resolved).invoke(null, args);
                                        } catch (Throwable failure) {
                                            Throwable cause = failure.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw failure;
                                        }
                                        ((int[]) matchOut[3])[0] = intValue;
                                        // A match returns at once with value in slot 0 and the
                                        // flipped value in slot 1; the remaining entries are never
                                        // examined.
                                        return matchResult;
                                    }
                                    expectedIndex++;
                                    continue;
                                }
                            } catch (Throwable failure) {
                                lookupError = failure;
                                break scan;
                            }
                            // The same sum identity, ((a | 1) << 1) - (a ^ 1), equals a + 1; with
                            // entryIndex 2 it gives (3 << 1) - 3 = 3.
                            entryIndex = ((entryIndex | 1) << 1) - (entryIndex ^ 1);
                            // Leaves the inner loop so the outer scan loop can run again with the
                            // next entry.
                            break;
                        }
                    }
                }
                // Reached when no entry matched, when the lookup failed or when the scan failed;
                // slots 0 and 1 both hold value unchanged, as on the null-context path.
                Object[] result = new Object[4];
                result[0] = new int[1];
                result[1] = new int[1];
                result[3] = new int[1];
                Object[] out = result;
                ((int[]) result[0])[0] = value;
                ((int[]) out[1])[0] = value;
                out[2] = null;
                int left = 210390835;
                int right = -123566893;
                int mixSeed = inputValue;
                // This code adds a fixed 610 to its weighted terms, so this path's code argument
                // differs from those of the other two paths.
                int code = 610 + 306 * left + 306 * right + 305 * (~(left | right) | ~(left | mixSeed)) + 305 * (~right | ~(~mixSeed | left));
                int intValue;
                try {
                    Object[] args = new Object[3];
                    args[2] = code;
                    args[1] = 0;
                    args[0] = key;
                    Object cached = ReflectionCache.methodCache.get(-92680163);
                    Object resolved;
                    if (cached != null) {
                        resolved = cached;
                    } else {
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        // Uses the same cache key as the other two paths, so this lookup runs only
                        // if neither of them has resolved the method yet.
                        Class holder = (Class) ReflectionCache.loadClass((char) (1
                                - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)),
                                1843 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                20 - Color.argb(0, 0, 0, 0));
                        byte zero = (byte) 0;
                        byte minusOne = (byte) (zero - 1);
                        Object[] methodName;
                        decodeStringA(zero, minusOne, (byte) (minusOne + 1), methodName = new Object[1]);
                        Method method = holder.getMethod((String) methodName[0], int.class, int.class, int.class);
                        ReflectionCache.methodCache.put(-92680163, method);
                        resolved = method;
                    }
                    intValue = (Integer) ((Method) resolved).invoke(null, args);
                } catch (Throwable failure) {
                    // Only a failure of this final code call reaches the failed label from this
                    // path; earlier lookup failures were already caught by the lookup label.
                    error = failure;
                    break failed;
                }
                ((int[]) out[3])[0] = intValue;
                return result;
            }
            // The throwable comes either from the null-context path or from the final code call;
            // its cause is thrown when present, so callers see the reflected target's exception
            // rather than the wrapper.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            // rethrow never returns; writing throw in front of it only lets the compiler know that
            // the method does not complete normally here.
            throw rethrow(thrown);
        }
    }

    // Decodes a string from byte, index or char codes through a substitution table.
    private static void decryptChars(int offset, int[] indices, String charText, String byteText, Object[] out) {
        // The Object copies let each parameter be swapped for its converted form (String to byte[]
        // and String to char[]) without adding new variables.
        try {
            Object byteSource = byteText;
            Object charSource = charText;
            Object[] result = out;
            int padding = 2 % 2;
            // Moves the counter pair forward; the parity of counter chooses which of the two null
            // checks of byteText runs next.
            int counter = stateIndexB + 23;
            stateIndexA = counter % 128;
            convertBytes: {
                // Both branches do the same thing: when byteText is null, the byte conversion is
                // skipped and bytes stays null.
                if (counter % 2 != 0) {
                    int hasBytes;
                    try {
                        int length = ((Object[]) null).length;
                        hasBytes = byteSource != null ? 1 : 0;
                    } catch (Throwable failure) {
                        throw failure;
                    }
                    switch (hasBytes) {
                        case 0:
                            break convertBytes;
                        default:
                            break;
                    }
                } else {
                    // 95 and 97 are only case labels; a non-null byteSource falls through to the
                    // conversion, and a null one breaks out of the block.
                    switch (byteSource != null ? 95 : 97) {
                        case 95:
                            break;
                        default:
                            break convertBytes;
                    }
                }
                int next = stateIndexA + 43;
                stateIndexB = next % 128;
                if (next % 2 == 0) {}
                // Converts the text to bytes with String.getBytes and a charset name; an unknown
                // name throws, and the outer catch rethrows it.
                byteSource = ((String) byteSource).getBytes("");
            }
            byte[] bytes = (byte[]) byteSource;
            // A null charText keeps charSource null, so only the byte path or the index path can
            // then be used without a NullPointerException.
            switch (charSource != null ? 20 : 56) {
                case 56:
                    break;
                default:
                    {
                        int next = stateIndexB + 9;
                        stateIndexA = next % 128;
                        if (next % 2 != 0) {
                            charSource = ((String) charSource).toCharArray();
                            try {
                                int quotient = 25 / 0;
                            } catch (Throwable failure) {
                                throw failure;
                            }
                        } else {
                            charSource = ((String) charSource).toCharArray();
                        }
                        int filler = 2 % 2;
                        break;
                    }
            }
            char[] chars = (char[]) charSource;
            int shift = offset;
            int[] codeIndices = indices;
            char[] charCodes = chars;
            byte[] byteCodes = bytes;
            // decodeState carries the current position and length; the reflective step calls
            // receive it twice, as both of their arguments.
            DecodeState decodeState = new DecodeState();
            char[] table = keyChars;
            Throwable error;
            decode: {
                // A null keyChars skips the copy, so decodeTable is null, and the first table read
                // in any decode loop then throws a NullPointerException.
                copyTable: switch (table != null ? 36 : 65) {
                    case 36:
                        {
                            char[] source = table;
                            int length = source.length;
                            char[] copy = new char[length];
                            int position = 0;
                            // Builds a same-length copy of keyChars in which each char has been
                            // passed through a reflected int-to-char method; decoding indexes the
                            // copy, never keyChars itself.
                            while (true) {
                                switch (position < length ? 73 : 8) {
                                    case 8:
                                        table = copy;
                                        break copyTable;
                                    default:
                                        {
                                            int target = position;
                                            char current = source[position];
                                            char charValue;
                                            try {
                                                Object[] args = {(int) current};
                                                Object cached = ReflectionCache.methodCache.get(729814081);
                                                Object resolved;
                                                if (cached != null) {
                                                    resolved = cached;
                                                } else {
                                                    Method method = ((Class) ReflectionCache.loadClass((char) (android.os.Process.myTid()
                                                            >> 22),
                                                            479 + (ViewConfiguration.getFadingEdgeLength() >> 16),
                                                            53 + (ViewConfiguration.getWindowTouchSlop() >> 8)))
                                                            .getMethod("", int.class);
                                                    ReflectionCache.methodCache.put(729814081, method);
                                                    resolved = method;
                                                }
                                                // The reflected method must return a Character,
                                                // because the cast unboxes it; a failure breaks to
                                                // the decode label, which unwraps and rethrows it.
                                                charValue = (Character) ((Method) resolved).invoke(null, args);
                                            } catch (Throwable failure) {
                                                error = failure;
                                                break decode;
                                            }
                                            copy[target] = charValue;
                                            position++;
                                            continue;
                                        }
                                }
                            }
                        }
                    default:
                        break;
                }
                char[] decodeTable = table;
                // keyInt goes through a reflected one-int method, and the int that comes back
                // becomes delta, which is subtracted from every decoded table entry.
                int keyValue = keyInt;
                int intValue;
                try {
                    Object[] args = {keyValue};
                    Object cached = ReflectionCache.methodCache.get(1603121196);
                    Object resolved;
                    if (cached != null) {
                        resolved = cached;
                    } else {
                        Class holder = (Class) ReflectionCache.loadClass((char) (52143 - View.resolveSize(0, 0)),
                                1784 - AndroidCharacter.getMirror('0'),
                                20 - (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                        byte zero = (byte) 0;
                        byte same = (byte) zero;
                        Object[] methodName;
                        // decodeStringB with all-zero arguments builds the name of the method that
                        // maps keyInt.
                        decodeStringB(zero, same, (byte) same, methodName = new Object[1]);
                        Method method = holder.getMethod((String) methodName[0], int.class);
                        ReflectionCache.methodCache.put(1603121196, method);
                        resolved = method;
                    }
                    intValue = (Integer) ((Method) resolved).invoke(null, args);
                } catch (Throwable failure) {
                    error = failure;
                    break decode;
                }
                // delta is fixed for the whole call; every output char below is a table entry
                // minus this one value.
                int delta = intValue;
                // The keyed path reads the byte source, and it returns before useFallbackDecoder
                // is ever checked.
                if (decodeWithKey) {
                    byte[] source = byteCodes;
                    decodeState.length = source.length;
                    char[] decoded = new char[decodeState.length];
                    decodeState.index = 0;
                    while (decodeState.index < decodeState.length) {
                        // The source is read from the end backward, and each signed byte plus
                        // shift selects a table slot; with length 3, output 0 uses source[2], and
                        // a byte of -5 with shift 10 reads decodeTable[5]. The char cast keeps the
                        // low 16 bits of the difference.
                        decoded[decodeState.index] = (char) (decodeTable[source[decodeState.length - 1 - decodeState.index] + shift] - delta);
                        // Nothing else in this loop changes decodeState.index, so it can move
                        // forward only through this reflected call; if the call never advanced it,
                        // the loop would not end.
                        try {
                            Object[] args = new Object[2];
                            args[1] = decodeState;
                            args[0] = decodeState;
                            Object cached = ReflectionCache.methodCache.get(-547433537);
                            Object resolved;
                            if (cached != null) {
                                resolved = cached;
                            } else {
                                float maxVolume = AudioTrack.getMaxVolume();
                                char classKey = (char) (-1 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                                int classIndex = 89 - View.resolveSizeAndState(0, 0, 0);
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                Method method = ((Class) ReflectionCache.loadClass(classKey, classIndex,
                                        48 + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methodCache.put(-547433537, method);
                                resolved = method;
                            }
                            ((Method) resolved).invoke(null, args);
                        } catch (Throwable failure) {
                            error = failure;
                            break decode;
                        }
                        // The counters move once per char; on an even sum, continue skips only the
                        // empty statement after the if, so both branches behave the same.
                        int next = stateIndexA + 47;
                        stateIndexB = next % 128;
                        if (next % 2 == 0) {
                            int product = 4 * 3;
                            continue;
                        }
                        int filler = 2 % 2;
                    }
                    // The output has exactly as many chars as the byte source has bytes, written
                    // in reverse order of the source.
                    String text = new String(decoded);
                    int next = stateIndexB + 101;
                    stateIndexA = next % 128;
                    // The text is stored in out[0] on both branches; callers read their result
                    // only from that slot.
                    if (next % 2 != 0) {
                        try {
                            ((Object) null).hashCode();
                            result[0] = text;
                            return;
                        } catch (Throwable failure) {
                            throw failure;
                        }
                    }
                    result[0] = text;
                    return;
                }
                // Reached only when decodeWithKey is false; with useFallbackDecoder true the
                // char-code path is taken, and with it false the int-index path is used.
                fallback: switch (useFallbackDecoder ? 0 : 1) {
                    case 1:
                        {
                            int[] source = codeIndices;
                            decodeState.length = source.length;
                            char[] decoded = new char[decodeState.length];
                            decodeState.index = 0;
                            while (decodeState.index < decodeState.length) {
                                // The index path subtracts shift, while the keyed path adds it,
                                // and it advances decodeState.index itself instead of through a
                                // reflected call.
                                decoded[decodeState.index] = (char) (decodeTable[source[decodeState.length - 1 - decodeState.index] - shift] - delta);
                                decodeState.index++;
                            }
                            String text = new String(decoded);
                            int next = stateIndexB + 103;
                            stateIndexA = next % 128;
                            if (next % 2 != 0) {}
                            result[0] = text;
                            return;
                        }
                    default:
                        {
                            char[] source = charCodes;
                            decodeState.length = source.length;
                            char[] decoded = new char[decodeState.length];
                            decodeState.index = 0;
                            while (decodeState.index < decodeState.length) {
                                // Same reverse read and minus-shift rule as the index path, but
                                // over the chars of charText, and the position moves forward
                                // through the reflected step.
                                decoded[decodeState.index] = (char) (decodeTable[source[decodeState.length - 1 - decodeState.index] - shift] - delta);
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = decodeState;
                                    args[0] = decodeState;
                                    Object cached = ReflectionCache.methodCache.get(-547433537);
                                    Object resolved;
                                    if (cached != null) {
                                        resolved = cached;
                                    } else {
                                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                        char classKey = (char) (-1 + (currentThreadTimeMillis < -1L ? -1
                                                : currentThreadTimeMillis == -1L ? 0 : 1));
                                        int classIndex = 137 - AndroidCharacter.getMirror('0');
                                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                        Method method = ((Class) ReflectionCache.loadClass(classKey, classIndex,
                                                48 + (packedPositionForChild < 0L ? -1
                                                : packedPositionForChild == 0L ? 0 : 1)))
                                                .getMethod("", Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-547433537, method);
                                        resolved = method;
                                    }
                                    ((Method) resolved).invoke(null, args);
                                } catch (Throwable failure) {
                                    error = failure;
                                    // On this path a failure breaks to the fallback label; control
                                    // then reaches the shared unwrap-and-rethrow code after the
                                    // decode block.
                                    break fallback;
                                }
                            }
                            result[0] = new String(decoded);
                            return;
                        }
                }
            }
            // Any failure above unwraps to its cause and leaves through rethrow, so out[0] is left
            // unset.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decodes a string whose first four chars act as a rolling key for the rest.
    private static void decodeReflectedString(String text, int seed, Object[] out) {
        try {
            // source starts as the text and becomes its char array once the null check passes; a
            // null text skips the conversion and leaves chars null.
            Object source = text;
            Object[] result = out;
            int padding = 2 % 2;
            // Moves the counter pair forward and picks, by parity, which of the two null checks
            // runs.
            int counter = stateIndexB + 45;
            stateIndexA = counter % 128;
            convert: {
                if (counter % 2 != 0) {
                    int present;
                    try {
                        int quotient = 32 / 0;
                        present = source != null ? 12 : 72;
                    } catch (Throwable failure) {
                        throw failure;
                    }
                    switch (present) {
                        case 72:
                            break convert;
                        default:
                            break;
                    }
                } else {
                    // 0 marks a non-null source, which is then converted; 1 marks a null source,
                    // which leaves the block unchanged.
                    switch (source != null ? 0 : 1) {
                        case 1:
                            break convert;
                        default:
                            break;
                    }
                }
                source = ((String) source).toCharArray();
                int next = stateIndexB + 19;
                stateIndexA = next % 128;
                if (next % 2 != 0) {}
                int filler = 2 % 2;
            }
            char[] chars = (char[]) source;
            // seed, the number the caller computes from platform values, is passed straight to
            // CipherHelper.prepare.
            int shift = seed;
            CipherHelper cipherHelper = new CipherHelper();
            // prepare receives keyLong XORed with a fixed constant, the text chars and the seed,
            // and returns the working array that is decoded in place.
            char[] decoded = CipherHelper.prepare(keyLong ^ 0x28fcb50c7cf4d4cbL, chars, shift);
            // Positions 0 to 3 are never rewritten; they serve as a four-char key that the rest of
            // the array is XORed against, in a cycle.
            cipherHelper.index = 4;
            while (true) {
                // The loop ends when the index reaches the array length; an array of four chars or
                // fewer goes straight to the result and yields an empty string.
                switch (cipherHelper.index < decoded.length ? 0 : 1) {
                    case 0:
                        {
                            int next = stateIndexA + 19;
                            stateIndexB = next % 128;
                            if (next % 2 == 0) {}
                            // offset counts from the first payload char, so index 4 gives offset 0
                            // and index 9 gives offset 5.
                            cipherHelper.offset = cipherHelper.index - 4;
                            int position = cipherHelper.index;
                            // Each payload char is XORed with key char index % 4; index 6 uses
                            // decoded[2] and index 8 uses decoded[0].
                            long mixed = decoded[cipherHelper.index] ^ decoded[cipherHelper.index % 4];
                            long offset = cipherHelper.offset;
                            long key = keyLong;
                            Throwable error;
                            step: {
                                char charValue;
                                try {
                                    // Arguments are passed in the order (mixed value, offset,
                                    // keyLong), all three as long, to match the reflected method's
                                    // signature.
                                    Object[] args = new Object[3];
                                    args[2] = key;
                                    args[1] = offset;
                                    args[0] = mixed;
                                    Object cached = ReflectionCache.methodCache.get(-255104783);
                                    Object resolved;
                                    if (cached != null) {
                                        resolved = cached;
                                    } else {
                                        char classKey = (char) (64684 + TextUtils.indexOf("", '0', 0));
                                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                        Class holder = (Class) ReflectionCache.loadClass(classKey,
                                                1586 - (packedPositionForGroup < 0L ? -1
                                                : packedPositionForGroup == 0L ? 0 : 1),
                                                20 + TextUtils.lastIndexOf("", '0', 0, 0));
                                        byte zero = (byte) 0;
                                        byte same = (byte) zero;
                                        Object[] methodName;
                                        decodeStringB(zero, same, (byte) (same | 0x2b), methodName = new Object[1]);
                                        Method method = holder.getMethod((String) methodName[0], long.class, long.class,
                                                long.class);
                                        ReflectionCache.methodCache.put(-255104783, method);
                                        resolved = method;
                                    }
                                    // The reflected method must return a Character, which replaces
                                    // the payload char in place, so later positions never see the
                                    // original value.
                                    charValue = (Character) ((Method) resolved).invoke(null, args);
                                } catch (Throwable failure) {
                                    error = failure;
                                    break step;
                                }
                                // Only payload positions are written, and because each key char is
                                // read at index % 4, which is always below 4, no write ever
                                // changes a key char that a later step reads.
                                decoded[position] = charValue;
                                // No other line changes cipherHelper.index, so the loop moves to
                                // the next position only through this reflected call, which
                                // receives cipherHelper twice.
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = cipherHelper;
                                    args[0] = cipherHelper;
                                    Object cached = ReflectionCache.methodCache.get(1413830415);
                                    Object resolved;
                                    if (cached != null) {
                                        resolved = cached;
                                    } else {
                                        Class holder = (Class) ReflectionCache.loadClass((char) (KeyEvent.getMaxKeyCode() >> 16),
                                                1863 - KeyEvent.keyCodeFromString(""),
                                                19 + (ViewConfiguration.getLongPressTimeout() >> 16));
                                        byte zero = (byte) 0;
                                        byte same = (byte) zero;
                                        Object[] methodName;
                                        decodeStringB(zero, same, (byte) (same | 0x2d), methodName = new Object[1]);
                                        Method method = holder.getMethod((String) methodName[0], Object.class, Object.class);
                                        ReflectionCache.methodCache.put(1413830415, method);
                                        resolved = method;
                                    }
                                    ((Method) resolved).invoke(null, args);
                                } catch (Throwable failure) {
                                    error = failure;
                                    break step;
                                }
                                int filler = 2 % 2;
                                continue;
                            }
                            // A failure in either reflected step breaks out of the step block; its
                            // cause, when present, is thrown in place of the reflection wrapper.
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                    default:
                        // The four key chars are dropped, so the result has decoded.length - 4
                        // chars.
                        result[0] = new String(decoded, 4, decoded.length - 4);
                        return;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T is erased at run time, and at each call site T is inferred as
     * RuntimeException, so a checked throwable passes through without being declared. The method
     * always throws, and its RuntimeException return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Builds a short byte string by running sums over stringDataA.
    private static void decodeStringA(int lengthSeed, byte indexSeed, short valueSeed, Object[] out) {
        // index starts from indexSeed and is moved by 4 before any read; after that it rises by
        // one before each data read, so the first delta comes from data[indexSeed + 5].
        int index = indexSeed;
        Object[] result = out;
        // The first byte written is 2 * valueSeed + 101; each later byte is the previous value
        // plus the next data byte, as a running sum.
        int current = 2 * valueSeed;
        current += 101;
        int written = 0;
        byte[] data = stringDataA;
        // The output length is 1 - 2 * lengthSeed: a lengthSeed of 0 gives one byte and -2 gives
        // five; a positive lengthSeed gives a negative size, and creating the array throws
        // NegativeArraySizeException.
        int size = 1 - 2 * lengthSeed;
        index += 4;
        byte[] decoded = new byte[size];
        // After this decrement size holds the last valid position, and the loop stops right after
        // writing that slot.
        size--;
        int addend = 0;
        int delta = 0;
        int emit;
        // With null data the loop starts in its sum phase, so the first byte written is index +
        // size instead of the starting value.
        if (data == null) {
            addend = index;
            delta = size;
            emit = 0;
        } else {
            emit = 1;
        }
        // The loop alternates two phases: emit stores the current value and loads the next addend
        // and delta, and the sum phase adds them; emit switches between the phases.
        while (true) {
            if (emit != 0) {
                // The (byte) cast keeps only the low 8 bits, so a running sum of 300 is stored as
                // 44.
                decoded[written] = (byte) current;
                int previous = written;
                index++;
                written++;
                if (previous == size) {
                    // String(byte[], int) with a high byte of 0 maps each byte to a char from 0 to
                    // 255; a stored byte of -1 becomes char 255.
                    result[0] = new String(decoded, 0);
                    return;
                }
                addend = current;
                // The data read happens only after the end check, so the last byte never reads
                // data and the array needs no entry beyond the bytes actually used.
                delta = data[index];
                emit = 0;
                continue;
            }
            current = addend + delta;
            emit = 1;
        }
    }

    /**
     * Called once from the static initializer, before any decode call, so decodeStringA never sees
     * a null stringDataA through that path.
     */
    static void initStringsA() {
        stringDataA = new byte[0];
        // stringOffsetA is set here, but no method shown reads it.
        stringOffsetA = 152;
    }

    /**
     * Runs first in the static initializer, ahead of every other field assignment.
     */
    static void initStringsB() {
        stringDataB = new byte[0];
        stringOffsetB = 18;
    }

    // Builds a short byte string by running sums over stringDataB.
    private static void decodeStringB(int indexSeed, byte lengthSeed, short valueSeed, Object[] out) {
        // The first byte written is valueSeed + 76; later bytes add successive data bytes to a
        // running sum.
        int current = valueSeed;
        Object[] result = out;
        // The output length is 1 - 4 * lengthSeed: a lengthSeed of 0 gives one byte and -1 gives
        // five; a positive value makes the size negative and creating the array throws.
        int size = 1 - 4 * lengthSeed;
        // Unlike decodeStringA, the first read uses data[index] before index moves, so with
        // indexSeed 0 it reads data[4] first, then data[5], and so on.
        int index = 4 - 4 * indexSeed;
        byte[] data = stringDataB;
        current += 76;
        // written starts at -1 and is incremented before each store, so the first byte lands at
        // position 0.
        int written = -1;
        byte[] decoded = new byte[size];
        size--;
        int addend = 0;
        int delta = 0;
        int emit;
        // With null data the loop starts in its sum phase, and the first byte becomes index +
        // current.
        if (data == null) {
            addend = index;
            delta = current;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                written++;
                decoded[written] = (byte) current;
                // The loop stops right after filling the last slot, so a one-byte result returns
                // before any data is read.
                if (written == size) {
                    // As in decodeStringA, a zero high byte maps each stored byte to one char from
                    // 0 to 255.
                    result[0] = new String(decoded, 0);
                    return;
                }
                addend = current;
                delta = data[index];
                emit = 0;
                continue;
            }
            // index is moved after the read in the emit phase, ready for the next delta.
            index++;
            current = addend + delta;
            emit = 1;
        }
    }
}
