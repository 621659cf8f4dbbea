/*
 * Turns setup lifecycle events into statistics records and, separately, builds a four-slot result
 * array from a chain of runtime checks. The reporting half keeps two counters that dispatchCommand
 * and reportCommandError share: pollCount grows on every POLL command and is attached to each
 * PERSONALIZE record, and akeCount is raised before each AKE record. The checking half starts at
 * pack, which boxes its two arguments and passes them through dispatch to resolve. resolve runs
 * its stages in order and returns at the first stage whose slot 1 differs from slot 0. Its strings
 * come from decodeStringTea, decodeStringXor and decodeStringShort, which read the static tables
 * set by the static initializer, and each reflective method is looked up once and then kept in
 * ReflectionCache.methodCache.
 */
package com.assaabloy.mobilekeys.api.internal.setup2;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.Region;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.api.internal.statistics.ErrorStatistic;
import com.assaabloy.mobilekeys.api.internal.statistics.ErrorStatistic2;
import com.assaabloy.mobilekeys.api.internal.statistics.ErrorStatistics;
import com.assaabloy.mobilekeys.api.internal.statistics.EmptyEventRecord;
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsErrorEvent;
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsReporter;
import com.assaabloy.mobilekeys.api.internal.statistics.ValueEventRecord;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;
import com.cipher.block.BlockCipher2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Method;

public class SetupReporter {

    /**
     * Every record built by the report and command methods goes to this sink; nothing is buffered
     * in this class.
     */
    private final StatisticsReporter reporter;
    /**
     * Counts POLL commands from dispatchCommand and reportCommandError together and is never
     * reset, so a PERSONALIZE record carries the total since this reporter was created.
     */
    private int pollCount = 0;
    /**
     * Pre-incremented when used, so the first AKE record carries 1 and each later one carries the
     * next integer.
     */
    private int akeCount = 0;

    /**
     * Stored as given; every report method calls it, so a null reporter makes the first report
     * throw NullPointerException.
     */
    public SetupReporter(StatisticsReporter reporter) {
        this.reporter = reporter;
    }

    /**
     * Records only the elapsed time and leaves both counters as they are.
     */
    public final void reportTimeout(int elapsedTime) {
        reporter.recordEvent(new ValueEventRecord(elapsedTime));
    }

    /**
     * Records an event with no value to mark the start; the counters are not reset here, so a
     * second setup on the same instance keeps counting.
     */
    public final void reportStart() {
        reporter.recordEvent(new EmptyEventRecord());
    }

    /**
     * The exception, time and debug text go unchanged into one ErrorStatistics record.
     */
    public final void reportFailure(ApiException exception, int elapsedTime, String debug) {

        reporter.recordEvent(new ErrorStatistics(exception, elapsedTime, debug));
    }

    /**
     * Success path for a command: the command type picks the record type, and POLL writes no
     * record but only raises pollCount. Switching on a null command type throws
     * NullPointerException, and a type without a case records nothing.
     */
    public final void dispatchCommand(SetupCommand setupCommand, int elapsedTime) {
        switch (setupCommand.getCommandType()) {
            case CDM:
                reporter.recordEvent(new StatisticsErrorEvent(elapsedTime));
                break;
            case POLL:
                // Polls build no record of their own; the count appears in the next PERSONALIZE
                // record, so three polls followed by PERSONALIZE report 3.
                pollCount++;
                break;
            case PERSONALIZE:
                // pollCount is read but not reset, so two more polls and a second PERSONALIZE
                // report 5.
                reporter.recordEvent(new ErrorStatistic2(elapsedTime, pollCount));
                break;
            case AKE:
                // With akeCount at 0 this record gets 1, and akeCount is left at 1 for the next
                // AKE.
                reporter.recordEvent(new ErrorStatistic(elapsedTime, ++akeCount));
                break;
        }
    }

    /**
     * Error counterpart of dispatchCommand with the same counter updates, so a failed AKE still
     * takes the next number and a failed POLL still counts toward PERSONALIZE.
     */
    public final void reportCommandError(SetupCommand setupCommand, InternalErrorCode internalErrorCode, int elapsedTime) {
        // A null code is replaced before any record is built, so no record below receives null.
        internalErrorCode = orUnknownError(internalErrorCode);
        switch (setupCommand.getCommandType()) {
            case CDM:
                reporter.recordEvent(new StatisticsErrorEvent(elapsedTime, internalErrorCode));
                break;
            case POLL:
                // Failed polls count the same as successful ones.
                pollCount++;
                break;
            case PERSONALIZE:
                reporter.recordEvent(new ErrorStatistic2(elapsedTime, internalErrorCode, pollCount));
                break;
            case AKE:
                // Shares akeCount with dispatchCommand: success, failure, success gives 1, 2 and
                // 3.
                reporter.recordEvent(new ErrorStatistic(elapsedTime, ++akeCount, internalErrorCode));
                break;
        }
    }

    /**
     * Passed straight to the sink; this class adds no counters to region records.
     */
    public final void reportRegion(String keyFilePath, Region region) {
        reporter.recordRegion(keyFilePath, region);
    }

    /**
     * A null code becomes UNKNOWN_ERROR; any other code is returned as it is.
     */
    private static InternalErrorCode orUnknownError(InternalErrorCode internalErrorCode) {
        return internalErrorCode == null ? InternalErrorCode.UNKNOWN_ERROR : internalErrorCode;
    }

    /**
     * Byte table read by decodeStringXor; initKeysA assigns it.
     */
    private static byte[] keyBytesA;
    /**
     * Byte table read by decodeStringShort; initKeysD assigns it.
     */
    private static byte[] keyBytesD;
    private static int keyOffsetA;
    private static int keyOffsetD;
    /**
     * rotA and rotB are set from each other in decodeStringTea as a non-negative sum modulo 128,
     * so both stay within 0 to 127; they start at 0 and 1.
     */
    private static int rotA;
    private static int rotB;
    /**
     * Source of the round keys in decodeStringTea, where each entry goes through a reflective
     * decoder before use.
     */
    private static int[] keys;
    /**
     * sequence and cursor are updated from each other modulo 128 in resolve, and sequence also
     * decides the second file check when that file cannot be read.
     */
    private static int sequence;
    private static int cursor;
    static {
        initKeysD();
        rotA = 0;
        rotB = 1;
        initKeysA();
        sequence = 0;
        cursor = 1;
        keys = new int[]{};
    }

    /**
     * Assigns the decodeStringXor table and its offset; calling it again resets both.
     */
    static void initKeysA() {
        keyBytesA = new byte[]{};
        keyOffsetA = 196;
    }

    /**
     * Assigns the decodeStringShort table and its offset; calling it again resets both.
     */
    static void initKeysD() {
        keyBytesD = new byte[]{};
        keyOffsetD = 168;
    }

    /**
     * Public entry to resolve: the two ints become the two-slot frame that resolve unpacks, and
     * packParam1 also serves as the third selector. The cast holds because dispatch returns
     * whatever resolve returns, and every return in resolve is a four-slot Object[].
     */
    public static Object[] pack(int packParam1, int packParam2) {
        Object[] frame = new Object[]{Integer.valueOf(packParam1), Integer.valueOf(packParam2)};
        // In two's complement, -a * b equals -(a * b) even after the int product wraps, so
        // dispatchMask is always the negation of dispatchVector.
        int dispatchMask = -264197949 * 833254802;
        int dispatchVector = 264197949 * 833254802;
        int dispatchIndex = packParam1;
        // dispatch ignores its three ints, so the result is resolve's array for this frame.
        return (Object[]) dispatch(frame, dispatchMask, dispatchVector, dispatchIndex);
    }

    /**
     * Builds a four-slot result frame from environment probes, file checks and cached reflective helpers.
     */
    private static Object resolve(Object[] frame) {
        try {
            // frame[0] is copied into slot 0 of every result and compared with slot 1 to decide
            // whether a stage ends the call. frame[1] only becomes the first mixer argument. A
            // frame holding values that are not Numbers fails the cast, and the outer catch
            // rethrows that exception unchanged.
            int resolvePack = ((Number) frame[0]).intValue();
            int resolveIndex = ((Number) frame[1]).intValue();
            Throwable failure;
            // The labeled blocks stand in for early exits: break failed jumps to the unwrap at the
            // bottom with failure set, break computed skips the fallback and goes to the slot
            // comparison, and break probing drops to the fallback result flagged with 2.
            failed: {
                Object[] result;
                computed: {
                    probing: {
                        String[] names;
                        int nameIndex;
                        try {
                            // Two method names are decoded once here, and a class name is decoded
                            // on each pass below. Any Exception while decoding skips probing and
                            // leads to the result flagged with 2, while an Error escapes to the
                            // outer catch.
                            names = new String[2];
                            Object[] nameSlot = new Object[1];
                            decodeStringTea(new int[]{}, 19 + Gravity.getAbsoluteGravity(0, 0), nameSlot);
                            names[0] = ((String) nameSlot[0]).intern();
                            nameSlot = new Object[1];
                            decodeStringTea(new int[]{}, 18 + KeyEvent.getDeadChar(0, 0), nameSlot);
                            names[1] = ((String) nameSlot[0]).intern();
                            nameIndex = 0;
                        } catch (Exception ignored) {
                            break probing;
                        }
                        // Each pass probes one name; once both names have returned false, the
                        // unflagged result is built and the clock stage runs. An Exception in a
                        // pass leaves the loop and also leads to the result flagged with 2.
                        while (true) {
                            try {
                                // Reached only when neither probe returned true.
                                if (nameIndex >= 2) {
                                    // Every result has this shape: slot 0 and slot 1 hold
                                    // one-element int arrays, slot 2 holds null or text, and slot
                                    // 3 holds the mixer's value. Here slot 1 equals slot 0, so the
                                    // comparison after the computed block lets the call continue.
                                    result = new Object[4];
                                    result[0] = new int[1];
                                    result[1] = new int[1];
                                    result[3] = new int[1];
                                    ((int[]) result[0])[0] = resolvePack;
                                    ((int[]) result[1])[0] = resolvePack;
                                    result[2] = null;
                                    int mixA = 264421467;
                                    int mixB = -177597525;
                                    // Only the low 32 bits of the millisecond clock are kept.
                                    int now = (int) System.currentTimeMillis();
                                    // Combines the current time with two constants, so the value
                                    // changes between calls; it is used only as the mixer's third
                                    // argument.
                                    int mix = 860 * mixA + -858 * mixB + -859 * (mixA | now)
                                            + 859 * (~(~now | mixA) | ~(~mixA | ~mixB | now))
                                            + 859 * (~(~mixB | ~now) | ~(~mixB | mixA));
                                    int checkValue;
                                    try {
                                        // The mixer gets (resolveIndex, 0, mix) here. Every
                                        // unflagged result passes 0 as the middle argument and
                                        // every flagged result passes 16.
                                        Object[] callArgs = new Object[3];
                                        callArgs[2] = mix;
                                        callArgs[1] = 0;
                                        callArgs[0] = resolveIndex;
                                        // All seven result builders share the mixer under one
                                        // cache key, so the class and name arguments below matter
                                        // only on the first miss; later calls reuse the first
                                        // Method found.
                                        Object cached = ReflectionCache.methodCache.get(-92680163);
                                        Object mixer;
                                        if (cached != null) {
                                            mixer = cached;
                                        } else {
                                            char classKey = (char) KeyEvent.keyCodeFromString("");
                                            int classOffset = 1843 + ExpandableListView.getPackedPositionType(0L);
                                            long threadTime = SystemClock.currentThreadTimeMillis();
                                            // The class comes from ReflectionCache.findClass and
                                            // the name from decodeStringXor with start byte 1. The
                                            // method must be public, take three ints and return an
                                            // int, which is unboxed below.
                                            Class<?> mixerClass = (Class<?>) ReflectionCache.findClass(classKey, classOffset,
                                                    21 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1));
                                            byte zero = (byte) 0;
                                            Object[] methodSlot = new Object[1];
                                            // With lengthSeed 0 the decoder writes one byte and
                                            // returns without reading its table.
                                            decodeStringXor(zero, zero, (byte) (zero + 1), methodSlot);
                                            Method found = mixerClass.getMethod((String) methodSlot[0], int.class, int.class,
                                                    int.class);
                                            ReflectionCache.methodCache.put(-92680163, found);
                                            mixer = found;
                                        }
                                        // invoke with a null receiver requires a static method;
                                        // its Integer result is unboxed into slot 3.
                                        checkValue = (Integer) ((Method) mixer).invoke(null, callArgs);
                                    } catch (Throwable invokeFailure) {
                                        // Reflection wraps the callee's exception, so its cause is
                                        // thrown instead. An Exception thrown here is caught by
                                        // the loop's catch and leads to the result flagged with 2,
                                        // while an Error reaches the outer catch.
                                        Throwable cause = invokeFailure.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw invokeFailure;
                                    }
                                    ((int[]) result[3])[0] = checkValue;
                                    // Jumps to the slot comparison, which lets this unflagged
                                    // result go on to the clock stage.
                                    break computed;
                                }
                            } catch (Exception ignored) {
                                break;
                            }
                            // cursor becomes (sequence + 13) % 128, for example 13 while sequence
                            // is 0.
                            int step = sequence + 13;
                            cursor = step % 128;
                            try {
                                // Names are taken in order, so the first one that returns true
                                // decides and the second is not probed.
                                String name = names[nameIndex];
                                Object[] classSlot = new Object[1];
                                decodeStringTea(new int[]{}, 16 - ExpandableListView.getPackedPositionGroup(0L),
                                        classSlot);
                                // The probe class is looked up by name on every pass and is not
                                // cached.
                                Class<?> probeClass = Class.forName(((String) classSlot[0]).intern());
                                // The named public no-arg method must return a boolean. True ends
                                // resolve with slot 1 set to resolvePack ^ 1, so 4 becomes 5. A
                                // null return fails unboxing with NullPointerException, and the
                                // catch below turns that into the result flagged with 2.
                                if ((Boolean) probeClass.getMethod(name).invoke(probeClass, (Object[]) null)) {
                                    int flagged = resolvePack ^ 1;
                                    result = new Object[4];
                                    result[0] = new int[1];
                                    result[1] = new int[1];
                                    result[3] = new int[1];
                                    ((int[]) result[0])[0] = resolvePack;
                                    ((int[]) result[1])[0] = flagged;
                                    result[2] = null;
                                    int mixA = 541894824;
                                    int mixB = -455070882;
                                    int now = (int) System.currentTimeMillis();
                                    int mix = 71 * mixA + -69 * mixB + -140 * (~(~mixA | mixB) | ~(mixB | now))
                                            + 70 * ~(mixA | mixB | now) + 70 * (~(~mixA | mixB) | ~(~mixB | mixA) | ~(mixA | now));
                                    int checkValue;
                                    try {
                                        Object[] callArgs = new Object[3];
                                        callArgs[2] = mix;
                                        callArgs[1] = 16;
                                        callArgs[0] = resolveIndex;
                                        Object cached = ReflectionCache.methodCache.get(-92680163);
                                        Object mixer;
                                        if (cached != null) {
                                            mixer = cached;
                                        } else {
                                            char classKey = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
                                            float zeroLength = PointF.length(0.0F, 0.0F);
                                            Class<?> mixerClass = (Class<?>) ReflectionCache.findClass(classKey,
                                                    1843 - (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1),
                                                    20 + View.MeasureSpec.getMode(0));
                                            byte zero = (byte) 0;
                                            Object[] methodSlot = new Object[1];
                                            decodeStringXor(zero, zero, (byte) (zero + 1), methodSlot);
                                            Method found = mixerClass.getMethod((String) methodSlot[0], int.class, int.class,
                                                    int.class);
                                            ReflectionCache.methodCache.put(-92680163, found);
                                            mixer = found;
                                        }
                                        checkValue = (Integer) ((Method) mixer).invoke(null, callArgs);
                                    } catch (Throwable invokeFailure) {
                                        Throwable cause = invokeFailure.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw invokeFailure;
                                    }
                                    ((int[]) result[3])[0] = checkValue;
                                    // The comparison after the block sees slot 1 differ from slot
                                    // 0 and returns this result.
                                    break computed;
                                }
                                // A false probe moves on to the next name.
                                nameIndex++;
                            } catch (Exception ignored) {
                                break;
                            }
                        }
                    }
                    // Fallback for any decoding or probing Exception: slot 1 is resolvePack ^ 2,
                    // so 4 becomes 6 and the comparison returns this result. A mixer failure here
                    // is not swallowed but goes to the unwrap at the bottom.
                    int flagged = resolvePack ^ 2;
                    result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    ((int[]) result[0])[0] = resolvePack;
                    ((int[]) result[1])[0] = flagged;
                    result[2] = null;
                    int mixA = 258017144;
                    int mixB = -171193202;
                    int now = (int) System.currentTimeMillis();
                    int mix = 758 * mixA + -756 * mixB + -757 * (mixA | ~now) + 1514 * ~(~mixB | mixA | now)
                            + 757 * (~(~mixA | ~mixB) | ~(~mixB | ~now) | ~(mixA | mixB | now));
                    int checkValue;
                    try {
                        Object[] callArgs = new Object[3];
                        callArgs[2] = mix;
                        callArgs[1] = 16;
                        callArgs[0] = resolveIndex;
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object mixer;
                        if (cached != null) {
                            mixer = cached;
                        } else {
                            char classKey = (char) ExpandableListView.getPackedPositionType(0L);
                            int classOffset = 16779059 + Color.rgb(0, 0, 0);
                            long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                            Class<?> mixerClass = (Class<?>) ReflectionCache.findClass(classKey, classOffset,
                                    20 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1));
                            byte zero = (byte) 0;
                            Object[] methodSlot = new Object[1];
                            decodeStringXor(zero, zero, (byte) (zero + 1), methodSlot);
                            Method found = mixerClass.getMethod((String) methodSlot[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, found);
                            mixer = found;
                        }
                        checkValue = (Integer) ((Method) mixer).invoke(null, callArgs);
                    } catch (Throwable invokeFailure) {
                        // From here on, a mixer or clock failure leaves with failure set and is
                        // rethrown after unwrapping.
                        failure = invokeFailure;
                        break failed;
                    }
                    ((int[]) result[3])[0] = checkValue;
                }
                // Stage gate: a flagged result ends the call and an unflagged one falls through to
                // the clock stage. XOR with a non-zero flag always changes the value, so this test
                // separates the two exactly.
                if (resolvePack != ((int[]) result[1])[0]) {
                    return result;
                }
                long clockValue;
                try {
                    // A second cached reflective method: public, static, no arguments, returning a
                    // long. Its name comes from decodeStringXor with start byte 0 rather than 1.
                    Object cached = ReflectionCache.methodCache.get(1080681465);
                    Object clockMethod;
                    if (cached != null) {
                        clockMethod = cached;
                    } else {
                        char classKey = (char) (android.os.Process.myTid() >> 22);
                        int classOffset = 2001 - (ViewConfiguration.getTouchSlop() >> 8);
                        long elapsed = SystemClock.elapsedRealtime();
                        Class<?> clockClass = (Class<?>) ReflectionCache.findClass(classKey, classOffset,
                                19 + (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1));
                        byte zero = (byte) 0;
                        Object[] methodSlot = new Object[1];
                        decodeStringXor(zero, zero, (byte) zero, methodSlot);
                        Method found = clockClass.getMethod((String) methodSlot[0], (Class<?>[]) null);
                        ReflectionCache.methodCache.put(1080681465, found);
                        clockMethod = found;
                    }
                    clockValue = (Long) ((Method) clockMethod).invoke(null, (Object[]) null);
                } catch (Throwable invokeFailure) {
                    failure = invokeFailure;
                    break failed;
                }
                // The long sample is combined with a constant and the low 32 bits of the current
                // time. clockHigh keeps the upper 32 bits and mixedClock keeps the whole value,
                // and both feed the selector below.
                long clockMask = -959677143;
                long clockSample = clockValue;
                int clockNow = (int) System.currentTimeMillis();
                long mixedClock;
                int clockHigh = (int) ((mixedClock = -515 * clockMask + 517 * clockSample
                        + -516 * ((clockSample ^ -1 | clockNow) ^ -1 | ((long) clockNow ^ -1 | clockMask) ^ -1
                        | ((long) clockNow ^ -1 | clockSample) ^ -1)
                        + 516 * ((clockMask ^ -1 | clockSample ^ -1 | clockNow) ^ -1
                        | (clockMask ^ -1 | (long) clockNow ^ -1 | clockSample) ^ -1)
                        + 516 * ((clockMask ^ -1 | clockSample) ^ -1 | ((long) clockNow ^ -1 | clockSample) ^ -1)
                        + 987392676) >> 32);
                // The selector masks clockHigh and the low half of mixedClock with time-mixed
                // values and ORs them together; exactly 1 selects case 0, and any other value
                // selects the default.
                int nowLow = (int) System.currentTimeMillis();
                int maskA = 1809460669 * 1301548124;
                int maskB = -1809460669 * 1003585130;
                int nowHigh = (int) System.currentTimeMillis();
                int maskC = -328937935 * 883209133;
                int maskD = 328937935 * 2011730504;
                Object[] secondResult;
                switch ((clockHigh & 905 * maskA + -903 * maskB + -1808 * (~(~maskA | nowLow) | ~(~nowLow | maskB))
                        + 904 * (~(~maskA | ~maskB | nowLow) | ~(~nowLow | maskA | maskB))
                        + 904 * (~(~maskA | maskB) | ~(~maskB | nowLow) | ~(~nowLow | maskA))
                        | (int) mixedClock & 868 * maskC + 868 * maskD + -867 * (~(~maskC | ~nowHigh) | ~(~maskD | ~nowHigh))
                        + -1734 * (~(~maskC | ~maskD) | ~(~maskC | nowHigh) | ~(~maskD | nowHigh))
                        + 867 * (~(~maskC | ~maskD | ~nowHigh) | ~(~maskC | maskD | nowHigh)
                        | ~(~maskD | maskC | nowHigh))) == 1 ? 0 : 1) {
                    // Case 0 ends the call with slot 1 set to resolvePack ^ 0xa, so 4 becomes 14.
                    // It also sets sequence to (cursor + 29) % 128, which a later call's second
                    // file check reads.
                    case 0:
                        {
                            int step = cursor + 29;
                            sequence = step % 128;
                            int flagged = resolvePack ^ 0xa;
                            secondResult = new Object[4];
                            secondResult[0] = new int[1];
                            secondResult[1] = new int[1];
                            secondResult[3] = new int[1];
                            ((int[]) secondResult[0])[0] = resolvePack;
                            ((int[]) secondResult[1])[0] = flagged;
                            secondResult[2] = null;
                            int mixA = 908600073;
                            int mixB = -821776131;
                            int now = (int) System.currentTimeMillis();
                            int mix = 659 * mixA + -657 * mixB + -658 * (~(~mixA | mixB) | ~(~mixB | mixA) | ~(mixA | now))
                                    + 658 * ~(~mixB | mixA) + 658 * (~(~mixB | mixA) | ~(mixA | now));
                            int checkValue;
                            try {
                                Object[] callArgs = new Object[3];
                                callArgs[2] = mix;
                                callArgs[1] = 16;
                                callArgs[0] = resolveIndex;
                                Object cached = ReflectionCache.methodCache.get(-92680163);
                                Object mixer;
                                if (cached != null) {
                                    mixer = cached;
                                } else {
                                    Class<?> mixerClass = (Class<?>) ReflectionCache.findClass(
                                            (char) (ViewConfiguration.getFadingEdgeLength() >> 16),
                                            1842 - TextUtils.indexOf("", '0', 0),
                                            21 + ExpandableListView.getPackedPositionChild(0L));
                                    byte zero = (byte) 0;
                                    Object[] methodSlot = new Object[1];
                                    decodeStringXor(zero, zero, (byte) (zero + 1), methodSlot);
                                    Method found = mixerClass.getMethod((String) methodSlot[0], int.class, int.class,
                                            int.class);
                                    ReflectionCache.methodCache.put(-92680163, found);
                                    mixer = found;
                                }
                                checkValue = (Integer) ((Method) mixer).invoke(null, callArgs);
                            } catch (Throwable invokeFailure) {
                                failure = invokeFailure;
                                break failed;
                            }
                            ((int[]) secondResult[3])[0] = checkValue;
                            break;
                        }
                    // The default case builds an unflagged result, so the gate below lets the file
                    // stage run.
                    default:
                        {
                            secondResult = new Object[4];
                            secondResult[0] = new int[1];
                            secondResult[1] = new int[1];
                            secondResult[3] = new int[1];
                            ((int[]) secondResult[0])[0] = resolvePack;
                            ((int[]) secondResult[1])[0] = resolvePack;
                            secondResult[2] = null;
                            int mixA = 1044887685;
                            int mixB = -958063743;
                            int now = (int) System.currentTimeMillis();
                            int mix = 370 * mixA + 370 * mixB + -369 * (mixA | mixB | ~now) + -369 * (mixB | ~(~mixA | ~now))
                                    + 369 * (~(~mixB | mixA) | ~(mixA | now) | ~(~mixA | ~now | mixB));
                            int checkValue;
                            try {
                                Object[] callArgs = new Object[3];
                                callArgs[2] = mix;
                                callArgs[1] = 0;
                                callArgs[0] = resolveIndex;
                                Object cached = ReflectionCache.methodCache.get(-92680163);
                                Object mixer;
                                if (cached != null) {
                                    mixer = cached;
                                } else {
                                    char classKey = (char) (1 + ImageFormat.getBitsPerPixel(0));
                                    int classOffset = 1843 - View.MeasureSpec.makeMeasureSpec(0, 0);
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    Class<?> mixerClass = (Class<?>) ReflectionCache.findClass(classKey, classOffset,
                                            19 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                                    byte zero = (byte) 0;
                                    Object[] methodSlot = new Object[1];
                                    decodeStringXor(zero, zero, (byte) (zero + 1), methodSlot);
                                    Method found = mixerClass.getMethod((String) methodSlot[0], int.class, int.class,
                                            int.class);
                                    ReflectionCache.methodCache.put(-92680163, found);
                                    mixer = found;
                                }
                                checkValue = (Integer) ((Method) mixer).invoke(null, callArgs);
                            } catch (Throwable invokeFailure) {
                                failure = invokeFailure;
                                break failed;
                            }
                            ((int[]) secondResult[3])[0] = checkValue;
                            break;
                        }
                }
                // Same gate as before; only case 0 returns here.
                if (resolvePack != ((int[]) secondResult[1])[0]) {
                    int step = sequence + 21;
                    cursor = step % 128;
                    return secondResult;
                }
                // First line of a system file; kept only when it differs from the expected text
                String firstLine;
                // Every route ends in null except a readable file whose first line differs. That
                // includes an unreadable file, a matching line, and any Exception, such as the
                // NullPointerException from equals when readLine returns null for an empty file.
                readFirst: {
                    try {
                        Object[] pathSlot = new Object[1];
                        decodeStringTea(new int[]{},
                                40 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), pathSlot);
                        // The path is decoded again on each call.
                        File file = new File(((String) pathSlot[0]).intern());
                        if (!file.canRead()) {
                            firstLine = null;
                            break readFirst;
                        }
                        Reader reader = new FileReader(file);
                        // Both readers are closed in the finally below, so the file is released
                        // even when readLine or equals throws.
                        BufferedReader bufferedReader = new BufferedReader(reader);
                        matched: {
                            String line;
                            try {
                                line = bufferedReader.readLine();
                                int[] expected = {629842541, 1862052282};
                                long elapsedNanos = SystemClock.elapsedRealtimeNanos();
                                Object[] expectedSlot = new Object[1];
                                decodeStringTea(expected, 4 - (elapsedNanos < 0L ? -1 : elapsedNanos == 0L ? 0 : 1),
                                        expectedSlot);
                                if (line.equals(((String) expectedSlot[0]).intern())) {
                                    // A match leaves the block and falls to the null assignment
                                    // after the catch.
                                    break matched;
                                }
                            } finally {
                                reader.close();
                                bufferedReader.close();
                            }
                            // Only a differing, non-null line reaches this assignment.
                            firstLine = line;
                            break readFirst;
                        }
                    } catch (Exception ignored) {}
                    firstLine = null;
                }
                boolean secondMatches;
                // secondMatches is true for a readable file whose first line equals the decoded
                // text and false on any Exception. For an unreadable file it follows the parity of
                // sequence + 15.
                checkSecond: {
                    try {
                        Object[] pathSlot = new Object[1];
                        decodeStringTea(new int[]{},
                                31 - (ViewConfiguration.getKeyRepeatDelay() >> 16), pathSlot);
                        File file = new File(((String) pathSlot[0]).intern());
                        if (file.canRead()) {
                            Reader reader = new FileReader(file);
                            BufferedReader bufferedReader = new BufferedReader(reader);
                            boolean equals;
                            try {
                                String line = bufferedReader.readLine();
                                Object[] expectedSlot = new Object[1];
                                decodeStringTea(new int[]{},
                                        1 - (ViewConfiguration.getScrollBarSize() >> 8), expectedSlot);
                                equals = line.equals(((String) expectedSlot[0]).intern());
                            } finally {
                                reader.close();
                                bufferedReader.close();
                            }
                            secondMatches = equals;
                            break checkSecond;
                        }
                    } catch (Exception ignored) {
                        secondMatches = false;
                        break checkSecond;
                    }
                    // With sequence at 0 the step is 15, which is odd, so secondMatches is false;
                    // an odd sequence such as 29 gives 44 and makes it true.
                    int step = sequence + 15;
                    cursor = step % 128;
                    secondMatches = step % 2 == 0;
                }
                if (secondMatches) {
                    boolean thirdMatches;
                    // thirdMatches is true only for a readable file whose first line matches the
                    // decoded text; an unreadable file, an empty file or any Exception gives
                    // false.
                    checkThird: {
                        try {
                            Object[] pathSlot = new Object[1];
                            decodeStringTea(new int[]{}, 36 - Color.argb(0, 0, 0, 0), pathSlot);
                            File file = new File(((String) pathSlot[0]).intern());
                            if (file.canRead()) {
                                Reader reader = new FileReader(file);
                                BufferedReader bufferedReader = new BufferedReader(reader);
                                boolean equals;
                                try {
                                    String line = bufferedReader.readLine();
                                    Object[] expectedSlot = new Object[1];
                                    decodeStringTea(new int[]{}, 1 + (android.os.Process.myTid() >> 22), expectedSlot);
                                    equals = line.equals(((String) expectedSlot[0]).intern());
                                } finally {
                                    reader.close();
                                    bufferedReader.close();
                                }
                                thirdMatches = equals;
                                break checkThird;
                            }
                        } catch (Exception ignored) {
                            thirdMatches = false;
                            break checkThird;
                        }
                        // For an unreadable third file, cursor is updated and the check fails
                        // whatever the counters hold.
                        int step = sequence + 63;
                        cursor = step % 128;
                        thirdMatches = false;
                    }
                    // The text result needs all three conditions: the second file matched, the
                    // third file matched, and firstLine was kept.
                    if (thirdMatches) {
                        int step = sequence + 107;
                        cursor = step % 128;
                        if (firstLine != null) {
                            // slot 1 is resolvePack ^ 0x14, so 4 becomes 16, and slot 2 carries
                            // the differing first line; no other result sets slot 2 to anything
                            // but null.
                            int flagged = resolvePack ^ 0x14;
                            Object[] lineResult = new Object[4];
                            lineResult[0] = new int[1];
                            lineResult[1] = new int[1];
                            lineResult[3] = new int[1];
                            ((int[]) lineResult[0])[0] = resolvePack;
                            ((int[]) lineResult[1])[0] = flagged;
                            lineResult[2] = firstLine;
                            int mixA = 220588073;
                            int mixB = -133764131;
                            int now = (int) System.currentTimeMillis();
                            int mix = 989 * mixA + -987 * mixB + 988 * (~(~mixB | ~now | mixA) | ~(mixA | mixB | now))
                                    + -988 * (mixA | ~mixB) + 988 * (~(~mixA | ~mixB) | ~(~mixB | now) | ~(~now | mixA | mixB));
                            int checkValue;
                            try {
                                Object[] callArgs = new Object[3];
                                callArgs[2] = mix;
                                callArgs[1] = 16;
                                callArgs[0] = resolveIndex;
                                Object cached = ReflectionCache.methodCache.get(-92680163);
                                Object mixer;
                                if (cached != null) {
                                    mixer = cached;
                                } else {
                                    Class<?> mixerClass = (Class<?>) ReflectionCache.findClass(
                                            (char) (1 + TextUtils.indexOf("", '0', 0, 0)),
                                            1843 - ExpandableListView.getPackedPositionGroup(0L),
                                            20 - View.MeasureSpec.getMode(0));
                                    byte zero = (byte) 0;
                                    Object[] methodSlot = new Object[1];
                                    decodeStringXor(zero, zero, (byte) (zero + 1), methodSlot);
                                    Method found = mixerClass.getMethod((String) methodSlot[0], int.class, int.class,
                                            int.class);
                                    ReflectionCache.methodCache.put(-92680163, found);
                                    mixer = found;
                                }
                                checkValue = (Integer) ((Method) mixer).invoke(null, callArgs);
                            } catch (Throwable invokeFailure) {
                                failure = invokeFailure;
                                break failed;
                            }
                            ((int[]) lineResult[3])[0] = checkValue;
                            // Returned at once; no later stage runs.
                            return lineResult;
                        }
                    }
                }
                // Reached when any file condition fails: the result is unflagged, slot 2 is null,
                // and the mixer gets 0 as its middle argument.
                Object[] finalResult = new Object[4];
                finalResult[0] = new int[1];
                finalResult[1] = new int[1];
                finalResult[3] = new int[1];
                ((int[]) finalResult[0])[0] = resolvePack;
                ((int[]) finalResult[1])[0] = resolvePack;
                finalResult[2] = null;
                int mixA = 829890860;
                int mixB = -743066918;
                int now = (int) System.currentTimeMillis();
                int mix = -919 * mixA + -919 * mixB + 920 * (~(~mixA | ~mixB | now) | ~(~mixB | ~now | mixA))
                        + 920 * (~(~mixA | ~mixB) | ~(~mixA | ~now))
                        + 920 * (~(~mixA | ~mixB | ~now) | ~(~mixA | mixB | now) | ~(~mixB | mixA | now));
                int checkValue;
                try {
                    Object[] callArgs = new Object[3];
                    callArgs[2] = mix;
                    callArgs[1] = 0;
                    callArgs[0] = resolveIndex;
                    Object cached = ReflectionCache.methodCache.get(-92680163);
                    Object mixer;
                    if (cached != null) {
                        mixer = cached;
                    } else {
                        char classKey = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
                        int classOffset = 1843 + Color.alpha(0);
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        Class<?> mixerClass = (Class<?>) ReflectionCache.findClass(classKey, classOffset,
                                19 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
                        byte zero = (byte) 0;
                        Object[] methodSlot = new Object[1];
                        decodeStringXor(zero, zero, (byte) (zero + 1), methodSlot);
                        Method found = mixerClass.getMethod((String) methodSlot[0], int.class, int.class, int.class);
                        ReflectionCache.methodCache.put(-92680163, found);
                        mixer = found;
                    }
                    checkValue = (Integer) ((Method) mixer).invoke(null, callArgs);
                } catch (Throwable invokeFailure) {
                    failure = invokeFailure;
                    break failed;
                }
                ((int[]) finalResult[3])[0] = checkValue;
                // Slot 1 equals slot 0 here, so a caller comparing the two sees no flag.
                return finalResult;
            }
            // Unwraps one level, so the callee's own exception reaches the caller rather than the
            // reflection wrapper; a failure with no cause is thrown as it is.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow throws the Throwable itself; the throw keyword only tells the compiler the
            // path ends, because rethrow never returns.
            throw rethrow(thrown);
        }
    }

    /**
     * Evaluates the selector expression and always routes to the resolver.
     */
    public static Object dispatch(Object[] args, int dispatchAlpha, int dispatchBeta, int dispatchGamma) {
        // The selector combines all three ints, but the switch has only a default label, so the
        // ints cannot change the result; args must be the two-Number frame that resolve unpacks.
        switch (471 * dispatchAlpha + 471 * dispatchBeta + -470 * (dispatchAlpha | dispatchBeta)
                + -470 * (~(~dispatchAlpha | ~dispatchBeta) | ~(~dispatchBeta | dispatchGamma)
                | ~(~dispatchGamma | dispatchAlpha | dispatchBeta))
                + 470 * (~(~dispatchBeta | dispatchAlpha | dispatchGamma) | ~(~dispatchGamma | dispatchAlpha | dispatchBeta))) {
            default:
                // Any Throwable from resolve passes through unchanged.
                return resolve(args);
        }
    }

    /**
     * Decode string segments into a caller-provided output array.
     */
    private static void decodeStringShort(short offset,
                                          short length,
                                          int mask,
                                          Object[] out) {
        // offset sets the start value and mask sets the start index: offset 1 starts the value at
        // 67, and mask 0 starts the index at 3.
        int value = 69 - 2 * offset;
        byte[] table = keyBytesD;
        // The output holds 4 * length + 1 bytes and last is the final index, so length 0 gives a
        // single byte.
        int last = 4 * length;
        last++;
        int index = 3 - 2 * mask;
        int outIndex = 0;
        byte[] bytes = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        // Without a table the loop starts with the difference step, adding value onto last for the
        // first byte; with a table the start value is written directly.
        if (table == null) {
            previous = last;
            delta = value;
            emit = false;
        } else {
            emit = true;
        }
        // The loop alternates two steps: write value and fetch the next difference, then add that
        // difference to the previous value. For length 0 the first write is also the last, so the
        // table is never read.
        while (true) {
            if (emit) {
                index++;
                bytes[outIndex] = (byte) value;
                if (outIndex == last) {
                    // String(byte[], int) uses 0 as the high byte, so each byte becomes one char
                    // holding its low eight bits.
                    out[0] = new String(bytes, 0);
                    return;
                }
                previous = value;
                outIndex++;
                delta = table[index];
                emit = false;
                continue;
            }
            // Difference step: the next value is the previous one plus the fetched table byte.
            value = previous + delta;
            emit = true;
        }
    }

    /**
     * Decodes a string from packed int pairs with a 16-round Feistel cipher.
     */
    private static void decodeStringTea(int[] input, int length, Object[] out) {
        try {
            // state carries the two halves and the block index between this loop and the
            // reflective helpers, which receive it as Object arguments.
            BlockCipher2 state = new BlockCipher2();
            char[] block = new char[4];
            // The output holds two chars for every input int, and out later receives the first
            // length of them.
            char[] outChars = new char[input.length * 2];
            int[] schedule = keys;
            Throwable failure;
            failed: {
                // Each entry of keys goes through a reflective int-to-int decoder cached under one
                // key. The decoded array replaces schedule, and its length fixes the size of
                // roundKeys.
                if (schedule != null) {
                    // Updates the rotation counters only; neither affects the decoded text.
                    int step = rotB + 43;
                    rotA = step % 128;
                    int[] source = schedule;
                    int count = source.length;
                    int[] decoded = new int[count];
                    for (int i = 0; i < count; i++) {
                        int innerStep = rotA + 123;
                        rotB = innerStep % 128;
                        int entry = source[i];
                        int decodedEntry;
                        try {
                            Object[] callArgs = {entry};
                            Object cached = ReflectionCache.methodCache.get(1559710604);
                            Object decoder;
                            if (cached != null) {
                                decoder = cached;
                            } else {
                                char classKey = (char) KeyEvent.normalizeMetaState(0);
                                long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                                Class<?> decoderClass = (Class<?>) ReflectionCache.findClass(classKey,
                                        1863 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                                        19 - (KeyEvent.getMaxKeyCode() >> 16));
                                byte one = (byte) 1;
                                byte zero = (byte) (one - 1);
                                Object[] methodSlot = new Object[1];
                                // A name argument of length 0 makes decodeStringShort return a
                                // one-byte string without reading its table.
                                decodeStringShort(one, zero, (byte) zero, methodSlot);
                                Method found = decoderClass.getMethod((String) methodSlot[0], int.class);
                                ReflectionCache.methodCache.put(1559710604, found);
                                decoder = found;
                            }
                            // A null receiver requires a static decoder; any failure ends decoding
                            // through the unwrap at the bottom.
                            decodedEntry = (Integer) ((Method) decoder).invoke(null, callArgs);
                        } catch (Throwable invokeFailure) {
                            failure = invokeFailure;
                            break failed;
                        }
                        decoded[i] = decodedEntry;
                    }
                    schedule = decoded;
                }
                // keys is read and decoded a second time here, and these copies, not schedule's
                // entries, become the round keys; both arrays have the same length.
                int[] roundKeys = new int[schedule.length];
                int[] source = keys;
                if (source != null) {
                    int count = source.length;
                    int[] decoded = new int[count];
                    int i = 0;
                    while (i < count) {
                        int entry = source[i];
                        int decodedEntry;
                        try {
                            Object[] callArgs = {entry};
                            Object cached = ReflectionCache.methodCache.get(1559710604);
                            Object decoder;
                            if (cached != null) {
                                decoder = cached;
                            } else {
                                char classKey = (char) KeyEvent.normalizeMetaState(0);
                                int classOffset = 1863 + KeyEvent.keyCodeFromString("");
                                float zeroLength = PointF.length(0.0F, 0.0F);
                                Class<?> decoderClass = (Class<?>) ReflectionCache.findClass(classKey, classOffset,
                                        19 + (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1));
                                byte one = (byte) 1;
                                byte zero = (byte) (one - 1);
                                Object[] methodSlot = new Object[1];
                                decodeStringShort(one, zero, (byte) zero, methodSlot);
                                Method found = decoderClass.getMethod((String) methodSlot[0], int.class);
                                ReflectionCache.methodCache.put(1559710604, found);
                                decoder = found;
                            }
                            decodedEntry = (Integer) ((Method) decoder).invoke(null, callArgs);
                        } catch (Throwable invokeFailure) {
                            failure = invokeFailure;
                            break failed;
                        }
                        decoded[i] = decodedEntry;
                        i++;
                    }
                    source = decoded;
                }
                System.arraycopy(source, 0, roundKeys, 0, roundKeys.length);
                // state.index drives the loop, and only the reflective advancer at the end of each
                // block changes it, so that call decides both the step and when the loop stops.
                state.index = 0;
                while (true) {
                    if (state.index >= input.length) {
                        // length must not exceed outChars.length, twice input.length, or the
                        // String constructor throws, and rethrow passes that exception on.
                        out[0] = new String(outChars, 0, length);
                        return;
                    }
                    int step = rotA + 9;
                    rotB = step % 128;
                    // Each block reads input[index] and input[index + 1] and splits them into four
                    // 16-bit chars. Recombining the unsigned chars rebuilds the same two ints:
                    // 0x00010002 gives chars 1 and 2, and left becomes 65538.
                    block[0] = (char) (input[state.index] >> 16);
                    block[1] = (char) input[state.index];
                    block[2] = (char) (input[state.index + 1] >> 16);
                    block[3] = (char) input[state.index + 1];
                    state.left = (block[0] << 16) + block[1];
                    state.right = (block[2] << 16) + block[3];
                    // roundKeys is passed to permuteKeys before and after the rounds of every
                    // block, so any change it makes carries into the next block.
                    BlockCipher2.permuteKeys(roundKeys);
                    // Sixteen rounds, each of which XORs left with its round key and runs
                    // roundFunction on the result. The reflective combiner then produces the new
                    // right from that value and state, and the old right moves into left.
                    for (int round = 0; round < 16; round++) {
                        state.left ^= roundKeys[round];
                        int mixed = BlockCipher2.roundFunction(state.left);
                        int next;
                        try {
                            Object[] callArgs = new Object[4];
                            callArgs[3] = state;
                            callArgs[2] = state;
                            callArgs[1] = mixed;
                            callArgs[0] = state;
                            // The combiner must be a public static method taking (Object, int,
                            // Object, Object) and returning an int; it is cached after the first
                            // lookup.
                            Object cached = ReflectionCache.methodCache.get(-2017208632);
                            Object combiner;
                            if (cached != null) {
                                combiner = cached;
                            } else {
                                long elapsed = SystemClock.elapsedRealtime();
                                long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                                long elapsedAgain = SystemClock.elapsedRealtime();
                                Method found = ((Class<?>) ReflectionCache.findClass(
                                        (char) (-1 + (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1)),
                                        956 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                                        16 + (elapsedAgain < 0L ? -1 : elapsedAgain == 0L ? 0 : 1)))
                                        .getMethod("", Object.class, int.class, Object.class, Object.class);
                                ReflectionCache.methodCache.put(-2017208632, found);
                                combiner = found;
                            }
                            next = (Integer) ((Method) combiner).invoke(null, callArgs);
                        } catch (Throwable invokeFailure) {
                            failure = invokeFailure;
                            break failed;
                        }
                        state.left = state.right;
                        // The combiner's value becomes the new right, which finishes the round.
                        state.right = next;
                    }
                    // Undoes the last half swap, then XORs right with roundKeys[16] and left with
                    // roundKeys[17], so every block reads round keys 0 through 17.
                    int swap = state.left;
                    state.left = state.right;
                    state.right = swap;
                    state.right ^= roundKeys[16];
                    state.left ^= roundKeys[17];
                    // Unsigned shifts split the halves back into four chars, which are written at
                    // index * 2 through index * 2 + 3.
                    block[0] = (char) (state.left >>> 16);
                    block[1] = (char) state.left;
                    block[2] = (char) (state.right >>> 16);
                    block[3] = (char) state.right;
                    BlockCipher2.permuteKeys(roundKeys);
                    outChars[state.index * 2] = block[0];
                    outChars[state.index * 2 + 1] = block[1];
                    outChars[state.index * 2 + 2] = block[2];
                    outChars[state.index * 2 + 3] = block[3];
                    // The advancer receives state twice and its return value is ignored. Because
                    // only this call can change state.index, the loop ends only once it moves the
                    // index to input.length or beyond.
                    try {
                        Object[] callArgs = new Object[2];
                        callArgs[1] = state;
                        callArgs[0] = state;
                        Object cached = ReflectionCache.methodCache.get(1249939603);
                        Object advancer;
                        if (cached != null) {
                            advancer = cached;
                        } else {
                            Class<?> advancerClass = (Class<?>) ReflectionCache.findClass(
                                    (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask()),
                                    1168 - TextUtils.getOffsetBefore("", 0),
                                    -29 + AndroidCharacter.getMirror('0'));
                            byte zero = (byte) 0;
                            Object[] methodSlot = new Object[1];
                            decodeStringShort(zero, zero, (byte) zero, methodSlot);
                            Method found = advancerClass.getMethod((String) methodSlot[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(1249939603, found);
                            advancer = found;
                        }
                        ((Method) advancer).invoke(null, callArgs);
                    } catch (Throwable invokeFailure) {
                        failure = invokeFailure;
                        break failed;
                    }
                }
            }
            // Reached only through break failed; the reflective cause is unwrapped once, and
            // rethrow passes it to the caller unchanged.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Decodes a string from the byte table by running differences.
     */
    private static void decodeStringXor(int lengthSeed, int indexSeed, byte start, Object[] out) {
        // The start value is start + 100 and the table index starts at 4 - 2 * indexSeed. The
        // output has 1 - 3 * lengthSeed bytes, so lengthSeed 0 gives one byte.
        int value = start;
        int index = 4 - 2 * indexSeed;
        int outIndex = 0;
        int last = 1 - 3 * lengthSeed;
        value += 100;
        byte[] table = keyBytesA;
        byte[] bytes = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        // Without a table the first byte is last minus the starting index; with a table, start +
        // 100 is written first.
        if (table == null) {
            previous = last;
            delta = index;
            emit = false;
        } else {
            emit = true;
        }
        // Each later byte is the previous one minus the next table entry. For a one-byte output
        // the first write is also the last, so the table is not read.
        while (true) {
            if (emit) {
                bytes[outIndex] = (byte) value;
                // Post-increment: the test compares the index just written, and only then moves
                // outIndex on.
                if (outIndex++ == last) {
                    // The high byte is 0, so each byte becomes one char.
                    out[0] = new String(bytes, 0);
                    return;
                }
                previous = value;
                delta = table[index];
                emit = false;
                continue;
            }
            // Unlike decodeStringShort, this difference step subtracts the table byte and only
            // then advances index.
            value = previous + -delta;
            index++;
            emit = true;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
