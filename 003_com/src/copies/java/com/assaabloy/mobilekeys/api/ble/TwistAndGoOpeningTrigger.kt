package com.assaabloy.mobilekeys.api.ble

import android.content.Context
import android.util.TypedValue
import android.view.ViewConfiguration
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.util.TwistAndGoListener
import com.assaabloy.mobilekeys.api.util.TwistAndGoListenerCallback
import java.lang.reflect.Method

/**
 * Manual opening trigger with twist and go detection to open the closest reader when twist and go
 * gesture is performed.
 */
open class TwistAndGoOpeningTrigger(context: Context) : ManualOpeningTrigger(), TwistAndGoListenerCallback {

    private val twistAndGoListener: TwistAndGoListener

    public override fun onStart() {
        // Update only if there are readers in range
        if (!listReaders().isEmpty()) {
            // The listener is registered on each scan. This means gesture detection becomes active
            // as soon as a reader is seen, even if onStart found none.
            twistAndGoListener.registerListener()
        }
    }

    public override fun onScanReceived(reader: Reader): OpeningTriggerAction {
        twistAndGoListener.registerListener()
        return super.onScanReceived(reader)
    }

    public override fun onNoReadersInRange() {
        // Gesture detection is switched off whenever no readers are in range, on stop and on
        // destroy, so the sensor listener does not keep running unused.
        twistAndGoListener.unRegisterListener()
    }

    public override fun onReadersInRange() {
        twistAndGoListener.registerListener()
    }

    public override fun onStop() {
        twistAndGoListener.unRegisterListener()
    }

    public override fun onDestroy() {
        twistAndGoListener.unRegisterListener()
    }

    public override fun onTwistAndGoDetected() {
        LOGGER.debug("Twist and Go detected")
        openClosestReader()
    }

    /**
     * Opens the closest reader if it is in motion range and supports motion opening, otherwise
     * reports the failure to the connection listener.
     */
    private fun openClosestReader() {
        // The range check comes before the support check. A missing reader, or one out of motion
        // range, is reported as OUT_OF_RANGE even if it does not support motion. The reader passed
        // to the listener may be null.
        val reader = closestReader

        // Validate if current reader exists and is in Motion range
        if (reader == null || !reader.isInMotionRange()) {
            connectionListener().onReaderConnectionFailed(
                reader,
                OpeningType.MOTION,
                OpeningStatus.OUT_OF_RANGE
            )
            return
        }

        // Validate supported opening types
        if (!reader.supportsOpeningType(OpeningType.MOTION)) {
            connectionListener().onReaderConnectionFailed(
                reader,
                OpeningType.MOTION, OpeningStatus.MOTION_NOT_SUPPORTED
            )
            return
        }
        openReader(reader, OpeningType.MOTION)
    }

    companion object {
        private val LOGGER: Log4KeysLogger

        init {
            val triggerClass: Class<*> = TwistAndGoOpeningTrigger::class.java
            // The logger factory method is resolved reflectively and cached
            LOGGER = try {
                val args = arrayOf<Any?>(triggerClass)
                val cached = LookupTables.cache.get(1441232149)
                val loggerMethod: Any = if (cached != null) {
                    cached
                } else {
                    val classIndex = 762 + (ViewConfiguration.getDoubleTapTimeout() shr 16)
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val method = (LookupTables.resolveClass(classIndex,
                        (20128 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toChar(),
                        43 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)) as Class<*>)
                        .getMethod("c", Class::class.java)
                    LookupTables.cache.put(1441232149, method)
                    method
                }
                (loggerMethod as Method).invoke(null, *args) as Log4KeysLogger
            } catch (e: Throwable) {
                // Method.invoke wraps target exceptions. The cause is rethrown so that the
                // original error propagates.
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
        }
    }

    init {
        // The application context is used so that the listener does not hold on to the context the
        // caller passed in.
        twistAndGoListener = TwistAndGoListener(this, context.applicationContext)
    }
}
