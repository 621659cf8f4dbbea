/*
 * Formats a date with a pattern that decryptChars rebuilds at call time and hands back through a
 * one-slot array. decryptChars copies a key array and a table array, perturbs one entry of each,
 * then for each encoded character calls four static methods that are looked up reflectively
 * through ReflectiveBridge.dispatchTriple and cached by integer key in
 * ReflectiveBridge.cacheByKey. It mixes the CharSlot's index and symbol into each output
 * character. decryptString derives the reflective method names from running sums over dataBytes.
 * The cursors and constants are object-level mutable state that every call reads and rewrites
 * without synchronization.
 */
package com.selbevia.origo.codec

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import com.selvarel.stream.CharSlot
import com.loader.cache.ReflectiveBridge
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.sign

object DateStamper {
    /**
     * seed, mask and salt are each XORed with the same 64-bit constant when an output character is
     * built, and mask and salt are narrowed to Int first.
     */
    private var seed: Long = 8877998876532371226L
    private var mask: Int = -735944936
    private var salt: Char = '\u5f18'
    /**
     * cursorA, cursorB and cursorC are rewritten as another cursor plus a constant, modulo 128, so
     * once written they stay in 0..127.
     */
    private var cursorC = 0
    private var cursorD = 1
    private var cursorA = 0
    private var cursorB = 1
    /**
     * Supplies the per-step increments that decryptString adds, and its size as a byte feeds one
     * of the name derivations.
     */
    private var dataBytes: ByteArray? = byteArrayOf()
    private var dataSize: Int = 75

    @SuppressLint("SimpleDateFormat")
    @JvmStatic
    fun formatDate(date: Date): String {
        // Only the sign of this timestamp reaches k, so k can take just one of two adjacent
        // values.
        val nanos = SystemClock.elapsedRealtimeNanos()
        // decryptChars has no return value, so its string comes back in out[0].
        val out = arrayOfNulls<Any>(1)
        decryptChars(
            "",
            "",
            "",
            (62979 + nanos.sign).toChar(),
            -1 - TextUtils.indexOf("", '0', 0, 0),
            out,
        )
        // A new SimpleDateFormat is built on each call, so no formatter state is shared between
        // callers.
        val formatted = SimpleDateFormat((out[0] as String).intern()).format(date)
        val step = cursorD + 65
        cursorC = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return formatted
    }

    /**
     * create runs only when the key is absent, so the reflective lookup in each lambda happens
     * once while the cache holds the entry.
     */
    private fun cachedMethod(key: Int, create: () -> Method): Method {
        val cached = ReflectiveBridge.cacheByKey[key]
        return (cached ?: create().also { ReflectiveBridge.cacheByKey[key] = it }) as Method
    }

    /**
     * s1 is the encoded text, s3 the key characters and s2 a table indexed by idx; k XORs into the
     * first key character and t is added to the third table character. The decoded string, the
     * same length as s1, is written to out[0].
     */
    private fun decryptChars(s1: String?, s2: String?, s3: String?, k: Char, t: Int, out: Array<Any?>) {
        cursorB = (cursorA + 55) % 128
        val key = s3?.toCharArray()
        val text = s2?.toCharArray()
        val enc = if (s1 != null) {
            val step = cursorA + 117
            cursorB = step % 128
            val chars = s1.toCharArray()
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            chars
        } else {
            null
        }
        val p1 = 0
        val p2 = 2
        val slot = CharSlot()
        // The loop writes into ca and cb, so it works on these copies.
        val ca = CharArray(key!!.size)
        val cb = CharArray(text!!.size)
        System.arraycopy(key, 0, ca, 0, ca.size)
        System.arraycopy(text, 0, cb, 0, cb.size)
        ca[p1] = (ca[p1].code xor k.code).toChar()
        cb[p2] = (cb[p2].code + t).toChar()
        val r = CharArray(enc!!.size)
        slot.index = 0
        // Each pass obtains idx and v from two reflective calls that take slot, calls a third with
        // slot and the current key and table values, then combines a key and table value with a
        // fourth to refresh cb[v].
        while (slot.index < enc.size) {
            cursorA = (cursorB + 69) % 128
            val idx = try {
                cachedMethod(1831263330) {
                    val lengthA = PointF.length(0.0f, 0.0f)
                    val uptime = SystemClock.uptimeMillis()
                    val lengthB = PointF.length(0.0f, 0.0f)
                    val cl = ReflectiveBridge.dispatchTriple(
                        16 + (if (lengthA > 0.0f) 1 else if (lengthA == 0.0f) 0 else -1),
                        (27533 - uptime.sign).toChar(),
                        240 - (if (lengthB > 0.0f) 1 else if (lengthB == 0.0f) 0 else -1),
                    ) as Class<*>
                    cl.getMethod(decryptString(0, 1, 0), Any::class.java)
                }.invoke(null, slot) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val v = try {
                cachedMethod(1007947838) {
                    val first = 19 + (ViewConfiguration.getScrollBarSize() shr 8)
                    val complex = TypedValue.complexToFloat(0)
                    val cl = ReflectiveBridge.dispatchTriple(
                        first,
                        (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1).toChar(),
                        1315 - ImageFormat.getBitsPerPixel(0),
                    ) as Class<*>
                    cl.getMethod(decryptString(0, 3, 0), Any::class.java)
                }.invoke(null, slot) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // ca is indexed by slot.index % 4, so the key needs at least four characters once the
            // text reaches index 4.
            val cursorKey = ca[slot.index % 4].code * 32718
            val cursorText = cb[idx]
            try {
                cachedMethod(488984776) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val cl = ReflectiveBridge.dispatchTriple(
                        27 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                        (56046 - zoomTimeout.sign).toChar(),
                        471 - TextUtils.indexOf("", '0', 0, 0),
                    ) as Class<*>
                    val size = dataBytes!!.size.toByte()
                    cl.getMethod(
                        decryptString(0, size.toInt(), (size - 4).toByte().toInt()),
                        Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    )
                }.invoke(null, slot, cursorKey, cursorText.code)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val mixKey = ca[v].code * 32718
            val mixText = cb[idx]
            val mixed = try {
                cachedMethod(551981943) {
                    val cl = ReflectiveBridge.dispatchTriple(
                        19 + Color.argb(0, 0, 0, 0),
                        (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
                        534 + (ViewConfiguration.getEdgeSlop() shr 16),
                    ) as Class<*>
                    cl.getMethod(decryptString(0, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                }.invoke(null, mixKey, mixText.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            cb[v] = mixed
            // ca[v] keeps the slot's symbol after the calls above and is used for this position
            // and for later ones.
            ca[v] = (slot.symbol)
            // Only the low 16 bits survive the final toChar, so only the low 16 bits of each XORed
            // term affect the result.
            r[slot.index] = (
                (enc[slot.index].code xor ca[v].code).toLong() xor
                    (seed xor 0x77775a77d4225f18L) xor
                    (mask.toLong() xor 0x77775a77d4225f18L).toInt().toLong() xor
                    (salt.code.toLong() xor 0x77775a77d4225f18L).toInt().toChar().code.toLong()
                ).toInt().toChar()
            slot.index++
            cursorB = (cursorA + 117) % 128
        }
        out[0] = String(r)
    }

    // Builds a name from running sums over dataBytes, starting at 102 - k.
    private fun decryptString(v: Int, k: Int, shift: Int): String {
        // The result has 2v+1 characters: the first is 102 - k and each next one is the previous
        // plus dataBytes[4 - 3*shift + i]. For example, v = 0 gives klen = 1, so it returns after
        // one emit without reading dataBytes.
        val klen = 2 * v + 1
        var cursor = 102 - k
        val bytes = dataBytes
        var keyIndex = 3 - 3 * shift
        var pos = 0
        val decoded = ByteArray(klen)
        var v1 = 0
        var v2 = 0
        var emit: Boolean
        // With no data, the first emitted value becomes klen + keyIndex instead of 102 - k.
        if (bytes == null) {
            v1 = klen
            v2 = keyIndex
            emit = false
        } else {
            emit = true
        }
        while (true) {
            if (emit) {
                decoded[pos] = cursor.toByte()
                pos++
                keyIndex++
                if (pos == klen) {
                    // Masking with 0xff turns negative bytes into characters 128..255 instead of
                    // sign-extending them.
                    return String(CharArray(klen) { (decoded[it].toInt() and 0xff).toChar() })
                }
                v1 = cursor
                v2 = bytes!![keyIndex].toInt()
                emit = false
                continue
            }
            // Sums are truncated to a byte only when stored, so the running value itself is not
            // wrapped.
            cursor = v1 + v2
            emit = true
        }
    }
}
