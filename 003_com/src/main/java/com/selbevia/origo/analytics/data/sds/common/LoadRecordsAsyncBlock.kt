/*
 * Defines a suspend block that loads one SdsEntityBatch for pageIndex from the repository returned
 * by SecurePreferenceStore.requireRepo(). It runs as a two-state machine: state 0 starts the load,
 * and state 1 handles the resume after a suspension and returns its result. Any other state throws
 * an IllegalStateException whose message is built at run time by decryptString. decryptString
 * transforms characters in place using two methods that are resolved by reflection and cached in
 * ReflectionBridge.methodCache. decodeString builds those methods' names from encodedTable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package com.selbevia.origo.analytics.data.sds.common

import android.text.TextUtils
import android.graphics.Color
import android.media.AudioTrack
import android.view.ViewConfiguration
import com.app.archive.loader.ReflectionBridge
import com.stream.cipher.CharPermuter
import com.selbevia.origo.analytics.data.SdsEntityBatch
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import java.lang.reflect.Method

internal class LoadRecordsAsyncBlock(
    private val pageIndex: Int,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<SdsEntityBatch?>, Any?> {

    /**
     * Holds 0 before the load starts and 1 once it has been started.
     */
    private var state: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (state) {
            0 -> {
                result.getOrThrow()
                val repository = SecurePreferenceStore.requireRepo()
                // Set before starting the load so that a later resume of this continuation goes to
                // branch 1.
                state = 1
                // Runs loadBatch with this block as its continuation; a direct result is returned
                // straight away, otherwise the block suspends and is resumed through
                // invokeSuspend.
                val loaded = suspend { repository.loadBatch(pageIndex) }.startCoroutineUninterceptedOrReturn(this)
                if (loaded === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return loaded
            }
            1 -> {
                // Returns the loaded batch, or rethrows if the load failed.
                return result.getOrThrow()
            }
            else -> {
                // decryptString writes its string into the single slot of this array.
                val output = arrayOfNulls<Any?>(1)
                decryptString("", 1 + TextUtils.indexOf("", "", 0, 0), output)
                throw IllegalStateException((output[0] as String).intern())
            }
        }
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Passes no scope, since the block does not use it.
        return LoadRecordsAsyncBlock(pageIndex, completion as Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<SdsEntityBatch?>): Any? {
        return (create(p1, p2) as LoadRecordsAsyncBlock).invokeSuspend(Result.success(Unit))
    }

    /**
     * Masks the key characters into a buffer, then rewrites every character from index 4 on, using
     * the character at index % 4 with the index offset and decodeKey. Only the part from index 4
     * on is returned.
     */
    private fun decryptString(key: String, seedOffset: Int, output: Array<Any?>) {
        val keyChars = key.toCharArray()
        val permuter = CharPermuter()
        val decryptedChars = CharPermuter.splitByMask(decodeKey xor 0xb9d060c227666355uL.toLong(), keyChars, seedOffset)
        permuter.start = 4
        // The loop ends only when the second reflected call moves start to or beyond the end of
        // the buffer.
        while (permuter.start < decryptedChars.size) {
            permuter.end = permuter.start - 4
            val position = permuter.start
            // Indexes 0–3 act as a repeating four-character prefix that each later character is
            // combined with.
            val xorRes = decryptedChars[permuter.start].code.xor(decryptedChars[permuter.start % 4].code)
            val charPlace = xorRes.toLong()
            val idxPlace = permuter.end.toLong()
            val keyPlace = decodeKey
            val decoded = try {
                // Each method is resolved once under a fixed cache key, so later iterations skip
                // resolveClass and getMethod.
                val cached = ReflectionBridge.methodCache.get(1150684939)
                val method = if (cached != null) {
                    cached
                } else {
                    val bridgeClass = ReflectionBridge.resolveClass(
                        1126 + Color.green(0),
                        (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(),
                        19 + (ViewConfiguration.getLongPressTimeout() shr 16)
                    ) as Class<*>
                    // With tableKey at 183, first is 1 and second is 0, so decodeString returns
                    // one byte and reads no table entry.
                    val first = (tableKey and 1).toByte()
                    val second = (first - 1).toByte()
                    val resolved = bridgeClass.getMethod(
                        decodeString(first, second.toShort(), second.toShort()),
                        Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType
                    )
                    ReflectionBridge.methodCache.put(1150684939, resolved)
                    resolved
                }
                (method as Method).invoke(null, charPlace, idxPlace, keyPlace) as Char
            } catch (e: Throwable) {
                // Unwraps the exception that reflection wraps around a failure in the invoked
                // method, so the original error reaches the caller.
                throw e.cause ?: e
            }
            decryptedChars[position] = decoded
            try {
                val cached = ReflectionBridge.methodCache.get(-578328797)
                val method = if (cached != null) {
                    cached
                } else {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val bridgeClass = ReflectionBridge.resolveClass(
                        1205 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        (21251 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                        19 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                    ) as Class<*>
                    val zero = 0.toByte()
                    // With all arguments zero, decodeString makes a one-byte name and never reads
                    // encodedTable.
                    val resolved = bridgeClass.getMethod(
                        decodeString(zero, zero.toShort(), zero.toShort()),
                        Any::class.java, Any::class.java
                    )
                    ReflectionBridge.methodCache.put(-578328797, resolved)
                    resolved
                }
                // advances the permuter's position
                (method as Method).invoke(null, permuter, permuter)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        output[0] = String(decryptedChars, 4, decryptedChars.size - 4)
    }

    /**
     * Builds 3*add3+1 bytes. The first byte is 109-5*add1, and each further byte is the previous
     * byte minus the next table entry, read from index 3*add2+4. For example, add3 = 1 gives 4
     * bytes and reads 3 entries, so the table must hold enough entries from the start index.
     */
    private fun decodeString(add1: Byte, add2: Short, add3: Short): String {
        var tableIndex = 3 * add2 + 4
        var current = 109 - 5 * add1
        var outIndex = -1
        val table = encodedTable
        val length = 3 * add3 + 1
        val decoded = ByteArray(length)
        val lastIndex = length - 1
        var previous = 0
        var delta = 0
        // Alternates between storing the current byte and computing the next one from a table
        // entry.
        var readyToStore = true
        while (true) {
            if (readyToStore) {
                outIndex++
                decoded[outIndex] = current.toByte()
                if (outIndex == lastIndex) {
                    break
                } else {
                    previous = current
                    delta = table[tableIndex].toInt()
                    readyToStore = false
                }
            } else {
                val nextIndex = tableIndex + 1
                current = previous - delta
                tableIndex = nextIndex
                readyToStore = true
            }
        }
        // ISO-8859-1 maps each byte to a single character.
        return String(decoded, Charsets.ISO_8859_1)
    }

    companion object {
        private var decodeKey: Long = -1895617237431786730L
        private var encodedTable: ByteArray = ByteArray(0)
        private var tableKey: Int = 183
    }
}
