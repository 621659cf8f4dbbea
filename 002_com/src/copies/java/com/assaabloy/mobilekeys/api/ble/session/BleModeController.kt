/*
 * Coordinates the BLE central and peripheral roles for reader connections, creating a scanning
 * controller and an advertising controller according to the configured BluetoothMode. start runs
 * applyMode before startMode, so a controller exists before it is told to scan. Later changes
 * arrive as callbacks (mode change, screen on/off, NFC peripheral check, reset, resume), which
 * start or stop the peripheral session depending on whether NFC HCE should handle the tap instead.
 * stop waits on a semaphore so that an optional close action runs only after every stopped
 * controller has reported back. The nested ValueHolder wraps a FilteredScanner and is shared by
 * both controllers, and its companion builds a string for toString.
 */
package com.assaabloy.mobilekeys.api.ble.session

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.api.ble.BluetoothMode
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.config.ReflectiveBleFactory
import com.assaabloy.mobilekeys.api.ble.session.central.scan.callback.ScanResultHandler
import com.assaabloy.mobilekeys.api.ble.error.ScanHost
import com.assaabloy.mobilekeys.api.ble.gatt.ConnectionFactory
import com.assaabloy.mobilekeys.api.ble.session.gatt.server.GattServerSession
import com.assaabloy.mobilekeys.api.ble.util.ScreenOnOffReceiver
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper
import com.assaabloy.mobilekeys.api.internal.ErrorContext
import com.assaabloy.mobilekeys.api.internal.RuntimeLookup
import com.assaabloy.mobilekeys.api.internal.looper.LooperExecutor
import com.assaabloy.mobilekeys.api.internal.error.KeyErrorRegistry
import com.assaabloy.mobilekeys.common.reflect.DeviceState
import com.assaabloy.mobilekeys.common.util.os.FunctionTask
import com.cipher.state.CipherState
import java.lang.reflect.Method
import java.util.concurrent.Semaphore

/**
 * Listens for scan results, mode changes and screen state, and keeps one controller per enabled
 * role.
 */
internal class BleModeController(
  private val context: Context,
  val scanConfiguration: ScanConfiguration,
  private val connectionContext: LooperExecutor,
  private val mobileKeys: com.assaabloy.mobilekeys.api.MobileKeys
  ) : ScanResultHandler, ModeDispatcher.ModeListener, ScreenOnOffReceiver.ScreenOnOffListener {

  /**
   * Set only when the peripheral role is applied while the configured mode is DUAL, and
   * unregistered in stop.
   */
  private var screenOnOffReceiver: ScreenOnOffReceiver? = null

  /**
   * The same holder instance is passed to both controllers, as beaconSession and as statusScanner,
   * so whatever one stores the other can read.
   */
  private var defaultState = ValueHolder('\u0000')

  /**
   * Both controllers stay null until applyMode creates them for a role that the mode enables, so
   * every use checks for null first.
   */
  private var peripheralController: BleController? = null
  private var centralController: BleScanController? = null

  /**
   * Each call builds a new peripheral controller with its own GattServerSession, ScanHost and
   * foreground error registry, and does not reuse an existing one.
   */
  private fun createPeripheralController(c: LooperExecutor, mk: com.assaabloy.mobilekeys.api.MobileKeys): BleController {
      return BleController(
          connectionContext = c,
          bleScanSession = GattServerSession(),
          scanHost = ScanHost(),
          readerRegistry = KeyErrorRegistry(mk, ErrorContext.FOREGROUND),
          beaconSession = defaultState
      )
  }

  /**
   * Passes this instance as scanResultHandler, so the central controller's scan events come back
   * to the callbacks below.
   */
  private fun createCentralController(c: LooperExecutor, mk: com.assaabloy.mobilekeys.api.MobileKeys): BleScanController {
      return BleScanController(
      connectionContext = c,
          scanResultHandler = this,
          bleFactory = ReflectiveBleFactory(),
          connectionFactory = ConnectionFactory(),
          scanHost = ScanHost(),
          readerRegistry = KeyErrorRegistry(mk, ErrorContext.FOREGROUND),
          statusScanner = defaultState
      )
  }

  /**
   * Both steps read the mode from scanConfiguration, so the controllers that are created and the
   * roles that are started always match.
   */
  fun start() {
      applyMode(scanConfiguration.bluetoothMode())
      startMode(scanConfiguration.bluetoothMode())
  }

  /**
   * Creates new controllers,
   * registers listeners
   */
  private fun applyMode(configMode: BluetoothMode) {
      // In DUAL both conditions hold, so both controllers are created.
      if (configMode.central) {
          // central mode
          centralController = createCentralController(connectionContext, mobileKeys)
      }
      if (configMode.peripheral) {
          peripheralController = createPeripheralController(connectionContext, mobileKeys)
          // Compares against the configured mode rather than configMode, so a PERIPHERAL request
          // made from onModeChange still registers the receiver once the configuration is DUAL.
          if (scanConfiguration.bluetoothMode() == BluetoothMode.DUAL) {
              screenOnOffReceiver = ScreenOnOffReceiver(this, context).also { it.register() }
          }
      }
  }

  /**
   * The null checks stop a role from being started if applyMode has not yet created its
   * controller.
   */
  private fun startMode(configMode: BluetoothMode) {
      if (configMode.central && centralController != null) {
          // Update/start central
          centralController?.startScan(context, scanConfiguration)
      }
      // In DUAL the peripheral is not started here; it starts later from onNfcPeripheralCheck,
      // onScreenOff or checkPeripheralFallback when NFC is not going to be used.
      if (configMode.peripheral && configMode == BluetoothMode.PERIPHERAL && peripheralController != null) {
          // Update/start peripheral  if running in peripheral only
          peripheralController?.startScan(context, scanConfiguration)
      }
  }

  /**
   * When clear is set and the configuration is a ReaderScanConfiguration, the dispatch is sent
   * before any scan stops. Only one role is stopped: with DUAL or CENTRAL, central is true, so
   * only the central scan stops; with PERIPHERAL, only the peripheral scan stops.
   */
  fun updateMode(con: BluetoothMode, clear: Boolean) {
      if (clear && scanConfiguration is ReaderScanConfiguration) {
          ModeDispatcher.dispatchCall(
              arrayOf<Any?>(scanConfiguration, this),
              -36618797 * -719987754,
              36618797 * -719987754,
              System.identityHashCode(scanConfiguration)
          )
      }
      if (con.central) {
          centralController?.stopScan()
      } else {
          peripheralController?.stopScan()
      }
  }

  /**
   * Defaults stop every configured role, detach the mode listeners and run no close action.
   */
  fun stop(mode: BluetoothMode = scanConfiguration.bluetoothMode(), disableRssiNotify: Boolean = true, closeAction: (() -> Unit)? = null) {
      screenOnOffReceiver?.unRegister()

      // The DUAL to CENTRAL path passes false, so the mode listeners stay attached while only the
      // peripheral stops.
      if (disableRssiNotify && scanConfiguration is ReaderScanConfiguration) {
          scanConfiguration.removeModeListeners()
      }

      // One permit per role being stopped: DUAL gives 2 and CENTRAL or PERIPHERAL gives 1.
      val permits = listOf(mode.peripheral, mode.central).count { it }

      // Each branch below takes one permit on the calling thread and gives it back in the
      // controller's stop callback. A branch whose controller is null takes nothing, so its permit
      // stays free and cannot hold up the close action.
      val semaphore = Semaphore(permits)

      if (mode.central && centralController != null) {
          semaphore.acquire()
          centralController?.stopScan { semaphore.release() }
      }
      if (mode.peripheral && peripheralController != null) {
          semaphore.acquire()
          peripheralController?.stopScan { semaphore.release() }
      }

      // The close action runs on a FunctionTask, which waits until all permits are free again,
      // that is, until every stop callback has fired, and only then invokes the action.
      closeAction?.apply {
          FunctionTask {
              semaphore.acquire(permits)
              invoke()
          }.execute()
      }
  }

  /**
   * Scan start and stop events are received but need no handling here.
   */
  override fun onScanStarted() {
  }


  override fun onScanStopped() {
  }

  /**
   * Acts only in DUAL while the peripheral has no scan session. A null controller gives null,
   * which differs from false, so it returns early as well.
   */
  override fun onNfcPeripheralCheck() {
      if (scanConfiguration.bluetoothMode() != BluetoothMode.DUAL
          || peripheralController?.hasScanSession() != false
      ) {
          return
      }

      // NFC is preferred: if HCE is on, the NFC attempt predicate allows it, and either screen-off
      // NFC is permitted or the screen is interactive, the BLE peripheral is not started.
      if (NfcSupportHelper.isNfcHceEnabled(context)
          && MobileKeysApi.getInstance().readerConnectionController.nfcParameters.attemptNfcPredicate().attemptNfc()
          && (MobileKeysApi.getInstance().readerConnectionController.nfcParameters.attemptNfcWithScreenOff() || DeviceState.isScreenInteractive(context))
      ) {
          return
      }

      // The scan is started only if it is not already running, so repeated checks do not start it
      // twice.
      if (peripheralController?.isScanRunning != true) {
          peripheralController?.startScan(context, scanConfiguration)
      }

      // If the advertising session cannot be started, the scan just started is stopped, so it is
      // not left running without an advertising session.
      if (!(BleController.startAdvertisingSession(
              arrayOf<Any?>(peripheralController),
              -2112852695 * -1169567805,
              2112852695 * 1075729016,
              System.identityHashCode(peripheralController)
          ) as Boolean)
      ) {
          peripheralController?.stopScan()
      }
  }

  /**
   * In DUAL an existing peripheral session is torn down when this callback fires.
   */
  override fun onPeripheralResume() {
      if (scanConfiguration.bluetoothMode() == BluetoothMode.DUAL
          && peripheralController?.hasScanSession() == true
      ) {
          BleController.stopSession(peripheralController!!)
      }
  }

  /**
   * After a reset the central restarts its scan loop. For the peripheral, DUAL tears down the
   * session, leaving the restart to the NFC checks, and PERIPHERAL-only starts advertising again
   * at once.
   */
  override fun onReset() {
      if (scanConfiguration.bluetoothMode().central
          && centralController != null
      ) {
          centralController?.startScanLoop()
      }
      if (scanConfiguration.bluetoothMode().peripheral
          && peripheralController != null
      ) {
          if (scanConfiguration.bluetoothMode() == BluetoothMode.DUAL) {
              BleController.stopSession(peripheralController!!)
          } else {
              BleController.startAdvertisingSession(
                  arrayOf<Any?>(peripheralController),
                  1096707931 * -1998064814,
                  -1096707931 * -1211129428,
                  System.identityHashCode(peripheralController)
              )
          }
      }
  }

  /**
   * An unchanged mode is ignored. Each transition is handled in its own way rather than by always
   * restarting both roles.
   */
  override fun onModeChange(oldMode: BluetoothMode, newMode: BluetoothMode) {
      if (oldMode == newMode) {
          return
      }

      // CENTRAL to DUAL adds a peripheral controller while keeping the running central one, then
      // posts checkPeripheralFallback to the connection looper, so the decision to start the
      // peripheral runs there.
      if (((oldMode == BluetoothMode.CENTRAL) && (newMode == BluetoothMode.DUAL))) {
          applyMode(BluetoothMode.PERIPHERAL)
          LooperExecutor.post(
              arrayOf<Any?>(connectionContext, Runnable { checkPeripheralFallback(this) }),
              274275433 * -841741110,
              -274275433 * -2036882152,
              System.identityHashCode(connectionContext)
          ) as Boolean
      }
      else if ((oldMode == BluetoothMode.DUAL) && (newMode == BluetoothMode.CENTRAL)) {
          // DUAL to CENTRAL stops only the peripheral and keeps the mode listeners registered.
          stop(BluetoothMode.PERIPHERAL, false)
        }
      else {
            // Any other transition stops the old roles, starts again from the configured mode,
            // then calls updateMode with clear set, which sends the dispatch and stops one scan as
            // described on updateMode.
            stop(oldMode)
            this.start()
            updateMode(scanConfiguration.bluetoothMode(), true)

          }
      }

  /**
   * Proceeds only in DUAL with both controllers present and no existing peripheral session.
   */
  override fun onScreenOff() {
      if (BluetoothMode.DUAL != scanConfiguration.bluetoothMode() || peripheralController == null || centralController == null) {
          return
      } else if (peripheralController!!.hasScanSession()) {
          return
      }
      // Each of these early returns leaves BLE alone. The peripheral starts only when HCE is on,
      // NFC would be attempted, NFC is not allowed with the screen off, and the central supports
      // enhanced tap.
      if (!NfcSupportHelper.isNfcHceEnabled(context)) {
          return
      } else if (!MobileKeysApi.getInstance().readerConnectionController.nfcParameters.attemptNfcPredicate()
              .attemptNfc()
      ) {
          return
      } else if (MobileKeysApi.getInstance().readerConnectionController.nfcParameters.attemptNfcWithScreenOff()) {
          return
      } else if (!(centralController!!.supportsEnhancedTap())) {
          return
      }
      // Same start-then-advertise sequence as onNfcPeripheralCheck: start the scan if needed and
      // stop it again if advertising fails.
      if (!peripheralController!!.isScanRunning) {
          peripheralController!!.startScan(context, scanConfiguration)
      }
      if (!(BleController.startAdvertisingSession(
              arrayOf<Any?>(peripheralController),
              -2112852695 * -1169567805,
              2112852695 * 1075729016,
              System.identityHashCode(peripheralController)
          ) as Boolean)
      ) {
          peripheralController!!.stopScan()
      }
  }

  /**
   * When the screen turns on in DUAL and NFC will be attempted, the peripheral session is stopped
   * so that the tap goes over NFC.
   */
  override fun onScreenOn() {
      if (BluetoothMode.DUAL == scanConfiguration.bluetoothMode() && peripheralController != null) {
          if (NfcSupportHelper.isNfcHceEnabled(context) && MobileKeysApi.getInstance().readerConnectionController.nfcParameters
                  .attemptNfcPredicate()
                  .attemptNfc()
          ) {
              BleController.stopSession(peripheralController!!)
          }
      }
  }

  /**
   * Mutable wrapper around a nullable FilteredScanner. Every public constructor ends in the
   * private one, and the marker argument is ignored.
   */
  class ValueHolder private constructor(marker: Byte) {

      private var storedValue: FilteredScanner? = null

      constructor(marker: Char) : this(0.toByte())

      constructor() : this('\u0000')

      /**
       * Returns or stores storedValue and also updates the companion counters, which are shared by
       * every instance.
       */
      var value: FilteredScanner?
          get() {
              val step = evenCounter + 125
              oddCounter = step % 128
              val result = storedValue
              if (step % 2 == 0) {
                  2 / 0
              }
              val next = evenCounter + 77
              oddCounter = next % 128
              if (next % 2 == 0) {
                  (null as Any?)!!.hashCode()
              }
              return result
          }
          set(newValue) {
              val step = oddCounter + 7
              evenCounter = step % 128
              storedValue = newValue
              if (step % 2 != 0) {
                  (null as Array<Any?>?)!!.size
              }
              val next = oddCounter + 19
              evenCounter = next % 128
          }

      /**
       * Goes through dispatch, which always calls formatValue, giving a decoded prefix followed by
       * storedValue and a closing parenthesis.
       */
      override fun toString(): String {
          return dispatch(
              arrayOf<Any?>(this),
              -181729515 * -105707626,
              181729515 * -105707626,
              System.identityHashCode(this)
          ) as String
      }

      /**
       * An empty holder hashes to 0; otherwise the result is storedValue's own hash.
       */
      override fun hashCode(): Int {
          if (storedValue == null) {
              evenCounter = (oddCounter + 53) % 128
              return 0
          }
          val hash = storedValue.hashCode()
          val step = oddCounter + 67
          evenCounter = step % 128
          if (step % 2 != 0) {
              91 / 0
          }
          return hash
      }

      /**
       * Equal when the objects are the same, or when both are ValueHolders whose stored values are
       * equal by equals, so two empty holders compare equal.
       */
      override fun equals(other: Any?): Boolean {
          oddCounter = (evenCounter + 111) % 128
          if (this === other) {
              evenCounter = (oddCounter + 67) % 128
              return true
          }
          if (other !is ValueHolder) return false

          if (storedValue != other.storedValue) {
              oddCounter = (evenCounter + 83) % 128
              return false
          }

          return true
      }

      /**
       * State held by the companion is shared by every ValueHolder. The init block fills the
       * tables before any instance method runs.
       */
      companion object {
          private var keyTable: IntArray? = null
          private var evenCounter = 0
          private var oddCounter = 0
          private var cipherCounter = 0
          private var cipherSeed = 0
          private var nameBytes: ByteArray? = null
          private var nameSeed = 0

          /**
           * The name table is set up first, because decodeName reads nameBytes and nameSeed.
           */
          init {
              initNameTable()
              cipherCounter = 0
              cipherSeed = 1
              evenCounter = 0
              oddCounter = 1
              keyTable = intArrayOf()
          }

          /**
           * The decoded length is 26, shifted down by one for a negative packed position and up by
           * one for a positive one.
           */
          private fun formatValue(args: Array<Any?>): Any? {
              val holder = args[0] as ValueHolder
              val builder = StringBuilder()
              val encoded = intArrayOf()
              val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
              val decoded = arrayOfNulls<Any>(1)
              decodeString(encoded, 26 + (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1), decoded)
              val text = builder.append((decoded[0] as String).intern()).append(holder.storedValue).append(')').toString()
              val step = evenCounter + 87
              oddCounter = step % 128
              if (step % 2 == 0) {
                  26 / 0
              }
              return text
          }

          // Routes to the string formatter whatever the key values are
          @JvmStatic
          fun dispatch(args: Array<Any?>, key1: Int, key2: Int, key3: Int): Any? {
              return when (-520 * key1 + 522 * key2 + 521 * (key1.inv() or key2 or key3).inv()
                      + -1042 * (key2.inv() or key1).inv()
                      + 521 * ((key2.inv() or key1).inv() or (key1.inv() or key3.inv() or key2).inv())) {
                  else -> formatValue(args)
              }
          }

          /**
           * decodeName reads nameBytes as the source of its per-byte deltas.
           */
          private fun initNameTable() {
              nameBytes = byteArrayOf()
              nameSeed = 95
          }

          /**
           * Builds length = 1 - 2 * lengthKey bytes. The first byte is 69 - 2 * startKey, and each
           * later byte is the previous one plus the next delta read from nameBytes, starting after
           * offsetKey + 4. If nameBytes is null, the first pass adds the starting offset value as
           * the delta instead.
           */
          private fun decodeName(lengthKey: Short, offsetKey: Short, startKey: Int, out: Array<Any?>) {
              var offset = offsetKey.toInt()
              val source = nameBytes
              val length = 1 - 2 * lengthKey
              var written = 0
              var current = 69 - 2 * startKey
              offset += 4
              val decoded = ByteArray(length)
              var previous = 0
              var delta = 0
              var emit: Boolean
              if (source == null) {
                  previous = current
                  delta = offset
                  emit = false
              } else {
                  emit = true
              }
              while (true) {
                  if (emit) {
                      decoded[written++] = current.toByte()
                      if (written == length) {
                          out[0] = java.lang.String(decoded, 0).toString()
                          return
                      }
                      offset++
                      previous = current
                      delta = source!![offset].toInt()
                      emit = false
                      continue
                  }
                  current = previous + delta
                  emit = true
              }
          }

          /**
           * Each pair of ints in encoded is deciphered into four chars, run through 16 rounds
           * keyed by the transformed keyTable. The result is cut to length characters and written
           * to out[0].
           */
          private fun decodeString(encoded: IntArray, length: Int, out: Array<Any?>) {
              val state = CipherState()
              val block = CharArray(4)
              val decoded = CharArray(encoded.size * 2)
              var keys = keyTable
              // Each key is passed through a static int-to-int method found by reflection. The
              // Method is cached in RuntimeLookup.cache, so the class and name lookups run only
              // once.
              if (keys != null) {
                  val source = keys
                  val mapped = IntArray(source.size)
                  for (position in source.indices) {
                      val mappedValue: Int
                      try {
                          val args = arrayOf<Any?>(source[position])
                          val cached = RuntimeLookup.cache[1559710604]
                          val method = if (cached != null) {
                              cached
                          } else {
                              val owner = RuntimeLookup.findClass(
                                  (1 + android.os.Process.getGidForName("")).toChar(),
                                  1863 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                  -16777197 - Color.rgb(0, 0, 0)
                              ) as Class<*>
                              val zero: Byte = 0
                              val minusOne = (zero - 1).toByte()
                              val name = arrayOfNulls<Any>(1)
                              decodeName(zero.toShort(), minusOne.toShort(), (-minusOne).toByte().toInt(), name)
                              val found = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                              RuntimeLookup.cache[1559710604] = found
                              found
                          }
                          mappedValue = (method as Method).invoke(null, *args) as Int
                      } catch (error: Throwable) {
                          // Rethrows the cause of a reflective failure, so callers see the
                          // underlying exception rather than the reflection wrapper.
                          throw error.cause ?: error
                      }
                      mapped[position] = mappedValue
                      cipherCounter = (cipherSeed + 29) % 128
                  }
                  keys = mapped
              }
              // The keys transformed in the first pass only set the size of roundKeys; the values
              // are copied from the second pass over keyTable.
              val roundKeys = IntArray(keys!!.size)
              var table = keyTable
              if (table != null) {
                  cipherSeed = (cipherCounter + 63) % 128
                  val source = table
                  val mapped = IntArray(source.size)
                  for (position in source.indices) {
                      val mappedValue: Int
                      try {
                          val args = arrayOf<Any?>(source[position])
                          val cached = RuntimeLookup.cache[1559710604]
                          val method = if (cached != null) {
                              cached
                          } else {
                              val owner = RuntimeLookup.findClass(
                                  (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                                  1863 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                  19 + TextUtils.indexOf("", "")
                              ) as Class<*>
                              val zero: Byte = 0
                              val minusOne = (zero - 1).toByte()
                              val name = arrayOfNulls<Any>(1)
                              decodeName(zero.toShort(), minusOne.toShort(), (-minusOne).toByte().toInt(), name)
                              val found = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                              RuntimeLookup.cache[1559710604] = found
                              found
                          }
                          mappedValue = (method as Method).invoke(null, *args) as Int
                      } catch (error: Throwable) {
                          throw error.cause ?: error
                      }
                      mapped[position] = mappedValue
                  }
                  table = mapped
              }
              System.arraycopy(table, 0, roundKeys, 0, roundKeys.size)
              state.index = 0
              while (state.index < encoded.size) {
                  // Each 32-bit int is split into its high and low 16 bits, and the four chars are
                  // then rejoined into the left and right halves.
                  block[0] = (encoded[state.index] shr 16).toChar()
                  block[1] = encoded[state.index].toChar()
                  block[2] = (encoded[state.index + 1] shr 16).toChar()
                  block[3] = encoded[state.index + 1].toChar()
                  state.left = (block[0].code shl 16) + block[1].code
                  state.right = (block[2].code shl 16) + block[3].code
                  // The round keys are permuted before and after each block, so every block uses a
                  // different key order.
                  CipherState.permuteKeys(roundKeys)
                  // Each round XORs the left half with that round's key, mixes it, and passes the
                  // result with the state to a reflective function. Its output becomes the new
                  // right half while the old right half moves to the left.
                  for (round in 0 until 16) {
                      state.left = state.left xor roundKeys[round]
                      val mixed = CipherState.mix(state.left)
                      val next: Int
                      try {
                          val args = arrayOfNulls<Any>(4)
                          args[3] = state
                          args[2] = state
                          args[1] = mixed
                          args[0] = state
                          val cached = RuntimeLookup.cache[-2017208632]
                          val method = if (cached != null) {
                              cached
                          } else {
                              val threadTime = SystemClock.currentThreadTimeMillis()
                              val found = (RuntimeLookup.findClass(
                                  (1 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar(),
                                  956 - KeyEvent.getDeadChar(0, 0),
                                  17 + (android.os.Process.myTid() shr 22)
                              ) as Class<*>)
                                  .getMethod("", Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                              RuntimeLookup.cache[-2017208632] = found
                              found
                          }
                          next = (method as Method).invoke(null, *args) as Int
                      } catch (error: Throwable) {
                          throw error.cause ?: error
                      }
                      state.left = state.right
                      state.right = next
                  }
                  // The final swap is undone, and keys 16 and 17 are XORed into the halves, so
                  // roundKeys must hold at least 18 entries.
                  val last = state.left
                  state.left = state.right
                  state.right = last
                  state.right = state.right xor roundKeys[16]
                  state.left = state.left xor roundKeys[17]
                  block[0] = (state.left ushr 16).toChar()
                  block[1] = state.left.toChar()
                  block[2] = (state.right ushr 16).toChar()
                  block[3] = state.right.toChar()
                  CipherState.permuteKeys(roundKeys)
                  // Four chars are written per block, starting at index * 2, so the output array
                  // holds twice as many chars as encoded has ints.
                  decoded[state.index * 2] = block[0]
                  decoded[state.index * 2 + 1] = block[1]
                  decoded[state.index * 2 + 2] = block[2]
                  decoded[state.index * 2 + 3] = block[3]
                  // The state is handed to another reflective method. Nothing else in this loop
                  // changes state.index, so the loop ends only if this call moves it forward.
                  try {
                      val args = arrayOfNulls<Any>(2)
                      args[1] = state
                      args[0] = state
                      val cached = RuntimeLookup.cache[1249939603]
                      val method = if (cached != null) {
                          cached
                      } else {
                          val marker = MeasureSpec.makeMeasureSpec(0, 0).toChar()
                          val classKey = 1168 - Color.red(0)
                          val friction = ViewConfiguration.getScrollFriction()
                          val owner = RuntimeLookup.findClass(
                              marker,
                              classKey,
                              20 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)
                          ) as Class<*>
                          val zero: Byte = 0
                          val minusOne = (zero - 1).toByte()
                          val name = arrayOfNulls<Any>(1)
                          decodeName(zero.toShort(), minusOne.toShort(), (minusOne + 1).toByte().toInt(), name)
                          val found = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                          RuntimeLookup.cache[1249939603] = found
                          found
                      }
                      (method as Method).invoke(null, *args)
                  } catch (error: Throwable) {
                      throw error.cause ?: error
                  }
                  cipherCounter = (cipherSeed + 21) % 128
              }
              // Only the first length chars are kept, which drops any padding from the last block.
              out[0] = String(decoded, 0, length)
          }
      }
  }

  companion object {

      /**
       * Runs on the connection looper after a CENTRAL to DUAL change. The peripheral is started
       * only when HCE is off, BLE is on and the central supports enhanced tap. updateMode is then
       * called without clear, so no dispatch is sent.
       */
      private fun checkPeripheralFallback(controller: BleModeController) {
          if (!NfcSupportHelper.isNfcHceEnabled(controller.context)
              && BleSupportHelper.isBleEnabled(controller.context)
              && controller.centralController != null
              && controller.centralController!!.supportsEnhancedTap()
          ) {
                controller.startMode(BluetoothMode.PERIPHERAL)
                controller.updateMode(BluetoothMode.PERIPHERAL, false)
          }
      }
  }
}
