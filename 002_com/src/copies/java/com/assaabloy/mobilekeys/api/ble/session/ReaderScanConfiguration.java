/*
 * Holds the reader scanning and connection settings used by the BLE layer, and turns each lock
 * service code into a pair of derived service UUIDs. The constructor validates its inputs and
 * builds the code-to-UUID map, and setLockServiceCodes rebuilds that map with the same builder.
 * Plain getters return stored values, while the scan filter, settings and timeouts come straight
 * from the scanning parameters object. Several setters and getters go through the static dispatch
 * method, which picks a handler from two integer arguments. Validation labels and the two UUID
 * bases are produced at run time by decodeString, whose key tables the static initializer fills
 * first.
 */
package com.assaabloy.mobilekeys.api.ble.session;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.ble.AttemptBlePredicate;
import com.assaabloy.mobilekeys.api.ble.BluetoothMode;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerMediator;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionParams;
import com.assaabloy.mobilekeys.api.ble.ReaderScanningParams;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.ScanMode;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.api.util.InputValidator;
import com.decoding.support.CharIndex;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Mutable settings (scan mode, RSSI sensitivity, Bluetooth mode, service codes) are plain fields
 * with no synchronization, so callers sharing an instance across threads must coordinate access
 * themselves.
 */
public final class ReaderScanConfiguration extends ModeDispatcher implements ScanConfiguration {
    private static int dispatchState;
    /**
     * Base UUID whose least-significant half is ORed with a service code to give the first UUID of
     * each pair. It is parsed once in the static initializer.
     */
    private static final UUID primaryUuidBase;
    /**
     * Base for the second UUID of each pair, combined with the code the same way as the primary
     * base.
     */
    private static final UUID secondaryUuidBase;
    /**
     * Created in the constructor and never reassigned, so triggers are changed through the
     * mediator returned by getRootOpeningTrigger.
     */
    private final OpeningTriggerMediator rootOpeningTrigger;
    private static int dispatchStateAlt;
    private ScanMode scanModeValue;
    /**
     * Not null-checked in the constructor. scanFilterBuilder, scanSettings, scanTimeout and
     * scanCleanupInterval all dereference it, so those calls need a non-null value.
     */
    private ReaderScanningParams scanningParams;
    private SparseArray<byte[]> advertisementVendorData;
    private RssiSensitivity rssiSensitivityValue;
    private boolean connectingStopsScanning;
    /**
     * Replaced by a fresh map on each rebuild rather than edited. The replacement happens only
     * after every code passes the range check, so a rejected list leaves the previous map in
     * place.
     */
    private Map<Integer, UuidPair> serviceCodeUuids;
    /**
     * Fixed at construction; there is no setter for it.
     */
    private final boolean backgroundScanning;
    private AttemptBlePredicate attemptPredicate;
    private ReaderConnectionParams connectionParams;
    private BluetoothMode bluetoothModeValue;

    public ReaderScanConfiguration(List<Integer> serviceCodes, RssiSensitivity defaultRssiSensitivity, ScanMode defaultScanMode, List<OpeningTrigger> openingTriggers, ReaderConnectionParams readerConnectionParams, ReaderScanningParams readerScanningParams, BluetoothMode bluetoothMode, boolean allowBackground, boolean connectingStopsScanning, AttemptBlePredicate attemptPredicate, SparseArray<byte[]> advertisementVendorData) {
        Object[] decoded;
        // Triggers, RSSI sensitivity and scan mode are checked first, and the service codes are
        // checked inside buildServiceCodeUuids. Every check runs before the other fields are
        // stored, so a bad argument aborts construction before the object is filled.
        decodeString("", 25 + TextUtils.indexOf("", '0'), decoded = new Object[1]);
        InputValidator.validateNotNull(openingTriggers, ((String) decoded[0]).intern());
        float scrollFriction = ViewConfiguration.getScrollFriction();
        decodeString("", 14 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), decoded = new Object[1]);
        InputValidator.validateNotNull(defaultRssiSensitivity, ((String) decoded[0]).intern());
        decodeString("", 8 - View.MeasureSpec.makeMeasureSpec(0, 0), decoded = new Object[1]);
        InputValidator.validateNotNull(defaultScanMode, ((String) decoded[0]).intern());
        buildServiceCodeUuids(serviceCodes);
        this.rssiSensitivityValue = defaultRssiSensitivity;
        this.scanModeValue = defaultScanMode;
        rootOpeningTrigger = new OpeningTriggerMediator();
        rootOpeningTrigger.addAll(openingTriggers);
        connectionParams = readerConnectionParams;
        scanningParams = readerScanningParams;
        bluetoothModeValue = bluetoothMode;
        backgroundScanning = allowBackground;
        this.connectingStopsScanning = connectingStopsScanning;
        this.attemptPredicate = attemptPredicate;
        this.advertisementVendorData = advertisementVendorData;
    }

    @Override
    public final ReaderConnectionParams getReaderConnectionParams() {
        dispatchState = (dispatchStateAlt + 53) % 128;
        ReaderConnectionParams ret = connectionParams;
        dispatchStateAlt = (dispatchState + 53) % 128;
        return ret;
    }

    @Override
    public final ReaderScanningParams getReaderScanningParams() {
        dispatchStateAlt = (dispatchState + 71) % 128;
        ReaderScanningParams ret = scanningParams;
        dispatchState = (dispatchStateAlt + 81) % 128;
        return ret;
    }

    @Override
    public final Map<Integer, UuidPair> lockServiceCodeUuids() {
        // Returns a shallow copy. Callers may add or remove entries without touching the stored
        // map, but the UuidPair objects themselves are shared.
        HashMap<Integer, UuidPair> copy = new HashMap<>(serviceCodeUuids);
        dispatchStateAlt = (dispatchState + 25) % 128;
        return copy;
    }

    @Override
    public final void setLockServiceCodes(int... serviceCodes) {
        List<Integer> serviceCodeList;
        serviceCodeList = new ArrayList<>();
        dispatchState = (dispatchStateAlt + 35) % 128;
        // Boxes each int into the list. Duplicates are kept here and collapse to one map entry
        // later, because the map is keyed by code.
        for (int s : serviceCodes) {
            dispatchState = (dispatchStateAlt + 85) % 128;
            serviceCodeList.add(s);
        }
        // Validation and the rebuild both come before notifyListener, so a rejected list throws
        // before any notification is sent.
        buildServiceCodeUuids(serviceCodeList);
        notifyListener();
    }

    static {
        // The key tables and encoded data must be set before the first decodeString or
        // decodeByteString call, which is why they come first. The UUID bases are then parsed from
        // decoded text; UUID.fromString throws IllegalArgumentException on malformed text, which
        // would fail class initialization.
        initEncodedData();
        sequenceHead = 0;
        sequenceTail = 1;
        dispatchState = 0;
        dispatchStateAlt = 1;
        initDecodeKeys();
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        Object[] decoded;
        decodeString("", 35 + (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), decoded = new Object[1]);
        primaryUuidBase = UUID.fromString(((String) decoded[0]).intern());
        decodeString("", 36 - (ViewConfiguration.getScrollBarSize() >> 8), decoded = new Object[1]);
        secondaryUuidBase = UUID.fromString(((String) decoded[0]).intern());
        dispatchState = (dispatchStateAlt + 43) % 128;
    }

    private void buildServiceCodeUuids(List<Integer> serviceCodes) {
        Iterator<Integer> iterator;
        final int guard145 = 2 % 2;
        dispatchStateAlt = (dispatchState + 79) % 128;
        Object[] decoded;
        decodeString("", 16 + (KeyEvent.getMaxKeyCode() >> 16), decoded = new Object[1]);
        // The null and empty checks run before the range loop below.
        InputValidator.validateNotNull(serviceCodes, ((String) decoded[0]).intern());
        decodeString("", 15 - TextUtils.lastIndexOf("", '0', 0, 0), decoded = new Object[1]);
        InputValidator.validateNotEmpty(serviceCodes, ((String) decoded[0]).intern());
        // Every service code must lie in 1..0xFFFFFF
        for (iterator = serviceCodes.iterator(); iterator.hasNext(); ) {
            int serviceCode;
            serviceCode = iterator.next();
            // The nested tests accept only 1..0xFFFFFF. For example, 0, -3 and 0x1000000 all fall
            // through to the throw, whose message ends with the offending code.
            if (serviceCode > 0) {
                dispatchStateAlt = (dispatchState + 105) % 128;
                if (serviceCode <= 0xFFFFFF) {
                    dispatchState = (dispatchStateAlt + 107) % 128;
                    continue;
                }
            }
            decodeString("", 27 + Color.argb(0, 0, 0, 0), decoded = new Object[1]);
            throw new IllegalArgumentException(new StringBuilder().append(((String) decoded[0]).intern()).append(serviceCode).toString());
        }
        // This second pass runs only after every code has passed, so the map is never left partly
        // filled. A repeated code recomputes the same two UUIDs and overwrites the same key.
        serviceCodeUuids = new HashMap<>();
        for (iterator = serviceCodes.iterator(); iterator.hasNext(); ) {
            int serviceCode;
            serviceCode = iterator.next();
            // Both UUIDs for a code use the same code value and differ only in their base.
            UUID primaryServiceUuid = derivePrimaryUuid(serviceCode);
            UUID secondaryServiceUuid = deriveSecondaryUuid(serviceCode);
            UuidPair lockServiceUuids = new UuidPair(primaryServiceUuid, secondaryServiceUuid);
            ((Map<Integer, UuidPair>) serviceCodeUuids).put(serviceCode, lockServiceUuids);
        }
    }

    private static UUID deriveSecondaryUuid(int serviceCode) {
        int guard89 = 2 % 2;
        // Uses OR, not addition. Codes are at most 24 bits and land in the low bits of the
        // least-significant half; for example, code 5 sets bits 0 and 2. Bits already set in the
        // base stay set, so the result equals base plus code only where the base's low 24 bits are
        // clear. The most-significant half is copied unchanged.
        UUID uuid = new UUID(secondaryUuidBase.getMostSignificantBits(), secondaryUuidBase.getLeastSignificantBits() | serviceCode);
        dispatchStateAlt = (dispatchState + 71) % 128;
        return uuid;
    }

    private static UUID derivePrimaryUuid(int serviceCode) {
        int guard25 = 2 % 2;
        // Same derivation against the primary base. Because of the range check, the OR never
        // touches bits above bit 23.
        UUID uuid = new UUID(primaryUuidBase.getMostSignificantBits(), primaryUuidBase.getLeastSignificantBits() | serviceCode);
        dispatchState = (dispatchStateAlt + 121) % 128;
        return uuid;
    }

    @Override
    public final RssiSensitivity rssiSensitivity() {
        dispatchState = (dispatchStateAlt + 89) % 128;
        RssiSensitivity ret = rssiSensitivityValue;
        final int compoundGuard20 = 2 % 2;
        dispatchState = (dispatchStateAlt + 25) % 128;
        return ret;
    }

    @Override
    public final void setRssiSensitivity(RssiSensitivity sensitivity) {
        // Routed through dispatch. The two constant products are exact negatives of each other, so
        // they sum to 0 and reach the default branch. That branch stores the sensitivity after a
        // null check and, unlike setScanMode, does not notify the listener.
        dispatch(new Object[]{this, sensitivity}, 814270271 * -96382417, -814270271 * -96382417, System.identityHashCode(this));
    }

    @Override
    public final OpeningTriggerMediator getRootOpeningTrigger() {
        int guard120 = 2 % 2;
        dispatchState = (dispatchStateAlt + 59) % 128;
        OpeningTriggerMediator ret = rootOpeningTrigger;
        dispatchState = (dispatchStateAlt + 87) % 128;
        return ret;
    }

    @Override
    public final ScanMode scanMode() {
        int guard78 = 2 % 2;
        dispatchStateAlt = (dispatchState + 43) % 128;
        ScanMode ret = scanModeValue;
        int guard107 = 2 % 2;
        dispatchStateAlt = (dispatchState + 31) % 128;
        return ret;
    }

    @Override
    public final void setScanMode(ScanMode scanMode) {
        int guard109 = 2 % 2;
        dispatchState = (dispatchStateAlt + 53) % 128;
        Object[] decoded;
        decodeString("", 8 + (ViewConfiguration.getJumpTapTimeout() >> 16), decoded = new Object[1]);
        // The null check comes before the assignment, so a rejected mode leaves scanModeValue
        // unchanged and no notification is sent.
        InputValidator.validateNotNull(scanMode, ((String) decoded[0]).intern());
        scanModeValue = scanMode;
        notifyListener();
        dispatchStateAlt = (dispatchState + 81) % 128;
    }

    @Override
    public final boolean allowBackgroundScanning() {
        dispatchState = (dispatchStateAlt + 79) % 128;
        boolean isAllowed = backgroundScanning;
        final int transposedGuard = 2 % 2;
        dispatchStateAlt = (dispatchState + 3) % 128;
        return isAllowed;
    }

    @Override
    public final BluetoothMode bluetoothMode() {
        dispatchState = (dispatchStateAlt + 23) % 128;
        BluetoothMode ret = bluetoothModeValue;
        int guard92 = 2 % 2;
        dispatchStateAlt = (dispatchState + 89) % 128;
        return ret;
    }

    @Override
    public final AttemptBlePredicate attemptBlePredicate() {
        dispatchStateAlt = (dispatchState + 107) % 128;
        AttemptBlePredicate p = attemptPredicate;
        dispatchState = (dispatchStateAlt + 119) % 128;
        return p;
    }

    @Override
    public final void setBluetoothModeIfSupported(BluetoothMode bluetoothMode) {
        // Passes only this object and the requested mode. The branch taken depends on the two
        // constant products alone, because the identity hash drops out of dispatch's switch
        // expression.
        dispatch(new Object[]{this, bluetoothMode}, 1445351919 * -1521560952, -1445351919 * -980036231, System.identityHashCode(this));
    }

    @Override
    public final ScanFilter.Builder scanFilterBuilder() {
        final int transposedGuard = 2 % 2;
        dispatchStateAlt = (dispatchState + 63) % 128;
        ScanFilter.Builder ret = scanningParams.getScanFilterBuilder();
        final int transposedGuard88 = 2 % 2;
        dispatchStateAlt = (dispatchState + 77) % 128;
        return ret;
    }

    @Override
    public final ScanSettings scanSettings() {
        dispatchStateAlt = (dispatchState + 67) % 128;
        ScanSettings settings = scanningParams.getScanSettings();
        int guard50 = 2 % 2;
        dispatchStateAlt = (dispatchState + 85) % 128;
        return settings;
    }

    @Override
    public final long scanTimeout() {
        int guard80 = 2 % 2;
        dispatchState = (dispatchStateAlt + 59) % 128;
        long ret = scanningParams.getScanTimeout();
        dispatchState = (dispatchStateAlt + 3) % 128;
        return ret;
    }

    @Override
    public final long scanCleanupInterval() {
        return ((Long) dispatch(new Object[]{this}, -464112593 * 1976405933, 464112593 * 1010723343, System.identityHashCode(this))).longValue();
    }

    @Override
    public final SparseArray<byte[]> defaultAdvertisementVendorData() {
        dispatchStateAlt = (dispatchState + 83) % 128;
        SparseArray<byte[]> data = advertisementVendorData;
        int guard7 = 2 % 2;
        dispatchStateAlt = (dispatchState + 105) % 128;
        return data;
    }

    @Override
    public final boolean connectingToReaderStopsScanning() {
        return (Boolean) dispatch(new Object[]{this}, 1599020785 * 243379481, -1599020785 * -999590170, System.identityHashCode(this));
    }

    /**
     * Reads the flag set in the constructor. It returns Object so that every dispatch handler
     * shares one signature.
     */
    private static Object readConnectingStopsScanning(Object[] args) {
        ReaderScanConfiguration configuration = (ReaderScanConfiguration) args[0];
        int compoundGuard125 = 2 % 2;
        dispatchStateAlt = (dispatchState + 117) % 128;
        boolean declaredValue = configuration.connectingStopsScanning;
        return declaredValue;
    }

    /**
     * Returns the cleanup interval from scanningParams, autoboxed to Long for dispatch; nothing is
     * assigned.
     */
    private static Object assignListener(Object[] args) {
        ReaderScanConfiguration container = (ReaderScanConfiguration) args[0];
        dispatchState = (dispatchStateAlt + 17) % 128;
        long result = container.scanningParams.getScanCleanupInterval();
        dispatchState = (dispatchStateAlt + 27) % 128;
        return result;
    }

    /**
     * Validates the new mode first. Only when it differs from the current one does it store the
     * mode and call notifyModeChange with the old and new values, so setting the same mode twice
     * fires nothing the second time. It returns null on every path.
     */
    private static Object applyBluetoothMode(Object[] args) {
        ReaderScanConfiguration config = (ReaderScanConfiguration) args[0];
        BluetoothMode newMode = (BluetoothMode) args[1];
        dispatchStateAlt = (dispatchState + 71) % 128;
        Object[] decoded;
        decodeString("", 14 + ExpandableListView.getPackedPositionChild(0L), decoded = new Object[1]);
        InputValidator.validateNotNull(newMode, ((String) decoded[0]).intern());
        if (config.bluetoothModeValue != newMode) {
            BluetoothMode old = config.bluetoothModeValue;
            config.bluetoothModeValue = newMode;
            config.notifyModeChange(old, newMode);
            return null;
        }
        final int transposedGuard = 2 % 2;
        dispatchState = (dispatchStateAlt + 113) % 128;
        return null;
    }

    public static Object dispatch(Object[] arguments, int excludedRoute, int inputMask, int targetIndex) {
        Object result;
        // The route is derived from the constants passed by each caller
        switch (-244 * excludedRoute + 246 * inputMask + -245 * (~(~inputMask | ~targetIndex) | ~(~inputMask | excludedRoute)) + -245 * ~(~inputMask | targetIndex) + 245 * (excludedRoute | ~(~inputMask | targetIndex))) {
            case 1:
                result = applyBluetoothMode(arguments);
                break;
            case 2:
                result = assignListener(arguments);
                break;
            case 3:
                result = readConnectingStopsScanning(arguments);
                break;
            default: {
                ReaderScanConfiguration target = (ReaderScanConfiguration) arguments[0];
                RssiSensitivity param = (RssiSensitivity) arguments[1];
                int guard134 = 2 % 2;
                dispatchState = (dispatchStateAlt + 53) % 128;
                Object[] decoded;
                decodeString("", 14 - ImageFormat.getBitsPerPixel(0), decoded = new Object[1]);
                InputValidator.validateNotNull(param, ((String) decoded[0]).intern());
                // Stored directly after the null check, with no change comparison and no listener
                // call.
                target.rssiSensitivityValue = param;
                final int transposedGuard90 = 2 % 2;
                dispatchStateAlt = (dispatchState + 75) % 128;
                result = null;
                break;
            }
        }
        return result;
    }

    static void initDecodeKeys() {
        // Fixed 16-bit keys. Inside decodeString, keyA and keyC are XORed with a long constant,
        // and only the low 16 bits of that XOR survive the casts.
        keyA = '\u4248';
        keyB = '\u6e7a';
        keyC = '\u4f8c';
        keyD = '\u30e6';
    }

    static void initEncodedData() {
        // Supplies the deltas that decodeByteString adds up into its running sums.
        encodedBytes = new byte[] {};
        decodeKey = 204;
    }

    /**
     * Decodes the input characters two at a time into decodedChars, then keeps the first
     * stringLength of them, so stringLength may be below the decoded length but not above it.
     * Every failure, including one thrown from a reflective call, leaves through rethrow as an
     * unchecked throw.
     */
    private static void decodeString(String invokeKey, int stringLength, Object[] decodedArray) {
        try {
            Object source = invokeKey;
            int guard = 2 % 2;
            if (source != null) {
                sequenceTail = (sequenceHead + 91) % 128;
                source = ((String) source).toCharArray();
                sequenceHead = (sequenceTail + 47) % 128;
            }
            char[] stringChars = (char[]) source;
            CharIndex pairIndex = new CharIndex();
            char[] decodedChars = new char[stringChars.length];
            pairIndex.index = 0;
            char[] currentPair = new char[2];
            // Characters are decoded two at a time over 16 rounds
            while (pairIndex.index < stringChars.length) {
                sequenceTail = (sequenceHead + 83) % 128;
                currentPair[0] = stringChars[pairIndex.index];
                // Reads index + 1 without a bounds check, so the input length must be even; an odd
                // length throws ArrayIndexOutOfBoundsException on the last pair.
                currentPair[1] = stringChars[pairIndex.index + 1];
                // The round key starts at 58224 and drops by 40503 after each round, so it goes
                // negative after two rounds (58224, 17721, -22782, ...). It is mixed into both
                // halves in every round.
                int roundKey = 58224;
                for (int round = 0; round < 16; round++) {
                    char right = currentPair[1];
                    // Because + binds tighter than ^, this is (left + roundKey) XOR ((left << 4) +
                    // key). The left half's logical shift right by 5 is passed separately,
                    // together with the right half and keyD, to the looked-up static method, whose
                    // char result becomes the new right half.
                    int mixedLeft = currentPair[0] + roundKey
                            ^ (currentPair[0] << 4) + (char) (int) (keyC ^ 0x4e3f407314d47848L);
                    int shiftedLeft = currentPair[0] >>> 5;
                    char firstKey = keyD;
                    try {
                        Object[] callArgs = new Object[4];
                        callArgs[3] = (int) firstKey;
                        callArgs[2] = shiftedLeft;
                        callArgs[1] = mixedLeft;
                        callArgs[0] = (int) right;
                        // The round method is resolved once by reflection and cached in
                        // ReflectionCache.methodCache under a fixed id. Both half-updates use that
                        // id, so whichever runs first fills the cache for all later calls.
                        Object cached = ReflectionCache.methodCache.get(1531987314);
                        Object roundFunction;
                        if (cached != null) {
                            roundFunction = cached;
                        } else {
                            char classKey = (char) View.combineMeasuredStates(0, 0);
                            float minVolume = AudioTrack.getMinVolume();
                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                            Class ownerClass = (Class) ReflectionCache.loadClass(classKey,
                                    1397 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                    18 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
                            byte seed = (byte) 0;
                            Object[] methodName;
                            decodeByteString(seed, seed, (byte) (seed - 1), methodName = new Object[1]);
                            Method method = ownerClass.getMethod((String) methodName[0], int.class, int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(1531987314, method);
                            roundFunction = method;
                        }
                        currentPair[1] = (Character) ((Method) roundFunction).invoke(null, callArgs);
                    } catch (Throwable invokeFailure) {
                        // Method.invoke wraps a thrown exception; unwrapping its cause lets the
                        // original exception propagate instead of the wrapper.
                        Throwable cause = invokeFailure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw invokeFailure;
                    }
                    char left = currentPair[0];
                    // Mirrors the first half-update. It is built from the new right half with keyA
                    // and yields the new left half, so each round updates both halves in turn.
                    int mixedRight = currentPair[1] + roundKey
                            ^ (currentPair[1] << 4) + (char) (int) (keyA ^ 0x4e3f407314d47848L);
                    int shiftedRight = currentPair[1] >>> 5;
                    char secondKey = keyB;
                    try {
                        Object[] callArgs = new Object[4];
                        callArgs[3] = (int) secondKey;
                        callArgs[2] = shiftedRight;
                        callArgs[1] = mixedRight;
                        callArgs[0] = (int) left;
                        Object cached = ReflectionCache.methodCache.get(1531987314);
                        Object roundFunction;
                        if (cached != null) {
                            roundFunction = cached;
                        } else {
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Class ownerClass = (Class) ReflectionCache.loadClass((char) (-1
                                    + (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)),
                                    1396 + (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                    19 + KeyEvent.getDeadChar(0, 0));
                            byte seed = (byte) 0;
                            Object[] methodName;
                            decodeByteString(seed, seed, (byte) (seed - 1), methodName = new Object[1]);
                            Method method = ownerClass.getMethod((String) methodName[0], int.class, int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(1531987314, method);
                            roundFunction = method;
                        }
                        currentPair[0] = (Character) ((Method) roundFunction).invoke(null, callArgs);
                    } catch (Throwable invokeFailure) {
                        Throwable cause = invokeFailure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw invokeFailure;
                    }
                    roundKey -= 40503;
                }
                // After 16 rounds the pair is written back to the same positions it was read from.
                decodedChars[pairIndex.index] = currentPair[0];
                decodedChars[pairIndex.index + 1] = currentPair[1];
                try {
                    Object[] callArgs = new Object[2];
                    // Nothing else in the loop changes pairIndex.index, so the loop advances only
                    // through this reflective call, which has its own cache id.
                    callArgs[1] = pairIndex;
                    callArgs[0] = pairIndex;
                    Object cached = ReflectionCache.methodCache.get(1679226610);
                    Object advanceFunction;
                    if (cached != null) {
                        advanceFunction = cached;
                    } else {
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        Method method = ((Class) ReflectionCache.loadClass((char) (-1
                                + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)),
                                907 + View.combineMeasuredStates(0, 0), 16 - Color.blue(0)))
                                .getMethod("", Object.class, Object.class);
                        ReflectionCache.methodCache.put(1679226610, method);
                        advanceFunction = method;
                    }
                    ((Method) advanceFunction).invoke(null, callArgs);
                } catch (Throwable invokeFailure) {
                    Throwable cause = invokeFailure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw invokeFailure;
                }
                sequenceHead = (sequenceTail + 23) % 128;
            }
            decodedArray[0] = new String(decodedChars, 0, stringLength);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds 1 - 4*lengthSeed bytes as a running sum. The first byte is the starting value
     * 2*valueSeed + 107, and each later byte adds the next entry of encodedBytes, beginning at
     * position offset + 5. A positive lengthSeed gives a negative array size, and with lengthSeed
     * 0 the loop returns after one byte without reading encodedBytes.
     */
    private static void decodeByteString(short lengthSeed, short valueSeed, byte offset, Object[] decodedArray) {
        int length = 1 - 4 * lengthSeed;
        int index = offset + 4;
        byte[] source = encodedBytes;
        int value = 2 * valueSeed + 107;
        byte[] decodedBytes = new byte[length];
        int written = 0;
        // With no encoded data present, the starting value becomes length + index instead.
        if (source == null) {
            value = length + index;
        }
        // Each byte is the running sum of the encoded deltas
        while (true) {
            decodedBytes[written] = (byte) value;
            written++;
            index++;
            if (written == length) {
                // This String constructor uses a high byte of 0, so each byte becomes one char in
                // the range 0..255.
                decodedArray[0] = new String(decodedBytes, 0);
                return;
            }
            value = value + source[index];
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;
    private static byte[] encodedBytes;
    private static int decodeKey;

    private static int sequenceHead;
    private static int sequenceTail;
}
