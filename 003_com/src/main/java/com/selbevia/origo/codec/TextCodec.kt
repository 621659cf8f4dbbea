/*
 * Hashes strings to lowercase hex and turns byte arrays into strings, with the charset and digest
 * algorithm names produced at runtime by two in-object decoders instead of literals. Both decoders
 * reach helper methods reflectively: ReflectionBridge.invokeWithArgs yields a class, buildName
 * yields the method name, and the Method is stored in ReflectionBridge.cache under a fixed int key
 * so later calls skip the lookup. decryptChars rewrites a char buffer position by position.
 * xteaDecode runs 16 Feistel rounds over pairs of ints, using round keys mapped through
 * decryptKeys. The seed, keys, tableBytes and tableOffset fields are shared by these methods and
 * are set by initTables when the object initializes.
 */
package com.selbevia.origo.codec

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.stream.cipher.BlockTables
import com.stream.cipher.CharPermuter
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Locale

// Hashing and byte-to-text helpers; the charset and digest names they use are stored
// encrypted and recovered at runtime through reflectively resolved helpers
object TextCodec {

    // seed for the character decryption in decryptChars
    private var seed: Long = 4914989835060874882L

    // encoded round keys for xteaDecode
    private var keys: IntArray = intArrayOf()

    /**
     * Step table read by buildName. tableOffset is masked to choose the base value passed to
     * buildName in decryptChars and decryptKeys.
     */
    private var tableBytes: ByteArray = byteArrayOf()
    private var tableOffset: Int = 110

    init {
        // Runs before any member is used, so the table fields hold their set values before the
        // first buildName call.
        initTables()
    }

    // Assembles a member name: the first byte is base + 103, each further byte adds a step from tableBytes
    private fun buildName(base: Int, count: Int, delta: Int): String {
        // With count 0, last is 0 and the buffer holds one byte. The first pass writes base + 103
        // and breaks at once, so base 1 gives a one-character name from byte 104.
        var acc = base + 103
        val last = 4 * count
        // The table read starts at 4 * delta + 4 and advances by one each time a step is applied.
        var tblPos = 4 * delta + 4
        val tbl = tableBytes
        val buf = ByteArray(last + 1)
        var pos = 0
        var prev = 0
        var step = 0
        var first = true
        // The loop alternates between two passes. A write pass stores acc and reads the next step.
        // A step pass adds that step to the previous byte, so each byte is the previous one plus
        // one table entry.
        while (true) {
            if (first) {
                buf[pos] = acc.toByte()
                if (pos++ == last) break
                prev = acc
                step = tbl[tblPos].toInt()
                first = false
            } else {
                acc = prev + step
                tblPos++
                first = true
            }
        }
        // Masking with 0xFF maps each byte to a char from 0 to 255 rather than a sign-extended
        // negative value.
        return String(CharArray(buf.size) { (buf[it].toInt() and 0xFF).toChar() })
    }

    // Decrypts a string; the result skips the first four characters of the working buffer
    private fun decryptChars(input: String?, key: Int, result: Array<Any?>) {
        val work = input?.toCharArray()
        val staging = CharPermuter()
        // The mask is the seed XORed with a constant. The returned buffer begins with four prefix
        // characters that serve as mixing keys and are dropped from the result.
        val arr = CharPermuter.splitByMask(seed xor -0x462f9f3dd8999cabL, work, key)

        // staging.start is the loop index and starts past the prefix. The loop has no increment of
        // its own, so it advances only through the helper called with staging below.
        staging.start = 4
        while (staging.start < arr.size) {
            // end is the position within the payload, 4 less than start, and is passed as the
            // depth argument.
            staging.end = staging.start - 4
            val pos = staging.start
            // The current character is XORed with the prefix character chosen by start % 4; at
            // start 6 that is arr[2].
            val mixed = (arr[staging.start].code xor arr[staging.start % 4].code).toLong()
            val depth = staging.end.toLong()
            val currentSeed = seed

            val recovered = try {
                // On a cache miss the class and a one-character method name taking three longs are
                // resolved and cached, so later iterations and calls reuse them.
                val method = (ReflectionBridge.cache[1150684939] ?: run {
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val first = 1127 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
                    val second = (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val cls = ReflectionBridge.invokeWithArgs(
                        first,
                        second,
                        19 + (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
                    ) as Class<*>
                    val b2: Byte = 1
                    val b3 = (b2 - 1).toByte()
                    cls.getMethod(
                        buildName(b2.toInt(), b3.toInt(), b3.toInt()),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    ).also { ReflectionBridge.cache.put(1150684939, it) }
                }) as Method
                method.invoke(null, mixed, depth, currentSeed) as Char
            } catch (ex: Throwable) {
                // Reflection wraps the helper's exception, so the cause is rethrown to let callers
                // see the original failure.
                throw ex.cause ?: ex
            }
            arr[pos] = recovered

            try {
                val method = (ReflectionBridge.cache[-578328797] ?: run {
                    val cls = ReflectionBridge.invokeWithArgs(
                        1205 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        (21252 + TextUtils.indexOf("", '0', 0)).toChar(),
                        20 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                    ) as Class<*>
                    // With tableOffset 110, the mask 0x17 gives 6, so buildName receives base 6.
                    val b2 = (tableOffset and 0x17).toByte()
                    val b3: Byte = 0
                    cls.getMethod(buildName(b2.toInt(), b3.toInt(), b3.toInt()), Any::class.java, Any::class.java)
                        .also { ReflectionBridge.cache.put(-578328797, it) }
                }) as Method
                method.invoke(null, staging, staging)
            } catch (ex: Throwable) {
                throw ex.cause ?: ex
            }
        }

        // The result skips the four prefix characters, so the working buffer must hold at least
        // four.
        result[0] = String(arr, 4, arr.size - 4)
    }

    /**
     * Hashes the string with the stored digest algorithm and returns the digest as lowercase hex.
     */
    @JvmStatic
    fun hashToHex(s: String): String {
        try {
            val buf = arrayOfNulls<Any>(1)
            // Produces the charset name. The empty digest gives a zero-length block buffer, and
            // the output length is derived from a platform value.
            xteaDecode(intArrayOf(), 5 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), buf)
            val charset = Charset.forName((buf[0] as String).intern())
            val input = s.toByteArray(charset)
            val buf2 = arrayOfNulls<Any>(1)
            // Produces the digest algorithm name, which is interned like the charset name.
            decryptChars("", 1 + TextUtils.indexOf("", "", 0), buf2)
            val algo = buf2[0] as String
            val result = MessageDigest.getInstance(algo.intern()).digest(input)
            // toHex is asserted non-null, and the digest is lowercased in the default locale.
            return HexUtils.toHex(result)!!.lowercase(Locale.getDefault())
        } catch (ex: Exception) {
            // Unknown charset or algorithm failures both reach here and are rethrown as unchecked
            // RuntimeException.
            throw RuntimeException(ex)
        }
    }

    /**
     * Decodes the bytes with a charset named by decryptChars. Unlike hashToHex, this method lets
     * lookup failures propagate unwrapped.
     */
    @JvmStatic
    fun decodeBytes(bytes: ByteArray): String {
        val buf = arrayOfNulls<Any>(1)
        decryptChars("", 1 - Color.blue(0), buf)
        val charset = Charset.forName(((buf[0] as String).intern()))
        return String(bytes, charset)
    }

    /**
     * Same as decodeBytes, except the charset name comes from xteaDecode with a length derived
     * from the key repeat delay.
     */
    @JvmStatic
    fun bytesToString(bytes: ByteArray): String {
        val buf = arrayOfNulls<Any>(1)
        val v = ViewConfiguration.getKeyRepeatDelay()
        xteaDecode(intArrayOf(), 5 - (v shr 16), buf)
        val charset = Charset.forName(((buf[0] as String).intern()))
        return String(bytes, charset)
    }

    // Maps every entry through the cached int -> int helper, resolving its class with loadClass on first use
    private fun decryptKeys(input: IntArray, loadClass: () -> Class<*>): IntArray {
        // The output has the same length as the input. Empty input returns an empty array without
        // calling loadClass.
        val keys = IntArray(input.size)
        for (bitPos in input.indices) {
            val value = try {
                // After the first resolution the cached Method is reused and loadClass is ignored,
                // even when a different lambda is passed.
                val method = (ReflectionBridge.cache[625950219] ?: run {
                    val cls = loadClass()
                    // With tableOffset 110 this gives b1 2 and b2 0, so the name is one character
                    // built from base 2.
                    val b1 = (tableOffset and 3).toByte()
                    val b2 = (b1 - 2).toByte()
                    cls.getMethod(buildName(b1.toInt(), b2.toInt(), b2.toInt()), Int::class.javaPrimitiveType)
                        .also { ReflectionBridge.cache.put(625950219, it) }
                }) as Method
                method.invoke(null, input[bitPos]) as Int
            } catch (ex: Throwable) {
                throw ex.cause ?: ex
            }
            keys[bitPos] = value
        }
        return keys
    }

    // Block decryption over pairs of ints, 16 rounds with the decoded keys, keys 16 and 17 as final whitening
    private fun xteaDecode(digest: IntArray, outputLength: Int, resultHolder: Array<Any?>) {
        val d = BlockTables()
        val l = CharArray(4)
        // Each int yields two chars, so the output buffer is twice the digest length, and
        // outputLength must not exceed it.
        val input = CharArray(digest.size * 2)

        // Only the size of this mapping is used, to size the key array a.
        val lookup = decryptKeys(keys) {
            ReflectionBridge.invokeWithArgs(
                1126 + View.MeasureSpec.makeMeasureSpec(0, 0),
                View.resolveSizeAndState(0, 0, 0).toChar(),
                19 - (android.os.Process.myPid() shr 22)
            ) as Class<*>
        }
        val a = IntArray(lookup.size)
        // This call hits the same cache key as the first, so its loader runs only if the first
        // never resolved the method.
        val source = decryptKeys(keys) {
            val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            ReflectionBridge.invokeWithArgs(
                1126 - (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1),
                (1 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar(),
                19 + ExpandableListView.getPackedPositionGroup(0L)
            ) as Class<*>
        }
        System.arraycopy(source, 0, a, 0, a.size)
        val roundCount = 16

        d.valueA = 0
        // The block index is not incremented here and advances only through the helper invoked
        // with d at the end of each block.
        while (d.valueA < digest.size) {
            // Unpack char
            l[0] = (digest[d.valueA] shr 16).toChar()
            l[1] = digest[d.valueA].toChar()
            l[2] = (digest[d.valueA + 1] shr 16).toChar()
            l[3] = digest[d.valueA + 1].toChar()

            d.valueB = (l[0].code shl 16) + l[1].code
            d.valueC = (l[2].code shl 16) + l[3].code

            // The key array is reversed before the rounds and again after them, so every block
            // starts from the same order. Indices 0 to 17 are read, so a needs at least 18
            // entries.
            BlockTables.reverseInPlace(a)
            var j = 0
            while (j < roundCount) {
                // Each round XORs the left half with a round key, applies feistelRound, and lets
                // the helper combine the result with the right half; the halves then shift.
                d.valueB = d.valueB xor a[j]
                val stateByte = BlockTables.feistelRound(d.valueB)
                val next = try {
                    val method = (ReflectionBridge.cache[689941950] ?: run {
                        val cls = ReflectionBridge.invokeWithArgs(
                            1087 + KeyEvent.getModifierMetaStateMask().toByte(),
                            (28589 - Drawable.resolveOpacity(0, 0)).toChar(),
                            20 + (ViewConfiguration.getTouchSlop() shr 8)
                        ) as Class<*>
                        val b1: Byte = 3
                        val b2 = (b1 - 3).toByte()
                        cls.getMethod(
                            buildName(b1.toInt(), b2.toInt(), b2.toInt()),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        ).also { ReflectionBridge.cache.put(689941950, it) }
                    }) as Method
                    method.invoke(null, d, stateByte, d, d) as Int
                } catch (ex: Throwable) {
                    throw ex.cause ?: ex
                }
                d.valueB = d.valueC
                d.valueC = next
                j++
            }

            // Swap point
            val k = d.valueB
            d.valueB = d.valueC
            d.valueC = k

            d.valueC = d.valueC xor a[16]
            d.valueB = d.valueB xor a[17]

            // ushr extracts the high 16 bits without sign extension.
            l[0] = (d.valueB ushr 16).toChar()
            l[1] = d.valueB.toChar()
            l[2] = (d.valueC ushr 16).toChar()
            l[3] = d.valueC.toChar()

            BlockTables.reverseInPlace(a)

            // Writes positions valueA*2 through valueA*2+3; with valueA 0 that is indices 0 to 3.
            input[d.valueA * 2] = l[0]
            input[d.valueA * 2 + 1] = l[1]
            input[d.valueA * 2 + 2] = l[2]
            input[d.valueA * 2 + 3] = l[3]

            try {
                val method = (ReflectionBridge.cache[-2049194186] ?: run {
                    val first = 459 - Color.argb(0, 0, 0, 0)
                    val second = Color.argb(0, 0, 0, 0).toChar()
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val cls = ReflectionBridge.invokeWithArgs(
                        first,
                        second,
                        18 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)
                    ) as Class<*>
                    val b1: Byte = 0
                    val b2 = b1
                    cls.getMethod(buildName(b1.toInt(), b2.toInt(), b2.toInt()), Any::class.java, Any::class.java)
                        .also { ReflectionBridge.cache.put(-2049194186, it) }
                }) as Method
                method.invoke(null, d, d)
            } catch (ex: Throwable) {
                throw ex.cause ?: ex
            }
        }

        // Only the first outputLength chars form the decoded string.
        resultHolder[0] = String(input, 0, outputLength)
    }

    /**
     * Called from init to set the table fields used by buildName and the masks.
     */
    private fun initTables() {
        tableBytes = byteArrayOf()
        tableOffset = 110
    }
}
