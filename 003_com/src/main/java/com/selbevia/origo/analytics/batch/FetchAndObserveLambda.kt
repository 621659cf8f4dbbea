package com.selbevia.origo.analytics.batch

import android.graphics.ImageFormat
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.stream.cipher.IntBox
import com.app.archive.loader.ReflectionBridge
import com.selbevia.origo.analytics.data.SdsEntityBatch
import com.selbevia.origo.analytics.data.sds.common.SecurePreferenceStore
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class FetchAndObserveLambda(private val itemId: Int, private val owner: BatchSender) {

    companion object {
        private var tokenCounterA = 0
        private var tokenCounterB = 1
        private val mask1 = '\uFAD3'
        private val mask2 = '\u8EE4'
        private val mask3 = '\uFABE'
        private val mask4 = '\uAAB3'
        private var encodedTable: ByteArray? = ByteArray(0)
        private var encodedTableSize = 131

        // Builds a reflective member name from the encoded table.
        @JvmStatic
        private fun decryptName(start: Int, count: Int, seed: Byte): String {
            var written = 0
            var value = 122 - 51 * seed
            val table = encodedTable
            val size = 3 * count + 1
            var position = 2 * start + 3
            val bytes = ByteArray(size)
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (table == null) {
                previous = value
                delta = position
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    bytes[written++] = value.toByte()
                    if (written == size) {
                        return String(CharArray(size) { (bytes[it].toInt() and 0xFF).toChar() })
                    }
                    previous = value
                    delta = table!![position].toInt()
                    emit = false
                    continue
                }
                position++
                value = previous - delta
                emit = true
            }
        }

        // Decodes character pairs with 16 mixing rounds each, using reflectively resolved helpers.
        @JvmStatic
        private fun decodeString(encoded: String, length: Int, out: Array<Any?>) {
            val input = encoded.toCharArray()
            val inputLen = length
            val index = IntBox()
            val result = CharArray(input.size)
            index.limit = 0
            val pair = CharArray(2)
            while (index.limit < input.size) {
                tokenCounterB = (tokenCounterA + 125) % 128
                pair[0] = input[index.limit]
                var step = if (tokenCounterB % 2 == 0) {
                    pair[1] = input[index.limit - 0]
                    1
                } else {
                    pair[1] = input[index.limit + 1]
                    0
                }
                var key = 58224
                while (step < 16) {
                    tokenCounterB = (tokenCounterA + 29) % 128
                    val lo = pair[1]
                    val phi = (pair[0].code + key) xor
                        ((pair[0].code shl 4) + (mask3.code.toLong() xor 0x59a4745414ae3cfeL).toInt().toChar().code)
                    val hi = pair[0].code ushr 5
                    pair[1] = try {
                        val cached = ReflectionBridge.methodCache[-2015971093]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val type = ReflectionBridge.loadClass(
                                232 + AndroidCharacter.getMirror('0').code,
                                (48637 + KeyEvent.normalizeMetaState(0)).toChar(),
                                19 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                            ) as Class<*>
                            val found = type.getMethod(
                                decryptName(0, 0, 0),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionBridge.methodCache[-2015971093] = found
                            found
                        }
                        (method as Method).invoke(null, lo.code, phi, hi, mask4.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val lo2 = pair[0]
                    val phi2 = (pair[1].code + key) xor
                        ((pair[1].code shl 4) + (mask1.code.toLong() xor 0x59a4745414ae3cfeL).toInt().toChar().code)
                    val hi2 = pair[1].code ushr 5
                    pair[0] = try {
                        val cached = ReflectionBridge.methodCache[-2015971093]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val type = ReflectionBridge.loadClass(
                                279 - TextUtils.lastIndexOf("", '0'),
                                (48638 + ImageFormat.getBitsPerPixel(0)).toChar(),
                                20 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                            ) as Class<*>
                            val found = type.getMethod(
                                decryptName(0, 0, 0),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionBridge.methodCache[-2015971093] = found
                            found
                        }
                        (method as Method).invoke(null, lo2.code, phi2, hi2, mask2.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    key -= 40503
                    step++
                    tokenCounterA = (tokenCounterB + 33) % 128
                }
                result[index.limit] = pair[0]
                result[index.limit + 1] = pair[1]
                // Advances the pair index.
                try {
                    val cached = ReflectionBridge.methodCache[1430898957]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val type = ReflectionBridge.loadClass(
                            225 + View.combineMeasuredStates(0, 0),
                            (33537 + (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
                            19 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                        ) as Class<*>
                        val found = type.getMethod(decryptName(0, 0, 1), Any::class.java, Any::class.java)
                        ReflectionBridge.methodCache[1430898957] = found
                        found
                    }
                    (method as Method).invoke(null, index, index)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val decoded = String(result, 0, inputLen)
            tokenCounterB = (tokenCounterA + 121) % 128
            out[0] = decoded
        }
    }

    suspend operator fun invoke(scope: CoroutineScope) {
        val entry: SdsEntityBatch = SecurePreferenceStore.helper.loadAsync(itemId)
        val dhKey = entry.getLabel()
        val deviceKey = entry.getTags()
        val decodedOut = arrayOfNulls<Any?>(1)
        decodeString("", 2 + (ViewConfiguration.getJumpTapTimeout() shr 16), decodedOut)
        val cheapName = (decodedOut[0] as String).intern()
        if (dhKey != cheapName) {
            val owner = this.owner
            val key = owner.queue
            key.syncEvents(dhKey)
                .onEach { FetchAndStoreLambda(deviceKey, this.owner).runSuspend(it) }.launchIn(this.owner.executor.scope)
        }
    }
}
