/*
 * Drives four BLE channel phases (open, read, write and dispose), each backed by its own
 * PeriodicTask on one shared Scheduler, with this object as the callback of every task. Callers
 * must call initialize before anything else. A startX call arms its task with a ValueHolder that
 * carries the event and the task's delay, and it throws if that task is already armed. A stopX
 * call cancels the task only when it is armed. Results come back through onResult, pass through
 * invokeHandler to notifyListener, and reach the StateListener; log and error texts are built at
 * run time by decodeString.
 */
package com.assaabloy.mobilekeys.api.ble.reflect;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.ble.error.BleRuntimeException;
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.api.internal.looper.PeriodicTask;
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler;
import com.assaabloy.mobilekeys.api.internal.looper.TaskCallback;
import com.assaabloy.mobilekeys.common.reflect.DeviceProbe;
import com.codec.state.BlockState;

import java.lang.reflect.Method;

public class BleStateMachine implements TaskCallback {
    private static final Log4KeysLogger logger;
    /**
     * Read by decodeString for every character; the static initializer sets it before any instance
     * method can run.
     */
    private static int decoderKey;
    /**
     * Set only by initialize, so a result that arrives before initialize would hit a null
     * listener.
     */
    private StateListener<ChannelEvent> listener;
    /**
     * Each task's active flag and payload are mutated by activate and deactivate under the
     * instance lock of the synchronized start/stop methods.
     */
    private PeriodicTask<ValueHolder<ChannelEvent>> openChannel;
    private PeriodicTask<ValueHolder<ChannelEvent>> readChannel;
    private PeriodicTask<ValueHolder<ChannelEvent>> writeChannel;
    private PeriodicTask<ValueHolder<ChannelEvent>> disposeChannel;
    
    public BleStateMachine() {
        super();
    }
    
    /**
     * Must run before any start, stop or stopAll call, since those dereference the task fields.
     * Calling it again replaces the tasks without cancelling the old ones.
     */
    public final void initialize(final Scheduler scheduler, final StateListener<ChannelEvent> listener, final long openDelay, final long readDelay, final long writeDelay, final long disposeDelay) {
        this.listener = listener;
        this.openChannel = new PeriodicTask<ValueHolder<ChannelEvent>>(scheduler, this, openDelay, true);
        this.readChannel = new PeriodicTask<ValueHolder<ChannelEvent>>(scheduler, this, readDelay, true);
        this.writeChannel = new PeriodicTask<ValueHolder<ChannelEvent>>(scheduler, this, writeDelay, true);
        this.disposeChannel = new PeriodicTask<ValueHolder<ChannelEvent>>(scheduler, this, disposeDelay, true);
    }
    
    /**
     * All eight start/stop methods synchronize on this instance, so activate and deactivate never
     * interleave on the same task.
     */
    public final synchronized void startOpen() {
        activate((PeriodicTask<ValueHolder<ChannelEvent>>)this.openChannel, ChannelEvent.OPEN);
    }
    
    public final synchronized void stopOpen() {
        deactivate((PeriodicTask<ValueHolder<ChannelEvent>>)this.openChannel, ChannelEvent.OPEN);
    }
    
    public final synchronized void startWrite() {
        activate((PeriodicTask<ValueHolder<ChannelEvent>>)this.writeChannel, ChannelEvent.WRITE);
    }
    
    public final synchronized void stopWrite() {
        deactivate((PeriodicTask<ValueHolder<ChannelEvent>>)this.writeChannel, ChannelEvent.WRITE);
    }
    
    public final synchronized void startDispose() {
        activate((PeriodicTask<ValueHolder<ChannelEvent>>)this.disposeChannel, ChannelEvent.DISPOSE);
    }
    
    public final synchronized void stopDispose() {
        deactivate((PeriodicTask<ValueHolder<ChannelEvent>>)this.disposeChannel, ChannelEvent.DISPOSE);
    }
    
    public final synchronized void startRead() {
        activate((PeriodicTask<ValueHolder<ChannelEvent>>)this.readChannel, ChannelEvent.READ);
    }
    
    public final synchronized void stopRead() {
        deactivate((PeriodicTask<ValueHolder<ChannelEvent>>)this.readChannel, ChannelEvent.READ);
    }
    
    // Schedules the task for the event; a task that is already active is an error.
    private static void activate(final PeriodicTask<ValueHolder<ChannelEvent>> task, final ChannelEvent event) {
        // Starting a task that is already running is treated as a programming error rather than
        // silently rescheduled; the message is the event label followed by a decoded suffix.
        if (task.active) {
            StringBuilder builder = new StringBuilder().append(event.label);
            Object[] os = new Object[1];
            decodeString(20 + (ViewConfiguration.getScrollDefaultDelay() >> 16), true,
                    22 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                    "",
                    124 + (ViewConfiguration.getTouchSlop() >> 8), os);
            throw new BleRuntimeException(builder.append(((String) os[0]).intern()).toString(), true);
        }
        // A new holder is built on every start, so each activation has a distinct identity; its
        // identity hash code is what the trace line logs.
        ValueHolder<ChannelEvent> valueHolder = new ValueHolder<>(event, task.delay);
        float length = PointF.length(0.0F, 0.0F);
        Object[] os = new Object[1];
        decodeString(21 - Color.blue(0), true, 42 + (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                "",
                124 - (ViewConfiguration.getScrollBarSize() >> 8), os);
        logger.trace(((String) os[0]).intern(), event.label, Integer.valueOf(valueHolder.hashCode()), Long.valueOf(task.delay));
        long delay = task.delay;
        // The payload and active flag are set before scheduling, so a result delivered immediately
        // already sees the task marked active.
        task.payload = valueHolder;
        task.active = true;
        task.scheduler.schedule(task, delay);
    }
    
    // Cancels the task if it is active.
    private static void deactivate(final PeriodicTask<ValueHolder<ChannelEvent>> task, final ChannelEvent event) {
        // Stopping an inactive task is a no-op, which lets stopAll call every stop method
        // regardless of current state.
        if (task.active) {
            Object[] os = new Object[1];
            decodeString(5 + TextUtils.indexOf("", '0', 0), true, 19 - ImageFormat.getBitsPerPixel(0),
                    "",
                    121 + (ViewConfiguration.getScrollDefaultDelay() >> 16), os);
            logger.trace(((String) os[0]).intern(), event.label);
            // The flag is cleared before cancel, so a concurrent start after this point is
            // accepted rather than rejected as a duplicate.
            task.active = false;
            task.scheduler.cancel(task);
        }
    }
    
    /**
     * Not synchronized itself; each stop call takes the lock separately, so the four cancellations
     * are not one atomic step.
     */
    public final void stopAll() {
        Log4KeysLogger logger = BleStateMachine.logger;
        Object[] os = new Object[1];
        decodeString(7 + (ViewConfiguration.getEdgeSlop() >> 16), true, 51 + TextUtils.getCapsMode("", 0, 0),
                "",
                123 + (ViewConfiguration.getScrollBarFadeDuration() >> 16), os);
        logger.trace(((String) os[0]).intern());
        this.stopWrite();
        this.stopDispose();
        this.stopOpen();
        this.stopRead();
    }
    
    /**
     * Forwards the holder's value and token to the listener, the same hand-off notifyListener
     * performs.
     */
    private void dispatch(final ValueHolder<ChannelEvent> valueHolder) {
        this.listener.onStateChange(valueHolder.getValue(), valueHolder.getToken());
    }
    
    @Override
    public final void onResult(final Object o) {
        // The callback argument is cast unchecked; anything other than a ValueHolder throws
        // ClassCastException here.
        ValueHolder valueHolder = (ValueHolder) o;
        // Packs this machine and the holder into the argument array that notifyListener unpacks by
        // position: index 0 is the machine and index 1 is the holder.
        invokeHandler(new Object[] { this, valueHolder }, -795983009 * -666989616, 795983009 * -666989616, System.identityHashCode(this));
    }
    
    static void initDecoderKey() {
        decoderKey = -1860099699;
    }
    
    /**
     * Expects args[0] to be a BleStateMachine and args[1] a ValueHolder whose value is a
     * ChannelEvent.
     */
    private static Object notifyListener(final Object[] args) {
        BleStateMachine machine = (BleStateMachine) args[0];
        ValueHolder valueHolder = (ValueHolder) args[1];
        machine.listener.onStateChange((ChannelEvent) valueHolder.getValue(), valueHolder.getToken());
        return null;
    }
    
    // Every selector value leads to notifyListener.
    public static Object invokeHandler(final Object[] args, final int key, final int mask, final int seed) {
        switch (610 + 306 * key + 306 * mask + 305 * (~(key | mask) | ~(key | seed)) + 305 * (~mask | ~(~seed | key))) {
            default:
                return notifyListener(args);
        }
    }
    
    // Decodes an obfuscated string literal and stores the result in out[0].
    private static void decodeString(final int rotation, final boolean reverse, final int length, final String encoded, final int offset, final Object[] out) {
        // Any failure inside is rethrown unchecked through sneakyThrow, so callers see the
        // original exception type without a throws clause.
        try {
            Object o = encoded;
            if (o != null) {
                o = ((String) o).toCharArray();
            }
            char[] source = (char[]) o;
            BlockState state = new BlockState();
            // The output has exactly length characters, so encoded must hold at least that many or
            // the read of source throws ArrayIndexOutOfBoundsException.
            char[] chars = new char[length];
            state.index = 0;
            Throwable failure;
            decode: while (true) {
                if (state.index < length) {
                    // Each character is first shifted by offset, then replaced by the result of a
                    // reflective call taking that value and decoderKey.
                    state.current = source[state.index];
                    chars[state.index] = (char) (offset + state.current);
                    char[] target = chars;
                    int position = state.index;
                    char value = target[position];
                    int key = decoderKey;
                    char charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = key;
                        args[0] = (int) value;
                        // The resolved Method is cached in ReflectionCache.methodCache under a
                        // fixed key, so the class lookup and getMethod run only on the first
                        // character ever decoded.
                        Object cached = ReflectionCache.methodCache.get(-1321112134);
                        Object resolved;
                        if (cached != null) {
                            resolved = cached;
                        } else {
                            char classKey = (char) ExpandableListView.getPackedPositionType(0L);
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Method method = ((Class) ReflectionCache.loadClass(classKey,
                                    991 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                    16 - TextUtils.getTrimmedLength(""))).getMethod("", int.class, int.class);
                            ReflectionCache.methodCache.put(-1321112134, method);
                            resolved = method;
                        }
                        // The reflective target must return a Character; it is unboxed into the
                        // output slot.
                        charValue = (Character) ((Method) resolved).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break decode;
                    }
                    target[position] = charValue;
                    // The loop never increments state.index itself; progress depends entirely on
                    // this reflective call receiving the shared state object.
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object cached = ReflectionCache.methodCache.get(-1591734987);
                        Object resolved;
                        if (cached != null) {
                            resolved = cached;
                        } else {
                            Method method = ((Class) ReflectionCache.loadClass((char) (1202
                                    + View.getDefaultSize(0, 0)), 292 + Color.green(0),
                                    47 - (android.os.Process.getThreadPriority(0) + 20 >> 6)))
                                    .getMethod("", Object.class, Object.class);
                            ReflectionCache.methodCache.put(-1591734987, method);
                            resolved = method;
                        }
                        ((Method) resolved).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break decode;
                    }
                    // Jumps back to the bounds check on state.index, which ends the per-character
                    // pass once it reaches length.
                    continue;
                }
                // Rotates left by rotation, which must not exceed length or arraycopy throws.
                // Example: length 5, rotation 2, "abcde": the first two characters move to the
                // end, giving "cdeab".
                if (rotation > 0) {
                    state.rotation = rotation;
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    System.arraycopy(copy, 0, chars, length - state.rotation, state.rotation);
                    System.arraycopy(copy, state.rotation, chars, 0, length - state.rotation);
                }
                // Reverses the array, so with reverse set "cdeab" becomes "baedc".
                if (reverse) {
                    char[] reversed = new char[length];
                    state.index = 0;
                    while (state.index < length) {
                        // The reversal loop also advances only through the reflective call, as in
                        // the first pass.
                        reversed[state.index] = chars[length - state.index - 1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object cached = ReflectionCache.methodCache.get(-1591734987);
                            Object resolved;
                            if (cached != null) {
                                resolved = cached;
                            } else {
                                Method method = ((Class) ReflectionCache.loadClass((char) (1203
                                        + (byte) KeyEvent.getModifierMetaStateMask()), 292 + Color.red(0),
                                        47 - Color.blue(0))).getMethod("", Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1591734987, method);
                                resolved = method;
                            }
                            ((Method) resolved).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    chars = reversed;
                }
                // The result is returned through out[0] because the method itself is void; callers
                // then intern it.
                out[0] = new String(chars);
                return;
            }
            // Reflective failures arrive wrapped, so the cause is rethrown when present and the
            // wrapper itself is rethrown otherwise.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable escape; the declared RuntimeException
        // return type exists only so callers can write throw.
        throw (T) thrown;
    }
    
    static {
        // Runs before the logger lookup, so decoderKey is set before any decodeString call can
        // run.
        initDecoderKey();
        logger = DeviceProbe.getLogger(BleStateMachine.class);
    }
    
    /**
     * Receives the event of the task that reported back, together with the holder's token.
     */
    public interface StateListener<T>
    {
        void onStateChange(final T event, final long token);
    }
}
