package com.assaabloy.mobilekeys.api.ble.session;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Method;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.decoder.state.DecodeContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IntentCallback {
    void onStatus(@NotNull String status);

    void onMessage(@NotNull String message, @Nullable Intent intent);

    void onAction(@NotNull String action, @NotNull Intent intent);

    final class StringDecoder {
        private static int seedA;
        private static int seedB;
        private static int seedC;
        private static byte[] byteTable;
        private static short[] shortTable;
        private static int readIndex;
        private static int writeIndex;
        private static byte[] tableA;
        private static int lengthA;
        private static int cursorA;
        private static int cursorB;
        private static byte[] tableB;
        private static int lengthB;

        static {
            initTableB();
            cursorA = 0;
            cursorB = 1;
            initTableA();
            readIndex = 0;
            writeIndex = 1;
            seedA = 1232621852;
            seedB = -1232739865;
            seedC = -665915978;
            byteTable = new byte[]{};
        }

        public static void dispatchTo(IntentCallback callback, String message) {
            int padding = 2 % 2;
            int next = writeIndex + 7;
            readIndex = next % 128;
            switch (next % 2 != 0 ? 0 : 1) {
                case 1:
                    callback.onMessage(message, null);
                    break;
                default:
                    callback.onMessage(message, null);
                    try {
                        Object[] objects = null;
                        int i = objects.length; // always throws NullPointerException
                        break;
                    } catch (Throwable th) {
                        throw th;
                    }
            }
        }

        /**
         * Runs a series of reflective and file-based checks and returns
         * {index, derived index, matched line or null, computed code}.
         */
        public static Object[] callDecoder(int index, int methodId) {
            try {
                int keyIndex = index;
                int highIndex = index;
                int lowIndex = index;
                int padding = 2 % 2;
                Throwable failure;
                failed: {
                    Object[] result;
                    resolved: {
                        probeFailed: {
                            String[] probeNames;
                            int probe;
                            try {
                                String[] names = new String[2];
                                byte firstKey = (byte) (-71 + TextUtils.indexOf("", "", 0));
                                float complexZero = TypedValue.complexToFloat(0);
                                long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                                Object[] firstOut;
                                decryptString(firstKey,
                                        -1858800633 - (complexZero > 0.0F ? 1 : complexZero == 0.0F ? 0 : -1),
                                        (short) (29 + (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1)),
                                        151435 + (ViewConfiguration.getPressedStateDuration() >> 16),
                                        -32 - (ViewConfiguration.getTouchSlop() >> 8), firstOut = new Object[1]);
                                names[0] = ((String) firstOut[0]).intern();
                                double quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                long uptime = SystemClock.uptimeMillis();
                                byte secondKey = (byte) (-62 + (quartSec > 0.0 ? 1 : quartSec == 0.0 ? 0 : -1));
                                int secondSeed = -1858800620 + (uptime < 0L ? -1 : uptime == 0L ? 0 : 1);
                                short secondShift = (short) (-109 + (ViewConfiguration.getTouchSlop() >> 8));
                                float secondComplex = TypedValue.complexToFloat(0);
                                Object[] secondOut;
                                decryptString(secondKey, secondSeed, secondShift,
                                        151453 - (secondComplex > 0.0F ? 1 : secondComplex == 0.0F ? 0 : -1),
                                        -34 - MotionEvent.axisFromString(""), secondOut = new Object[1]);
                                names[1] = ((String) secondOut[0]).intern();
                                probeNames = names;
                                int nameCount = names.length;
                                probe = 0;
                            } catch (Exception e) {
                                break probeFailed;
                            }
                            while (true) {
                                try {
                                    if (probe >= 2) {
                                        result = new Object[4];
                                        result[0] = new int[1];
                                        result[1] = new int[1];
                                        result[3] = new int[1];
                                        ((int[]) result[0])[0] = index;
                                        ((int[]) result[1])[0] = index;
                                        result[2] = null;
                                        int maskA = 310284643;
                                        int maskB = -223460701;
                                        int mixIndex = keyIndex;
                                        int key = -518 * maskA + -518 * maskB + 519 * (maskB | ~(~maskA | ~mixIndex))
                                                + -519 * (~(~maskA | ~mixIndex | maskB) | ~(maskA | maskB | mixIndex))
                                                + 519 * (maskA | ~(maskB | mixIndex));
                                        int code;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = key;
                                            args[1] = 0;
                                            args[0] = methodId;
                                            Object cached = ReflectionCache.cache.get(-92680163);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                Class decoderClass = (Class) ReflectionCache.loadClass(
                                                        (char) View.resolveSizeAndState(0, 0, 0),
                                                        1843 + (ViewConfiguration.getPressedStateDuration() >> 16),
                                                        20 - Color.alpha(0));
                                                byte nameKey = (byte) 0;
                                                byte nameOffset = (byte) nameKey;
                                                Object[] nameOut;
                                                decodeTextA(nameKey, nameOffset, (byte) nameOffset,
                                                        nameOut = new Object[1]);
                                                Method method = decoderClass.getMethod((String) nameOut[0], int.class,
                                                        int.class, int.class);
                                                ReflectionCache.cache.put(-92680163, method);
                                                target = method;
                                            }
                                            code = (Integer) ((Method) target).invoke(null, args);
                                        } catch (Throwable t) {
                                            Throwable cause = t.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw t;
                                        }
                                        ((int[]) result[3])[0] = code;
                                        break resolved;
                                    }
                                } catch (Exception e) {
                                    break;
                                }
                                int tick = writeIndex + 35;
                                readIndex = tick % 128;
                                if (tick % 2 != 0) {
                                }
                                try {
                                    String probeName = probeNames[probe];
                                    byte classKey = (byte) (-82 - (ViewConfiguration.getEdgeSlop() >> 16));
                                    int classSeed = -1858800641 - KeyEvent.getDeadChar(0, 0);
                                    short classShift = (short) (100 - (ViewConfiguration.getEdgeSlop() >> 16));
                                    long packedChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                    Object[] classOut;
                                    decryptString(classKey, classSeed, classShift,
                                            151469 - (packedChild < 0L ? -1 : packedChild == 0L ? 0 : 1),
                                            -34 + TextUtils.indexOf("", '0'), classOut = new Object[1]);
                                    Class probeClass;
                                    if ((Boolean) (probeClass = Class.forName(((String) classOut[0]).intern()))
                                            .getMethod(probeName).invoke(probeClass, (Object[]) null)) {
                                        int probeStatus = index ^ 1;
                                        result = new Object[4];
                                        result[0] = new int[1];
                                        result[1] = new int[1];
                                        result[3] = new int[1];
                                        ((int[]) result[0])[0] = index;
                                        ((int[]) result[1])[0] = probeStatus;
                                        result[2] = null;
                                        int maskA = 776074069;
                                        int maskB = -689250127;
                                        int mixIndex = keyIndex;
                                        int key = 55 * maskA + -107 * maskB
                                                + -108 * (~(~maskA | maskB) | ~(~mixIndex | maskB))
                                                + 54 * (~(~maskA | mixIndex) | ~(~maskB | maskA) | ~(~mixIndex | maskA))
                                                + 54 * (mixIndex | ~(~maskB | maskA));
                                        int code;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = key;
                                            args[1] = 16;
                                            args[0] = methodId;
                                            Object cached = ReflectionCache.cache.get(-92680163);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                long packedChildAgain = ExpandableListView.getPackedPositionForChild(0,
                                                        0);
                                                long uptime = SystemClock.uptimeMillis();
                                                Class decoderClass = (Class) ReflectionCache.loadClass((char) (1
                                                        + (packedChildAgain < 0L ? -1
                                                        : packedChildAgain == 0L ? 0 : 1)),
                                                        1844 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1),
                                                        20 - (android.os.Process.myPid() >> 22));
                                                byte nameKey = (byte) 0;
                                                byte nameOffset = (byte) nameKey;
                                                Object[] nameOut;
                                                decodeTextA(nameKey, nameOffset, (byte) nameOffset,
                                                        nameOut = new Object[1]);
                                                Method method = decoderClass.getMethod((String) nameOut[0], int.class,
                                                        int.class, int.class);
                                                ReflectionCache.cache.put(-92680163, method);
                                                target = method;
                                            }
                                            code = (Integer) ((Method) target).invoke(null, args);
                                        } catch (Throwable t) {
                                            Throwable cause = t.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw t;
                                        }
                                        ((int[]) result[3])[0] = code;
                                        break resolved;
                                    }
                                } catch (Exception e) {
                                    break;
                                }
                                probe++;
                                int pad = 2 % 2;
                            }
                        }
                        int fallbackStatus = index ^ 2;
                        result = new Object[4];
                        result[0] = new int[1];
                        result[1] = new int[1];
                        result[3] = new int[1];
                        ((int[]) result[0])[0] = index;
                        ((int[]) result[1])[0] = fallbackStatus;
                        result[2] = null;
                        int maskA = 498605146;
                        int maskB = -411781204;
                        int mixIndex = keyIndex;
                        int key = 302 * maskA + 603 * maskB + -602 * (maskB | ~(~maskA | ~mixIndex))
                                + -301 * (~(~maskA | ~maskB) | ~(~maskA | mixIndex) | ~(~mixIndex | maskA | maskB))
                                + 301 * ~(~mixIndex | maskB);
                        int code;
                        try {
                            Object[] args = new Object[3];
                            args[2] = key;
                            args[1] = 16;
                            args[0] = methodId;
                            Object cached = ReflectionCache.cache.get(-92680163);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                Class decoderClass = (Class) ReflectionCache.loadClass(
                                        (char) (ViewConfiguration.getTapTimeout() >> 16),
                                        16779059 + Color.rgb(0, 0, 0), 20 - KeyEvent.keyCodeFromString(""));
                                byte nameKey = (byte) 0;
                                byte nameOffset = (byte) nameKey;
                                Object[] nameOut;
                                decodeTextA(nameKey, nameOffset, (byte) nameOffset, nameOut = new Object[1]);
                                Method method = decoderClass.getMethod((String) nameOut[0], int.class, int.class,
                                        int.class);
                                ReflectionCache.cache.put(-92680163, method);
                                target = method;
                            }
                            code = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break failed;
                        }
                        ((int[]) result[3])[0] = code;
                    }
                    if (index != ((int[]) result[1])[0]) {
                        int tick = readIndex + 9;
                        writeIndex = tick % 128;
                        if (tick % 2 == 0) {
                            try {
                                int trap = 83 / 0;
                                return result;
                            } catch (Throwable t) {
                                throw t;
                            }
                        }
                        return result;
                    }
                    long probeValue;
                    try {
                        Object cached = ReflectionCache.cache.get(1080681465);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            Class decoderClass = (Class) ReflectionCache.loadClass((char) Color.alpha(0),
                                    2001 + View.MeasureSpec.getSize(0), 20 - (KeyEvent.getMaxKeyCode() >> 16));
                            byte nameKey = (byte) (lengthA & 5);
                            byte nameOffset = (byte) (nameKey - 1);
                            Object[] nameOut;
                            decodeTextA(nameKey, nameOffset, (byte) nameOffset, nameOut = new Object[1]);
                            Method method = decoderClass.getMethod((String) nameOut[0], (Class[]) null);
                            ReflectionCache.cache.put(1080681465, method);
                            target = method;
                        }
                        probeValue = (Long) ((Method) target).invoke(null, (Object[]) null);
                    } catch (Throwable t) {
                        failure = t;
                        break failed;
                    }
                    long mixConst = -1786278005;
                    long mixValue = probeValue;
                    int highMix = highIndex;
                    int lowMix = lowIndex;
                    int maskHighA = -522615203 * -249538764;
                    int maskHighB = 522615203 * -435529342;
                    int lowMixAgain = lowIndex;
                    int maskLowA = 748268877 * -1156817098;
                    int maskLowB = -748268877 * -1452256755;
                    long mixed;
                    Object[] checked;
                    if (((int) ((mixed = 659 * mixConst + -657 * mixValue
                            + -658 * ((mixConst ^ -1 | mixValue) ^ -1 | (mixValue ^ -1 | mixConst) ^ -1
                            | (mixConst | highMix) ^ -1)
                            + 658 * ((mixValue ^ -1 | mixConst) ^ -1)
                            + 658 * ((mixValue ^ -1 | mixConst) ^ -1 | (mixConst | highMix) ^ -1) + 1813993538)
                            >> 32) & 367 * maskHighA + 367 * maskHighB + -366 * (maskHighA | maskHighB)
                            + -366 * (maskHighA | ~(~maskHighB | lowMix))
                            + 366 * (~(~maskHighA | maskHighB) | ~(~maskHighB | maskHighA | lowMix))
                            | (int) mixed & 303 * maskLowA + -301 * maskLowB
                            + -302 * (~(~maskLowA | ~lowMixAgain | maskLowB) | ~(maskLowA | maskLowB | lowMixAgain))
                            + -604 * ~(~maskLowA | maskLowB | lowMixAgain)
                            + 302 * (~(~maskLowB | maskLowA) | ~(maskLowB | lowMixAgain))) == 1) {
                        int flaggedStatus = index ^ 0xa;
                        checked = new Object[4];
                        checked[0] = new int[1];
                        checked[1] = new int[1];
                        checked[3] = new int[1];
                        ((int[]) checked[0])[0] = index;
                        ((int[]) checked[1])[0] = flaggedStatus;
                        checked[2] = null;
                        int maskA = 114531006;
                        int maskB = -27707064;
                        int mixIndex = keyIndex;
                        int key = 881 * maskA + 881 * maskB
                                + -880 * (~(~maskA | ~maskB) | ~(~maskA | mixIndex) | ~(~maskB | mixIndex))
                                + -880 * (maskB | ~(~maskA | ~mixIndex) | ~(maskA | mixIndex))
                                + 880 * ~(maskA | mixIndex);
                        int code;
                        try {
                            Object[] args = new Object[3];
                            args[2] = key;
                            args[1] = 16;
                            args[0] = methodId;
                            Object cached = ReflectionCache.cache.get(-92680163);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                Class decoderClass = (Class) ReflectionCache.loadClass(
                                        (char) (1 + (byte) KeyEvent.getModifierMetaStateMask()),
                                        1843 + Color.argb(0, 0, 0, 0),
                                        20 + (ViewConfiguration.getLongPressTimeout() >> 16));
                                byte nameKey = (byte) 0;
                                byte nameOffset = (byte) nameKey;
                                Object[] nameOut;
                                decodeTextA(nameKey, nameOffset, (byte) nameOffset, nameOut = new Object[1]);
                                Method method = decoderClass.getMethod((String) nameOut[0], int.class, int.class,
                                        int.class);
                                ReflectionCache.cache.put(-92680163, method);
                                target = method;
                            }
                            code = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break failed;
                        }
                        ((int[]) checked[3])[0] = code;
                    } else {
                        checked = new Object[4];
                        checked[0] = new int[1];
                        checked[1] = new int[1];
                        checked[3] = new int[1];
                        ((int[]) checked[0])[0] = index;
                        ((int[]) checked[1])[0] = index;
                        checked[2] = null;
                        int maskA = 205894868;
                        int maskB = -119070926;
                        int mixIndex = keyIndex;
                        int key = -209 * maskA + -209 * maskB + 210 * ~(~maskA | ~maskB)
                                + 210 * (~(~maskB | ~mixIndex) | ~(~maskA | mixIndex))
                                + 210 * (~(~maskA | ~mixIndex | maskB) | ~(~maskB | maskA | mixIndex));
                        int code;
                        try {
                            Object[] args = new Object[3];
                            args[2] = key;
                            args[1] = 0;
                            args[0] = methodId;
                            Object cached = ReflectionCache.cache.get(-92680163);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                Class decoderClass = (Class) ReflectionCache.loadClass(
                                        (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                        1844 + ExpandableListView.getPackedPositionChild(0L),
                                        20 + Gravity.getAbsoluteGravity(0, 0));
                                byte nameKey = (byte) 0;
                                byte nameOffset = (byte) nameKey;
                                Object[] nameOut;
                                decodeTextA(nameKey, nameOffset, (byte) nameOffset, nameOut = new Object[1]);
                                Method method = decoderClass.getMethod((String) nameOut[0], int.class, int.class,
                                        int.class);
                                ReflectionCache.cache.put(-92680163, method);
                                target = method;
                            }
                            code = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break failed;
                        }
                        ((int[]) checked[3])[0] = code;
                    }
                    switch (index != ((int[]) checked[1])[0] ? 37 : 24) {
                        case 37:
                            return checked;
                        default: {
                            // First line of the first file, unless it equals the decoded reference value
                            String lineValue;
                            readFirst: {
                                try {
                                    byte pathKey = (byte) (-109 - MotionEvent.axisFromString(""));
                                    long uptime = SystemClock.uptimeMillis();
                                    int pathSeed = -1858800690 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1);
                                    short pathShift = (short) (-6 + (ViewConfiguration.getJumpTapTimeout() >> 16));
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    Object[] pathOut;
                                    decryptString(pathKey, pathSeed, pathShift,
                                            151484 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                            -11 - TextUtils.indexOf("", "", 0, 0), pathOut = new Object[1]);
                                    File file;
                                    switch (!(file = new File(((String) pathOut[0]).intern())).canRead() ? 1 : 0) {
                                        case 1:
                                            lineValue = null;
                                            break readFirst;
                                        default: {
                                            Reader reader = new FileReader(file);
                                            BufferedReader bufferedReader = new BufferedReader(reader);
                                            String line;
                                            try {
                                                String firstLine = line = bufferedReader.readLine();
                                                byte expectedKey = (byte) (-78 - TextUtils.indexOf("", ""));
                                                long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
                                                long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                                                Object[] expectedOut;
                                                decryptString(expectedKey, -1858800628 + (packedGroup < 0L ? -1
                                                        : packedGroup == 0L ? 0 : 1),
                                                        (short) (85 - (zoomTimeout < 0L ? -1
                                                        : zoomTimeout == 0L ? 0 : 1)),
                                                        151524 - (ViewConfiguration.getEdgeSlop() >> 16),
                                                        -48 - (ViewConfiguration.getPressedStateDuration() >> 16),
                                                        expectedOut = new Object[1]);
                                                if (firstLine.equals(((String) expectedOut[0]).intern())) {
                                                    break;
                                                }
                                            } finally {
                                                reader.close();
                                                bufferedReader.close();
                                            }
                                            lineValue = line;
                                            break readFirst;
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                lineValue = null;
                                int pad = 2 % 2;
                            }
                            boolean secondMatches;
                            readSecond: {
                                try {
                                    byte pathKey = (byte) (-47 - ImageFormat.getBitsPerPixel(0));
                                    int pathSeed = -1858800691 + TextUtils.getTrimmedLength("");
                                    long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    double quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    Object[] pathOut;
                                    decryptString(pathKey, pathSeed,
                                            (short) (-114 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1)),
                                            151526 + (quartSec > 0.0 ? 1 : quartSec == 0.0 ? 0 : -1),
                                            -20 - View.combineMeasuredStates(0, 0), pathOut = new Object[1]);
                                    File file;
                                    if (!(file = new File(((String) pathOut[0]).intern())).canRead()) {
                                        secondMatches = false;
                                        break readSecond;
                                    }
                                    Reader reader = new FileReader(file);
                                    BufferedReader bufferedReader = new BufferedReader(reader);
                                    boolean equals;
                                    try {
                                        String line = bufferedReader.readLine();
                                        byte expectedKey = (byte) (-95 + (android.os.Process.myPid() >> 22));
                                        int expectedSeed = -1858800689 + View.MeasureSpec.getMode(0);
                                        long packedChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                        short expectedShift = (short) (-64 - (packedChild < 0L ? -1
                                                : packedChild == 0L ? 0 : 1));
                                        int expectedOffset = 151557 + TextUtils.indexOf("", '0', 0, 0);
                                        float minVolume = AudioTrack.getMinVolume();
                                        Object[] expectedOut;
                                        decryptString(expectedKey, expectedSeed, expectedShift, expectedOffset,
                                                -50 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                                expectedOut = new Object[1]);
                                        equals = line.equals(((String) expectedOut[0]).intern());
                                    } finally {
                                        reader.close();
                                        bufferedReader.close();
                                    }
                                    secondMatches = equals;
                                } catch (Exception e) {
                                    secondMatches = false;
                                    break readSecond;
                                }
                                int tick = readIndex + 1;
                                writeIndex = tick % 128;
                                if (tick % 2 == 0) {
                                    int pad = 3 - 2;
                                } else {
                                    int pad = 2 % 2;
                                }
                            }
                            if (secondMatches) {
                                boolean thirdMatches;
                                readThird: {
                                    try {
                                        Object[] pathOut;
                                        decryptString((byte) (-57 - AndroidCharacter.getMirror('0')),
                                                -1858800690 + TextUtils.indexOf("", '0', 0, 0),
                                                (short) (57 + View.resolveSize(0, 0)),
                                                151556 - View.resolveSize(0, 0), -15 - Color.argb(0, 0, 0, 0),
                                                pathOut = new Object[1]);
                                        File file;
                                        if (!(file = new File(((String) pathOut[0]).intern())).canRead()) {
                                            thirdMatches = false;
                                            break readThird;
                                        }
                                        Reader reader = new FileReader(file);
                                        BufferedReader bufferedReader = new BufferedReader(reader);
                                        boolean equals;
                                        try {
                                            String line = bufferedReader.readLine();
                                            Object[] expectedOut;
                                            decryptString((byte) (-95 + View.MeasureSpec.makeMeasureSpec(0, 0)),
                                                    -1858800689 + TextUtils.getCapsMode("", 0, 0),
                                                    (short) (-63 + (ViewConfiguration.getKeyRepeatTimeout() >> 16)),
                                                    151556 - ExpandableListView.getPackedPositionType(0L),
                                                    -50 + Gravity.getAbsoluteGravity(0, 0),
                                                    expectedOut = new Object[1]);
                                            equals = line.equals(((String) expectedOut[0]).intern());
                                        } finally {
                                            reader.close();
                                            bufferedReader.close();
                                        }
                                        thirdMatches = equals;
                                    } catch (Exception e) {
                                        thirdMatches = false;
                                        break readThird;
                                    }
                                    int pad = 2 % 2;
                                }
                                switch (thirdMatches ? 0 : 1) {
                                    case 0:
                                        if (lineValue != null) {
                                            int lineStatus = index ^ 0x14;
                                            Object[] flaggedResult = new Object[4];
                                            flaggedResult[0] = new int[1];
                                            flaggedResult[1] = new int[1];
                                            flaggedResult[3] = new int[1];
                                            ((int[]) flaggedResult[0])[0] = index;
                                            ((int[]) flaggedResult[1])[0] = lineStatus;
                                            flaggedResult[2] = lineValue;
                                            int maskA = 403758151;
                                            int maskB = -316934209;
                                            int mixIndex = keyIndex;
                                            int key = 253 * maskA + 253 * maskB
                                                    + -252 * (~(~maskA | ~maskB) | ~(~maskB | ~mixIndex)
                                                    | ~(maskA | maskB | mixIndex))
                                                    + -252 * (maskA | maskB)
                                                    + 252 * (~(~maskB | ~mixIndex | maskA)
                                                    | ~(maskA | maskB | mixIndex));
                                            int code;
                                            try {
                                                Object[] args = new Object[3];
                                                args[2] = key;
                                                args[1] = 16;
                                                args[0] = methodId;
                                                Object cached = ReflectionCache.cache.get(-92680163);
                                                Object target;
                                                if (cached != null) {
                                                    target = cached;
                                                } else {
                                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                                    Class decoderClass = (Class) ReflectionCache.loadClass((char) (-1
                                                            + (scrollFriction > 0.0F ? 1
                                                            : scrollFriction == 0.0F ? 0 : -1)),
                                                            1843 - Color.green(0),
                                                            19 - ExpandableListView.getPackedPositionChild(0L));
                                                    byte nameKey = (byte) 0;
                                                    byte nameOffset = (byte) nameKey;
                                                    Object[] nameOut;
                                                    decodeTextA(nameKey, nameOffset, (byte) nameOffset,
                                                            nameOut = new Object[1]);
                                                    Method method = decoderClass.getMethod((String) nameOut[0],
                                                            int.class, int.class, int.class);
                                                    ReflectionCache.cache.put(-92680163, method);
                                                    target = method;
                                                }
                                                code = (Integer) ((Method) target).invoke(null, args);
                                            } catch (Throwable t) {
                                                failure = t;
                                                break failed;
                                            }
                                            ((int[]) flaggedResult[3])[0] = code;
                                            return flaggedResult;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            Object[] plainResult = new Object[4];
                            plainResult[0] = new int[1];
                            plainResult[1] = new int[1];
                            plainResult[3] = new int[1];
                            ((int[]) plainResult[0])[0] = index;
                            ((int[]) plainResult[1])[0] = index;
                            plainResult[2] = null;
                            int maskA = 992855008;
                            int maskB = -906031066;
                            int mixIndex = keyIndex;
                            int key = -495 * maskA + -495 * maskB + 992 * (~(~maskA | ~maskB) | ~(~maskA | mixIndex))
                                    + -496 * (~(~maskA | ~maskB) | ~(~maskA | mixIndex) | ~(~mixIndex | maskA | maskB))
                                    + 496 * (maskB | mixIndex);
                            int code;
                            try {
                                Object[] args = new Object[3];
                                args[2] = key;
                                args[1] = 0;
                                args[0] = methodId;
                                Object cached = ReflectionCache.cache.get(-92680163);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    float complexFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                    Class decoderClass = (Class) ReflectionCache.loadClass((char) (complexFraction
                                            > 0.0F ? 1 : complexFraction == 0.0F ? 0 : -1),
                                            1843 + ExpandableListView.getPackedPositionType(0L),
                                            20 - TextUtils.getTrimmedLength(""));
                                    byte nameKey = (byte) 0;
                                    byte nameOffset = (byte) nameKey;
                                    Object[] nameOut;
                                    decodeTextA(nameKey, nameOffset, (byte) nameOffset, nameOut = new Object[1]);
                                    Method method = decoderClass.getMethod((String) nameOut[0], int.class, int.class,
                                            int.class);
                                    ReflectionCache.cache.put(-92680163, method);
                                    target = method;
                                }
                                code = (Integer) ((Method) target).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break failed;
                            }
                            ((int[]) plainResult[3])[0] = code;
                            return plainResult;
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

        static void initTableA() {
            tableA = new byte[]{};
            lengthA = 203;
        }

        static void initTableB() {
            tableB = new byte[]{};
            lengthB = 113;
        }

        /**
         * Decodes an obfuscated string into out[0].
         */
        private static void decryptString(byte xorKey, int mixSeed, short shift, int offset, int lengthKey,
                                          Object[] out) {
            try {
                int padding = 2 % 2;
                byte keyByte = xorKey;
                int mix = mixSeed;
                short delta = shift;
                int start = offset;
                int lengthInput = lengthKey;
                DecodeContext context = new DecodeContext();
                StringBuilder builder = new StringBuilder();
                int lengthSalt = seedB;
                Throwable failure;
                failed: {
                    int length;
                    int found;
                    try {
                        Object[] args = new Object[2];
                        args[1] = lengthSalt;
                        args[0] = lengthInput;
                        Object cached = ReflectionCache.cache.get(1387733312);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            double quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            long globalActionTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            Method method = ((Class) ReflectionCache.loadClass((char) (quartSec
                                    > 0.0 ? 1 : quartSec == 0.0 ? 0 : -1),
                                    939 + (globalActionTimeout < 0L ? -1 : globalActionTimeout == 0L ? 0 : 1),
                                    16 + (android.os.Process.myPid() >> 22))).getMethod("", int.class, int.class);
                            ReflectionCache.cache.put(1387733312, method);
                            target = method;
                        }
                        length = (Integer) ((Method) target).invoke(null, args);
                        found = length == -1 ? 0 : 1;
                    } catch (Throwable t) {
                        failure = t;
                        break failed;
                    }
                    int missing;
                    switch (found) {
                        case 0:
                            missing = 1;
                            break;
                        default:
                            missing = 0;
                            break;
                    }
                    int useTable = missing;
                    switch (useTable != 0 ? 0 : 1) {
                        case 0: {
                            byte[] table = byteTable;
                            if (table != null) {
                                int tick = cursorA + 111;
                                cursorB = tick % 128;
                                byte[] source;
                                int count;
                                byte[] mapped;
                                int pos;
                                switch (tick % 2 == 0 ? 92 : 47) {
                                    case 47:
                                        source = table;
                                        count = source.length;
                                        mapped = new byte[count];
                                        pos = 0;
                                        break;
                                    default:
                                        source = table;
                                        count = source.length;
                                        mapped = new byte[count];
                                        pos = 0;
                                        break;
                                }
                                while (pos < count) {
                                    byte mappedByte;
                                    try {
                                        Object[] args = {(int) source[pos]};
                                        Object cached = ReflectionCache.cache.get(42343022);
                                        Object target;
                                        if (cached != null) {
                                            target = cached;
                                        } else {
                                            char classKey = (char) (31443
                                                    + (ViewConfiguration.getScrollDefaultDelay() >> 16));
                                            long elapsed = SystemClock.elapsedRealtime();
                                            Class decoderClass = (Class) ReflectionCache.loadClass(classKey,
                                                    1805 - (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1),
                                                    19 - Color.red(0));
                                            byte nameKey = (byte) 0;
                                            byte nameLength = (byte) nameKey;
                                            Object[] nameOut;
                                            decodeTextB(nameKey, nameLength, (byte) (nameLength - 1),
                                                    nameOut = new Object[1]);
                                            Method method = decoderClass.getMethod((String) nameOut[0], int.class);
                                            ReflectionCache.cache.put(42343022, method);
                                            target = method;
                                        }
                                        mappedByte = (Byte) ((Method) target).invoke(null, args);
                                    } catch (Throwable t) {
                                        failure = t;
                                        break failed;
                                    }
                                    mapped[pos] = mappedByte;
                                    pos++;
                                    int pad = 2 % 2;
                                }
                                table = mapped;
                            }
                            if (table != null) {
                                byte[] original = byteTable;
                                int seed = seedA;
                                int tableIndex;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = seed;
                                    args[0] = start;
                                    Object cached = ReflectionCache.cache.get(1387733312);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        Method method = ((Class) ReflectionCache.loadClass(
                                                (char) View.combineMeasuredStates(0, 0),
                                                -16776276 - Color.rgb(0, 0, 0),
                                                16 - (ViewConfiguration.getFadingEdgeLength() >> 16)))
                                                .getMethod("", int.class, int.class);
                                        ReflectionCache.cache.put(1387733312, method);
                                        target = method;
                                    }
                                    tableIndex = (Integer) ((Method) target).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break failed;
                                }
                                length = (byte) ((byte) (int) (original[tableIndex] ^ 0xd6d35beeb685e1d4L)
                                        + (int) (seedB ^ 0xd6d35beeb685e1d4L));
                                break;
                            }
                            length = (short) ((short) (int) (shortTable[start + (int) (seedA ^ 0xd6d35beeb685e1d4L)]
                                    ^ 0xd6d35beeb685e1d4L) + (int) (seedB ^ 0xd6d35beeb685e1d4L));
                            break;
                        }
                        default:
                            break;
                    }
                    switch (length > 0 ? 0 : 1) {
                        case 1:
                            out[0] = builder.toString();
                            return;
                        default: {
                            int tick = cursorA + 75;
                            cursorB = tick % 128;
                            DecodeContext state;
                            int position;
                            int adjust;
                            int innerTick;
                            if (tick % 2 == 0) {
                                state = context;
                                position = start / length % 3 * (int) (seedA & 0xd6d35beeb685e1d4L);
                                if (useTable == 0) {
                                    adjust = 0;
                                } else {
                                    innerTick = cursorB + 1;
                                    cursorA = innerTick % 128;
                                    adjust = innerTick % 2 != 0 ? 1 : 1;
                                }
                            } else {
                                state = context;
                                position = start + length - 2 + (int) (seedA ^ 0xd6d35beeb685e1d4L);
                                if (useTable == 0) {
                                    adjust = 0;
                                } else {
                                    innerTick = cursorB + 1;
                                    cursorA = innerTick % 128;
                                    adjust = innerTick % 2 != 0 ? 1 : 1;
                                }
                            }
                            state.index = position + adjust;
                            byte xor = keyByte;
                            int salt = seedC;
                            Object appended;
                            try {
                                Object[] args = new Object[4];
                                args[3] = builder;
                                args[2] = salt;
                                args[1] = mix;
                                args[0] = context;
                                Object cached = ReflectionCache.cache.get(931731501);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    char classKey = (char) (-1 - TextUtils.indexOf("", '0'));
                                    int classId = 586 + Color.red(0);
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    Method method = ((Class) ReflectionCache.loadClass(classKey, classId,
                                            53 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)))
                                            .getMethod("", Object.class, int.class, int.class, Object.class);
                                    ReflectionCache.cache.put(931731501, method);
                                    target = method;
                                }
                                appended = ((Method) target).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break failed;
                            }
                            ((StringBuilder) appended).append(context.current);
                            context.previous = context.current;
                            byte[] table = byteTable;
                            if (table != null) {
                                byte[] source = table;
                                int count = source.length;
                                byte[] mapped = new byte[count];
                                for (int k = 0; k < count; k++) {
                                    int spin = cursorB + 117;
                                    cursorA = spin % 128;
                                    if (spin % 2 != 0) {
                                    }
                                    mapped[k] = (byte) (int) (source[k] ^ 0xd6d35beeb685e1d4L);
                                }
                                table = mapped;
                            }
                            int hasTable;
                            switch (table != null ? 1 : 0) {
                                case 0: {
                                    hasTable = 0;
                                    int pad = 2 % 2;
                                    break;
                                }
                                default:
                                    hasTable = 1;
                                    break;
                            }
                            int byteMode = hasTable;
                            context.count = 1;
                            int spin = cursorA + 29;
                            cursorB = spin % 128;
                            if (spin % 2 == 0) {
                            }
                            int pad = 2 % 2;
                            while (context.count < length) {
                                if (byteMode != 0) {
                                    int step = cursorB + 105;
                                    cursorA = step % 128;
                                    if (step % 2 != 0) {
                                        byte[] source = byteTable;
                                        int current = context.index;
                                        context.index = current >> 0;
                                        byte mixedByte = (byte) (int) (source[current] * -2966926648684453420L);
                                        context.current = (char) (context.previous << ((byte) (mixedByte % delta) ^ xor));
                                    } else {
                                        byte value = (byte) (int) (byteTable[context.index--] ^ 0xd6d35beeb685e1d4L);
                                        context.current = (char) (context.previous + ((byte) (value + delta) ^ xor));
                                    }
                                    int pause = 2 % 2;
                                } else {
                                    short value = (short) (int) (shortTable[context.index--] ^ 0xd6d35beeb685e1d4L);
                                    context.current = (char) (context.previous + ((short) (value + delta) ^ xor));
                                }
                                builder.append(context.current);
                                context.previous = context.current;
                                context.count++;
                            }
                            out[0] = builder.toString();
                            return;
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

        private static void decodeTextA(int key, int offset, int halfLength, Object[] out) {
            int value = 101 - key;
            byte[] table = tableA;
            int size = 2 * halfLength + 1;
            int position = -1;
            int source = 4 * offset + 4;
            byte[] chars = new byte[size];
            int last = size - 1;
            int base = 0;
            int step = 0;
            boolean emit;
            if (table == null) {
                base = value;
                step = last;
                emit = false;
            } else {
                emit = true;
            }
            while (true) {
                if (emit) {
                    position++;
                    chars[position] = (byte) value;
                    if (position == last) {
                        out[0] = new String(chars, 0);
                        return;
                    }
                    base = value;
                    step = table[source];
                    emit = false;
                    continue;
                }
                source++;
                value = base + step;
                emit = true;
            }
        }

        private static void decodeTextB(short key, byte halfLength, short offset, Object[] out) {
            int source = offset;
            byte[] table = tableB;
            int value = 118 - 4 * key;
            source += 4;
            int size = 2 * halfLength + 1;
            int position = 0;
            byte[] chars = new byte[size];
            int last = size - 1;
            int base = 0;
            int step = 0;
            boolean emit;
            if (table == null) {
                base = last;
                step = source;
                emit = false;
            } else {
                emit = true;
            }
            while (true) {
                if (emit) {
                    source++;
                    chars[position] = (byte) value;
                    if (position++ == last) {
                        out[0] = new String(chars, 0);
                        return;
                    }
                    base = value;
                    step = table[source];
                    emit = false;
                    continue;
                }
                value = base + step;
                emit = true;
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
