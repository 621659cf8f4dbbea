/*
 * Starts readback transactions, deferring them until the network is up. Both start() and stop()
 * reach runDispatch through dispatch() and onlyPendingTask(), and runDispatch either calls
 * beginTransaction() or registers this with the NetworkMonitor held in session. beginTransaction()
 * stamps lastCheckTime and submits a ReadbackStep built from dispatcher and this to transactions.
 * When connectivity later changes, onConnectivityChanged() begins the transaction and unregisters,
 * while stop() skips dispatching if lastCheckTime lies less than five seconds back. The
 * transaction-completed and transaction-failed callbacks only log, and every log message is
 * produced at run time by decodeString from static tables filled in the static initializer.
 */
package com.assaabloy.mobilekeys.api.internal.readback;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import app.crypto.SeosSessionManager;
import com.assaabloy.mobilekeys.api.internal.connectivity.ConnectivityListener;
import com.assaabloy.mobilekeys.api.internal.connectivity.NetworkMonitor;
import com.assaabloy.mobilekeys.api.internal.reflect.EventDispatcher;
import com.assaabloy.mobilekeys.api.filelogger.Log4keysFactory;
import com.support.runtime.IntCursor;

import java.lang.reflect.Method;

/**
 * ReadbackTransactionCallback starts readback transactions on the transaction dispatcher. When the
 * network monitor reports no connection, it registers itself and starts the transaction once
 * connectivity changes.
 */

public class ReadbackTransactionCallback implements MobileKeysCallback, ConnectivityListener {
    /**
     * Assigned in the static block only after initEncodedData() and initConstants(), so
     * decodeString can already build messages when the logger is first used.
     */
    private static final Log4KeysLogger LOGGER;
    private final EventDispatcher transactions;
    private final NetworkMonitor session;
    private final SeosSessionManager dispatcher;
    // Counters driving the branch checks spread through the methods.
    private static int stateD;
    private static int stateA = 0;
    private static int stateB;
    private static int stateC;
    private static byte[] encodedData;
    private static int dataOffset;
    private static char[] decodeTable;
    private static long decodeKey;
    private long lastCheckTime = 0; // milliseconds when the last transaction was started, 0 after a failed start.

    //// PUBLIC
    //// =========================================

    static {
        // Both tables must be in place before any instance logs, because every log call decodes
        // its text from encodedData, decodeTable and decodeKey.
        initEncodedData();
        stateC = 0;
        stateD = 1;
        stateA = 0;
        stateB = 1;
        initConstants();
        LOGGER = Log4keysFactory.getLogger(ReadbackTransactionCallback.class);
        int next = stateB + 7;
        stateA = next % 128;
        if (next % 2 != 0) {
            Object[] o = null;
            int length = o.length;
        }
    }


    /**
     * Constructor.
     */
    public ReadbackTransactionCallback(EventDispatcher transactions, NetworkMonitor session, SeosSessionManager dispatcher) {
        // Only stores the collaborators; nothing is dispatched until start() or stop() is called,
        // and no argument is checked for null.
        this.transactions = transactions;
        this.session = session;
        this.dispatcher = dispatcher;
    }


    /**
     * Logs and dispatches a readback transaction.
     */
    public final void start() {
        int mod = 2 % 2;
        int next = stateB + 15;
        stateA = next % 128;
        if (next % 2 != 0) {
        }
        Object[] message;
        // The arguments come from platform calls that reduce to fixed values; for example, myPid()
        // >> 22 is 0 for any pid below 4194304, so the length is 31, and Color.alpha(0) is 0, so
        // the offset is 0.
        decodeString(31 - (android.os.Process.myPid() >> 22), Color.alpha(0),
                (char) (ViewConfiguration.getScrollBarSize() >> 8), message = new Object[1]);
        LOGGER.debug(((String) message[0]).intern());
        // Unlike stop(), start() ignores the five-second window and always dispatches, which still
        // defers if the network is down.
        dispatch();
        int after = stateA + 71;
        stateB = after % 128;
        if (after % 2 == 0) {
            Object o = null;
            o.hashCode();
        }
    }


    /**
     * Dispatches a readback transaction again unless one was started within the last five seconds.
     */
    public final void stop() {
        int mod = 2 % 2;
        int next = stateB + 41;
        stateA = next % 128;
        boolean withinWindow;
        if (next % 2 != 0) {
            // The window check reads lastCheckTime, which only beginTransaction() changes, so a
            // dispatch that was deferred for lack of connectivity does not open a new window.
            withinWindow = isWithinWindow();
            Object o = null;
            o.hashCode();
        } else {
            withinWindow = isWithinWindow();
        }
        // A transaction started less than 5000 ms ago suppresses this call entirely; only a debug
        // line is logged.
        if (withinWindow) {
            Object[] message;
            decodeString(51 - TextUtils.lastIndexOf("", '0', 0, 0), 56 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                    (char) (8148 - (ViewConfiguration.getJumpTapTimeout() >> 16)), message = new Object[1]);
            LOGGER.debug(((String) message[0]).intern());
            return;
        }
        int check = stateA + 79;
        stateB = check % 128;
        if (check % 2 == 0) {
        }
        // A child packed position always has its top bit set, so the first value is negative and
        // yields 24 + 1 = 25, while the group position for 0 is 0, giving 31, and
        // combineMeasuredStates(0, 0) is 0, giving the key 26761.
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        Object[] message;
        decodeString(24 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                31 + (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                (char) (26761 + View.combineMeasuredStates(0, 0)), message = new Object[1]);
        LOGGER.debug(((String) message[0]).intern());
        // Reaching here means no start within the window; dispatch() may still only register for
        // connectivity instead of starting.
        dispatch();
        int after = stateB + 115;
        stateA = after % 128;
        if (after % 2 != 0) {
            int length = 25 / 0;
        }
    }


    //// DISPATCH
    //// =========================================
    private void dispatch() {
        // Passes this as objects[0], which runDispatch casts back; the three ints only feed the
        // selector in onlyPendingTask, and the returned value is discarded.
        onlyPendingTask(new Object[]{this}, -1636128585 * 391740784, 1636128585 * 391740784, System.identityHashCode(this));
    }


    private void beginTransaction() {
        int mod = 2 % 2;
        try {
            // The timestamp is taken before submitting, so stop() measures its window from the
            // attempt, not from completion.
            lastCheckTime = now();
            // this is handed to the step together with dispatcher; the step runs on the
            // transactions dispatcher, not on the caller's thread.
            transactions.submit(new ReadbackStep(dispatcher, this));
        } catch (final Exception e) {
            // Zero makes now() - lastCheckTime far larger than 5000, so the next stop() call
            // dispatches again instead of being suppressed.
            lastCheckTime = 0;
            float scrollFriction = ViewConfiguration.getScrollFriction();
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            Object[] message;
            // A positive scroll friction gives 49 + 1 = 50, a non-negative thread time gives 174 -
            // 1 = 173, and a thread priority between -20 and 19 shifted as (p + 20) >> 6 gives the
            // key 0.
            decodeString(49 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                    174 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                    (char) (android.os.Process.getThreadPriority(0) + 20 >> 6), message = new Object[1]);
            // The exception is logged and swallowed; callers of start(), stop() or
            // onConnectivityChanged() never see the failure.
            LOGGER.error(((String) message[0]).intern(), e);
            return;
        }
        int after = stateB + 121;
        stateA = after % 128;
        if (after % 2 != 0) {
        }
    }


    //// CALLBACKS
    //// =========================================

    @Override
    public final void onConnectivityChanged() {
        int mod = 2 % 2;
        int next = stateA + 105;
        stateB = next % 128;
        if (next % 2 == 0) {
        }
        float length = PointF.length(0.0F, 0.0F);
        Object[] message;
        decodeString(46 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), 223 + (ViewConfiguration.getTapTimeout() >> 16),
                (char) (28187 - TextUtils.getOffsetAfter("", 0)), message = new Object[1]);
        LOGGER.debug(((String) message[0]).intern());
        // Connectivity is not checked again here; any change notification triggers a transaction.
        beginTransaction();
        // Unregistering after the start means later connectivity changes do not start further
        // transactions until runDispatch registers again.
        session.unregister();
        int after = stateB + 101;
        stateA = after % 128;
        if (after % 2 != 0) {
        }
    }


    @Override
    public void handleMobileKeysTransactionCompleted() {
        int mod = 2 % 2;
        int next = stateB + 7;
        stateA = next % 128;
        if (next % 2 != 0) {
            int length = 61 * (android.os.Process.getThreadPriority(1) * 16 / 79);
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(1, 0);
            Object[] message;
            decodeString(length, 27841 - (packedPositionForChild < 1L ? -1 : packedPositionForChild == 1L ? 0 : 1),
                    (char) ExpandableListView.getPackedPositionType(0L), message = new Object[1]);
            LOGGER.debug(((String) message[0]).intern());
        } else {
            // Any thread priority from -20 to 19 gives (p + 20) >> 6 = 0, so the length is 18; the
            // negative child position makes the offset 268 + 1 = 269.
            int length = 18 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            Object[] message;
            decodeString(length, 268 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                    (char) ExpandableListView.getPackedPositionType(0L), message = new Object[1]);
            LOGGER.debug(((String) message[0]).intern());
        }
        int after = stateB + 109;
        stateA = after % 128;
        if (after % 2 != 0) {
        }
    }


    @Override
    public void handleMobileKeysTransactionFailed(final MobileKeysException exception) {
        int mod = 2 % 2;
        int next = stateB + 13;
        stateA = next % 128;
        if (next % 2 != 0) {
            int length = 12 + TextUtils.getOffsetAfter("", 0);
            long uptimeMillis = SystemClock.uptimeMillis();
            Object[] message;
            decodeString(length, 1707 - (uptimeMillis < 1L ? -1 : uptimeMillis == 1L ? 0 : 1),
                    (char) (ViewConfiguration.getScrollBarFadeDuration() >>> 88), message = new Object[1]);
            LOGGER.warn(((String) message[0]).intern(), exception);
        } else {
            // getOffsetAfter on an empty string at offset 0 returns 0, giving a length of 15;
            // positive uptime gives 288 - 1 = 287.
            int length = 15 - TextUtils.getOffsetAfter("", 0);
            long uptimeMillis = SystemClock.uptimeMillis();
            Object[] message;
            decodeString(length, 288 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                    (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16), message = new Object[1]);
            LOGGER.warn(((String) message[0]).intern(), exception);
        }
        int after = stateA + 71;
        stateB = after % 128;
        if (after % 2 == 0) {
            Object[] o = null;
            int length = o.length;
        }
    }


    //// INTERNAL
    //// =========================================

    /**
     * Get millisecond timestamp.
     */
    private static long now() {

        int mod = 2 % 2;
        int next = stateA + 31;
        stateB = next % 128;
        long millis;
        if (next % 2 != 0) {
            millis = System.currentTimeMillis();
        } else {
            millis = System.currentTimeMillis();
            Object o = null;
            o.hashCode();
        }
        return millis;
    }


    private boolean isWithinWindow() {
        int mod = 2 % 2;
        int next = stateB + 63;
        stateA = next % 128;
        if (next % 2 != 0) {
        }
        // The comparison is strict: with lastCheckTime 1000, now() at 5999 gives 4999 and
        // suppresses, while 6000 gives 5000 and allows the dispatch.
        if (now() - lastCheckTime < 5000L) {
            int after = stateB + 11;
            stateA = after % 128;
            if (after % 2 != 0) {
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets decodeTable and decodeKey; decodeString reads decodeTable by offset and passes
     * decodeKey to its mixing helper for every character.
     */
    static void initConstants() {
        decodeTable = new char[]{};
        decodeKey = 2678178480983809865L;
    }

    // Begins the transaction when connected, otherwise waits for a connectivity change.
    private static Object runDispatch(Object[] objects) {
        // Relies on the caller passing a ReadbackTransactionCallback as the first element, which
        // dispatch() does with this.
        ReadbackTransactionCallback callback = (ReadbackTransactionCallback) objects[0];
        int mod = 2 % 2;
        int next = stateA + 117;
        stateB = next % 128;
        if (next % 2 == 0) {
        }
        if (!callback.session.isConnected()) {
            Object[] message;
            decodeString(65 - TextUtils.indexOf("", "", 0, 0), 108 - (ViewConfiguration.getTapTimeout() >> 16),
                    (char) (53937 - TextUtils.indexOf("", '0')), message = new Object[1]);
            LOGGER.debug(((String) message[0]).intern());
            // Registers with the NetworkMonitor stored in session; onConnectivityChanged() later
            // starts the transaction and undoes this registration.
            callback.session.register(callback);
            return null;
        }
        // Reached only while connected, so beginTransaction() records the time and submits
        // immediately.
        callback.beginTransaction();
        int after = stateA + 91;
        stateB = after % 128;
        if (after % 2 == 0) {
            Object[] o = null;
            int length = o.length;
        }
        return null;
    }

    // The selector always evaluates to the single branch.
    public static Object onlyPendingTask(Object[] objects, int first, int second, int third) {
        // Only a default label exists, so the int arguments cannot change the outcome and objects
        // is forwarded unchanged.
        switch (-574 * first + -574 * second + 1150 * (~(~first | ~third) | ~(~second | third))
                + -575 * (~(~second | third) | ~(~third | second))
                + 575 * (~(~first | third) | ~(~third | first))) {
            default:
                return runDispatch(objects);
        }
    }

    static void initEncodedData() {
        encodedData = new byte[]{};
        dataOffset = 38;
    }

    // Decodes a log message from the table through reflectively loaded helpers; the result goes into objArr[0].
    private static void decodeString(int length, int offset, char key, Object[] objArr) {
        try {
            int mod = 2 % 2;
            IntCursor cursor = new IntCursor();
            // One long slot per output character; the first loop fills it and the second narrows
            // each slot to a char.
            long[] decoded = new long[length];
            cursor.index = 0;
            Throwable failure = null;
            decode:
            {
                // Each step reads decodeTable[offset + index], turns it into a long with one
                // helper, mixes it with the index, decodeKey and key through a second helper, and
                // then hands cursor to a third helper; nothing else here changes cursor.index, so
                // the loop ends only if that call advances it.
                while (cursor.index < length) {
                    int position = cursor.index;
                    // An offset plus index outside decodeTable throws here, outside the inner try
                    // blocks, so it goes straight to the outer catch without the cause unwrapping
                    // below.
                    char encoded = decodeTable[offset + cursor.index];
                    long value;
                    try {
                        Object[] args = {(int) encoded};
                        // Each helper Method is cached in ReflectionCache.cache under a fixed int
                        // key, so the class loading and name building run only on the first miss;
                        // both loops share the key -1271829362.
                        Object cached = ReflectionCache.cache.get(-1686882066);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            char classKey = (char) (47457 - KeyEvent.keyCodeFromString(""));
                            int classOffset = 1149 - View.combineMeasuredStates(0, 0);
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Class<?> type = (Class<?>) ReflectionCache.loadClass(classKey, classOffset,
                                    20 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1));
                            byte zero = (byte) 0;
                            Object[] name;
                            decodeBytes(zero, zero, zero, name = new Object[1]);
                            Method found = type.getMethod((String) name[0], int.class);
                            ReflectionCache.cache.put(-1686882066, found);
                            method = found;
                        }
                        // The helper is invoked statically with a null receiver, and its result
                        // must be a Long for the cast to succeed.
                        value = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        // Any reflective failure leaves the labeled block and skips straight to
                        // the rethrow logic after it.
                        failure = t;
                        break decode;
                    }
                    long index = cursor.index;
                    long mixKey = decodeKey;
                    long mixed;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = mixKey;
                        args[1] = index;
                        args[0] = value;
                        Object cached = ReflectionCache.cache.get(-489853958);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            char classKey = (char) (58376 - TextUtils.indexOf("", '0', 0, 0));
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            Class<?> type = (Class<?>) ReflectionCache.loadClass(classKey,
                                    1022 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                    18 + (ViewConfiguration.getTapTimeout() >> 16));
                            byte zero = (byte) 0;
                            Object[] name;
                            decodeBytes(zero, zero, (byte) (zero + 2), name = new Object[1]);
                            Method found = type.getMethod((String) name[0], long.class, long.class, long.class,
                                    int.class);
                            ReflectionCache.cache.put(-489853958, found);
                            method = found;
                        }
                        mixed = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break decode;
                    }
                    decoded[position] = mixed;
                    try {
                        Object[] args = new Object[2];
                        args[1] = cursor;
                        args[0] = cursor;
                        Object cached = ReflectionCache.cache.get(-1271829362);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            char classKey = (char) View.combineMeasuredStates(0, 0);
                            int classOffset = 1286 - View.resolveSizeAndState(0, 0, 0);
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            Class<?> type = (Class<?>) ReflectionCache.loadClass(classKey, classOffset,
                                    26 + (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1));
                            byte zero = (byte) 0;
                            Object[] name;
                            decodeBytes(zero, zero, (byte) (zero + 1), name = new Object[1]);
                            Method found = type.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.cache.put(-1271829362, found);
                            method = found;
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break decode;
                    }
                }
                // Resets cursor and walks the slots again, casting each long to a char, so only
                // its low 16 bits survive.
                char[] chars = new char[decoded.length];
                cursor.index = 0;
                int next = stateD + 87;
                stateC = next % 128;
                if (next % 2 != 0) {
                }
                int mod2 = 2 % 2;
                while (cursor.index < length) {
                    chars[cursor.index] = (char) (int) decoded[cursor.index];
                    try {
                        Object[] args = new Object[2];
                        args[1] = cursor;
                        args[0] = cursor;
                        Object cached = ReflectionCache.cache.get(-1271829362);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            char classKey = (char) View.resolveSizeAndState(0, 0, 0);
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            Class<?> type = (Class<?>) ReflectionCache.loadClass(classKey,
                                    1285 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                    27 + (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                            byte zero = (byte) 0;
                            Object[] name;
                            decodeBytes(zero, zero, (byte) (zero + 1), name = new Object[1]);
                            Method found = type.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.cache.put(-1271829362, found);
                            method = found;
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break decode;
                    }
                }
                String str = new String(chars);
                int after = stateC + 63;
                stateD = after % 128;
                if (after % 2 == 0) {
                }
                // The decoded text is delivered through objArr[0], which callers then cast to
                // String and intern.
                objArr[0] = str;
                return;
            }
            // Method.invoke wraps exceptions thrown by the helper in InvocationTargetException, so
            // the cause is rethrown when present to surface the helper's own error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Rethrows checked throwables without declaring them, so callers of decodeString see
            // the original exception type.
            throw sneakyThrow(undeclared);
        }
    }

    // Builds a method name from the encoded bytes; the result goes into objArr[0].
    private static void decodeBytes(short first, short second, short third, Object[] objArr) {
        int value = third;
        int index = 0;
        value += 71;
        byte[] data = encodedData;
        int end = 4 * second;
        end++;
        int position = 4 - 4 * first;
        byte[] bytes = new byte[end];
        end--;
        int base = 0;
        int delta = 0;
        boolean emit;
        // With a null table the first step instead takes base from end and delta from value, so
        // the first byte becomes end + value.
        if (data == null) {
            base = end;
            delta = value;
            emit = false;
        } else {
            emit = true;
        }
        // Alternates between an emit step, which stores the byte and fetches the next delta, and
        // an add step, which advances position and forms the next byte.
        while (true) {
            if (emit) {
                bytes[index] = (byte) value;
                if (index == end) {
                    // The hibyte constructor maps each byte to a char from 0 to 255, so no charset
                    // decoding takes place.
                    objArr[0] = new String(bytes, 0);
                    return;
                }
                base = value;
                delta = data[position];
                index++;
                emit = false;
                continue;
            }
            position++;
            value = base + delta;
            emit = true;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
