/*
 * Adapts the SDK's tap-based opening trigger to the Origo trigger types. An inner
 * TapOpeningTrigger subclass receives the SDK callbacks and forwards lifecycle, range and session
 * events to the enclosing object. Scan results go to the enclosing onScanReceived, which asks the
 * SDK base logic for an action and wraps it. Range checks are overridden to apply a reader
 * calibration offset before falling back to the SDK proximity test: a calibration stored for the
 * reader is used first, then a shared one. Log texts and the logger name prefix are built at run
 * time by helpers that look up transform methods reflectively and cache them in
 * EventRecord.methodCache.
 */
package com.selbevia.origo.api.ble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RangeBasedOpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger;
import com.selvarel.stream.cache.EventRecord;
import com.selvarel.stream.RoundState;
import com.selvarel.stream.ParseState;
import com.selbevia.origo.api.ble.calibration.OrigoReaderCalibrationManager;
import com.selbevia.origo.api.ble.calibration.data.Calibration;
import com.selbevia.origo.logger.OrigoLogger;

import java.lang.reflect.Method;
import java.util.Objects;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

public class OrigoTapOpeningTrigger extends OrigoRangeBasedOpeningTrigger {

    /**
     * Package-level entry for wrapping an existing SDK trigger. The argument must be an
     * AamsTapTrigger instance created by this class; any other TapOpeningTrigger fails the cast
     * with a ClassCastException.
     */
    OrigoTapOpeningTrigger(TapOpeningTrigger aamsTrigger) {
        ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
        StringBuilder builder = new StringBuilder();
        Object[] result = new Object[1];
        // decodeString writes its output into result[0], and that text becomes the prefix of the
        // logger name, followed by the simple class name.
        decodeString(11 + (ViewConfiguration.getLongPressTimeout() >> 16), (byte) (113 + TextUtils.getTrimmedLength("")),
                "", result);
        this.logger = loggerFactory.getLogger(builder.append(((String) result[0]).intern())
                .append(OrigoTapOpeningTrigger.class.getSimpleName()).toString());
        this.trigger = (AamsTapTrigger) aamsTrigger;
    }

    /**
     * Constructor.
     *
     * @param context context
     */
    public OrigoTapOpeningTrigger(Context context) {
        // Public entry point. It creates its own inner SDK trigger bound to the context, so
        // callers never handle the SDK type directly.
        ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
        StringBuilder builder = new StringBuilder();
        Object[] result = new Object[1];
        decodeString(11 - TextUtils.getTrimmedLength(""), (byte) (112 - ExpandableListView.getPackedPositionChild(0L)),
                "", result);
        this.logger = loggerFactory.getLogger(builder.append(((String) result[0]).intern())
                .append(OrigoTapOpeningTrigger.class.getSimpleName()).toString());
        // The inner trigger is created after the logger is assigned because it captures this
        // instance and later reads outer.logger from it.
        this.trigger = new AamsTapTrigger(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling is delegated entirely to the SDK trigger; this wrapper keeps no enabled flag of
        // its own.
        trigger.setEnabled(enabled);
    }

    @Override
    public OrigoOpeningTriggerAction onScanReceived(OrigoReader reader) {
        OpeningTriggerAction aamsAction = trigger.onScanReceivedBase(reader.getAamsRef());
        if (aamsAction.action() != OpeningTriggerAction.OpeningAction.NONE) {
            return new OrigoOpeningTriggerAction(aamsAction);
        }
        return OrigoOpeningTriggerAction.noOpening();
    }

    @Override
    final RangeBasedOpeningTrigger getRangeTrigger() {
        return getTrigger();
    }

    @Override
    OpeningTrigger getAamsRef() {
        return getTrigger();
    }

    private TapOpeningTrigger getTrigger() {
        return trigger;
    }

    /**
     * Package-visible so that the inner class, including its static helpers reached through
     * self.outer, can log under this trigger's name.
     */
    final Logger logger;

    /**
     * Stored as the concrete inner type so that onScanReceivedBase can be reached; the SDK-facing
     * getters expose it only as TapOpeningTrigger.
     */
    private final AamsTapTrigger trigger;

    /**
     * SDK-facing subclass. Every SDK callback is routed to the enclosing OrigoTapOpeningTrigger,
     * and range checks use Origo calibration data.
     */
    final class AamsTapTrigger extends TapOpeningTrigger {

        /**
         * Second argument passed to the reflective character transform in decodeMessage. It is set
         * after initMethodNames in the static block.
         */
        private static int messageKey;

        /**
         * Byte table read by methodName to build reflective method names. The static block fills
         * it through initMethodNames.
         */
        private static byte[] methodNameBytes;

        private static int methodNameSeed;

        static {
            initMethodNames();
            messageKey = -1058166209;
        }

        /**
         * Kept as an explicit field so that the static helpers dispatchEvent and dispatchNoReaders
         * can reach the enclosing object through an instance held in their argument array.
         */
        private final OrigoTapOpeningTrigger outer = OrigoTapOpeningTrigger.this;

        public AamsTapTrigger(Context context) {
            super(context);
        }

        @Override
        public final void onCreate() {
            // The SDK base is created and started before the outer object is notified, so outer
            // handlers see a ready trigger.
            super.onCreate();
            outer.onCreate();
        }

        @Override
        public final void onStart() {
            super.onStart();
            outer.onStart();
        }

        @Override
        public final void onStop() {
            // Shutdown runs in the reverse order to setup: the outer object is told first, while
            // the SDK trigger is still active, and only then does the SDK base stop or get
            // destroyed.
            outer.onStop();
            super.onStop();
        }

        @Override
        public final void onDestroy() {
            outer.onDestroy();
            super.onDestroy();
        }

        @Override
        public final void onNoReadersInRange() {
            // Both range events go through dispatchEvent with the trigger in slot 0. The int
            // constants are multiplied with Java's wrapping 32-bit overflow, and the products feed
            // the selector that picks the branch.
            dispatchEvent(new Object[]{this}, 1943082237 * -821345863, -1943082237 * -821345863,
                    System.identityHashCode(this));
        }

        @Override
        public final boolean isInRange(Reader reader) {
            // While calibration is running, no reader counts as in range: a warning is logged and
            // false is returned, so no tap opening can happen during calibration.
            if (OrigoReaderCalibrationManager.isCalibrationMode) {
                Logger logger = outer.logger;
                Object[] result = new Object[1];
                decodeMessage("", true, 172 + Color.red(0), -7 + AndroidCharacter.getMirror('0'),
                        5 + View.resolveSize(0, 0), result);
                logger.warn(((String) result[0]).intern());
                return false;
            }
            // The shared calibration is fetched before the per-reader lookup. It is used only when
            // no calibration exists for this reader's address.
            Calibration commonReadersCalibration = OrigoReaderCalibrationManager.getCommonReadersCalibration();
            Calibration calibration;
            if ((calibration = OrigoReaderCalibrationManager.getCalibrationIfPresent(reader.address())) != null) {
                return isReaderInRange(reader, calibration);
            } else if (commonReadersCalibration != null) {
                return isReaderInRange(reader, commonReadersCalibration);
            } else {
                // Without any calibration, the SDK's own proximity decision is used unchanged.
                return reader.isInProximityRange();
            }
        }

        /**
         * Adds the calibration offset to the measured RSSI and compares the sum with the reader's
         * configured proximity threshold. For example, rssi -70 with offset 5 against proximity
         * -65 gives -65 >= -65, so the reader is in range. CUSTOM ranges take their own offset;
         * any other range uses its preset offset. A null read range is not CUSTOM, so it reaches
         * requireNonNull and throws NullPointerException.
         */
        private static boolean isReaderInRange(Reader reader, Calibration calibration) {
            int offset;
            if (calibration.getReadRange() == OrigoReaderCalibrationManager.ReadRange.CUSTOM) {
                offset = calibration.getCustomRangeOffset();
            } else {
                offset = Objects.requireNonNull(calibration.getReadRange()).getRangeOffset();
            }
            return reader.rssi() + offset >= reader.getRssiConfiguration().proximity();
        }

        @Override
        public final void onReadersInRange() {
            dispatchEvent(new Object[]{this}, 673061981 * -523715360, -673061981 * 1304700139,
                    System.identityHashCode(this));
        }

        @Override
        public final void onSessionFinished(String sessionId, OpeningStatus status, OpeningType openingType) {
            // Converts the SDK status and opening type into Origo types before handing them to the
            // outer trigger.
            OrigoTapOpeningTrigger.this.onSessionFinished(sessionId, OrigoOpeningStatus.openingStatus(status), OrigoOpeningType.openingType(openingType));
        }

        @Override
        public final OpeningTriggerAction onScanReceived(Reader reader) {
            // The SDK reader is wrapped, the outer logic decides the action, and the Origo action
            // is then passed to OrigoOpeningTriggerAction.dispatch together with its identity
            // hash. The returned object is cast back to the SDK action type.
            OrigoOpeningTriggerAction action = outer.onScanReceived(new OrigoReader(reader));
            return (OpeningTriggerAction) OrigoOpeningTriggerAction.dispatch(new Object[]{action},
                    1716096047 * 1987999647, -1716096047 * 1987999647, System.identityHashCode(action));
        }

        /**
         * Exposes the SDK's base scan handling, bypassing the override above. The outer
         * onScanReceived depends on this to avoid calling itself in a loop.
         */
        public final OpeningTriggerAction onScanReceivedBase(Reader reader) {
            return super.onScanReceived(reader);
        }

        /**
         * The default branch of dispatchEvent. It logs a debug message and then notifies the outer
         * trigger that no readers are in range. It always returns null.
         */
        private static Object dispatchNoReaders(Object[] argHolder) {
            AamsTapTrigger self = (AamsTapTrigger) argHolder[0];
            Logger logger = self.outer.logger;
            float minVolume = AudioTrack.getMinVolume();
            Object[] result = new Object[1];
            decodeMessage("", false,
                    189 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), 17 - View.MeasureSpec.getMode(0),
                    15 - Gravity.getAbsoluteGravity(0, 0), result);
            logger.debug(((String) result[0]).intern());
            self.outer.onNoReadersInRange();
            return null;
        }

        // The selector expression yields 1 for the "readers in range" event
        public static Object dispatchEvent(Object[] argHolder, int methodHash, int position, int argHash) {
            Object result;
            switch (273 * methodHash + -271 * position
                    + -272 * (~(~methodHash | ~position | ~argHash) | ~(methodHash | position | argHash))
                    + -272 * (~(~methodHash | position) | ~(~methodHash | argHash))
                    + 272 * (position | ~(methodHash | argHash))) {
                case 1: {
                    AamsTapTrigger self = (AamsTapTrigger) argHolder[0];
                    Logger logger = self.outer.logger;
                    Object[] message = new Object[1];
                    decodeMessage("", true,
                            191 + TextUtils.indexOf("", "", 0), 16 - Color.green(0),
                            16 + (KeyEvent.getMaxKeyCode() >> 16), message);
                    logger.debug(((String) message[0]).intern());
                    // The log line is written before the outer callback runs, so the log still
                    // shows the event even if the outer handler throws.
                    self.outer.onReadersInRange();
                    result = null;
                    break;
                }
                default:
                    result = dispatchNoReaders(argHolder);
                    break;
            }
            return result;
        }

        // Shifts, transforms, optionally rotates and reverses the characters of an encoded message
        private static void decodeMessage(String data, boolean reverse, int offset, int length, int rotation,
                Object[] result) {
            char[] input = data != null ? data.toCharArray() : null;
            RoundState state = new RoundState();
            char[] output = new char[length];
            state.index = 0;
            while (state.index < length) {
                state.current = input[state.index];
                // Each character is first shifted by offset, then replaced by the reflective
                // transform, which also receives messageKey.
                output[state.index] = (char) (offset + state.current);
                int position = state.index;
                char value = output[position];
                char transformed;
                try {
                    // The Method is resolved once, through EventRecord.loadClass and methodName,
                    // and then cached under a fixed int key. Later calls skip the class loading
                    // and name building.
                    Object cached = EventRecord.methodCache.get(1448468136);
                    Method method;
                    if (cached != null) {
                        method = (Method) cached;
                    } else {
                        Class<?> type = (Class<?>) EventRecord.loadClass(
                                27 + (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                (char) (29743 - Color.argb(0, 0, 0, 0)), 996 - Color.argb(0, 0, 0, 0));
                        method = type.getMethod(methodName(-1, (short) 0, (short) 0), int.class, int.class);
                        EventRecord.methodCache.put(1448468136, method);
                    }
                    transformed = (Character) method.invoke(null, new Object[]{(int) value, messageKey});
                } catch (Throwable thrown) {
                    // Reflection wraps exceptions from the target in InvocationTargetException.
                    // The cause is unwrapped so that callers see the original exception, and
                    // rethrow passes it on unchanged, even when it is checked.
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw rethrow(cause);
                    }
                    throw rethrow(thrown);
                }
                output[position] = transformed;
                // advances the state to the next character
                try {
                    Object cached = EventRecord.methodCache.get(1200782592);
                    Method method;
                    if (cached != null) {
                        method = (Method) cached;
                    } else {
                        Class<?> type = (Class<?>) EventRecord.loadClass(19 + KeyEvent.normalizeMetaState(0),
                                (char) (8476 - (KeyEvent.getMaxKeyCode() >> 16)),
                                1023 + ExpandableListView.getPackedPositionType(0L));
                        method = type.getMethod(methodName(-1, (short) 0, (short) 1), Object.class, Object.class);
                        EventRecord.methodCache.put(1200782592, method);
                    }
                    // The loop never increments state.index directly, so termination depends on
                    // this call moving the index forward.
                    method.invoke(null, new Object[]{state, state});
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw rethrow(cause);
                    }
                    throw rethrow(thrown);
                }
            }
            // Rotates left by rotation places. With length 5 and rotation 2, "abcde" becomes
            // "cdeab": the first two characters move to the tail. A rotation of 0 or less leaves
            // the order unchanged.
            if (rotation > 0) {
                state.rotation = rotation;
                char[] copy = new char[length];
                System.arraycopy(output, 0, copy, 0, length);
                System.arraycopy(copy, 0, output, length - state.rotation, state.rotation);
                System.arraycopy(copy, state.rotation, output, 0, length - state.rotation);
            }
            // Reversal is applied after rotation. Here, too, the index moves forward only through
            // the reflective state call.
            if (reverse) {
                char[] reversed = new char[length];
                state.index = 0;
                while (state.index < length) {
                    reversed[state.index] = output[length - state.index - 1];
                    try {
                        Object cached = EventRecord.methodCache.get(1200782592);
                        Method method;
                        if (cached != null) {
                            method = (Method) cached;
                        } else {
                            float minVolume = AudioTrack.getMinVolume();
                            Class<?> type = (Class<?>) EventRecord.loadClass(
                                    19 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                    (char) (8476 + (ViewConfiguration.getLongPressTimeout() >> 16)),
                                    1023 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
                            method = type.getMethod(methodName(-1, (short) 0, (short) 1), Object.class,
                                    Object.class);
                            EventRecord.methodCache.put(1200782592, method);
                        }
                        method.invoke(null, new Object[]{state, state});
                    } catch (Throwable thrown) {
                        Throwable cause = thrown.getCause();
                        if (cause != null) {
                            throw rethrow(cause);
                        }
                        throw rethrow(thrown);
                    }
                }
                output = reversed;
            }
            result[0] = new String(output);
        }

        /**
         * Called from the static initializer before messageKey is set, so methodName has its table
         * and seed ready before any string is built.
         */
        static void initMethodNames() {
            methodNameBytes = new byte[]{};
            methodNameSeed = 59;
        }

        // Builds a reflective method name from the encoded byte table
        private static String methodName(int offset, short lengthFactor, short base) {
            int length = 1 - 3 * lengthFactor;
            int value = 108 - base;
            byte[] data = methodNameBytes;
            int index = offset + 4;
            byte[] out = new byte[length];
            int position = 0;
            if (data == null) {
                value = index + length;
            }
            while (true) {
                index++;
                out[position] = (byte) value;
                if (++position == length) {
                    return new String(out, 0);
                }
                value = value + data[index];
            }
        }

    }

    // Decodes a digraph-substituted string whose characters are finally XOR-ed with a fixed mask
    private static void decodeString(int length, byte offset, String data, Object[] result) {
        char[] input = data != null ? data.toCharArray() : null;
        ParseState state = new ParseState();
        char[] table = keyChars;
        // The grid characters pass through the same reflective transform one by one before use. A
        // null table skips this step.
        if (table != null) {
            char[] decodedTable = new char[table.length];
            for (int i = 0; i < table.length; i++) {
                char transformed;
                try {
                    Object cached = EventRecord.methodCache.get(-1177162800);
                    Method method;
                    if (cached != null) {
                        method = (Method) cached;
                    } else {
                        Class<?> type = (Class<?>) EventRecord.loadClass(
                                20 + (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                (char) (-16777216 - Color.rgb(0, 0, 0)),
                                916 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
                        method = type.getMethod(decodeName((byte) 0, (short) 1, (byte) 0), int.class);
                        EventRecord.methodCache.put(-1177162800, method);
                    }
                    transformed = (Character) method.invoke(null, new Object[]{(int) table[i]});
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw rethrow(cause);
                    }
                    throw rethrow(thrown);
                }
                decodedTable[i] = transformed;
            }
            table = decodedTable;
        }
        int count = length;
        char key;
        try {
            Object cached = EventRecord.methodCache.get(-1177162800);
            Method method;
            if (cached != null) {
                method = (Method) cached;
            } else {
                Class<?> type = (Class<?>) EventRecord.loadClass(20 + (ViewConfiguration.getKeyRepeatDelay() >> 16),
                        (char) Color.alpha(0), 916 - ExpandableListView.getPackedPositionType(0L));
                method = type.getMethod(decodeName((byte) 0, (short) 1, (byte) 0), int.class);
                EventRecord.methodCache.put(-1177162800, method);
            }
            // The grid width key comes from transforming keyChar with the Method cached under the
            // same key as the table transform, so resolving it once serves both.
            key = (Character) method.invoke(null, new Object[]{(int) keyChar});
        } catch (Throwable thrown) {
            Throwable cause = thrown.getCause();
            if (cause != null) {
                throw rethrow(cause);
            }
            throw rethrow(thrown);
        }
        char[] output = new char[count];
        // an odd trailing character is only shifted
        if (count % 2 != 0) {
            count--;
            output[count] = (char) (input[count] - offset);
        }
        if (count > 1) {
            state.index = 0;
            while (state.index < count) {
                state.first = input[state.index];
                state.second = input[state.index + 1];
                if (state.first == state.second) {
                    output[state.index] = (char) (state.first - offset);
                    output[state.index + 1] = (char) (state.second - offset);
                } else {
                    int column;
                    try {
                        // state is passed by reference in many argument slots. After the call, the
                        // branches below read its row and column fields, and the returned column
                        // decides which rule applies.
                        Object[] args = new Object[]{state, state, (int) key, state, state, (int) key, state, state,
                                (int) key, state, state, (int) key, state};
                        Object cached = EventRecord.methodCache.get(1545048323);
                        Method method;
                        if (cached != null) {
                            method = (Method) cached;
                        } else {
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Class<?> type = (Class<?>) EventRecord.loadClass(
                                    18 - android.os.Process.getGidForName(""),
                                    (char) Drawable.resolveOpacity(0, 0),
                                    610 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1));
                            byte nameLength = (byte) dataBytes.length;
                            method = type.getMethod(decodeName((byte) 0, nameLength, (byte) (nameLength - 4)),
                                    Object.class, Object.class, int.class, Object.class,
                                    Object.class, int.class, Object.class, Object.class,
                                    int.class, Object.class, Object.class, int.class,
                                    Object.class);
                            EventRecord.methodCache.put(1545048323, method);
                        }
                        column = (Integer) method.invoke(null, args);
                    } catch (Throwable thrown) {
                        Throwable cause = thrown.getCause();
                        if (cause != null) {
                            throw rethrow(cause);
                        }
                        throw rethrow(thrown);
                    }
                    if (column == state.secondCol) {
                        int firstIndex;
                        try {
                            Object[] args = new Object[]{state, state, (int) key, (int) key, state, state, (int) key,
                                    (int) key, state, (int) key, state};
                            Object cached = EventRecord.methodCache.get(-990606189);
                            Method method;
                            if (cached != null) {
                                method = (Method) cached;
                            } else {
                                Class<?> type = (Class<?>) EventRecord.loadClass(19 - TextUtils.lastIndexOf("", '0'),
                                        (char) TextUtils.indexOf("", "", 0), 1161 - View.resolveSize(0, 0));
                                method = type.getMethod(decodeName((byte) 0, (short) 0, (byte) 0),
                                        Object.class, Object.class, int.class,
                                        int.class, Object.class, Object.class,
                                        int.class, int.class, Object.class, int.class,
                                        Object.class);
                                EventRecord.methodCache.put(-990606189, method);
                            }
                            firstIndex = (Integer) method.invoke(null, args);
                        } catch (Throwable thrown) {
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw rethrow(cause);
                            }
                            throw rethrow(thrown);
                        }
                        // Same-column case: the first index comes from the reflective call, and
                        // the second is computed in the usual row * key + column way.
                        int secondIndex = state.secondRow * key + state.secondCol;
                        output[state.index] = table[firstIndex];
                        output[state.index + 1] = table[secondIndex];
                    } else if (state.firstRow == state.secondRow) {
                        // Same-row case: each column moves one step left, wrapping around. With a
                        // key of 5, column 0 becomes (0 + 5 - 1) % 5 = 4, and column 3 becomes 2.
                        state.firstCol = (state.firstCol + key - 1) % key;
                        state.secondCol = (state.secondCol + key - 1) % key;
                        int firstIndex = state.firstRow * key + state.firstCol;
                        int secondIndex = state.secondRow * key + state.secondCol;
                        output[state.index] = table[firstIndex];
                        output[state.index + 1] = table[secondIndex];
                    } else {
                        // Rectangle case: each character keeps its row but takes the other
                        // character's column.
                        int firstIndex = state.firstRow * key + state.secondCol;
                        int secondIndex = state.secondRow * key + state.firstCol;
                        output[state.index] = table[firstIndex];
                        output[state.index + 1] = table[secondIndex];
                    }
                }
                state.index += 2;
            }
        }
        // The XOR mask is applied last, to every output character, including equal pairs and the
        // shifted odd character.
        for (int i = 0; i < output.length; i++) {
            output[i] ^= 0x359a;
        }
        result[0] = new String(output);
    }

    /**
     * Byte table read by decodeName. It is assigned by initDataBytes from the static block.
     */
    private static byte[] dataBytes;

    private static int dataSeed;

    /**
     * Characters of the lookup grid used by decodeString. They are transformed reflectively before
     * each use.
     */
    private static char[] keyChars;

    private static char keyChar;

    static void initDataBytes() {
        dataBytes = new byte[]{};
        dataSeed = 124;
    }

    static {
        initDataBytes();
        keyChars = new char[]{};
        keyChar = '\u57eb';
    }

    // Builds a reflective method name from the encoded byte table
    private static String decodeName(byte offset, short base, byte lengthFactor) {
        int last = 4 * lengthFactor;
        int value = 73 - base;
        byte[] data = dataBytes;
        int index = 4 * offset + 4;
        byte[] out = new byte[last + 1];
        int position = 0;
        if (data == null) {
            value = index - value;
            index++;
        }
        while (true) {
            out[position] = (byte) value;
            if (position == last) {
                return new String(out, 0);
            }
            position++;
            int next = data[index];
            index++;
            value = value - next;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
