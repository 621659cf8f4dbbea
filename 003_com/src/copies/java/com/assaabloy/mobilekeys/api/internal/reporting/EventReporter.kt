/*
 * Turns a list of events into a task outcome and forwards statistics to an optional sink. getTask
 * walks the events in order and collects the simple class names of completed ones. The first
 * failed event, or the first whose type lookup throws ApiException, goes to reportFailure, which
 * submits a failure statistic and always throws MigrationException, so later events are never
 * examined. When no event fails, a StatisticsRecord of the collected names goes to the sink, and
 * the callback, if any, is wrapped in the returned outcome. Log and error texts come from
 * decodeString, which calls reflectively resolved methods cached in LookupTables.methodCache.
 */
package com.assaabloy.mobilekeys.api.internal.reporting

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.assaabloy.mobilekeys.api.MigrationException
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.device.DeviceInfo
import com.assaabloy.mobilekeys.api.internal.outcome.CallbackOutcome
import com.assaabloy.mobilekeys.api.internal.outcome.SuccessOutcome
import com.assaabloy.mobilekeys.api.internal.outcome.Task2
import com.assaabloy.mobilekeys.api.internal.outcome.TaskProvider
import com.assaabloy.mobilekeys.api.internal.statistics.EventSink
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsEvent3
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsRecord
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.mobilekeys.common.util.ObjectUtils
import com.cipher.strings.CharCipher
import java.lang.reflect.Method

/**
 * Listener and callback are optional: a null listener only skips statistics submission, and a null
 * callback makes getTask return SuccessOutcome instead of CallbackOutcome.
 */
class EventReporter(private val events: List<Event>, private val listener: EventSink?, private val callback: MobileKeysCallback?, private val settings: DeviceInfo) : TaskProvider {
    // The logger factory method is resolved reflectively and cached.
    private val logger: Log4KeysLogger = try {
        // A cached entry skips the class resolution below; on a miss, the found Method is stored
        // under the same key so later instances reuse it.
        val cached = LookupTables.methodCache[1441232149]
        val method: Any
        if (cached != null) {
            method = cached
        } else {
            val minVolume = AudioTrack.getMinVolume()
            val found = (LookupTables.resolveClass(762 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                    (20128 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(),
                    43 - (ViewConfiguration.getScrollDefaultDelay() shr 16)) as Class<*>).getMethod("", Class::class.java)
            LookupTables.methodCache[1441232149] = found
            method = found
        }
        (method as Method).invoke(null, EventReporter::class.java) as Log4KeysLogger
    } catch (e: Throwable) {
        // Rethrows the underlying cause, so an exception raised inside the invoked factory, which
        // reflection wraps in InvocationTargetException, surfaces as itself and fails
        // construction.
        throw e.cause ?: e
    }

    override fun getTask(): Task2 {
        // Logs the event count before any event is processed; an empty list skips the loop and
        // returns an outcome without submitting any statistics.
        logger.debug(events.size.toString() + decodeString("", 1 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).intern())

        // Names of completed events in list order; duplicates are kept, so two completed events of
        // the same class appear twice.
        val successEvents = ArrayList<String>()

        for (e in events) {
            logger.debug(decodeString("", 1 + (ViewConfiguration.getScrollDefaultDelay() shr 16)).intern() + ObjectUtils.getSimpleClassName(e))
            // An ApiException from getType is routed to reportFailure with that exception as the
            // cause.
            try {
                when (e.getType()) {
                    // Skipped events are only logged and add nothing to the statistics.
                    Event.EventType.SKIPPED -> {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        logger.debug(decodeString("", if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1).intern() + ObjectUtils.getSimpleClassName(e))
                    }
                    Event.EventType.COMPLETED -> successEvents.add(ObjectUtils.getSimpleClassName(e))
                    // reportFailure never returns, so a failure here ends both the loop and
                    // getTask.
                    Event.EventType.FAILED -> reportFailure(successEvents, ObjectUtils.getSimpleClassName(e), null)
                    else -> Unit
                }
            } catch (ex: ApiException) {
                reportFailure(successEvents, ObjectUtils.getSimpleClassName(e), ex)
            }
        }

        // Reached only when no event failed; the success record is sent only if at least one event
        // completed.
        if (!successEvents.isEmpty()) {
            if (listener != null) {
                listener.submit(StatisticsRecord(successEvents))
                tempCounterA = (tempCounterB + 3) % 128
            } else {
                tempCounterB = (tempCounterA + 79) % 128
            }
        }

        return callback?.let { CallbackOutcome(it) } ?: SuccessOutcome()
    }

    /**
     * The Nothing return type means every call ends in an exception. Example: events [A completed,
     * B failed] produce a StatisticsEvent3 holding [A], the name B and the device alias, followed
     * by a MigrationException naming B.
     */
    private fun reportFailure(successEvents: List<String>, eventName: String, cause: ApiException?): Nothing {
        logger.error(decodeString("", 1 + View.getDefaultSize(0, 0)).intern() + eventName + decodeString("", 1 - Color.green(0)).intern())

        if (listener != null) {
            listener.submit(StatisticsEvent3(successEvents, eventName, settings.getAlias()))
        } else {
            tempCounterA = (tempCounterB + 9) % 128
        }

        // The cause is attached only when the failure came from an ApiException; a plain FAILED
        // type gives a MigrationException without one.
        throw if (cause == null) {
            MigrationException(decodeString("", -TextUtils.indexOf("", '0', 0, 0)).intern() + eventName)
        } else {
            MigrationException(decodeString("", -ImageFormat.getBitsPerPixel(0)).intern() + eventName, cause)
        }
    }

    companion object {
        /**
         * Shared by every decodeString call: it is combined with a fixed mask before expanding,
         * and it is passed unchanged to the per-character method.
         */
        private var cipherKey: Long = 7729113149947022180L
        private var tempCounterA: Int = 0
        private var tempCounterB: Int = 1
        private var nextIndex: Int = 0
        private var lastIndex: Int = 1

        // Decodes an obfuscated string; the first four characters only seed the key stream.
        private fun decodeString(encoded: String?, offset: Int): String {
            // A null input leaves chars null, and that null is still passed to CharCipher.expand.
            var chars: CharArray? = null
            if (encoded != null) {
                nextIndex = (lastIndex + 67) % 128
                chars = encoded.toCharArray()
            }
            val cipher = CharCipher()
            val decoded = CharCipher.expand(cipherKey xor 0x1e7e0df8036e4a0bL, chars, offset)
            cipher.cursor = 4
            // Each step from index 4 onward XORs the current char with one of the first four chars
            // (cursor % 4). The reflectively found method then maps that value, the position
            // counted from the end of the seed (cursor - 4) and cipherKey to the output char.
            while (cipher.cursor < decoded.size) {
                nextIndex = (lastIndex + 37) % 128
                cipher.offset = cipher.cursor - 4
                val position = cipher.cursor
                val mixed: Long = (decoded[cipher.cursor].code xor decoded[cipher.cursor % 4].code).toLong()
                val offsetValue: Long = cipher.offset.toLong()
                val key: Long = cipherKey
                val decodedChar: Char = try {
                    val cached = LookupTables.methodCache[1268264778]
                    val method: Any
                    if (cached != null) {
                        method = cached
                    } else {
                        val priorityOffset = 947 + ((Process.getThreadPriority(0) + 20) shr 6)
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val found = (LookupTables.resolveClass(priorityOffset,
                                (-1 + (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar(),
                                17 - TextUtils.getOffsetAfter("", 0)) as Class<*>)
                                .getMethod("", java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                        LookupTables.methodCache[1268264778] = found
                        method = found
                    }
                    (method as Method).invoke(null, mixed, offsetValue, key) as Char
                } catch (e: Throwable) {
                    // Unwraps reflection's InvocationTargetException so the invoked method's own
                    // exception reaches the caller.
                    throw e.cause ?: e
                }
                // Writes start at index 4, so the seed chars at 0..3 are never overwritten and
                // every step XORs against the original seed.
                decoded[position] = decodedChar
                try {
                    val cached = LookupTables.methodCache[1116383139]
                    val method: Any
                    if (cached != null) {
                        method = cached
                    } else {
                        val found = (LookupTables.resolveClass(2029 + Color.alpha(0),
                                TextUtils.indexOf("", "", 0, 0).toChar(),
                                18 - TextUtils.lastIndexOf("", '0', 0, 0)) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                        LookupTables.methodCache[1116383139] = found
                        method = found
                    }
                    // Advances the cipher to the next character.
                    (method as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Drops the four seed characters, so the result has decoded.size - 4 characters.
            return String(decoded, 4, decoded.size - 4)
        }
    }
}
