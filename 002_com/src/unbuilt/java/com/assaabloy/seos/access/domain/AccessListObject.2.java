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

public final class AccessListObject extends WritableSeosObjectBase {
    private static int outerFlowIndex;
    private static int outerFlowCounter;
    private static byte[] encodedBytes;
    private static short[] encodedShorts;
    private static byte[] outerNameBytes;
    private static int outerNameSeed;

    public static class Builder {
        private static int flowCounter;
        private static int flowIndex;
        private static byte[] nameBytes;
        private static int nameSeed;

        /**
         * Resolves a cached reflective method and invokes it. The returned array holds the
         * input value, the possibly adjusted value, an empty slot and the invocation result.
         */
        public static Object[] invokeReflectedMethod(Context context, int firstValue, int secondValue) {
            try {
                int valueCopy = firstValue;
                int longMixValue = firstValue;
                int intMixValue = firstValue;
                int unusedRemainder = 2 % 2;
                int hashInput = firstValue;
                Throwable failure;
                resolve: {
                    if (context == null) {
                        int counter = Builder.flowCounter - ~59 - 1;
                        Builder.flowIndex = counter % 128;
                        if (counter % 2 == 0) {}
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
                        int key = 989 * first + -987 * second + 988 * (~(~second | ~input | first) | ~(first | second | input))
                                + -988 * (first | ~second) + 988 * (~(~first | ~second) | ~(~second | input) | ~(~input | first | second));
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
                            intValue = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break resolve;
                        }
                        ((int[]) resultAlias[3])[0] = intValue;
                        return result;
                    }
                    int counterBase = Builder.flowCounter;
                    int counter = (counterBase & 0x33) + (counterBase | 0x33);
                    Builder.flowIndex = counter % 128;
                    if (counter % 2 == 0) {}
                    Object contextInfo;
                    try {
                        int pidBits = -(android.os.Process.myPid() >> 22);
                        int pidConstant = 41341;
                        int pidInput = hashInput;
                        int scaledPid = 868 * pidBits;
                        int scaledPidConstant = 868 * pidConstant;
                        int notPidOrNotInput = ~(pidBits & ~0) & (pidBits | 0xffffffff) | ~(pidInput & ~0) & (pidInput | 0xffffffff);
                        int pidAndInput = ~(notPidOrNotInput & ~0) & (notPidOrNotInput | 0xffffffff);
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
                        Class contextClass = Class.forName((String) nameOut[0]);
                        Object[] methodNameOut;
                        decodeChars("",
                                60457 + Color.red(0), methodNameOut = new Object[1]);
                        contextInfo = contextClass.getMethod((String) methodNameOut[0], null).invoke(context, null);
                    } catch (Throwable thrown) {
                        Throwable cause = thrown.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw thrown;
                    }
                    Object[] infoNameOut;
                    decodeChars("",
                            13441 - ~-(-(ViewConfiguration.getFadingEdgeLength() >> 16)) - 1, infoNameOut = new Object[1]);
                    Class infoClass = Class.forName((String) infoNameOut[0]);
                    int threadPriority = android.os.Process.getThreadPriority(0);
                    int priorityOffset = -20;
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
                    int flags = infoClass.getField((String) fieldNameOut[0]).getInt(contextInfo);
                    int invertedFlags = flags ^ ~2;
                    int flagSet;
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
                    Object[] checked = result;
                    switch (((int[]) result[1])[0] != firstValue ? 15 : 12) {
                        case 15:
                            {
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
                                propertyCheck: {
                                    propertyFailed: {
                                        Exception caught;
                                        try {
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
                                                decodeChars("", ((0xd577 | flingBits) << 1) - (0xd577 ^ flingBits), expectedOut = new Object[1]);
                                                equals = lookupResult.equals((String) expectedOut[0]);
                                                break propertyCheck;
                                            }
                                        } catch (Exception exception) {
                                            caught = exception;
                                            break propertyFailed;
                                        }
                                        int step = Builder.flowIndex - ~-(-25) - 1;
                                        Builder.flowCounter = step % 128;
                                        if (step % 2 != 0) {}
                                        int mismatch;
                                        try {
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
                                                long longValue = (Long) ((Method) target).invoke(null, args);
                                                long base = -230392223;
                                                long value = longValue;
                                                int longInput = longMixValue;
                                                int intInput = intMixValue;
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
                                                    int exitStep = Builder.flowCounter - ~99 - 1;
                                                    Builder.flowIndex = exitStep % 128;
                                                    if (exitStep % 2 == 0) {}
                                                    int remainder = 2 % 2;
                                                    break propertyCheck;
                                                }
                                        }
                                    }
                                    equals = false;
                                }
                                if (equals) {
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
                                    int exitStep = ((indexBase | 0x2d) << 1) - (indexBase ^ 0x2d);
                                    Builder.flowCounter = exitStep % 128;
                                    if (exitStep % 2 != 0) {}
                                    return response;
                                }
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
                                int exitStep = (indexBase ^ -offset) + ((indexBase & -offset) << 1);
                                Builder.flowCounter = exitStep % 128;
                                if (exitStep % 2 != 0) {}
                                return response;
                            }
                    }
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
    }
}
