/*
 * Supplies new android.os.Handler instances through a zero-argument Kotlin function reference
 * whose name and signature strings are decoded when the object loads. decodeString reads its input
 * from the last element to the first, looks each element up in a table built by mapAlphabetChar,
 * and subtracts a shift taken from mapKey. mapAlphabetChar, mapKey and advanceIndex each look up a
 * static method by reflection on first use and keep it in RuntimeClasses.methodCache under a fixed
 * key, so later calls skip the lookup. Exceptions from reflected calls are rethrown as their cause
 * when one exists.
 */
package com.assaabloy.mobilekeys.api.internal

import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.guard.text.DecodeState
import java.lang.reflect.Method
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl
import org.jetbrains.annotations.NotNull

// Encoded tables for the string decoder below.
private val memberNameTable = byteArrayOf()
private val alphabet = charArrayOf()
private const val ALPHABET_KEY = 76837662
private val decodeBytes = true
private val decodeChars = true

/**
 * A singleton reference with arity 0 and owner Handler. Its name and signature strings are decoded
 * once, during object initialization, so any decode failure surfaces on first access to
 * HandlerSupplier.
 */
internal object HandlerSupplier
    : Function0<Any?>, FunctionReferenceImpl(
        0,
        Handler::class.java,
        decodeString(null, 127 + TextUtils.indexOf("", ""), null, "").intern(),
        decodeString(null, 127 - (ViewConfiguration.getPressedStateDuration() shr 16), null, "").intern(),
        0
    )
{
    /**
     * Creates a handler bound to the calling thread's looper.
     */
    @NotNull
    private fun create(): Handler = Handler()

    // Each call builds a fresh Handler bound to the calling thread, so that thread must already
    // have a looper or the Handler constructor throws.
    override fun invoke(): Any? = create()
}

/**
 * Decodes a member name: each byte is the previous one plus the next table entry.
 */
private fun decodeMemberName(first: Byte, start: Int, count: Byte): String {
    // The length is always odd, 2 * count + 1. With count 0 the length is 1: only the start value
    // is written, and the loop exits before it reads memberNameTable.
    val length = 2 * count + 1
    val bytes = ByteArray(length)
    // The first argument sets where table reading starts. Each later byte adds the current entry
    // to a running total, which wraps when it is narrowed to a byte.
    var position = 4 - 3 * first
    var value = start + 113
    var written = 0
    while (true) {
        bytes[written] = value.toByte()
        written++
        if (written == length) break
        value += memberNameTable[position]
        position++
    }
    // Each byte becomes one char with a zero high byte.
    return String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
}

/**
 * Decodes an encoded string by reading its input backwards through the mapped alphabet.
 */
private fun decodeString(codes: IntArray?, offset: Int, chars: String?, encoded: String?): String {
    val bytes = encoded?.toByteArray(Charsets.ISO_8859_1)
    val charCodes = chars?.toCharArray()
    val state = DecodeState()
    // The lookup table is rebuilt on every call, at the cost of one reflected call per alphabet
    // entry.
    val table = CharArray(alphabet.size) { mapAlphabetChar(alphabet[it]) }
    val shift = mapKey(ALPHABET_KEY)
    if (decodeBytes) {
        val source = bytes!!
        state.count = source.size
        val result = CharArray(state.count)
        state.index = 0
        while (state.index < state.count) {
            // Output position i takes input position count - 1 - i, so the input is reversed
            // before mapping. The offset shifts the index into the table.
            result[state.index] = (table[source[state.count - 1 - state.index] + offset].code - shift).toChar()
            // The loop has no increment of its own and relies on the reflected call to move
            // state.index. The lambda runs only while that method is not yet cached.
            advanceIndex(state) {
                RuntimeClasses.loadClass(
                    1774 + View.getDefaultSize(0, 0),
                    (29454 + TextUtils.getCapsMode("", 0, 0)).toChar(),
                    21 + MotionEvent.axisFromString("")
                )
            }
        }
        return String(result)
    }
    if (!decodeChars) {
        val source = codes!!
        state.count = source.size
        val result = CharArray(state.count)
        state.index = 0
        while (state.index < state.count) {
            result[state.index] = (table[source[state.count - 1 - state.index] - offset].code - shift).toChar()
            state.index++
        }
        return String(result)
    }
    val source = charCodes!!
    state.count = source.size
    val result = CharArray(state.count)
    state.index = 0
    while (state.index < state.count) {
        result[state.index] = (table[source[state.count - 1 - state.index].code - offset].code - shift).toChar()
        advanceIndex(state) {
            RuntimeClasses.loadClass(
                1775 + TextUtils.indexOf("", '0', 0, 0),
                (29454 - KeyEvent.keyCodeFromString("")).toChar(),
                20 - View.resolveSizeAndState(0, 0, 0)
            )
        }
    }
    return String(result)
}

private fun mapAlphabetChar(value: Char): Char = try {
    // The method is looked up once and cached under key 1285825441. Its class comes from
    // RuntimeClasses.loadClass and its name from decodeMemberName.
    val method = RuntimeClasses.methodCache[1285825441] as Method?
        ?: (RuntimeClasses.loadClass(
            1519 + TextUtils.indexOf("", '0', 0, 0),
            (ViewConfiguration.getTapTimeout() shr 16).toChar(),
            19 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
        ) as Class<*>).getMethod(decodeMemberName(0, 3, 0), Int::class.javaPrimitiveType)
            .also { RuntimeClasses.methodCache[1285825441] = it }
    method.invoke(null, value.code) as Char
} catch (e: Throwable) {
    // This unwraps the reflection wrapper, so callers see the invoked method's own exception.
    throw e.cause ?: e
}

private fun mapKey(key: Int): Int = try {
    val method = RuntimeClasses.methodCache[363323509] as Method?
        ?: (RuntimeClasses.loadClass(
            1970 - TextUtils.indexOf("", '0', 0),
            (22888 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(),
            19 - TextUtils.indexOf("", "", 0, 0)
        ) as Class<*>).getMethod(decodeMemberName(0, 0, 0), Int::class.javaPrimitiveType)
            .also { RuntimeClasses.methodCache[363323509] = it }
    method.invoke(null, key) as Int
} catch (e: Throwable) {
    throw e.cause ?: e
}

private fun advanceIndex(state: DecodeState, loadType: () -> Any) {
    try {
        val method = RuntimeClasses.methodCache[1608018732] as Method?
            ?: (loadType() as Class<*>).getMethod(decodeMemberName(0, 7, 0), Any::class.java, Any::class.java)
                .also { RuntimeClasses.methodCache[1608018732] = it }
        // The same state object is passed as both arguments of the cached two-parameter method.
        method.invoke(null, state, state)
    } catch (e: Throwable) {
        throw e.cause ?: e
    }
}
