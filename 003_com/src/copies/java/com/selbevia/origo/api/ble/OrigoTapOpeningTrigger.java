/*
 * Wraps the mobile-keys SDK tap trigger so that app code gets its callbacks through the Origo
 * types. Each instance creates an inner TapOpeningTrigger subclass, or is handed one, and that
 * subclass forwards SDK lifecycle, range and scan callbacks to its enclosing
 * OrigoTapOpeningTrigger. On the way it converts SDK readers, statuses and types to their Origo
 * wrappers. Range checks ask the calibration manager first: a per-reader calibration wins, then a
 * shared one, then the reader's own proximity flag. Log messages and the logger name are rebuilt
 * at run time by two decoders whose helper methods are resolved reflectively and cached in
 * ReflectionCache.methodCache under fixed integer keys.
 */
package com.selbevia.origo.api.ble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RangeBasedOpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger;
import com.shield.codec.PairCipherState;
import com.shield.codec.StreamCipherState;
import com.shield.codec.reflect.ReflectionCache;
import com.selbevia.origo.api.ble.calibration.OrigoReaderCalibrationManager;
import com.selbevia.origo.api.ble.calibration.data.Calibration;
import com.selbevia.origo.logger.OrigoLogger;

import java.lang.reflect.Method;
import java.util.Objects;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

public class OrigoTapOpeningTrigger extends OrigoRangeBasedOpeningTrigger {
    /**
     * Named from a decoded prefix followed by this class's simple name; the inner delegate logs
     * through this field of its owner.
     */
    final Logger logger;
    /**
     * The SDK-facing trigger; setEnabled, getRangeTrigger and getAamsRef all use this same object,
     * and its callbacks reach whichever owner created it.
     */
    private final TapTriggerDelegate tapTrigger;
    /**
     * The three static keys are combined in decodeString with one 64-bit constant and XORed into
     * every output character.
     */
    private static long longKey;
    private static int intKey;
    private static char charKey;
    /**
     * Byte deltas and a seed read by decodeMethodName, and by decodeString through nameSeed, when
     * building helper method names; set by initNameData.
     */
    private static byte[] nameData;
    private static int nameSeed;

    static {
        // initNameData runs before the key assignments, and all of it finishes before any
        // constructor can call decodeString.
        initNameData();
        longKey = 3010291717438701460L;
        intKey = -671703143;
        charKey = '\u9f99';
    }

    /**
     * Inner, non-static class, so every instance is bound to the OrigoTapOpeningTrigger that
     * constructed it.
     */
    final class TapTriggerDelegate extends TapOpeningTrigger {
        private OrigoTapOpeningTrigger owner;
        /**
         * Character table and row width for the pair substitution in decodeMessage; every table
         * entry and the width are passed through a reflectively resolved int-to-char mapper before
         * use.
         */
        private static char[] keyTable;
        private static char tableWidth;
        private static byte[] lookupData;

        static {
            initLookupData();
            keyTable = new char[]{};
            tableWidth = '\u8e4e';
        }

        /**
         * owner is fixed to the enclosing instance here, so a delegate later handed to the
         * package-private constructor keeps reporting to the trigger that built it, not to the new
         * wrapper.
         */
        public TapTriggerDelegate(Context context) {
            super(context);
            this.owner = OrigoTapOpeningTrigger.this;
        }

        @Override
        public final void onCreate() {
            // Goes through dispatch, whose selector arithmetic leads to invokeOnCreate: SDK setup
            // first, then the owner's onCreate.
            dispatch(new Object[]{this}, -260077947 * -1740201291, 260077947 * -642441112, System.identityHashCode(this));
        }

        @Override
        public final void onStart() {
            // The SDK start runs before the owner is told, and onStop reverses the order, so the
            // owner only ever sees a running SDK trigger.
            super.onStart();
            owner.onStart();
        }

        @Override
        public final void onStop() {
            owner.onStop();
            super.onStop();
        }

        @Override
        public final void onDestroy() {
            // Routed by dispatch to invokeOnDestroy, which tears down the owner before the SDK
            // trigger, mirroring the creation order.
            dispatch(new Object[]{this}, -1825158079 * 152369235, 1825158079 * 152369235, System.identityHashCode(this));
        }

        @Override
        public final void onNoReadersInRange() {
            Logger logger = owner.logger;
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // The shift and length given to decodeMessage come from platform calls at run time;
            // the decoded text is interned and logged before the owner is notified.
            Object[] message = new Object[1];
            decodeMessage("",
                    (byte) (65 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)),
                    17 - (ViewConfiguration.getScrollDefaultDelay() >> 16), message);
            logger.debug(((String) message[0]).intern());
            owner.onNoReadersInRange();
        }

        @Override
        public final boolean isInRange(Reader reader) {
            if (OrigoReaderCalibrationManager.isCalibrationMode) {
                // Readers are never reported in range while calibrating
                Logger logger = owner.logger;
                // The warning is decoded and interned on every call made while calibration mode is
                // on, before false is returned.
                float minVolume = AudioTrack.getMinVolume();
                Object[] message = new Object[1];
                decodeMessage("",
                        (byte) (79 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)),
                        41 - TextUtils.indexOf("", "", 0), message);
                logger.warn(((String) message[0]).intern());
                return false;
            }
            // Both lookups run even when a per-reader calibration exists; the shared one only
            // matters as the fallback.
            Calibration commonReadersCalibration = OrigoReaderCalibrationManager.getCommonReadersCalibration();
            Calibration calibration = OrigoReaderCalibrationManager.getCalibrationIfPresent(reader.address());
            // Precedence: the calibration for this reader's address, then the common calibration,
            // then the SDK's own judgement. With neither calibration present the result is exactly
            // reader.isInProximityRange().
            return calibration != null
                    ? isWithinRangeFor(reader, calibration)
                    : commonReadersCalibration != null
                            ? isWithinRangeFor(reader, commonReadersCalibration)
                            : reader.isInProximityRange();
        }

        /**
         * A reader is in range when its RSSI plus the calibration offset reaches the configured
         * proximity threshold. Example: rssi -70 with offset 10 gives -60, which is at least a
         * threshold of -65, so true; with offset 0 it stays -70 and the result is false. CUSTOM
         * uses the stored custom offset; any other range uses its own offset. A null read range
         * fails the CUSTOM test and then makes requireNonNull throw NullPointerException.
         */
        private static boolean isWithinRangeFor(Reader reader, Calibration calibration) {
            int readRange = calibration.getReadRange() == OrigoReaderCalibrationManager.ReadRange.CUSTOM
                    ? calibration.getCustomRangeOffset()
                    : Objects.requireNonNull(calibration.getReadRange()).getRangeOffset();

            return ((reader.rssi() + readRange) >= reader.getRssiConfiguration().proximity()) ? true : false;
        }

        @Override
        public final void onReadersInRange() {
            Logger logger = owner.logger;
            Object[] message = new Object[1];
            // Logs a decoded debug line, then notifies the owner; no calibration check applies on
            // this path.
            decodeMessage("",
                    (byte) (-3 + AndroidCharacter.getMirror('0')),
                    16 + (ViewConfiguration.getScrollDefaultDelay() >> 16), message);
            logger.debug(((String) message[0]).intern());
            owner.onReadersInRange();
        }

        @Override
        public final void onSessionFinished(String sessionID, OpeningStatus openingStatus, OpeningType openingType) {
            // Converts SDK status and type to the Origo enums before the owner sees them; the
            // session ID passes through unchanged.
            owner.onSessionFinished(sessionID, OrigoOpeningStatus.openingStatus(openingStatus),
                    OrigoOpeningType.openingType(openingType));
        }

        @Override
        public final OpeningTriggerAction onScanReceived(Reader reader) {
            // Wrapping the reader lets owner code deal only in OrigoReader; the owner's action is
            // turned back into an SDK action through OrigoOpeningTriggerAction.dispatch.
            OrigoOpeningTriggerAction action = owner.onScanReceived(new OrigoReader(reader));
            return (OpeningTriggerAction) OrigoOpeningTriggerAction.dispatch(new Object[]{action},
                    1692030691 * -1096364694, -1692030691 * -1096364694, System.identityHashCode(action));
        }

        /**
         * Runs TapOpeningTrigger's own scan logic and skips this class's override; the owner's
         * default onScanReceived calls it, so the path delegate to owner to delegate never loops
         * back into onScanReceived.
         */
        public final OpeningTriggerAction superOnScanReceived(Reader reader) {
            return super.onScanReceived(reader);
        }

        /**
         * Owner teardown first, then the SDK's, the reverse of invokeOnCreate.
         */
        private static Object invokeOnDestroy(Object[] args) {
            TapTriggerDelegate trigger = (TapTriggerDelegate) args[0];
            trigger.owner.onDestroy();
            trigger.superOnDestroy();
            return null;
        }

        /**
         * super.onCreate must run before the owner's onCreate so the owner starts against an
         * initialised SDK trigger.
         */
        private static Object invokeOnCreate(Object[] args) {
            TapTriggerDelegate trigger = (TapTriggerDelegate) args[0];
            trigger.superOnCreate();
            trigger.owner.onCreate();
            return null;
        }

        // Routes to the create or destroy handler depending on the encoded selector arguments
        public static Object dispatch(Object[] args, int seed, int check, int hash) {
            Object result;
            // The switch value is a mixed boolean-arithmetic expression over seed, check and hash;
            // only a result of 1 selects creation, and every other value selects destruction.
            switch (-515 * seed + 517 * check + -516 * (~(~check | hash) | ~(~hash | seed) | ~(~hash | check))
                    + 516 * (~(~seed | ~check | hash) | ~(~seed | ~hash | check)) + 516 * (~(~seed | check) | ~(~hash | check))) {
                case 1:
                    result = invokeOnCreate(args);
                    break;
                default:
                    result = invokeOnDestroy(args);
                    break;
            }
            return result;
        }

        // Decodes an encoded log message using a pair substitution over the key table
        private static void decodeMessage(String encoded, byte shift, int length, Object[] out) {
            char[] input = encoded != null ? encoded.toCharArray() : null;
            // A fresh PairCipherState per call holds the current pair index, its two characters,
            // and their rows and columns.
            PairCipherState state = new PairCipherState();
            char[] table = keyTable;
            try {
                // The table is remapped character by character into a new array, so keyTable
                // itself is never modified.
                if (table != null) {
                    char[] mapped = new char[table.length];
                    for (int i = 0; i < table.length; i++) {
                        // Resolved once through resolveClass and getMethod, then stored under this
                        // key; the width lookup below reads the same key, so whichever branch
                        // resolves it first serves both.
                        Object mapper = ReflectionCache.methodCache.get(1619980513);
                        if (mapper == null) {
                            long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                            Method method = ((Class<?>) ReflectionCache.resolveClass(
                                    66 + (ViewConfiguration.getLongPressTimeout() >> 16),
                                    (char) (39376 - MotionEvent.axisFromString("")),
                                    18 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1)))
                                    .getMethod("", int.class);
                            ReflectionCache.methodCache.put(1619980513, method);
                            mapper = method;
                        }
                        mapped[i] = (Character) ((Method) mapper).invoke(null, new Object[]{(int) table[i]});
                    }
                    table = mapped;
                }
                Object mapper = ReflectionCache.methodCache.get(1619980513);
                if (mapper == null) {
                    Method method = ((Class<?>) ReflectionCache.resolveClass(
                            66 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                            (char) (39377 - Drawable.resolveOpacity(0, 0)),
                            17 - View.MeasureSpec.makeMeasureSpec(0, 0))).getMethod("", int.class);
                    ReflectionCache.methodCache.put(1619980513, method);
                    mapper = method;
                }
                // width is the row length of the table grid: position row*width+column maps a cell
                // to its index, so row 2, column 3 with width 5 gives 13.
                char width = (Character) ((Method) mapper).invoke(null, new Object[]{(int) tableWidth});
                char[] result = new char[length];
                int count = length;
                // An odd length leaves one unpaired last character that is only shifted; length 5
                // gives pairs at 0 and 2 and a shifted character at 4.
                if (count % 2 != 0) {
                    count--;
                    result[count] = (char) (input[count] - shift);
                }
                if (count > 1) {
                    state.index = 0;
                    while (state.index < count) {
                        state.first = input[state.index];
                        state.second = input[state.index + 1];
                        // Two equal characters cannot be placed as two different cells, so both
                        // are just shifted back.
                        if (state.first == state.second) {
                            result[state.index] = (char) (state.first - shift);
                            result[state.index + 1] = (char) (state.second - shift);
                        } else {
                            // The locator fills in the rows and columns of both characters in
                            // state and returns a column, which is compared with secondColumn to
                            // pick the case.
                            Object locator = ReflectionCache.methodCache.get(-266014346);
                            if (locator == null) {
                                Class<?> type = (Class<?>) ReflectionCache.resolveClass(
                                        860 + (ViewConfiguration.getTapTimeout() >> 16),
                                        (char) (10719 - View.resolveSizeAndState(0, 0, 0)),
                                        18 - TextUtils.lastIndexOf("", '0', 0, 0));
                                byte first = (byte) 0;
                                byte second = (byte) (first + 1);
                                Method method = type.getMethod(decodeLookupName(first, second, (byte) -second),
                                        Object.class, Object.class, int.class, Object.class, Object.class, int.class,
                                        Object.class, Object.class, int.class, Object.class, Object.class, int.class,
                                        Object.class);
                                ReflectionCache.methodCache.put(-266014346, method);
                                locator = method;
                            }
                            int column = (Integer) ((Method) locator).invoke(null, new Object[]{
                                    state, state, (int) width, state, state, (int) width, state,
                                    state, (int) width, state, state, (int) width, state});
                            // Same-column case: a second reflective helper gives the first
                            // position, and the second comes straight from secondRow and
                            // secondColumn.
                            if (column == state.secondColumn) {
                                Object sameColumn = ReflectionCache.methodCache.get(1447667381);
                                if (sameColumn == null) {
                                    Class<?> type = (Class<?>) ReflectionCache.resolveClass(
                                            801 - TextUtils.lastIndexOf("", '0', 0),
                                            (char) (-1 - TextUtils.lastIndexOf("", '0', 0)),
                                            19 - KeyEvent.getDeadChar(0, 0));
                                    byte first = (byte) 0;
                                    byte second = first;
                                    Method method = type.getMethod(decodeLookupName(first, second, (byte) (second - 1)),
                                            Object.class, Object.class, int.class, int.class, Object.class,
                                            Object.class, int.class, int.class, Object.class, int.class, Object.class);
                                    ReflectionCache.methodCache.put(1447667381, method);
                                    sameColumn = method;
                                }
                                int firstPosition = (Integer) ((Method) sameColumn).invoke(null, new Object[]{
                                        state, state, (int) width, (int) width, state, state,
                                        (int) width, (int) width, state, (int) width, state});
                                int secondPosition = state.secondRow * width + state.secondColumn;
                                result[state.index] = table[firstPosition];
                                result[state.index + 1] = table[secondPosition];
                            } else if (state.firstRow == state.secondRow) {
                                state.firstColumn = (state.firstColumn + width - 1) % width;
                                state.secondColumn = (state.secondColumn + width - 1) % width;
                                int firstPosition = state.firstRow * width + state.firstColumn;
                                int secondPosition = state.secondRow * width + state.secondColumn;
                                result[state.index] = table[firstPosition];
                                result[state.index + 1] = table[secondPosition];
                            } else {
                                int firstPosition = state.firstRow * width + state.secondColumn;
                                int secondPosition = state.secondRow * width + state.firstColumn;
                                result[state.index] = table[firstPosition];
                                result[state.index + 1] = table[secondPosition];
                            }
                        }
                        // Advances by a whole pair; the loop stops before count, so the unpaired
                        // last character is never overwritten.
                        state.index += 2;
                    }
                }
                // The XOR is applied after substitution to every output character, the unpaired
                // one included.
                for (int i = 0; i < result.length; i++) {
                    result[i] ^= 0x359a;
                }
                out[0] = new String(result);
            } catch (Throwable e) {
                // Reflective failures are unwrapped to their cause and rethrown without being
                // declared.
                throw rethrow(unwrap(e));
            }
        }

        /**
         * Called from the static initialiser before keyTable and tableWidth are assigned.
         */
        static void initLookupData() {
            lookupData = new byte[]{};
        }

        /**
         * Builds a byte string whose length is 1 - 2*lengthSeed and whose first byte is 72 -
         * 2*startSeed. Each later byte is the previous one plus the next lookupData entry, read
         * from offset+4 onward after a pre-increment; lengthSeed -1, for instance, gives three
         * bytes. The loop alternates between computing a value and storing it, and returns once
         * the last index is stored.
         */
        private static String decodeLookupName(int lengthSeed, int startSeed, int offset) {
            offset += 4;
            byte[] data = lookupData;
            int index = 0;
            int length = 1 - 2 * lengthSeed;
            int value = 72 - 2 * startSeed;
            byte[] bytes = new byte[length];
            length--;
            int base = 0;
            int delta = 0;
            boolean store;
            // With no table the first stored value is the start value plus the offset, not the
            // start value itself.
            if (data == null) {
                base = value;
                delta = offset;
                store = false;
            } else {
                store = true;
            }
            while (true) {
                if (store) {
                    bytes[index] = (byte) value;
                    offset++;
                    if (index == length) {
                        return new String(bytes, 0);
                    }
                    base = value;
                    delta = data[offset];
                    index++;
                    store = false;
                    continue;
                }
                value = base + delta;
                store = true;
            }
        }

        /**
         * Exposes super.onDestroy, and super.onCreate below, to the static handlers, which cannot
         * call super on another object.
         */
        private void superOnDestroy() {
            super.onDestroy();
        }

        private void superOnCreate() {
            super.onCreate();
        }
    }

    /**
     * Both constructors name the logger the same way, a decoded prefix followed by the simple
     * class name, and differ only in how the delegate is obtained.
     */
    public OrigoTapOpeningTrigger(Context context) {
        ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
        Object[] prefix = new Object[1];
        decodeString("", "", "",
                -1078800828 - Gravity.getAbsoluteGravity(0, 0), (char) (-1 - ImageFormat.getBitsPerPixel(0)),
                prefix);
        this.logger = loggerFactory.getLogger(((String) prefix[0]).intern()
                + OrigoTapOpeningTrigger.class.getSimpleName());
        this.tapTrigger = new TapTriggerDelegate(context);
    }

    /**
     * Adopts an existing SDK trigger: it must be a TapTriggerDelegate or the cast throws
     * ClassCastException, and its callbacks still go to the owner that created it.
     */
    OrigoTapOpeningTrigger(TapOpeningTrigger aamsRef) {
        ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
        Object[] prefix = new Object[1];
        decodeString("", "", "",
                -1078800828 + View.MeasureSpec.getMode(0),
                (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), prefix);
        this.logger = loggerFactory.getLogger(((String) prefix[0]).intern()
                + OrigoTapOpeningTrigger.class.getSimpleName());
        this.tapTrigger = (TapTriggerDelegate) aamsRef;
    }

    private TapOpeningTrigger getTapTrigger() {
        return this.tapTrigger;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The enabled state lives only in the SDK trigger; this wrapper keeps no flag of its own.
        this.tapTrigger.setEnabled(enabled);
    }

    @Override
    public OrigoOpeningTriggerAction onScanReceived(OrigoReader origoReader) {
        // Runs the SDK's base tap decision on the unwrapped reader; a NONE action maps to the
        // shared noOpening result, and any other action is wrapped as is.
        OpeningTriggerAction superOnScanReceived = this.tapTrigger.superOnScanReceived(origoReader.getAamsRef());
        if (superOnScanReceived.action() == OpeningTriggerAction.OpeningAction.NONE) {
            return OrigoOpeningTriggerAction.noOpening();
        }
        return new OrigoOpeningTriggerAction(superOnScanReceived);
    }

    @Override
    final RangeBasedOpeningTrigger getRangeTrigger() {
        return getTapTrigger();
    }

    @Override
    OpeningTrigger getAamsRef() {
        return getTapTrigger();
    }

    // Decodes an encoded string with a keyed stream substitution
    private static void decodeString(String key, String table, String encoded, int tableShift, char keyMask, Object[] out) {
        try {
            char[] input = encoded != null ? encoded.toCharArray() : null;
            char[] tableChars = table != null ? table.toCharArray() : null;
            char[] keyChars = key != null ? key.toCharArray() : null;
            StreamCipherState state = new StreamCipherState();
            char[] keyCopy = new char[keyChars.length];
            char[] tableCopy = new char[tableChars.length];
            System.arraycopy(keyChars, 0, keyCopy, 0, keyCopy.length);
            System.arraycopy(tableChars, 0, tableCopy, 0, tableCopy.length);
            keyCopy[0] ^= keyMask;
            tableCopy[2] += (char) tableShift;
            int length = input.length;
            char[] result = new char[length];
            state.position = 0;
            while (state.position < length) {
                Object tableIndexMethod = ReflectionCache.methodCache.get(-1202870517);
                if (tableIndexMethod == null) {
                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                    Class<?> type = (Class<?>) ReflectionCache.resolveClass(1066 - Color.red(0),
                            (char) (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                            21 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1));
                    byte first = (byte) 0;
                    byte second = first;
                    Method method = type.getMethod(decodeMethodName(first, second, second), Object.class);
                    ReflectionCache.methodCache.put(-1202870517, method);
                    tableIndexMethod = method;
                }
                int tableIndex = (Integer) ((Method) tableIndexMethod).invoke(null, new Object[]{state});
                Object keyIndexMethod = ReflectionCache.methodCache.get(1668621716);
                if (keyIndexMethod == null) {
                    Method method = ((Class<?>) ReflectionCache.resolveClass(33 + Color.red(0),
                            (char) (47061 - TextUtils.indexOf("", "", 0)),
                            16 - (byte) KeyEvent.getModifierMetaStateMask()))
                            .getMethod("", Object.class);
                    ReflectionCache.methodCache.put(1668621716, method);
                    keyIndexMethod = method;
                }
                int keyIndex = (Integer) ((Method) keyIndexMethod).invoke(null, new Object[]{state});
                // Key characters cycle with period four: positions 0, 4 and 8 all read keyCopy[0].
                int mixedKey = keyCopy[state.position % 4] * 32718;
                char tableChar = tableCopy[tableIndex];
                Object advanceMethod = ReflectionCache.methodCache.get(2112846223);
                if (advanceMethod == null) {
                    Class<?> type = (Class<?>) ReflectionCache.resolveClass(168 - View.resolveSize(0, 0),
                            (char) (7738 - TextUtils.indexOf("", "", 0, 0)),
                            19 + (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                    // Only the low two bits of nameSeed reach the name decoder here.
                    byte first = (byte) (nameSeed & 3);
                    byte second = (byte) (first - 2);
                    Method method = type.getMethod(decodeMethodName(first, second, second), Object.class, int.class,
                            int.class);
                    ReflectionCache.methodCache.put(2112846223, method);
                    advanceMethod = method;
                }
                ((Method) advanceMethod).invoke(null, new Object[]{state, mixedKey, (int) tableChar});
                int mixedIndexKey = keyCopy[keyIndex] * 32718;
                char nextTableChar = tableCopy[tableIndex];
                Object substituteMethod = ReflectionCache.methodCache.get(1067134964);
                if (substituteMethod == null) {
                    float maxVolume = AudioTrack.getMaxVolume();
                    Class<?> type = (Class<?>) ReflectionCache.resolveClass(635
                            - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                            (char) TextUtils.getTrimmedLength(""),
                            19 + (ViewConfiguration.getLongPressTimeout() >> 16));
                    byte zero = (byte) 0;
                    Method method = type.getMethod(decodeMethodName((byte) 51, zero, zero), int.class, int.class);
                    ReflectionCache.methodCache.put(1067134964, method);
                    substituteMethod = method;
                }
                char substituted = (Character) ((Method) substituteMethod).invoke(null,
                        new Object[]{mixedIndexKey, (int) nextTableChar});
                // Table and key are both updated at keyIndex, so later positions see this step's
                // substitution.
                tableCopy[keyIndex] = substituted;
                keyCopy[keyIndex] = state.keyChar;
                // The static keys are each XORed with the same 64-bit constant, and only the low
                // 16 bits of the combination survive the cast to char.
                result[state.position] = (char) (int) (input[state.position] ^ keyCopy[keyIndex]
                        ^ (longKey ^ 0x8023eaded7f69f99L)
                        ^ (int) (intKey ^ 0x8023eaded7f69f99L)
                        ^ (char) (int) (charKey ^ 0x8023eaded7f69f99L));
                state.position++;
            }
            out[0] = new String(result);
        } catch (Throwable e) {
            throw rethrow(unwrap(e));
        }
    }

    /**
     * Sets the name deltas and seed read by decodeMethodName and decodeString.
     */
    static void initNameData() {
        nameData = new byte[]{};
        nameSeed = 94;
    }

    /**
     * Builds a byte string of 3*lengthSeed + 1 bytes. The first byte is 119 - start, and each
     * later byte is the previous one minus the next nameData entry, read from 3 - 3*offsetSeed
     * onward after a pre-increment; lengthSeed 0 yields a single byte with no table read.
     */
    private static String decodeMethodName(int start, short lengthSeed, short offsetSeed) {
        int offset = 3 - 3 * offsetSeed;
        int length = 3 * lengthSeed;
        length++;
        int value = 119 - start;
        int index = 0;
        byte[] data = nameData;
        byte[] bytes = new byte[length];
        length--;
        int base = 0;
        int delta = 0;
        boolean store;
        // Without a table the first stored value becomes the decremented length minus the start
        // value.
        if (data == null) {
            base = length;
            delta = value;
            store = false;
        } else {
            store = true;
        }
        while (true) {
            if (store) {
                offset++;
                bytes[index] = (byte) value;
                if (index == length) {
                    return new String(bytes, 0);
                }
                index++;
                base = value;
                delta = data[offset];
                store = false;
                continue;
            }
            value = base + -delta;
            store = true;
        }
    }

    // Reflective failures surface as their underlying cause
    private static Throwable unwrap(Throwable thrown) {
        // Method.invoke wraps a helper's exception in InvocationTargetException, so returning the
        // cause surfaces the helper's own exception; a throwable without a cause is returned
        // unchanged.
        Throwable cause = thrown.getCause();
        return cause != null ? cause : thrown;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
