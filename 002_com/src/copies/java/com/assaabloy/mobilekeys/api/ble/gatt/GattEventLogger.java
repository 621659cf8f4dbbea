/*
 * Traces each Bluetooth GATT callback through a shared static logger. For events that carry a
 * status (service discovery, characteristic and descriptor read or write, MTU change), it then
 * hands the status to throwOnError, which logs an error and throws BleRuntimeException when the
 * status is non-zero. Log formats and operation labels are not stored as literals: decodeString
 * and decodeChars build each one at call time into a one-slot Object array. Both decoders read
 * static key fields set once by the static initializer, and they call helper methods found by
 * reflection and cached in ReflectionCache.methodCache. decodeLiteral supplies the names of those
 * helper methods. All of this state is static, so every instance of the callback shares it.
 */
package com.assaabloy.mobilekeys.api.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.graphics.Color;
import android.graphics.ImageFormat;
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
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.ble.error.BleRuntimeException;
import com.assaabloy.mobilekeys.api.ble.util.GattErrors;
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.common.reflect.DeviceProbe;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.cipher.state.CharCipherState;
import com.cipher.state.DecodeState;

import java.lang.reflect.Method;

/**
 * Each overridden callback logs first and only then checks the status, so a failing event is still
 * traced before the exception leaves the callback. None of the overrides calls super. A
 * BleRuntimeException thrown from throwOnError propagates out of the callback method itself, into
 * whatever thread invokes it.
 */
public class GattEventLogger extends BluetoothGattCallback {
    /**
     * Assigned once in the static initializer, after the decoding constants, and read into a local
     * at the start of every callback.
     */
    private static final Log4KeysLogger logger;
    /**
     * keyLong, keyInt and keyChar are each XORed with one shared 64-bit constant inside
     * decodeString. The results are folded into every decoded character, and only their low 16
     * bits survive the final char cast.
     */
    private static long keyLong;
    private static int keyInt;
    private static char keyChar;
    /**
     * This is the source alphabet for decodeChars. It is copied character by character through a
     * reflective mapping before use, so the static array itself is never changed by decoding.
     */
    private static char[] charTable;
    /**
     * Passed to a reflective helper in decodeChars. The helper's result is subtracted from every
     * looked-up alphabet character.
     */
    private static int tableOffset;
    /**
     * useByteTable is checked first and useTable second. Because initConstants sets both to true
     * and nothing else in the class assigns them, decodeChars always takes the byte-array path.
     */
    private static boolean useTable;
    private static boolean useByteTable;
    /**
     * sequence and counter are rewritten by each callback as (other + constant) % 128. Both start
     * non-negative and only grow by positive constants before the modulo, so they stay within
     * 0..127. Their parity only picks between equivalent branches.
     */
    private static int sequence;
    private static int counter;
    /**
     * slotA and slotB play the same role inside the decoders: each step sets one to (the other +
     * constant) % 128.
     */
    private static int slotA;
    private static int slotB;
    /**
     * Read by decodeLiteral, which walks it from an index computed from its arguments and
     * subtracts each byte from the previously emitted value.
     */
    private static byte[] dataBytes;
    private static int dataOffset;

    static {
        // The static initializer fills dataBytes and then the key fields before it asks for the
        // logger. The JVM finishes class initialization before any callback can run, so every
        // decoder call finds these fields set.
        initDataBytes();
        slotA = 0;
        slotB = 1;
        sequence = 0;
        counter = 1;
        initConstants();
        logger = DeviceProbe.getLogger(GattEventLogger.class);
        // counter was just set to 1, so next is 4, and sequence becomes 4 % 128 = 4.
        int next = counter + 3;
        sequence = next % 128;
        if (next % 2 != 0) {}
    }

    /**
     * Only logs the event. The connection status is turned into text by
     * gattConnectionStatusToMessage and newState by connectionStateToString. There is no
     * throwOnError call here, so a failed connection status is logged but never raised as an
     * exception.
     */
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        int zero = 2 % 2;
        // Starting from sequence 4, next is 57, so counter becomes 57 and the even branch is not
        // taken.
        int next = sequence + 53;
        counter = next % 128;
        if (next % 2 == 0) {}
        Log4KeysLogger logger = GattEventLogger.logger;
        Object[] format;
        // decodeString writes its result into the single slot of the array created inline in the
        // argument list. The code reads it back as format[0] right after the call, so the array
        // must have exactly one slot.
        decodeString(1575071650 - (ViewConfiguration.getPressedStateDuration() >> 16), "\0\0\0\0",
                (char) (ViewConfiguration.getScrollBarSize() >> 8),
                "",
                "", format = new Object[1]);
        // intern() returns the pooled instance of the decoded text, so repeated events hand the
        // logger the same String object. The three trailing arguments fill the format's
        // placeholders in this order: gatt, then the state text, then the status text.
        logger.trace(((String) format[0]).intern(), gatt, GattErrors.connectionStateToString(newState),
                GattErrors.gattConnectionStatusToMessage(status));
        int after = sequence + 95;
        counter = after % 128;
        // The parity of after selects the branch; with an odd value the switch maps to case 20 and
        // the method returns normally.
        switch (after % 2 == 0 ? 24 : 20) {
            case 20:
                return;
            default:
                try {
                    ((Object) null).hashCode();
                    return;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Logs the discovery result with the status text. It then passes a second decoded string, the
     * operation label, to throwOnError, which throws BleRuntimeException when discovery reported a
     * non-zero status.
     */
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        int zero = 2 % 2;
        int next = sequence + 25;
        counter = next % 128;
        if (next % 2 == 0) {}
        Log4KeysLogger logger = GattEventLogger.logger;
        int metaState = KeyEvent.normalizeMetaState(0);
        float complexValue = TypedValue.complexToFloat(0);
        Object[] format;
        // The seed comes from normalizeMetaState and the multiplier from the sign of
        // complexToFloat subtracted from a base value. Both are computed fresh on every call
        // rather than kept in fields.
        decodeString(metaState, "\0\0\0\0",
                (char) (31133 - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1)),
                "",
                "", format = new Object[1]);
        logger.trace(((String) format[0]).intern(), gatt, GattErrors.gattStatusToMessage(status));
        Object[] operation;
        // The operation label is decoded separately from the log format. It only appears inside
        // the exception message that throwOnError builds for a non-zero status.
        decodeString(TextUtils.getTrimmedLength(""), "\0\0\0\0", (char) (1 + MotionEvent.axisFromString("")),
                "",
                "", operation = new Object[1]);
        // Runs after the trace, so the event is logged whether or not this call throws.
        throwOnError(status, ((String) operation[0]).intern());
        int after = sequence + 57;
        counter = after % 128;
        if (after % 2 == 0) {}
    }

    /**
     * Logs the characteristic object and the status text, but not the value that was read. A
     * non-zero status then raises through throwOnError with its own decoded label.
     */
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        int zero = 2 % 2;
        int next = sequence + 101;
        counter = next % 128;
        if (next % 2 == 0) {}
        Log4KeysLogger logger = GattEventLogger.logger;
        Object[] format;
        // In decodeChars only seed and the encrypted argument reach the byte path chosen by the
        // current flags. The null input and null bytes arguments are read only by the other two
        // paths.
        decodeChars(null, 127 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), null,
                "",
                format = new Object[1]);
        // The characteristic object itself is passed to the logger, so its text in the log depends
        // on that object's toString.
        logger.trace(((String) format[0]).intern(), gatt, characteristic, GattErrors.gattStatusToMessage(status));
        Object[] operation;
        decodeChars(null, 128 + ExpandableListView.getPackedPositionChild(0L), null,
                "",
                operation = new Object[1]);
        throwOnError(status, ((String) operation[0]).intern());
        int after = sequence + 115;
        counter = after % 128;
        if (after % 2 == 0) {}
    }

    /**
     * Unlike the read callback, this one logs the written value, rendered as hexadecimal by
     * HexUtils.toHex from characteristic.getValue(). The status is then checked through
     * throwOnError.
     */
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        int zero = 2 % 2;
        int next = sequence + 81;
        counter = next % 128;
        if (next % 2 == 0) {}
        Log4KeysLogger logger = GattEventLogger.logger;
        Object[] format;
        decodeChars(null, 126 - android.os.Process.getGidForName(""), null,
                "",
                format = new Object[1]);
        logger.trace(((String) format[0]).intern(), gatt, HexUtils.toHex(characteristic.getValue()),
                GattErrors.gattStatusToMessage(status));
        // The sign of elapsedRealtimeNanos, as -1, 0 or 1, is added to 126 to form the seed for
        // the operation label.
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        Object[] operation;
        decodeChars(null, 126 + (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1), null,
                "",
                operation = new Object[1]);
        throwOnError(status, ((String) operation[0]).intern());
        int after = sequence + 3;
        counter = after % 128;
        if (after % 2 == 0) {}
    }

    /**
     * Notifications carry no status, so this callback only traces and never calls throwOnError. It
     * also updates the counters the other way round: sequence is derived from counter.
     */
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        int zero = 2 % 2;
        int next = counter + 47;
        sequence = next % 128;
        if (next % 2 != 0) {}
        Log4KeysLogger logger = GattEventLogger.logger;
        Object[] format;
        // The arguments here match the format decode in onCharacteristicWrite.
        decodeChars(null, 126 - android.os.Process.getGidForName(""), null,
                "",
                format = new Object[1]);
        // Only gatt and the characteristic object are logged. The changed value is not read here.
        logger.trace(((String) format[0]).intern(), gatt, characteristic);
        int after = sequence + 79;
        counter = after % 128;
        switch (after % 2 == 0 ? 1 : 0) {
            case 0:
                return;
            default:
                try {
                    ((Object) null).hashCode();
                    return;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Logs the descriptor and the status text, then raises through throwOnError for a non-zero
     * status, the same way characteristic reads do.
     */
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        int zero = 2 % 2;
        int next = sequence + 65;
        counter = next % 128;
        if (next % 2 == 0) {}
        Log4KeysLogger logger = GattEventLogger.logger;
        Object[] format;
        decodeChars(null, 126 - ImageFormat.getBitsPerPixel(0), null,
                "",
                format = new Object[1]);
        logger.trace(((String) format[0]).intern(), gatt, descriptor, GattErrors.gattStatusToMessage(status));
        Object[] operation;
        // The seed adds AndroidCharacter.getMirror of '0' to 79, which gives the operation label
        // used in the exception message.
        decodeChars(null, 79 + AndroidCharacter.getMirror('0'), null,
                "",
                operation = new Object[1]);
        throwOnError(status, ((String) operation[0]).intern());
        int after = sequence + 47;
        counter = after % 128;
        switch (after % 2 == 0 ? 1 : 0) {
            case 1:
                try {
                    ((Object) null).hashCode();
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return;
        }
    }

    /**
     * Same flow as onDescriptorRead: trace with descriptor and status text, then a status check
     * whose label is decoded with a seed derived from the sign of the process CPU time.
     */
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        int zero = 2 % 2;
        int next = sequence + 101;
        counter = next % 128;
        if (next % 2 == 0) {}
        Log4KeysLogger logger = GattEventLogger.logger;
        Object[] format;
        decodeChars(null, 127 + Color.alpha(0), null,
                "",
                format = new Object[1]);
        logger.trace(((String) format[0]).intern(), gatt, descriptor, GattErrors.gattStatusToMessage(status));
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] operation;
        decodeChars(null, 126 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), null,
                "",
                operation = new Object[1]);
        throwOnError(status, ((String) operation[0]).intern());
        // This callback ends by deriving sequence from counter, the reverse of the direction used
        // at its start.
        int after = counter + 41;
        sequence = after % 128;
        if (after % 2 != 0) {}
    }

    /**
     * Only logs, with no status check. The parity of next picks one of two decodeChars calls that
     * differ only in their seed expression. Both log gatt and the status text.
     */
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        int zero = 2 % 2;
        int next = sequence + 45;
        counter = next % 128;
        switch (next % 2 == 0 ? 61 : 31) {
            case 61:
                {
                    Log4KeysLogger logger = GattEventLogger.logger;
                    Object[] format;
                    decodeChars(null, 23 + TextUtils.indexOf("", "", 1), null,
                            "",
                            format = new Object[1]);
                    logger.trace(((String) format[0]).intern(), gatt, GattErrors.gattStatusToMessage(status));
                    break;
                }
            default:
                {
                    Log4KeysLogger logger = GattEventLogger.logger;
                    Object[] format;
                    decodeChars(null, 127 + TextUtils.indexOf("", "", 0), null,
                            "",
                            format = new Object[1]);
                    logger.trace(((String) format[0]).intern(), gatt, GattErrors.gattStatusToMessage(status));
                    break;
                }
        }
        int after = sequence + 19;
        counter = after % 128;
        switch (after % 2 == 0 ? 1 : 0) {
            case 1:
                try {
                    ((Object) null).hashCode();
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return;
        }
    }

    /**
     * Logs the RSSI boxed with Integer.valueOf so it can fill a placeholder, together with the
     * status text. A failed RSSI read is traced but not raised.
     */
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        int zero = 2 % 2;
        int next = counter + 45;
        sequence = next % 128;
        if (next % 2 != 0) {}
        Log4KeysLogger logger = GattEventLogger.logger;
        // The seed is a large base plus the maximum key code shifted right by 16. The multiplier
        // is a base plus the sign of AudioTrack's minimum volume.
        int seed = 1819751015 + (KeyEvent.getMaxKeyCode() >> 16);
        float minVolume = AudioTrack.getMinVolume();
        Object[] format;
        decodeString(seed, "\0\0\0\0", (char) (41028 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)),
                "",
                "", format = new Object[1]);
        logger.trace(((String) format[0]).intern(), gatt, Integer.valueOf(rssi), GattErrors.gattStatusToMessage(status));
        int after = counter + 19;
        sequence = after % 128;
        switch (after % 2 != 0 ? 74 : 43) {
            case 43:
                return;
            default:
                try {
                    ((Object) null).hashCode();
                    return;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Logs the negotiated MTU and the status text, then checks the status, so a failed MTU
     * exchange raises BleRuntimeException after being traced.
     */
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        int zero = 2 % 2;
        int next = counter + 23;
        sequence = next % 128;
        if (next % 2 != 0) {}
        Log4KeysLogger logger = GattEventLogger.logger;
        // getOffsetBefore and the sign of a packed group position supply the seed and the
        // multiplier for the format decode.
        int offsetBefore = TextUtils.getOffsetBefore("", 0);
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        Object[] format;
        decodeString(offsetBefore, "\0\0\0\0",
                (char) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                "",
                "", format = new Object[1]);
        logger.trace(((String) format[0]).intern(), gatt, Integer.valueOf(mtu), GattErrors.gattStatusToMessage(status));
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        Object[] operation;
        // The operation label's seed is 128 minus the sign of the global action key timeout.
        decodeChars(null, 128 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), null,
                "", operation = new Object[1]);
        throwOnError(status, ((String) operation[0]).intern());
        int after = sequence + 71;
        counter = after % 128;
        switch (after % 2 == 0 ? 65 : 96) {
            case 96:
                return;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    // Logs and throws when a GATT operation reported a non-zero status.
    private static void throwOnError(int status, String operation) {
        // Status 0, the platform's GATT success value, returns without logging. Any other value,
        // including a negative one, is logged at error level and then thrown.
        int zero = 2 % 2;
        int next = sequence + 25;
        counter = next % 128;
        if (next % 2 == 0) {}
        // Only non-zero statuses enter this block, so every exception built here carries a failure
        // status.
        if (status != 0) {
            Log4KeysLogger logger = GattEventLogger.logger;
            Object[] format;
            decodeChars(null, 127 - Color.blue(0), null,
                    "",
                    format = new Object[1]);
            // The error log and the exception message both use gattStatusToMessage, so the logged
            // text and the thrown text describe the status the same way.
            logger.error(((String) format[0]).intern(), Integer.valueOf(status), GattErrors.gattStatusToMessage(status));
            // The message is assembled in a fixed order: a decoded prefix, the caller's operation
            // label, a decoded status label, the raw status number, a decoded message label, the
            // status text and a decoded suffix. For status 133 the message contains "133" followed
            // by gattStatusToMessage(133).
            StringBuilder builder = new StringBuilder();
            Object[] prefix;
            decodeChars(null, 175 - AndroidCharacter.getMirror('0'), null,
                    "",
                    prefix = new Object[1]);
            StringBuilder withOperation = builder.append(((String) prefix[0]).intern()).append(operation);
            Object[] statusLabel;
            decodeString(ViewConfiguration.getScrollBarSize() >> 8, "\0\0\0\0", (char) (-16777216 - Color.rgb(0, 0, 0)),
                    "",
                    "", statusLabel = new Object[1]);
            StringBuilder withStatus = withOperation.append(((String) statusLabel[0]).intern()).append(status);
            Object[] messageLabel;
            decodeString(android.os.Process.myPid() >> 22, "\0\0\0\0", (char) (2508 + KeyEvent.getDeadChar(0, 0)), "",
                    "", messageLabel = new Object[1]);
            StringBuilder withMessage = withStatus.append(((String) messageLabel[0]).intern())
                    .append(GattErrors.gattStatusToMessage(status));
            Object[] suffix;
            decodeChars(null, 128 + TextUtils.lastIndexOf("", '0'), null,
                    "",
                    suffix = new Object[1]);
            String message = withMessage.append(((String) suffix[0]).intern()).toString();
            // The second constructor argument is the literal false on every throw from this class.
            throw new BleRuntimeException(message, false);
        }
        // Reached only when status is 0. The counters are then advanced from counter into
        // sequence.
        int after = counter + 47;
        sequence = after % 128;
        if (after % 2 != 0) {}
    }

    /**
     * Called once from the static initializer, after initDataBytes. It sets the key fields read by
     * decodeString and the alphabet, offset and path flags read by decodeChars.
     */
    static void initConstants() {
        keyLong = 1080560914056155102L;
        keyInt = 545066974;
        keyChar = '\u278d';
        charTable = new char[]{};
        tableOffset = -834329741;
        useTable = true;
        useByteTable = true;
    }

    /**
     * Sets the byte source that decodeLiteral walks when it builds reflective method names.
     */
    static void initDataBytes() {
        dataBytes = new byte[]{};
        dataOffset = 135;
    }

    // Decodes a protected string into out[0], using cipher helpers looked up by reflection.
    private static void decodeString(int seed, String key, char multiplier, String encrypted, String bytes, Object[] out) {
        // The whole body sits in a try whose catch hands any Throwable to rethrow. Exceptions from
        // reflection or array indexing therefore leave this method unchanged, even though it
        // declares no checked exceptions.
        try {
            Object bytesValue = bytes;
            Object encryptedValue = encrypted;
            Object keyValue = key;
            Object[] output = out;
            int zero = 2 % 2;
            // A non-null bytes string becomes a char array; a null one stays null. The same
            // conversion follows for encrypted and key.
            switch (bytesValue != null ? 69 : 48) {
                case 69:
                    {
                        int next = slotA + 5;
                        slotB = next % 128;
                        if (next % 2 == 0) {}
                        bytesValue = ((String) bytesValue).toCharArray();
                        break;
                    }
                default:
                    break;
            }
            char[] bytesChars = (char[]) bytesValue;
            if (encryptedValue != null) {
                encryptedValue = ((String) encryptedValue).toCharArray();
                int zeroCheck = 2 % 2;
            }
            char[] encryptedChars = (char[]) encryptedValue;
            switch (keyValue != null ? 28 : 84) {
                case 84:
                    break;
                default:
                    keyValue = ((String) keyValue).toCharArray();
                    break;
            }
            char[] keyChars = (char[]) keyValue;
            int seedValue = seed;
            char[] keySource = keyChars;
            char mask = multiplier;
            char[] data = encryptedChars;
            char[] saltSource = bytesChars;
            CharCipherState state = new CharCipherState();
            // salt and table are fresh copies of the bytes and key characters, so the per-step
            // rewrites below never touch the caller's strings. The loop reads salt at position % 4
            // and table at index 2, so salt needs at least four entries and table at least three.
            char[] salt = new char[saltSource.length];
            char[] table = new char[keySource.length];
            System.arraycopy(saltSource, 0, salt, 0, salt.length);
            System.arraycopy(keySource, 0, table, 0, table.length);
            // The multiplier is XORed into the first salt character and the seed is added to the
            // third table character, with the sum truncated to char. This happens once, before the
            // loop starts.
            salt[0] ^= mask;
            table[2] += (char) seedValue;
            int length = data.length;
            char[] decoded = new char[length];
            state.position = 0;
            int zeroLoop = 2 % 2;
            // Each pass decodes one character at state.position. The loop ends when position
            // reaches data.length, and then the decoded array becomes the String stored in
            // output[0].
            while (true) {
                switch (state.position < length ? 45 : 10) {
                    case 10:
                        {
                            String text = new String(decoded);
                            int next = slotA + 33;
                            slotB = next % 128;
                            if (next % 2 == 0) {
                                try {
                                    int nullLength = ((Object[]) null).length;
                                    output[0] = text;
                                    return;
                                } catch (Throwable e) {
                                    throw e;
                                }
                            }
                            output[0] = text;
                            return;
                        }
                    default:
                        {
                            int next = slotB + 75;
                            slotA = next % 128;
                            if (next % 2 != 0) {}
                            Throwable failure;
                            fail: {
                                int tableIndex;
                                int saltIndex;
                                try {
                                    Object[] args = {state};
                                    // Each reflective helper is looked up under a fixed integer
                                    // key. On a cache miss the class comes from
                                    // ReflectionCache.resolveClass and the method name from
                                    // decodeLiteral, and the Method is stored so later passes skip
                                    // the lookup. Each helper is invoked as a static method, with
                                    // a null receiver.
                                    Object cached = ReflectionCache.methodCache.get(-2147178761);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                        float scrollFriction = ViewConfiguration.getScrollFriction();
                                        Class type = (Class) ReflectionCache.resolveClass((char) (-1
                                                - (packedPositionForChild < 0L ? -1
                                                : packedPositionForChild == 0L ? 0 : 1)),
                                                1377 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                                19 + KeyEvent.normalizeMetaState(0));
                                        byte zeroByte = (byte) 0;
                                        Object[] name;
                                        decodeLiteral(zeroByte, (byte) (zeroByte | 0x28), (byte) 0, name = new Object[1]);
                                        Method found = type.getMethod((String) name[0], Object.class);
                                        ReflectionCache.methodCache.put(-2147178761, found);
                                        method = found;
                                    }
                                    // The first helper takes the cipher state and returns the
                                    // table index for this step. The second, below, returns the
                                    // salt position that this step rewrites.
                                    tableIndex = (Integer) ((Method) method).invoke(null, args);
                                    Object[] saltArgs = {state};
                                    Object saltCached = ReflectionCache.methodCache.get(-1346553599);
                                    Object saltMethod;
                                    if (saltCached != null) {
                                        saltMethod = saltCached;
                                    } else {
                                        Class type = (Class) ReflectionCache.resolveClass((char) (ViewConfiguration.getMinimumFlingVelocity()
                                                >> 16), 1530 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                                16777234 + Color.rgb(0, 0, 0));
                                        byte zeroByte = (byte) 0;
                                        Object[] name;
                                        decodeLiteral(zeroByte, (byte) (zeroByte | 0x26), (byte) 0, name = new Object[1]);
                                        Method found = type.getMethod((String) name[0], Object.class);
                                        ReflectionCache.methodCache.put(-1346553599, found);
                                        saltMethod = found;
                                    }
                                    saltIndex = (Integer) ((Method) saltMethod).invoke(null, saltArgs);
                                } catch (Throwable e) {
                                    failure = e;
                                    break fail;
                                }
                                int saltPosition = saltIndex;
                                // The salt character at position % 4 is multiplied by 32718 in int
                                // arithmetic. The product and the current table character are then
                                // passed, with the state, to a third helper that updates the
                                // state.
                                int product = salt[state.position % 4] * 32718;
                                char tableChar = table[tableIndex];
                                try {
                                    Object[] args = new Object[3];
                                    args[2] = (int) tableChar;
                                    args[1] = product;
                                    args[0] = state;
                                    Object cached = ReflectionCache.methodCache.get(-1500492389);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        Class type = (Class) ReflectionCache.resolveClass((char) (ViewConfiguration.getKeyRepeatTimeout()
                                                >> 16), 2021 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                                20 + (ViewConfiguration.getKeyRepeatDelay() >> 16));
                                        byte zeroByte = (byte) 0;
                                        Object[] name;
                                        decodeLiteral(zeroByte, (byte) (zeroByte | 0x27), (byte) 0, name = new Object[1]);
                                        Method found = type.getMethod((String) name[0], Object.class, int.class,
                                                int.class);
                                        ReflectionCache.methodCache.put(-1500492389, found);
                                        method = found;
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break fail;
                                }
                                // A fourth helper combines the scaled salt character at
                                // saltPosition with the table character and returns the
                                // replacement char written back into table.
                                int mixed = salt[saltPosition] * 32718;
                                char current = table[tableIndex];
                                char replacement;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) current;
                                    args[0] = mixed;
                                    Object cached = ReflectionCache.methodCache.get(-1551595854);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        Method found = ((Class) ReflectionCache.resolveClass((char) Gravity.getAbsoluteGravity(0,
                                                0), 2195 - TextUtils.indexOf("", ""),
                                                19 + (ViewConfiguration.getKeyRepeatDelay() >> 16)))
                                                .getMethod("", int.class, int.class);
                                        ReflectionCache.methodCache.put(-1551595854, found);
                                        method = found;
                                    }
                                    replacement = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break fail;
                                }
                                // Both arrays are rewritten at saltPosition before the output
                                // character is computed, so the XOR below uses the salt value the
                                // helper just placed in state.value.
                                table[saltPosition] = replacement;
                                salt[saltPosition] = state.value;
                                // The expression is evaluated in long arithmetic and then cast to
                                // char, so only the low 16 bits of every term count. For example,
                                // a term of 0x10005 contributes just 0x0005.
                                decoded[state.position] = (char) (int) (data[state.position] ^ salt[saltPosition] ^ (keyLong ^ 0xefeec6d207d0fdeL)
                                        ^ (int) (keyInt ^ 0xefeec6d207d0fdeL) ^ (char) (int) (keyChar ^ 0xefeec6d207d0fdeL));
                                state.position++;
                                int zeroStep = 2 % 2;
                                continue;
                            }
                            // Method.invoke wraps an exception thrown by the helper in
                            // InvocationTargetException. Throwing the cause lets callers see the
                            // helper's own exception, and the wrapper is thrown only when it has
                            // no cause.
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                }
            }
        } catch (Throwable undeclared) {
            // rethrow never returns normally. The throw keyword is there only so the compiler
            // treats this path as ending the method.
            throw rethrow(undeclared);
        }
    }

    // Decodes a protected string into out[0] through the character table.
    private static void decodeChars(int[] input, int seed, String bytes, String encrypted, Object[] out) {
        // Like decodeString, the body is wrapped so that any Throwable, checked or not, leaves
        // through rethrow.
        try {
            Object encryptedValue = encrypted;
            Object bytesValue = bytes;
            Object[] output = out;
            int zero = 2 % 2;
            if (encryptedValue != null) {
                // String.getBytes with a charset name throws UnsupportedEncodingException for a
                // name the runtime does not know. That checked exception also leaves through
                // rethrow.
                encryptedValue = ((String) encryptedValue).getBytes("");
            }
            byte[] encryptedBytes = (byte[]) encryptedValue;
            if (bytesValue != null) {
                int next = slotB + 5;
                slotA = next % 128;
                if (next % 2 != 0) {
                    bytesValue = ((String) bytesValue).toCharArray();
                    try {
                        ((Object) null).hashCode();
                    } catch (Throwable e) {
                        throw e;
                    }
                } else {
                    bytesValue = ((String) bytesValue).toCharArray();
                }
            }
            char[] bytesChars = (char[]) bytesValue;
            int[] indices = input;
            int seedValue = seed;
            char[] chars = bytesChars;
            byte[] data = encryptedBytes;
            DecodeState state = new DecodeState();
            char[] table = charTable;
            Throwable failure;
            fail: {
                // When charTable is non-null, each of its characters is passed through a
                // reflective int-to-char mapping into a fresh array. That copy becomes the
                // alphabet, and the static field keeps its original contents.
                copy: switch (table != null ? 1 : 0) {
                    case 1:
                        {
                            char[] source = table;
                            int length = source.length;
                            char[] copied = new char[length];
                            int index = 0;
                            while (true) {
                                switch (index < length ? 38 : 80) {
                                    case 38:
                                        {
                                            int next = slotB + 59;
                                            slotA = next % 128;
                                            // The parity of the slot counter selects one of two
                                            // lookups for the mapping method. Both store the
                                            // result under the cache key 729814081, so whichever
                                            // runs first fills the cache for the other.
                                            if (next % 2 != 0) {
                                                int target = index;
                                                char original = source[index];
                                                char mapped;
                                                try {
                                                    Object[] args = {(int) original};
                                                    Object cached = ReflectionCache.methodCache.get(729814081);
                                                    Object method;
                                                    if (cached != null) {
                                                        method = cached;
                                                    } else {
                                                        Method found = ((Class) ReflectionCache.resolveClass((char) View.MeasureSpec.getSize(0),
                                                                479 - TextUtils.getCapsMode("", 0, 0),
                                                                53 + (ViewConfiguration.getEdgeSlop() >> 16)))
                                                                .getMethod("", int.class);
                                                        ReflectionCache.methodCache.put(729814081,
                                                                found);
                                                        method = found;
                                                    }
                                                    mapped = (Character) ((Method) method).invoke(null, args);
                                                } catch (Throwable e) {
                                                    failure = e;
                                                    break;
                                                }
                                                copied[target] = mapped;
                                                index %= 0;
                                            } else {
                                                // Stores the mapped character at the same index and
                                                // moves on to the next one.
                                                int target = index;
                                                char original = source[index];
                                                char mapped;
                                                try {
                                                    Object[] args = {(int) original};
                                                    Object cached = ReflectionCache.methodCache.get(729814081);
                                                    Object method;
                                                    if (cached != null) {
                                                        method = cached;
                                                    } else {
                                                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                                        char first = (char) (1 - (zoomControlsTimeout < 0L ? -1
                                                                : zoomControlsTimeout == 0L ? 0 : 1));
                                                        int second = 478 - TextUtils.indexOf("", '0');
                                                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                                        Method found = ((Class) ReflectionCache.resolveClass(first,
                                                                second,
                                                                52 + (globalActionKeyTimeout < 0L ? -1
                                                                : globalActionKeyTimeout == 0L ? 0 : 1)))
                                                                .getMethod("", int.class);
                                                        ReflectionCache.methodCache.put(729814081,
                                                                found);
                                                        method = found;
                                                    }
                                                    mapped = (Character) ((Method) method).invoke(null, args);
                                                } catch (Throwable e) {
                                                    failure = e;
                                                    break;
                                                }
                                                copied[target] = mapped;
                                                index++;
                                            }
                                            int zeroStep = 2 % 2;
                                            continue;
                                        }
                                    default:
                                        // Once every character is mapped, the copy replaces the
                                        // local table reference and control leaves the copy
                                        // switch, continuing to the shift lookup.
                                        table = copied;
                                        break copy;
                                }
                                // This line is reached only when a mapping call failed. The
                                // unlabeled break in the catch left the inner switch, and this
                                // jumps to the unwrap-and-throw code at the end.
                                break fail;
                            }
                        }
                    default:
                        break;
                }
                char[] alphabet = table;
                int offset = tableOffset;
                int shift;
                try {
                    // tableOffset goes to a reflective helper that returns an int. That value is
                    // subtracted from every alphabet character picked below.
                    Object[] args = {offset};
                    Object cached = ReflectionCache.methodCache.get(1603121196);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        Class type = (Class) ReflectionCache.resolveClass((char) (52142
                                - TextUtils.indexOf("", '0')), 1736 - ExpandableListView.getPackedPositionGroup(0L),
                                21 + TextUtils.lastIndexOf("", '0'));
                        byte zeroByte = (byte) 0;
                        byte sameByte = (byte) zeroByte;
                        Object[] name;
                        // All three arguments are zero here, so decodeLiteral builds a one-byte
                        // name starting from 0 + 76.
                        decodeLiteral(zeroByte, sameByte, (byte) sameByte, name = new Object[1]);
                        Method found = type.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(1603121196, found);
                        method = found;
                    }
                    shift = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break fail;
                }
                int subtrahend = shift;
                // The byte path reads data from the end: result[i] uses data[count - 1 - i]. With
                // three bytes, result[0] comes from data[2] and result[2] from data[0]. The signed
                // byte plus the seed must be a valid alphabet index.
                decode: switch (useByteTable ? 0 : 1) {
                    case 0:
                        {
                            byte[] source = data;
                            state.count = source.length;
                            char[] result = new char[state.count];
                            state.index = 0;
                            // The loop body never increments state.index itself. The reflective
                            // helper receives the state twice and must advance state.index, or the
                            // loop never ends.
                            while (state.index < state.count) {
                                result[state.index] = (char) (alphabet[source[state.count - 1 - state.index] + seedValue] - subtrahend);
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    Object cached = ReflectionCache.methodCache.get(-547433537);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                        char first = (char) (-1 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
                                        int second = 89 - Color.alpha(0);
                                        float scrollFriction = ViewConfiguration.getScrollFriction();
                                        Method found = ((Class) ReflectionCache.resolveClass(first, second,
                                                46 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)))
                                                .getMethod("", Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-547433537, found);
                                        method = found;
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    // A failed helper call leaves the byte path through the decode
                                    // label, reaching the unwrap-and-throw code instead of writing
                                    // a result.
                                    break decode;
                                }
                            }
                            output[0] = new String(result);
                            return;
                        }
                    default:
                        switch (useTable ? 69 : 36) {
                            case 36:
                                {
                                    // This int-index path subtracts the seed from each index
                                    // instead of adding it, walks the input from the end as well,
                                    // and advances state.index itself.
                                    int[] source = indices;
                                    state.count = source.length;
                                    char[] result = new char[state.count];
                                    state.index = 0;
                                    while (true) {
                                        switch (state.index < state.count ? 0 : 1) {
                                            case 1:
                                                output[0] = new String(result);
                                                return;
                                            default:
                                                {
                                                    result[state.index] = (char) (alphabet[source[state.count - 1 - state.index] - seedValue] - subtrahend);
                                                    state.index++;
                                                    int next = slotA + 81;
                                                    slotB = next % 128;
                                                    switch (next % 2 == 0 ? 26 : 65) {
                                                        case 65:
                                                            {
                                                                int zeroStep = 2 % 2;
                                                                continue;
                                                            }
                                                        default:
                                                            {
                                                                int zeroStep = 2 >> 2;
                                                                continue;
                                                            }
                                                    }
                                                }
                                        }
                                    }
                                }
                            default:
                                {
                                    // The char path walks the bytes characters from the end and
                                    // subtracts the seed. The parity of the slot counter chooses
                                    // between two index formulas.
                                    char[] source = chars;
                                    state.count = source.length;
                                    char[] result = new char[state.count];
                                    state.index = 0;
                                    int zeroStep = 2 % 2;
                                    while (state.index < state.count) {
                                        int next = slotB + 5;
                                        slotA = next % 128;
                                        switch (next % 2 != 0 ? 0 : 1) {
                                            case 1:
                                                // The reflective call that follows must advance
                                                // state.index. The continue re-tests the loop
                                                // condition against the updated state.
                                                result[state.index] = (char) (alphabet[source[state.count - 1 - state.index] - seedValue] - subtrahend);
                                                try {
                                                    Object[] args = new Object[2];
                                                    args[1] = state;
                                                    args[0] = state;
                                                    Object cached = ReflectionCache.methodCache.get(-547433537);
                                                    Object method;
                                                    if (cached != null) {
                                                        method = cached;
                                                    } else {
                                                        char first = (char) ExpandableListView.getPackedPositionGroup(0L);
                                                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F,
                                                                0.0F);
                                                        Method found = ((Class) ReflectionCache.resolveClass(first,
                                                                88 + (globalActionKeyTimeout < 0L ? -1
                                                                : globalActionKeyTimeout == 0L ? 0 : 1),
                                                                47 - (complexToFraction > 0.0F ? 1
                                                                : complexToFraction == 0.0F ? 0 : -1)))
                                                                .getMethod("", Object.class, Object.class);
                                                        ReflectionCache.methodCache.put(-547433537,
                                                                found);
                                                        method = found;
                                                    }
                                                    ((Method) method).invoke(null, args);
                                                    continue;
                                                } catch (Throwable e) {
                                                    failure = e;
                                                    break;
                                                }
                                            default:
                                                result[state.index] = (char) (alphabet[source[(state.count << 1) * state.index] % seedValue] - subtrahend);
                                                try {
                                                    Object[] args = new Object[2];
                                                    args[1] = state;
                                                    args[0] = state;
                                                    Object cached = ReflectionCache.methodCache.get(-547433537);
                                                    Object method;
                                                    if (cached != null) {
                                                        method = cached;
                                                    } else {
                                                        Method found = ((Class) ReflectionCache.resolveClass((char) (ViewConfiguration.getMinimumFlingVelocity()
                                                                >> 16), 16777305 + Color.rgb(0, 0, 0),
                                                                47 + (ViewConfiguration.getMaximumFlingVelocity() >> 16)))
                                                                .getMethod("", Object.class, Object.class);
                                                        ReflectionCache.methodCache.put(-547433537,
                                                                found);
                                                        method = found;
                                                    }
                                                    ((Method) method).invoke(null, args);
                                                    continue;
                                                } catch (Throwable e) {
                                                    failure = e;
                                                    break;
                                                }
                                        }
                                        // Reached only after a helper call failed, because the
                                        // break in the catch left the switch but not the loop.
                                        break decode;
                                    }
                                    output[0] = new String(result);
                                    return;
                                }
                        }
                }
            }
            // As in decodeString, the cause of a reflective wrapper is thrown in its place so the
            // original exception reaches the caller.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Builds a method name from the data bytes into out[0].
    private static void decodeLiteral(int count, short base, short index, Object[] out) {
        // Produces 3 * count + 1 bytes. The first is base + 76. Each later byte is the previous
        // one minus the next dataBytes entry, and the reading index starts at 4 - 2 * index
        // because it is incremented before each read. With count 1, four bytes are produced from
        // three consecutive entries. Every caller in this class passes count 0, so exactly one
        // byte is emitted and no entry is read.
        int value = base;
        Object[] output = out;
        value += 76;
        int position = 0;
        int dataIndex = 3 - 2 * index;
        int last = 3 * count;
        last++;
        byte[] source = dataBytes;
        byte[] result = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        int emit;
        // Without a byte source, the first value is computed as last minus the starting index
        // instead of being base + 76, and emission begins from that value.
        if (source == null) {
            previous = last;
            delta = dataIndex;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                dataIndex++;
                result[position] = (byte) value;
                // Returns as soon as the final position is written, so dataBytes is never read
                // past the last byte needed.
                if (position == last) {
                    // The String(byte[], int hibyte) constructor builds each char as the high byte
                    // shifted left by 8, OR the low 8 bits of the byte. With hibyte 0, every byte
                    // becomes a char from 0 to 255.
                    output[0] = new String(result, 0);
                    return;
                }
                previous = value;
                position++;
                delta = source[dataIndex];
                emit = 0;
                continue;
            }
            // The subtraction happens in int, and the cast to byte when the next value is stored
            // keeps only the low 8 bits.
            value = previous + -delta;
            emit = 1;
        }
    }

    /**
     * The unchecked cast to the type parameter is erased at compile time, so any Throwable,
     * including checked exceptions, is thrown unchanged. The RuntimeException return type only
     * lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
