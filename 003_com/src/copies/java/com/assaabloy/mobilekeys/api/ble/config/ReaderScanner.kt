/*
 * Finds nearby readers through a platform scan controller and turns each scan record into at most
 * one opening attempt, either over the network or over a BLE connection. Progress is reported as
 * events on the EventBus. Work is posted to a shared TaskRunner, which is also cast to
 * SerialExecutor, and one Session object holds the collaborators of a run from initialize until
 * stopScanning tears them down. A BLE opening holds the shared ConnectionArbiter from openAction
 * until releaseAndContinue, which either restarts scanning or finishes a stop that was deferred
 * while the arbiter was held. Log and label text is produced at run time from char tables through
 * reflective calls cached in ClassResolver.
 */
package com.assaabloy.mobilekeys.api.ble.config

import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.SystemClock
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ble.BleScanner
import com.assaabloy.mobilekeys.api.ble.BleSessionReport
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.api.ble.Device
import com.assaabloy.mobilekeys.api.ble.NetworkTriggerHelper
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerMediator
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.ReaderVisibilityEvent
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.ScanStateEvent
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator
import com.assaabloy.mobilekeys.api.ble.config.connection.reader.ConnectionModule
import com.assaabloy.mobilekeys.api.ble.config.connection.reader.ConnectorCallback
import com.assaabloy.mobilekeys.api.ble.config.connection.reader.ReaderConnector
import com.assaabloy.mobilekeys.api.ble.config.connection.reader.gatt.GattReaderConnector
import com.assaabloy.mobilekeys.api.ble.config.defaults.ConnectionDefaults
import com.assaabloy.mobilekeys.api.ble.config.scan.engine.BleDevice
import com.assaabloy.mobilekeys.api.ble.config.scan.engine.ScanController
import com.assaabloy.mobilekeys.api.ble.config.scan.engine.ScanListener
import com.assaabloy.mobilekeys.api.ble.config.scan.engine.ScanModule
import com.assaabloy.mobilekeys.api.ble.config.scan.engine.ScanRecord
import com.assaabloy.mobilekeys.api.ble.config.scan.engine.ScanSettings
import com.assaabloy.mobilekeys.api.ble.config.scan.engine.listener.ReaderRangeListener
import com.assaabloy.mobilekeys.api.ble.config.scan.engine.listener.ScanStateListener
import com.assaabloy.mobilekeys.api.ble.config.scan.engine.platform.PlatformScanController
import com.assaabloy.mobilekeys.api.ble.config.session.ConnectionParams
import com.assaabloy.mobilekeys.api.ble.config.session.SessionCallback
import com.assaabloy.mobilekeys.api.ble.config.session.SessionConfig
import com.assaabloy.mobilekeys.api.ble.config.session.SessionFactory
import com.assaabloy.mobilekeys.api.ble.config.session.protocol.timeout.TimeoutKind
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ClassResolver
import com.assaabloy.mobilekeys.api.internal.ConnectionArbiter
import com.assaabloy.mobilekeys.api.internal.EventRecorderProvider
import com.assaabloy.mobilekeys.api.internal.ReaderConnectionControllerImpl
import com.assaabloy.mobilekeys.api.internal.StatisticsProvider
import com.assaabloy.mobilekeys.api.internal.concurrent.SerialExecutor
import com.assaabloy.mobilekeys.api.internal.concurrent.TaskRunner
import com.assaabloy.mobilekeys.api.internal.event.EventBus
import com.assaabloy.mobilekeys.api.internal.recording.EventRecorder
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsEvent
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsStore
import com.assaabloy.mobilekeys.api.internal.util.SessionStatistics
import com.assaabloy.mobilekeys.common.util.collection.Values
import com.cipher.state.CharCursor
import com.cipher.state.IndexCounter
import com.selbevia.origo.R
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.util.Locale

/**
 * Serves as the callback for its own connector, reader sessions, scan controller and reader
 * tracker, so nearly all callbacks here come from objects built in initialize. trackerHolder
 * receives the current ReaderTracker on initialize and null on stop.
 */
class ReaderScanner(
    private val executor: TaskRunner,
    private val readerRangeListener: ReaderRangeListener,
    private val scanModule: ScanModule,
    private val connectionModule: ConnectionModule,
    private val sessionFactory: SessionFactory,
    private val sessionConfig: SessionConfig,
    private var trackerHolder: ScannerRegistry.Holder) : BleScanner,
    ReaderConnectionListener, ConnectorCallback, SessionCallback,
    ReaderRangeListener, ScanStateListener,
    ScanListener {

    /**
     * Obtained from a cached reflective static call that receives this class object as its only
     * argument.
     */
    private val logger: Log4KeysLogger = invokeCached(
        1441232149, 762, 20128.toChar(), 43, "",
        arrayOf<Class<*>>(Class::class.java), null, ReaderScanner::class.java
    ) as Log4KeysLogger

    /**
     * Reset by each startScanning that actually starts the controller and passed to reportSession,
     * so statistics count from the latest scan start rather than the first.
     */
    private var scanStartTime = 0L
    // OpeningTriggerAction that holds an ongoing interaction
    private var currentAction: OpeningTriggerAction? = null

    /**
     * Holds the callback of a stopScanning call deferred while the arbiter was held. A later
     * deferred call replaces it, even with null. When the stop finally runs, this callback takes
     * priority over the function passed to that run.
     */
    private var pendingStopCallback : (() -> Unit)? = null

    /**
     * Set when a stop was requested while the connection arbiter was still held by this scanner.
     */
    private var stopPending: Boolean = false

    /**
     * Created for each BLE attempt in openAction just before connecting. The connector and session
     * callbacks read it without a check, so they assume openAction has already run.
     */
    private lateinit var sessionReport: BleSessionReport

    /**
     * Assigned only in the task posted by initialize. Most members read it unchecked; listReaders
     * and the off-thread part of stopScanning test isInitialized first.
     */
    private lateinit var session: Session

    /**
     * Bundles the collaborators of one scanning run so stopScanning can release them together.
     * destroyed is set once and never cleared, and onScanRecord ignores records once it is set.
     */
    data class Session(
        private val connectionDefaults: ConnectionDefaults,
        val context: Context,
        val readerTracker: ReaderTracker,
        val openingTrigger: OpeningTriggerMediator,
        val statistics: SessionStatistics,
        val scanConfiguration: ScanConfiguration,
        val scanController: ScanController,
        val connector: ReaderConnector,
        private var destroyed: Boolean = false) {

        fun isDestroyed(): Boolean = destroyed

        fun markDestroyed() {
            destroyed = true
        }

        /**
         * Appends each field after a label decoded from labelTable and ends with ')'. Every label
         * is rebuilt and interned on each call.
         */
        override fun toString(): String =
            decodeLabel(22, '\u0000', 0).intern() + connectionDefaults +
                decodeLabel(10, '\u0000', 22).intern() + context +
                decodeLabel(16, '\u0000', 32).intern() + readerTracker +
                decodeShiftedLabel(false, 25, 23, 262, "").intern() + openingTrigger +
                decodeShiftedLabel(true, 22, 10, 262, "").intern() + statistics +
                decodeShiftedLabel(false, 20, 17, 261, "").intern() + scanConfiguration +
                decodeLabel(17, 46374.toChar(), 48).intern() + scanController +
                decodeShiftedLabel(true, 13, 3, 255, "").intern() + connector +
                decodeLabel(13, 53551.toChar(), 65).intern() + destroyed + ')'

        companion object {
            private val labelNameTable = byteArrayOf()
            private val labelTable = charArrayOf()
            private const val LABEL_SEED = 3809483959326590157L
            private const val LABEL_KEY = -139776939

            // Rebuilds a reflective method name from the name table
            private fun labelMethodName(size: Int, seed: Int, start: Int): String {
                // Reading starts at table index 3 * start + 4. The first byte comes from seed
                // alone, and each later byte is found by subtracting the next table entry.
                var index = 3 * start + 4
                var value = 73 - 4 * seed
                // The array length is 1 - 2 * size. Every shown call passes size 0, which gives
                // one byte, so the method returns before reading the table. Any positive size
                // gives a negative length and throws.
                val bytes = ByteArray(1 - 2 * size)
                var position = 0
                while (true) {
                    bytes[position++] = value.toByte()
                    if (position == bytes.size) {
                        // Each byte is read as unsigned, so stored values from 128 to 255 become
                        // chars in that range rather than negative codes.
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    }
                    val step = labelNameTable[index]
                    index++
                    value -= step
                }
            }

            // Decodes a string of the given length from the label table
            private fun decodeLabel(length: Int, key: Char, offset: Int): String {
                // Decodes the chars at labelTable[offset until offset + length]. The first pass
                // maps each char to a Long through two cached calls, the second of which mixes in
                // the position, LABEL_SEED and key. The second pass truncates each Long to a char.
                val counter = IndexCounter()
                val values = LongArray(length)
                counter.index = 0
                // Nothing in this loop writes counter.index except the cached call that receives
                // the counter twice, so the loop ends only because that call advances the index.
                while (counter.index < length) {
                    val position = counter.index
                    val encoded = labelTable[offset + counter.index]
                    val mixed = invokeCached(
                        1987114116, 644, 55700.toChar(), 63, "",
                        arrayOf<Class<*>>(Int::class.java), null, encoded.code
                    ) as Long
                    values[position] = invokeCached(
                        -1894469667, 2010, 19845.toChar(), 19, labelMethodName(0, 1, 0),
                        arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java), null,
                        mixed, counter.index.toLong(), LABEL_SEED, key.code
                    ) as Long
                    invokeCached(
                        724929447, 1070, 27893.toChar(), 19, labelMethodName(0, 0, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java), null, counter, counter
                    )
                }
                val chars = CharArray(values.size)
                // Reset to 0 because the first pass left the index at length.
                counter.index = 0
                while (counter.index < length) {
                    chars[counter.index] = values[counter.index].toInt().toChar()
                    invokeCached(
                        724929447, 1070, 27893.toChar(), 19, labelMethodName(0, 0, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java), null, counter, counter
                    )
                }
                return String(chars)
            }

            // Decodes a string from the source, then rotates and optionally reverses it
            private fun decodeShiftedLabel(reverse: Boolean, length: Int, shift: Int, offset: Int, source: String?): String {
                val sourceChars = source?.toCharArray()
                val cursor = CharCursor()
                var chars = CharArray(length)
                cursor.index = 0
                // As in decodeLabel, the cursor moves only through the cached call that receives
                // it twice.
                while (cursor.index < length) {
                    cursor.current = sourceChars!![cursor.index]
                    // Each output char is the source char plus offset. It is then passed with
                    // LABEL_KEY through a cached call, and that call's Char result replaces it.
                    chars[cursor.index] = (offset + cursor.current.code).toChar()
                    val position = cursor.index
                    chars[position] = invokeCached(
                        168107799, 880, '\u0000', 16, "",
                        arrayOf<Class<*>>(Int::class.java, Int::class.java), null,
                        chars[position].code, LABEL_KEY
                    ) as Char
                    invokeCached(
                        1388390062, 1227, '\u0000', 19, labelMethodName(0, 2, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java), null, cursor, cursor
                    )
                }
                // Rotates left by shift: the first shift chars move to the end and the rest move
                // to the front, so "abcde" with shift 2 becomes "cdeab". shift must not exceed
                // length, or arraycopy throws.
                if (shift > 0) {
                    cursor.shift = shift
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    System.arraycopy(copy, 0, chars, length - cursor.shift, cursor.shift)
                    System.arraycopy(copy, cursor.shift, chars, 0, length - cursor.shift)
                }
                // Reversing happens after the rotation, so "abcde" with shift 2 and reverse true
                // ends as "baedc".
                if (reverse) {
                    val reversed = CharArray(length)
                    cursor.index = 0
                    while (cursor.index < length) {
                        reversed[cursor.index] = chars[length - cursor.index - 1]
                        invokeCached(
                            1388390062, 1227, '\u0000', 19, labelMethodName(0, 2, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java), null, cursor, cursor
                        )
                    }
                    chars = reversed
                }
                return String(chars)
            }
        }
    }

    /**
     * Reads the controller directly, so it must run after initialize has assigned the session.
     */
    private fun isScanning(): Boolean = session.scanController.isScanning()

    /**
     * Returns false when the tracker lists no readers.
     */
    fun hasEnhancedTapReader(): Boolean = session.readerTracker.readers().any { it.isEnhancedTapSupported }

    override val scanConfiguration: ScanConfiguration
        get() = session.scanConfiguration

    /**
     * Builds the whole session inside a posted task. The connector, tracker and scan controller
     * each receive this scanner as their callback and the executor cast to SerialExecutor.
     */
    fun initialize(context: Context, configuration: ScanConfiguration) {
        executor.post(Runnable {
            val defaults = ConnectionDefaults()
            val connector = GattReaderConnector(
                context,
                executor as SerialExecutor,
                configuration.lockServiceCodeUuids(),
                this,
                configuration.readerConnectionParams as ConnectionParams,
                defaults.connectionProfile()
            )
            // The root trigger is handed this scanner before being stored in the session as
            // openingTrigger; rootOpeningTrigger below reads the same property again.
            configuration.rootOpeningTrigger.create(this)
            val tracker = createReaderTracker(
                configuration,
                executor as SerialExecutor,
                configuration.readerScanningParams.signalFilterCreator
            )
            val rootOpeningTrigger = configuration.rootOpeningTrigger
            val statistics = SessionStatistics(statisticsStore(), eventRecorder())
            val scanController: ScanController = PlatformScanController(
                context, executor as SerialExecutor, this, configuration as ScanSettings)
            // The controller is initialized here but not started; scanning begins only through
            // startScanning.
            scanController.initialize()
            session = Session(defaults, context, tracker, rootOpeningTrigger, statistics, configuration, scanController, connector)
            val filter = IntentFilter(decode(94, '\u0000', 517).intern())
            filter.addAction(decode(48, '\u0000', 611).intern())
            // Publishes the new tracker to the registry holder; stopScanning later sets it back to
            // null.
            trackerHolder.setReaderTracker(session.readerTracker)
            logger.info(decode(31, '\u0000', 659).intern())
        })
    }

    /**
     * The check and the start both run on the executor. A call made while already scanning does
     * nothing and keeps the earlier scanStartTime.
     */
    fun startScanning() {
        executor.post(Runnable {
            if (!isScanning()) {
                logger.info(decode(31, '\u0000', 690).intern())
                scanStartTime = SystemClock.elapsedRealtime()
                session.scanController.start()
            }
        })
    }

    /**
     * The stopping flag is set synchronously only when called from another thread after a session
     * exists, so the controller learns of the stop before the posted task runs. The task clears
     * the flag as its last step.
     */
    fun stopScanning(function: (() -> Unit)? = null) {
        if (!executor.isCurrentThread() && ::session.isInitialized) session.scanController.setStopping(true)
        executor.post(Runnable {
            // While a BLE attempt holds the arbiter, the stop is only recorded. releaseAndContinue
            // later sees stopPending and calls stopScanning again with no function, and that call
            // runs the stored callback.
            if (connectionArbiter().isHeldBy(this)) {
                logger.debug(decode(68, 23582.toChar(), 721).intern())
                stopPending = true
                pendingStopCallback = function
                return@Runnable
            }
            // Teardown order: stop scanning, then mark the session destroyed so late scan records
            // are dropped. After that, destroy the trigger, release the controller, disconnect the
            // connector and clear the tracker.
            session.scanController.stop()
            logger.info(decode(33, '\u0000', 789).intern())
            val current = session
            current.markDestroyed()
            current.openingTrigger.destroy()
            current.scanController.release()
            current.connector.disconnect()
            current.readerTracker.clear()
            trackerHolder.setReaderTracker(null)
            // The stored callback is read before the fields are reset. Only one callback runs: the
            // deferred one if present, otherwise the one passed to this call.
            val callback = pendingStopCallback
            stopPending = false
            pendingStopCallback = null
            if (callback != null) {
                callback.invoke()
            } else {
                function?.invoke()
            }
            // The destroyed session stays assigned, so later calls such as isScanning still reach
            // its controller.
            session.scanController.setStopping(false)
        })
    }

    /**
     * Called by the scan controller. Each record must pass three gates in order before the opening
     * trigger decides how to open: the controller is not blocked, the session is live with
     * Bluetooth on, and the connector is idle.
     */
    override fun onScanRecord(record: ScanRecord) {
        if (session.scanController.isBlocked()) {
            logger.warn(decode(46, '\u0000', 0).intern())
            return
        }

        if (session.isDestroyed() || !BleSupportHelper.isBleEnabled(session.context)) {
            logger.warn(decode(57, 3562.toChar(), 46).intern())
            return
        }

        // Captures the session once, so every later check and the decision refer to the same run.
        val current = session
        val busy = current.connector.isBusy()
        val reader = current.readerTracker.readerFor(record) as Reader
        if (busy) {
            logger.warn(decode(53, 21727.toChar(), 103).intern())
            return
        }

        val decision = current.openingTrigger.onScanReceivedInternal(current.context, reader)
        val route = decision.route()
        val action = decision.action()
        // Network routes go through openNetwork, and the fallback flag is true only for
        // NETWORK_THEN_BLE. NETWORK_ONLY therefore never tries BLE after a failed network opening.
        // Routes other than these and BLE are ignored.
        if (Values.isAnyOf(route, OpeningRoute.NETWORK_ONLY, OpeningRoute.NETWORK_THEN_BLE)) {
            openNetwork(reader, action.openingType(), route == OpeningRoute.NETWORK_THEN_BLE)
            return
        }
        // On the BLE route, a busy reader makes the trigger finish the attempt with BUSY instead
        // of opening it.
        if (route == OpeningRoute.BLE) {
            if (!isBusy(reader)) {
                openAction(action)
                return
            }
            current.openingTrigger.sessionFinished(action.readerAddress, OpeningStatus.BUSY, action.openingType())
        }
    }

    /**
     * Starts the tracker and trigger before broadcasting, so subscribers see the started event
     * after both are running.
     */
    override fun onScanningStarted() {
        val current = session
        current.readerTracker.start()
        current.openingTrigger.start()
        EventBus.getInstance(current.context).post(ScanStateEvent.scanningStarted())
    }

    /**
     * Mirrors onScanningStarted: the tracker and trigger stop before the stopped event is posted.
     */
    override fun onScanningStopped() {
        val current = session
        current.readerTracker.stop()
        current.openingTrigger.stop()
        EventBus.getInstance(current.context).post(ScanStateEvent.scanningStopped())
    }

    /**
     * A reset drops the tracked readers but leaves the trigger and scan state untouched.
     */
    override fun onScanReset() {
        session.readerTracker.clear()
    }

    /**
     * Returns an empty list until initialize has assigned the session.
     */
    override fun listReaders(): List<Reader> =
        if (!::session.isInitialized) emptyList() else session.readerTracker.readers()

    /**
     * canOpen is checked on the caller's thread and again inside openAction on the executor,
     * because the connector state can change in between.
     */
    override fun open(reader: Reader, openingType: OpeningType) {
        if (canOpen(reader)) {
            executor.post(Runnable { openAction(OpeningTriggerAction.openReader(reader, openingType)) })
        }
    }

    /**
     * requiresAuthentication only decides whether a failed network opening falls back to a BLE
     * open of the same reader and type.
     */
    override fun openNetwork(
        reader: Reader,
        openingType: OpeningType,
        requiresAuthentication: Boolean
    ) {
        executor.post(Runnable {
            if (!openNetworkReader(reader)) {
                if (requiresAuthentication) {
                    open(reader, openingType)
                }
            }
        })
    }

    // Network trigger
    private fun openNetworkReader(reader: Reader): Boolean = when {
        // Returns false without trying when the reader lacks network support or no network is
        // available. Otherwise the result comes from a synchronous open of a URI built from the
        // networkreaderscheme resource, a decoded separator and the reader's network address.
        !reader.isNetworkSupported -> false
        !NetworkTriggerHelper.isNetworkAvailable(session.context) -> false
        else -> (MobileKeysApi.getInstance().readerConnectionController as ReaderConnectionControllerImpl)
            .networkReaderController()
            .openNetworkReaderSynchronous(
                Uri.parse(
                    session.context.getString(R.string.networkreaderscheme) +
                        decode(3, '\u0000', 156).intern() + reader.networkAddress()
                )
            )
    }

    private fun canOpen(reader: Reader): Boolean = !isBusy(reader)

    /**
     * The reader argument is used only in the log message; the result depends on the connector
     * alone. It is false whenever the connector's current device is missing or not a Reader, even
     * if the connector reports busy.
     */
    private fun isBusy(reader: Reader): Boolean {
        val connectingReader = session.connector.currentDevice() as? Reader ?: return false

        val busy = session.connector.isBusy()
        if (busy) {
            logger.warn(decode(78, 62153.toChar(), 159).intern(), connectingReader, reader)
        }

        return busy
    }

    private fun openAction(action: OpeningTriggerAction) {
        val reader = action.reader()
        val type = action.openingType()
        logger.debug(
            decode(28, '\u0000', 237).intern() + action.action() +
                decode(13, 64743.toChar(), 265).intern() + type
        )
        // The arbiter is fetched through the MobileKeysApi singleton. If it cannot be acquired, a
        // BUSY failure is reported for this reader and the connector is never touched.
        if (!connectionArbiter().tryAcquire(this)) {
            logger.warn(decode(54, 38690.toChar(), 278).intern())
            onReaderConnectionFailed(reader, type, OpeningStatus.BUSY)
            return
        }
        // When the reader is busy or the attemptBle predicate rejects it, control falls through to
        // the release at the end and no event is posted.
        if (canOpen(reader) && scanConfiguration.attemptBlePredicate().attemptBle(reader, type)) {
            // Scanning is paused only when the configuration says connecting stops scanning;
            // otherwise it keeps running and only a log line is written.
            if (!session.scanConfiguration.connectingToReaderStopsScanning()) {
                logger.info(decode(52, 19606.toChar(), 332).intern())
            } else {
                session.scanController.pause()
            }
            sessionReport = BleSessionReport(action)
            val readerSession = sessionFactory.create(
                scanConfiguration.readerConnectionParams as ConnectionParams,
                this,
                executor as SerialExecutor,
                sessionConfig
            )
            // On a successful connect the method returns still holding the arbiter, which
            // onConnectionLost, onDisconnected or onTimeout later release through
            // releaseAndContinue. On a failed connect, scanning is restarted and the arbiter is
            // released below.
            if (session.connector.connect(reader as BleDevice, readerSession)) {
                // currentAction is set only here and never cleared, so later callbacks report the
                // reader and type of the most recently connected action.
                currentAction = action
                val statistics = session.statistics
                statistics.recorder.record(StatisticsEvent.Type.OPENING_STARTED)
                statistics.recorder.record(StatisticsEvent.Type.CONNECTION_STARTED)
                onReaderConnectionOpened(reader, type)
                return
            }
            startScanning()
        }
        ConnectionArbiter.release(connectionArbiter(), this)
    }

    private fun self(): ReaderScanner = this

    /**
     * Returns this scanner itself, the same object that receives the connection events it posts.
     */
    override val readerConnectionListener: ReaderConnectionListener
        get() = self()

    /**
     * Records the connection code in the report and always accepts the connection.
     */
    override fun onConnected(device: BleDevice, connectionCode: Int): Boolean {
        sessionReport.onConnect(connectionCode)
        return true
    }

    /**
     * CLOSED only closes the report; every other state is logged through a decoded format string.
     */
    override fun onSessionStateChanged(state: SessionState) {
        if (state == SessionState.CLOSED) {
            sessionReport.onClose()
            return
        }
        val report = sessionReport
        val format = decode(17, 30186.toChar(), 384).intern()
        // The enum name becomes one uppercase letter followed by lowercase letters, and then one
        // decoded one-char string is replaced by another. For example, a name ABC_DEF becomes
        // Abc_def before that replacement.
        val stateName = state.name.substring(0, 1).uppercase(Locale.ROOT) +
            state.name.lowercase(Locale.ROOT).substring(1).replace(
                decode(1, '\u0000', 401).intern(),
                decode(1, 57763.toChar(), 402).intern()
            )
        report.logEvent(String.format(format, stateName))
    }

    override fun onConnectionLost(device: BleDevice?, state: SessionState) {
        val address = DeviceAddress.addressOf(device as Device?)
        // The failure event is posted first. Then the report is closed with
        // BLUETOOTH_COMMUNICATION_FAILED, statistics are reported, the trigger is told, and the
        // arbiter is released last.
        logger.warn(
            decode(41, '\u0000', 403).intern() + address +
                decode(10, 27552.toChar(), 444).intern() + state.name
        )

        val readerWhichFailed = device as Reader

        onReaderConnectionFailed(readerWhichFailed, currentAction?.openingType(), OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED)

        sessionReport.onDisconnect(state)
        sessionReport.onClose(OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED)

        session.statistics.reportSession(sessionReport, scanStartTime)

        session.openingTrigger.sessionFinished(
            address,
            OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED,
            currentAction?.openingType())
        releaseAndContinue()
    }

    /**
     * Only logs, records the disconnect and releases the arbiter. Unlike onConnectionLost, it
     * posts no event and reports no statistics.
     */
    override fun onDisconnected(device: BleDevice?, state: SessionState) {
        val address = DeviceAddress.addressOf(device as Device?)
        logger.debug(
            decode(39, '\u0000', 454).intern() + address +
                decode(10, 27552.toChar(), 444).intern() + state.name
        )

        sessionReport.onDisconnect(state)
        releaseAndContinue()
    }

    /**
     * The connector session is finished and statistics are reported before any event. The trigger
     * receives the report's opening status, while the events use the status parsed from the
     * message. This method does not release the arbiter.
     */
    override fun onEotReceived(data: ByteArray) {
        val message = EotMessage(data)
        sessionReport.onEotReceived(message)

        session.connector.finishSession()

        session.statistics.reportSession(sessionReport, scanStartTime)

        session.openingTrigger.sessionFinished(
            currentAction?.readerAddress,
            sessionReport.openingStatus,
            currentAction?.openingType())

        // Only SUCCESS produces a closed event, which carries the payload; every other status is
        // posted as a failure without payload.
        if (message.status == OpeningStatus.SUCCESS) {
            onReaderConnectionClosed(
                currentAction?.reader(),
                OpeningResult(message.status, message.payload, currentAction?.openingType())
            )
            return
        }
        onReaderConnectionFailed(
            currentAction?.reader(),
            currentAction?.openingType(),
            message.status
        )
    }

    override fun onFragmentReceived(data: ByteArray) {
        sessionReport.fragmentReceived(data)
    }

    override fun onSendingFragment(data: ByteArray) {
        sessionReport.sendingFragment(data)
    }

    /**
     * The connector is finished and disconnected before the TIMED_OUT event is posted, and then
     * the arbiter is released through releaseAndContinue.
     */
    override fun onTimeout(timeout: TimeoutKind) {
        sessionReport.onTimeout(timeout)
        session.connector.finishSession()
        session.connector.disconnect()
        onReaderConnectionFailed(currentAction?.reader(), currentAction?.openingType(), OpeningStatus.TIMED_OUT)
        logger.debug(decode(24, 44182.toChar(), 493).intern())
        releaseAndContinue()
    }

    /**
     * Ends every BLE attempt that reached a connection. A stop deferred while the arbiter was held
     * runs now; otherwise scanning restarts. Both paths post a task to the executor rather than
     * acting inline.
     */
    private fun releaseAndContinue() {
        ConnectionArbiter.release(connectionArbiter(), this)

        if (stopPending) {
            stopScanning()
        } else {
            startScanning()
        }
    }

    /**
     * Resumes only while the connector is idle, so a running BLE session keeps a paused scan
     * paused.
     */
    fun resumeScanning() {
        executor.post(Runnable {
            if (!session.connector.isBusy()) {
                session.scanController.resume()
            }
        })
    }

    /**
     * The trigger and controller are told before the external listener. onRangeChangeStarted and
     * onRangeChangeCompleted skip them and go only to the external listener.
     */
    override fun onReadersInRange() {
        session.openingTrigger.readersInRange()
        session.scanController.onReadersInRange()
        readerRangeListener.onReadersInRange()
    }

    /**
     * Same order as onReadersInRange: the trigger, then the controller, then the external
     * listener.
     */
    override fun onNoReadersInRange() {
        session.openingTrigger.noReadersInRange()
        session.scanController.onNoReadersInRange()
        readerRangeListener.onNoReadersInRange()
    }

    override fun onRangeChangeStarted() {
        readerRangeListener.onRangeChangeStarted()
    }

    override fun onRangeChangeCompleted() {
        readerRangeListener.onRangeChangeCompleted()
    }

    /**
     * Each tracker callback casts the device to Reader and posts a visibility event.
     */
    override fun onReaderAppeared(device: BleDevice) {
        postEvent(ReaderVisibilityEvent.readerAppeared(device as Reader))
    }

    override fun onReaderUpdated(device: BleDevice) {
        postEvent(ReaderVisibilityEvent.readerUpdated(device as Reader))
    }

    override fun onReaderDisappeared(device: BleDevice) {
        postEvent(ReaderVisibilityEvent.readerDisappeared(device as Reader))
    }

    /**
     * These three methods are the only path by which connection events reach EventBus subscribers.
     * openAction, the session callbacks and the arbiter-busy path all report through them.
     */
    override fun onReaderConnectionOpened(reader: Reader?, openingType: OpeningType) {
        postEvent(ConnectionEvents.opened(reader, openingType))
    }

    override fun onReaderConnectionClosed(reader: Reader?, openingResult: OpeningResult) {
        postEvent(ConnectionEvents.closed(reader, openingResult))
    }

    override fun onReaderConnectionFailed(reader: Reader?, openingType: OpeningType?, openingStatus: OpeningStatus) {
        postEvent(ConnectionEvents.failed(reader, openingType, openingStatus))
    }

    /**
     * Uses the session's context, so events can only be posted after initialize.
     */
    private fun postEvent(event: Any) {
        EventBus.getInstance(session.context).post(event)
    }

    private fun createReaderTracker(
        scanConfiguration: ScanConfiguration,
        serialExecutor: SerialExecutor,
        creator: SignalFilterCreator
    ): ReaderTracker = ReaderTracker(scanConfiguration as ScanSettings, serialExecutor, this, this, creator)

    companion object {
        private val nameTable = byteArrayOf()
        // Fills 822 chars by reading the encoded bytes as consecutive two-byte chars in the
        // buffer's default big-endian order. The largest range used by decode starts at offset 789
        // with length 33, which ends exactly at 822.
        private val cipherTable: CharArray = CharArray(822).also {
            ByteBuffer.wrap("".toByteArray(charset(""))).asCharBuffer().get(it, 0, 822)
        }
        private const val CIPHER_SEED = -7083656081774557641L

        private fun mobileKeys(): MobileKeys = MobileKeysApi.getInstance().mobileKeys

        // Fetched anew on every call through a cached reflective no-argument method on the
        // MobileKeys instance; no arbiter reference is kept.
        private fun connectionArbiter(): ConnectionArbiter {
            val keys = mobileKeys()
            return invokeCached(1705540800, 45, '\u0000', 45, "", emptyArray(), keys) as ConnectionArbiter
        }

        private fun statisticsStore(): StatisticsStore = (mobileKeys() as StatisticsProvider).statisticsStore()

        private fun eventRecorder(): EventRecorder = (mobileKeys() as EventRecorderProvider).eventRecorder()

        // Rebuilds a reflective method name from the name table
        private fun methodName(start: Int, seed: Int, size: Int): String {
            // Works like labelMethodName, except the array length is 1 - 3 * size. Every call here
            // passes size 0, so one byte derived from seed is written and the method returns
            // before reading nameTable.
            var index = start + 4
            var value = 4 * seed + 69
            val bytes = ByteArray(1 - 3 * size)
            val last = bytes.size - 1
            var position = 0
            while (true) {
                index++
                bytes[position] = value.toByte()
                // position is compared before it is incremented, so the method returns right after
                // the last byte is written.
                if (position++ == last) {
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                value -= nameTable[index]
            }
        }

        // Decodes a string of the given length from the cipher table
        private fun decode(length: Int, key: Char, offset: Int): String {
            // Uses the same two-pass scheme as decodeLabel, but reads cipherTable with
            // CIPHER_SEED. As there, the third cached call must advance counter.index, since
            // nothing else in either loop changes it.
            val counter = IndexCounter()
            val values = LongArray(length)
            counter.index = 0
            while (counter.index < length) {
                val position = counter.index
                val encoded = cipherTable[offset + counter.index]
                val mixed = invokeCached(
                    1987114116, 644, 55700.toChar(), 63, "",
                    arrayOf<Class<*>>(Int::class.java), null, encoded.code
                ) as Long
                values[position] = invokeCached(
                    -1894469667, 2010, 19845.toChar(), 19, methodName(-1, 0, 0),
                    arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java), null,
                    mixed, counter.index.toLong(), CIPHER_SEED, key.code
                ) as Long
                invokeCached(
                    724929447, 1070, 27893.toChar(), 19, methodName(-1, 1, 0),
                    arrayOf<Class<*>>(Any::class.java, Any::class.java), null, counter, counter
                )
            }
            val chars = CharArray(values.size)
            counter.index = 0
            while (counter.index < length) {
                chars[counter.index] = values[counter.index].toInt().toChar()
                invokeCached(
                    724929447, 1070, 27893.toChar(), 19, methodName(-1, 1, 0),
                    arrayOf<Class<*>>(Any::class.java, Any::class.java), null, counter, counter
                )
            }
            return String(chars)
        }
    }
}

// Looks up a method through the shared reflection cache and invokes it, rethrowing the underlying cause
private fun invokeCached(
    key: Int,
    classId: Int,
    classKey: Char,
    classSize: Int,
    name: String,
    parameterTypes: Array<Class<*>>,
    receiver: Any?,
    vararg args: Any?
): Any? {
    // A Method is cached under key only after its class is resolved from the three class arguments
    // and getMethod finds a public method with that name and those parameter types. Later calls
    // with the same key reuse it and ignore the other lookup arguments.
    try {
        val method = ClassResolver.methodCache[key] as Method?
            ?: (ClassResolver.resolve(classId, classKey, classSize) as Class<*>)
                .getMethod(name, *parameterTypes)
                .also { ClassResolver.methodCache[key] = it }
        // receiver is null for static targets and is the MobileKeys instance for
        // connectionArbiter.
        return method.invoke(receiver, *args)
    } catch (e: Throwable) {
        // Any failure, including a failed lookup, is rethrown as its cause when it has one, so
        // callers see the target method's own exception instead of InvocationTargetException.
        throw e.cause ?: e
    }
}
