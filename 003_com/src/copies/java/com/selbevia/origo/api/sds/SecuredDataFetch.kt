/*
 * Runs a two-state coroutine that passes the repository from OrigoSecuredDataStorage, a storage
 * id, a key and itself to OrigoSdsClient.dispatch, and completes with Unit once that call returns
 * or resumes it. Callers enter through invoke, which goes to createAndRun; that builds a fresh
 * copy with create and starts its invokeSuspend, where label records whether the coroutine is
 * starting or resuming. The companion holds counters that every instance shares and that each step
 * rewrites; the parity of each sum decides whether that step throws. Error text comes from
 * fillDecodedString, which passes charTable entries through static methods found by reflection and
 * cached in ReflectionBridge.methodCache.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package com.selbevia.origo.api.sds

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selbevia.origo.api.sds.internal.OrigoSdsClient
import com.stream.cipher.Cursor
import com.app.archive.loader.ReflectionBridge
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure
import kotlinx.coroutines.CoroutineScope
import java.lang.reflect.Method

/** Coroutine that hands [storageId] and [key] to the secured data repository. */
internal class SecuredDataFetch(
    private val storageId: Int,
    private val key: String, completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Returns a new instance with the same storageId and key, bound to the given completion, so
     * each run keeps its own label; value is ignored.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = SecuredDataFetch(this.storageId, this.key, completion as Continuation<Any?>) as Continuation<Unit>
        val step = opState + 73
        opCounter = step % 128
        // With opState at its initial 0, step is 73, which is odd, so the return is reached.
        if (step % 2 == 0) throw NullPointerException()
        return continuation
    }

    /**
     * Starts the fresh copy rather than this instance, with Result.success(Unit), so the label 0
     * branch finds no failure on its first run.
     */
    private fun createAndRun(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val step = opState + 123
        opCounter = step % 128
        val result = (this.create(scope, continuation) as SecuredDataFetch).invokeSuspend(Result.success(Unit))
        if (step % 2 == 0) throw ArithmeticException("/ by zero")
        return result
    }

    /**
     * Returns either COROUTINE_SUSPENDED or Unit from invokeSuspend. Traced from the initial
     * counters, first is 1 + 61 = 62, so opState becomes 62, and the NullPointerException branch
     * is skipped because 62 is even.
     */
    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        val first = opCounter + 61
        opState = first % 128
        val result = createAndRun(p1, p2)
        if (first % 2 != 0) throw NullPointerException()
        // second reads opState after createAndRun, and invokeSuspend may have rewritten it, so its
        // parity depends on how that run ended.
        val second = opState + 109
        opCounter = second % 128
        if (second % 2 == 0) throw ArithmeticException("/ by zero")
        return result
    }

    /**
     * 0 before the first run and 1 once dispatch has been handed this continuation; any other
     * value reaches the else branch.
     */
    private var label = 0

    /**
     * Called once to start and again when dispatch resumes this continuation; the second call
     * lands in branch 1, which only checks result for a failure.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val entry = opState + 111
        opCounter = entry % 128
        val coroutineSuspended: Any = COROUTINE_SUSPENDED
        if (entry % 2 == 0) throw NullPointerException()
        when (this.label) {
            0 -> {
                // Rethrows any failure passed in on the first run before any work is done.
                result.throwOnFailure()
                val repository = OrigoSecuredDataStorage.origoSdsDataRepository
                val storageId = this.storageId
                val key = this.key
                // Set before the call because dispatch receives this continuation and may resume
                // it; if label were still 0 on resumption, dispatch would run a second time.
                this.label = 1
                // A return equal to COROUTINE_SUSPENDED is passed back up to the caller; any other
                // return value is dropped and execution falls through to return Unit.
                if (OrigoSdsClient.dispatch(
                        arrayOf<Any?>(repository, storageId, key, this),
                        -163185755 * 368889431,
                        163185755 * 368889431,
                        storageId
                    ) === coroutineSuspended
                ) {
                    val suspendStep = opState + 87
                    opCounter = suspendStep % 128
                    if (suspendStep % 2 == 0) throw NullPointerException()
                    return coroutineSuspended
                }
            }
            1 -> {
                // Runs on resumption after a suspension: a failure delivered by the resumption is
                // rethrown here, otherwise the coroutine completes with Unit.
                result.throwOnFailure()
            }
            else -> {
                // Not reached from this class, since label is private and only ever set to 0 or 1;
                // fillDecodedString writes the message text into the single slot of message.
                val message = arrayOfNulls<Any>(1)
                fillDecodedString(
                    (ViewConfiguration.getLongPressTimeout() shr 16),
                    (46 - Process.getGidForName("")),
                    ((55931 + TextUtils.getTrimmedLength("")).toChar()),
                    message
                )
                throw IllegalStateException((message[0] as String).intern())
            }
        }

        // Reached when dispatch returned without suspending, or after branch 1; opState is derived
        // from opCounter as the earlier steps left it.
        val exit = opCounter + 123
        opState = exit % 128
        if (exit % 2 != 0) throw ArithmeticException("/ by zero")
        return Unit
    }

    companion object {
        /**
         * Read by fillDecodedString at positions first through first + second - 1; reading past
         * its end throws.
         */
        private val charTable: CharArray
        /**
         * Passed unchanged as the third argument to the second per-character method in
         * fillDecodedString.
         */
        private val seed: Long

        /**
         * Each step adds a constant to one of these counters, stores the sum modulo 128 in the
         * other and tests the parity of the sum.
         */
        private var opState: Int
        private var rotatorIndex: Int
        private var opCounter: Int
        private var rotatorSeed: Int

        /**
         * Companion property initializers and init blocks run in textual order, so these run
         * before init; moving them below it would reset tableBytes to null after initTableBytes
         * had set it.
         */
        private var tableOffset: Int = 0
        private var tableBytes: ByteArray? = null

        /**
         * initTableBytes runs first, so tableBytes is set before any later code calls
         * decodeString.
         */
        init {
            initTableBytes()
            rotatorSeed = 0
            rotatorIndex = 1
            opState = 0
            opCounter = 1
            charTable = charArrayOf()
            seed = -7221639145463842349L
        }

        private fun initTableBytes() {
            tableOffset = 27
            tableBytes = byteArrayOf()
        }

        // Builds a method name from tableBytes, each byte adding the next delta to the previous one.
        private fun decodeString(count: Short, key: Byte, base: Int): String {
            // value starts at 111 - key. With count 0, length is 1, so the first pass writes that
            // byte and returns before source is indexed; a positive count makes length negative,
            // and the ByteArray allocation throws.
            var value = 111 - key
            var index = 0
            val length = 1 - 3 * count
            var offset = base + 4
            val source = tableBytes
            val result = ByteArray(length)
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (source == null) {
                previous = length
                delta = value
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    result[index++] = value.toByte()
                    offset++
                    if (index == length) {
                        // The String constructor with hibyte 0 maps each byte to a char in 0..255,
                        // so a negative byte becomes a char from 128 to 255 rather than being
                        // decoded as text.
                        return java.lang.String(result, 0).toString()
                    }
                    previous = value
                    delta = source!![offset].toInt()
                    emit = false
                    continue
                }
                value = previous + delta
                emit = true
            }
        }

        // Decodes `second` chars of charTable starting at `first` with the key `third` into stackArray[0].
        private fun fillDecodedString(
            first: Int,
            second: Int,
            third: Char,
            stackArray: Array<Any?>
        ) {
            // The Cursor index controls both loops; inside the first loop only the reflective call
            // that takes keyAncillary can change it, so the loop ends only if that call moves
            // index forward.
            val keyAncillary = Cursor()
            val loopCount = second
            val stackArrayClone = LongArray(loopCount)
            keyAncillary.index = 0
            rotatorIndex = (rotatorSeed + 45) % 128
            while (keyAncillary.index < loopCount) {
                rotatorIndex = (rotatorSeed + 75) % 128
                val position = keyAncillary.index
                val encoded = charTable[first + keyAncillary.index]
                val mixed: Long = try {
                    // Each reflective Method is resolved once and stored in
                    // ReflectionBridge.methodCache under a fixed key, and later characters and
                    // calls reuse it. This one maps the code of the encoded char to a Long.
                    val method = ReflectionBridge.methodCache.get(1687772764) as Method? ?: run {
                        val type = ReflectionBridge.resolveClass(
                            615 - (Process.myTid() shr 22),
                            (490 - Color.red(0)).toChar(),
                            19 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        ) as Class<*>
                        val length = tableBytes!!.size.toByte()
                        type.getMethod(
                            decodeString(0, length, (length - 5).toByte().toInt()),
                            Int::class.javaPrimitiveType
                        ).also { ReflectionBridge.methodCache.put(1687772764, it) }
                    }
                    method.invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    // Reflective invocation wraps exceptions thrown by the target, so the cause is
                    // rethrown to surface the original exception; a throwable with no cause is
                    // rethrown itself.
                    throw e.cause ?: e
                }
                val index = keyAncillary.index.toLong()
                val seedValue = seed
                // Combines the mapped value with the character's position, seed and the key char
                // third; the result is stored at that position.
                val decoded: Long = try {
                    val method = ReflectionBridge.methodCache.get(913309018) as Method? ?: run {
                        val type = ReflectionBridge.resolveClass(
                            168 - Drawable.resolveOpacity(0, 0),
                            (7738 + (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(),
                            20 + ExpandableListView.getPackedPositionChild(0L)
                        ) as Class<*>
                        type.getMethod(
                            decodeString(0, 0, -1),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        ).also { ReflectionBridge.methodCache.put(913309018, it) }
                    }
                    method.invoke(null, mixed, index, seedValue, third.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                stackArrayClone[position] = decoded
                try {
                    // Cache key 1563220942 is also used by both calls in the second loop, so
                    // whichever call resolves it first supplies the Method for all of them.
                    val method = ReflectionBridge.methodCache.get(1563220942) as Method? ?: run {
                        val type = ReflectionBridge.resolveClass(
                            206 + Color.alpha(0),
                            (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar(),
                            19 + MeasureSpec.makeMeasureSpec(0, 0)
                        ) as Class<*>
                        type.getMethod(decodeString(0, 1, -1), Any::class.java, Any::class.java)
                            .also { ReflectionBridge.methodCache.put(1563220942, it) }
                    }
                    method.invoke(null, keyAncillary, keyAncillary)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Each decoded Long is narrowed to Int and then to Char, which keeps its low 16 bits.
            val chars = CharArray(stackArrayClone.size)
            keyAncillary.index = 0
            rotatorIndex = (rotatorSeed + 29) % 128
            while (keyAncillary.index < loopCount) {
                // rotatorSeed is still 0, so step is 7, which is odd; the even branch is skipped
                // and only the advancing call below runs.
                val step = rotatorSeed + 7
                rotatorIndex = step % 128
                chars[keyAncillary.index] = stackArrayClone[keyAncillary.index].toInt().toChar()
                if (step % 2 == 0) {
                    try {
                        val method = ReflectionBridge.methodCache.get(1563220942) as Method? ?: run {
                            val classId = 207 + TextUtils.lastIndexOf("", '0', 0, 0)
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val type = ReflectionBridge.resolveClass(
                                classId,
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar(),
                                19 + TextUtils.indexOf("", "", 0)
                            ) as Class<*>
                            type.getMethod(decodeString(0, 1, -1), Any::class.java, Any::class.java)
                                .also { ReflectionBridge.methodCache.put(1563220942, it) }
                        }
                        method.invoke(null, keyAncillary, keyAncillary)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw ArithmeticException("/ by zero")
                }
                try {
                    val method = ReflectionBridge.methodCache.get(1563220942) as Method? ?: run {
                        val classId = 206 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val type = ReflectionBridge.resolveClass(
                            classId,
                            (-1 + elapsedRealtime.compareTo(0L)).toChar(),
                            20 - elapsedCpuTime.compareTo(0L)
                        ) as Class<*>
                        type.getMethod(decodeString(0, 1, -1), Any::class.java, Any::class.java)
                            .also { ReflectionBridge.methodCache.put(1563220942, it) }
                    }
                    method.invoke(null, keyAncillary, keyAncillary)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Writes to slot 0 because the caller passes a one-element array and reads message[0].
            stackArray[0] = String(chars)
        }
    }
}
