/*
 * A FileProvider whose path mapping comes from the diagnostic_file_path XML resource, and whose
 * onCreate runs a reflective check before handing off to the superclass. The check reads a stored
 * long stamp from a static field; when the stamp is set and the clock has not passed it by a fixed
 * offset, a cached method turns the previously saved result into a fresh one, otherwise a new
 * result is computed from a provider code and a constructed token and saved together with the
 * current clock value. Slots 0 and 1 of the result are then compared; a mismatch first triggers a
 * reflective report call, and in both cases the result goes to the same cached method before
 * super.onCreate runs. Every class, field and method name used on the way is rebuilt at runtime by
 * decodeA, decodeB, decodeC or cipherBlocks from the static tables, so the static initializer must
 * run first.
 */
package com.selbevia.origo.provider;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.core.content.FileProvider;

import com.selbevia.origo.R;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.selvarel.stream.BlowfishUtil;
import com.loader.cache.ReflectiveBridge;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * FileProvider backed by the diagnostic file paths.
 */
public class OrigoFileProvider extends FileProvider {
    /**
     * Key words for cipherBlocks: each entry passes through a reflective int-to-int method before
     * use, and the array's length sets how many round keys are built, at least 18 being read
     * during a block.
     */
    private static int[] keyTable;
    /**
     * Branch counters for onCreate: each update is an addition modulo 128, and only the parity of
     * the sum picks a path.
     */
    private static int flowState;
    private static int flowToggle;
    /**
     * Byte deltas read by decodeA; decodeB and decodeC use encodedB and encodedC the same way,
     * each byte being added to the previous character.
     */
    private static byte[] encodedA;
    private static int seedA;
    private static byte[] encodedB;
    private static int seedB;
    /**
     * Counters advanced by cipherBlocks, in the same modulo-128 way as flowState and flowToggle.
     */
    private static int cipherState;
    private static int cipherToggle;
    private static byte[] encodedC;
    private static int seedC;

    static {
        // Fills the three tables and seeds before resetting the counters and keyTable; every
        // name-building helper reads these fields, so they are ready before onCreate or
        // cipherBlocks can run.
        initC();
        cipherState = 0;
        cipherToggle = 1;
        initB();
        initA();
        flowState = 0;
        flowToggle = 1;
        keyTable = new int[]{};
    }

    /**
     * Hands the XML resource id to the FileProvider superclass constructor, so the provider's
     * file-path mapping is read from diagnostic_file_path.
     */
    public OrigoFileProvider() {
        super(R.xml.diagnostic_file_path);
    }

    /**
     * The reflective check must finish without throwing before super.onCreate is reached. Any
     * throwable on the way, checked or not, escapes this method unchanged through rethrow, and a
     * wrapped invocation failure is first unwrapped to its cause.
     */
    @Override
    public boolean onCreate() {
        try {
            int padding = 2 % 2;
            OrigoFileProvider provider = this;
            // The offset terms here and in the other dispatchTriple calls, such as a shifted
            // ViewConfiguration value, come out as 0 or as a signum of -1, 0 or 1, so the call
            // receives fixed small integers.
            Class holderClass = (Class) ReflectiveBridge.dispatchTriple(19 + (ViewConfiguration.getScrollDefaultDelay() >> 16),
                    (char) (43309 - TextUtils.indexOf("", "", 0, 0)),
                    275 + (ViewConfiguration.getPressedStateDuration() >> 16));
            // posOne is the negation of negOne, giving decodeA the arguments -1, 1 and 0; the same
            // three values are passed again when the stamp is written back, so both calls name the
            // same field.
            byte negOne = (byte) -1;
            byte posOne = (byte) -negOne;
            Object[] timestampFieldName;
            decodeA(negOne, posOne, (byte) (posOne - 1), timestampFieldName = new Object[1]);
            Throwable failure;
            outer: {
                Object[] checkResult;
                evaluated: {
                    long stamp;
                    // A stamp of -1 means no result has been saved yet: case 1 leaves the switch
                    // and falls through to the full computation. Any other stamp enters the reuse
                    // test.
                    compare: switch ((stamp = holderClass.getField((String) timestampFieldName[0]).getLong(null)) != -1L ? 0 : 1) {
                        case 1:
                            break;
                        default:
                            {
                                // Advances flowState from flowToggle; the parity test has an empty
                                // body, so only the counter changes.
                                int step = OrigoFileProvider.flowToggle + 93;
                                flowState = step % 128;
                                if (step % 2 != 0) {}
                                int[] emptyBlocks = {};
                                float complexToFloat = TypedValue.complexToFloat(0);
                                Object[] clockClassName;
                                // complexToFloat(0) is 0.0, so the signum term is 0 and the
                                // requested text length is 22.
                                cipherBlocks(emptyBlocks, 22 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                        clockClassName = new Object[1]);
                                Class clockClass = Class.forName(((String) clockClassName[0]).intern());
                                Object[] clockMethodName;
                                cipherBlocks(new int[]{}, 14 - MotionEvent.axisFromString(""),
                                        clockMethodName = new Object[1]);
                                // Reuse holds while the clock value is at most stamp plus the
                                // fixed offset. For example, with a stamp c0 saved by the last
                                // computation and a later reading c1, case 70 is taken while c1 <=
                                // c0 + offset; once the clock passes that bound, the default
                                // branch recomputes.
                                switch (stamp + 4611686018427387879L >= ((Long) clockClass.getDeclaredMethod(((String) clockMethodName[0])
                                        .intern()).invoke(null)).longValue() ? 70 : 26) {
                                    case 70:
                                        {
                                            // The parity of this sum only picks one of two nearly
                                            // equal paths; they differ in the third argument to
                                            // the cached method, 1 or 0, and in how the lookup
                                            // arguments are written on a cache miss.
                                            int branch = flowState + 123;
                                            OrigoFileProvider.flowToggle = branch % 128;
                                            if (branch % 2 == 0) {
                                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                                Class resultHolderClass = (Class) ReflectiveBridge.dispatchTriple(20
                                                        - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                                        (char) (43309 - (ViewConfiguration.getFadingEdgeLength() >> 16)),
                                                        275 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
                                                byte first = (byte) -1;
                                                byte second = (byte) (first + 1);
                                                Object[] resultFieldName;
                                                // decodeA gets -1, 0 and 0, the same arguments used
                                                // when a freshly computed result is stored, so this
                                                // reads back the array saved by the last full
                                                // computation.
                                                decodeA(first, second, (byte) second, resultFieldName = new Object[1]);
                                                Object stored = resultHolderClass.getField((String) resultFieldName[0]).get(null);
                                                try {
                                                    Object[] args = new Object[3];
                                                    args[2] = 1;
                                                    args[1] = 478714133;
                                                    args[0] = stored;
                                                    // The method stored under key 828060271 is looked up
                                                    // once through dispatchTriple and getMethod with
                                                    // parameters (Object[], int, int), then kept in
                                                    // cacheByKey; every later call in this class with
                                                    // that key reuses it without another lookup.
                                                    Object cached = ReflectiveBridge.cacheByKey.get(828060271);
                                                    Object target;
                                                    if (cached != null) {
                                                        target = cached;
                                                    } else {
                                                        // TextUtils.indexOf finds no '0' in an empty string
                                                        // and returns -1, so classId is 19; resolveSize(0,
                                                        // 0) adds 0 to the char key.
                                                        int classId = 18 - TextUtils.indexOf("", '0', 0, 0);
                                                        char classKey = (char) (48393 + View.resolveSize(0, 0));
                                                        // getMinVolume returns 0.0, so the signum term is 0
                                                        // and the third argument is 1432.
                                                        float minVolume = AudioTrack.getMinVolume();
                                                        Method method = ((Class) ReflectiveBridge.dispatchTriple(classId, classKey,
                                                                1432
                                                                + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)))
                                                                .getMethod("", Object[].class, int.class, int.class);
                                                        ReflectiveBridge.cacheByKey.put(828060271, method);
                                                        target = method;
                                                    }
                                                    // Invoked as a static method with the saved array, a
                                                    // fixed int and the flag 1; its return is used as
                                                    // the result array in the comparison.
                                                    checkResult = (Object[]) ((Method) target).invoke(null, args);
                                                } catch (Throwable caught) {
                                                    // The unlabeled break leaves only the inner switch;
                                                    // control then reaches break outer, which sends the
                                                    // stored failure to the rethrow at the end.
                                                    failure = caught;
                                                    break;
                                                }
                                            } else {
                                                // Same lookup as the other branch, with its offsets
                                                // written through different zero-valued calls; only
                                                // the flag passed as the third argument differs, 0
                                                // here.
                                                Class resultHolderClass = (Class) ReflectiveBridge.dispatchTriple(19 + TextUtils.getOffsetBefore("", 0),
                                                        (char) (43309 - View.resolveSize(0, 0)),
                                                        274 - TextUtils.indexOf("", '0', 0, 0));
                                                byte first = (byte) -1;
                                                byte second = (byte) (first + 1);
                                                Object[] resultFieldName;
                                                decodeA(first, second, (byte) second, resultFieldName = new Object[1]);
                                                Object stored = resultHolderClass.getField((String) resultFieldName[0]).get(null);
                                                try {
                                                    Object[] args = new Object[3];
                                                    args[2] = 0;
                                                    args[1] = 478714133;
                                                    args[0] = stored;
                                                    Object cached = ReflectiveBridge.cacheByKey.get(828060271);
                                                    Object target;
                                                    if (cached != null) {
                                                        target = cached;
                                                    } else {
                                                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                                        Method method = ((Class) ReflectiveBridge.dispatchTriple(20 - (zoomControlsTimeout < 0L
                                                                ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                                                (char) (48393 + View.getDefaultSize(0, 0)),
                                                                1431 - TextUtils.indexOf("", '0')))
                                                                .getMethod("", Object[].class, int.class, int.class);
                                                        ReflectiveBridge.cacheByKey.put(828060271, method);
                                                        target = method;
                                                    }
                                                    checkResult = (Object[]) ((Method) target).invoke(null, args);
                                                } catch (Throwable caught) {
                                                    failure = caught;
                                                    break;
                                                }
                                            }
                                            int trailing = 2 % 2;
                                            // A successful reuse skips the full computation and
                                            // goes straight to the comparison of result slots 0
                                            // and 1.
                                            break evaluated;
                                        }
                                    default:
                                        // Stamp expired: the switch is left and control falls
                                        // through to the full computation below.
                                        break compare;
                                }
                                break outer;
                            }
                    }
                    // Full computation. A class and its static method taking Object are resolved
                    // by name and called with this provider; the returned Integer becomes
                    // providerCode.
                    Object[] monitorClassName;
                    cipherBlocks(new int[]{}, 16 + KeyEvent.normalizeMetaState(0), monitorClassName = new Object[1]);
                    Class monitorClass = Class.forName(((String) monitorClassName[0]).intern());
                    Object[] monitorMethodName;
                    cipherBlocks(new int[]{}, 16 + Drawable.resolveOpacity(0, 0), monitorMethodName = new Object[1]);
                    int providerCode = ((Integer) monitorClass.getMethod(((String) monitorMethodName[0]).intern(), Object.class)
                            .invoke(null, provider)).intValue();
                    Object token;
                    try {
                        // The constructor taking one int is found once and cached under key
                        // 1356851911, then instantiated with a fixed argument to give the token.
                        Object[] args = {1043651577};
                        Object cached = ReflectiveBridge.cacheByKey.get(1356851911);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            long uptimeMillis = SystemClock.uptimeMillis();
                            long uptimeMillisAgain = SystemClock.uptimeMillis();
                            // The signum terms of the clock readings are 1 on a running device,
                            // giving the arguments 19, 0 and 256 to dispatchTriple.
                            Constructor declaredConstructor = ((Class) ReflectiveBridge.dispatchTriple(20
                                    - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                    (char) (-1 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                                    255 + (uptimeMillisAgain < 0L ? -1 : uptimeMillisAgain == 0L ? 0 : 1)))
                                    .getDeclaredConstructor(int.class);
                            ReflectiveBridge.cacheByKey.put(1356851911, declaredConstructor);
                            target = declaredConstructor;
                        }
                        token = ((Constructor) target).newInstance(args);
                    } catch (Throwable caught) {
                        failure = caught;
                        break outer;
                    }
                    // The computed array becomes both the result checked below and the value saved
                    // for reuse on the next call.
                    Object[] computed = checkResult = SessionEstablishmentResult.b$2d4ca080(providerCode, token);
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    Class resultHolderClass = (Class) ReflectiveBridge.dispatchTriple(20
                            + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                            (char) (43308 - android.os.Process.getGidForName("")),
                            275 + (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                    byte first = (byte) -1;
                    byte second = (byte) (first + 1);
                    Object[] resultFieldName;
                    decodeA(first, second, (byte) second, resultFieldName = new Object[1]);
                    // Saving the result lets a later onCreate within the time window take the
                    // reuse path instead of computing again.
                    resultHolderClass.getField((String) resultFieldName[0]).set(null, computed);
                    long now;
                    // Reads the same clock class and method as the window test; any failure here
                    // becomes a plain RuntimeException with no cause attached.
                    try {
                        Object[] clockClassName;
                        cipherBlocks(new int[]{},
                                21 - ImageFormat.getBitsPerPixel(0), clockClassName = new Object[1]);
                        Class clockClass = Class.forName(((String) clockClassName[0]).intern());
                        Object[] clockMethodName;
                        cipherBlocks(new int[]{}, 15 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                clockMethodName = new Object[1]);
                        now = ((Long) clockClass.getDeclaredMethod(((String) clockMethodName[0]).intern()).invoke(null)).longValue();
                    } catch (Exception exception) {
                        throw new RuntimeException();
                    }
                    Long boxedNow = now;
                    Class stampHolderClass = (Class) ReflectiveBridge.dispatchTriple(19 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                            (char) (43309 + Color.alpha(0)), 275 + KeyEvent.normalizeMetaState(0));
                    byte minusOne = (byte) -1;
                    byte plusOne = (byte) -minusOne;
                    Object[] stampFieldName;
                    decodeA(minusOne, plusOne, (byte) (plusOne - 1), stampFieldName = new Object[1]);
                    // Storing the current clock value as the stamp starts a new reuse window;
                    // until this write the stamp field may still hold -1.
                    stampHolderClass.getField((String) stampFieldName[0]).set(null, boxedNow);
                    int tail = 2 % 2;
                }
                // The result array is used as int[] in slots 0, 1 and 3 and as a String in slot 2;
                // a different layout fails with ClassCastException or an index error.
                int expected = ((int[]) checkResult[1])[0];
                int actual;
                // Equal first elements take case 96, which only forwards the result; unequal ones
                // take the default branch, which reports first and then forwards.
                switch ((actual = ((int[]) checkResult[0])[0]) == expected ? 96 : 53) {
                    case 96:
                        {
                            Object[] result = checkResult;
                            // The first element of slot 3 is passed as the int argument to the
                            // forwarding call, with 0 as the flag.
                            int code = ((int[]) result[3])[0];
                            try {
                                Object[] args = new Object[3];
                                args[2] = 0;
                                args[1] = code;
                                args[0] = result;
                                Object cached = ReflectiveBridge.cacheByKey.get(828060271);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    Method method = ((Class) ReflectiveBridge.dispatchTriple(19 - KeyEvent.normalizeMetaState(0),
                                            (char) (48393 + ExpandableListView.getPackedPositionGroup(0L)),
                                            1432 - (ViewConfiguration.getScrollDefaultDelay() >> 16)))
                                            .getMethod("", Object[].class, int.class, int.class);
                                    ReflectiveBridge.cacheByKey.put(828060271, method);
                                    target = method;
                                }
                                ((Method) target).invoke(null, args);
                                // Leaves the comparison switch so that super.onCreate runs;
                                // reaching this line requires the forwarding call to have returned
                                // normally.
                                break;
                            } catch (Throwable caught) {
                                failure = caught;
                                break outer;
                            }
                        }
                    default:
                        {
                            // The cast makes this branch throw ClassCastException when slot 2 does
                            // not hold a String.
                            new ArrayList<>().add((String) checkResult[2]);
                            // The int XOR is sign-extended to long before combining with the
                            // constant. For expected 5 and actual 3 the XOR is 6, giving
                            // 0x21c4d19200000006; a negative XOR instead sets all high 32 bits,
                            // flipping the constant's high half.
                            long seed = 0x21c4d19200000000L ^ (expected ^ actual);
                            try {
                                Object[] args = new Object[2];
                                args[1] = 566546832L;
                                args[0] = seed;
                                // Reads encodedB[8], so this path requires encodedB to hold at
                                // least nine bytes; the same value is given to decodeB as all
                                // three of its arguments.
                                byte nameSeed = (byte) (encodedB[8] - 1);
                                byte nameOffset = (byte) nameSeed;
                                Object[] reportClassName;
                                decodeB(nameSeed, nameOffset, (byte) nameOffset, reportClassName = new Object[1]);
                                Class reportClass = Class.forName((String) reportClassName[0]);
                                Object[] reportMethodName;
                                cipherBlocks(new int[]{}, 3 + TextUtils.indexOf("", "", 0),
                                        reportMethodName = new Object[1]);
                                // The report method takes two longs: the derived seed and a fixed
                                // value.
                                reportClass.getMethod(((String) reportMethodName[0]).intern(), long.class, long.class).invoke(null, args);
                            } catch (Throwable caught) {
                                // Unlike the other calls, a failing report is thrown here
                                // directly, with an invocation wrapper replaced by its cause, so
                                // the forwarding call below never runs.
                                Throwable cause = caught.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw caught;
                            }
                            // After a report the result is forwarded exactly as in the matching
                            // case.
                            Object[] result = checkResult;
                            int code = ((int[]) result[3])[0];
                            try {
                                Object[] args = new Object[3];
                                args[2] = 0;
                                args[1] = code;
                                args[0] = result;
                                Object cached = ReflectiveBridge.cacheByKey.get(828060271);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    Method method = ((Class) ReflectiveBridge.dispatchTriple(19 - (android.os.Process.myPid() >> 22),
                                            (char) (48393 - Color.green(0)), 1432 - TextUtils.indexOf("", "")))
                                            .getMethod("", Object[].class, int.class, int.class);
                                    ReflectiveBridge.cacheByKey.put(828060271, method);
                                    target = method;
                                }
                                ((Method) target).invoke(null, args);
                                break;
                            } catch (Throwable caught) {
                                failure = caught;
                                break outer;
                            }
                        }
                }
                // Reached only when the comparison branch completed its forwarding call without
                // error.
                return super.onCreate();
            }
            // Every break outer lands here with failure set; a reflective wrapper is unwrapped so
            // the underlying throwable escapes.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow never returns; writing throw in front of the call lets the compiler treat
            // this path as ending here.
            throw rethrow(thrown);
        }
    }

    /**
     * Called from the static initializer after initC and initB; sets the byte table read by
     * decodeA.
     */
    static void initA() {
        encodedA = new byte[]{};
        seedA = 134;
    }

    /**
     * Called from the static initializer; its table is read by decodeB and by the mismatch branch
     * of onCreate.
     */
    static void initB() {
        encodedB = new byte[]{};
        seedB = 215;
    }

    // Builds a name from the running sums of encodedA.
    private static void decodeA(int offset, int base, short lengthSeed, Object[] out) {
        Object[] result = out;
        // The offset moves up one more before each read, so the first delta comes from index
        // offset + 5; with offset -1 the first read is index 4.
        offset += 4;
        byte[] source = encodedA;
        // A lengthSeed of 0 gives one byte and -2 gives nine; any positive seed makes the length
        // negative and the array allocation throws NegativeArraySizeException.
        int length = 1 - 4 * lengthSeed;
        // The first byte is 100 - base; each later byte is the previous byte plus the next table
        // entry.
        int value = 100 - base;
        int index = 0;
        byte[] decoded = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        int ready;
        // With a null table the loop first adds the offset to the starting value before writing
        // it.
        if (source == null) {
            previous = value;
            delta = offset;
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            if (ready != 0) {
                // The cast keeps the low 8 bits, so sums wrap modulo 256: a previous value of 250
                // plus a delta of 10 writes byte 4.
                decoded[index] = (byte) value;
                if (index == length) {
                    // The String(byte[], int) constructor puts the given high byte, 0 here, above
                    // each byte, so every byte becomes a char from 0 to 255 with no charset
                    // involved.
                    result[0] = new String(decoded, 0);
                    return;
                }
                offset++;
                previous = value;
                index++;
                delta = source[offset];
                ready = 0;
                continue;
            }
            value = previous + delta;
            ready = 1;
        }
    }

    // Decrypts pairs of ints with the Feistel rounds of BlowfishUtil and stores the text in out[0].
    private static void cipherBlocks(int[] blocks, int length, Object[] out) {
        // The whole body sits in one try so that any failure, including one unwrapped from a
        // reflective call, is rethrown unchecked.
        try {
            Object[] result = out;
            int padding = 2 % 2;
            int[] input = blocks;
            int outputLength = length;
            // The BlowfishUtil instance carries the block index and the left and right halves used
            // by the loop below, and is passed to the reflective helpers.
            BlowfishUtil state = new BlowfishUtil();
            char[] quad = new char[4];
            // Two chars per input int: each pair of ints yields four output chars.
            char[] output = new char[input.length * 2];
            int[] table = OrigoFileProvider.keyTable;
            Throwable failure;
            body: {
                // First pass: every keyTable entry goes through the method cached under
                // -541361559; the length of the resulting table sizes the key array.
                if (table != null) {
                    int[] source = table;
                    int count = source.length;
                    int[] converted = new int[count];
                    for (int index = 0; index < count; index++) {
                        int slot = index;
                        int raw = source[index];
                        int mapped;
                        try {
                            Object[] args = {raw};
                            Object cached = ReflectiveBridge.cacheByKey.get(-541361559);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                float zeroLength = PointF.length(0.0F, 0.0F);
                                Class helperClass = (Class) ReflectiveBridge.dispatchTriple(18 + (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1),
                                        (char) (41419 + TextUtils.getTrimmedLength("")),
                                        186 + TextUtils.getOffsetBefore("", 0));
                                // seedC & 7 is 1 for seedC 105, so nameOffset is 0; the same seeds
                                // are rebuilt on the second pass.
                                byte nameSeed = (byte) (seedC & 7);
                                byte nameOffset = (byte) (nameSeed - 1);
                                Method method = helperClass.getMethod(decodeC(nameSeed, nameOffset, (byte) nameOffset), int.class);
                                ReflectiveBridge.cacheByKey.put(-541361559, method);
                                target = method;
                            }
                            mapped = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable caught) {
                            failure = caught;
                            break body;
                        }
                        converted[slot] = mapped;
                    }
                    table = converted;
                }
                int[] keys = new int[table.length];
                // Second pass over keyTable through the same cached method; these mapped values
                // become the round keys.
                int[] current = OrigoFileProvider.keyTable;
                if (current != null) {
                    int step = cipherState + 31;
                    cipherToggle = step % 128;
                    int[] source;
                    int count;
                    int[] converted;
                    int index;
                    // On the even branch the loop starts at index 1, so converted[0] keeps its
                    // default of 0.
                    if (step % 2 == 0) {
                        source = current;
                        count = source.length;
                        converted = new int[count];
                        index = 1;
                    } else {
                        source = current;
                        count = source.length;
                        converted = new int[count];
                        index = 0;
                    }
                    while (index < count) {
                        int[] destination = converted;
                        int slot = index;
                        int raw = source[index];
                        int mapped;
                        try {
                            Object[] args = {raw};
                            Object cached = ReflectiveBridge.cacheByKey.get(-541361559);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                Class helperClass = (Class) ReflectiveBridge.dispatchTriple(18 + (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                        (char) (41419 - (ViewConfiguration.getDoubleTapTimeout() >> 16)),
                                        187 + android.os.Process.getGidForName(""));
                                byte nameSeed = (byte) (seedC & 7);
                                byte nameOffset = (byte) (nameSeed - 1);
                                Method method = helperClass.getMethod(decodeC(nameSeed, nameOffset, (byte) nameOffset), int.class);
                                ReflectiveBridge.cacheByKey.put(-541361559, method);
                                target = method;
                            }
                            mapped = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable caught) {
                            failure = caught;
                            break body;
                        }
                        destination[slot] = mapped;
                        index++;
                        // Each mapped entry advances cipherState; both switch arms only continue
                        // the loop.
                        int toggle = cipherToggle + 57;
                        cipherState = toggle % 128;
                        switch (toggle % 2 != 0 ? 0 : 1) {
                            case 0:
                                {
                                    int filler = 2 + 3;
                                    continue;
                                }
                            default:
                                {
                                    int filler = 2 % 2;
                                    continue;
                                }
                        }
                    }
                    current = converted;
                }
                // keys has the same length as keyTable, so the copy takes every mapped value.
                System.arraycopy(current, 0, keys, 0, keys.length);
                state.index = 0;
                int round = cipherToggle + 125;
                cipherState = round % 128;
                if (round % 2 != 0) {}
                int spare = 2 % 2;
                nextBlock: while (true) {
                    // Each block reads input[index] and input[index + 1], so the input needs an
                    // even length. state.index is changed nowhere in this method apart from its
                    // reset to 0, so moving to the next block depends on the reflective call that
                    // receives state after each block.
                    if (state.index < input.length) {
                        int tick = cipherToggle + 45;
                        cipherState = tick % 128;
                        if (tick % 2 != 0) {}
                        // Each int is split into high and low 16-bit chars and rebuilt unchanged:
                        // 0x12345678 gives 0x1234 and 0x5678, and (0x1234 << 16) + 0x5678 is the
                        // same int again.
                        quad[0] = (char) (input[state.index] >> 16);
                        quad[1] = (char) input[state.index];
                        quad[2] = (char) (input[state.index + 1] >> 16);
                        quad[3] = (char) input[state.index + 1];
                        state.left = (quad[0] << 16) + quad[1];
                        state.right = (quad[2] << 16) + quad[3];
                        BlowfishUtil.mixKey(keys);
                        int roundIndex = 0;
                        while (true) {
                            // Sixteen rounds run in the default arm; when roundIndex reaches 16,
                            // case 27 finishes the block.
                            switch (roundIndex < 16 ? 70 : 27) {
                                case 27:
                                    {
                                        // Undoes the last round's swap, then XORs the halves with
                                        // keys[16] and keys[17], so keys needs at least 18
                                        // entries.
                                        int swap = state.left;
                                        state.left = state.right;
                                        state.right = swap;
                                        state.right ^= keys[16];
                                        state.left ^= keys[17];
                                        int[] pair = {state.left, state.right};
                                        quad[0] = (char) (state.left >>> 16);
                                        quad[1] = (char) state.left;
                                        quad[2] = (char) (state.right >>> 16);
                                        quad[3] = (char) state.right;
                                        BlowfishUtil.mixKey(keys);
                                        // The four chars go to positions state.index * 2 through
                                        // state.index * 2 + 3, matching two chars per input int.
                                        output[state.index * 2] = quad[0];
                                        output[state.index * 2 + 1] = quad[1];
                                        output[state.index * 2 + 2] = quad[2];
                                        output[state.index * 2 + 3] = quad[3];
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = state;
                                            args[0] = state;
                                            Object cached = ReflectiveBridge.cacheByKey.get(-1353484797);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                Class helperClass = (Class) ReflectiveBridge.dispatchTriple(-16777197 - Color.rgb(0, 0, 0),
                                                        (char) (22798 - ExpandableListView.getPackedPositionGroup(0L)),
                                                        665 - TextUtils.getOffsetBefore("", 0));
                                                // seedC >>> 1 is 52 for seedC 105; the offset seed
                                                // is 0.
                                                byte nameSeed = (byte) (seedC >>> 1);
                                                byte nameOffset = (byte) 0;
                                                Method method = helperClass.getMethod(decodeC(nameSeed, nameOffset, (byte) nameOffset), Object.class,
                                                        Object.class);
                                                ReflectiveBridge.cacheByKey.put(-1353484797, method);
                                                target = method;
                                            }
                                            ((Method) target).invoke(null, args);
                                        } catch (Throwable caught) {
                                            failure = caught;
                                            // Leaves the round switch; the two following breaks
                                            // leave the round loop and the block loop, so the
                                            // stored failure reaches the rethrow instead of the
                                            // return.
                                            break;
                                        }
                                        int trailing = 2 % 2;
                                        // Goes back to the index test for the next block.
                                        continue nextBlock;
                                    }
                                default:
                                    {
                                        // One round: XOR the left half with this round's key, pass
                                        // it through feistel, and combine the result with the
                                        // halves in the method cached under -1302511430.
                                        state.left ^= keys[roundIndex];
                                        int mixed = BlowfishUtil.feistel(state.left);
                                        int next;
                                        try {
                                            Object[] args = new Object[4];
                                            args[3] = state;
                                            args[2] = state;
                                            args[1] = mixed;
                                            args[0] = state;
                                            Object cached = ReflectiveBridge.cacheByKey.get(-1302511430);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                Class helperClass = (Class) ReflectiveBridge.dispatchTriple(20 - Color.argb(0, 0, 0, 0),
                                                        (char) (14110 + Color.argb(0, 0, 0, 0)),
                                                        936 + (ViewConfiguration.getEdgeSlop() >> 16));
                                                byte nameSeed = (byte) 0;
                                                byte nameOffset = (byte) nameSeed;
                                                Method method = helperClass.getMethod(decodeC(nameSeed, nameOffset, (byte) nameOffset), Object.class,
                                                        int.class, Object.class, Object.class);
                                                ReflectiveBridge.cacheByKey.put(-1302511430, method);
                                                target = method;
                                            }
                                            next = (Integer) ((Method) target).invoke(null, args);
                                        } catch (Throwable caught) {
                                            failure = caught;
                                            break;
                                        }
                                        // The combined value becomes the new right half and the
                                        // old right half moves to the left, as in a Feistel round.
                                        int swapped = next;
                                        state.left = state.right;
                                        state.right = swapped;
                                        roundIndex++;
                                        continue;
                                    }
                            }
                            break;
                        }
                        break;
                    }
                    // Only outputLength chars are kept from the front of output, which drops
                    // trailing chars; a length above twice the number of ints throws
                    // StringIndexOutOfBoundsException.
                    result[0] = new String(output, 0, outputLength);
                    return;
                }
            }
            // Reached only through a break body or a failed round call; the cause of a reflective
            // wrapper is thrown in its place.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Builds a class name from the running sums of encodedB.
    private static void decodeB(byte lengthSeed, byte baseSeed, byte offsetSeed, Object[] out) {
        Object[] result = out;
        // Unlike decodeA, the first delta is read at the offset itself, 4 - 4 * offsetSeed, and
        // the offset moves up only after each read.
        int offset = 4 - 4 * offsetSeed;
        byte[] source = encodedB;
        int index = 0;
        // The first byte is 2 * baseSeed + 99; each later byte adds the next table entry, wrapping
        // modulo 256.
        int value = 2 * baseSeed;
        value += 99;
        // The length drops by four per unit of lengthSeed: a seed of 3 gives 16 bytes, and a seed
        // above 7 gives 0 or a negative size.
        int length = 28 - 4 * lengthSeed;
        byte[] decoded = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        int ready;
        // With a null table the first written value is the offset plus the reduced length instead
        // of the computed base.
        if (source == null) {
            previous = offset;
            delta = length;
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            if (ready != 0) {
                decoded[index] = (byte) value;
                if (index == length) {
                    // Built with a high byte of 0, so each byte maps to a char from 0 to 255.
                    result[0] = new String(decoded, 0);
                    return;
                }
                previous = value;
                index++;
                delta = source[offset];
                ready = 0;
                continue;
            }
            offset++;
            value = previous + delta;
            ready = 1;
        }
    }

    /**
     * Called first in the static initializer; seedC is read by cipherBlocks to build the seeds it
     * gives decodeC.
     */
    static void initC() {
        encodedC = new byte[]{};
        seedC = 105;
    }

    // Builds a method name from the running sums of encodedC.
    private static String decodeC(short baseSeed, short lengthSeed, byte offsetSeed) {
        // The first char is 120 - baseSeed; each later char adds the next table entry, read from
        // index 4 * offsetSeed + 4 onward.
        int value = 120 - baseSeed;
        int index = 0;
        byte[] source = encodedC;
        // A lengthSeed of 0 gives one char, and each negative unit adds two; a positive seed makes
        // the size negative.
        int length = 1 - 2 * lengthSeed;
        int offset = 4 * offsetSeed;
        offset += 4;
        byte[] decoded = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        int ready;
        if (source == null) {
            previous = value;
            delta = offset;
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            if (ready != 0) {
                decoded[index] = (byte) value;
                if (index == length) {
                    // Returns the text directly instead of writing it into an output array as
                    // decodeA and decodeB do.
                    return new String(decoded, 0);
                }
                previous = value;
                delta = source[offset];
                index++;
                ready = 0;
                continue;
            }
            value = previous + delta;
            offset++;
            ready = 1;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred at each call site, so this unchecked cast lets a checked throwable leave a
        // method that declares none; the method always throws and never returns its declared
        // RuntimeException.
        throw (T) thrown;
    }
}
