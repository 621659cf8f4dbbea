/*
 * Buffers at most one StatisticsRecord between filter calls, stamped with
 * SystemClock.elapsedRealtime(). Each filter call passes events through convert. A record replaces
 * the buffered one and releases the previous record, a StatisticsStateQ merges into the buffered
 * record and clears the buffer, and anything else passes unchanged. After conversion, a buffered
 * record older than timeoutMs is appended to the output and cleared. Reflected methods are cached
 * in ReflectionCache.methodCache under fixed keys, so a lookup runs only while the cache lacks
 * that key.
 */
package com.assaabloy.mobilekeys.api.internal.statistics

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.assaabloy.mobilekeys.common.util.text.simpleNameOf
import com.codec.runtime.DecoderState
import java.lang.reflect.Method

/**
 * [StatisticsFilter] implementation that keeps the latest [StatisticsRecord] together
 * with the time it was stored, completes it with a following [StatisticsStateQ] and
 * emits it unchanged once the timeout has passed.
 */
internal class TimedEntryCache constructor() :
    StatisticsFilter {

    companion object {
        private var table: ByteArray? = byteArrayOf()
        private var key: Long = 5974621298841886489L
        private var tableOffset = 0x00df

        /**
         * Writes a string of length bytes into result[0]. The first byte is the value derived from
         * valueSeed, and each later byte is the previous value plus the table byte at the current
         * position, starting at the index derived from offsetSeed.
         */
        private fun unscramble(offsetSeed: Int, valueSeed: Short, lengthSeed: Short, result: Array<Any?>) {
            var value = 74 - 3 * valueSeed
            val length = 1 - 4 * lengthSeed
            val source = table
            var position = 4 - 3 * offsetSeed
            var written = 0
            val bytes = ByteArray(length)
            var base = 0
            var step = 0
            var emit: Boolean
            if (source == null) {
                base = value
                step = length
                emit = false
            } else {
                emit = true
            }

            while (true) {
                if (emit) {
                    bytes[written] = value.toByte()
                    if (++written == length) {
                        // every byte becomes a char with a zero high byte
                        result[0] = String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                        return
                    }
                    base = value
                    step = source!![position].toInt()
                    emit = false
                    continue
                }
                value = base + step
                position++
                emit = true
            }
        }

        /**
         * Makes two passes over the characters of str with one DecoderState seeded with seed. The
         * first pass maps each char code to a Long through a reflected static method, and the
         * second truncates each Long to a Char. Both loops rely on the second reflected call to
         * advance state.index, and the result is stored in out[0].
         */
        private fun decodeInto(str: String, seed: Int, out: Array<Any?>) {
            val chars = str.toCharArray()
            val state = DecoderState()
            state.seed = seed
            val values = LongArray(chars.size)
            state.index = 0
            while (state.index < chars.size) {
                val position = state.index
                val ch = chars[state.index]
                val mixed = try {
                    val method = (ReflectionCache.methodCache[19467782]
                        ?: (ReflectionCache.resolveClass(
                            (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                            2233 + Color.green(0),
                            18 - ExpandableListView.getPackedPositionChild(0L)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            .also { ReflectionCache.methodCache[19467782] = it }) as Method
                    method.invoke(null, ch.code, state, state) as Long
                } catch (e: Throwable) {
                    // Reflective calls wrap callee exceptions in InvocationTargetException, so
                    // rethrowing the cause surfaces the callee's own exception.
                    throw e.cause ?: e
                }
                // The value is XORed with key XOR a fixed constant and stored at the position read
                // before the index is advanced.
                values[position] = mixed xor (key xor 0x2c16bbe08905f4efL)
                // advances state.index
                try {
                    val method = (ReflectionCache.methodCache[839647612] ?: run {
                        val ownerClass = ReflectionCache.resolveClass(
                            TextUtils.indexOf("", "").toChar(),
                            1006 - (ViewConfiguration.getEdgeSlop() shr 16),
                            16 + TextUtils.indexOf("", '0', 0)
                        ) as Class<*>
                        val nameHolder = arrayOfNulls<Any>(1)
                        unscramble(0, 0, 0, nameHolder)
                        ownerClass.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                            .also { ReflectionCache.methodCache[839647612] = it }
                    }) as Method
                    method.invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val decoded = CharArray(values.size)
            // Resetting the index makes the second pass start again at the first value.
            state.index = 0
            while (state.index < chars.size) {
                // toInt().toChar() keeps only the low 16 bits of each Long.
                decoded[state.index] = values[state.index].toInt().toChar()
                // advances state.index
                try {
                    val method = (ReflectionCache.methodCache[839647612] ?: run {
                        val ownerClass = ReflectionCache.resolveClass(
                            Drawable.resolveOpacity(0, 0).toChar(),
                            1006 - MeasureSpec.makeMeasureSpec(0, 0),
                            14 - java.lang.Long.signum(ExpandableListView.getPackedPositionForChild(0, 0))
                        ) as Class<*>
                        val nameHolder = arrayOfNulls<Any>(1)
                        unscramble(0, 0, 0, nameHolder)
                        ownerClass.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                            .also { ReflectionCache.methodCache[839647612] = it }
                    }) as Method
                    method.invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(decoded)
        }

        /**
         * The cast assumes decodeInto has stored a String in out[0].
         */
        private fun decode(str: String, seed: Int): String {
            val out = arrayOfNulls<Any>(1)
            decodeInto(str, seed, out)
            return out[0] as String
        }
    }

    /**
     * Milliseconds a buffered record may wait before filter releases it. isExpired compares
     * strictly, so a record is released only once more than 5000 ms have passed.
     */
    private val timeoutMs = 5000
    /**
     * Holds the elapsedRealtime timestamp paired with the buffered record, or null when nothing is
     * pending.
     */
    private var cachedEntry: Pair<Long, StatisticsRecord>? = null

    /**
     * The logger comes from a reflected static method that is given this class, so a failure there
     * makes construction throw.
     */
    private val logger: Log4KeysLogger = try {
        val method = (ReflectionCache.methodCache[358260692]
            ?: (ReflectionCache.resolveClass(
                (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                755 + ExpandableListView.getPackedPositionType(0L),
                42 - java.lang.Long.signum(ExpandableListView.getPackedPositionForChild(0, 0))
            ) as Class<*>).getMethod("", Class::class.java)
                .also { ReflectionCache.methodCache[358260692] = it }) as Method
        method.invoke(null, TimedEntryCache::class.java) as Log4KeysLogger
    } catch (e: Throwable) {
        throw e.cause ?: e
    }

    override fun filter(events: Iterable<StatisticsEvent2>): Iterable<StatisticsEvent2> {
        // Conversion runs before the expiry check. A record arriving in this batch replaces the
        // buffer first, and a record followed by a StatisticsStateQ in the same batch is merged
        // here.
        val filteredEvents = events.mapNotNull { convert(it) }
        // Example: a record stored at 1000 ms is still held when filter runs at 6000 ms, but is
        // appended after the converted events when filter runs at 6001 ms.
        return cachedEntry
            ?.takeIf { isExpired(it) }
            ?.run {
                cachedEntry = null
                filteredEvents + second
            }
        ?: filteredEvents
    }

    /**
     * Leaves cachedEntry untouched, so a pending record outlives a reset.
     */
    override fun reset() {
    }

    private fun convert(e: StatisticsEvent2): StatisticsEvent2? = when(e) {
        is StatisticsRecord -> replaceEntry(e)
        is StatisticsStateQ -> createEntry(e)
        else -> e
    }

    /**
     * Stores the new record with the current time and returns the record it displaced, which is
     * emitted uncompleted and logged at debug level. When nothing was buffered it returns null,
     * and mapNotNull drops that null.
     */
    private fun replaceEntry(entry: StatisticsRecord): StatisticsRecord? {
        val previous = cachedEntry
        cachedEntry = Pair(SystemClock.elapsedRealtime(), entry)

        return previous?.second?.also {
            logger.debug(
                decode("", 18218 - java.lang.Long.signum(SystemClock.elapsedRealtime())).intern() + it.simpleNameOf() +
                decode("", 6779 + (ViewConfiguration.getScrollBarSize() shr 8)).intern()
            )
        }
    }

    /**
     * Declared over Pair<Long, StatisticsEvent2>. Pair is covariant, so the cached Pair<Long,
     * StatisticsRecord> is accepted.
     */
    private fun isExpired(entry: Pair<Long, StatisticsEvent2>): Boolean =
        SystemClock.elapsedRealtime() > entry.first + timeoutMs

    /**
     * Merges the state's firstValue and secondValue into the buffered record through copyWith,
     * clearing the buffer first, so one StatisticsStateQ completes at most one record. Without a
     * buffered record it logs a warning and returns null, which removes the state event from the
     * output.
     */
    private fun createEntry(data: StatisticsStateQ): StatisticsRecord? =
        cachedEntry?.second
            ?.also { cachedEntry = null }
            ?.let {
                StatisticsRecord.copyWith(it, data.firstValue, data.secondValue)
            }
        ?: run {
            logger.warn(data.simpleNameOf() + decode("", 62683 + (ViewConfiguration.getKeyRepeatDelay() shr 16)).intern())
            null
        }
}
