/*
 * Reports one statistics event to an analytics tracker: invoke copies the event's attributes, adds
 * a device expiry in hours and a state value, adds foreground status for two report kinds, logs
 * the event type, and hands type and attributes to the tracker engine. Attribute keys and log text
 * are rebuilt at runtime by decode from shared companion tables. decode and its helpers reach
 * their methods by reflection, through a cache in LookupTables.methodCache keyed by integer. Each
 * cache entry is loaded on its first use and reused after that.
 */
package com.assaabloy.mobilekeys.api.internal.statistics

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import com.assaabloy.mobilekeys.api.analytics.Tracker
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.device.DeviceInfo
import com.assaabloy.mobilekeys.api.util.isInForeground
import com.codec.text.DecodeState
import java.lang.reflect.Method
import java.util.concurrent.TimeUnit

/**
 * Used as a plain function. The report fixed at construction only decides whether foreground
 * status is added; the event passed to invoke supplies the type and the attributes.
 */
internal class StatsReportAction(private val manager: AnalyticsHost,
                                 private val report: StatisticsEvent2) :
        (StatisticsEvent2) -> Unit {

    override fun invoke(p1: StatisticsEvent2) {
        // toMutableMap returns a new map, so the entries added below do not change the event's own
        // attributes.
        val data = p1.getAttributes().toMutableMap()

        // toHours truncates, so an expiry of 7,199,999 ms gives 1 and 7,200,000 ms gives 2.
        data[decode(null, 128 + TextUtils.lastIndexOf("", '0', 0, 0), null, "").intern()] =
                TimeUnit.MILLISECONDS.toHours((AnalyticsHost.invokeDevice(arrayOf<Any?>(manager), 1863496749 * 1666986536,
                        -1863496749 * 687800121, System.currentTimeMillis().toInt()) as DeviceInfo).expiry)
        data[decode(null, 127 + MeasureSpec.getSize(0), null, "").intern()] = AnalyticsHost.stateOf(manager).value()

        val logger: Log4KeysLogger = AnalyticsHost.loggerOf(manager)
        logger.debug(decode(null, 127 - Color.green(0), null, "").intern() + p1.getType() +
                decode(null, 128 - SystemClock.currentThreadTimeMillis().compareTo(-1L), null, "").intern())

        // This checks the constructor's report, not the incoming event p1.
        if (report is StatisticsRecord || report is SessionEvent) {
            data[decode(null, 128 - SystemClock.uptimeMillis().compareTo(0L), null, "").intern()] =
                    isInForeground(AnalyticsHost.contextOf(manager))
        }

        // If this lookup returns null, invoke throws before trackEvent is reached, so nothing is
        // sent and the exception propagates to the caller.
        val tracker = AnalyticsHost.invokeDevice(arrayOf<Any?>(manager), 2020249179 * -1824088510,
                -2020249179 * -1824088510, System.currentTimeMillis().toInt()) as Tracker?
                ?: throw UninitializedPropertyAccessException("")
        tracker.engine.trackEvent(p1.getType().value(), data)
    }

    companion object {
        /**
         * These companion fields are shared by every instance and every decode call; decode and
         * decodeName read them but never write them.
         */
        private var decodeFlag = true
        private var ready = true
        private var stringTable: CharArray = charArrayOf()
        private var cipherTable: ByteArray = byteArrayOf()
        private var keyOffset: Int = 2
        private var seed: Int = 76837456

        // Looks up a cached reflective method (loading it on first use) and invokes it statically,
        // rethrowing the underlying cause of any failure.
        private fun callCached(cacheKey: Int, vararg args: Any?, load: () -> Method): Any? {
            try {
                val method = LookupTables.methodCache[cacheKey] as Method?
                        ?: load().also { LookupTables.methodCache.put(cacheKey, it) }
                // A null receiver means the loaded method must be static.
                return method.invoke(null, *args)
            } catch (error: Throwable) {
                // Method.invoke wraps a thrown exception in InvocationTargetException, so
                // rethrowing the cause surfaces the exception the invoked method actually threw.
                throw error.cause ?: error
            }
        }

        // Rebuilds a string from the shared character table, reading codes from the byte,
        // char or int source in reverse order.
        private fun decode(codes: IntArray?, offset: Int, text: String?, encoded: String?): String {
            // Only one source is read: bytes when ready is set, otherwise chars when decodeFlag is
            // set, otherwise codes. The sources that are not chosen are ignored.
            val bytes = encoded?.toByteArray(charset(""))
            val chars = text?.toCharArray()
            val state = DecodeState()
            var table = stringTable

            // Each table character is passed through a cached method into a fresh array, so
            // stringTable itself stays unchanged between calls.
            val mapped = CharArray(table.size)
            for (position in table.indices) {
                mapped[position] = callCached(1285825441, table[position].code) {
                    val owner = LookupTables.resolveClass(1518 + View.combineMeasuredStates(0, 0),
                            TextUtils.indexOf("", "", 0, 0).toChar(),
                            19 - (ViewConfiguration.getDoubleTapTimeout() shr 16)) as Class<*>
                    val base = (keyOffset - 2).toByte()
                    val next = (base + 3).toByte()
                    owner.getMethod(decodeName(base, next.toShort(), (next - 3).toByte().toShort()),
                            Int::class.javaPrimitiveType)
                } as Char
            }
            table = mapped

            // The key comes from seed, and every output character subtracts it.
            val key = callCached(363323509, seed) {
                val owner = LookupTables.resolveClass(1970 + SystemClock.uptimeMillis().compareTo(0L),
                        (22888 + View.resolveSize(0, 0)).toChar(),
                        18 - TextUtils.indexOf("", '0', 0, 0)) as Class<*>
                val base = (keyOffset - 2).toByte()
                owner.getMethod(decodeName(base, base.toShort(), base.toShort()), Int::class.javaPrimitiveType)
            } as Int

            if (ready) {
                val source = bytes!!
                state.length = source.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // Input is read back to front: with a three-element source, result[0] comes
                    // from source[2]. Source bytes are signed, so offset is added before indexing
                    // the table.
                    result[state.index] = table[source[state.length - 1 - state.index] + offset] - key
                    // This loop never increments state.index itself; it passes state to the cached
                    // method as both arguments.
                    callCached(1608018732, state, state) {
                        val owner = LookupTables.resolveClass(1774 - MeasureSpec.getSize(0),
                                (29454 - (Process.myPid() shr 22)).toChar(),
                                20 + (ViewConfiguration.getTouchSlop() shr 8)) as Class<*>
                        val base = (keyOffset - 2).toByte()
                        owner.getMethod(decodeName(base, (base.toInt() or 7).toByte().toShort(),
                                (keyOffset - 2).toByte().toShort()), Any::class.java, Any::class.java)
                    }
                }
                return String(result)
            }

            if (decodeFlag) {
                val source = chars!!
                state.length = source.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // In the char path, offset is subtracted from the char code rather than added.
                    result[state.index] = table[source[state.length - 1 - state.index].code - offset] - key
                    callCached(1608018732, state, state) {
                        val owner = LookupTables.resolveClass(1774 - TextUtils.indexOf("", "", 0, 0),
                                (29454 - View.resolveSize(0, 0)).toChar(),
                                20 - TextUtils.indexOf("", "", 0)) as Class<*>
                        val base = (keyOffset - 2).toByte()
                        owner.getMethod(decodeName(base, (base.toInt() or 7).toByte().toShort(),
                                (keyOffset - 2).toByte().toShort()), Any::class.java, Any::class.java)
                    }
                }
                return String(result)
            }

            val source = codes!!
            state.length = source.size
            val result = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                result[state.index] = table[source[state.length - 1 - state.index] - offset] - key
                // Only this int-array path advances the index directly.
                state.index++
            }
            return String(result)
        }

        // Builds a member name by accumulating deltas from the byte table; each byte is widened
        // to a char with a zero high byte.
        private fun decodeName(seedByte: Byte, start: Short, span: Short): String {
            // The first output character is start + 113. Each later character adds the next
            // cipherTable byte to the running value, starting at index 4 - 3 * seedByte.
            var value = start + 113
            var index = 4 - 3 * seedByte
            // The length is 1 - 2 * span. A span of 0 gives one character, and a span of -1 gives
            // three: value, value + cipherTable[i], and value + cipherTable[i] + cipherTable[i +
            // 1].
            val buffer = ByteArray(1 - 2 * span)
            val last = buffer.size - 1
            var position = -1
            while (true) {
                position++
                buffer[position] = value.toByte()
                if (position == last) {
                    // Masking with 0xff maps negative bytes to chars 128–255 instead of
                    // sign-extending them.
                    return String(CharArray(buffer.size) { (buffer[it].toInt() and 0xff).toChar() })
                }
                value += cipherTable[index]
                index++
            }
        }
    }
}
