package com.assaabloy.mobilekeys.api.ble.gatt

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.DownloadManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.SearchManager
import android.app.UiModeManager
import android.app.job.JobScheduler
import android.app.usage.NetworkStatsManager
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.media.AudioManager
import android.media.AudioTrack
import android.media.MediaRouter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.os.Vibrator
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.gatt.callback.task.SessionHandler
import com.assaabloy.mobilekeys.api.ble.error.BleConnection
import com.assaabloy.mobilekeys.api.ble.error.BleRuntimeException
import com.assaabloy.mobilekeys.api.ble.error.SecureSession
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler
import com.assaabloy.mobilekeys.common.reflect.ReflectiveStringException
import java.util.UUID
import kotlin.reflect.KClass

/**
 * Base for GATT session handlers. It keeps the scheduler, callback, connection parameters, logger,
 * secure session, attempt count and the characteristic found while subscribing.
 */
abstract class GattSessionHandler : SessionHandler {
    private val scheduler: Scheduler
    private val callback: GattSessionCallback
    private val connectionParams: BleConnection
    private val logger: Log4KeysLogger
    private var secureSession: SecureSession? = null
    private var attemptCount: Int? = null
    /**
     * This is set by dispatch case 2 once the session characteristic is found, and before
     * notifications are enabled on it. It stays null until that lookup succeeds.
     */
    private var characteristic: BluetoothGattCharacteristic? = null

    companion object {
        private val CLIENT_CONFIG_UUID: UUID
        private lateinit var encodedChars: CharArray
        /**
         * flowCounter and flowState are always stored as a value modulo 128, so they stay in
         * 0..127. Their parity picks a branch only in the ConnectivityManager, MediaRouter and
         * DownloadManager cases.
         */
        private var flowCounter = 0
        private var flowState = 0

        // Runs the routine picked by the three selector values with the packed arguments
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            // The selector is a fixed mix of the three ints. Only results 1 to 4 reach a named
            // case, and any other value falls through to handleDisconnect.
            val selector = -167 * first + -167 * second +
                336 * ((first.inv() or second.inv()).inv() or (second.inv() or third).inv()) +
                -168 * ((first or second).inv() or (first or third).inv()) +
                168 * (second.inv() or (third.inv() or first).inv())
            // 1 resolves a remote device, 2 subscribes to notifications, 3 and 4 delegate to
            // getListener and getStateMachine.
            return when (selector) {
                1 -> {
                    // Looks up the Bluetooth system service and resolves the device at the given address
                    val context = args[0] as Context
                    val address = args[1] as String
                    // The application context is used so that the system service lookup is not
                    // tied to the caller's component context.
                    val applicationContext: Context = context.applicationContext
                    val getService: (String) -> Any? = { name -> applicationContext.getSystemService(name) }
                    val serviceClass: KClass<*> = BluetoothManager::class
                    // serviceClass is always BluetoothManager::class, so only the BluetoothManager
                    // branch is taken. The other branches and the throwing else are never reached
                    // from here.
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
                            // The parity of step picks which of the two decodeChars calls builds
                            // the service name.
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
                        // Every branch decodes a service name into out[0] and interns it before
                        // asking the context for that system service.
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
                    // The cast assumes the lookup returned a BluetoothManager. getRemoteDevice
                    // throws IllegalArgumentException when the address is not a valid Bluetooth
                    // address string.
                    val remoteDevice: BluetoothDevice = (service as BluetoothManager).adapter.getRemoteDevice(address)
                    remoteDevice
                }
                2 -> {
                    // Enables notifications on the write characteristic of the session service
                    val handler = args[0] as GattSessionHandler
                    val gatt = args[1] as BluetoothGatt
                    // This only updates the counters and does not affect the subscription.
                    val step = flowState + 39
                    flowCounter = step % 128
                    val characteristicUuid = handler.currentCharacteristicUuid()
                    // A missing session service is fatal here. It throws BleRuntimeException with
                    // the flag set to true, before any state is stored on the handler.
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
                    // A missing characteristic also throws with the flag true. The message ends
                    // with the looked-up UUID so the log shows which one was absent.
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
                    // The characteristic is stored on the handler before any notification setup,
                    // so it is kept even if the descriptor write later fails.
                    handler.characteristic = characteristic
                    // Writes on this characteristic are sent without waiting for a response from
                    // the peer.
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

                    // This enables delivery of notifications to this client locally. The peer only
                    // starts sending them after the client configuration descriptor is written
                    // below, so both steps are needed.
                    gatt.setCharacteristicNotification(characteristic, true)

                    // The descriptor is looked up by CLIENT_CONFIG_UUID on the characteristic
                    // found above.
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

                    // From API 33 the value is passed directly, and writeDescriptor returns an int
                    // status code. Older levels use the stored descriptor value and a boolean
                    // result.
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

                        // Only status 0 counts as success. Any other code makes written false and
                        // leads to the throw below.
                        val written = if (result != 0) {
                            false
                        } else {
                            val check = flowState + 49
                            flowCounter = check % 128
                            val nextCheck = flowCounter + 119
                            flowState = nextCheck % 128
                            true
                        }
                        if (!written) {
                            val failedOut = arrayOfNulls<Any>(1)
                            decodeChars(
                                82 + View.resolveSizeAndState(0, 0, 0),
                                1496 + Color.alpha(0),
                                (60593 + View.getDefaultSize(0, 0)).toChar(),
                                failedOut
                            )
                            // The failure message ends with CLIENT_CONFIG_UUID. This exception is
                            // built without the extra flag that the lookup failures pass.
                            throw BleRuntimeException("${(failedOut[0] as String).intern()}$CLIENT_CONFIG_UUID")
                        }
                    } else {
                        // The older writeDescriptor sends whatever value the descriptor holds, so
                        // the value must be set before the call.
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

                        // A false result means the write was not started. This throws just as a
                        // nonzero status does on newer levels.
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
                    // result of the write itself is reported later through the GATT callback, not
                    // here.
                    handler.setState(SessionState.SUBSCRIBING)
                    // The subscription case has no return value, so the caller gets null.
                    null
                }
                3 -> getListener(args)
                4 -> getStateMachine(args)
                else -> handleDisconnect(args)
            }
        }
    }
}
