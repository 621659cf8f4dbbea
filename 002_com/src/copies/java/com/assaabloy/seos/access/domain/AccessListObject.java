/*
 * Holds an access list that maps a tag's tagClearConstructed value to the AccessRule for that tag,
 * under a GET or PUT type whose SeosTag becomes the tag of the writable base object. The
 * constructors copy a rule list into an insertion-ordered map and keep the first rule per key;
 * getPermissionsForTag and setPermissionsForTag then read and replace entries in that map. The
 * nested Builder gathers rules in a list, refuses equal rules, and hands the list to the
 * constructor when build is called. Builder also carries a static routine that resolves methods by
 * reflection, caches them in ClassLookup.methodCache, probes the given Context and system values,
 * and returns its outcome in a four-slot array; its class and member names come from the helpers
 * buildNameA, decodeMethodName and decodeChars. Static counters shared by all instances (stateH
 * and stateJ here, flowCounter, flowIndex, stateTen and stateEleven in Builder) are stepped modulo
 * 128 on nearly every call and choose between branches.
 */
package com.assaabloy.seos.access.domain;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewConfiguration;
import com.assaabloy.mobilekeys.api.internal.ClassLookup;
import java.lang.reflect.Method;
import java.util.Set;
import android.graphics.ImageFormat;
import android.widget.ExpandableListView;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.runtime.decoding.CharDecodeState;
import java.util.Collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Map keys are tagClearConstructed values rather than SeosTag objects, so a lookup works with any
 * SeosTag instance that yields the same value, while each entry's AccessRule still keeps the tag
 * it was built with.
 */
public final class AccessListObject extends WritableSeosObjectBase {

  // Rolling counters that steer the branches in the methods below.

    private static int keyA;
    private static int counterC;
    private static int bufferIndex;
    private static byte[] bytesTableA;
    private static short[] shortTable;
    /**
     * stateH and stateJ feed each other: every method of this class below, apart from the
     * constructors, stores one counter plus a constant, modulo 128, into the other, so both stay
     * within 0..127 as long as they start non-negative.
     */
    private static int stateH;
    private static int stateJ;
    private static byte[] bytesTableB;
    private static int dataOffset;
    private static int sequenceCounter;
    private static int sequenceSlot;
    private static byte[] bytesTableC;
    private static int dataOffsetE;

    /**
     * Fixed at construction and returned by getType; its seosTag was already handed to the base
     * constructor, so the type and the base object's tag always agree.
     */
    private final AccessType type;
    /**
     * Insertion-ordered, so iteration follows the order in which keys were first added; putting a
     * new value for an existing key keeps that key's original position.
     */
    private final Map<Integer, AccessRule> accessRules = new LinkedHashMap<>();
    /**
     * Stored from the three-argument constructor; the two shorter constructors end up passing
     * true.
     */
    private final boolean sorted;

    // Static lookup tables and counters
    static {
        initLookupData();
        sequenceCounter = 0;
        sequenceSlot = 1;
        initLookupTable();
        // Seeds for the outer counters. Tracing from here, a first getType call computes 1 + 7 = 8
        // into stateH and then (8 + 45) % 128 = 53 into stateJ.
        stateH = 0;
        stateJ = 1;
        keyA = -1767523135;
        counterC = -1232739935;
        bufferIndex = 1393492000;
        bytesTableA = new byte[]{74, -108, -30, 2, -21, -20, 49, -108, -59, -62, 38, -21, 49, -25, 0, -106, -46, -62, 63, 73, -89,
                -46, -84, -34, -67, -41, -125, -2, -83, -101, -15, 43, -81, -33, -91, -92, -58, 79, -41, 54, -48, 100,
                11, -98, 25, 68, -49, -34, -33, -48, 3, 43, 0, 103, -76, -125, -125, 86, 71, -68, -86, -113, -120, 82,
                -127, 68, -77, -99, 73, 88, -116, -113, -125, 86, 71, -52, 73, 83, -78, 68, -128, -100, 66, -114, 94,
                69, -76, 91, -123, 5, 91, -113, -51, 90, 46, 46, 126, 34, 36, -105, -100, 46, -108, -101, 39, -97, -97,
                50, 35, -109, -22, -34, -102, 42, 33, -112, 39, -31, 97, 39, -101, 89, -47, 41, 32, -97, 92, 88, 123,
                -25, 76, -28, -27, 121, 126, 114, -105, -26, 57, -76, -27, 121, 126, 114, -105, -26, 57, -76, -30, 67,
                -31, 125, -87, -77, 127, -17, -32, 113, -6, -96, 32, -6, 126, 56};
    }

    /**
     * Collects a type and an ordered list of rules, then creates the object with build. The same
     * Builder can call build more than once, since each call starts a new AccessListObject from
     * the list as it stands at that moment.
     */
    public static class Builder {
        private static long keyLong;
        private static int indexB;
        private static int indexC;
        private static byte[] dataBytes;
        private static int dataOffset;
        private static int stateTen;
        private static int stateEleven;
        private static byte[] dataBytesD;
        private static int dataOffsetE;

        private AccessType accessType;
        /**
         * A list keeps the order of addition, which carries into the object's insertion-ordered
         * map; duplicates are refused by addAccessRule, not by the list itself.
         */
        private List<AccessRule> accessRules = new ArrayList<>();
        private boolean sortRules = true;

        // Static lookup tables and counters
        static {
            initLookupData();
            // Seeds for the counters that decodeChars steps: stateTen plus 17 or 51 chooses its
            // branches, and each char of the second pass also moves stateTen from stateEleven.
            stateTen = 0;
            stateEleven = 1;
            initLookupTable();
            indexB = 0;
            indexC = 1;
            // Combined with a fixed 64-bit mask in decodeChars: on one branch each per-char value
            // is multiplied by keyLong AND the mask, on the other it is XORed with keyLong XOR the
            // mask.
            keyLong = 2674767045807804464L;
        }

        /**
         * A null type is accepted here, but build then fails with a NullPointerException when the
         * object constructor calls seosTag on it.
         */
        public Builder(AccessType type) {
            this.accessType = type;
        }

        /**
         * Rules are added one at a time, so if a later element duplicates an earlier one, the
         * IllegalArgumentException leaves every rule before it already in the list. A null
         * collection throws NullPointerException before any rule is added.
         */
        public Builder addAccessRules(Collection<AccessRule> accessRules) {
            for (AccessRule rule : accessRules) {
                addAccessRule(rule);
            }
            return this;

        }

        /**
         * Duplicates are judged by AccessRule.equals through List.contains, which scans the whole
         * list, so adding n rules costs on the order of n squared comparisons. Rules that are
         * unequal but share a tagClearConstructed value pass this check and are later cut to the
         * first one by the object constructor.
         */
        public Builder addAccessRule(AccessRule accessRule) {
            if (!accessRules.contains(accessRule)) {
                accessRules.add(accessRule);
            } else {
                // The message names the tag in hex through toHexString, so a duplicate report
                // identifies which tag was defined twice.
                throw new IllegalArgumentException(
                        "Permissions has already been defined for tag " + accessRule.getTag().toHexString());
            }
            return this;
        }

        /**
         * Returns the builder's own list, not a copy, so changes a caller makes to it, including
         * adding entries that bypass the duplicate check, show up in the next build.
         */
        public List<AccessRule> accessRules() {
            return accessRules;
        }

        /**
         * The constructor copies the rules into the object's own map, so later changes to this
         * builder or its list don't reach an object already built; the AccessRule instances
         * themselves are shared.
         */
        public AccessListObject build() {
            AccessListObject accessListObject = new AccessListObject(accessType, accessRules);
            return accessListObject;
        }
        /**
         * flowCounter and flowIndex are advanced by invokeReflectedMethod, each write storing the
         * other counter plus a constant, modulo 128, so both stay within 0..127.
         */
        private static int flowCounter;
        private static int flowIndex;
        private static byte[] nameBytes;
        /**
         * nameSeed minus 3 is the first two arguments to buildNameA for every reflected class
         * member named in invokeReflectedMethod; the third argument varies by member, being the
         * seed itself, seed + 1, seed + 2, or nameBytes.length.
         */
        private static int nameSeed;

        /**
         * Resolves a cached reflective method and invokes it. The returned array holds the
         * input value, the possibly adjusted value, an empty slot and the invocation result.
         */
        public static Object[] invokeReflectedMethod(Context context, int firstValue, int secondValue) {
            try {
                // valueCopy, longMixValue, intMixValue and hashInput all hold firstValue; they
                // feed, in turn, the key sent to the reflected method, the long and int mixes of
                // the last property check, and the keys passed to decodeChars.
                int valueCopy = firstValue;
                int longMixValue = firstValue;
                int intMixValue = firstValue;
                int unusedRemainder = 2 % 2;
                int hashInput = firstValue;
                Throwable failure;
                // Every reflective failure that is not rethrown at once leaves this block, through
                // break resolve or a plain break out of the enclosing switch, and reaches the
                // shared handler right after it.
                resolve: {
                    // With no Context none of the checks on it can run, so the call goes straight
                    // to the reflected method with 0 as its second argument and slot 1 equal to
                    // the input.
                    if (context == null) {
                        // x - ~59 - 1 is x + 59, because ~59 is -60; for a flowCounter of 10 this
                        // gives 69, which is stored in flowIndex.
                        int counter = Builder.flowCounter - ~59 - 1;
                        Builder.flowIndex = counter % 128;
                        if (counter % 2 == 0) {}
                        // Slots 0, 1 and 3 each hold a one-element int array so their values can
                        // be written after the array is built; slot 2 is set to null on every path
                        // that builds a result.
                        Object[] result = new Object[4];
                        result[0] = new int[1];
                        result[1] = new int[1];
                        result[3] = new int[1];
                        Object[] resultAlias = result;
                        ((int[]) result[0])[0] = firstValue;
                        ((int[]) resultAlias[1])[0] = firstValue;
                        resultAlias[2] = null;
                        int first = 353308639;
                        int second = -266484697;
                        int input = valueCopy;
                        // The third argument mixes two fixed constants with the input through a
                        // weighted sum of bitwise terms; each return path builds its key the same
                        // way from its own constant pair and the same input.
                        int key = 989 * first + -987 * second + 988 * (~(~second | ~input | first) | ~(first | second | input))
                                + -988 * (first | ~second) + 988 * (~(~first | ~second) | ~(~second | input) | ~(~input | first | second));
                        int intValue;
                        try {
                            // Arguments go in the order secondValue, a mode value, then the
                            // derived key; the mode is 0 here and on every path that leaves slot 1
                            // unchanged, and 16 on the two paths that change slot 1.
                            Object[] args = new Object[3];
                            args[2] = key;
                            args[1] = 0;
                            args[0] = secondValue;
                            // All the three-int calls share cache id -92680163, so whichever path
                            // first resolves the method stores it, and every later call, on any
                            // branch, reuses it without building the name again.
                            Object cached = ClassLookup.methodCache.get(-92680163);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                char classKey = (char) (ViewConfiguration.getTouchSlop() >> 8);
                                int classIndex = 1843 - (ViewConfiguration.getLongPressTimeout() >> 16);
                                float maxVolume = AudioTrack.getMaxVolume();
                                Class lookupClass = (Class) ClassLookup.findClass(classKey, classIndex,
                                        21 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                                byte seedByte = (byte) (nameSeed - 3);
                                byte seedByteCopy = (byte) seedByte;
                                Object[] nameOut;
                                buildNameA(seedByte, seedByteCopy, (byte) seedByteCopy, nameOut = new Object[1]);
                                Method method = lookupClass.getMethod((String) nameOut[0], int.class, int.class, int.class);
                                ClassLookup.methodCache.put(-92680163, method);
                                target = method;
                            }
                            // A null receiver means the target is a static method; the boxed
                            // Integer it returns is unboxed and later written to slot 3.
                            intValue = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable thrown) {
                            // Stored rather than thrown here so the handler after resolve can
                            // unwrap a reflection wrapper and throw the underlying cause.
                            failure = thrown;
                            break resolve;
                        }
                        ((int[]) resultAlias[3])[0] = intValue;
                        return result;
                    }
                    int counterBase = Builder.flowCounter;
                    // (x & 0x33) + (x | 0x33) equals x + 0x33, that is x + 51, because the AND and
                    // the OR together count every bit of both operands exactly once.
                    int counter = (counterBase & 0x33) + (counterBase | 0x33);
                    Builder.flowIndex = counter % 128;
                    if (counter % 2 == 0) {}
                    Object contextInfo;
                    try {
                        // The following run of terms combines bits of the process id, the constant
                        // 41341 and hashInput into the int that decodeChars turns into a class
                        // name; each local is named for the bit pattern it holds.
                        int pidBits = -(android.os.Process.myPid() >> 22);
                        int pidConstant = 41341;
                        int pidInput = hashInput;
                        int scaledPid = 868 * pidBits;
                        int scaledPidConstant = 868 * pidConstant;
                        // ~(x & ~0) & (x | 0xffffffff) reduces to ~x, and p ^ q | p & q reduces to
                        // p | q; with these two identities every named term below is a plain AND,
                        // OR or NOT of the process bits, the constant and the input.
                        int notPidOrNotInput = ~(pidBits & ~0) & (pidBits | 0xffffffff) | ~(pidInput & ~0) & (pidInput | 0xffffffff);
                        int pidAndInput = ~(notPidOrNotInput & ~0) & (notPidOrNotInput | 0xffffffff);
                        // x & ~-1 | ~0 & ~x is also ~x, since ~-1 is 0 and ~0 is -1, so only the
                        // ~x half survives.
                        int notConstOrNotInput = pidConstant & ~-1 | ~0 & ~pidConstant | (pidInput & ~-1 | ~0 & ~pidInput);
                        int constAndInput = ~(notConstOrNotInput & ~0) & (notConstOrNotInput | 0xffffffff);
                        int partialSum = (scaledPid ^ scaledPidConstant) + ((scaledPid & scaledPidConstant) << 1)
                                + -867 * (pidAndInput ^ constAndInput | pidAndInput & constAndInput);
                        int notPid = ~pidBits;
                        int notConst = ~pidConstant;
                        int invertedPid = ~(pidBits & ~0) & (pidBits | 0xffffffff);
                        int invertedPidOrInput = invertedPid ^ pidInput | invertedPid & pidInput;
                        int mixedTerm = ~(notPid ^ notConst | notPid & notConst) | (invertedPidOrInput & ~-1 | ~0 & ~invertedPidOrInput);
                        int invertedConst = pidConstant & ~-1 | ~0 & ~pidConstant;
                        int invertedConstOrInput = invertedConst ^ pidInput | invertedConst & pidInput;
                        int constAndNotInput = ~(invertedConstOrInput & ~0) & (invertedConstOrInput | 0xffffffff);
                        int weightedTerm = -1734 * (mixedTerm ^ constAndNotInput | mixedTerm & constAndNotInput);
                        int runningSum = ((partialSum | weightedTerm) << 1) - (partialSum ^ weightedTerm);
                        int negPid = pidBits & ~-1 | ~0 & ~pidBits;
                        int negConst = pidConstant & ~-1 | ~0 & ~pidConstant;
                        int negPidOrNegConst = negPid ^ negConst | negPid & negConst;
                        int negInput = pidInput & ~-1 | ~0 & ~pidInput;
                        int anyNegated = negPidOrNegConst ^ negInput | negPidOrNegConst & negInput;
                        int allSet = anyNegated & ~-1 | ~0 & ~anyNegated;
                        int negPidOrConst = pidBits & ~-1 | ~0 & ~pidBits | pidConstant;
                        int negPidOrConstOrInput = negPidOrConst ^ pidInput | negPidOrConst & pidInput;
                        int pidOnly = negPidOrConstOrInput & ~-1 | ~0 & ~negPidOrConstOrInput;
                        int combined = allSet ^ pidOnly | allSet & pidOnly;
                        int complementConst = ~pidConstant;
                        int complementConstOrPid = complementConst ^ pidBits | complementConst & pidBits;
                        int residual = ~(complementConstOrPid ^ pidInput | complementConstOrPid & pidInput);
                        Object[] nameOut;
                        decodeChars("",
                                runningSum - ~(867 * (combined ^ residual | combined & residual)) - 1, nameOut = new Object[1]);
                        // Class.forName loads the class named by the decoded string, and a
                        // no-argument method named by a second decodeChars call is then invoked on
                        // the Context to obtain contextInfo.
                        Class contextClass = Class.forName((String) nameOut[0]);
                        Object[] methodNameOut;
                        decodeChars("",
                                60457 + Color.red(0), methodNameOut = new Object[1]);
                        // getMethod with null parameter types finds a method that takes no
                        // arguments, and invoke with null arguments passes none.
                        contextInfo = contextClass.getMethod((String) methodNameOut[0], null).invoke(context, null);
                    } catch (Throwable thrown) {
                        // Reflection wraps any exception thrown by the called method; rethrowing
                        // the cause surfaces the underlying exception, and a throwable with no
                        // cause is rethrown as it came.
                        Throwable cause = thrown.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw thrown;
                    }
                    Object[] infoNameOut;
                    decodeChars("",
                            13441 - ~-(-(ViewConfiguration.getFadingEdgeLength() >> 16)) - 1, infoNameOut = new Object[1]);
                    // A further decoded class name supplies the class whose public int field,
                    // named by another decodeChars call, is then read from contextInfo.
                    Class infoClass = Class.forName((String) infoNameOut[0]);
                    int threadPriority = android.os.Process.getThreadPriority(0);
                    int priorityOffset = -20;
                    // ((a | b) << 1) - (a ^ b) equals a + b, so this is (threadPriority + 20) >>
                    // 6; for priority 0 that is 20 >> 6 = 0, and for priority 19 it is 39 >> 6 =
                    // 0.
                    int priorityBits = ((threadPriority | -priorityOffset) << 1) - (threadPriority ^ -priorityOffset) >> 6;
                    int priorityConstant = 59183;
                    int priorityInput = hashInput;
                    int scaledPriority = 399 * priorityBits;
                    int scaledPriorityConstant = 399 * priorityConstant;
                    int baseSum = (scaledPriority ^ scaledPriorityConstant) + ((scaledPriority & scaledPriorityConstant) << 1);
                    int notPriority = priorityBits & ~-1 | ~0 & ~priorityBits;
                    int notPriorityOrConst = notPriority ^ priorityConstant | notPriority & priorityConstant;
                    int priorityAndNotConst = ~(notPriorityOrConst & ~0) & (notPriorityOrConst | 0xffffffff);
                    int invertedPriorityConst = priorityConstant & ~-1 | ~0 & ~priorityConstant;
                    int invertedConstOrPriority = invertedPriorityConst ^ priorityBits | invertedPriorityConst & priorityBits;
                    int constAndNotPriority = invertedConstOrPriority & ~-1 | ~0 & ~invertedConstOrPriority;
                    int complementPriorityConst = ~priorityConstant;
                    int complementConstOrInput = complementPriorityConst ^ priorityInput | complementPriorityConst & priorityInput;
                    int priorityTerm = 398 * (priorityAndNotConst ^ constAndNotPriority | priorityAndNotConst & constAndNotPriority
                            | (complementConstOrInput & ~-1 | ~0 & ~complementConstOrInput));
                    int negPriorityConst = priorityConstant & ~-1 | ~0 & ~priorityConstant;
                    int negPriorityInput = ~(priorityInput & ~0) & (priorityInput | 0xffffffff);
                    int constAndInputBits = ~(negPriorityConst ^ negPriorityInput | negPriorityConst & negPriorityInput);
                    int negPriorityOrConst = priorityBits & ~-1 | ~0 & ~priorityBits | priorityConstant;
                    int priorityAndNegConst = negPriorityOrConst & ~-1 | ~0 & ~negPriorityOrConst;
                    int mergedBits = constAndInputBits ^ priorityAndNegConst | constAndInputBits & priorityAndNegConst;
                    int negConstOrPriority = priorityConstant & ~-1 | ~0 & ~priorityConstant | priorityBits;
                    int constOnly = negConstOrPriority & ~-1 | ~0 & ~negConstOrPriority;
                    Object[] fieldNameOut;
                    decodeChars("",
                            (baseSum & priorityTerm) + (baseSum | priorityTerm)
                            - ~(-1194 * (priorityBits ^ priorityConstant | priorityBits & priorityConstant)) - 1
                            + 398 * (mergedBits ^ constOnly | mergedBits & constOnly), fieldNameOut = new Object[1]);
                    // A missing field or a non-int value makes getInt throw; nothing in this block
                    // catches it, so it reaches the outermost catch of the method.
                    int flags = infoClass.getField((String) fieldNameOut[0]).getInt(contextInfo);
                    int invertedFlags = flags ^ ~2;
                    int flagSet;
                    // Only the bit of value 2 in the field is tested: for a field of 6 the bit is
                    // set and flagSet becomes 1, for 5 it is clear and flagSet becomes 0.
                    switch ((flags & 2) != 0 ? 1 : 58) {
                        case 1:
                            {
                                int indexBase = Builder.flowIndex;
                                int step = (indexBase ^ 0x53) + ((indexBase & 0x53) << 1);
                                Builder.flowCounter = step % 128;
                                if (step % 2 != 0) {}
                                flagSet = 1;
                                int nextStep = Builder.flowIndex + 71;
                                Builder.flowCounter = nextStep % 128;
                                if (nextStep % 2 != 0) {}
                                int remainder = 2 % 2;
                                break;
                            }
                        default:
                            flagSet = 0;
                            break;
                    }
                    Object[] result;
                    if (flagSet != 0) {
                        // a & ~1 | 1 & ~a flips only the lowest bit, the same as a ^ 1: 6 becomes
                        // 7 and 7 becomes 6, so slot 1 never equals the input on this path.
                        int flippedValue = firstValue & ~1 | 1 & ~firstValue;
                        result = new Object[4];
                        result[0] = new int[1];
                        result[1] = new int[1];
                        result[3] = new int[1];
                        Object[] resultAlias = result;
                        ((int[]) result[0])[0] = firstValue;
                        ((int[]) resultAlias[1])[0] = flippedValue;
                        resultAlias[2] = null;
                        int first = 1027697451;
                        int second = -940873509;
                        int input = valueCopy;
                        int key = -721 * first + -721 * second + 1444 * (~input | ~(~first | ~second) | ~(first | second))
                                + -1444 * (~(first | second) | ~(first | input) | ~(second | input))
                                + 722 * (~(~first | second) | ~(~second | first));
                        int intValue;
                        try {
                            Object[] args = new Object[3];
                            args[2] = key;
                            args[1] = 16;
                            args[0] = secondValue;
                            Object cached = ClassLookup.methodCache.get(-92680163);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                // Lookup arguments again come from platform values; the sign of
                                // AudioTrack.getMinVolume gives a third argument of 19, 20 or 21.
                                char classKey = (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
                                int classIndex = 1843 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                                float minVolume = AudioTrack.getMinVolume();
                                Class lookupClass = (Class) ClassLookup.findClass(classKey, classIndex,
                                        20 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
                                byte seedByte = (byte) (nameSeed - 3);
                                byte seedByteCopy = (byte) seedByte;
                                Object[] nameOut;
                                buildNameA(seedByte, seedByteCopy, (byte) seedByteCopy, nameOut = new Object[1]);
                                Method method = lookupClass.getMethod((String) nameOut[0], int.class, int.class, int.class);
                                ClassLookup.methodCache.put(-92680163, method);
                                target = method;
                            }
                            intValue = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break resolve;
                        }
                        ((int[]) resultAlias[3])[0] = intValue;
                    } else {
                        result = new Object[4];
                        result[0] = new int[1];
                        result[1] = new int[1];
                        result[3] = new int[1];
                        Object[] resultAlias = result;
                        ((int[]) result[0])[0] = firstValue;
                        ((int[]) resultAlias[1])[0] = firstValue;
                        resultAlias[2] = null;
                        int first = 510509681;
                        int second = -423685739;
                        int input = valueCopy;
                        int key = 141 * first + -279 * second + 140 * (second | input) + -280 * (~(~first | second) | ~(~input | second))
                                + 140 * (~(~second | first) | ~(~input | first) | ~(~first | second | input));
                        int intValue;
                        try {
                            Object[] args = new Object[3];
                            args[2] = key;
                            args[1] = 0;
                            args[0] = secondValue;
                            Object cached = ClassLookup.methodCache.get(-92680163);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                float minVolume = AudioTrack.getMinVolume();
                                Class lookupClass = (Class) ClassLookup.findClass((char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                        1842 - TextUtils.indexOf("", '0', 0, 0),
                                        20 + (ViewConfiguration.getTapTimeout() >> 16));
                                byte seedByte = (byte) (nameSeed - 3);
                                byte seedByteCopy = (byte) seedByte;
                                Object[] nameOut;
                                buildNameA(seedByte, seedByteCopy, (byte) seedByteCopy, nameOut = new Object[1]);
                                Method method = lookupClass.getMethod((String) nameOut[0], int.class, int.class, int.class);
                                ClassLookup.methodCache.put(-92680163, method);
                                target = method;
                            }
                            intValue = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break resolve;
                        }
                        ((int[]) resultAlias[3])[0] = intValue;
                    }
                    // Slot 1 differs from the input only after the flag path, since firstValue ^ 1
                    // always differs from firstValue, so that path returns here while the other
                    // path goes on to the set and property checks.
                    Object[] checked = result;
                    switch (((int[]) result[1])[0] != firstValue ? 15 : 12) {
                        case 15:
                            {
                                // x - ~-(-31) - 1 reduces to x + 31: -(-31) is 31, ~31 is -32, and
                                // x + 32 - 1 is x + 31.
                                int step = Builder.flowIndex - ~-(-31) - 1;
                                Builder.flowCounter = step % 128;
                                if (step % 2 != 0) {}
                                int nextStep = Builder.flowIndex + 105;
                                Builder.flowCounter = nextStep % 128;
                                if (nextStep % 2 != 0) {}
                                return checked;
                            }
                        default:
                            {
                                Set set;
                                try {
                                    // A separate cache id holds a no-argument static method
                                    // returning a Set; its class lookup arguments depend on the
                                    // signs of two getElapsedCpuTime readings.
                                    Object cached = ClassLookup.methodCache.get(-1309175216);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                        long secondCpuTime = android.os.Process.getElapsedCpuTime();
                                        Class lookupClass = (Class) ClassLookup.findClass((char) (1
                                                - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
                                                1529 + (secondCpuTime < 0L ? -1 : secondCpuTime == 0L ? 0 : 1),
                                                18 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                                        byte seedByte = (byte) (nameSeed - 3);
                                        byte seedByteCopy = (byte) seedByte;
                                        Object[] nameOut;
                                        buildNameA(seedByte, seedByteCopy, (byte) seedByteCopy, nameOut = new Object[1]);
                                        Method method = lookupClass.getMethod((String) nameOut[0], null);
                                        ClassLookup.methodCache.put(-1309175216, method);
                                        target = method;
                                    }
                                    set = (Set) ((Method) target).invoke(null, null);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                                Set sameSet = set;
                                // fieldClass, together with a name built by buildNameA with seed +
                                // 2 as third argument, selects a static field whose value is
                                // looked up in the set.
                                char fieldClassKey = (char) MeasureSpec.getMode(0);
                                int fieldClassIndex = 1530 + TextUtils.getCapsMode("", 0, 0);
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                Class fieldClass = (Class) ClassLookup.findClass(fieldClassKey, fieldClassIndex,
                                        19 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
                                byte seedByte = (byte) (nameSeed - 3);
                                byte seedByteCopy = (byte) seedByte;
                                Object[] firstFieldName;
                                buildNameA(seedByte, seedByteCopy, (byte) (seedByteCopy + 2), firstFieldName = new Object[1]);
                                featureCheck: {
                                    // When the first field's value is in the set, control falls
                                    // through to the API level 30 test; when it is not, a second
                                    // static field is tested, and if that value is missing too,
                                    // featureCheck is left and the API level test is skipped.
                                    switch (!set.contains(fieldClass.getField((String) firstFieldName[0]).get(null)) ? 62 : 21) {
                                        case 62:
                                            {
                                                int step = Builder.flowIndex + 25;
                                                Builder.flowCounter = step % 128;
                                                if (step % 2 != 0) {
                                                    Class otherFieldClass = (Class) ClassLookup.findClass((char) (ViewConfiguration.getScrollBarSize()
                                                            >> 8), 1530 - Color.green(0), 18 + Color.alpha(0));
                                                    byte lookupSeed = (byte) (nameSeed - 3);
                                                    byte lookupSeedCopy = (byte) lookupSeed;
                                                    Object[] nameOut;
                                                    buildNameA(lookupSeed, lookupSeedCopy, (byte) lookupSeedCopy, nameOut = new Object[1]);
                                                    boolean contains = sameSet.contains(otherFieldClass.getField((String) nameOut[0])
                                                            .get(null));
                                                    int containsFlag;
                                                    try {
                                                        int quotient = 57 / 0;
                                                        containsFlag = contains ? 1 : 0;
                                                    } catch (Throwable thrown) {
                                                        throw thrown;
                                                    }
                                                    switch (containsFlag) {
                                                        case 0:
                                                            break featureCheck;
                                                        default:
                                                            break;
                                                    }
                                                    break;
                                                }
                                                Class otherFieldClass = (Class) ClassLookup.findClass((char) MeasureSpec.getMode(0),
                                                        1530 - KeyEvent.getDeadChar(0, 0),
                                                        -16777198 - Color.rgb(0, 0, 0));
                                                byte lookupSeed = (byte) (nameSeed - 3);
                                                byte lookupSeedCopy = (byte) lookupSeed;
                                                Object[] nameOut;
                                                buildNameA(lookupSeed, lookupSeedCopy, (byte) lookupSeedCopy, nameOut = new Object[1]);
                                                switch (sameSet.contains(otherFieldClass.getField((String) nameOut[0]).get(null)) ? 13 : 41) {
                                                    case 13:
                                                        break;
                                                    default:
                                                        break featureCheck;
                                                }
                                                break;
                                            }
                                        default:
                                            break;
                                    }
                                    // On API level 30, once the set check lets control reach here,
                                    // the call returns with slot 1 equal to the input and 0 as the
                                    // second argument, without running the property checks below.
                                    if (Build.VERSION.SDK_INT == 30) {
                                        int indexBase = Builder.flowIndex;
                                        int step = (indexBase ^ 0x35) + ((indexBase & 0x35) << 1);
                                        Builder.flowCounter = step % 128;
                                        if (step % 2 != 0) {}
                                        Object[] response = new Object[4];
                                        response[0] = new int[1];
                                        response[1] = new int[1];
                                        response[3] = new int[1];
                                        Object[] responseAlias = response;
                                        ((int[]) response[0])[0] = firstValue;
                                        ((int[]) responseAlias[1])[0] = firstValue;
                                        responseAlias[2] = null;
                                        int first = 117804683;
                                        int second = -30980741;
                                        int input = valueCopy;
                                        int key = 236 * first + 471 * second + -235 * (second | ~(~first | ~input))
                                                + -470 * (second | ~(~first | input))
                                                + 235 * (~(~second | first) | ~(~first | second | input));
                                        int intValue;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = key;
                                            args[1] = 0;
                                            args[0] = secondValue;
                                            Object cached = ClassLookup.methodCache.get(-92680163);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                char classKey = (char) View.resolveSizeAndState(0, 0, 0);
                                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                                Class lookupClass = (Class) ClassLookup.findClass(classKey,
                                                        1843 - (complexToFraction > 0.0F ? 1
                                                        : complexToFraction == 0.0F ? 0 : -1),
                                                        20 - TextUtils.indexOf("", ""));
                                                byte lookupSeed = (byte) (nameSeed - 3);
                                                byte lookupSeedCopy = (byte) lookupSeed;
                                                Object[] nameOut;
                                                buildNameA(lookupSeed, lookupSeedCopy, (byte) lookupSeedCopy, nameOut = new Object[1]);
                                                Method method = lookupClass.getMethod((String) nameOut[0], int.class, int.class,
                                                        int.class);
                                                ClassLookup.methodCache.put(-92680163, method);
                                                target = method;
                                            }
                                            intValue = (Integer) ((Method) target).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break;
                                        }
                                        ((int[]) responseAlias[3])[0] = intValue;
                                        return response;
                                    }
                                }
                                boolean equals;
                                // propertyCheck ends with equals decided: leaving it with break
                                // propertyCheck keeps the value just set, while leaving
                                // propertyFailed after an exception falls to equals = false just
                                // before the block's end.
                                propertyCheck: {
                                    propertyFailed: {
                                        Exception caught;
                                        try {
                                            // Up to API level 33 the check calls a static
                                            // String-argument method with a decoded key and
                                            // compares its result with a second decoded string;
                                            // above 33 the code after this block runs instead.
                                            if (Build.VERSION.SDK_INT <= 33) {
                                                Object[] nameOut;
                                                decodeChars("",
                                                        39749 - (android.os.Process.myTid() >> 22), nameOut = new Object[1]);
                                                String lookupKey = (String) nameOut[0];
                                                Object lookupResult;
                                                try {
                                                    Object[] args = {lookupKey};
                                                    Object cached = ClassLookup.methodCache.get(750495215);
                                                    Object target;
                                                    if (cached != null) {
                                                        target = cached;
                                                    } else {
                                                        char classKey = (char) (15698 + KeyEvent.normalizeMetaState(0));
                                                        int classIndex = 1642 - TextUtils.getOffsetBefore("", 0);
                                                        float length = PointF.length(0.0F, 0.0F);
                                                        Class lookupClass = (Class) ClassLookup.findClass(classKey, classIndex,
                                                                18 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1));
                                                        byte lookupSeed = (byte) (nameSeed - 3);
                                                        byte lookupSeedCopy = (byte) lookupSeed;
                                                        Object[] methodNameOut;
                                                        // The method name uses seed + 1 as the third
                                                        // buildNameA argument, and the resolved method is
                                                        // cached under its own id, 750495215.
                                                        buildNameA(lookupSeed, lookupSeedCopy, (byte) (lookupSeedCopy + 1), methodNameOut = new Object[1]);
                                                        Method method = lookupClass.getMethod((String) methodNameOut[0], String.class);
                                                        ClassLookup.methodCache.put(750495215, method);
                                                        target = method;
                                                    }
                                                    lookupResult = ((Method) target).invoke(null, args);
                                                } catch (Throwable thrown) {
                                                    Throwable cause = thrown.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw thrown;
                                                }
                                                int flingBits = -(ViewConfiguration.getMaximumFlingVelocity() >> 16);
                                                Object[] expectedOut;
                                                // ((0xd577 | f) << 1) - (0xd577 ^ f) is 0xd577 + f,
                                                // that is 54647 + f, where f is minus the upper half
                                                // of the maximum fling velocity.
                                                decodeChars("", ((0xd577 | flingBits) << 1) - (0xd577 ^ flingBits), expectedOut = new Object[1]);
                                                // If the reflected call returned null, equals throws
                                                // NullPointerException; being an Exception, it is
                                                // caught below and the check ends with equals false.
                                                equals = lookupResult.equals((String) expectedOut[0]);
                                                break propertyCheck;
                                            }
                                        } catch (Exception exception) {
                                            caught = exception;
                                            break propertyFailed;
                                        }
                                        // x - ~-(-25) - 1 is x + 25, the same reduction as the
                                        // step used earlier with 31.
                                        int step = Builder.flowIndex - ~-(-25) - 1;
                                        Builder.flowCounter = step % 128;
                                        if (step % 2 != 0) {}
                                        int mismatch;
                                        try {
                                            // The following terms derive the decodeChars key for
                                            // the last lookup from the upper half of the scroll
                                            // default delay, the constant 3467 and hashInput,
                                            // using the same NOT and OR identities as above.
                                            int delayBits = ViewConfiguration.getScrollDefaultDelay() >> 16;
                                            int delayConstant = 3467;
                                            int delayInput = hashInput;
                                            int notDelayInput = delayInput & ~-1 | ~0 & ~delayInput;
                                            int notInputOrDelay = notDelayInput ^ delayBits | notDelayInput & delayBits;
                                            int notInputOrDelayOrConst = notInputOrDelay ^ delayConstant | notInputOrDelay & delayConstant;
                                            int delaySum = -51 * delayBits - ~-(-(53 * delayConstant)) - 1
                                                    + 52 * (notInputOrDelayOrConst & ~-1 | ~0 & ~notInputOrDelayOrConst);
                                            int notDelayConst = ~delayConstant;
                                            int negDelayInput = ~(delayInput & ~0) & (delayInput | 0xffffffff);
                                            int delayConstAndInput = ~(notDelayConst ^ negDelayInput | notDelayConst & negDelayInput);
                                            int notDelayConstOrBits = delayConstant & ~-1 | ~0 & ~delayConstant | delayBits;
                                            int delayConstAndNotBits = ~(notDelayConstOrBits & ~0) & (notDelayConstOrBits | 0xffffffff);
                                            int delayConstTerms = delayConstAndInput ^ delayConstAndNotBits | delayConstAndInput & delayConstAndNotBits;
                                            int negDelayInputOrBits = ~delayInput | delayBits;
                                            int delayInputAndNotBits = negDelayInputOrBits & ~-1 | ~0 & ~negDelayInputOrBits;
                                            int delayTerm = -52 * (delayConstTerms ^ delayInputAndNotBits | delayConstTerms & delayInputAndNotBits);
                                            int notDelayBits = ~(delayBits & ~0) & (delayBits | 0xffffffff);
                                            int invDelayInput = ~(delayInput & ~0) & (delayInput | 0xffffffff);
                                            int notBitsOrNotInput = notDelayBits ^ invDelayInput | notDelayBits & invDelayInput;
                                            int delayBitsAndInput = ~(notBitsOrNotInput & ~0) & (notBitsOrNotInput | 0xffffffff);
                                            int notDelayBitsOrConst = delayBits & ~-1 | ~0 & ~delayBits | delayConstant;
                                            int delayBitsAndNotConst = ~(notDelayBitsOrConst & ~0) & (notDelayBitsOrConst | 0xffffffff);
                                            Object[] nameOut;
                                            decodeChars("",
                                                    ((delaySum | delayTerm) << 1) - (delaySum ^ delayTerm)
                                                    - ~-(-(52 * (delayBitsAndInput ^ delayBitsAndNotConst | delayBitsAndInput & delayBitsAndNotConst))) - 1,
                                                    nameOut = new Object[1]);
                                            String lookupKey = (String) nameOut[0];
                                            try {
                                                Object[] args = {lookupKey};
                                                // This lookup has its own cache id and resolves a
                                                // String-argument static method whose result is
                                                // unboxed as a long; its name uses nameBytes.length
                                                // as the third buildNameA argument.
                                                Object cached = ClassLookup.methodCache.get(2028288649);
                                                Object target;
                                                if (cached != null) {
                                                    target = cached;
                                                } else {
                                                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                                    Class lookupClass = (Class) ClassLookup.findClass((char) (64512 - (currentThreadTimeMillis
                                                            < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)),
                                                            1454 + TextUtils.getCapsMode("", 0, 0),
                                                            19 + (ViewConfiguration.getPressedStateDuration() >> 16));
                                                    byte lookupSeed = (byte) (nameSeed - 3);
                                                    Object[] methodNameOut;
                                                    buildNameA(lookupSeed, (byte) lookupSeed, (byte) nameBytes.length, methodNameOut = new Object[1]);
                                                    Method method = lookupClass.getMethod((String) methodNameOut[0], String.class);
                                                    ClassLookup.methodCache.put(2028288649, method);
                                                    target = method;
                                                }
                                                // The long result is mixed with constants and the
                                                // input: highWord is the upper 32 bits of a 64-bit
                                                // weighted sum, ANDed with a separate int mix, and
                                                // lowWord is the lower 32 bits of that same sum.
                                                long longValue = (Long) ((Method) target).invoke(null, args);
                                                long base = -230392223;
                                                long value = longValue;
                                                int longInput = longMixValue;
                                                int intInput = intMixValue;
                                                // These int products wrap around as Java int
                                                // multiplication does; they depend on no input, so
                                                // they act as fixed operands of the mix.
                                                int productLeft = 1986120469 * 906452635;
                                                int productRight = -1986120469 * -39731943;
                                                long mixed;
                                                int highWord = (int) ((mixed = 51 * base + -49 * value + -50 * (base | longInput) + 50 * ((base
                                                        ^ -1 | value ^ -1 | longInput) ^ -1
                                                        | (value ^ -1 | (long) longInput ^ -1 | base) ^ -1) + 50 * ((value ^ -1
                                                        | (long) longInput ^ -1) ^ -1 | (value ^ -1 | base) ^ -1
                                                        | ((long) longInput ^ -1 | base) ^ -1) + 886703628) >> 32) & -1975 * productLeft
                                                        + 989 * productRight + 988 * (intInput | ~(~productLeft | productRight))
                                                        + -1976 * (~(~productRight | productLeft) | ~(~intInput | productLeft))
                                                        + 988 * (~(~productLeft | productRight) | ~(~productRight | intInput) | ~(~intInput | productRight));
                                                int lowWord = (int) mixed;
                                                int maskInput = intMixValue;
                                                int maskLeft = -574846279 * -1036452327;
                                                int maskRight = 574846279 * -2009948260;
                                                int mask = 628 * maskLeft + 628 * maskRight + -627 * (maskRight | maskInput | ~maskLeft)
                                                        + -627 * (maskLeft | ~(~maskRight | maskInput))
                                                        + 627 * (~(~maskInput | maskRight) | ~(maskLeft | maskInput));
                                                int invertedMix = lowWord ^ ~mask;
                                                int lowAndMask = lowWord & mask;
                                                // a ^ b | a & b is a | b, so mismatch is 0 only when
                                                // highWord | (lowWord & mask) is exactly 1: highWord
                                                // 1 with lowWord & mask 0 passes, while highWord 1
                                                // with lowWord & mask 2 gives 3 and fails.
                                                mismatch = (highWord ^ lowAndMask | highWord & lowAndMask) == 1 ? 0 : 1;
                                            } catch (Throwable thrown) {
                                                Throwable cause = thrown.getCause();
                                                if (cause != null) {
                                                    throw cause;
                                                }
                                                throw thrown;
                                            }
                                        } catch (Exception exception) {
                                            caught = exception;
                                            break propertyFailed;
                                        }
                                        // A mismatch of 1 sets equals to false; a mismatch of 0
                                        // sets it true, and both cases of the parity switch inside
                                        // do the same, so that parity only changes the counters.
                                        mismatchSwitch: switch (mismatch) {
                                            case 1:
                                                try {
                                                    equals = false;
                                                    break propertyCheck;
                                                } catch (Exception exception) {
                                                    caught = exception;
                                                    break;
                                                }
                                            default:
                                                {
                                                    int flowValue = Builder.flowCounter;
                                                    int offset = -83;
                                                    // (x & 83) + (x | 83) is x + 83, stored in
                                                    // flowIndex; its parity picks one of two cases that
                                                    // both set equals to true.
                                                    int branchStep = (flowValue & -offset) + (flowValue | -offset);
                                                    Builder.flowIndex = branchStep % 128;
                                                    switch (branchStep % 2 == 0 ? 32 : 68) {
                                                        case 32:
                                                            try {
                                                                equals = true;
                                                                break;
                                                            } catch (Exception exception) {
                                                                caught = exception;
                                                                break mismatchSwitch;
                                                            }
                                                        default:
                                                            try {
                                                                equals = true;
                                                                break;
                                                            } catch (Exception exception) {
                                                                caught = exception;
                                                                break mismatchSwitch;
                                                            }
                                                    }
                                                    // x - ~99 - 1 is x + 99, written to flowIndex on the
                                                    // way out of the check.
                                                    int exitStep = Builder.flowCounter - ~99 - 1;
                                                    Builder.flowIndex = exitStep % 128;
                                                    if (exitStep % 2 == 0) {}
                                                    int remainder = 2 % 2;
                                                    break propertyCheck;
                                                }
                                        }
                                    }
                                    // Reached after an Exception in the property lookups, so such
                                    // a failure counts as a negative result instead of
                                    // propagating; Errors are not caught by those handlers and go
                                    // to the outer catch.
                                    equals = false;
                                }
                                if (equals) {
                                    // XOR with 0xa flips the bits of value 2 and 8: 5 (0101)
                                    // becomes 15 (1111), and 12 (1100) becomes 6 (0110).
                                    int flaggedValue = firstValue ^ 0xa;
                                    Object[] response = new Object[4];
                                    response[0] = new int[1];
                                    response[1] = new int[1];
                                    response[3] = new int[1];
                                    Object[] responseAlias = response;
                                    ((int[]) response[0])[0] = firstValue;
                                    ((int[]) responseAlias[1])[0] = flaggedValue;
                                    responseAlias[2] = null;
                                    int first = 525831599;
                                    int second = -439007657;
                                    int input = valueCopy;
                                    int key = -523 * first + 263 * second
                                            + 262 * (~(~first | second) | ~(~second | first) | ~(~second | input))
                                            + -786 * ~(~second | first)
                                            + 262 * (~(~second | ~input) | ~(~first | second) | ~(~second | first));
                                    int intValue;
                                    try {
                                        Object[] args = new Object[3];
                                        args[2] = key;
                                        args[1] = 16;
                                        args[0] = secondValue;
                                        Object cached = ClassLookup.methodCache.get(-92680163);
                                        Object target;
                                        if (cached != null) {
                                            target = cached;
                                        } else {
                                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                            float minVolume = AudioTrack.getMinVolume();
                                            // The signs of getElapsedCpuTime and
                                            // AudioTrack.getMinVolume feed the first two lookup
                                            // arguments, shifting them by at most one from their
                                            // base values.
                                            Class lookupClass = (Class) ClassLookup.findClass((char) (-1
                                                    + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
                                                    1843 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                                    20 + TextUtils.getTrimmedLength(""));
                                            byte lookupSeed = (byte) (nameSeed - 3);
                                            byte lookupSeedCopy = (byte) lookupSeed;
                                            Object[] nameOut;
                                            buildNameA(lookupSeed, lookupSeedCopy, (byte) lookupSeedCopy, nameOut = new Object[1]);
                                            Method method = lookupClass.getMethod((String) nameOut[0], int.class, int.class,
                                                    int.class);
                                            ClassLookup.methodCache.put(-92680163, method);
                                            target = method;
                                        }
                                        intValue = (Integer) ((Method) target).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break;
                                    }
                                    ((int[]) responseAlias[3])[0] = intValue;
                                    int indexBase = Builder.flowIndex;
                                    // ((x | 0x2d) << 1) - (x ^ 0x2d) is x + 45, written to
                                    // flowCounter before returning.
                                    int exitStep = ((indexBase | 0x2d) << 1) - (indexBase ^ 0x2d);
                                    Builder.flowCounter = exitStep % 128;
                                    if (exitStep % 2 != 0) {}
                                    return response;
                                }
                                // Outcome when the property check did not match: slot 1 keeps the
                                // input and the second argument is 0.
                                Object[] response = new Object[4];
                                response[0] = new int[1];
                                response[1] = new int[1];
                                response[3] = new int[1];
                                Object[] responseAlias = response;
                                ((int[]) response[0])[0] = firstValue;
                                ((int[]) responseAlias[1])[0] = firstValue;
                                responseAlias[2] = null;
                                int first = 206810093;
                                int second = -119986151;
                                int input = valueCopy;
                                int key = 371 * first + 371 * second + -370 * (~(~second | ~input) | ~(~first | input))
                                        + -370 * (~(~first | ~input) | ~(~second | input) | ~(first | second)) + 370 * ~(first | second);
                                int intValue;
                                try {
                                    Object[] args = new Object[3];
                                    args[2] = key;
                                    args[1] = 0;
                                    args[0] = secondValue;
                                    Object cached = ClassLookup.methodCache.get(-92680163);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        Class lookupClass = (Class) ClassLookup.findClass((char) (ViewConfiguration.getScrollBarFadeDuration()
                                                >> 16), 1843 - MeasureSpec.getMode(0),
                                                20 - (android.os.Process.myPid() >> 22));
                                        byte lookupSeed = (byte) (nameSeed - 3);
                                        byte lookupSeedCopy = (byte) lookupSeed;
                                        Object[] nameOut;
                                        buildNameA(lookupSeed, lookupSeedCopy, (byte) lookupSeedCopy, nameOut = new Object[1]);
                                        Method method = lookupClass.getMethod((String) nameOut[0], int.class, int.class, int.class);
                                        ClassLookup.methodCache.put(-92680163, method);
                                        target = method;
                                    }
                                    intValue = (Integer) ((Method) target).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                                ((int[]) responseAlias[3])[0] = intValue;
                                int indexBase = Builder.flowIndex;
                                int offset = -81;
                                // (x ^ 81) + ((x & 81) << 1) is x + 81, since XOR adds without
                                // carries and the shifted AND supplies them.
                                int exitStep = (indexBase ^ -offset) + ((indexBase & -offset) << 1);
                                Builder.flowCounter = exitStep % 128;
                                if (exitStep % 2 != 0) {}
                                return response;
                            }
                    }
                }
                // Shared handler for every stored failure: the cause is thrown when present,
                // otherwise the stored throwable itself.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

    static void initDataBytes() {
      dataBytes = new byte[]{};
      dataOffset = 3;
    }

    static void initDataBytesD() {
      dataBytesD = new byte[]{};
      dataOffsetE = 82;
    }

    /**
     * Builds a string of length 1 - 4 * s into objArr[0]: the first byte is 101 - i2, and each
     * further byte is the previous one minus the next entry of dataBytes, with reading starting at
     * index 4 - 4 * i. For s = -1 the string has 5 chars and reads 4 table entries.
     */
    private static void buildNameA(int i, short s, int i2, Object[] objArr) {
      int i3 = 101 - i2;
      int i4 = 3 - 4 * i;
      int length = 1 - 4 * s;
      int i5 = 0;
      byte[] bArr = dataBytes;
      byte[] bArr2 = new byte[length];
      int i6 = 0;
      int i7 = 0;
      boolean emit;
      if (bArr == null) {
        i6 = length;
        i7 = i4;
        emit = false;
      } else {
        emit = true;
      }
      while (true) {
        if (emit) {
          i4++;
          // The int is cast to byte, keeping its low 8 bits, before being stored.
          bArr2[i5++] = (byte) i3;
          if (i5 == length) {
            // The hibyte constructor maps each byte b to the char with value b & 0xFF, so a byte
            // of -1 becomes char 255.
            objArr[0] = new String(bArr2, 0);
            return;
          }
          i6 = i3;
          i7 = bArr[i4];
          emit = false;
          continue;
        }
        i3 = i6 - i7;
        emit = true;
      }
    }

    /**
     * Uses the same difference scheme as buildNameA, but over dataBytesD: length 3 * s + 1, first
     * byte 74 - 3 * b, and table reads starting at index 4 - 2 * b2. With length 1 the method
     * returns after the first byte, before reading any entry.
     */
    private static void decodeMethodName(byte b, short s, byte b2, Object[] objArr) {
      int i = 74 - 3 * b;
      int i2 = 3 - 2 * b2;
      int i3 = 0;
      int length = 3 * s;
      length++;
      byte[] bArr = dataBytesD;
      byte[] bArr2 = new byte[length];
      int i4 = 0;
      int i5 = 0;
      boolean emit;
      if (bArr == null) {
        i4 = i2;
        i5 = length;
        emit = false;
      } else {
        emit = true;
      }
      while (true) {
        if (emit) {
          bArr2[i3++] = (byte) i;
          i2++;
          if (i3 == length) {
            objArr[0] = new String(bArr2, 0);
            return;
          }
          i4 = i;
          i5 = bArr[i2];
          emit = false;
          continue;
        }
        i = i4 - i5;
        emit = true;
      }
    }

    /**
     * Turns the chars of str into a String stored in objArr[0]: each char goes, with a state
     * object whose key is i, through a reflected static method that returns a long, which is
     * combined with keyLong and later narrowed back to a char. Any failure is unwrapped to its
     * cause and rethrown through rethrow.
     */
    private static void decodeChars(String str, int i, Object[] objArr) {
      try {
        Object obj = str;
        int i2 = 2 % 2;
        if (obj != null) {
          int i3 = stateTen + 17;
          stateEleven = i3 % 128;
          if (i3 % 2 == 0) {
            obj = ((String) obj).toCharArray();
            Object nullObj = null;
            // always throws NullPointerException
            nullObj.hashCode();
          } else {
            obj = ((String) obj).toCharArray();
          }
        }
        char[] charArray = (char[]) obj;
        CharDecodeState charDecodeState = new CharDecodeState();
        // key is set before the loop so the per-char method sees i from the first char on; index
        // starts at 0 and serves as the loop position.
        charDecodeState.key = i;
        long[] jArr = new long[charArray.length];
        charDecodeState.index = 0;
        try {
          // Nothing in this loop increments index; it advances only through the step method
          // invoked at the end of each pass, so the loop relies on that method moving
          // charDecodeState.index forward.
          while (charDecodeState.index < charArray.length) {
            int i4 = stateTen + 51;
            stateEleven = i4 % 128;
            // index is captured before the reflected calls so each value is stored at the position
            // of the char just read, even though the step method changes charDecodeState.index
            // afterwards.
            int index = charDecodeState.index;
            char c = charArray[charDecodeState.index];
            // The parity of stateTen + 51 decides how the long is combined with keyLong; both
            // branches resolve the same cached methods, ids 19467782 and 839647612, from
            // ReflectionCache rather than ClassLookup.
            if (i4 % 2 == 0) {
              Object cached = ReflectionCache.methodCache.get(19467782);
              Method method;
              if (cached != null) {
                method = (Method) cached;
              } else {
                method = ((Class) ReflectionCache.resolveClass((char) (1 + TextUtils.lastIndexOf("", '0', 0)),
                        2233 - KeyEvent.keyCodeFromString(""),
                        19 - (ViewConfiguration.getFadingEdgeLength() >> 16)))
                        .getMethod("", int.class, Object.class, Object.class);
                ReflectionCache.methodCache.put(19467782, method);
              }
              // The char is widened to int and passed together with the state object twice,
              // matching the getMethod signature of one int and two Objects.
              long longValue = (Long) method.invoke(null, new Object[]{(int) c, charDecodeState, charDecodeState});
              jArr[index] = longValue * (keyLong & 0x2c16bbe08905f4efL);

              Object cachedStep = ReflectionCache.methodCache.get(839647612);
              Method stepMethod;
              if (cachedStep != null) {
                stepMethod = (Method) cachedStep;
              } else {
                char classChar = (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
                float complexToFloat = TypedValue.complexToFloat(0);
                Class stepClass = (Class) ReflectionCache.resolveClass(classChar,
                        1006 + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                        15 + (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                byte b = (byte) 0;
                byte b2 = (byte) b;
                Object[] nameHolder = new Object[1];
                decodeMethodName(b, b2, (byte) b2, nameHolder);
                // The step method's name comes from decodeMethodName with zero arguments, giving a
                // length of 3 * 0 + 1 = 1, so the name is a single char.
                stepMethod = stepClass.getMethod((String) nameHolder[0], Object.class, Object.class);
                ReflectionCache.methodCache.put(839647612, stepMethod);
              }
              stepMethod.invoke(null, new Object[]{charDecodeState, charDecodeState});
            } else {
              Object cached = ReflectionCache.methodCache.get(19467782);
              Method method;
              if (cached != null) {
                method = (Method) cached;
              } else {
                method = ((Class) ReflectionCache.resolveClass((char) View.MeasureSpec.getSize(0),
                        2233 + (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                        18 - ImageFormat.getBitsPerPixel(0)))
                        .getMethod("", int.class, Object.class, Object.class);
                ReflectionCache.methodCache.put(19467782, method);
              }
              long longValue = (Long) method.invoke(null, new Object[]{(int) c, charDecodeState, charDecodeState});
              jArr[index] = longValue ^ (keyLong ^ 0x2c16bbe08905f4efL);

              Object cachedStep = ReflectionCache.methodCache.get(839647612);
              Method stepMethod;
              if (cachedStep != null) {
                stepMethod = (Method) cachedStep;
              } else {
                Class stepClass = (Class) ReflectionCache.resolveClass((char) Color.green(0),
                        1007 + ExpandableListView.getPackedPositionChild(0L),
                        15 + ExpandableListView.getPackedPositionGroup(0L));
                byte b = (byte) 0;
                byte b2 = (byte) b;
                Object[] nameHolder = new Object[1];
                decodeMethodName(b, b2, (byte) b2, nameHolder);
                stepMethod = stepClass.getMethod((String) nameHolder[0], Object.class, Object.class);
                ReflectionCache.methodCache.put(839647612, stepMethod);
              }
              stepMethod.invoke(null, new Object[]{charDecodeState, charDecodeState});
            }
          }

          // The second pass resets index and walks the chars again, relying on the same step
          // method to advance it.
          char[] cArr = new char[jArr.length];
          charDecodeState.index = 0;
          while (charDecodeState.index < charArray.length) {
            int i5 = stateEleven + 121;
            stateTen = i5 % 128;
            // (char)(int) keeps only the low 16 bits of each long, so a value of 0x12345 becomes
            // the char 0x2345.
            cArr[charDecodeState.index] = (char) (int) jArr[charDecodeState.index];

            Object cachedStep = ReflectionCache.methodCache.get(839647612);
            Method stepMethod;
            if (cachedStep != null) {
              stepMethod = (Method) cachedStep;
            } else {
              char classChar = (char) (-1 - TextUtils.indexOf("", '0'));
              int classIndex = 1005 - (byte) KeyEvent.getModifierMetaStateMask();
              long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
              Class stepClass = (Class) ReflectionCache.resolveClass(classChar, classIndex,
                      16 - (elapsedRealtimeNanos < 0L ? -1
                      : elapsedRealtimeNanos == 0L ? 0 : 1));
              byte b = (byte) 0;
              byte b2 = (byte) b;
              Object[] nameHolder = new Object[1];
              decodeMethodName(b, b2, (byte) b2, nameHolder);
              stepMethod = stepClass.getMethod((String) nameHolder[0], Object.class, Object.class);
              ReflectionCache.methodCache.put(839647612, stepMethod);
            }
            stepMethod.invoke(null, new Object[]{charDecodeState, charDecodeState});

            int i6 = stateEleven + 31;
            stateTen = i6 % 128;
          }
          // The finished string goes into objArr[0], where each caller reads it right after the
          // call.
          objArr[0] = new String(cArr);
        } catch (Throwable th) {
          // Exceptions from the reflected calls arrive wrapped; the cause is rethrown when there
          // is one, and the outer catch passes it to rethrow.
          Throwable cause = th.getCause();
          if (cause != null) {
            throw cause;
          }
          throw th;
        }
      } catch (Throwable th) {
        throw rethrow(th);
      }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // T is inferred at the call site and erased at run time, so the cast never fails and the
      // original throwable reaches the caller with its own type; the RuntimeException return type
      // only lets callers write throw rethrow(t).
      throw (T) thrown;
    }
    }

    public enum AccessType {
        /**
         * Each type's tag becomes the base object's tag: GET uses 0xFF6E and PUT uses 0xFF6F,
         * passed to super through seosTag().
         */
        GET(new SeosTag(0xFF6E)),
        PUT(new SeosTag(0xFF6F));

        private SeosTag seosTag;

        AccessType(SeosTag seosTag) {
            this.seosTag = seosTag;
        }

        public final SeosTag seosTag() {
            return seosTag;
        }
    GET(new SeosTag(65390)),
    PUT(new SeosTag(65391));

    private AccessType(SeosTag seosTag) {
      this.seosTag = seosTag;
    }
    }
    private static int outerFlowIndex;
    private static int outerFlowCounter;
    private static byte[] encodedBytes;
    private static short[] encodedShorts;
    private static byte[] outerNameBytes;
    private static int outerNameSeed;
  private final Map<Integer, AccessRule> accessRules;

  /**
   * Starts with no rules; afterwards entries can be added only through setPermissionsForTag.
   */
  public AccessListObject(AccessType accessType) {
    this(accessType, Collections.<AccessRule>emptyList());
  }

  /**
   * Used by Builder.build; sorted is set to true.
   */
  AccessListObject(AccessType accessType, List<AccessRule> accessRules) {
    this(accessType, accessRules, true);
  }

  AccessListObject(AccessType accessType, List<AccessRule> accessRules, boolean sorted) {
    // The base receives the type's tag, an empty byte array, false and ACCESS_LIST_PRIORITY; a
    // null accessType makes seosTag throw NullPointerException before any field is set.
    super(accessType.seosTag(), new byte[0], false, AmrObjectPriority.ACCESS_LIST_PRIORITY);
    this.accessRules = new LinkedHashMap<Integer, AccessRule>();
    this.type = accessType;
    this.sorted = sorted;
    // The first rule for each key wins: of two rules whose tags give the same tagClearConstructed
    // value, the second is skipped silently, unlike Builder, which throws only for rules that are
    // equal. A null list throws NullPointerException.
    for (AccessRule accessRule : accessRules) {
      int tagClearConstructed = accessRule.getTag().tagClearConstructed();
      if (!this.accessRules.containsKey(tagClearConstructed)) {
        this.accessRules.put(tagClearConstructed, accessRule);
      }
    }
  }

  /**
   * Returns the fixed type; the counter steps around the read change only stateH and stateJ.
   */
  public final AccessType getType() {
    int i = 2 % 2;
    int i2 = stateJ + 7;
    stateH = i2 % 128;
    AccessType accessType = this.type;
    int i3 = stateH + 45;
    stateJ = i3 % 128;
    return accessType;
  }

  /**
   * A tag with no entry gets a new empty ArrayList on each call, so adding to that list stores
   * nothing; permissions for such a tag are recorded only through setPermissionsForTag.
   */
  public final List<? extends Permission> getPermissionsForTag(SeosTag seosTag) {
    int i = 2 % 2;
    int i2 = stateJ + 49;
    stateH = i2 % 128;
    boolean containsKey;
    if (i2 % 2 != 0) {
      containsKey = this.accessRules.containsKey(seosTag.tagClearConstructed());
      Object[] objArr = null;
      // always throws NullPointerException
      int length = objArr.length;
    } else {
      containsKey = this.accessRules.containsKey(seosTag.tagClearConstructed());
    }
    if (!containsKey) {
      return new ArrayList<>();
    }
    // The entry is fetched with the same tagClearConstructed value used for containsKey, and the
    // list returned is whatever the stored AccessRule reports from getPermissions.
    List<? extends Permission> list = this.accessRules.get(Integer.valueOf(seosTag.tagClearConstructed())).getPermissions();
    int i3 = stateJ + 23;
    stateH = i3 % 128;
    if (i3 % 2 != 0) {
      Object[] objArr = null;
      // always throws NullPointerException
      int length = objArr.length;
    }
    return list;
  }

  /**
   * Wraps the tag and list in a new AccessRule and replaces any entry for the same
   * tagClearConstructed value; a replaced key keeps its place in iteration order and a new key
   * goes last. The stored rule keeps the tag given here, even where an earlier rule's tag differed
   * but mapped to the same key.
   */
  public final void setPermissionsForTag(SeosTag seosTag, List<Permission> list) {
    int i = 2 % 2;
    this.accessRules.put(Integer.valueOf(seosTag.tagClearConstructed()), new AccessRule(seosTag, list));
    int i2 = stateH + 19;
    stateJ = i2 % 128;
  }

  /**
   * Returns the base class's encoding; nothing from accessRules or type is passed on in this
   * method, and the base was given an empty byte array at construction.
   */
  @Override
  public final byte[] tlvEncode() {
    int guard = 2 % 2;
    int next = stateJ + 111;
    stateH = next % 128;
    if (next % 2 != 0) {
    }
    byte[] bs = super.tlvEncode();
    int after = stateH + 65;
    stateJ = after % 128;
    switch (after % 2 == 0 ? 0 : 1) {
      case 0:
        try {
          ((Object) null).hashCode();
          return bs;
        } catch (Throwable e) {
          throw e;
        }
    }
    return bs;
  }

  /**
   * Delegates to the base, which was constructed with ACCESS_LIST_PRIORITY.
   */
  @Override
  public final AmrObjectPriority amrObjectPriority() {
    int i = 2 % 2;
    int num = stateJ + 41;
    stateH = num % 128;
    AmrObjectPriority amrObjectPriority;
    switch ((num % 2 != 0) ? 27 : 98) {
      case 27:
        amrObjectPriority = super.amrObjectPriority();
        try {
          ((Object) null).hashCode();
          break;
        } catch (Throwable th) {
          throw th;
        }
      default:
        amrObjectPriority = super.amrObjectPriority();
        break;
    }
    int after = stateH + 121;
    stateJ = after % 128;
    if (after % 2 != 0) {
    }
    return amrObjectPriority;
  }

  /**
   * The result comes from the base; the constructor passed false as the base's third argument.
   */
  @Override
  public final boolean writeEmpty() {
    int i = 2 % 2;
    int num = stateH + 51;
    stateJ = num % 128;
    boolean empty;
    if (num % 2 != 0) {
      empty = super.writeEmpty();
    } else {
      empty = super.writeEmpty();
    }
    int after = stateH + 81;
    stateJ = after % 128;
    if (after % 2 != 0) {
    }
    return empty;
  }

  /**
   * The text comes from the base alone, so none of this class's own fields are added to it.
   */
  @Override
  public final String toString() {
    int i = 2 % 2;
    int num = stateJ + 41;
    stateH = num % 128;
    String baseString;
    switch ((num % 2 != 0) ? 35 : 38) {
      case 35:
        baseString = super.toString();
        try {
          int fault = 19 / 0;
          break;
        } catch (Throwable th) {
          throw th;
        }
      default:
        baseString = super.toString();
        break;
    }
    return baseString;
  }

  /**
   * hashCode and equals both come from the base, so they stay paired as the base defines them;
   * accessRules, type and sorted take no part in either.
   */
  @Override
  public final int hashCode() {
    int i = 2 % 2;
    int num = stateH + 9;
    stateJ = num % 128;
    int hash;
    if (num % 2 != 0) {
      hash = super.hashCode();
    } else {
      hash = super.hashCode();
    }
    int after = stateJ + 49;
    stateH = after % 128;
    if (after % 2 != 0) {
    }
    return hash;
  }

  /**
   * Compared by the base's rules, matching hashCode above.
   */
  @Override
  public final boolean equals(Object obj) {
    int i = 2 % 2;
    int num = stateH + 97;
    stateJ = num % 128;
    boolean baseEquals;
    switch ((num % 2 == 0) ? 1 : 0) {
      case 1:
        baseEquals = super.equals(obj);
        try {
          int fault = 21 / 0;
          break;
        } catch (Throwable th) {
          throw th;
        }
      default:
        baseEquals = super.equals(obj);
        break;
    }
    return baseEquals;
  }

  /**
   * Returns the tag the base holds, set to type.seosTag() during construction.
   */
  @Override
  public final SeosTag seosTag() {
    int i = 2 % 2;
    int num = stateH + 83;
    stateJ = num % 128;
    SeosTag tag;
    if (num % 2 != 0) {
      tag = super.seosTag();
    } else {
      tag = super.seosTag();
    }
    int after = stateH + 7;
    stateJ = after % 128;
    if (after % 2 != 0) {
    }
    return tag;
  }
}
