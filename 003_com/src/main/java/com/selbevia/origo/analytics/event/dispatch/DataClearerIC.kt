/*
 * Clears stored secure-preference records inside a suspend block and reports the outcome once
 * through a callback that takes a success flag and an optional exception. The block counts
 * records, then repeatedly calls DataClearer.clearData and recounts until the count stops changing
 * or reaches zero, and marks a shared BooleanRef as completed when that happens. It fails through
 * the callback when the clearer's availability is not ready, or when clearing or counting throws.
 * The companion builds the not-ready message text at runtime from its key fields, using helper
 * methods that it looks up through ReflectionBridge and caches by integer key.
 */
package com.selbevia.origo.analytics.event.dispatch

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.app.archive.loader.ReflectionBridge
import com.selbevia.origo.analytics.data.sds.common.SecurePreferenceStore
import com.stream.cipher.FieldSet
import java.io.IOException
import java.lang.reflect.Method
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Implements the suspend function type so an instance can be passed directly as a coroutine body;
 * all of its state comes from the constructor.
 */
internal class DataClearerIC : suspend (CoroutineScope) -> Unit {
    private val callback: (Boolean, Exception?) -> Unit
    private val dataClearer: DataClearer
    /**
     * Shared with the creator as a Ref.BooleanRef, so the caller can read whether the loop ended
     * with a stable or zero count; this class only ever sets it to true and never resets it.
     */
    private val completed: Ref.BooleanRef

    constructor(callback: (Boolean, Exception?) -> Unit, dataClearer: DataClearer, completed: Ref.BooleanRef) {
        this.callback = callback
        this.dataClearer = dataClearer
        this.completed = completed
    }

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // countAsync suspends; a zero count returns success before any clearing, so clearData is
        // never called on an empty store.
        var recCount = SecurePreferenceStore.countAsync()
        if (recCount == 0) {
            TextUtils.lastIndexOf("", '0', 0)
            Color.alpha(0)
            android.os.Process.getElapsedCpuTime()
            ViewConfiguration.getEdgeSlop()
            callback.invoke(true, null)
            return
        }
        // Clear repeatedly until the stored record count stops changing or reaches zero.
        while (recCount > 0) {
            // Availability is checked before every pass, not only the first, so a clearer that
            // stops being ready part way through ends the run with an IOException instead of
            // clearing further.
            if (!DataClearer.getAvailability(dataClearer).isReady()) {
                val a2 = arrayOfNulls<Any>(1)
                // decode writes its result into a2[0] instead of returning it; the String cast
                // relies on decode having filled that slot.
                decode("", (106 + View.MeasureSpec.getMode(0)).toByte(), 22 + Color.green(0), a2)
                callback.invoke(false, IOException((a2[0] as String).intern()))
                return
            }
            // Clearing and recounting share one try, so an exception from either reports failure
            // with that exception and ends the block without a success callback.
            val newCount = try {
                dataClearer.clearData()
                SecurePreferenceStore.countAsync()
            } catch (e2: Exception) {
                callback.invoke(false, e2)
                return
            }
            try {
                SystemClock.elapsedRealtime()
                PointF.length(0.0f, 0.0f)
                View.MeasureSpec.getMode(0)
                TextUtils.lastIndexOf("", '0')
                // Example: counts 5, then 3, then 3 stop on the third count with success even
                // though 3 records remain; counts 5 then 0 stop at once. A count equal to the
                // previous one is treated as done.
                if (newCount == recCount || newCount == 0) {
                    completed.element = true
                    break
                }
            } catch (ee: Exception) {
                callback.invoke(false, ee)
                return
            }
            // Only a count that differs from the previous one and is non-zero gets here, and it
            // becomes the baseline for the next comparison.
            recCount = newCount
        }
        // Success is reported only when a break has set completed; if the loop ends because
        // recCount > 0 no longer holds, this path makes no callback.
        if (completed.element) {
            callback.invoke(true, null)
        }
    }

    companion object {
        /**
         * Characters of the lookup grid used by decode; each is passed through a reflective
         * mapping before use and is then indexed row-major, with the width derived from charKey.
         */
        private var strKeyArray: CharArray? = charArrayOf()
        /**
         * Mapped through the same reflective method as the grid; the code of the mapped char
         * becomes the grid width.
         */
        private var charKey: Char = '\u8e4e'
        /**
         * Per-byte deltas read by methodName; when this is null, methodName adds its start index
         * only once.
         */
        private var arrayKey: ByteArray? = byteArrayOf()
        private var byteKey: Int = 228

        // Decodes an obfuscated string and stores it in result[0].
        private fun decode(encoded: String?, offset: Byte, length: Int, result: Array<Any?>) {
            // Characters are consumed in pairs. With an odd length, the last character is handled
            // alone by subtracting offset, and equal pairs are also only shifted by offset.
            // Unequal pairs are replaced by grid characters chosen from row and column positions
            // held in f, and every output character is finally XORed with a fixed mask.
            val strArray: CharArray? = encoded?.toCharArray()
            var strkey: CharArray? = strKeyArray
            val f = FieldSet()
            if (strkey != null) {
                val charrayHolder = CharArray(strkey.size)
                for (index in strkey.indices) {
                    val mapped: Char
                    try {
                        // The mapping method is looked up in ReflectionBridge.methodCache under a
                        // fixed key and resolved only on a miss; charKey below uses the same key,
                        // so whichever lookup runs first supplies the Method for both.
                        var function: Any? = ReflectionBridge.methodCache.get(1619980513)
                        if (function == null) {
                            val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val method = (ReflectionBridge.resolveClass(
                                66 - View.resolveSizeAndState(0, 0, 0),
                                (39378 - (if (actionTimeout < 0L) -1 else if (actionTimeout == 0L) 0 else 1)).toChar(),
                                16 + (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                            ) as Class<*>).getMethod("", Int::class.java)
                            ReflectionBridge.methodCache.put(1619980513, method)
                            function = method
                        }
                        mapped = (function as Method).invoke(null, strkey[index].code) as Char
                    } catch (err: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target, so the cause is
                        // rethrown to surface the original error; a throwable without a cause
                        // propagates as it is.
                        throw err.cause ?: err
                    }
                    charrayHolder[index] = mapped
                }
                // Only the local reference is replaced by the mapped copy; strKeyArray itself is
                // left unchanged, so every call maps the grid again.
                strkey = charrayHolder
            }
            val keyChar: Char
            try {
                var function: Any? = ReflectionBridge.methodCache.get(1619980513)
                if (function == null) {
                    val minVolume = AudioTrack.getMinVolume()
                    val maxVolume = AudioTrack.getMaxVolume()
                    val method = (ReflectionBridge.resolveClass(
                        66 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                        (39376 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                        17 + ExpandableListView.getPackedPositionGroup(0L)
                    ) as Class<*>).getMethod("", Int::class.java)
                    ReflectionBridge.methodCache.put(1619980513, method)
                    function = method
                }
                keyChar = (function as Method).invoke(null, charKey.code) as Char
            } catch (err: Throwable) {
                throw err.cause ?: err
            }
            // width is the row length used in every row*width+column index computed below.
            val width = keyChar.code
            var size = length
            val outputCharArray = CharArray(size)
            // Example: length 5 writes index 4 as encoded[4] minus offset and leaves 4 characters,
            // or two pairs, for the loop.
            if (size % 2 != 0) {
                size--
                outputCharArray[size] = (strArray!![size].code - offset).toChar()
            }
            if (size > 1) {
                f.position = 0
                while (f.position < size) {
                    f.firstChar = strArray!![f.position]
                    f.secondChar = strArray!![f.position + 1]
                    if (f.firstChar == f.secondChar) {
                        outputCharArray[f.position] = (f.firstChar.code - offset).toChar()
                        outputCharArray[f.position + 1] = (f.secondChar.code - offset).toChar()
                    } else {
                        val column: Int
                        try {
                            var function: Any? = ReflectionBridge.methodCache.get(-266014346)
                            if (function == null) {
                                val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val target = ReflectionBridge.resolveClass(
                                    861 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1),
                                    (10719 + (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar(),
                                    18 - TextUtils.lastIndexOf("", '0', 0, 0)
                                ) as Class<*>
                                val firstByte: Byte = 0
                                val secondByte = (firstByte - 1).toByte()
                                val method = target.getMethod(
                                    methodName(firstByte, secondByte.toInt(), (secondByte + 1).toByte()),
                                    Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                    Any::class.java, Int::class.java, Any::class.java, Any::class.java,
                                    Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java
                                )
                                ReflectionBridge.methodCache.put(-266014346, method)
                                function = method
                            }
                            // The same FieldSet is passed in every object slot and width in every
                            // int slot; the returned Int is compared with f.secondColumn to choose
                            // the branch.
                            column = (function as Method).invoke(
                                null, f, f, width, f, f, width, f, f, width, f, f, width, f
                            ) as Int
                        } catch (err: Throwable) {
                            throw err.cause ?: err
                        }
                        if (column == f.secondColumn) {
                            val firstIndex: Int
                            try {
                                var function: Any? = ReflectionBridge.methodCache.get(1447667381)
                                if (function == null) {
                                    val target = ReflectionBridge.resolveClass(
                                        802 - Color.green(0),
                                        TextUtils.getTrimmedLength("").toChar(),
                                        19 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                                    ) as Class<*>
                                    val firstByte: Byte = 1
                                    val secondByte = (-firstByte).toByte()
                                    val method = target.getMethod(
                                        methodName(firstByte, secondByte.toInt(), (secondByte + 1).toByte()),
                                        Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                        Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                        Any::class.java, Int::class.java, Any::class.java
                                    )
                                    ReflectionBridge.methodCache.put(1447667381, method)
                                    function = method
                                }
                                firstIndex = (function as Method).invoke(
                                    null, f, f, width, width, f, f, width, width, f, width, f
                                ) as Int
                            } catch (err: Throwable) {
                                throw err.cause ?: err
                            }
                            // Row-major index: with width 5, row 2 and column 3 give 2*5+3 = 13.
                            val secondIndex = f.secondRow * width + f.secondColumn
                            outputCharArray[f.position] = strkey!![firstIndex]
                            outputCharArray[f.position + 1] = strkey!![secondIndex]
                        } else if (f.firstRow == f.secondRow) {
                            // Same-row pairs move one column left with wraparound: with width 5,
                            // column 0 becomes (0+5-1)%5 = 4 and column 3 becomes 2. Adding width
                            // first keeps the operand non-negative before the modulo.
                            f.firstColumn = (f.firstColumn + width - 1) % width
                            f.secondColumn = (f.secondColumn + width - 1) % width
                            val firstIndex = f.firstRow * width + f.firstColumn
                            val secondIndex = f.secondRow * width + f.secondColumn
                            outputCharArray[f.position] = strkey!![firstIndex]
                            outputCharArray[f.position + 1] = strkey!![secondIndex]
                        } else {
                            // Otherwise the two characters swap columns and keep their rows: with
                            // width 5, positions (1,2) and (3,0) read indices 1*5+0 = 5 and 3*5+2
                            // = 17.
                            val firstIndex = f.firstRow * width + f.secondColumn
                            val secondIndex = f.secondRow * width + f.firstColumn
                            outputCharArray[f.position] = strkey!![firstIndex]
                            outputCharArray[f.position + 1] = strkey!![secondIndex]
                        }
                    }
                    // Advances past the pair just written, so the loop condition position < size
                    // keeps position + 1 inside the even-length part.
                    f.position += 2
                }
            }

            for (index in outputCharArray.indices) {
                // The mask is applied to every character after the pair step, including those that
                // were only shifted by offset, so both paths end with the same final transform.
                outputCharArray[index] = (outputCharArray[index].code xor 0x359a).toChar()
            }

            val reconst = String(outputCharArray)
            // The caller receives the text through the array slot, not as a return value.
            result[0] = reconst
        }

        // Builds a reflective method name from arrayKey.
        private fun methodName(first: Byte, start: Int, last: Byte): String {
            // The output length is 1 - 2*last; both callers pass last = 0, so they get a one-byte
            // name and the loop returns on its first write.
            var size = 1 - 2 * last
            // hash starts at 2*first + 70 and becomes the first byte.
            var hash = 2 * first
            hash += 70
            var idx = 0
            var index = start + 4
            val source = arrayKey
            val bytes = ByteArray(size)
            size--
            var base = 0
            var delta = 0
            var emit: Boolean
            // With no arrayKey, start + 4 is added to hash once before the first write; when
            // arrayKey is present, hash is written unchanged.
            if (source == null) {
                base = hash
                delta = index
                emit = false
            } else {
                emit = true
            }
            // Each later byte equals the previous byte plus arrayKey[index], with index starting
            // at start + 5, so arrayKey holds the differences between consecutive bytes.
            while (true) {
                if (emit) {
                    bytes[idx] = hash.toByte()
                    if (idx == size) {
                        // Bytes are widened with and 0xff so values above 127 become chars 128 to
                        // 255 instead of negative codes.
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    }
                    base = hash
                    index++
                    delta = source!![index].toInt()
                    idx++
                    emit = false
                    continue
                }
                hash = base + delta
                emit = true
            }
        }
    }
}
