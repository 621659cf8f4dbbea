/*
 * Runs one BLE session with a remote device over a GATT connection, from opening the connection
 * through service discovery, notification setup and the exchange of command and response frames
 * with a SecureSession. connectDevice resolves the BluetoothDevice and asks the subclass to open
 * GATT, and GATT events then arrive through handleConnectionStateChange, onServicesDiscovered,
 * onMtuChanged, onCharacteristicWritten and onDataRead. After a successful connection, discovery
 * picks a key into uuidPairs, and setup continues either through the subclass (shouldDispatch) or
 * through continueSetup. Each state change goes through setState, which reports it to the event
 * sink, and close resets the shared fields (gatt, listener, characteristic, device and the retry
 * counter) to start a new session. Log and error text is built at run time by decoding helpers
 * that keep reflectively resolved methods in ReflectionCache.
 */
package com.assaabloy.mobilekeys.api.ble.gatt

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ble.Device
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.config.ScannedDevice
import com.assaabloy.mobilekeys.api.ble.error.BleConnection
import com.assaabloy.mobilekeys.api.ble.core.error.GattError
import com.assaabloy.mobilekeys.api.ble.error.SecureSession
import com.assaabloy.mobilekeys.api.ble.gatt.callback.task.SessionHandler
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler
import java.lang.reflect.Method
import java.util.UUID
import android.annotation.SuppressLint
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.util.TypedValue
import com.assaabloy.mobilekeys.api.ble.error.BleRuntimeException
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.common.tools.HexUtils
import android.media.AudioTrack
import java.nio.ByteBuffer
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.DownloadManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.SearchManager
import android.app.UiModeManager
import android.app.job.JobScheduler
import android.app.usage.NetworkStatsManager
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.location.LocationManager
import android.media.AudioManager
import android.media.MediaRouter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.PowerManager
import android.os.Vibrator
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.assaabloy.mobilekeys.common.reflect.ReflectiveStringException
import kotlin.reflect.KClass
import android.view.View.MeasureSpec
import com.cipher.util.IntCursor
import com.assaabloy.mobilekeys.api.ble.gatt.connection.ConnectionListener
import com.cipher.runtime.CharCipherState

/*
 * Base handler for a BLE session over a GATT connection. Subclasses open the
 * GATT connection and apply the connection priority.
 */
@SuppressLint("MissingPermission")
@Suppress("TooManyFunctions")
public abstract class GattSessionHandler(
    protected val context: Context,
    private val buffer: Scheduler,
    private val uuidPairs: Map<Int, UuidPair>,
    private val connectionHandler: BleEventSink,
    private val connection: BleConnection,
    private val callback: BleConnection.ConfigListener,
    private val gattSessionCallback: GattSessionCallback
) : SessionHandler {

    // The parts of this class name its state differently; these read the names above.
    private var device: ScannedDevice?
        get() = currentDevice
        set(value) { currentDevice = value }
    /**
     * Reads and writes the characteristic field, so a value stored under either name is visible
     * under the other. The dispatch setup branch stores it, and writeCommand refuses to write
     * while it is null.
     */
    private var commCharacteristic: BluetoothGattCharacteristic?
        get() = characteristic
        set(value) { characteristic = value }
    /**
     * Shares storage with listener; close releases the session object and then clears it through
     * that field.
     */
    private var secureSession: SecureSession?
        get() = listener
        set(value) { listener = value }
    /**
     * These read-only aliases hand back the constructor values unchanged, so they cannot drift
     * from the originals.
     */
    private val scheduler: Scheduler get() = buffer
    private val eventSink: BleEventSink get() = connectionHandler
    private val connectionParams: BleConnection get() = connection
    private val configListener: BleConnection.ConfigListener get() = callback
    /**
     * Shares storage with connectionAttempts. connectDevice decrements the field before each GATT
     * open, while handleConnectionFailure only reads the count through this name and resets it
     * once it is exhausted.
     */
    private var remainingRetries: Int
        get() = connectionAttempts
        set(value) { connectionAttempts = value }

  /**
   * Every field here is static, so all handler instances share the decoder tables, the flow
   * counters and the dispatch routine.
   */
  companion object Defaults {
    // State of the string decoder
    private var decoderChars: CharArray? = null
    private var decoderKey: Long = 0
    private var decoderBytes: ByteArray? = null
    private var decoderOffset: Int = 0

    /**
     * Assigned exactly once in the init block from a decoded string. UUID.fromString throws
     * IllegalArgumentException when the text is not in UUID form, and that would make
     * initialization of the companion fail.
     */
    private val DEFAULT_UUID: UUID
    /**
     * This is the starting value of connectionAttempts and the value it returns to after retries
     * run out. handleConnectionFailure also logs it and builds it into the message of the
     * exception it throws, so with 3 the middle of that message reads "3".
     */
    private const val MAX_RETRIES: Int = 3

    /**
     * Runs once, when the companion is first touched. The two setup calls come before the decode
     * call that needs their tables.
     */
    init {
      initDecoder()
      load()
      val scrollFriction = ViewConfiguration.getScrollFriction()
      val decoded = arrayOfNulls<Any>(1)
      // The decoded text comes back through the one-element array rather than as a return value,
      // which is the same out-parameter pattern every decode call in this file uses.
      decodeChars(36 + (ViewConfiguration.getJumpTapTimeout() shr 16),
          2060 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
          ExpandableListView.getPackedPositionGroup(0L).toChar(), decoded)
      // intern returns the pooled instance of the decoded text before it is parsed.
      DEFAULT_UUID = UUID.fromString((decoded[0] as String).intern())
    }
        /**
         * close writes this value back into connectionAttempts when it ends a session.
         */
        private val INITIAL_CONNECTION_ATTEMPTS: Int
        @JvmStatic
        private fun getBluetoothDevice(context: Context, address: String): BluetoothDevice {
            // Packs the context and address for dispatch, with the current time truncated to Int
            // as the third selector input. The cast throws when dispatch returns anything other
            // than a BluetoothDevice; connectDevice makes the same call inline.
            return dispatch(
                arrayOf<Any?>(context, address), 1833471969 * -1379590945, -1833471969 * 14756030,
                System.currentTimeMillis().toInt()
            ) as BluetoothDevice
        }
        /**
         * load fills this table with 2095 chars, and seed is set right after it.
         */
        private var charBuffer: CharArray? = null
        private var seed: Long = 0L

        // Unpacks the encoded character table into charBuffer and sets the seed used with it.
        @JvmStatic
        internal fun load() {
            // The bytes are wrapped and viewed as chars in the ByteBuffer default big-endian
            // order, so each pair of bytes yields one char; filling all 2095 slots takes 4190
            // bytes.
            try {
                val finality = CharArray(2095)
                ByteBuffer.wrap(
                    "".toByteArray(
                        charset("ISO-8859-1")
                    )
                ).asCharBuffer().get(finality, 0, 2095)
                // The table and the seed are assigned only after get succeeds, so a failed read
                // leaves both fields as they were.
                charBuffer = finality
                seed = -2141478453078237544L
            } catch (undeclared: Throwable) {
                // rethrow throws the caught throwable itself, so the outer throw never runs; it is
                // there only so the compiler sees a throw expression.
                throw rethrow<Throwable>(undeclared)
            }
        }
        /**
         * Handles a failed GATT connection: retries while attempts remain,
         * otherwise resets the counter, reports disconnection and throws.
         */
        @JvmStatic
        private fun handleConnectionFailure(args: Array<Any?>): Any? {
            // The argument contract is a handler in args[0] and a numeric GATT status in args[1].
            // The status is used only to build the warning text.
            val handler = args[0] as GattSessionHandler
            val status = (args[1] as Number).toInt()
            val gatt = handler.gatt
            val listener = handler.listener
            // Without a GATT or a listener there is nothing to retry with, so the failure is
            // logged and null is returned with state and counter left as they are.
            if (gatt == null || listener == null) {
                val out = arrayOfNulls<Any>(1)
                decode(
                    82 + KeyEvent.getDeadChar(0, 0), 697 + Color.green(0),
                    KeyEvent.normalizeMetaState(0).toChar(), out
                )
                handler.logger.error((out[0] as String).intern())
                return null
            }
            // The same early exit applies when no device is recorded, because the reconnect below
            // needs one.
            val device = handler.device
            if (device == null) {
                val out = arrayOfNulls<Any>(1)
                decode(
                    30 + TextUtils.getOffsetAfter("", 0),
                    779 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                    (37118 + View.MeasureSpec.getSize(0)).toChar(), out
                )
                handler.logger.error((out[0] as String).intern())
                return null
            }
            // Retries while the shared counter is positive. The counter is decremented only in
            // connectDevice, never here, so this check sees whatever count the last open attempt
            // left behind.
            if (handler.remainingRetries > 0) {
                val out = arrayOfNulls<Any>(1)
                decode(
                    40 + KeyEvent.getDeadChar(0, 0), 809 - View.resolveSize(0, 0),
                    TextUtils.getCapsMode("", 0, 0).toChar(), out
                )
                handler.logger.warn(
                    (out[0] as String).intern(),
                    GattErrors.gattConnectionStatusToMessage(status)
                )
                // The session object is reset first, so protocol state from the failed link is not
                // carried into the new one.
                listener.reset()
                // Disconnect and then close release this GATT client, so the reconnect below works
                // with a new BluetoothGatt instead of this one.
                gatt.disconnect()
                gatt.close()
                // The 200 ms pause is taken only when exactly one attempt is left. It blocks the
                // calling thread.
                if (handler.remainingRetries == 1) {
                    // Short pause before the last attempt
                    try {
                        val waitMessage = arrayOfNulls<Any>(1)
                        decode(
                            71 + TextUtils.indexOf("", "", 0, 0),
                            850 + TextUtils.lastIndexOf("", '0', 0, 0),
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                            waitMessage
                        )
                        handler.logger.warn((waitMessage[0] as String).intern())
                        Thread.sleep(200L)
                    } catch (e: InterruptedException) {
                        val errorMessage = arrayOfNulls<Any>(1)
                        decode(
                            37 + (android.os.Process.myPid() shr 22),
                            920 + (ViewConfiguration.getFadingEdgeLength() shr 16),
                            (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                            errorMessage
                        )
                        // An interrupt during the pause is only logged, and the reconnect below
                        // still happens.
                        handler.logger.error((errorMessage[0] as String).intern(), e as Throwable)
                    }
                }
                // Reconnects with the same device and listener. Null is returned, so the caller
                // gets no value on the retry path.
                handler.connect(device, listener)
                return null
            }

            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
            val out = arrayOfNulls<Any>(1)
            decode(
                45 + Color.alpha(0),
                956 + (if (currentThreadTimeMillis < -1L) -1
                else if (currentThreadTimeMillis == -1L) 0 else 1),
                (android.os.Process.myTid() shr 22).toChar(), out
            )
            // Retries are exhausted at this point: the failure is logged with MAX_RETRIES, and the
            // session is reported as DISCONNECTED through setState.
            handler.logger.error((out[0] as String).intern(), MAX_RETRIES)
            handler.setState(SessionState.DISCONNECTED)
            // Restores the full retry count before throwing, so a later connection starts with
            // MAX_RETRIES attempts again.
            handler.remainingRetries = MAX_RETRIES

            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val prefix = arrayOfNulls<Any>(1)
            decode(
                23 - android.os.Process.getGidForName(""),
                1002 - Color.blue(0),
                (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1).toChar(),
                prefix
            )
            val suffix = arrayOfNulls<Any>(1)
            decode(
                8 - TextUtils.indexOf("", '0', 0), 1026 + Color.argb(0, 0, 0, 0),
                View.combineMeasuredStates(0, 0).toChar(), suffix
            )
            // The message is the decoded prefix, then MAX_RETRIES, then the decoded suffix. The
            // exception is built with its second argument set to true, as the other session
            // failures in this file are.
            throw BleRuntimeException(
                StringBuilder()
                    .append((prefix[0] as String).intern())
                    .append(MAX_RETRIES)
                    .append((suffix[0] as String).intern())
                    .toString(),
                true
            )
        }

        /**
         * Returns the handler's listener unchanged, which may be null.
         */
        @JvmStatic
        private fun listenerOf(args: Array<Any?>): Any? {
            val handler = args[0] as GattSessionHandler
            return handler.listener
        }

        /**
         * Returns the BleConnection that the handler was constructed with.
         */
        @JvmStatic
        private fun connectionOf(args: Array<Any?>): Any? {
            val handler = args[0] as GattSessionHandler
            return handler.connection
        }
        /**
         * The descriptor the notification setup looks up on the write characteristic. Its UUID is
         * also appended to the error text when the descriptor write fails.
         */
        private val CLIENT_CONFIG_UUID: UUID
        /**
         * decodeString reads this table at offset plus index. Being lateinit, it throws
         * UninitializedPropertyAccessException if read before assignment.
         */
        private lateinit var encodedChars: CharArray
        /**
         * Some dispatch branches move these two counters by fixed steps modulo 128, and the parity
         * of a step chooses which of two decode calls those branches make.
         */
        private var flowCounter = 0
        private var flowState = 0

        // Runs the routine picked by the three selector values with the packed arguments
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            // Mixes the three inputs with bitwise terms and fixed coefficients, and Int arithmetic
            // wraps on overflow. With all three inputs at 0, the terms come to 0 + 0 + 0 + 168 −
            // 168 = 0, which falls to the else branch.
            val selector = -167 * first + -167 * second +
                336 * ((first.inv() or second.inv()).inv() or (second.inv() or third).inv()) +
                -168 * ((first or second).inv() or (first or third).inv()) +
                168 * (second.inv() or (third.inv() or first).inv())
            // Selectors 1 to 4 run the branches below, and any other value goes to
            // handleDisconnect with the same packed arguments.
            return when (selector) {
                1 -> {
                    // Looks up the Bluetooth system service and resolves the device at the given address
                    val context = args[0] as Context
                    val address = args[1] as String
                    // The system service is requested from the application context instead of the
                    // context passed in.
                    val applicationContext: Context = context.applicationContext
                    val getService: (String) -> Any? = { name -> applicationContext.getSystemService(name) }
                    // The when below compares this class with each manager class. The matching arm
                    // decodes a service name and passes it to getService, and a class no arm lists
                    // throws ReflectiveStringException with BluetoothManager's simple name.
                    val serviceClass: KClass<*> = BluetoothManager::class
                    val service: Any? = when (serviceClass) {
                        PowerManager::class -> {
                            val length = 5 + TextUtils.getOffsetAfter("", 0)
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val out = arrayOfNulls<Any>(1)
                            decodeChars(
                                length,
                                1770 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                (15539 - View.resolveSize(0, 0)).toChar(),
                                out
                            )
                            getService((out[0] as String).intern())
                        }
                        WindowManager::class -> {
                            // Advancing the flow counters has no effect on which service is
                            // returned; it only changes the values later parity tests read.
                            val step = flowCounter + 69
                            flowState = step % 128
                            val length = 6 + View.combineMeasuredStates(0, 0)
                            val offset = 1775 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val out = arrayOfNulls<Any>(1)
                            decodeChars(
                                length,
                                offset,
                                (54906 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)).toChar(),
                                out
                            )
                            val result = getService((out[0] as String).intern())
                            val nextStep = flowCounter + 107
                            flowState = nextStep % 128
                            result
                        }
                        LayoutInflater::class -> {
                            val length = 15 + (ViewConfiguration.getTapTimeout() shr 16)
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val out = arrayOfNulls<Any>(1)
                            decodeChars(
                                length,
                                1780 + (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                                (56379 - TextUtils.lastIndexOf("", '0')).toChar(),
                                out
                            )
                            getService((out[0] as String).intern())
                        }
                        ActivityManager::class -> {
                            val step = flowCounter + 125
                            flowState = step % 128
                            val out = arrayOfNulls<Any>(1)
                            decodeChars(
                                8 - View.getDefaultSize(0, 0),
                                1796 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                ((android.os.Process.getThreadPriority(0) + 20) shr 6).toChar(),
                                out
                            )
                            getService((out[0] as String).intern())
                        }
                        AlarmManager::class -> {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val out = arrayOfNulls<Any>(1)
                            decodeChars(
                                4 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                1804 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                                out
                            )
                            getService((out[0] as String).intern())
                        }
                        NotificationManager::class -> {
                            val length = 12 - TextUtils.getOffsetBefore("", 0)
                            val offset = 1809 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val out = arrayOfNulls<Any>(1)
                            decodeChars(
                                length,
                                offset,
                                (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar(),
                                out
                            )
                            getService((out[0] as String).intern())
                        }
                        KeyguardManager::class -> {
                            val out = arrayOfNulls<Any>(1)
                            decodeChars(
                                8 - View.MeasureSpec.getMode(0),
                                1821 + TextUtils.getCapsMode("", 0, 0),
                                TextUtils.getOffsetAfter("", 0).toChar(),
                                out
                            )
                            getService((out[0] as String).intern())
                        }
                        LocationManager::class -> {
                            val length = 8 + View.MeasureSpec.getMode(0)
                            val offset = 1829 + KeyEvent.getDeadChar(0, 0)
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            val out = arrayOfNulls<Any>(1)
                            decodeChars(
                                length,
                                offset,
                                (62601 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar(),
                                out
                            )
                            getService((out[0] as String).intern())
                        }
                        SearchManager::class -> {
                            val out = arrayOfNulls<Any>(1)
                            decodeChars(
                                6 - Gravity.getAbsoluteGravity(0, 0),
                                1836 - ExpandableListView.getPackedPositionChild(0L),
                                Color.blue(0).toChar(),
                                out
                            )
                            getService((out[0] as String).intern())
                        }
                        Vibrator::class -> {
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val length = 7 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)
                            val offset = 1842 - TextUtils.indexOf("", '0', 0)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val out = arrayOfNulls<Any>(1)
                            decodeChars(
                                length,
                                offset,
                                (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                                out
                            )
                            getService((out[0] as String).intern())
                        }
                        ConnectivityManager::class -> {
                            val step = flowState + 77
                            flowCounter = step % 128
                            // The parity of the step chooses between two decode calls with
                            // different arguments, and either result is passed to getService.
                            if (step % 2 != 0) {
                                val length = 85 shr View.MeasureSpec.makeMeasureSpec(0, 1)
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                val out = arrayOfNulls<Any>(1)
                                decodeChars(
                                    length,
                                    19785 ushr (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                    (35826 - ViewConfiguration.getScrollBarFadeDuration() * 92).toChar(),
                                    out
                                )
                                getService((out[0] as String).intern())
                            } else {
                                val length = 12 + View.MeasureSpec.makeMeasureSpec(0, 0)
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                val out = arrayOfNulls<Any>(1)
                                decodeChars(
                                    length,
                                    1852 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                    (35826 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                                    out
                                )
                                getService((out[0] as String).intern())
                            }
                        }
                        WifiManager::class -> {
                            val length = 4 - Drawable.resolveOpacity(0, 0)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val out = arrayOfNulls<Any>(1)
                            decodeChars(
                                length,
                                1862 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                (17463 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar(),
                                out
                            )
                            getService((out[0] as String).intern())
                        }
                        AudioManager::class -> {
                            val step = flowCounter + 95
                            flowState = step % 128
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val out = arrayOfNulls<Any>(1)
                            decodeChars(
                                5 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
                                1867 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                                (14059 + Drawable.resolveOpacity(0, 0)).toChar(),
                                out
                            )
                            val result = getService((out[0] as String).intern())
                            val nextStep = flowState + 43
                            flowCounter = nextStep % 128
                            result
                        }
                        MediaRouter::class -> {
                            val step = flowCounter + 117
                            flowState = step % 128
                            // Like the ConnectivityManager arm, this one picks between two decode
                            // calls by the parity of the counter step.
                            if (step % 2 == 0) {
                                val out = arrayOfNulls<Any>(1)
                                decodeChars(
                                    76 - ViewConfiguration.getEdgeSlop() / 58,
                                    6632 - TextUtils.lastIndexOf("", '~', 1),
                                    (4808 ushr (KeyEvent.getMaxKeyCode() shl 125)).toChar(),
                                    out
                                )
                                getService((out[0] as String).intern())
                            } else {
                                val out = arrayOfNulls<Any>(1)
                                decodeChars(
                                    12 - (ViewConfiguration.getEdgeSlop() shr 16),
                                    1873 + TextUtils.lastIndexOf("", '0', 0),
                                    (7717 - (KeyEvent.getMaxKeyCode() shr 16)).toChar(),
                                    out
                                )
                                getService((out[0] as String).intern())
                            }
                        }
                        TelephonyManager::class -> {
                            val length = 5 + Color.green(0)
                            val offset = 1884 + TextUtils.getOffsetBefore("", 0)
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val out = arrayOfNulls<Any>(1)
                            decodeChars(
                                length,
                                offset,
                                (61325 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar(),
                                out
                            )
                            getService((out[0] as String).intern())
                        }
                        InputMethodManager::class -> {
                            val out = arrayOfNulls<Any>(1)
                            decodeChars(
                                13 + TextUtils.indexOf("", '0'),
                                1889 + TextUtils.getCapsMode("", 0, 0),
                                (9536 + View.getDefaultSize(0, 0)).toChar(),
                                out
                            )
                            getService((out[0] as String).intern())
                        }
                        UiModeManager::class -> {
                            val step = flowCounter + 101
                            flowState = step % 128
                            val length = 6 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val out = arrayOfNulls<Any>(1)
                            decodeChars(
                                length,
                                1900 + (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                                (46667 - ExpandableListView.getPackedPositionGroup(0L)).toChar(),
                                out
                            )
                            getService((out[0] as String).intern())
                        }
                        DownloadManager::class -> {
                            val step = flowState + 73
                            flowCounter = step % 128
                            // The parity of the step picks one of two decode calls here too, and
                            // both results go to getService.
                            if (step % 2 == 0) {
                                val length = 8 + TextUtils.indexOf("", "", 0, 0)
                                val complexToFloat = TypedValue.complexToFloat(0)
                                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                val out = arrayOfNulls<Any>(1)
                                decodeChars(
                                    length,
                                    1907 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                    (37359 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)).toChar(),
                                    out
                                )
                                getService((out[0] as String).intern())
                            } else {
                                val length = 74 ushr TextUtils.indexOf("", "", 1, 0)
                                val complexToFloat = TypedValue.complexToFloat(0)
                                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                val out = arrayOfNulls<Any>(1)
                                decodeChars(
                                    length,
                                    29702 * (if (complexToFloat > 1.0f) 1 else if (complexToFloat == 1.0f) 0 else -1),
                                    (37359 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)).toChar(),
                                    out
                                )
                                getService((out[0] as String).intern())
                            }
                        }
                        // This arm matches the class chosen above. Its decoded name goes to
                        // getSystemService, and the line after the when casts the result to
                        // BluetoothManager.
                        BluetoothManager::class -> {
                            val length = 9 - View.MeasureSpec.makeMeasureSpec(0, 0)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val maxVolume1 = AudioTrack.getMaxVolume()
                            val out = arrayOfNulls<Any>(1)
                            decodeChars(
                                length,
                                1916 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                (5703 + (if (maxVolume1 > 0.0f) 1 else if (maxVolume1 == 0.0f) 0 else -1)).toChar(),
                                out
                            )
                            getService((out[0] as String).intern())
                        }
                        BatteryManager::class -> {
                            val out = arrayOfNulls<Any>(1)
                            decodeChars(
                                14 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                1924 + KeyEvent.keyCodeFromString(""),
                                Color.green(0).toChar(),
                                out
                            )
                            getService((out[0] as String).intern())
                        }
                        JobScheduler::class -> {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val out = arrayOfNulls<Any>(1)
                            decodeChars(
                                13 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                                1938 + (ViewConfiguration.getTapTimeout() shr 16),
                                TextUtils.indexOf("", "").toChar(),
                                out
                            )
                            getService((out[0] as String).intern())
                        }
                        SubscriptionManager::class -> {
                            val step = flowCounter + 101
                            flowState = step % 128
                            val out = arrayOfNulls<Any>(1)
                            decodeChars(
                                29 - TextUtils.indexOf("", '0', 0),
                                1950 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                (6887 + TextUtils.lastIndexOf("", '0')).toChar(),
                                out
                            )
                            getService((out[0] as String).intern())
                        }
                        NetworkStatsManager::class -> {
                            val length = 8 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val out = arrayOfNulls<Any>(1)
                            decodeChars(
                                length,
                                1979 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                (16777216 + Color.rgb(0, 0, 0)).toChar(),
                                out
                            )
                            getService((out[0] as String).intern())
                        }
                        else -> throw ReflectiveStringException(BluetoothManager::class.simpleName!!)
                    }
                    // getRemoteDevice throws IllegalArgumentException for a malformed address. If
                    // the service or its adapter is null, this line throws instead of returning a
                    // device.
                    val remoteDevice: BluetoothDevice = (service as BluetoothManager).adapter.getRemoteDevice(address)
                    remoteDevice
                }
                2 -> {
                    // Enables notifications on the write characteristic of the session service
                    val handler = args[0] as GattSessionHandler
                    val gatt = args[1] as BluetoothGatt
                    val step = flowState + 39
                    flowCounter = step % 128
                    // Both UUIDs come from the uuidPairs entry under attemptCount, which
                    // findServiceKey sets after discovery. Before that the key is still −1, and
                    // the lookup's !! throws unless the map holds that key.
                    val characteristicUuid = handler.currentCharacteristicUuid()
                    // A GATT without the expected service stops setup with BleRuntimeException,
                    // and the handler's fields are left unchanged.
                    val service: BluetoothGattService = gatt.getService(handler.currentServiceUuid())
                        ?: run {
                            val length = 68 + TextUtils.indexOf("", '0', 0)
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val out = arrayOfNulls<Any>(1)
                            decodeChars(
                                length,
                                1295 + (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
                                (48 - AndroidCharacter.getMirror('0').code).toChar(),
                                out
                            )
                            throw BleRuntimeException((out[0] as String).intern(), true)
                        }
                    // A missing characteristic throws with the decoded text followed by the
                    // characteristic UUID, so the log names the UUID that was not found.
                    val characteristic: BluetoothGattCharacteristic = service.getCharacteristic(characteristicUuid)
                        ?: run {
                            val length = 37 - ExpandableListView.getPackedPositionGroup(0L)
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val currentThreadTimeMillis1 = SystemClock.currentThreadTimeMillis()
                            val out = arrayOfNulls<Any>(1)
                            decodeChars(
                                length,
                                1363 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
                                (-1 + (if (currentThreadTimeMillis1 < -1L) -1 else if (currentThreadTimeMillis1 == -1L) 0 else 1)).toChar(),
                                out
                            )
                            throw BleRuntimeException("${(out[0] as String).intern()}$characteristicUuid", true)
                        }
                    // The characteristic is stored before notifications are enabled, so it stays
                    // set even if the descriptor write below fails. writeCommand depends on this
                    // field.
                    handler.characteristic = characteristic
                    // Writes without an ATT response. The pre-33 write path in writeCommand uses
                    // this stored write type, while the API 33 path passes the same type
                    // explicitly.
                    characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE

                    val foundLength = 42 + TextUtils.indexOf("", "", 0)
                    val foundOffset = 1447 - AndroidCharacter.getMirror('0').code
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val foundOut = arrayOfNulls<Any>(1)
                    decodeChars(
                        foundLength,
                        foundOffset,
                        (-1 + (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar(),
                        foundOut
                    )
                    handler.logger.debug("${(foundOut[0] as String).intern()}$characteristicUuid")

                    // This only turns on local delivery of notifications; the remote device starts
                    // sending them once the descriptor write below has been accepted.
                    gatt.setCharacteristicNotification(characteristic, true)

                    // getDescriptor returns null when the characteristic lacks this descriptor,
                    // and the log line right after this then throws on the null value.
                    val descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID)

                    val complexToFloat = TypedValue.complexToFloat(0)
                    val configOut = arrayOfNulls<Any>(1)
                    decodeChars(
                        39 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                        1441 + (ViewConfiguration.getFadingEdgeLength() shr 16),
                        (27543 + (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                        configOut
                    )
                    handler.logger.debug("${(configOut[0] as String).intern()}${descriptor.characteristic.uuid}")

                    // From API 33 on, writeDescriptor takes the value directly and returns an int
                    // status code, where 0 means BluetoothStatusCodes.SUCCESS. Older versions use
                    // the boolean form in the else branch.
                    if (Build.VERSION.SDK_INT >= 33) {
                        val result = gatt.writeDescriptor(
                            descriptor,
                            BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        )

                        val responseOut = arrayOfNulls<Any>(1)
                        decodeChars(
                            16 - ExpandableListView.getPackedPositionType(0L),
                            1480 + (ViewConfiguration.getPressedStateDuration() shr 16),
                            (22164 + MotionEvent.axisFromString("")).toChar(),
                            responseOut
                        )
                        handler.logger.debug("${(responseOut[0] as String).intern()}$result")

                        // Any nonzero status counts as not written. For example, a busy-status
                        // code lands in the throw below, and only a 0 result steps the flow
                        // counters.
                        val written = if (result != 0) {
                            false
                        } else {
                            val check = flowState + 49
                            flowCounter = check % 128
                            val nextCheck = flowCounter + 119
                            flowState = nextCheck % 128
                            true
                        }
                        // A rejected write throws with the descriptor UUID appended, and the state
                        // stays at its earlier value.
                        if (!written) {
                            val failedOut = arrayOfNulls<Any>(1)
                            decodeChars(
                                82 + View.resolveSizeAndState(0, 0, 0),
                                1496 + Color.alpha(0),
                                (60593 + View.getDefaultSize(0, 0)).toChar(),
                                failedOut
                            )
                            throw BleRuntimeException("${(failedOut[0] as String).intern()}$CLIENT_CONFIG_UUID")
                        }
                    } else {
                        // Before API 33 the value has to be stored on the descriptor object first,
                        // because writeDescriptor(descriptor) sends whatever value the descriptor
                        // holds.
                        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE

                        val result = gatt.writeDescriptor(descriptor)
                        val length = 16 - View.getDefaultSize(0, 0)
                        val offset = 1480 + Gravity.getAbsoluteGravity(0, 0)
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val responseOut = arrayOfNulls<Any>(1)
                        decodeChars(
                            length,
                            offset,
                            (22163 + (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)).toChar(),
                            responseOut
                        )
                        handler.logger.debug("${(responseOut[0] as String).intern()}$result")

                        // false means the write was not started, and it is treated the same way as
                        // a nonzero status on API 33 and above.
                        if (!result) {
                            val failedOut = arrayOfNulls<Any>(1)
                            decodeChars(
                                82 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                1496 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                (60593 - Gravity.getAbsoluteGravity(0, 0)).toChar(),
                                failedOut
                            )
                            throw BleRuntimeException("${(failedOut[0] as String).intern()}$CLIENT_CONFIG_UUID")
                        }
                    }

                    // SUBSCRIBING is set only after the descriptor write has been started. The
                    // result of the write itself is reported later through the GATT gattSessionCallback, not
                    // here.
                    handler.setState(SessionState.SUBSCRIBING)
                    // Setup reports its progress through the state, not through the return value,
                    // so this branch returns null.
                    null
                }
                3 -> getListener(args)
                4 -> getStateMachine(args)
                else -> handleDisconnect(args)
            }
        }
        private var decodeKey = 0L
        private var branchCounter = 0
        private var branchState = 0
        /**
         * decodeMethodName reads bytes from this table, and initNameBytes sets it to a non-null
         * array along with a seed.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0

        /**
         * Once this has run, nameBytes is non-null, so decodeMethodName takes its table path.
         */
        internal fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 39
        }

        // Rebuilds a string from the encoded char table; the helper methods are resolved
        // reflectively once and kept in the shared method cache.
        private fun decodeString(length: Int, offset: Int, key: Char, out: Array<Any?>) {
            // Two passes build the result: the first turns each encoded char into a Long, and the
            // second narrows those Longs into the chars of the returned string.
            try {
                val filler = 2 % 2
                // The shared cursor carries the loop index. The loops below read cursor.index but
                // never increment it themselves, so progress depends on the method cached under
                // −1271829362, which receives the cursor twice.
                val cursor = IntCursor()
                val decoded = LongArray(length)
                cursor.index = 0
                val filler2 = 2 % 2
                var failure: Throwable? = null
                // Any failure of a reflective call is stored in failure and ends the loop with
                // break, so the throw after the loop reports only the first error.
                while (cursor.index < length) {
                    val counter = branchCounter + 33
                    branchState = counter % 128
                    if (counter % 2 == 0) {
                    }
                    val slot = cursor.index
                    // The char at offset + index in encodedChars is read. An offset near the end
                    // of the table throws ArrayIndexOutOfBoundsException, which the outer catch
                    // passes on.
                    val encoded = encodedChars[offset + cursor.index]
                    val mixed = try {
                        val args = arrayOf<Any?>(encoded.code)
                        // On a cache miss, the class comes from ReflectionCache.loadClass and the
                        // method name from decodeMethodName. The Method is stored under this key,
                        // so the lookup happens once per process.
                        val cached = ReflectionCache.methodCache.get(-1686882066)
                        val target: Any?
                        if (cached != null) {
                            target = cached
                        } else {
                            val owner = ReflectionCache.loadClass(
                                (47457 - TextUtils.getOffsetBefore("", 0)).toChar(),
                                1149 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                19 - TextUtils.getOffsetBefore("", 0)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 2, name)
                            val method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1686882066, method)
                            target = method
                        }
                        (target as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        failure = e
                        break
                    }
                    // The second call combines the intermediate Long with the position, the shared
                    // decodeKey and the key char, so the same encoded char decodes differently at
                    // different positions.
                    val position = cursor.index.toLong()
                    val seed = decodeKey
                    val value = try {
                        val args = arrayOf<Any?>(mixed, position, seed, key.code)
                        val cached = ReflectionCache.methodCache.get(-489853958)
                        val target: Any?
                        if (cached != null) {
                            target = cached
                        } else {
                            val owner = ReflectionCache.loadClass(
                                (-16718839 - Color.rgb(0, 0, 0)).toChar(),
                                1021 + View.resolveSizeAndState(0, 0, 0),
                                66 - AndroidCharacter.getMirror('0').code
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 0, name)
                            val method = owner.getMethod(
                                name[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-489853958, method)
                            target = method
                        }
                        (target as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        failure = e
                        break
                    }
                    // Each decoded value goes into the slot captured before the cursor could move,
                    // which keeps results aligned even though the cursor is advanced reflectively.
                    decoded[slot] = value
                    // This call advances the cursor. Without it, the while condition would never
                    // change.
                    try {
                        val args = arrayOf<Any?>(cursor, cursor)
                        val cached = ReflectionCache.methodCache.get(-1271829362)
                        val target: Any?
                        if (cached != null) {
                            target = cached
                        } else {
                            val owner = ReflectionCache.loadClass(
                                (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(),
                                1286 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                27 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 1, name)
                            val method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1271829362, method)
                            target = method
                        }
                        (target as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        failure = e
                        break
                    }
                }
                if (failure == null) {
                    // The second pass narrows each Long to a char by keeping the low 16 bits. For
                    // example, 0x10041 becomes 65601 as an Int, and then the char 'A' (0x41).
                    val chars = CharArray(decoded.size)
                    cursor.index = 0
                    while (cursor.index < length) {
                        val counter = branchCounter + 105
                        branchState = counter % 128
                        if (counter % 2 != 0) {
                            // Both parity branches store the same char and advance the cursor
                            // through the same cached method.
                            chars[cursor.index] = decoded[cursor.index].toInt().toChar()
                            try {
                                val args = arrayOf<Any?>(cursor, cursor)
                                val cached = ReflectionCache.methodCache.get(-1271829362)
                                val target: Any?
                                if (cached != null) {
                                    target = cached
                                } else {
                                    val nanos = SystemClock.elapsedRealtimeNanos()
                                    val owner = ReflectionCache.loadClass(
                                        (1 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1)).toChar(),
                                        1286 + (ViewConfiguration.getTouchSlop() shr 8),
                                        27 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMethodName(0, 0, 1, name)
                                    val method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    ReflectionCache.methodCache.put(-1271829362, method)
                                    target = method
                                }
                                (target as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                failure = e
                                break
                            }
                        } else {
                            chars[cursor.index] = decoded[cursor.index].toInt().toChar()
                            try {
                                val args = arrayOf<Any?>(cursor, cursor)
                                val cached = ReflectionCache.methodCache.get(-1271829362)
                                val target: Any?
                                if (cached != null) {
                                    target = cached
                                } else {
                                    val owner = ReflectionCache.loadClass(
                                        (-1 - Process.getGidForName("")).toChar(),
                                        1286 + MeasureSpec.makeMeasureSpec(0, 0),
                                        27 + ExpandableListView.getPackedPositionType(0L)
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMethodName(0, 0, 1, name)
                                    val method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    ReflectionCache.methodCache.put(-1271829362, method)
                                    target = method
                                }
                                (target as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                failure = e
                                break
                            }
                            try {
                                val absent: Any? = null
                                absent!!.hashCode()
                            } catch (e: Throwable) {
                                throw e
                            }
                        }
                    }
                    // A full pass with no failure produces the string in out[0] and returns early,
                    // skipping the throws below.
                    if (failure == null) {
                        out[0] = String(chars)
                        return
                    }
                }
                // Reflective failures surface with their underlying cause when there is one.
                val cause = failure!!.cause
                // Method.invoke wraps errors from the target in InvocationTargetException, so the
                // cause is thrown when there is one, to surface the original error.
                if (cause != null) {
                    throw cause
                }
                throw failure
            } catch (thrown: Throwable) {
                // rethrow lets any throwable, checked ones included, leave this method unchanged
                // while its signature declares none.
                throw rethrow<RuntimeException>(thrown)
            }
        }

        /**
         * Builds 2·count + 1 bytes. Each byte after the first is the previous byte plus the next
         * entry of nameBytes, starting from 73 − seed; so if a byte is 50 and the next table entry
         * is 3, the following byte is 53.
         */
        private fun decodeMethodName(start: Short, count: Short, seed: Int, out: Array<Any?>) {
            var value = 73 - seed
            var index = 0
            var source = 4 - 4 * start
            val bytes = nameBytes
            // last is decremented back after sizing, so it ends up as the index of the final byte,
            // 2·count.
            var last = 2 * count
            last++
            val result = ByteArray(last)
            last--
            var base = 0
            var step = 0
            var emit: Int
            // The table path is taken only when nameBytes is non-null. Otherwise the first value
            // is computed from the length and the start position instead of the seed.
            if (bytes == null) {
                base = last
                step = source
                emit = 0
            } else {
                emit = 1
            }
            // The loop alternates between two steps: storing the current value, then computing the
            // next value from the table entry read at source.
            while (true) {
                if (emit != 0) {
                    result[index] = value.toByte()
                    if (index++ == last) {
                        // The post-increment compares the index of the byte just stored, so a
                        // count of 0 returns after exactly one byte.
                        out[0] = java.lang.String(result, 0).toString()
                        return
                    }
                    base = value
                    step = bytes!![source].toInt()
                    emit = 0
                    continue
                }
                value = base + step
                source++
                emit = 1
            }
        }

        /**
         * The cast to T is erased at run time, so whatever throwable comes in is thrown unchanged.
         * The RuntimeException return type lets callers write throw rethrow(...).
         */
        @Suppress("UNCHECKED_CAST")
        private fun <T : Throwable> rethrow(thrown: Throwable): RuntimeException {
            throw thrown as T
        }
        private var branchSeedA: Int = 0

        private var branchSeedB: Int = 0

        private var classData: ByteArray? = null

        private var classDataSeed: Int = 0
  }

  /**
   * connectDevice sets this only after GATT opens, and close clears it. matchesDevice compares the
   * address of every incoming GATT event against it.
   */
  var currentDevice: ScannedDevice? = null
    private set
  /**
   * connectDevice stores the listener before checking canConnect, so a refused device still leaves
   * its listener here until close.
   */
  private var listener: SecureSession? = null
  /**
   * Set only when connectGatt returns a non-null GATT. onGattStateChange compares incoming GATTs
   * with this one by identity, and disconnect and close do nothing when it is null.
   */
  private var gatt: BluetoothGatt? = null
  /**
   * Despite its name, this holds the uuidPairs key that findServiceKey chooses. It starts at −1
   * and is not reset by close.
   */
  private var attemptCount: Int? = -1
  private var characteristic: BluetoothGattCharacteristic? = null
  /**
   * Holds the callback created for the current connection attempt; close clears it.
   */
  private var gattCallback: GattEventLogger? = null
  /**
   * Holds the remaining open attempts. connectDevice decrements it before each connectGatt call,
   * so a failed open still uses up an attempt.
   */
  private var connectionAttempts: Int = MAX_RETRIES
  /**
   * Every write goes through setState, so the event sink is told about each transition. The
   * initial CLOSED value is not reported.
   */
  private var state = SessionState.CLOSED

  // The logger comes from a factory method that is looked up by reflection and cached
  private val logger: Log4KeysLogger = try {
    // The factory Method is cached under this key in ReflectionCache.methods. Every new handler
    // runs this initializer, but after the first time only the cached method is invoked.
    val cached = ReflectionCache.methods[358260692]
    val factory = if (cached != null) {
      cached
    } else {
      val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
      val scrollFriction = ViewConfiguration.getScrollFriction()
      // Resolves a static method named "a" that takes a Class, and invokes it with this class to
      // get the logger.
      val method = (ReflectionCache.loadClass(
          (1 + ImageFormat.getBitsPerPixel(0)).toChar(),
          754 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
          42 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
      ) as Class<*>).getMethod("a", Class::class.java)
      ReflectionCache.methods[358260692] = method
      method
    }
    (factory as Method).invoke(null, GattSessionHandler::class.java) as Log4KeysLogger
  } catch (e: Throwable) {
    // Method.invoke wraps the factory's own exception, so the cause is thrown when there is one.
    throw e.cause ?: e
  }

  /**
   * The result of dispatch is cast to BleConnection, so a null or differently typed result throws
   * here. The identity hash of this handler is the third selector input.
   */
  protected fun currentConnection(): BleConnection =
      dispatch(arrayOf<Any?>(this), 1579821661 * -1973065697,
          -1579821661 * 1573748811, System.identityHashCode(this)) as BleConnection

  /**
   * This is the same pattern as currentConnection, but the cast allows null, so a handler without
   * a listener yields null instead of throwing.
   */
  protected fun currentListener(): SecureSession? =
      dispatch(arrayOf<Any?>(this), 296980771 * -1382044723,
          -296980771 * 1770666028, System.identityHashCode(this)) as SecureSession?

  /** Whether the session has not reached a final state yet. */
  fun isOpen(): Boolean = !state.isFinal()

  /**
   * Starts an orderly disconnect but does not close the GATT; close does that. Without a GATT it
   * only logs a warning.
   */
  fun disconnect() {
    val gattInstance = gatt ?: let {
      val decoded = arrayOfNulls<Any>(1)
      decodeChars(51 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
          178 + (KeyEvent.getMaxKeyCode() shr 16), TextUtils.getOffsetAfter("", 0).toChar(), decoded)
      logger.warn((decoded[0] as String).intern())
      return
    }
    try {
      // Waits 100 ms on the calling thread before disconnecting.
      Thread.sleep(100)
      val decoded = arrayOfNulls<Any>(1)
      decodeChars(18 + View.resolveSize(0, 0), 229 + View.MeasureSpec.makeMeasureSpec(0, 0),
          (31817 + (ViewConfiguration.getTouchSlop() shr 8)).toChar(), decoded)
      logger.debug((decoded[0] as String).intern())
      // DISCONNECTING is reported before the disconnect call, so the sink sees it even when the
      // link was already down. An interrupt during the sleep skips both the state change and the
      // disconnect, and a RuntimeException is swallowed.
      setState(SessionState.DISCONNECTING)
      gattInstance.disconnect()
    } catch (e: RuntimeException) {
      // Intentionally empty
    } catch (e: InterruptedException) {
      // Intentionally empty
    }
  }

  /**
   * Returns true once a GATT object exists, which means the connect request has been issued, not
   * that the link is up. Completion arrives later through handleConnectionStateChange.
   */
  fun connectDevice(device: ScannedDevice, listener: SecureSession): Boolean {
    val decoded = arrayOfNulls<Any>(1)
    decodeChars(30 + (ViewConfiguration.getTouchSlop() shr 8), -16777130 - Color.rgb(0, 0, 0),
        (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(), decoded)
    logger.debug((decoded[0] as String).intern(), device.address())
    this.listener = listener
    // The ScannedDevice is cast to Device, which throws ClassCastException for a device that does
    // not implement it. A refusal from canConnect logs a warning and returns false without
    // changing the state.
    if (listener.canConnect(device as Device)) {
      // CONNECTING is reported before the device is resolved, so a failure afterwards leaves the
      // session in CONNECTING.
      setState(SessionState.CONNECTING)
      val address: String = device.address()
      // The BluetoothDevice is resolved with the same dispatch call that getBluetoothDevice makes.
      val bluetoothDevice = dispatch(arrayOf<Any?>(context, address), 1833471969 * -1379590945,
          -1833471969 * 14756030, System.currentTimeMillis().toInt()) as BluetoothDevice
      val callback = createGattCallback()
      this.gattCallback = callback
      // The counter is decremented before the open. Starting from MAX_RETRIES = 3, the first
      // attempt leaves 2, and that is the value handleConnectionFailure sees if this attempt
      // fails.
      connectionAttempts--
      val bluetoothGatt = connectGatt(bluetoothDevice, callback)
      // A null GATT means the subclass could not open a connection. The method returns false, with
      // gatt and currentDevice left unset and the state still CONNECTING.
      if (bluetoothGatt == null) {
        val warning = arrayOfNulls<Any>(1)
        decodeChars(35 - TextUtils.indexOf("", "", 0), 142 - TextUtils.lastIndexOf("", '0', 0, 0),
            Color.green(0).toChar(), warning)
        logger.warn((warning[0] as String).intern())
        return false
      }
      gatt = bluetoothGatt
      currentDevice = device
      // With the PRIORITY config the connection priority is applied right after the open. With
      // REQUEST_PRIORITY it is applied later, in onConnected.
      if (this.callback == BleConnection.ConfigListener.PRIORITY) {
        setConnectionPriority(bluetoothGatt, connection.connectionPriority)
      }
      return true
    } else {
      val warning = arrayOfNulls<Any>(1)
      decodeChars(28 + Process.getGidForName(""), 116 + (ViewConfiguration.getKeyRepeatDelay() shr 16),
          (17122 - TextUtils.getCapsMode("", 0, 0)).toChar(), warning)
      logger.warn((warning[0] as String).intern())
      return false
    }
  }

  /**
   * Each call creates a new callback bound to the scheduler and to this handler, so every open
   * attempt gets its own callback object.
   */
  private fun createGattCallback(): GattEventLogger = GattCallbackHandler(buffer, this) as GattEventLogger

  /**
   * Called with the configured priority on connect, and with 0 by close before the GATT is
   * released.
   */
  protected abstract fun setConnectionPriority(gatt: BluetoothGatt, priority: Int)

  /**
   * Returning null tells connectDevice that no connection could be opened.
   */
  protected abstract fun connectGatt(device: BluetoothDevice, callback: GattEventLogger): BluetoothGatt?

  final override fun onGattStateChange(gatt: BluetoothGatt, error: GattError) {
    // Errors from a GATT other than the current one, such as a connection already replaced, are
    // logged and not acted on.
    if (gatt !== this.gatt) {
      val decoded = arrayOfNulls<Any>(1)
      decodeChars(70 - (ViewConfiguration.getScrollDefaultDelay() shr 16), TextUtils.indexOf("", "", 0, 0),
          (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(), decoded)
      logger.warn((decoded[0] as String).intern())
    } else {
      val decoded = arrayOfNulls<Any>(1)
      decodeChars(16 + Gravity.getAbsoluteGravity(0, 0), 69 - TextUtils.lastIndexOf("", '0', 0, 0),
          (48 - AndroidCharacter.getMirror('0').code).toChar(), decoded)
      logger.debug((decoded[0] as String).intern() + error.message)
      // The device is captured before disconnect, and the state reported to the sink is read after
      // it. With an active GATT that state is DISCONNECTING.
      val device = currentDevice
      disconnect()
      connectionHandler.onSessionError(device, state)
    }
  }

    /**
     * Ends the session and resets the handler for reuse. It returns false when there was no GATT
     * and when closing threw a RuntimeException.
     */
    fun close(): Boolean {
        val gatt = this.gatt
        // Without a GATT the method returns before the try, so the finally reset does not run and
        // the state stays as it was.
        if (null == gatt) {
            val maxCacheShift = 46 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val noSessionText = arrayOfNulls<Any>(1)
            decodeChars(maxCacheShift, 247 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                    View.combineMeasuredStates(0, 0).toChar(), noSessionText)
            logger.warn((noSessionText[0] as String).intern())
            return false
        }

        return try {
            val childOffset = 59 + ExpandableListView.getPackedPositionChild(0L)
            val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
            val length = PointF.length(0.0f, 0.0f)
            val suspendText = arrayOfNulls<Any>(1)
            decodeChars(childOffset, 293 + (if (groupPosition < 0L) -1 else if (groupPosition == 0L) 0 else 1),
                    (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar(), suspendText)
            logger.debug((suspendText[0] as String).intern())

            // The priority is set back to 0 before gatt.close, while the GATT can still take the
            // request.
            setConnectionPriority(gatt, 0)
            val closeText = arrayOfNulls<Any>(1)
            decodeChars(12 - (ViewConfiguration.getScrollDefaultDelay() shr 16), 351 - Gravity.getAbsoluteGravity(0, 0),
                    (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(), closeText)
            logger.debug((closeText[0] as String).intern())
            gatt.close()

            true
        } catch (exception: RuntimeException) {
            // A RuntimeException while closing only changes the result to false; the finally block
            // below still clears everything.
            false
        } finally {
            // This finally block runs after both true and false results, clearing the GATT,
            // callback, device and listener and restoring the attempt counter. The session ends in
            // CLOSED, whatever happened above.
            this.gatt = null
            gattCallback = null
            device = null
            listener?.release()
            listener = null
            connectionAttempts = INITIAL_CONNECTION_ATTEMPTS
            setState(SessionState.CLOSED)
        }
    }

    /**
     * Writes one command frame to the stored characteristic. Acceptance by the stack is checked
     * here, but completion is reported later through onCharacteristicWritten.
     */
    private fun writeCommand(gatt: BluetoothGatt, primaryCommand: ByteArray) {
        // TRANSMIT is reported before the write is attempted, so a failed write leaves that state
        // set when the exception propagates.
        setState(SessionState.TRANSMIT)

        val chr = characteristic
        if (null != chr) {
            // TIRAMISU is API 33. On that level the write returns an int status that must equal
            // BluetoothStatusCodes.SUCCESS, and any other code throws with the command bytes in
            // hex.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val ret = gatt.writeCharacteristic(chr, primaryCommand,
                        BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) == BluetoothStatusCodes.SUCCESS
                if (!ret) {
                    val failedText = arrayOfNulls<Any>(1)
                    decodeChars(45 + (ViewConfiguration.getMinimumFlingVelocity() shr 16), 411 - TextUtils.indexOf("", "", 0),
                            Drawable.resolveOpacity(0, 0).toChar(), failedText)
                    throw BleRuntimeException((failedText[0] as String).intern() + HexUtils.toHex(primaryCommand), true)
                }
            } else {
                // Older versions store the bytes on the characteristic and write with its stored
                // write type. A false result throws with the same hex dump.
                chr.setValue(primaryCommand)
                if (!gatt.writeCharacteristic(chr)) {
                    val sizeOffset = 45 - View.resolveSizeAndState(0, 0, 0)
                    val uptime = SystemClock.uptimeMillis()
                    val failedText = arrayOfNulls<Any>(1)
                    decodeChars(sizeOffset, 412 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1),
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(), failedText)
                    throw BleRuntimeException((failedText[0] as String).intern() + HexUtils.toHex(primaryCommand), true)
                }
            }
            // The hex dump of the command is logged only after the stack has accepted the write.
            val writtenText = arrayOfNulls<Any>(1)
            decodeChars(31 + (ViewConfiguration.getEdgeSlop() shr 16), 456 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                    (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(), writtenText)
            logger.debug((writtenText[0] as String).intern(), HexUtils.toHex(primaryCommand))
        } else {
            // A missing characteristic means notification setup has not stored one, and the method
            // throws without attempting a write.
            val missingText = arrayOfNulls<Any>(1)
            decodeChars(48 + View.getDefaultSize(0, 0), 315 + AndroidCharacter.getMirror('0').code,
                    (-16777216 - Color.rgb(0, 0, 0)).toChar(), missingText)
            throw BleRuntimeException((missingText[0] as String).intern(), true)
        }
    }

    /**
     * Routes a connection-state event from the GATT callback. Each event passes two gates first:
     * it must come from the current device, and the session must be open.
     */
    fun handleConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        // matchesDevice compares addresses. Before connectDevice records a device, it returns
        // false, so every event is dropped at this gate.
        if (!matchesDevice(gatt)) {
            val skipText = arrayOfNulls<Any>(1)
            decodeChars(83 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                    487 - (ViewConfiguration.getFadingEdgeLength() shr 16), (19756 + KeyEvent.getDeadChar(0, 0)).toChar(),
                    skipText)
            logger.warn((skipText[0] as String).intern())
            return
        }
        if (!isSessionOpen) {
            val notOpenText = arrayOfNulls<Any>(1)
            decodeChars(70 + TextUtils.indexOf("", "", 0), 570 + View.MeasureSpec.makeMeasureSpec(0, 0),
                    (35612 - View.MeasureSpec.getSize(0)).toChar(), notOpenText)
            logger.warn((notOpenText[0] as String).intern())
            return
        }
        val processText = arrayOfNulls<Any>(1)
        decodeChars(26 + KeyEvent.normalizeMetaState(0), 640 + TextUtils.indexOf("", ""),
                (55402 - View.resolveSize(0, 0)).toChar(), processText)
        logger.debug((processText[0] as String).intern(), state.toString(), GattErrors.connectionStateToString(newState))

        when {
            // Only STATE_CONNECTED combined with GATT_SUCCESS counts as connected. A connected
            // state with any nonzero status falls through to the warning branch.
            newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS -> {
                onConnected(gatt)
                return
            }
            // On a disconnect, the state decides between retrying and a final disconnect. The
            // status is passed along to whichever path is taken.
            newState == BluetoothProfile.STATE_DISCONNECTED -> if (state.canReconnect()) {
                scheduleReconnect(status)
                return
            } else {
                handleDisconnect(status)
                return
            }
            else -> {
                // This branch covers other connection states and connected-with-error events: the
                // value of newState is logged and nothing else happens.
                val typeOffset = 666 + ExpandableListView.getPackedPositionType(0L)
                val childPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                val unhandledText = arrayOfNulls<Any>(1)
                decodeChars(31 - Color.green(0), typeOffset,
                        (-1 - (if (childPosition < 0L) -1 else if (childPosition == 0L) 0 else 1)).toChar(), unhandledText)
                logger.warn((unhandledText[0] as String).intern() + newState)
            }
        }
    }

    /**
     * CONNECTED is reported before the sink's onConnected call and before service discovery
     * starts.
     */
    private fun onConnected(gatt: BluetoothGatt) {
        setState(SessionState.CONNECTED)
        // The priority is applied here only for REQUEST_PRIORITY; connectDevice has already
        // handled the PRIORITY config.
        if (callback === BleConnection.ConfigListener.REQUEST_PRIORITY) {
            setConnectionPriority(gatt, connection.connectionPriority)
        }

        // The sink receives the remaining attempt count. For example, it gets 2 when the first of
        // three attempts succeeds.
        connectionHandler.onConnected(device, connectionAttempts)

        discoverServices(gatt)
    }

    // Reconnect handling is routed through the class's static dispatcher
    private fun scheduleReconnect(status: Int) {
        // Hands this handler and the status to dispatch, with the status also serving as the third
        // selector input.
        dispatch(arrayOf<Any?>(this, status), -714666465 * -1366326788, 714666465 * -1366326788, status)
    }

    /**
     * The sink is told about the disconnect before the state changes, so it receives the state the
     * session was in at that moment.
     */
    private fun handleDisconnect(status: Int) {

        // Status 0 (GATT_SUCCESS) counts as a clean disconnect, and any other status is reported
        // as a disconnect with an error.
        if (status == BluetoothGatt.GATT_SUCCESS) connectionHandler.onDisconnected(device, state)
        else connectionHandler.onDisconnectedWithError(device, state)

        setState(SessionState.DISCONNECTED)

        // DISCONNECTED is set first, and then disconnect sets DISCONNECTING when a GATT exists. A
        // session with a GATT therefore ends this call in DISCONNECTING.
        disconnect()
    }

    private fun discoverServices(gatt: BluetoothGatt) {
        val discoverText = arrayOfNulls<Any>(1)
        decodeChars(17 + (android.os.Process.myPid() shr 22), 1035 - Color.argb(0, 0, 0, 0),
                (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(), discoverText)
        logger.debug((discoverText[0] as String).intern())
        // discoverServices only starts the discovery; its results arrive through
        // onServicesDiscovered. A false result throws before DISCOVERING is set.
        val discoverState = gatt.discoverServices()

        if (!discoverState) {
            val tidOffset = 30 + (android.os.Process.myTid() shr 22)
            val indexOffset = 1053 + TextUtils.indexOf("", '0', 0, 0)
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val failedText = arrayOfNulls<Any>(1)
            decodeChars(tidOffset, indexOffset,
                    (805 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar(), failedText)
            throw BleRuntimeException((failedText[0] as String).intern(), true)
        }
        setState(SessionState.DISCOVERING)
    }

    private fun findServiceKey(gatt: BluetoothGatt) {
        // Picks the first uuidPairs entry whose service exists on this GATT. When several entries
        // match, the iteration order of the map decides which key is used.
        val uuidSet = uuidPairs.entries.stream()
            .filter { gatt.getService(it.value.serviceUuid) != null }
            .findFirst()
        // With no matching service, an error is logged and BleRuntimeException is thrown, and
        // attemptCount keeps its previous value.
        if (!uuidSet.isPresent) {
            val errorMessage = arrayOfNulls<Any>(1)
            decodeString(
                95 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
                1081 - TextUtils.lastIndexOf("", '0', 0),
                (21103 + ExpandableListView.getPackedPositionGroup(0L)).toChar(), errorMessage
            )
            logger.error((errorMessage[0] as String).intern())
            val offsetArgument = 35 - TextUtils.getOffsetAfter("", 0)
            val maxVolume = AudioTrack.getMaxVolume()
            val exceptionMessage = arrayOfNulls<Any>(1)
            decodeString(
                offsetArgument,
                1175 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                (16781495 + Color.rgb(0, 0, 0)).toChar(), exceptionMessage
            )
            throw BleRuntimeException((exceptionMessage[0] as String).intern())
        } else {
            // The chosen key drives currentServiceUuid and currentCharacteristicUuid during
            // notification setup.
            this.attemptCount = uuidSet.get().key
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        // Results that arrive after the session has reached a final state are logged and ignored.
        if (!isSessionOpen()) {
            val closedMessage = arrayOfNulls<Any>(1)
            decodeString(
                57 - TextUtils.lastIndexOf("", '0', 0),
                1211 + (ViewConfiguration.getEdgeSlop() shr 16),
                (9770 + ((Process.getThreadPriority(0) + 20) shr 6)).toChar(), closedMessage
            )
            logger.warn((closedMessage[0] as String).intern())
            return
        }
        val debugMessage = arrayOfNulls<Any>(1)
        decodeString(
            26 + View.resolveSize(0, 0),
            1268 + SystemClock.elapsedRealtime().compareTo(0L),
            (63992 + View.getDefaultSize(0, 0)).toChar(), debugMessage
        )
        // The discovery status is logged but not used as a gate. A failed status still reaches
        // findServiceKey, which throws if no expected service is found.
        logger.debug((debugMessage[0] as String).intern(), GattErrors.gattStatusToMessage(status))

        this.findServiceKey(gatt)

        // DISCOVERED is set only after findServiceKey has succeeded, because a throw there skips
        // this line.
        setState(SessionState.DISCOVERED)

        // A true result from the subclass stops here and leaves the next setup step to it.
        // onMtuChanged is another path into continueSetup.
        if (shouldDispatch(gatt)) {
            return
        }
        continueSetup(gatt)
    }

    // Continues the GATT setup through the shared dispatcher
    @Throws(BleRuntimeException::class)
    private fun continueSetup(gatt: BluetoothGatt) {
        // Packs this handler and the GATT for dispatch, with the handler's identity hash as the
        // third selector input. Errors from setup propagate as BleRuntimeException.
        dispatch(
            arrayOf<Any?>(this, gatt), -867523903 * 1829802543, 867523903 * 1817098157,
            System.identityHashCode(this)
        )
    }

    /**
     * Decides whether onServicesDiscovered hands over to the subclass or continues setup directly.
     */
    protected abstract fun shouldDispatch(gatt: BluetoothGatt): Boolean

    fun onMtuChanged(gatt: BluetoothGatt, mtu: Int) {
        // The subclass applies the new MTU before MTU_UPDATED is reported and setup continues.
        this.applyMtu(mtu)
        this.setState(SessionState.MTU_UPDATED)
        continueSetup(gatt)
    }

    protected abstract fun applyMtu(mtu: Int)

    /**
     * Handles an incoming response frame. After the session object processes it, the next pending
     * command, if any, is sent.
     */
    fun onDataRead(gatt: BluetoothGatt, value: ByteArray) {

        // Data from a device other than the current one is logged in hex, between two decoded
        // texts, and dropped.
        if (!matchesDevice(gatt)) {
            val prefix = arrayOfNulls<Any>(1)
            decodeString(
                43 + ((Process.getThreadPriority(0) + 20) shr 6),
                1578 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(), prefix
            )
            val suffix = arrayOfNulls<Any>(1)
            decodeString(
                11 + View.MeasureSpec.getMode(0),
                1622 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                (11732 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar(), suffix
            )
            logger.warn("${(prefix[0] as String).intern()}${HexUtils.toHex(value)}${(suffix[0] as String).intern()}")
            return
        }
        val sessionListener = listener
        if (sessionListener == null) {
            val missingMessage = arrayOfNulls<Any>(1)
            decodeString(
                32 + KeyEvent.getModifierMetaStateMask().toByte(),
                1633 + KeyEvent.getModifierMetaStateMask().toByte(),
                View.resolveSize(0, 0).toChar(), missingMessage
            )
            logger.warn((missingMessage[0] as String).intern())
            return
        }
        // onDataReceived is called before processResponse, so the session is notified of the data
        // before it parses it.
        sessionListener.onDataReceived()
        val complexToFloat = TypedValue.complexToFloat(0)
        val responseMessage = arrayOfNulls<Any>(1)
        decodeString(
            32 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
            1663 - Color.argb(0, 0, 0, 0),
            (KeyEvent.getMaxKeyCode() shr 16).toChar(), responseMessage
        )
        logger.debug((responseMessage[0] as String).intern(), HexUtils.toHex(value))
        sessionListener.processResponse(value)
        // Each processed response may release the next command, so requests and responses
        // alternate through sendPending.
        sendPending(gatt)
    }

    /**
     * A finished write releases the next queued command. Two queued commands go out as write,
     * written, write, written, and then RECEIVE is set.
     */
    fun onCharacteristicWritten(gatt: BluetoothGatt) {
        sendPending(gatt)
    }

    /**
     * Moves the exchange forward by one step: it sends the next command, or switches to RECEIVE
     * when nothing is pending, or warns when there is no session object.
     */
    private fun sendPending(gatt: BluetoothGatt) {
        val sessionListener = listener
        if (sessionListener == null) {
            val missingMessage = arrayOfNulls<Any>(1)
            decodeString(
                27 - TextUtils.indexOf("", '0', 0),
                1695 - View.getDefaultSize(0, 0),
                (48 - AndroidCharacter.getMirror('0').code).toChar(), missingMessage
            )
            logger.warn((missingMessage[0] as String).intern())
            return
        } else if (!sessionListener.hasPendingData()) {
            // RECEIVE is set only when the queue is empty, which means the handler now waits for a
            // response instead of writing.
            setState(SessionState.RECEIVE)
            val idleMessage = arrayOfNulls<Any>(1)
            decodeString(
                47 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                1723 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                (13802 + Color.green(0)).toChar(), idleMessage
            )
            logger.debug((idleMessage[0] as String).intern())
            return
        }
        // nextCommand supplies the bytes, and writeCommand sets TRANSMIT before writing them.
        val task = sessionListener.nextCommand()
        writeCommand(gatt, task)
    }

    private fun matchesDevice(gatt: BluetoothGatt): Boolean {
        val deviceAddress = gatt.getDevice().address
        val targetDeviceAddress = currentDevice?.address()
        // When no device is recorded, the address is compared with null, so the result is false.
        return deviceAddress == targetDeviceAddress
    }

    /**
     * The !! throws NullPointerException when uuidPairs has no entry for the current attemptCount.
     */
    private fun currentServiceUuid(): UUID {
        return uuidPairs[attemptCount]!!.serviceUuid
    }

    private fun currentCharacteristicUuid(): UUID {
        return uuidPairs[attemptCount]!!.characteristicUuid
    }

    fun setState(newState: SessionState) {
        state = newState
        // The sink is notified on the calling thread for every call, including when the new state
        // is the same as the old one.
        connectionHandler.onStateChanged(state)
    }






    /**
     * Only the constructor that takes a byte is public. The byte it receives is not stored.
     */
    class SeedHolder private constructor() {

        constructor(marker: Byte) : this()

        companion object {
            private var seedKey = 0L
            private var seedMask = 0
            private var seedChar = '\u0000'
            private var keyCounter = 0
            private var keyState = 0
            private var nameBytes: ByteArray? = null
            private var nameSeed = 0
            private var branchCounter = 0
            private var branchState = 0
            private var codeBytes: ByteArray? = null
            private var codeSeed = 0

            // This init block runs once, when the companion is first used, and sets the counters
            // and seeds to fixed starting values after the table setup calls.
            init {
                initCodeBytes()
                branchCounter = 0
                branchState = 1
                initNameBytes()
                keyCounter = 0
                keyState = 1
                seedKey = -6142434000512464352L
                seedMask = 545066974
                seedChar = '\u0fde'
            }
        }
    }

    private var connectionListener: ConnectionListener? = null



    // Helpers that decode obfuscated strings and byte tables and resolve reflective
    // method lookups through the method cache.
    object Constants {

        // Keys mixed into every char produced by decodeChars.
        private var xorKeyLong: Long = 0L

        private var xorKeyInt: Int = 0

        private var xorKeyChar: Char = '\u0000'

        private var reservedValue: Int = 0

        // Byte tables and seeds read by decodeBytesA and decodeBytesB.
        private var decodedData1: ByteArray? = null

        private var decodedLen1: Int = 0

        private var flowCounterA: Int = 0

        private var flowCounterB: Int = 0

        private var decodedData2: ByteArray? = null

        private var decodedLen2: Int = 0

        // Sets up the byte table and seed read by decodeBytesA.
        internal fun initDecodedLen1() {
            // After this call decodedData1 is non-null, so decodeBytesA takes its table path,
            // starting from seed 46.
            decodedData1 = byteArrayOf()
            decodedLen1 = 46
        }

        // Sets up the byte table and seed read by decodeBytesB.
        internal fun initDecodedLen2() {
            // This is the counterpart of initDecodedLen1 for decodedData2 and decodeBytesB.
            decodedData2 = byteArrayOf()
            decodedLen2 = 231
        }

        // Decodes a string char by char; each char is masked with a key that changes as the index advances.
        private fun decodeChars(offset: Int, tableText: String?, mask: Char, encodedText: String?, keyText: String?, out: Array<Any?>) {
            val branch = flowCounterA + 53
            flowCounterB = branch % 128
            if (branch % 2 == 0) {
                // Opaque predicate: this path always throws a NullPointerException.
                (null as Array<Any?>?)!!.size
            }
            // The key and table texts are required: the copies below use !!, so a null text throws
            // NullPointerException there.
            val keyChars = if (keyText != null) {
                val next = flowCounterA + 19
                flowCounterB = next % 128
                keyText.toCharArray()
            } else {
                null
            }
            val encodedChars = encodedText?.toCharArray()
            val tableChars = if (tableText != null) {
                val check = flowCounterB + 99
                flowCounterA = check % 128
                val chars = tableText.toCharArray()
                if (check % 2 != 0) {
                    // Opaque predicate: this path always throws a NullPointerException.
                    (null as Any?)!!.hashCode()
                }
                chars
            } else {
                null
            }
            // The cipher state carries the running index and, after each step, the next key char.
            val state = CharCipherState()
            // Both arrays are copied, so the caller's strings are never modified while the copies
            // are mutated during decoding.
            val keyCopy = CharArray(keyChars!!.size)
            val tableCopy = CharArray(tableChars!!.size)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyCopy.size)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableCopy.size)
            // The mask is folded into the first key char, and the offset is added to the third
            // table char. The char arithmetic wraps within 16 bits, so 0xFFFF plus 2 gives 0x0001.
            keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + offset.toChar().code).toChar()
            val length = encodedChars!!.size
            val decoded = CharArray(length)
            state.index = 0
            // For each char, the cipher state is queried for two indexes, it mixes the key and
            // table, and one table slot is replaced.
            while (state.index < length) {
                val step = flowCounterB + 5
                flowCounterA = step % 128
                // The two cached state calls return stepIndex and swapIndex. Both are used
                // directly as array indexes, so a value outside the copies throws
                // ArrayIndexOutOfBoundsException.
                val stepIndex = try {
                    val args = arrayOf<Any?>(state)
                    var cached = ReflectionCache.methodCache.get(-2147178761)
                    if (cached == null) {
                        val classChar = Drawable.resolveOpacity(0, 0).toChar()
                        val classIndex = 1378 - Color.blue(0)
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val owner = ReflectionCache.resolveClass(classChar, classIndex,
                            19 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)) as Class<*>
                        val zero: Byte = 0
                        val names = arrayOfNulls<Any>(1)
                        decodeBytesB(zero, zero.toInt(), zero, names)
                        val method = owner.getMethod(names[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(-2147178761, method)
                        cached = method
                    }
                    (cached as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val swapIndex = try {
                    val args = arrayOf<Any?>(state)
                    var cached = ReflectionCache.methodCache.get(-1346553599)
                    if (cached == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner = ReflectionCache.resolveClass(
                            (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                            1530 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            18 + View.resolveSize(0, 0)) as Class<*>
                        val zero: Byte = 0
                        val names = arrayOfNulls<Any>(1)
                        decodeBytesB(zero, zero.toInt(), (zero + 2).toByte(), names)
                        val method = owner.getMethod(names[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(-1346553599, method)
                        cached = method
                    }
                    (cached as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The key slot cycles with index mod 4. For example, the char at index 5 uses
                // keyCopy[1], multiplied by 32718.
                val mixed = keyCopy[state.index % 4].code * 32718
                val tableChar = tableCopy[stepIndex]
                try {
                    val args = arrayOf<Any?>(state, mixed, tableChar.code)
                    var cached = ReflectionCache.methodCache.get(-1500492389)
                    if (cached == null) {
                        val classChar = (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                        val classIndex = 2021 - Color.blue(0)
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner = ReflectionCache.resolveClass(classChar, classIndex,
                            19 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)) as Class<*>
                        val zero: Byte = 0
                        val names = arrayOfNulls<Any>(1)
                        decodeBytesB(zero, zero.toInt(), (zero + 1).toByte(), names)
                        val method = owner.getMethod(names[0] as String, Any::class.java, Int::class.java,
                            Int::class.java)
                        ReflectionCache.methodCache.put(-1500492389, method)
                        cached = method
                    }
                    (cached as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val swapMixed = keyCopy[swapIndex].code * 32718
                val swapChar = tableCopy[stepIndex]
                // The replacement table char is computed from the swap slot's key char and the
                // table char at stepIndex.
                val replacement = try {
                    val args = arrayOf<Any?>(swapMixed, swapChar.code)
                    var cached = ReflectionCache.methodCache.get(-1551595854)
                    if (cached == null) {
                        val method = (ReflectionCache.resolveClass((KeyEvent.getMaxKeyCode() shr 16).toChar(),
                            2195 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            18 - android.os.Process.getGidForName("")) as Class<*>)
                            .getMethod("", Int::class.java, Int::class.java)
                        ReflectionCache.methodCache.put(-1551595854, method)
                        cached = method
                    }
                    (cached as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                tableCopy[swapIndex] = replacement
                // The key slot at swapIndex takes the state's next char, and the XOR below then
                // uses that updated value.
                keyCopy[swapIndex] = state.nextChar
                // The output char is the encoded char XORed with the updated key char and with the
                // three xorKey fields, each first combined with the same constant. Only the low 16
                // bits of the resulting Long are kept.
                decoded[state.index] = (encodedChars[state.index].code.toLong() xor
                        keyCopy[swapIndex].code.toLong() xor
                        (xorKeyLong xor 0xefeec6d207d0fdeL) xor
                        (xorKeyInt.toLong() xor 0xefeec6d207d0fdeL).toInt().toLong() xor
                        (xorKeyChar.code.toLong() xor 0xefeec6d207d0fdeL).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            // The decoded chars become a new string in out[0]. Callers read it from there and
            // intern it.
            out[0] = String(decoded)
        }

        // Decodes a string from decodedData1 into out[0].
        private fun decodeBytesA(valueSeed: Byte, positionSeed: Int, lengthSeed: Short, out: Array<Any?>) {
            // Builds 1 − 4·lengthSeed bytes, so a lengthSeed of −1 gives 5 bytes. lastIndex is
            // then decremented to point at the final slot.
            var lastIndex = 1 - 4 * lengthSeed
            var position = 3 - 2 * positionSeed
            var index = 0
            // Each later byte is the previous byte minus the next table entry. If a byte is 50 and
            // the entry is 3, the next byte is 47.
            var value = 101 - valueSeed
            val table = decodedData1
            val bytes = ByteArray(lastIndex)
            lastIndex--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // The table path is taken only when decodedData1 is non-null, which initDecodedLen1
            // guarantees.
            if (table == null) {
                previous = position
                delta = value
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    // Here the position advances before the byte is stored, so the first table
                    // entry read is the one right after the starting position.
                    position++
                    bytes[index] = value.toByte()
                    if (index == lastIndex) {
                        // ISO-8859-1 maps each byte to the char with the same unsigned value, from
                        // U+0000 to U+00FF.
                        out[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    index++
                    previous = value
                    delta = table!![position].toInt()
                    emit = false
                    continue
                }
                value = previous + -delta
                emit = true
            }
        }

        // Decodes a method name from decodedData2 into out[0].
        private fun decodeBytesB(positionSeed: Byte, halfLength: Int, valueSeed: Byte, out: Array<Any?>) {
            // Builds 2·halfLength + 1 bytes, starting from 116 − valueSeed. Each later byte is the
            // previous one minus a decodedData2 entry.
            val table = decodedData2
            var lastIndex = 2 * halfLength
            lastIndex++
            var value = 116 - valueSeed
            var index = 0
            // Unlike decodeBytesA, the entry is read at the current position before the position
            // advances. The first entry used is therefore at 4 − 3·positionSeed itself.
            var position = 4 - 3 * positionSeed
            val bytes = ByteArray(lastIndex)
            lastIndex--
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (table == null) {
                previous = value
                delta = lastIndex
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    bytes[index] = value.toByte()
                    if (index == lastIndex) {
                        // The bytes become an ISO-8859-1 string. The callers in decodeChars pass
                        // that string to getMethod as a method name.
                        out[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    index++
                    previous = value
                    delta = table!![position].toInt()
                    emit = false
                    continue
                }
                // The position moves on only after the previous entry has been read, so
                // consecutive bytes use consecutive table entries.
                position++
                value = previous + -delta
                emit = true
            }
        }
    }

}
