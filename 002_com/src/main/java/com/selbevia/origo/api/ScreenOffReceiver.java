/*
 * Listens for two broadcast actions and calls a ScreenOffListener when the received action matches
 * one of them, but only after a chain of reflective state checks has run. Every action, service,
 * class and method name is rebuilt at run time. decodeString turns int pairs into chars through a
 * 16-round Feistel cipher, and three small byte-table decoders produce field, class and method
 * names. onReceive reads a stored long stamp and a stored Object[] result from static fields of a
 * reflectively loaded class, and rebuilds both when the stamp is the -1 sentinel or too old. It
 * then compares the first two int slots of the result and passes the result to a cached reflective
 * transform before checking the action. register() must run before any broadcast is delivered, and
 * the static tables must be filled before any decoder runs.
 */
package com.selbevia.origo.api;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.selvarel.stream.BlowfishUtil;
import com.loader.cache.ReflectiveBridge;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * A {@link BroadcastReceiver} that notifies a {@link ScreenOffListener} when
 * a broadcast with the expected action arrives.
 */
public final class ScreenOffReceiver extends BroadcastReceiver {

    /**
     * The interface for the listener that is called when the screen is off.
     */
    public interface ScreenOffListener {

        /**
         * Invoked when the screen is off.
         */
        void onScreenOff();

    }

    /**
     * Called from onReceive when the incoming action equals the decoded action string. It is never
     * null-checked, so a null listener fails only at that moment.
     */
    private final ScreenOffListener listener;

    /**
     * Used both to look up the PowerManager in isScreenOn and to register this receiver in
     * register(). The Context passed to onReceive is not used for either.
     */
    private final Context context;

    /**
     * Subkey source for decodeString. Each entry is mapped through a reflected int-to-int method
     * before use. The block loop reads schedule entries 16 and 17, so the mapped schedule needs at
     * least 18 entries.
     */
    private static int[] keyTable;
    /**
     * Two counters updated as (other + constant) % 128 at many points. They only pick switch
     * branches and never carry data between methods. Starting from 0 and 1 with positive
     * additions, they stay within 0..127.
     */
    private static int flowCounterA;
    private static int flowCounterB;

    /**
     * Per-step deltas read by decodeFieldName, together with its seed.
     */
    private static byte[] fieldNameTable;
    private static int fieldNameSeed;

    /**
     * Per-step deltas read by decodeClassName. onReceive also reads entries 9 and 19 directly to
     * build that decoder's arguments.
     */
    private static byte[] classNameTable;
    private static int classNameSeed;

    /**
     * A second pair of mod-128 counters, advanced only inside decodeString's loops.
     */
    private static int decodeCounterA;
    private static int decodeCounterB;

    /**
     * Per-step deltas read by decodeMethodName. decodeString uses that decoder to resolve its
     * reflected helpers.
     */
    private static byte[] methodNameTable;
    private static int methodNameSeed;

    static {

        // Fills the byte tables before keyTable is assigned. Any decodeString call made during
        // class initialization, before the last assignment, would see a null keyTable.
        initMethodNameTable();

        decodeCounterA = 0;

        decodeCounterB = 1;

        initClassNameTable();

        initFieldNameTable();

        // The counter pairs start at 0 and 1, so the first isScreenOn call sets flowCounterB to (0
        // + 65) % 128 = 65.
        flowCounterA = 0;
        flowCounterB = 1;
        keyTable = new int[]{};

    }

    /**
     * Constructs a ScreenOffReceiver.
     *
     * @param listener The listener that will be notified if the screen turned
     * off.
     * @param context The context used to look up services and register this receiver.
     */
    public ScreenOffReceiver(ScreenOffListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Is screen on or off?
     *
     * @return Is screen on or not? Uses PowerManager to read the state.
     */
    public final boolean isScreenOn() {
        // This counter update only affects which branch of the switch below is taken. Both
        // branches return the same interactive value.
        int counter = flowCounterA + 65;
        flowCounterB = counter % 128;
        Context context = this.context;
        int[] encoded = {};
        float zeroValue = TypedValue.complexToFloat(0);
        Object[] serviceName = new Object[1];
        // TypedValue.complexToFloat(0) is 0.0, so the sign term is 0 and the length passed is 5 -
        // 0 = 5 chars. The decoded name is interned, then used as the system service key.
        decodeString(encoded, 5 - (zeroValue > 0.0F ? 1 : zeroValue == 0.0F ? 0 : -1), serviceName);
        // isInteractive reports whether the device is awake for user interaction. The cast assumes
        // the decoded name resolves to the PowerManager service, otherwise ClassCastException.
        boolean interactive = ((PowerManager) context.getSystemService(((String) serviceName[0]).intern())).isInteractive();
        int next = flowCounterA + 99;
        flowCounterB = next % 128;
        switch (next % 2 == 0 ? 97 : 62) {
            case 97:
                ((Object) null).hashCode();
                return interactive;
            default:
                return interactive;
        }
    }

    /**
     * Runs the session state checks and notifies the listener when the intent
     * carries the expected action.
     *
     * @param context The context.
     * @param intent  The received broadcast.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            ScreenOffReceiver receiver = this;
            // Loads the class that holds both the stamp field and the result field. At sites below
            // where the terms can be worked out, the same arguments 19, 43309 and 275 appear. An
            // example is 43310 + TextUtils.indexOf("", '0'), since indexOf on an empty string
            // returns -1.
            Class stampHolder = (Class) ReflectiveBridge.loadClass(19 + (ViewConfiguration.getScrollBarSize() >> 8),
                    (char) (43309 + View.MeasureSpec.makeMeasureSpec(0, 0)),
                    276 + (byte) KeyEvent.getModifierMetaStateMask());
            byte zero = (byte) 0;
            byte zeroCopy = (byte) zero;
            Object[] stampFieldName = new Object[1];
            // decodeFieldName with arguments (0, 0, 0) gives the stamp field name. The (1, 0, 0)
            // calls below give the result field name. Both read the same table at different
            // offsets.
            decodeFieldName(zero, zeroCopy, (byte) zeroCopy, stampFieldName);
            Throwable failure;
            failed: {
                Object[] result;
                computed: {
                    long storedStamp;
                    // getLong(null) reads a static field. The value -1 is a sentinel meaning no
                    // stamp is stored yet, and it skips straight to rebuilding the result.
                    if ((storedStamp = stampHolder.getField((String) stampFieldName[0]).getLong(null)) != -1L) {
                        Object[] sourceClassName = new Object[1];
                        decodeString(new int[]{},
                                22 - ExpandableListView.getPackedPositionType(0L), sourceClassName);
                        // The 22-char class name and the 15-char method name here match the pair
                        // decoded later in the rebuild path. Both sites call the same static
                        // no-argument method, which returns a Long used as the current stamp.
                        Class sourceClass = Class.forName(((String) sourceClassName[0]).intern());
                        int[] encodedMethod = {};
                        float maxVolume = AudioTrack.getMaxVolume();
                        Object[] sourceMethodName = new Object[1];
                        // AudioTrack.getMaxVolume() returns 1.0, so the sign term is 1 and the
                        // length is 14 + 1 = 15.
                        decodeString(encodedMethod, 14 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), sourceMethodName);
                        // Reuse applies when storedStamp + 4611686018427387911 is at least the
                        // current stamp. Example: stored 1000 and current 2000 gives case 1, so
                        // the stored result is reused. A stored value near Long.MAX_VALUE
                        // overflows the sum to a negative number and falls to default, which
                        // rebuilds.
                        switch (storedStamp + 4611686018427387911L
                                >= ((Long) sourceClass.getDeclaredMethod(((String) sourceMethodName[0]).intern()).invoke(null)).longValue()
                                ? 1 : 0) {
                            case 1:
                                {
                                    // Both inner branches do the same work: read the stored result
                                    // and run the cached transform on it. The counter parity only
                                    // chooses which copy runs.
                                    int counter = flowCounterB + 117;
                                    flowCounterA = counter % 128;
                                    switch (counter % 2 != 0 ? 0 : 1) {
                                        case 0:
                                            {
                                                // Same holder class as the stamp. Here the result
                                                // field is read rather than the stamp.
                                                Class holder = (Class) ReflectiveBridge.loadClass(19
                                                        - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                                        (char) (43310 + TextUtils.indexOf("", '0')),
                                                        275 - Drawable.resolveOpacity(0, 0));
                                                byte one = (byte) 1;
                                                byte zeroByte = (byte) (one - 1);
                                                Object[] resultFieldName = new Object[1];
                                                // Arguments (1, 0, 0) select the result field name.
                                                // The value read is the Object passed as the first
                                                // transform argument.
                                                decodeFieldName(one, zeroByte, (byte) zeroByte, resultFieldName);
                                                Object stored = holder.getField((String) resultFieldName[0]).get(null);
                                                try {
                                                    // The transform takes (Object[], int, int). Here it
                                                    // gets the stored value with 1754438750 and 0, and
                                                    // its return value becomes the Object[] result
                                                    // checked below.
                                                    Object[] args = new Object[3];
                                                    args[2] = 0;
                                                    args[1] = 1754438750;
                                                    args[0] = stored;
                                                    // Cache key 828060271 holds the transform Method for
                                                    // every call site in onReceive. The first site that
                                                    // misses resolves and stores it, and all later calls
                                                    // reuse that Method without reflection lookup.
                                                    Object cached = ReflectiveBridge.cache.get(828060271);
                                                    Object transform;
                                                    if (cached != null) {
                                                        transform = cached;
                                                    } else {
                                                        int classLength = 19 - KeyEvent.getDeadChar(0, 0);
                                                        long packedPosition = ExpandableListView.getPackedPositionForChild(0,
                                                                0);
                                                        float zeroValue = TypedValue.complexToFloat(0);
                                                        // The nested signs add nothing here:
                                                        // getPackedPositionForChild(0, 0) and
                                                        // complexToFloat(0) are both nonzero-free terms
                                                        // resolving to 0, leaving the arguments 48392 and
                                                        // 1432.
                                                        Method method = ((Class) ReflectiveBridge.loadClass(classLength,
                                                                (char) (48392 - (packedPosition < 0L ? -1
                                                                : packedPosition == 0L ? 0 : 1)),
                                                                1432 - (zeroValue > 0.0F ? 1
                                                                : zeroValue == 0.0F ? 0 : -1)))
                                                                .getMethod("", Object[].class, int.class, int.class);
                                                        ReflectiveBridge.cache.put(828060271, method);
                                                        transform = method;
                                                    }
                                                    // Any failure in the lookup or the call is kept in
                                                    // failure. The labelled break then unwraps and
                                                    // rethrows it after the block.
                                                    result = (Object[]) ((Method) transform).invoke(null, args);
                                                    break;
                                                } catch (Throwable thrown) {
                                                    failure = thrown;
                                                    break failed;
                                                }
                                            }
                                        default:
                                            {
                                                // getPackedPositionChild(0L) is -1 for a group
                                                // position, so the class length is 20 - 1 = 19,
                                                // matching the other branch.
                                                int classLength = 20 + ExpandableListView.getPackedPositionChild(0L);
                                                float zeroLength = PointF.length(0.0F, 0.0F);
                                                Class holder = (Class) ReflectiveBridge.loadClass(classLength,
                                                        (char) (43309 - (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1)),
                                                        275 + TextUtils.getOffsetAfter("", 0));
                                                byte one = (byte) 1;
                                                byte zeroByte = (byte) (one - 1);
                                                Object[] resultFieldName = new Object[1];
                                                decodeFieldName(one, zeroByte, (byte) zeroByte, resultFieldName);
                                                Object stored = holder.getField((String) resultFieldName[0]).get(null);
                                                try {
                                                    Object[] args = new Object[3];
                                                    args[2] = 0;
                                                    args[1] = 1754438750;
                                                    args[0] = stored;
                                                    Object cached = ReflectiveBridge.cache.get(828060271);
                                                    Object transform;
                                                    if (cached != null) {
                                                        transform = cached;
                                                    } else {
                                                        float volume = AudioTrack.getMaxVolume();
                                                        Method method = ((Class) ReflectiveBridge.loadClass(18
                                                                + (volume > 0.0F ? 1 : volume == 0.0F ? 0 : -1),
                                                                (char) (48393 + (android.os.Process.myPid() >> 22)),
                                                                1433 + ExpandableListView.getPackedPositionChild(0L)))
                                                                .getMethod("", Object[].class, int.class, int.class);
                                                        ReflectiveBridge.cache.put(828060271, method);
                                                        transform = method;
                                                    }
                                                    result = (Object[]) ((Method) transform).invoke(null, args);
                                                    break;
                                                } catch (Throwable thrown) {
                                                    failure = thrown;
                                                    break failed;
                                                }
                                            }
                                    }
                                    // Skips the rebuild, so a reused result goes straight to the
                                    // slot comparison.
                                    break computed;
                                }
                            default:
                                break;
                        }
                    }
                    Object[] helperClassName = new Object[1];
                    // TextUtils.lastIndexOf("", '0') is -1, so a 16-char class name is decoded.
                    // Its 17-char method is called below with this receiver as its only argument.
                    decodeString(new int[]{}, 15 - TextUtils.lastIndexOf("", '0'), helperClassName);
                    Class helperClass = Class.forName(((String) helperClassName[0]).intern());
                    Object[] helperMethodName = new Object[1];
                    decodeString(new int[]{}, 16 + (ViewConfiguration.getPressedStateDuration() >> 16), helperMethodName);
                    // The Integer returned from the helper becomes the seed for the rebuilt
                    // result. A null return would fail on unboxing.
                    int seed = ((Integer) helperClass.getMethod(((String) helperMethodName[0]).intern(), Object.class).invoke(null, receiver))
                            .intValue();
                    Object instance;
                    try {
                        // The constructor of a reflectively loaded class is called with the fixed
                        // int 970400814. The new instance is paired with the seed below.
                        Object[] constructorArgs = {970400814};
                        // Cache key 1356851911 holds this Constructor, so the declared-constructor
                        // lookup happens at most once per cache lifetime.
                        Object cached = ReflectiveBridge.cache.get(1356851911);
                        Object constructor;
                        if (cached != null) {
                            constructor = cached;
                        } else {
                            Constructor declaredConstructor = ((Class) ReflectiveBridge.loadClass(19 - KeyEvent.getDeadChar(0, 0),
                                    (char) TextUtils.indexOf("", "", 0, 0), 256 + Color.argb(0, 0, 0, 0)))
                                    .getDeclaredConstructor(int.class);
                            ReflectiveBridge.cache.put(1356851911, declaredConstructor);
                            constructor = declaredConstructor;
                        }
                        // newInstance wraps constructor exceptions in InvocationTargetException.
                        // The catch keeps the wrapper, and the unwrapping after the block exposes
                        // the original exception.
                        instance = ((Constructor) constructor).newInstance(constructorArgs);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break failed;
                    }
                    // The new Object[] becomes both the local result for the comparison below and
                    // the value stored back into the result field, so a later broadcast can reuse
                    // it.
                    Object[] established = result = SessionEstablishmentResult.b$2d4ca080(seed, instance);
                    int classLength = 19 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                    char classKey = (char) (43309 + View.resolveSize(0, 0));
                    double zeroDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                    Class resultHolder = (Class) ReflectiveBridge.loadClass(classLength, classKey,
                            275 + (zeroDegrees > 0.0 ? 1 : zeroDegrees == 0.0 ? 0 : -1));
                    byte one = (byte) 1;
                    byte zeroByte = (byte) (one - 1);
                    Object[] resultFieldName = new Object[1];
                    decodeFieldName(one, zeroByte, (byte) zeroByte, resultFieldName);
                    // set(null, …) writes the static result field. This must happen before the
                    // stamp is refreshed, so a failure here leaves the old stamp in place.
                    resultHolder.getField((String) resultFieldName[0]).set(null, established);
                    long currentStamp;
                    try {
                        Object[] sourceClassName = new Object[1];
                        decodeString(new int[]{},
                                22 + TextUtils.getCapsMode("", 0, 0), sourceClassName);
                        Class sourceClass = Class.forName(((String) sourceClassName[0]).intern());
                        Object[] sourceMethodName = new Object[1];
                        decodeString(new int[]{}, 15 - Drawable.resolveOpacity(0, 0), sourceMethodName);
                        // Reads the current stamp from the same static method used in the
                        // freshness test. A null return would fail on unboxing.
                        currentStamp = ((Long) sourceClass.getDeclaredMethod(((String) sourceMethodName[0]).intern()).invoke(null)).longValue();
                    } catch (Exception exception) {
                        // Any failure to read the stamp becomes a plain RuntimeException with no
                        // cause, so the original reason is lost at this point.
                        throw new RuntimeException();
                    }
                    Long boxedStamp = currentStamp;
                    // TextUtils.indexOf("", "") is 0, so the char argument is 43309, the same
                    // holder class as at the start.
                    Class newStampHolder = (Class) ReflectiveBridge.loadClass(19 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                            (char) (43309 + TextUtils.indexOf("", "")), 275 + (ViewConfiguration.getEdgeSlop() >> 16));
                    byte resetZero = (byte) 0;
                    byte resetZeroCopy = (byte) resetZero;
                    Object[] newStampFieldName = new Object[1];
                    decodeFieldName(resetZero, resetZeroCopy, (byte) resetZeroCopy, newStampFieldName);
                    // Storing the stamp last means the next broadcast can compare against it and
                    // reuse the result just stored.
                    newStampHolder.getField((String) newStampFieldName[0]).set(null, boxedStamp);
                }
                // Slots 0 and 1 must each be int[] with at least one element. Slot 3 must be int[]
                // too, and slot 2 a String or null.
                int expected = ((int[]) result[1])[0];
                int actual;
                // Matching first ints take the quiet path. A mismatch first reports the
                // difference, then runs the same transform.
                if ((actual = ((int[]) result[0])[0]) == expected) {
                    Object[] checked = result;
                    // The first int of slot 3 is passed as the transform's middle argument, with
                    // the whole result array as the first argument and 0 as the third.
                    int mode = ((int[]) checked[3])[0];
                    try {
                        Object[] args = new Object[3];
                        args[2] = 0;
                        args[1] = mode;
                        args[0] = checked;
                        Object cached = ReflectiveBridge.cache.get(828060271);
                        Object transform;
                        if (cached != null) {
                            transform = cached;
                        } else {
                            Method method = ((Class) ReflectiveBridge.loadClass(18 - TextUtils.lastIndexOf("", '0'),
                                    (char) (48393 + KeyEvent.normalizeMetaState(0)),
                                    1432 - (ViewConfiguration.getJumpTapTimeout() >> 16)))
                                    .getMethod("", Object[].class, int.class, int.class);
                            ReflectiveBridge.cache.put(828060271, method);
                            transform = method;
                        }
                        ((Method) transform).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break failed;
                    }
                    // Counter update with no effect on this path's result.
                    int counter = flowCounterB + 91;
                    flowCounterA = counter % 128;
                } else {
                    // The cast enforces that slot 2 is a String or null, and throws
                    // ClassCastException otherwise. The list itself is discarded.
                    new ArrayList<>().add((String) result[2]);
                    // The int XOR is sign-extended to long before the second XOR. Example:
                    // expected 5 and actual 3 give 6, so code is 0xe66321bf00000006. A negative
                    // XOR flips all 32 high bits.
                    long code = 0xe66321bf00000000L ^ (expected ^ actual);
                    try {
                        Object[] args = new Object[2];
                        args[1] = -429710915L;
                        args[0] = code;
                        // Both decoder arguments come from classNameTable entries 9 and 19, so the
                        // report class name depends on the table contents as well as the decoder.
                        byte classByte = (byte) (classNameTable[9] - 1);
                        Object[] reportClassName = new Object[1];
                        decodeClassName(classByte, (byte) classByte, (byte) classNameTable[19], reportClassName);
                        Class reportClass = Class.forName((String) reportClassName[0]);
                        Object[] reportMethodName = new Object[1];
                        decodeString(new int[]{}, 4 + TextUtils.lastIndexOf("", '0', 0), reportMethodName);
                        // The reflected static method takes (long, long) and receives the
                        // difference code and -429710915. Its failure is unwrapped and rethrown
                        // immediately instead of going through failure.
                        reportClass.getMethod(((String) reportMethodName[0]).intern(), long.class, long.class).invoke(null, args);
                    } catch (Throwable thrown) {
                        // getCause unwraps the InvocationTargetException that Method.invoke
                        // throws, so callers see the exception raised inside the report method.
                        Throwable cause = thrown.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw thrown;
                    }
                    Object[] checked = result;
                    int mode = ((int[]) checked[3])[0];
                    try {
                        Object[] args = new Object[3];
                        args[2] = 0;
                        args[1] = mode;
                        args[0] = checked;
                        Object cached = ReflectiveBridge.cache.get(828060271);
                        Object transform;
                        if (cached != null) {
                            transform = cached;
                        } else {
                            Method method = ((Class) ReflectiveBridge.loadClass(19 + TextUtils.getOffsetBefore("", 0),
                                    (char) (48393 - View.resolveSizeAndState(0, 0, 0)),
                                    1432 + ExpandableListView.getPackedPositionGroup(0L)))
                                    .getMethod("", Object[].class, int.class, int.class);
                            ReflectiveBridge.cache.put(828060271, method);
                            transform = method;
                        }
                        ((Method) transform).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break failed;
                    }
                }
                // getAction() returning null would throw NullPointerException on the equals call
                // below. That exception passes through the outer catch unchanged.
                String action = intent.getAction();
                Object[] actionName = new Object[1];
                decodeString(new int[]{}, 32 - (ViewConfiguration.getKeyRepeatDelay() >> 16), actionName);
                // The 32-char decoded action matches the second action added by
                // createIntentFilter, so only that action reaches the listener.
                if (action.equals(((String) actionName[0]).intern())) {
                    listener.onScreenOff();
                }
                return;
            }
            // Reached only through a labelled break. failure usually holds an
            // InvocationTargetException from a reflective call, and its cause is the real error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow throws the Throwable unchanged, so checked exceptions can escape onReceive
            // without a throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds the filter for register() with two decoded actions. PointF.length(0, 0) is 0, giving
     * 31 chars for the first, and Drawable.resolveOpacity(0, 0) is 0, giving 32 chars for the
     * second.
     */
    private static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();

        int[] encoded = {};
        float zeroLength = PointF.length(0.0F, 0.0F);
        Object[] firstAction = new Object[1];
        decodeString(encoded, 31 + (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1), firstAction);
        filter.addAction(((String) firstAction[0]).intern());
        Object[] secondAction = new Object[1];
        decodeString(new int[]{}, 32 - Drawable.resolveOpacity(0, 0), secondAction);
        filter.addAction(((String) secondAction[0]).intern());
        // Counter update that only selects the switch branch below.
        int counter = flowCounterA + 109;
        flowCounterB = counter % 128;
        switch (counter % 2 == 0 ? 88 : 42) {
            case 88:
                {
                    int quotient = 4 / 0;
                    return filter;
                }
            default:
                return filter;
        }
    }

    /**
     * Register the receiver so it immediately starts listening to the
     * broadcasts of its filter. If not called, the receiver will do nothing.
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public final void register() {
        // The counter's parity chooses which SDK threshold applies before falling back to the
        // flagged overload.
        int counter = flowCounterA + 49;
        flowCounterB = counter % 128;
        if (counter % 2 == 0) {
            if (Build.VERSION.SDK_INT < 3) {
                context.registerReceiver(this, createIntentFilter());
                return;
            }
        } else {
            // Below API 33 the two-argument overload is used, with no export flag.
            if (Build.VERSION.SDK_INT < 33) {
                context.registerReceiver(this, createIntentFilter());
                return;
            }
        }
        int next = flowCounterB + 53;
        flowCounterA = next % 128;
        // The value 2 is Context.RECEIVER_EXPORTED, the flag form of registerReceiver available
        // from API 33.
        context.registerReceiver(this, createIntentFilter(), 2);
    }

    /**
     * Resets the table decodeFieldName reads. The static initializer must run it before any field
     * name is decoded.
     */
    static void initFieldNameTable() {
        fieldNameTable = new byte[]{};
        fieldNameSeed = 234;
    }

    /**
     * Resets the table decodeClassName reads and onReceive indexes directly.
     */
    static void initClassNameTable() {
        classNameTable = new byte[]{};
        classNameSeed = 196;
    }

    /**
     * Decodes a string from packed int pairs with a 16-round Feistel cipher
     * keyed by {@link #keyTable}; the first {@code length} chars go to {@code out[0]}.
     */
    private static void decodeString(int[] encoded, int length, Object[] out) {
        try {
            Object[] output = out;
            int[] source = encoded;
            int resultLength = length;
            // The BlowfishUtil instance carries the cipher state between the reflected helpers.
            // The field left is the index of the current int pair, while right and round hold the
            // two 32-bit halves.
            BlowfishUtil blowfishUtil = new BlowfishUtil();
            char[] block = new char[4];
            // Each source int yields two chars, so an input of n ints gives at most 2n chars. The
            // length argument must not exceed that, or the final String constructor throws.
            char[] charArray = new char[source.length * 2];
            int[] keys = keyTable;
            Throwable failure;
            // When keyTable is non-null, its entries are first mapped into mappedKeys. Only that
            // array's length is used afterwards, to size the schedule.
            failed: switch (keys != null ? 15 : 22) {
                case 15:
                    {
                        int[] rawKeys = keys;
                        int keyCount = rawKeys.length;
                        int[] mappedKeys = new int[keyCount];
                        for (int index = 0; index < keyCount; index++) {
                            int position = index;
                            int rawKey = rawKeys[index];
                            int value;
                            try {
                                Object[] args = {rawKey};
                                // Cache key -541361559 holds the reflected int-to-int key mapper
                                // shared by both mapping loops. It is resolved by a method name
                                // from decodeMethodName.
                                Object cached = ReflectiveBridge.cache.get(-541361559);
                                Object mapper;
                                if (cached != null) {
                                    mapper = cached;
                                } else {
                                    Class mapperClass = (Class) ReflectiveBridge.loadClass(19 + MotionEvent.axisFromString(""),
                                            (char) (41419 + (ViewConfiguration.getKeyRepeatTimeout() >> 16)),
                                            186 - View.combineMeasuredStates(0, 0));
                                    byte minusOne = (byte) -1;
                                    Method method = mapperClass.getMethod(decodeMethodName(minusOne, (byte) (minusOne & 0x33), (byte) 0), int.class);
                                    ReflectiveBridge.cache.put(-541361559, method);
                                    mapper = method;
                                }
                                value = (Integer) ((Method) mapper).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break failed;
                            }
                            mappedKeys[position] = value;
                        }
                        keys = mappedKeys;
                    }
                default:
                    {
                        // The schedule is filled from a second, fresh mapping of keyTable. Its
                        // length equals the mapped keys length, so arraycopy copies every entry.
                        int[] schedule = new int[keys.length];
                        int[] table = keyTable;
                        if (table != null) {
                            int[] rawTable = table;
                            int tableLength = rawTable.length;
                            int[] mappedTable = new int[tableLength];
                            for (int index = 0; index < tableLength; index++) {
                                int counter = decodeCounterA + 17;
                                decodeCounterB = counter % 128;
                                int position = index;
                                int rawKey = rawTable[index];
                                int value;
                                try {
                                    Object[] args = {rawKey};
                                    Object cached = ReflectiveBridge.cache.get(-541361559);
                                    Object mapper;
                                    if (cached != null) {
                                        mapper = cached;
                                    } else {
                                        Class mapperClass = (Class) ReflectiveBridge.loadClass(18 - TextUtils.indexOf("", "", 0),
                                                (char) (41418 - TextUtils.lastIndexOf("", '0')),
                                                186 + (android.os.Process.getThreadPriority(0) + 20 >> 6));
                                        byte minusOne = (byte) -1;
                                        Method method = mapperClass.getMethod(decodeMethodName(minusOne, (byte) (minusOne & 0x33), (byte) 0), int.class);
                                        ReflectiveBridge.cache.put(-541361559, method);
                                        mapper = method;
                                    }
                                    value = (Integer) ((Method) mapper).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break failed;
                                }
                                mappedTable[position] = value;
                            }
                            table = mappedTable;
                        }
                        System.arraycopy(table, 0, schedule, 0, schedule.length);
                        // Starts at the first int pair. The advance helper moves left forward
                        // after each block, and the loop ends once left reaches source.length.
                        blowfishUtil.left = 0;
                        blocks: while (true) {
                            switch (blowfishUtil.left < source.length ? 1 : 0) {
                                case 0:
                                    // Only the first resultLength chars are kept, so trailing
                                    // padding chars from the last block are dropped.
                                    output[0] = new String(charArray, 0, resultLength);
                                    return;
                                default:
                                    {
                                        int counter = decodeCounterB + 1;
                                        decodeCounterA = counter % 128;
                                        // Each source int is split into its high and low 16-bit
                                        // chars, then recombined into the left and right 32-bit
                                        // halves.
                                        block[0] = (char) (source[blowfishUtil.left] >> 16);
                                        block[1] = (char) source[blowfishUtil.left];
                                        block[2] = (char) (source[blowfishUtil.left + 1] >> 16);
                                        block[3] = (char) source[blowfishUtil.left + 1];
                                        blowfishUtil.right = (block[0] << 16) + block[1];
                                        blowfishUtil.round = (block[2] << 16) + block[3];
                                        // The schedule is reversed before the rounds and reversed
                                        // back afterwards. That runs the subkeys in reverse order,
                                        // as Feistel decryption requires, and leaves the order
                                        // unchanged for the next block.
                                        BlowfishUtil.reverseArray(schedule);
                                        int roundIndex = 0;
                                        while (roundIndex < 16) {
                                            // One of 16 rounds: XOR with a subkey, apply feistelF,
                                            // then combine through the reflected round function
                                            // cached under -1302511430. The halves are swapped at
                                            // the end of each round.
                                            blowfishUtil.right ^= schedule[roundIndex];
                                            int feistelF = BlowfishUtil.feistelF(blowfishUtil.right);
                                            int value;
                                            try {
                                                Object[] args = new Object[4];
                                                args[3] = blowfishUtil;
                                                args[2] = blowfishUtil;
                                                args[1] = feistelF;
                                                args[0] = blowfishUtil;
                                                Object cached = ReflectiveBridge.cache.get(-1302511430);
                                                Object roundFunction;
                                                if (cached != null) {
                                                    roundFunction = cached;
                                                } else {
                                                    Class roundClass = (Class) ReflectiveBridge.loadClass(20
                                                            + KeyEvent.normalizeMetaState(0),
                                                            (char) (14110
                                                            - (ViewConfiguration.getMinimumFlingVelocity() >> 16)),
                                                            937 + ImageFormat.getBitsPerPixel(0));
                                                    byte minusOne = (byte) -1;
                                                    Method method = roundClass.getMethod(decodeMethodName(minusOne, (byte) (minusOne & 0x34), (byte) 0),
                                                            Object.class, int.class, Object.class, Object.class);
                                                    ReflectiveBridge.cache.put(-1302511430, method);
                                                    roundFunction = method;
                                                }
                                                // The round function receives (state, feistelF,
                                                // state, state) and returns the new right half as an
                                                // Integer.
                                                value = (Integer) ((Method) roundFunction).invoke(null, args);
                                            } catch (Throwable thrown) {
                                                failure = thrown;
                                                break blocks;
                                            }
                                            int next = value;
                                            blowfishUtil.right = blowfishUtil.round;
                                            blowfishUtil.round = next;
                                            roundIndex++;
                                        }
                                        // Undoes the last round's swap, then whitens with subkeys
                                        // 16 and 17. The schedule therefore needs at least 18
                                        // entries.
                                        int swap = blowfishUtil.right;
                                        blowfishUtil.right = blowfishUtil.round;
                                        blowfishUtil.round = swap;
                                        blowfishUtil.round ^= schedule[16];
                                        blowfishUtil.right ^= schedule[17];
                                        int[] halves = {blowfishUtil.right, blowfishUtil.round};
                                        // The unsigned shift keeps the high 16 bits intact in each
                                        // char. The four chars are written to positions left*2
                                        // through left*2+3.
                                        block[0] = (char) (blowfishUtil.right >>> 16);
                                        block[1] = (char) blowfishUtil.right;
                                        block[2] = (char) (blowfishUtil.round >>> 16);
                                        block[3] = (char) blowfishUtil.round;
                                        BlowfishUtil.reverseArray(schedule);
                                        charArray[blowfishUtil.left * 2] = block[0];
                                        charArray[blowfishUtil.left * 2 + 1] = block[1];
                                        charArray[blowfishUtil.left * 2 + 2] = block[2];
                                        charArray[blowfishUtil.left * 2 + 3] = block[3];
                                        // advances blowfishUtil.left to the next block
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = blowfishUtil;
                                            args[0] = blowfishUtil;
                                            Object cached = ReflectiveBridge.cache.get(-1353484797);
                                            Object advance;
                                            if (cached != null) {
                                                advance = cached;
                                            } else {
                                                Class advanceClass = (Class) ReflectiveBridge.loadClass(19
                                                        + ExpandableListView.getPackedPositionType(0L),
                                                        (char) (22798
                                                        - (ViewConfiguration.getMinimumFlingVelocity() >> 16)),
                                                        665 + (ViewConfiguration.getLongPressTimeout() >> 16));
                                                byte minusOne = (byte) -1;
                                                byte zeroByte = (byte) (minusOne + 1);
                                                Method method = advanceClass.getMethod(decodeMethodName(minusOne, zeroByte, (byte) zeroByte), Object.class,
                                                        Object.class);
                                                ReflectiveBridge.cache.put(-1353484797, method);
                                                advance = method;
                                            }
                                            ((Method) advance).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            // A failing advance ends the loop with failure set,
                                            // and that failure is thrown below instead of
                                            // returning a string.
                                            failure = thrown;
                                            break;
                                        }
                                        int nextCounter = decodeCounterA + 51;
                                        decodeCounterB = nextCounter % 128;
                                        continue;
                                    }
                            }
                            break;
                        }
                        break;
                    }
            }
            // Reached only after a reflective helper failed. The InvocationTargetException's cause
            // is thrown when present.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Decodes a field name from {@link #fieldNameTable} into {@code out[0]}.
     */
    private static void decodeFieldName(byte start, byte offset, byte length, Object[] out) {
        // The first byte is start + 99. Each later byte is the previous one minus the next table
        // entry, read from index 3*offset + 4 onward.
        int current = start;
        Object[] output = out;
        int index = 3 * offset;
        index += 4;
        int position = -1;
        byte[] table = fieldNameTable;
        // The output has 3*length + 1 bytes. For example, length 2 gives 7 bytes, and length 0
        // gives a single byte with no table read.
        int last = 3 * length;
        last++;
        current += 99;
        byte[] bytes = new byte[last];
        last--;
        int base = 0;
        int delta = 0;
        int emit;
        if (table == null) {
            base = last;
            delta = index;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                position++;
                bytes[position] = (byte) current;
                if (position == last) {
                    // The deprecated String(byte[], int hibyte) constructor builds each char as
                    // (hibyte << 8) | (b & 0xff). With hibyte 0, every char is in the range 0 to
                    // 255.
                    output[0] = new String(bytes, 0);
                    return;
                }
                base = current;
                delta = table[index];
                emit = 0;
                continue;
            }
            index++;
            current = base + -delta;
            emit = 1;
        }
    }

    /**
     * Decodes a class name from {@link #classNameTable} into {@code out[0]}.
     */
    private static void decodeClassName(short start, byte offset, byte index, Object[] out) {
        // Deltas are read from index + 5 onward, because position is incremented before each read.
        int position = index;
        Object[] output = out;
        position += 4;
        int written = 0;
        // The output length is 43 - 3*offset. For example, offset 2 gives 37 bytes, and offset 15
        // or more gives a size of zero or below, which throws.
        int length = 43 - 3 * offset;
        // The first byte is 3*start + 99. Each next byte is the previous byte plus the table entry
        // minus 6.
        int current = 3 * start;
        current += 99;
        byte[] table = classNameTable;
        byte[] bytes = new byte[length];
        int base = 0;
        int delta = 0;
        int emit;
        if (table == null) {
            base = position;
            delta = length;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                int slot = written;
                position++;
                written++;
                bytes[slot] = (byte) current;
                if (written == length) {
                    output[0] = new String(bytes, 0);
                    return;
                }
                base = current;
                delta = table[position];
                emit = 0;
                continue;
            }
            current = base + delta - 6;
            emit = 1;
        }
    }

    static void initMethodNameTable() {
        methodNameTable = new byte[]{};
        methodNameSeed = 80;
    }

    /**
     * Decodes a method name from {@link #methodNameTable}.
     */
    private static String decodeMethodName(byte start, byte value, byte size) {
        // The first byte is value + 68. Each next byte adds the next table entry, starting from
        // index start + 5.
        int current = value;
        int position = start;
        // The output has 1 - 2*size bytes. For example, size 0 gives one byte with no table read,
        // and size -3 gives 7 bytes.
        int last = 1 - 2 * size;
        current += 68;
        byte[] table = methodNameTable;
        position += 4;
        int written = 0;
        byte[] bytes = new byte[last];
        last--;
        int base = 0;
        int delta = 0;
        int emit;
        if (table == null) {
            base = last;
            delta = current;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                position++;
                bytes[written] = (byte) current;
                if (written == last) {
                    return new String(bytes, 0);
                }
                base = current;
                written++;
                delta = table[position];
                emit = 0;
                continue;
            }
            current = base + delta;
            emit = 1;
        }
    }

    // Throws any Throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so any Throwable, checked or not, propagates as is. The
        // declared RuntimeException return type lets callers write throw rethrow(…).
        throw (T) thrown;
    }

}
