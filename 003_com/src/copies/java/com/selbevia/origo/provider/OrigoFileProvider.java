/*
 * Builds a FileProvider whose creation first runs a reflective integrity check. The check reads a
 * cached state array and a timestamp from static fields of a resolved holder class. It reuses the
 * cached state when the timestamp is fresh; otherwise it recomputes the state from a value derived
 * from this provider and a constructed token, then stores the state and a new timestamp back. Two
 * slots of the state are then compared, a mismatch is reported, and the state goes to a shared
 * handler before super.onCreate runs. Class, method and field names come from three private
 * decoders, and resolved methods are memoised in ReflectionBridge.methodCache by int key.
 */
package com.selbevia.origo.provider;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.core.content.FileProvider;

import com.assaabloy.seos.access.PartialCommandResult;
import com.app.archive.FixedRandom;
import com.app.archive.loader.ReflectionBridge;
import com.selbevia.origo.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Only onCreate is overridden; every field is static, so the counters, tables and seed are shared
 * by every instance in the process.
 */
public class OrigoFileProvider extends FileProvider {
    public OrigoFileProvider() {
        // The XML resource id passed here gives the base FileProvider its path configuration,
        // which it uses once onCreate delegates to super.onCreate.
        super(R.xml.diagnostic_file_path);
    }

    /**
     * Runs the integrity check (refreshing the cached state when it is missing or stale)
     * before creating the provider.
     */
    @Override
    public boolean onCreate() {
        // One try wraps the whole body so that any checked Throwable, including a cause unwrapped
        // from a reflective call, leaves through rethrow without onCreate declaring it.
        try {
            int padding = 2 % 2;
            // With phase at its initial 0, next is 95 and offset becomes 95; these counters matter
            // only later, where the parity of phase picks the handler's flag.
            int next = OrigoFileProvider.phase + 95;
            OrigoFileProvider.offset = next % 128;
            if (next % 2 == 0) {}
            OrigoFileProvider provider = this;
            // View.combineMeasuredStates(0, 0) and Color.blue(0) are both 0, so the class id is
            // 280 and the last argument is 19; the same holder triple is rebuilt below wherever
            // the state or stamp field is needed.
            Class stateClass = (Class) ReflectionBridge.resolveClass(280 - View.combineMeasuredStates(0, 0),
                    (char) (48637 - (ViewConfiguration.getScrollBarSize() >> 8)), 19 - Color.blue(0));
            // shiftA is 3 after static initialisation, so nameStart and nameLength are both 0 and
            // decodeInto returns a one-character field name without reading payloadA.
            byte nameStart = (byte) (shiftA - 3);
            byte nameLength = (byte) nameStart;
            Object[] stampFieldName;
            decodeInto(nameStart, nameLength, (byte) nameLength, stampFieldName = new Object[1]);
            Throwable e;
            failed: {
                Object[] state;
                ready: {
                    long stamp;
                    // A stored stamp of -1 means no state is cached yet; case 0 then skips the
                    // freshness test and falls through to recompute the state.
                    switch ((stamp = stateClass.getField((String) stampFieldName[0]).getLong(null)) != -1L ? 1 : 0) {
                        case 0:
                            break;
                        default:
                            {
                                Object[] clockClassName;
                                // callReflective writes its decoded string into the one-element
                                // array; the name is interned and loaded with Class.forName, so a
                                // name that matches no class ends in ClassNotFoundException
                                // through the outer catch.
                                callReflective(132 + MotionEvent.axisFromString(""), false,
                                        "",
                                        1 - (ViewConfiguration.getEdgeSlop() >> 16), 22 + Color.red(0),
                                        clockClassName = new Object[1]);
                                Class clockClass = Class.forName(((String) clockClassName[0]).intern());
                                Object[] clockMethodName;
                                callReflective(135 - View.MeasureSpec.getMode(0), false,
                                        "",
                                        1 + View.MeasureSpec.makeMeasureSpec(0, 0), 15 - View.resolveSize(0, 0),
                                        clockMethodName = new Object[1]);
                                // The cached state is reused only when stamp plus the large
                                // constant is at least the clock method's current return value;
                                // long addition wraps, so a stamp above Long.MAX_VALUE minus that
                                // constant turns the sum negative and forces a recompute.
                                switch (stamp + 4611686018427387797L >= ((Long) clockClass.getDeclaredMethod(((String) clockMethodName[0])
                                        .intern()).invoke(null)).longValue() ? 85 : 3) {
                                    case 3:
                                        break;
                                    default:
                                        {
                                            int step = OrigoFileProvider.phase + 15;
                                            OrigoFileProvider.offset = step % 128;
                                            if (step % 2 == 0) {}
                                            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                            // complexToFraction(0, 0, 0) is 0, so the class id
                                            // stays 280, and View.resolveSizeAndState(0, 0, 0) is
                                            // 0, which leaves 19.
                                            Class cachedClass = (Class) ReflectionBridge.resolveClass(280 + (fraction > 0.0F ? 1
                                                    : fraction == 0.0F ? 0 : -1),
                                                    (char) (48637 - (ViewConfiguration.getScrollDefaultDelay() >> 16)),
                                                    19 - View.resolveSizeAndState(0, 0, 0));
                                            // stateStart is 1 and stateLength 0, so this decode
                                            // uses base 1 and lengthFactor 0 and yields a
                                            // one-character field name.
                                            byte stateStart = (byte) (shiftA - 2);
                                            byte stateLength = (byte) (stateStart - 1);
                                            Object[] stateFieldName;
                                            decodeInto(stateStart, stateLength, (byte) stateLength, stateFieldName = new Object[1]);
                                            // The state lives in a public static field of the same
                                            // holder whose stamp was read above; the recompute
                                            // path writes it further down.
                                            Object cached = cachedClass.getField((String) stateFieldName[0]).get(null);
                                            try {
                                                Object[] callArgs = new Object[3];
                                                callArgs[2] = 0;
                                                callArgs[1] = 714839243;
                                                callArgs[0] = cached;
                                                // The same key, 314450260, is used by every site
                                                // that calls the static (Object[], int, int)
                                                // handler, so whichever site runs first resolves the
                                                // method and the others reuse it.
                                                Object lookup = ReflectionBridge.methodCache.get(314450260);
                                                Object target;
                                                if (lookup != null) {
                                                    target = lookup;
                                                } else {
                                                    // Color.rgb(0, 0, 0) is 0xFF000000, i.e. -16777216,
                                                    // so the last argument is 16777235 - 16777216 = 19;
                                                    // TextUtils.getOffsetBefore on an empty string at 0
                                                    // returns 0, giving the triple (1438, 0, 19).
                                                    Method method = ((Class) ReflectionBridge.resolveClass(1438
                                                            - TextUtils.getOffsetBefore("", 0),
                                                            (char) TextUtils.getOffsetBefore("", 0),
                                                            16777235 + Color.rgb(0, 0, 0)))
                                                            .getMethod("", Object[].class, int.class, int.class);
                                                    ReflectionBridge.methodCache.put(314450260, method);
                                                    target = method;
                                                }
                                                // The stored state, a fixed int and flag 0 go to the
                                                // handler, and its return value becomes the working
                                                // state array; this path runs no new check.
                                                state = (Object[]) ((Method) target).invoke(null, callArgs);
                                            } catch (Throwable ex) {
                                                // A reflective failure jumps to the failed label,
                                                // where the cause of an InvocationTargetException is
                                                // thrown in place of the wrapper.
                                                e = ex;
                                                break failed;
                                            }
                                            // On a first call offset was set to 15 just above, so
                                            // phase becomes (15 + 7) % 128 = 22, and the parity
                                            // test further down sees 22 + 45 = 67.
                                            int after = OrigoFileProvider.offset + 7;
                                            OrigoFileProvider.phase = after % 128;
                                            if (after % 2 != 0) {}
                                            int tail = 2 % 2;
                                            // Leaving the ready block skips the recompute and goes
                                            // straight to the slot comparison.
                                            break ready;
                                        }
                                }
                                break;
                            }
                    }
                    Object[] checkClassName;
                    // The true flag makes callReflective reverse its output after rotating, unlike
                    // the false calls that decode the clock names.
                    callReflective(131 + ExpandableListView.getPackedPositionChild(0L), true,
                            "",
                            13 - (ViewConfiguration.getScrollBarSize() >> 8), 16 + View.resolveSizeAndState(0, 0, 0),
                            checkClassName = new Object[1]);
                    Class checkClass = Class.forName(((String) checkClassName[0]).intern());
                    int methodRotation = 135 + TextUtils.indexOf("", '0');
                    int methodShift = 17 + android.os.Process.getGidForName("");
                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    Object[] checkMethodName;
                    callReflective(methodRotation, true, "",
                            methodShift, 16 + (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                            checkMethodName = new Object[1]);
                    // The check class's static method receives this provider and returns an int
                    // that, together with the token, feeds checkIntegrity; a null return fails
                    // when it is unboxed.
                    int checkValue = ((Integer) checkClass.getMethod(((String) checkMethodName[0]).intern(), Object.class)
                            .invoke(null, provider)).intValue();
                    Object token;
                    try {
                        // The token comes from a single-int constructor of a resolved class,
                        // cached under its own key so later recomputes skip
                        // getDeclaredConstructor.
                        Object[] constructorArgs = {1043651577};
                        Object lookup = ReflectionBridge.methodCache.get(-570720365);
                        Object target;
                        if (lookup != null) {
                            target = lookup;
                        } else {
                            // Color.alpha(0) and the packed group of position 0 are both 0, so
                            // this resolves with class id 262 and last argument 18.
                            Constructor declaredConstructor = ((Class) ReflectionBridge.resolveClass(262 - Color.alpha(0),
                                    (char) (45033 + (ViewConfiguration.getMinimumFlingVelocity() >> 16)),
                                    18 + ExpandableListView.getPackedPositionGroup(0L)))
                                    .getDeclaredConstructor(int.class);
                            ReflectionBridge.methodCache.put(-570720365, declaredConstructor);
                            target = declaredConstructor;
                        }
                        token = ((Constructor) target).newInstance(constructorArgs);
                    } catch (Throwable ex) {
                        e = ex;
                        break failed;
                    }
                    // Later code relies on this array's layout: slots 0 and 1 hold int[] values to
                    // compare, slot 2 a String, and slots 3 and 4 int[] codes for the handler.
                    Object[] newState = state = PartialCommandResult.checkIntegrity(checkValue, token);
                    int classId = 280 + (ViewConfiguration.getScrollBarSize() >> 8);
                    char classKey = (char) (48637 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                    float complexValue = TypedValue.complexToFloat(0);
                    Class stateHolder = (Class) ReflectionBridge.resolveClass(classId, classKey,
                            19 - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1));
                    byte stateStart = (byte) (shiftA - 2);
                    byte stateLength = (byte) (stateStart - 1);
                    Object[] stateFieldName;
                    decodeInto(stateStart, stateLength, (byte) stateLength, stateFieldName = new Object[1]);
                    // The state is stored before the clock is read; if that read fails, the
                    // RuntimeException leaves the old stamp in place, so the next call again
                    // treats the cache as missing or stale.
                    stateHolder.getField((String) stateFieldName[0]).set(null, newState);
                    long longValue;
                    try {
                        Object[] clockClassName;
                        callReflective(131 - (ViewConfiguration.getWindowTouchSlop() >> 8), false,
                                "",
                                -ImageFormat.getBitsPerPixel(0), 22 + TextUtils.getOffsetBefore("", 0),
                                clockClassName = new Object[1]);
                        Class clockClass = Class.forName(((String) clockClassName[0]).intern());
                        int clockRotation = 135 + TextUtils.indexOf("", "");
                        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                        Object[] clockMethodName;
                        callReflective(clockRotation, false, "",
                                1 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                                16 + android.os.Process.getGidForName(""), clockMethodName = new Object[1]);
                        longValue = ((Long) clockClass.getDeclaredMethod(((String) clockMethodName[0]).intern())
                                .invoke(null)).longValue();
                    } catch (Exception ex) {
                        // Any failure reading the clock is replaced by a bare RuntimeException
                        // that carries neither the message nor the cause of the original.
                        throw new RuntimeException();
                    }
                    Long timestamp = longValue;
                    long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                    // The packed position of group 0 is 0, which keeps 280; TextUtils.lastIndexOf
                    // on an empty string returns -1, so the key is 48636 + 1 = 48637;
                    // View.getDefaultSize(0, 0) is 0, which keeps 19.
                    Class stampHolder = (Class) ReflectionBridge.resolveClass(280
                            - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                            (char) (48636 - TextUtils.lastIndexOf("", '0', 0)), 19 + View.getDefaultSize(0, 0));
                    byte stampStart = (byte) (shiftA - 3);
                    byte stampLength = (byte) stampStart;
                    Object[] stampName;
                    decodeInto(stampStart, stampLength, (byte) stampLength, stampName = new Object[1]);
                    // Storing the boxed clock reading makes the next onCreate take the freshness
                    // test rather than the -1 branch.
                    stampHolder.getField((String) stampName[0]).set(null, timestamp);
                    int tail = 2 % 2;
                }
                // Only the first element of each int[] is compared; equality leads to a single
                // handler call, while a mismatch is reported first and then handled.
                int expected = ((int[]) state[1])[0];
                int actual;
                if ((actual = ((int[]) state[0])[0]) == expected) {
                    int step = OrigoFileProvider.phase + 45;
                    OrigoFileProvider.offset = step % 128;
                    // The flag depends on the parity of phase + 45. On a first call phase is 0
                    // after a recompute or 22 after a reuse, so the sum is odd and the else branch
                    // passes slot 3's code with flag 0; slot 4 with flag 1 is used only while
                    // phase is even.
                    if (step % 2 == 0) {
                        Object[] result = state;
                        int code = ((int[]) result[4])[0];
                        try {
                            Object[] callArgs = new Object[3];
                            callArgs[2] = 1;
                            callArgs[1] = code;
                            callArgs[0] = result;
                            Object lookup = ReflectionBridge.methodCache.get(314450260);
                            Object target;
                            if (lookup != null) {
                                target = lookup;
                            } else {
                                // combineMeasuredStates(0, 0) and getOffsetAfter on an empty
                                // string are both 0, so this site resolves with class id 1438 and
                                // key 0, like the other handler sites.
                                int classId = 1438 - View.combineMeasuredStates(0, 0);
                                char classKey = (char) TextUtils.getOffsetAfter("", 0);
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                Method method = ((Class) ReflectionBridge.resolveClass(classId, classKey,
                                        18 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)))
                                        .getMethod("", Object[].class, int.class, int.class);
                                ReflectionBridge.methodCache.put(314450260, method);
                                target = method;
                            }
                            ((Method) target).invoke(null, callArgs);
                        } catch (Throwable ex) {
                            e = ex;
                            break failed;
                        }
                    } else {
                        Object[] result = state;
                        // Slot 3 supplies the code for every flag-0 handler call, on both the
                        // match and the mismatch path.
                        int code = ((int[]) result[3])[0];
                        try {
                            Object[] callArgs = new Object[3];
                            callArgs[2] = 0;
                            callArgs[1] = code;
                            callArgs[0] = result;
                            Object lookup = ReflectionBridge.methodCache.get(314450260);
                            Object target;
                            if (lookup != null) {
                                target = lookup;
                            } else {
                                int classId = 1438 + KeyEvent.keyCodeFromString("");
                                float maxVolume = AudioTrack.getMaxVolume();
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                Method method = ((Class) ReflectionBridge.resolveClass(classId,
                                        (char) (-1 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                                        20 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)))
                                        .getMethod("", Object[].class, int.class, int.class);
                                ReflectionBridge.methodCache.put(314450260, method);
                                target = method;
                            }
                            ((Method) target).invoke(null, callArgs);
                        } catch (Throwable ex) {
                            e = ex;
                            break failed;
                        }
                    }
                } else {
                    // Slot 2 is cast to String here, so a value of any other type throws
                    // ClassCastException before the report is made.
                    new ArrayList<>().add((String) state[2]);
                    // expected ^ actual is computed as an int and then widened, so a negative
                    // result sign-extends and also flips the high word; for expected 5 and actual
                    // 3 the XOR is 6 and failureCode is 0x1940fc7100000006.
                    long failureCode = 0x1940fc7100000000L ^ (expected ^ actual);
                    try {
                        Object[] callArgs = new Object[2];
                        callArgs[1] = 423689331L;
                        callArgs[0] = failureCode;
                        Object[] reporterClassName;
                        callReflective(132 + TextUtils.indexOf("", '0', 0, 0), false,
                                "",
                                29 - TextUtils.indexOf("", '0', 0), 65 + (ViewConfiguration.getEdgeSlop() >> 16),
                                reporterClassName = new Object[1]);
                        Class reporterClass = Class.forName(((String) reporterClassName[0]).intern());
                        Object[] reporterMethodName;
                        callReflective(88 + View.resolveSize(0, 0), false, "", 2 + Gravity.getAbsoluteGravity(0, 0),
                                3 + (ViewConfiguration.getMinimumFlingVelocity() >> 16), reporterMethodName = new Object[1]);
                        // The reporter is a static (long, long) method whose class and name come
                        // from the two decodes above; it receives the failure code and a fixed
                        // second long.
                        reporterClass.getMethod(((String) reporterMethodName[0]).intern(), long.class, long.class)
                                .invoke(null, callArgs);
                    } catch (Throwable ex) {
                        // Unlike the other sites, a failed report is rethrown at once, unwrapped
                        // to its cause when there is one, so the handler call below is skipped.
                        Throwable cause = ex.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw ex;
                    }
                    Object[] result = state;
                    int code = ((int[]) result[3])[0];
                    try {
                        Object[] callArgs = new Object[3];
                        callArgs[2] = 0;
                        callArgs[1] = code;
                        callArgs[0] = result;
                        Object lookup = ReflectionBridge.methodCache.get(314450260);
                        Object target;
                        if (lookup != null) {
                            target = lookup;
                        } else {
                            // -16775778 - Color.rgb(0, 0, 0) is -16775778 + 16777216 = 1438, the
                            // same class id the other handler sites use.
                            Method method = ((Class) ReflectionBridge.resolveClass(-16775778 - Color.rgb(0, 0, 0),
                                    (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                    19 + (ViewConfiguration.getTouchSlop() >> 8)))
                                    .getMethod("", Object[].class, int.class, int.class);
                            ReflectionBridge.methodCache.put(314450260, method);
                            target = method;
                        }
                        ((Method) target).invoke(null, callArgs);
                    } catch (Throwable ex) {
                        e = ex;
                        break failed;
                    }
                    int tail = 2 % 2;
                }
                // super.onCreate runs only after the handler call on the chosen path returns
                // normally; every failure path throws before reaching it.
                return super.onCreate();
            }
            // Reached only through break failed; reflective calls wrap errors in
            // InvocationTargetException, so the cause is thrown when present.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw cause;
            }
            throw e;
        } catch (Throwable undeclared) {
            // rethrow never returns; the throw keyword here only satisfies the compiler's flow
            // analysis.
            throw rethrow(undeclared);
        }
    }

    static void initPayloadB() {
        // With payloadB empty, a decodeString call can only succeed with lengthFactor 0, which
        // returns after the first byte without indexing the table; every call in callReflective
        // passes 0.
        payloadB = new byte[] {};
        shiftB = 141;
    }

    static void initPayloadA() {
        payloadA = new byte[] {};
        // shiftA of 3 gives onCreate's decodeInto calls a lengthFactor of 0 and bases of 0 and 1,
        // so payloadA is never indexed.
        shiftA = 3;
    }

    static {
        initPayloadB();
        counterB = 0;
        counterA = 1;
        initPayloadA();
        // phase and offset start at 0 and 1 and change only in onCreate; seed is the key passed to
        // each per-character transform in callReflective.
        phase = 0;
        offset = 1;
        seed = -1888474291;
    }

    private static byte[] payloadB;
    private static int shiftB;
    private static byte[] payloadA;
    private static int shiftA;
    private static int seed;
    private static int counterB;
    private static int counterA;
    /**
     * phase and offset are always assigned a value modulo 128, so they stay within 0..127.
     */
    private static int phase;
    private static int offset;

    /**
     * Decodes an encoded string: each char is shifted, transformed through a reflected helper,
     * then optionally rotated and reversed. The result is stored in {@code args[0]}.
     */
    private static void callReflective(int rotation, boolean flagByte, String url, int messageBusId,
                                        int serviceName, Object[] args) {
        // Every checked failure, including the rethrown cause of a failed reflective call, leaves
        // through rethrow as unchecked.
        try {
            Object source = url;
            Object[] out = args;
            int padding = 2 % 2;
            // A null source stays null and is used as the char array, so any call with a positive
            // length needs a non-null source at least that long, or the indexing below throws.
            switch (source != null ? 0 : 1) {
                case 0:
                    source = ((String) source).toCharArray();
                    break;
                default:
                    break;
            }
            char[] encoded = (char[]) source;
            int base = rotation;
            boolean reverse = flagByte;
            char[] input = encoded;
            int shift = messageBusId;
            int length = serviceName;
            FixedRandom message = new FixedRandom();
            // The output length comes from the serviceName argument, not from the source, which
            // must supply at least that many chars.
            int size = length;
            char[] output = new char[size];
            // message.alpha is the index shared by this loop, the reflected advance call and the
            // reverse loop; it is reset to 0 before each loop.
            message.alpha = 0;
            int step = counterB + 7;
            counterA = step % 128;
            if (step % 2 == 0) {}
            int parity = 2 % 2;
            while (true) {
                Throwable e;
                // Case 70 processes one character per pass and continues the outer loop; once
                // alpha reaches size, control goes to the default branch, which rotates,
                // optionally reverses and returns.
                failed: switch (message.alpha < size ? 70 : 26) {
                    case 70:
                        {
                            message.beta = input[message.alpha];
                            // Each char is first offset by rotation; for example, rotation 132 and
                            // input char 10 give 142, and the char cast keeps only the low 16 bits
                            // of the sum.
                            output[message.alpha] = (char) (base + message.beta);
                            char[] target = output;
                            int index = message.alpha;
                            char current = target[index];
                            // The shifted char and the static seed go to a reflected static (int,
                            // int) method, cached under key -1845335921, whose Character result
                            // replaces the char in place.
                            int key = OrigoFileProvider.seed;
                            char charValue;
                            try {
                                Object[] callArgs = new Object[2];
                                callArgs[1] = key;
                                callArgs[0] = (int) current;
                                Object lookup = ReflectionBridge.methodCache.get(-1845335921);
                                Object invoker;
                                if (lookup != null) {
                                    invoker = lookup;
                                } else {
                                    Class resolved = (Class) ReflectionBridge.resolveClass(1263 + Drawable.resolveOpacity(0, 0),
                                            (char) (30036 + Gravity.getAbsoluteGravity(0, 0)),
                                            20 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                                    byte nameStart = (byte) 0;
                                    byte nameLength = (byte) nameStart;
                                    // decodeString with lengthFactor 0 yields a one-character
                                    // method name without touching payloadB.
                                    Method method = resolved.getMethod(decodeString(nameStart, nameLength, (byte) nameLength),
                                            int.class, int.class);
                                    ReflectionBridge.methodCache.put(-1845335921, method);
                                    invoker = method;
                                }
                                charValue = (Character) ((Method) invoker).invoke(null, callArgs);
                            } catch (Throwable ex) {
                                e = ex;
                                break;
                            }
                            target[index] = charValue;
                            try {
                                Object[] callArgs = new Object[2];
                                // The loop has no increment of its own; it advances only after
                                // this reflected call on the shared holder, so reaching size
                                // depends on that call changing message.alpha.
                                callArgs[1] = message;
                                callArgs[0] = message;
                                Object lookup = ReflectionBridge.methodCache.get(1087557445);
                                Object invoker;
                                if (lookup != null) {
                                    invoker = lookup;
                                } else {
                                    Class resolved = (Class) ReflectionBridge.resolveClass(860 - Drawable.resolveOpacity(0, 0),
                                            (char) (10719 + TextUtils.indexOf("", "")),
                                            19 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                                    byte nameStart = (byte) 0;
                                    byte nameLength = (byte) nameStart;
                                    Method method = resolved.getMethod(decodeString(nameStart, nameLength, (byte) (nameLength + 1)),
                                            Object.class, Object.class);
                                    ReflectionBridge.methodCache.put(1087557445, method);
                                    invoker = method;
                                }
                                ((Method) invoker).invoke(null, callArgs);
                                continue;
                            } catch (Throwable ex) {
                                e = ex;
                                break;
                            }
                        }
                    default:
                        // A shift of 0 or less leaves the order unchanged; a positive shift larger
                        // than size makes System.arraycopy throw IndexOutOfBoundsException.
                        switch (shift > 0 ? 1 : 0) {
                            case 0:
                                break;
                            default:
                                {
                                    // Rotate the decoded chars right by the shift amount
                                    message.gamma = shift;
                                    char[] chunk = new char[size];
                                    // The copy into chunk is needed because output is both the
                                    // source and the destination of the two moves. For size 5,
                                    // shift 2 and abcde, chunk[0..1] lands at output[3..4] and
                                    // chunk[2..4] at output[0..2], giving cdeab.
                                    System.arraycopy(output, 0, chunk, 0, size);
                                    System.arraycopy(chunk, 0, output, size - message.gamma, message.gamma);
                                    System.arraycopy(chunk, message.gamma, output, 0, size - message.gamma);
                                    int rotationStep = counterA + 89;
                                    counterB = rotationStep % 128;
                                    if (rotationStep % 2 != 0) {
                                        int unused = 3 / 2;
                                        break;
                                    }
                                    int unused = 2 % 2;
                                    break;
                                }
                        }
                        // Reversal runs after the rotation, so the two combine: cdeab from the
                        // example above becomes baedc.
                        if (reverse) {
                            char[] reversed = new char[size];
                            message.alpha = 0;
                            while (true) {
                                switch (message.alpha < size ? 1 : 21) {
                                    case 21:
                                        {
                                            // Once every index is filled, the reversed buffer
                                            // replaces output; this break leaves the switch and
                                            // the break after it leaves the inner loop.
                                            output = reversed;
                                            int tail = 2 % 2;
                                            break;
                                        }
                                    default:
                                        // reversed[i] takes output[size - 1 - i]; as in the main
                                        // loop, the index advances only through the reflected call
                                        // below.
                                        reversed[message.alpha] = output[size - message.alpha - 1];
                                        try {
                                            Object[] callArgs = new Object[2];
                                            callArgs[1] = message;
                                            callArgs[0] = message;
                                            Object lookup = ReflectionBridge.methodCache.get(1087557445);
                                            Object invoker;
                                            if (lookup != null) {
                                                invoker = lookup;
                                            } else {
                                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                                int classId = 859 + (elapsedRealtimeNanos < 0L ? -1
                                                        : elapsedRealtimeNanos == 0L ? 0 : 1);
                                                char classKey = (char) (10719 - TextUtils.getOffsetAfter("", 0));
                                                float maxVolume = AudioTrack.getMaxVolume();
                                                Class resolved = (Class) ReflectionBridge.resolveClass(classId, classKey,
                                                        18 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                                                byte nameStart = (byte) 0;
                                                byte nameLength = (byte) nameStart;
                                                Method method = resolved.getMethod(decodeString(nameStart, nameLength,
                                                        (byte) (nameLength + 1)), Object.class, Object.class);
                                                ReflectionBridge.methodCache.put(1087557445, method);
                                                invoker = method;
                                            }
                                            ((Method) invoker).invoke(null, callArgs);
                                            continue;
                                        } catch (Throwable ex) {
                                            e = ex;
                                            break failed;
                                        }
                                }
                                break;
                            }
                        }
                        // The result goes out through args[0] rather than a return value; every
                        // caller passes a fresh one-element array and reads that slot.
                        out[0] = new String(output);
                        return;
                }
                // Reached only when a reflective call in one of the loops failed; the cause is
                // preferred, so the underlying error is what propagates.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /** Decodes a name from payloadA as a running sum of its bytes and stores it in {@code out[0]}. */
    private static void decodeInto(byte base, short lengthFactor, byte start, Object[] out) {
        Object[] result = out;
        int position = 0;
        // The name is 3 * lengthFactor + 1 bytes long: lengthFactor 0 gives 1 byte and
        // lengthFactor 1 gives 4.
        int size = 3 * lengthFactor;
        size++;
        byte[] table = payloadA;
        // Table reads start at 4 * start + 4, so start 0 reads from index 4 onward.
        int index = 4 * start;
        index += 4;
        // The first byte is 100 - base, and each later byte adds the next table byte to the one
        // before; lengthFactor 1 gives b0 = 100 - base, b1 = b0 + t[i], b2 = b1 + t[i+1] and b3 =
        // b2 + t[i+2], with i = 4 * start + 4.
        int value = 100 - base;
        byte[] bytes = new byte[size];
        int previous = 0;
        int delta = 0;
        int emit;
        if (table == null) {
            previous = index;
            delta = size;
            emit = 0;
        } else {
            emit = 1;
        }
        // The loop alternates between two steps: an emit step writes the current value and loads
        // the next delta, and the step after it advances index and forms value = previous + delta.
        while (true) {
            if (emit != 0) {
                // Only the low 8 bits of value are stored, so the running sums wrap modulo 256.
                bytes[position++] = (byte) value;
                // With lengthFactor 0 the size is 1, so the method returns here before any table
                // byte is read.
                if (position == size) {
                    // String(byte[], int hibyte) maps each byte to a char with that high byte;
                    // with 0, every char falls in 0..255.
                    result[0] = new String(bytes, 0);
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

    /** Decodes a method name from payloadB as a running difference of its bytes. */
    private static String decodeString(byte start, short lengthFactor, byte base) {
        int index = 4 * start;
        index += 4;
        // The name is 2 * lengthFactor + 1 bytes long; end is then lowered to the last index, and
        // the loop stops once that position is written.
        int end = 2 * lengthFactor;
        end++;
        // The first byte is 4 * base + 97; each later byte subtracts the next table byte, read
        // from index 4 * start + 4 onward, from the previous value, and only the low 8 bits are
        // stored.
        int value = 4 * base;
        value += 97;
        int position = 0;
        byte[] table = payloadB;
        byte[] bytes = new byte[end];
        end--;
        int previous = 0;
        int delta = 0;
        int emit;
        if (table == null) {
            previous = index;
            delta = end;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                bytes[position] = (byte) value;
                // With lengthFactor 0, end is 0, so the first write returns at once and payloadB
                // is never read.
                if (position == end) {
                    return new String(bytes, 0);
                }
                previous = value;
                position++;
                delta = table[index];
                emit = 0;
                continue;
            }
            index++;
            value = previous + -delta;
            emit = 1;
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so nothing is checked at run
        // time and the original throwable, checked or not, propagates; the RuntimeException return
        // type lets callers write throw rethrow(x).
        throw (T) thrown;
    }
}
