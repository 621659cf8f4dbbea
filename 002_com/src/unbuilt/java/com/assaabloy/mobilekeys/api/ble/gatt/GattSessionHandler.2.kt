package com.assaabloy.mobilekeys.api.ble.gatt

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.error.BleConnection
import com.assaabloy.mobilekeys.api.ble.error.BleRuntimeException
import com.assaabloy.mobilekeys.api.ble.error.SecureSession
import com.assaabloy.mobilekeys.api.ble.config.ScannedDevice
import com.assaabloy.mobilekeys.api.ble.gatt.callback.task.SessionHandler
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler
import com.assaabloy.mobilekeys.common.tools.HexUtils

@SuppressLint("MissingPermission")
abstract class GattSessionHandler(
        private val buffer: Scheduler,
        private val connectionHandler: BleEventSink,
        private val connection: BleConnection,
        private val callback: BleConnection.ConfigListener,
        private val logger: Log4KeysLogger) : SessionHandler {

    private var listener: SecureSession? = null
    private var device: ScannedDevice? = null

    private var gatt: BluetoothGatt? = null
    private var characteristic: BluetoothGattCharacteristic? = null
    private var gattCallback: GattEventLogger? = null

    private var connectionAttempts: Int = 0

    private var state: SessionState = SessionState.DISCONNECTED

    /**
     * Returns false when there is no GATT handle or when closing throws a RuntimeException. It
     * returns true only after close() completes without throwing.
     */
    fun disconnect(): Boolean {
        val gatt = this.gatt
        // With no GATT handle there is nothing to close. The session fields are left untouched and
        // the state is not changed.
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

            // The connection priority is set to 0 before close(), so the request goes out while
            // the handle is still open.
            setConnectionPriority(gatt, 0)
            val closeText = arrayOfNulls<Any>(1)
            decodeChars(12 - (ViewConfiguration.getScrollDefaultDelay() shr 16), 351 - Gravity.getAbsoluteGravity(0, 0),
                    (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(), closeText)
            logger.debug((closeText[0] as String).intern())
            gatt.close()

            true
        } catch (exception: RuntimeException) {
            false
        } finally {
            // The finally block runs on success and on failure alike. A close() that throws still
            // clears the handle, callback, device and listener, resets the attempt counter and
            // ends in CLOSED.
            this.gatt = null
            gattCallback = null
            device = null
            // The listener is released before its reference is dropped, so a later session starts
            // with none.
            listener?.release()
            listener = null
            connectionAttempts = INITIAL_CONNECTION_ATTEMPTS
            setState(SessionState.CLOSED)
        }
    }

    /**
     * The state becomes TRANSMIT before the write is checked. If the write throws, the state stays
     * TRANSMIT.
     */
    private fun writeCommand(gatt: BluetoothGatt, primaryCommand: ByteArray) {
        setState(SessionState.TRANSMIT)

        val chr = characteristic
        if (null != chr) {
            // On TIRAMISU and newer, writeCharacteristic takes the value directly and returns a
            // status code, which is compared with SUCCESS. Older versions store the value on the
            // characteristic and return a boolean.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val ret = gatt.writeCharacteristic(chr, primaryCommand,
                        BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) == BluetoothStatusCodes.SUCCESS
                if (!ret) {
                    val failedText = arrayOfNulls<Any>(1)
                    decodeChars(45 + (ViewConfiguration.getMinimumFlingVelocity() shr 16), 411 - TextUtils.indexOf("", "", 0),
                            Drawable.resolveOpacity(0, 0).toChar(), failedText)
                    // The exception message ends with the hex of the command that failed, so the
                    // rejected bytes show up in the report.
                    throw BleRuntimeException((failedText[0] as String).intern() + HexUtils.toHex(primaryCommand), true)
                }
            } else {
                // On older versions the value must be set on the characteristic before
                // writeCharacteristic reads it.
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
            val writtenText = arrayOfNulls<Any>(1)
            decodeChars(31 + (ViewConfiguration.getEdgeSlop() shr 16), 456 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                    (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(), writtenText)
            logger.debug((writtenText[0] as String).intern(), HexUtils.toHex(primaryCommand))
        } else {
            val missingText = arrayOfNulls<Any>(1)
            decodeChars(48 + View.getDefaultSize(0, 0), 315 + AndroidCharacter.getMirror('0').code,
                    (-16777216 - Color.rgb(0, 0, 0)).toChar(), missingText)
            throw BleRuntimeException((missingText[0] as String).intern(), true)
        }
    }

    /**
     * Callbacks for a different GATT device are ignored, and so are callbacks that arrive when no
     * session is open.
     */
    fun handleConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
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
            // A connection counts only when it reports STATE_CONNECTED with GATT_SUCCESS.
            // STATE_CONNECTED with an error status falls through to the warning branch.
            newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS -> {
                onConnected(gatt)
                return
            }
            // On a disconnect, the current state decides between a scheduled reconnect and a final
            // teardown.
            newState == BluetoothProfile.STATE_DISCONNECTED -> if (state.canReconnect()) {
                scheduleReconnect(status)
                return
            } else {
                handleDisconnect(status)
                return
            }
            else -> {
                val typeOffset = 666 + ExpandableListView.getPackedPositionType(0L)
                val childPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                val unhandledText = arrayOfNulls<Any>(1)
                decodeChars(31 - Color.green(0), typeOffset,
                        (-1 - (if (childPosition < 0L) -1 else if (childPosition == 0L) 0 else 1)).toChar(), unhandledText)
                // Other states, such as connecting or disconnecting, are logged with their raw
                // value and cause no state change.
                logger.warn((unhandledText[0] as String).intern() + newState)
            }
        }
    }

    /**
     * The state becomes CONNECTED before the sink is told, so listeners see it already updated.
     */
    private fun onConnected(gatt: BluetoothGatt) {
        setState(SessionState.CONNECTED)
        // This is an identity check: only the REQUEST_PRIORITY listener causes the configured
        // priority to be applied.
        if (callback === BleConnection.ConfigListener.REQUEST_PRIORITY) {
            setConnectionPriority(gatt, connection.connectionPriority)
        }

        // The sink receives the attempt count before service discovery starts.
        connectionHandler.onConnected(device, connectionAttempts)

        discoverServices(gatt)
    }

    // Reconnect handling is routed through the class's static dispatcher
    private fun scheduleReconnect(status: Int) {
        dispatch(arrayOf<Any?>(this, status), -714666465 * -1366326788, 714666465 * -1366326788, status)
    }

    private fun handleDisconnect(status: Int) {

        // The sink gets the state from before this disconnect, because DISCONNECTED is set only
        // after the report.
        if (status == BluetoothGatt.GATT_SUCCESS) connectionHandler.onDisconnected(device, state)
        else connectionHandler.onDisconnectedWithError(device, state)

        setState(SessionState.DISCONNECTED)

        // disconnect() then closes the handle and leaves the state as CLOSED, replacing
        // DISCONNECTED.
        disconnect()
    }

    private fun discoverServices(gatt: BluetoothGatt) {
        val discoverText = arrayOfNulls<Any>(1)
        decodeChars(17 + (android.os.Process.myPid() shr 22), 1035 - Color.argb(0, 0, 0, 0),
                (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(), discoverText)
        logger.debug((discoverText[0] as String).intern())
        // discoverServices() only starts discovery. The results arrive later through the GATT
        // callback.
        val discoverState = gatt.discoverServices()

        // If discovery cannot start, an exception is thrown and the state stays CONNECTED.
        if (!discoverState) {
            val tidOffset = 30 + (android.os.Process.myTid() shr 22)
            val indexOffset = 1053 + TextUtils.indexOf("", '0', 0, 0)
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val failedText = arrayOfNulls<Any>(1)
            decodeChars(tidOffset, indexOffset,
                    (805 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar(), failedText)
            throw BleRuntimeException((failedText[0] as String).intern(), true)
        }
        // DISCOVERING is set only after discovery has started successfully.
        setState(SessionState.DISCOVERING)
    }

    companion object {
        private val INITIAL_CONNECTION_ATTEMPTS: Int
    }
}
