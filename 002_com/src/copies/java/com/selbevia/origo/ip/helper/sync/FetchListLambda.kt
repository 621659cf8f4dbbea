/*
 * Supplies a coroutine-callable block that returns the list of names from the repository's API,
 * keyed by a tag string that is produced at call time. The tag comes from a companion decoder that
 * works through its input two chars at a time, running 16 rounds in which each half is updated by
 * a static four-int method found by reflection. A second reflective method moves the read position
 * forward after each pair. Found methods are stored in ReflectiveBridge.methodCache under fixed
 * integer keys; each call reuses what the cache returns and loads the class only when it returns
 * null. The companion's init sets the table that decodeName reads before any decoding runs.
 */
package com.selbevia.origo.ip.helper.sync

import android.graphics.ImageFormat
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.IntValue
import com.loader.cache.ReflectiveBridge
import kotlinx.coroutines.CoroutineScope
import java.lang.reflect.Method

// Suspend block that asks the repository's API for the list of names.
internal class FetchListLambda(private val repository: ItemRepository) : suspend (CoroutineScope) -> List<String> {

    /**
     * Decodes the tag into a one-slot array, then asks the API that ItemRepository.apiOf returns
     * for this repository for the names under that tag; the scope argument is not read.
     */
    override suspend fun invoke(scope: CoroutineScope): List<String> {
        // decodeString hands back its result through slot 0 rather than as a return value.
        val out = arrayOfNulls<Any>(1)
        decodeString("", 14 - ImageFormat.getBitsPerPixel(0), out)
        // The cast holds because decodeString writes slot 0 before it returns normally; intern
        // yields the pooled instance of an equal string.
        val tag = (out[0] as String).intern()
        return ItemRepository.apiOf(repository).listNames(tag)
    }

    companion object {
        /**
         * Set once by initDecodeTable and only read by decodeName, which indexes it when it builds
         * a name longer than one byte.
         */
        private var decodeTable: ByteArray? = null
        private var decodeMask: Int = 0

        private val keyA = '\u0C47'
        private val keyB = '\uE992'
        private val keyC = '\u92D4'
        private val keyD = '\uE99F'

        /**
         * Runs when the companion is first initialised, so decodeTable is non-null before
         * decodeName runs, and decodeName goes straight to its emit branch.
         */
        init {
            initDecodeTable()
        }

        private fun initDecodeTable() {
            decodeTable = byteArrayOf()
            decodeMask = 255
        }

        // Decrypts an obfuscated string: each pair of chars runs through 16 Feistel rounds whose
        // round function, like the position step, is looked up reflectively and cached.
        private fun decodeString(input: String, length: Int, out: Array<Any?>) {
            // The loop reads two chars per pass, so the input length must be even; an empty input
            // skips the loop and leaves sink empty.
            val src = input.toCharArray()
            val pos = IntValue()
            val sink = CharArray(src.size)
            pos.value = 0
            val pair = CharArray(2)
            while (pos.value < src.size) {
                pair[0] = src[pos.value]
                pair[1] = src[pos.value + 1]
                // counter starts at 58224 and falls by 40503 each round in wrapping Int
                // arithmetic, so every round mixes in a different offset.
                var counter = 58224
                repeat(16) {
                    val high = pair[1]
                    // The key char is xored with a Long constant, then narrowed to Int and then to
                    // Char, so only the low 16 bits of the result are added to the shifted char.
                    val mixHigh = (pair[0].code + counter) xor
                        ((pair[0].code shl 4) + (keyC.code.toLong() xor -0x7DBA7C66FC0DB526L).toInt().toChar().code)
                    val shiftHigh = pair[0].code ushr 5
                    val highValue: Char
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = keyD.code
                        args[2] = shiftHigh
                        args[1] = mixHigh
                        args[0] = high.code
                        // Both halves share cache key -267867185, so whichever half runs first
                        // stores the method and the other half reuses it.
                        val cached = ReflectiveBridge.methodCache.get(-267867185)
                        val method: Any
                        if (cached != null) {
                            method = cached
                        } else {
                            val type = ReflectiveBridge.loadClass(
                                27 + ExpandableListView.getPackedPositionType(0L),
                                (1 + KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                                427 - (KeyEvent.getMaxKeyCode() shr 16),
                            ) as Class<*>
                            val found = type.getMethod(
                                decodeName(0, 0, 1),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                            )
                            ReflectiveBridge.methodCache.put(-267867185, found)
                            method = found
                        }
                        // Reflective invoke wraps anything the target throws in
                        // InvocationTargetException; the catch rethrows the cause so callers see
                        // the method's own exception.
                        highValue = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // pair[1] is replaced before the low half is mixed, so the low half's mix is
                    // computed from the new high value, as in a Feistel round.
                    pair[1] = highValue
                    val low = pair[0]
                    val mixLow = (pair[1].code + counter) xor
                        ((pair[1].code shl 4) + (keyA.code.toLong() xor -0x7DBA7C66FC0DB526L).toInt().toChar().code)
                    val shiftLow = pair[1].code ushr 5
                    val lowValue: Char
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = keyB.code
                        args[2] = shiftLow
                        args[1] = mixLow
                        args[0] = low.code
                        val cached = ReflectiveBridge.methodCache.get(-267867185)
                        val method: Any
                        if (cached != null) {
                            method = cached
                        } else {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val type = ReflectiveBridge.loadClass(
                                27 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar(),
                                427 + (ViewConfiguration.getEdgeSlop() shr 16),
                            ) as Class<*>
                            val found = type.getMethod(
                                decodeName(0, 0, 1),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                            )
                            ReflectiveBridge.methodCache.put(-267867185, found)
                            method = found
                        }
                        lowValue = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    pair[0] = lowValue
                    counter -= 40503
                }
                // After all 16 rounds the pair is written back to the same positions it was read
                // from, so the output keeps the input's order.
                sink[pos.value] = pair[0]
                sink[pos.value + 1] = pair[1]
                // Advances the position past the decoded pair.
                try {
                    val args = arrayOfNulls<Any>(2)
                    // The loop ends only if this call raises pos.value, so the same mutable
                    // IntValue is passed in both argument slots rather than a copied int.
                    args[1] = pos
                    args[0] = pos
                    val cached = ReflectiveBridge.methodCache.get(1019383188)
                    val method: Any
                    if (cached != null) {
                        method = cached
                    } else {
                        val type = ReflectiveBridge.loadClass(
                            18 - TextUtils.lastIndexOf("", '0'),
                            TextUtils.getTrimmedLength("").toChar(),
                            857 + View.MeasureSpec.makeMeasureSpec(0, 0),
                        ) as Class<*>
                        val found = type.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectiveBridge.methodCache.put(1019383188, found)
                        method = found
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps the first length chars of sink; length must not be larger than sink's size.
            out[0] = sink.concatToString(0, length)
        }

        // Builds a reflective method name from the decode table.
        private fun decodeName(indexSeed: Byte, lengthSeed: Byte, valueSeed: Short): String {
            // With the arguments the callers pass (indexSeed 0, lengthSeed 0, valueSeed 1), idx is
            // 4, value is 105 and total is 1.
            var idx = 2 * indexSeed + 4
            var pos = 0
            var value = 111 - 6 * valueSeed
            val total = 1 - 3 * lengthSeed
            val tbl = decodeTable
            val out = ByteArray(total)
            var prev = 0
            var step = 0
            var emit: Boolean
            if (tbl == null) {
                prev = idx
                step = value
                emit = false
            } else {
                emit = true
            }
            // The loop alternates between emitting the current value and stepping it by the next
            // table byte; with total 1 it returns after the first emit, so the table is never
            // indexed.
            while (true) {
                if (emit) {
                    out[pos++] = value.toByte()
                    // ISO-8859-1 maps each byte to the char with the same code, from 0 to 255.
                    if (pos == total) return String(out, Charsets.ISO_8859_1)
                    prev = value
                    step = tbl!![idx].toInt()
                    emit = false
                } else {
                    idx++
                    value = prev + step
                    emit = true
                }
            }
        }
    }
}
