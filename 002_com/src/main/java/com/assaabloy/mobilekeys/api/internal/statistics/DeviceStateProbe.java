/*
 * Builds a DEVICE-category statistics event whose one pair maps a string key, produced once when
 * the class initializes, to an integer snapshot passed in by the caller. The key comes from
 * decodeStrings. It reads a byte, char or int sequence back to front and maps each element through
 * a character table, then subtracts an offset returned by a reflectively resolved method. The
 * nested StringDecoder.probe turns a Context, a value and a code into a four-slot array: it reads
 * platform state through reflection and passes a token derived from the value to one cached
 * method. Every reflected Method is memoized in ReflectionCache.methods under an integer key, so
 * class and name resolution runs only on a cache miss. Static counter pairs are stepped modulo 128
 * as calls proceed, and the parity of each step selects between branches.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.Set;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.annotations.NotNull;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.decoder.state.CharIndex;
import com.decoder.state.DecodeState;

/**
 * Instances differ only in the snapshot carried by their single pair; the key is the same interned
 * string for all of them.
 */
public final class DeviceStateProbe extends StatisticsEvent3 {
    /**
     * Set once in the static block from decodeStrings' output and interned. Any throw during that
     * step aborts class initialization, so no instance can exist with this field unset.
     */
    @NotNull
    private static final String probeKey;
    /**
     * Character table indexed by decodeStrings. When non-null, each entry is first replaced by the
     * char a reflected int-to-char method returns for it, in a fresh local array, so this field
     * itself is left unchanged.
     */
    private static char[] charTable;
    /**
     * Sole argument to the reflected int method whose result is subtracted from every char that
     * decodeStrings emits.
     */
    private static int keyValue;
    /**
     * Chooses the char-array branch (true) or the int[] branch (false) of decodeStrings. It is
     * consulted only when enableReverse is false, because the byte branch either returns or throws
     * before reaching it.
     */
    private static boolean useTable;
    /**
     * When true, decodeStrings decodes the byte form of its bytes argument. initTables sets it
     * true, which is what lets the static block pass null for pairs and values: both other
     * branches read the length of their array.
     */
    private static boolean enableReverse;
    /**
     * Read once by the static block: seed + 101 gives cursor and, by its parity, picks the switch
     * case taken there.
     */
    private static int seed;
    private static int cursor;
    /**
     * Outer counter pair, distinct from StringDecoder's fields of the same names. decodeStrings
     * repeatedly sets one to the other plus a constant modulo 128 and tests the parity of that
     * sum.
     */
    private static int rotorA;
    private static int rotorB;
    /**
     * Byte table walked by decodeKeyName. decodeStrings also reads its element at index 1 to build
     * the three arguments it passes to that method.
     */
    private static byte[] byteTable;
    private static int tableSeed;

    static {
        // Tables and flags must be filled before decodeStrings runs below, because it reads
        // charTable, keyValue, enableReverse, useTable and byteTable.
        initByteTable();
        // Starting values are rotorA 0, rotorB 1, seed 0 and cursor 1. decodeStrings' first test
        // is rotorA + 5 = 5, which is odd, so it takes the branch that only converts the string to
        // bytes.
        rotorA = 0;
        rotorB = 1;
        seed = 0;
        cursor = 1;
        initTables();
        // Instantiating the nested class forces its static initializer to run at this point,
        // setting its char keys and byte tables. The byte argument is ignored.
        new StringDecoder((byte) 0);
        // decodeStrings reports through a one-slot array. key is 127 - Color.blue(0), which is 127
        // because the blue component of colour 0 is 0; pairs and values are both null.
        Object[] output = new Object[1];
        decodeStrings(null, 127 - Color.blue(0), null, "", output);
        // The cast relies on decodeStrings having stored a String. It does so on every path that
        // returns normally and throws on all others, so a failure surfaces here as an
        // initialization error.
        probeKey = ((String) output[0]).intern();
        // seed 0 gives check 101, so cursor becomes 101 % 128 = 101. Since 101 % 2 = 1, the
        // default case is taken.
        int check = seed + 101;
        cursor = check % 128;
        switch (check % 2 == 0 ? 0 : 1) {
            case 0:
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                break;
        }
    }

    /**
     * Construction runs the static block first if it has not run yet, so probeKey is always set
     * here. TuplesKt.to pairs the key with the boxed snapshot, and this one-element array is the
     * event's whole payload under category DEVICE.
     */
    public DeviceStateProbe(int snapshot) {
        super(StatisticsEvent2.Category.DEVICE, new Pair[]{TuplesKt.to(probeKey, snapshot)});
    }

    /**
     * All of this class's state is static and shared by every caller, including the counters each
     * branch updates. Instances carry nothing.
     */
    public static final class StringDecoder {
        /**
         * charKeyE and charKeyB are xored with a fixed long and cut to char to form the additive
         * term in decipher's two half-rounds. charKeyC and charKeyD are passed as the fourth
         * argument of the reflected round method.
         */
        private static char charKeyE;
        private static char charKeyD;
        private static char charKeyB;
        private static char charKeyC;
        /**
         * mode and phase step each other: a branch sets one to the other plus a constant modulo
         * 128, then tests the parity of that sum.
         */
        private static int mode;
        private static int phase;
        /**
         * Byte source for decodeName. At the long-valued property lookup, its length is also
         * passed as decodeName's shift, which lowers the starting byte value by that length.
         */
        private static byte[] bytesA;
        private static int indexA;
        /**
         * StringDecoder's own counter pair, separate from the outer class's rotorA and rotorB.
         * Only decipher and this class's static initializer assign them.
         */
        private static int rotorA;
        private static int rotorB;
        /**
         * Byte source for decodeCipherName, which walks it from a small starting index.
         */
        private static byte[] bytesD;
        private static int indexD;

        static {
            // Class initialization runs this block before any static method of StringDecoder, so
            // decipher always sees the char keys set. rotorB starting odd determines decipher's
            // pair order.
            initBytesD();
            rotorA = 0;
            rotorB = 1;
            initBytesA();
            mode = 0;
            phase = 1;
            charKeyE = '\ua7f4';
            charKeyD = '\uffe6';
            charKeyB = '\uca19';
            charKeyC = '\uec7e';
        }

        private StringDecoder() {
        }

        /**
         * The outer static block calls this to force class initialization; the marker byte is
         * ignored.
         */
        public StringDecoder(byte marker) {
            this();
        }

        // Builds the four-slot state array; the status slot is filled by a reflectively resolved, cached method.
        public static Object[] probe(Context context, int value, int code) {
            // Every normal return has the same layout. Slot 0 holds value. Slot 1 holds value or a
            // variant of it. Slot 2 is null. Slot 3 holds the int the cached method returned for
            // code, a middle flag of 0 or 16, and a token. A null context skips all platform reads
            // and returns value, value with flag 0.
            try {
                int unused = 2 % 2;
                Throwable failure;
                lookup: {
                    if (context == null) {
                        Object[] result = new Object[4];
                        result[0] = new int[1];
                        result[1] = new int[1];
                        result[3] = new int[1];
                        ((int[]) result[0])[0] = value;
                        ((int[]) result[1])[0] = value;
                        result[2] = null;
                        // The token depends only on value and these two constants, so a given
                        // value always yields the same token on this path. Each branch below uses
                        // its own constant pair.
                        int maskA = 495470294;
                        int maskB = -408646352;
                        int token = -445 * maskA + -445 * maskB + 446 * (~(~maskA | ~maskB) | ~(~maskB | ~value))
                                + 446 * (~(~maskA | maskB) | ~(~maskB | maskA | value)) + 446 * ~(~maskA | ~maskB);
                        int status;
                        try {
                            Object[] args = new Object[3];
                            args[2] = token;
                            args[1] = 0;
                            args[0] = code;
                            // Every call site in probe shares cache key -92680163. Whichever
                            // branch misses first resolves the method, and all later branches
                            // reuse that Method whatever class-lookup arguments they would have
                            // passed.
                            Object cached = ReflectionCache.methods.get(-92680163);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                // On a cache miss, the class is loaded through
                                // ReflectionCache.loadClass, its method name is built by
                                // decodeName, and a public method taking three ints is looked up
                                // and stored.
                                Class type = (Class) ReflectionCache.loadClass((char) KeyEvent.getDeadChar(0, 0),
                                        1843 + (android.os.Process.myTid() >> 22),
                                        19 - TextUtils.indexOf("", '0', 0, 0));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name;
                                decodeName(first, second, (byte) second, name = new Object[1]);
                                // getMethod finds public methods only, and the invoke below passes
                                // a null receiver, which requires the method to be static.
                                Method found = type.getMethod((String) name[0], int.class, int.class, int.class);
                                ReflectionCache.methods.put(-92680163, found);
                                method = found;
                            }
                            // Unboxing throws NullPointerException if the method returns null.
                            // That and any invocation error are stored in failure, then handled by
                            // the cause-unwrapping step after the lookup block.
                            status = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break lookup;
                        }
                        ((int[]) result[3])[0] = status;
                        return result;
                    }
                    // Non-null context: a no-arg method named by decipher is invoked on the
                    // context to obtain an info object, whose int field is tested next.
                    Object info;
                    try {
                        Object[] className;
                        decipher("", 23 + KeyEvent.normalizeMetaState(0), className = new Object[1]);
                        // Class.forName loads the class through the caller's loader and throws
                        // ClassNotFoundException if the decoded name is unknown. That exception is
                        // caught and rethrown just below.
                        Class type = Class.forName(((String) className[0]).intern());
                        Object[] methodName;
                        decipher("", 18 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                methodName = new Object[1]);
                        // A null parameter-type array and a null argument array are both treated
                        // as empty, so this finds and calls a no-arg method.
                        info = type.getMethod(((String) methodName[0]).intern(), null).invoke(context, null);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    // The field's owning class and name are also produced by decipher. getInt
                    // reads the field's value from the info object and throws if the field is not
                    // an int-compatible public field.
                    Object[] fieldOwner;
                    decipher("", 33 - (byte) KeyEvent.getModifierMetaStateMask(), fieldOwner = new Object[1]);
                    Class infoType = Class.forName(((String) fieldOwner[0]).intern());
                    Object[] fieldName;
                    decipher("", 16777221 + Color.rgb(0, 0, 0), fieldName = new Object[1]);
                    int flagged;
                    // Only the bit with value 2 matters. A field value of 6 (binary 110) sets
                    // flagged to 1, while a value of 4 (binary 100) leaves it 0.
                    switch ((infoType.getField(((String) fieldName[0]).intern()).getInt(info) & 2) != 0 ? 1 : 0) {
                        case 0:
                            flagged = 0;
                            break;
                        default:
                            {
                                // Counter step: phase plus 17 modulo 128 becomes mode, and the
                                // parity test that follows has an empty body.
                                int check = phase + 17;
                                mode = check % 128;
                                if (check % 2 != 0) {}
                                flagged = 1;
                                break;
                            }
                    }
                    Object[] result;
                    // Flagged path: slot 1 gets value ^ 1 and the cached method receives 16 as its
                    // middle argument. For value 7, slot 1 becomes 6.
                    if (flagged != 0) {
                        int check = phase + 59;
                        mode = check % 128;
                        if (check % 2 != 0) {}
                        int flippedValue = value ^ 1;
                        result = new Object[4];
                        result[0] = new int[1];
                        result[1] = new int[1];
                        result[3] = new int[1];
                        ((int[]) result[0])[0] = value;
                        ((int[]) result[1])[0] = flippedValue;
                        result[2] = null;
                        int maskA = 311026490;
                        int maskB = -224202548;
                        int token = -300 * maskA + 302 * maskB + -301 * ~(maskA | maskB | value)
                                + -301 * (~(~maskB | value) | ~(~value | maskA)) + 301 * (~maskB | ~(~maskA | value));
                        int status;
                        try {
                            Object[] args = new Object[3];
                            args[2] = token;
                            args[1] = 16;
                            args[0] = code;
                            Object cached = ReflectionCache.methods.get(-92680163);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                float minVolume = AudioTrack.getMinVolume();
                                Class type = (Class) ReflectionCache.loadClass((char) (minVolume > 0.0F
                                        ? 1 : minVolume == 0.0F ? 0 : -1), 1843 + View.resolveSizeAndState(0, 0, 0),
                                        20 - (ViewConfiguration.getPressedStateDuration() >> 16));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name;
                                decodeName(first, second, (byte) second, name = new Object[1]);
                                Method found = type.getMethod((String) name[0], int.class, int.class, int.class);
                                ReflectionCache.methods.put(-92680163, found);
                                method = found;
                            }
                            status = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break lookup;
                        }
                        ((int[]) result[3])[0] = status;
                    } else {
                        // Unflagged path: slot 1 keeps value and the middle argument is 0, so the
                        // switch below sends this case on to the feature and property checks.
                        result = new Object[4];
                        result[0] = new int[1];
                        result[1] = new int[1];
                        result[3] = new int[1];
                        ((int[]) result[0])[0] = value;
                        ((int[]) result[1])[0] = value;
                        result[2] = null;
                        int maskA = 5586706;
                        int maskB = 81237236;
                        int token = -519 * maskA + 521 * maskB + 520 * (~(~maskA | ~maskB | ~value) | ~(maskB | value))
                                + -1040 * (~(~maskB | ~value) | ~(maskA | value))
                                + 520 * (~(~maskA | ~value) | ~(~maskB | maskA) | ~(maskA | value));
                        int status;
                        try {
                            Object[] args = new Object[3];
                            args[2] = token;
                            args[1] = 0;
                            args[0] = code;
                            Object cached = ReflectionCache.methods.get(-92680163);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class type = (Class) ReflectionCache.loadClass(
                                        (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                        1843 + TextUtils.getCapsMode("", 0, 0), 20 - View.getDefaultSize(0, 0));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name;
                                decodeName(first, second, (byte) second, name = new Object[1]);
                                Method found = type.getMethod((String) name[0], int.class, int.class, int.class);
                                ReflectionCache.methods.put(-92680163, found);
                                method = found;
                            }
                            status = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break lookup;
                        }
                        ((int[]) result[3])[0] = status;
                    }
                    // XOR with 1 always flips the lowest bit, so slot 1 differs from value exactly
                    // on the flagged path. That case (15) returns result at once, while the
                    // unflagged case (62) continues.
                    switch (((int[]) result[1])[0] != value ? 15 : 62) {
                        case 62:
                            {
                                // Case 62: a no-arg static method, cached under -1309175216,
                                // supplies a Set that is then queried for constants read from
                                // static fields.
                                Set features;
                                try {
                                    Object cached = ReflectionCache.methods.get(-1309175216);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        char classKey = (char) (KeyEvent.getMaxKeyCode() >> 16);
                                        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                                        Class type = (Class) ReflectionCache.loadClass(classKey,
                                                1531 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1),
                                                19 + TextUtils.indexOf("", '0'));
                                        byte first = (byte) 0;
                                        byte second = (byte) first;
                                        Object[] name;
                                        decodeName(first, second, (byte) second, name = new Object[1]);
                                        // A null parameter-type array is treated as empty, so this
                                        // resolves a public no-arg method.
                                        Method found = type.getMethod((String) name[0], null);
                                        ReflectionCache.methods.put(-1309175216, found);
                                        method = found;
                                    }
                                    // A return value that is not a Set fails the cast and becomes
                                    // failure. A null Set would instead make the contains calls
                                    // below throw NullPointerException through the outer catch.
                                    features = (Set) ((Method) method).invoke(null, null);
                                } catch (Throwable t) {
                                    failure = t;
                                    break;
                                }
                                // The first constant is read with get(null) from a static field of
                                // a class loaded via ReflectionCache.loadClass. Its field name
                                // comes from decodeName with a shift of 2.
                                char constantKey = (char) Color.red(0);
                                float friction = ViewConfiguration.getScrollFriction();
                                long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                                Class constants = (Class) ReflectionCache.loadClass(constantKey,
                                        1531 - (friction > 0.0F ? 1 : friction == 0.0F ? 0 : -1),
                                        19 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1));
                                byte start = (byte) 0;
                                byte size = (byte) start;
                                Object[] constantName;
                                decodeName(start, size, (byte) (size + 2), constantName = new Object[1]);
                                // Inside this block, the API-30 check is reached only when the Set
                                // holds the first constant, or lacks it but holds the second.
                                // Breaking out of feature skips straight to the vendor checks.
                                feature: {
                                    if (!features.contains(constants.getField((String) constantName[0]).get(null))) {
                                        // The parity of phase + 75 picks which lookup resolves the
                                        // second constant; both branches test the same Set.
                                        int check = phase + 75;
                                        mode = check % 128;
                                        switch (check % 2 != 0 ? 90 : 15) {
                                            case 15:
                                                {
                                                    char classKey = (char) (1 + ImageFormat.getBitsPerPixel(0));
                                                    float maxVolume = AudioTrack.getMaxVolume();
                                                    float complexToFloat = TypedValue.complexToFloat(0);
                                                    Class type = (Class) ReflectionCache.loadClass(classKey,
                                                            1529 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                                            18 + (complexToFloat > 0.0F ? 1
                                                            : complexToFloat == 0.0F ? 0 : -1));
                                                    byte first = (byte) 0;
                                                    byte second = (byte) first;
                                                    Object[] name;
                                                    decodeName(first, second, (byte) second, name = new Object[1]);
                                                    switch (features.contains(type.getField((String) name[0]).get(null))
                                                            ? 1 : 0) {
                                                        case 0:
                                                            break feature;
                                                        default:
                                                            break;
                                                    }
                                                    break;
                                                }
                                            default:
                                                {
                                                    long zoomDelay = ViewConfiguration.getZoomControlsTimeout();
                                                    Class type = (Class) ReflectionCache.loadClass((char) (-1
                                                            + (zoomDelay < 0L ? -1 : zoomDelay == 0L ? 0 : 1)),
                                                            16778746 + Color.rgb(0, 0, 0),
                                                            19 + MotionEvent.axisFromString(""));
                                                    byte first = (byte) 0;
                                                    byte second = (byte) first;
                                                    Object[] name;
                                                    decodeName(first, second, (byte) second, name = new Object[1]);
                                                    boolean contains = features.contains(type.getField((String) name[0])
                                                            .get(null));
                                                    int route;
                                                    try {
                                                        int zero = 55 / 0;
                                                        route = contains ? 90 : 57;
                                                    } catch (Throwable t) {
                                                        throw t;
                                                    }
                                                    switch (route) {
                                                        case 57:
                                                            break feature;
                                                        default:
                                                            break;
                                                    }
                                                    break;
                                                }
                                        }
                                    }
                                    // Exactly API level 30 with the feature condition met returns
                                    // value, value and middle argument 0, without the vendor
                                    // checks below.
                                    if (Build.VERSION.SDK_INT == 30) {
                                        Object[] legacyResult = new Object[4];
                                        legacyResult[0] = new int[1];
                                        legacyResult[1] = new int[1];
                                        legacyResult[3] = new int[1];
                                        ((int[]) legacyResult[0])[0] = value;
                                        ((int[]) legacyResult[1])[0] = value;
                                        legacyResult[2] = null;
                                        int maskA = 890348224;
                                        int maskB = -803524282;
                                        int token = 677 * maskA + -675 * maskB + -676 * (maskA | value | ~maskB)
                                                + 676 * (~(~maskB | maskA) | ~(~value | maskA))
                                                + 676 * (~(~maskA | ~maskB) | ~(~maskB | ~value) | ~(maskA | maskB | value));
                                        int status;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = token;
                                            args[1] = 0;
                                            args[0] = code;
                                            Object cached = ReflectionCache.methods.get(-92680163);
                                            Object method;
                                            if (cached != null) {
                                                method = cached;
                                            } else {
                                                Class type = (Class) ReflectionCache.loadClass(
                                                        (char) (android.os.Process.myTid() >> 22),
                                                        1843 + TextUtils.indexOf("", ""),
                                                        21 + MotionEvent.axisFromString(""));
                                                byte first = (byte) 0;
                                                byte second = (byte) first;
                                                Object[] name;
                                                decodeName(first, second, (byte) second, name = new Object[1]);
                                                Method found = type.getMethod((String) name[0], int.class, int.class,
                                                        int.class);
                                                ReflectionCache.methods.put(-92680163, found);
                                                method = found;
                                            }
                                            status = (Integer) ((Method) method).invoke(null, args);
                                        } catch (Throwable t) {
                                            failure = t;
                                            break;
                                        }
                                        ((int[]) legacyResult[3])[0] = status;
                                        return legacyResult;
                                    }
                                }
                                // matches is decided by a system-level lookup whose form depends
                                // on the API level. Up to 33, a String result is compared with a
                                // decoded string; above 33, a long result is combined with value.
                                boolean matches;
                                vendor: {
                                    int route;
                                    try {
                                        if (Build.VERSION.SDK_INT <= 33) {
                                            Object[] propertyName;
                                            decipher("", 13 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                                    propertyName = new Object[1]);
                                            String property = ((String) propertyName[0]).intern();
                                            Object propertyValue;
                                            try {
                                                Object[] args = {property};
                                                // The String-returning static method is cached under
                                                // 750495215 and receives the decoded property name
                                                // as its only argument.
                                                Object cached = ReflectionCache.methods.get(750495215);
                                                Object method;
                                                if (cached != null) {
                                                    method = cached;
                                                } else {
                                                    long elapsed = SystemClock.elapsedRealtimeNanos();
                                                    Class type = (Class) ReflectionCache.loadClass((char) (15697
                                                            + (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1)),
                                                            1642 - TextUtils.getTrimmedLength(""),
                                                            18 + (ViewConfiguration.getJumpTapTimeout() >> 16));
                                                    byte first = (byte) 0;
                                                    byte second = (byte) first;
                                                    Object[] name;
                                                    // A shift of 1 makes decodeName start one lower than
                                                    // the zero-shift lookups elsewhere in probe.
                                                    decodeName(first, second, (byte) (second + 1), name = new Object[1]);
                                                    Method found = type.getMethod((String) name[0], String.class);
                                                    ReflectionCache.methods.put(750495215, found);
                                                    method = found;
                                                }
                                                propertyValue = ((Method) method).invoke(null, args);
                                            } catch (Throwable t) {
                                                Throwable cause = t.getCause();
                                                if (cause != null) {
                                                    throw cause;
                                                }
                                                throw t;
                                            }
                                            Object[] expected;
                                            decipher("", 1 - (ViewConfiguration.getPressedStateDuration() >> 16),
                                                    expected = new Object[1]);
                                            // A null property value makes equals throw
                                            // NullPointerException, which the catch below turns
                                            // into matches = false.
                                            matches = propertyValue.equals(((String) expected[0]).intern());
                                            break vendor;
                                        }
                                        Object[] propertyName;
                                        decipher("", 28 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                                propertyName = new Object[1]);
                                        String property = ((String) propertyName[0]).intern();
                                        try {
                                            Object[] args = {property};
                                            // Above API 33, a long-returning static method, cached
                                            // separately under 2028288649, is used instead.
                                            Object cached = ReflectionCache.methods.get(2028288649);
                                            Object method;
                                            if (cached != null) {
                                                method = cached;
                                            } else {
                                                Class type = (Class) ReflectionCache.loadClass((char) (64511
                                                        - (ViewConfiguration.getScrollDefaultDelay() >> 16)),
                                                        1454 - Color.blue(0),
                                                        19 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
                                                byte first = (byte) 0;
                                                Object[] name;
                                                decodeName(first, (byte) first, (byte) bytesA.length, name = new Object[1]);
                                                Method found = type.getMethod((String) name[0], String.class);
                                                ReflectionCache.methods.put(2028288649, found);
                                                method = found;
                                            }
                                            // Unboxing a null return throws NullPointerException,
                                            // which the Exception catch below turns into matches =
                                            // false.
                                            long number = (Long) ((Method) method).invoke(null, args);
                                            long longMask = -764303673;
                                            // These masks are int products that overflow and wrap
                                            // to 32 bits. Each is fixed, so route varies only with
                                            // number and value.
                                            int maskA = -1645847333 * 1955236140;
                                            int maskB = 1645847333 * 1734864142;
                                            int maskC = -45787305 * 2127059483;
                                            int maskD = 45787305 * 588905960;
                                            long mixed;
                                            // route is 22 when the combined value equals 1 and 19
                                            // otherwise. The high 32 bits of mixed and its low 32
                                            // bits are each ANDed with a value-dependent int, and
                                            // the two results are ORed together.
                                            route = ((int) ((mixed = 398 * longMask + -396 * number
                                                    + -397 * ((longMask ^ -1 | (long) value ^ -1) ^ -1
                                                    | (longMask ^ -1 | number) ^ -1 | ((long) value ^ -1 | number) ^ -1)
                                                    + -397 * ((longMask ^ -1 | number) ^ -1)
                                                    + 397 * (value | (longMask ^ -1 | number) ^ -1
                                                    | (number ^ -1 | longMask) ^ -1) + 1420615078)
                                                    >> 32) & 592 * maskA + -590 * maskB + -1182 * ~(~maskA | maskB)
                                                    + -591 * (~(~maskA | ~maskB | ~value) | ~(maskA | maskB))
                                                    + 591 * (value | ~maskA | ~maskB) | (int) mixed & 934 * maskC + -932 * maskD
                                                    + -933 * (~maskD | ~(~maskC | ~value))
                                                    + 933 * (~(~maskD | ~value) | ~(~maskD | maskC)) + 933 * ~(maskC | maskD)) == 1
                                                    ? 22 : 19;
                                        } catch (Throwable t) {
                                            Throwable cause = t.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw t;
                                        }
                                    } catch (Exception e) {
                                        matches = false;
                                        break vendor;
                                    }
                                    // Route 19 means no match. Route 22, the only other value
                                    // assigned, means a match.
                                    switch (route) {
                                        case 19:
                                            {
                                                matches = false;
                                                int spare = 2 % 2;
                                                break;
                                            }
                                        default:
                                            {
                                                matches = true;
                                                int spare = 2 % 2;
                                                break;
                                            }
                                    }
                                }
                                // A match gives slot 1 value ^ 0xa with middle argument 16. For
                                // example, value 3 (binary 0011) becomes 9 (binary 1001).
                                if (matches) {
                                    int check = mode + 109;
                                    phase = check % 128;
                                    if (check % 2 == 0) {}
                                    int variant = value ^ 0xa;
                                    Object[] matchedResult = new Object[4];
                                    matchedResult[0] = new int[1];
                                    matchedResult[1] = new int[1];
                                    matchedResult[3] = new int[1];
                                    ((int[]) matchedResult[0])[0] = value;
                                    ((int[]) matchedResult[1])[0] = variant;
                                    matchedResult[2] = null;
                                    int maskA = 70861758;
                                    int maskB = 15962184;
                                    int token = 755 * maskA + -753 * maskB
                                            + -754 * (~(~maskA | maskB) | ~(~maskA | value) | ~(maskB | value))
                                            + -754 * (~(~maskA | maskB | value) | ~(~value | maskA | maskB))
                                            + 754 * (~maskA | ~value);
                                    int status;
                                    try {
                                        Object[] args = new Object[3];
                                        args[2] = token;
                                        args[1] = 16;
                                        args[0] = code;
                                        Object cached = ReflectionCache.methods.get(-92680163);
                                        Object method;
                                        if (cached != null) {
                                            method = cached;
                                        } else {
                                            Class type = (Class) ReflectionCache.loadClass(
                                                    (char) ExpandableListView.getPackedPositionGroup(0L),
                                                    1843 + Gravity.getAbsoluteGravity(0, 0),
                                                    20 - (ViewConfiguration.getEdgeSlop() >> 16));
                                            byte first = (byte) 0;
                                            byte second = (byte) first;
                                            Object[] name;
                                            decodeName(first, second, (byte) second, name = new Object[1]);
                                            Method found = type.getMethod((String) name[0], int.class, int.class,
                                                    int.class);
                                            ReflectionCache.methods.put(-92680163, found);
                                            method = found;
                                        }
                                        status = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable t) {
                                        failure = t;
                                        break;
                                    }
                                    ((int[]) matchedResult[3])[0] = status;
                                    return matchedResult;
                                }
                                // Neither the API-30 return nor a match applied: slot 1 keeps
                                // value and the middle argument is 0.
                                Object[] defaultResult = new Object[4];
                                defaultResult[0] = new int[1];
                                defaultResult[1] = new int[1];
                                defaultResult[3] = new int[1];
                                ((int[]) defaultResult[0])[0] = value;
                                ((int[]) defaultResult[1])[0] = value;
                                defaultResult[2] = null;
                                int maskA = 323129883;
                                int maskB = -236305941;
                                int token = -520 * maskA + 522 * maskB + 521 * ~(~maskA | maskB | value)
                                        + -1042 * ~(~maskB | maskA)
                                        + 521 * (~(~maskB | maskA) | ~(~maskA | ~value | maskB));
                                int status;
                                try {
                                    Object[] args = new Object[3];
                                    args[2] = token;
                                    args[1] = 0;
                                    args[0] = code;
                                    Object cached = ReflectionCache.methods.get(-92680163);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        char classKey = (char) View.MeasureSpec.getSize(0);
                                        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                                        Class type = (Class) ReflectionCache.loadClass(classKey,
                                                1842 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                                                20 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
                                        byte first = (byte) 0;
                                        byte second = (byte) first;
                                        Object[] name;
                                        decodeName(first, second, (byte) second, name = new Object[1]);
                                        Method found = type.getMethod((String) name[0], int.class, int.class, int.class);
                                        ReflectionCache.methods.put(-92680163, found);
                                        method = found;
                                    }
                                    status = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break;
                                }
                                ((int[]) defaultResult[3])[0] = status;
                                return defaultResult;
                            }
                        // Flagged case: returns the array built before the switch, whose slot 3
                        // was already filled.
                        default:
                            {
                                int check = phase + 55;
                                mode = check % 128;
                                if (check % 2 != 0) {}
                                return result;
                            }
                    }
                }
                // Reached only through a break after a caught reflective failure. The cause, when
                // present, is thrown instead, so an InvocationTargetException surfaces as the
                // invoked method's own exception.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable thrown) {
                // rethrow lets checked Throwables escape a method that declares none. Writing
                // throw before it tells the compiler this path ends.
                throw rethrow(thrown);
            }
        }

        /**
         * Resets decodeName's byte source; the static initializer calls it before any decoding.
         */
        static void initBytesA() {
            bytesA = new byte[]{};
            indexA = 68;
        }

        /**
         * Resets decodeCipherName's byte source, also from the static initializer.
         */
        static void initBytesD() {
            bytesD = new byte[]{};
            indexD = 232;
        }

        /**
         * Emits 2 * count1 + 1 bytes. The first is a start value derived from shift; each later
         * byte is the previous one minus the table entry at a running index that begins at 3 - 2 *
         * count0 and advances before every read. count1 = 2 gives five bytes, and count0 = 1 makes
         * the first read table[2].
         */
        private static void decodeName(short count0, short count1, int shift, Object[] out) {
            int value = 101 - shift;
            int idx = 3 - 2 * count0;
            int index = 0;
            byte[] table = bytesA;
            int length = 2 * count1;
            length++;
            byte[] buf = new byte[length];
            int local1 = 0;
            int local2 = 0;
            int emit;
            // With a null table, the first byte is the start value minus the initial index rather
            // than the start value itself.
            if (table == null) {
                local1 = value;
                local2 = idx;
                emit = 0;
            } else {
                emit = 1;
            }
            while (true) {
                if (emit != 0) {
                    int slot = index;
                    idx++;
                    index++;
                    buf[slot] = (byte) value;
                    if (index == length) {
                        // new String(bytes, hibyte) with hibyte 0 maps each byte to the char with
                        // the same low eight bits, so negative bytes become chars 128 to 255.
                        out[0] = new String(buf, 0);
                        return;
                    }
                    local1 = value;
                    local2 = table[idx];
                    emit = 0;
                    continue;
                }
                value = local1 + -local2;
                emit = 1;
            }
        }

        /**
         * Decodes text in two-char blocks, each through 16 rounds, writing both halves back at the
         * block's positions, and returns the first length chars. The text length must be even,
         * since each block reads the char after the current index, and length must not exceed it.
         */
        private static void decipher(String text, int length, Object[] out) {
            try {
                Object source = text;
                int unused = 2 % 2;
                // A null text leaves source null, so input.length below throws
                // NullPointerException, which reaches the outer catch.
                switch (source != null ? 76 : 15) {
                    case 76:
                        source = ((String) source).toCharArray();
                        break;
                    default:
                        break;
                }
                char[] input = (char[]) source;
                // This method never changes position.index after setting it to 0. Only the
                // reflected call cached under 1679226610, which receives position as both
                // arguments, can move it to the next block.
                CharIndex position = new CharIndex();
                char[] output = new char[input.length];
                position.index = 0;
                char[] pair = new char[2];
                blocks: while (true) {
                    switch (position.index < input.length ? 37 : 4) {
                        case 37:
                            {
                                // rotorB starts at 1, and each block adds 69 then 71 modulo 128, a
                                // net 12, so rotorB stays odd and next stays even. For example, 1
                                // gives next 70 and then rotorB 13, so case 0 keeps the two chars
                                // in input order.
                                int next = rotorB + 69;
                                rotorA = next % 128;
                                int key;
                                int round;
                                switch (next % 2 != 0 ? 1 : 0) {
                                    case 0:
                                        pair[0] = input[position.index];
                                        pair[1] = input[position.index + 1];
                                        // key is reduced by 40503 after every round as an int:
                                        // 58224 becomes 17721 after the first round and -22782
                                        // after the second. It is never narrowed to a char.
                                        key = 58224;
                                        round = 0;
                                        break;
                                    default:
                                        pair[1] = input[position.index];
                                        pair[0] = input[position.index >>> 1];
                                        key = 58224;
                                        round = 0;
                                        break;
                                }
                                int check = rotorA + 71;
                                rotorB = check % 128;
                                if (check % 2 == 0) {}
                                int spare = 2 % 2;
                                while (true) {
                                    Throwable failure;
                                    // Sixteen rounds per block. Each round rewrites pair[1] from
                                    // pair[0], then pair[0] from the new pair[1], so the halves
                                    // feed each other in turn.
                                    switch (round < 16 ? 46 : 26) {
                                        case 46:
                                            {
                                                char local0 = pair[1];
                                                // Precedence makes this (pair[0] + key) ^ ((pair[0]
                                                // << 4) + c), where c is charKeyB xored with a fixed
                                                // long and cut to its low 16 bits by the char cast.
                                                int mixedLow = pair[0] + key
                                                        ^ (pair[0] << 4) + (char) (int) (charKeyB ^ 0x4e3f407314d47848L);
                                                int shiftedLow = pair[0] >>> 5;
                                                char keyC = charKeyC;
                                                char charValue;
                                                try {
                                                    Object[] args = new Object[4];
                                                    args[3] = (int) keyC;
                                                    args[2] = shiftedLow;
                                                    args[1] = mixedLow;
                                                    args[0] = (int) local0;
                                                    // The round method takes four ints and returns a
                                                    // Character that replaces pair[1]. It is cached
                                                    // under 1531987314 and shared by both halves, so
                                                    // only the first miss resolves it.
                                                    Object cached = ReflectionCache.methods.get(1531987314);
                                                    Object method;
                                                    if (cached != null) {
                                                        method = cached;
                                                    } else {
                                                        Class type = (Class) ReflectionCache.loadClass(
                                                                (char) Gravity.getAbsoluteGravity(0, 0),
                                                                1397 - ExpandableListView.getPackedPositionGroup(0L),
                                                                19 - (android.os.Process.myPid() >> 22));
                                                        byte first = (byte) 0;
                                                        byte second = (byte) first;
                                                        Object[] name;
                                                        decodeCipherName(first, second, (byte) second, name = new Object[1]);
                                                        Method found = type.getMethod((String) name[0], int.class,
                                                                int.class, int.class, int.class);
                                                        ReflectionCache.methods.put(1531987314, found);
                                                        method = found;
                                                    }
                                                    // A null Character would throw NullPointerException
                                                    // on unboxing; like an invocation error, it becomes
                                                    // failure and is unwrapped below.
                                                    charValue = (Character) ((Method) method).invoke(null, args);
                                                } catch (Throwable t) {
                                                    failure = t;
                                                    break;
                                                }
                                                pair[1] = charValue;
                                                char local3 = pair[0];
                                                // The second half mirrors the first with roles
                                                // swapped: pair[1] is mixed with key and charKeyE,
                                                // charKeyD is the last argument, and the result is
                                                // stored in pair[0].
                                                int mixedHigh = pair[1] + key
                                                        ^ (pair[1] << 4) + (char) (int) (charKeyE ^ 0x4e3f407314d47848L);
                                                int shiftedHigh = pair[1] >>> 5;
                                                char keyD = charKeyD;
                                                char charValue1;
                                                try {
                                                    Object[] args = new Object[4];
                                                    args[3] = (int) keyD;
                                                    args[2] = shiftedHigh;
                                                    args[1] = mixedHigh;
                                                    args[0] = (int) local3;
                                                    Object cached = ReflectionCache.methods.get(1531987314);
                                                    Object method;
                                                    if (cached != null) {
                                                        method = cached;
                                                    } else {
                                                        char classKey = (char) (android.os.Process.getThreadPriority(0) + 20
                                                                >> 6);
                                                        int classIndex = 1397 + (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                                                        long uptimeMillis = SystemClock.uptimeMillis();
                                                        Class type = (Class) ReflectionCache.loadClass(classKey,
                                                                classIndex,
                                                                20
                                                                - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                                                        byte first = (byte) 0;
                                                        byte second = (byte) first;
                                                        Object[] name;
                                                        decodeCipherName(first, second, (byte) second, name = new Object[1]);
                                                        Method found = type.getMethod((String) name[0], int.class,
                                                                int.class, int.class, int.class);
                                                        ReflectionCache.methods.put(1531987314, found);
                                                        method = found;
                                                    }
                                                    charValue1 = (Character) ((Method) method).invoke(null, args);
                                                } catch (Throwable t) {
                                                    failure = t;
                                                    break;
                                                }
                                                pair[0] = charValue1;
                                                key -= 40503;
                                                round++;
                                                int roundSpare = 2 % 2;
                                                continue;
                                            }
                                        // After round 16, both halves go to the output at the
                                        // block's two positions. continue blocks then re-tests the
                                        // index, so the loop ends only once the reflected advance
                                        // moves it past the input.
                                        default:
                                            output[position.index] = pair[0];
                                            output[position.index + 1] = pair[1];
                                            try {
                                                Object[] args = new Object[2];
                                                args[1] = position;
                                                args[0] = position;
                                                Object cached = ReflectionCache.methods.get(1679226610);
                                                Object method;
                                                if (cached != null) {
                                                    method = cached;
                                                } else {
                                                    Method found = ((Class) ReflectionCache.loadClass(
                                                            (char) View.MeasureSpec.getMode(0),
                                                            906 - TextUtils.lastIndexOf("", '0'),
                                                            16 - TextUtils.getOffsetBefore("", 0)))
                                                            .getMethod("", Object.class, Object.class);
                                                    ReflectionCache.methods.put(1679226610, found);
                                                    method = found;
                                                }
                                                ((Method) method).invoke(null, args);
                                                continue blocks;
                                            } catch (Throwable t) {
                                                failure = t;
                                                break;
                                            }
                                    }
                                    // Any failure inside a block ends decoding: the cause is
                                    // thrown if there is one, otherwise the failure itself.
                                    Throwable cause = failure.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw failure;
                                }
                            }
                        default:
                            // Only the first length chars are kept; a length larger than the text
                            // throws StringIndexOutOfBoundsException.
                            out[0] = new String(output, 0, length);
                            return;
                    }
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Same scheme as decodeName with different constants and argument order (count0, shift,
         * count1). It emits 2 * count1 + 1 bytes, starting from a value derived from shift; each
         * next byte is the previous one minus bytesD at an index that starts at 3 - 3 * count0 and
         * advances before each read.
         */
        private static void decodeCipherName(byte count0, int shift, byte count1, Object[] out) {
            int value = 3 - 3 * count0;
            int index = 0;
            int limit = 2 * count1;
            limit++;
            byte[] table = bytesD;
            int key = 107 - 2 * shift;
            byte[] buf = new byte[limit];
            // limit becomes the last valid index, so index++ == limit stops right after writing
            // buf[limit]; count1 = 0 stops after one byte.
            limit--;
            int local1 = 0;
            int local2 = 0;
            int emit;
            // With a null table, the first byte is the start value minus the initial index
            // instead.
            if (table == null) {
                local1 = key;
                local2 = value;
                emit = 0;
            } else {
                emit = 1;
            }
            while (true) {
                if (emit != 0) {
                    buf[index] = (byte) key;
                    value++;
                    if (index++ == limit) {
                        out[0] = new String(buf, 0);
                        return;
                    }
                    local1 = key;
                    local2 = table[value];
                    emit = 0;
                    continue;
                }
                key = local1 + -local2;
                emit = 1;
            }
        }

        /**
         * T is inferred as RuntimeException at each call site, so the compiler requires no throws
         * clause. The cast is unchecked, and the original Throwable is thrown unchanged.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Sets the character table, the argument for the offset method and both branch flags. The
     * outer static block calls it before decodeStrings, so the byte branch is the one chosen
     * there.
     */
    static void initTables() {
        charTable = new char[]{};
        keyValue = -834329832;
        useTable = true;
        enableReverse = true;
    }

    /**
     * Sets decodeKeyName's byte source. Its element at index 1 also determines the three arguments
     * decodeStrings passes to decodeKeyName.
     */
    static void initByteTable() {
        byteTable = new byte[]{};
        tableSeed = 190;
    }

    /**
     * Produces out[0] from one of three sources, each read back to front: the byte form of bytes
     * when enableReverse is set, otherwise pairs as chars when useTable is set, otherwise values.
     * Each element, shifted by key, indexes the char table and the offset is subtracted; for a
     * three-element source, output position 0 reads element 2 and position 2 reads element 0.
     */
    private static void decodeStrings(int[] values, int key, String pairs, String bytes, Object[] out) {
        try {
            Object byteSource = bytes;
            Object charSource = pairs;
            int unused = 2 % 2;
            // bytes null leaves byteValues null, and the byte branch reads its length, so bytes
            // must be non-null whenever enableReverse is true.
            if (byteSource != null) {
                // rotorA + 5 chooses between two conversions. From the initial rotorA of 0 the sum
                // is 5, which is odd, so the else branch runs.
                int check = rotorA + 5;
                rotorB = check % 128;
                if (check % 2 == 0) {
                    byteSource = ((String) byteSource).getBytes("");
                    try {
                        ((Object) null).hashCode();
                    } catch (Throwable e) {
                        throw e;
                    }
                } else {
                    byteSource = ((String) byteSource).getBytes("");
                }
            }
            byte[] byteValues = (byte[]) byteSource;
            if (charSource != null) {
                charSource = ((String) charSource).toCharArray();
                int spare = 2 % 2;
            }
            char[] charValues = (char[]) charSource;
            int charShift = key;
            DecodeState state = new DecodeState();
            char[] table = charTable;
            Throwable failure;
            decode: {
                // A non-null charTable is mapped element by element into a new array, which then
                // replaces table locally. A null charTable leaves table null, and the index
                // lookups below would then throw.
                fill: switch (table != null ? 9 : 49) {
                    case 49:
                        break;
                    default:
                        {
                            char[] encoded = table;
                            int length = encoded.length;
                            char[] decoded = new char[length];
                            int index = 0;
                            while (true) {
                                switch (index < length ? 71 : 57) {
                                    case 57:
                                        table = decoded;
                                        break fill;
                                    default:
                                        {
                                            int slot = index;
                                            char raw = encoded[index];
                                            char plain;
                                            try {
                                                Object[] args = {(int) raw};
                                                // Each char is passed as an int to a reflected
                                                // single-argument method cached under 729814081, and
                                                // its Character result fills the same position.
                                                Object cached = ReflectionCache.methods.get(729814081);
                                                Object method;
                                                if (cached != null) {
                                                    method = cached;
                                                } else {
                                                    Method found = ((Class) ReflectionCache.loadClass(
                                                            (char) (ViewConfiguration.getFadingEdgeLength() >> 16),
                                                            479 - View.getDefaultSize(0, 0),
                                                            53 - (android.os.Process.myPid() >> 22)))
                                                            .getMethod("", int.class);
                                                    ReflectionCache.methods.put(729814081, found);
                                                    method = found;
                                                }
                                                plain = (Character) ((Method) method).invoke(null, args);
                                            } catch (Throwable t) {
                                                failure = t;
                                                break decode;
                                            }
                                            decoded[slot] = plain;
                                            index++;
                                            continue;
                                        }
                                }
                            }
                        }
                }
                char[] charTableLocal = table;
                // offset comes from a reflected int method applied to keyValue and cached under
                // 1603121196. It is subtracted from every output char before the cast back to
                // char, so results wrap modulo 65536.
                int seedValue = keyValue;
                int offset;
                try {
                    Object[] args = {seedValue};
                    Object cached = ReflectionCache.methods.get(1603121196);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        char classKey = (char) (52143 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                        float minVolume = AudioTrack.getMinVolume();
                        Class type = (Class) ReflectionCache.loadClass(classKey,
                                1736 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), 20 - Color.blue(0));
                        // decodeKeyName's arguments derive from b = byteTable[1]: i = b - 1, size
                        // = -b and offset = 1 - b, each narrowed to a byte.
                        byte first = (byte) (byteTable[1] - 1);
                        byte second = (byte) -byteTable[1];
                        Object[] name;
                        decodeKeyName(first, second, (byte) (second + 1), name = new Object[1]);
                        Method found = type.getMethod((String) name[0], int.class);
                        ReflectionCache.methods.put(1603121196, found);
                        method = found;
                    }
                    // Unboxing a null return throws NullPointerException; that and any invocation
                    // error become failure and skip all decoding.
                    offset = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break decode;
                }
                // Byte branch: signed bytes are shifted up by charShift. With the static block's
                // 127, a byte of 0 reads table index 127 and a byte of -100 reads index 27.
                if (enableReverse) {
                    state.length = byteValues.length;
                    char[] decodedTable = new char[state.length];
                    state.position = 0;
                    while (true) {
                        // The exit test comes before each write, so a zero-length byte array
                        // produces zero chars without any reflected call.
                        if (state.position >= state.length) {
                            String result = new String(decodedTable);
                            int check = rotorA + 57;
                            rotorB = check % 128;
                            if (check % 2 == 0) {}
                            out[0] = result;
                            return;
                        }
                        int check = rotorA + 33;
                        rotorB = check % 128;
                        if (check % 2 == 0) {}
                        decodedTable[state.position] = (char) (charTableLocal[byteValues[state.length - 1 - state.position] + charShift] - offset);
                        // Advancing the position is delegated to the reflected method cached under
                        // -547433537, which receives state as both arguments. The loop exits only
                        // once state.position reaches state.length.
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object cached = ReflectionCache.methods.get(-547433537);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Method found = ((Class) ReflectionCache.loadClass(
                                        (char) (ViewConfiguration.getTouchSlop() >> 8),
                                        89 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                        47 - Drawable.resolveOpacity(0, 0))).getMethod("", Object.class, Object.class);
                                ReflectionCache.methods.put(-547433537, found);
                                method = found;
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                    }
                }
                // Reached only when enableReverse is false. The char and int branches subtract
                // charShift where the byte branch adds it.
                switch (useTable ? 0 : 1) {
                    case 0:
                        {
                            // Both parities of rotorA + 125 set up the same reversal over pairs; a
                            // null pairs throws NullPointerException at source.length.
                            int check = rotorA + 125;
                            rotorB = check % 128;
                            char[] source;
                            char[] decodedOut;
                            if (check % 2 == 0) {
                                source = charValues;
                                state.length = source.length;
                                decodedOut = new char[state.length];
                                state.position = 0;
                            } else {
                                source = charValues;
                                state.length = source.length;
                                decodedOut = new char[state.length];
                                state.position = 0;
                            }
                            while (true) {
                                if (state.position >= state.length) {
                                    out[0] = new String(decodedOut);
                                    return;
                                }
                                int step = rotorB + 59;
                                rotorA = step % 128;
                                if (step % 2 != 0) {}
                                // For pairs of length 4, position 0 reads pairs[3] and position 3
                                // reads pairs[0]; each char minus charShift must fall inside the
                                // table.
                                decodedOut[state.position] = (char) (charTableLocal[source[state.length - 1 - state.position] - charShift] - offset);
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    Object cached = ReflectionCache.methods.get(-547433537);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        Method found = ((Class) ReflectionCache.loadClass((char) TextUtils.indexOf("", ""),
                                                88 - (byte) KeyEvent.getModifierMetaStateMask(),
                                                47 - (android.os.Process.myTid() >> 22)))
                                                .getMethod("", Object.class, Object.class);
                                        ReflectionCache.methods.put(-547433537, found);
                                        method = found;
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    // A failed advance breaks this loop, leaves the switch and
                                    // reaches the unwrap step after the decode block.
                                    failure = t;
                                    break;
                                }
                            }
                            break;
                        }
                    default:
                        {
                            // The int[] branch advances state.position itself rather than through
                            // reflection. values must be non-null, and a zero-length array
                            // produces zero chars.
                            int[] local11 = values;
                            state.length = local11.length;
                            char[] local12 = new char[state.length];
                            state.position = 0;
                            int spare = 2 % 2;
                            while (true) {
                                switch (state.position < state.length ? 1 : 0) {
                                    case 1:
                                        local12[state.position] = (char) (charTableLocal[local11[state.length - 1 - state.position] - charShift] - offset);
                                        state.position++;
                                        continue;
                                    default:
                                        out[0] = new String(local12);
                                        return;
                                }
                            }
                        }
                }
            }
            // Reached only through break decode or the loop break after a failed advance; the
            // cause is thrown when present.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Rethrows any Throwable unchanged without a throws clause, including checked ones
            // from reflection and the charset lookup.
            throw rethrow(thrown);
        }
    }

    /**
     * Emits 1 - 3 * i bytes, so i = 0 gives one byte, i = -1 gives four, and a positive i throws
     * NegativeArraySizeException. The first byte is a start value derived from offset; each later
     * byte is the previous one minus the table entry at an index that starts at size + 4 and is
     * advanced before each read.
     */
    private static void decodeKeyName(int i, short size, int offset, Object[] out) {
        int index = size;
        int last = 1 - 3 * i;
        int pos = 0;
        int value = 76 - 4 * offset;
        index += 4;
        byte[] graph = byteTable;
        byte[] graph2 = new byte[last];
        // last becomes the final index, so the loop ends right after writing graph2[last].
        last--;
        int local1 = 0;
        int local2 = 0;
        int emit;
        // With a null table, the first byte is the start value minus last rather than the start
        // value itself.
        if (graph == null) {
            local1 = value;
            local2 = last;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                index++;
                graph2[pos] = (byte) value;
                if (pos == last) {
                    // hibyte 0 maps each byte to a char between 0 and 255.
                    out[0] = new String(graph2, 0);
                    return;
                }
                local1 = value;
                local2 = graph[index];
                pos++;
                emit = 0;
                continue;
            }
            value = local1 + -local2;
            emit = 1;
        }
    }

    /**
     * Same unchecked rethrow helper as StringDecoder's, used by decodeStrings to let reflective
     * and charset failures leave without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
