/*
 * A broadcast receiver that calls its ScreenOffListener when a received intent's action matches a
 * name decoded at runtime; register() sets it up with a filter of two decoded actions. Before that
 * check, onReceive gets a state array. It reuses a cached one when a stored long is not -1 and is
 * close enough to a freshly read value; otherwise it builds one with collectState and stores both
 * the state and the value in static fields found by reflection. The first ints of state[0] and
 * state[1] are then compared, a mismatch is reported through a reflective call, and the state goes
 * to a cached Method either way. All class, method, field and action names come from decodeString
 * or the three byte-table readers. isScreenOn asks a decoded system service, cast to PowerManager,
 * whether the device is interactive.
 */
package com.selbevia.origo.api;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.util.ContextUtilKtKt;
import com.app.archive.loader.ReflectionBridge;
import com.stream.cipher.CharPermuter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Keeps the listener and Context given at construction; the counter fields updated in each method
 * only choose between branches.
 */
public final class ScreenStateReceiver extends BroadcastReceiver {

    /**
     * Callback run on the receiving thread each time a broadcast's action matches the decoded name
     * in onReceive.
     */
    public interface ScreenOffListener { void onScreenOff(); }

    /**
     * Called from onReceive; must not be null, because it is dereferenced without a check.
     */
    private final ScreenOffListener listener;
    /**
     * Used to look up the power service in isScreenOn and to register the receiver; onReceive
     * ignores it and uses the Context it is passed.
     */
    private final Context context;
    /**
     * Key material for decodeString: it is XORed with a constant and given to splitByMask, and
     * also passed unchanged as the third argument of the per-character method.
     */
    private static long seed;
    /**
     * Two counters that each method advances by a fixed step modulo 128; their parity picks which
     * branch runs.
     */
    private static int currentOp;
    private static int nextOp;
    /**
     * Tables read by readFieldName (metContent), readClassName (offerName) and readMethodName
     * (MULTILINE_TABLE); the tag ints beside them are set but not read in this class.
     */
    private static byte[] metContent;
    private static int metContentTag;
    private static byte[] offerName;
    private static int offerNameTag;
    private static int decodeCounter;
    private static int decodeToggle;
    private static byte[] MULTILINE_TABLE;
    private static int multilineTableTag;

    static {
        // The tables and counters must be set before any reader or decodeString runs, which the
        // static initializer ensures by running before any instance exists.
        initMultilineTable();
        decodeCounter = 0;
        decodeToggle = 1;
        initOfferName();
        initMetContent();
        currentOp = 0;
        nextOp = 1;
        // Set last; no decode happens in this block, so decodeString never sees seed before it has
        // this value.
        seed = -4509624414830614492L;
    }

    /**
     * Stores its arguments as given; no registration happens until register() is called.
     */
    public ScreenStateReceiver(ScreenOffListener listener, Context context){
        this.listener = listener;
        this.context  = context;
    }

    /**
     * Both switch arms run the same steps, so the result does not depend on the counter's parity.
     */
    public final boolean isScreenOn() {
        int i = 2 % 2;
        int counter = nextOp + 81;
        currentOp = counter % 128;
        boolean interactive;
        switch (counter % 2 != 0 ? 1 : 0) {
            case 1:
                {
                    Context context = this.context;
                    // The decode key is the sign of the zoom-controls timeout: -1, 0 or 1.
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    Object[] serviceName;
                    decodeString("",
                            zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1,
                            serviceName = new Object[1]);
                    // The decoded service name is interned and passed to getSystemService, and the
                    // result is cast to PowerManager; a different service would make the cast
                    // fail.
                    interactive = ((PowerManager) context.getSystemService(((String) serviceName[0]).intern()))
                            .isInteractive();
                    break;
                }
            default:
                {
                    Context context = this.context;
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    Object[] serviceName;
                    decodeString("",
                            zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1,
                            serviceName = new Object[1]);
                    interactive = ((PowerManager) context.getSystemService(((String) serviceName[0]).intern()))
                            .isInteractive();
                    break;
                }
        }
        return interactive;
    }

    /**
     * All checked throwables are rethrown unchecked through rethrow, so the signature declares
     * none even though reflection failures can escape.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            int i = 2 % 2;
            ScreenStateReceiver receiver = this;
            // With an empty string and zero arguments these library calls return fixed values
            // (lastIndexOf and indexOf give -1, resolveOpacity(0, 0) gives 0), so the class is
            // always looked up with the same triple.
            Class holder = (Class) ReflectionBridge.invokeWithArgs(279 - TextUtils.lastIndexOf("", '0', 0, 0),
                    (char) (48637 + Drawable.resolveOpacity(0, 0)), 18 - TextUtils.indexOf("", '0'));
            byte first = (byte) 0;
            byte second = (byte) (first + 1);
            Object[] fieldName;
            // Arguments (0, 1, 0) select the field that holds the stored long; the same triple at
            // the write near the end of the fresh-computation path means the value read here is
            // the one stored on an earlier broadcast.
            readFieldName(first, second, (byte) (second - 1), fieldName = new Object[1]);
            Throwable failure;
            failed: {
                Object[] state;
                checked: {
                    long storedValue;
                    // -1 marks "nothing stored" and goes straight to the fresh-computation path;
                    // any other value is checked against the current value first.
                    if ((storedValue = holder.getField((String) fieldName[0]).getLong(null)) != -1L) {
                        int counter = nextOp + 31;
                        currentOp = counter % 128;
                        if (counter % 2 != 0) {}
                        Object[] className;
                        decodeString("",
                                1 - TextUtils.indexOf("", "", 0, 0), className = new Object[1]);
                        Class sourceClass = Class.forName(((String) className[0]).intern());
                        Object[] methodName;
                        decodeString("",
                                1 - TextUtils.getOffsetAfter("", 0), methodName = new Object[1]);
                        // a stored value still within range of the current one keeps the cached state
                        switch (storedValue + 4611686018427387892L
                                >= ((Long) sourceClass.getDeclaredMethod(((String) methodName[0]).intern())
                                        .invoke(null)).longValue()
                                ? 0 : 1) {
                            // Reuse path: the cached state object is passed, with the constant
                            // 227258593 and a flag, to the shared Method to produce this
                            // broadcast's state array.
                            case 0:
                                {
                                    int branch = currentOp + 101;
                                    nextOp = branch % 128;
                                    // The two arms differ in the flag passed as the third argument
                                    // (1 here, 0 in the other arm) and in how the lookup keys are
                                    // built.
                                    switch (branch % 2 == 0 ? 83 : 70) {
                                        case 83:
                                            {
                                                int ownerIndex = 280 - (ViewConfiguration.getLongPressTimeout() >> 16);
                                                float minVolume = AudioTrack.getMinVolume();
                                                Class owner = (Class) ReflectionBridge.invokeWithArgs(ownerIndex,
                                                        (char) (48637
                                                        - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)),
                                                        18 - TextUtils.lastIndexOf("", '0', 0));
                                                byte low = (byte) 0;
                                                byte high = (byte) low;
                                                Object[] stateField;
                                                // Arguments (0, 0, 0) select the field that holds
                                                // the cached state; this is the same field the
                                                // fresh-computation path writes.
                                                readFieldName(low, high, (byte) high, stateField = new Object[1]);
                                                Object cachedState = owner.getField((String) stateField[0]).get(null);
                                                try {
                                                    Object[] args = new Object[3];
                                                    args[2] = 1;
                                                    args[1] = 227258593;
                                                    args[0] = cachedState;
                                                    // Registry key 314450260 is shared by all four
                                                    // dispatch sites in onReceive, so whichever site
                                                    // runs first resolves the Method and every later
                                                    // site reuses it.
                                                    Object cached = ReflectionBridge.registry.get(314450260);
                                                    Object target;
                                                    if (cached != null) {
                                                        target = cached;
                                                    } else {
                                                        int methodIndex = 1438 - View.MeasureSpec.getSize(0);
                                                        char methodKey = (char) View.resolveSize(0, 0);
                                                        float length = PointF.length(0.0F, 0.0F);
                                                        Method method = ((Class) ReflectionBridge.invokeWithArgs(
                                                                methodIndex, methodKey,
                                                                19 + (length > 0.0F ? 1 : length == 0.0F ? 0 : -1)))
                                                                .getMethod("", Object[].class, int.class, int.class);
                                                        ReflectionBridge.registry.put(314450260, method);
                                                        target = method;
                                                    }
                                                    // The reflective call's result replaces state; an
                                                    // exception here exits through the failed label,
                                                    // where its cause is unwrapped.
                                                    state = (Object[]) ((Method) target).invoke(null, args);
                                                    break;
                                                } catch (Throwable error) {
                                                    failure = error;
                                                    // Breaking out of failed skips the rest of the
                                                    // handling, including the listener call, and goes to
                                                    // the unwrap-and-rethrow code after the block.
                                                    break failed;
                                                }
                                            }
                                        default:
                                            {
                                                int ownerIndex = 280 - View.resolveSizeAndState(0, 0, 0);
                                                char ownerKey = (char) (48637 - (ViewConfiguration.getTapTimeout() >> 16));
                                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                                Class owner = (Class) ReflectionBridge.invokeWithArgs(ownerIndex, ownerKey,
                                                        18 + (globalActionKeyTimeout < 0L ? -1
                                                        : globalActionKeyTimeout == 0L ? 0 : 1));
                                                byte low = (byte) 0;
                                                byte high = (byte) low;
                                                Object[] stateField;
                                                readFieldName(low, high, (byte) high, stateField = new Object[1]);
                                                Object cachedState = owner.getField((String) stateField[0]).get(null);
                                                try {
                                                    Object[] args = new Object[3];
                                                    args[2] = 0;
                                                    args[1] = 227258593;
                                                    args[0] = cachedState;
                                                    Object cached = ReflectionBridge.registry.get(314450260);
                                                    Object target;
                                                    if (cached != null) {
                                                        target = cached;
                                                    } else {
                                                        int methodIndex = 1438 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                                                        float minVolume = AudioTrack.getMinVolume();
                                                        Method method = ((Class) ReflectionBridge.invokeWithArgs(methodIndex,
                                                                (char) (minVolume > 0.0F ? 1
                                                                : minVolume == 0.0F ? 0 : -1), 19 + Color.red(0)))
                                                                .getMethod("", Object[].class, int.class, int.class);
                                                        ReflectionBridge.registry.put(314450260, method);
                                                        target = method;
                                                    }
                                                    state = (Object[]) ((Method) target).invoke(null, args);
                                                    break;
                                                } catch (Throwable error) {
                                                    failure = error;
                                                    break failed;
                                                }
                                            }
                                    }
                                    break checked;
                                }
                            // Worked example: with stored value 100 and current value 200, 100 +
                            // 4611686018427387892 is at least 200, so case 0 reuses the cache.
                            // Only a current value beyond that sum lands here. The addition is
                            // plain long arithmetic and wraps for very large stored values.
                            default:
                                break;
                        }
                    }
                    // no usable cached state: compute a fresh one and store it with the current value
                    Object[] className;
                    decodeString("",
                            1 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), className = new Object[1]);
                    Class sourceClass = Class.forName(((String) className[0]).intern());
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    Object[] methodName;
                    decodeString("",
                            -(packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                            methodName = new Object[1]);
                    // Finds a public static method taking one Object, calls it with this receiver
                    // and unboxes its result to an int seed for collectState.
                    int intValue = ((Integer) sourceClass.getMethod(((String) methodName[0]).intern(), Object.class)
                            .invoke(null, receiver)).intValue();
                    Object token;
                    try {
                        // The token's constructor takes a single int; registry key -570720365
                        // keeps the resolved Constructor so the lookup runs once per process.
                        Object[] args = {970400814};
                        Object cached = ReflectionBridge.registry.get(-570720365);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            Constructor declaredConstructor = ((Class) ReflectionBridge.invokeWithArgs(262
                                    - ExpandableListView.getPackedPositionType(0L),
                                    (char) (45033 - (ViewConfiguration.getWindowTouchSlop() >> 8)),
                                    18 - Gravity.getAbsoluteGravity(0, 0))).getDeclaredConstructor(int.class);
                            ReflectionBridge.registry.put(-570720365, declaredConstructor);
                            target = declaredConstructor;
                        }
                        token = ((Constructor) target).newInstance(args);
                    } catch (Throwable error) {
                        failure = error;
                        break failed;
                    }
                    // The new state is kept locally for the checks below and also stored in the
                    // cached-state field, so the next broadcast can take the reuse path.
                    Object[] newState = state = ContextUtilKtKt.collectState(intValue, token);
                    int ownerIndex = 280 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                    float complexToFloat = TypedValue.complexToFloat(0);
                    Class owner = (Class) ReflectionBridge.invokeWithArgs(ownerIndex,
                            (char) (48637 + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)),
                            19 + (ViewConfiguration.getPressedStateDuration() >> 16));
                    byte low = (byte) 0;
                    byte high = (byte) low;
                    Object[] stateField;
                    readFieldName(low, high, (byte) high, stateField = new Object[1]);
                    // The state is stored before the current value is read, so if reading the
                    // value fails the new state is kept but the stored long is not updated.
                    owner.getField((String) stateField[0]).set(null, newState);
                    long longValue;
                    try {
                        Object[] valueClassName;
                        decodeString("",
                                1 + (ViewConfiguration.getEdgeSlop() >> 16), valueClassName = new Object[1]);
                        Class valueClass = Class.forName(((String) valueClassName[0]).intern());
                        Object[] valueMethodName;
                        decodeString("",
                                1 - KeyEvent.keyCodeFromString(""), valueMethodName = new Object[1]);
                        longValue = ((Long) valueClass.getDeclaredMethod(((String) valueMethodName[0]).intern())
                                .invoke(null)).longValue();
                    } catch (Exception error) {
                        // Any failure reading the current value becomes a RuntimeException with no
                        // cause or message, so the original exception is lost.
                        throw new RuntimeException();
                    }
                    Long currentValue = longValue;
                    // The thread and process ids are shifted right by 22, so these terms are zero
                    // unless an id reaches 4194304.
                    Class valueOwner = (Class) ReflectionBridge.invokeWithArgs(280 + (android.os.Process.myTid() >> 22),
                            (char) (48637 + ExpandableListView.getPackedPositionType(0L)),
                            19 - (android.os.Process.myPid() >> 22));
                    byte start = (byte) 0;
                    byte next = (byte) (start + 1);
                    Object[] valueField;
                    readFieldName(start, next, (byte) (next - 1), valueField = new Object[1]);
                    // Boxed to Long for Field.set, since the field is read with getLong on the
                    // next broadcast.
                    valueOwner.getField((String) valueField[0]).set(null, currentValue);
                }
                // Layout relied on below: state[0] and state[1] are int arrays compared at index
                // 0, state[2] is a String, and state[3] is an int array whose first element is the
                // mode passed to the dispatch Method.
                int expected = ((int[]) state[1])[0];
                int actual;
                // Equal first ints: dispatch the state with its mode and a zero flag, with no
                // report.
                if ((actual = ((int[]) state[0])[0]) == expected) {
                    Object[] current = state;
                    int mode = ((int[]) current[3])[0];
                    try {
                        Object[] args = new Object[3];
                        args[2] = 0;
                        args[1] = mode;
                        args[0] = current;
                        Object cached = ReflectionBridge.registry.get(314450260);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            long uptimeMillis = SystemClock.uptimeMillis();
                            Method method = ((Class) ReflectionBridge.invokeWithArgs(
                                    1437 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                    (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0)),
                                    18 - TextUtils.lastIndexOf("", '0', 0)))
                                    .getMethod("", Object[].class, int.class, int.class);
                            ReflectionBridge.registry.put(314450260, method);
                            target = method;
                        }
                        ((Method) target).invoke(null, args);
                    } catch (Throwable error) {
                        failure = error;
                        break failed;
                    }
                } else {
                    // mismatch: report it before continuing
                    new ArrayList<>().add((String) state[2]);
                    // The int XOR is sign-extended to long before the outer XOR. For expected 5
                    // and actual 3 the result is 0xb8136b0a00000006, but a negative XOR also flips
                    // the constant's high 32 bits.
                    long mismatch = 0xb8136b0a00000000L ^ (expected ^ actual);
                    try {
                        Object[] args = new Object[2];
                        args[1] = -1206686968L;
                        args[0] = mismatch;
                        byte low = (byte) (offerName[8] + 1);
                        byte high = (byte) low;
                        Object[] targetClassName;
                        // All three arguments get the same value, derived from offerName[8], so
                        // the table itself decides the length, start offset and first byte of the
                        // class name.
                        readClassName(low, high, (byte) high, targetClassName = new Object[1]);
                        Class targetClass = Class.forName((String) targetClassName[0]);
                        Object[] targetMethodName;
                        decodeString("", 1 - TextUtils.indexOf("", ""),
                                targetMethodName = new Object[1]);
                        targetClass.getMethod(((String) targetMethodName[0]).intern(), long.class, long.class)
                                .invoke(null, args);
                    } catch (Throwable error) {
                        // Unlike the other failures, an error in the report is unwrapped and
                        // thrown here at once, so the dispatch below does not run.
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    }
                    // After the report, the state goes through the same dispatch as the matching
                    // case.
                    Object[] current = state;
                    int mode = ((int[]) current[3])[0];
                    try {
                        Object[] args = new Object[3];
                        args[2] = 0;
                        args[1] = mode;
                        args[0] = current;
                        Object cached = ReflectionBridge.registry.get(314450260);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            int methodIndex = 1438 + (ViewConfiguration.getScrollBarSize() >> 8);
                            float minVolume = AudioTrack.getMinVolume();
                            Method method = ((Class) ReflectionBridge.invokeWithArgs(methodIndex,
                                    (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                    18 - TextUtils.indexOf("", '0')))
                                    .getMethod("", Object[].class, int.class, int.class);
                            ReflectionBridge.registry.put(314450260, method);
                            target = method;
                        }
                        ((Method) target).invoke(null, args);
                    } catch (Throwable error) {
                        failure = error;
                        break failed;
                    }
                }
                // The action is dereferenced directly, so an intent with no action throws here
                // before the listener is called.
                String action = intent.getAction();
                Object[] expectedAction;
                decodeString("",
                        1 + TextUtils.indexOf("", "", 0, 0), expectedAction = new Object[1]);
                // Only a match with this decoded name calls the listener; other actions in the
                // filter go through the state handling and then return quietly.
                if (action.equals(((String) expectedAction[0]).intern())) {
                    this.listener.onScreenOff();
                    int done = currentOp + 67;
                    nextOp = done % 128;
                    if (done % 2 == 0) {}
                    int parity = 2 % 2;
                }
                int exit = nextOp + 25;
                currentOp = exit % 128;
                if (exit % 2 != 0) {}
                return;
            }
            // Reflective calls wrap their exceptions, so the cause is thrown when there is one;
            // otherwise the throwable itself is.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Brings every throwable, checked or not, out of the method unchanged.
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds a new filter on each call, with the two decoded actions added in order.
     */
    private static IntentFilter createFilter() {
        int i = 2 % 2;
        IntentFilter filter;
        IntentFilter created = filter = new IntentFilter();
        Object[] firstAction;
        decodeString("",
                1 - View.MeasureSpec.getMode(0), firstAction = new Object[1]);
        // Key 1, since the mode of a zero MeasureSpec is 0.
        created.addAction(((String) firstAction[0]).intern());
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] secondAction;
        decodeString("",
                elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1, secondAction = new Object[1]);
        // Key is the sign of the process's elapsed CPU time, normally 1 once the process has run.
        filter.addAction(((String) secondAction[0]).intern());
        int counter = nextOp + 17;
        currentOp = counter % 128;
        if (counter % 2 != 0) {}
        return filter;
    }

    /**
     * Registers this instance with the stored Context. The form with flag value 2
     * (Context.RECEIVER_EXPORTED) is used when the SDK check in the selected branch passes,
     * otherwise the two-argument form.
     */
    @SuppressLint({"UnspecifiedRegisterReceiverFlag"})
    public final void register() {
        int i = 2 % 2;
        int counter = currentOp + 89;
        nextOp = counter % 128;
        if (counter % 2 == 0) {
            // This arm uses the flagged form from SDK 15 up, while the other arm waits for SDK 33.
            switch (Build.VERSION.SDK_INT >= 15 ? 1 : 0) {
                case 1:
                    {
                        context.registerReceiver(this, createFilter(), 2);
                        return;
                    }
                default:
                    break;
            }
        } else {
            switch (Build.VERSION.SDK_INT >= 33 ? 0 : 1) {
                case 0:
                    {
                        context.registerReceiver(this, createFilter(), 2);
                        return;
                    }
                default:
                    break;
            }
        }
        // Reached only when the chosen arm's SDK check fails.
        context.registerReceiver(this, createFilter());
        int exit = nextOp + 119;
        currentOp = exit % 128;
        if (exit % 2 != 0) {
            try {
                ((Object) null).hashCode();
                return;
            } catch (Throwable error) {
                throw error;
            }
        }
    }

    /**
     * Fills the table read by readFieldName; it must run before the first field-name lookup.
     */
    static void initMetContent() {
        metContent = new byte[]{};
        metContentTag = 63;
    }

    /**
     * Fills the table read by readClassName; the mismatch report also indexes it directly.
     */
    static void initOfferName() {
        offerName = new byte[]{};
        offerNameTag = 33;
    }

    // Decodes an encoded string into out[0]
    private static void decodeString(String encoded, int key, Object[] out) {
        // The characters are first rearranged by CharPermuter.splitByMask, keyed by seed and the
        // key argument. The first four chars of that buffer act as a header that is XORed into
        // every later char and dropped from the result.
        try {
            Object source = encoded;
            Object[] output = out;
            int parity = 2 % 2;
            int counter = decodeCounter + 97;
            decodeToggle = counter % 128;
            convert: {
                if (counter % 2 == 0) {
                    try {
                        int trap = 23 / 0;
                        if (source == null) {
                            break convert;
                        }
                    } catch (Throwable error) {
                        throw error;
                    }
                } else {
                    switch (source != null ? 62 : 95) {
                        case 62:
                            break;
                        default:
                            break convert;
                    }
                }
                int step = decodeToggle + 21;
                decodeCounter = step % 128;
                if (step % 2 != 0) {}
                // Only a non-null input is turned into a char array; a null input leaves source
                // null for splitByMask.
                source = ((String) source).toCharArray();
            }
            char[] chars = (char[]) source;
            int shift = key;
            CharPermuter cursor = new CharPermuter();
            char[] buffer = CharPermuter.splitByMask(seed ^ 0xb9d060c227666355L, chars, shift);
            // Decoding starts after the four-char header. Worked example: a buffer of length 4
            // skips the loop and produces an empty string.
            cursor.position = 4;
            while (true) {
                switch (cursor.position < buffer.length ? 0 : 1) {
                    case 0:
                        {
                            // outputIndex is the position within the decoded text; it is passed to
                            // the per-character method as the offset.
                            cursor.outputIndex = cursor.position - 4;
                            int index = cursor.position;
                            // Position 6 is XORed with header char 6 % 4 = 2, so the header is
                            // reused cyclically every four positions.
                            long mixed = buffer[cursor.position] ^ buffer[cursor.position % 4];
                            long offset = cursor.outputIndex;
                            long base = seed;
                            Throwable failure;
                            failed: {
                                char charValue;
                                try {
                                    Object[] args = new Object[3];
                                    args[2] = base;
                                    args[1] = offset;
                                    args[0] = mixed;
                                    // Registry key 1150684939 holds the three-long method that
                                    // turns the mixed value, offset and seed into a char; it is
                                    // resolved once and reused for every character of every
                                    // string.
                                    Object cached = ReflectionBridge.registry.get(1150684939);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                        Class owner = (Class) ReflectionBridge.invokeWithArgs(1125
                                                + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                                (char) (ViewConfiguration.getPressedStateDuration() >> 16),
                                                18 - TextUtils.indexOf("", '0'));
                                        byte low = (byte) 0;
                                        byte high = (byte) low;
                                        Method method = owner.getMethod(readMethodName(low, high, (byte) high),
                                                long.class, long.class, long.class);
                                        ReflectionBridge.registry.put(1150684939, method);
                                        target = method;
                                    }
                                    charValue = (Character) ((Method) target).invoke(null, args);
                                } catch (Throwable error) {
                                    failure = error;
                                    break failed;
                                }
                                // Each decoded char overwrites the buffer in place, and later
                                // positions still read header chars from indexes 0 to 3, which are
                                // never overwritten.
                                buffer[index] = charValue;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = cursor;
                                    args[0] = cursor;
                                    Object cached = ReflectionBridge.registry.get(-578328797);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        int methodIndex = 1205 - View.MeasureSpec.getSize(0);
                                        char methodKey = (char) (21251 - (KeyEvent.getMaxKeyCode() >> 16));
                                        float length = PointF.length(0.0F, 0.0F);
                                        Class owner = (Class) ReflectionBridge.invokeWithArgs(methodIndex, methodKey,
                                                20 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1));
                                        byte low = (byte) 0;
                                        byte high = (byte) (low + 1);
                                        Method method = owner.getMethod(readMethodName(low, high, (byte) (high - 1)),
                                                Object.class, Object.class);
                                        ReflectionBridge.registry.put(-578328797, method);
                                        target = method;
                                    }
                                    ((Method) target).invoke(null, args);
                                } catch (Throwable error) {
                                    failure = error;
                                    break failed;
                                }
                                int step = decodeToggle + 99;
                                decodeCounter = step % 128;
                                switch (step % 2 != 0 ? 1 : 0) {
                                    case 0:
                                        {
                                            int padding = 2 % 2;
                                            continue;
                                        }
                                    default:
                                        {
                                            int padding = 5 + 3;
                                            continue;
                                        }
                                }
                            }
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                    default:
                        // The string skips the four header chars; the result goes into out[0]
                        // because the method returns nothing.
                        output[0] = new String(buffer, 4, buffer.length - 4);
                        return;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Builds a field name from metContent into out[0]
    private static void readFieldName(byte lengthKey, int value, int offsetKey, Object[] out) {
        // Each output byte is the previous byte plus the next table byte. With lengthKey -1
        // (length 3), starting value v and index i, the bytes are v, v + t[i], v + t[i] + t[i+1].
        Object[] output = out;
        int index = 4 - 3 * offsetKey;
        byte[] table = metContent;
        value += 99;
        int written = 0;
        // lengthKey must be 0 or negative; 0 gives one byte, and the table is then never read.
        int length = 1 - 2 * lengthKey;
        byte[] bytes = new byte[length];
        int previous = 0;
        int delta = 0;
        int emit;
        // With no table the loop begins on the step branch: index moves on and the first byte
        // becomes length plus the starting value.
        if (table == null) {
            previous = length;
            delta = value;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                bytes[written++] = (byte) value;
                if (written == length) {
                    // new String(bytes, 0) is the hibyte constructor, so each byte becomes one
                    // char with a zero high byte.
                    output[0] = new String(bytes, 0);
                    return;
                }
                previous = value;
                delta = table[index];
                emit = 0;
                continue;
            }
            index++;
            value = previous + delta;
            emit = 1;
        }
    }

    // Builds a class name from offerName into out[0]
    private static void readClassName(int lengthKey, short offsetKey, byte valueKey, Object[] out) {
        // Like readFieldName but subtracting: each byte is the previous byte minus the next table
        // byte. The array holds 37 - 4 * lengthKey bytes, so lengthKey 1 gives 33.
        Object[] output = out;
        int value = 99 - 2 * valueKey;
        int last = 37 - 4 * lengthKey;
        byte[] table = offerName;
        int written = 0;
        int index = 3 - 3 * offsetKey;
        byte[] bytes = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        int emit;
        if (table == null) {
            previous = index;
            delta = last;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                // index moves on before the table is read, so the first delta comes from 4 - 3 *
                // offsetKey, not from the starting index.
                index++;
                bytes[written] = (byte) value;
                // written is compared before it is incremented, so the loop ends once index last,
                // the final slot, has been filled.
                if (written++ == last) {
                    output[0] = new String(bytes, 0);
                    return;
                }
                previous = value;
                delta = table[index];
                emit = 0;
                continue;
            }
            value = previous + -delta;
            emit = 1;
        }
    }

    static void initMultilineTable() {
        MULTILINE_TABLE = new byte[]{};
        multilineTableTag = 49;
    }

    // Builds a method name from MULTILINE_TABLE
    private static String readMethodName(short lengthKey, byte valueKey, short offsetKey) {
        // Adding variant with length 1 - 4 * lengthKey and first byte 5 * valueKey + 104; the
        // calls in decodeString pass lengthKey 0, so the table is not read and the name is that
        // one byte.
        int length = 1 - 4 * lengthKey;
        int index = 3 - 2 * offsetKey;
        byte[] table = MULTILINE_TABLE;
        int value = 5 * valueKey;
        value += 104;
        int written = -1;
        byte[] bytes = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        int emit;
        if (table == null) {
            previous = index;
            delta = value;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                written++;
                bytes[written] = (byte) value;
                // As in readClassName, index moves on before the next delta is read, so the first
                // table byte used is at 4 - 2 * offsetKey.
                index++;
                if (written == length) {
                    return new String(bytes, 0);
                }
                previous = value;
                delta = table[index];
                emit = 0;
                continue;
            }
            value = previous + delta;
            emit = 1;
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so any throwable, checked ones included, leaves here unchanged;
        // the RuntimeException return type lets callers write throw rethrow(e) so the compiler
        // sees the method end.
        throw (T) thrown;
    }

}
