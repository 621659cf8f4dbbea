/*
 * Holds capability settings keyed by opening type, plus an RSSI compensation name, both parsed
 * from JSON with Gson, and answers capability queries from them. supportsOpeningType and
 * supportsNfc each turn the request into a string key, look that key up in the performance map and
 * pass the value to isSupportedValue, which also treats a missing value as supported. Every key,
 * marker and message string is built at run time by decodeChars. decodeChars walks a static
 * character table and combines each entry with a long key through methods resolved by reflection
 * and cached in LookupTables.cache. Static counters advanced modulo 128 are shared by all
 * instances.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.runtime.support.Counter;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.internal.LookupTables;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Instance fields are final and only read after construction, while every static field belongs to
 * the string decoding shared by all instances.
 */
public class ThunderhoofStatistics {
    /**
     * Maps server-side opening-type keys, as produced by openingTypeToServerType or decoded in
     * supportsNfc, to setting strings that isSupportedValue interprets.
     */
    private final Map<String, String> performance;
    /**
     * Expected to hold the exact name of an RssiSensitivity constant; rssiCompensation() falls
     * back to NORMAL when it does not.
     */
    private final String rssiCompensation;
    /**
     * Character table that decodeChars reads, at start plus index or start times index depending
     * on the branch taken; every decoded string comes from entries of it.
     */
    private static char[] secretSplitArray;
    /**
     * Long key handed, together with each converted table character, its position and the caller's
     * seed, to the reflective mixing method in decodeChars.
     */
    private static long secretLong;
    /**
     * opaqueState and opaqueSeed form a counter pair: each update reads one, adds a constant,
     * reduces modulo 128 and writes the other, so their values depend on every earlier call in the
     * process.
     */
    private static int opaqueState;
    private static int opaqueSeed;
    /**
     * Second counter pair, advanced only inside decodeChars in the same read-one, write-the-other
     * way; its parity picks how secretSplitArray is indexed.
     */
    private static int decodeState;
    private static int decodeSeed;
    /**
     * Byte table read by decodeBytes, where each entry is subtracted from the previous output byte
     * to give the next one.
     */
    private static byte[] contentsOne;
    /**
     * Set by init together with contentsOne.
     */
    private static int decodeBase;

    static {
        // init runs before the assignments below, so contentsOne and decodeBase exist before the
        // counters and the character table are assigned.
        init();
        decodeState = 0;
        decodeSeed = 1;
        opaqueState = 0;
        opaqueSeed = 1;
        secretSplitArray = new char[]{};
        secretLong = -7521300172762364026L;
    }

    /**
     * Stores both arguments as given; Gson in fromJson does not use this constructor because it
     * takes parameters, and fills the fields directly by name instead.
     */
    public ThunderhoofStatistics(Map<String, String> performance, String rssiCompensation) {
        this.performance = performance;
        this.rssiCompensation = rssiCompensation;
    }

    public static ThunderhoofStatistics fromJson(String json) {
        int i = 2 % 2;
        // Gson maps JSON members named performance and rssiCompensation onto the fields; a member
        // absent from the JSON leaves its field null, and a null json string yields null.
        ThunderhoofStatistics statistics = (ThunderhoofStatistics) new Gson().fromJson(json, ThunderhoofStatistics.class);
        // Advances the shared counter pair; the empty if body means the result cannot change what
        // is returned.
        int step = opaqueSeed + 69;
        opaqueState = step % 128;
        if (step % 2 != 0) {}
        return statistics;
    }

    public boolean supportsOpeningType(OpeningType type) {
        int i = 2 % 2;
        // Reads opaqueState and writes opaqueSeed; the parity of the sum selects the switch branch
        // below.
        int step = opaqueState + 45;
        opaqueSeed = step % 128;
        boolean supportedValue;
        switch (step % 2 == 0 ? 28 : 99) {
            case 99:
                // Converts the opening type to its server key, looks it up and lets
                // isSupportedValue decide, so a type with no entry in the map counts as supported.
                supportedValue = isSupportedValue(performance.get(openingTypeToServerType(type)));
                break;
            default:
                supportedValue = isSupportedValue(performance.get(openingTypeToServerType(type)));
                try {
                    int trap = 56 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        int nextStep = opaqueSeed + 7;
        opaqueState = nextStep % 128;
        switch (nextStep % 2 != 0 ? 52 : 97) {
            case 52:
                try {
                    ((Object) null).hashCode();
                    return supportedValue;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return supportedValue;
        }
    }

    public boolean supportsNfc() {
        int i = 2 % 2;
        int step = opaqueState + 21;
        opaqueSeed = step % 128;
        if (step % 2 == 0) {}
        // Raw-typed copy of the field, so the value read below is cast back to String.
        Map performance = this.performance;
        // The platform values here only feed the length, seed and offset given to decodeChars,
        // which writes the NFC key string into decoded[0].
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        Object[] decoded;
        decodeChars(2 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1), (char) Color.argb(0, 0, 0, 0),
                -1 - MotionEvent.axisFromString(""), decoded = new Object[1]);
        // intern returns the pooled copy of the key; Map.get matches keys with equals, so
        // interning does not change which entry is found.
        boolean supportedValue = isSupportedValue((String) performance.get(((String) decoded[0]).intern()));
        int nextStep = opaqueState + 117;
        opaqueSeed = nextStep % 128;
        if (nextStep % 2 == 0) {}
        return supportedValue;
    }

    private boolean isSupportedValue(String value) {
        int i = 2 % 2;
        // A null value, meaning the map has no entry or maps the key to null, skips straight to
        // the final return true.
        switch (value != null ? 1 : 0) {
            case 0:
                break;
            default:
                {
                    int step = opaqueSeed + 125;
                    opaqueState = step % 128;
                    if (step % 2 != 0) {}
                    Object[] decoded;
                    // decodeChars places into decoded[0] the single marker string that marks a
                    // setting as unsupported.
                    decodeChars(11 - KeyEvent.normalizeMetaState(0),
                            (char) (62541 + (android.os.Process.getThreadPriority(0) + 20 >> 6)),
                            4 + MotionEvent.axisFromString(""), decoded = new Object[1]);
                    // Only an exact, case-sensitive equals match with the marker returns false;
                    // every other non-null value returns true.
                    switch (!value.equals(((String) decoded[0]).intern()) ? 1 : 0) {
                        case 0:
                            {
                                int nextStep = opaqueState + 69;
                                opaqueSeed = nextStep % 128;
                                if (nextStep % 2 == 0) {}
                                return false;
                            }
                        default:
                            return true;
                    }
                }
        }
        return true;
    }

    private String openingTypeToServerType(OpeningType type) {
        int i = 2 % 2;
        int step = opaqueState + 23;
        ThunderhoofStatistics.opaqueSeed = step % 128;
        if (step % 2 == 0) {}
        // A null type throws NullPointerException when the switch evaluates it, before any case
        // runs; each listed constant decodes its own key, and any other constant reaches the
        // default case.
        switch (type) {
            case PROXIMITY:
                {
                    // Each case builds its own length, seed and offset from platform calls, so
                    // each opening type decodes a different slice of the character table.
                    int size = 7 - View.MeasureSpec.getSize(0);
                    float length = PointF.length(0.0F, 0.0F);
                    Object[] decoded;
                    decodeChars(size, (char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                            14 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), decoded = new Object[1]);
                    return ((String) decoded[0]).intern();
                }
            case MOTION:
                {
                    Object[] decoded;
                    decodeChars(6 + TextUtils.getOffsetBefore("", 0), (char) (10443 - Color.green(0)),
                            21 + View.combineMeasuredStates(0, 0), decoded = new Object[1]);
                    String serverType = ((String) decoded[0]).intern();
                    int nextStep = opaqueState + 97;
                    ThunderhoofStatistics.opaqueSeed = nextStep % 128;
                    switch (nextStep % 2 == 0 ? 1 : 0) {
                        case 1:
                            try {
                                int trap = 89 / 0;
                                return serverType;
                            } catch (Throwable e) {
                                throw e;
                            }
                        default:
                            return serverType;
                    }
                }
            case SEAMLESS:
                {
                    Object[] decoded;
                    decodeChars(11 - TextUtils.lastIndexOf("", '0'),
                            (char) (6335 + (ViewConfiguration.getKeyRepeatTimeout() >> 16)),
                            27 - TextUtils.indexOf("", "", 0, 0), decoded = new Object[1]);
                    return ((String) decoded[0]).intern();
                }
            case APPLICATION_SPECIFIC:
                {
                    int size = 7 - (ViewConfiguration.getTapTimeout() >> 16);
                    float minVolume = AudioTrack.getMinVolume();
                    Object[] decoded;
                    decodeChars(size, (char) (47675 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)),
                            39 + View.MeasureSpec.makeMeasureSpec(0, 0), decoded = new Object[1]);
                    return ((String) decoded[0]).intern();
                }
            case PROXIMITY_ENHANCED:
                {
                    int size = 16 - View.MeasureSpec.makeMeasureSpec(0, 0);
                    char seed = (char) (17237 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                    float length = PointF.length(0.0F, 0.0F);
                    Object[] decoded;
                    decodeChars(size, seed, 46 + (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), decoded = new Object[1]);
                    String serverType = ((String) decoded[0]).intern();
                    int nextStep = ThunderhoofStatistics.opaqueSeed + 21;
                    opaqueState = nextStep % 128;
                    if (nextStep % 2 != 0) {}
                    return serverType;
                }
            default:
                {
                    // The exception message is the decoded prefix followed by the constant's
                    // toString text.
                    StringBuilder builder = new StringBuilder();
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    int size = 21 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
                    char seed = (char) (1 + TextUtils.lastIndexOf("", '0'));
                    long laterElapsedRealtime = SystemClock.elapsedRealtime();
                    Object[] decoded;
                    decodeChars(size, seed, 63 - (laterElapsedRealtime < 0L ? -1 : laterElapsedRealtime == 0L ? 0 : 1),
                            decoded = new Object[1]);
                    // Opening types without a mapping raise IllegalArgumentException instead of
                    // producing a key, and that exception propagates out of supportsOpeningType.
                    throw new IllegalArgumentException(builder.append(((String) decoded[0]).intern()).append(type).toString());
                }
        }
    }

    public RssiSensitivity rssiCompensation() {
        int i = 2 % 2;
        int step = opaqueState + 69;
        opaqueSeed = step % 128;
        if (step % 2 == 0) {}
        RssiSensitivity sensitivity;
        try {
            // Enum.valueOf needs the exact constant name; a null name throws NullPointerException
            // and an unknown name throws IllegalArgumentException, and the catch below handles
            // both.
            sensitivity = RssiSensitivity.valueOf(rssiCompensation);
        } catch (Exception e) {
            // Example: a stored value that differs from every constant name, even only in letter
            // case, returns NORMAL.
            return RssiSensitivity.NORMAL;
        }
        int nextStep = opaqueState + 31;
        opaqueSeed = nextStep % 128;
        switch (nextStep % 2 == 0 ? 1 : 0) {
            case 1:
                try {
                    ((Object) null).hashCode();
                    return sensitivity;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return sensitivity;
        }
    }

    /**
     * Called first in the static initializer so the byte table is in place before any decoding can
     * run.
     */
    static void init() {
        contentsOne = new byte[]{};
        decodeBase = 32;
    }

    // Decodes an obfuscated string from the character table through reflectively resolved helpers.
    private static void decodeChars(int length, char seed, int offset, Object[] result) {
        // Works in two passes over count positions that share one Counter: the first fills values
        // with one mixed long per table character, the second narrows each long to a char and
        // builds the String that goes into result[0].
        try {
            Object[] output = result;
            int i = 2 % 2;
            int count = length;
            char key = seed;
            int start = offset;
            // After each position the Counter is passed to a reflective method; neither loop here
            // increments counter.index itself, so progress depends on that method moving it.
            Counter counter = new Counter();
            // One slot per output character; a length of zero skips the first pass and produces a
            // String of length zero.
            long[] values = new long[count];
            counter.index = 0;
            while (true) {
                Throwable error;
                // The decoding label is the exit for any reflective failure: breaking out of it
                // jumps to the unwrapping code after the switch.
                decoding: switch (counter.index < count ? 71 : 32) {
                    case 32:
                        {
                            char[] chars = new char[values.length];
                            // The first pass leaves the shared counter at count, so it is reset
                            // for the second pass to start again at position zero.
                            counter.index = 0;
                            int step = decodeState + 51;
                            decodeSeed = step % 128;
                            if (step % 2 == 0) {}
                            int j = 2 % 2;
                            while (counter.index < count) {
                                // The cast through int to char keeps only the low 16 bits of each
                                // mixed long; for example 0x10041 becomes 0x0041.
                                chars[counter.index] = (char) (int) values[counter.index];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = counter;
                                    args[0] = counter;
                                    // On a cache miss the class is loaded through
                                    // LookupTables.loadClass, the method name is built by
                                    // decodeBytes, a method taking two Objects is resolved and
                                    // stored under the same key, so later calls skip the lookup.
                                    Object cached = LookupTables.cache.get(724929447);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        Class target = (Class) LookupTables.loadClass(1071
                                                + ExpandableListView.getPackedPositionChild(0L),
                                                (char) (27893 - (ViewConfiguration.getTapTimeout() >> 16)),
                                                19 + TextUtils.getOffsetBefore("", 0));
                                        byte zero = (byte) 0;
                                        byte zeroCopy = (byte) zero;
                                        Object[] name;
                                        decodeBytes(zero, zeroCopy, (byte) (zeroCopy + 1), name = new Object[1]);
                                        // getMethod finds only public methods, inherited ones
                                        // included; a missing name throws NoSuchMethodException,
                                        // which the outer catch passes to rethrow.
                                        Method found = target.getMethod((String) name[0], Object.class, Object.class);
                                        LookupTables.cache.put(724929447, found);
                                        method = found;
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable failure) {
                                    error = failure;
                                    break decoding;
                                }
                            }
                            // result works as an out-parameter: callers read result[0] once this
                            // method returns.
                            output[0] = new String(chars);
                            return;
                        }
                    default:
                        {
                            // Parity of this step decides how the table index is formed: start
                            // times counter.index in one branch, start plus counter.index in the
                            // other.
                            int step = decodeSeed + 31;
                            decodeState = step % 128;
                            switch (step % 2 != 0 ? 88 : 27) {
                                case 88:
                                    {
                                        int position = counter.index;
                                        // Because the index is a product here, position zero reads
                                        // secretSplitArray[0] whatever start is.
                                        char encoded = ThunderhoofStatistics.secretSplitArray[start * counter.index];
                                        long charValue;
                                        try {
                                            // The character is boxed as an Integer and converted
                                            // by a reflective method whose boxed Long result is
                                            // unboxed by the cast.
                                            Object[] args = {(int) encoded};
                                            Object cached = LookupTables.cache.get(1987114116);
                                            Object method;
                                            if (cached != null) {
                                                method = cached;
                                            } else {
                                                Method found = ((Class) LookupTables.loadClass(644
                                                        - (KeyEvent.getMaxKeyCode() >> 16),
                                                        (char) (55700 - TextUtils.indexOf("", "", 0, 0)),
                                                        63 + (android.os.Process.myPid() >> 22)))
                                                        .getMethod("", int.class);
                                                LookupTables.cache.put(1987114116, found);
                                                method = found;
                                            }
                                            charValue = (Long) ((Method) method).invoke(null, args);
                                        } catch (Throwable failure) {
                                            error = failure;
                                            break decoding;
                                        }
                                        // The mixer receives the converted character, its
                                        // position, secretLong and the caller's seed in that
                                        // order, matching the long, long, long, int signature
                                        // resolved below.
                                        long index = counter.index;
                                        long keyValue = ThunderhoofStatistics.secretLong;
                                        long mixed;
                                        try {
                                            Object[] args = new Object[4];
                                            args[3] = (int) key;
                                            args[2] = keyValue;
                                            args[1] = index;
                                            args[0] = charValue;
                                            Object cached = LookupTables.cache.get(-1894469667);
                                            Object method;
                                            if (cached != null) {
                                                method = cached;
                                            } else {
                                                Class target = (Class) LookupTables.loadClass(2010
                                                        - (ViewConfiguration.getLongPressTimeout() >> 16),
                                                        (char) (19844 - TextUtils.lastIndexOf("", '0')),
                                                        19 + Color.blue(0));
                                                byte zero = (byte) 0;
                                                byte zeroCopy = (byte) zero;
                                                Object[] name;
                                                decodeBytes(zero, zeroCopy, (byte) zeroCopy, name = new Object[1]);
                                                Method found = target.getMethod((String) name[0], long.class, long.class,
                                                        long.class, int.class);
                                                LookupTables.cache.put(-1894469667, found);
                                                method = found;
                                            }
                                            mixed = (Long) ((Method) method).invoke(null, args);
                                        } catch (Throwable failure) {
                                            error = failure;
                                            break decoding;
                                        }
                                        // Stored at the position captured before the counter call,
                                        // so the slot stays correct even though the counter moves
                                        // afterwards.
                                        values[position] = mixed;
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = counter;
                                            args[0] = counter;
                                            Object cached = LookupTables.cache.get(724929447);
                                            Object method;
                                            if (cached != null) {
                                                method = cached;
                                            } else {
                                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                                Class target = (Class) LookupTables.loadClass(1069
                                                        + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                                        (char) (27894
                                                        - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)),
                                                        19 - Color.blue(0));
                                                byte zero = (byte) 0;
                                                byte zeroCopy = (byte) zero;
                                                Object[] name;
                                                decodeBytes(zero, zeroCopy, (byte) (zeroCopy + 1), name = new Object[1]);
                                                Method found = target.getMethod((String) name[0], Object.class,
                                                        Object.class);
                                                LookupTables.cache.put(724929447, found);
                                                method = found;
                                            }
                                            ((Method) method).invoke(null, args);
                                            // This break leaves only the inner switch, so control
                                            // reaches the continue below and the outer loop tests
                                            // counter.index again.
                                            break;
                                        } catch (Throwable failure) {
                                            error = failure;
                                            break decoding;
                                        }
                                    }
                                default:
                                    {
                                        int position = counter.index;
                                        // With a sum as index, positions read a contiguous run
                                        // starting at start; for example start 5 and length 3 read
                                        // entries 5, 6 and 7.
                                        char encoded = ThunderhoofStatistics.secretSplitArray[start + counter.index];
                                        long charValue;
                                        try {
                                            Object[] args = {(int) encoded};
                                            Object cached = LookupTables.cache.get(1987114116);
                                            Object method;
                                            if (cached != null) {
                                                method = cached;
                                            } else {
                                                // Both branches use the same cache key, so whichever
                                                // branch misses first resolves the conversion method
                                                // for both.
                                                int classIndex = 643 - TextUtils.indexOf("", '0', 0);
                                                char classKey = (char) (55700 + Color.red(0));
                                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                                Method found = ((Class) LookupTables.loadClass(classIndex,
                                                        classKey,
                                                        63 - (packedPositionForGroup < 0L ? -1
                                                        : packedPositionForGroup == 0L ? 0 : 1)))
                                                        .getMethod("", int.class);
                                                LookupTables.cache.put(1987114116, found);
                                                method = found;
                                            }
                                            charValue = (Long) ((Method) method).invoke(null, args);
                                        } catch (Throwable failure) {
                                            error = failure;
                                            break decoding;
                                        }
                                        long index = counter.index;
                                        long keyValue = ThunderhoofStatistics.secretLong;
                                        long mixed;
                                        try {
                                            Object[] args = new Object[4];
                                            args[3] = (int) key;
                                            args[2] = keyValue;
                                            args[1] = index;
                                            args[0] = charValue;
                                            Object cached = LookupTables.cache.get(-1894469667);
                                            Object method;
                                            if (cached != null) {
                                                method = cached;
                                            } else {
                                                Class target = (Class) LookupTables.loadClass(2010
                                                        + View.resolveSizeAndState(0, 0, 0),
                                                        (char) (19845 + View.combineMeasuredStates(0, 0)),
                                                        19 + (ViewConfiguration.getTouchSlop() >> 8));
                                                byte zero = (byte) 0;
                                                byte zeroCopy = (byte) zero;
                                                Object[] name;
                                                decodeBytes(zero, zeroCopy, (byte) zeroCopy, name = new Object[1]);
                                                Method found = target.getMethod((String) name[0], long.class, long.class,
                                                        long.class, int.class);
                                                LookupTables.cache.put(-1894469667, found);
                                                method = found;
                                            }
                                            mixed = (Long) ((Method) method).invoke(null, args);
                                        } catch (Throwable failure) {
                                            error = failure;
                                            break decoding;
                                        }
                                        // Same slot rule as the other branch: the captured
                                        // position, not the counter, picks the slot.
                                        values[position] = mixed;
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = counter;
                                            args[0] = counter;
                                            Object cached = LookupTables.cache.get(724929447);
                                            Object method;
                                            if (cached != null) {
                                                method = cached;
                                            } else {
                                                int classIndex = 1070 + (ViewConfiguration.getKeyRepeatDelay() >> 16);
                                                char classKey = (char) (27893 + (ViewConfiguration.getTapTimeout() >> 16));
                                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                                Class target = (Class) LookupTables.loadClass(classIndex, classKey,
                                                        20 - (elapsedRealtimeNanos < 0L ? -1
                                                        : elapsedRealtimeNanos == 0L ? 0 : 1));
                                                byte zero = (byte) 0;
                                                byte zeroCopy = (byte) zero;
                                                Object[] name;
                                                decodeBytes(zero, zeroCopy, (byte) (zeroCopy + 1), name = new Object[1]);
                                                Method found = target.getMethod((String) name[0], Object.class,
                                                        Object.class);
                                                LookupTables.cache.put(724929447, found);
                                                method = found;
                                            }
                                            ((Method) method).invoke(null, args);
                                            break;
                                        } catch (Throwable failure) {
                                            error = failure;
                                            break decoding;
                                        }
                                    }
                            }
                            int j = 2 % 2;
                            // Restarts the outer loop, whose condition ends the first pass once
                            // counter.index reaches count.
                            continue;
                        }
                }
                // Reflection wraps an exception thrown by the invoked method in
                // InvocationTargetException; its cause is rethrown so callers see the original
                // exception, and a failure with no cause is rethrown as it is.
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions leave this method even though it declares none.
            throw rethrow(thrown);
        }
    }

    // Decodes a reflective member name from the byte table.
    private static void decodeBytes(int sizeFactor, int offsetFactor, short valueFactor, Object[] result) {
        Object[] output = result;
        int written = 0;
        byte[] table = contentsOne;
        // With a non-null table the first byte written is this start value, 4 * valueFactor + 69.
        int current = 4 * valueFactor;
        current += 69;
        // position sits one before the first table entry used, because it is incremented before
        // each read; offsetFactor 0 makes the first read table[4].
        int position = 3 - 2 * offsetFactor;
        // The output has 1 - 3 * sizeFactor bytes, so sizeFactor 0 gives one byte and -1 gives
        // four, while a positive sizeFactor gives a negative size and NegativeArraySizeException.
        int size = 1 - 3 * sizeFactor;
        byte[] bytes = new byte[size];
        // size now holds the last index, which ends the loop once written reaches it.
        size--;
        int previous = 0;
        int delta = 0;
        int emit;
        // A null table starts in subtract mode instead of emitting, taking size and the start
        // value as the first operands.
        if (table == null) {
            previous = size;
            delta = current;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            // Alternates two steps: emit the current byte and read the next table entry as delta,
            // then form the next byte as previous minus delta.
            if (emit != 0) {
                bytes[written] = (byte) current;
                // The post-increment compares the index just written, so the loop stops right
                // after filling the last slot and reads no more table entries than the length
                // needs; for example size 4 writes indices 0 to 3 and reads three entries.
                if (written++ == size) {
                    // This constructor builds each char from a zero high byte and the byte as its
                    // low byte, so negative bytes become chars 128 to 255.
                    output[0] = new String(bytes, 0);
                    return;
                }
                previous = current;
                position++;
                delta = table[position];
                emit = 0;
                continue;
            }
            // The int result may leave byte range and wraps at the next byte cast; for example
            // previous 10 and delta 20 give -10, stored as 0xF6.
            current = previous + -delta;
            emit = 1;
        }
    }

    /**
     * The cast to T is unchecked and erased, so any Throwable, checked or not, propagates without
     * a throws clause at the call site, and the RuntimeException return type lets callers write
     * throw rethrow(x) to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
