/*
 * Turns an array of byte chunks into one text message and back: each chunk is Base64-encoded, the
 * pieces are joined with a delimiter, and parsing splits on that same delimiter and Base64-decodes
 * every piece. The delimiter is not a literal. joinStrings and splitEncoded each rebuild it
 * through decryptString, which passes keyChars through helper methods found by reflection and
 * cached in ReflectionCache, and unscrambleString supplies those helpers' names. joinToBytes
 * reaches the join path through dispatch. Every method rewrites the shared counterA, counterB and
 * phase fields as it runs.
 */
package com.assaabloy.mobilekeys.api.internal.util

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.shared.state.IntCursor
import org.bouncycastle.util.encoders.Base64
import java.lang.reflect.Method
import kotlin.math.sign

object ChunkCodec {

    private var keyChars = charArrayOf('\ue0ad')
    private var keySeed: Long = 5394018411614804586L
    private var counterA = 0
    private var counterB = 1
    private var offsetState = 0
    private var phase = 1
    private val scrambleTable = byteArrayOf()
    private var scrambleSeed = 150

    /**
     * The bytes are decoded as UTF-8 before parsing, so malformed sequences become replacement
     * characters instead of raising an error.
     */
    fun parseChunksFromBytes(bytes: ByteArray): Array<ByteArray> {
        val result = parseChunks(String(bytes, Charsets.UTF_8))
        counterB = (counterA + 95) % 128
        return result
    }

    fun parseChunks(message: String): Array<ByteArray> {
        counterA = (counterB + 35) % 128
        val splitted = splitEncoded(message)
        val result = decodeChunks(splitted)
        counterB = (counterA + 49) % 128
        return result
    }

    /**
     * dispatch's when has only an else branch, so whatever the three Int arguments are, this
     * returns the UTF-8 bytes of joinEncodedChunks(chunks).
     */
    fun joinToBytes(chunks: Array<ByteArray>): ByteArray = (dispatch(arrayOf<Any?>(chunks), -2035795595 * 379821158, 2035795595 * 379821158, System.currentTimeMillis().toInt()) as kotlin.ByteArray)

    /**
     * An empty chunk array gives an empty string. An empty chunk becomes an empty piece, which is
     * kept in the middle of the message but dropped by splitEncoded when it comes last, so
     * trailing empty chunks do not survive a round trip.
     */
    fun joinEncodedChunks(chunks: Array<ByteArray>): String {
        counterA = (counterB + 55) % 128
        return joinStrings(encodeChunks(chunks))
    }

    private fun joinStrings(encodedChunks: List<String>): String {
        counterA = (counterB + 3) % 128
        val delimiterOut = arrayOfNulls<Any?>(1)
        // The shifted ViewConfiguration values become decryptString's count, offset and char
        // parameters, and the decoded text comes back through delimiterOut[0], not as a return
        // value.
        decryptString(1 - (ViewConfiguration.getTapTimeout() shr 16), ViewConfiguration.getScrollBarFadeDuration() shr 16, (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(), delimiterOut)
        val delimiter = (delimiterOut[0] as String).intern()
        return encodedChunks.joinToString(delimiter)
    }

    private fun splitEncoded(message: String): List<String> {
        counterA = (counterB + 97) % 128
        val delimiterOut = arrayOfNulls<Any?>(1)
        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        decryptString(1 + KeyEvent.normalizeMetaState(0), packedPositionForGroup.sign, (1 - globalActionKeyTimeout.sign).toChar(), delimiterOut)
        val delimiter = (delimiterOut[0] as String).intern()
        // With delimiter D, the message A D B D D splits into A, B, "", "", and the scan below
        // keeps only A and B.
        val parts = message.split(delimiter)
        if (parts.isNotEmpty()) {
            counterA = (counterB + 15) % 128
            // Find the last index of a non-empty element
            for (i in parts.lastIndex downTo 0) {
                counterA = (counterB + 55) % 128
                if (parts[i].isNotEmpty()) {
                    // take(i + 1) keeps everything up to and including the last non-empty piece,
                    // so empty pieces between non-empty ones are preserved.
                    return parts.take(i + 1)
                }
            }
        }
        // Reached when every piece is empty, such as for an empty message, which therefore parses
        // to an empty array.
        return emptyList()
    }

    private fun encodeChunks(chunks: Array<ByteArray>): List<String> {
        val encoded = chunks.map {
            counterA = (counterB + 101) % 128
            Base64.toBase64String(it)
        }
        counterA = (counterB + 119) % 128
        return encoded
    }

    private fun decodeChunks(encodedChunks: List<String>): Array<ByteArray> {
        return encodedChunks.map {
            counterB = (counterA + 41) % 128
            // Malformed Base64 makes the decoder throw, so one bad piece fails the whole parse.
            val decoded = Base64.decode(it)
            counterB = (counterA + 33) % 128
            decoded
        }.toTypedArray()
    }

    @Suppress("UNCHECKED_CAST")
    private fun joinChunksFromArray(args: Array<Any?>): Any {
        counterB = (counterA + 5) % 128
        // args[0] must be an Array<ByteArray>. Any other value fails the cast.
        return joinEncodedChunks((args[0] as kotlin.Array<kotlin.ByteArray>)).toByteArray(Charsets.UTF_8)
    }

    fun dispatch(args: Array<Any?>, x: Int, y: Int, z: Int): Any? = when (569 * x + 569 * y + -1136 * ((x.inv() or y.inv()).inv() or (x.inv() or z.inv()).inv() or (y.inv() or z.inv()).inv())
            + -568 * ((x.inv() or z).inv() or (y.inv() or z).inv() or (z.inv() or x or y).inv())
            + 568 * ((z.inv() or x).inv() or (z.inv() or y).inv() or (x.inv() or y.inv() or z).inv())) {
        else -> joinChunksFromArray(args)
    }

    // Decodes i chars of keyChars starting at j; every step runs through reflectively resolved helpers cached by key.
    private fun decryptString(i: Int, j: Int, k: Char, out: Array<Any?>) {
        // local.position serves as both loop index and write index. Only the reflective advance
        // call at the end of each pass moves it, so both loops depend on that call to finish.
        val local = IntCursor()
        val words = LongArray(i)
        local.position = 0
        phase = (offsetState + 91) % 128
        while (local.position < i) {
            val index = local.position
            val ch = keyChars[j + local.position]
            val baseWord = try {
                // The class and method lookup runs only while the cache has no entry for this key.
                // Later calls reuse the stored Method.
                val charMethod = (ReflectionCache.methodCache[-1686882066] ?: run {
                    val owner = ReflectionCache.resolveClass((47457 - View.resolveSize(0, 0)).toChar(), 1149 + Color.argb(0, 0, 0, 0), 20 - SystemClock.elapsedRealtimeNanos().sign) as Class<*>
                    val nameOut = arrayOfNulls<Any?>(1)
                    unscrambleString(0, -1, 2, nameOut)
                    owner.getMethod(nameOut[0] as String, Int::class.java).also { ReflectionCache.methodCache[-1686882066] = it }
                }) as Method
                charMethod.invoke(null, ch.code) as Long
            } catch (e: Throwable) {
                // A reflective call wraps the helper's own exception, so the cause is rethrown
                // when there is one and the caller sees the original error.
                throw e.cause ?: e
            }
            val position = local.position.toLong()
            val seed = keySeed
            val word = try {
                val wordMethod = (ReflectionCache.methodCache[-489853958] ?: run {
                    val owner = ReflectionCache.resolveClass((58378 + TextUtils.lastIndexOf("", '0', 0, 0)).toChar(), 1021 - Color.red(0), 17 + SystemClock.elapsedRealtimeNanos().sign) as Class<*>
                    val nameOut = arrayOfNulls<Any?>(1)
                    unscrambleString(0, -1, 0, nameOut)
                    owner.getMethod(nameOut[0] as String, Long::class.java, Long::class.java, Long::class.java, Int::class.java).also { ReflectionCache.methodCache[-489853958] = it }
                }) as Method
                // The word is computed from the char's value, its position in the run, keySeed and
                // the code of k.
                wordMethod.invoke(null, baseWord, position, seed, k.code) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            words[index] = word
            try {
                // This lookup and the one in the second loop share cache key -1271829362, so
                // whichever runs first stores the Method that both use.
                val advanceMethod = (ReflectionCache.methodCache[-1271829362] ?: run {
                    val owner = ReflectionCache.resolveClass(KeyEvent.getDeadChar(0, 0).toChar(), 1286 - KeyEvent.keyCodeFromString(""), 28 + Process.getGidForName("")) as Class<*>
                    val nameOut = arrayOfNulls<Any?>(1)
                    unscrambleString(0, -1, 1, nameOut)
                    owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java).also { ReflectionCache.methodCache[-1271829362] = it }
                }) as Method
                advanceMethod.invoke(null, local, local)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        val chars = CharArray(words.size)
        local.position = 0
        while (local.position < i) {
            phase = (offsetState + 91) % 128
            // Only the low 16 bits of each word become the output char.
            chars[local.position] = words[local.position].toInt().toChar()
            try {
                val advanceMethod = (ReflectionCache.methodCache[-1271829362] ?: run {
                    val owner = ReflectionCache.resolveClass((48 - AndroidCharacter.getMirror('0').code).toChar(), 1286 - TextUtils.indexOf("", "", 0, 0), 27 - (ViewConfiguration.getScrollDefaultDelay() shr 16)) as Class<*>
                    val nameOut = arrayOfNulls<Any?>(1)
                    unscrambleString(0, -1, 1, nameOut)
                    owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java).also { ReflectionCache.methodCache[-1271829362] = it }
                }) as Method
                advanceMethod.invoke(null, local, local)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // The result is handed back through out[0] because the method returns nothing.
        out[0] = kotlin.text.String(chars)
    }

    // Each byte is the previous one plus the next scrambleTable entry; bytes map to chars 0..255.
    private fun unscrambleString(i: Int, j: Int, seed: Short, out: Array<Any?>) {
        // With i = 0, last starts at 1, so the array has length 1 and the loop stores value once,
        // then stops before it reads scrambleTable.
        var tablePos = j + 4
        var index = 0
        var last = 1 - 4 * i
        var value = 73 - seed
        val result = kotlin.ByteArray(last)
        last--
        while (true) {
            result[index] = value.toByte()
            if (index == last) {
                break
            }
            index++
            tablePos++
            value += scrambleTable[tablePos]
        }
        out[0] = String(result, Charsets.ISO_8859_1)
    }
}
