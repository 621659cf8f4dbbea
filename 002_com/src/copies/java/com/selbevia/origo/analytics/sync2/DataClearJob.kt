package com.selbevia.origo.analytics.sync2

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.ParseState
import com.loader.cache.ReflectiveBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import java.lang.reflect.Method

class DataClearJob(
    private val onComplete: (Boolean, Exception?) -> Unit,
    private val owner: ConnectionMonitor
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        runSuspend(scope)
    }

    private suspend fun runSuspend(scope: CoroutineScope) {
        // The Ref.BooleanRef is a mutable holder shared with the launched lambda, so that lambda
        // can record its outcome in it.
        val isCleared = Ref.BooleanRef()

        val job = scope.launch(block = ConnectionCheckLambda(onComplete, owner, isCleared))
        // join suspends until the launched child completes, so invoke returns only after the
        // child's work and its use of onComplete are done.
        job.join()
    }

    companion object {
        private var keyChars: CharArray? = charArrayOf()
        private var keySeed = '\u57ea'
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameSeed = 35

        // Decodes an obfuscated string of the given length into arr[0].
        private fun decodeStrings(length: Int, type: Byte, s: String?, arr: Array<Any?>) {
            val input = s?.toCharArray()
            val state = ParseState()
            var table = keyChars

            if (table != null) {
                val decodedTable = CharArray(table.size)
                for (index in table.indices) {
                    decodedTable[index] = try {
                        // The key -1177162800 is also used for the keySize lookup below, so
                        // whichever path loads the method first fills the cache for both.
                        val cached = ReflectiveBridge.methodCache.get(-1177162800)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val target = ReflectiveBridge.loadClass(
                                    20 + MeasureSpec.makeMeasureSpec(0, 0),
                                    (1 + TextUtils.lastIndexOf("", '0')).toChar(),
                                    915 - ExpandableListView.getPackedPositionChild(0L)) as Class<*>
                            val first: Byte = -1
                            val second = (-first).toByte()
                            // The located method is static and takes one int. It is invoked with a
                            // null receiver on each table character's code and returns a Char.
                            val found = target.getMethod(decodeName(first.toShort(), second, (second - 1).toByte().toShort()), Integer.TYPE)
                            ReflectiveBridge.methodCache.put(-1177162800, found)
                            found
                        }
                        (method as Method).invoke(null, table[index].code) as Char
                    } catch (e: Throwable) {
                        // Reflective calls wrap thrown exceptions, so the cause is rethrown when
                        // present to surface the underlying exception rather than the wrapper.
                        throw e.cause ?: e
                    }
                }
                table = decodedTable
            }
            val source = table
            var remaining = length
            // keySize is the width of the key table: the lookups below index the table as row *
            // keySize + column.
            val keySize = try {
                val cached = ReflectiveBridge.methodCache.get(-1177162800)
                val method = if (cached != null) {
                    cached
                } else {
                    val target = ReflectiveBridge.loadClass(
                            20 - View.resolveSizeAndState(0, 0, 0),
                            (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar(),
                            916 + ((Process.getThreadPriority(0) + 20) shr 6)) as Class<*>
                    val first: Byte = -1
                    val second = (-first).toByte()
                    val found = target.getMethod(decodeName(first.toShort(), second, (second - 1).toByte().toShort()), Integer.TYPE)
                    ReflectiveBridge.methodCache.put(-1177162800, found)
                    found
                }
                ((method as Method).invoke(null, keySeed.code) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val output = CharArray(remaining)
            // An odd length is handled by shifting the last character down by type on its own.
            // This leaves an even count, so the pair loop never reads past the end; for length 5,
            // index 4 is done here and the loop covers 0-1 and 2-3.
            if (remaining % 2 != 0) {
                remaining--
                output[remaining] = (input!![remaining].code - type).toChar()
            }
            if (remaining > 1) {
                state.length = 0
                while (state.length < remaining) {
                    state.lead = input!![state.length]
                    state.trail = input[state.length + 1]
                    // A pair of identical characters has no table lookup: both characters are just
                    // shifted down by type.
                    if (state.lead == state.trail) {
                        output[state.length] = (state.lead.code - type).toChar()
                        output[state.length + 1] = (state.trail.code - type).toChar()
                    } else {
                        val position = try {
                            val cached = ReflectiveBridge.methodCache.get(1545048323)
                            val method = if (cached != null) {
                                cached
                            } else {
                                val target = ReflectiveBridge.loadClass(
                                        19 + Gravity.getAbsoluteGravity(0, 0),
                                        TextUtils.getOffsetAfter("", 0).toChar(),
                                        609 + (ViewConfiguration.getDoubleTapTimeout() shr 16)) as Class<*>
                                val nameLength = nameBytes!!.size.toByte()
                                val found = target.getMethod(decodeName((-1).toShort(), nameLength, (nameLength - 4).toByte().toShort()),
                                        Any::class.java, Any::class.java, Integer.TYPE, Any::class.java, Any::class.java,
                                        Integer.TYPE, Any::class.java, Any::class.java, Integer.TYPE, Any::class.java,
                                        Any::class.java, Integer.TYPE, Any::class.java)
                                ReflectiveBridge.methodCache.put(1545048323, found)
                                found
                            }
                            (method as Method).invoke(null, state, state, keySize, state, state, keySize, state, state, keySize, state, state, keySize, state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        if (position == state.stop) {
                            val first = try {
                                val cached = ReflectiveBridge.methodCache.get(-990606189)
                                val method = if (cached != null) {
                                    cached
                                } else {
                                    val target = ReflectiveBridge.loadClass(
                                            20 - Color.argb(0, 0, 0, 0),
                                            View.resolveSize(0, 0).toChar(),
                                            -16776055 - Color.rgb(0, 0, 0)) as Class<*>
                                    val nameStart: Byte = -1
                                    val nameShift = (nameStart + 1).toByte()
                                    val found = target.getMethod(decodeName(nameStart.toShort(), nameShift, nameShift.toShort()),
                                            Any::class.java, Any::class.java, Integer.TYPE, Integer.TYPE, Any::class.java,
                                            Any::class.java, Integer.TYPE, Integer.TYPE, Any::class.java, Integer.TYPE, Any::class.java)
                                    ReflectiveBridge.methodCache.put(-990606189, found)
                                    found
                                }
                                (method as Method).invoke(null, state, state, keySize, keySize, state, state, keySize, keySize, state, keySize, state) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val second = (state.begin * keySize) + state.stop
                            output[state.length] = source!![first]
                            output[state.length + 1] = source[second]
                        } else if (state.count == state.begin) {
                            // Both columns are stepped back by one, wrapping around. With keySize
                            // 5, a limit of 0 becomes (0 + 5 - 1) % 5 = 4, and a stop of 3 becomes
                            // 2. Adding keySize before subtracting keeps the operand of %
                            // non-negative.
                            state.limit = ((state.limit + keySize) - 1) % keySize
                            state.stop = ((state.stop + keySize) - 1) % keySize
                            val first = (state.count * keySize) + state.limit
                            val second = (state.begin * keySize) + state.stop
                            output[state.length] = source!![first]
                            output[state.length + 1] = source[second]
                        } else {
                            // Otherwise the columns are crossed: row count is read at column stop
                            // and row begin at column limit.
                            val first = (state.count * keySize) + state.stop
                            val second = (state.begin * keySize) + state.limit
                            output[state.length] = source!![first]
                            output[state.length + 1] = source[second]
                        }
                    }
                    // The loop advances two characters at a time, which relies on remaining having
                    // been made even above.
                    state.length += 2
                }
            }
            for (index in output.indices) {
                // Each output character, including an odd trailing one, is XORed with 0x359a as
                // the final step after the table lookups.
                output[index] = (output[index].code xor 0x359a).toChar()
            }
            // The function returns Unit, so the decoded string is handed back through the first
            // slot of the caller's array.
            arr[0] = String(output)
        }

        // Builds a reflective member name from nameBytes.
        private fun decodeName(start: Short, shift: Byte, count: Short): String {
            // The first byte read from nameBytes sits at start + 5: index begins at start + 4 and
            // is incremented before each read.
            var index = start.toInt()
            index += 4
            // The result length is 1 - 3 * count, so a positive length needs count of zero or
            // below. For example, count -2 gives 7 bytes, and last becomes the final index, 6.
            var last = 1 - 3 * count
            // The first output byte is 73 - shift. Each later byte is the previous byte minus the
            // next nameBytes entry.
            var current = 73 - shift
            val source = nameBytes
            var position = 0
            val result = ByteArray(last)
            last--
            var previous = 0
            var step = 0
            var write: Boolean
            if (source == null) {
                previous = current
                step = index
                write = false
            } else {
                write = true
            }
            while (true) {
                if (write) {
                    result[position] = current.toByte()
                    if (position == last) {
                        // The bytes are decoded as ISO-8859-1, which maps each byte to exactly one
                        // character, so the name has as many characters as result has bytes.
                        return String(result, Charsets.ISO_8859_1)
                    }
                    previous = current
                    index++
                    step = source!![index].toInt()
                    position++
                    write = false
                    continue
                }
                // The step is subtracted from the byte just written, so each table entry holds the
                // difference between consecutive name bytes rather than the byte itself.
                current = previous + -step
                write = true
            }
        }
    }
}
