/*
 * Runs one BLE session with a reader, moving framed bytes in both directions. connect sets up the
 * state machine with the connection's four timeouts and creates a fresh decoder. onReceive parses
 * incoming bytes into frames and collects them in a queue; when the queue reports a complete
 * message, it is assembled, passed through the decoder and split into an outgoing batch. nextChunk
 * then hands out that batch one frame at a time. State-machine callbacks arrive through
 * onStateChange and close the decoder, reset clears all per-session state, and log text is built
 * at run time by static helpers that resolve and cache methods reflectively.
 */
package com.assaabloy.mobilekeys.api.ble.session.transport.channel;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.ble.Device;
import com.assaabloy.mobilekeys.api.ble.error.BleConnection;
import com.assaabloy.mobilekeys.api.ble.session.transport.FrameDecoder;
import com.assaabloy.mobilekeys.api.ble.error.ReaderRegistry;
import com.assaabloy.mobilekeys.api.ble.error.ScanContext;
import com.assaabloy.mobilekeys.api.ble.error.SecureSession;
import com.assaabloy.mobilekeys.api.ble.codec.Frame;
import com.assaabloy.mobilekeys.api.ble.codec.FrameBatch;
import com.assaabloy.mobilekeys.api.ble.session.transport.channel.frame.FrameQueue;
import com.assaabloy.mobilekeys.api.ble.codec.FrameSplitter;
import com.assaabloy.mobilekeys.api.ble.codec.SecretBlob;
import com.assaabloy.mobilekeys.api.ble.reflect.BleStateMachine;
import com.assaabloy.mobilekeys.api.ble.reflect.ChannelEvent;
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.api.internal.DynamicLoader;
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler;
import com.assaabloy.mobilekeys.common.reflect.DeviceProbe;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.codec.state.KeyCursor;
import com.codec.state.TableCursor;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Subclasses supply only onSessionReady. Every interface method here is final, so the order of
 * steps in receiving and sending stays fixed.
 */
public abstract class ClassLookup implements SecureSession, BleStateMachine.StateListener {
    /**
     * Shared by all instances and created in the static block after the constants are set up.
     */
    private static final Log4KeysLogger logger;
    private final ScanContext scanContext;
    /**
     * Holds incoming frames until isComplete reports a whole message; reset empties it.
     */
    private final FrameQueue queue;
    /**
     * Outgoing frames plus a cursor: count is the index of the next frame nextChunk returns, so
     * count == frames.size() means the batch is used up.
     */
    private final FrameBatch batch;
    private final FrameSplitter splitter;
    private final ReaderRegistry registry;
    private final Scheduler scheduler;
    private final BleConnection connection;
    private final BleStateMachine stateMachine;
    /**
     * The peer of the current session. It is set in connect and cleared when a frame ends the
     * session or on reset; connect compares its address to detect a repeat call for the same
     * device.
     */
    private Device device;
    /**
     * Created anew by each successful connect from the registry. onReceive, reset and handleEvent
     * use it without a null check, so connect must have run first.
     */
    private FrameDecoder decoder;
    /**
     * Captured from the connection at connect time. It stays false until then, so setMtu has no
     * effect before a session starts.
     */
    private boolean negotiateMtu;

    /**
     * Used only by decodeString, as one half of the XOR mask applied to each decoded value.
     */
    private static long seed;
    private static char[] charKeys;
    private static int intKey;
    private static boolean flagA;
    private static boolean flagB;
    /**
     * evenCounter and oddCounter are step counters that each update reduces mod 128. They start at
     * 0 and 1 and only ever have positive constants added, so both stay within 0..127 and never
     * reach session data.
     */
    private static int evenCounter;
    private static int oddCounter;
    private static int decodeEven;
    private static int decodeOdd;
    /**
     * Read by decodeBytes. It is set in initByteTable before anything else in the static block,
     * because later setup may need it.
     */
    private static byte[] byteTable;
    private static int byteKey;

    static {
        // Runs first so the byte table and key exist before initConstants and the logger lookup.
        initByteTable();
        decodeEven = 0;
        decodeOdd = 1;
        evenCounter = 0;
        oddCounter = 1;
        initConstants();
        logger = DeviceProbe.getLogger(ClassLookup.class);
        // Worked number: evenCounter is 0 here, so oddCounter becomes (0 + 47) % 128 = 47.
        int step = evenCounter + 47;
        oddCounter = step % 128;
    }

    /**
     * Only stores the collaborators. The decoder and device stay unset until connect, and
     * negotiateMtu starts false.
     */
    ClassLookup(ScanContext scanContext, FrameSplitter splitter, ReaderRegistry registry, Scheduler scheduler, BleConnection adapter, FrameQueue queue, FrameBatch batch, BleStateMachine stateMachine) {
        negotiateMtu = false;
        this.scanContext = scanContext;
        this.splitter = splitter;
        this.registry = registry;
        this.scheduler = scheduler;
        connection = adapter;
        this.queue = queue;
        this.batch = batch;
        this.stateMachine = stateMachine;
    }

    /**
     * Called from onReceive when an incoming frame ends the session. It runs after the EOT payload
     * has been applied and before device is cleared and scanContext.onSessionEnd is called.
     */
    protected abstract void onSessionReady();

    @Override
    public final boolean connect(Device target) {
        Object[] text = new Object[1];
        decodeString("", 9923 - View.resolveSizeAndState(0, 0, 0), text);
        logger.trace(((String) text[0]).intern(), target.address());
        // isStateReady is false both when no decoder exists yet and when the previous decoder is
        // no longer open, so in either case a new session may start.
        if (!isStateReady()) {
            int step = oddCounter + 3;
            evenCounter = step % 128;
            device = target;
            // Read before initialize so that later setMtu calls in this session use this
            // connection's setting.
            negotiateMtu = connection.shouldNegotiateMtu();
            stateMachine.initialize(scheduler, this, connection.getConnectionTimeout(), connection.getDisconnectionTimeout(), connection.getApduTimeout(), connection.getApduFragmentTimeout());
            // A new decoder per session. Any earlier one is dropped without being closed here.
            decoder = registry.create();
            stateMachine.startOpen();
            int check = evenCounter + 105;
            oddCounter = check % 128;
            if (check % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return true;
        } else if (device != null && device.address().equals(target.address())) {
            FrameBatch pending = batch;
            boolean hasPending;
            // hasPending is true only when count is 0 and frames is non-empty. Example: 3 frames,
            // count 0 gives true; 3 frames, count 1 gives false; 0 frames gives false.
            if (pending.count == 0) {
                int step = evenCounter + 89;
                oddCounter = step % 128;
                hasPending = !pending.frames.isEmpty();
            } else {
                hasPending = false;
            }
            if (hasPending) {
                decodeTable(null, 127 + KeyEvent.normalizeMetaState(0), null, "", text);
                logger.debug(((String) text[0]).intern(), device);
                return true;
            } else {
                decodeString("", 38958 + Long.signum(android.os.Process.getElapsedCpuTime()), text);
                logger.warn(((String) text[0]).intern(), device);
                return false;
            }
        } else {
            decodeString("", 38958 + Long.signum(android.os.Process.getElapsedCpuTime()), text);
            logger.warn(((String) text[0]).intern(), device);
            return false;
        }
    }

    @Override
    public final void onReceive(byte[] data) {
        int step = evenCounter + 25;
        oddCounter = step % 128;
        Object[] text = new Object[1];
        // A decoder that is neither open nor closing is opened on the first data. Data that
        // arrives while it is closing is logged and dropped without reaching the state machine or
        // the queue.
        if (!decoder.isOpen()) {
            if (decoder.isClosing()) {
                int next = evenCounter + 71;
                oddCounter = next % 128;
                decodeString("", 25601 - TextUtils.indexOf("", "", 0), text);
                logger.trace(((String) text[0]).intern(), HexUtils.toHex(data));
                int after = evenCounter + 57;
                oddCounter = after % 128;
                return;
            }
            decoder.open();
        }
        decodeTable(null, 127 + (ViewConfiguration.getMaximumFlingVelocity() >> 16), null, "", text);
        logger.trace(((String) text[0]).intern(), HexUtils.toHex(data));
        // The scan context and the fragment timer hear about every accepted chunk before parsing,
        // even if parsing then ends the session.
        scanContext.onDataReceived(data);
        stateMachine.markFragmentReceived();
        Frame frame = splitter.parse(data);
        // If this check on the parsed frame returns true, the frame ends the session instead of
        // joining the queue.
        if ((Boolean) Frame.dispatch(new Object[]{frame}, -649047379 * -1735509106, 649047379 * -1735509106, System.identityHashCode(frame))) {
            stateMachine.markMessageComplete();
            // The connection's EOT payload becomes the body of a SecretBlob wrapped around the
            // frame content, before the subclass hook runs.
            new SecretBlob(frame.getContent()).setBody(connection.getEotPayload());
            onSessionReady();
            // Cleared so that a later connect for the same address is not treated as a repeat of
            // this session.
            device = null;
            scanContext.onSessionEnd(frame.getContent());
            return;
        }
        // Only frames that do not end the session are queued. A complete message stops the
        // fragment wait; otherwise the state machine waits for the next fragment.
        queue.add(frame);
        if (queue.isComplete()) {
            stateMachine.markMessageComplete();
            // Same call as dispatchSelf. The switch in dispatch picks the branch from these three
            // ints, and the default branch runs prepareBatch to build the reply.
            dispatch(new Object[]{this}, 1609695911 * -1532401201, -1609695911 * -1532401201, System.identityHashCode(this));
            return;
        }
        stateMachine.awaitFragment();
    }

    private void dispatchSelf() {
        dispatch(new Object[]{this}, 1609695911 * -1532401201, -1609695911 * -1532401201, System.identityHashCode(this));
    }

    @Override
    public final byte[] nextChunk() {
        Object[] text = new Object[1];
        decodeString("", 38993 + View.combineMeasuredStates(0, 0), text);
        logger.trace(((String) text[0]).intern());
        // hasMore is true while count is below the batch size. When the batch is used up, a
        // warning is logged and null is returned, so callers must handle null.
        if (hasMore()) {
            FrameBatch pending = batch;
            boolean newFrame;
            // newFrame marks the first frame of a fresh batch, so startWrite runs once per batch.
            // Example with 3 frames: the first call starts the write and returns frame 0 (count
            // 1), the next two return frames 1 and 2, and the fourth returns null.
            if (pending.count == 0 && !pending.frames.isEmpty()) {
                int step = evenCounter + 49;
                oddCounter = step % 128;
                newFrame = true;
                int after = oddCounter + 105;
                evenCounter = after % 128;
            } else {
                newFrame = false;
                int after = oddCounter + 5;
                evenCounter = after % 128;
            }
            // Post-increment reads the frame at the current cursor, then advances the cursor.
            Frame frame = batch.frames.get(batch.count++);
            if (newFrame)
                stateMachine.startWrite();
            byte buffer[] = frame.toBytes();
            // The exact bytes returned are reported to the scan context first.
            scanContext.onDataSent(buffer);
            return buffer;
        } else {
            decodeString("", 38543 + (ViewConfiguration.getDoubleTapTimeout() >> 16), text);
            logger.warn(((String) text[0]).intern());
            return null;
        }
    }

    /**
     * Returns false while no decoder exists (before the first connect); after that it mirrors
     * decoder.isOpen().
     */
    private boolean isStateReady() {
        int step = oddCounter + 9;
        evenCounter = step % 128;
        if (decoder != null) {
            int next = oddCounter + 37;
            evenCounter = next % 128;
            boolean open = decoder.isOpen();
            if (next % 2 != 0) {
                int fault = 11 / 0;
            }
            return open;
        }
        return false;
    }

    @Override
    public final void reset() {
        Object[] text = new Object[1];
        decodeString("", 26141 + (ViewConfiguration.getDoubleTapTimeout() >> 16), text);
        logger.trace(((String) text[0]).intern());
        // Timers stop before the decoder closes, so no timeout fires on a half-cleared session.
        stateMachine.stopAll();
        decoder.close();
        queue.clear();
        // A new list replaces the old frames rather than clearing it in place, and count goes back
        // to 0 so hasMore reports false.
        batch.frames = new ArrayList<>();
        batch.count = 0;
        device = null;
        // Read is stopped last, after all buffers and the device are cleared.
        stateMachine.stopRead();
        int step = evenCounter + 95;
        oddCounter = step % 128;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public final boolean hasMore() {
        int step = oddCounter + 103;
        evenCounter = step % 128;
        Object[] text = new Object[1];
        decodeString("", 43283 - TextUtils.getOffsetBefore("", 0), text);
        logger.trace(((String) text[0]).intern());
        boolean drained;
        // A cursor equal to the batch size means every frame has been handed out; an empty batch
        // with count 0 also counts as drained.
        if (batch.count == batch.frames.size()) {
            int next = evenCounter + 5;
            oddCounter = next % 128;
            drained = true;
        } else {
            drained = false;
        }
        if (!drained) {
            int next = evenCounter + 17;
            oddCounter = next % 128;
            if (next % 2 == 0) {
                ((Object) null).hashCode();
            }
            return true;
        }
        return false;
    }

    @Override
    public final void cancelPending() {
        int step = oddCounter + 77;
        evenCounter = step % 128;
        // Stops only the open phase of the state machine. The decoder, queue, batch and device are
        // left unchanged.
        stateMachine.stopOpen();
        int after = oddCounter + 11;
        evenCounter = after % 128;
    }

    /**
     * Reached through onStateChange. It stops all timers, tells the scan context about the event,
     * then closes the decoder. The queue, batch and device are kept, so reset is still needed to
     * clear them.
     */
    private void handleEvent(ChannelEvent state, long duration) {
        int step = evenCounter + 121;
        oddCounter = step % 128;
        Object[] text = new Object[1];
        decodeString("", 15608 + TextUtils.indexOf("", '0'), text);
        logger.trace(((String) text[0]).intern(), state.label, Long.valueOf(duration));
        stateMachine.stopAll();
        scanContext.onChannelEvent(state);
        decoder.close();
        int after = evenCounter + 113;
        oddCounter = after % 128;
    }

    @Override
    public final void setMtu(int mtu) {
        int step = oddCounter + 47;
        evenCounter = step % 128;
        // A size is passed on only when the connection asked for negotiation at connect time;
        // otherwise the splitter keeps its current configuration.
        if (negotiateMtu) {
            int next = oddCounter + 7;
            evenCounter = next % 128;
            splitter.configure(mtu);
        }
    }

    /**
     * Returns the result of dispatch cast to BleStateMachine. Case 1 of dispatch yields the
     * session's stateMachine field.
     */
    final BleStateMachine getStateMachine() {
        return (BleStateMachine) dispatch(new Object[]{this}, 1273405021 * 205954770, -1273405021 * 330528989, System.identityHashCode(this));
    }

    /**
     * Plain accessor for the splitter, used by the static prepareBatch to split the decoder
     * output.
     */
    private FrameSplitter getSplitter() {
        int step = evenCounter + 9;
        oddCounter = step % 128;
        FrameSplitter result = splitter;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        int after = oddCounter + 101;
        evenCounter = after % 128;
        return result;
    }

    @Override
    public final void onStateChange(Object event, long duration) {
        int step = oddCounter + 37;
        evenCounter = step % 128;
        // The listener interface passes an Object, so the event is cast to ChannelEvent here; any
        // other type fails with ClassCastException.
        ChannelEvent state = (ChannelEvent) event;
        handleEvent(state, duration);
        int after = evenCounter + 33;
        oddCounter = after % 128;
    }

    static void initConstants() {
        // Static key material read by the string helpers. flagB is set true, so decodeTable takes
        // its byte-array branch.
        seed = -2439350644933739360L;
        charKeys = new char[]{};
        intKey = -834329761;
        flagA = true;
        flagB = true;
    }

    // Runs the assembled message through the decoder and splits the response into outgoing frames.
    private static Object prepareBatch(Object args[]) {
        // args[0] must be a ClassLookup; dispatch passes the session in that slot.
        ClassLookup session = (ClassLookup) args[0];
        byte buffer[] = session.queue.assemble();
        // The decoder turns the assembled request into the response bytes. If processing leaves
        // the decoder closing, no batch is built and the previous batch stays as it was.
        buffer = session.decoder.process(buffer);
        if (session.decoder.isClosing()) {
            int step = evenCounter + 105;
            oddCounter = step % 128;
            if (step % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return null;
        } else {
            FrameBatch pending = session.batch;
            // Replacing frames and setting count to 0 makes the next nextChunk call see a fresh
            // batch and call startWrite.
            pending.frames = session.getSplitter().split(buffer);
            pending.count = 0;
            int step = evenCounter + 115;
            oddCounter = step % 128;
            if (step % 2 == 0) {
                int fault = 79 / 0;
            }
            return null;
        }
    }

    public static Object dispatch(Object args[], int ordinal, int arity, int signature) {
        Object obj;
        // The branch comes from a mixed bitwise-arithmetic expression over the three ints; int
        // overflow in the callers' products is part of the input. Case 1 returns the state
        // machine, and every other result runs prepareBatch.
        switch (-159 * ordinal + -159 * arity + 160 * (arity | ~ordinal) + -160 * (~(~signature | ordinal) | ~(ordinal | arity)) + 160 * (ordinal | ~(~arity | ~signature))) {
            case 1: {
                ClassLookup session = (ClassLookup) args[0];
                int step = oddCounter + 51;
                evenCounter = step % 128;
                obj = session.stateMachine;
                int after = evenCounter + 27;
                oddCounter = after % 128;
                break;
            }
            default:
                obj = prepareBatch(args);
                break;
        }
        return obj;
    }

    static void initByteTable() {
        // An empty table plus an additive key. decodeBytes reads the table only after writing its
        // first byte.
        byteTable = new byte[]{};
        byteKey = 67;
    }

    // Decodes an obfuscated string into target[0].
    private static void decodeString(String key, int seed, Object target[]) {
        try {
            // For each key character, a reflectively loaded method produces a long from the
            // character and the cursor, and a second one advances the cursor. The long is XORed
            // with seed and a fixed constant, and the second pass narrows each value to a char.
            int step = decodeEven + 37;
            decodeOdd = step % 128;
            char chars[] = key != null ? key.toCharArray() : null;
            KeyCursor state = new KeyCursor();
            state.key = seed;
            long buffer[] = new long[chars.length];
            state.index = 0;
            while (state.index < chars.length) {
                int index = state.index;
                char dec = chars[state.index];
                long decoded;
                try {
                    Object[] args = {(int) dec, state, state};
                    // Resolved methods are cached by integer key in DynamicLoader.methodCache, so
                    // the reflective lookup runs only on the first miss.
                    Object cached = DynamicLoader.methodCache.get(19467782);
                    if (cached == null) {
                        Method method = ((Class<?>) DynamicLoader.resolveClass((char) (1 - Long.signum(android.os.Process.getElapsedCpuTime())),
                                2233 + (ViewConfiguration.getScrollBarSize() >> 8), 19 + Color.green(0)))
                                .getMethod("", int.class, Object.class, Object.class);
                        DynamicLoader.methodCache.put(19467782, method);
                        cached = method;
                    }
                    decoded = (Long) ((Method) cached).invoke(null, args);
                } catch (Throwable failure) {
                    // Unwraps InvocationTargetException, so the underlying exception from the
                    // invoked method propagates instead of the reflection wrapper.
                    Throwable cause = failure.getCause();
                    throw cause != null ? cause : failure;
                }
                // Only the low 16 bits of this value survive, since the second loop casts each
                // long to char.
                buffer[index] = decoded ^ (ClassLookup.seed ^ 0x2c16bbe08905f4efL);
                try {
                    Object[] args = {state, state};
                    Object cached = DynamicLoader.methodCache.get(839647612);
                    if (cached == null) {
                        Class<?> type = (Class<?>) DynamicLoader.resolveClass((char) Color.green(0),
                                1006 + TextUtils.getOffsetAfter("", 0), 15 - TextUtils.indexOf("", ""));
                        Object[] name = new Object[1];
                        decodeBytes((byte) 0, (byte) 0, (byte) 0, name);
                        Method method = type.getMethod((String) name[0], Object.class, Object.class);
                        DynamicLoader.methodCache.put(839647612, method);
                        cached = method;
                    }
                    ((Method) cached).invoke(null, args);
                } catch (Throwable failure) {
                    Throwable cause = failure.getCause();
                    throw cause != null ? cause : failure;
                }
            }

            char result[] = new char[buffer.length];
            state.index = 0;
            // The cursor is reset to 0 and stepped through the cached method again, so both passes
            // visit the same indexes in the same order.
            while (state.index < chars.length) {
                result[state.index] = (char) (int) buffer[state.index];
                try {
                    Object[] args = {state, state};
                    Object cached = DynamicLoader.methodCache.get(839647612);
                    if (cached == null) {
                        char selector = (char) (1 + (byte) KeyEvent.getModifierMetaStateMask());
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        Class<?> type = (Class<?>) DynamicLoader.resolveClass(selector,
                                1006 + (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                                15 + (ViewConfiguration.getFadingEdgeLength() >> 16));
                        Object[] name = new Object[1];
                        decodeBytes((byte) 0, (byte) 0, (byte) 0, name);
                        Method method = type.getMethod((String) name[0], Object.class, Object.class);
                        DynamicLoader.methodCache.put(839647612, method);
                        cached = method;
                    }
                    ((Method) cached).invoke(null, args);
                } catch (Throwable failure) {
                    Throwable cause = failure.getCause();
                    throw cause != null ? cause : failure;
                }
                int next = decodeOdd + 63;
                decodeEven = next % 128;
            }

            target[0] = new String(result);
        } catch (Throwable undeclared) {
            // Any throwable, checked or not, leaves through rethrow unchanged.
            throw rethrow(undeclared);
        }
    }

    // Decodes an obfuscated string through the character table into target[0].
    private static void decodeTable(int index[], int offset, String multiplier, String divisor, Object target[]) {
        try {
            int step = decodeOdd + 31;
            decodeEven = step % 128;
            // The string argument is converted to bytes with the given charset name, and each byte
            // is used as an index, after adding offset, into the character table.
            byte dividend[] = divisor != null ? divisor.getBytes("") : null;
            char multiplicand[] = multiplier != null ? multiplier.toCharArray() : null;
            TableCursor state = new TableCursor();
            // charKeys is mapped element by element through a reflectively resolved
            // int-to-Character method into a new array; the static array is left as it is.
            char result[] = charKeys;
            if (result != null) {
                char tmp[] = result;
                result = new char[tmp.length];
                for (int i = 0; i < tmp.length; i++) {
                    try {
                        Object[] args = {(int) tmp[i]};
                        Object cached = DynamicLoader.methodCache.get(729814081);
                        if (cached == null) {
                            Method method = ((Class<?>) DynamicLoader.resolveClass((char) (KeyEvent.getMaxKeyCode() >> 16),
                                    479 + (ViewConfiguration.getScrollDefaultDelay() >> 16), 53 - Color.argb(0, 0, 0, 0)))
                                    .getMethod("", int.class);
                            DynamicLoader.methodCache.put(729814081, method);
                            cached = method;
                        }
                        result[i] = (Character) ((Method) cached).invoke(null, args);
                    } catch (Throwable failure) {
                        Throwable cause = failure.getCause();
                        throw cause != null ? cause : failure;
                    }
                }
            }
            int tmp1;
            try {
                Object[] args = {intKey};
                Object cached = DynamicLoader.methodCache.get(1603121196);
                if (cached == null) {
                    Class<?> type = (Class<?>) DynamicLoader.resolveClass((char) (52143 + (ViewConfiguration.getTouchSlop() >> 8)),
                            1736 + Drawable.resolveOpacity(0, 0), 20 - View.resolveSizeAndState(0, 0, 0));
                    Object[] name = new Object[1];
                    decodeBytes((byte) 0, (byte) 0, (byte) 1, name);
                    Method method = type.getMethod((String) name[0], int.class);
                    DynamicLoader.methodCache.put(1603121196, method);
                    cached = method;
                }
                // tmp1 is derived once per call from intKey and subtracted from every output
                // character.
                tmp1 = (Integer) ((Method) cached).invoke(null, args);
            } catch (Throwable failure) {
                Throwable cause = failure.getCause();
                throw cause != null ? cause : failure;
            }
            // The flags choose the source. With flagB, the bytes of divisor are read from the last
            // one to the first, and each char is result[byte + offset] - tmp1. The other branches
            // use multiplier's chars or the index array, subtracting offset instead.
            if (flagB) {
                state.length = dividend.length;
                char temp[] = new char[state.length];
                state.index = 0;
                while (state.index < state.length) {
                    int next = decodeOdd + 47;
                    decodeEven = next % 128;
                    temp[state.index] = (char) (result[dividend[state.length - 1 - state.index] + offset] - tmp1);
                    try {
                        Object[] args = {state, state};
                        Object cached = DynamicLoader.methodCache.get(-547433537);
                        if (cached == null) {
                            Method method = ((Class<?>) DynamicLoader.resolveClass((char) (-1 - TextUtils.indexOf("", '0', 0)),
                                    89 + (ViewConfiguration.getKeyRepeatDelay() >> 16), 48 + MotionEvent.axisFromString("")))
                                    .getMethod("", Object.class, Object.class);
                            DynamicLoader.methodCache.put(-547433537, method);
                            cached = method;
                        }
                        ((Method) cached).invoke(null, args);
                    } catch (Throwable failure) {
                        Throwable cause = failure.getCause();
                        throw cause != null ? cause : failure;
                    }
                }
                target[0] = new String(temp);
            } else if (flagA) {
                state.length = multiplicand.length;
                char temp[] = new char[state.length];
                state.index = 0;
                while (state.index < state.length) {
                    temp[state.index] = (char) (result[multiplicand[state.length - 1 - state.index] - offset] - tmp1);
                    try {
                        Object[] args = {state, state};
                        Object cached = DynamicLoader.methodCache.get(-547433537);
                        if (cached == null) {
                            Method method = ((Class<?>) DynamicLoader.resolveClass((char) Color.green(0),
                                    89 - (ViewConfiguration.getTapTimeout() >> 16), 47 + TextUtils.indexOf("", "")))
                                    .getMethod("", Object.class, Object.class);
                            DynamicLoader.methodCache.put(-547433537, method);
                            cached = method;
                        }
                        ((Method) cached).invoke(null, args);
                    } catch (Throwable failure) {
                        Throwable cause = failure.getCause();
                        throw cause != null ? cause : failure;
                    }
                }
                target[0] = new String(temp);
            } else {
                state.length = index.length;
                char temp[] = new char[state.length];
                state.index = 0;
                while (state.index < state.length) {
                    temp[state.index] = (char) (result[index[state.length - 1 - state.index] - offset] - tmp1);
                    state.index++;
                }
                String text = new String(temp);
                int next = decodeEven + 59;
                decodeOdd = next % 128;
                target[0] = text;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Builds a short string from the byte table into target[0].
    private static void decodeBytes(int offset, short delta, short count, Object target[]) {
        // With offset 0 the limit is 1, so the buffer holds a single byte. A non-null table sends
        // the loop straight to the emit step, which writes block and returns at once, before the
        // table is read.
        int index = 4 - 3 * delta;
        int block = 2 * count + 74;
        int origin = 0;
        int limit = 1 - 3 * offset;
        byte table[] = byteTable;
        byte buffer[] = new byte[limit];
        int base = 0;
        int addend = 0;
        boolean emit;
        if (table == null) {
            base = limit;
            addend = block;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                buffer[origin++] = (byte) block;
                if (origin == limit) {
                    // The hibyte constructor with 0 widens each byte to a char whose high 8 bits
                    // are zero.
                    target[0] = new String(buffer, 0);
                    return;
                }
                // When more bytes are needed, the next value is the previous block plus the next
                // table entry; the index advances before each add.
                base = block;
                addend = table[index];
                emit = false;
                continue;
            }
            index++;
            block = base + addend;
            emit = true;
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable escape without being declared. It never
     * returns normally, and callers write throw rethrow(...) so the compiler treats the path as
     * ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
