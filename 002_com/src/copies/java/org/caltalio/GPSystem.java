package org.caltalio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.cipher.state.CipherState;

import app.reflect.ReflectiveProbe;

import java.lang.reflect.Method;
import java.util.Set;

public final class GPSystem {

    private static byte[] encodedBytesA;
    private static int seedB;
    private static int lastState;
    private static int nextState;
    private static byte[] encodedBytesD;
    private static int seedE;
    private static char xorKey;
    private static int cursorA;
    private static int cursorB;
    private static char[] keyChars;

    static {
        initBytesDAndSeedE();
        cursorA = 0;
        cursorB = 1;
        initBytesAndSeedB();
        lastState = 0;
        nextState = 1;
        keyChars = new char[]{};
        xorKey = '\u52e6';
    }

    private GPSystem() {
    }

    public static SecureChannel getSecureChannel() {
        int noise = 2 % 2;
        int next = lastState + 29;
        nextState = next % 128;
        if (next % 2 == 0) {
        }
        ReflectiveProbe.raise((short) 27265);
        int last = nextState + 109;
        lastState = last % 128;
        if (last % 2 != 0) {
            return null;
        }
        return null;
    }

    public static Object[] probeDevice(Context context, int fallback, int cursor) {
        try {
            int noise = 2 % 2;
            int state = GPSystem.nextState;
            int step = (state ^ 0x1b) + ((state & 0x1b) << 1);
            GPSystem.lastState = step % 128;
            if (step % 2 != 0) {
            }
            Throwable failure;
            probe:
            switch (context != null ? 0 : 1) {
                case 0: {
                    int contextNoise = 2 % 2;
                    int contextStep = GPSystem.lastState + 117;
                    GPSystem.nextState = contextStep % 128;
                    if (contextStep % 2 == 0) {
                    }
                    Object info;
                    try {
                        int gravity;
                        int gravityScaled = (gravity = -Gravity.getAbsoluteGravity(0, 0)) * -159;
                        int gravityInverse = 0 | ~0 & ~gravity;
                        int gravitySum = (gravityScaled ^ 0xfffff1b7) + ((gravityScaled & ~0xe48) << 1)
                                + 160 * (0x17 ^ gravityInverse | 0x17 & gravityInverse);
                        int gravityNorFallback = 0 | ~0 & ~(0 | ~0 & ~fallback | gravity);
                        int gravityOrMask = gravity | 0x17;
                        int gravityOrMaskInverse = ~(gravityOrMask & ~0) & (gravityOrMask | 0xffffffff);
                        int gravityProduct = -160 * (gravityNorFallback ^ gravityOrMaskInverse
                                | gravityNorFallback & gravityOrMaskInverse);
                        int gravityPartial = ((gravitySum | gravityProduct) << 1) - (gravitySum ^ gravityProduct);
                        int fallbackInverse = ~(fallback & ~0) & (fallback | 0xffffffff);
                        int gravityCorrection = -(160 * (gravity
                                | (0 | ~0 & ~(0xffffffe8 ^ fallbackInverse | ~0x17 & fallbackInverse))));
                        int classNameLength = (gravityPartial & -gravityCorrection) + (gravityPartial | -gravityCorrection);
                        int offset;
                        int offsetScaled = (offset = -TextUtils.getOffsetBefore("", 0)) * 70;
                        int offsetInverse = ~offset;
                        int offsetInverseMasked = offsetInverse ^ 0xffffffa3 | offsetInverse & ~0x5c;
                        int offsetWithFallback = offsetInverseMasked ^ fallback | offsetInverseMasked & fallback;
                        int offsetWithFallbackInverse = ~(offsetWithFallback & ~0) & (offsetWithFallback | 0xffffffff);
                        int offsetOrMask = offset | 0x5c;
                        int offsetOrMaskWithFallback = offsetOrMask ^ fallback | offsetOrMask & fallback;
                        int offsetOrMaskInverse = ~(offsetOrMaskWithFallback & ~0) & (offsetOrMaskWithFallback | 0xffffffff);
                        int offsetSum = (offsetScaled ^ 0xffffe790) + ((offsetScaled & ~0x186f) << 1)
                                + 69 * (offsetWithFallbackInverse ^ offsetOrMaskInverse
                                | offsetWithFallbackInverse & offsetOrMaskInverse);
                        int offsetNot = 0 | ~0 & ~offset;
                        int offsetNotNor = ~(offsetNot ^ 0x5c | offsetNot & 0x5c);
                        int offsetComplement = ~(offset & ~0) & (offset | 0xffffffff);
                        int offsetComplementWithFallback = offsetComplement ^ fallback | offsetComplement & fallback;
                        int offsetComplementInverse = ~(offsetComplementWithFallback & ~0)
                                & (offsetComplementWithFallback | 0xffffffff);
                        int offsetUnion = offsetNotNor ^ offsetComplementInverse | offsetNotNor & offsetComplementInverse;
                        int maskNorFallback = ~(0x5c | fallback);
                        int offsetCorrection = -(-69 * (offsetUnion ^ maskNorFallback | offsetUnion & maskNorFallback));
                        int offsetOrHighMask = 0xffffffa3 | offset;
                        Object[] classNameOut;
                        decryptChars(classNameLength, "",
                                (byte) ((offsetSum & -offsetCorrection) + (offsetSum | -offsetCorrection)
                                        + 69 * (~(offsetOrHighMask & ~0) & (offsetOrHighMask | 0xffffffff))),
                                classNameOut = new Object[1]);
                        Class contextClass = Class.forName((String) classNameOut[0]);
                        int defaultSize = -View.getDefaultSize(0, 0);
                        float maxVolume = AudioTrack.getMaxVolume();
                        int volumeSign = maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1;
                        Object[] methodNameOut;
                        decryptChars((0x12 & defaultSize) + (0x12 | defaultSize),
                                "",
                                (byte) ((0x5f ^ -volumeSign) + ((0x5f & -volumeSign) << 1)), methodNameOut = new Object[1]);
                        info = contextClass.getMethod((String) methodNameOut[0], null).invoke(context, null);
                    } catch (Throwable invokeError) {
                        Throwable cause = invokeError.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw invokeError;
                    }
                    int trimmedLength;
                    int trimmedScaled = (trimmedLength = TextUtils.getTrimmedLength("")) * 236 - -16015 - 1;
                    int trimmedNot = 0 | ~0 & ~trimmedLength;
                    int trimmedFallbackInverse = ~(fallback & ~0) & (fallback | 0xffffffff);
                    int trimmedUnion = trimmedNot ^ trimmedFallbackInverse | trimmedNot & trimmedFallbackInverse;
                    int trimmedCorrection = -(-235 * (0x22 | ~(trimmedUnion & ~0) & (trimmedUnion | 0xffffffff)));
                    int trimmedPartial = ((trimmedScaled | -trimmedCorrection) << 1) - (trimmedScaled ^ -trimmedCorrection);
                    int trimmedNor = ~(~(trimmedLength & ~0) & (trimmedLength | 0xffffffff) | fallback);
                    int trimmedProduct = -470 * (0x22 ^ trimmedNor | 0x22 & trimmedNor);
                    int trimmedMasked = 0xffffffdd ^ trimmedLength | ~0x22 & trimmedLength;
                    int trimmedMaskedInverse = ~(trimmedMasked & ~0) & (trimmedMasked | 0xffffffff);
                    int trimmedOrMask = 0 | ~0 & ~trimmedLength | 0x22;
                    int trimmedOrMaskWithFallback = trimmedOrMask ^ fallback | trimmedOrMask & fallback;
                    int trimmedOrMaskInverse = ~(trimmedOrMaskWithFallback & ~0) & (trimmedOrMaskWithFallback | 0xffffffff);
                    Object[] infoClassNameOut;
                    decryptChars((trimmedPartial & trimmedProduct) + (trimmedPartial | trimmedProduct)
                                    + 235 * (trimmedMaskedInverse ^ trimmedOrMaskInverse
                                    | trimmedMaskedInverse & trimmedOrMaskInverse),
                            "",
                            (byte) (76 - ExpandableListView.getPackedPositionGroup(0L)), infoClassNameOut = new Object[1]);
                    Class infoClass = Class.forName((String) infoClassNameOut[0]);
                    int lastIndexOf = TextUtils.lastIndexOf("", '0', 0);
                    Object[] flagsFieldOut;
                    decryptChars((4 & -lastIndexOf) + (4 | -lastIndexOf), "",
                            (byte) (69 - ~Drawable.resolveOpacity(0, 0) - 1), flagsFieldOut = new Object[1]);
                    int flagged;
                    switch ((infoClass.getField((String) flagsFieldOut[0]).getInt(info) & 2) == 0 ? 14 : 92) {
                        case 14: {
                            flagged = 0;
                            int flagNoise = 2 % 2;
                            break;
                        }
                        default: {
                            flagged = 1;
                            int flagState = GPSystem.lastState;
                            int flagStep = (flagState & 0xb) + (flagState | 0xb);
                            GPSystem.nextState = flagStep % 128;
                            if (flagStep % 2 == 0) {
                            }
                            int flagNoise = 2 % 2;
                            break;
                        }
                    }
                    Object[] result;
                    switch (flagged == 0 ? 0 : 1) {
                        case 1: {
                            int toggled = fallback & ~1 | 1 & ~fallback;
                            result = new Object[4];
                            result[0] = new int[1];
                            result[1] = new int[1];
                            result[3] = new int[1];
                            Object[] output = result;
                            ((int[]) result[0])[0] = fallback;
                            ((int[]) output[1])[0] = toggled;
                            output[2] = null;
                            int mixKey = 2146911410 + -370 * (~(0xbc6c989 | ~fallback) | ~(0xef0c626f | fallback))
                                    + -370 * (~(0xef0c626f | ~fallback) | ~(0xbc6c989 | fallback) | 0xb044009) - 333148926;
                            int mixed;
                            try {
                                Object[] callArgs = new Object[3];
                                callArgs[2] = mixKey;
                                callArgs[1] = 16;
                                callArgs[0] = cursor;
                                Object cached;
                                Object target;
                                // resolve the method once and keep it in the shared cache
                                if ((cached = ReflectionCache.methodCache.get(-92680163)) != null) {
                                    target = cached;
                                } else {
                                    Class mixerClass = (Class) ReflectionCache.resolveClass(
                                            (char) (KeyEvent.getMaxKeyCode() >> 16),
                                            1843 - Color.argb(0, 0, 0, 0),
                                            20 + ExpandableListView.getPackedPositionGroup(0L));
                                    Object[] mixerNameOut;
                                    decodeStringA((byte) 0, 0, 0, mixerNameOut = new Object[1]);
                                    Method method = mixerClass.getMethod((String) mixerNameOut[0], int.class, int.class,
                                            int.class);
                                    ReflectionCache.methodCache.put(-92680163, method);
                                    target = method;
                                }
                                mixed = ((Integer) ((Method) target).invoke(null, callArgs)).intValue();
                            } catch (Throwable callError) {
                                failure = callError;
                                break probe;
                            }
                            ((int[]) output[3])[0] = mixed;
                            int resultState = GPSystem.nextState;
                            int resultStep = (resultState & 0x17) + (resultState | 0x17);
                            GPSystem.lastState = resultStep % 128;
                            if (resultStep % 2 != 0) {
                            }
                            int resultNoise = 2 % 2;
                            break;
                        }
                        default: {
                            result = new Object[4];
                            result[0] = new int[1];
                            result[1] = new int[1];
                            result[3] = new int[1];
                            Object[] output = result;
                            ((int[]) result[0])[0] = fallback;
                            ((int[]) output[1])[0] = fallback;
                            output[2] = null;
                            int mixKey = 1132486446 + 52 * ~(~fallback | 0x1824614a | 0xed0872bc)
                                    + -52 * (~(0x12f78d43 | ~fallback) | 0xe50812b4 | ~(~fallback | 0x1824614a))
                                    + 52 * (~(0xe7db9eb5 | ~fallback) | 0x10240142);
                            int mixed;
                            try {
                                Object[] callArgs = new Object[3];
                                callArgs[2] = mixKey;
                                callArgs[1] = 0;
                                callArgs[0] = cursor;
                                Object cached;
                                Object target;
                                if ((cached = ReflectionCache.methodCache.get(-92680163)) != null) {
                                    target = cached;
                                } else {
                                    Class mixerClass = (Class) ReflectionCache.resolveClass(
                                            (char) (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                            1843 - ExpandableListView.getPackedPositionType(0L),
                                            20 - Color.red(0));
                                    Object[] mixerNameOut;
                                    decodeStringA((byte) 0, 0, 0, mixerNameOut = new Object[1]);
                                    Method method = mixerClass.getMethod((String) mixerNameOut[0], int.class, int.class,
                                            int.class);
                                    ReflectionCache.methodCache.put(-92680163, method);
                                    target = method;
                                }
                                mixed = ((Integer) ((Method) target).invoke(null, callArgs)).intValue();
                            } catch (Throwable callError) {
                                failure = callError;
                                break probe;
                            }
                            ((int[]) output[3])[0] = mixed;
                            int resultStep = GPSystem.lastState + 117;
                            GPSystem.nextState = resultStep % 128;
                            switch (resultStep % 2 != 0 ? 0 : 1) {
                                case 1: {
                                    int resultNoise = 3 / 4;
                                    break;
                                }
                                default: {
                                    int resultNoise = 2 % 2;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    Object[] output = result;
                    switch (((int[]) result[1])[0] == fallback ? 0 : 1) {
                        case 0: {
                            Set values;
                            try {
                                Object cached;
                                Object target;
                                if ((cached = ReflectionCache.methodCache.get(-1309175216)) != null) {
                                    target = cached;
                                } else {
                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0,
                                            0);
                                    Class valuesClass = (Class) ReflectionCache.resolveClass((char) (1
                                            + (packedPositionForChild < 0L ? -1
                                            : packedPositionForChild == 0L ? 0 : 1)),
                                            1530 - TextUtils.indexOf("", ""),
                                            18 - TextUtils.getOffsetAfter("", 0));
                                    Object[] valuesNameOut;
                                    decodeStringA((byte) 0, 0, 0, valuesNameOut = new Object[1]);
                                    Method method = valuesClass.getMethod((String) valuesNameOut[0], null);
                                    ReflectionCache.methodCache.put(-1309175216, method);
                                    target = method;
                                }
                                values = (Set) ((Method) target).invoke(null, null);
                            } catch (Throwable lookupError) {
                                failure = lookupError;
                                break;
                            }
                            Set sameValues = values;
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            Class fieldClass = (Class) ReflectionCache.resolveClass((char) (-1
                                    + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
                                    1529 - TextUtils.indexOf("", '0', 0, 0),
                                    17 - TextUtils.lastIndexOf("", '0', 0, 0));
                            Object[] fieldNameOut;
                            decodeStringA((byte) 0, 2, 0, fieldNameOut = new Object[1]);
                            checkSdk:
                            {
                                switch (values.contains(fieldClass.getField((String) fieldNameOut[0]).get(null)) ? 0 : 1) {
                                    case 0:
                                        break;
                                    default: {
                                        char otherKey = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
                                        int otherIndex = 1530 + ExpandableListView.getPackedPositionType(0L);
                                        float scrollFriction = ViewConfiguration.getScrollFriction();
                                        Class otherClass = (Class) ReflectionCache.resolveClass(otherKey, otherIndex,
                                                17 + (scrollFriction > 0.0F ? 1
                                                        : scrollFriction == 0.0F ? 0 : -1));
                                        Object[] otherNameOut;
                                        decodeStringA((byte) 0, 0, 0, otherNameOut = new Object[1]);
                                        if (sameValues.contains(otherClass.getField((String) otherNameOut[0]).get(null))) {
                                            break;
                                        }
                                        break checkSdk;
                                    }
                                }
                                switch (Build.VERSION.SDK_INT != 30 ? 1 : 0) {
                                    case 1:
                                        break;
                                    default: {
                                        int sdkInverse = ~(fallback & ~0) & (fallback | 0xffffffff);
                                        int sdkUnion = 0xdfbf756f ^ sdkInverse | 0xdfbf756f & sdkInverse;
                                        int sdkMasked = ~(sdkUnion & ~0) & (sdkUnion | 0xffffffff);
                                        int sdkNor = ~(0xbef79edb ^ fallback | 0xbef79edb & fallback);
                                        int sdkNorUnion = sdkMasked ^ sdkNor | sdkMasked & sdkNor;
                                        int sdkSecondNor = 0 | ~0 & ~(0xe178ebb7 ^ fallback | 0xe178ebb7 & fallback);
                                        int sdkNot = 0 | ~0 & ~fallback;
                                        int sdkNotNor = 0 | ~0 & ~(0x9eb7144b ^ sdkNot | 0x9eb7144b & sdkNot);
                                        int sdkSpareSum = -1749406388
                                                - ~(765 * (sdkNorUnion ^ sdkSecondNor | sdkNorUnion & sdkSecondNor)) - 1
                                                + 1530 * (0x20408a90 ^ sdkNotNor | 0x20408a90 & sdkNotNor);
                                        int sdkComplement = ~(fallback & ~0) & (fallback | 0xffffffff);
                                        int sdkComplementUnion = 0xc1386127 ^ sdkComplement | 0xc1386127 & sdkComplement;
                                        int sdkSpareCorrection = -(765 * (0 | ~0 & ~(0x9eb7144b ^ fallback
                                                | 0x9eb7144b & fallback)
                                                | ~(sdkComplementUnion ^ 0x6148ebb4 | sdkComplementUnion & 0x6148ebb4)));
                                        int sdkFlipped = ~(fallback & ~0) & (fallback | 0xffffffff);
                                        int sdkSpareProduct = -235 * (0xfcff4f6a
                                                | (0 | ~0 & ~(0x47499727 ^ sdkFlipped | 0x47499727 & sdkFlipped)));
                                        int sdkSpareNor = ~(0xffffdf6f ^ fallback | ~0x2090 & fallback);
                                        Object[] sdkResult = new Object[4];
                                        sdkResult[0] = new int[1];
                                        sdkResult[1] = new int[1];
                                        sdkResult[3] = new int[1];
                                        Object[] sdkOutput = sdkResult;
                                        ((int[]) sdkResult[0])[0] = fallback;
                                        ((int[]) sdkOutput[1])[0] = fallback;
                                        sdkOutput[2] = null;
                                        int sdkKey = 2060087468 + -369 * (0xf3ffeff5 | ~fallback)
                                                + -369 * (0xd36fe655 | ~(0xce43124e | ~fallback)) + 369
                                                * (0xc2430244 | ~(0x31bcedb1 | fallback)
                                                | ~(0xce43124e | ~fallback | 0xd36fe655));
                                        int sdkMixed;
                                        try {
                                            Object[] sdkCallArgs = new Object[3];
                                            sdkCallArgs[2] = sdkKey;
                                            sdkCallArgs[1] = 0;
                                            sdkCallArgs[0] = cursor;
                                            Object cached;
                                            Object target;
                                            if ((cached = ReflectionCache.methodCache.get(-92680163)) != null) {
                                                target = cached;
                                            } else {
                                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                                float length = PointF.length(0.0F, 0.0F);
                                                Class mixerClass = (Class) ReflectionCache.resolveClass((char) (-1
                                                        + (currentThreadTimeMillis < -1L ? -1
                                                        : currentThreadTimeMillis == -1L ? 0 : 1)),
                                                        1844 - (scrollFriction > 0.0F ? 1
                                                                : scrollFriction == 0.0F ? 0 : -1),
                                                        20 + (length > 0.0F ? 1 : length == 0.0F ? 0 : -1));
                                                Object[] mixerNameOut;
                                                decodeStringA((byte) 0, 0, 0, mixerNameOut = new Object[1]);
                                                Method method = mixerClass.getMethod((String) mixerNameOut[0], int.class,
                                                        int.class, int.class);
                                                ReflectionCache.methodCache.put(-92680163, method);
                                                target = method;
                                            }
                                            sdkMixed = ((Integer) ((Method) target).invoke(null, sdkCallArgs))
                                                    .intValue();
                                        } catch (Throwable callError) {
                                            failure = callError;
                                            break probe;
                                        }
                                        ((int[]) sdkOutput[3])[0] = sdkMixed;
                                        return sdkResult;
                                    }
                                }
                            }
                            boolean equals;
                            decided:
                            {
                                matched:
                                {
                                    Exception ignoredError;
                                    try {
                                        switch (Build.VERSION.SDK_INT <= 33 ? 1 : 0) {
                                            case 0:
                                                break;
                                            default: {
                                                int slop;
                                                int slopScaled = (slop = -(ViewConfiguration.getEdgeSlop() >> 16))
                                                        * -716 + 18655;
                                                int slopProduct = -(-1434 * (0xd | (0 | ~0 & ~slop)));
                                                int slopSum = (slopScaled ^ -slopProduct) + ((slopScaled & -slopProduct) << 1);
                                                int slopFallbackNot = ~fallback;
                                                int slopFallbackMasked = slopFallbackNot ^ 0xd | slopFallbackNot & 0xd;
                                                int slopFallbackInverse = ~(slopFallbackMasked & ~0)
                                                        & (slopFallbackMasked | 0xffffffff);
                                                int slopMasked = slop ^ 0xd | slop & 0xd;
                                                int slopMaskedInverse = ~(slopMasked & ~0) & (slopMasked | 0xffffffff);
                                                int slopUnion = slopFallbackInverse ^ slopMaskedInverse
                                                        | slopFallbackInverse & slopMaskedInverse;
                                                int slopInverse = ~(slop & ~0) & (slop | 0xffffffff);
                                                int slopNor = 0 | ~0 & ~(slopInverse ^ 0xfffffff2 | slopInverse & ~0xd | fallback);
                                                int slopCorrection = -(717 * (slopUnion ^ slopNor | slopUnion & slopNor));
                                                int slopPartial = ((slopSum | -slopCorrection) << 1) - (slopSum ^ -slopCorrection);
                                                int slopNot = ~slop;
                                                int slopNotMasked = slopNot ^ 0xfffffff2 | slopNot & ~0xd;
                                                int slopFallbackComplement = 0 | ~0 & ~fallback;
                                                int slopCombined = slopNotMasked ^ slopFallbackComplement
                                                        | slopNotMasked & slopFallbackComplement;
                                                int slopCombinedInverse = ~(slopCombined & ~0) & (slopCombined | 0xffffffff);
                                                int slopMaskNor = 0 | ~0 & ~(slop ^ 0xd | slop & 0xd);
                                                int slopMerged = slopCombinedInverse ^ slopMaskNor
                                                        | slopCombinedInverse & slopMaskNor;
                                                int slopFallbackOr = 0xd ^ fallback | 0xd & fallback;
                                                int slopFallbackOrInverse = ~(slopFallbackOr & ~0) & (slopFallbackOr | 0xffffffff);
                                                int slopSecondProduct = 717 * (slopMerged ^ slopFallbackOrInverse
                                                        | slopMerged & slopFallbackOrInverse);
                                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                                Object[] keyOut;
                                                decryptChars(((slopPartial | slopSecondProduct) << 1)
                                                                - (slopPartial ^ slopSecondProduct),
                                                        "",
                                                        (byte) (23 - ~-(elapsedRealtime < 0L ? -1
                                                                : elapsedRealtime == 0L ? 0 : 1) - 1),
                                                        keyOut = new Object[1]);
                                                String key = (String) keyOut[0];
                                                Object lookedUp;
                                                try {
                                                    Object[] lookupArgs = {key};
                                                    Object cached;
                                                    Object target;
                                                    if ((cached = ReflectionCache.methodCache.get(750495215)) != null) {
                                                        target = cached;
                                                    } else {
                                                        char lookupKey = (char) (15698
                                                                + (android.os.Process.myTid() >> 22));
                                                        long elapsedRealtimeAgain = SystemClock.elapsedRealtime();
                                                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                                        Class lookupClass = (Class) ReflectionCache.resolveClass(lookupKey,
                                                                1643 - (elapsedRealtimeAgain < 0L ? -1
                                                                        : elapsedRealtimeAgain == 0L ? 0 : 1),
                                                                19 - (currentThreadTimeMillis < -1L ? -1
                                                                        : currentThreadTimeMillis == -1L ? 0 : 1));
                                                        Object[] lookupNameOut;
                                                        decodeStringA((byte) 0, 1, 0, lookupNameOut = new Object[1]);
                                                        Method method = lookupClass.getMethod((String) lookupNameOut[0],
                                                                String.class);
                                                        ReflectionCache.methodCache.put(750495215, method);
                                                        target = method;
                                                    }
                                                    lookedUp = ((Method) target).invoke(null, lookupArgs);
                                                } catch (Throwable lookupError) {
                                                    Throwable cause = lookupError.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw lookupError;
                                                }
                                                int expectedLength = -TextUtils.indexOf("", '0', 0);
                                                int mode;
                                                int modeScaled = (mode = -View.MeasureSpec.getMode(0)) * -589;
                                                int modeFallbackNot = 0 | ~0 & ~fallback;
                                                int modeFallbackNor = 0 | ~0 & ~(0xffffffb2 ^ modeFallbackNot
                                                        | ~0x4d & modeFallbackNot);
                                                int modeNor = ~(0xffffffb2 ^ mode | ~0x4d & mode);
                                                int modeFallbackInverse = ~(fallback & ~0) & (fallback | 0xffffffff);
                                                int modeUnion = modeFallbackNor ^ modeNor | modeFallbackNor & modeNor
                                                        | (0 | ~0 & ~(modeFallbackInverse ^ mode | modeFallbackInverse & mode));
                                                int modeInverse = ~(mode & ~0) & (mode | 0xffffffff);
                                                int modeMasked = modeInverse ^ 0x4d | modeInverse & 0x4d;
                                                int modeWithFallback = modeMasked ^ fallback | modeMasked & fallback;
                                                int modeWithFallbackInverse = ~(modeWithFallback & ~0)
                                                        & (modeWithFallback | 0xffffffff);
                                                int modeFallbackFlipped = ~fallback;
                                                int modeFlippedNor = ~(0xffffffb2 ^ modeFallbackFlipped
                                                        | ~0x4d & modeFallbackFlipped);
                                                int modeSecondNor = 0 | ~0 & ~(0xffffffb2 ^ mode | ~0x4d & mode);
                                                int modeFallbackToggled = ~fallback;
                                                int modeSum = ((modeScaled | 0xb1c3) << 1) - (modeScaled ^ 0xb1c3)
                                                        - ~(590 * (modeUnion ^ modeWithFallbackInverse
                                                        | modeUnion & modeWithFallbackInverse)) - 1 + -1180
                                                        * (modeFlippedNor ^ modeSecondNor | modeFlippedNor & modeSecondNor
                                                        | (0 | ~0 & ~(modeFallbackToggled ^ mode | modeFallbackToggled & mode)));
                                                int modeComplement = ~(mode & ~0) & (mode | 0xffffffff);
                                                int modeFallbackReversed = ~fallback;
                                                int modeComplementUnion = modeComplement ^ modeFallbackReversed
                                                        | modeComplement & modeFallbackReversed;
                                                int modeComplementInverse = ~(modeComplementUnion & ~0)
                                                        & (modeComplementUnion | 0xffffffff);
                                                int modeFallbackNegated = ~fallback;
                                                int modeMaskNor = 0 | ~0 & ~(modeFallbackNegated ^ 0x4d
                                                        | modeFallbackNegated & 0x4d);
                                                int modeCorrection = -(590 * (modeComplementInverse ^ modeMaskNor
                                                        | modeComplementInverse & modeMaskNor));
                                                Object[] expectedOut;
                                                decryptChars(expectedLength, "",
                                                        (byte) (((modeSum | -modeCorrection) << 1) - (modeSum ^ -modeCorrection)),
                                                        expectedOut = new Object[1]);
                                                equals = lookedUp.equals((String) expectedOut[0]);
                                                break matched;
                                            }
                                        }
                                    } catch (Exception lookupFailure) {
                                        ignoredError = lookupFailure;
                                        equals = false;
                                        break decided;
                                    }
                                    int mirrorStep = GPSystem.lastState + 121;
                                    GPSystem.nextState = mirrorStep % 128;
                                    if (mirrorStep % 2 == 0) {
                                    }
                                    int verdict;
                                    try {
                                        char mirror;
                                        int mirrorScaled = (mirror = AndroidCharacter.getMirror('0')) * 319;
                                        int mirrorInverse = ~(mirror & ~0) & (mirror | 0xffffffff);
                                        int mirrorWithFallback = mirrorInverse ^ fallback | mirrorInverse & fallback;
                                        int mirrorWithFallbackInverse = ~(mirrorWithFallback & ~0)
                                                & (mirrorWithFallback | 0xffffffff);
                                        int maskOrFallback = 0x13 | fallback;
                                        int maskOrFallbackInverse = ~(maskOrFallback & ~0) & (maskOrFallback | 0xffffffff);
                                        int mirrorFallbackInverse = ~(fallback & ~0) & (fallback | 0xffffffff);
                                        int mirrorFallbackUnion = mirrorFallbackInverse ^ mirror
                                                | mirrorFallbackInverse & mirror;
                                        int mirrorFallbackNor = 0 | ~0 & ~(mirrorFallbackUnion ^ 0xffffffec
                                                | mirrorFallbackUnion & ~0x13);
                                        int mirrorSum = (mirrorScaled & 0x18c4) + (mirrorScaled | 0x18c4)
                                                + -318 * (0x13 ^ mirrorWithFallbackInverse | 0x13 & mirrorWithFallbackInverse)
                                                - ~(318 * (maskOrFallbackInverse ^ mirrorFallbackNor
                                                | maskOrFallbackInverse & mirrorFallbackNor)) - 1;
                                        int maskOrFallbackNot = 0x13 | (0 | ~0 & ~fallback);
                                        int mirrorNor = ~(maskOrFallbackNot ^ mirror | maskOrFallbackNot & mirror);
                                        int mirrorMaskNor = 0 | ~0 & ~(mirror ^ 0xffffffec | mirror & ~0x13 | fallback);
                                        int mirrorProduct = 318 * (mirrorNor ^ mirrorMaskNor | mirrorNor & mirrorMaskNor);
                                        int nameLength = (mirrorSum & mirrorProduct) + (mirrorSum | mirrorProduct);
                                        int index;
                                        int indexScaled = (index = -TextUtils.indexOf("", '0', 0)) * -919 - 68925;
                                        int indexNotOrMask = 0 | ~0 & ~index | 0xffffffb4;
                                        int indexNor = 0 | ~0 & ~(indexNotOrMask ^ fallback | indexNotOrMask & fallback);
                                        int indexFallbackNot = 0 | ~0 & ~fallback;
                                        int indexFallbackMasked = 0xffffffb4 ^ indexFallbackNot | ~0x4b & indexFallbackNot;
                                        int indexFallbackUnion = indexFallbackMasked ^ index | indexFallbackMasked & index;
                                        int indexFallbackInverse = ~(indexFallbackUnion & ~0)
                                                & (indexFallbackUnion | 0xffffffff);
                                        int indexInverse = ~(index & ~0) & (index | 0xffffffff);
                                        int indexNot = 0 | ~0 & ~index;
                                        int indexFallbackComplement = 0 | ~0 & ~fallback;
                                        int indexNotUnion = indexNot ^ indexFallbackComplement
                                                | indexNot & indexFallbackComplement;
                                        int indexComplement = 0 | ~0 & ~index;
                                        int indexComplementMasked = indexComplement ^ 0xffffffb4
                                                | indexComplement & ~0x4b;
                                        int indexFallbackFlipped = ~fallback;
                                        int indexFlippedUnion = indexComplementMasked ^ indexFallbackFlipped
                                                | indexComplementMasked & indexFallbackFlipped;
                                        int indexFlippedInverse = ~(indexFlippedUnion & ~0)
                                                & (indexFlippedUnion | 0xffffffff);
                                        int indexInverseOrMask = ~(index & ~0) & (index | 0xffffffff) | 0x4b;
                                        int indexMaskWithFallback = indexInverseOrMask ^ fallback
                                                | indexInverseOrMask & fallback;
                                        int indexMaskInverse = ~(indexMaskWithFallback & ~0)
                                                & (indexMaskWithFallback | 0xffffffff);
                                        int indexMerged = indexFlippedInverse ^ indexMaskInverse
                                                | indexFlippedInverse & indexMaskInverse;
                                        int indexMasked = 0xffffffb4 ^ index | ~0x4b & index;
                                        int indexMaskedNor = ~(indexMasked ^ fallback | indexMasked & fallback);
                                        Object[] nameOut;
                                        decryptChars(nameLength, "",
                                                (byte) (indexScaled
                                                        + 920 * (indexNor ^ indexFallbackInverse | indexNor & indexFallbackInverse)
                                                        + 920 * (0
                                                        | ~0 & ~(indexInverse ^ 0xffffffb4 | indexInverse & ~0x4b)
                                                        | ~(indexNotUnion & ~0) & (indexNotUnion | 0xffffffff))
                                                        - ~(920 * (indexMerged ^ indexMaskedNor | indexMerged & indexMaskedNor))
                                                        - 1),
                                                nameOut = new Object[1]);
                                        String name = (String) nameOut[0];
                                        try {
                                            Object[] lookupArgs = {name};
                                            Object cached;
                                            Object target;
                                            if ((cached = ReflectionCache.methodCache.get(2028288649)) != null) {
                                                target = cached;
                                            } else {
                                                Class lookupClass = (Class) ReflectionCache.resolveClass((char) (64463
                                                        + AndroidCharacter.getMirror('0')),
                                                        1454 + Gravity.getAbsoluteGravity(0, 0),
                                                        19 - (KeyEvent.getMaxKeyCode() >> 16));
                                                byte nameSize = (byte) encodedBytesA.length;
                                                Object[] lookupNameOut;
                                                decodeStringA((byte) 0, nameSize, (byte) (nameSize - 4),
                                                        lookupNameOut = new Object[1]);
                                                Method method = lookupClass.getMethod((String) lookupNameOut[0], String.class);
                                                ReflectionCache.methodCache.put(2028288649, method);
                                                target = method;
                                            }
                                            long lookupValue = ((Long) ((Method) target).invoke(null, lookupArgs))
                                                    .longValue();
                                            long mixedValue;
                                            int highPart = (int) ((mixedValue = 212078635950L + 185L * lookupValue
                                                    + -368L * (lookupValue | 0x451367c1L)
                                                    + 184L * (0xffffffffbaec983eL | ~lookupValue | ~(long) fallback)
                                                    + 184L * (~(0x451367c1L | ~lookupValue)
                                                    | ~(~(long) fallback | 0xffffffffbaec983eL)
                                                    | ~(0xffffffffbaec983eL | lookupValue)) + 1815211055L) >> 32)
                                                    & -1410930902 + 521 * ~(0xebfe5fff | fallback) - 454451968
                                                    + 521 * (0x1800580 | ~(0xcbea07ea | ~fallback | 0x21945d95));
                                            int lowPart = (int) mixedValue & 179827065
                                                    + -1188 * (0x5800404 | ~(~fallback | 0x5a7be3b1))
                                                    + 594 * (0x5800404 | ~(0xa5841c4e | fallback) | ~(~fallback | 0x4fd9c6a4))
                                                    + 594
                                                    * (~(0xa5841c4e | ~fallback) | 0x10222111 | ~(~fallback | 0x4fd9c6a4));
                                            verdict = (highPart ^ lowPart | highPart & lowPart) != 1 ? 29 : 44;
                                        } catch (Throwable lookupError) {
                                            Throwable cause = lookupError.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw lookupError;
                                        }
                                    } catch (Exception lookupFailure) {
                                        ignoredError = lookupFailure;
                                        equals = false;
                                        break decided;
                                    }
                                    switch (verdict) {
                                        case 44: {
                                            int verdictStep = GPSystem.nextState - -42 - 1;
                                            GPSystem.lastState = verdictStep % 128;
                                            switch (verdictStep % 2 == 0 ? 1 : 0) {
                                                case 1:
                                                    equals = true;
                                                    break;
                                                default:
                                                    equals = false;
                                                    break;
                                            }
                                            break;
                                        }
                                        default:
                                            equals = false;
                                            break;
                                    }
                                    break decided;
                                }
                                int matchedStep = GPSystem.nextState + 25;
                                GPSystem.lastState = matchedStep % 128;
                                switch (matchedStep % 2 == 0 ? 27 : 58) {
                                    case 58:
                                        break;
                                    default: {
                                        int matchedNoise = 2 % 2;
                                        break;
                                    }
                                }
                            }
                            switch (!equals ? 75 : 16) {
                                case 75: {
                                    Object[] mismatchResult = new Object[4];
                                    mismatchResult[0] = new int[1];
                                    mismatchResult[1] = new int[1];
                                    mismatchResult[3] = new int[1];
                                    Object[] mismatchOutput = mismatchResult;
                                    ((int[]) mismatchResult[0])[0] = fallback;
                                    ((int[]) mismatchOutput[1])[0] = fallback;
                                    mismatchOutput[2] = null;
                                    int mismatchKey = -1556050814 + 1324 * (~fallback | 0x5311408)
                                            + -1324 * (~(0x25f9b408 | fallback) | ~(0xdf331ffe | fallback)) - 2011648476;
                                    int mismatchMixed;
                                    try {
                                        Object[] mismatchCallArgs = new Object[3];
                                        mismatchCallArgs[2] = mismatchKey;
                                        mismatchCallArgs[1] = 0;
                                        mismatchCallArgs[0] = cursor;
                                        Object cached;
                                        Object target;
                                        if ((cached = ReflectionCache.methodCache.get(-92680163)) != null) {
                                            target = cached;
                                        } else {
                                            Class mixerClass = (Class) ReflectionCache.resolveClass((char) (-1
                                                    - MotionEvent.axisFromString("")),
                                                    1843
                                                            - (ViewConfiguration.getPressedStateDuration() >> 16),
                                                    20 + Drawable.resolveOpacity(0, 0));
                                            Object[] mixerNameOut;
                                            decodeStringA((byte) 0, 0, 0, mixerNameOut = new Object[1]);
                                            Method method = mixerClass.getMethod((String) mixerNameOut[0], int.class,
                                                    int.class, int.class);
                                            ReflectionCache.methodCache.put(-92680163, method);
                                            target = method;
                                        }
                                        mismatchMixed = ((Integer) ((Method) target).invoke(null, mismatchCallArgs))
                                                .intValue();
                                    } catch (Throwable callError) {
                                        failure = callError;
                                        break;
                                    }
                                    ((int[]) mismatchOutput[3])[0] = mismatchMixed;
                                    return mismatchResult;
                                }
                                default: {
                                    int matchState = GPSystem.lastState;
                                    int matchStep = ((matchState | 3) << 1) - (matchState ^ 3);
                                    GPSystem.nextState = matchStep % 128;
                                    if (matchStep % 2 == 0) {
                                    }
                                    int toggledFlags = ~(fallback & 0xa) & (fallback | 0xa);
                                    Object[] matchResult = new Object[4];
                                    matchResult[0] = new int[1];
                                    matchResult[1] = new int[1];
                                    matchResult[3] = new int[1];
                                    Object[] matchOutput = matchResult;
                                    ((int[]) matchResult[0])[0] = fallback;
                                    ((int[]) matchOutput[1])[0] = toggledFlags;
                                    matchOutput[2] = null;
                                    int matchKey = -352931434 + 104 * (0x5305409 | ~(0xa8fa9d2 | fallback))
                                            + -104 * ~(~fallback | 0xfbc7dd9 | 0xf570562d) + 104 * (0xfbc7dd9 | fallback);
                                    int matchMixed;
                                    try {
                                        Object[] matchCallArgs = new Object[3];
                                        matchCallArgs[2] = matchKey;
                                        matchCallArgs[1] = 16;
                                        matchCallArgs[0] = cursor;
                                        Object cached;
                                        Object target;
                                        if ((cached = ReflectionCache.methodCache.get(-92680163)) != null) {
                                            target = cached;
                                        } else {
                                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                            long elapsedRealtime = SystemClock.elapsedRealtime();
                                            Class mixerClass = (Class) ReflectionCache.resolveClass(
                                                    (char) (packedPositionForGroup < 0L
                                                            ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                                    1844 - (elapsedRealtime < 0L ? -1
                                                            : elapsedRealtime == 0L ? 0 : 1),
                                                    20 - KeyEvent.getDeadChar(0, 0));
                                            Object[] mixerNameOut;
                                            decodeStringA((byte) 0, 0, 0, mixerNameOut = new Object[1]);
                                            Method method = mixerClass.getMethod((String) mixerNameOut[0], int.class,
                                                    int.class, int.class);
                                            ReflectionCache.methodCache.put(-92680163, method);
                                            target = method;
                                        }
                                        matchMixed = ((Integer) ((Method) target).invoke(null, matchCallArgs)).intValue();
                                    } catch (Throwable callError) {
                                        failure = callError;
                                        break;
                                    }
                                    ((int[]) matchOutput[3])[0] = matchMixed;
                                    return matchResult;
                                }
                            }
                            break;
                        }
                        default: {
                            int passStep = GPSystem.nextState - -8 - 1;
                            GPSystem.lastState = passStep % 128;
                            switch (passStep % 2 == 0 ? 51 : 22) {
                                case 51:
                                    return output;
                                default:
                                    try {
                                        throw new NullPointerException();
                                    } catch (Throwable thrown) {
                                        throw thrown;
                                    }
                            }
                        }
                    }
                    break;
                }
                default: {
                    Object[] noContextResult = new Object[4];
                    noContextResult[0] = new int[1];
                    noContextResult[1] = new int[1];
                    noContextResult[3] = new int[1];
                    Object[] noContextOutput = noContextResult;
                    ((int[]) noContextResult[0])[0] = fallback;
                    ((int[]) noContextOutput[1])[0] = fallback;
                    noContextOutput[2] = null;
                    int noContextKey = 283014490 + 398 * (0xf4ac23e4 | ~(0x1393a72e | fallback)) + 1493556046
                            + 398 * (~(0x1393a72e | ~fallback) | 0x10802324 | 0xe42c00c0);
                    int noContextMixed;
                    try {
                        Object[] noContextCallArgs = new Object[3];
                        noContextCallArgs[2] = noContextKey;
                        noContextCallArgs[1] = 0;
                        noContextCallArgs[0] = cursor;
                        Object cached;
                        Object target;
                        if ((cached = ReflectionCache.methodCache.get(-92680163)) != null) {
                            target = cached;
                        } else {
                            Class mixerClass = (Class) ReflectionCache.resolveClass((char) (KeyEvent.getMaxKeyCode() >> 16),
                                    1843 + Color.red(0),
                                    21 + TextUtils.lastIndexOf("", '0', 0));
                            Object[] mixerNameOut;
                            decodeStringA((byte) 0, 0, 0, mixerNameOut = new Object[1]);
                            Method method = mixerClass.getMethod((String) mixerNameOut[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, method);
                            target = method;
                        }
                        noContextMixed = ((Integer) ((Method) target).invoke(null, noContextCallArgs)).intValue();
                    } catch (Throwable callError) {
                        failure = callError;
                        break;
                    }
                    ((int[]) noContextOutput[3])[0] = noContextMixed;
                    return noContextResult;
                }
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    static void initBytesAndSeedB() {
        encodedBytesA = new byte[]{};
        seedB = 206;
    }

    static void initBytesDAndSeedE() {
        encodedBytesD = new byte[]{};
        seedE = 125;
    }

    private static void decodeStringA(byte sizeSeed, int valueSeed, int positionSeed, Object[] output) {
        Object[] result = output;
        int position = 3 - 2 * positionSeed;
        int poffset = 101 - valueSeed;
        int length = 1 - 4 * sizeSeed;
        byte[] bytes = encodedBytesA;
        int currentLength = 0;
        byte[] byteArray = new byte[length];
        length--;
        int counter = 0;
        int delta = 0;
        int ready;
        if (bytes == null) {
            counter = position;
            delta = length;
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            if (ready != 0) {
                byteArray[currentLength] = (byte) poffset;
                position++;
                if (currentLength == length) {
                    result[0] = new String(byteArray, 0);
                    return;
                }
                currentLength++;
                counter = poffset;
                delta = bytes[position];
                ready = 0;
                continue;
            }
            poffset = counter + delta;
            ready = 1;
        }
    }

    // Pair-wise table cipher over the key table, followed by an XOR mask on every char.
    private static void decryptChars(int length, String name, byte algo, Object[] result) {
        try {
            Object source = name;
            Object[] out = result;
            int noise = 2 % 2;
            if (source != null) {
                source = ((String) source).toCharArray();
            }
            char[] encoded = (char[]) source;
            CipherState state = new CipherState();
            char[] key = GPSystem.keyChars;
            Throwable failure;
            decode:
            {
                if (key != null) {
                    char[] original = key;
                    int keyLength;
                    char[] decodedKey = new char[keyLength = key.length];
                    int position = 0;
                    while (true) {
                        switch (position >= keyLength ? 1 : 96) {
                            case 1:
                                key = decodedKey;
                                break;
                            default: {
                                int keyStep = cursorA + 51;
                                cursorB = keyStep % 128;
                                switch (keyStep % 2 != 0 ? 80 : 36) {
                                    case 36: {
                                        int slot = position;
                                        char raw = original[position];
                                        char charValue;
                                        try {
                                            Object[] charArgs = {(int) raw};
                                            Object cached;
                                            Object target;
                                            if ((cached = ReflectionCache.methodCache.get(162923692)) != null) {
                                                target = cached;
                                            } else {
                                                char classKey = (char) (58211
                                                        - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                                Method method = ((Class) ReflectionCache.resolveClass(classKey,
                                                        839 + (globalActionKeyTimeout < 0L ? -1
                                                                : globalActionKeyTimeout == 0L ? 0 : 1),
                                                        16 - TextUtils.getTrimmedLength("")))
                                                        .getMethod("", int.class);
                                                ReflectionCache.methodCache.put(162923692, method);
                                                target = method;
                                            }
                                            charValue = (Character) ((Method) target).invoke(null, charArgs);
                                        } catch (Throwable charError) {
                                            failure = charError;
                                            break decode;
                                        }
                                        decodedKey[slot] = charValue;
                                        break;
                                    }
                                    default: {
                                        int slot = position;
                                        char raw = original[position];
                                        char charValue;
                                        try {
                                            Object[] charArgs = {(int) raw};
                                            Object cached;
                                            Object target;
                                            if ((cached = ReflectionCache.methodCache.get(162923692)) != null) {
                                                target = cached;
                                            } else {
                                                Method method = ((Class) ReflectionCache.resolveClass((char) (58211
                                                        + TextUtils.getCapsMode("", 0, 0)),
                                                        840 + View.MeasureSpec.getMode(0),
                                                        16 + View.resolveSizeAndState(0, 0, 0)))
                                                        .getMethod("", int.class);
                                                ReflectionCache.methodCache.put(162923692, method);
                                                target = method;
                                            }
                                            charValue = (Character) ((Method) target).invoke(null, charArgs);
                                        } catch (Throwable charError) {
                                            failure = charError;
                                            break decode;
                                        }
                                        decodedKey[slot] = charValue;
                                        position++;
                                        break;
                                    }
                                }
                                int stepNoise = 2 % 2;
                                continue;
                            }
                        }
                        break;
                    }
                }
                char[] table = key;
                int remaining = length;
                char seed = GPSystem.xorKey;
                char charValue;
                try {
                    Object[] charArgs = {(int) seed};
                    Object cached;
                    Object target;
                    if ((cached = ReflectionCache.methodCache.get(162923692)) != null) {
                        target = cached;
                    } else {
                        Method method = ((Class) ReflectionCache.resolveClass((char) (58211 + View.combineMeasuredStates(0, 0)),
                                840 + View.MeasureSpec.makeMeasureSpec(0, 0), 16 + KeyEvent.getDeadChar(0, 0)))
                                .getMethod("", int.class);
                        ReflectionCache.methodCache.put(162923692, method);
                        target = method;
                    }
                    charValue = (Character) ((Method) target).invoke(null, charArgs);
                } catch (Throwable charError) {
                    failure = charError;
                    break decode;
                }
                char width = charValue;
                char[] plainText = new char[length];
                if (length % 2 != 0) {
                    remaining--;
                    plainText[remaining] = (char) (encoded[remaining] - algo);
                }
                if (remaining > 1) {
                    state.index = 0;
                    int loopStep = cursorA + 21;
                    cursorB = loopStep % 128;
                    if (loopStep % 2 == 0) {
                    }
                    int loopNoise = 2 % 2;
                    while (state.index < remaining) {
                        state.firstChar = encoded[state.index];
                        state.secondChar = encoded[state.index + 1];
                        switch (state.firstChar != state.secondChar ? 21 : 56) {
                            case 21: {
                                int located;
                                try {
                                    Object[] locateArgs = new Object[13];
                                    locateArgs[12] = state;
                                    locateArgs[11] = (int) width;
                                    locateArgs[10] = state;
                                    locateArgs[9] = state;
                                    locateArgs[8] = (int) width;
                                    locateArgs[7] = state;
                                    locateArgs[6] = state;
                                    locateArgs[5] = (int) width;
                                    locateArgs[4] = state;
                                    locateArgs[3] = state;
                                    locateArgs[2] = (int) width;
                                    locateArgs[1] = state;
                                    locateArgs[0] = state;
                                    Object cached;
                                    Object target;
                                    if ((cached = ReflectionCache.methodCache.get(1649662992)) != null) {
                                        target = cached;
                                    } else {
                                        char classKey = (char) (-1 - TextUtils.indexOf("", '0', 0));
                                        int classIndex = 1286 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0,
                                                0);
                                        Class locateClass = (Class) ReflectionCache.resolveClass(classKey, classIndex,
                                                28 + (packedPositionForChild < 0L ? -1
                                                        : packedPositionForChild == 0L ? 0 : 1));
                                        Object[] locateNameOut;
                                        decodeStringB(0, 0, (short) 0, locateNameOut = new Object[1]);
                                        Method method = locateClass.getMethod((String) locateNameOut[0], Object.class,
                                                Object.class, int.class, Object.class, Object.class, int.class,
                                                Object.class, Object.class, int.class, Object.class, Object.class,
                                                int.class, Object.class);
                                        ReflectionCache.methodCache.put(1649662992, method);
                                        target = method;
                                    }
                                    located = ((Integer) ((Method) target).invoke(null, locateArgs)).intValue();
                                } catch (Throwable locateError) {
                                    failure = locateError;
                                    break decode;
                                }
                                switch (located != state.secondColumn ? 22 : 19) {
                                    case 22:
                                        switch (state.firstRow != state.secondRow ? 1 : 0) {
                                            case 1: {
                                                int firstSlot = state.firstRow * width + state.secondColumn;
                                                int secondSlot = state.secondRow * width + state.firstColumn;
                                                plainText[state.index] = table[firstSlot];
                                                plainText[state.index + 1] = table[secondSlot];
                                                break;
                                            }
                                            default: {
                                                state.firstColumn = (state.firstColumn + width - 1) % width;
                                                state.secondColumn = (state.secondColumn + width - 1) % width;
                                                int firstSlot = state.firstRow * width + state.firstColumn;
                                                int secondSlot = state.secondRow * width + state.secondColumn;
                                                plainText[state.index] = table[firstSlot];
                                                plainText[state.index + 1] = table[secondSlot];
                                                break;
                                            }
                                        }
                                        break;
                                    default: {
                                        int shiftStep = cursorB + 19;
                                        cursorA = shiftStep % 128;
                                        if (shiftStep % 2 != 0) {
                                        }
                                        int shifted;
                                        try {
                                            Object[] shiftArgs = new Object[11];
                                            shiftArgs[10] = state;
                                            shiftArgs[9] = (int) width;
                                            shiftArgs[8] = state;
                                            shiftArgs[7] = (int) width;
                                            shiftArgs[6] = (int) width;
                                            shiftArgs[5] = state;
                                            shiftArgs[4] = state;
                                            shiftArgs[3] = (int) width;
                                            shiftArgs[2] = (int) width;
                                            shiftArgs[1] = state;
                                            shiftArgs[0] = state;
                                            Object cached;
                                            Object target;
                                            if ((cached = ReflectionCache.methodCache.get(2123651890)) != null) {
                                                target = cached;
                                            } else {
                                                Class shiftClass = (Class) ReflectionCache.resolveClass(
                                                        (char) (1 + TextUtils.indexOf("", '0')),
                                                        1005 - TextUtils.lastIndexOf("", '0'),
                                                        15 - (android.os.Process.myPid() >> 22));
                                                Object[] shiftNameOut;
                                                decodeStringB(0, 0, (short) 1, shiftNameOut = new Object[1]);
                                                Method method = shiftClass.getMethod((String) shiftNameOut[0], Object.class,
                                                        Object.class, int.class, int.class, Object.class,
                                                        Object.class, int.class, int.class, Object.class,
                                                        int.class, Object.class);
                                                ReflectionCache.methodCache.put(2123651890, method);
                                                target = method;
                                            }
                                            shifted = ((Integer) ((Method) target).invoke(null, shiftArgs)).intValue();
                                        } catch (Throwable shiftError) {
                                            failure = shiftError;
                                            break decode;
                                        }
                                        int firstSlot = shifted;
                                        int secondSlot = state.secondRow * width + state.secondColumn;
                                        plainText[state.index] = table[firstSlot];
                                        plainText[state.index + 1] = table[secondSlot];
                                        int shiftNoise = 2 % 2;
                                        break;
                                    }
                                }
                                break;
                            }
                            default:
                                plainText[state.index] = (char) (state.firstChar - algo);
                                plainText[state.index + 1] = (char) (state.secondChar - algo);
                                break;
                        }
                        state.index += 2;
                        int pairStep = cursorA + 15;
                        cursorB = pairStep % 128;
                        if (pairStep % 2 == 0) {
                        }
                        int pairNoise = 2 % 2;
                    }
                }
                for (int position = 0; position < plainText.length; position++) {
                    plainText[position] ^= 0x359a;
                }
                out[0] = new String(plainText);
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static void decodeStringB(int paddingSize, int position, short initialPosition, Object[] output) {
        Object[] result = output;
        int index = 3 - 4 * position;
        int lengthBuffer = 4 * paddingSize;
        lengthBuffer++;
        byte[] bytes = encodedBytesD;
        int value = 122 - initialPosition * 57;
        int currentLength = -1;
        byte[] byteArray = new byte[lengthBuffer];
        lengthBuffer--;
        int currentOffset = 0;
        int delta = 0;
        int ready;
        if (bytes == null) {
            currentOffset = lengthBuffer;
            delta = index;
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            if (ready != 0) {
                index++;
                currentLength++;
                byteArray[currentLength] = (byte) value;
                if (currentLength == lengthBuffer) {
                    result[0] = new String(byteArray, 0);
                    return;
                }
                currentOffset = value;
                delta = bytes[index];
                ready = 0;
                continue;
            }
            value = currentOffset + delta;
            ready = 1;
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
