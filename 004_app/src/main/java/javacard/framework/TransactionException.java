package javacard.framework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Build;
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

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.codec.state.DecodeState;

import java.lang.reflect.Method;
import java.util.Set;

public class TransactionException extends CardRuntimeException {
    public static final short IN_PROGRESS = 1;
    public static final short NOT_IN_PROGRESS = 2;
    private static int indexA;
    private static int indexB;
    private static byte[] byteTable;
    private static byte[] altByteTable;
    private static int stateA;
    private static int stateB;
    private static char[] charTable;
    private static int seedValue;
    private static boolean checkFlag;
    private static boolean decodeEnabled;

    static {
        initAltTable();
        indexA = 0;
        indexB = 1;
        initByteTable();
        stateA = 0;
        stateB = 1;
        charTable = new char[]{};
        seedValue = -834329753;
        checkFlag = true;
        decodeEnabled = true;
    }

    private TransactionException(short errorCode) {
        super(errorCode);
    }

    public static void throwIt(short errorCode) throws TransactionException {
        int pad = 2 % 2;
        throw new TransactionException(errorCode);
    }

    public static Object[] resolveFlags(Context context, int inputFlags, int parameter) {
        try {
            int pad = 2 % 2;
            int seedState = stateA;
            int seedStep = (seedState ^ 0x55) + ((seedState & 0x55) << 1);
            stateB = seedStep % 128;
            if (seedStep % 2 == 0) {}
            Throwable failure;
            dispatch: switch (context != null ? 1 : 0) {
                case 0:
                    {
                        Object[] result = new Object[4];
                        result[0] = new int[1];
                        result[1] = new int[1];
                        result[3] = new int[1];
                        Object[] slots = result;
                        ((int[]) result[0])[0] = inputFlags;
                        ((int[]) slots[1])[0] = inputFlags;
                        slots[2] = null;
                        int key = 1813175926 + 920 * (~(0xefbdebef | inputFlags) | ~(0xbbdea89 | ~inputFlags | 0x10eabe90))
                                + 920 * (0x10421410 | ~(0xef15416f | ~inputFlags))
                                + 920 * (~(0xefbdebef | ~inputFlags) | ~(0xff57557f | inputFlags) | ~(0x1bfffe99 | inputFlags));
                        int value;
                        try {
                            Object[] args = new Object[3];
                            args[2] = key;
                            args[1] = 0;
                            args[0] = parameter;
                            Object cached;
                            Object target;
                            // Reflective methods are resolved once and then served from the cache.
                            if ((cached = ReflectionCache.methodCache.get(-92680163)) != null) {
                                target = cached;
                            } else {
                                char seed = (char) TextUtils.getCapsMode("", 0, 0);
                                int classIndex = 1843 + (android.os.Process.myPid() >> 22);
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                Class holder = (Class) ReflectionCache.resolveClass(seed, classIndex,
                                        19 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
                                byte start = (byte) byteTable[2];
                                byte next = (byte) (start + 1);
                                Object[] name;
                                decodeBytes(start, next, (byte) next, name = new Object[1]);
                                Method method = holder.getMethod((String) name[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, method);
                                target = method;
                            }
                            value = ((Integer) ((Method) target).invoke(null, args)).intValue();
                        } catch (Throwable caught) {
                            failure = caught;
                            break;
                        }
                        ((int[]) slots[3])[0] = value;
                        int state = stateB;
                        int step = (state & 0x1b) + (state | 0x1b);
                        stateA = step % 128;
                        if (step % 2 == 0) {
                            return result;
                        }
                        try {
                            throw new NullPointerException();
                        } catch (Throwable caught) {
                            throw caught;
                        }
                    }
                default:
                    {
                        int branchStep = stateA + 51;
                        stateB = branchStep % 128;
                        if (branchStep % 2 == 0) {}
                        Object info;
                        try {
                            int metaState = -KeyEvent.normalizeMetaState(0);
                            Object[] className;
                            decodeChars(((0x7f | metaState) << 1) - (0x7f ^ metaState),
                                    "",
                                    className = new Object[1]);
                            Class type = Class.forName((String) className[0]);
                            int zero;
                            int scaled = (zero = -TextUtils.indexOf("", "")) * -344;
                            int notZero = ~zero;
                            int lowMask = ~(notZero ^ 0xffffff80 | notZero & ~0x7f);
                            int invertedZero = 0 | ~0 & ~zero;
                            int combined = 0 | ~0 & ~(invertedZero ^ inputFlags | invertedZero & inputFlags);
                            int partial = (scaled ^ 0xffff5558) + ((scaled & ~0xaaa7) << 1) + 345 * (lowMask ^ combined | lowMask & combined);
                            int flagsOr = ~(zero & ~0) & (zero | 0xffffffff) | (0 | ~0 & ~inputFlags);
                            int flagsMask = ~(flagsOr & ~0) & (flagsOr | 0xffffffff);
                            int highMask = 0 | ~0 & ~(0xffffff80 ^ zero | ~0x7f & zero);
                            int negatedTerm = -(345 * (flagsMask ^ highMask | flagsMask & highMask));
                            int sum = ((partial | -negatedTerm) << 1) - (partial ^ -negatedTerm);
                            int orMask = ~zero | 0xffffff80;
                            int orFlags = orMask ^ inputFlags | orMask & inputFlags;
                            int lastTerm = -(345 * (~(orFlags & ~0) & (orFlags | 0xffffffff)));
                            Object[] methodName;
                            decodeChars((sum ^ -lastTerm) + ((sum & -lastTerm) << 1),
                                    "",
                                    methodName = new Object[1]);
                            info = type.getMethod((String) methodName[0], (Class[]) null).invoke(context, (Object[]) null);
                        } catch (Throwable caught) {
                            Throwable cause = caught.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw caught;
                        }
                        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                        Object[] infoClassName;
                        decodeChars(126 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                                "",
                                infoClassName = new Object[1]);
                        Class infoType = Class.forName((String) infoClassName[0]);
                        Object[] fieldName;
                        decodeChars(127 + View.MeasureSpec.getMode(0), "", fieldName = new Object[1]);
                        int flagSet;
                        switch ((infoType.getField((String) fieldName[0]).getInt(info) & 2) == 0 ? 70 : 86) {
                            case 70:
                                flagSet = 0;
                                break;
                            default:
                                flagSet = 1;
                                break;
                        }
                        Object[] result;
                        if (flagSet == 0) {
                            result = new Object[4];
                            result[0] = new int[1];
                            result[1] = new int[1];
                            result[3] = new int[1];
                            Object[] slots = result;
                            ((int[]) result[0])[0] = inputFlags;
                            ((int[]) slots[1])[0] = inputFlags;
                            slots[2] = null;
                            int key = 1813175926 + 920 * (~(0xf6aeff7f | inputFlags) | ~(0x4acae7d | ~inputFlags | 0x9d98284))
                                    + 920 * (0x9510080 | ~(0xf6267d7b | ~inputFlags))
                                    + 920 * (~(0xf6aeff7f | ~inputFlags) | ~(0xff777dfb | inputFlags) | ~(0xdfdaefd | inputFlags));
                            int value;
                            try {
                                Object[] args = new Object[3];
                                args[2] = key;
                                args[1] = 0;
                                args[0] = parameter;
                                Object cached;
                                Object target;
                                if ((cached = ReflectionCache.methodCache.get(-92680163)) != null) {
                                    target = cached;
                                } else {
                                    Class holder = (Class) ReflectionCache.resolveClass((char) (-48
                                            + AndroidCharacter.getMirror('0')), 1843 + View.getDefaultSize(0, 0),
                                            20 - (ViewConfiguration.getLongPressTimeout() >> 16));
                                    byte start = (byte) byteTable[2];
                                    byte next = (byte) (start + 1);
                                    Object[] name;
                                    decodeBytes(start, next, (byte) next, name = new Object[1]);
                                    Method method = holder.getMethod((String) name[0], int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-92680163, method);
                                    target = method;
                                }
                                value = ((Integer) ((Method) target).invoke(null, args)).intValue();
                            } catch (Throwable caught) {
                                failure = caught;
                                break;
                            }
                            ((int[]) slots[3])[0] = value;
                            int state = stateB;
                            int step = (state ^ 0x2b) + ((state & 0x2b) << 1);
                            stateA = step % 128;
                            if (step % 2 != 0) {}
                            int spare = 2 % 2;
                        } else {
                            int state = stateB;
                            int step = ((state | 0x69) << 1) - (state ^ 0x69);
                            stateA = step % 128;
                            if (step % 2 != 0) {}
                            int toggled = inputFlags & ~1 | 1 & ~inputFlags;
                            result = new Object[4];
                            result[0] = new int[1];
                            result[1] = new int[1];
                            result[3] = new int[1];
                            Object[] slots = result;
                            ((int[]) result[0])[0] = inputFlags;
                            ((int[]) slots[1])[0] = toggled;
                            slots[2] = null;
                            int key = -95019540 + -591 * (~(0xfad297df | ~inputFlags) | 0x9419)
                                    + 591 * (inputFlags | 0xf2c0975f | 0x8129499);
                            int value;
                            try {
                                Object[] args = new Object[3];
                                args[2] = key;
                                args[1] = 16;
                                args[0] = parameter;
                                Object cached;
                                Object target;
                                if ((cached = ReflectionCache.methodCache.get(-92680163)) != null) {
                                    target = cached;
                                } else {
                                    Class holder = (Class) ReflectionCache.resolveClass((char) (1
                                            + TextUtils.indexOf("", '0', 0)),
                                            1843 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                            20 - Color.alpha(0));
                                    byte start = (byte) byteTable[2];
                                    byte next = (byte) (start + 1);
                                    Object[] name;
                                    decodeBytes(start, next, (byte) next, name = new Object[1]);
                                    Method method = holder.getMethod((String) name[0], int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-92680163, method);
                                    target = method;
                                }
                                value = ((Integer) ((Method) target).invoke(null, args)).intValue();
                            } catch (Throwable caught) {
                                failure = caught;
                                break;
                            }
                            ((int[]) slots[3])[0] = value;
                            int spare = 2 % 2;
                        }
                        Object[] current = result;
                        if (((int[]) result[1])[0] == inputFlags) {
                            Set set;
                            try {
                                Object cached;
                                Object target;
                                if ((cached = ReflectionCache.methodCache.get(-1309175216)) != null) {
                                    target = cached;
                                } else {
                                    Class holder = (Class) ReflectionCache.resolveClass((char) (1
                                            + ImageFormat.getBitsPerPixel(0)),
                                            1530 + (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                            18 - Color.red(0));
                                    byte start = (byte) byteTable[2];
                                    byte next = (byte) (start + 1);
                                    Object[] name;
                                    decodeBytes(start, next, (byte) next, name = new Object[1]);
                                    Method method = holder.getMethod((String) name[0], (Class[]) null);
                                    ReflectionCache.methodCache.put(-1309175216, method);
                                    target = method;
                                }
                                set = (Set) ((Method) target).invoke(null, (Object[]) null);
                            } catch (Throwable caught) {
                                failure = caught;
                                break;
                            }
                            Set sameSet = set;
                            long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            Class fieldOwner = (Class) ReflectionCache.resolveClass((char) (1
                                    - (keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1)),
                                    1530 - Drawable.resolveOpacity(0, 0), 18 + View.getDefaultSize(0, 0));
                            byte fieldStart = (byte) byteTable[2];
                            byte fieldEnd = (byte) (fieldStart + 3);
                            Object[] primaryField;
                            decodeBytes(fieldStart, fieldEnd, (byte) (fieldEnd - 2), primaryField = new Object[1]);
                            versionCheck: {
                                if (!set.contains(fieldOwner.getField((String) primaryField[0]).get(null))) {
                                    int step = stateA - -62 - 1;
                                    stateB = step % 128;
                                    if (step % 2 == 0) {}
                                    Class holder = (Class) ReflectionCache.resolveClass((char) View.resolveSize(0,
                                            0), 1530 - Color.red(0),
                                            18 + (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                                    byte start = (byte) byteTable[2];
                                    byte next = (byte) (start + 1);
                                    Object[] secondaryField;
                                    decodeBytes(start, next, (byte) next, secondaryField = new Object[1]);
                                    if (!sameSet.contains(holder.getField((String) secondaryField[0]).get(null))) {
                                        break versionCheck;
                                    }
                                }
                                switch (Build.VERSION.SDK_INT != 30 ? 1 : 0) {
                                    case 0:
                                        {
                                            Object[] response = new Object[4];
                                            response[0] = new int[1];
                                            response[1] = new int[1];
                                            response[3] = new int[1];
                                            Object[] responseSlots = response;
                                            ((int[]) response[0])[0] = inputFlags;
                                            ((int[]) responseSlots[1])[0] = inputFlags;
                                            responseSlots[2] = null;
                                            int key = 1194617334 + 184 * (0xdfcf40f | ~inputFlags)
                                                    + 184 * (0x530d40b | ~(~inputFlags | 0xdf8f40b) | 0x40004);
                                            int value;
                                            try {
                                                Object[] args = new Object[3];
                                                args[2] = key;
                                                args[1] = 0;
                                                args[0] = parameter;
                                                Object cached;
                                                Object target;
                                                if ((cached = ReflectionCache.methodCache.get(-92680163))
                                                        != null) {
                                                    target = cached;
                                                } else {
                                                    long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                                    Class holder = (Class) ReflectionCache.resolveClass((char) (-1
                                                            + (timeout < 0L ? -1
                                                            : timeout == 0L ? 0 : 1)),
                                                            1843 + TextUtils.indexOf("", "", 0, 0),
                                                            -16777196 - Color.rgb(0, 0, 0));
                                                    byte start = (byte) byteTable[2];
                                                    byte next = (byte) (start + 1);
                                                    Object[] name;
                                                    decodeBytes(start, next, (byte) next, name = new Object[1]);
                                                    Method method = holder.getMethod((String) name[0], int.class, int.class,
                                                            int.class);
                                                    ReflectionCache.methodCache.put(-92680163, method);
                                                    target = method;
                                                }
                                                value = ((Integer) ((Method) target).invoke(null, args)).intValue();
                                            } catch (Throwable caught) {
                                                failure = caught;
                                                break dispatch;
                                            }
                                            ((int[]) responseSlots[3])[0] = value;
                                            return response;
                                        }
                                    default:
                                        break;
                                }
                            }
                            boolean matches;
                            evaluated: {
                                comparedValue: {
                                    confirmed: {
                                        int verdict;
                                        parsed: {
                                            int check;
                                            try {
                                                switch (Build.VERSION.SDK_INT <= 33 ? 0 : 1) {
                                                    case 1:
                                                        {
                                                            int clearedHigh = 0 | ~0 & ~(0x7678f5ef ^ inputFlags | 0x7678f5ef & inputFlags);
                                                            int flippedFlags = ~inputFlags;
                                                            int flippedWithMask = 0x4638a16f ^ flippedFlags | 0x4638a16f & flippedFlags;
                                                            int clearedMix = ~(flippedWithMask ^ 0xcbaf0b36 | flippedWithMask & 0xcbaf0b36);
                                                            int leftSum = -471184842 + 920 * (clearedHigh ^ clearedMix | clearedHigh & clearedMix);
                                                            int invertedFlags = 0 | ~0 & ~inputFlags;
                                                            int invertedWithMask = 0x3450f4c9 ^ invertedFlags | 0x3450f4c9 & invertedFlags;
                                                            int clearedInverted = ~(invertedWithMask & ~0) & (invertedWithMask | 0xffffffff);
                                                            int negatedProduct = -(920 * (0x89870a10 ^ clearedInverted | 0x89870a10 & clearedInverted));
                                                            int notFlags = ~(inputFlags & ~0) & (inputFlags | 0xffffffff);
                                                            int notFlagsWithMask = 0x7678f5ef ^ notFlags | 0x7678f5ef & notFlags;
                                                            int clearedNotFlags = ~(notFlagsWithMask & ~0) & (notFlagsWithMask | 0xffffffff);
                                                            int clearedLow = ~(0xbdd7fed9 ^ inputFlags | 0xbdd7fed9 & inputFlags);
                                                            int rightUnion = clearedNotFlags ^ clearedLow | clearedNotFlags & clearedLow;
                                                            int flagsWithUpper = 0xcfbfab7f ^ inputFlags | 0xcfbfab7f & inputFlags;
                                                            int clearedUpper = ~(flagsWithUpper & ~0) & (flagsWithUpper | 0xffffffff);
                                                            int flagsWithBound = 0xdbfddbef ^ inputFlags | 0xdbfddbef & inputFlags;
                                                            int complement = 0 | ~0 & ~inputFlags;
                                                            int clearedComplement = ~(0xe43a2c51 ^ complement | 0xe43a2c51 & complement);
                                                            int clearedSide = 0 | ~0 & ~(0x1bc5d3ae ^ inputFlags | 0x1bc5d3ae & inputFlags);
                                                            int sideUnion = clearedComplement ^ clearedSide | clearedComplement & clearedSide;
                                                            int clearedTail = 0 | ~0 & ~(0x24c7e492 | inputFlags);
                                                            switch (((leftSum | -negatedProduct) << 1) - (leftSum ^ -negatedProduct)
                                                                    - ~(920 * (rightUnion ^ clearedUpper | rightUnion & clearedUpper)) - 1 <= 2118290524
                                                                    + -831 * (0 | ~0 & ~(0xdb381b6d | (0 | ~0 & ~inputFlags))
                                                                    | (0 | ~0 & ~(0x3fc7f7be ^ inputFlags | 0x3fc7f7be & inputFlags)))
                                                                    + -1662 * (~(flagsWithBound & ~0) & (flagsWithBound | 0xffffffff))
                                                                    - ~(831 * (sideUnion ^ clearedTail | sideUnion & clearedTail)) - 1 ? 26 : 31) {
                                                                case 31:
                                                                    {
                                                                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(1);
                                                                        Object[] propertyKey;
                                                                        decodeChars(112 % (degrees > 1.0 ? 1
                                                                                : degrees == 1.0 ? 0
                                                                                : -1),
                                                                                "",
                                                                                propertyKey = new Object[1]);
                                                                        String property = (String) propertyKey[0];
                                                                        try {
                                                                            Object[] args = {property};
                                                                            Object cached;
                                                                            Object target;
                                                                            if ((cached = ReflectionCache.methodCache.get(2028288649))
                                                                                    != null) {
                                                                                target = cached;
                                                                            } else {
                                                                                char seed = (char) (64510
                                                                                        - android.os.Process.getGidForName(""));
                                                                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                                                                Class holder = (Class) ReflectionCache.resolveClass(seed,
                                                                                        1455 - (scrollFriction > 0.0F ? 1
                                                                                        : scrollFriction == 0.0F ? 0 : -1),
                                                                                        19
                                                                                        - (ViewConfiguration.getJumpTapTimeout()
                                                                                        >> 16));
                                                                                byte start = (byte) byteTable[2];
                                                                                byte next = (byte) byteTable.length;
                                                                                Object[] name;
                                                                                decodeBytes(start, next, (byte) (next - 4), name = new Object[1]);
                                                                                Method method = holder.getMethod((String) name[0],
                                                                                        String.class);
                                                                                ReflectionCache.methodCache.put(2028288649,
                                                                                        method);
                                                                                target = method;
                                                                            }
                                                                            long numericValue = ((Long) ((Method) target)
                                                                                    .invoke(null, args)).longValue();
                                                                            long mixed;
                                                                            int highBits = (int) ((mixed = 23700263895L
                                                                                    + -163L * numericValue + -328L
                                                                                    * (0x88fbdcbL
                                                                                    | ~(~(long) inputFlags | numericValue))
                                                                                    + 164L * (0x88fbdcbL | inputFlags) + 164L
                                                                                    * (~(0xfffffffff7704234L | ~numericValue)
                                                                                    | ~(~numericValue | inputFlags)
                                                                                    | ~(~(long) inputFlags | 0x88fbdcbL | numericValue))
                                                                                    + 512673442L) >> 28) & -1442984398
                                                                                    + -658
                                                                                    * (0x25152224 | ~(0x394ab9e7 | inputFlags))
                                                                                    + 2113872896
                                                                                    + 658 * (0x4150200 | ~(0x394ab9e7 | inputFlags));
                                                                            int lowBits = (int) mixed & 575373288
                                                                                    + -301 * ~(0x7652ea4b | inputFlags) + -301
                                                                                    * (~(0xc9ad35f5 | inputFlags)
                                                                                    | ~(~inputFlags | 0x7402e04b)) + 301
                                                                                    * (0xc9ad35f5 | ~(0x8bfd1fb4 | inputFlags));
                                                                            check = (highBits ^ lowBits | highBits & lowBits) != 0 ? 63 : 52;
                                                                            break;
                                                                        } catch (Throwable caught) {
                                                                            Throwable cause = caught.getCause();
                                                                            if (cause != null) {
                                                                                throw cause;
                                                                            }
                                                                            throw caught;
                                                                        }
                                                                    }
                                                                default:
                                                                    {
                                                                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                                                        Object[] propertyKey;
                                                                        decodeChars(127 + (degrees > 0.0 ? 1
                                                                                : degrees == 0.0 ? 0
                                                                                : -1),
                                                                                "",
                                                                                propertyKey = new Object[1]);
                                                                        String property = (String) propertyKey[0];
                                                                        try {
                                                                            Object[] args = {property};
                                                                            Object cached;
                                                                            Object target;
                                                                            if ((cached = ReflectionCache.methodCache.get(2028288649))
                                                                                    != null) {
                                                                                target = cached;
                                                                            } else {
                                                                                char seed = (char) (64510
                                                                                        - MotionEvent.axisFromString(""));
                                                                                long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                                                                                long actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                                                                Class holder = (Class) ReflectionCache.resolveClass(seed,
                                                                                        1455 - (zoomTimeout < 0L ? -1
                                                                                        : zoomTimeout == 0L ? 0 : 1),
                                                                                        18 + (actionTimeout < 0L ? -1
                                                                                        : actionTimeout == 0L ? 0 : 1));
                                                                                byte start = (byte) byteTable[2];
                                                                                byte next = (byte) byteTable.length;
                                                                                Object[] name;
                                                                                decodeBytes(start, next, (byte) (next - 4), name = new Object[1]);
                                                                                Method method = holder.getMethod((String) name[0],
                                                                                        String.class);
                                                                                ReflectionCache.methodCache.put(2028288649,
                                                                                        method);
                                                                                target = method;
                                                                            }
                                                                            long numericValue = ((Long) ((Method) target)
                                                                                    .invoke(null, args)).longValue();
                                                                            long mixed;
                                                                            int highBits = (int) ((mixed = 665956274452L
                                                                                    + 971L * numericValue + -970L
                                                                                    * (~(~numericValue | 0xffffffffeb8750e4L)
                                                                                    | ~(~(long) inputFlags | numericValue))
                                                                                    + 1940L * ~(0x1478af1bL | numericValue)
                                                                                    + 970L * (~(0x1478af1bL | ~numericValue)
                                                                                    | ~(~(long) inputFlags | numericValue))
                                                                                    + 999764873L) >> 32) & 1972008040 + -867
                                                                                    * (~(0x6920506 | ~inputFlags)
                                                                                    | ~(0xa3c3a54e | ~inputFlags)) + -1734
                                                                                    * (0x582c5ab1 | ~(0x6920506 | inputFlags)
                                                                                    | ~(0xa3c3a54e | inputFlags)) + 867
                                                                                    * (~(0xa7d3a54e | ~inputFlags)
                                                                                    | ~(0x5ebe5fb7 | inputFlags)
                                                                                    | ~(0xfbefffff | inputFlags));
                                                                            int lowBits = (int) mixed & 334239082 + 1150
                                                                                    * (~(0xee995fd4 | ~inputFlags)
                                                                                    | ~(0x6710f5d5 | inputFlags)) + -575
                                                                                    * (~(0x6710f5d5 | inputFlags)
                                                                                    | ~(~inputFlags | 0x98ef0a2a)) + 575
                                                                                    * (~(0xee995fd4 | inputFlags)
                                                                                    | ~(~inputFlags | 0x1166a02b));
                                                                            verdict = (highBits ^ lowBits | highBits & lowBits) != 1 ? 0 : 1;
                                                                            break parsed;
                                                                        } catch (Throwable caught) {
                                                                            Throwable cause = caught.getCause();
                                                                            if (cause != null) {
                                                                                throw cause;
                                                                            }
                                                                            throw caught;
                                                                        }
                                                                    }
                                                            }
                                                            break;
                                                        }
                                                    default:
                                                        {
                                                            int tapShift = -(ViewConfiguration.getJumpTapTimeout() >> 16);
                                                            Object[] propertyKey;
                                                            decodeChars((0x7f ^ -tapShift) + ((0x7f & -tapShift) << 1),
                                                                    "",
                                                                    propertyKey = new Object[1]);
                                                            String property = (String) propertyKey[0];
                                                            Object propertyValue;
                                                            try {
                                                                Object[] args = {property};
                                                                Object cached;
                                                                Object target;
                                                                if ((cached = ReflectionCache.methodCache.get(750495215))
                                                                        != null) {
                                                                    target = cached;
                                                                } else {
                                                                    float minVolume = AudioTrack.getMinVolume();
                                                                    long threadTime = SystemClock.currentThreadTimeMillis();
                                                                    Class holder = (Class) ReflectionCache.resolveClass((char) (15698
                                                                            + (minVolume > 0.0F ? 1
                                                                            : minVolume == 0.0F ? 0 : -1)),
                                                                            1643 - (threadTime < -1L ? -1
                                                                            : threadTime == -1L ? 0 : 1),
                                                                            18 + Gravity.getAbsoluteGravity(0, 0));
                                                                    byte start = (byte) byteTable[2];
                                                                    byte next = (byte) -start;
                                                                    Object[] name;
                                                                    decodeBytes(start, next, (byte) (next - 1), name = new Object[1]);
                                                                    Method method = holder.getMethod((String) name[0],
                                                                            String.class);
                                                                    ReflectionCache.methodCache.put(750495215,
                                                                            method);
                                                                    target = method;
                                                                }
                                                                propertyValue = ((Method) target).invoke(null, args);
                                                            } catch (Throwable caught) {
                                                                Throwable cause = caught.getCause();
                                                                if (cause != null) {
                                                                    throw cause;
                                                                }
                                                                throw caught;
                                                            }
                                                            int offsetBefore;
                                                            int scaledOffset = (offsetBefore = TextUtils.getOffsetBefore("", 0))
                                                                    * 628 + 79756;
                                                            int flagsLow = 0x7f ^ inputFlags | 0x7f & inputFlags;
                                                            int notOffset = 0 | ~0 & ~offsetBefore;
                                                            int offsetTerm = -(-627 * (flagsLow ^ notOffset | flagsLow & notOffset));
                                                            int flagsHigh = 0xffffff80 ^ inputFlags | ~0x7f & inputFlags;
                                                            int notFlagsHigh = ~(flagsHigh & ~0) & (flagsHigh | 0xffffffff);
                                                            int notFlags = ~(inputFlags & ~0) & (inputFlags | 0xffffffff);
                                                            int notFlagsLow = notFlags ^ 0x7f | notFlags & 0x7f;
                                                            int clearedLow = ~(notFlagsLow & ~0) & (notFlagsLow | 0xffffffff);
                                                            int offsetFlags = offsetBefore ^ inputFlags | offsetBefore & inputFlags;
                                                            int clearedOffset = ~(offsetFlags & ~0) & (offsetFlags | 0xffffffff);
                                                            Object[] expected;
                                                            decodeChars(((scaledOffset | -offsetTerm) << 1) - (scaledOffset ^ -offsetTerm)
                                                                    + -627 * (offsetBefore ^ notFlagsHigh | offsetBefore & notFlagsHigh)
                                                                    - ~(627 * (clearedLow ^ clearedOffset | clearedLow & clearedOffset)) - 1, "",
                                                                    expected = new Object[1]);
                                                            matches = propertyValue.equals((String) expected[0]);
                                                            break comparedValue;
                                                        }
                                                }
                                            } catch (Exception ignored) {
                                                matches = false;
                                                break evaluated;
                                            }
                                            switch (check) {
                                                case 52:
                                                    break confirmed;
                                                default:
                                                    matches = false;
                                                    break evaluated;
                                            }
                                        }
                                        switch (verdict) {
                                            case 0:
                                                matches = false;
                                                break evaluated;
                                            default:
                                                break;
                                        }
                                    }
                                    int state = stateB;
                                    int step = ((state | 0x35) << 1) - (state ^ 0x35);
                                    stateA = step % 128;
                                    switch (step % 2 == 0 ? 1 : 0) {
                                        case 1:
                                            matches = true;
                                            break;
                                        default:
                                            matches = true;
                                            break;
                                    }
                                    int spare = 2 % 2;
                                    break evaluated;
                                }
                                int step = stateA - -116 - 1;
                                stateB = step % 128;
                                if (step % 2 != 0) {
                                    int spare = 2 % 2;
                                }
                            }
                            if (!matches) {
                                Object[] response = new Object[4];
                                response[0] = new int[1];
                                response[1] = new int[1];
                                response[3] = new int[1];
                                Object[] responseSlots = response;
                                ((int[]) response[0])[0] = inputFlags;
                                ((int[]) responseSlots[1])[0] = inputFlags;
                                responseSlots[2] = null;
                                int key = -819691110 + -50 * (0x20c46930 | inputFlags)
                                        + 50 * (~(0xdfbf97ef | inputFlags) | ~(0x1b979529 | ~inputFlags | 0x20c46930))
                                        + 50 * (~(0x1b979529 | ~inputFlags) | 0xc42802c6 | ~(~inputFlags | 0x20c46930));
                                int value;
                                try {
                                    Object[] args = new Object[3];
                                    args[2] = key;
                                    args[1] = 0;
                                    args[0] = parameter;
                                    Object cached;
                                    Object target;
                                    if ((cached = ReflectionCache.methodCache.get(-92680163)) != null) {
                                        target = cached;
                                    } else {
                                        Class holder = (Class) ReflectionCache.resolveClass((char) (ViewConfiguration.getLongPressTimeout()
                                                >> 16), 1843 + (ViewConfiguration.getTouchSlop() >> 8),
                                                20 + Color.green(0));
                                        byte start = (byte) byteTable[2];
                                        byte next = (byte) (start + 1);
                                        Object[] name;
                                        decodeBytes(start, next, (byte) next, name = new Object[1]);
                                        Method method = holder.getMethod((String) name[0], int.class, int.class, int.class);
                                        ReflectionCache.methodCache.put(-92680163, method);
                                        target = method;
                                    }
                                    value = ((Integer) ((Method) target).invoke(null, args)).intValue();
                                } catch (Throwable caught) {
                                    failure = caught;
                                    break;
                                }
                                ((int[]) responseSlots[3])[0] = value;
                                return response;
                            }
                            int state = stateB;
                            int step = (state ^ 9) + ((state & 9) << 1);
                            stateA = step % 128;
                            if (step % 2 != 0) {}
                            int toggled = inputFlags ^ 0xa;
                            Object[] response = new Object[4];
                            response[0] = new int[1];
                            response[1] = new int[1];
                            response[3] = new int[1];
                            Object[] responseSlots = response;
                            ((int[]) response[0])[0] = inputFlags;
                            ((int[]) responseSlots[1])[0] = toggled;
                            responseSlots[2] = null;
                            int key = -2025128996 + 519 * (0xf75906ed | ~(0xf22c32e6 | ~inputFlags))
                                    + -519 * (~(0xf22c32e6 | ~inputFlags | 0xf75906ed) | ~(0xffdbcffd | inputFlags))
                                    + 519 * (0xdd3cd19 | ~(0xf75906ed | inputFlags));
                            int value;
                            try {
                                Object[] args = new Object[3];
                                args[2] = key;
                                args[1] = 16;
                                args[0] = parameter;
                                Object cached;
                                Object target;
                                if ((cached = ReflectionCache.methodCache.get(-92680163)) != null) {
                                    target = cached;
                                } else {
                                    long cpuTime = android.os.Process.getElapsedCpuTime();
                                    Class holder = (Class) ReflectionCache.resolveClass((char) (1
                                            - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1)),
                                            16779059 + Color.rgb(0, 0, 0), 21 + TextUtils.indexOf("", '0', 0));
                                    byte start = (byte) byteTable[2];
                                    byte next = (byte) (start + 1);
                                    Object[] name;
                                    decodeBytes(start, next, (byte) next, name = new Object[1]);
                                    Method method = holder.getMethod((String) name[0], int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-92680163, method);
                                    target = method;
                                }
                                value = ((Integer) ((Method) target).invoke(null, args)).intValue();
                            } catch (Throwable caught) {
                                failure = caught;
                                break;
                            }
                            ((int[]) responseSlots[3])[0] = value;
                            return response;
                        }
                        int state = stateB;
                        int step = ((state | 0x4d) << 1) - (state ^ 0x4d);
                        stateA = step % 128;
                        if (step % 2 != 0) {}
                        return current;
                    }
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    static void initByteTable() {
        byteTable = new byte[]{};
    }

    static void initAltTable() {
        altByteTable = new byte[]{};
    }

    // Builds a string from running sums over the byte table.
    private static void decodeBytes(byte startOffset, byte maxValue, byte shiftLeft, Object[] output) {
        int index = startOffset;
        Object[] result = output;
        int value = 101 - maxValue;
        int length = 1 - 4 * shiftLeft;
        byte[] byteTableLocal = byteTable;
        int position = -1;
        index += 4;
        byte[] buffer = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        int ready;
        if (byteTableLocal == null) {
            previous = index;
            delta = value;
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            if (ready != 0) {
                index++;
                position++;
                buffer[position] = (byte) value;
                if (position == length) {
                    result[0] = new String(buffer, 0);
                    return;
                }
                previous = value;
                delta = byteTableLocal[index];
                ready = 0;
                continue;
            }
            value = previous + delta;
            ready = 1;
        }
    }

    private static void decodeChars(int offset, String token, Object[] output) {
        try {
            Object[] result = output;
            int pad = 2 % 2;
            int step = indexA + 61;
            indexB = step % 128;
            if (step % 2 == 0) {}
            byte[] bytes = (byte[]) token.getBytes("");
            int base = offset;
            DecodeState dState = new DecodeState();
            char[] table = charTable;
            Throwable failure;
            decode: {
                if (table != null) {
                    char[] src = table;
                    int length;
                    char[] mapped = new char[length = table.length];
                    int position = 0;
                    int spare = 2 % 2;
                    while (true) {
                        if (position >= length) {
                            table = mapped;
                            int done = indexB + 5;
                            indexA = done % 128;
                            if (done % 2 != 0) {}
                            int extra = 2 % 2;
                            break;
                        }
                        int turn = indexA + 109;
                        indexB = turn % 128;
                        if (turn % 2 == 0) {
                            int slot = position;
                            char original = src[position];
                            char converted;
                            try {
                                Object[] args = {(int) original};
                                Object cached;
                                Object target;
                                if ((cached = ReflectionCache.methodCache.get(729814081)) != null) {
                                    target = cached;
                                } else {
                                    long elapsed = SystemClock.elapsedRealtime();
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    Method method = ((Class) ReflectionCache.resolveClass((char) (1
                                            - (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1)),
                                            480 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                            53 - TextUtils.getCapsMode("", 0, 0))).getMethod("", int.class);
                                    ReflectionCache.methodCache.put(729814081, method);
                                    target = method;
                                }
                                converted = (Character) ((Method) target).invoke(null, args);
                            } catch (Throwable caught) {
                                failure = caught;
                                break decode;
                            }
                            mapped[slot] = converted;
                            throw new ArithmeticException();
                        }
                        int slot = position;
                        char original = src[position];
                        char converted;
                        try {
                            Object[] args = {(int) original};
                            Object cached;
                            Object target;
                            if ((cached = ReflectionCache.methodCache.get(729814081)) != null) {
                                target = cached;
                            } else {
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                Method method = ((Class) ReflectionCache.resolveClass((char) (-1
                                        + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                                        479 + (ViewConfiguration.getTapTimeout() >> 16),
                                        52 - TextUtils.lastIndexOf("", '0', 0, 0))).getMethod("", int.class);
                                ReflectionCache.methodCache.put(729814081, method);
                                target = method;
                            }
                            converted = (Character) ((Method) target).invoke(null, args);
                        } catch (Throwable caught) {
                            failure = caught;
                            break decode;
                        }
                        mapped[slot] = converted;
                        position++;
                    }
                }
                char[] chars = table;
                int seed = seedValue;
                int derived;
                try {
                    Object[] args = {seed};
                    Object cached;
                    Object target;
                    if ((cached = ReflectionCache.methodCache.get(1603121196)) != null) {
                        target = cached;
                    } else {
                        char seedChar = (char) (52143 + KeyEvent.getDeadChar(0, 0));
                        long uptime = SystemClock.uptimeMillis();
                        Class holder = (Class) ReflectionCache.resolveClass(seedChar,
                                1735 + (uptime < 0L ? -1 : uptime == 0L ? 0 : 1),
                                20 - View.MeasureSpec.getMode(0));
                        byte start = (byte) -altByteTable[0];
                        byte next = (byte) (start + 1);
                        Object[] name;
                        decodeShorts(start, (short) next, (byte) next, name = new Object[1]);
                        Method method = holder.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(1603121196, method);
                        target = method;
                    }
                    derived = ((Integer) ((Method) target).invoke(null, args)).intValue();
                } catch (Throwable caught) {
                    failure = caught;
                    break decode;
                }
                int key = derived;
                if (decodeEnabled) {
                    dState.length = bytes.length;
                    char[] decoded = new char[dState.length];
                    dState.index = 0;
                    while (true) {
                        switch (dState.index >= dState.length ? 0 : 1) {
                            case 1:
                                {
                                    int turn = indexB + 103;
                                    indexA = turn % 128;
                                    if (turn % 2 != 0) {}
                                    decoded[dState.index] = (char) (chars[bytes[dState.length - 1 - dState.index] + base] - key);
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = dState;
                                        args[0] = dState;
                                        Object cached;
                                        Object target;
                                        if ((cached = ReflectionCache.methodCache.get(-547433537)) != null) {
                                            target = cached;
                                        } else {
                                            long realtimeNanos = SystemClock.elapsedRealtimeNanos();
                                            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                            Method method = ((Class) ReflectionCache.resolveClass((char) (-1
                                                    + (realtimeNanos < 0L ? -1
                                                    : realtimeNanos == 0L ? 0 : 1)),
                                                    89 + (fraction > 0.0F ? 1
                                                    : fraction == 0.0F ? 0 : -1),
                                                    48 + android.os.Process.getGidForName("")))
                                                    .getMethod("", Object.class, Object.class);
                                            ReflectionCache.methodCache.put(-547433537, method);
                                            target = method;
                                        }
                                        // Advances the decode state.
                                        ((Method) target).invoke(null, args);
                                        continue;
                                    } catch (Throwable caught) {
                                        failure = caught;
                                        break decode;
                                    }
                                }
                            default:
                                result[0] = new String(decoded);
                                return;
                        }
                    }
                }
                switch (!checkFlag ? 1 : 0) {
                    case 0:
                        throw new NullPointerException();
                    default:
                        throw new NullPointerException();
                }
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    // Builds a string from running sums over the alternate byte table.
    private static void decodeShorts(byte shift, short offset, byte endShiftHint, Object[] output) {
        int index = shift;
        Object[] result = output;
        int value = 76 - 2 * endShiftHint;
        int length = 3 * offset;
        length++;
        int position = 0;
        index += 4;
        byte[] bytes = altByteTable;
        byte[] dataArray = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        int ready;
        if (bytes == null) {
            previous = value;
            delta = index;
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            if (ready != 0) {
                index++;
                dataArray[position] = (byte) value;
                if (position++ == length) {
                    result[0] = new String(dataArray, 0);
                    return;
                }
                previous = value;
                delta = bytes[index];
                ready = 0;
                continue;
            }
            value = previous + delta;
            ready = 1;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable>
    RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
