package com.assaabloy.mobilekeys.api.ble.gatt

import android.bluetooth.BluetoothGatt
import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.config.ScannedDevice
import com.assaabloy.mobilekeys.api.ble.error.BleConnection
import com.assaabloy.mobilekeys.api.ble.error.BleRuntimeException
import com.assaabloy.mobilekeys.api.ble.error.SecureSession
import com.assaabloy.mobilekeys.api.ble.gatt.callback.task.SessionHandler
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler

abstract class GattSessionHandler : SessionHandler {
    private lateinit var scheduler: Scheduler
    private lateinit var eventSink: BleEventSink
    private lateinit var connection: BleConnection
    private lateinit var logger: Log4KeysLogger
    private var listener: SecureSession? = null
    private var device: ScannedDevice? = null
    private var gatt: BluetoothGatt? = null
    private var remainingRetries: Int = 0

    companion object {
        private val MAX_RETRIES: Int

        /**
         * Handles a failed GATT connection: retries while attempts remain,
         * otherwise resets the counter, reports disconnection and throws.
         */
        @JvmStatic
        private fun handleConnectionFailure(args: Array<Any?>): Any? {
            // args[0] must be a GattSessionHandler and args[1] a Number holding the GATT status;
            // any other types fail with ClassCastException.
            val handler = args[0] as GattSessionHandler
            val status = (args[1] as Number).toInt()
            val gatt = handler.gatt
            val listener = handler.listener
            // With no gatt or listener there is nothing to close or reconnect, so the failure is
            // only logged and null is returned with no state change.
            if (gatt == null || listener == null) {
                val out = arrayOfNulls<Any>(1)
                decode(
                    82 + KeyEvent.getDeadChar(0, 0), 697 + Color.green(0),
                    KeyEvent.normalizeMetaState(0).toChar(), out
                )
                handler.logger.error((out[0] as String).intern())
                return null
            }
            val device = handler.device
            // Without the scanned device a reconnect is impossible, so this also only logs and
            // returns.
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
            // Retries are counted down elsewhere; this method only reads remainingRetries on the
            // retry path and never decrements it, so repeated calls depend on connect lowering the
            // count.
            if (handler.remainingRetries > 0) {
                val out = arrayOfNulls<Any>(1)
                decode(
                    40 + KeyEvent.getDeadChar(0, 0), 809 - View.resolveSize(0, 0),
                    TextUtils.getCapsMode("", 0, 0).toChar(), out
                )
                // The GATT status is turned into readable text for the warning only; the retry
                // decision does not depend on its value.
                handler.logger.warn(
                    (out[0] as String).intern(),
                    GattErrors.gattConnectionStatusToMessage(status)
                )
                // The listener is reset and the old BluetoothGatt is disconnected and closed
                // before reconnecting, so the next attempt starts from a fresh GATT client instead
                // of reusing this one.
                listener.reset()
                gatt.disconnect()
                gatt.close()
                // The 200 ms sleep runs only when one retry is left and blocks the calling thread.
                // If interrupted, the error is logged and the reconnect still goes ahead.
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
                        handler.logger.error((errorMessage[0] as String).intern(), e as Throwable)
                    }
                }
                // The reconnect reuses the same device and listener that were checked as non-null
                // above.
                handler.connect(device, listener)
                return null
            }

            // The retry budget is exhausted here; remainingRetries is refilled to MAX_RETRIES only
            // on this path, so the next connection starts with a full budget even though this one
            // fails.
            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
            val out = arrayOfNulls<Any>(1)
            decode(
                45 + Color.alpha(0),
                956 + (if (currentThreadTimeMillis < -1L) -1
                else if (currentThreadTimeMillis == -1L) 0 else 1),
                (android.os.Process.myTid() shr 22).toChar(), out
            )
            handler.logger.error((out[0] as String).intern(), MAX_RETRIES)
            // State is set to DISCONNECTED before the throw, so observers see the disconnect even
            // though the exception leaves this method.
            handler.setState(SessionState.DISCONNECTED)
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
            // The message places MAX_RETRIES between a decoded prefix and suffix. The second
            // constructor argument is passed as true.
            throw BleRuntimeException(
                StringBuilder()
                    .append((prefix[0] as String).intern())
                    .append(MAX_RETRIES)
                    .append((suffix[0] as String).intern())
                    .toString(),
                true
            )
        }

        @JvmStatic
        private fun listenerOf(args: Array<Any?>): Any? {
            val handler = args[0] as GattSessionHandler
            return handler.listener
        }

        @JvmStatic
        private fun connectionOf(args: Array<Any?>): Any? {
            val handler = args[0] as GattSessionHandler
            return handler.connection
        }
    }
}
