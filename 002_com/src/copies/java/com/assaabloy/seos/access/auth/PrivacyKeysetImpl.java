/*
 * Holds a fixed pair of symmetric keys with a one-byte key reference. It also carries a static
 * routine that runs a chain of runtime checks and reports the outcome as a four-slot record. The
 * key accessors only read final fields set in the constructor, but they and the routine also step
 * the shared static counters flowState and flowSeed, and the parity of those counters picks
 * between branches. inspectEnvironment runs its checks in a fixed order: reflective boolean
 * probes, then a test on a long returned by a reflectively found method, then first-line
 * comparisons on up to three files. It stops at the first check that leaves slot 1 of the record
 * different from the input value. Its strings come from decodeString, its reflective names from
 * decodeName, decodeAltName or decoded entries, and resolved Method objects are kept in
 * ReflectionCache.methods under fixed integer keys so later calls reuse them.
 */
package com.assaabloy.seos.access.auth;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.codec.support.CharDecodeState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Method;

/**
 * Fixed privacy key set made of an encryption key and a MAC key.
 */
public class PrivacyKeysetImpl implements PrivacyKeyset {

    /**
     * One-byte reference read once from the KeyNumber with keyReference(false). keyReference()
     * returns this copy unchanged, so later changes to the KeyNumber object are not reflected
     * here.
     */
    private final byte keyRef;
    /**
     * Encryption half of the set. It is stored as given, with no null check, and becomes the first
     * member of every pair built by privacyKeys.
     */
    private final SymmetricKey encKey;
    /**
     * MAC half of the set, also stored as given. It is always passed as the second member of the
     * pair built in privacyKeys.
     */
    private final SymmetricKey macKey;

    // Seed mixed into every decoded character.
    private static long cipherSeed;
    // Branch-state counters updated on every call.
    private static int flowState;
    /**
     * Each step reads one member of this pair, adds a constant and stores the sum modulo 128 in
     * the other. Because both start at 0 or 1 and only positive constants are added, both stay in
     * 0..127.
     */
    private static int flowSeed;
    /**
     * Byte table that decodeName walks as a run of deltas. Every caller in this class passes a
     * length factor of 0, so no entry of it is read.
     */
    private static byte[] nameTable;
    private static int nameTableBase;
    /**
     * Counter pair read and written only by decodeString. It is stepped the same way as flowState
     * and flowSeed but kept separate from them.
     */
    private static int decodeState;
    private static int decodeSeed;
    /**
     * Delta table for decodeAltName. As with nameTable, every caller passes a length factor of 0,
     * so no entry is read.
     */
    private static byte[] altNameTable;
    private static int altNameTableBase;

    static {
        // Class initialisation fills both tables before any constructor or static method can run.
        // As a result, decodeName and decodeAltName take their non-null-table branch in normal
        // use.
        initAltNameTable();
        decodeState = 0;
        decodeSeed = 1;
        initNameTable();
        flowState = 0;
        flowSeed = 1;
        // Assigned last in the block. decodeString XORs it with a second fixed constant to form
        // the per-character mask, so both values together decide that mask.
        cipherSeed = 211265085338340642L;
    }

    /**
     * keyNumber must be non-null because keyReference is called on it directly. The two keys are
     * kept by reference and are not checked.
     */
    public PrivacyKeysetImpl(KeyNumber keyNumber, SymmetricKey encKey, SymmetricKey macKey) {
        // Passing false selects one form of the reference. Only the resulting byte is kept, not
        // the KeyNumber.
        this.keyRef = keyNumber.keyReference(false);
        this.encKey = encKey;
        this.macKey = macKey;
    }

    /**
     * Builds a new SymmetricKeyPair from the stored encryption and MAC keys on each call. The
     * algorithm argument is never consulted, so every algorithm gets a pair made from the same two
     * keys.
     */
    @Override
    public SymmetricKeyPair privacyKeys(EncryptionAlgorithm ea) {
        int ignored = 2 % 2;
        SymmetricKeyPair pair = new SymmetricKeyPair(encKey, macKey);
        // flowState becomes (flowSeed + 55) mod 128. With flowSeed at its initial 1 the step is
        // 56, which is even, so the default branch returns the pair.
        int step = flowSeed + 55;
        flowState = step % 128;
        switch (step % 2 != 0 ? 0 : 1) {
            case 0:
                try {
                    ((Object) null).hashCode();
                    return pair;
                } catch (Throwable thrown) {
                    throw thrown;
                }
            default:
                return pair;
        }
    }

    /**
     * Returns the byte captured by the constructor. The two counter steps around it change
     * flowState but never the returned value.
     */
    @Override
    public byte keyReference() {
        int ignored = 2 % 2;
        // With flowSeed at 1, flowState becomes 78 here and then 28 at the second step, because
        // the later write replaces the earlier one.
        int step = flowSeed + 77;
        flowState = step % 128;
        if (step % 2 != 0) {}
        // The empty parity tests around this read do not affect the value, so the result depends
        // only on the constructor argument.
        byte keyRef = this.keyRef;
        int next = flowSeed + 27;
        flowState = next % 128;
        if (next % 2 != 0) {}
        return keyRef;
    }

    /**
     * Returns a four-slot record: the input value, a derived value, an optional captured
     * line and a mapped code.
     */
    public static Object[] inspectEnvironment(int value, int seed) {
        // Everything below runs inside one catch-all whose handler passes the throwable to
        // rethrow. Checked exceptions from reflection or file access therefore leave this method
        // undeclared and of their original type.
        try {
            // Four copies of value feed separate computations: mixInput goes into each mapping
            // code, timeInput and maskInput into the clock test, and offsetInput into two decoding
            // keys. All four equal value throughout.
            int mixInput = value;
            int timeInput = value;
            int maskInput = value;
            int ignored = 2 % 2;
            int seedValue = PrivacyKeysetImpl.flowSeed;
            // (a ^ b) + ((a & b) << 1) is a plain a + b: XOR gives the sum without carries, and
            // AND shifted left gives the carries. Here flowState becomes (flowSeed + 53) mod 128,
            // which is 54 when flowSeed is 1.
            int entryStep = (seedValue ^ 0x35) + ((seedValue & 0x35) << 1);
            PrivacyKeysetImpl.flowState = entryStep % 128;
            if (entryStep % 2 != 0) {}
            int offsetInput = value;
            Throwable failure;
            // Three labels route control. Leaving resultReady with result set goes to the slot-1
            // test. Falling out of probeFailed builds the fallback record. Leaving failed with
            // failure set reaches the unwrapping rethrow at the end.
            failed: {
                Object[] result;
                resultReady: {
                    probeFailed: {
                        String[] methodNames;
                        int index;
                        Exception error;
                        try {
                            // Two reflective method names are decoded into this array. The probe
                            // loop tries them in order against one decoded class.
                            String[] names = new String[2];
                            Object[] decoded;
                            decodeString("",
                                    25747 - ~-(-TextUtils.getOffsetAfter("", 0)) - 1, decoded = new Object[1]);
                            names[0] = (String) decoded[0];
                            int lastIndex = TextUtils.lastIndexOf("", '0', 0);
                            int base = 15620;
                            int input = offsetInput;
                            // ~(x & ~0) & (x | 0xffffffff) and x & ~-1 | ~0 & ~x both reduce to
                            // ~x, and x ^ y | x & y reduces to x | y. Each of the following lines
                            // is therefore an ordinary NOT or OR of lastIndex, base and input.
                            int notInput = ~(input & ~0) & (input | 0xffffffff);
                            int notLast = lastIndex & ~-1 | ~0 & ~lastIndex;
                            int notBase = base & ~-1 | ~0 & ~base;
                            int either = notLast ^ notBase | notLast & notBase;
                            int neither = either & ~-1 | ~0 & ~either;
                            int notInputOrNeither = notInput ^ neither | notInput & neither;
                            int lastOrBase = lastIndex ^ base | lastIndex & base;
                            int notLastOrBase = ~(lastOrBase & ~0) & (lastOrBase | 0xffffffff);
                            // Another a - ~y - 1 form meaning a + y. partial is a weighted sum of
                            // lastIndex, base and the OR combination above, and through input it
                            // depends on value.
                            int partial = -721 * lastIndex - ~-(-(-721 * base)) - 1
                                    - ~-(-(1444 * (notInputOrNeither ^ notLastOrBase | notInputOrNeither & notLastOrBase)))
                                    - 1;
                            int lastOrBaseAgain = lastIndex ^ base | lastIndex & base;
                            int noneOfTwo = lastOrBaseAgain & ~-1 | ~0 & ~lastOrBaseAgain;
                            int noneLastInput = ~(lastIndex ^ input | lastIndex & input);
                            int combined = noneOfTwo ^ noneLastInput | noneOfTwo & noneLastInput;
                            int noneBaseInput = ~(base ^ input | base & input);
                            int scaled = -1444 * (combined ^ noneBaseInput | combined & noneBaseInput);
                            // (a & b) + (a | b) equals a + b, because bits set in both are counted
                            // once by each term. sum is partial + scaled.
                            int sum = (partial & scaled) + (partial | scaled);
                            int invLast = ~(lastIndex & ~0) & (lastIndex | 0xffffffff);
                            int invLastOrBase = invLast ^ base | invLast & base;
                            int notInvLastOrBase = invLastOrBase & ~-1 | ~0 & ~invLastOrBase;
                            int baseOnly = ~(~(base & ~0) & (base | 0xffffffff) | lastIndex);
                            int correction = -(722 * (notInvLastOrBase ^ baseOnly | notInvLastOrBase & baseOnly));
                            Object[] decodedSecond;
                            // (x ^ -c) + ((x & -c) << 1) is x - c, so the second key is sum minus
                            // correction. Since input entered the sum, this key, and hence the
                            // second name, varies with value.
                            decodeString("",
                                    (sum ^ -correction) + ((sum & -correction) << 1), decodedSecond = new Object[1]);
                            names[1] = (String) decodedSecond[0];
                            methodNames = names;
                            int length = names.length;
                            // index walks the names array. It starts at 0 and rises by one after
                            // each probe that answers false.
                            index = 0;
                        } catch (Exception caught) {
                            error = caught;
                            break probeFailed;
                        }
                        probeLoop: while (true) {
                            int choice;
                            try {
                                // 72 keeps probing while a name remains (index 0 or 1). 37 means
                                // both probes answered false and leads to the record that keeps
                                // value.
                                choice = index < 2 ? 72 : 37;
                            } catch (Exception caught) {
                                error = caught;
                                break;
                            }
                            switch (choice) {
                                case 72:
                                    {
                                        int outcome;
                                        try {
                                            String methodName = methodNames[index];
                                            // The class key is 0x2a4f plus the negated dead-char
                                            // result, using the carry-free sum form. The class
                                            // name is decoded again on every pass of the loop.
                                            int deadChar = -KeyEvent.getDeadChar(0, 0);
                                            Object[] decodedClass;
                                            decodeString("",
                                                    (0x2a4f ^ deadChar) + ((0x2a4f & deadChar) << 1), decodedClass = new Object[1]);
                                            Class probeClass;
                                            // Loads the decoded class, looks up the current name
                                            // as a public method with no parameters, and invokes
                                            // it with the Class object as receiver. The result
                                            // must unbox to Boolean: true gives 48 and false gives
                                            // 39. A missing class or method, or a null or
                                            // non-Boolean result, throws and ends probing through
                                            // the error path.
                                            outcome = ((Boolean) (probeClass = Class.forName((String) decodedClass[0])).getMethod(methodName)
                                                    .invoke(probeClass, null)).booleanValue() ? 48 : 39;
                                        } catch (Exception caught) {
                                            error = caught;
                                            break;
                                        }
                                        switch (outcome) {
                                            case 48:
                                                {
                                                    // A true answer ends the search. ((a | b) << 1) - (a
                                                    // ^ b) is another form of a + b, so flowSeed becomes
                                                    // (flowState + 0x6b) mod 128.
                                                    int state = PrivacyKeysetImpl.flowState;
                                                    int step = ((state | 0x6b) << 1) - (state ^ 0x6b);
                                                    PrivacyKeysetImpl.flowSeed = step % 128;
                                                    if (step % 2 == 0) {}
                                                    try {
                                                        // value & ~1 | 1 & ~value is value ^ 1, so bit 0 is
                                                        // flipped; for example 6 becomes 7. This change is
                                                        // what makes the slot-1 test return the record at
                                                        // once.
                                                        int flipped = value & ~1 | 1 & ~value;
                                                        // Slots 0, 1 and 3 are one-element int arrays, so
                                                        // their contents can be filled in after the record
                                                        // is created. Slot 2 holds a captured line or null.
                                                        result = new Object[4];
                                                        result[0] = new int[1];
                                                        result[1] = new int[1];
                                                        result[3] = new int[1];
                                                        Object[] entry = result;
                                                        ((int[]) result[0])[0] = value;
                                                        ((int[]) entry[1])[0] = flipped;
                                                        entry[2] = null;
                                                        int first = 869216566;
                                                        int second = -782392624;
                                                        int input = mixInput;
                                                        // code blends two fixed constants with value through
                                                        // weighted ANDs and ORs. It is the third argument to
                                                        // the mapping method, whose Integer result fills
                                                        // slot 3.
                                                        int code = 980 * first + -978 * second + 979 * ~(~second | ~input)
                                                                + -979 * (first | input)
                                                                + 979 * (~(~second | input) | ~(~input | first));
                                                        int mapped;
                                                        try {
                                                            // Arguments are (seed, 16, code) in that order. Each
                                                            // record in this method whose slot 1 differs from
                                                            // value passes 16 here, and each record that keeps
                                                            // value passes 0.
                                                            Object[] args = new Object[3];
                                                            args[2] = code;
                                                            args[1] = 16;
                                                            args[0] = seed;
                                                            // Looks up the mapping method under key -92680163
                                                            // first. Only on a miss does it resolve the owning
                                                            // class, decode the name and store the Method, so
                                                            // the framework calls that build the lookup
                                                            // arguments run only then.
                                                            Object cached = ReflectionCache.methods.get(-92680163);
                                                            Object resolved;
                                                            if (cached != null) {
                                                                resolved = cached;
                                                            } else {
                                                                // The three resolveClass arguments are built from
                                                                // framework calls that are shifted right or added to
                                                                // fixed bases. Each call site for this cache key
                                                                // builds them from different calls.
                                                                Class owner = (Class) ReflectionCache.resolveClass((char) (ViewConfiguration.getScrollBarSize()
                                                                        >> 8), 1843 + Gravity.getAbsoluteGravity(0, 0),
                                                                        20 + TextUtils.getCapsMode("", 0, 0));
                                                                byte one = (byte) 1;
                                                                byte zero = (byte) (one - 1);
                                                                Object[] nameOut;
                                                                // Called with start 1 and both factors 0. That gives
                                                                // a name of length 1 - 4*0 = 1, whose single byte is
                                                                // start + 100, and nameTable is not read.
                                                                decodeName(one, zero, (byte) zero, nameOut = new Object[1]);
                                                                // getMethod finds only public methods, and this one
                                                                // must take three int parameters. It is invoked with
                                                                // a null receiver below, which works only for a
                                                                // static method.
                                                                Method method = owner.getMethod((String) nameOut[0], int.class,
                                                                        int.class, int.class);
                                                                ReflectionCache.methods.put(-92680163, method);
                                                                resolved = method;
                                                            }
                                                            // The Integer result is unboxed. A null return
                                                            // throws NullPointerException, which goes through
                                                            // the handler below.
                                                            mapped = (Integer) ((Method) resolved).invoke(null, args);
                                                        } catch (Throwable thrown) {
                                                            // Reflection wraps exceptions thrown by the called
                                                            // method in InvocationTargetException. getCause
                                                            // unwraps it so the original error propagates, while
                                                            // failures without a cause are rethrown as they are.
                                                            Throwable cause = thrown.getCause();
                                                            if (cause != null) {
                                                                throw cause;
                                                            }
                                                            throw thrown;
                                                        }
                                                        ((int[]) entry[3])[0] = mapped;
                                                        // Leaves with a changed record. The slot-1 test that
                                                        // follows returns it without running the clock or
                                                        // file checks.
                                                        break resultReady;
                                                    } catch (Exception caught) {
                                                        // If building this record fails, probing stops and
                                                        // the fallback record built after the loop replaces
                                                        // it.
                                                        error = caught;
                                                        break probeLoop;
                                                    }
                                                }
                                            default:
                                                {
                                                    // ((index | 1) << 1) - (index ^ 1) equals index + 1,
                                                    // so a false answer moves to the next name: 0
                                                    // becomes 1, and 1 becomes 2, which ends probing.
                                                    index = ((index | 1) << 1) - (index ^ 1);
                                                    // x - ~87 - 1 is x + 87, stored modulo 128 in
                                                    // flowSeed. Both parity branches continue the loop,
                                                    // so this choice has no effect on the result.
                                                    int step = PrivacyKeysetImpl.flowState - ~87 - 1;
                                                    PrivacyKeysetImpl.flowSeed = step % 128;
                                                    switch (step % 2 == 0 ? 0 : 1) {
                                                        case 1:
                                                            {
                                                                int padding = 2 % 2;
                                                                continue;
                                                            }
                                                        default:
                                                            {
                                                                int padding = 2 >>> 3;
                                                                continue;
                                                            }
                                                    }
                                                }
                                        }
                                    }
                                // Reached when neither probe answered true. It builds the record
                                // with slot 1 equal to value, which lets the later checks run.
                                default:
                                    {
                                        try {
                                            result = new Object[4];
                                            result[0] = new int[1];
                                            result[1] = new int[1];
                                            result[3] = new int[1];
                                            Object[] entry = result;
                                            ((int[]) result[0])[0] = value;
                                            ((int[]) entry[1])[0] = value;
                                            entry[2] = null;
                                            int first = 132040617;
                                            int second = -45216675;
                                            int input = mixInput;
                                            int code = -919 * first + -919 * second
                                                    + 920 * (~(~first | ~second | input) | ~(~second | ~input | first))
                                                    + 920 * (~(~first | ~second) | ~(~first | ~input)) + 920 * (~(~first | ~second
                                                    | ~input) | ~(~first | second | input) | ~(~second | first | input));
                                            int mapped;
                                            try {
                                                Object[] args = new Object[3];
                                                args[2] = code;
                                                // 0 pairs with an unchanged slot 1, as it does in
                                                // every record here that keeps value.
                                                args[1] = 0;
                                                args[0] = seed;
                                                Object cached = ReflectionCache.methods.get(-92680163);
                                                Object resolved;
                                                if (cached != null) {
                                                    resolved = cached;
                                                } else {
                                                    Class owner = (Class) ReflectionCache.resolveClass((char) View.MeasureSpec.getMode(0),
                                                            1843 - ExpandableListView.getPackedPositionType(0L),
                                                            20 + View.combineMeasuredStates(0, 0));
                                                    byte one = (byte) 1;
                                                    byte zero = (byte) (one - 1);
                                                    Object[] nameOut;
                                                    decodeName(one, zero, (byte) zero, nameOut = new Object[1]);
                                                    Method method = owner.getMethod((String) nameOut[0], int.class, int.class,
                                                            int.class);
                                                    ReflectionCache.methods.put(-92680163, method);
                                                    resolved = method;
                                                }
                                                mapped = (Integer) ((Method) resolved).invoke(null, args);
                                            } catch (Throwable thrown) {
                                                Throwable cause = thrown.getCause();
                                                if (cause != null) {
                                                    throw cause;
                                                }
                                                throw thrown;
                                            }
                                            ((int[]) entry[3])[0] = mapped;
                                        } catch (Exception caught) {
                                            // A failure while building this record ends the loop,
                                            // so the fallback record replaces it.
                                            error = caught;
                                            break;
                                        }
                                        // flowSeed becomes (flowState + 61) mod 128. Both branches
                                        // leave for the slot-1 test with the same record.
                                        int step = PrivacyKeysetImpl.flowState + 61;
                                        PrivacyKeysetImpl.flowSeed = step % 128;
                                        if (step % 2 == 0) {
                                            int negFive = -5;
                                            int padding = ((4 | -negFive) << 1) - (4 ^ -negFive);
                                            break resultReady;
                                        }
                                        int padding = 2 % 2;
                                        break resultReady;
                                    }
                            }
                            break;
                        }
                    }
                    // Fallback record after any probing error. Slot 1 is value with bit 1 flipped
                    // (value ^ 2); for example 5 becomes 7. The slot-1 test then returns this
                    // record, and the caught exception is not rethrown.
                    int flipped = value & ~2 | 2 & ~value;
                    result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    Object[] entry = result;
                    ((int[]) result[0])[0] = value;
                    ((int[]) entry[1])[0] = flipped;
                    entry[2] = null;
                    int first = 24941386;
                    int second = 61882556;
                    int input = mixInput;
                    int code = 371 * first + 371 * second + -370 * (~(~second | ~input) | ~(~first | input))
                            + -370 * (~(~first | ~input) | ~(~second | input) | ~(first | second)) + 370 * ~(first | second);
                    int mapped;
                    try {
                        Object[] args = new Object[3];
                        args[2] = code;
                        // 16 again matches the changed slot 1, following the same rule as the
                        // other mapping calls.
                        args[1] = 16;
                        args[0] = seed;
                        Object cached = ReflectionCache.methods.get(-92680163);
                        Object resolved;
                        if (cached != null) {
                            resolved = cached;
                        } else {
                            Class owner = (Class) ReflectionCache.resolveClass((char) View.combineMeasuredStates(0, 0),
                                    1843 + (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                    20 - Drawable.resolveOpacity(0, 0));
                            byte one = (byte) 1;
                            byte zero = (byte) (one - 1);
                            Object[] nameOut;
                            decodeName(one, zero, (byte) zero, nameOut = new Object[1]);
                            Method method = owner.getMethod((String) nameOut[0], int.class, int.class, int.class);
                            ReflectionCache.methods.put(-92680163, method);
                            resolved = method;
                        }
                        mapped = (Integer) ((Method) resolved).invoke(null, args);
                    } catch (Throwable thrown) {
                        // If the mapping call fails here, control leaves through failed and the
                        // error is rethrown at the end after unwrapping.
                        failure = thrown;
                        break failed;
                    }
                    ((int[]) entry[3])[0] = mapped;
                }
                Object[] entry = result;
                // 56 when slot 1 differs from value, after a probe hit or a probing error, and the
                // record is returned at once. 86 when slot 1 still equals value, which moves on to
                // the clock test.
                evaluate: switch (value != ((int[]) entry[1])[0] ? 56 : 86) {
                    case 56:
                        {
                            // x - ~111 - 1 is x + 111, stored modulo 128 in flowSeed. The parity
                            // test has no body, so the record is returned either way.
                            int step = PrivacyKeysetImpl.flowState - ~111 - 1;
                            PrivacyKeysetImpl.flowSeed = step % 128;
                            if (step % 2 == 0) {}
                            return entry;
                        }
                    default:
                        {
                            int verdict;
                            try {
                                // Resolves, and caches under 1080681465, a public method with no
                                // parameters that is invoked with a null receiver. Its result is
                                // unboxed to long and drives this test.
                                Object cached = ReflectionCache.methods.get(1080681465);
                                Object resolved;
                                if (cached != null) {
                                    resolved = cached;
                                } else {
                                    char pressChar = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
                                    float complex = TypedValue.complexToFloat(0);
                                    Class owner = (Class) ReflectionCache.resolveClass(pressChar,
                                            2001 + (complex > 0.0F ? 1 : complex == 0.0F ? 0 : -1),
                                            19 - TextUtils.indexOf("", '0', 0));
                                    byte zero = (byte) 0;
                                    byte zeroAgain = (byte) zero;
                                    Object[] nameOut;
                                    decodeName(zero, zeroAgain, (byte) zeroAgain, nameOut = new Object[1]);
                                    Method method = owner.getMethod((String) nameOut[0], null);
                                    ReflectionCache.methods.put(1080681465, method);
                                    resolved = method;
                                }
                                // The long result is combined with a fixed factor, timeInput and a
                                // constant into wide. high is the top 32 bits of wide ANDed with a
                                // second mixed value built from maskInput, and low is the bottom
                                // 32 bits.
                                long clock = (Long) ((Method) resolved).invoke(null, null);
                                long factor = -899882987;
                                long clockCopy = clock;
                                int timeBits = timeInput;
                                int maskBits = maskInput;
                                // These products wrap around in 32-bit arithmetic, and only their
                                // wrapped values enter the mask expressions.
                                int productLeft = -169001701 * 330764532;
                                int productRight = 169001701 * -1798945962;
                                long wide;
                                int high = (int) ((wide = 367 * factor + 367 * clockCopy + -366 * (factor | clockCopy)
                                        + -366 * (factor | (clockCopy ^ -1 | timeBits) ^ -1)
                                        + 366 * ((factor ^ -1 | clockCopy) ^ -1 | (clockCopy ^ -1 | factor | timeBits) ^ -1) + 927598520) >> 32) & 860
                                        * productLeft + -858 * productRight + -859 * (productLeft | maskBits)
                                        + 859 * (~(~maskBits | productLeft) | ~(~productLeft | ~productRight | maskBits))
                                        + 859 * (~(~productRight | ~maskBits) | ~(~productRight | productLeft));
                                int low = (int) wide;
                                int maskAgain = maskInput;
                                int scaleLeft = -1066798805 * 1072711442;
                                int scaleRight = 1066798805 * -193317741;
                                // mask mixes two wrapped products with maskInput. Only its AND
                                // with low takes part in the verdict.
                                int mask = 50 * scaleLeft + -97 * scaleRight + 98 * (~(~scaleRight | ~maskAgain) | ~(~scaleRight | scaleLeft))
                                        + -49 * (~scaleRight | ~(~scaleLeft | ~maskAgain) | ~(scaleLeft | maskAgain))
                                        + 49 * (~(~scaleRight | maskAgain) | ~(scaleLeft | scaleRight));
                                int inverted = low ^ ~mask;
                                int lowMasked = low & mask;
                                // x ^ y | x & y is x | y, so the verdict is 1 only when high OR
                                // (low AND mask) equals exactly 1, and 0 for every other value.
                                verdict = (high ^ lowMasked | high & lowMasked) == 1 ? 1 : 0;
                            } catch (Throwable thrown) {
                                // A failure in the clock test sets failure and breaks out of
                                // evaluate to the shared rethrow.
                                failure = thrown;
                                break;
                            }
                            Object[] probe;
                            switch (verdict) {
                                case 0:
                                    {
                                        // Verdict 0 keeps slot 1 equal to value and passes 0 to
                                        // the mapping method, so the file checks run next.
                                        probe = new Object[4];
                                        probe[0] = new int[1];
                                        probe[1] = new int[1];
                                        probe[3] = new int[1];
                                        Object[] view = probe;
                                        ((int[]) probe[0])[0] = value;
                                        ((int[]) view[1])[0] = value;
                                        view[2] = null;
                                        int first = 132650791;
                                        int second = -45826849;
                                        int input = mixInput;
                                        int code = -813 * first + 408 * second + -814 * (~(~second | first) | ~(first | input))
                                                + 407 * (~(~second | ~input) | ~(~first | second) | ~(first | input))
                                                + 407 * (~(~first | second) | ~(~first | input) | ~(second | input));
                                        int mapped;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = code;
                                            args[1] = 0;
                                            args[0] = seed;
                                            Object cached = ReflectionCache.methods.get(-92680163);
                                            Object resolved;
                                            if (cached != null) {
                                                resolved = cached;
                                            } else {
                                                Class owner = (Class) ReflectionCache.resolveClass((char) ExpandableListView.getPackedPositionType(0L),
                                                        1843 - (ViewConfiguration.getLongPressTimeout() >> 16),
                                                        19 - ImageFormat.getBitsPerPixel(0));
                                                byte one = (byte) 1;
                                                byte zero = (byte) (one - 1);
                                                Object[] nameOut;
                                                decodeName(one, zero, (byte) zero, nameOut = new Object[1]);
                                                Method method = owner.getMethod((String) nameOut[0], int.class, int.class,
                                                        int.class);
                                                ReflectionCache.methods.put(-92680163, method);
                                                resolved = method;
                                            }
                                            mapped = (Integer) ((Method) resolved).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            // A mapping failure leaves through evaluate to the
                                            // shared rethrow, with no partial record returned.
                                            failure = thrown;
                                            break evaluate;
                                        }
                                        ((int[]) view[3])[0] = mapped;
                                        break;
                                    }
                                default:
                                    {
                                        int seedNow = PrivacyKeysetImpl.flowSeed;
                                        // The same a + b form as above: flowState becomes
                                        // (flowSeed + 0x6b) mod 128.
                                        int step = ((seedNow | 0x6b) << 1) - (seedNow ^ 0x6b);
                                        PrivacyKeysetImpl.flowState = step % 128;
                                        if (step % 2 != 0) {}
                                        // Verdict 1 sets slot 1 to value ^ 0xa, flipping bits 1
                                        // and 3; for example 0 becomes 10. The record is then
                                        // returned without the file checks.
                                        int xored = value ^ 0xa;
                                        probe = new Object[4];
                                        probe[0] = new int[1];
                                        probe[1] = new int[1];
                                        probe[3] = new int[1];
                                        Object[] view = probe;
                                        ((int[]) probe[0])[0] = value;
                                        ((int[]) view[1])[0] = xored;
                                        view[2] = null;
                                        int first = 147231453;
                                        int second = -60407511;
                                        int input = mixInput;
                                        int code = 370 * first + 370 * second + -369 * (first | second | ~input)
                                                + -369 * (second | ~(~first | ~input))
                                                + 369 * (~(~second | first) | ~(first | input) | ~(~first | ~input | second));
                                        int mapped;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = code;
                                            args[1] = 16;
                                            args[0] = seed;
                                            Object cached = ReflectionCache.methods.get(-92680163);
                                            Object resolved;
                                            if (cached != null) {
                                                resolved = cached;
                                            } else {
                                                float complex = TypedValue.complexToFloat(0);
                                                Class owner = (Class) ReflectionCache.resolveClass((char) (complex > 0.0F ? 1
                                                        : complex == 0.0F ? 0 : -1),
                                                        1843 + (ViewConfiguration.getJumpTapTimeout() >> 16),
                                                        20 - (ViewConfiguration.getTouchSlop() >> 8));
                                                byte one = (byte) 1;
                                                byte zero = (byte) (one - 1);
                                                Object[] nameOut;
                                                decodeName(one, zero, (byte) zero, nameOut = new Object[1]);
                                                Method method = owner.getMethod((String) nameOut[0], int.class, int.class,
                                                        int.class);
                                                ReflectionCache.methods.put(-92680163, method);
                                                resolved = method;
                                            }
                                            mapped = (Integer) ((Method) resolved).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break evaluate;
                                        }
                                        ((int[]) view[3])[0] = mapped;
                                        break;
                                    }
                            }
                            Object[] checked = probe;
                            // 0 means slot 1 changed, and the default branch returns probe as it
                            // stands. 1 means slot 1 is unchanged, and the three file checks run.
                            switch (value != ((int[]) checked[1])[0] ? 0 : 1) {
                                case 1:
                                    {
                                        String firstLine;
                                        // This first file check yields firstLine: the file's first
                                        // line when it differs from the expected decoded text. It
                                        // is null when the line matches, when the file cannot be
                                        // read, or when reading or comparing throws.
                                        lineRead: {
                                            lineFailed: {
                                                Reader reader;
                                                BufferedReader buffered;
                                                String line;
                                                Exception error;
                                                int match;
                                                try {
                                                    int emptyIndex = -TextUtils.indexOf("", "");
                                                    Object[] decodedPath;
                                                    // -emptyIndex is the TextUtils result again, so the
                                                    // path key is 0xd4f5 plus the index returned for an
                                                    // empty needle in an empty text.
                                                    decodeString("",
                                                            (0xd4f5 ^ -emptyIndex) + ((0xd4f5 & -emptyIndex) << 1),
                                                            decodedPath = new Object[1]);
                                                    File file;
                                                    // canRead false gives 32, and firstLine stays null
                                                    // without the file being opened. true gives 48 and
                                                    // the file is opened.
                                                    switch (!(file = new File((String) decodedPath[0])).canRead() ? 32 : 48) {
                                                        case 48:
                                                            // Both the FileReader and the BufferedReader are
                                                            // closed on every path out of this block: in the
                                                            // catch before rethrowing, and in both match
                                                            // branches.
                                                            reader = new FileReader(file);
                                                            buffered = new BufferedReader(reader);
                                                            try {
                                                                String read = line = buffered.readLine();
                                                                long nanos = SystemClock.elapsedRealtimeNanos();
                                                                Object[] expected;
                                                                // The expected text's key is 61402 plus the sign
                                                                // (-1, 0 or 1) of the elapsed-time reading, by the a
                                                                // - ~x - 1 = a + x rule.
                                                                decodeString("",
                                                                        61402 - ~-(-(nanos < 0L ? -1
                                                                        : nanos == 0L ? 0 : 1)) - 1,
                                                                        expected = new Object[1]);
                                                                // readLine returns null for an empty file, and
                                                                // calling equals on null then throws, which ends in
                                                                // a null firstLine. Otherwise 10 means the line
                                                                // differs and 33 means it matches.
                                                                match = !read.equals((String) expected[0]) ? 10 : 33;
                                                                break;
                                                            } catch (Throwable thrown) {
                                                                reader.close();
                                                                buffered.close();
                                                                throw thrown;
                                                            }
                                                        default:
                                                            firstLine = null;
                                                            break lineRead;
                                                    }
                                                } catch (Exception caught) {
                                                    error = caught;
                                                    break lineFailed;
                                                }
                                                switch (match) {
                                                    // A match closes the readers and falls out of
                                                    // lineFailed, so firstLine is set to null below.
                                                    case 33:
                                                        try {
                                                            reader.close();
                                                            buffered.close();
                                                            break;
                                                        } catch (Exception caught) {
                                                            error = caught;
                                                            break;
                                                        }
                                                    default:
                                                        {
                                                            // A mismatch closes both readers and keeps the line
                                                            // as firstLine. If closing fails, the error path
                                                            // sets firstLine to null instead.
                                                            int step = PrivacyKeysetImpl.flowSeed + 93;
                                                            PrivacyKeysetImpl.flowState = step % 128;
                                                            if (step % 2 != 0) {}
                                                            try {
                                                                reader.close();
                                                                buffered.close();
                                                                firstLine = line;
                                                            } catch (Exception caught) {
                                                                error = caught;
                                                                break;
                                                            }
                                                            int state = PrivacyKeysetImpl.flowState;
                                                            int negative = -35;
                                                            // -negative is 35, so next is state + 35, stored
                                                            // modulo 128 in flowSeed.
                                                            int next = (state ^ -negative) + ((state & -negative) << 1);
                                                            PrivacyKeysetImpl.flowSeed = next % 128;
                                                            if (next % 2 == 0) {}
                                                            int padding = 2 % 2;
                                                            break lineRead;
                                                        }
                                                }
                                            }
                                            // Reached after a match or after any error in this
                                            // check.
                                            firstLine = null;
                                        }
                                        String captured = firstLine;
                                        boolean secondMatches;
                                        try {
                                            Object[] decodedPath;
                                            // Second check: true only if the file at a second
                                            // decoded path is readable and its first line equals
                                            // an expected text. An unreadable file, an empty file
                                            // or any exception makes it false.
                                            decodeString("",
                                                    28051 - (ViewConfiguration.getScrollBarSize() >> 8),
                                                    decodedPath = new Object[1]);
                                            File file;
                                            switch (!(file = new File((String) decodedPath[0])).canRead() ? 47 : 24) {
                                                case 47:
                                                    secondMatches = false;
                                                    break;
                                                default:
                                                    {
                                                        Reader reader = new FileReader(file);
                                                        BufferedReader buffered = new BufferedReader(reader);
                                                        boolean same;
                                                        try {
                                                            String read = buffered.readLine();
                                                            int axis = MotionEvent.axisFromString("");
                                                            int base = 17292;
                                                            // The arithmetic below reuses the NOT and OR
                                                            // identities seen earlier. Its final ((a | b) << 1)
                                                            // - (a ^ b) is a + b, giving the key for the
                                                            // expected text, so that text depends on value
                                                            // through offsetInput.
                                                            int input = offsetInput;
                                                            int scaledPair = 934 * axis + -932 * base;
                                                            int notBase = ~(base & ~0) & (base | 0xffffffff);
                                                            int notAxis = ~axis;
                                                            int notInput = input & ~-1 | ~0 & ~input;
                                                            int either = notAxis ^ notInput | notAxis & notInput;
                                                            int neither = either & ~-1 | ~0 & ~either;
                                                            int scaledNeither = -933 * (notBase ^ neither | notBase & neither);
                                                            int partial = (scaledPair ^ scaledNeither) + ((scaledPair & scaledNeither) << 1);
                                                            int invBase = ~base;
                                                            int invInput = ~(input & ~0) & (input | 0xffffffff);
                                                            int eitherInv = invBase ^ invInput | invBase & invInput;
                                                            int correction = -(933
                                                                    * (eitherInv & ~-1 | ~0 & ~eitherInv | ~(~base | axis)));
                                                            int adjusted = (partial ^ -correction) + ((partial & -correction) << 1);
                                                            int axisOrBase = axis | base;
                                                            int scaledNone = 933 * (~(axisOrBase & ~0) & (axisOrBase | 0xffffffff));
                                                            Object[] expected;
                                                            decodeString("", ((adjusted | scaledNone) << 1) - (adjusted ^ scaledNone),
                                                                    expected = new Object[1]);
                                                            same = read.equals((String) expected[0]);
                                                        } finally {
                                                            reader.close();
                                                            buffered.close();
                                                        }
                                                        secondMatches = same;
                                                        break;
                                                    }
                                            }
                                        } catch (Exception caught) {
                                            secondMatches = false;
                                        }
                                        // The third check runs only if the second one passed, and
                                        // follows the same rule: readable file and an equal first
                                        // line.
                                        if (secondMatches) {
                                            boolean thirdMatches;
                                            thirdCheck: {
                                                try {
                                                    Object[] decodedPath;
                                                    decodeString("",
                                                            33521 - ~(ViewConfiguration.getFadingEdgeLength() >> 16) - 1,
                                                            decodedPath = new Object[1]);
                                                    File file;
                                                    // 78 (unreadable) breaks out of the switch and falls
                                                    // to thirdMatches = false below. 28 reads and
                                                    // compares.
                                                    switch (!(file = new File((String) decodedPath[0])).canRead() ? 78 : 28) {
                                                        case 78:
                                                            break;
                                                        default:
                                                            {
                                                                Reader reader = new FileReader(file);
                                                                BufferedReader buffered = new BufferedReader(reader);
                                                                boolean same;
                                                                try {
                                                                    String read = buffered.readLine();
                                                                    Object[] expected;
                                                                    // The key is 17291 minus the packed position type
                                                                    // returned for position 0.
                                                                    decodeString("",
                                                                            17291
                                                                            - ExpandableListView.getPackedPositionType(0L),
                                                                            expected = new Object[1]);
                                                                    same = read.equals((String) expected[0]);
                                                                } finally {
                                                                    reader.close();
                                                                    buffered.close();
                                                                }
                                                                thirdMatches = same;
                                                                break thirdCheck;
                                                            }
                                                    }
                                                } catch (Exception caught) {
                                                    thirdMatches = false;
                                                    break thirdCheck;
                                                }
                                                // For an unreadable third file the result is false.
                                                // It is followed by a counter step, flowSeed =
                                                // (flowState + 0x3f) mod 128, whose branches do not
                                                // change the result.
                                                thirdMatches = false;
                                                int state = PrivacyKeysetImpl.flowState;
                                                int step = ((state | 0x3f) << 1) - (state ^ 0x3f);
                                                PrivacyKeysetImpl.flowSeed = step % 128;
                                                if (step % 2 == 0) {
                                                    int negFour = -4;
                                                    int padding = ((2 | -negFour) << 1) - (2 ^ -negFour);
                                                } else {
                                                    int padding = 2 % 2;
                                                }
                                            }
                                            // The detailed record is built only when the second
                                            // and third files both matched and the first file's
                                            // line differed (captured non-null). Every other
                                            // combination reaches the plain record after this
                                            // switch.
                                            switch (thirdMatches ? 1 : 0) {
                                                case 0:
                                                    break;
                                                default:
                                                    if (captured != null) {
                                                        // Slot 1 becomes value ^ 0x14, flipping bits 2 and
                                                        // 4; for example 1 becomes 21. Slot 2 carries the
                                                        // captured line, making this the only record here
                                                        // with a non-null slot 2.
                                                        int xored = value ^ 0x14;
                                                        Object[] report = new Object[4];
                                                        report[0] = new int[1];
                                                        report[1] = new int[1];
                                                        report[3] = new int[1];
                                                        String lineCopy = captured;
                                                        Object[] view = report;
                                                        ((int[]) report[0])[0] = value;
                                                        ((int[]) view[1])[0] = xored;
                                                        view[2] = lineCopy;
                                                        int first = 169448841;
                                                        int second = -82624899;
                                                        int input = mixInput;
                                                        int code = -337 * first + 339 * second
                                                                + -338 * (~(~first | ~input) | ~(~second | first) | ~(first | input))
                                                                + 338 * ~(~first | second)
                                                                + 338 * (~(~first | ~input) | ~(first | second | input));
                                                        int mapped;
                                                        try {
                                                            Object[] args = new Object[3];
                                                            args[2] = code;
                                                            args[1] = 16;
                                                            args[0] = seed;
                                                            Object cached = ReflectionCache.methods.get(-92680163);
                                                            Object resolved;
                                                            if (cached != null) {
                                                                resolved = cached;
                                                            } else {
                                                                Class owner = (Class) ReflectionCache.resolveClass((char) View.getDefaultSize(0, 0),
                                                                        1843 + View.MeasureSpec.getMode(0),
                                                                        20 - Color.green(0));
                                                                byte one = (byte) 1;
                                                                byte zero = (byte) (one - 1);
                                                                Object[] nameOut;
                                                                decodeName(one, zero, (byte) zero, nameOut = new Object[1]);
                                                                Method method = owner.getMethod((String) nameOut[0], int.class,
                                                                        int.class, int.class);
                                                                ReflectionCache.methods.put(-92680163, method);
                                                                resolved = method;
                                                            }
                                                            mapped = (Integer) ((Method) resolved).invoke(null, args);
                                                        } catch (Throwable thrown) {
                                                            // A mapping failure leaves through evaluate to the
                                                            // shared rethrow instead of returning a partly
                                                            // filled report.
                                                            failure = thrown;
                                                            break evaluate;
                                                        }
                                                        ((int[]) view[3])[0] = mapped;
                                                        return report;
                                                    }
                                                    break;
                                            }
                                        }
                                        // Plain record for every other file outcome: slot 1 equals
                                        // value, slot 2 is null, and 0 goes to the mapping method.
                                        Object[] report = new Object[4];
                                        report[0] = new int[1];
                                        report[1] = new int[1];
                                        report[3] = new int[1];
                                        Object[] view = report;
                                        ((int[]) report[0])[0] = value;
                                        ((int[]) view[1])[0] = value;
                                        view[2] = null;
                                        int first = 167542669;
                                        int second = -80718727;
                                        int input = mixInput;
                                        int code = 193 * first + 193 * second + -192 * (~input | ~(~first | second))
                                                + -384 * (~(~first | ~second) | ~(~second | ~input))
                                                + 192 * (~(~first | ~second | input) | ~(~second | ~input | first) | ~(first | second | input));
                                        int mapped;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = code;
                                            args[1] = 0;
                                            args[0] = seed;
                                            Object cached = ReflectionCache.methods.get(-92680163);
                                            Object resolved;
                                            if (cached != null) {
                                                resolved = cached;
                                            } else {
                                                // Different framework calls feed resolveClass here.
                                                // The Method is still cached under the same key, so
                                                // whichever site resolves it first supplies every
                                                // later call.
                                                char repeatChar = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                                                int offset = 1843 + (ViewConfiguration.getDoubleTapTimeout() >> 16);
                                                long actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                                Class owner = (Class) ReflectionCache.resolveClass(repeatChar, offset,
                                                        21 - (actionTimeout < 0L ? -1
                                                        : actionTimeout == 0L ? 0 : 1));
                                                byte one = (byte) 1;
                                                byte zero = (byte) (one - 1);
                                                Object[] nameOut;
                                                decodeName(one, zero, (byte) zero, nameOut = new Object[1]);
                                                Method method = owner.getMethod((String) nameOut[0], int.class, int.class,
                                                        int.class);
                                                ReflectionCache.methods.put(-92680163, method);
                                                resolved = method;
                                            }
                                            mapped = (Integer) ((Method) resolved).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            // This unlabeled break leaves the switch on slot 1 and
                                            // then, through the following break, the evaluate
                                            // switch, so the failure is rethrown at the end.
                                            break;
                                        }
                                        ((int[]) view[3])[0] = mapped;
                                        return report;
                                    }
                                default:
                                    {
                                        int state = PrivacyKeysetImpl.flowState;
                                        // Slot 1 was already changed by the clock verdict.
                                        // flowSeed becomes (flowState + 0x6d) mod 128.
                                        int step = (state ^ 0x6d) + ((state & 0x6d) << 1);
                                        PrivacyKeysetImpl.flowSeed = step % 128;
                                        Object[] outcome;
                                        if (step % 2 == 0) {
                                            try {
                                                outcome = checked;
                                                ((Object) null).hashCode();
                                            } catch (Throwable thrown) {
                                                throw thrown;
                                            }
                                        } else {
                                            outcome = checked;
                                        }
                                        return outcome;
                                    }
                            }
                            break;
                        }
                }
            }
            // All failure paths meet here. A wrapped cause is thrown in place of its wrapper, and
            // otherwise the failure itself is thrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable unexpected) {
            // rethrow never returns. The throw keyword only tells the compiler that this path
            // ends.
            throw rethrow(unexpected);
        }
    }

    /**
     * Assigns the table read by decodeName and its base. It is called once, from the static block.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameTableBase = 254;
    }

    /**
     * Assigns the table read by decodeAltName and its base. It is also called only from the static
     * block.
     */
    static void initAltNameTable() {
        altNameTable = new byte[]{};
        altNameTableBase = 159;
    }

    // Decodes an encoded string with the given key; the result is stored in out[0].
    private static void decodeString(String encoded, int key, Object[] out) {
        // Decoding makes two passes over a per-call CharDecodeState. The first turns each
        // character into a long through a cached three-argument method and a fixed XOR mask, and
        // the second narrows each long to a char. state.index is the position in both passes and
        // is reset to 0 before each.
        try {
            Object source = encoded;
            Object[] sink = out;
            int ignored = 2 % 2;
            // decodeSeed becomes (decodeState + 111) mod 128. With decodeState at its initial 0
            // the step is 111, which is odd, so the else branch converts the string.
            int step = decodeState + 111;
            decodeSeed = step % 128;
            if (step % 2 == 0) {
                int choice;
                try {
                    int zeroDivide = 96 / 0;
                    choice = source != null ? 12 : 21;
                } catch (Throwable thrown) {
                    throw thrown;
                }
                switch (choice) {
                    case 12:
                        {
                            source = ((String) source).toCharArray();
                            int padding = 2 % 2;
                            break;
                        }
                    default:
                        break;
                }
            } else {
                // Non-null input becomes its char array. A null input is left as it is.
                switch (source != null ? 48 : 92) {
                    case 92:
                        break;
                    default:
                        {
                            source = ((String) source).toCharArray();
                            int padding = 2 % 2;
                            break;
                        }
                }
            }
            char[] chars = (char[]) source;
            int keyValue = key;
            // A new state object on each call means concurrent decodes keep separate positions,
            // although the static counter pair is still shared.
            CharDecodeState state = new CharDecodeState();
            state.key = keyValue;
            // One long slot per input character, so the output string has exactly as many
            // characters as the input.
            long[] decoded = new long[chars.length];
            state.index = 0;
            while (true) {
                Throwable failure;
                decodeFailed: {
                    // Nothing in this loop increments state.index itself. Each pass depends on the
                    // call cached under 839647612 moving it forward.
                    if (state.index < chars.length) {
                        int position = state.index;
                        char current = chars[state.index];
                        long mixed;
                        try {
                            Object[] args = new Object[3];
                            args[2] = state;
                            args[1] = state;
                            // The character goes first as an int, followed by the state twice. The
                            // method cached under 19467782 returns the mixed long.
                            args[0] = (int) current;
                            Object cached = ReflectionCache.methods.get(19467782);
                            Object resolved;
                            if (cached != null) {
                                resolved = cached;
                            } else {
                                char selector = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                int offset = 2233 + (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                float maxVolume = AudioTrack.getMaxVolume();
                                Method method = ((Class) ReflectionCache.resolveClass(selector, offset,
                                        18 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)))
                                        .getMethod("", int.class, Object.class, Object.class);
                                ReflectionCache.methods.put(19467782, method);
                                resolved = method;
                            }
                            mixed = (Long) ((Method) resolved).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decodeFailed;
                        }
                        // The mask is cipherSeed XOR a fixed constant, so every character of every
                        // string is XORed with the same 64-bit value. Only the low 16 bits of the
                        // result survive the later narrowing to char.
                        decoded[position] = mixed ^ (cipherSeed ^ 0x2c16bbe08905f4efL);
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object cached = ReflectionCache.methods.get(839647612);
                            Object resolved;
                            if (cached != null) {
                                resolved = cached;
                            } else {
                                float friction = ViewConfiguration.getScrollFriction();
                                char selector = (char) (-1 + (friction > 0.0F ? 1 : friction == 0.0F ? 0 : -1));
                                int offset = 1006 + (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                                Class owner = (Class) ReflectionCache.resolveClass(selector, offset,
                                        16 + (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1));
                                byte zero = (byte) 0;
                                byte zeroAgain = (byte) zero;
                                Object[] nameOut;
                                // decodeAltName with all factors 0 gives a one-character name of
                                // length 4*0 + 1, starting from 74, and reads none of
                                // altNameTable.
                                decodeAltName(zero, zeroAgain, (byte) zeroAgain, nameOut = new Object[1]);
                                Method method = owner.getMethod((String) nameOut[0], Object.class, Object.class);
                                ReflectionCache.methods.put(839647612, method);
                                resolved = method;
                            }
                            ((Method) resolved).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decodeFailed;
                        }
                        int padding = 2 % 2;
                        continue;
                    }
                    // Second pass: state.index goes back to 0, and each long is narrowed to a char
                    // that keeps its low 16 bits.
                    char[] plain = new char[decoded.length];
                    state.index = 0;
                    // decodeState becomes (decodeSeed + 9) mod 128 before the pass starts.
                    int nextStep = decodeSeed + 9;
                    decodeState = nextStep % 128;
                    if (nextStep % 2 != 0) {}
                    int padding = 2 % 2;
                    while (true) {
                        switch (state.index < chars.length ? 1 : 0) {
                            case 0:
                                // The finished text is stored in slot 0 of the caller's array,
                                // which the caller reads right after this returns.
                                sink[0] = new String(plain);
                                return;
                            default:
                                {
                                    // decodeSeed becomes (decodeState + 93) mod 128 for each
                                    // character. An odd result (81) takes the first branch.
                                    int branch = decodeState + 93;
                                    decodeSeed = branch % 128;
                                    switch (branch % 2 == 0 ? 29 : 81) {
                                        case 81:
                                            plain[state.index] = (char) (int) decoded[state.index];
                                            try {
                                                Object[] args = new Object[2];
                                                args[1] = state;
                                                args[0] = state;
                                                // The three call sites for key 839647612 build their
                                                // resolveClass arguments from different framework
                                                // calls. The first one to run stores the Method that
                                                // all of them then reuse.
                                                Object cached = ReflectionCache.methods.get(839647612);
                                                Object resolved;
                                                if (cached != null) {
                                                    resolved = cached;
                                                } else {
                                                    Class owner = (Class) ReflectionCache.resolveClass((char) TextUtils.indexOf("", "", 0, 0),
                                                            1006 - TextUtils.getOffsetBefore("", 0),
                                                            15 + (ViewConfiguration.getLongPressTimeout() >> 16));
                                                    byte zero = (byte) 0;
                                                    byte zeroAgain = (byte) zero;
                                                    Object[] nameOut;
                                                    decodeAltName(zero, zeroAgain, (byte) zeroAgain, nameOut = new Object[1]);
                                                    Method method = owner.getMethod((String) nameOut[0], Object.class,
                                                            Object.class);
                                                    ReflectionCache.methods.put(839647612, method);
                                                    resolved = method;
                                                }
                                                ((Method) resolved).invoke(null, args);
                                                // continue returns to the bound test, which ends the
                                                // pass once the advance call has moved state.index
                                                // to the input length.
                                                continue;
                                            } catch (Throwable thrown) {
                                                failure = thrown;
                                                break;
                                            }
                                        default:
                                            plain[state.index] = (char) (int) decoded[state.index];
                                            try {
                                                Object[] args = new Object[2];
                                                args[1] = state;
                                                args[0] = state;
                                                Object cached = ReflectionCache.methods.get(839647612);
                                                Object resolved;
                                                if (cached != null) {
                                                    resolved = cached;
                                                } else {
                                                    Class owner = (Class) ReflectionCache.resolveClass((char) (-1 - TextUtils.indexOf("", '0')),
                                                            1006 - TextUtils.getCapsMode("", 0, 0),
                                                            15 + ExpandableListView.getPackedPositionType(0L));
                                                    byte zero = (byte) 0;
                                                    byte zeroAgain = (byte) zero;
                                                    Object[] nameOut;
                                                    decodeAltName(zero, zeroAgain, (byte) zeroAgain, nameOut = new Object[1]);
                                                    Method method = owner.getMethod((String) nameOut[0], Object.class,
                                                            Object.class);
                                                    ReflectionCache.methods.put(839647612, method);
                                                    resolved = method;
                                                }
                                                ((Method) resolved).invoke(null, args);
                                            } catch (Throwable thrown) {
                                                failure = thrown;
                                                break;
                                            }
                                            try {
                                                int length = ((Object[]) null).length;
                                                continue;
                                            } catch (Throwable thrown) {
                                                throw thrown;
                                            }
                                    }
                                    break;
                                }
                        }
                        break;
                    }
                }
                // Any failure in either pass is rethrown with its wrapper removed when it has a
                // cause.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable unexpected) {
            throw rethrow(unexpected);
        }
    }

    // Expands the name table into a string; the result is stored in out[0].
    private static void decodeName(byte start, byte lengthFactor, int offsetFactor, Object[] out) {
        // Builds a byte string of length 1 - 4*lengthFactor. The first byte is start + 100, and
        // each later byte is the previous one plus table[cursor], where cursor starts at 3 -
        // 2*offsetFactor and advances before each lookup. phase alternates between writing a byte
        // and computing the next, and the loop ends as soon as length bytes are written.
        int current = start;
        Object[] sink = out;
        int position = 0;
        int cursor = 3 - 2 * offsetFactor;
        int length = 1 - 4 * lengthFactor;
        byte[] table = nameTable;
        current += 100;
        byte[] bytes = new byte[length];
        int previous = 0;
        int delta = 0;
        int phase;
        // With a null table the loop starts in the computing phase, with delta taken from cursor.
        // The first byte is then start + 100 + cursor rather than start + 100.
        if (table == null) {
            previous = current;
            delta = cursor;
            phase = 0;
        } else {
            phase = 1;
        }
        while (true) {
            if (phase != 0) {
                bytes[position] = (byte) current;
                cursor++;
                if (++position == length) {
                    // new String(bytes, 0) maps each byte to a char whose high byte is 0. Values
                    // 0..127 keep their code point, and negative bytes become 128..255.
                    sink[0] = new String(bytes, 0);
                    return;
                }
                previous = current;
                delta = table[cursor];
                phase = 0;
                continue;
            }
            current = previous + delta;
            phase = 1;
        }
    }

    // Expands the alternate name table into a string; the result is stored in out[0].
    private static void decodeAltName(short offsetFactor, short startFactor, byte lengthFactor, Object[] out) {
        // Uses the same scheme as decodeName with different bases: length is 4*lengthFactor + 1,
        // cursor starts at 3 - 3*offsetFactor, and the first byte is 74 - 2*startFactor. With a
        // null table, delta is seeded from length instead of cursor.
        Object[] sink = out;
        int position = 0;
        int length = 4 * lengthFactor;
        length++;
        int cursor = 3 - 3 * offsetFactor;
        int current = 74 - 2 * startFactor;
        byte[] table = altNameTable;
        byte[] bytes = new byte[length];
        int previous = 0;
        int delta = 0;
        int phase;
        if (table == null) {
            previous = current;
            delta = length;
            phase = 0;
        } else {
            phase = 1;
        }
        while (true) {
            if (phase != 0) {
                // slot keeps the index to write while position is already advanced. The end test
                // therefore compares the number of bytes written with length.
                int slot = position;
                cursor++;
                position++;
                bytes[slot] = (byte) current;
                if (position == length) {
                    sink[0] = new String(bytes, 0);
                    return;
                }
                previous = current;
                delta = table[cursor];
                phase = 0;
                continue;
            }
            current = previous + delta;
            phase = 1;
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so at run time the throwable is thrown unchanged.
        // Callers write throw rethrow(x) so the compiler treats the path as ending.
        throw (T) thrown;
    }
}
