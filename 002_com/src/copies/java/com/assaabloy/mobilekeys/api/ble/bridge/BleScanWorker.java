/*
 * Runs a Bluetooth LE scan cycle on a Scheduler. start() logs and posts a PermissionCheckTask with
 * no delay. When isBluetoothEnabled() is true, that task calls the subclass's startScanning() and
 * stores the result in the running flag. Otherwise it re-posts itself, after the poll interval
 * from AdvertisingParameters when BleSupportHelper reports the BLE permission and after 10000 when
 * it does not. stop() cancels the pending check and submits a ResetTask that calls stopScanning()
 * and clears the flag, and restart() runs stop() then start(). Log texts, a service name and
 * reflectively resolved helper methods come from runtime string decoders, and each task class also
 * offers probeEnvironment, which returns a four-slot status record.
 */
package com.assaabloy.mobilekeys.api.ble.bridge;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.ble.config.ScanConfiguration2;
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler;
import com.assaabloy.mobilekeys.common.logging.factory.LoggerFactory;
import com.codec.cipher.BlockCipher2;
import com.codec.cipher.CharDecodeState;
import com.codec.cipher.CharIndex;
import com.codec.cipher.IntCursor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Method;

/**
 * Subclasses supply exactly three hooks: isBluetoothEnabled, startScanning and stopScanning. All
 * public and protected concrete methods are final, so the order in which the tasks call those
 * hooks is fixed here and cannot be changed by overriding.
 */
public abstract class BleScanWorker {
    /**
     * Assigned once in the static block and handed to the inner task classes through getLogger(),
     * so the worker and both tasks log under the BleScanWorker logger.
     */
    private static final Log4KeysLogger logger;
    /**
     * Runs both tasks: the permission check is posted with a delay through schedule(), while the
     * reset is queued through submit() in stopTasks.
     */
    private final Scheduler scheduler;
    /**
     * Created once per worker in the constructor and reused for every post. Because the same
     * instance is both scheduled by postDelayed and passed to scheduler.cancel in stopTasks, the
     * cancel call can match a check that is still pending.
     */
    private final Runnable permissionCheckTask;
    /**
     * Also created once per worker. stopTasks submits this same instance each time the worker is
     * stopped.
     */
    private final Runnable resetTask;
    private final Context context;
    /**
     * Supplies getPollInterval(), the delay used when Bluetooth is off but the BLE permission is
     * present.
     */
    private final AdvertisingParameters settings;
    /**
     * Written only by the default branch of dispatch, which setRunning and both tasks reach with a
     * key sum of 0. Read by isRunning(). It holds the last startScanning() result, or false after
     * a reset.
     */
    private boolean running = false;
    /**
     * Lifecycle target for startSession, stopSession, pauseSession and shutdown. None of the scan
     * steps in this class touch it.
     */
    private final BleSession session;
    /**
     * Read only through dispatch case 2 (bluetoothConfigOf and the permission task). Its
     * bluetoothMode() is passed to the BLE permission check.
     */
    private final ScanConfiguration2 bluetoothConfig;
    /**
     * Source of the subkeys used by decodeString. Each entry is passed through a reflectively
     * resolved int-to-int method before use, so the stored ints are not used as keys directly.
     */
    private static int[] keyTable;
    /**
     * Static counter that many methods advance modulo 128. The parity of the new value selects
     * which switch branch runs. The counter is shared by all instances of the class.
     */
    private static int branchToggle;
    /**
     * Partner of branchToggle. Methods read one counter, add a fixed amount and store the result
     * modulo 128 in the other, so the two counters move in alternation.
     */
    private static int branchStep;
    /**
     * Counter pair for the decoding loops, advanced the same way as branchToggle and branchStep
     * but kept apart from them.
     */
    private static int decodeToggle;
    private static int decodeStep;
    /**
     * Byte deltas read by buildName. Each name byte after the first is the previous byte plus the
     * next entry in this table.
     */
    private static byte[] nameTable;
    private static int nameSeed;

    static {
        // The decoding table and all four counters are set before the logger is fetched. By the
        // time any instance exists, every static helper sees initialized tables and counters.
        initNameTable();
        decodeToggle = 0;
        decodeStep = 1;
        branchToggle = 0;
        branchStep = 1;
        initKeyTable();
        // The logger is fetched through the shared LoggerFactory rather than created here. Every
        // instance and both inner tasks use this one logger.
        logger = LoggerFactory.getLogger(BleScanWorker.class);
        int next = branchStep + 95;
        branchToggle = next % 128;
        switch (next % 2 != 0 ? 33 : 88) {
            case 33:
                try {
                    int trap = 62 / 0;
                    break;
                } catch (Throwable thrown) {
                    throw thrown;
                }
            default:
                break;
        }
    }

    /**
     * Stores the collaborators and builds one task of each kind bound to this worker. Nothing is
     * scheduled until start() is called.
     */
    public BleScanWorker(Scheduler scheduler, Context context, AdvertisingParameters settings,
            ScanConfiguration2 bluetoothConfig, BleSession session) {
        this.scheduler = scheduler;
        this.context = context;
        this.settings = settings;
        this.session = session;
        this.bluetoothConfig = bluetoothConfig;
        // The byte argument only selects the package-visible constructor. That constructor
        // delegates to the private one, which captures the enclosing worker.
        permissionCheckTask = new PermissionCheckTask((byte) 0);
        resetTask = new ResetTask((byte) 0);
    }

    /**
     * Restarts the cycle by stopping and then starting. The pending check is cancelled and a reset
     * is queued before a new check is posted.
     */
    public final void restart() {
        int parity = 2 % 2;
        int next = branchStep + 51;
        branchToggle = next % 128;
        if (next % 2 != 0) {}
        // stop() must run first. It withdraws the check that is already pending and queues the
        // reset. start() then posts exactly one new check instead of adding a second one beside
        // the old.
        stop();
        start();
        int after = branchStep + 61;
        branchToggle = after % 128;
        switch (after % 2 != 0 ? 1 : 0) {
            case 1:
                try {
                    int trap = 35 / 0;
                    return;
                } catch (Throwable thrown) {
                    throw thrown;
                }
            default:
                return;
        }
    }

    /**
     * Logs a decoded debug message and posts the permission check with zero delay. Scanning itself
     * begins later, on the scheduler, once that task finds Bluetooth enabled.
     */
    public final void start() {
        int parity = 2 % 2;
        // The new counter value is stored in branchStep. Its parity only chooses which branch
        // runs, and both branches log a decoded message and post the check with no delay.
        int next = branchToggle + 1;
        branchStep = next % 128;
        switch (next % 2 == 0 ? 60 : 92) {
            case 92:
                {
                    Log4KeysLogger log = logger;
                    Object[] decoded;
                    // decodeString writes its text into decoded[0]. The second argument is the
                    // number of chars kept from the decoded buffer.
                    decodeString(new int[]{},
                            6 + (ViewConfiguration.getMaximumFlingVelocity() >> 16), decoded = new Object[1]);
                    log.debug(((String) decoded[0]).intern());
                    // A delay of 0 asks the scheduler to run the check as soon as it can, not
                    // after a poll interval.
                    postDelayed(0L);
                    break;
                }
            default:
                {
                    Log4KeysLogger log = logger;
                    Object[] decoded;
                    decodeString(new int[]{},
                            4 / (ViewConfiguration.getMaximumFlingVelocity() << 115), decoded = new Object[1]);
                    log.debug(((String) decoded[0]).intern());
                    postDelayed(0L);
                    break;
                }
        }
    }

    /**
     * Logs and then routes through dispatch to stopTasks. The scan is not stopped here on the
     * caller's thread: it stops later, when the queued ResetTask runs on the scheduler.
     */
    public final void stop() {
        int parity = 2 % 2;
        int next = branchToggle + 23;
        branchStep = next % 128;
        if (next % 2 == 0) {}
        Log4KeysLogger log = logger;
        Object[] decoded;
        decodeString(new int[]{}, 7 + (ViewConfiguration.getKeyRepeatDelay() >> 16),
                decoded = new Object[1]);
        log.debug(((String) decoded[0]).intern());
        BleScanWorker worker = this;
        // The first two keys sum to 1 with int wraparound. −1535208006 − 617714143 wraps to
        // 2142045147, and 1763917907 × 2142045147 ≡ 1 mod 2^32, so dispatch runs stopTasks. The
        // identity hash in the last slot has no effect on the route.
        dispatch(new Object[]{worker}, 1763917907 * -1535208006, -1763917907 * 617714143, System.identityHashCode(worker));
        int after = branchStep + 93;
        branchToggle = after % 128;
        switch (after % 2 != 0 ? 42 : 67) {
            case 67:
                return;
            default:
                try {
                    int trap = 8 / 0;
                    return;
                } catch (Throwable thrown) {
                    throw thrown;
                }
        }
    }

    /**
     * Sends the same dispatch to stopTasks as stop(), but without the debug log line or the
     * counter updates.
     */
    private void stopQuietly() {
        dispatch(new Object[]{this}, 1763917907 * -1535208006, -1763917907 * 617714143, System.identityHashCode(this));
    }

    /**
     * Posts the shared permission-check Runnable after the given delay, in the Scheduler's delay
     * units. Callers pass 0 from start(), the poll interval, or 10000 from the task itself.
     */
    public final void postDelayed(long delay) {
        int parity = 2 % 2;
        int next = branchToggle + 97;
        branchStep = next % 128;
        switch (next % 2 == 0 ? 24 : 32) {
            case 32:
                {
                    // Both branches hand the same Runnable and delay to the scheduler, so the
                    // counter parity does not change what gets scheduled.
                    scheduler.schedule(permissionCheckTask, delay);
                    break;
                }
            default:
                {
                    scheduler.schedule(permissionCheckTask, delay);
                    try {
                        ((Object) null).hashCode();
                        break;
                    } catch (Throwable thrown) {
                        throw thrown;
                    }
                }
        }
    }

    /**
     * Looks up a system service on the stored Context by a name decoded at call time. The result
     * is cast to BluetoothManager, so that decoded name must refer to a service of that type.
     */
    protected final BluetoothManager getBluetoothManager() {
        int parity = 2 % 2;
        int next = branchToggle + 81;
        branchStep = next % 128;
        BluetoothManager manager;
        switch (next % 2 == 0 ? 1 : 0) {
            case 0:
                {
                    Context ctx = this.context;
                    Object[] decoded;
                    decodeString(new int[]{},
                            9 - KeyEvent.getDeadChar(0, 0), decoded = new Object[1]);
                    // getSystemService is called on each invocation. No manager is cached in a
                    // field.
                    manager = (BluetoothManager) ctx.getSystemService(((String) decoded[0]).intern());
                    break;
                }
            default:
                {
                    Context ctx = this.context;
                    Object[] decoded;
                    decodeString(new int[]{},
                            81 - KeyEvent.getDeadChar(1, 0), decoded = new Object[1]);
                    manager = (BluetoothManager) ctx.getSystemService(((String) decoded[0]).intern());
                    break;
                }
        }
        int after = branchStep + 5;
        branchToggle = after % 128;
        switch (after % 2 != 0 ? 1 : 0) {
            case 0:
                return manager;
            default:
                try {
                    ((Object) null).hashCode();
                    return manager;
                } catch (Throwable thrown) {
                    throw thrown;
                }
        }
    }

    /**
     * Synchronized on the worker. Returns the flag last stored through the dispatch default
     * branch: true after startScanning() reported success, false after a failed start or after
     * ResetTask ran.
     */
    public final synchronized boolean isRunning() {
        int parity = 2 % 2;
        int next = branchStep + 1;
        branchToggle = next % 128;
        if (next % 2 != 0) {}
        boolean current = this.running;
        int after = branchToggle + 99;
        branchStep = after % 128;
        if (after % 2 == 0) {}
        return current;
    }

    /**
     * Called only from ResetTask.run on the scheduler. Its boolean result is ignored. An Exception
     * thrown here is logged and swallowed, and the running flag is cleared either way.
     */
    protected abstract boolean stopScanning();

    /**
     * Called from PermissionCheckTask.run only after isBluetoothEnabled() returned true. The
     * returned boolean becomes the running flag.
     */
    protected abstract boolean startScanning();

    /**
     * Forwards to BleSession.start(). This is independent of the scan tasks and does not touch the
     * scheduler.
     */
    public final void startSession() {
        int parity = 2 % 2;
        int next = branchStep + 103;
        branchToggle = next % 128;
        switch (next % 2 != 0 ? 1 : 0) {
            case 0:
                // Each branch starts the session exactly once. The counter parity only picks which
                // branch does it.
                session.start();
                break;
            default:
                session.start();
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable thrown) {
                    throw thrown;
                }
        }
    }

    /**
     * Forwards to BleSession.stop(). Pending scan tasks are not cancelled here; that is stop()'s
     * job.
     */
    public final void stopSession() {
        int parity = 2 % 2;
        int next = branchStep + 89;
        branchToggle = next % 128;
        switch (next % 2 != 0 ? 0 : 1) {
            case 1:
                session.stop();
                break;
            default:
                session.stop();
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable thrown) {
                    throw thrown;
                }
        }
        int after = branchStep + 103;
        branchToggle = after % 128;
        if (after % 2 != 0) {}
    }

    /**
     * Forwards to BleSession.pause(). This leaves the running flag and the scheduled tasks
     * unchanged.
     */
    public final void pauseSession() {
        int parity = 2 % 2;
        int next = branchToggle + 69;
        branchStep = next % 128;
        switch (next % 2 == 0 ? 67 : 34) {
            case 34:
                session.pause();
                break;
            default:
                session.pause();
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable thrown) {
                    throw thrown;
                }
        }
    }

    /**
     * Forwards to BleSession.shutdown(). The scan cycle is not stopped here, so callers that want
     * both must also call stop().
     */
    public final void shutdown() {
        int parity = 2 % 2;
        int next = branchStep + 85;
        branchToggle = next % 128;
        if (next % 2 != 0) {}
        session.shutdown();
        int after = branchStep + 81;
        branchToggle = after % 128;
        switch (after % 2 != 0 ? 1 : 0) {
            case 0:
                return;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return;
                } catch (Throwable thrown) {
                    throw thrown;
                }
        }
    }

    /**
     * Polled on every run of PermissionCheckTask. While it returns false, the task keeps
     * re-posting itself instead of starting a scan.
     */
    protected abstract boolean isBluetoothEnabled();

    /**
     * Gives subclasses and the permission task the AdvertisingParameters passed to the
     * constructor. The poll interval comes from here.
     */
    protected final AdvertisingParameters getSettings() {
        int parity = 2 % 2;
        int next = branchToggle + 69;
        branchStep = next % 128;
        if (next % 2 == 0) {}
        // The field is final, so every branch returns the same reference.
        AdvertisingParameters current = this.settings;
        int after = branchToggle + 61;
        branchStep = after % 128;
        switch (after % 2 == 0 ? 40 : 6) {
            case 40:
                try {
                    int trap = 66 / 0;
                    return current;
                } catch (Throwable thrown) {
                    throw thrown;
                }
            default:
                return current;
        }
    }

    /**
     * Returns the Context passed to the constructor. getBluetoothManager resolves its service from
     * this same Context.
     */
    public final Context getContext() {
        int parity = 2 % 2;
        int next = branchStep + 81;
        branchToggle = next % 128;
        Context current;
        switch (next % 2 != 0 ? 67 : 94) {
            case 94:
                current = this.context;
                break;
            default:
                current = this.context;
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable thrown) {
                    throw thrown;
                }
        }
        int after = branchToggle + 113;
        branchStep = after % 128;
        if (after % 2 == 0) {}
        return current;
    }

    /**
     * Package-level accessor so the inner task classes log through the class logger, without each
     * holding their own.
     */
    static Log4KeysLogger getLogger() {
        int parity = 2 % 2;
        int next = branchStep + 101;
        branchToggle = next % 128;
        Log4KeysLogger log;
        switch (next % 2 != 0 ? 1 : 0) {
            case 1:
                log = logger;
                try {
                    int trap = 89 / 0;
                    break;
                } catch (Throwable thrown) {
                    throw thrown;
                }
            default:
                log = logger;
                break;
        }
        int after = branchStep + 67;
        branchToggle = after % 128;
        if (after % 2 != 0) {}
        return log;
    }

    /**
     * Routes to the dispatch default branch. (−743734139 × −106665148) + (743734139 × −106665148)
     * = 0, so the selector is 0 and the flag is stored. The current time in the last slot does not
     * affect the route. Returns the stored value boxed.
     */
    static boolean setRunning(BleScanWorker worker, boolean value) {
        return (Boolean) dispatch(new Object[]{worker, Boolean.valueOf(value)}, -743734139 * -106665148, 743734139 * -106665148,
                (int) System.currentTimeMillis());
    }

    /**
     * Static accessor used by PermissionCheckTask to get the Context for the permission check.
     */
    static Context contextOf(BleScanWorker worker) {
        int parity = 2 % 2;
        int next = branchToggle + 119;
        branchStep = next % 128;
        if (next % 2 == 0) {}
        // A null worker here throws NullPointerException before any counter state matters.
        Context current = worker.context;
        int after = branchToggle + 17;
        branchStep = after % 128;
        if (after % 2 == 0) {}
        return current;
    }

    /**
     * Routes to readBluetoothConfig. The keys sum to 1945230971 × (2046074846 − 179437176) =
     * 1945230971 × 1866637670 ≡ 2 mod 2^32, which selects case 2.
     */
    static ScanConfiguration2 bluetoothConfigOf(BleScanWorker worker) {
        return (ScanConfiguration2) dispatch(new Object[]{worker}, -1945230971 * 179437176, 1945230971 * 2046074846,
                (int) System.currentTimeMillis());
    }

    /**
     * Runs from the static block before any decode call, so decodeString never finds keyTable
     * unset.
     */
    static void initKeyTable() {
        keyTable = new int[]{};
    }

    /**
     * Body of dispatch case 1. args[0] must be the worker. The check is cancelled before the reset
     * is submitted, so no check from this worker is still pending when the reset is queued.
     */
    private static Object stopTasks(Object[] args) {
        BleScanWorker worker = (BleScanWorker) args[0];
        int parity = 2 % 2;
        int next = branchStep + 43;
        branchToggle = next % 128;
        switch (next % 2 != 0 ? 0 : 1) {
            case 1:
                {
                    // Cancels the same Runnable instance that postDelayed scheduled, so an earlier
                    // check that has not run yet is withdrawn.
                    worker.scheduler.cancel(worker.permissionCheckTask);
                    // The reset is queued rather than run inline, so stopScanning() and the flag
                    // update happen on the scheduler's thread.
                    worker.scheduler.submit(worker.resetTask);
                    break;
                }
            default:
                {
                    worker.scheduler.cancel(worker.permissionCheckTask);
                    worker.scheduler.submit(worker.resetTask);
                    try {
                        ((Object) null).hashCode();
                        break;
                    } catch (Throwable thrown) {
                        throw thrown;
                    }
                }
        }
        // This route has no value, so stop() and stopQuietly() ignore what dispatch returns for
        // it.
        return null;
    }

    /**
     * Body of dispatch case 2. It returns the worker's ScanConfiguration2 so that callers can read
     * bluetoothMode().
     */
    private static Object readBluetoothConfig(Object[] args) {
        BleScanWorker worker = (BleScanWorker) args[0];
        int parity = 2 % 2;
        int next = branchStep + 91;
        branchToggle = next % 128;
        if (next % 2 != 0) {}
        ScanConfiguration2 config = worker.bluetoothConfig;
        int after = branchToggle + 19;
        branchStep = after % 128;
        switch (after % 2 == 0 ? 1 : 0) {
            case 0:
                return config;
            default:
                try {
                    ((Object) null).hashCode();
                    return config;
                } catch (Throwable thrown) {
                    throw thrown;
                }
        }
    }

    // Routes to stopping the tasks, reading the bluetooth configuration or setting the running flag.
    public static Object dispatch(Object[] args, int first, int second, int third) {
        // Every case stores into result, which is returned unchanged.
        Object result;
        // The selector reduces to first + second with int wraparound. 420·~(second|third) +
        // 420·(third & ~second) equals 420·~second. −420·(second|~first) equals 420·(first &
        // ~second) + 420. Adding 420·(first & second) gives 420·first. So third drops out
        // entirely, and the total is first + second.
        switch (-419 * first + 421 * second + 420 * ~(second | third) + -420 * (second | ~first)
                + 420 * (~(~first | ~second) | ~(~third | second))) {
            // A sum of 1, as sent by stop() and stopQuietly(), cancels the pending check and
            // queues the reset.
            case 1:
                result = stopTasks(args);
                break;
            // A sum of 2, as sent by bluetoothConfigOf() and the permission task, returns the
            // ScanConfiguration2.
            case 2:
                result = readBluetoothConfig(args);
                break;
            // Any other sum, including the 0 sent by setRunning and both tasks, stores the flag.
            // args must then be {worker, Boolean}. Another shape throws ClassCastException,
            // ArrayIndexOutOfBoundsException, or NullPointerException on a null Boolean.
            default:
                {
                    Object[] values = args;
                    BleScanWorker worker = (BleScanWorker) values[0];
                    boolean booleanValue = (Boolean) values[1];
                    int parity = 2 % 2;
                    int next = branchToggle + 75;
                    branchStep = next % 128;
                    if (next % 2 == 0) {}
                    // This is the only place running changes after construction.
                    worker.running = booleanValue;
                    int after = branchToggle + 125;
                    branchStep = after % 128;
                    if (after % 2 == 0) {}
                    // Returns the stored value, so setRunning can hand it back to its caller.
                    result = booleanValue;
                    break;
                }
        }
        return result;
    }

    /**
     * Called first in the static block, so buildName has its delta table before any name is built.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameSeed = 215;
    }

    // Decodes a block-cipher encoded string into out[0].
    private static void decodeString(int[] data, int length, Object[] out) {
        // Any Throwable raised while decoding is rethrown unchecked through sneakyThrow. Callers
        // see the original exception type although no throws clause is declared.
        try {
            Object[] result = out;
            int parity = 2 % 2;
            int[] encoded = data;
            int outLength = length;
            // Holds the block position (index) and the two 32-bit halves (left, right) of the
            // block being decoded.
            BlockCipher2 cipher = new BlockCipher2();
            // One 64-bit block, held as four 16-bit chars.
            char[] block = new char[4];
            // Output buffer. Each input int yields two chars, so n ints give 2n chars.
            char[] chars = new char[encoded.length * 2];
            int[] table = keyTable;
            Throwable failure;
            decode: {
                // keyTable is set in the static block, so this mapping runs. Each entry is
                // replaced by the result of a static int-to-int method found by reflection.
                if (table != null) {
                    int next = decodeStep + 1;
                    decodeToggle = next % 128;
                    int[] source;
                    int count;
                    int[] mapped;
                    int index;
                    if (next % 2 != 0) {
                        source = table;
                        count = source.length;
                        mapped = new int[count];
                        index = 0;
                    } else {
                        source = table;
                        count = source.length;
                        mapped = new int[count];
                        index = 0;
                    }
                    // This loop runs until index reaches count. The default branch then swaps in
                    // the mapped table and leaves the loop.
                    while (true) {
                        switch (index < count ? 85 : 58) {
                            case 85:
                                {
                                    int step = decodeToggle + 89;
                                    decodeStep = step % 128;
                                    if (step % 2 == 0) {}
                                    int[] target = mapped;
                                    int slot = index;
                                    int value = source[index];
                                    int intValue;
                                    try {
                                        Object[] callArgs = {value};
                                        // The Method is resolved once and cached under key
                                        // 1559710604. Later entries and later decode calls skip
                                        // loadClass and getMethod. Whichever call site resolves it
                                        // first fills the cache, and every other site reuses that
                                        // Method.
                                        Object cached = ReflectionCache.methodCache.get(1559710604);
                                        Object method;
                                        if (cached != null) {
                                            method = cached;
                                        } else {
                                            Class owner = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getWindowTouchSlop()
                                                    >> 8), 1863 + (ViewConfiguration.getTouchSlop() >> 8),
                                                    19 + TextUtils.getOffsetAfter("", 0));
                                            byte first = (byte) 0;
                                            byte second = (byte) first;
                                            Object[] name;
                                            buildName(first, second, (byte) second, name = new Object[1]);
                                            // The method name is built at runtime by buildName,
                                            // and the method must take one int parameter.
                                            Method found = owner.getMethod((String) name[0], int.class);
                                            ReflectionCache.methodCache.put(1559710604, found);
                                            method = found;
                                        }
                                        intValue = (Integer) ((Method) method).invoke(null, callArgs);
                                    } catch (Throwable thrown) {
                                        // A reflective failure is recorded and the labeled block
                                        // is left. The code after it rethrows the underlying
                                        // cause.
                                        failure = thrown;
                                        break decode;
                                    }
                                    target[slot] = intValue;
                                    index++;
                                    continue;
                                }
                            default:
                                {
                                    // The mapped table replaces the raw one. Its length decides
                                    // the size of keys below.
                                    table = mapped;
                                    int step = decodeToggle + 121;
                                    decodeStep = step % 128;
                                    if (step % 2 == 0) {}
                                    int padding = 2 % 2;
                                    break;
                                }
                        }
                        break;
                    }
                }
                // keys has the length of the mapped table, which equals keyTable's length, so the
                // arraycopy below copies every mapped entry.
                int[] keys = new int[table.length];
                // keyTable is mapped a second time through the same cached method. That second
                // mapping is what fills keys.
                int[] original = keyTable;
                if (original != null) {
                    int[] source = original;
                    int count = source.length;
                    int[] mapped = new int[count];
                    for (int index = 0; index < count; index++) {
                        int slot = index;
                        int value = source[index];
                        int intValue;
                        try {
                            Object[] callArgs = {value};
                            Object cached = ReflectionCache.methodCache.get(1559710604);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class owner = (Class) ReflectionCache.loadClass((char) (-1
                                        - TextUtils.indexOf("", '0', 0, 0)),
                                        1864 + ExpandableListView.getPackedPositionChild(0L),
                                        19 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name;
                                buildName(first, second, (byte) second, name = new Object[1]);
                                Method found = owner.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(1559710604, found);
                                method = found;
                            }
                            intValue = (Integer) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        mapped[slot] = intValue;
                    }
                    original = mapped;
                }
                System.arraycopy(original, 0, keys, 0, keys.length);
                // Decoding starts at the first input int. Only the reflective call at the end of
                // each block moves this index forward.
                cipher.index = 0;
                blocks: while (true) {
                    // Each block reads encoded[index] and encoded[index + 1], so the input must
                    // hold an even number of ints.
                    if (cipher.index < encoded.length) {
                        int step = decodeToggle + 17;
                        decodeStep = step % 128;
                        if (step % 2 == 0) {}
                        // Each int is split into its high and low 16 bits. For example, 0x12345678
                        // gives block[0] = 0x1234 and block[1] = 0x5678.
                        block[0] = (char) (encoded[cipher.index] >> 16);
                        block[1] = (char) encoded[cipher.index];
                        block[2] = (char) (encoded[cipher.index + 1] >> 16);
                        block[3] = (char) encoded[cipher.index + 1];
                        // The chars are unsigned, so the halves are rebuilt exactly: 0x1234 << 16
                        // plus 0x5678 is 0x12345678 again.
                        cipher.left = (block[0] << 16) + block[1];
                        cipher.right = (block[2] << 16) + block[3];
                        // Called once before the rounds and again after the block is written, so
                        // each block starts from the same key order.
                        BlockCipher2.reverseKey(keys);
                        int round = 0;
                        int padding = 2 % 2;
                        while (true) {
                            // Sixteen rounds use keys[0] to keys[15], and the finish uses keys[16]
                            // and keys[17], so keys needs at least 18 entries.
                            switch (round < 16 ? 78 : 46) {
                                case 78:
                                    {
                                        int roundStep = decodeStep + 53;
                                        decodeToggle = roundStep % 128;
                                        if (roundStep % 2 != 0) {}
                                        // Each round XORs the left half with that round's key and
                                        // then passes it through roundFunction.
                                        cipher.left ^= keys[round];
                                        int mixed = BlockCipher2.roundFunction(cipher.left);
                                        int intValue;
                                        try {
                                            // The reflective call receives the cipher state and
                                            // the mixed value. Its int result becomes the new
                                            // right half while the old right half moves to the
                                            // left, which is the Feistel swap.
                                            Object[] callArgs = new Object[4];
                                            callArgs[3] = cipher;
                                            callArgs[2] = cipher;
                                            callArgs[1] = mixed;
                                            callArgs[0] = cipher;
                                            // Cached under key −2017208632. The method is looked
                                            // up by an explicit name and a signature of (Object,
                                            // int, Object, Object).
                                            Object cached = ReflectionCache.methodCache.get(-2017208632);
                                            Object method;
                                            if (cached != null) {
                                                method = cached;
                                            } else {
                                                Method found = ((Class) ReflectionCache.loadClass((char) (ViewConfiguration.getTapTimeout()
                                                        >> 16), 956 + Color.blue(0),
                                                        17 + (ViewConfiguration.getScrollBarSize() >> 8)))
                                                        .getMethod("", Object.class, int.class, Object.class,
                                                        Object.class);
                                                ReflectionCache.methodCache.put(-2017208632, found);
                                                method = found;
                                            }
                                            intValue = (Integer) ((Method) method).invoke(null, callArgs);
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break;
                                        }
                                        int swapped = intValue;
                                        cipher.left = cipher.right;
                                        cipher.right = swapped;
                                        round++;
                                        continue;
                                    }
                                default:
                                    {
                                        // After the last round the final swap is undone, and the
                                        // two remaining keys are XORed in: keys[16] into right and
                                        // keys[17] into left.
                                        int left = cipher.left;
                                        cipher.left = cipher.right;
                                        cipher.right = left;
                                        cipher.right ^= keys[16];
                                        cipher.left ^= keys[17];
                                        int[] pair = {cipher.left, cipher.right};
                                        // The halves are split back into four chars. The char
                                        // casts keep the low 16 bits, so a negative half still
                                        // gives the right bits.
                                        block[0] = (char) (cipher.left >>> 16);
                                        block[1] = (char) cipher.left;
                                        block[2] = (char) (cipher.right >>> 16);
                                        block[3] = (char) cipher.right;
                                        BlockCipher2.reverseKey(keys);
                                        // A block read at input position i lands at chars[2i] to
                                        // chars[2i + 3]. For example, the block at index 0 fills
                                        // chars[0..3] and the block at index 2 fills chars[4..7].
                                        chars[cipher.index * 2] = block[0];
                                        chars[cipher.index * 2 + 1] = block[1];
                                        chars[cipher.index * 2 + 2] = block[2];
                                        chars[cipher.index * 2 + 3] = block[3];
                                        // cipher.index is changed nowhere else in this loop, so
                                        // this call, which receives the cipher state, is what
                                        // moves decoding to the next block.
                                        try {
                                            Object[] callArgs = new Object[2];
                                            callArgs[1] = cipher;
                                            callArgs[0] = cipher;
                                            // Cached under key 1249939603. The name comes from
                                            // buildName and the signature is (Object, Object).
                                            Object cached = ReflectionCache.methodCache.get(1249939603);
                                            Object method;
                                            if (cached != null) {
                                                method = cached;
                                            } else {
                                                char first = (char) (1 + TextUtils.indexOf("", '0', 0, 0));
                                                int offset = 1168 - View.getDefaultSize(0, 0);
                                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                                Class owner = (Class) ReflectionCache.loadClass(first, offset,
                                                        20 - (zoomControlsTimeout < 0L ? -1
                                                        : zoomControlsTimeout == 0L ? 0 : 1));
                                                byte start = (byte) 0;
                                                byte next = (byte) (start + 1);
                                                Object[] name;
                                                buildName(start, next, (byte) (next - 1), name = new Object[1]);
                                                Method found = owner.getMethod((String) name[0], Object.class,
                                                        Object.class);
                                                ReflectionCache.methodCache.put(1249939603, found);
                                                method = found;
                                            }
                                            ((Method) method).invoke(null, callArgs);
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break;
                                        }
                                        int filler = 2 % 2;
                                        continue blocks;
                                    }
                            }
                            break;
                        }
                        break;
                    }
                    // Only the first outLength chars are kept. outLength must not exceed twice the
                    // number of input ints, or the String constructor throws.
                    result[0] = new String(chars, 0, outLength);
                    return;
                }
            }
            // Reflection wraps a thrown exception in InvocationTargetException, so the cause is
            // rethrown when present and the failure itself when not.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Builds a name byte by byte: the first byte is 2·second + 67, and each later byte is the
     * previous byte plus nameTable[position], with position advancing each time. The result has 1
     * − 3·third bytes, so third = 0 gives one byte and the method returns without reading the
     * table. The call sites shown pass third = 0.
     */
    private static void buildName(int first, int second, short third, Object[] out) {
        Object[] result = out;
        byte[] table = nameTable;
        int value = 2 * second;
        value += 67;
        // The starting table index is 4 − 4·first. With first = 0 this is 4.
        int position = 4 - 4 * first;
        int size = 1 - 3 * third;
        int written = 0;
        byte[] bytes = new byte[size];
        int base = 0;
        int delta = 0;
        int emit;
        // nameTable is set in the static block, so the non-null path is taken: the first byte is
        // emitted before any delta is added.
        if (table == null) {
            base = value;
            delta = size;
            emit = 0;
        } else {
            emit = 1;
        }
        // The loop alternates two steps. One step emits a byte and, unless the buffer is full,
        // reads the next delta. The other step adds that delta and advances the position.
        while (true) {
            if (emit != 0) {
                int slot = written;
                written++;
                bytes[slot] = (byte) value;
                if (written == size) {
                    // String(byte[], int hibyte) makes each char (hibyte << 8) | (b & 0xff). With
                    // hibyte 0, each byte maps to a char in 0–255.
                    result[0] = new String(bytes, 0);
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
     * The unchecked cast to T is erased at runtime, so any Throwable, checked or not, is thrown
     * without being declared. The RuntimeException return type lets callers write throw
     * sneakyThrow(e), so the compiler treats that path as ending.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Runnable posted by start(), by restart(), and by itself. Each run either starts scanning or
     * re-posts itself, so at most one check is kept in flight per post.
     */
    public final class PermissionCheckTask implements Runnable {
        /**
         * Bound to the enclosing worker by the private constructor, and used for every hook call
         * and post.
         */
        private BleScanWorker worker;
        /**
         * The four key chars are read by decodeTea. Each is XORed with a 64-bit constant and cast
         * back to char, so only the low 16 bits of that constant take part.
         */
        private static char keyShiftSecond;
        private static char keyMixSecond;
        private static char keyShiftFirst;
        private static char keyMixFirst;
        /**
         * Source chars for decodeIndexed, which reads them starting at the caller's offset.
         */
        private static char[] encodedChars;
        /**
         * Passed to the reflective mixing method for every char decodeIndexed produces.
         */
        private static long xorSeed;
        private static int branchToggle;
        private static int branchStep;
        /**
         * Delta table read by nameFromPrimary. Each byte after the first is the previous byte
         * minus the next entry.
         */
        private static byte[] primaryTable;
        private static int primarySeed;
        private static int decodeToggle;
        private static int decodeStep;
        /**
         * Delta table read by nameFromSecondary. Each byte after the first is the previous byte
         * plus the next entry.
         */
        private static byte[] secondaryTable;
        private static int secondarySeed;

        static {
            // Sets the tables, counters and key material before any static method of the class can
            // run. The decoders depend on all of them.
            initSecondaryTable();
            decodeToggle = 0;
            decodeStep = 1;
            initPrimaryTable();
            branchToggle = 0;
            branchStep = 1;
            keyShiftSecond = '\u1303';
            keyMixSecond = '\uc2f7';
            keyShiftFirst = '\u569b';
            keyMixFirst = '\u3eb3';
            encodedChars = new char[]{};
            xorSeed = 2103828959115463140L;
        }

        /**
         * Captures the enclosing worker. The task needs no other state, so one instance can be
         * posted again and again.
         */
        private PermissionCheckTask() {
            worker = BleScanWorker.this;
        }

        @Override
        public final void run() {
            int parity = 2 % 2;
            // This is the decision point. When Bluetooth is on, the task tries to start scanning
            // and does not repost. When it is off, the task checks the BLE permission and reposts
            // itself.
            switch (worker.isBluetoothEnabled() ? 74 : 87) {
                case 87:
                    {
                        // Context and bluetoothMode feed the permission check. The configuration
                        // is fetched through dispatch case 2, the same route bluetoothConfigOf
                        // uses.
                        Context context = BleScanWorker.contextOf(worker);
                        BleScanWorker current = worker;
                        switch (!BleSupportHelper.hasBlePermission(context,
                                ((ScanConfiguration2) BleScanWorker.dispatch(new Object[]{current}, -1945230971 * 179437176, 1945230971 * 2046074846,
                                (int) System.currentTimeMillis())).bluetoothMode()) ? 0 : 1) {
                            // Bluetooth is off but the permission is held. The task logs at trace
                            // level and checks again after the configured poll interval.
                            case 1:
                                {
                                    Log4KeysLogger logger = BleScanWorker.getLogger();
                                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    Object[] decoded;
                                    decodeTea("",
                                            53 + (convertQuartSecToDecDegrees > 0.0 ? 1
                                            : convertQuartSecToDecDegrees == 0.0 ? 0 : -1), decoded = new Object[1]);
                                    logger.trace(((String) decoded[0]).intern());
                                    // Reposting keeps polling until isBluetoothEnabled() turns
                                    // true or stop() cancels the pending post.
                                    worker.postDelayed(worker.getSettings().getPollInterval());
                                    return;
                                }
                            // The permission is missing. The task logs a warning and checks again
                            // after a fixed 10000, independent of the poll interval.
                            default:
                                {
                                    int next = branchStep + 19;
                                    branchToggle = next % 128;
                                    if (next % 2 != 0) {}
                                    Log4KeysLogger logger = BleScanWorker.getLogger();
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    Object[] decoded;
                                    decodeIndexed(51 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                            TextUtils.getOffsetAfter("", 0), (char) View.combineMeasuredStates(0, 0),
                                            decoded = new Object[1]);
                                    logger.warn(((String) decoded[0]).intern());
                                    BleScanWorker target = worker;
                                    worker.getSettings();
                                    target.postDelayed(10000L);
                                    return;
                                }
                        }
                    }
                default:
                    {
                        // Bluetooth is on. Both branches log, call startScanning() once, and store
                        // its result as the running flag.
                        int next = branchStep + 37;
                        branchToggle = next % 128;
                        switch (next % 2 != 0 ? 1 : 0) {
                            case 1:
                                {
                                    Log4KeysLogger logger = BleScanWorker.getLogger();
                                    Object[] decoded;
                                    decodeTea("",
                                            96 >> TextUtils.lastIndexOf("", 'o', 0), decoded = new Object[1]);
                                    logger.debug(((String) decoded[0]).intern());
                                    BleScanWorker target = worker;
                                    // Nothing is posted on this path, so polling ends once a start
                                    // has been attempted, whatever startScanning() returned.
                                    boolean started = worker.startScanning();
                                    ((Boolean) BleScanWorker.dispatch(new Object[]{target, Boolean.valueOf(started)}, -743734139 * -106665148,
                                            743734139 * -106665148, (int) System.currentTimeMillis())).booleanValue();
                                    break;
                                }
                            default:
                                {
                                    Log4KeysLogger logger = BleScanWorker.getLogger();
                                    Object[] decoded;
                                    decodeTea("",
                                            24 + TextUtils.lastIndexOf("", '0', 0), decoded = new Object[1]);
                                    logger.debug(((String) decoded[0]).intern());
                                    BleScanWorker target = worker;
                                    boolean started = worker.startScanning();
                                    ((Boolean) BleScanWorker.dispatch(new Object[]{target, Boolean.valueOf(started)}, -743734139 * -106665148,
                                            743734139 * -106665148, (int) System.currentTimeMillis())).booleanValue();
                                    break;
                                }
                        }
                        return;
                    }
            }
        }

        /**
         * Package-visible entry point used by the worker's constructor. The byte argument is
         * ignored.
         */
        PermissionCheckTask(byte marker) {
            this();
        }

        // Probes the runtime environment and returns the resulting status records.
        public static Object[] probeEnvironment(int code, int salt) {
            // Every exit either returns a four-slot record or rethrows through sneakyThrow. A
            // record has an int[] code in slot 0, an int[] status in slot 1, an optional String in
            // slot 2 and an int[] helper result in slot 3.
            try {
                // Three copies of code feed separate formulas: mixCode feeds every slot-3 mask,
                // timeCode feeds the clock test, and maskCode feeds the masks of the clock test.
                int mixCode = code;
                int timeCode = code;
                int maskCode = code;
                int parity = 2 % 2;
                Throwable failure;
                // The labeled blocks order the checks. Leaving scan builds the error record, with
                // status code ^ 2. Leaving resolved goes to the status test. Leaving probe goes to
                // the cause unwrap at the end.
                probe: {
                    Object[] result;
                    resolved: {
                        scan: {
                            String[] probeNames;
                            int probeIndex;
                            Exception probeError;
                            try {
                                // Two probe method names are decoded up front. An exception here
                                // skips the probe loop and yields the error record.
                                String[] names = new String[2];
                                float complexToFloat = TypedValue.complexToFloat(0);
                                Object[] first;
                                decodeTea("",
                                        19 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                        first = new Object[1]);
                                names[0] = ((String) first[0]).intern();
                                int count = 18 - Color.argb(0, 0, 0, 0);
                                int offset = 50 + (ViewConfiguration.getDoubleTapTimeout() >> 16);
                                float maxVolume = AudioTrack.getMaxVolume();
                                Object[] second;
                                decodeIndexed(count, offset, (char) (-1 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                                        second = new Object[1]);
                                names[1] = ((String) second[0]).intern();
                                probeNames = names;
                                int total = names.length;
                                probeIndex = 0;
                            } catch (Exception error) {
                                probeError = error;
                                break scan;
                            }
                            // Tries each name in turn. A true result produces the flagged record.
                            // After both names fail to hit, the unflagged record is built.
                            while (true) {
                                try {
                                    // Reaching index 2 means neither probe returned true, so the
                                    // status stays equal to code and slot 3 is computed with shift
                                    // 0.
                                    if (probeIndex >= 2) {
                                        result = new Object[4];
                                        result[0] = new int[1];
                                        result[1] = new int[1];
                                        result[3] = new int[1];
                                        Object[] record = result;
                                        ((int[]) result[0])[0] = code;
                                        ((int[]) record[1])[0] = code;
                                        record[2] = null;
                                        // The mask depends only on this literal pair and code, so
                                        // equal codes give equal masks.
                                        int factor = 261836403;
                                        int offset = -175012461;
                                        int input = mixCode;
                                        int mask = -183 * factor + -183 * offset + -184 * (~(~factor | ~input | offset) | ~(~offset | ~input | factor))
                                                + 184 * (~(~factor | ~offset) | ~(~factor | ~input) | ~(~offset | ~input)) + 184 * (factor | offset);
                                        int intValue;
                                        try {
                                            // The slot-3 helper takes (salt, shift, mask). In
                                            // every record, unflagged statuses pass shift 0 and
                                            // flagged ones pass 16.
                                            Object[] callArgs = new Object[3];
                                            callArgs[2] = mask;
                                            callArgs[1] = 0;
                                            callArgs[0] = salt;
                                            // Cached under key −92680163, which every record
                                            // builder in this class shares. Whichever site
                                            // resolves the method first supplies it to all the
                                            // others.
                                            Object cached = ReflectionCache.methodCache.get(-92680163);
                                            Object method;
                                            if (cached != null) {
                                                method = cached;
                                            } else {
                                                Class owner = (Class) ReflectionCache.loadClass((char) (1
                                                        + ExpandableListView.getPackedPositionChild(0L)),
                                                        1843 - (ViewConfiguration.getLongPressTimeout() >> 16),
                                                        19 - (byte) KeyEvent.getModifierMetaStateMask());
                                                byte start = (byte) -1;
                                                byte next = (byte) (start + 1);
                                                Object[] name;
                                                nameFromPrimary(start, next, (byte) (next + 1), name = new Object[1]);
                                                Method found = owner.getMethod((String) name[0], int.class, int.class,
                                                        int.class);
                                                ReflectionCache.methodCache.put(-92680163, found);
                                                method = found;
                                            }
                                            intValue = (Integer) ((Method) method).invoke(null, callArgs);
                                        } catch (Throwable thrown) {
                                            // An Exception raised here is caught by the enclosing
                                            // handler and turns into the error record. An Error
                                            // propagates to sneakyThrow.
                                            Throwable cause = thrown.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw thrown;
                                        }
                                        ((int[]) record[3])[0] = intValue;
                                        break resolved;
                                    }
                                } catch (Exception error) {
                                    probeError = error;
                                    break;
                                }
                                int step = branchStep + 121;
                                branchToggle = step % 128;
                                if (step % 2 != 0) {}
                                try {
                                    // Decodes a class name, loads it with Class.forName, and
                                    // invokes the named no-argument method with the class as
                                    // receiver. The receiver is ignored for a static method. The
                                    // result must be a Boolean, or the cast throws and the error
                                    // record follows.
                                    String probeName = probeNames[probeIndex];
                                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    double convertQuartSecToDecDegrees1 = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    Object[] className;
                                    decodeIndexed(16 + (convertQuartSecToDecDegrees > 0.0 ? 1
                                            : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                                            68 + (convertQuartSecToDecDegrees1 > 0.0 ? 1
                                            : convertQuartSecToDecDegrees1 == 0.0 ? 0 : -1),
                                            (char) View.MeasureSpec.makeMeasureSpec(0, 0), className = new Object[1]);
                                    Class probeClass;
                                    if (!(Boolean) (probeClass = Class.forName(((String) className[0]).intern())).getMethod(probeName)
                                            .invoke(probeClass, null)) {
                                        // A false probe moves on to the next name without building
                                        // any record.
                                        probeIndex++;
                                        continue;
                                    }
                                } catch (Exception error) {
                                    probeError = error;
                                    break;
                                }
                                int hit = branchStep + 25;
                                branchToggle = hit % 128;
                                if (hit % 2 != 0) {}
                                try {
                                    // A probe returned true, so the status is code ^ 1. For
                                    // example, code 6 gives status 7.
                                    int flagged = code ^ 1;
                                    result = new Object[4];
                                    result[0] = new int[1];
                                    result[1] = new int[1];
                                    result[3] = new int[1];
                                    Object[] record = result;
                                    ((int[]) result[0])[0] = code;
                                    ((int[]) record[1])[0] = flagged;
                                    record[2] = null;
                                    int factor = 345440071;
                                    int offset = -258616129;
                                    int input = mixCode;
                                    int mask = -575 * factor + -575 * offset + 576 * (~(~factor | ~offset) | ~(~offset | input))
                                            + 576 * (~(~factor | offset) | ~(~offset | ~input | factor)) + 576 * ~(~factor | ~offset);
                                    int intValue;
                                    try {
                                        Object[] callArgs = new Object[3];
                                        callArgs[2] = mask;
                                        callArgs[1] = 16;
                                        callArgs[0] = salt;
                                        Object cached = ReflectionCache.methodCache.get(-92680163);
                                        Object method;
                                        if (cached != null) {
                                            method = cached;
                                        } else {
                                            Class owner = (Class) ReflectionCache.loadClass((char) TextUtils.getOffsetBefore("",
                                                    0), 1843 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                                    20 - TextUtils.getOffsetAfter("", 0));
                                            byte start = (byte) -1;
                                            byte next = (byte) (start + 1);
                                            Object[] name;
                                            nameFromPrimary(start, next, (byte) (next + 1), name = new Object[1]);
                                            Method found = owner.getMethod((String) name[0], int.class, int.class, int.class);
                                            ReflectionCache.methodCache.put(-92680163, found);
                                            method = found;
                                        }
                                        intValue = (Integer) ((Method) method).invoke(null, callArgs);
                                    } catch (Throwable thrown) {
                                        Throwable cause = thrown.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw thrown;
                                    }
                                    ((int[]) record[3])[0] = intValue;
                                    break resolved;
                                } catch (Exception error) {
                                    probeError = error;
                                    break;
                                }
                            }
                        }
                        // Reached when decoding or reflection threw an Exception. The status is
                        // code ^ 2, so code 5 gives 7.
                        int flagged = code ^ 2;
                        result = new Object[4];
                        result[0] = new int[1];
                        result[1] = new int[1];
                        result[3] = new int[1];
                        Object[] record = result;
                        ((int[]) result[0])[0] = code;
                        ((int[]) record[1])[0] = flagged;
                        record[2] = null;
                        int factor = 522821664;
                        int offset = -435997722;
                        int input = mixCode;
                        int mask = 503 * factor + 503 * offset + -502 * (factor | offset)
                                + -502 * (~(~factor | ~offset) | ~(~factor | ~input) | ~(factor | offset | input))
                                + 502 * (~(~factor | ~input | offset) | ~(factor | offset | input));
                        int intValue;
                        try {
                            Object[] callArgs = new Object[3];
                            callArgs[2] = mask;
                            callArgs[1] = 16;
                            callArgs[0] = salt;
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class owner = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getScrollDefaultDelay()
                                        >> 16), 1843 + (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                        20 - TextUtils.getOffsetAfter("", 0));
                                byte start = (byte) -1;
                                byte next = (byte) (start + 1);
                                Object[] name;
                                nameFromPrimary(start, next, (byte) (next + 1), name = new Object[1]);
                                Method found = owner.getMethod((String) name[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, found);
                                method = found;
                            }
                            intValue = (Integer) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break probe;
                        }
                        ((int[]) record[3])[0] = intValue;
                    }
                    Object[] checked = result;
                    // XOR with a non-zero value always changes code. This test therefore returns
                    // exactly when the probe stage produced a flagged or error record.
                    if (code != ((int[]) checked[1])[0]) {
                        int step = branchStep + 101;
                        branchToggle = step % 128;
                        if (step % 2 != 0) {}
                        return checked;
                    }
                    long clock;
                    try {
                        // A no-argument method returning long is resolved reflectively and cached
                        // under key 1080681465. Its value is the clock sample for the next test.
                        Object cached = ReflectionCache.methodCache.get(1080681465);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            char first = (char) (-1 - TextUtils.indexOf("", '0', 0));
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            Class owner = (Class) ReflectionCache.loadClass(first,
                                    2000 + (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                                    20 + (ViewConfiguration.getDoubleTapTimeout() >> 16));
                            byte start = (byte) -1;
                            byte next = (byte) (start + 1);
                            Object[] name;
                            nameFromPrimary(start, next, (byte) next, name = new Object[1]);
                            Method found = owner.getMethod((String) name[0], null);
                            ReflectionCache.methodCache.put(1080681465, found);
                            method = found;
                        }
                        clock = (Long) ((Method) method).invoke(null, null);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break probe;
                    }
                    long constant = -1345380359;
                    long sample = clock;
                    int timeInput = timeCode;
                    int maskInput = maskCode;
                    int highFactor = -404012173 * -1505644105;
                    int highOffset = 404012173 * 1731101833;
                    int lowInput = maskCode;
                    int lowFactor = 1138882309 * -593584439;
                    int lowOffset = -1138882309 * -2043807816;
                    long combined;
                    Object[] timed;
                    // The sample, code and the literal constants are combined into a long. Its
                    // high 32 bits and low 32 bits are each masked, the two results are ORed, and
                    // the branch is taken only when that value equals 1.
                    if (((int) ((combined = 471 * constant + 471 * sample + -470 * (constant | sample)
                            + -470 * ((constant ^ -1 | sample ^ -1) ^ -1 | (sample ^ -1 | timeInput) ^ -1 | ((long) timeInput ^ -1 | constant | sample) ^ -1)
                            + 470 * ((sample ^ -1 | constant | timeInput) ^ -1 | ((long) timeInput ^ -1 | constant | sample) ^ -1) + 1373095892) >> 32) & -464
                            * highFactor + -929 * highOffset + -465 * (~highFactor | ~(highOffset | maskInput)) + 930 * (highOffset | ~(~highFactor | maskInput))
                            + 465 * (highOffset | maskInput | ~highFactor) | (int) combined & 273 * lowFactor + -271 * lowOffset
                            + -272 * (~(~lowFactor | ~lowOffset | ~lowInput) | ~(lowFactor | lowOffset | lowInput)) + -272 * (~(~lowFactor | lowOffset) | ~(~lowFactor | lowInput))
                            + 272 * (lowOffset | ~(lowFactor | lowInput))) == 1) {
                        int step = branchStep + 113;
                        branchToggle = step % 128;
                        if (step % 2 != 0) {}
                        // The clock test matched, so the status is code ^ 0xa. For example, code 0
                        // gives 10, and the helper gets shift 16.
                        int flagged = code ^ 0xa;
                        timed = new Object[4];
                        timed[0] = new int[1];
                        timed[1] = new int[1];
                        timed[3] = new int[1];
                        Object[] record = timed;
                        ((int[]) timed[0])[0] = code;
                        ((int[]) record[1])[0] = flagged;
                        record[2] = null;
                        int factor = 385743504;
                        int offset = -298919562;
                        int input = mixCode;
                        int mask = 465 * factor + -463 * offset + 464 * (~(~offset | ~input) | ~(~offset | factor) | ~(~input | factor))
                                + -464 * (input | ~factor | ~offset) + 464 * (~(~offset | factor) | ~(factor | input));
                        int intValue;
                        try {
                            Object[] callArgs = new Object[3];
                            callArgs[2] = mask;
                            callArgs[1] = 16;
                            callArgs[0] = salt;
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                char first = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                Class owner = (Class) ReflectionCache.loadClass(first,
                                        1842 + (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                                        20 + TextUtils.indexOf("", "", 0, 0));
                                byte start = (byte) -1;
                                byte next = (byte) (start + 1);
                                Object[] name;
                                nameFromPrimary(start, next, (byte) (next + 1), name = new Object[1]);
                                Method found = owner.getMethod((String) name[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, found);
                                method = found;
                            }
                            intValue = (Integer) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break probe;
                        }
                        ((int[]) record[3])[0] = intValue;
                    } else {
                        // The clock test did not match. The status stays equal to code and the
                        // helper gets shift 0.
                        timed = new Object[4];
                        timed[0] = new int[1];
                        timed[1] = new int[1];
                        timed[3] = new int[1];
                        Object[] record = timed;
                        ((int[]) timed[0])[0] = code;
                        ((int[]) record[1])[0] = code;
                        record[2] = null;
                        int factor = 1052885094;
                        int offset = -966061152;
                        int input = mixCode;
                        int mask = 960 * factor + -1917 * offset + 959 * (~(~offset | ~input) | ~(factor | input)) + -959 * ~offset
                                + 959 * (~(~offset | input) | ~(~input | factor));
                        int intValue;
                        try {
                            Object[] callArgs = new Object[3];
                            callArgs[2] = mask;
                            callArgs[1] = 0;
                            callArgs[0] = salt;
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class owner = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getDoubleTapTimeout()
                                        >> 16), 1843 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                        20 + (android.os.Process.getThreadPriority(0) + 20 >> 6));
                                byte start = (byte) -1;
                                byte next = (byte) (start + 1);
                                Object[] name;
                                nameFromPrimary(start, next, (byte) (next + 1), name = new Object[1]);
                                Method found = owner.getMethod((String) name[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, found);
                                method = found;
                            }
                            intValue = (Integer) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break probe;
                        }
                        ((int[]) record[3])[0] = intValue;
                    }
                    Object[] timedResult = timed;
                    // As with the probe stage, this is true only for the code ^ 0xa record, so a
                    // clock hit returns before any file is read.
                    if (code != ((int[]) timedResult[1])[0]) {
                        int step = branchToggle + 41;
                        branchStep = step % 128;
                        if (step % 2 == 0) {}
                        return timedResult;
                    }
                    // firstLine ends up holding the first line of the first file only when that
                    // line differs from the decoded expected text. A missing file, a read error or
                    // a matching line leaves it null.
                    String firstLine;
                    read: {
                        failed: {
                            missing: {
                                Reader reader;
                                BufferedReader bufferedReader;
                                String line;
                                Exception readError;
                                try {
                                    Object[] path;
                                    decodeIndexed(40 + TextUtils.getTrimmedLength(""),
                                            84 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                            (char) (1 + TextUtils.indexOf("", '0')), path = new Object[1]);
                                    File file;
                                    // canRead() is checked before opening, so a missing or
                                    // unreadable file goes straight to the null result.
                                    switch (!(file = new File(((String) path[0]).intern())).canRead() ? 1 : 0) {
                                        case 1:
                                            break missing;
                                        default:
                                            reader = new FileReader(file);
                                            bufferedReader = new BufferedReader(reader);
                                            try {
                                                // readLine() returns null on an empty file. The
                                                // equals call then throws, the handler closes both
                                                // readers, and firstLine stays null.
                                                String current = line = bufferedReader.readLine();
                                                int count = 3 - View.MeasureSpec.getMode(0);
                                                int offset = 124 + (ViewConfiguration.getTouchSlop() >> 8);
                                                double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                                Object[] expected;
                                                decodeIndexed(count, offset,
                                                        (char) (58224 + (convertQuartSecToDecDegrees > 0.0 ? 1
                                                        : convertQuartSecToDecDegrees == 0.0 ? 0 : -1)),
                                                        expected = new Object[1]);
                                                // A mismatch leaves the switch with line still set.
                                                // Both readers are closed next, and the line is
                                                // kept.
                                                if (!current.equals(((String) expected[0]).intern())) {
                                                    break;
                                                }
                                            } catch (Throwable thrown) {
                                                // Closes both readers before rethrowing, so a failed
                                                // read does not leave the file open.
                                                reader.close();
                                                bufferedReader.close();
                                                throw thrown;
                                            }
                                            reader.close();
                                            bufferedReader.close();
                                            // A matching line is not kept: the readers are closed
                                            // and firstLine is set to null.
                                            break failed;
                                    }
                                } catch (Exception error) {
                                    readError = error;
                                    break failed;
                                }
                                int step = branchStep + 15;
                                branchToggle = step % 128;
                                if (step % 2 != 0) {}
                                try {
                                    reader.close();
                                    bufferedReader.close();
                                    firstLine = line;
                                } catch (Exception error) {
                                    readError = error;
                                    break failed;
                                }
                                int after = branchToggle + 65;
                                branchStep = after % 128;
                                switch (after % 2 == 0 ? 0 : 1) {
                                    case 0:
                                        {
                                            int padding = 2 >>> 4;
                                            break;
                                        }
                                    default:
                                        {
                                            int padding = 2 % 2;
                                            break;
                                        }
                                }
                                break read;
                            }
                            // The file was missing or unreadable.
                            firstLine = null;
                            int padding = 2 % 2;
                            break read;
                        }
                        // The read failed or the line matched the expected text.
                        firstLine = null;
                    }
                    String lineValue = firstLine;
                    boolean firstMatch;
                    check: {
                        try {
                            Object[] path;
                            // The second file passes only if its first line equals a decoded
                            // expected text. Any exception, including one from a null line, counts
                            // as no match.
                            decodeIndexed(31 + Color.alpha(0), 127 + KeyEvent.getDeadChar(0, 0),
                                    (char) (35588 + (ViewConfiguration.getFadingEdgeLength() >> 16)), path = new Object[1]);
                            File file;
                            if (!(file = new File(((String) path[0]).intern())).canRead()) {
                                firstMatch = false;
                                break check;
                            }
                            Reader reader = new FileReader(file);
                            BufferedReader bufferedReader = new BufferedReader(reader);
                            boolean equals;
                            try {
                                String current = bufferedReader.readLine();
                                Object[] expected;
                                decodeIndexed(1 + (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                        158 - View.resolveSizeAndState(0, 0, 0),
                                        (char) (25754 - TextUtils.indexOf("", '0')), expected = new Object[1]);
                                // The finally block closes both readers whether or not equals
                                // throws.
                                equals = current.equals(((String) expected[0]).intern());
                            } finally {
                                reader.close();
                                bufferedReader.close();
                            }
                            firstMatch = equals;
                        } catch (Exception error) {
                            firstMatch = false;
                            break check;
                        }
                        int padding = 2 % 2;
                    }
                    // The third file is checked only after the second one matched, and it must
                    // also match its own expected text.
                    if (firstMatch) {
                        boolean secondMatch;
                        confirm: {
                            try {
                                Object[] path;
                                decodeIndexed(36 + Color.alpha(0), 159 - View.resolveSize(0, 0), (char) (16777216 + Color.rgb(0, 0, 0)),
                                        path = new Object[1]);
                                File file;
                                switch (!(file = new File(((String) path[0]).intern())).canRead() ? 1 : 0) {
                                    case 0:
                                        {
                                            Reader reader = new FileReader(file);
                                            BufferedReader bufferedReader = new BufferedReader(reader);
                                            boolean equals;
                                            try {
                                                String current = bufferedReader.readLine();
                                                int count = -ExpandableListView.getPackedPositionChild(0L);
                                                int offset = 158 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                                Object[] expected;
                                                decodeIndexed(count, offset,
                                                        (char) (25756 - (zoomControlsTimeout < 0L ? -1
                                                        : zoomControlsTimeout == 0L ? 0 : 1)), expected = new Object[1]);
                                                equals = current.equals(((String) expected[0]).intern());
                                            } finally {
                                                reader.close();
                                                bufferedReader.close();
                                            }
                                            secondMatch = equals;
                                            break;
                                        }
                                    default:
                                        secondMatch = false;
                                        break confirm;
                                }
                            } catch (Exception error) {
                                secondMatch = false;
                                break confirm;
                            }
                            int padding = 2 % 2;
                        }
                        switch (secondMatch ? 0 : 1) {
                            case 1:
                                break;
                            default:
                                // All three file conditions hold. The status becomes code ^ 0x14,
                                // so code 0 gives 20, and slot 2 carries the kept first line. This
                                // is the only record whose slot 2 is not null.
                                if (lineValue != null) {
                                    int flagged = code ^ 0x14;
                                    Object[] reported = new Object[4];
                                    reported[0] = new int[1];
                                    reported[1] = new int[1];
                                    reported[3] = new int[1];
                                    String value = lineValue;
                                    Object[] record = reported;
                                    ((int[]) reported[0])[0] = code;
                                    ((int[]) record[1])[0] = flagged;
                                    record[2] = value;
                                    int factor = 827897445;
                                    int offset = -741073503;
                                    int input = mixCode;
                                    int mask = 567 * factor + -565 * offset + -566 * (~(~factor | offset) | ~(~factor | input))
                                            + 566 * ~(~offset | factor) + 566 * ~(~factor | ~offset | input);
                                    int intValue;
                                    try {
                                        Object[] callArgs = new Object[3];
                                        callArgs[2] = mask;
                                        callArgs[1] = 16;
                                        callArgs[0] = salt;
                                        Object cached = ReflectionCache.methodCache.get(-92680163);
                                        Object method;
                                        if (cached != null) {
                                            method = cached;
                                        } else {
                                            Class owner = (Class) ReflectionCache.loadClass((char) View.combineMeasuredStates(0,
                                                    0), 1843 - TextUtils.getCapsMode("", 0, 0),
                                                    20 + (ViewConfiguration.getJumpTapTimeout() >> 16));
                                            byte start = (byte) -1;
                                            byte next = (byte) (start + 1);
                                            Object[] name;
                                            nameFromPrimary(start, next, (byte) (next + 1), name = new Object[1]);
                                            Method found = owner.getMethod((String) name[0], int.class, int.class, int.class);
                                            ReflectionCache.methodCache.put(-92680163, found);
                                            method = found;
                                        }
                                        intValue = (Integer) ((Method) method).invoke(null, callArgs);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break probe;
                                    }
                                    ((int[]) record[3])[0] = intValue;
                                    return reported;
                                }
                                break;
                        }
                    }
                    // No check flagged anything. The status equals code, slot 2 is null, and the
                    // helper gets shift 0.
                    Object[] fallback = new Object[4];
                    fallback[0] = new int[1];
                    fallback[1] = new int[1];
                    fallback[3] = new int[1];
                    Object[] record = fallback;
                    ((int[]) fallback[0])[0] = code;
                    ((int[]) record[1])[0] = code;
                    record[2] = null;
                    int factor = 268793638;
                    int offset = -181969696;
                    int input = mixCode;
                    int mask = -830 * factor + 832 * offset + -831 * (~(~offset | ~input) | ~(factor | offset | input))
                            + -1662 * ~(~offset | factor | input) + 831 * (~(~factor | ~input) | ~(factor | input) | ~(offset | input));
                    int intValue;
                    try {
                        Object[] callArgs = new Object[3];
                        callArgs[2] = mask;
                        callArgs[1] = 0;
                        callArgs[0] = salt;
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Class owner = (Class) ReflectionCache.loadClass((char) (-1
                                    - android.os.Process.getGidForName("")), 1842 - TextUtils.lastIndexOf("", '0', 0, 0),
                                    19 - ExpandableListView.getPackedPositionChild(0L));
                            byte start = (byte) -1;
                            byte next = (byte) (start + 1);
                            Object[] name;
                            nameFromPrimary(start, next, (byte) (next + 1), name = new Object[1]);
                            Method found = owner.getMethod((String) name[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, found);
                            method = found;
                        }
                        intValue = (Integer) ((Method) method).invoke(null, callArgs);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break probe;
                    }
                    ((int[]) record[3])[0] = intValue;
                    return fallback;
                }
                // Failures from the clock and record helpers land here. The cause is rethrown when
                // present, and otherwise the failure itself.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable undeclared) {
                throw sneakyThrow(undeclared);
            }
        }

        /**
         * Runs in the static block before any name is built from the primary table.
         */
        static void initPrimaryTable() {
            primaryTable = new byte[]{};
            primarySeed = 228;
        }

        /**
         * Runs first in the static block, ahead of the counters.
         */
        static void initSecondaryTable() {
            secondaryTable = new byte[]{};
            secondarySeed = 31;
        }

        // Decodes a TEA-style encoded string into out[0].
        private static void decodeTea(String text, int length, Object[] out) {
            // Decodes two chars at a time over 16 rounds, with a running sum. Two reflective
            // helpers do each half-update and one advances the cursor. The result is the first
            // length chars. Any Throwable is rethrown through sneakyThrow.
            try {
                Object source = text;
                Object[] result = out;
                int parity = 2 % 2;
                // The new counter value goes to decodeToggle, and its parity picks a branch. Both
                // branches convert a non-null text to a char array.
                int next = decodeStep + 9;
                decodeToggle = next % 128;
                convert: {
                    switch (next % 2 != 0 ? 1 : 0) {
                        case 1:
                            {
                                int marker;
                                try {
                                    int trap = 95 / 0;
                                    marker = source != null ? 77 : 37;
                                } catch (Throwable thrown) {
                                    throw thrown;
                                }
                                switch (marker) {
                                    case 77:
                                        break;
                                    default:
                                        break convert;
                                }
                                break;
                            }
                        default:
                            switch (source != null ? 0 : 1) {
                                case 1:
                                    break convert;
                                default:
                                    break;
                            }
                            break;
                    }
                    // The text becomes a char array here. Every later step reads from that array.
                    source = ((String) source).toCharArray();
                }
                char[] chars = (char[]) source;
                int outLength = length;
                // The cursor's position is advanced only by the reflective call after each pair,
                // so decoding depends on that call moving it forward.
                CharIndex cursor = new CharIndex();
                char[] decoded = new char[chars.length];
                cursor.position = 0;
                char[] pair = new char[2];
                int padding = 2 % 2;
                blocks: while (true) {
                    // Each step reads chars[position] and chars[position + 1], so the text must
                    // have an even length.
                    switch (cursor.position < chars.length ? 19 : 49) {
                        case 49:
                            // Keeps the first length chars of the decoded buffer. length must not
                            // exceed the text length, or the String constructor throws.
                            result[0] = new String(decoded, 0, outLength);
                            return;
                        default:
                            {
                                pair[0] = chars[cursor.position];
                                pair[1] = chars[cursor.position + 1];
                                // The sum starts at 58224 and drops by 40503 each round: 58224,
                                // 17721, −22782, and so on. It is an int, so it is not wrapped to
                                // 16 bits.
                                int sum = 58224;
                                int round = 0;
                                Throwable failure;
                                while (true) {
                                    if (round < 16) {
                                        char low = pair[1];
                                        // + binds tighter than ^, so this is (pair[0] + sum) ^
                                        // ((pair[0] << 4) + k), where k is the low 16 bits of
                                        // keyShiftFirst XOR the constant.
                                        int mixed = pair[0] + sum ^ (pair[0] << 4) + (char) (int) (keyShiftFirst ^ 0x4e3f407314d47848L);
                                        int shifted = pair[0] >>> 5;
                                        char key = keyMixFirst;
                                        char charValue;
                                        try {
                                            Object[] callArgs = new Object[4];
                                            callArgs[3] = (int) key;
                                            callArgs[2] = shifted;
                                            callArgs[1] = mixed;
                                            // The helper receives the old low char, the mixed
                                            // value, pair[0] >>> 5 and keyMixFirst. Its char
                                            // result replaces pair[1].
                                            callArgs[0] = (int) low;
                                            // Cached under key 1531987314 and shared by both
                                            // half-updates, with a signature of four ints.
                                            Object cached = ReflectionCache.methodCache.get(1531987314);
                                            Object method;
                                            if (cached != null) {
                                                method = cached;
                                            } else {
                                                char first = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
                                                int offset = -16775819 - Color.rgb(0, 0, 0);
                                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                                Class owner = (Class) ReflectionCache.loadClass(first, offset,
                                                        19 - (complexToFraction > 0.0F ? 1
                                                        : complexToFraction == 0.0F ? 0 : -1));
                                                byte start = (byte) 0;
                                                byte copy = (byte) start;
                                                Object[] name;
                                                nameFromSecondary(start, copy, (byte) copy, name = new Object[1]);
                                                Method found = owner.getMethod((String) name[0], int.class, int.class,
                                                        int.class, int.class);
                                                ReflectionCache.methodCache.put(1531987314, found);
                                                method = found;
                                            }
                                            charValue = (Character) ((Method) method).invoke(null, callArgs);
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break;
                                        }
                                        pair[1] = charValue;
                                        // Same step with the roles swapped. The freshly updated
                                        // pair[1] drives the update of pair[0], using
                                        // keyShiftSecond and keyMixSecond.
                                        char high = pair[0];
                                        int mixedHigh = pair[1] + sum ^ (pair[1] << 4) + (char) (int) (keyShiftSecond ^ 0x4e3f407314d47848L);
                                        int shiftedHigh = pair[1] >>> 5;
                                        char keyHigh = keyMixSecond;
                                        char charValueHigh;
                                        try {
                                            Object[] callArgs = new Object[4];
                                            callArgs[3] = (int) keyHigh;
                                            callArgs[2] = shiftedHigh;
                                            callArgs[1] = mixedHigh;
                                            callArgs[0] = (int) high;
                                            Object cached = ReflectionCache.methodCache.get(1531987314);
                                            Object method;
                                            if (cached != null) {
                                                method = cached;
                                            } else {
                                                char first = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
                                                int offset = 1397 + KeyEvent.normalizeMetaState(0);
                                                long uptimeMillis = SystemClock.uptimeMillis();
                                                Class owner = (Class) ReflectionCache.loadClass(first, offset,
                                                        20 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                                                byte start = (byte) 0;
                                                byte copy = (byte) start;
                                                Object[] name;
                                                nameFromSecondary(start, copy, (byte) copy, name = new Object[1]);
                                                Method found = owner.getMethod((String) name[0], int.class, int.class,
                                                        int.class, int.class);
                                                ReflectionCache.methodCache.put(1531987314, found);
                                                method = found;
                                            }
                                            charValueHigh = (Character) ((Method) method).invoke(null, callArgs);
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break;
                                        }
                                        pair[0] = charValueHigh;
                                        // The sum is lowered only after both halves are updated,
                                        // so each round uses one sum value for both.
                                        sum -= 40503;
                                        round++;
                                        int step = decodeToggle + 63;
                                        decodeStep = step % 128;
                                        if (step % 2 == 0) {}
                                        int filler = 2 % 2;
                                        continue;
                                    }
                                    // After 16 rounds the pair is written back at the same
                                    // position it was read from.
                                    decoded[cursor.position] = pair[0];
                                    decoded[cursor.position + 1] = pair[1];
                                    try {
                                        Object[] callArgs = new Object[2];
                                        callArgs[1] = cursor;
                                        callArgs[0] = cursor;
                                        // Advances the shared cursor through a method cached under
                                        // key 1679226610. The cursor is passed as both arguments.
                                        Object cached = ReflectionCache.methodCache.get(1679226610);
                                        Object method;
                                        if (cached != null) {
                                            method = cached;
                                        } else {
                                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                            char first = (char) (-1
                                                    + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
                                            int offset = 907 - Color.alpha(0);
                                            float complexToFloat = TypedValue.complexToFloat(0);
                                            Method found = ((Class) ReflectionCache.loadClass(first, offset,
                                                    16 + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)))
                                                    .getMethod("", Object.class, Object.class);
                                            ReflectionCache.methodCache.put(1679226610, found);
                                            method = found;
                                        }
                                        ((Method) method).invoke(null, callArgs);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break;
                                    }
                                    int step = decodeStep + 71;
                                    decodeToggle = step % 128;
                                    if (step % 2 != 0) {}
                                    int filler = 2 % 2;
                                    continue blocks;
                                }
                                // A helper failure ends decoding, and its underlying cause is
                                // rethrown.
                                Throwable cause = failure.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw failure;
                            }
                    }
                }
            } catch (Throwable undeclared) {
                throw sneakyThrow(undeclared);
            }
        }

        // Decodes characters from the encoded table into out[0].
        private static void decodeIndexed(int count, int offset, char key, Object[] out) {
            // Works in two passes. The first turns count chars of encodedChars, starting at
            // offset, into longs through two reflective helpers. The second narrows each long to a
            // char. Any Throwable is rethrown through sneakyThrow.
            try {
                Object[] result = out;
                int parity = 2 % 2;
                int length = count;
                int start = offset;
                char seed = key;
                CharDecodeState state = new CharDecodeState();
                // One long per output char. count sets both the number of reads and the result
                // length.
                long[] values = new long[length];
                state.position = 0;
                int next = decodeToggle + 101;
                decodeStep = next % 128;
                switch (next % 2 == 0 ? 1 : 0) {
                    case 0:
                        {
                            int padding = 2 % 2;
                            break;
                        }
                    default:
                        {
                            int padding = 5 >> 4;
                            break;
                        }
                }
                while (true) {
                    Throwable failure;
                    decode: switch (state.position < length ? 73 : 84) {
                        case 73:
                            {
                                int step = decodeStep + 29;
                                decodeToggle = step % 128;
                                if (step % 2 != 0) {}
                                int slot = state.position;
                                // Reads encodedChars[offset + position], so offset + count must
                                // not exceed encodedChars.length.
                                char encoded = encodedChars[start + state.position];
                                long longValue;
                                try {
                                    // The first helper maps the char to a long and is cached under
                                    // key −1686882066.
                                    Object[] callArgs = {(int) encoded};
                                    Object cached = ReflectionCache.methodCache.get(-1686882066);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        Class owner = (Class) ReflectionCache.loadClass((char) (47457
                                                + TextUtils.getCapsMode("", 0, 0)),
                                                1149 - (ViewConfiguration.getScrollBarSize() >> 8),
                                                19 + (ViewConfiguration.getLongPressTimeout() >> 16));
                                        byte first = (byte) 0;
                                        byte copy = (byte) first;
                                        Object[] name;
                                        nameFromSecondary(first, copy, (byte) (copy | 0x24), name = new Object[1]);
                                        Method found = owner.getMethod((String) name[0], int.class);
                                        ReflectionCache.methodCache.put(-1686882066, found);
                                        method = found;
                                    }
                                    longValue = (Long) ((Method) method).invoke(null, callArgs);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                                // The second helper mixes that long with the output position,
                                // xorSeed and the key char, and is cached under key −489853958.
                                // The same source char therefore decodes differently at different
                                // positions.
                                long index = state.position;
                                long seedValue = xorSeed;
                                long mixedValue;
                                try {
                                    Object[] callArgs = new Object[4];
                                    callArgs[3] = (int) seed;
                                    callArgs[2] = seedValue;
                                    callArgs[1] = index;
                                    callArgs[0] = longValue;
                                    Object cached = ReflectionCache.methodCache.get(-489853958);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        float complexToFloat = TypedValue.complexToFloat(0);
                                        float scrollFriction = ViewConfiguration.getScrollFriction();
                                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                        Class owner = (Class) ReflectionCache.loadClass((char) (58377
                                                + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)),
                                                1022 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                                18 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
                                        byte first = (byte) 0;
                                        byte copy = (byte) first;
                                        Object[] name;
                                        nameFromSecondary(first, copy, (byte) (copy | 0x22), name = new Object[1]);
                                        Method found = owner.getMethod((String) name[0], long.class, long.class, long.class,
                                                int.class);
                                        ReflectionCache.methodCache.put(-489853958, found);
                                        method = found;
                                    }
                                    mixedValue = (Long) ((Method) method).invoke(null, callArgs);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                                values[slot] = mixedValue;
                                // state.position is changed nowhere else in this loop, so this
                                // call, cached under key −1271829362, is what moves to the next
                                // char.
                                try {
                                    Object[] callArgs = new Object[2];
                                    callArgs[1] = state;
                                    callArgs[0] = state;
                                    Object cached = ReflectionCache.methodCache.get(-1271829362);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        char first = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
                                        int position = 1286 + View.resolveSizeAndState(0, 0, 0);
                                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                        Class owner = (Class) ReflectionCache.loadClass(first, position,
                                                27 + (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
                                        byte begin = (byte) 0;
                                        byte copy = (byte) begin;
                                        Object[] name;
                                        nameFromSecondary(begin, copy, (byte) (copy | 0x23), name = new Object[1]);
                                        Method found = owner.getMethod((String) name[0], Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-1271829362, found);
                                        method = found;
                                    }
                                    ((Method) method).invoke(null, callArgs);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                                int filler = 2 % 2;
                                continue;
                            }
                        default:
                            {
                                // The second pass restarts at position 0 and keeps only the low 16
                                // bits of each long. For example, 0x10041 becomes 0x0041.
                                char[] chars = new char[values.length];
                                state.position = 0;
                                while (state.position < length) {
                                    int step = decodeToggle + 21;
                                    decodeStep = step % 128;
                                    switch (step % 2 == 0 ? 0 : 1) {
                                        case 1:
                                            chars[state.position] = (char) (int) values[state.position];
                                            try {
                                                Object[] callArgs = new Object[2];
                                                callArgs[1] = state;
                                                callArgs[0] = state;
                                                Object cached = ReflectionCache.methodCache.get(-1271829362);
                                                Object method;
                                                if (cached != null) {
                                                    method = cached;
                                                } else {
                                                    float complexToFloat = TypedValue.complexToFloat(0);
                                                    char first = (char) (complexToFloat > 0.0F ? 1
                                                            : complexToFloat == 0.0F ? 0 : -1);
                                                    int position = 1286 - Color.alpha(0);
                                                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                                    Class owner = (Class) ReflectionCache.loadClass(first, position,
                                                            26 + (globalActionKeyTimeout < 0L ? -1
                                                            : globalActionKeyTimeout == 0L ? 0 : 1));
                                                    byte begin = (byte) 0;
                                                    byte copy = (byte) begin;
                                                    Object[] name;
                                                    nameFromSecondary(begin, copy, (byte) (copy | 0x23), name = new Object[1]);
                                                    Method found = owner.getMethod((String) name[0], Object.class,
                                                            Object.class);
                                                    ReflectionCache.methodCache.put(-1271829362, found);
                                                    method = found;
                                                }
                                                ((Method) method).invoke(null, callArgs);
                                                continue;
                                            } catch (Throwable thrown) {
                                                failure = thrown;
                                                break;
                                            }
                                        default:
                                            chars[state.position] = (char) (int) values[state.position];
                                            try {
                                                Object[] callArgs = new Object[2];
                                                callArgs[1] = state;
                                                callArgs[0] = state;
                                                Object cached = ReflectionCache.methodCache.get(-1271829362);
                                                Object method;
                                                if (cached != null) {
                                                    method = cached;
                                                } else {
                                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0,
                                                            0);
                                                    Class owner = (Class) ReflectionCache.loadClass((char) (1
                                                            + (packedPositionForChild < 0L ? -1
                                                            : packedPositionForChild == 0L ? 0 : 1)),
                                                            1286 - ExpandableListView.getPackedPositionGroup(0L),
                                                            27 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
                                                    byte begin = (byte) 0;
                                                    byte copy = (byte) begin;
                                                    Object[] name;
                                                    nameFromSecondary(begin, copy, (byte) (copy | 0x23), name = new Object[1]);
                                                    Method found = owner.getMethod((String) name[0], Object.class,
                                                            Object.class);
                                                    ReflectionCache.methodCache.put(-1271829362, found);
                                                    method = found;
                                                }
                                                ((Method) method).invoke(null, callArgs);
                                            } catch (Throwable thrown) {
                                                failure = thrown;
                                                break;
                                            }
                                            try {
                                                ((Object) null).hashCode();
                                                continue;
                                            } catch (Throwable thrown) {
                                                throw thrown;
                                            }
                                    }
                                    break decode;
                                }
                                // Every value has been narrowed by this point, and the char array
                                // becomes the result.
                                result[0] = new String(chars);
                                return;
                            }
                    }
                    // Either pass can fail inside a helper. The underlying cause is rethrown when
                    // present.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            } catch (Throwable undeclared) {
                throw sneakyThrow(undeclared);
            }
        }

        /**
         * Builds size = 2·second + 1 bytes. The first byte is third + 100, and each later byte is
         * the previous byte minus primaryTable[first + 5 + k], counting k from 0. The calls shown
         * pass second = 0, so one byte is built and the table is never read.
         */
        private static void nameFromPrimary(int first, int second, byte third, Object[] out) {
            int value = third;
            Object[] result = out;
            int size = 2 * second;
            size++;
            byte[] table = primaryTable;
            first += 4;
            int written = 0;
            value += 100;
            byte[] bytes = new byte[size];
            // size is reduced to the last index. The post-incremented written is compared against
            // it, so the loop stops after exactly size + 1 bytes.
            size--;
            int base = 0;
            int delta = 0;
            int emit;
            if (table == null) {
                base = first;
                delta = size;
                emit = 0;
            } else {
                emit = 1;
            }
            while (true) {
                if (emit != 0) {
                    // first is advanced before each byte, so the first delta read comes from index
                    // first + 5.
                    first++;
                    bytes[written] = (byte) value;
                    if (written++ == size) {
                        result[0] = new String(bytes, 0);
                        return;
                    }
                    base = value;
                    delta = table[first];
                    emit = 0;
                    continue;
                }
                // Deltas are subtracted here, unlike buildName and nameFromSecondary, which add
                // them.
                value = base + -delta;
                emit = 1;
            }
        }

        /**
         * Builds 1 − 4·second bytes. The first byte is 107 − third, and each later byte is the
         * previous byte plus secondaryTable[position], with position starting at 4 − 2·first. The
         * calls shown pass second = 0, so one byte is built and the table is not read.
         */
        private static void nameFromSecondary(byte first, int second, short third, Object[] out) {
            Object[] result = out;
            int position = 3 - 2 * first;
            int written = 0;
            int size = 1 - 4 * second;
            byte[] table = secondaryTable;
            int value = 107 - third;
            byte[] bytes = new byte[size];
            size--;
            int base = 0;
            int delta = 0;
            int emit;
            if (table == null) {
                base = position;
                delta = size;
                emit = 0;
            } else {
                emit = 1;
            }
            while (true) {
                if (emit != 0) {
                    bytes[written] = (byte) value;
                    // written is post-incremented and compared with the last index, which was
                    // reduced by one above, so exactly size bytes are written.
                    if (written++ == size) {
                        result[0] = new String(bytes, 0);
                        return;
                    }
                    position++;
                    base = value;
                    delta = table[position];
                    emit = 0;
                    continue;
                }
                value = base + delta;
                emit = 1;
            }
        }
    }

    /**
     * Runnable submitted by stopTasks. It stops the scan through the subclass hook and clears the
     * running flag.
     */
    public final class ResetTask implements Runnable {
        /**
         * Bound to the enclosing worker by the private constructor.
         */
        private BleScanWorker worker;
        /**
         * XORed with a fixed constant and applied to every value decodeMessage produces.
         */
        private static long xorSeed;
        private static int branchToggle;
        private static int branchStep;
        /**
         * Delta table read by this class's nameFromPrimary. Each byte after the first is the
         * previous byte minus the next entry.
         */
        private static byte[] primaryTable;
        private static int primarySeed;
        private static int decodeToggle;
        private static int decodeStep;
        /**
         * Delta table read by this class's nameFromSecondary. Each byte after the first is the
         * previous byte minus the next entry.
         */
        private static byte[] secondaryTable;
        private static int secondarySeed;

        static {
            // Sets the tables, counters and xorSeed before any static method of this class runs.
            initSecondaryTable();
            decodeToggle = 0;
            decodeStep = 1;
            initPrimaryTable();
            branchToggle = 0;
            branchStep = 1;
            xorSeed = 1249193455571781437L;
        }

        /**
         * Captures the enclosing worker, whose hooks and flag this task drives.
         */
        private ResetTask() {
            worker = BleScanWorker.this;
        }

        @Override
        public final void run() {
            int parity = 2 % 2;
            int next = branchStep + 43;
            branchToggle = next % 128;
            if (next % 2 != 0) {}
            try {
                // Only Exceptions are caught. They are logged at error level together with the
                // exception, and the flag is cleared anyway. An Error would escape before the flag
                // update.
                worker.stopScanning();
            } catch (Exception error) {
                Log4KeysLogger logger = BleScanWorker.getLogger();
                Object[] decoded;
                decodeMessage("",
                        48072 - MotionEvent.axisFromString(""), decoded = new Object[1]);
                logger.error(((String) decoded[0]).intern(), error);
            }
            // Stores false through the dispatch default branch, with a key sum of 0. isRunning()
            // then reports false, even if stopScanning() threw.
            BleScanWorker target = worker;
            ((Boolean) BleScanWorker.dispatch(new Object[]{target, Boolean.valueOf(false)}, -743734139 * -106665148, 743734139 * -106665148,
                    (int) System.currentTimeMillis())).booleanValue();
            int after = branchStep + 57;
            branchToggle = after % 128;
            if (after % 2 != 0) {}
        }

        /**
         * Package-visible entry point used by the worker's constructor. The byte argument is
         * ignored.
         */
        ResetTask(byte marker) {
            this();
        }

        // Probes the runtime environment and returns the resulting status records.
        public static Object[] probeEnvironment(int code, int salt) {
            // Same four-slot record scheme as PermissionCheckTask.probeEnvironment, but the names,
            // paths and expected texts are decoded by decodeMessage. Statuses are code, code ^ 1,
            // code ^ 2, code ^ 0xa or code ^ 0x14, and shift 16 goes with every flagged status.
            try {
                int mixCode = code;
                int timeCode = code;
                int maskCode = code;
                int parity = 2 % 2;
                int next = branchToggle + 123;
                branchStep = next % 128;
                if (next % 2 == 0) {}
                Throwable failure;
                probe: {
                    Object[] result;
                    resolved: {
                        scan: {
                            String[] probeNames;
                            int probeIndex;
                            Exception probeError;
                            try {
                                // Both probe names are decoded before any probe runs. An exception
                                // here produces the code ^ 2 record.
                                String[] names = new String[2];
                                Object[] first;
                                decodeMessage("",
                                        16057 + TextUtils.indexOf("", ""), first = new Object[1]);
                                names[0] = ((String) first[0]).intern();
                                Object[] second;
                                decodeMessage("",
                                        36671 + KeyEvent.getDeadChar(0, 0), second = new Object[1]);
                                names[1] = ((String) second[0]).intern();
                                probeNames = names;
                                int total = names.length;
                                probeIndex = 0;
                            } catch (Exception error) {
                                probeError = error;
                                break scan;
                            }
                            while (true) {
                                pending: {
                                    try {
                                        // While names remain, the pending block is left to run the
                                        // next probe. Once both have returned false, the unflagged
                                        // record is built.
                                        if (probeIndex < 2) {
                                            break pending;
                                        }
                                        result = new Object[4];
                                        result[0] = new int[1];
                                        result[1] = new int[1];
                                        result[3] = new int[1];
                                        Object[] record = result;
                                        ((int[]) result[0])[0] = code;
                                        ((int[]) record[1])[0] = code;
                                        // Slot 2 is null on every record except the code ^ 0x14
                                        // one.
                                        record[2] = null;
                                        int factor = 951363737;
                                        int offset = -864539795;
                                        int input = mixCode;
                                        int mask = 471 * factor + 471 * offset + -470 * (factor | offset)
                                                + -470 * (~(~factor | ~offset) | ~(~offset | input) | ~(~input | factor | offset))
                                                + 470 * (~(~offset | factor | input) | ~(~input | factor | offset));
                                        int intValue;
                                        try {
                                            Object[] callArgs = new Object[3];
                                            callArgs[2] = mask;
                                            callArgs[1] = 0;
                                            callArgs[0] = salt;
                                            // Shares cache key −92680163 with every other record
                                            // builder in this class, so the first site to resolve
                                            // the method supplies it to all of them.
                                            Object cached = ReflectionCache.methodCache.get(-92680163);
                                            Object method;
                                            if (cached != null) {
                                                method = cached;
                                            } else {
                                                Class owner = (Class) ReflectionCache.loadClass((char) (-1
                                                        - TextUtils.lastIndexOf("", '0', 0)),
                                                        1843 + View.resolveSizeAndState(0, 0, 0),
                                                        21 + TextUtils.lastIndexOf("", '0', 0, 0));
                                                byte start = (byte) 0;
                                                byte copy = (byte) start;
                                                Object[] name;
                                                nameFromPrimary(start, copy, (byte) (copy + 1), name = new Object[1]);
                                                Method found = owner.getMethod((String) name[0], int.class, int.class,
                                                        int.class);
                                                ReflectionCache.methodCache.put(-92680163, found);
                                                method = found;
                                            }
                                            intValue = (Integer) ((Method) method).invoke(null, callArgs);
                                        } catch (Throwable thrown) {
                                            // Unwraps the reflective wrapper. An Exception cause
                                            // then falls to the enclosing handler and becomes the
                                            // code ^ 2 record.
                                            Throwable cause = thrown.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw thrown;
                                        }
                                        ((int[]) record[3])[0] = intValue;
                                    } catch (Exception error) {
                                        probeError = error;
                                        break;
                                    }
                                    int padding = 2 % 2;
                                    break resolved;
                                }
                                int step = branchStep + 45;
                                branchToggle = step % 128;
                                if (step % 2 != 0) {}
                                try {
                                    // Loads a decoded class and invokes the current probe name as
                                    // a static no-argument method. A non-Boolean result makes the
                                    // cast throw, which leads to the code ^ 2 record.
                                    String probeName = probeNames[probeIndex];
                                    Object[] className;
                                    decodeMessage("",
                                            19448 + TextUtils.indexOf("", '0'), className = new Object[1]);
                                    Class probeClass;
                                    switch (((Boolean) (probeClass = Class.forName(((String) className[0]).intern())).getMethod(probeName)
                                            .invoke(probeClass, null)).booleanValue() ? 47 : 69) {
                                        case 47:
                                            {
                                                // A probe returned true, so the status is code ^ 1.
                                                // For example, code 4 gives 5.
                                                int flagged = code ^ 1;
                                                result = new Object[4];
                                                result[0] = new int[1];
                                                result[1] = new int[1];
                                                result[3] = new int[1];
                                                Object[] record = result;
                                                ((int[]) result[0])[0] = code;
                                                ((int[]) record[1])[0] = flagged;
                                                record[2] = null;
                                                int factor = 776287564;
                                                int offset = -689463622;
                                                int input = mixCode;
                                                int mask = -661 * factor + -661 * offset + 1324 * (~input | ~(~factor | ~offset))
                                                        + -1324 * (~(factor | input) | ~(offset | input))
                                                        + 662 * (~(~factor | offset) | ~(~offset | factor));
                                                int intValue;
                                                try {
                                                    Object[] callArgs = new Object[3];
                                                    callArgs[2] = mask;
                                                    callArgs[1] = 16;
                                                    callArgs[0] = salt;
                                                    Object cached = ReflectionCache.methodCache.get(-92680163);
                                                    Object method;
                                                    if (cached != null) {
                                                        method = cached;
                                                    } else {
                                                        char first = (char) KeyEvent.getDeadChar(0, 0);
                                                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                                        Class owner = (Class) ReflectionCache.loadClass(first,
                                                                1843 - (convertQuartSecToDecDegrees > 0.0 ? 1
                                                                : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                                                                20 - View.MeasureSpec.makeMeasureSpec(0, 0));
                                                        byte start = (byte) 0;
                                                        byte copy = (byte) start;
                                                        Object[] name;
                                                        nameFromPrimary(start, copy, (byte) (copy + 1), name = new Object[1]);
                                                        Method found = owner.getMethod((String) name[0], int.class, int.class,
                                                                int.class);
                                                        ReflectionCache.methodCache.put(-92680163, found);
                                                        method = found;
                                                    }
                                                    intValue = (Integer) ((Method) method).invoke(null, callArgs);
                                                } catch (Throwable thrown) {
                                                    Throwable cause = thrown.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw thrown;
                                                }
                                                ((int[]) record[3])[0] = intValue;
                                                break resolved;
                                            }
                                        default:
                                            // A false probe advances to the next name and loops.
                                            probeIndex++;
                                            continue;
                                    }
                                } catch (Exception error) {
                                    probeError = error;
                                    break;
                                }
                            }
                        }
                        // Decoding or a probe threw an Exception, so the status is code ^ 2. For
                        // example, code 4 gives 6.
                        int flagged = code ^ 2;
                        result = new Object[4];
                        result[0] = new int[1];
                        result[1] = new int[1];
                        result[3] = new int[1];
                        Object[] record = result;
                        ((int[]) result[0])[0] = code;
                        ((int[]) record[1])[0] = flagged;
                        record[2] = null;
                        int factor = 613468004;
                        int offset = -526644062;
                        int input = mixCode;
                        int mask = 165 * factor + -163 * offset + -328 * (factor | ~(~input | offset)) + 164 * (factor | input)
                                + 164 * (~(~factor | ~offset) | ~(~offset | input) | ~(~input | factor | offset));
                        int intValue;
                        try {
                            Object[] callArgs = new Object[3];
                            callArgs[2] = mask;
                            callArgs[1] = 16;
                            callArgs[0] = salt;
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                char first = (char) (-1 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
                                int position = 16779059 + Color.rgb(0, 0, 0);
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                Class owner = (Class) ReflectionCache.loadClass(first, position,
                                        21 + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
                                byte start = (byte) 0;
                                byte copy = (byte) start;
                                Object[] name;
                                nameFromPrimary(start, copy, (byte) (copy + 1), name = new Object[1]);
                                Method found = owner.getMethod((String) name[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, found);
                                method = found;
                            }
                            intValue = (Integer) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break probe;
                        }
                        ((int[]) record[3])[0] = intValue;
                    }
                    Object[] checked = result;
                    // Any XOR above changes code, so this returns exactly when the probe stage
                    // flagged something or failed.
                    if (code != ((int[]) checked[1])[0]) {
                        return checked;
                    }
                    long clock;
                    try {
                        // The same clock method as in PermissionCheckTask, resolved under key
                        // 1080681465. This class keeps its own cache key lookups.
                        Object cached = ReflectionCache.methodCache.get(1080681465);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            char first = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            Class owner = (Class) ReflectionCache.loadClass(first,
                                    2000 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                    19 - (byte) KeyEvent.getModifierMetaStateMask());
                            byte start = (byte) 0;
                            byte copy = (byte) start;
                            Object[] name;
                            nameFromPrimary(start, copy, (byte) copy, name = new Object[1]);
                            Method found = owner.getMethod((String) name[0], null);
                            ReflectionCache.methodCache.put(1080681465, found);
                            method = found;
                        }
                        clock = (Long) ((Method) method).invoke(null, null);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break probe;
                    }
                    long constant = -414899382;
                    long sample = clock;
                    int timeInput = timeCode;
                    int maskInput = maskCode;
                    int highFactor = 2057443757 * -1304814704;
                    int highOffset = -2057443757 * 1075545598;
                    int lowInput = maskCode;
                    int lowFactor = -1216761707 * 834016084;
                    int lowOffset = 1216761707 * 1607544979;
                    long combined;
                    Object[] timed;
                    // The clock sample, code and this class's literal constants are combined. The
                    // high and low halves are masked, ORed, and compared with 1.
                    if (((int) ((combined = 860 * constant + -858 * sample + -859 * (constant | timeInput)
                            + 859 * (((long) timeInput ^ -1 | constant) ^ -1 | (constant ^ -1 | sample ^ -1 | timeInput) ^ -1)
                            + 859 * ((sample ^ -1 | (long) timeInput ^ -1) ^ -1 | (sample ^ -1 | constant) ^ -1) + 442614915) >> 32) & 465 * highFactor
                            + -463 * highOffset + 464 * (~(~highOffset | ~maskInput) | ~(~highOffset | highFactor) | ~(~maskInput | highFactor)) + -464 * (maskInput | ~highFactor | ~highOffset)
                            + 464 * (~(~highOffset | highFactor) | ~(highFactor | maskInput)) | (int) combined & 615 * lowFactor + -613 * lowOffset
                            + 614 * (lowInput | ~(~lowFactor | lowOffset) | ~(~lowOffset | lowFactor))
                            + -1228 * (~(~lowFactor | ~lowInput) | ~(~lowFactor | lowOffset) | ~(~lowInput | lowOffset))
                            + 614 * (~(~lowFactor | ~lowOffset | ~lowInput) | ~(~lowInput | lowFactor | lowOffset))) == 1) {
                        // The clock test matched, so the status is code ^ 0xa. For example, code 3
                        // gives 9, and the helper gets shift 16.
                        int flagged = code ^ 0xa;
                        timed = new Object[4];
                        timed[0] = new int[1];
                        timed[1] = new int[1];
                        timed[3] = new int[1];
                        Object[] record = timed;
                        ((int[]) timed[0])[0] = code;
                        ((int[]) record[1])[0] = flagged;
                        record[2] = null;
                        int factor = 138935039;
                        int offset = -52111097;
                        int input = mixCode;
                        int mask = 881 * factor + 881 * offset + -880 * (~(~factor | ~offset) | ~(~factor | input) | ~(~offset | input))
                                + -880 * (offset | ~(~factor | ~input) | ~(factor | input)) + 880 * ~(factor | input);
                        int intValue;
                        try {
                            Object[] callArgs = new Object[3];
                            callArgs[2] = mask;
                            callArgs[1] = 16;
                            callArgs[0] = salt;
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                char first = (char) View.getDefaultSize(0, 0);
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                Class owner = (Class) ReflectionCache.loadClass(first,
                                        1844 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                        19 - TextUtils.lastIndexOf("", '0'));
                                byte start = (byte) 0;
                                byte copy = (byte) start;
                                Object[] name;
                                nameFromPrimary(start, copy, (byte) (copy + 1), name = new Object[1]);
                                Method found = owner.getMethod((String) name[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, found);
                                method = found;
                            }
                            intValue = (Integer) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break probe;
                        }
                        ((int[]) record[3])[0] = intValue;
                    } else {
                        // The clock test did not match. The status stays equal to code and the
                        // helper gets shift 0.
                        timed = new Object[4];
                        timed[0] = new int[1];
                        timed[1] = new int[1];
                        timed[3] = new int[1];
                        Object[] record = timed;
                        ((int[]) timed[0])[0] = code;
                        ((int[]) record[1])[0] = code;
                        record[2] = null;
                        int factor = 295184245;
                        int offset = -208360303;
                        int input = mixCode;
                        int mask = 905 * factor + -903 * offset + -1808 * (~(~factor | input) | ~(~input | offset))
                                + 904 * (~(~factor | ~offset | input) | ~(~input | factor | offset))
                                + 904 * (~(~factor | offset) | ~(~offset | input) | ~(~input | factor));
                        int intValue;
                        try {
                            Object[] callArgs = new Object[3];
                            callArgs[2] = mask;
                            callArgs[1] = 0;
                            callArgs[0] = salt;
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                char first = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
                                int position = 1843 - Gravity.getAbsoluteGravity(0, 0);
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                Class owner = (Class) ReflectionCache.loadClass(first, position,
                                        19 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
                                byte start = (byte) 0;
                                byte copy = (byte) start;
                                Object[] name;
                                nameFromPrimary(start, copy, (byte) (copy + 1), name = new Object[1]);
                                Method found = owner.getMethod((String) name[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, found);
                                method = found;
                            }
                            intValue = (Integer) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break probe;
                        }
                        ((int[]) record[3])[0] = intValue;
                        int padding = 2 % 2;
                    }
                    Object[] timedResult = timed;
                    // Only the code ^ 0xa record differs from code, so a clock hit returns before
                    // any file is read.
                    switch (code != ((int[]) timedResult[1])[0] ? 74 : 58) {
                        case 74:
                            {
                                int step = branchStep + 25;
                                branchToggle = step % 128;
                                if (step % 2 != 0) {
                                    try {
                                        int trap = 53 / 0;
                                        return timedResult;
                                    } catch (Throwable thrown) {
                                        throw thrown;
                                    }
                                }
                                return timedResult;
                            }
                        default:
                            {
                                // As in PermissionCheckTask, firstLine keeps the first line only
                                // when it differs from the expected text. A missing file, a read
                                // error or a match leaves null.
                                String firstLine;
                                read: {
                                    try {
                                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                        Object[] path;
                                        decodeMessage("",
                                                58147 + (convertQuartSecToDecDegrees > 0.0 ? 1
                                                : convertQuartSecToDecDegrees == 0.0 ? 0 : -1), path = new Object[1]);
                                        File file;
                                        // An unreadable path skips opening the file and yields
                                        // null.
                                        if (!(file = new File(((String) path[0]).intern())).canRead()) {
                                            firstLine = null;
                                            break read;
                                        }
                                        Reader reader = new FileReader(file);
                                        BufferedReader bufferedReader = new BufferedReader(reader);
                                        matched: {
                                            String line;
                                            try {
                                                // A null first line makes equals throw. The finally
                                                // block closes both readers and the handler below
                                                // leaves null.
                                                String current = line = bufferedReader.readLine();
                                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                                Object[] expected;
                                                decodeMessage("",
                                                        26260 + (zoomControlsTimeout < 0L ? -1
                                                        : zoomControlsTimeout == 0L ? 0 : 1), expected = new Object[1]);
                                                // A match jumps past the assignment, so firstLine
                                                // ends up null.
                                                if (current.equals(((String) expected[0]).intern())) {
                                                    break matched;
                                                }
                                            } finally {
                                                reader.close();
                                                bufferedReader.close();
                                            }
                                            // A mismatch keeps the line, and it is later reported
                                            // in slot 2.
                                            firstLine = line;
                                            break read;
                                        }
                                    } catch (Exception error) {}
                                    // This is reached after a match or any exception while
                                    // reading.
                                    firstLine = null;
                                    int padding = 2 % 2;
                                }
                                String lineValue = firstLine;
                                boolean firstMatch;
                                check: {
                                    try {
                                        Object[] path;
                                        // The second file must be readable and its first line must
                                        // equal the decoded expected text. Anything else counts as
                                        // false.
                                        decodeMessage("",
                                                5518 - (byte) KeyEvent.getModifierMetaStateMask(), path = new Object[1]);
                                        File file;
                                        if ((file = new File(((String) path[0]).intern())).canRead()) {
                                            Reader reader = new FileReader(file);
                                            BufferedReader bufferedReader = new BufferedReader(reader);
                                            boolean equals;
                                            try {
                                                String current = bufferedReader.readLine();
                                                Object[] expected;
                                                decodeMessage("", 14293 + (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                                        expected = new Object[1]);
                                                equals = current.equals(((String) expected[0]).intern());
                                            } finally {
                                                reader.close();
                                                bufferedReader.close();
                                            }
                                            firstMatch = equals;
                                            break check;
                                        }
                                    } catch (Exception error) {
                                        firstMatch = false;
                                        break check;
                                    }
                                    // An unreadable second file ends up here with no match.
                                    firstMatch = false;
                                    int step = branchStep + 13;
                                    branchToggle = step % 128;
                                    if (step % 2 != 0) {
                                        int padding = 3 / 2;
                                    } else {
                                        int padding = 2 % 2;
                                    }
                                }
                                // The third file is read only when the second matched. Its
                                // expected text is decoded with the same key as the second file's.
                                if (firstMatch) {
                                    boolean secondMatch;
                                    try {
                                        Object[] path;
                                        decodeMessage("",
                                                9677 + ExpandableListView.getPackedPositionGroup(0L), path = new Object[1]);
                                        File file;
                                        if (!(file = new File(((String) path[0]).intern())).canRead()) {
                                            secondMatch = false;
                                        } else {
                                            Reader reader = new FileReader(file);
                                            BufferedReader bufferedReader = new BufferedReader(reader);
                                            boolean equals;
                                            try {
                                                String current = bufferedReader.readLine();
                                                Object[] expected;
                                                decodeMessage("", 14293 + Color.blue(0), expected = new Object[1]);
                                                equals = current.equals(((String) expected[0]).intern());
                                            } finally {
                                                reader.close();
                                                bufferedReader.close();
                                            }
                                            secondMatch = equals;
                                        }
                                    } catch (Exception error) {
                                        secondMatch = false;
                                    }
                                    // The code ^ 0x14 record needs both file matches and a kept
                                    // first line, which goes into slot 2.
                                    if (secondMatch && lineValue != null) {
                                        // For example, code 0 gives status 20.
                                        int flagged = code ^ 0x14;
                                        Object[] reported = new Object[4];
                                        reported[0] = new int[1];
                                        reported[1] = new int[1];
                                        reported[3] = new int[1];
                                        String value = lineValue;
                                        Object[] record = reported;
                                        ((int[]) reported[0])[0] = code;
                                        ((int[]) record[1])[0] = flagged;
                                        record[2] = value;
                                        int factor = 833540791;
                                        int offset = -746716849;
                                        int input = mixCode;
                                        int mask = -103 * factor + -103 * offset + 104 * (~(~factor | ~offset) | ~(~offset | input))
                                                + -104 * ~(~input | factor | offset) + 104 * (factor | input);
                                        int intValue;
                                        try {
                                            Object[] callArgs = new Object[3];
                                            callArgs[2] = mask;
                                            callArgs[1] = 16;
                                            callArgs[0] = salt;
                                            Object cached = ReflectionCache.methodCache.get(-92680163);
                                            Object method;
                                            if (cached != null) {
                                                method = cached;
                                            } else {
                                                float maxVolume = AudioTrack.getMaxVolume();
                                                Class owner = (Class) ReflectionCache.loadClass((char) (-1
                                                        + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                                                        1843 - TextUtils.getTrimmedLength(""),
                                                        21 + TextUtils.lastIndexOf("", '0', 0, 0));
                                                byte start = (byte) 0;
                                                byte copy = (byte) start;
                                                Object[] name;
                                                nameFromPrimary(start, copy, (byte) (copy + 1), name = new Object[1]);
                                                Method found = owner.getMethod((String) name[0], int.class, int.class,
                                                        int.class);
                                                ReflectionCache.methodCache.put(-92680163, found);
                                                method = found;
                                            }
                                            intValue = (Integer) ((Method) method).invoke(null, callArgs);
                                        } catch (Throwable thrown) {
                                            // break leaves the enclosing switch and falls through
                                            // to the cause unwrap at the end.
                                            failure = thrown;
                                            break;
                                        }
                                        ((int[]) record[3])[0] = intValue;
                                        return reported;
                                    }
                                }
                                // No check flagged anything. The status equals code, slot 2 is
                                // null and the helper gets shift 0.
                                Object[] fallback = new Object[4];
                                fallback[0] = new int[1];
                                fallback[1] = new int[1];
                                fallback[3] = new int[1];
                                Object[] record = fallback;
                                ((int[]) fallback[0])[0] = code;
                                ((int[]) record[1])[0] = code;
                                record[2] = null;
                                int factor = 193126579;
                                int offset = -106302637;
                                int input = mixCode;
                                int mask = -109 * factor + 111 * offset + -220 * (~factor | ~(offset | input))
                                        + 220 * (~(factor | offset) | ~(offset | input)) + 110 * (~(~factor | offset) | ~(~offset | factor));
                                int intValue;
                                try {
                                    Object[] callArgs = new Object[3];
                                    callArgs[2] = mask;
                                    callArgs[1] = 0;
                                    callArgs[0] = salt;
                                    Object cached = ReflectionCache.methodCache.get(-92680163);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                        Class owner = (Class) ReflectionCache.loadClass((char) (complexToFraction
                                                > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                                -16775373 - Color.rgb(0, 0, 0), 20 - TextUtils.getCapsMode("", 0, 0));
                                        byte start = (byte) 0;
                                        byte copy = (byte) start;
                                        Object[] name;
                                        nameFromPrimary(start, copy, (byte) (copy + 1), name = new Object[1]);
                                        Method found = owner.getMethod((String) name[0], int.class, int.class, int.class);
                                        ReflectionCache.methodCache.put(-92680163, found);
                                        method = found;
                                    }
                                    intValue = (Integer) ((Method) method).invoke(null, callArgs);
                                } catch (Throwable thrown) {
                                    // Also leaves the switch so the failure is unwrapped and
                                    // rethrown.
                                    failure = thrown;
                                    break;
                                }
                                ((int[]) record[3])[0] = intValue;
                                return fallback;
                            }
                    }
                }
                // Rethrows the underlying cause of a helper failure, or the failure itself when it
                // has none.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable undeclared) {
                throw sneakyThrow(undeclared);
            }
        }

        /**
         * Runs in the static block before any name is built from the primary table.
         */
        static void initPrimaryTable() {
            primaryTable = new byte[]{};
            primarySeed = 134;
        }

        /**
         * Runs first in the static block.
         */
        static void initSecondaryTable() {
            secondaryTable = new byte[]{};
            secondarySeed = 208;
        }

        // Decodes an xor-encoded message into out[0].
        private static void decodeMessage(String text, int key, Object[] out) {
            // Works in two passes. Each char of text becomes a long through a reflective helper,
            // is XORed with a fixed 64-bit value, and is finally narrowed back to a char. Any
            // Throwable is rethrown through sneakyThrow.
            try {
                Object source = text;
                Object[] result = out;
                int parity = 2 % 2;
                int next = decodeToggle + 79;
                decodeStep = next % 128;
                if (next % 2 == 0) {}
                switch (source != null ? 59 : 48) {
                    case 48:
                        break;
                    default:
                        {
                            int step = decodeStep + 123;
                            decodeToggle = step % 128;
                            if (step % 2 != 0) {}
                            // A non-null text becomes its char array. The result has the same
                            // length as the text.
                            source = ((String) source).toCharArray();
                            break;
                        }
                }
                char[] chars = (char[]) source;
                int keyValue = key;
                IntCursor cursor = new IntCursor();
                // key is stored on the cursor, and the cursor is passed to the per-char helper.
                cursor.key = keyValue;
                long[] values = new long[chars.length];
                cursor.position = 0;
                int padding = 2 % 2;
                while (true) {
                    Throwable failure;
                    decode: switch (cursor.position < chars.length ? 68 : 50) {
                        case 68:
                            {
                                int slot = cursor.position;
                                char encoded = chars[cursor.position];
                                long longValue;
                                try {
                                    // The helper receives the char and the cursor twice, and is
                                    // cached under key 19467782 with a signature of (int, Object,
                                    // Object).
                                    Object[] callArgs = new Object[3];
                                    callArgs[2] = cursor;
                                    callArgs[1] = cursor;
                                    callArgs[0] = (int) encoded;
                                    Object cached = ReflectionCache.methodCache.get(19467782);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        Method found = ((Class) ReflectionCache.loadClass((char) (-1
                                                - ExpandableListView.getPackedPositionChild(0L)),
                                                2233 + ExpandableListView.getPackedPositionType(0L),
                                                20 + ExpandableListView.getPackedPositionChild(0L)))
                                                .getMethod("", int.class, Object.class, Object.class);
                                        ReflectionCache.methodCache.put(19467782, found);
                                        method = found;
                                    }
                                    longValue = (Long) ((Method) method).invoke(null, callArgs);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                                // The XOR value is xorSeed ^ 0x2c16bbe08905f4ef. It is the same
                                // for every char, so it can be undone with one XOR.
                                values[slot] = longValue ^ (xorSeed ^ 0x2c16bbe08905f4efL);
                                // The cursor's position is advanced only by this call, cached
                                // under key 839647612, so progress through the text depends on it.
                                try {
                                    Object[] callArgs = new Object[2];
                                    callArgs[1] = cursor;
                                    callArgs[0] = cursor;
                                    Object cached = ReflectionCache.methodCache.get(839647612);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                        Class owner = (Class) ReflectionCache.loadClass((char) (convertQuartSecToDecDegrees
                                                > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                                                958 + AndroidCharacter.getMirror('0'), 15 - Color.blue(0));
                                        byte start = (byte) 0;
                                        byte previous = (byte) (start - 1);
                                        Object[] name;
                                        nameFromSecondary(start, previous, (byte) (previous + 1), name = new Object[1]);
                                        Method found = owner.getMethod((String) name[0], Object.class, Object.class);
                                        ReflectionCache.methodCache.put(839647612, found);
                                        method = found;
                                    }
                                    ((Method) method).invoke(null, callArgs);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                                int step = decodeStep + 41;
                                decodeToggle = step % 128;
                                if (step % 2 != 0) {}
                                int filler = 2 % 2;
                                continue;
                            }
                        default:
                            {
                                // The second pass restarts at 0 and keeps the low 16 bits of each
                                // long as a char.
                                char[] decoded = new char[values.length];
                                cursor.position = 0;
                                int filler = 2 % 2;
                                while (cursor.position < chars.length) {
                                    int step = decodeStep + 51;
                                    decodeToggle = step % 128;
                                    if (step % 2 != 0) {
                                        decoded[cursor.position] = (char) (int) values[cursor.position];
                                        try {
                                            Object[] callArgs = new Object[2];
                                            callArgs[1] = cursor;
                                            callArgs[0] = cursor;
                                            Object cached = ReflectionCache.methodCache.get(839647612);
                                            Object method;
                                            if (cached != null) {
                                                method = cached;
                                            } else {
                                                Class owner = (Class) ReflectionCache.loadClass((char) TextUtils.getOffsetAfter("",
                                                        0), 1006 + (android.os.Process.myTid() >> 22),
                                                        15 + ExpandableListView.getPackedPositionGroup(0L));
                                                byte start = (byte) 0;
                                                byte previous = (byte) (start - 1);
                                                Object[] name;
                                                nameFromSecondary(start, previous, (byte) (previous + 1), name = new Object[1]);
                                                Method found = owner.getMethod((String) name[0], Object.class, Object.class);
                                                ReflectionCache.methodCache.put(839647612, found);
                                                method = found;
                                            }
                                            ((Method) method).invoke(null, callArgs);
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break decode;
                                        }
                                        try {
                                            ((Object) null).hashCode();
                                        } catch (Throwable thrown) {
                                            throw thrown;
                                        }
                                    } else {
                                        decoded[cursor.position] = (char) (int) values[cursor.position];
                                        try {
                                            Object[] callArgs = new Object[2];
                                            callArgs[1] = cursor;
                                            callArgs[0] = cursor;
                                            Object cached = ReflectionCache.methodCache.get(839647612);
                                            Object method;
                                            if (cached != null) {
                                                method = cached;
                                            } else {
                                                Class owner = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getWindowTouchSlop()
                                                        >> 8), 1006 + (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                                        15 - View.resolveSize(0, 0));
                                                byte start = (byte) 0;
                                                byte previous = (byte) (start - 1);
                                                Object[] name;
                                                nameFromSecondary(start, previous, (byte) (previous + 1), name = new Object[1]);
                                                Method found = owner.getMethod((String) name[0], Object.class, Object.class);
                                                ReflectionCache.methodCache.put(839647612, found);
                                                method = found;
                                            }
                                            ((Method) method).invoke(null, callArgs);
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break decode;
                                        }
                                    }
                                    int spare = 2 % 2;
                                }
                                // The result length always equals the text length. Unlike
                                // decodeTea, this method has no separate length argument.
                                result[0] = new String(decoded);
                                return;
                            }
                    }
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            } catch (Throwable undeclared) {
                throw sneakyThrow(undeclared);
            }
        }

        /**
         * Builds 1 − 2·first bytes. The first byte is third + 100, and each later byte is the
         * previous byte minus primaryTable[position], with position starting at 3 − 4·second plus
         * one per byte. The calls shown pass first = 0, so one byte is built and the table is not
         * read.
         */
        private static void nameFromPrimary(short first, short second, int third, Object[] out) {
            Object[] result = out;
            third += 100;
            int written = 0;
            int position = 3 - 4 * second;
            int size = 1 - 2 * first;
            byte[] table = primaryTable;
            byte[] bytes = new byte[size];
            int base = 0;
            int delta = 0;
            int emit;
            if (table == null) {
                base = size;
                delta = position;
                emit = 0;
            } else {
                emit = 1;
            }
            while (true) {
                if (emit != 0) {
                    bytes[written++] = (byte) third;
                    // position is advanced right after each byte, so the first delta read comes
                    // from index 4 − 4·second.
                    position++;
                    if (written == size) {
                        result[0] = new String(bytes, 0);
                        return;
                    }
                    base = third;
                    delta = table[position];
                    emit = 0;
                    continue;
                }
                third = base + -delta;
                emit = 1;
            }
        }

        /**
         * Builds 2·third + 1 bytes. The first byte is 74 − 4·first, and each later byte is the
         * previous byte minus secondaryTable[position], with position starting at second + 4 and
         * advancing before each byte. The calls shown pass third = 0, so one byte is built.
         */
        private static void nameFromSecondary(int first, short second, short third, Object[] out) {
            int position = second;
            Object[] result = out;
            int written = 0;
            int value = 74 - 4 * first;
            position += 4;
            int size = 2 * third;
            size++;
            byte[] table = secondaryTable;
            byte[] bytes = new byte[size];
            int base = 0;
            int delta = 0;
            int emit;
            if (table == null) {
                base = value;
                delta = size;
                emit = 0;
            } else {
                emit = 1;
            }
            while (true) {
                if (emit != 0) {
                    position++;
                    bytes[written] = (byte) value;
                    // written is pre-incremented and compared with the full size, so the loop
                    // stops after exactly size bytes.
                    if (++written == size) {
                        result[0] = new String(bytes, 0);
                        return;
                    }
                    base = value;
                    delta = table[position];
                    emit = 0;
                    continue;
                }
                value = base + -delta;
                emit = 1;
            }
        }
    }
}
