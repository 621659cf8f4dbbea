/*
 * Runs one tagged save as a two-argument suspend lambda. invoke hands off to invokeInScope, which
 * uses create to make a fresh instance holding the same owner, timeMillis and events, then starts
 * that instance's invokeSuspend state machine. In state 0 the api comes from
 * SdsListCache.getApi(owner), a tag string is built by decryptString, and api.saveTagged is
 * started with this object as its continuation. State 1 resumes after a suspension, and any other
 * state throws. The companion holds counters shared by every instance and by decryptString, plus
 * decryptString and decodeName, which rebuild strings from char data and reflective helpers cached
 * in ReflectionRegistry.methods.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.selbevia.origo.ip.helper.sync

import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.stream.cipher.Slot
import com.guard.core.reflect.ReflectionRegistry
import com.selbevia.origo.network.config.SiteConfig2
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * create copies the captured values into each new instance; the continuation given here receives
 * the final result of invokeSuspend when the coroutine ends.
 */
internal class BatchSubmitJob(
    private var owner: SdsListCache,
    private var timeMillis: Long,
    private var events: List<SiteConfig2.ReaderInfo>,
    continuation: Continuation<in BatchSubmitJob>?
) : SuspendLambda(2, continuation as Continuation<Any?>?), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * State of the machine: 0 before the save starts, 1 after it has been started and may have
     * suspended; invokeSuspend reads it on every entry, including resumption.
     */
    private var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                // Stops with the carried exception if the incoming Result is a failure, so the
                // save is not started.
                result.throwOnFailure()
                val api = SdsListCache.getApi(owner)
                val decoded = arrayOfNulls<Any>(1)
                // decryptString writes its result into decoded[0], which is read back below as the
                // tag.
                decryptString("", "\u0000\u0000\u0000\u0000", "",
                        644784361 - View.resolveSizeAndState(0, 0, 0),
                        (24450 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(), decoded)
                val tag = (decoded[0] as java.lang.String).intern()
                // The label is set before the call starts so that a resumption after suspension
                // enters state 1 instead of starting the save again.
                label = 1
                // startCoroutineUninterceptedOrReturn runs the block with this object as its
                // continuation. It returns COROUTINE_SUSPENDED when saveTagged suspends; otherwise
                // it returns the block's result, and execution falls through to the end and
                // returns Unit.
                if (suspend { api.saveTagged(timeMillis, events, tag) }.startCoroutineUninterceptedOrReturn(this) == suspended) {
                    // Counter updates here and below keep branchFlag and branchCount in 0..127
                    // through % 128; for example, branchCount 0 plus 7 stores 7.
                    val step = branchCount + 7
                    branchFlag = step % 128
                    // An even counter takes the failing path.
                    if (step % 2 == 0) {
                        (null as Any?)!!.hashCode()
                    }
                    // Returning the marker tells the caller that this coroutine will be completed
                    // later, through invokeSuspend with label 1.
                    return suspended
                }
            }
            1 -> {
                // Resumption path: saveTagged has finished, and any failure it raised is rethrown
                // here.
                result.throwOnFailure()
                val step = branchFlag + 85
                branchCount = step % 128
            }
            else -> {
                // Any label other than 0 or 1 is a state the machine never sets; this branch
                // builds an exception message with decryptString and throws.
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val uptimeMillis = SystemClock.uptimeMillis()
                val decoded = arrayOfNulls<Any>(1)
                decryptString("", "\u0000\u0000\u0000\u0000", "",
                        -1809828481 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                        (-1 + (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar(), decoded)
                throw IllegalStateException((decoded[0] as java.lang.String).intern())
            }
        }
        // Reached after a save that completed without suspending, or after resumption; the
        // coroutine's value is Unit.
        val step = branchCount + 47
        branchFlag = step % 128
        return Unit
    }

    /**
     * invokeInScope calls this with the scope as value. The scope is not kept and only completion
     * is passed on, so each invocation gets its own state machine starting at label 0.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = BatchSubmitJob(owner, timeMillis, events,
                completion as Continuation<in BatchSubmitJob>) as Continuation<Unit>
        val step = branchFlag + 41
        branchCount = step % 128
        // An odd counter takes the failing path.
        if (step % 2 != 0) {
            (null as Any?)!!.hashCode()
        }
        return continuation
    }

    /**
     * Both branches start the fresh instance the same way, passing Result.success(Unit) so state 0
     * sees no failure; the return value is either Unit or COROUTINE_SUSPENDED.
     */
    private fun invokeInScope(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val step = branchCount + 107
        branchFlag = step % 128
        val result: Any?
        if (step % 2 != 0) {
            result = (create(scope, continuation) as BatchSubmitJob).invokeSuspend(Result.success(Unit))
        } else {
            result = (create(scope, continuation) as BatchSubmitJob).invokeSuspend(Result.success(Unit))
            // Deliberately fails on an even counter.
            val trap = 21 / 0
        }
        return result
    }

    /**
     * Entry point used when the lambda is called with a scope and a completion; it returns
     * whatever invokeInScope returns.
     */
    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        var step = branchFlag + 107
        branchCount = step % 128
        val result = invokeInScope(p1, p2)
        step = branchFlag + 73
        branchCount = step % 128
        return result
    }

    companion object {
        /**
         * Byte source for decodeName; initNameTable fills it from the companion's init block,
         * before any decoding takes place.
         */
        private var nameTable: ByteArray? = null
        private var nameOffset = 0
        private var decodeCount = 0
        private var decodeFlag = 0
        private var branchCount = 0
        private var branchFlag = 0
        /**
         * cipherKey, cipherSalt and cipherChar are stored masked and are XORed with KEY_MASK
         * inside decryptString before they reach the output chars.
         */
        private var cipherKey = 0L
        private var cipherSalt = 0
        private var cipherChar = '\u0000'
        /**
         * toLong reinterprets the unsigned literal as a signed Long with the same 64 bits.
         */
        private val KEY_MASK = 0x8023eaded7f69f99uL.toLong()

        /**
         * Runs once, when the companion is first used, so the counters and masked constants are
         * set before any instance decodes a string.
         */
        init {
            initNameTable()
            decodeCount = 0
            decodeFlag = 1
            branchCount = 0
            branchFlag = 1
            cipherKey = -9213262169842999399L
            cipherSalt = -671703143
            cipherChar = '\u27d0'
        }

        private fun initNameTable() {
            nameTable = byteArrayOf()
            nameOffset = 208
        }

        // Decodes the chars of data with key and table; the result is stored in out[0].
        private fun decryptString(key: String?, table: String?, data: String?, shift: Int, mask: Char, out: Array<Any?>) {
            var step = decodeCount + 101
            decodeFlag = step % 128
            val dataChars = data?.toCharArray()
            var tableChars: CharArray? = null
            if (table != null) {
                step = decodeCount + 53
                decodeFlag = step % 128
                tableChars = table.toCharArray()
                step = decodeFlag + 57
                decodeCount = step % 128
            }
            var keyChars: CharArray? = null
            if (key != null) {
                step = decodeCount + 13
                decodeFlag = step % 128
                keyChars = key.toCharArray()
            }
            val state = Slot()
            val keyCopy = CharArray(keyChars!!.size)
            val tableCopy = CharArray(tableChars!!.size)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyCopy.size)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableCopy.size)
            // Only the first key char is mixed with mask; shift is cut to its low 16 bits by
            // toChar before it is added to the third table char.
            keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + shift.toChar().code).toChar()
            val length = dataChars!!.size
            val result = CharArray(length)
            state.index = 0
            // Slot carries index and value between the reflective helpers. Each pass gets
            // tableIndex and slot from it, updates it with the scaled key char and the table char,
            // and then derives a new table char.
            while (state.index < length) {
                step = decodeCount + 111
                decodeFlag = step % 128
                val tableIndex: Int
                val slot: Int
                try {
                    // Each helper Method is resolved once and cached under a fixed integer key in
                    // ReflectionRegistry.methods, so later passes and later calls skip
                    // resolveClass and getMethod.
                    var cached = ReflectionRegistry.methods.get(-1202870517)
                    if (cached == null) {
                        val type = ReflectionRegistry.resolveClass(1065 - TextUtils.indexOf("", '0'),
                                TextUtils.indexOf("", "").toChar(),
                                20 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)) as Class<*>
                        val minusOne: Byte = -1
                        val zero = (minusOne + 1).toByte()
                        val method = type.getMethod(decodeName(minusOne.toInt(), zero, zero.toShort()), Any::class.java)
                        ReflectionRegistry.methods.put(-1202870517, method)
                        cached = method
                    }
                    tableIndex = (cached as Method).invoke(null, state) as Int
                    var cachedNext = ReflectionRegistry.methods.get(1668621716)
                    if (cachedNext == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val method = (ReflectionRegistry.resolveClass(33
                                + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                (47061 + Color.red(0)).toChar(), 16 - MotionEvent.axisFromString("")) as Class<*>)
                                .getMethod("", Any::class.java)
                        ReflectionRegistry.methods.put(1668621716, method)
                        cachedNext = method
                    }
                    slot = (cachedNext as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException, so
                    // rethrowing the cause surfaces the helper's own exception; e itself is
                    // rethrown when it has no cause.
                    throw e.cause ?: e
                }
                // The key char code is multiplied by 32718 before it goes to the helper; a key
                // char of code 2 gives 65436.
                val scaled = keyCopy[state.index % 4].code * 32718
                val tableChar = tableCopy[tableIndex]
                try {
                    var cached = ReflectionRegistry.methods.get(2112846223)
                    if (cached == null) {
                        val type = ReflectionRegistry.resolveClass(168 + (android.os.Process.myTid() shr 22),
                                (7738 - KeyEvent.getDeadChar(0, 0)).toChar(),
                                20 + TextUtils.lastIndexOf("", '0', 0, 0)) as Class<*>
                        val minusOne: Byte = -1
                        val zero = (minusOne + 1).toByte()
                        val method = type.getMethod(decodeName(minusOne.toInt(), zero, (zero + 2).toByte().toShort()),
                                Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionRegistry.methods.put(2112846223, method)
                        cached = method
                    }
                    (cached as Method).invoke(null, state, scaled, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val scaledSlot = keyCopy[slot].code * 32718
                val slotChar = tableCopy[tableIndex]
                val charValue: Char
                try {
                    var cached = ReflectionRegistry.methods.get(1067134964)
                    if (cached == null) {
                        val type = ReflectionRegistry.resolveClass(634 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                (1 + TextUtils.indexOf("", '0', 0)).toChar(),
                                20 + TextUtils.lastIndexOf("", '0', 0, 0)) as Class<*>
                        val minusOne: Byte = -1
                        val zero = (minusOne + 1).toByte()
                        val method = type.getMethod(decodeName(minusOne.toInt(), zero, (zero.toInt() or 0x33).toByte().toShort()),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionRegistry.methods.put(1067134964, method)
                        cached = method
                    }
                    charValue = (cached as Method).invoke(null, scaledSlot, slotChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The new table char and state.value are written back at slot, so each later char
                // is decoded with a key and table changed by the earlier chars.
                tableCopy[slot] = charValue
                keyCopy[slot] = state.value
                // Each output char is the data char XOR the updated key char XOR the three
                // unmasked constants, truncated to 16 bits by toInt().toChar().
                result[state.index] = (dataChars[state.index].code.toLong() xor keyCopy[slot].code.toLong()
                        xor (cipherKey xor KEY_MASK)
                        xor (cipherSalt.toLong() xor KEY_MASK).toInt().toLong()
                        xor (cipherChar.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            // The string is returned through out[0] because the function itself returns Unit.
            out[0] = String(result)
        }

        // Builds a reflective member name from the name table.
        private fun decodeName(start: Int, lengthSeed: Byte, valueSeed: Short): String {
            var index = start
            var position = 0
            var value = 119 - valueSeed
            index += 4
            val table = nameTable
            var last = 1 - 3 * lengthSeed
            val bytes = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Int
            // With no table, the first byte is first lowered by last; for a one-byte name, last is
            // 0, so the byte is unchanged and the table is never read.
            if (table == null) {
                previous = value
                delta = last
                emit = 0
            } else {
                emit = 1
            }
            while (true) {
                if (emit != 0) {
                    bytes[position] = value.toByte()
                    if (position == last) {
                        // This String constructor turns each byte into a char with a zero high
                        // byte, and the loop exits only here, once position reaches last.
                        return java.lang.String(bytes, 0).toString()
                    }
                    index++
                    previous = value
                    position++
                    delta = table!![index].toInt()
                    emit = 0
                    continue
                }
                value = previous + -delta
                emit = 1
            }
        }
    }
}
