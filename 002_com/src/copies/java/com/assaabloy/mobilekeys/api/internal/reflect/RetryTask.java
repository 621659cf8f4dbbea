/*
 * Runs a callable on a scheduled executor again and again until it reports success or the retry
 * limit from a RetryPolicy is passed, then completes itself as a FutureTask with the last outcome.
 * Each run either completes the future and hands any payload to an EventDispatchTask, or
 * reschedules the same instance with a delay that is multiplied by a policy factor after each
 * reschedule. Log messages are built at run time by decodeString, which finds helper methods by
 * reflection and caches them in ReflectionCache, and by decodeName, which builds those helpers'
 * names from a byte table.
 */
package com.assaabloy.mobilekeys.api.internal.reflect;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.common.reflect.DeviceProbe;
import com.common.util.IntCursor;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;

/**
 * An internal task that is rescheduled until it indicates success or the number of retries was exhausted.
 */
class RetryTask extends FutureTask<RetryTask.Outcome> {

    /**
     * The outcome of an invocation of the task.
     */
    static final class Outcome {
        /**
         * True only when the callable reported success; a failed outcome can still carry a
         * payload, which is dispatched once retries run out.
         */
        final boolean succeeded;
        final EventRecord payload;

        Outcome(final boolean succeeded, final EventRecord payload) {
            this.succeeded = succeeded;
            this.payload = payload;
        }
    }

    private static final Log4KeysLogger logger;
    /**
     * Shared failed outcome with no payload, used when the callable throws so that the run counts
     * as a failed attempt.
     */
    private static final Outcome emptyOutcome;
    private final ScheduledExecutorService executor;
    private final Callable<Outcome> task;
    private final RetryPolicy policy;
    /**
     * Delay for the next reschedule, in policy.getUnit(); it is multiplied by policy.getAttempts()
     * after each scheduling.
     */
    private int delay;
    /**
     * Count of failed runs so far, compared against policy.getRetries().
     */
    private int attempts = 0;

    static {
        // The byte and char tables are set first during class initialization, before the logger is
        // obtained.
        initEncodedBytes();
        initData();
        logger = DeviceProbe.getLogger(RetryTask.class);
        emptyOutcome = new Outcome(false, null);
    }

    RetryTask(ScheduledExecutorService service, Callable<Outcome> task, RetryPolicy policy) {
        // The callable is also kept in a field because run is overridden and calls it directly
        // instead of going through FutureTask.run.
        super(task);
        this.task = task;
        this.executor = service;
        this.policy = policy;
        // The starting delay is the int returned by RetryPolicy.invoke for this policy and its
        // identity hash.
        this.delay = ((Integer) RetryPolicy.invoke(new Object[]{policy}, -1477907363 * 857011601,
                1477907363 * 857011601, System.identityHashCode(policy))).intValue();
    }

    /**
     * Overridden so the same instance can be scheduled many times, since FutureTask.run executes
     * only once; here the future completes only through set. Worked case: with getRetries() of 2,
     * the first two failures leave attempts at 1 and 2 and reschedule, and the third makes
     * attempts 3, which exceeds 2, so there are at most three runs.
     */
    @Override
    public void run() {
        Outcome outcome = emptyOutcome;
        try {
            // If call throws, outcome stays emptyOutcome and the failure path below runs.
            outcome = task.call();
        } catch (Exception e) {
            int count = 30 - TextUtils.lastIndexOf("", '0');
            int offset = ViewConfiguration.getTouchSlop() >> 8;
            float length = PointF.length(0.0F, 0.0F);
            Object[] message = new Object[1];
            decodeString(count, offset, (char) (12736 + (length > 0.0F ? 1 : length == 0.0F ? 0 : -1)), message);
            // The exception is logged, not rethrown, so the retry logic still applies.
            logger.warn(((String) message[0]).intern(), e);
        }

        if (outcome.succeeded) {
            // The payload is handed to the executor before set, so the event is queued before
            // waiting callers see completion.
            dispatch(outcome.payload);
            set(outcome);
        }
        else {
            attempts++;
            // Strictly greater, so the limit allows getRetries() reschedules after the first run.
            if (attempts > policy.getRetries()) {
                Object[] message = new Object[1];
                decodeString(50 + TextUtils.indexOf("", "", 0, 0),
                        31 + (ViewConfiguration.getDoubleTapTimeout() >> 16),
                        (char) (44285 + Color.red(0)), message);
                logger.warn(((String) message[0]).intern(), policy.getRetries());
                // When giving up, the last payload is still dispatched if non-null, and the failed
                // outcome completes the future.
                dispatch(outcome.payload);
                set(outcome);
            } else {
                Object[] message = new Object[1];
                decodeString(55 + View.getDefaultSize(0, 0), 81 - ExpandableListView.getPackedPositionType(0L),
                        (char) (30471 - Color.argb(0, 0, 0, 0)), message);
                logger.debug(((String) message[0]).intern(), attempts);
                reschedule();
            }
        }
    }

    private void reschedule() {
        // Schedules this same object with the current delay and then scales it; with delay 100 and
        // getAttempts() of 2 the waits are 100, 200, 400 and so on.
        executor.schedule(this, delay, policy.getUnit());
        delay *= policy.getAttempts();
    }

    private void dispatch(EventRecord record) {
        // A null payload means nothing is dispatched.
        if (record != null) {
            // Delivery runs as its own executor task, not inside the retry run.
            executor.execute(new EventDispatchTask(record));
        }
    }

    static void initData() {
        encodedChars = new char[]{};
        seed = 3400462646912431749L;
    }

    private static char[] encodedChars;
    private static long seed;

    /**
     * Decodes {@code count} characters of {@link #encodedChars} starting at {@code offset} into {@code output[0]}.
     */
    private static void decodeString(int count, int offset, char key, Object[] output) {
        // Two passes: the first turns each char at offset plus index into a long with three
        // reflectively found helpers, and the second narrows each long to a char. Only the advance
        // helper moves the cursor, so both loops end only if that call moves cursor.index forward.
        try {
            try {
                IntCursor cursor = new IntCursor();
                long[] values = new long[count];
                cursor.index = 0;
                while (cursor.index < count) {
                    int position = cursor.index;
                    char encoded = encodedChars[offset + cursor.index];

                    // Each helper Method is resolved once, its class from
                    // ReflectionCache.loadClass and its name from decodeName, then kept in
                    // ReflectionCache.methods under a fixed int key.
                    Object cached = ReflectionCache.methods.get(-1686882066);
                    Method expand;
                    if (cached != null) {
                        expand = (Method) cached;
                    } else {
                        char classKey = (char) (47457 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                        float length = PointF.length(0.0F, 0.0F);
                        Class<?> owner = (Class<?>) ReflectionCache.loadClass(classKey,
                                1149 + (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                                18 - TextUtils.lastIndexOf("", '0', 0, 0));
                        Object[] name = new Object[1];
                        decodeName(0, (byte) 0, (short) 0, name);
                        expand = owner.getMethod((String) name[0], int.class);
                        ReflectionCache.methods.put(-1686882066, expand);
                    }
                    long expanded = (Long) expand.invoke(null, (int) encoded);

                    cached = ReflectionCache.methods.get(-489853958);
                    Method mix;
                    if (cached != null) {
                        mix = (Method) cached;
                    } else {
                        Class<?> owner = (Class<?>) ReflectionCache.loadClass(
                                (char) (58378 + TextUtils.indexOf("", '0')), 1020 - TextUtils.indexOf("", '0', 0, 0),
                                18 - (ViewConfiguration.getWindowTouchSlop() >> 8));
                        Object[] name = new Object[1];
                        decodeName(0, (byte) 0, (short) 2, name);
                        mix = owner.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                        ReflectionCache.methods.put(-489853958, mix);
                    }
                    // Combines the expanded value with the index, the class-wide seed and the key;
                    // the result goes to the position read before advance runs.
                    long mixed = (Long) mix.invoke(null, expanded, (long) cursor.index, seed, (int) key);
                    values[position] = mixed;

                    cached = ReflectionCache.methods.get(-1271829362);
                    Method advance;
                    if (cached != null) {
                        advance = (Method) cached;
                    } else {
                        Class<?> owner = (Class<?>) ReflectionCache.loadClass(
                                (char) View.MeasureSpec.makeMeasureSpec(0, 0), 1286 + TextUtils.indexOf("", "", 0),
                                27 - (ViewConfiguration.getScrollBarSize() >> 8));
                        Object[] name = new Object[1];
                        decodeName(0, (byte) 0, (short) 1, name);
                        advance = owner.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methods.put(-1271829362, advance);
                    }
                    advance.invoke(null, cursor, cursor);
                }

                char[] chars = new char[values.length];
                cursor.index = 0;
                while (cursor.index < count) {
                    // Casting to int and then to char keeps only the low 16 bits of each value.
                    chars[cursor.index] = (char) (int) values[cursor.index];

                    // Same key as in the first pass, so this lookup normally finds the cached
                    // Method.
                    Object cached = ReflectionCache.methods.get(-1271829362);
                    Method advance;
                    if (cached != null) {
                        advance = (Method) cached;
                    } else {
                        char classKey = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
                        long uptimeMillis = SystemClock.uptimeMillis();
                        Class<?> owner = (Class<?>) ReflectionCache.loadClass(classKey,
                                1285 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                27 + (KeyEvent.getMaxKeyCode() >> 16));
                        Object[] name = new Object[1];
                        decodeName(0, (byte) 0, (short) 1, name);
                        advance = owner.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methods.put(-1271829362, advance);
                    }
                    advance.invoke(null, cursor, cursor);
                }
                output[0] = new String(chars);
            } catch (Throwable e) {
                // Method.invoke wraps helper failures in InvocationTargetException, so the cause,
                // when present, is rethrown instead of the wrapper.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable t) {
            // rethrowUnchecked lets checked throwables leave this method without a throws clause.
            throw rethrowUnchecked(t);
        }
    }

    static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        byteOffset = 182;
    }

    private static byte[] encodedBytes;
    private static int byteOffset;

    /**
     * Decodes a short name from {@link #encodedBytes} into {@code output[0]}.
     */
    private static void decodeName(int halfLength, byte start, short base, Object[] output) {
        // The first byte is base plus 71; each later byte is the previous one minus the next table
        // entry, read from index 4 - 4*start onward.
        int current = base + 71;
        int tableIndex = 4 - 4 * start;
        byte[] table = encodedBytes;
        int position = -1;
        // The result always has an odd length of 2*halfLength+1; with halfLength 0 the first byte
        // is returned at once and the table is never read.
        int size = 2 * halfLength + 1;
        byte[] result = new byte[size];
        int last = size - 1;
        int previous = 0;
        int step = 0;
        boolean emit;
        // With no table, the first step emits nothing and subtracts last from the starting value
        // before the first byte is written.
        if (table == null) {
            previous = current;
            step = last;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                position++;
                result[position] = (byte) current;
                if (position == last) {
                    // String(byte[], int) puts 0 in the high byte of each char, so each byte maps
                    // to exactly one char.
                    output[0] = new String(result, 0);
                    return;
                }
                previous = current;
                step = table[tableIndex];
                emit = false;
                continue;
            }
            tableIndex++;
            current = previous - step;
            emit = true;
        }
    }

    /**
     * The unchecked cast to T lets any Throwable, checked ones included, leave a method that does
     * not declare it; it never returns, and the RuntimeException return type only lets callers
     * write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t)
            throws T {
        throw (T) t;
    }

}
