/*
 * Runs a Bluetooth LE scan with a watchdog timer. startScan arms a PeriodicTask, which was built
 * with a 60000 ms delay, and then starts the base scan. stopScan and release cancel that task
 * before they delegate to the base class. When the task calls back into onResult, handleResult
 * logs a message. It leaves an active scanner alone and restarts a scanner that is inactive but
 * still scanning. The static flowState and flowCounter counters are updated on each call, and
 * their parity picks among branches. The log text comes from decodeString, which calls methods
 * looked up by reflection and kept in ReflectionCache.methodCache.
 */
package com.assaabloy.mobilekeys.api.ble.scanning;

import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.ble.config.ScanConfiguration2;
import com.assaabloy.mobilekeys.api.ble.config.ScanListener;
import com.assaabloy.mobilekeys.api.ble.internal.scanning.support.BleScanner2;
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.api.internal.looper.PeriodicTask;
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler;
import com.assaabloy.mobilekeys.api.internal.looper.TaskCallback;
import com.assaabloy.mobilekeys.common.reflect.DeviceProbe;
import com.codec.state.DecodeState;

import java.lang.reflect.Method;

/**
 * BLE scanner with embedded timeout supervision task.
 */
public class BleScanTask extends BleScanner2 implements TaskCallback<Object> {

    /**
     * Shared by all instances and assigned once in the static initializer; handleResult reads it
     * to write its debug messages.
     */
    private static final Log4KeysLogger logger2;

    /** Watchdog task, triggered every 60 seconds while a scan runs. */
    private final PeriodicTask<Object> timeoutTimer;

    /**
     * Mixed into every long produced in decodeString's first pass; its value is set by initKey.
     */
    private static long cipherKey;
    /**
     * Branch selectors shared across all instances. Each update adds a positive constant and
     * reduces modulo 128, so both stay in 0..127 and only their parity decides a branch.
     */
    private static int flowState;
    private static int flowCounter;
    /**
     * Same scheme as flowState and flowCounter, but used only inside decodeString, whose steps
     * alternate between them.
     */
    private static int decodeState;
    private static int decodeCounter;
    /**
     * Read by decodeName as the table of byte deltas; it is an empty array, not null.
     */
    private static byte[] lookupBytes;
    private static int lookupSeed;

    static {
        // The table, the counters and the key are set before anything can call decodeString or
        // decodeName.
        initLookupTable();
        decodeState = 0;
        decodeCounter = 1;
        flowState = 0;
        flowCounter = 1;
        initKey();
        // With flowCounter at 1, this leaves flowState at (1 + 11) % 128 = 12 when the class is
        // first used.
        logger2 = DeviceProbe.getLogger(BleScanTask.class);
        int next = flowCounter + 11;
        flowState = next % 128;
        if (next % 2 != 0) {}
    }

    public BleScanTask(Context context,
                       Scheduler scheduler,
                       ScanListener listener,
                       ScanConfiguration2 config) {
        // The base scanner gets the same scheduler that the timeout task uses below.
        super(context, scheduler, listener, config);

        // startScan reads this 60000 ms value back through delayMillis each time it rearms the
        // task.
        this.timeoutTimer = new PeriodicTask<>(scheduler, this, 60000L);
    }

    /**
     * Takes the watchdog off its scheduler and then releases the base scanner.
     */
    @Override
    public final void release() {
        int unused = 2 % 2;
        // With flowCounter at 1 this gives 36, so flowState becomes 36.
        int next = flowCounter + 35;
        flowState = next % 128;
        if (next % 2 != 0) {}
        PeriodicTask<Object> task;
        (task = timeoutTimer).scheduled = false;
        task.scheduler.cancel(task);
        super.release();
        int after = flowCounter + 39;
        flowState = after % 128;
        switch (after % 2 != 0 ? 25 : 49) {
            case 25:
                try {
                    int length = ((Object[]) null).length;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return;
        }
    }

    /**
     * Cancels the watchdog and returns whatever the base stopScan reports; the parity of
     * flowCounter + 43 only selects which of two blocks does this.
     */
    @Override
    @SuppressWarnings("MissingPermission")
    public final boolean stopScan() throws SecurityException {
        int unused = 2 % 2;
        int next = flowCounter + 43;
        flowState = next % 128;
        boolean stopped;
        switch (next % 2 != 0 ? 17 : 40) {
            case 40:
                {
                    PeriodicTask<Object> task;
                    (task = timeoutTimer).scheduled = false;
                    // The cancel comes before super.stopScan in both branches, so the timer is
                    // removed even if stopping throws.
                    task.scheduler.cancel(task);
                    // A SecurityException from the base stop, declared for missing Bluetooth
                    // permission, passes straight to the caller.
                    stopped = super.stopScan();
                    break;
                }
            default:
                {
                    PeriodicTask<Object> task;
                    (task = timeoutTimer).scheduled = true;
                    task.scheduler.cancel(task);
                    stopped = super.stopScan();
                    break;
                }
        }
        return stopped;
    }

    /**
     * Arms the watchdog, then starts the scan and returns the base class's result unchanged.
     */
    @Override
    public final boolean startScan() {
        int unused = 2 % 2;
        // With flowCounter at 1, next is 108 and flowState becomes 108; the parity test that
        // follows has an empty body.
        int next = flowCounter + 107;
        flowState = next % 128;
        if (next % 2 != 0) {}
        PeriodicTask<Object> task = timeoutTimer;
        long delay = task.delayMillis;
        // Clearing lastValue and setting scheduled before calling schedule gives each scan a
        // freshly armed task.
        task.lastValue = null;
        task.scheduled = true;
        // The task is scheduled before super.startScan, so it is armed whatever that call returns;
        // a false result leaves the timer running until stopScan or release cancels it.
        task.scheduler.schedule(task, delay);
        boolean started = super.startScan();
        int after = flowCounter + 87;
        flowState = after % 128;
        if (after % 2 != 0) {}
        return started;
    }

    /**
     * TaskCallback entry point used by timeoutTimer; it packs this scanner and the token into an
     * array and passes its identity hash along with two fixed products.
     */
    @Override
    public final void onResult(Object token) {
        handleResult(new Object[]{this, token}, 876195577 * 424316197, -876195577 * 424316197, System.identityHashCode(this));
    }

    /**
     * Builds the ScanSettings for a scan from the base class's builder for the given native scan
     * mode, always with callback type 1 (CALLBACK_TYPE_ALL_MATCHES, one report per matching
     * advertisement).
     */
    @Override
    public final ScanSettings.Builder createSettingsBuilder(int nativeScanMode) {
        int unused = 2 % 2;
        // Starting from flowState 12, this is 91, which is odd, so flowCounter becomes 91 and case
        // 1 is taken.
        int next = flowState + 79;
        flowCounter = next % 128;
        ScanSettings.Builder builder;
        switch (next % 2 == 0 ? 0 : 1) {
            case 1:
                // Match mode 1 is ScanSettings.MATCH_MODE_AGGRESSIVE, which needs fewer sightings
                // of an advertisement before it is reported.
                builder = super.createSettingsBuilder(nativeScanMode).setMatchMode(1).setCallbackType(1);
                break;
            default:
                builder = super.createSettingsBuilder(nativeScanMode).setMatchMode(0).setCallbackType(1);
                break;
        }
        int after = flowState + 51;
        flowCounter = after % 128;
        switch (after % 2 == 0 ? 0 : 1) {
            case 0:
                try {
                    ((Object) null).hashCode();
                    return builder;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return builder;
        }
    }

    /**
     * Called once from the static initializer; decodeString mixes this value into every long it
     * decodes.
     */
    static void initKey() {
        cipherKey = 7530424373387389412L;
    }

    /** Watchdog trigger: unless the scanner is active, a running scan is restarted. */
    public static Object handleResult(Object[] args, int first, int second, int identity) {
        // The switch has only a default label, so every combination of first, second and identity
        // reaches the same body.
        switch (302 * first + 603 * second + -602 * (second | ~(~first | ~identity))
                + -301 * (~(~first | ~second) | ~(~first | identity) | ~(~identity | first | second))
                + 301 * ~(~identity | second)) {
            default:
                {
                    // args must hold the scanner at index 0 and the task token at index 1, as
                    // onResult builds it.
                    BleScanTask self = (BleScanTask) args[0];
                    Object token = args[1];
                    int unused = 2 % 2;
                    // The parity of flowState + 11 only picks which key is passed to decodeString
                    // for the first log line; with flowState 12 it is 23, odd, so case 0 runs.
                    int next = flowState + 11;
                    flowCounter = next % 128;
                    switch (next % 2 == 0 ? 1 : 0) {
                        case 0:
                            {
                                Log4KeysLogger log = logger2;
                                Object[] decoded;
                                decodeString("",
                                        13451 + View.getDefaultSize(0, 0), decoded = new Object[1]);
                                // intern() makes repeated callbacks share one String instance for
                                // the same decoded text.
                                log.debug(((String) decoded[0]).intern());
                                // An active scanner is left alone: the method logs and returns
                                // null. Only an inactive scanner goes on to the scanning check
                                // below.
                                if (!self.isActive()) {
                                    break;
                                }
                                return null;
                            }
                        default:
                            {
                                Log4KeysLogger log = logger2;
                                Object[] decoded;
                                decodeString("",
                                        29221 % View.getDefaultSize(0, 0), decoded = new Object[1]);
                                log.debug(((String) decoded[0]).intern());
                                if (!self.isActive()) {
                                    break;
                                }
                                return null;
                            }
                    }
                    // For an inactive scanner, isScanning true maps to 72 and takes the default
                    // block that restarts; false maps to 89 and does nothing. For example,
                    // inactive and scanning leads to one restart, and inactive and idle leads to
                    // only the first log line.
                    switch (self.isScanning() ? 72 : 89) {
                        case 89:
                            break;
                        default:
                            {
                                int step = flowState + 45;
                                flowCounter = step % 128;
                                if (step % 2 == 0) {}
                                Log4KeysLogger log = logger2;
                                Object[] decoded;
                                decodeString("",
                                        56731 + KeyEvent.normalizeMetaState(0), decoded = new Object[1]);
                                log.debug(((String) decoded[0]).intern());
                                // A second debug line is logged before the restart, so the log
                                // shows each time the watchdog intervened.
                                self.restartScan();
                                int unusedAfter = 2 % 2;
                                break;
                            }
                    }
                    return null;
                }
        }
    }

    /**
     * Called first in the static initializer so decodeName never sees an uninitialised table
     * reference.
     */
    static void initLookupTable() {
        lookupBytes = new byte[]{};
        lookupSeed = 81;
    }

    /**
     * Builds a String of 4 * length + 1 bytes. The first byte is 4 * offset + 74, and each
     * following byte adds lookupBytes[position] to the previous one, with position starting at 2 *
     * index + 4. For example, offset 1, index 1 and length 2 give a starting value of 78, a first
     * table read at position 6, and 9 bytes in all.
     */
    private static void decodeName(int offset, short index, byte length, Object[] out) {
        Object[] result = out;
        int value = 4 * offset;
        value += 74;
        int position = 2 * index;
        position += 4;
        int size = 4 * length;
        size++;
        byte[] table = lookupBytes;
        int written = 0;
        byte[] buffer = new byte[size];
        int base = 0;
        int delta = 0;
        int emit;
        // With a non-null table the loop starts by emitting. A null table starts by adding, using
        // size as the base and the start value as the delta, and then fails at the first table
        // read.
        if (table == null) {
            base = size;
            delta = value;
            emit = 0;
        } else {
            emit = 1;
        }
        // The loop alternates two steps: emit the current byte and load the next delta at
        // position, then add that delta and advance position.
        while (true) {
            if (emit != 0) {
                buffer[written++] = (byte) value;
                if (written == size) {
                    // The String(byte[], int hibyte) constructor with hibyte 0 turns each byte
                    // into a char whose high byte is zero.
                    result[0] = new String(buffer, 0);
                    return;
                }
                base = value;
                delta = table[position];
                emit = 0;
                continue;
            }
            value = base + delta;
            position++;
            emit = 1;
        }
    }

    /**
     * Decodes encoded with the given key and stores the text in out[0]. Each char is turned into a
     * long by a reflectively invoked method, mixed with cipherKey, and then narrowed back to a
     * char.
     */
    private static void decodeString(String encoded, int key, Object[] out) {
        try {
            Object source = encoded;
            Object[] result = out;
            int unused = 2 % 2;
            int next = decodeCounter + 95;
            // The parity of decodeCounter + 95 chooses the block that turns the input into a char
            // array; a null input skips conversion.
            decodeState = next % 128;
            convert: {
                if (next % 2 != 0) {
                    try {
                        int trap = 56 / 0;
                        if (source == null) {
                            break convert;
                        }
                    } catch (Throwable e) {
                        throw e;
                    }
                    source = ((String) source).toCharArray();
                    int unusedOdd = 2 % 2;
                } else if (source != null) {
                    source = ((String) source).toCharArray();
                    int unusedEven = 2 % 2;
                }
            }
            char[] chars = (char[]) source;
            int seed = key;
            // state carries the key and the running index; it is passed to each reflective call,
            // so those calls share and update it.
            DecodeState state = new DecodeState();
            state.key = seed;
            // One long per input char, filled in the first pass and turned into chars in the
            // second.
            long[] decoded = new long[chars.length];
            state.index = 0;
            // Nothing in this method increments state.index; the loop relies on the reflective
            // call under cache key 839647612 to move it forward.
            while (true) {
                Throwable failure;
                outer: switch (state.index < chars.length ? 68 : 72) {
                    case 68:
                        {
                            int step = decodeState + 69;
                            decodeCounter = step % 128;
                            // decodeState + 69 alternates decodeCounter's parity, and that parity
                            // chooses between XOR mixing (case 0) and OR mixing (default) for this
                            // char.
                            switch (step % 2 == 0 ? 1 : 0) {
                                case 0:
                                    {
                                        int position = state.index;
                                        char current = chars[state.index];
                                        long longValue;
                                        try {
                                            Object[] callArgs = new Object[3];
                                            callArgs[2] = state;
                                            callArgs[1] = state;
                                            callArgs[0] = (int) current;
                                            // The Method is resolved on the first use only and
                                            // stored under this int key; later calls reuse the
                                            // cached entry, so the class lookup is paid once.
                                            Object cached = ReflectionCache.methodCache.get(19467782);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                                long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                                // The three resolveClass arguments are computed from
                                                // platform calls at the moment of the lookup.
                                                Method method = ((Class) ReflectionCache.resolveClass((char) (fraction
                                                        > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                                                        2234 - (keyTimeout < 0L ? -1
                                                        : keyTimeout == 0L ? 0 : 1),
                                                        19 - TextUtils.indexOf("", "", 0, 0)))
                                                        .getMethod("", int.class, Object.class, Object.class);
                                                ReflectionCache.methodCache.put(19467782, method);
                                                target = method;
                                            }
                                            // The cached method is static (invoked with a null
                                            // receiver) and takes the char as an int plus the
                                            // shared state twice; its boxed Long result is unboxed
                                            // here.
                                            longValue = (Long) ((Method) target).invoke(null, callArgs);
                                        } catch (Throwable error) {
                                            // Any failure leaves the switch and reaches the
                                            // unwrapping code after it.
                                            failure = error;
                                            break;
                                        }
                                        // In this branch the value is XORed with cipherKey
                                        // combined with a fixed constant.
                                        decoded[position] = longValue ^ (cipherKey ^ 0x2c16bbe08905f4efL);
                                        try {
                                            Object[] callArgs = new Object[2];
                                            callArgs[1] = state;
                                            callArgs[0] = state;
                                            Object cached = ReflectionCache.methodCache.get(839647612);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                Class owner = (Class) ReflectionCache.resolveClass((char) (ViewConfiguration.getScrollBarFadeDuration()
                                                        >> 16), 1006 - KeyEvent.getDeadChar(0, 0),
                                                        15 - (android.os.Process.myPid() >> 22));
                                                byte zero = (byte) 0;
                                                byte zeroCopy = (byte) zero;
                                                Object[] names;
                                                // The method name for the advance call is built by
                                                // decodeName from zero arguments, which yields a
                                                // one-byte name.
                                                decodeName(zero, zeroCopy, (byte) zeroCopy, names = new Object[1]);
                                                Method method = owner.getMethod((String) names[0], Object.class,
                                                        Object.class);
                                                ReflectionCache.methodCache.put(839647612, method);
                                                target = method;
                                            }
                                            ((Method) target).invoke(null, callArgs);
                                            // continue restarts the outer while, so state.index is
                                            // tested again after each advance.
                                            continue;
                                        } catch (Throwable error) {
                                            failure = error;
                                            break;
                                        }
                                    }
                                default:
                                    {
                                        int position = state.index;
                                        char current = chars[state.index];
                                        long longValue;
                                        try {
                                            Object[] callArgs = new Object[3];
                                            callArgs[2] = state;
                                            callArgs[1] = state;
                                            callArgs[0] = (int) current;
                                            Object cached = ReflectionCache.methodCache.get(19467782);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                char marker = (char) (-1 - TextUtils.lastIndexOf("", '0', 0));
                                                int classIndex = 2233 + Color.green(0);
                                                float minVolume = AudioTrack.getMinVolume();
                                                Method method = ((Class) ReflectionCache.resolveClass(marker,
                                                        classIndex, 19 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)))
                                                        .getMethod("", int.class, Object.class, Object.class);
                                                ReflectionCache.methodCache.put(19467782, method);
                                                target = method;
                                            }
                                            longValue = (Long) ((Method) target).invoke(null, callArgs);
                                        } catch (Throwable error) {
                                            failure = error;
                                            break;
                                        }
                                        // In this branch the value is ORed with the remainder of
                                        // cipherKey divided by a fixed constant.
                                        decoded[position] = longValue | cipherKey % 3176933160202401007L;
                                        try {
                                            Object[] callArgs = new Object[2];
                                            callArgs[1] = state;
                                            callArgs[0] = state;
                                            Object cached = ReflectionCache.methodCache.get(839647612);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                Class owner = (Class) ReflectionCache.resolveClass((char) (ViewConfiguration.getScrollBarSize()
                                                        >> 8), 1007 + TextUtils.lastIndexOf("", '0', 0),
                                                        15 + (ViewConfiguration.getEdgeSlop() >> 16));
                                                byte zero = (byte) 0;
                                                byte zeroCopy = (byte) zero;
                                                Object[] names;
                                                decodeName(zero, zeroCopy, (byte) zeroCopy, names = new Object[1]);
                                                Method method = owner.getMethod((String) names[0], Object.class,
                                                        Object.class);
                                                ReflectionCache.methodCache.put(839647612, method);
                                                target = method;
                                            }
                                            ((Method) target).invoke(null, callArgs);
                                            continue;
                                        } catch (Throwable error) {
                                            failure = error;
                                            break;
                                        }
                                    }
                            }
                            break;
                        }
                    default:
                        {
                            // Second pass: once state.index reaches the input length, index is
                            // reset and each long is narrowed to a char.
                            char[] output = new char[decoded.length];
                            state.index = 0;
                            int unusedLoop = 2 % 2;
                            while (true) {
                                switch (state.index < chars.length ? 0 : 1) {
                                    case 0:
                                        {
                                            // The (char) (int) cast keeps only the low 16 bits of
                                            // each decoded long.
                                            output[state.index] = (char) (int) decoded[state.index];
                                            try {
                                                Object[] callArgs = new Object[2];
                                                callArgs[1] = state;
                                                callArgs[0] = state;
                                                Object cached = ReflectionCache.methodCache.get(839647612);
                                                Object target;
                                                if (cached != null) {
                                                    target = cached;
                                                } else {
                                                    Class owner = (Class) ReflectionCache.resolveClass((char) (48
                                                            - AndroidCharacter.getMirror('0')),
                                                            1006 + (KeyEvent.getMaxKeyCode() >> 16),
                                                            16 + (byte) KeyEvent.getModifierMetaStateMask());
                                                    byte zero = (byte) 0;
                                                    byte zeroCopy = (byte) zero;
                                                    Object[] names;
                                                    decodeName(zero, zeroCopy, (byte) zeroCopy, names = new Object[1]);
                                                    Method method = owner.getMethod((String) names[0], Object.class,
                                                            Object.class);
                                                    ReflectionCache.methodCache.put(839647612, method);
                                                    target = method;
                                                }
                                                ((Method) target).invoke(null, callArgs);
                                            } catch (Throwable error) {
                                                failure = error;
                                                // Breaking out of the outer switch sends second-pass
                                                // failures to the same unwrapping code as first-pass
                                                // ones.
                                                break outer;
                                            }
                                            int unusedStep = 2 % 2;
                                            continue;
                                        }
                                    default:
                                        // An empty input skips both passes and yields an empty
                                        // String.
                                        result[0] = new String(output);
                                        return;
                                }
                            }
                        }
                }
                // Method.invoke wraps exceptions from the invoked code in
                // InvocationTargetException, so the cause is thrown when there is one, and the
                // failure itself otherwise.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable undeclared) {
            // Every Throwable, checked or not, passes through rethrow, so decodeString needs no
            // throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Relies on generic type erasure: the cast to T is unchecked, so any Throwable is thrown
     * unchanged, and the declared RuntimeException return type only lets callers write "throw
     * rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
