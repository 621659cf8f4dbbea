/*
 * Adapts a BLE library's manual opening trigger to the Origo API. The nested ManualTriggerAdapter
 * extends the library's ManualOpeningTrigger and forwards its lifecycle and reader callbacks to
 * this object as Origo wrapper types. The public methods go the other way: they unwrap Origo
 * arguments with getAamsRef and call the adapter. Open requests reach the adapter only while it
 * reports itself started. Log text is built at runtime by decode, which calls helper methods that
 * are looked up by reflection and cached.
 */
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.BleScanner;
import com.assaabloy.mobilekeys.api.ble.ManualOpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.app.archive.loader.ReflectionBridge;
import com.stream.cipher.DecodeState;
import com.selbevia.origo.api.favoriteReader.OrigoFavoriteReaderManager;
import com.selbevia.origo.logger.OrigoLogger;
import com.selbevia.origo.statistics.ble.UnlockEventType;
import com.selbevia.origo.statistics.ble.UnlockMelEventType;
import com.selbevia.origo.statistics.ui.UiActionEventType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * This class provides methods for manual triggering of the opening process by user and callbacks to the application.
 * <p>This trigger will discover readers within range, and allow the user to decide when they should be opened.</p>
 */
public abstract class OrigoManualOpeningTrigger extends OrigoOpeningTrigger {

    // Encoded log messages and the key used to decode them
    private static final byte[] nameTable = new byte[]{};
    /**
     * Source characters for decode; a call reads a slice of them selected by its start and length
     * arguments.
     */
    private static final char[] encodedChars = new char[]{};
    /**
     * Passed unchanged into the per-character transform in decode, together with the character's
     * position and the caller's seed.
     */
    private static final long decodeKey = -4100799365924768416L;

    /**
     * Named with a decoded prefix followed by this class's simple name, so each subclass instance
     * still logs under this class's name.
     */
    private final Logger logger;
    /**
     * The library trigger that actually scans and opens; this object holds no started state of its
     * own and asks the adapter instead.
     */
    private final ManualTriggerAdapter manualTrigger;

    public OrigoManualOpeningTrigger() {
        // Built before the adapter, although neither step reads the other's result.
        logger = OrigoLogger.getLoggerFactory().getLogger(
                decode(0, 11, (char) 1176).intern() + OrigoManualOpeningTrigger.class.getSimpleName());
        // The adapter keeps a back-reference to this object, so every callback it receives is
        // routed to this instance's overridable methods.
        manualTrigger = new ManualTriggerAdapter(this);
    }

    /**
     * Package-private access to the underlying library trigger, used by getAamsRef below.
     */
    ManualOpeningTrigger getManualAamsRef() {
        return manualTrigger;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // Enabling is held only by the adapter.
        manualTrigger.setEnabled(isEnabled);
    }

    /**
     * Lists all readers which are currently on the Readers in Range list.
     *
     * @return List of readers which are discovered in range.
     */
    public List<OrigoReader> listReaders() {
        // A fresh list on each call, so callers may modify it; it is empty when the adapter
        // reports no readers.
        final List<OrigoReader> origoReaders = new ArrayList<>();
        for(Reader readerIterator : manualTrigger.listReaders()) {
            // Each library Reader is wrapped in a new OrigoReader, so repeated calls return
            // distinct wrapper objects.
            origoReaders.add(new OrigoReader(readerIterator));
        }
        return origoReaders;
    }

    /**
     * Find the closest Origo reader which is discovered and supports requested opening type
     *
     * @param openingType opening type that the reader will support
     * @return discovered Origo reader supporting provided opening type
     */
    public OrigoReader getClosestReaderBySupportedOpeningType(final OrigoOpeningType openingType) {
        // openingType must not be null, because it is unwrapped before the adapter is called.
        final Reader aamsReader = manualTrigger.getClosestReaderBySupportedOpeningType(openingType.getAamsRef());
        if(aamsReader != null) {
            return new OrigoReader(aamsReader);
        } else {
            // Null means no discovered reader supports the requested type.
            return null;
        }
    }

    /**
     * Find the closest favorite reader in range
     *
     * @return closest favorite reader discovered
     */
    public OrigoReader getClosestReader() {
        // Uses the favorite reader manager's prioritized list rather than the adapter's readers,
        // so the result follows that manager's ordering, not necessarily signal distance.
        final List<OrigoReader> closestReadersInRange =
                OrigoFavoriteReaderManager.getInstance().getPrioritizedNearByReaders();
        OrigoReader closestReader = null;

        if(!closestReadersInRange.isEmpty()) {
            // The first entry counts as the closest; with an empty list the method returns null.
            closestReader = closestReadersInRange.get(0);
        }

        return closestReader;
    }

    /**
     * Opens a reader with the given opening type, if the trigger is started.
     *
     * @param reader          OrigoReader object to open
     * @param origoOpeningType Opening type to be used.
     */
    public void openReader(final OrigoReader reader, OrigoOpeningType origoOpeningType) {
        // Logs before the started check, so a rejected request still leaves a debug entry; a null
        // reader is logged as an empty address.
        logger.debug(decode(11, 38, (char) 10545).intern(), reader != null ? reader.address() : "", origoOpeningType);
        // When the trigger is stopped the request is dropped, with only an error log and no
        // exception or callback.
        if (isStarted()) {
            // A null reader is passed through as null to the library, whereas origoOpeningType
            // must be non-null because it is unwrapped here.
            manualTrigger.openReader(reader != null ? reader.getAamsRef() : null, origoOpeningType.getAamsRef());
        } else {
            logger.error(decode(49, 101, (char) 0).intern());
        }
    }

    /**
     * Opens a reader and records who requested the opening.
     *
     * @param reader          OrigoReader object to open
     * @param origoOpeningType Opening type to be used.
     * @param requestedBy     Requestor Source.
     */
    public void openReader(OrigoReader reader, OrigoOpeningType origoOpeningType, final OrigoOpenRequestedBy requestedBy) {
        // The requester is written to static setters on three statistics event types. They are
        // shared by all instances and are set even if the open is then refused because the trigger
        // is stopped.
        UnlockEventType.setOpenedBy(requestedBy.toString());
        UnlockMelEventType.setOpenedBy(requestedBy.toString());
        UiActionEventType.setOpenedBy(requestedBy.toString());

        // Delegates so the started check and logging stay in one place.
        openReader(reader, origoOpeningType);
    }

    /**
     * Opens the reader by its supported opening type, if the trigger is started.
     *
     * @param reader          OrigoReader object to open
     * @param origoOpeningType Opening type to be used.
     * @param origoOpenRequestedBy Requestor Source.
     */
    public void openReaderBySupportedOpeningType(final OrigoReader reader, final OrigoOpeningType origoOpeningType,
                                                 final OrigoOpenRequestedBy origoOpenRequestedBy) {
        // Same static statistics tagging as the three-argument openReader; origoOpenRequestedBy
        // must be non-null.
        UnlockEventType.setOpenedBy(origoOpenRequestedBy.toString());
        UnlockMelEventType.setOpenedBy(origoOpenRequestedBy.toString());
        UiActionEventType.setOpenedBy(origoOpenRequestedBy.toString());

        if (isStarted()) {
            // Unlike openReader, reader is unwrapped without a null check, so a null reader throws
            // NullPointerException here.
            manualTrigger.openReaderBySupportedOpeningType(reader.getAamsRef(), origoOpeningType.getAamsRef());
        } else {
            logger.error(decode(150, 123, (char) 20391).intern());
        }
    }

    protected void onReaderConnectionFailed(OrigoReader origoReader, OrigoOpeningType openingType, OrigoOpeningStatus openingStatus) {
        // Reports a failure to the adapter's connection listener in library types; a null reader
        // becomes null, while openingType and openingStatus must be non-null.
        manualTrigger.connectionListener().onReaderConnectionFailed(origoReader != null ?
                        origoReader.getAamsRef() : null,
                openingType.getAamsRef(),
                openingStatus.getAamsRef());
    }

    @Override
    protected BleScanner getBleScanner() {
        // The scanner comes from the library trigger through the adapter's dispatch path, ending
        // in ManualOpeningTrigger.getBleScanner.
        return manualTrigger.scanner();
    }

    @Override
    public OrigoOpeningTriggerAction onScanReceived(OrigoReader reader) {
        // Inherited behaviour is kept; subclasses override this to choose an action for each
        // scanned reader.
        return super.onScanReceived(reader);
    }

    @Override
    public boolean isStarted() {
        // Started state comes from the library trigger, which changes it through its own onStart
        // and onStop.
        return manualTrigger.isStarted();
    }

    @Override
    OpeningTrigger getAamsRef() {
        // The library trigger that the shared OrigoOpeningTrigger code works with is the adapter
        // itself.
        return getManualAamsRef();
    }

    /**
     * Returns length characters decoded from encodedChars starting at start. Any failure,
     * including a checked exception from the reflected helpers, is rethrown unchecked through
     * sneakyThrow.
     */
    private static String decode(int start, int length, char seed) {
        try {
            // Truncated to a byte and passed on as arguments that select the helper method's name
            // in decodeName.
            byte nameLength = (byte) nameTable.length;
            DecodeState state = new DecodeState();
            // Results are kept as longs and narrowed to chars only in the second pass.
            long[] values = new long[length];
            state.index = 0;
            while (state.index < length) {
                // The position is captured before the helper call that advances state.index, so
                // each result is stored at the slot it was computed for.
                int position = state.index;
                char encoded = encodedChars[start + state.index];
                // The first helper maps the raw character code to an intermediate long.
                long mixed = (Long) invokeRuntime(1687772764, 615, (char) 490, 19,
                        0, nameLength, (byte) (nameLength - 4), new Class<?>[]{int.class}, (int) encoded);
                // The second helper combines that value with the position, decodeKey and seed; the
                // same character at a different position can therefore give a different result.
                long decoded = (Long) invokeRuntime(913309018, 168, (char) 7738, 19,
                        0, 0, (byte) 0, new Class<?>[]{long.class, long.class, long.class, int.class},
                        mixed, (long) state.index, decodeKey, (int) seed);
                values[position] = decoded;
                // advances state.index
                invokeRuntime(1563220942, 206, (char) 0, 19,
                        0, 1, (byte) 0, new Class<?>[]{Object.class, Object.class}, state, state);
            }
            // The second pass resets state.index and uses the same advancing helper.
            char[] chars = new char[values.length];
            state.index = 0;
            while (state.index < length) {
                // Each long is narrowed to int and then to char, so only its low 16 bits survive.
                chars[state.index] = (char) (int) values[state.index];
                invokeRuntime(1563220942, 206, (char) 0, 19,
                        0, 1, (byte) 0, new Class<?>[]{Object.class, Object.class}, state, state);
            }
            return new String(chars);
        } catch (Throwable thrown) {
            // sneakyThrow always throws; writing it as a throw statement tells the compiler this
            // branch never returns.
            throw sneakyThrow(thrown);
        }
    }

    // Looks up (and caches) a static method of the runtime helper class and invokes it
    private static Object invokeRuntime(int cacheKey, int classSeed, char classKey, int classLength,
                                        int nameOffset, int nameValue, byte nameLength,
                                        Class<?>[] parameterTypes, Object... args) throws Throwable {
        // The cache key alone selects the method, so two call sites sharing a key must also agree
        // on class, name and parameter types, or the first lookup wins.
        try {
            Object cached = ReflectionBridge.methodCache.get(cacheKey);
            Method method;
            if (cached != null) {
                method = (Method) cached;
            } else {
                // On a cache miss the class is loaded through ReflectionBridge and the method is
                // found by its decoded name and the given parameter types.
                Class<?> runtimeClass = (Class<?>) ReflectionBridge.loadClass(classSeed, classKey, classLength);
                method = runtimeClass.getMethod(decodeName(nameOffset, nameValue, nameLength), parameterTypes);
                ReflectionBridge.methodCache.put(cacheKey, method);
            }
            // A null receiver means the method must be static.
            return method.invoke(null, args);
        } catch (Throwable thrown) {
            // Method.invoke wraps anything the target throws in InvocationTargetException, so the
            // cause is rethrown to surface the real error; failures without a cause are rethrown
            // as they are.
            Throwable cause = thrown.getCause();
            if (cause != null) {
                throw cause;
            }
            throw thrown;
        }
    }

    /**
     * Builds a name as a running sum: the first byte is 111 minus valueSeed, and each next byte
     * adds the next entry of nameTable. The output length is 1 - 4 * lengthSeed, so a lengthSeed
     * of -2 gives 9 bytes.
     */
    private static String decodeName(int offsetSeed, int valueSeed, byte lengthSeed) {
        byte[] table = nameTable;
        int length = 1 - 4 * lengthSeed;
        int value = 111 - valueSeed;
        int position = 4 - 4 * offsetSeed;
        // A lengthSeed above zero gives a negative length, and new byte[] then throws
        // NegativeArraySizeException.
        byte[] out = new byte[length];
        int last = length - 1;
        int index = 0;
        if (table == null) {
            value = position + value;
            position++;
        }
        while (true) {
            out[index] = (byte) value;
            if (index == last) {
                // The deprecated String(byte[], int) constructor uses 0 as the high byte, so each
                // byte becomes one char in the range 0 to 255.
                return new String(out, 0);
            }
            index++;
            // Table bytes are signed, so they can lower the running value as well as raise it.
            value += table[position];
            position++;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static final class ManualTriggerAdapter extends ManualOpeningTrigger {
        /**
         * Every callback goes through this one switch, which picks a static handler from a value
         * computed from the three integers. The callers pass two constant products and the
         * adapter's identity hash code.
         */
        public static final Object dispatch(Object[] args, int d0, int d1, int d2) {
            switch (d0 * 273 + d1 * -271 + (~(~d0 | ~d1 | ~d2) | ~(d0 | d1 | d2)) * -272
                    + (~(~d0 | d1) | ~(~d0 | d2)) * -272 + (d1 | ~(d0 | d2)) * 272) {
                case 8:
                    return callReadersInRange(args);
                case 4:
                    return ManualTriggerAdapter.callOnStart(args);
                case 3:
                    return ManualTriggerAdapter.callOnCreate(args);
                case 6:
                    return ManualTriggerAdapter.callGetBleScanner(args);
                case 2:
                    return ManualTriggerAdapter.callNoReadersInRange(args);
                case 7:
                    return ManualTriggerAdapter.callSessionFinished(args);
                case 1:
                    return ManualTriggerAdapter.callScanReceived(args);
                default:
                    // Any value without its own case runs the destroy handler.
                    return callOnDestroy(args);
                case 5:
                    break;
            }
            // Reached only through case 5, which breaks out of the switch.
            return ManualTriggerAdapter.callOnStop(args);
        }

        /**
         * Set once by the constructor and read by every handler below; a handler called before it
         * is set would fail.
         */
        OrigoManualOpeningTrigger outer;

        ManualTriggerAdapter(OrigoManualOpeningTrigger outer) {
            super();
            this.outer = outer;
        }

        @Override
        public final void onCreate() {
            // Each callback packs its receiver, and any arguments, into slot order; the matching
            // static handler reads the same slots back.
            Object[] arrayOfObject = new Object[1];
            arrayOfObject[0] = this;
            ManualTriggerAdapter
                    .dispatch(arrayOfObject, -198151793 * 423516814, 198151793 * -828001727, System.identityHashCode(this));
        }

        @Override
        public final void onStart() {
            Object[] arrayOfObject = new Object[1];
            arrayOfObject[0] = this;
            ManualTriggerAdapter
                    .dispatch(arrayOfObject, 1848679507 * 1230264532, -1848679507 * -31180440, System.identityHashCode(this));
        }

        @Override
        public final void onStop() {
            Object[] arrayOfObject = new Object[1];
            arrayOfObject[0] = this;
            ManualTriggerAdapter
                    .dispatch(arrayOfObject, 2103096061 * 372214166, -2103096061 * -232315411, System.identityHashCode(this));
        }

        @Override
        public final void onDestroy() {
            Object[] arrayOfObject = new Object[1];
            arrayOfObject[0] = this;
            ManualTriggerAdapter
                    .dispatch(arrayOfObject, -1812884623 * -1653843315, 1812884623 * -1653843315, System.identityHashCode(this));
        }

        @Override
        public final void onNoReadersInRange() {
            Object[] arrayOfObject = new Object[1];
            arrayOfObject[0] = this;
            ManualTriggerAdapter
                    .dispatch(arrayOfObject, -1305232169 * 1403371544, 1305232169 * -667430326, System.identityHashCode(this));
            return;
        }

        private static Object callNoReadersInRange(Object[] os) {
            ManualTriggerAdapter localManualTriggerAdapter = (ManualTriggerAdapter) os[0];
            localManualTriggerAdapter.outer.onNoReadersInRange();
            return null;
        }

        @Override
        public final void onReadersInRange() {
            Object[] arrayOfObject = new Object[1];
            arrayOfObject[0] = this;
            ManualTriggerAdapter
                    .dispatch(arrayOfObject, 1833366591 * -422349746, -1833366591 * 125539926, System.identityHashCode(this));
            return;
        }

        private static Object callReadersInRange(Object[] os) {
            ManualTriggerAdapter localManualTriggerAdapter = (ManualTriggerAdapter) os[0];
            localManualTriggerAdapter.outer.onReadersInRange();
            return null;
        }

        @Override
        public final void onSessionFinished(String paramString, OpeningStatus paramOpeningStatus,
                                            OpeningType paramOpeningType) {
            Object[] arrayOfObject = new Object[4];
            // Slots 1 to 3 hold the session's reader string, status and type, in the order
            // callSessionFinished casts them.
            arrayOfObject[3] = paramOpeningType;
            arrayOfObject[2] = paramOpeningStatus;
            arrayOfObject[1] = paramString;
            arrayOfObject[0] = this;
            ManualTriggerAdapter
                    .dispatch(arrayOfObject, 1436659653 * 243349547, -1436659653 * -2024180016, System.identityHashCode(this));
            return;
        }

        private static Object callSessionFinished(Object[] os) {
            ManualTriggerAdapter localManualTriggerAdapter = (ManualTriggerAdapter) os[0];
            String str = (String) os[1];
            OpeningStatus localOpeningStatus = (OpeningStatus) os[2];
            OpeningType localOpeningType = (OpeningType) os[3];
            // Library status and type are converted with the Origo factory methods before the
            // outer callback sees them.
            localManualTriggerAdapter.outer.onSessionFinished(str, OrigoOpeningStatus.openingStatus(localOpeningStatus),
                    OrigoOpeningType.openingType(localOpeningType));
            return null;
        }

        @Override
        public final OpeningTriggerAction onScanReceived(Reader paramReader) {
            Object[] arrayOfObject = new Object[2];
            arrayOfObject[1] = paramReader;
            arrayOfObject[0] = this;
            Object localObject = ManualTriggerAdapter
                    .dispatch(arrayOfObject, 1502242471 * 1188071062, -1502242471 * -1226332801,
                            System.identityHashCode(this));
            // The dispatched handler returns the library action, so the cast matches what
            // callScanReceived produces.
            return (OpeningTriggerAction) localObject;
        }

        private static Object callScanReceived(Object[] os) {
            ManualTriggerAdapter localManualTriggerAdapter = (ManualTriggerAdapter) os[0];
            Reader localReader = (Reader) os[1];
            // The outer object decides the action from a newly wrapped OrigoReader.
            OrigoOpeningTriggerAction localOrigoOpeningTriggerAction = localManualTriggerAdapter.outer.onScanReceived(
                    new OrigoReader(localReader));
            // The Origo action is converted back to the library's OpeningTriggerAction through
            // OrigoOpeningTriggerAction.dispatch.
            return (OpeningTriggerAction) OrigoOpeningTriggerAction
                    .dispatch(new Object[]{localOrigoOpeningTriggerAction}, 1692030691 * -1096364694, -1692030691 * -1096364694,
                            System.identityHashCode(localOrigoOpeningTriggerAction));
        }

        final BleScanner scanner() {
            Object[] arrayOfObject = new Object[1];
            arrayOfObject[0] = this;
            Object localObject = ManualTriggerAdapter.dispatch(arrayOfObject, -1057592177 * 1802718459, 1057592177 * -2126242207,
                            System.identityHashCode(this));
            return (BleScanner) localObject;
        }

        private static Object callGetBleScanner(Object[] os) {
            ManualTriggerAdapter localManualTriggerAdapter = (ManualTriggerAdapter) os[0];
            // Calls the inherited implementation directly, because the outer getBleScanner in turn
            // calls scanner().
            BleScanner localBleScanner = localManualTriggerAdapter.superGetBleScanner();
            return localBleScanner;
        }

        private BleScanner superGetBleScanner() {
            return super.getBleScanner();
        }

        private static Object callOnCreate(Object[] os) {
            ManualTriggerAdapter localManualTriggerAdapter = (ManualTriggerAdapter) os[0];
            // On create and start, the library's own handling runs first and the outer callback
            // second.
            localManualTriggerAdapter.superOnCreate();
            localManualTriggerAdapter.outer.onCreate();
            return null;
        }

        private void superOnCreate() {
            super.onCreate();
        }

        private static Object callOnDestroy(Object[] os) {
            ManualTriggerAdapter localManualTriggerAdapter = (ManualTriggerAdapter) os[0];
            // On destroy and stop the order is reversed: the outer callback runs before the
            // library tears down.
            localManualTriggerAdapter.outer.onDestroy();
            localManualTriggerAdapter.superOnDestroy();
            return null;
        }

        private void superOnDestroy() {
            super.onDestroy();
        }

        private void superOnStop() {
            super.onStop();
        }

        private void superOnStart() {
            super.onStart();
        }

        private static Object callOnStart(Object[] os) {
            ManualTriggerAdapter localManualTriggerAdapter = (ManualTriggerAdapter) os[0];
            localManualTriggerAdapter.superOnStart();
            localManualTriggerAdapter.outer.onStart();
            return null;
        }

        private static Object callOnStop(Object[] os) {
            ManualTriggerAdapter localManualTriggerAdapter = (ManualTriggerAdapter) os[0];
            // The outer onStop runs while the library still reports the trigger as started.
            localManualTriggerAdapter.outer.onStop();
            localManualTriggerAdapter.superOnStop();
            return null;
        }
    }
}
