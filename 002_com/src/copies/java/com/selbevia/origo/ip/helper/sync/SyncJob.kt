/*
 * Runs one guarded synchronisation pass for an ItemRepository. Under the repository's mutex it
 * fetches items on the IO dispatcher, then uploads or sends the reader entries with a start time,
 * depending on whether the fetch came back empty, and finally reloads and stores the repository's
 * items. Log text is built at runtime by the companion's decrypt routine, which runs a 16-round
 * mixing loop over pairs of chars. Its round and cursor functions are found by reflection through
 * MethodCache, each Method cached under a fixed key, with names supplied by methodName.
 */
package com.selbevia.origo.ip.helper.sync

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selbevia.origo.ip.scan.ScanParser
import com.selbevia.origo.network.config.SiteConfig2
import com.protect.runtime.CipherState
import com.protect.runtime.reflect.MethodCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.reflect.Method

/**
 * Holds the repository whose lock and batch calls it drives, and the reader entries passed
 * unchanged to either uploadBatch or sendBatch.
 */
class SyncJob(
    private val owner: ItemRepository,
    private val entries: List<SiteConfig2.ReaderInfo>
) {

    /**
     * The lock is taken before any work and released in finally, so concurrent passes on the same
     * repository run one at a time and a failure never leaves the lock held.
     */
    suspend fun runSync(scope: CoroutineScope) {
        val m = getMutex(owner)
        m.lock()
        try {
            // startTime is captured once and handed to whichever batch call runs, so both paths
            // share the same timestamp.
            val startTime = ScanParser.nowMillis()
            val logger = getLogger(owner)
            logger.debug("${decrypt("", 36 + ExpandableListView.getPackedPositionChild(0L)).intern()}$startTime")

            val freshList = withContext(Dispatchers.IO) {
                owner.fetchItemsFrom()
            }

            // An empty fetch selects uploadBatch and any non-empty result selects sendBatch; both
            // receive the same entries list.
            if (freshList.isEmpty()) {
                getLogger(owner).info(decrypt("", 47 - MeasureSpec.getMode(0)).intern())
                withContext(Dispatchers.IO) {
                    owner.uploadBatch(startTime, entries)
                }
            } else {
                getLogger(owner).info(decrypt("", 43 + Process.getGidForName("")).intern())
                withContext(Dispatchers.IO) {
                    owner.sendBatch(startTime, entries)
                }
            }

            // Runs on the caller's dispatcher after the batch call returns, storing whatever
            // loadItems yields at that moment.
            owner.storeItems(owner.loadItems())
            getLogger(owner).debug(decrypt("", 31 - View.getDefaultSize(0, 0)).intern(), owner.peekItems())

        } catch (e: Exception) {
            // Any Exception from fetching, batching or storing ends the pass here and is logged
            // with its message instead of being propagated, while finally still releases the lock.
            val msg = e.message
            getLogger(owner).error("${decrypt("", 28 + Color.blue(0)).intern()}$msg", e)
        } finally {
            m.unlock()
        }
    }

    private companion object {
        /**
         * Key and seed for the first half-round: the key is XORed with a fixed 64-bit constant and
         * added into the mix, and the seed is passed to the round method.
         */
        private val firstKey = '\u45d3'
        private val firstSeed = '\u6b80'
        /**
         * Key and seed for the second half-round, used the same way as the first pair.
         */
        private val secondKey = '\ua3c1'
        private val secondSeed = '\u6f5c'
        /**
         * Table read by methodName, where each entry is subtracted from the previously emitted
         * byte to produce the next one.
         */
        private val methodNameTable: ByteArray? = byteArrayOf()

        // Decodes an obfuscated string two chars at a time through reflectively resolved round functions.
        private fun decrypt(str: String, length: Int): String {
            // Input is read two chars at a time and position + 1 is read unchecked, so the input
            // length must be even; the output buffer matches the input size.
            val charArray: CharArray = str.toCharArray()
            val state = CipherState()
            val cArr = CharArray(charArray.size)
            state.position = 0
            val cArr2 = CharArray(2)
            while (state.position < charArray.size) {
                cArr2[0] = charArray[state.position]
                cArr2[1] = charArray[state.position + 1]
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds, so every
                // round adds a different term.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val right = cArr2[1]
                    // The right half is replaced from the left half: left plus sum, XORed with
                    // left shifted left by four plus the folded key, alongside left shifted right
                    // by five.
                    val mixed = (cArr2[0].code + sum) xor
                        ((cArr2[0].code shl 4) + (firstKey.code.toLong() xor 0x8245839903f24adaUL.toLong()).toInt().toChar().code)
                    val shifted = cArr2[0].code ushr 5
                    try {
                        val args = arrayOf<Any?>(right.code, mixed, shifted, firstSeed.code)
                        // The round method is resolved once and cached under -267867185. Both
                        // half-rounds use this key, so whichever runs first fills the cache and
                        // every later round reuses it.
                        var cached = MethodCache.methods.get(-267867185)
                        if (cached == null) {
                            val loaded = MethodCache.loadClass(
                                28 + ImageFormat.getBitsPerPixel(0),
                                (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                                427 - Color.alpha(0)
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2 = (b1 + 1).toByte()
                            val method = loaded.getMethod(
                                methodName(b1.toShort(), b2.toShort(), (b2 - 1).toByte()),
                                Int::class.java, Int::class.java, Int::class.java, Int::class.java
                            )
                            MethodCache.methods.put(-267867185, method)
                            cached = method
                        }
                        cArr2[1] = (cached as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps the callee's failure, so its cause is rethrown to
                        // surface the original exception.
                        throw e.cause ?: e
                    }

                    // Mirrors the first half-round: the left half is replaced from the freshly
                    // updated right half, using the second key and seed.
                    val left = cArr2[0]
                    val mixed2 = (cArr2[1].code + sum) xor
                        ((cArr2[1].code shl 4) + (secondKey.code.toLong() xor 0x8245839903f24adaUL.toLong()).toInt().toChar().code)
                    val shifted2 = cArr2[1].code ushr 5
                    try {
                        val args = arrayOf<Any?>(left.code, mixed2, shifted2, secondSeed.code)
                        var cached = MethodCache.methods.get(-267867185)
                        if (cached == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val first = 28 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                            val second = (-1 - ImageFormat.getBitsPerPixel(0)).toChar()
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val loaded = MethodCache.loadClass(
                                first,
                                second,
                                427 + (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2 = (b1 + 1).toByte()
                            val method = loaded.getMethod(
                                methodName(b1.toShort(), b2.toShort(), (b2 - 1).toByte()),
                                Int::class.java, Int::class.java, Int::class.java, Int::class.java
                            )
                            MethodCache.methods.put(-267867185, method)
                            cached = method
                        }
                        cArr2[0] = (cached as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    sum -= 40503
                    round++
                }
                // After all 16 rounds the mixed pair is written back at the same offset it was
                // read from.
                cArr[state.position] = cArr2[0]
                cArr[state.position + 1] = cArr2[1]
                try {
                    // Cached separately under 1019383188. The outer loop ends only because this
                    // call changes state.position.
                    var cached = MethodCache.methods.get(1019383188)
                    if (cached == null) {
                        val first = 20 + TextUtils.indexOf("", '0')
                        val minVolume = AudioTrack.getMinVolume()
                        val loaded = MethodCache.loadClass(
                            first,
                            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar(),
                            858 + MotionEvent.axisFromString("")
                        ) as Class<*>
                        val b1: Byte = 0
                        val b2: Byte = b1
                        val method = loaded.getMethod(
                            methodName(b1.toShort(), b2.toShort(), b2),
                            Any::class.java, Any::class.java
                        )
                        MethodCache.methods.put(1019383188, method)
                        cached = method
                    }
                    // Advances the cursor to the next pair of chars.
                    (cached as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are returned, so length must lie between zero and the
            // input size or the String constructor throws.
            return String(cArr, 0, length)
        }

        // Builds the name of a reflectively resolved method from the lookup table.
        private fun methodName(s: Short, s1: Short, b: Byte): String {
            // The starting index, the first byte and the output size are each linear in the
            // arguments. A null table takes the other branch, which begins with a subtraction
            // instead of an emit.
            val table = methodNameTable
            var index = 3 - 4 * s
            var current = 111 - 6 * s1
            var written = 0
            val size = 1 - 3 * b
            val out = ByteArray(size)
            var base = 0
            var step = 0
            var emit: Boolean
            if (table == null) {
                base = size
                step = current
                emit = false
            } else {
                emit = true
            }
            // Alternates two steps: emit current and read the next table entry, then compute the
            // next byte as the previous byte minus that entry, stopping once size bytes are
            // written.
            while (true) {
                if (emit) {
                    index++
                    out[written++] = current.toByte()
                    if (written == size) {
                        // ISO-8859-1 maps each byte to exactly one char, so the name has as many
                        // chars as bytes written.
                        return String(out, Charsets.ISO_8859_1)
                    }
                    base = current
                    step = table!![index].toInt()
                    emit = false
                    continue
                }
                current = base + -step
                emit = true
            }
        }
    }
}
