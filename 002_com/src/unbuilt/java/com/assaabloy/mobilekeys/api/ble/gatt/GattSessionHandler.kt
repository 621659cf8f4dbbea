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

/*
 * Base handler for a BLE session over a GATT connection. Subclasses open the
 * GATT connection and apply the connection priority.
 */
public abstract class GattSessionHandler(
    protected val context: Context,
    private val buffer: Scheduler,
    private val uuidPairs: Map<Int, UuidPair>,
    private val connectionHandler: BleEventSink,
    private val connection: BleConnection,
    private val callback: BleConnection.ConfigListener
) : SessionHandler {
  companion object Defaults {
    // State of the string decoder
    private var decoderChars: CharArray? = null
    private var decoderKey: Long = 0
    private var decoderBytes: ByteArray? = null
    private var decoderOffset: Int = 0

    private val DEFAULT_UUID: UUID
    private const val MAX_RETRIES: Int = 3

    init {
      initDecoder()
      load()
      val scrollFriction = ViewConfiguration.getScrollFriction()
      val decoded = arrayOfNulls<Any>(1)
      decodeChars(36 + (ViewConfiguration.getJumpTapTimeout() shr 16),
          2060 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
          ExpandableListView.getPackedPositionGroup(0L).toChar(), decoded)
      DEFAULT_UUID = UUID.fromString((decoded[0] as String).intern())
    }
  }

  var currentDevice: ScannedDevice? = null
    private set
  private var listener: SecureSession? = null
  private var gatt: BluetoothGatt? = null
  private var attemptCount: Int? = -1
  private var characteristic: BluetoothGattCharacteristic? = null
  private var gattCallback: GattEventLogger? = null
  /**
   * Counts down from MAX_RETRIES and is never reset here.
   */
  private var connectionAttempts: Int = MAX_RETRIES
  private var state = SessionState.CLOSED

  // The logger comes from a factory method that is looked up by reflection and cached
  private val logger: Log4KeysLogger = try {
    // The looked-up factory method is cached under a fixed key so the class load and getMethod
    // lookup run only on the first construction.
    val cached = ReflectionCache.methods[358260692]
    val factory = if (cached != null) {
      cached
    } else {
      val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
      val scrollFriction = ViewConfiguration.getScrollFriction()
      val method = (ReflectionCache.loadClass(
          (1 + ImageFormat.getBitsPerPixel(0)).toChar(),
          754 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
          42 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
      ) as Class<*>).getMethod("a", Class::class.java)
      // Storing the method before invoking it means a later construction reuses it even if this
      // invoke throws.
      ReflectionCache.methods[358260692] = method
      method
    }
    (factory as Method).invoke(null, GattSessionHandler::class.java) as Log4KeysLogger
  } catch (e: Throwable) {
    // Reflective invocation wraps failures in InvocationTargetException; rethrowing the cause
    // surfaces the factory's own exception, and falls back to the wrapper when no cause is set.
    throw e.cause ?: e
  }

  protected fun currentConnection(): BleConnection =
      dispatch(arrayOf<Any?>(this), 1579821661 * -1973065697,
          -1579821661 * 1573748811, System.identityHashCode(this)) as BleConnection

  protected fun currentListener(): SecureSession? =
      dispatch(arrayOf<Any?>(this), 296980771 * -1382044723,
          -296980771 * 1770666028, System.identityHashCode(this)) as SecureSession?

  /** Whether the session has not reached a final state yet. */
  fun isOpen(): Boolean = !state.isFinal()

  fun disconnect() {
    // Without an open GATT there is nothing to close; the call logs a warning and leaves the state
    // unchanged.
    val gattInstance = gatt ?: let {
      val decoded = arrayOfNulls<Any>(1)
      decodeChars(51 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
          178 + (KeyEvent.getMaxKeyCode() shr 16), TextUtils.getOffsetAfter("", 0).toChar(), decoded)
      logger.warn((decoded[0] as String).intern())
      return
    }
    try {
      // Waits 100 ms before the state change and disconnect; an interrupt or runtime exception
      // ends the call silently, and after an interrupt the state may not change and disconnect is
      // not called.
      Thread.sleep(100)
      val decoded = arrayOfNulls<Any>(1)
      decodeChars(18 + View.resolveSize(0, 0), 229 + View.MeasureSpec.makeMeasureSpec(0, 0),
          (31817 + (ViewConfiguration.getTouchSlop() shr 8)).toChar(), decoded)
      logger.debug((decoded[0] as String).intern())
      // The state is set before gattInstance.disconnect(), so a state callback raised by the
      // disconnect already sees DISCONNECTING.
      setState(SessionState.DISCONNECTING)
      gattInstance.disconnect()
    } catch (e: RuntimeException) {
      // Intentionally empty
    } catch (e: InterruptedException) {
      // Intentionally empty
    }
  }

  fun connectDevice(device: ScannedDevice, listener: SecureSession): Boolean {
    val decoded = arrayOfNulls<Any>(1)
    decodeChars(30 + (ViewConfiguration.getTouchSlop() shr 8), -16777130 - Color.rgb(0, 0, 0),
        (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(), decoded)
    logger.debug((decoded[0] as String).intern(), device.address())
    this.listener = listener
    // The listener is stored before this check, so it is replaced even when the device is refused.
    if (listener.canConnect(device as Device)) {
      setState(SessionState.CONNECTING)
      val address: String = device.address()
      val bluetoothDevice = dispatch(arrayOf<Any?>(context, address), 1833471969 * -1379590945,
          -1833471969 * 14756030, System.currentTimeMillis().toInt()) as BluetoothDevice
      val callback = createGattCallback()
      this.gattCallback = callback
      // The remaining-attempt counter starts at MAX_RETRIES and drops on every attempt, including
      // one where connectGatt returns null.
      connectionAttempts--
      val bluetoothGatt = connectGatt(bluetoothDevice, callback)
      // A null GATT leaves gatt and currentDevice unchanged while the state stays CONNECTING; the
      // caller sees false.
      if (bluetoothGatt == null) {
        val warning = arrayOfNulls<Any>(1)
        decodeChars(35 - TextUtils.indexOf("", "", 0), 142 - TextUtils.lastIndexOf("", '0', 0, 0),
            Color.green(0).toChar(), warning)
        logger.warn((warning[0] as String).intern())
        return false
      }
      gatt = bluetoothGatt
      currentDevice = device
      // Connection priority is applied only when configured for it, and only after a GATT object
      // exists to apply it to.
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

  private fun createGattCallback(): GattEventLogger = GattCallbackHandler(buffer, this) as GattEventLogger

  protected abstract fun setConnectionPriority(gatt: BluetoothGatt, priority: Int)

  protected abstract fun connectGatt(device: BluetoothDevice, callback: GattEventLogger): BluetoothGatt?

  final override fun onGattStateChange(gatt: BluetoothGatt, error: GattError) {
    // Callbacks from a GATT object other than the one this session opened are only logged, so a
    // late event from an earlier connection cannot tear down the current one.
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
      // The device is captured before disconnect so the error report still names the device this
      // session was using.
      val device = currentDevice
      // Disconnecting first moves the state to DISCONNECTING, so the session error is reported
      // with that state rather than the one the change arrived in.
      disconnect()
      connectionHandler.onSessionError(device, state)
    }
  }
}
