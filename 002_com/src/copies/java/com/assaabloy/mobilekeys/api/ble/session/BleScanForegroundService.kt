/*
 * Runs Bluetooth reader scanning inside a foreground service whose lifetime is driven by the
 * intents delivered to onStartCommand. Each start command first settles the foreground state from
 * the intent: a supplied notification, an explicit-stop key, a remembered notification, or
 * nothing. Then, guarded by the companion's shared AtomicBoolean, it checks initialization,
 * permission and BLE support before creating a LooperExecutor work thread and a BleModeController.
 * onDestroy stops the controller, whose callback shuts the thread and clears the flag, while
 * internalStopScanning clears the flag from outside. The companion also holds the string decoders
 * used for log text and checkContext, which builds a four-slot result from a context.
 */
package com.assaabloy.mobilekeys.api.ble.session

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ReaderConnectionController
import com.assaabloy.mobilekeys.api.ble.BleScanService
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.api.ble.BluetoothMode
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.assaabloy.mobilekeys.api.internal.looper.LooperExecutor
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil
import com.cipher.runtime.BlockCipherState
import com.cipher.runtime.ByteCipherState
import com.cipher.runtime.CharCipherState
import java.lang.reflect.Method
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * Foreground service that runs Bluetooth scanning for readers.
 *
 * The class is abstract; applications provide their own subclass of it.
 */
abstract class BleScanForegroundService : Service() {
    /**
     * Assigned only on the start that actually launches scanning; the controller's stop callback
     * in onDestroy reads it to shut the thread down, so it must be set before that callback can
     * run.
     */
    private var workThread: LooperExecutor? = null
    /**
     * Stays null unless this instance launched a scan, and onDestroy relies on that: a null
     * controller means nothing will call the stop callback, so the running flag has to be cleared
     * directly.
     */
    private var bluetoothManager: BleModeController? = null
    /**
     * Remembers the last notification used for startForeground, so a later start intent without
     * the notification extra can promote the service again; stopForegroundWithLog sets it back to
     * null.
     */
    protected var notification: Notification? = null
    /**
     * Resolved from LoggerHolder on first use, which is the log call in onCreate; Kotlin's default
     * lazy initializes it once even if several threads touch it.
     */
    private val crashTracker: DecodeHelper by lazy { LoggerHolder.instance() }

    /**
     * A getter, not a stored value: each read asks the reader connection controller again.
     * onStartCommand reads it for the permission check and again when building the controller, so
     * an override should return a consistent configuration.
     */
    protected open val scanConfiguration: ScanConfiguration
        get() = readerConnectionController.getScanConfiguration()

    /**
     * Fetched from the MobileKeysApi singleton on every access; subclasses may override it to
     * supply a different controller source.
     */
    protected open val readerConnectionController: ReaderConnectionController
        get() = MobileKeysApi.getInstance().getReaderConnectionController()

    /**
     * Also re-read from the singleton on each access, and only consumed when
     * createBluetoothManager builds the controller.
     */
    protected open val mobileKeysApi: MobileKeys
        get() = MobileKeysApi.getInstance().getMobileKeys()

    /**
     * Only logs to the crash tracker and logger; no scanning state is created here, all of it is
     * set up in onStartCommand.
     */
    override fun onCreate() {
        super.onCreate()
        crashTracker.log(decodeIntString(
            intArrayOf(), 8 - KeyEvent.keyCodeFromString("")))
        logger.info(decodeIntString(
            intArrayOf(), 14 - android.os.Process.getGidForName("")))
    }

    /**
     * Every return path yields START_REDELIVER_INTENT, so after the process is killed the system
     * restarts the service with the last delivered intent, which again carries the notification or
     * stop key.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logger.info(decodeByteString(
            TextUtils.getCapsMode("", 0, 0).toByte(),
            -253647427 + TextUtils.getTrimmedLength(""),
            (-3 - TypedValue.complexToFraction(0, 0.0F, 0.0F).compareTo(0.0F)).toShort(),
            476824192 + ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
            -115 - PointF.length(0.0F, 0.0F).compareTo(0.0F)), intent)
        crashTracker.handle(decodeIntString(
            intArrayOf(), 8 - SystemClock.elapsedRealtimeNanos().compareTo(0L)), intent)
        // A null intent drops any foreground notification, but the checks below still run, so
        // scanning can still be started or kept running without a notification.
        if (intent == null) {
            stopForegroundWithLog(decodeByteString(
                (ViewConfiguration.getDoubleTapTimeout() shr 16).toByte(),
                -253647427 + (ViewConfiguration.getEdgeSlop() shr 16),
                (43 + TextUtils.indexOf("", '0', 0, 0)).toShort(),
                476824355 - TextUtils.getOffsetAfter("", 0),
                -115 + ExpandableListView.getPackedPositionForGroup(0).compareTo(0L)), intent)
        } else {
            // The notification extra takes priority over the explicit key: when both are present
            // the service goes to the foreground and the explicit key is ignored.
            val foregroundNotification =
                intent.getParcelableExtra<Notification>(FOREGROUND_NOTIFICATION)
            // A supplied notification replaces the remembered one before promotion, so later
            // intents without the extra reuse this newest notification.
            if (foregroundNotification != null) {
                logger.debug(decodeIntString(
                    intArrayOf(), 30 - (ViewConfiguration.getKeyRepeatDelay() shr 16)))
                this.notification = foregroundNotification
                crashTracker.handle(decodeByteString(
                    (16777216 + Color.rgb(0, 0, 0)).toByte(),
                    -253647427 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                    (-93 - ImageFormat.getBitsPerPixel(0)).toShort(),
                    476824228 + PointF.length(0.0F, 0.0F).compareTo(0.0F),
                    16777101 + Color.rgb(0, 0, 0)), intent)
                // Promotion happens before the initialization and permission checks below, so a
                // start that then fails still briefly shows the notification before stopSelf.
                startAsForeground(foregroundNotification)
            } else if (intent.hasExtra(EXPLICIT_INTENT_KEY)) {
                if (notification != null) {
                    logger.debug(decodeIntString(
                        intArrayOf(), 32 - View.resolveSizeAndState(0, 0, 0)))
                }
                // Runs whether or not a notification was active; stopping the foreground state
                // when none is shown is harmless for the platform.
                stopForegroundWithLog(decodeByteString(
                    ExpandableListView.getPackedPositionForGroup(0).compareTo(0L).toByte(),
                    -253647427 - MeasureSpec.getSize(0),
                    (-29 + Color.green(0)).toShort(),
                    476824259 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
                    -116 - TextUtils.indexOf("", '0', 0, 0)), intent)
            } else if (notification != null) {
                // An intent without either extra keeps the service in the foreground with the
                // notification remembered from an earlier start.
                logger.debug(decodeByteString(
                    MeasureSpec.getMode(0).toByte(),
                    -253647440 - TextUtils.lastIndexOf("", '0', 0),
                    (-113 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toShort(),
                    476824265 + (ViewConfiguration.getWindowTouchSlop() shr 8),
                    -115 + ExpandableListView.getPackedPositionGroup(0L)))
                crashTracker.handle(decodeByteString(
                    Color.argb(0, 0, 0, 0).toByte(),
                    -253647427 + ExpandableListView.getPackedPositionType(0L),
                    (74 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toShort(),
                    476824294 + Color.alpha(0),
                    -115 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)), intent)
                // The non-null assertion is needed because a mutable property cannot be smart-cast
                // after the null check, even though nothing between the check and this line
                // changes it.
                startAsForeground(notification!!)
            } else {
                // With no extra and nothing remembered, the service is not kept in the foreground
                // at all.
                stopForegroundWithLog(decodeByteString(
                    (ViewConfiguration.getKeyRepeatDelay() shr 16).toByte(),
                    -253647427 - KeyEvent.normalizeMetaState(0),
                    (-4 - View.resolveSize(0, 0)).toShort(),
                    476824324 - (ViewConfiguration.getLongPressTimeout() shr 16),
                    -115 - (ViewConfiguration.getDoubleTapTimeout() shr 16)), intent)
            }
        }

        // Ensures that scanning is started only once
        val firstStart = running.compareAndSet(false, true)
        // The running flag was already set to true above, so an early return here leaves it set;
        // stopSelf leads to onDestroy, which clears it because the controller is still null.
        if (!MobileKeysApi.getInstance().isInitialized()) {
            logger.warn(decodeIntString(
                intArrayOf(), 92 + (ViewConfiguration.getFadingEdgeLength() shr 16)))
            crashTracker.handle(decodeByteString(
                (KeyEvent.getMaxKeyCode() shr 16).toByte(),
                -253647433 - TextUtils.indexOf("", '0', 0, 0),
                (-91 + TextUtils.getOffsetAfter("", 0)).toShort(),
                476824382 - (android.os.Process.getThreadPriority(0) + 20 shr 6),
                -114 + TextUtils.lastIndexOf("", '0', 0, 0)), intent)
            // Requests the stop but does not end this call; the final log below and the return
            // still run.
            stopSelf()
            crashTracker.handle(decodeIntString(
                intArrayOf(), 12 + TextUtils.getOffsetBefore("", 0)), intent)
            // Returning here skips the permission, BLE support and start steps entirely.
            return Service.START_REDELIVER_INTENT
        }
        // Permission is checked for the Bluetooth mode of the current scan configuration, and it
        // is checked before hardware support, so a device without BLE and without permission is
        // reported as a permission failure.
        if (!BleSupportHelper.hasBlePermission(this, scanConfiguration.bluetoothMode())) {
            logger.warn(decodeIntString(
                intArrayOf(), 52 + Color.blue(0)))
            // As in the initialization failure, the flag stays set until onDestroy clears it
            // because no controller was created.
            crashTracker.handle(decodeByteString(
                Gravity.getAbsoluteGravity(0, 0).toByte(),
                -253647433 - TextUtils.lastIndexOf("", '0'),
                (42 + Color.argb(0, 0, 0, 0)).toShort(),
                476824396 + ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
                -115 + KeyEvent.getDeadChar(0, 0)), intent)
            // No scan is started; onDestroy will reset the running flag after this stop.
            stopSelf()
        } else if (!BleSupportHelper.supportsBle(this)) {
            // Reached only when permission is present but the device reports no BLE support.
            logger.warn(decodeByteString(
                KeyEvent.keyCodeFromString("").toByte(),
                -253647433 - TextUtils.lastIndexOf("", '0'),
                (-92 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toShort(),
                476824412 - MeasureSpec.getMode(0),
                -115 - (ViewConfiguration.getKeyRepeatDelay() shr 16)))
            crashTracker.handle(decodeByteString(
                View.combineMeasuredStates(0, 0).toByte(),
                -253647432 + Gravity.getAbsoluteGravity(0, 0),
                (-16 - SystemClock.uptimeMillis().compareTo(0L)).toShort(),
                476824458 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                -115 + Color.red(0)), intent)
            // Same cleanup path as the other failures: onDestroy sees a null controller and clears
            // the running flag.
            stopSelf()
        } else if (firstStart) {
            // Only the call that flipped the flag from false to true starts scanning, so repeated
            // start commands while a scan runs reuse the existing controller instead of creating a
            // second one.
            crashTracker.handle(decodeByteString(
                Color.blue(0).toByte(),
                -253647443 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                (-80 - (ViewConfiguration.getPressedStateDuration() shr 16)).toShort(),
                476824472 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                -115 + ExpandableListView.getPackedPositionForGroup(0).compareTo(0L)), intent)
            // The thread is created with a decoded name, and the result of create is cast because
            // it is typed loosely.
            val workThread = LooperExecutor.create(decodeByteString(
                (-1 + SystemClock.elapsedRealtimeNanos().compareTo(0L)).toByte(),
                -253647443 + TextUtils.indexOf("", '0'),
                (89 + SystemClock.elapsedRealtime().compareTo(0L)).toShort(),
                476824482 - View.resolveSizeAndState(0, 0, 0),
                -115 - KeyEvent.normalizeMetaState(0))) as LooperExecutor
            // Stored before the controller is started so that onDestroy's stop callback can always
            // find the thread belonging to that controller.
            this.workThread = workThread
            // Goes through the overridable factory, passing the configuration read from the getter
            // and the new work thread.
            val bluetoothManager = createBluetoothManager(scanConfiguration, workThread)
            // The controller is started before its mode is applied; updateMode uses the mode from
            // the controller's own configuration, not a fresh read of the getter.
            bluetoothManager.start()
            val mode: BluetoothMode = bluetoothManager.scanConfiguration.bluetoothMode()
            bluetoothManager.updateMode(mode, true)
            // Assigned last; from here on onDestroy treats this instance as one that started a
            // scan and leaves the flag to the stop callback.
            this.bluetoothManager = bluetoothManager
        }
        // Logged on every path that reaches the end, whether scanning was started, already running
        // or refused.
        crashTracker.handle(decodeIntString(
            intArrayOf(), 12 + TextUtils.getOffsetBefore("", 0)), intent)
        return Service.START_REDELIVER_INTENT
    }

    /**
     * After the log, cleanup depends on whether this instance created a controller.
     */
    override fun onDestroy() {
        super.onDestroy()
        logger.info(decodeIntString(
            intArrayOf(), 28 - (ViewConfiguration.getJumpTapTimeout() shr 16)))

        // Null when no scan was started here (API not initialized, no permission, no BLE); no
        // stop callback then clears the running flag, so it is cleared here
        if (bluetoothManager == null) running.set(false)
        // The flag stays true until the controller invokes this callback, so a start command
        // arriving in the meantime sees firstStart as false and does not launch a second scan over
        // the stopping one.
        bluetoothManager?.stop {
            // Read inside the callback rather than captured earlier, so it sees the thread that
            // was stored on the start that created this controller.
            val thread = workThread
            if (thread != null) {
                // The shutdown is wrapped in a Runnable and handed with the thread to
                // LooperExecutor.dispatch; the Boolean result is cast and then not used.
                val runnable = Runnable { thread.shutdown() }
                LooperExecutor.dispatch(
                    arrayOf<Any>(thread, runnable),
                    274275433 * -841741110,
                    -274275433 * -2036882152,
                    System.identityHashCode(thread)
                ) as Boolean
            }
            // Cleared only after the shutdown was dispatched, which lets the next start command
            // create a fresh thread and controller.
            running.set(false)
        }
    }

    /**
     * Only delegates to the superclass; overriding it as public widens the visibility of the
     * protected platform method for callers.
     */
    public override fun attachBaseContext(context: Context?) {
        super.attachBaseContext(context)
    }

    /**
     * Binding is not supported; the service is used only in the started form, so clients get null
     * and an error is logged.
     */
    override fun onBind(intent: Intent): IBinder? {
        logger.error(decodeByteString(
            Color.blue(0).toByte(),
            -253647444 - (ViewConfiguration.getScrollBarSize() shr 8),
            (119 + Gravity.getAbsoluteGravity(0, 0)).toShort(),
            476824491 + (ViewConfiguration.getEdgeSlop() shr 16),
            -115 + Color.green(0)))
        return null
    }

    /**
     * Internal and open so a subclass in the same module can supply another controller; it
     * receives the configuration and thread prepared in onStartCommand.
     */
    internal open fun createBluetoothManager(
        configuration: ScanConfiguration,
        thread: LooperExecutor
    ): BleModeController {
        // Uses the application context rather than the service, so the controller does not hold on
        // to this service instance as its context.
        return BleModeController(applicationContext,
            configuration,
            thread,
            mobileKeysApi)
    }

    /**
     * Writes the message to both the logger and the crash tracker before removing the
     * notification.
     */
    private fun stopForegroundWithLog(log: String, intent: Intent?) {
        logger.debug(log)
        crashTracker.handle(log, intent)
        // STOP_FOREGROUND_REMOVE also takes the notification off screen instead of leaving it
        // detached.
        stopForeground(Service.STOP_FOREGROUND_REMOVE)
        // Forgetting the notification stops later intents without an extra from promoting the
        // service again.
        notification = null
    }

    /**
     * Both branches use the same notification ID, so a second promotion replaces the shown
     * notification instead of adding another.
     */
    private fun startAsForeground(notification: Notification) {
        // From API level 34 the platform requires a foreground service type, so the
        // connected-device type is passed there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(FOREGROUND_NOTIFICATION_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE)
        } else {
            // Older levels use the two-argument overload, which has no type parameter.
            startForeground(FOREGROUND_NOTIFICATION_ID, notification)
        }
    }

    /**
     * Holds state shared by every instance of the service: the running flag, the logger, the
     * intent keys, the counters and the tables read by the decoders.
     */
    companion object ScanControl {
        /**
         * XORed with table entries and with byteStringOffset and byteStringBase in
         * decodeByteString before they are used as indexes, lengths or characters.
         */
        private const val STRING_KEY = -0x292ca4114a7a1e2cL

        // Data for the service's string decoders
        private val intStringKey: IntArray? = intArrayOf()
        /**
         * XORed with STRING_KEY to give the index offset into byteStringData or shortStringData,
         * and also passed to the reflected index call.
         */
        private const val byteStringOffset = 1427233877
        /**
         * Passed to the reflected length call, and its XOR with STRING_KEY is added to a length
         * read from a table.
         */
        private const val byteStringBase = -1232739930
        /**
         * Forwarded unchanged to the reflected call that yields the first character of a byte
         * string.
         */
        private const val byteStringSeed = -1180976318
        /**
         * When non-null, decodeByteString reads lengths and characters from it; when null it falls
         * back to shortStringData.
         */
        private val byteStringData: ByteArray? = byteArrayOf()
        /**
         * Read only when byteStringData is null, and then treated as 16-bit entries.
         */
        private val shortStringData: ShortArray? = null
        /**
         * Read by decodeClassName, and its entry 24 plus one seeds the class name used to create
         * the logger.
         */
        private val classNameData: ByteArray? = byteArrayOf()
        /**
         * Holds the deltas read by decodeMethodName.
         */
        private val methodNameData: ByteArray? = byteArrayOf()

        // Data for the companion's string decoders
        private const val charStringKey = -5903697558608126182L
        /**
         * Plays the same role for decodeStaticInts that intStringKey plays for decodeIntString: it
         * is passed through a reflected method entry by entry and becomes the round key.
         */
        private val staticIntKey: IntArray? = intArrayOf()
        /**
         * Its size is used as the valueSeed in most decodeReflectName calls.
         */
        private val reflectNameData: ByteArray? = byteArrayOf()
        /**
         * Holds the deltas that decodeLookupName would read.
         */
        private val lookupNameData: ByteArray? = byteArrayOf()

        // Alternating counters used by checkContext and internalStopScanning
        private var checkCounterA = 0
        /**
         * Every update keeps both counters in 0..127 by taking the remainder by 128; each counter
         * is always recomputed from the other, and the parity of some sums picks branches in
         * checkContext.
         */
        private var checkCounterB = 1

        /**
         * Shared across all service instances; set by compareAndSet in onStartCommand, and cleared
         * in onDestroy (both paths) and in internalStopScanning.
         */
        private val running = AtomicBoolean(false)

        /**
         * Built while the companion initializes: it loads a class named by decodeClassName and
         * calls a static method found through ReflectionCache, passing that class, to obtain the
         * logger.
         */
        private val logger: Log4KeysLogger = run {
            // The same byte is passed as all three seeds, so the length, starting index and first
            // value of the decoded class name all come from this one table entry.
            val seed = (classNameData!![24] + 1).toByte()
            val owner = Class.forName(decodeClassName(seed.toInt(), seed.toShort(), seed))
            try {
                // Methods are cached under a fixed integer key. On a miss the class is loaded and
                // the method is found and stored, so later calls skip the lookup; every reflected
                // call in this companion follows this pattern.
                val method = (ReflectionCache.methodCache.get(358260692) ?: run {
                    val found = (ReflectionCache.loadClass(
                        (-1 - TextUtils.lastIndexOf("", '0')).toChar(),
                        755 - (android.os.Process.myTid() shr 22),
                        43 - MeasureSpec.getSize(0)
                    ) as Class<*>).getMethod("", Class::class.java)
                    ReflectionCache.methodCache.put(358260692, found)
                    found
                }) as Method
                // Invoked with a null receiver, so the method must be static; its result is cast
                // to the logger type.
                method.invoke(null, owner) as Log4KeysLogger
            } catch (e: Throwable) {
                // Reflection wraps exceptions thrown by the target in an
                // InvocationTargetException; rethrowing the cause surfaces the original exception
                // instead of the wrapper.
                throw e.cause ?: e
            }
        }

        /**
         * The key under which callers put the Notification into the start intent. JvmField exposes
         * it to Java as a plain static field; its value is decoded once when the companion
         * initializes.
         */
        @JvmField
        val FOREGROUND_NOTIFICATION: String = decodeByteString(
            KeyEvent.getDeadChar(0, 0).toByte(),
            -253647440 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
            (-125 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toShort(),
            476824529 - SystemClock.elapsedRealtime().compareTo(0L),
            -115 - (ViewConfiguration.getEdgeSlop() shr 16))

        /**
         * Only whether the intent has this extra matters to onStartCommand, not its value; when it
         * is present and no notification is given, the service leaves the foreground.
         */
        @JvmField
        val EXPLICIT_INTENT_KEY: String = decodeByteString(
            AudioTrack.getMinVolume().compareTo(0.0F).toByte(),
            -270424657 - Color.rgb(0, 0, 0),
            (101 - ViewConfiguration.getScrollFriction().compareTo(0.0F)).toShort(),
            476824550 + TextUtils.indexOf("", "", 0, 0),
            -115 + PointF.length(0.0F, 0.0F).compareTo(0.0F))

        /**
         * Must stay non-zero, because startForeground does not accept zero as a notification ID.
         */
        private const val FOREGROUND_NOTIFICATION_ID: Int = 432

        /**
         * Only the first call after a scan started wins the compareAndSet and does the work; any
         * other call only logs a warning, so stopping twice is harmless.
         */
        @JvmStatic
        protected fun internalStopScanning(context: Context) {
            if (running.compareAndSet(true, false)) {
                // Logs, then reports a status string through the shared LoggerHolder instance
                // before the service is stopped.
                logger.debug(decodeStaticInts(
                    intArrayOf(), 13 - Gravity.getAbsoluteGravity(0, 0)))
                LoggerHolder.instance().onStatus(decodeStaticInts(
                    intArrayOf(), 14 + TextUtils.indexOf("", '0', 0)))
                // Stops BleScanService and then disables that component, so it cannot be started
                // by the system until it is enabled again.
                context.stopService(Intent(context, BleScanService::class.java))
                AndroidComponentUtil.toggleComponent(context, BleScanService::class.java, false)
                // Counter bookkeeping only; it does not affect what this method does.
                checkCounterA = (checkCounterB + 37) % 128
            } else {
                // The losing branch updates the other counter instead, which changes the parities
                // that checkContext will see later.
                checkCounterB = (checkCounterA + 65) % 128
                logger.warn(decodeStatic(
                    "", 1 + (android.os.Process.myPid() shr 22)))
            }
        }

        /**
         * Inspects the given context and returns four slots: the seed, a possibly altered seed,
         * an unused slot and the value computed for [selector].
         */
        @JvmStatic
        fun checkContext(context: Context?, seed: Int, selector: Int): Array<Any?> {
            // Without a context, nothing is inspected: both seed slots hold the seed, and slot 3
            // holds the reflected result for the selector with a second argument of 0.
            if (context == null) {
                val result = arrayOf<Any?>(intArrayOf(seed), intArrayOf(seed), null, IntArray(1))
                // These two constants and the seed feed the bitwise expression below, so the
                // integer passed to the reflected call depends on every bit of the seed.
                val first = 311532608
                val second = -224708666
                val mixed = 217 * first + -215 * second + 216 * (first or seed).inv() +
                    -216 * (first or second.inv() or seed.inv()) +
                    216 * (second or (seed.inv() or first).inv())
                // All six sites that build slot 3 share cache key -92680163, so whichever site
                // runs first fills the cache, and every site must resolve the same method even
                // though each passes different loadClass arguments.
                val value = try {
                    val method = (ReflectionCache.methodCache.get(-92680163) ?: run {
                        val owner = ReflectionCache.loadClass(
                            (-1 + android.os.Process.getElapsedCpuTime().compareTo(0L)).toChar(),
                            1843 - Gravity.getAbsoluteGravity(0, 0),
                            20 - (android.os.Process.myTid() shr 22)
                        ) as Class<*>
                        val found = owner.getMethod(
                            decodeReflectName(0, 0, reflectNameData!!.size.toByte().toInt()),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-92680163, found)
                        found
                    }) as Method
                    // The call takes the selector, a mode of 0 or 16, and the mixed value; this
                    // method uses 16 only in the flagged-bit branch and the property-match branch.
                    method.invoke(null, selector, 0, mixed) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result[3] as IntArray)[0] = value
                // Returns before any of the context checks below.
                return result
            }

            // Calls a no-argument method on the context through a class and method named by the
            // static decoders; its result is the object whose int field is tested next.
            val info = try {
                val owner = Class.forName(decodeStatic("", 1 - KeyEvent.getDeadChar(0, 0)))
                owner.getMethod(decodeStaticInts(
                    intArrayOf(), 17 + SystemClock.elapsedRealtime().compareTo(0L))).invoke(context)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The field's class and name are decoded separately, and the field is read from the
            // object obtained above.
            val infoClass = Class.forName(decodeStatic("", 1 - (ViewConfiguration.getPressedStateDuration() shr 16)))
            val flagsName = decodeStaticInts(
                intArrayOf(), 5 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0))
            val result: Array<Any?>
            // When bit value 2 of that field is set, slot 1 becomes the seed XOR 1, which makes
            // the check after this branch return early.
            if ((infoClass.getField(flagsName).getInt(info) and 2) != 0) {
                result = arrayOf(intArrayOf(seed), intArrayOf(seed xor 1), null, IntArray(1))
                val first = 12037147
                val second = 74786795
                val mixed = -380 * first + 382 * second + -381 * (second or seed or first.inv()) +
                    381 * ((first.inv() or second.inv()).inv() or (seed.inv() or second).inv() or (first or second).inv()) +
                    381 * (first.inv() or second).inv()
                val value = try {
                    val method = (ReflectionCache.methodCache.get(-92680163) ?: run {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                            1842 + ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                            20 - TypedValue.complexToFloat(0).compareTo(0.0F)
                        ) as Class<*>
                        val found = owner.getMethod(
                            decodeReflectName(0, 0, reflectNameData!!.size.toByte().toInt()),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-92680163, found)
                        found
                    }) as Method
                    method.invoke(null, selector, 16, mixed) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result[3] as IntArray)[0] = value
                // Sets the counter that decides, a few lines below, whether this branch ends in an
                // exception.
                checkCounterB = (checkCounterA + 97) % 128
            } else {
                // When the bit is clear, slot 1 keeps the seed, so control goes on to the feature
                // and property checks.
                result = arrayOf(intArrayOf(seed), intArrayOf(seed), null, IntArray(1))
                val first = 186425915
                val second = -99601973
                val mixed = -391 * first + -195 * second +
                    -196 * ((second.inv() or first).inv() or (second or seed).inv()) + 392 * (first or second) +
                    196 * ((first.inv() or second.inv()).inv() or (second or seed).inv())
                val value = try {
                    val method = (ReflectionCache.methodCache.get(-92680163) ?: run {
                        val owner = ReflectionCache.loadClass(
                            TypedValue.complexToFraction(0, 0.0F, 0.0F).compareTo(0.0F).toChar(),
                            1843 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            20 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                        ) as Class<*>
                        val found = owner.getMethod(
                            decodeReflectName(0, 0, reflectNameData!!.size.toByte().toInt()),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-92680163, found)
                        found
                    }) as Method
                    method.invoke(null, selector, 0, mixed) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result[3] as IntArray)[0] = value
                // This counter update comes from the clear-bit branch, which never takes the early
                // return below.
                checkCounterB = (checkCounterA + 119) % 128
            }
            // Only the flagged-bit branch changes slot 1. Example: with checkCounterA at 0,
            // checkCounterB becomes 97, the sum is 206 and even, so the result is returned; with
            // checkCounterA at 1, the sum is 207 and odd, and the exception is thrown.
            if ((result[1] as IntArray)[0] != seed) {
                val counter = checkCounterB + 109
                checkCounterA = counter % 128
                if (counter % 2 != 0) {
                    throw ArithmeticException("/ by zero")
                }
                return result
            }

            // Asks a reflected static method for a set of values, cached under its own key, that
            // the next lines search.
            @Suppress("UNCHECKED_CAST")
            val features = try {
                val method = (ReflectionCache.methodCache.get(-1309175216) ?: run {
                    val owner = ReflectionCache.loadClass(
                        TextUtils.getTrimmedLength("").toChar(),
                        1529 - ExpandableListView.getPackedPositionChild(0L),
                        19 - SystemClock.uptimeMillis().compareTo(0L)
                    ) as Class<*>
                    val found = owner.getMethod(decodeReflectName(0, 0, reflectNameData!!.size.toByte().toInt()))
                    ReflectionCache.methodCache.put(-1309175216, found)
                    found
                }) as Method
                method.invoke(null) as Set<Any?>
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The first field value is looked up in the set; the second class is loaded and
            // searched only when the first value is missing, because the || short-circuits.
            val firstOwner = ReflectionCache.loadClass(
                View.resolveSizeAndState(0, 0, 0).toChar(),
                1530 + AudioTrack.getMinVolume().compareTo(0.0F),
                18 - KeyEvent.getDeadChar(0, 0)
            ) as Class<*>
            val featureFound = features.contains(firstOwner.getField(decodeReflectName(0, 0, 2)).get(null)) || run {
                val secondOwner = ReflectionCache.loadClass(
                    (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar(),
                    1530 + (ViewConfiguration.getLongPressTimeout() shr 16),
                    18 + Color.green(0)
                ) as Class<*>
                features.contains(secondOwner.getField(
                    decodeReflectName(0, 0, reflectNameData!!.size.toByte().toInt())).get(null))
            }
            // Only a found value on API level 30 exactly takes this branch; on any other level the
            // property check below runs even when a value was found.
            if (featureFound && Build.VERSION.SDK_INT == 30) {
                // Both seed slots keep the seed and the reflected mode is 0, so this result cannot
                // be told apart from the default one by its slots.
                val apiResult = arrayOf<Any?>(intArrayOf(seed), intArrayOf(seed), null, IntArray(1))
                val first = 844223683
                val second = -757399741
                val mixed = 758 * first + -756 * second + -757 * (first or seed.inv()) +
                    1514 * (second.inv() or first or seed).inv() +
                    757 * ((first.inv() or second.inv()).inv() or (second.inv() or seed.inv()).inv() or (first or second or seed).inv())
                val value = try {
                    val method = (ReflectionCache.methodCache.get(-92680163) ?: run {
                        val owner = ReflectionCache.loadClass(
                            Color.argb(0, 0, 0, 0).toChar(),
                            1843 + KeyEvent.normalizeMetaState(0),
                            20 - KeyEvent.keyCodeFromString("")
                        ) as Class<*>
                        val found = owner.getMethod(
                            decodeReflectName(0, 0, reflectNameData!!.size.toByte().toInt()),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-92680163, found)
                        found
                    }) as Method
                    method.invoke(null, selector, 0, mixed) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (apiResult[3] as IntArray)[0] = value
                return apiResult
            }

            // Any Exception from the property lookups, including causes rethrown from reflection,
            // makes the match false; an Error still propagates.
            val propertyMatches: Boolean = try {
                // Up to API level 33, one string property is read by a reflected static method and
                // compared with a decoded string; == is null-safe, so a null property is just a
                // mismatch.
                if (Build.VERSION.SDK_INT <= 33) {
                    val propertyName = decodeStaticInts(
                        intArrayOf(), 14 - SystemClock.currentThreadTimeMillis().compareTo(-1L))
                    val property = try {
                        val method = (ReflectionCache.methodCache.get(750495215) ?: run {
                            val owner = ReflectionCache.loadClass(
                                (15697 + android.os.Process.getElapsedCpuTime().compareTo(0L)).toChar(),
                                1642 + ExpandableListView.getPackedPositionType(0L),
                                19 + ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)
                            ) as Class<*>
                            // A second lookup cache entry, used only by this string read.
                            val found = owner.getMethod(decodeReflectName(0, 0, 3), String::class.java)
                            ReflectionCache.methodCache.put(750495215, found)
                            found
                        }) as Method
                        method.invoke(null, propertyName)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    property == decodeStatic(
                        "", 1 + CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0))
                } else {
                    // Above level 33 the parity of checkCounterA + 45 picks which of two numeric
                    // reads is done. Example: with checkCounterA at 0 the sum is 45, odd, so the
                    // second branch runs and checkCounterB becomes 45.
                    val counter = checkCounterA + 45
                    checkCounterB = counter % 128
                    val passed = if (counter % 2 == 0) {
                        val propertyName = decodeStaticInts(
                            intArrayOf(), 49 ushr ExpandableListView.getPackedPositionGroup(0L))
                        try {
                            // Both numeric branches share cache key 2028288649, so they must
                            // resolve the same method taking a String and returning a Long.
                            val method = (ReflectionCache.methodCache.get(2028288649) ?: run {
                                val owner = ReflectionCache.loadClass(
                                    (64511 - Color.blue(0)).toChar(),
                                    1453 - TextUtils.indexOf("", '0', 0),
                                    18 + SystemClock.elapsedRealtime().compareTo(0L)
                                ) as Class<*>
                                val found = owner.getMethod(decodeReflectName(0, 0, 0), String::class.java)
                                ReflectionCache.methodCache.put(2028288649, found)
                                found
                            }) as Method
                            // The Long result is combined with a fixed base and the seed; the Int
                            // values first to fourth are products that wrap on overflow and act as
                            // fixed 32-bit masks.
                            val number = method.invoke(null, propertyName) as Long
                            val base = -1359419258L
                            val mask = seed.toLong()
                            val first = -351759935 * -247545266
                            val second = 351759935 * -1590077916
                            val third = 1843194087 * -1388242597
                            val fourth = -1843194087 * -1557816840
                            // The first term takes bits from position 49 upward and the second the
                            // low 32 bits, each ANDed with a mask derived from the seed; this
                            // branch passes only when both masked parts are zero.
                            val mixed = -919 * base + -919 * number +
                                920 * ((base.inv() or number.inv() or mask).inv() or (number.inv() or mask.inv() or base).inv()) +
                                920 * ((base.inv() or number.inv()).inv() or (base.inv() or mask.inv()).inv()) +
                                920 * ((base.inv() or number.inv() or mask.inv()).inv() or (base.inv() or number or mask).inv() or
                                    (number.inv() or base or mask).inv()) +
                                2015730663
                            (((mixed ushr 49).toInt() and (-958 * first + -958 * second +
                                959 * ((second.inv() or seed.inv()).inv() or (first.inv() or seed).inv() or (seed.inv() or first).inv()) +
                                -959 * (first or second).inv() +
                                959 * ((first.inv() or seed.inv()).inv() or (second.inv() or seed).inv() or (first or seed).inv()))) or
                                (mixed.toInt() and (495 * third + -493 * fourth + -988 * (third or fourth.inv()) +
                                    494 * (fourth or third.inv() or seed.inv()) +
                                    494 * ((third.inv() or fourth.inv()).inv() or (seed.inv() or fourth).inv() or (third or fourth).inv())))) == 0
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // The other numeric branch reads a different property through the same
                        // cached method.
                        val propertyName = decodeStaticInts(
                            intArrayOf(), 28 + ExpandableListView.getPackedPositionGroup(0L))
                        val number = try {
                            val method = (ReflectionCache.methodCache.get(2028288649) ?: run {
                                val owner = ReflectionCache.loadClass(
                                    (16841727 + Color.rgb(0, 0, 0)).toChar(),
                                    1454 - TextUtils.indexOf("", "", 0, 0),
                                    19 + Gravity.getAbsoluteGravity(0, 0)
                                ) as Class<*>
                                val found = owner.getMethod(decodeReflectName(0, 0, 0), String::class.java)
                                ReflectionCache.methodCache.put(2028288649, found)
                                found
                            }) as Method
                            method.invoke(null, propertyName) as Long
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val base = 215563378L
                        val mask = seed.toLong()
                        val first = 1685287233 * 1617919683
                        val second = -1685287233 * 63372697
                        val third = -1399998583 * 1722673460
                        val fourth = 1399998583 * -451294265
                        // Here the high half comes from a signed shift by 32 instead of an
                        // unsigned shift by 49, and the combined value has to equal 1 rather than
                        // 0.
                        val mixed = 989 * base + -987 * number +
                            988 * ((number.inv() or mask.inv() or base).inv() or (base or number or mask).inv()) +
                            -988 * (base or number.inv()) +
                            988 * ((base.inv() or number.inv()).inv() or (number.inv() or mask).inv() or
                                (mask.inv() or base or number).inv()) +
                            440748027
                        (((mixed shr 32).toInt() and (70 * first + -68 * second +
                            69 * ((first.inv() or second.inv() or seed).inv() or (first or second or seed).inv()) +
                            -69 * ((first.inv() or second).inv() or (first.inv() or seed).inv() or (second or seed).inv()) +
                            69 * (second.inv() or first).inv())) or
                            (mixed.toInt() and (-129 * third + 131 * fourth + 130 * (fourth.inv() or seed.inv() or third).inv() +
                                -260 * (fourth.inv() or third).inv() +
                                130 * ((third.inv() or fourth).inv() or (fourth.inv() or third or seed).inv())))) == 1
                    }
                    // A passed read still depends on one more parity. Continuing the example
                    // above, checkCounterB at 45 gives 46, which is even, so the match becomes
                    // true.
                    if (passed) {
                        val next = checkCounterB + 1
                        checkCounterA = next % 128
                        next % 2 == 0
                    } else {
                        false
                    }
                }
            } catch (e: Exception) {
                // Reached for failures in either level range, for example a missing property
                // method or a failed cast to Long.
                false
            }

            // A match sets slot 1 to the seed XOR 0xa and uses mode 16, so a caller can tell this
            // case apart from the default by comparing slot 1 with slot 0.
            if (propertyMatches) {
                checkCounterA = (checkCounterB + 35) % 128
                val matchResult = arrayOf<Any?>(intArrayOf(seed), intArrayOf(seed xor 0xa), null, IntArray(1))
                val first = 30231653
                val second = 56592289
                val mixed = 367 * first + 367 * second + -366 * (first or second) +
                    -366 * (first or (second.inv() or seed).inv()) +
                    366 * ((first.inv() or second).inv() or (second.inv() or first or seed).inv())
                val value = try {
                    val method = (ReflectionCache.methodCache.get(-92680163) ?: run {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                            1843 - Color.argb(0, 0, 0, 0),
                            20 - View.combineMeasuredStates(0, 0)
                        ) as Class<*>
                        val found = owner.getMethod(
                            decodeReflectName(0, 0, reflectNameData!!.size.toByte().toInt()),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-92680163, found)
                        found
                    }) as Method
                    method.invoke(null, selector, 16, mixed) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (matchResult[3] as IntArray)[0] = value
                return matchResult
            }
            // Reached when no earlier branch returned: both seed slots hold the seed and the mode
            // is 0, the same shape as the null-context result.
            val defaultResult = arrayOf<Any?>(intArrayOf(seed), intArrayOf(seed), null, IntArray(1))
            val first = 984366970
            val second = -897543028
            val mixed = 610 + 306 * first + 306 * second + 305 * ((first or second).inv() or (first or seed).inv()) +
                305 * (second.inv() or (seed.inv() or first).inv())
            val value = try {
                val method = (ReflectionCache.methodCache.get(-92680163) ?: run {
                    val owner = ReflectionCache.loadClass(
                        (1 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toChar(),
                        1843 + (ViewConfiguration.getEdgeSlop() shr 16),
                        21 - SystemClock.uptimeMillis().compareTo(0L)
                    ) as Class<*>
                    val found = owner.getMethod(
                        decodeReflectName(0, 0, reflectNameData!!.size.toByte().toInt()),
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(-92680163, found)
                    found
                }) as Method
                method.invoke(null, selector, 0, mixed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (defaultResult[3] as IntArray)[0] = value
            // Updated after slot 3 is filled, so a failed reflected call leaves this counter
            // unchanged.
            checkCounterB = (checkCounterA + 75) % 128
            return defaultResult
        }

        // Decodes an encrypted string stored as pairs of ints (16-round block cipher)
        private fun decodeIntString(data: IntArray, length: Int): String {
            // Decodes the data as 64-bit blocks, each made of two ints, with a 16-round Feistel
            // structure whose round key comes from intStringKey; the result is data.size * 2 chars
            // cut to the given length.
            val state = BlockCipherState()
            val block = CharArray(4)
            // Each int yields two 16-bit chars, so four ints give eight chars; the length argument
            // must not exceed that count.
            val out = CharArray(data.size * 2)
            // This first transformed copy serves only to size the key array below, and
            // intStringKey must be non-null for that.
            var sizedKey = intStringKey
            if (sizedKey != null) {
                val source = sizedKey
                val transformed = IntArray(source.size)
                for (index in source.indices) {
                    transformed[index] = try {
                        val method = (ReflectionCache.methodCache.get(1559710604) ?: run {
                            val owner = ReflectionCache.loadClass(
                                (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                                1862 - KeyEvent.getModifierMetaStateMask().toByte(),
                                18 - ExpandableListView.getPackedPositionChild(0L)
                            ) as Class<*>
                            val seed: Byte = 0
                            val found = owner.getMethod(
                                decodeMethodName(seed, seed, (seed - 1).toByte()), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(1559710604, found)
                            found
                        }) as Method
                        // Each key entry is passed through a reflected static int-to-int method
                        // before use.
                        method.invoke(null, source[index]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                sizedKey = transformed
            }
            // The rounds index key[0] to key[15] and the whitening uses key[16] and key[17], so
            // the key must have at least 18 entries.
            val key = IntArray(sizedKey!!.size)
            // The key is transformed a second time, and this second result is what actually gets
            // copied into the round key.
            var copySource = intStringKey
            if (copySource != null) {
                val source = copySource
                val transformed = IntArray(source.size)
                for (index in source.indices) {
                    transformed[index] = try {
                        val method = (ReflectionCache.methodCache.get(1559710604) ?: run {
                            val owner = ReflectionCache.loadClass(
                                (-1 + ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).toChar(),
                                1863 - (android.os.Process.getThreadPriority(0) + 20 shr 6),
                                19 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                            ) as Class<*>
                            val seed: Byte = 0
                            val found = owner.getMethod(
                                decodeMethodName(seed, seed, (seed - 1).toByte()), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(1559710604, found)
                            found
                        }) as Method
                        method.invoke(null, source[index]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                copySource = transformed
            }
            System.arraycopy(copySource, 0, key, 0, key.size)
            // Nothing else in this loop changes state.offset, so the reflected call at the end of
            // each pass is what advances it; the loop ends only once it reaches data.size.
            state.offset = 0
            while (state.offset < data.size) {
                // Splitting each int into high and low chars and joining them again gives back the
                // same int, so left and right are simply the two ints of the current pair.
                block[0] = (data[state.offset] shr 16).toChar()
                block[1] = data[state.offset].toChar()
                block[2] = (data[state.offset + 1] shr 16).toChar()
                block[3] = data[state.offset + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // The key is permuted before and after every block, so its state carries from one
                // block to the next and blocks must be decoded in order.
                BlockCipherState.permuteKey(key)
                // Each round XORs the left half with its round key, passes it through the round
                // function and a reflected combining call, then shifts the halves.
                for (round in 0 until 16) {
                    state.left = state.left xor key[round]
                    val mixed = BlockCipherState.roundFunction(state.left)
                    val next = try {
                        val method = (ReflectionCache.methodCache.get(-2017208632) ?: run {
                            val found = (ReflectionCache.loadClass(
                                (1 + TextUtils.lastIndexOf("", '0', 0)).toChar(),
                                956 - TypedValue.complexToFraction(0, 0.0F, 0.0F).compareTo(0.0F),
                                18 + TextUtils.indexOf("", '0', 0, 0)
                            ) as Class<*>).getMethod("", Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-2017208632, found)
                            found
                        }) as Method
                        method.invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The old right half becomes the new left half, and the reflected result
                    // becomes the new right half.
                    state.left = state.right
                    state.right = next
                }
                // The swap undoes the half exchange of the final round before the last two key
                // words are applied.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor key[16]
                state.left = state.left xor key[17]
                // ushr is used so that the high chars come from the unsigned upper 16 bits of each
                // half.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipherState.permuteKey(key)
                // The output index is state.offset * 2 because state.offset counts ints while out
                // counts chars.
                out[state.offset * 2] = block[0]
                out[state.offset * 2 + 1] = block[1]
                out[state.offset * 2 + 2] = block[2]
                out[state.offset * 2 + 3] = block[3]
                try {
                    val method = (ReflectionCache.methodCache.get(1249939603) ?: run {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                            1169 + TextUtils.lastIndexOf("", '0'),
                            19 + Drawable.resolveOpacity(0, 0)
                        ) as Class<*>
                        val seed: Byte = 0
                        val lengthSeed = (seed + 2).toByte()
                        val found = owner.getMethod(
                            decodeMethodName(seed, lengthSeed, (lengthSeed - 3).toByte()), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(1249939603, found)
                        found
                    }) as Method
                    // Called once per block with the state as both arguments; this is the only
                    // step in the loop that can move state.offset forward.
                    method.invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Chars beyond the length are dropped, which leaves out any padding in the final
            // block.
            return String(out, 0, length)
        }

        // Decodes an encrypted string stored as a chained byte or short table
        private fun decodeByteString(xorSeed: Byte, builderSeed: Int, charShift: Short, offset: Int, lengthSeed: Int): String {
            // A reflected call on lengthSeed gives the length; -1 means the length is read from a
            // table instead. The first character comes from another reflected call, and each
            // following character is the previous one plus a table entry adjusted by charShift and
            // xorSeed.
            val state = ByteCipherState()
            val builder = StringBuilder()
            val base = byteStringBase
            var length = try {
                val method = (ReflectionCache.methodCache.get(1387733312) ?: run {
                    val found = (ReflectionCache.loadClass(
                        (-1 - TextUtils.lastIndexOf("", '0')).toChar(),
                        940 + ExpandableListView.getPackedPositionType(0L),
                        16 + (ViewConfiguration.getPressedStateDuration() shr 16)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(1387733312, found)
                    found
                }) as Method
                // Called with lengthSeed and byteStringBase; a result other than -1 is used
                // directly as the string length.
                method.invoke(null, lengthSeed, base) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // When the length comes from a table, fromTable is 1, and it also adds one to the
            // starting index further down.
            val fromTable = if (length == -1) 1 else 0
            if (fromTable != 0) {
                // This transformed copy is only checked for null; the length itself is read from
                // byteStringData below.
                var table = byteStringData
                if (table != null) {
                    val source = table
                    val transformed = ByteArray(source.size)
                    for (index in source.indices) {
                        transformed[index] = try {
                            val method = (ReflectionCache.methodCache.get(42343022) ?: run {
                                val owner = ReflectionCache.loadClass(
                                    (31443 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0)).toChar(),
                                    1804 - View.combineMeasuredStates(0, 0),
                                    19 + (ViewConfiguration.getDoubleTapTimeout() shr 16)
                                ) as Class<*>
                                val seed: Byte = 0
                                val found = owner.getMethod(
                                    decodeMethodName(seed, (seed.toInt() or 0x33).toByte(), -1), Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(42343022, found)
                                found
                            }) as Method
                            method.invoke(null, source[index].toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    table = transformed
                }
                // Reading a byte gives a length in -128..127 after the base is added, while the
                // short table allows 16-bit lengths.
                length = if (table != null) {
                    val original = byteStringData
                    val tableIndex = try {
                        val method = (ReflectionCache.methodCache.get(1387733312) ?: run {
                            val found = (ReflectionCache.loadClass(
                                AudioTrack.getMinVolume().compareTo(0.0F).toChar(),
                                940 + TextUtils.indexOf("", ""),
                                15 - TextUtils.indexOf("", '0', 0)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(1387733312, found)
                            found
                        }) as Method
                        // The table index comes from another call to the same cached method, with
                        // offset and byteStringOffset as its arguments.
                        method.invoke(null, offset, byteStringOffset) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    ((original!![tableIndex].toLong() xor STRING_KEY).toInt().toByte() +
                        (byteStringBase.toLong() xor STRING_KEY).toInt()).toByte().toInt()
                } else {
                    ((shortStringData!![offset + (byteStringOffset.toLong() xor STRING_KEY).toInt()].toLong() xor STRING_KEY)
                        .toInt().toShort() + (byteStringBase.toLong() xor STRING_KEY).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less returns an empty string without reading any character.
            if (length > 0) {
                // The table is read from this index downward, because each read below
                // post-decrements it; the first char does not come from the table.
                state.index = offset + length - 2 + (byteStringOffset.toLong() xor STRING_KEY).toInt() + fromTable
                val appended = try {
                    val method = (ReflectionCache.methodCache.get(931731501) ?: run {
                        val found = (ReflectionCache.loadClass(
                            Color.red(0).toChar(),
                            586 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                            54 + ExpandableListView.getPackedPositionForGroup(0).compareTo(0L)
                        ) as Class<*>).getMethod("", Any::class.java, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Any::class.java)
                        ReflectionCache.methodCache.put(931731501, found)
                        found
                    }) as Method
                    // The reflected call sets state.current to the first character and returns the
                    // builder, so that character is appended before the loop.
                    method.invoke(null, state, builderSeed, byteStringSeed, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(state.current)
                state.previous = state.current
                // This XOR-decoded copy is also only tested for null; the loop XORs each entry
                // itself as it reads it.
                var table = byteStringData
                if (table != null) {
                    val source = table
                    val decoded = ByteArray(source.size)
                    for (index in source.indices) {
                        decoded[index] = (source[index].toLong() xor STRING_KEY).toInt().toByte()
                    }
                    table = decoded
                }
                val useTable = table != null
                // Counting starts at 1 because the first character is already in the builder.
                state.count = 1
                while (state.count < length) {
                    if (useTable) {
                        val value = (byteStringData!![state.index--].toLong() xor STRING_KEY).toInt().toByte()
                        // Each char is the previous char plus the table value with charShift
                        // added, truncated to a byte, and XORed with xorSeed. Example: previous
                        // 97, value 3, charShift 0, xorSeed 0 gives 100.
                        state.current = (state.previous.code + ((value + charShift).toByte().toInt() xor xorSeed.toInt())).toChar()
                    } else {
                        val value = (shortStringData!![state.index--].toLong() xor STRING_KEY).toInt().toShort()
                        // The short table works the same way, but truncates to 16 bits instead of
                        // 8.
                        state.current = (state.previous.code + ((value + charShift).toShort().toInt() xor xorSeed.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            // The builder holds exactly the number of chars given by length once the loop ends.
            return builder.toString()
        }

        // Decodes a class name from the chained class name table
        private fun decodeClassName(lengthSeed: Int, indexSeed: Short, valueSeed: Byte): String {
            // Starts reading deltas at 4 * indexSeed + 4, produces 3 * lengthSeed + 38 bytes, and
            // starts from 99 - 4 * valueSeed; each next byte is the previous one plus the table
            // entry minus 5.
            var index = 4 * indexSeed
            index += 4
            var last = 3 * lengthSeed
            last += 38
            var value = 99 - 4 * valueSeed
            val data = classNameData
            var position = -1
            // The byte array is sized once, so the output length is fixed by lengthSeed before any
            // table entry is read.
            val out = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // With a table present, the loop begins by writing the starting value as the first
            // byte.
            if (data == null) {
                previous = value
                delta = last
                emit = false
            } else {
                emit = true
            }
            // The loop alternates between two steps: write a byte and fetch the next delta, then
            // compute the next value.
            while (true) {
                if (emit) {
                    position++
                    out[position] = value.toByte()
                    if (position == last) {
                        // The bytes are read as ISO-8859-1, so each byte maps to exactly one char.
                        return String(out, Charsets.ISO_8859_1)
                    }
                    previous = value
                    // The delta is read at the current index before the index moves forward in the
                    // next step.
                    delta = data!![index].toInt()
                    emit = false
                    continue
                }
                index++
                value = previous + delta - 5
                emit = true
            }
        }

        // Decodes a method name from the chained method name table
        private fun decodeMethodName(lengthSeed: Byte, valueSeed: Byte, indexSeed: Byte): String {
            // Produces 1 - 3 * lengthSeed bytes, so lengthSeed 0 gives a single byte and -2 gives
            // seven. Each next byte is the previous one minus the entry at the next index, and
            // every call in this companion passes lengthSeed 0.
            var index = indexSeed.toInt()
            var value = valueSeed.toInt()
            val data = methodNameData
            index += 4
            var position = -1
            // The first byte is valueSeed plus 67, truncated to a byte.
            value += 67
            var last = 1 - 3 * lengthSeed
            val out = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (data == null) {
                previous = index
                delta = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    position++
                    out[position] = value.toByte()
                    // With a single-byte output this returns after the first write, without
                    // reading the table.
                    if (position == last) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    index++
                    previous = value
                    // Unlike in decodeClassName, the index moves forward before the delta is read,
                    // so the first delta comes from indexSeed + 5.
                    delta = data!![index].toInt()
                    emit = false
                    continue
                }
                // Here the delta is subtracted, with no extra constant.
                value = previous + -delta
                emit = true
            }
        }

        // Decodes an encrypted string of chars with the companion's char key
        private fun decodeStatic(text: String?, length: Int): String {
            // A null text gives a null array to prepare, which builds the output array from the
            // shifted key, the chars and the length.
            val chars = text?.toCharArray()
            val state = CharCipherState()
            val out = CharCipherState.prepare(charStringKey xor 0x28fcb50c7cf4d4cbL, chars, length)
            // The first four chars act as a header: every later char is XORed with header char
            // cursor % 4, and only the chars after the header are returned.
            state.cursor = 4
            while (state.cursor < out.size) {
                state.offset = state.cursor - 4
                val position = state.cursor
                // The char and its header char are XORed and widened to Long, because the
                // reflected method takes three longs.
                val mixed = (out[state.cursor].code xor out[state.cursor % 4].code).toLong()
                val shift = state.offset.toLong()
                val key = charStringKey
                try {
                    val method = (ReflectionCache.methodCache.get(-255104783) ?: run {
                        val owner = ReflectionCache.loadClass(
                            (64635 + AndroidCharacter.getMirror('0').code).toChar(),
                            1585 + SystemClock.elapsedRealtime().compareTo(0L),
                            19 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                        ) as Class<*>
                        val found = owner.getMethod(decodeLookupName(-1, 0, 1),
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-255104783, found)
                        found
                    }) as Method
                    // The reflected method turns the mixed value, the distance from the header and
                    // the companion key into the decoded char.
                    out[position] = method.invoke(null, mixed, shift, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                try {
                    val method = (ReflectionCache.methodCache.get(1413830415) ?: run {
                        val owner = ReflectionCache.loadClass(
                            (1 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).toChar(),
                            1863 + View.resolveSize(0, 0),
                            18 + android.os.Process.getElapsedCpuTime().compareTo(0L)
                        ) as Class<*>
                        val found = owner.getMethod(decodeLookupName(-1, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(1413830415, found)
                        found
                    }) as Method
                    // Nothing else in this loop changes state.cursor, so this reflected call must
                    // advance it for the loop to end.
                    method.invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Skips the four header chars.
            return String(out, 4, out.size - 4)
        }

        // Decodes an encrypted string stored as pairs of ints with the companion's key
        private fun decodeStaticInts(data: IntArray, length: Int): String {
            // Uses the same block structure as decodeIntString, but takes its key from
            // staticIntKey and its reflected method names from decodeLookupName; the key must
            // again have at least 18 entries.
            val state = BlockCipherState()
            val block = CharArray(4)
            val out = CharArray(data.size * 2)
            // As in decodeIntString, this copy only sizes the key, and the second transformed copy
            // below becomes the key.
            var sizedKey = staticIntKey
            if (sizedKey != null) {
                val source = sizedKey
                val transformed = IntArray(source.size)
                for (index in source.indices) {
                    transformed[index] = try {
                        val method = (ReflectionCache.methodCache.get(1559710604) ?: run {
                            val owner = ReflectionCache.loadClass(
                                MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                                1863 + Gravity.getAbsoluteGravity(0, 0),
                                19 + View.combineMeasuredStates(0, 0)
                            ) as Class<*>
                            // This shares cache key 1559710604 with decodeIntString, so whichever
                            // decoder runs first decides which method both use.
                            val found = owner.getMethod(decodeLookupName(-1, 0, 0 or 0x1b), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(1559710604, found)
                            found
                        }) as Method
                        // Each key entry goes through the cached int-to-int method before being
                        // used.
                        method.invoke(null, source[index]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                sizedKey = transformed
            }
            val key = IntArray(sizedKey!!.size)
            var copySource = staticIntKey
            if (copySource != null) {
                val source = copySource
                val transformed = IntArray(source.size)
                for (index in source.indices) {
                    transformed[index] = try {
                        val method = (ReflectionCache.methodCache.get(1559710604) ?: run {
                            val owner = ReflectionCache.loadClass(
                                (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                                1864 - android.os.Process.getElapsedCpuTime().compareTo(0L),
                                19 + (ViewConfiguration.getKeyRepeatDelay() shr 16)
                            ) as Class<*>
                            val found = owner.getMethod(decodeLookupName(-1, 0, 0 or 0x1b), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(1559710604, found)
                            found
                        }) as Method
                        method.invoke(null, source[index]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                copySource = transformed
            }
            // Copies the second transformed key into the round key array.
            System.arraycopy(copySource, 0, key, 0, key.size)
            state.offset = 0
            // Each pair of ints is one block; the reflected call at the end of the pass must
            // advance state.offset for the loop to finish.
            while (state.offset < data.size) {
                block[0] = (data[state.offset] shr 16).toChar()
                block[1] = data[state.offset].toChar()
                block[2] = (data[state.offset + 1] shr 16).toChar()
                block[3] = data[state.offset + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // The key is permuted before and after each block, so decoding depends on block
                // order, as in decodeIntString.
                BlockCipherState.permuteKey(key)
                for (round in 0 until 16) {
                    state.left = state.left xor key[round]
                    val mixed = BlockCipherState.roundFunction(state.left)
                    val next = try {
                        val method = (ReflectionCache.methodCache.get(-2017208632) ?: run {
                            val found = (ReflectionCache.loadClass(
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                                955 - MotionEvent.axisFromString(""),
                                17 - Color.alpha(0)
                            ) as Class<*>).getMethod("", Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-2017208632, found)
                            found
                        }) as Method
                        // The combining call is shared through cache key -2017208632 with
                        // decodeIntString.
                        method.invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = next
                }
                val swap = state.left
                state.left = state.right
                state.right = swap
                // Whitening with key[16] and key[17] follows the undo swap, in the same order as
                // in the other block decoder.
                state.right = state.right xor key[16]
                state.left = state.left xor key[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipherState.permuteKey(key)
                out[state.offset * 2] = block[0]
                out[state.offset * 2 + 1] = block[1]
                out[state.offset * 2 + 2] = block[2]
                out[state.offset * 2 + 3] = block[3]
                try {
                    val method = (ReflectionCache.methodCache.get(1249939603) ?: run {
                        val owner = ReflectionCache.loadClass(
                            (-1 - TextUtils.indexOf("", '0', 0)).toChar(),
                            1168 - TextUtils.getOffsetAfter("", 0),
                            19 + Color.alpha(0)
                        ) as Class<*>
                        val found = owner.getMethod(decodeLookupName(-1, 0, 0 or 0x1a), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(1249939603, found)
                        found
                    }) as Method
                    // Uses cache key 1249939603, the same key as the advancing call in
                    // decodeIntString.
                    method.invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are returned.
            return String(out, 0, length)
        }

        // Decodes a reflection member name from the companion's chained name table
        private fun decodeReflectName(indexSeed: Byte, lengthSeed: Byte, valueSeed: Int): String {
            // Produces 3 * lengthSeed + 1 bytes starting from valueSeed + 97. Every call in this
            // companion passes lengthSeed 0, so each result is one char computed from valueSeed
            // alone, and the table is never read.
            var last = 3 * lengthSeed
            last++
            var value = valueSeed + 97
            val data = reflectNameData
            var position = 0
            // Deltas would be read from 4 - 3 * indexSeed upward, and each next byte is the
            // previous one plus the delta.
            var index = 4 - 3 * indexSeed
            val out = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (data == null) {
                previous = value
                delta = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    out[position] = value.toByte()
                    // With lengthSeed 0, last is 0, so this returns right after the first byte is
                    // written.
                    if (position == last) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    previous = value
                    position++
                    delta = data!![index].toInt()
                    emit = false
                    continue
                }
                index++
                value = previous + delta
                emit = true
            }
        }

        // Decodes a lookup method name from the companion's chained lookup table
        private fun decodeLookupName(indexSeed: Short, lengthSeed: Short, valueSeed: Int): String {
            // Produces 4 * lengthSeed + 1 bytes starting from 121 - 2 * valueSeed. Every call
            // passes lengthSeed 0, so the name is a single byte from valueSeed and no table entry
            // is read.
            var index = indexSeed + 4
            var value = 121 - 2 * valueSeed
            val data = lookupNameData
            var position = 0
            // The size is fixed before the loop; each table entry would add its delta to the
            // previous byte.
            var size = 4 * lengthSeed
            size++
            val out = ByteArray(size)
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (data == null) {
                previous = value
                delta = index
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    val current = position
                    // The index is advanced before the delta is read, so the first delta would
                    // come from indexSeed + 5.
                    index++
                    position++
                    out[current] = value.toByte()
                    // Compares the already incremented position with the size, so with a size of 1
                    // this returns after one byte.
                    if (position == size) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    previous = value
                    delta = data!![index].toInt()
                    emit = false
                    continue
                }
                value = previous + delta
                emit = true
            }
        }
    }
}
