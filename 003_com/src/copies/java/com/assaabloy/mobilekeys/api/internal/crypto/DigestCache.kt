/*
 * Keeps a certificate chain in SharedPreferences together with a Base64 SHA-256 digest of it, so
 * that a chain supplied later can be checked against the stored one. getBundle reads the stored
 * chain and an optional hex-encoded key and records how long the read took. matches hashes the
 * supplied chain and, when the digest differs from lastDigest, rewrites the chain and digest
 * through storeDigest. reset clears every preference through dispatch. Preference keys and log
 * text are built at run time by decodeTable and decodeTea, helper methods are found reflectively
 * through invokeCached and a shared method cache, and the companion counters are shared by every
 * instance.
 */
package com.assaabloy.mobilekeys.api.internal.crypto

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.statistics.CertificateReadStatistic
import com.assaabloy.mobilekeys.api.internal.statistics.EventSink
import com.assaabloy.mobilekeys.api.internal.statistics.SizeStatistic
import com.assaabloy.mobilekeys.api.internal.util.Base64ChunkCodec
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.cipher.state.Counter
import com.cipher.state.IndexCursor
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.util.encoders.Base64
import java.lang.reflect.Method

/**
 * Implements KeyVault on top of one SharedPreferences store and reports read and write timings to
 * the given EventSink.
 */
class DigestCache(
    private val preferences: SharedPreferences, private val statistics: EventSink
) : KeyVault {
    /**
     * Assigned once in init from the result of a reflectively resolved static method that receives
     * DigestCache::class.java.
     */
    private val logger: Log4KeysLogger
    /**
     * Digest last read by getBundle or written by matches. It starts empty, so a matches call made
     * before getBundle always counts as a change.
     */
    private var lastDigest: String

    init {
        // The class index, key and offset passed to resolveClass come from platform calls. The
        // resolved Method is cached under the fixed key, so the lambda runs only when the cache
        // has no entry for that key.
        logger = invokeCached(1441232149, {
            val classIndex = 762 + (KeyEvent.getMaxKeyCode() shr 16)
            val classKey = (20128 + View.resolveSize(0, 0)).toChar()
            val complexToFloat = TypedValue.complexToFloat(0)
            (LookupTables.resolveClass(classIndex, classKey, 43 + signOf(complexToFloat)) as Class<*>)
                .getMethod("", Class::class.java)
        }, DigestCache::class.java) as Log4KeysLogger
        lastDigest = ""
    }

    @SuppressLint("ApplySharedPref")
    override fun reset() {
        // The instance travels as the only element of args, and clearPreferences reads it back
        // from args[0].
        dispatch(
            arrayOf<Any?>(this),
            -1305964617 * -2035490368,
            1305964617 * -2035490368,
            System.identityHashCode(this)
        )
    }

    override fun getBundle(): KeyBundle {
        // Null means no chain is stored, which selects the empty-bundle path at the end of the
        // method.
        val digest = readDigest(preferences)
        if (digest != null) {
            // counterA is derived from counterB modulo 128. These counters only take part in
            // parity checks elsewhere in the class.
            val step = counterB + 77
            counterA = step % 128
            logger.debug(
                decodeTable(
                    54 - View.resolveSize(0, 0),
                    (33323 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar(),
                    1 + TextUtils.lastIndexOf("", '0', 0)
                ).intern()
            )
            // The timer starts here, so CertificateReadStatistic covers reading the tag and
            // decoding the chain, but not reading the key.
            val t0 = SystemClock.elapsedRealtime()
            // getString falls back to "" when the key is absent, and the null branch below also
            // turns a null result into "".
            var digestTag = preferences.getString(decodeTea("", 22 + TextUtils.indexOf("", '0', 0)).intern(), "")
            if (digestTag == null) {
                val nullStep = counterB + 95
                counterA = nullStep % 128
                digestTag = ""
                if (nullStep % 2 != 0) {
                    throw NullPointerException()
                }
            }
            // Taking the stored tag as lastDigest means a following matches call with the same
            // chain finds equal digests and returns false without writing.
            lastDigest = digestTag
            // Reverses the Base64ChunkCodec.encode call that storeDigest uses to write the chain.
            val certMaterial = Base64ChunkCodec.decode(digest)
            val certificateCheckDuration = SystemClock.elapsedRealtime() - t0
            statistics.record(CertificateReadStatistic(certificateCheckDuration.toInt()))
            val length = PointF.length(0.0f, 0.0f)
            // The key is optional. A missing preference leaves pkbase null, and the bundle then
            // carries a null key.
            val pkbase = preferences.getString(decodeTea("", 14 - signOf(length)).intern(), null)
            val pk = if (pkbase != null) HexUtils.toBytes(pkbase) else null
            return KeyBundle(certMaterial, pk)
        }
        // No stored chain: this path logs and returns a bundle whose chain and key are both null.
        val complexToFloat = TypedValue.complexToFloat(0)
        logger.debug(decodeTea("", 28 + signOf(complexToFloat)).intern())
        val emptyBundle = KeyBundle(null, null)
        val step = counterB + 89
        counterA = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return emptyBundle
    }

    override fun matches(keystoreCerts: Array<ByteArray>): Boolean {
        val certificates = keystoreCerts.asIterable()
        // One digest runs over the certificates in array order, as if they were joined. A
        // reordered chain therefore gives a different digest, and an empty array gives the digest
        // of empty input.
        val digest = SHA256Digest()
        val iterator = certificates.iterator()
        while (iterator.hasNext()) {
            val before = counterA + 115
            counterB = before % 128
            val certificate = iterator.next()
            digest.update(certificate, 0, certificate.size)
            val after = counterA + 25
            counterB = after % 128
        }

        // digestSize is 32 for SHA-256, so result holds the full hash.
        val result = ByteArray(digest.digestSize)
        digest.doFinal(result, 0)

        // 32 bytes encode to 44 Base64 characters including one pad, for example a 32-byte hash
        // becomes a 44-character string ending in "=".
        val base64CertChainDigestString = Base64.toBase64String(result)

        // Equal digests return false straight away and write nothing.
        if (lastDigest != base64CertChainDigestString) {
            val step = counterA + 51
            counterB = step % 128
            // Both branches store the chain and digest and update lastDigest. The value returned
            // depends only on the parity of the counter step: an even step returns false and an
            // odd step returns true.
            if (step % 2 == 0) {
                storeDigest(
                    keystoreCerts, base64CertChainDigestString, preferences, statistics
                )
                val length = PointF.length(1.0f, 1.0f)
                logger.debug(decodeTea("", 5 shr signOf(length)).intern())
                lastDigest = base64CertChainDigestString
                return false
            }
            storeDigest(
                keystoreCerts, base64CertChainDigestString, preferences, statistics
            )
            val length = PointF.length(0.0f, 0.0f)
            logger.debug(decodeTea("", 19 + signOf(length)).intern())
            lastDigest = base64CertChainDigestString
            return true
        }
        return false
    }

    /**
     * Writes the encoded chain and its digest in one editor transaction, logs and records the
     * elapsed time, and returns the commit result.
     */
    private fun storeDigest(
        certificates: Array<ByteArray>,
        digest: String,
        preferences: SharedPreferences,
        statistics: EventSink
    ): Boolean {
        // Timing covers both putString calls and the synchronous commit.
        val t0 = SystemClock.elapsedRealtime()
        val editor = preferences.edit()
        val tagLength = 14 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
        val complexToFloat = TypedValue.complexToFloat(0)
        // The chain is stored as Base64ChunkCodec text under a key built by decodeTable, and
        // getBundle decodes that same text.
        editor.putString(
            decodeTable(
                tagLength,
                signOf(complexToFloat).toChar(),
                54 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
            ).intern(),
            Base64ChunkCodec.encode(certificates)
        )
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        // The digest goes under a second key, which getBundle later reads back as the tag.
        editor.putString(decodeTea("", 20 + compareOf(elapsedRealtimeNanos, 0L)).intern(), digest)
        // commit writes synchronously and reports success, and that flag becomes the method's
        // result.
        val result = editor.commit()
        val storeDuration = (SystemClock.elapsedRealtime() - t0).toInt()
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        logger.debug(
            decodeTable(
                36 + signOf(degrees),
                (8728 + Process.getGidForName("")).toChar(),
                68 + TextUtils.getCapsMode("", 0, 0)
            ).intern(),
            storeDuration
        )
        // SizeStatistic receives the store duration in both of its arguments.
        statistics.record(SizeStatistic(storeDuration, storeDuration))
        val step = counterA + 81
        counterB = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    companion object {
        /**
         * Source characters for decodeTable, which reads them at offset plus the position being
         * decoded.
         */
        private var chars: CharArray = CharArray(0)
        /**
         * Passed to the second per-character mixing method in decodeTable.
         */
        private var seed = 6353707831054182371L
        /**
         * The four mixKey chars are round inputs for decodeTea. A and C are XORed with MIX_MASK
         * and cut to a char before use, while B and D are passed as they are.
         */
        private var mixKeyA = '\u3dca'
        private var mixKeyB = '\u8d4c'
        private var mixKeyC = '\u2583'
        private var mixKeyD = '\u3a5e'
        /**
         * Both counters move by fixed amounts modulo 128, and their parity decides branches in
         * getBundle, matches, storeDigest and readDigest.
         */
        private var counterA = 0
        private var counterB = 1
        /**
         * Step counters that decodeTable and decodeTea advance modulo 128. Only sequenceB + 39 in
         * decodeTable decides anything, namely the even flag.
         */
        private var sequenceA = 0
        private var sequenceB = 1
        /**
         * Byte source for decodeName. The non-null assertions in decodeTable expect it to be
         * present.
         */
        private var encodedBytes: ByteArray? = ByteArray(0)
        private var byteOffset = 163
        private val MIX_MASK = 0xE4FA6E51B3440A51uL.toLong()

        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            // Every selector value leads to the preference reset.
            return when (-112 * first + -112 * second +
                    226 * (first or (second.inv() or third.inv()).inv()) +
                    -113 * ((first.inv() or second).inv() or (first.inv() or third).inv() or
                            (second.inv() or third.inv() or first).inv()) +
                    113 * (second.inv() or third).inv()) {
                else -> clearPreferences(args)
            }
        }

        /**
         * Logs, then removes every key in the instance's preferences and commits synchronously.
         * The stored chain, key and digest therefore all go, but lastDigest on the instance keeps
         * its value.
         */
        private fun clearPreferences(args: Array<Any?>): Any? {
            val instance = args[0] as DigestCache
            val step = counterA + 91
            counterB = step % 128
            instance.logger.debug(decodeTea("", 18 - TextUtils.lastIndexOf("", '0', 0)).intern())
            instance.preferences.edit().clear().commit()
            val next = counterB + 125
            counterA = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * Both branches read one string with a null default. They differ only in how the
         * decodeTable arguments are computed, and counter parity chooses between them.
         */
        private fun readDigest(preferences: SharedPreferences): String? {
            val step = counterA + 89
            counterB = step % 128
            val stored: String?
            if (step % 2 == 0) {
                val tagLength = 104 - View.combineMeasuredStates(1, 0)
                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                val key = (0 % compareOf(currentThreadTimeMillis, -1L)).toChar()
                val length = PointF.length(1.0f, 0.0f)
                stored = preferences.getString(decodeTable(tagLength, key, 24 % signOf(length)).intern(), null)
            } else {
                val tagLength = 14 + View.combineMeasuredStates(0, 0)
                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                val length = PointF.length(0.0f, 0.0f)
                stored = preferences.getString(
                    decodeTable(
                        tagLength,
                        (1 - compareOf(currentThreadTimeMillis, -1L)).toChar(),
                        54 + signOf(length)
                    ).intern(),
                    null
                )
            }
            return stored
        }

        /**
         * Returns 1, 0 or -1. NaN fails both comparisons and gives -1.
         */
        private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        /**
         * Same rule as the Float overload, applied to a Double.
         */
        private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

        /**
         * Three-way compare, for example compareOf(5L, 0L) is 1 and compareOf(0L, 0L) is 0.
         */
        private fun compareOf(value: Long, other: Long): Int =
            if (value < other) -1 else if (value == other) 0 else 1

        // Looks up a reflected helper in the shared cache, resolving and storing it on first use,
        // and rethrows the underlying cause of any failure.
        private fun invokeCached(key: Int, resolve: () -> Method, vararg args: Any?): Any? {
            try {
                // The cache is keyed by Int. resolve runs only on a miss, and its Method is stored
                // so later calls skip the lookup.
                val cached = LookupTables.methodCache.get(key)
                val method = if (cached != null) {
                    cached
                } else {
                    val resolved = resolve()
                    LookupTables.methodCache.put(key, resolved)
                    resolved
                }
                // The null receiver means only static methods can be invoked here. args are spread
                // as the call's parameters.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Decodes length characters. Each character from chars passes through two reflectively
         * resolved methods, the second also receiving the index, seed and key code, and the
         * resulting long is stored. A second pass then turns each long into a char.
         */
        private fun decodeTable(length: Int, key: Char, offset: Int): String {
            val cursor = Counter()
            val values = LongArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                val step = sequenceB + 39
                sequenceA = step % 128
                val even = step % 2 == 0
                val position = cursor.index
                val source = chars[offset + cursor.index]
                // The even flag picks between two class lookups, but the cache key is fixed, so
                // only the branch taken on the first miss decides which Method is kept.
                val mixed = invokeCached(1987114116, {
                    if (even) {
                        (LookupTables.resolveClass(
                            644 - Color.argb(0, 0, 0, 0),
                            (55700 - MeasureSpec.getSize(0)).toChar(),
                            63 - View.resolveSize(0, 0)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    } else {
                        val classIndex = 644 + View.resolveSize(0, 0)
                        val classKey = (55700 - Color.green(0)).toChar()
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        (LookupTables.resolveClass(
                            classIndex, classKey, 64 - compareOf(zoomControlsTimeout, 0L)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    }
                }, source.code) as Long
                val index = cursor.index.toLong()
                // Takes the first mixed value, the position, the companion seed and the key's
                // code, and returns the long stored for this position.
                val mixedWithSeed = invokeCached(-1894469667, {
                    val owner = if (even) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val classIndex = 2009 + compareOf(globalActionKeyTimeout, 0L)
                        val classKey = (19845 + (Process.myPid() shr 22)).toChar()
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        LookupTables.resolveClass(
                            classIndex, classKey, 18 + compareOf(zoomControlsTimeout, 0L)
                        ) as Class<*>
                    } else {
                        LookupTables.resolveClass(
                            2010 - TextUtils.getOffsetBefore("", 0),
                            (19845 + (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
                            19 + View.combineMeasuredStates(0, 0)
                        ) as Class<*>
                    }
                    owner.getMethod(
                        decodeName(-1, 0, 0),
                        Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                }, mixed, index, seed, key.code) as Long
                values[position] = mixedWithSeed
                // cursor is passed as both arguments. Nothing else in this loop changes
                // cursor.index, so the loop moves forward only through this call.
                invokeCached(724929447, {
                    val owner = if (even) {
                        LookupTables.resolveClass(
                            1070 + (ViewConfiguration.getLongPressTimeout() shr 16),
                            (27893 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
                            19 - Color.blue(0)
                        ) as Class<*>
                    } else {
                        LookupTables.resolveClass(
                            1070 - KeyEvent.getDeadChar(0, 0),
                            (27893 - View.resolveSizeAndState(0, 0, 0)).toChar(),
                            19 + (KeyEvent.getMaxKeyCode() shr 16)
                        ) as Class<*>
                    }
                    // The size of encodedBytes is cut to a byte and feeds decodeName as its seed,
                    // with size minus 4 as the count.
                    val size = encodedBytes!!.size.toByte()
                    owner.getMethod(
                        decodeName(-1, size.toInt(), (size - 4).toByte().toInt()),
                        Any::class.java, Any::class.java
                    )
                }, cursor, cursor)
            }

            val decoded = CharArray(values.size)
            // The cursor is reset so the second pass walks the same positions again, from zero.
            cursor.index = 0
            val phase = sequenceA + 37
            sequenceB = phase % 128
            while (cursor.index < length) {
                val step = sequenceA + 1
                sequenceB = step % 128
                // toInt().toChar() keeps the low 16 bits, for example 0x10041 becomes char code
                // 0x41.
                decoded[cursor.index] = values[cursor.index].toInt().toChar()
                // The same cache key as in the first pass, so this reuses the Method resolved
                // there and again provides the only advance of cursor.index.
                invokeCached(724929447, {
                    val owner = LookupTables.resolveClass(
                        1071 + TextUtils.lastIndexOf("", '0'),
                        (27893 - ExpandableListView.getPackedPositionGroup(0L)).toChar(),
                        19 + TextUtils.getOffsetBefore("", 0)
                    ) as Class<*>
                    val size = encodedBytes!!.size.toByte()
                    owner.getMethod(
                        decodeName(-1, size.toInt(), (size - 4).toByte().toInt()),
                        Any::class.java, Any::class.java
                    )
                }, cursor, cursor)
            }
            return String(decoded)
        }

        /**
         * Works on text two chars at a time. Each pair goes through 16 rounds in which each half
         * is recombined from the other half, sum and key chars through a reflected method, and the
         * output is cut to its first length chars.
         */
        private fun decodeTea(text: String, length: Int): String {
            val step = sequenceB + 95
            sequenceA = step % 128
            val source = text.toCharArray()
            val cursor = IndexCursor()
            val decoded = CharArray(source.size)
            cursor.index = 0
            val pair = CharArray(2)
            while (cursor.index < source.size) {
                val pairStep = sequenceA + 37
                sequenceB = pairStep % 128
                pair[0] = source[cursor.index]
                pair[1] = source[cursor.index + 1]
                // sum starts at 58224 and drops by 40503 after each round. After 16 rounds it
                // reaches 58224 - 648048 = -589824, well within Int range.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val high = pair[1]
                    // The new second half comes from the reflected call, which takes the old
                    // second half, (first + sum) XOR ((first shl 4) + masked key C), first ushr 5,
                    // and key D.
                    val mixedLow = (pair[0].code + sum) xor
                            ((pair[0].code shl 4) + (mixKeyC.code.toLong() xor MIX_MASK).toInt().toChar().code)
                    val shiftedLow = pair[0].code ushr 5
                    val keyD = mixKeyD
                    // The result is cast to Char, so each half stays 16 bits wide whatever the
                    // arithmetic produced.
                    pair[1] = invokeCached(1789360886, {
                        val owner = LookupTables.resolveClass(
                            1126 + TextUtils.indexOf("", '0', 0, 0),
                            (18885 - ExpandableListView.getPackedPositionType(0L)).toChar(),
                            25 - (ViewConfiguration.getEdgeSlop() shr 16)
                        ) as Class<*>
                        val marker: Byte = -1
                        owner.getMethod(
                            decodeName(marker.toInt(), marker.toInt() and 0x34, 0),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                    }, high.code, mixedLow, shiftedLow, keyD.code) as Char
                    val low = pair[0]
                    // The first half is then updated the same way from the new second half, using
                    // masked key A and key B.
                    val mixedHigh = (pair[1].code + sum) xor
                            ((pair[1].code shl 4) + (mixKeyA.code.toLong() xor MIX_MASK).toInt().toChar().code)
                    val shiftedHigh = pair[1].code ushr 5
                    val keyB = mixKeyB
                    pair[0] = invokeCached(1789360886, {
                        val owner = LookupTables.resolveClass(
                            1125 - Color.red(0),
                            (18885 - View.resolveSizeAndState(0, 0, 0)).toChar(),
                            25 + (ViewConfiguration.getJumpTapTimeout() shr 16)
                        ) as Class<*>
                        val marker: Byte = -1
                        owner.getMethod(
                            decodeName(marker.toInt(), marker.toInt() and 0x34, 0),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                    }, low.code, mixedHigh, shiftedHigh, keyB.code) as Char
                    sum -= 40503
                    round++
                }
                // The pair after 16 rounds goes back to the two positions it was read from.
                decoded[cursor.index] = pair[0]
                decoded[cursor.index + 1] = pair[1]
                // The only change to cursor.index in the outer loop. Each pair read assumes the
                // index advances by two.
                invokeCached(467791001, {
                    val owner = LookupTables.resolveClass(
                        1631 - (ViewConfiguration.getEdgeSlop() shr 16),
                        (60950 - Color.red(0)).toChar(),
                        20 - TextUtils.indexOf("", "", 0)
                    ) as Class<*>
                    val marker: Byte = -1
                    owner.getMethod(
                        decodeName(marker.toInt(), marker.toInt() and 0x31, 0),
                        Any::class.java, Any::class.java
                    )
                }, cursor, cursor)
            }
            // Only the first length chars are returned, so length must not exceed the decoded
            // size.
            return String(decoded, 0, length)
        }

        /**
         * Builds a string of 4 * count + 1 byte-sized chars. The first is seed + 69, and each
         * later one is the previous value plus encodedBytes[start + 4 + i]. For example, with seed
         * 10 and a next source byte of 3, the first two bytes are 79 and 82.
         */
        private fun decodeName(start: Int, seed: Int, count: Int): String {
            var position = start
            var value = seed
            val source = encodedBytes
            var index = -1
            // The increment sets the buffer size to 4 * count + 1, and the decrement below turns
            // last into the final index, 4 * count.
            var last = 4 * count
            last++
            position += 4
            value += 69
            val bytes = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // With a source present, the loop starts by emitting seed + 69. With null, the first
            // value is formed from last and position instead.
            if (source == null) {
                previous = last
                delta = position
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    index++
                    bytes[index] = value.toByte()
                    if (index == last) {
                        // Each byte becomes one char with a zero high byte.
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    }
                    previous = value
                    // Reads one byte further into the source for each byte emitted. The sum is
                    // held in an Int and truncated by toByte, so it wraps modulo 256.
                    position++
                    delta = source!![position].toInt()
                    emit = false
                    continue
                }
                // Adds the source byte to the previous value and then goes back to emit it.
                value = previous + delta
                emit = true
            }
        }
    }
}
