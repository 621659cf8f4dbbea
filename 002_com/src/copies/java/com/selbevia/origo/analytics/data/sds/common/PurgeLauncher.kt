/*
 * Launches a coroutine that calls SecurePreferenceStore.database.purgeBefore with the delay given
 * to the constructor, and returns its Job. Two private helpers rebuild strings. decryptLiteral
 * derives a byte string from keyBytes. decryptString copies a slice of the file-level char table,
 * passes each char through a reflectively loaded method and, when given bytes, combines each char
 * with the previous result; it then rotates, reverses and shifts the slice. Each reflective Method
 * is looked up in ReflectionCache under a fixed key and stored there after the first load.
 */
package com.selbevia.origo.analytics.data.sds.common

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.IndexHolder
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.lang.reflect.Method

/**
 * Char table that decryptString maps in full before slicing; its size sets the size of the mapped
 * array.
 */
private var decodedChars = CharArray(0)

/**
 * Key that decryptLiteral reads one byte per output char after the first.
 */
private var keyBytes = ByteArray(0)

class PurgeLauncher(private val delayMillis: Long) {
    // Holds the scope from the latest runSuspend call; each call replaces it.
    private var scope: CoroutineScope? = null

    // Launches and does not wait, so the Job comes back at once while the purge runs in the scope;
    // cancelling either one stops it.
    suspend fun runSuspend(scope: CoroutineScope): Job {
        this.scope = scope
        return scope.launch {
            SecurePreferenceStore.database.purgeBefore(delayMillis)
        }
    }

    // Builds a short name from the key bytes: each next byte is the previous one minus the next key byte.
    private fun decryptLiteral(first: Byte, count: Short, start: Int): String {
        // count 2 gives 7 bytes; count 0 gives 1 byte, so the loop writes only the first value and
        // stops without reading keyBytes.
        val size = 3 * count + 1
        val key = keyBytes
        var position = 0
        var current = 122 - first
        val output = ByteArray(size)
        val last = size - 1
        // keyIndex grows before each read, so the first key byte used is start + 5, for example
        // index 4 when start is -1.
        var keyIndex = start + 4
        while (true) {
            // Only the low 8 bits are kept, so values outside the byte range wrap.
            output[position] = current.toByte()
            if (position == last) break
            position++
            keyIndex++
            current -= key[keyIndex]
        }
        // ISO-8859-1 maps each byte to exactly one char, so the string has size chars.
        return String(output, Charsets.ISO_8859_1)
    }

    // Rebuilds a string from the stored char table; the result is put in out[0].
    private fun decryptString(s: String?, reverse: Boolean, params: IntArray, out: Array<Any?>) {
        // A null s skips the mixing pass. Otherwise its bytes act as per-position flags and must
        // number at least length.
        val bytes = s?.toByteArray(Charsets.ISO_8859_1)
        // params holds offset, length, shift and rotation in that order. offset + length must fit
        // in decodedChars, or the arraycopy below throws.
        val offset = params[0]
        val length = params[1]
        val shift = params[2]
        val rotation = params[3]
        val counter = IndexHolder()

        // every char of the table is first mapped through a reflectively loaded helper
        val table = decodedChars
        val mapped = CharArray(table.size)
        for (index in table.indices) {
            mapped[index] = try {
                // On a cache miss the Method is loaded and stored, so later chars reuse it.
                val helper = ReflectionCache.cache.get(-1588967562) ?: run {
                    val friction = ViewConfiguration.getScrollFriction()
                    val method = (ReflectionCache.loadClass(
                        17 - View.MeasureSpec.getMode(0),
                        TextUtils.getOffsetAfter("", 0).toChar(),
                        66 + (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    ReflectionCache.cache.put(-1588967562, method)
                    method
                }
                (helper as Method).invoke(null, table[index].code) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps errors in InvocationTargetException; rethrowing the cause
                // surfaces the helper's own exception.
                throw e.cause ?: e
            }
        }

        var chars = CharArray(length)
        System.arraycopy(mapped, offset, chars, 0, length)
        if (bytes != null) {
            val mixed = CharArray(length)
            // Starts at NUL, then holds the last mixed char, so each output depends on the one
            // before it.
            var previous = '\u0000'
            counter.index = 0
            while (counter.index < length) {
                val position = counter.index
                val current = chars[counter.index]
                // A flag of 1 selects the first two-argument helper; any other value selects the
                // second.
                if (bytes[counter.index].toInt() == 1) {
                    mixed[position] = try {
                        val helper = ReflectionCache.cache.get(-557880600) ?: run {
                            val method = (ReflectionCache.loadClass(
                                18 - TextUtils.lastIndexOf("", '0', 0, 0),
                                (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                                609 - ExpandableListView.getPackedPositionType(0L)
                            ) as Class<*>).getMethod(
                                decryptLiteral(0, 0, -1),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(-557880600, method)
                            method
                        }
                        (helper as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    mixed[position] = try {
                        val helper = ReflectionCache.cache.get(-912190710) ?: run {
                            val method = (ReflectionCache.loadClass(
                                -16777197 - Color.rgb(0, 0, 0),
                                (16777216 + Color.rgb(0, 0, 0)).toChar(),
                                741 + Color.argb(0, 0, 0, 0)
                            ) as Class<*>).getMethod(
                                decryptLiteral(56, 0, -1),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(-912190710, method)
                            method
                        }
                        (helper as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                previous = mixed[counter.index]
                // the helper advances the counter
                try {
                    val helper = ReflectionCache.cache.get(-1872756627) ?: run {
                        val method = (ReflectionCache.loadClass(
                            19 + ((Process.getThreadPriority(0) + 20) shr 6),
                            (30758 + View.MeasureSpec.getMode(0)).toChar(),
                            684 - KeyEvent.normalizeMetaState(0)
                        ) as Class<*>).getMethod(
                            decryptLiteral(55, 0, -1),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.cache.put(-1872756627, method)
                        method
                    }
                    (helper as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // From here on the later steps work on the mixed chars.
            chars = mixed
        }

        // Moves the first rotation chars to the end: length 5 and rotation 2 turn abcde into
        // cdeab. rotation must not exceed length.
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            System.arraycopy(copy, 0, chars, length - rotation, rotation)
            System.arraycopy(copy, rotation, chars, 0, length - rotation)
        }
        // Runs after rotation, and the order matters: reversing abcde then rotating by 2 gives
        // cbaed, not the bedca that this order yields.
        if (reverse) {
            val reversed = CharArray(length)
            counter.index = 0
            while (counter.index < length) {
                reversed[counter.index] = chars[length - counter.index - 1]
                counter.index++
            }
            chars = reversed
        }
        // Subtracts shift from each char code; shift 3 turns d into a.
        if (shift > 0) {
            counter.index = 0
            while (counter.index < length) {
                chars[counter.index] = (chars[counter.index].code - shift).toChar()
                counter.index++
            }
        }
        // The result is returned through out, so callers must pass an array with at least one
        // slot.
        out[0] = String(chars)
    }
}
