/*
 * Runs one refresh pass of an SdsListCache's stored list, using the reader items it was built
 * with. Under the cache mutex it stamps the pass with one pull time, loads the stored list on the
 * IO dispatcher, and hands the same pull time and items to FetchAction or BatchSubmitJob. It then
 * reloads the list, stores it through setCachedList and logs it. Failures are logged, not thrown.
 * The companion builds each log text at runtime: decodeChars slices a shared char table and
 * reshapes it through static methods that are looked up once and cached in
 * ReflectionBridge.methodCache by integer key.
 */
package com.selbevia.origo.ip.helper.sync

import android.graphics.Color
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import com.stream.cipher.Counter
import com.app.archive.loader.ReflectionBridge
import com.selbevia.origo.ip.util.OrigoScanParser
import com.selbevia.origo.network.config.SiteConfig2
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Runs under the cache's mutex: loads the stored list, then fetches or submits on IO
 * depending on whether it is empty, and finally refreshes the cached list.
 */
internal class SyncBatchCoroutine(
    private val outer: SdsListCache,
    private val items: List<SiteConfig2.ReaderInfo>,
    continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val mtx = SdsListCache.getMutex(outer)
        // The lock is taken before the try block, so if acquiring it fails or is cancelled, the
        // finally block never unlocks a mutex this pass does not hold.
        mtx.lock(null)
        try {
            // The pull time is captured once, so the debug line, FetchAction and BatchSubmitJob
            // all see the same value.
            val pullTime = OrigoScanParser.now()

            SdsListCache.getLogger(outer).debug(
                StringBuilder(55).append(decodeChars(intArrayOf(), false, "", arrayOfNulls<Any>(1)).intern())
                    .append(pullTime).toString()
            )

            // The mutex stays held while this suspends on the IO dispatcher, so another pass on
            // the same cache waits until this load, the branch below and the refresh have all
            // finished.
            val localBuf = withContext(Dispatchers.IO) { StringListLoader(outer).runSuspend(this) }
            // An empty stored list selects FetchAction, and a non-empty one selects
            // BatchSubmitJob. The other branch is skipped, and the refresh below runs after either
            // one.
            if (localBuf.isEmpty()) {
                SdsListCache.getLogger(outer).info(
                    decodeChars(intArrayOf(), false, "", arrayOfNulls(1)).intern()
                )
                withContext(Dispatchers.IO) { FetchAction(outer, pullTime, items).startSuspend(this) }
            } else {
                SdsListCache.getLogger(outer).info(
                    decodeChars(intArrayOf(), false, "", arrayOfNulls(1)).intern()
                )
                // The job object itself is the block run on IO, built with a null continuation,
                // and its return value is discarded.
                withContext(Dispatchers.IO, BatchSubmitJob(outer, pullTime, items, null) as suspend CoroutineScope.() -> Any?)
            }

            val refreshed = SdsListCache.loadList(outer)
            // The cache and the reloaded list are passed packed in an Any? array. toInt() keeps
            // only the low 32 bits of the current millisecond time.
            SdsListCache.setCachedList(
                arrayOf<Any?>(outer, refreshed),
                450387957 * -275888074,
                -450387957 * -275888074,
                System.currentTimeMillis().toInt()
            )
            // The logged value is read back through getCachedList rather than taken from the local
            // variable.
            SdsListCache.getLogger(outer).debug(
                decodeChars(intArrayOf(), false, "", arrayOfNulls(1)).intern(),
                SdsListCache.getCachedList(outer)
            )
        } catch (ex: Exception) {
            // Any Exception from loading, either branch or the refresh is logged with its message
            // and stack trace, so the caller sees the pass complete normally.
            SdsListCache.getLogger(outer).error(
                StringBuilder(44).append(decodeChars(intArrayOf(), false, "", arrayOfNulls(1)).intern())
                    .append(ex.message).toString(),
                ex
            )
        } finally {
            // Runs on success and on failure alike, so a later pass can acquire the mutex.
            mtx.unlock(null)
        }
    }

    companion object {

        /**
         * Source characters that decodeChars slices and maps.
         */
        private val enc_private: CharArray = CharArray(0)
        /**
         * Supplies the seed byte passed to decodeName and the deltas it subtracts.
         */
        private val enc_public: ByteArray = ByteArray(0)

        /**
         * Produces 3*second+1 chars, starting at seed+114, and reads table entries from index
         * 5-3*first onward. With first=1 and second=1, index starts at 1 and last is 3, so four
         * bytes are written, using entries 2, 3 and 4 as deltas.
         */
        private fun decodeName(first: Byte, second: Byte, seed: Int): String {
            val table = enc_public
            var index = 4 - 3 * first
            val last = 3 * second
            val buffer = ByteArray(last + 1)
            var value = seed + 114
            var pos = 0
            // Each following byte is the previous value minus the next table entry.
            while (true) {
                // toByte() keeps only the low 8 bits, so value may run far outside the byte range
                // without error.
                buffer[pos] = value.toByte()
                // The index advances before the end check, so the final write reads no further
                // table entry.
                index++
                if (pos == last) {
                    break
                }
                pos++
                value -= table[index]
            }

            // Each byte becomes one char with a zero high byte.
            return String(CharArray(buffer.size) { (buffer[it].toInt() and 0xff).toChar() })
        }

        /**
         * params[0] (length) is the start offset in the table, params[1] (shift) the slice length,
         * params[2] (check) the amount subtracted and params[3] (rot) the left rotation. The
         * result is returned and also stored in outParams[0].
         */
        private fun decodeChars(
            params: IntArray,
            decrypt: Boolean,
            inputString: String?,
            outParams: Array<Any?>
        ): String {
            // When a key is given, each of its first shift bytes picks a mapping per position, so
            // it must hold at least shift bytes.
            val key = inputString?.toByteArray(charset(""))
            val counter = Counter()
            val length = params[0]
            val shift = params[1]
            val check = params[2]
            val rot = params[3]

            // Map every character of the table before slicing it.
            val table = enc_private
            val mapped = CharArray(table.size)
            for (index in table.indices) {
                // Each lookup lambda runs only on the first call for its key. Later characters and
                // later calls reuse the method cached in ReflectionBridge.methodCache.
                mapped[index] = invokeChar(1708357215, arrayOf<Any?>(table[index].code)) {
                    val seed = enc_public[0]
                    (ReflectionBridge.loadClass(
                        709 - TextUtils.getOffsetBefore("", 0),
                        (13230 + Color.red(0)).toChar(),
                        19 + (ViewConfiguration.getDoubleTapTimeout() shr 16)
                    ) as Class<*>).getMethod(
                        decodeName(seed, seed, seed.toInt()),
                        Int::class.javaPrimitiveType
                    )
                }
            }

            var cArray = CharArray(shift)
            // Requires length + shift to be no more than the table size.
            System.arraycopy(mapped, length, cArray, 0, shift)

            if (key != null) {
                val result = CharArray(shift)
                // Carries the previous output char into the next step, starting from char 0, so
                // each result char depends on the one before it.
                var varShift = 0.toChar()
                counter.count = 0
                while (counter.count < shift) {
                    // A key byte of exactly 1 selects one two-argument method, and any other value
                    // selects the second.
                    if (key[counter.count] == 1.toByte()) {
                        result[counter.count] = invokeChar(
                            -848469038,
                            arrayOf<Any?>(cArray[counter.count].code, varShift.code)
                        ) {
                            val seed = enc_public[0]
                            (ReflectionBridge.loadClass(
                                326 + Color.green(0),
                                View.combineMeasuredStates(0, 0).toChar(),
                                75 - AndroidCharacter.getMirror('0').code
                            ) as Class<*>).getMethod(
                                decodeName(seed, seed, (seed + 1).toByte().toInt()),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                        }
                    } else {
                        result[counter.count] = invokeChar(
                            -1713453986,
                            arrayOf<Any?>(cArray[counter.count].code, varShift.code)
                        ) {
                            (ReflectionBridge.loadClass(
                                1457 - MeasureSpec.getSize(0),
                                (9888 - (Process.myPid() shr 22)).toChar(),
                                16 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                        }
                    }
                    varShift = result[counter.count]
                    // The loop has no increment of its own, so progress through the slice depends
                    // on this call changing counter.count.
                    invokeVoid(-1243048918, arrayOf<Any?>(counter, counter)) {
                        val seed = enc_public[0]
                        (ReflectionBridge.loadClass(
                            1205 + (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            (21251 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
                            19 - Process.getGidForName("")
                        ) as Class<*>).getMethod(
                            decodeName(seed, seed, (seed + 2).toByte().toInt()),
                            Any::class.java,
                            Any::class.java
                        )
                    }
                }

                cArray = result
            }
            // Rotate left by rot positions.
            if (rot > 0) {
                // With shift=5, rot=2 and "abcde", tmp[0..1] goes to positions 3..4 and tmp[2..4]
                // to 0..2, giving "cdeab". rot must not exceed shift.
                val tmp = CharArray(shift)
                System.arraycopy(cArray, 0, tmp, 0, shift)
                System.arraycopy(tmp, 0, cArray, shift - rot, rot)
                System.arraycopy(tmp, rot, cArray, 0, shift - rot)
            }
            // Reverse the order if requested.
            if (decrypt) {
                val reversed = CharArray(shift)
                counter.count = 0
                while (counter.count < shift) {
                    // Index shift-1-i mirrors position i, so "abc" becomes "cba".
                    reversed[counter.count] = cArray[shift - counter.count - 1]
                    counter.count++
                }
                cArray = reversed
            }
            // Subtract the fixed offset from every character.
            if (check > 0) {
                counter.count = 0
                while (counter.count < shift) {
                    // The amount is read from params[2], the same value as check. For example, 'd'
                    // (100) with check 3 becomes 'a' (97). Results below zero wrap into high char
                    // values.
                    cArray[counter.count] = (cArray[counter.count].code - params[2]).toChar()
                    counter.count++
                }
            }

            val res = String(cArray)
            // The calls in invoke ignore outParams and intern the returned string instead.
            outParams[0] = res
            return res
        }

        /**
         * Callers must give each key a lookup that resolves the same method, because only the
         * first lookup for a key is ever run.
         */
        private fun cachedMethod(key: Int, lookup: () -> Method): Method {
            val cached = ReflectionBridge.methodCache[key]
            if (cached != null) {
                return cached as Method
            }
            val method = lookup()
            ReflectionBridge.methodCache[key] = method
            return method
        }

        private fun invokeChar(
            key: Int,
            args: Array<Any?>,
            lookup: () -> Method
        ): Char {
            try {
                // The null receiver means only static methods work here. The boxed result is cast
                // to Char.
                return cachedMethod(key, lookup).invoke(null, *args) as Char
            } catch (e: Throwable) {
                // Reflection failures surface as their underlying cause.
                throw e.cause ?: e
            }
        }

        private fun invokeVoid(
            key: Int,
            args: Array<Any?>,
            lookup: () -> Method
        ) {
            try {
                // Any return value is discarded. Only the method's effect on its arguments matters
                // here.
                cachedMethod(key, lookup).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflection failures surface as their underlying cause.
                throw e.cause ?: e
            }
        }
    }
}
