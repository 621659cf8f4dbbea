package com.assaabloy.mobilekeys.api.ble.gatt

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.gatt.callback.task.SessionHandler
import com.assaabloy.mobilekeys.api.ble.config.ScannedDevice
import com.assaabloy.mobilekeys.api.ble.error.BleConnection
import com.assaabloy.mobilekeys.api.ble.error.BleRuntimeException
import com.assaabloy.mobilekeys.api.ble.error.SecureSession
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler
import com.assaabloy.mobilekeys.common.tools.HexUtils
import java.util.UUID

@Suppress("TooManyFunctions")
abstract class GattSessionHandler : SessionHandler {

    private lateinit var buffer: Scheduler

    private lateinit var uuidPairs: Map<Int, UuidPair>

    private lateinit var connectionHandler: BleEventSink

    private lateinit var connection: BleConnection

    private lateinit var logger: Log4KeysLogger

    private var listener: SecureSession? = null

    private var currentDevice: ScannedDevice? = null

    private var attemptCount: Int? = null

    private lateinit var state: SessionState

    /**
     * Picks the first map entry whose service UUID the discovered GATT database exposes and stores
     * its key in attemptCount. When several pairs match, the map's iteration order decides which
     * one wins.
     */
    private fun findServiceKey(gatt: BluetoothGatt) {
        val uuidSet = uuidPairs.entries.stream()
            .filter { gatt.getService(it.value.serviceUuid) != null }
            .findFirst()
        // No known service on the peer leaves the session unusable, so this throws after logging,
        // and attemptCount keeps its previous value.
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
            this.attemptCount = uuidSet.get().key
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        // Discovery results that arrive after the session has closed are dropped without changing
        // state.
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
        logger.debug((debugMessage[0] as String).intern(), GattErrors.gattStatusToMessage(status))

        // This must run before the state becomes DISCOVERED and before setup continues, because
        // the UUID lookups below rely on attemptCount. If it throws, the state is not advanced.
        this.findServiceKey(gatt)

        setState(SessionState.DISCOVERED)

        // A true result means the subclass has taken over the next step, for example an MTU
        // request. Setup then resumes from onMtuChanged instead of here.
        if (shouldDispatch(gatt)) {
            return
        }
        continueSetup(gatt)
    }

    // Continues the GATT setup through the shared dispatcher
    @Throws(BleRuntimeException::class)
    private fun continueSetup(gatt: BluetoothGatt) {
        dispatch(
            arrayOf<Any?>(this, gatt), -867523903 * 1829802543, 867523903 * 1817098157,
            System.identityHashCode(this)
        )
    }

    protected abstract fun shouldDispatch(gatt: BluetoothGatt): Boolean

    /**
     * The MTU is applied before the state change is reported, so listeners notified of MTU_UPDATED
     * already see the new size.
     */
    fun onMtuChanged(gatt: BluetoothGatt, mtu: Int) {
        this.applyMtu(mtu)
        this.setState(SessionState.MTU_UPDATED)
        continueSetup(gatt)
    }

    protected abstract fun applyMtu(mtu: Int)

    fun onDataRead(gatt: BluetoothGatt, value: ByteArray) {

        // Data from any device other than the current target is logged as hex and ignored. When
        // currentDevice is null, every device fails this check unless the address is also null.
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
        // The listener is told that data arrived before it parses the response. The next pending
        // command is written only after processResponse, so a command queued by that response is
        // sent in the same pass.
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
        sendPending(gatt)
    }

    /**
     * A completed write drives the next queued command, so commands go out one at a time, each
     * waiting for the previous write callback.
     */
    fun onCharacteristicWritten(gatt: BluetoothGatt) {
        sendPending(gatt)
    }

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
        // Exactly one command is written per call. The rest wait for the next write or read
        // callback.
        val task = sessionListener.nextCommand()
        writeCommand(gatt, task)
    }

    private fun matchesDevice(gatt: BluetoothGatt): Boolean {
        // Addresses are compared as strings, so two scans of the same device match even when the
        // objects differ.
        val deviceAddress = gatt.getDevice().address
        val targetDeviceAddress = currentDevice?.address()
        return deviceAddress == targetDeviceAddress
    }

    private fun currentServiceUuid(): UUID {
        // This throws NullPointerException if called before findServiceKey has succeeded, because
        // attemptCount is still null, or if the key is absent from uuidPairs.
        return uuidPairs[attemptCount]!!.serviceUuid
    }

    private fun currentCharacteristicUuid(): UUID {
        return uuidPairs[attemptCount]!!.characteristicUuid
    }

    /**
     * Every transition is forwarded to connectionHandler, including repeats of the same state.
     */
    fun setState(newState: SessionState) {
        state = newState
        connectionHandler.onStateChanged(state)
    }

    companion object {
        @JvmStatic
        private fun getBluetoothDevice(context: Context, address: String): BluetoothDevice {
            return dispatch(
                arrayOf<Any?>(context, address), 1833471969 * -1379590945, -1833471969 * 14756030,
                System.currentTimeMillis().toInt()
            ) as BluetoothDevice
        }
    }

}
