package com.assaabloy.mobilekeys.api.ble.error;

import android.graphics.Color;
import android.graphics.ImageFormat;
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

import com.assaabloy.mobilekeys.api.internal.DynamicLoader;
import com.codec.base.CipherState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Method;

public class BleRuntimeException extends RuntimeException {

    private final boolean reportable;

    public BleRuntimeException(String detailMessage) {
        this(detailMessage, true);
    }

    public BleRuntimeException(String detailMessage, boolean reportable) {
        super(detailMessage);
        this.reportable = reportable;
    }

    static void initB() {
        keyBytesB = new byte[]{};
        offsetB = 2;
    }

    static void initA() {
        keyBytesA = new byte[]{};
        offsetA = 176;
    }

    // Checks the runtime environment and returns the slots {int[] input, int[] state, String detail, int[] code}.
    public static Object[] probeEnvironment(int sk, int wk) {
        try {
            int seedA = sk;
            int seedB = sk;
            int seedC = sk;
            int zero = 2 % 2;
            int entryStep = stateB + 21;
            stateA = entryStep % 128;
            if (entryStep % 2 != 0) {}
            Throwable failure;
            failed: {
                Object[] result;
                resolved: {
                    probeFailed: {
                        String[] names;
                        int index;
                        Exception error;
                        try {
                            String[] nameTable = new String[2];
                            int shift = -714346531 + (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                            long uptimeMillis = SystemClock.uptimeMillis();
                            Object[] decoded;
                            decodeString(shift, "\0\0\0\0", (char) (1757 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                                    "",
                                    "", decoded = new Object[1]);
                            nameTable[0] = ((String) decoded[0]).intern();
                            int keyCodeFromString = KeyEvent.keyCodeFromString("");
                            double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            Object[] decodedSecond;
                            decodeString(keyCodeFromString, "\0\0\0\0",
                                    (char) (13799 - (convertQuartSecToDecDegrees > 0.0 ? 1
                                    : convertQuartSecToDecDegrees == 0.0 ? 0 : -1)),
                                    "",
                                    "", decodedSecond = new Object[1]);
                            nameTable[1] = ((String) decodedSecond[0]).intern();
                            names = nameTable;
                            int length = nameTable.length;
                            index = 0;
                        } catch (Exception caught) {
                            error = caught;
                            break probeFailed;
                        }
                        int pad = 2 % 2;
                        while (true) {
                            int branch;
                            try {
                                branch = index < 2 ? 32 : 42;
                            } catch (Exception caught) {
                                error = caught;
                                break;
                            }
                            switch (branch) {
                                case 32:
                                    {
                                        try {
                                            String methodName = names[index];
                                            Object[] decoded;
                                            decodeString(Color.green(0), "\0\0\0\0", (char) (61921 + Color.blue(0)),
                                                    "",
                                                    "", decoded = new Object[1]);
                                            Class checker;
                                            if (!(Boolean) (checker = Class.forName(((String) decoded[0]).intern())).getMethod(methodName)
                                                    .invoke(checker, null)) {
                                                index++;
                                                continue;
                                            }
                                            int flagged = sk ^ 1;
                                            result = new Object[4];
                                            result[0] = new int[1];
                                            result[1] = new int[1];
                                            result[3] = new int[1];
                                            Object[] slots = result;
                                            ((int[]) result[0])[0] = sk;
                                            ((int[]) slots[1])[0] = flagged;
                                            slots[2] = null;
                                            int keyA = 137535388;
                                            int keyB = -50711446;
                                            int salt = seedA;
                                            int mixed = 628 * keyA + 628 * keyB + -627 * (keyB | salt | ~keyA)
                                                    + -627 * (keyA | ~(~keyB | salt))
                                                    + 627 * (~(~salt | keyB) | ~(keyA | salt));
                                            int intValue;
                                            try {
                                                Object[] args = new Object[3];
                                                args[2] = mixed;
                                                args[1] = 16;
                                                args[0] = wk;
                                                Object cached = DynamicLoader.methodCache.get(-92680163);
                                                Object target;
                                                if (cached != null) {
                                                    target = cached;
                                                } else {
                                                    Class owner = (Class) DynamicLoader.loadClass((char) (16777216
                                                            + Color.rgb(0, 0, 0)),
                                                            1843 + TextUtils.getOffsetBefore("", 0),
                                                            20 + View.MeasureSpec.makeMeasureSpec(0, 0));
                                                    byte first = (byte) (keyBytesA[0] - 1);
                                                    byte second = (byte) keyBytesA[0];
                                                    Object[] nameOut;
                                                    buildNameA(first, second, (byte) (second - 1), nameOut = new Object[1]);
                                                    Method method = owner.getMethod((String) nameOut[0], int.class, int.class,
                                                            int.class);
                                                    DynamicLoader.methodCache.put(-92680163, method);
                                                    target = method;
                                                }
                                                intValue = (Integer) ((Method) target).invoke(null, args);
                                            } catch (Throwable thrown) {
                                                Throwable cause = thrown.getCause();
                                                if (cause != null) {
                                                    throw cause;
                                                }
                                                throw thrown;
                                            }
                                            ((int[]) slots[3])[0] = intValue;
                                        } catch (Exception caught) {
                                            error = caught;
                                            break;
                                        }
                                        int next = stateA + 63;
                                        stateB = next % 128;
                                        if (next % 2 == 0) {}
                                        int spare = 2 % 2;
                                        break resolved;
                                    }
                                default:
                                    try {
                                        result = new Object[4];
                                        result[0] = new int[1];
                                        result[1] = new int[1];
                                        result[3] = new int[1];
                                        Object[] slots = result;
                                        ((int[]) result[0])[0] = sk;
                                        ((int[]) slots[1])[0] = sk;
                                        slots[2] = null;
                                        int keyA = 276116141;
                                        int keyB = -189292199;
                                        int salt = seedA;
                                        int mixed = -380 * keyA + 382 * keyB + -381 * (keyB | salt | ~keyA)
                                                + 381 * (~(~keyA | ~keyB) | ~(~salt | keyB) | ~(keyA | keyB))
                                                + 381 * ~(~keyA | keyB);
                                        int intValue;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = mixed;
                                            args[1] = 0;
                                            args[0] = wk;
                                            Object cached = DynamicLoader.methodCache.get(-92680163);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                char charSeed = (char) (-1 - TextUtils.indexOf("", '0', 0));
                                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                                Class owner = (Class) DynamicLoader.loadClass(charSeed,
                                                        1844 - (currentThreadTimeMillis < -1L ? -1
                                                        : currentThreadTimeMillis == -1L ? 0 : 1),
                                                        19 - TextUtils.lastIndexOf("", '0'));
                                                byte first = (byte) (keyBytesA[0] - 1);
                                                byte second = (byte) keyBytesA[0];
                                                Object[] nameOut;
                                                buildNameA(first, second, (byte) (second - 1), nameOut = new Object[1]);
                                                Method method = owner.getMethod((String) nameOut[0], int.class, int.class,
                                                        int.class);
                                                DynamicLoader.methodCache.put(-92680163, method);
                                                target = method;
                                            }
                                            intValue = (Integer) ((Method) target).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            Throwable cause = thrown.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw thrown;
                                        }
                                        ((int[]) slots[3])[0] = intValue;
                                        break resolved;
                                    } catch (Exception caught) {
                                        error = caught;
                                        break;
                                    }
                            }
                            break;
                        }
                    }
                    int flagged = sk ^ 2;
                    result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    Object[] slots = result;
                    ((int[]) result[0])[0] = sk;
                    ((int[]) slots[1])[0] = flagged;
                    slots[2] = null;
                    int keyA = 484233409;
                    int keyB = -397409467;
                    int salt = seedA;
                    int mixed = -300 * keyA + 302 * keyB + -301 * ~(keyA | keyB | salt) + -301 * (~(~keyB | salt) | ~(~salt | keyA))
                            + 301 * (~keyB | ~(~keyA | salt));
                    int intValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = mixed;
                        args[1] = 16;
                        args[0] = wk;
                        Object cached = DynamicLoader.methodCache.get(-92680163);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            Class owner = (Class) DynamicLoader.loadClass((char) (ViewConfiguration.getMinimumFlingVelocity()
                                    >> 16), 1842 - TextUtils.lastIndexOf("", '0', 0),
                                    20 - (ViewConfiguration.getLongPressTimeout() >> 16));
                            byte first = (byte) (keyBytesA[0] - 1);
                            byte second = (byte) keyBytesA[0];
                            Object[] nameOut;
                            buildNameA(first, second, (byte) (second - 1), nameOut = new Object[1]);
                            Method method = owner.getMethod((String) nameOut[0], int.class, int.class, int.class);
                            DynamicLoader.methodCache.put(-92680163, method);
                            target = method;
                        }
                        intValue = (Integer) ((Method) target).invoke(null, args);
                    } catch (Throwable caught) {
                        failure = caught;
                        break failed;
                    }
                    ((int[]) slots[3])[0] = intValue;
                }
                Object[] outcome = result;
                if (sk != ((int[]) outcome[1])[0]) {
                    return outcome;
                }
                int verdict;
                try {
                    Object cached = DynamicLoader.methodCache.get(1080681465);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        Class owner = (Class) DynamicLoader.loadClass((char) (ViewConfiguration.getTapTimeout()
                                >> 16), 2002 + MotionEvent.axisFromString(""), 20 - KeyEvent.keyCodeFromString(""));
                        byte first = (byte) (keyBytesA[0] - 1);
                        byte second = (byte) first;
                        Object[] nameOut;
                        buildNameA(first, second, (byte) second, nameOut = new Object[1]);
                        Method method = owner.getMethod((String) nameOut[0], null);
                        DynamicLoader.methodCache.put(1080681465, method);
                        target = method;
                    }
                    long longValue = (Long) ((Method) target).invoke(null, null);
                    long constant = -1547465396;
                    long clock = longValue;
                    int saltA = seedB;
                    int saltB = seedC;
                    int keyA = 1517757183 * 535893459;
                    int keyB = -1517757183 * -1848530563;
                    int saltC = seedC;
                    int keyC = 736848797 * -1371767055;
                    int keyD = -736848797 * 102250200;
                    long product;
                    verdict = ((int) ((product = -575 * constant + -575 * clock + 576 * ((constant ^ -1 | clock ^ -1) ^ -1 | (clock ^ -1 | saltA) ^ -1)
                            + 576 * ((constant ^ -1 | clock) ^ -1 | (clock ^ -1 | (long) saltA ^ -1 | constant) ^ -1)
                            + 576 * ((constant ^ -1 | clock ^ -1) ^ -1) + 1575180929) >> 32) & -380 * keyA + 382 * keyB
                            + -381 * (keyB | saltB | ~keyA) + 381 * (~(~keyA | ~keyB) | ~(~saltB | keyB) | ~(keyA | keyB))
                            + 381 * ~(~keyA | keyB) | (int) product & -500 * keyC + -500 * keyD
                            + 501 * (~(~keyD | keyC) | ~(~keyC | keyD | saltC)) + 1002 * ~(~keyC | ~keyD)
                            + 501 * ~(~keyC | ~saltC | keyD)) == 1 ? 0 : 1;
                } catch (Throwable caught) {
                    failure = caught;
                    break failed;
                }
                Object[] retry;
                switch (verdict) {
                    case 0:
                        {
                            int step = stateA + 121;
                            stateB = step % 128;
                            if (step % 2 == 0) {}
                            int flagged = sk ^ 0xa;
                            retry = new Object[4];
                            retry[0] = new int[1];
                            retry[1] = new int[1];
                            retry[3] = new int[1];
                            Object[] slots = retry;
                            ((int[]) retry[0])[0] = sk;
                            ((int[]) slots[1])[0] = flagged;
                            slots[2] = null;
                            int keyA = 648637927;
                            int keyB = -561813985;
                            int salt = seedA;
                            int mixed = -1939 * keyA + 971 * keyB + -970 * (~(~keyB | keyA) | ~(~salt | keyB))
                                    + 1940 * ~(~keyA | keyB) + 970 * (~(~keyA | ~keyB) | ~(~salt | keyB));
                            int intValue;
                            try {
                                Object[] args = new Object[3];
                                args[2] = mixed;
                                args[1] = 16;
                                args[0] = wk;
                                Object cached = DynamicLoader.methodCache.get(-92680163);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    Class owner = (Class) DynamicLoader.loadClass((char) (-1
                                            - TextUtils.lastIndexOf("", '0')), 1843 - Color.green(0),
                                            21 + ExpandableListView.getPackedPositionChild(0L));
                                    byte first = (byte) (keyBytesA[0] - 1);
                                    byte second = (byte) keyBytesA[0];
                                    Object[] nameOut;
                                    buildNameA(first, second, (byte) (second - 1), nameOut = new Object[1]);
                                    Method method = owner.getMethod((String) nameOut[0], int.class, int.class, int.class);
                                    DynamicLoader.methodCache.put(-92680163, method);
                                    target = method;
                                }
                                intValue = (Integer) ((Method) target).invoke(null, args);
                            } catch (Throwable caught) {
                                failure = caught;
                                break failed;
                            }
                            ((int[]) slots[3])[0] = intValue;
                            break;
                        }
                    default:
                        {
                            retry = new Object[4];
                            retry[0] = new int[1];
                            retry[1] = new int[1];
                            retry[3] = new int[1];
                            Object[] slots = retry;
                            ((int[]) retry[0])[0] = sk;
                            ((int[]) slots[1])[0] = sk;
                            slots[2] = null;
                            int keyA = 730200915;
                            int keyB = -643376973;
                            int salt = seedA;
                            int mixed = 866 * keyA + -864 * keyB + -865 * (~keyB | ~(~keyA | ~salt)) + 865 * ~(keyA | salt)
                                    + 865 * (~(~keyB | ~salt) | ~(~salt | keyA));
                            int intValue;
                            try {
                                Object[] args = new Object[3];
                                args[2] = mixed;
                                args[1] = 0;
                                args[0] = wk;
                                Object cached = DynamicLoader.methodCache.get(-92680163);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    char charSeed = (char) (1 + TextUtils.lastIndexOf("", '0', 0, 0));
                                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                    Class owner = (Class) DynamicLoader.loadClass(charSeed,
                                            1843 + (convertQuartSecToDecDegrees > 0.0 ? 1
                                            : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                                            19
                                            - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
                                    byte first = (byte) (keyBytesA[0] - 1);
                                    byte second = (byte) keyBytesA[0];
                                    Object[] nameOut;
                                    buildNameA(first, second, (byte) (second - 1), nameOut = new Object[1]);
                                    Method method = owner.getMethod((String) nameOut[0], int.class, int.class, int.class);
                                    DynamicLoader.methodCache.put(-92680163, method);
                                    target = method;
                                }
                                intValue = (Integer) ((Method) target).invoke(null, args);
                            } catch (Throwable caught) {
                                failure = caught;
                                break failed;
                            }
                            ((int[]) slots[3])[0] = intValue;
                            break;
                        }
                }
                Object[] retryOutcome = retry;
                if (sk != ((int[]) retryOutcome[1])[0]) {
                    return retryOutcome;
                }
                String propertyValue;
                readDone: {
                    try {
                        Object[] pathOut;
                        decodeString(KeyEvent.getMaxKeyCode() >> 16, "\0\0\0\0",
                                (char) (25747 + (android.os.Process.getThreadPriority(0) + 20 >> 6)),
                                "",
                                "", pathOut = new Object[1]);
                        File file;
                        if (!(file = new File(((String) pathOut[0]).intern())).canRead()) {
                            propertyValue = null;
                        } else {
                            Reader reader = new FileReader(file);
                            BufferedReader bufferedReader = new BufferedReader(reader);
                            rejected: {
                                String line;
                                try {
                                    String firstLine = line = bufferedReader.readLine();
                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                    Object[] expectedOut;
                                    decodeString(247790420
                                            + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                                            "\0\0\0\0", (char) (63912 - AndroidCharacter.getMirror('0')),
                                            "", "", expectedOut = new Object[1]);
                                    if (firstLine.equals(((String) expectedOut[0]).intern())) {
                                        break rejected;
                                    }
                                } finally {
                                    reader.close();
                                    bufferedReader.close();
                                }
                                propertyValue = line;
                                break readDone;
                            }
                            propertyValue = null;
                        }
                    } catch (Exception ignored) {
                        propertyValue = null;
                    }
                }
                String detected = propertyValue;
                boolean matches;
                checked: {
                    matched: {
                        errored: {
                            Exception error;
                            try {
                                Object[] pathOut;
                                decodeString(-176963747 - ImageFormat.getBitsPerPixel(0), "\0\0\0\0",
                                        (char) (19694 - (ViewConfiguration.getKeyRepeatDelay() >> 16)),
                                        "",
                                        "", pathOut = new Object[1]);
                                File file;
                                switch (!(file = new File(((String) pathOut[0]).intern())).canRead() ? 0 : 1) {
                                    case 1:
                                        {
                                            Reader reader = new FileReader(file);
                                            BufferedReader bufferedReader = new BufferedReader(reader);
                                            boolean equals;
                                            try {
                                                String firstLine = bufferedReader.readLine();
                                                Object[] expectedOut;
                                                decodeString(1778714853 - Gravity.getAbsoluteGravity(0, 0), "\0\0\0\0",
                                                        (char) (6498 + (ViewConfiguration.getEdgeSlop() >> 16)),
                                                        "", "", expectedOut = new Object[1]);
                                                equals = firstLine.equals(((String) expectedOut[0]).intern());
                                            } finally {
                                                reader.close();
                                                bufferedReader.close();
                                            }
                                            matches = equals;
                                            break matched;
                                        }
                                    default:
                                        break;
                                }
                            } catch (Exception caught) {
                                error = caught;
                                break errored;
                            }
                            int step = stateB + 11;
                            stateA = step % 128;
                            if (step % 2 != 0) {}
                            try {
                                matches = false;
                                break checked;
                            } catch (Exception caught) {
                                error = caught;
                            }
                        }
                        matches = false;
                        break checked;
                    }
                    int spare = 2 % 2;
                }
                if (matches) {
                    boolean confirmed;
                    try {
                        Object[] pathOut;
                        decodeString(ViewConfiguration.getTouchSlop() >> 8, "\0\0\0\0",
                                (char) (-1 - TextUtils.indexOf("", '0', 0)),
                                "",
                                "", pathOut = new Object[1]);
                        File file;
                        switch (!(file = new File(((String) pathOut[0]).intern())).canRead() ? 1 : 0) {
                            case 1:
                                confirmed = false;
                                break;
                            default:
                                {
                                    Reader reader = new FileReader(file);
                                    BufferedReader bufferedReader = new BufferedReader(reader);
                                    boolean equals;
                                    try {
                                        String firstLine = bufferedReader.readLine();
                                        Object[] expectedOut;
                                        decodeString(1778714853 + View.getDefaultSize(0, 0), "\0\0\0\0",
                                                (char) (6498 + View.resolveSizeAndState(0, 0, 0)), "",
                                                "", expectedOut = new Object[1]);
                                        equals = firstLine.equals(((String) expectedOut[0]).intern());
                                    } finally {
                                        reader.close();
                                        bufferedReader.close();
                                    }
                                    confirmed = equals;
                                    break;
                                }
                        }
                    } catch (Exception ignored) {
                        confirmed = false;
                    }
                    if (confirmed && detected != null) {
                        int step = stateA + 9;
                        stateB = step % 128;
                        if (step % 2 == 0) {}
                        int flagged = sk ^ 0x14;
                        Object[] found = new Object[4];
                        found[0] = new int[1];
                        found[1] = new int[1];
                        found[3] = new int[1];
                        String value = detected;
                        Object[] slots = found;
                        ((int[]) found[0])[0] = sk;
                        ((int[]) slots[1])[0] = flagged;
                        slots[2] = value;
                        int keyA = 933304365;
                        int keyB = -846480423;
                        int salt = seedA;
                        int mixed = -523 * keyA + 263 * keyB + 262 * (~(~keyA | keyB) | ~(~keyB | keyA) | ~(~keyB | salt))
                                + -786 * ~(~keyB | keyA) + 262 * (~(~keyB | ~salt) | ~(~keyA | keyB) | ~(~keyB | keyA));
                        int intValue;
                        try {
                            Object[] args = new Object[3];
                            args[2] = mixed;
                            args[1] = 16;
                            args[0] = wk;
                            Object cached = DynamicLoader.methodCache.get(-92680163);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                Class owner = (Class) DynamicLoader.loadClass((char) ExpandableListView.getPackedPositionType(0L),
                                        1843 - (android.os.Process.myPid() >> 22), 21 + TextUtils.indexOf("", '0', 0));
                                byte first = (byte) (keyBytesA[0] - 1);
                                byte second = (byte) keyBytesA[0];
                                Object[] nameOut;
                                buildNameA(first, second, (byte) (second - 1), nameOut = new Object[1]);
                                Method method = owner.getMethod((String) nameOut[0], int.class, int.class, int.class);
                                DynamicLoader.methodCache.put(-92680163, method);
                                target = method;
                            }
                            intValue = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable caught) {
                            failure = caught;
                            break failed;
                        }
                        ((int[]) slots[3])[0] = intValue;
                        return found;
                    }
                }
                Object[] fallback = new Object[4];
                fallback[0] = new int[1];
                fallback[1] = new int[1];
                fallback[3] = new int[1];
                Object[] slots = fallback;
                ((int[]) fallback[0])[0] = sk;
                ((int[]) slots[1])[0] = sk;
                slots[2] = null;
                int keyA = 271902090;
                int keyB = -185078148;
                int salt = seedA;
                int mixed = 569 * keyA + 569 * keyB + -1136 * (~(~keyA | ~keyB) | ~(~keyA | ~salt) | ~(~keyB | ~salt))
                        + -568 * (~(~keyA | salt) | ~(~keyB | salt) | ~(~salt | keyA | keyB))
                        + 568 * (~(~salt | keyA) | ~(~salt | keyB) | ~(~keyA | ~keyB | salt));
                int intValue;
                try {
                    Object[] args = new Object[3];
                    args[2] = mixed;
                    args[1] = 0;
                    args[0] = wk;
                    Object cached = DynamicLoader.methodCache.get(-92680163);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        Class owner = (Class) DynamicLoader.loadClass((char) TextUtils.indexOf("", "",
                                0, 0), 1844 + TextUtils.indexOf("", '0', 0, 0), -28 + AndroidCharacter.getMirror('0'));
                        byte first = (byte) (keyBytesA[0] - 1);
                        byte second = (byte) keyBytesA[0];
                        Object[] nameOut;
                        buildNameA(first, second, (byte) (second - 1), nameOut = new Object[1]);
                        Method method = owner.getMethod((String) nameOut[0], int.class, int.class, int.class);
                        DynamicLoader.methodCache.put(-92680163, method);
                        target = method;
                    }
                    intValue = (Integer) ((Method) target).invoke(null, args);
                } catch (Throwable caught) {
                    failure = caught;
                    break failed;
                }
                ((int[]) slots[3])[0] = intValue;
                return fallback;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decodes the data characters with the key and lookup table and stores the string in out[0].
    private static void decodeString(int shift, String table, char seed, String data, String key, Object[] out) {
        try {
            Object keyValue = key;
            Object dataValue = data;
            Object tableValue = table;
            Object[] result = out;
            int zero = 2 % 2;
            int step = counterA + 121;
            counterB = step % 128;
            converted: {
                switch (step % 2 == 0 ? 20 : 14) {
                    case 20:
                        {
                            int present;
                            try {
                                int length = ((Object[]) null).length;
                                present = keyValue != null ? 0 : 1;
                            } catch (Throwable thrown) {
                                throw thrown;
                            }
                            switch (present) {
                                case 0:
                                    break;
                                default:
                                    break converted;
                            }
                            break;
                        }
                    default:
                        if (keyValue != null) {
                            break;
                        }
                        break converted;
                }
                keyValue = ((String) keyValue).toCharArray();
            }
            char[] keyChars = (char[]) keyValue;
            if (dataValue != null) {
                dataValue = ((String) dataValue).toCharArray();
                int next = counterB + 125;
                counterA = next % 128;
                if (next % 2 != 0) {}
                int pad = 2 % 2;
            }
            char[] dataChars = (char[]) dataValue;
            switch (tableValue != null ? 63 : 78) {
                case 63:
                    {
                        int next = counterB + 117;
                        counterA = next % 128;
                        if (next % 2 != 0) {}
                        tableValue = ((String) tableValue).toCharArray();
                        break;
                    }
                default:
                    break;
            }
            char[] tableChars = (char[]) tableValue;
            int shiftValue = shift;
            char[] tableSource = tableChars;
            char seedValue = seed;
            char[] input = dataChars;
            char[] keySource = keyChars;
            CipherState state = new CipherState();
            char[] keyBuffer = new char[keySource.length];
            char[] tableBuffer = new char[tableSource.length];
            System.arraycopy(keySource, 0, keyBuffer, 0, keyBuffer.length);
            System.arraycopy(tableSource, 0, tableBuffer, 0, tableBuffer.length);
            keyBuffer[0] ^= seedValue;
            tableBuffer[2] += (char) shiftValue;
            int length = input.length;
            char[] output = new char[length];
            state.index = 0;
            while (state.index < length) {
                Throwable failure;
                failed: {
                    int tableIndex;
                    int keyIndex;
                    try {
                        Object[] args = {state};
                        Object cached = DynamicLoader.methodCache.get(-2147178761);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            long uptimeMillis = SystemClock.uptimeMillis();
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Class owner = (Class) DynamicLoader.loadClass((char) (1
                                    - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)),
                                    1379 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                    18 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                            byte first = (byte) offsetB;
                            byte second = (byte) (first - 2);
                            Object[] nameOut;
                            buildNameB(first, second, (byte) (second - 1), nameOut = new Object[1]);
                            Method method = owner.getMethod((String) nameOut[0], Object.class);
                            DynamicLoader.methodCache.put(-2147178761, method);
                            target = method;
                        }
                        tableIndex = (Integer) ((Method) target).invoke(null, args);
                        Object[] keyArgs = {state};
                        Object cachedKey = DynamicLoader.methodCache.get(-1346553599);
                        Object keyTarget;
                        if (cachedKey != null) {
                            keyTarget = cachedKey;
                        } else {
                            Class owner = (Class) DynamicLoader.loadClass((char) Color.red(0),
                                    1530 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                    18 - TextUtils.indexOf("", ""));
                            byte first = (byte) (offsetB - 2);
                            byte second = (byte) first;
                            Object[] nameOut;
                            buildNameB(first, second, (byte) (second - 1), nameOut = new Object[1]);
                            Method method = owner.getMethod((String) nameOut[0], Object.class);
                            DynamicLoader.methodCache.put(-1346553599, method);
                            keyTarget = method;
                        }
                        keyIndex = (Integer) ((Method) keyTarget).invoke(null, keyArgs);
                    } catch (Throwable caught) {
                        failure = caught;
                        break failed;
                    }
                    int keySlot = keyIndex;
                    int keyProduct = keyBuffer[state.index % 4] * 32718;
                    char tableChar = tableBuffer[tableIndex];
                    try {
                        Object[] args = new Object[3];
                        args[2] = (int) tableChar;
                        args[1] = keyProduct;
                        args[0] = state;
                        Object cached = DynamicLoader.methodCache.get(-1500492389);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                            Class owner = (Class) DynamicLoader.loadClass((char) (1
                                    - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)),
                                    2020 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                                    20 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                            byte first = (byte) (offsetB - 1);
                            byte second = (byte) (first - 1);
                            Object[] nameOut;
                            buildNameB(first, second, (byte) (second - 1), nameOut = new Object[1]);
                            Method method = owner.getMethod((String) nameOut[0], Object.class, int.class, int.class);
                            DynamicLoader.methodCache.put(-1500492389, method);
                            target = method;
                        }
                        ((Method) target).invoke(null, args);
                    } catch (Throwable caught) {
                        failure = caught;
                        break failed;
                    }
                    int slotProduct = keyBuffer[keySlot] * 32718;
                    char slotChar = tableBuffer[tableIndex];
                    char charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = (int) slotChar;
                        args[0] = slotProduct;
                        Object cached = DynamicLoader.methodCache.get(-1551595854);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            Method method = ((Class) DynamicLoader.loadClass((char) (-1
                                    - (byte) KeyEvent.getModifierMetaStateMask()),
                                    2195 - ExpandableListView.getPackedPositionGroup(0L),
                                    19 - TextUtils.indexOf("", "", 0, 0))).getMethod("", int.class, int.class);
                            DynamicLoader.methodCache.put(-1551595854, method);
                            target = method;
                        }
                        charValue = (Character) ((Method) target).invoke(null, args);
                    } catch (Throwable caught) {
                        failure = caught;
                        break failed;
                    }
                    tableBuffer[keySlot] = charValue;
                    keyBuffer[keySlot] = state.value;
                    output[state.index] = (char) (int) (input[state.index] ^ keyBuffer[keySlot] ^ (maskLong ^ 0xefeec6d207d0fdeL)
                            ^ (int) (maskInt ^ 0xefeec6d207d0fdeL) ^ (char) (int) (maskChar ^ 0xefeec6d207d0fdeL));
                    state.index++;
                    int next = counterA + 65;
                    counterB = next % 128;
                    if (next % 2 == 0) {}
                    int pad = 2 % 2;
                    continue;
                }
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            result[0] = new String(output);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Assembles a name from keyBytesA and stores it in out[0].
    private static void buildNameA(short sizeSeed, byte start, short indexSeed, Object[] out) {
        int value = start;
        Object[] result = out;
        int count = 0;
        value += 100;
        int size = 1 - 2 * sizeSeed;
        int position = 4 - 4 * indexSeed;
        byte[] source = keyBytesA;
        byte[] bytes = new byte[size];
        int base = 0;
        int delta = 0;
        int emit;
        if (source == null) {
            base = value;
            delta = size;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                bytes[count] = (byte) value;
                if (++count == size) {
                    result[0] = new String(bytes, 0);
                    return;
                }
                base = value;
                delta = source[position];
                emit = 0;
                continue;
            }
            position++;
            value = base + delta;
            emit = 1;
        }
    }

    // Assembles a name from keyBytesB and stores it in out[0].
    private static void buildNameB(byte start, int sizeSeed, short indexSeed, Object[] out) {
        int position = indexSeed;
        int value = start;
        Object[] result = out;
        int size = 1 - 3 * sizeSeed;
        position += 4;
        byte[] source = keyBytesB;
        int count = -1;
        value += 114;
        byte[] bytes = new byte[size];
        size--;
        int base = 0;
        int delta = 0;
        int emit;
        if (source == null) {
            base = size;
            delta = value;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                count++;
                bytes[count] = (byte) value;
                if (count == size) {
                    result[0] = new String(bytes, 0);
                    return;
                }
                position++;
                base = value;
                delta = source[position];
                emit = 0;
                continue;
            }
            value = base + -delta;
            emit = 1;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    static {
        BleRuntimeException.initB();
        counterA = 0;
        counterB = 1;
        BleRuntimeException.initA();
        stateA = 0;
        stateB = 1;
        maskLong = 1080560914056155102L;
        maskInt = 545066974;
        maskChar = '\ua489';
    }

    private static int counterA;
    private static int counterB;
    private static int offsetA;
    private static int offsetB;
    private static byte[] keyBytesB;
    private static byte[] keyBytesA;
    private static int stateB;
    private static int stateA;

    private static char maskChar;

    private static int maskInt;
    private static long maskLong;

}
