/*
 * Runs callbacks and suspend blocks on three coroutine scopes that share one dispatcher and one
 * exception handler, and also performs a reflective environment check. Each scope has its own
 * SupervisorJob, so a failing child neither cancels its siblings nor affects the other scopes.
 * enqueueTask and enqueueDelayed each remember their last Job and drop new work while it is still
 * active, which limits each of them to one running job per instance. The companion keeps two byte
 * tables and a long key that feed string decoders. Those decoders produce the class, method, field
 * and property names that checkEnvironment resolves by reflection and caches in
 * ReflectionCache.methodCache under fixed integer ids.
 */
package com.assaabloy.mobilekeys.api.analytics.errorhandling

import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.runtime.strings.CharDecodeState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.lang.reflect.Method

/**
 * The private constructor takes the dispatcher that every scope below is built on. Both public
 * constructors lead here with Dispatchers.IO, so callers outside the class can't choose another
 * dispatcher.
 */
@Suppress("UNCHECKED_CAST")
open class ScopedJobRunner private constructor(dispatcher: CoroutineDispatcher) :
    DispatchQueue {
    /**
     * The marker byte is not read. Any value gives the same IO-backed runner.
     */
    constructor(marker: Byte) : this(Dispatchers.IO)

    /**
     * Delegates through the Byte constructor with 0, so a no-arg instance behaves the same as one
     * built with any marker.
     */
    constructor() : this(0.toByte())

    /**
     * Each call launches a new coroutine in primaryScope, with the block wrapped in
     * SuspendActionRunner as its body. Calls are never merged or skipped here, unlike enqueueTask
     * and enqueueDelayed. A failure reaches exceptionHandler and, because of the SupervisorJob,
     * leaves other callbacks running.
     */
    final override fun enqueueCallback(block: () -> Unit) {
        primaryScope.launch(block = SuspendActionRunner(block))
    }

    final override fun enqueueTask(block: suspend () -> Unit) {
        // The previous task is read into a local before the check. A job that has completed or
        // been cancelled is no longer active and does not block new work.
        val nonNullableAlreadyActive = pendingJob
        // While the earlier task is still active, the new block is discarded rather than queued,
        // so callers get no signal that it was dropped.
        if (nonNullableAlreadyActive != null && nonNullableAlreadyActive.isActive) return

        // getTertiaryScopeFrom only reads args[0] and returns that runner's tertiaryScope. The
        // three Int arguments are accepted but not used.
        val scope = getTertiaryScopeFrom(
            arrayOf<Any?>(this),
            -1369226969 * 1342819,
            1369226969 * 1342819,
            System.identityHashCode(this)
        ) as CoroutineScope
        // Storing the Job is what lets the next enqueueTask call see that a task is in flight.
        pendingJob = scope.launch(block = SuspendBlockRunner(block))
    }

    final override fun enqueueDelayed(delayMs: Int, block: suspend () -> Unit) {
        // Uses the same one-at-a-time rule as enqueueTask but tracks runningJob, so a delayed job
        // and a task can run at the same time.
        val nonNullableAlreadyActive = runningJob
        if (nonNullableAlreadyActive != null && nonNullableAlreadyActive.isActive) return

        val scope = secondaryScope
        // delayMs goes unchanged into DelayedTask, which is the coroutine body launched in
        // secondaryScope.
        runningJob = scope.launch(block = DelayedTask(delayMs, block))
    }

    /**
     * This must be declared above the three scopes. Properties initialize in source order, and
     * each scope adds this handler to its context, so moving it below them would hand them a null
     * handler.
     */
    private val exceptionHandler: CoroutineExceptionHandler = ExceptionLoggingHandler(this)

    /**
     * Each scope gets a fresh SupervisorJob. A failed callback therefore cancels neither other
     * callbacks nor work launched in the other two scopes.
     */
    private val primaryScope: CoroutineScope =
        CoroutineScope(dispatcher + SupervisorJob() + exceptionHandler)

    /**
     * Used only by enqueueDelayed.
     */
    private val secondaryScope: CoroutineScope =
        CoroutineScope(dispatcher + SupervisorJob() + exceptionHandler)

    /**
     * Reached only through getTertiaryScopeFrom, which enqueueTask calls to launch its blocks.
     */
    private val tertiaryScope: CoroutineScope =
        CoroutineScope(dispatcher + SupervisorJob() + exceptionHandler)

    /**
     * Written only by enqueueDelayed. It stays null until the first call and afterwards holds the
     * latest launched Job, even after that Job finishes.
     */
    private var runningJob: Job? = null

    /**
     * Written only by enqueueTask and read back on its next call to decide whether to skip.
     */
    private var pendingJob: Job? = null

    companion object {
        /**
         * The two decoder tables and their offsets are set once in the companion init.
         * decodeFromTableA and decodeFromTableB read the tables; the offsets are not read by the
         * code shown.
         */
        private var encodedDataA: ByteArray? = null
        private var encodedDataB: ByteArray? = null

        private var encodedOffsetA: Int = 0
        private var encodedOffsetB: Int = 0

        /**
         * decodeString XORs this key with a second constant and then with each value its first
         * helper returns. Any change here alters every decoded string.
         */
        private var xorKey: Long = 0

        /**
         * The tables are filled before the key, and all of it runs when the companion is first
         * used, so no decoder call can see the tables before init has run.
         */
        init {
            initTableB()
            initTableA()
            xorKey = -5693325226696442869L
        }

        private fun initTableB() {
            encodedDataB = byteArrayOf()
            encodedOffsetB = 43
        }

        private fun initTableA() {
            encodedDataA = byteArrayOf()
            encodedOffsetA = 101
        }

        // Each output byte is the previous value minus the next table entry.
        private fun decodeFromTableB(offset: Byte, length: Short, seed: Byte, outResult: Array<Any?>) {
            // The first byte is 74 - 4*seed. The output length is 4*length + 1, so length 0 gives
            // one byte and length 1 gives five.
            var value = 74 - 4 * seed
            var outputIndex = 0
            var outputLength = 4 * length
            outputLength++
            val encoded = encodedDataB
            // The table index starts at 4 - 3*offset. It is read before it is incremented, so byte
            // k+1 equals byte k minus encoded[4 - 3*offset + k].
            var index = 4 - 3 * offset
            val outputBuffer = ByteArray(outputLength)
            var previous = 0
            var delta = 0
            var writeNext: Boolean
            if (encoded == null) {
                previous = value
                delta = outputLength
                writeNext = false
            } else {
                writeNext = true
            }
            // The loop alternates between two steps: writing a byte and fetching the next delta,
            // then advancing the index and subtracting. It exits only once outputLength bytes have
            // been written.
            while (true) {
                if (writeNext) {
                    outputBuffer[outputIndex++] = value.toByte()
                    if (outputIndex == outputLength) {
                        // ISO_8859_1 maps each byte to exactly one char from 0 to 255, so the
                        // string length equals outputLength. Negative byte values become chars 128
                        // to 255.
                        outResult[0] = String(outputBuffer, Charsets.ISO_8859_1)
                        return
                    }
                    previous = value
                    delta = encoded!![index].toInt()
                    writeNext = false
                    continue
                }
                index++
                value = previous - delta
                writeNext = true
            }
        }

        // Each output byte is the previous value minus the next table entry.
        private fun decodeFromTableA(offset: Byte, seed: Byte, length: Byte, outResult: Array<Any?>) {
            // The first byte is seed + 97, and the table index starts at 2*offset + 4.
            var value = seed.toInt()
            var index = 2 * offset
            index += 4
            // The output size is 1 - 2*length. length must be 0 or negative: 0 gives 1 byte and -2
            // gives 5, while any positive length makes the ByteArray size negative and throws.
            var lastIndex = 1 - 2 * length
            value += 97
            val encoded = encodedDataA
            var outputIndex = 0
            val output = ByteArray(lastIndex)
            lastIndex--
            var previous = 0
            var delta = 0
            var writeNext: Boolean
            if (encoded == null) {
                previous = value
                delta = index
                writeNext = false
            } else {
                writeNext = true
            }
            while (true) {
                if (writeNext) {
                    output[outputIndex] = value.toByte()
                    // outputIndex is compared before it is incremented, so the loop stops right
                    // after the byte at lastIndex, the final slot, has been written.
                    if (outputIndex++ == lastIndex) {
                        val resultString = String(output, Charsets.ISO_8859_1)
                        outResult[0] = resultString
                        return
                    }
                    previous = value
                    delta = encoded!![index].toInt()
                    writeNext = false
                    continue
                }
                index++
                value = previous - delta
                writeNext = true
            }
        }

        // Decodes a string character by character through reflectively resolved helpers.
        private fun decodeString(source: String?, key: Int, outResult: Array<Any?>) {
            // A null source reaches the !! on the next use of input and throws
            // NullPointerException.
            val input = source?.toCharArray()
            // The shared state object carries the key and the running index. Both helper methods
            // receive it twice, and the loops read state.index back after each step.
            val state = CharDecodeState()
            state.key = key
            val decoded = LongArray(input!!.size)
            state.index = 0
            // Nothing in this loop body increments state.index. Termination relies on the helper
            // invoked under id 839647612 advancing it.
            while (state.index < input.size) {
                val position = state.index
                val current = input[state.index]
                val mixed = try {
                    val args = arrayOf<Any?>(current.code, state, state)
                    // The Method is looked up once per process and cached under 19467782. The
                    // resolveClass arguments are computed only on a cache miss.
                    val cached = ReflectionCache.methodCache.get(19467782)
                    val method = if (cached != null) cached else {
                        val found = (ReflectionCache.resolveClass(
                            (1 + KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                            2232 - KeyEvent.getModifierMetaStateMask().toByte(),
                            19 - TextUtils.getOffsetAfter("", 0)
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methodCache.put(19467782, found)
                        found
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    // Reflective calls wrap the callee's exception in InvocationTargetException,
                    // and rethrowing the cause passes the callee's own exception to the caller.
                    // Failures with no cause are rethrown as they are.
                    throw e.cause ?: e
                }
                // Each char's helper result is stored after XOR with xorKey and the constant
                // 0x2c16bbe08905f4ef, so decoded values depend on the companion init having run.
                decoded[position] = mixed xor (xorKey xor 0x2c16bbe08905f4efL)
                // Both loops share the cache id 839647612. Whichever lookup happens first stores
                // the Method, and the later branch then skips its own class resolution.
                try {
                    val args = arrayOf<Any?>(state, state)
                    val cached = ReflectionCache.methodCache.get(839647612)
                    val method = if (cached != null) cached else {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val owner = ReflectionCache.resolveClass(
                            (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1).toChar(),
                            1006 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            16 + ExpandableListView.getPackedPositionChild(0L)
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        // The method name for this helper is itself produced by decodeFromTableB
                        // with zero arguments.
                        decodeFromTableB(0, 0, 0, nameOut)
                        val found = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(839647612, found)
                        found
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass restarts the index at 0 and again relies on the same helper to
            // advance it.
            val output = CharArray(decoded.size)
            state.index = 0
            while (state.index < input.size) {
                // Only the low 16 bits of each stored Long survive toInt().toChar(), so higher
                // bits from the XOR step are dropped.
                output[state.index] = decoded[state.index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(state, state)
                    val cached = ReflectionCache.methodCache.get(839647612)
                    val method = if (cached != null) cached else {
                        val owner = ReflectionCache.resolveClass(
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                            958 + AndroidCharacter.getMirror('0').code,
                            15 + View.resolveSizeAndState(0, 0, 0)
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeFromTableB(0, 0, 0, nameOut)
                        val found = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(839647612, found)
                        found
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The returned string has the same length as the source.
            outResult[0] = String(output)
        }

        // Returns [status, reported status, null, computed value] as single-element int arrays.
        @JvmStatic
        fun checkEnvironment(context: Context?, status: Int, token: Int): Array<Any?> {
            // With no context, no reflective check runs. The result keeps status unchanged in slot
            // 1, and the helper is called with 0 as its middle argument.
            if (context == null) {
                val result = arrayOf<Any?>(intArrayOf(status), intArrayOf(status), null, IntArray(1))
                val first = 817235766
                val second = -730411824
                val input = status
                // mixed is a fixed arithmetic-and-bitwise combination of status with the two
                // constants above. Each branch uses its own constants and coefficients, and the
                // value is passed as the helper's third argument.
                val mixed = 55 * first + -107 * second +
                    -108 * ((first.inv() or second).inv() or (input.inv() or second).inv()) +
                    54 * ((first.inv() or input).inv() or (second.inv() or first).inv() or (input.inv() or first).inv()) +
                    54 * (input or (second.inv() or first).inv())
                // Every branch calls the same three-int static method, cached under -92680163,
                // with (token, 0 or 16, mixed). Its Int result goes into slot 3.
                val value = try {
                    val args = arrayOf<Any?>(token, 0, mixed)
                    val cached = ReflectionCache.methodCache.get(-92680163)
                    val method = if (cached != null) cached else {
                        val owner = ReflectionCache.resolveClass(
                            ExpandableListView.getPackedPositionGroup(0L).toChar(),
                            1843 + (ViewConfiguration.getTapTimeout() shr 16),
                            21 + ExpandableListView.getPackedPositionChild(0L)
                        ) as Class<*>
                        // The table size is truncated to a byte and used both as seed and, minus
                        // 4, as length. decodeFromTableA therefore accepts it only while that
                        // length stays at or below 0.
                        val lengthByte = encodedDataA!!.size.toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeFromTableA(0, lengthByte, (lengthByte - 4).toByte(), nameOut)
                        val found = owner.getMethod(
                            nameOut[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-92680163, found)
                        found
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result[3] as IntArray)[0] = value
                return result
            }

            // Resolves a class and a no-arg method by decoded names, then invokes that method on
            // the context to get the object whose field is inspected next.
            val target = try {
                val classOut = arrayOfNulls<Any>(1)
                decodeString("", 11549 - KeyEvent.keyCodeFromString(""), classOut)
                val owner = Class.forName((classOut[0] as String).intern())
                val methodOut = arrayOfNulls<Any>(1)
                decodeString("", 40427 + MeasureSpec.getMode(0), methodOut)
                owner.getMethod((methodOut[0] as String).intern()).invoke(context)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val fieldOwnerOut = arrayOfNulls<Any>(1)
            decodeString("", 36997 + (ViewConfiguration.getScrollBarFadeDuration() shr 16), fieldOwnerOut)
            val fieldOwner = Class.forName((fieldOwnerOut[0] as String).intern())
            val fieldOut = arrayOfNulls<Any>(1)
            decodeString("", 8039 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), fieldOut)
            // Only bit value 2 of the int field is tested. Any other bits set in the field do not
            // affect the outcome.
            val flagged = (fieldOwner.getField((fieldOut[0] as String).intern()).getInt(target) and 2) != 0

            val result: Array<Any?>
            // When the bit is set, slot 1 becomes status xor 1. This always differs from status,
            // so the check below returns this result at once.
            if (flagged) {
                val flippedStatus = status xor 1
                result = arrayOf<Any?>(intArrayOf(status), intArrayOf(flippedStatus), null, IntArray(1))
                val first = 1803774
                val second = 85020168
                val input = status
                val mixed = 465 * first + -463 * second +
                    464 * ((second.inv() or input.inv()).inv() or (second.inv() or first).inv() or (input.inv() or first).inv()) +
                    -464 * (input or first.inv() or second.inv()) +
                    464 * ((second.inv() or first).inv() or (first or input).inv())
                val value = try {
                    // The middle argument is 16 here, matching the flipped slot 1.
                    val args = arrayOf<Any?>(token, 16, mixed)
                    val cached = ReflectionCache.methodCache.get(-92680163)
                    val method = if (cached != null) cached else {
                        val owner = ReflectionCache.resolveClass(
                            (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(),
                            1843 - ExpandableListView.getPackedPositionType(0L),
                            19 - TextUtils.lastIndexOf("", '0', 0)
                        ) as Class<*>
                        val lengthByte = encodedDataA!!.size.toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeFromTableA(0, lengthByte, (lengthByte - 4).toByte(), nameOut)
                        val found = owner.getMethod(
                            nameOut[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-92680163, found)
                        found
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result[3] as IntArray)[0] = value
            } else {
                // The unflagged branch keeps status in slot 1. That makes the check below continue
                // to the later tests instead of returning.
                result = arrayOf<Any?>(intArrayOf(status), intArrayOf(status), null, IntArray(1))
                val first = 879991485
                val second = -793167543
                val input = status
                val mixed = -55 * first + -55 * second + 56 * (second or (first or input).inv()) +
                    -56 * (first or second).inv() + 56 * (first or (input.inv() or second).inv())
                val value = try {
                    val args = arrayOf<Any?>(token, 0, mixed)
                    val cached = ReflectionCache.methodCache.get(-92680163)
                    val method = if (cached != null) cached else {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val owner = ReflectionCache.resolveClass(
                            (1 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar(),
                            1844 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                            21 + ExpandableListView.getPackedPositionChild(0L)
                        ) as Class<*>
                        val lengthByte = encodedDataA!!.size.toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeFromTableA(0, lengthByte, (lengthByte - 4).toByte(), nameOut)
                        val found = owner.getMethod(
                            nameOut[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-92680163, found)
                        found
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result[3] as IntArray)[0] = value
            }
            // Returns only when slot 1 was changed, which happens in the flagged branch alone.
            if ((result[1] as IntArray)[0] != status) return result

            // A static no-arg method returns a Set. The cast to Set fails with ClassCastException
            // if anything else is returned.
            val registered = try {
                val cached = ReflectionCache.methodCache.get(-1309175216)
                val method = if (cached != null) cached else {
                    val keyChar = ((Process.getThreadPriority(0) + 20) shr 6).toChar()
                    val classOffset = 1530 + TextUtils.getTrimmedLength("")
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val owner = ReflectionCache.resolveClass(
                        keyChar,
                        classOffset,
                        19 + (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)
                    ) as Class<*>
                    val lengthByte = encodedDataA!!.size.toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeFromTableA(0, lengthByte, (lengthByte - 4).toByte(), nameOut)
                    val found = owner.getMethod(nameOut[0] as String)
                    ReflectionCache.methodCache.put(-1309175216, found)
                    found
                }
                (method as Method).invoke(null) as Set<Any?>
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val firstOwner = ReflectionCache.resolveClass(
                (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                1530 - MeasureSpec.makeMeasureSpec(0, 0),
                18 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)
            ) as Class<*>
            val firstOut = arrayOfNulls<Any>(1)
            decodeFromTableA(0, 2, 0, firstOut)
            // Looks up the value of a static field on a resolved class and tests whether the set
            // contains it. The || means the second class and field are resolved only when the
            // first value is absent.
            val matched = registered.contains(firstOwner.getField(firstOut[0] as String).get(null)) || run {
                val maxVolume = AudioTrack.getMaxVolume()
                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                val secondOwner = ReflectionCache.resolveClass(
                    (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                    1529 + (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
                    18 - (Process.myPid() shr 22)
                ) as Class<*>
                val lengthByte = encodedDataA!!.size.toByte()
                val secondOut = arrayOfNulls<Any>(1)
                decodeFromTableA(0, lengthByte, (lengthByte - 4).toByte(), secondOut)
                registered.contains(secondOwner.getField(secondOut[0] as String).get(null))
            }
            // Requires SDK_INT equal to exactly 30. On other API levels a matching set entry has
            // no effect and the property check runs next.
            if (matched && Build.VERSION.SDK_INT == 30) {
                // This outcome keeps status in slot 1 and passes 0 as the middle argument, like
                // the final default result.
                val sdkResult = arrayOf<Any?>(intArrayOf(status), intArrayOf(status), null, IntArray(1))
                val first = 576663243
                val second = -489839301
                val input = status
                val mixed = -494 * first + -494 * second + -495 * (first or second).inv() +
                    495 * (first or input.inv()) +
                    495 * ((first.inv() or second.inv()).inv() or (input.inv() or first).inv())
                val value = try {
                    val args = arrayOf<Any?>(token, 0, mixed)
                    val cached = ReflectionCache.methodCache.get(-92680163)
                    val method = if (cached != null) cached else {
                        val owner = ReflectionCache.resolveClass(
                            (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                            1843 + Color.green(0),
                            20 - KeyEvent.getDeadChar(0, 0)
                        ) as Class<*>
                        val lengthByte = encodedDataA!!.size.toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeFromTableA(0, lengthByte, (lengthByte - 4).toByte(), nameOut)
                        val found = owner.getMethod(
                            nameOut[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-92680163, found)
                        found
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (sdkResult[3] as IntArray)[0] = value
                return sdkResult
            }

            // Any Exception inside this block, including a null property value hitting !!, yields
            // false instead of propagating. A rethrown cause that is an Error still escapes.
            val propertyMatches: Boolean = try {
                // API levels up to 33 compare a String returned for a decoded key. Later levels
                // read a Long for another key and test bits of a derived value.
                if (Build.VERSION.SDK_INT <= 33) {
                    val keyOut = arrayOfNulls<Any>(1)
                    decodeString("", 34981 + View.resolveSizeAndState(0, 0, 0), keyOut)
                    val propertyKey = (keyOut[0] as String).intern()
                    val propertyValue = try {
                        val args = arrayOf<Any?>(propertyKey)
                        val cached = ReflectionCache.methodCache.get(750495215)
                        val method = if (cached != null) cached else {
                            val owner = ReflectionCache.resolveClass(
                                (15699 + TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                                1642 - TextUtils.getOffsetBefore("", 0),
                                18 - TextUtils.indexOf("", "", 0, 0)
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            // This method's name comes from decodeFromTableA with seed 3 and
                            // length 0, which gives a one-byte name.
                            decodeFromTableA(0, 3, 0, nameOut)
                            val found = owner.getMethod(nameOut[0] as String, String::class.java)
                            ReflectionCache.methodCache.put(750495215, found)
                            found
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val expectedOut = arrayOfNulls<Any>(1)
                    decodeString("", 19069 - (Process.myTid() shr 22), expectedOut)
                    // Kotlin == on these values calls equals, so the match is by string content.
                    // The intern calls do not change the result.
                    propertyValue!! == (expectedOut[0] as String).intern()
                } else {
                    val keyOut = arrayOfNulls<Any>(1)
                    decodeString("", 63277 + ExpandableListView.getPackedPositionType(0L), keyOut)
                    val propertyKey = (keyOut[0] as String).intern()
                    // The static method takes the decoded key and must return a Long. Any other
                    // type throws ClassCastException, which the outer catch turns into false.
                    val longValue = try {
                        val args = arrayOf<Any?>(propertyKey)
                        val cached = ReflectionCache.methodCache.get(2028288649)
                        val method = if (cached != null) cached else {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val keyChar = (64511 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toChar()
                            val classOffset = 1454 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val owner = ReflectionCache.resolveClass(
                                keyChar,
                                classOffset,
                                18 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeFromTableA(0, 0, 0, nameOut)
                            val found = owner.getMethod(nameOut[0] as String, String::class.java)
                            ReflectionCache.methodCache.put(2028288649, found)
                            found
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The Long is mixed with status and constants into combined. Its high 32 bits
                    // are masked by highMask and its low 32 bits by lowMask, and the check passes
                    // only if the OR of the two equals exactly 1.
                    val base = -481578090L
                    val probe = longValue
                    val statusA = status
                    val statusB = status
                    val maskA = -207898879 * 824124889
                    val maskB = 207898879 * -1193978321
                    val statusC = status
                    val maskC = -75121187 * -1094615637
                    val maskD = 75121187 * 471169746
                    val combined = 236 * base + 471 * probe +
                        -235 * (probe or (base.inv() or statusA.toLong().inv()).inv()) +
                        -470 * (probe or (base.inv() or statusA.toLong()).inv()) +
                        235 * ((probe.inv() or base).inv() or (base.inv() or probe or statusA.toLong()).inv()) +
                        1137889495
                    // highMask and lowMask depend only on status and the constant products above,
                    // so for a given status they are fixed.
                    val highMask = 615 * maskA + -613 * maskB +
                        614 * (statusB or (maskA.inv() or maskB).inv() or (maskB.inv() or maskA).inv()) +
                        -1228 * ((maskA.inv() or statusB.inv()).inv() or (maskA.inv() or maskB).inv() or (statusB.inv() or maskB).inv()) +
                        614 * ((maskA.inv() or maskB.inv() or statusB.inv()).inv() or (statusB.inv() or maskA or maskB).inv())
                    val lowMask = 465 * maskC + -463 * maskD +
                        464 * ((maskD.inv() or statusC.inv()).inv() or (maskD.inv() or maskC).inv() or (statusC.inv() or maskC).inv()) +
                        -464 * (statusC or maskC.inv() or maskD.inv()) +
                        464 * ((maskD.inv() or maskC).inv() or (maskC or statusC).inv())
                    ((((combined shr 32).toInt()) and highMask) or (combined.toInt() and lowMask)) == 1
                }
            } catch (e: Exception) {
                false
            }

            // A property match sets slot 1 to status xor 0xa and calls the helper with 16, then
            // returns without further checks.
            if (propertyMatches) {
                val flippedStatus = status xor 0xa
                val propertyResult = arrayOf<Any?>(intArrayOf(status), intArrayOf(flippedStatus), null, IntArray(1))
                val first = 148874656
                val second = -62050714
                val input = status
                val mixed = -344 * first + -344 * second +
                    345 * ((first.inv() or second.inv()).inv() or (first.inv() or input).inv()) +
                    345 * ((first.inv() or input.inv()).inv() or (second.inv() or first).inv()) +
                    345 * (first.inv() or second.inv() or input).inv()
                val value = try {
                    val args = arrayOf<Any?>(token, 16, mixed)
                    val cached = ReflectionCache.methodCache.get(-92680163)
                    val method = if (cached != null) cached else {
                        val owner = ReflectionCache.resolveClass(
                            (1 + TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                            1844 + TextUtils.lastIndexOf("", '0', 0, 0),
                            19 - TextUtils.indexOf("", '0', 0, 0)
                        ) as Class<*>
                        val lengthByte = encodedDataA!!.size.toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeFromTableA(0, lengthByte, (lengthByte - 4).toByte(), nameOut)
                        val found = owner.getMethod(
                            nameOut[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-92680163, found)
                        found
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (propertyResult[3] as IntArray)[0] = value
                return propertyResult
            }

            // Reached only when no earlier check returned: status stays in slot 1 and the helper
            // is called with 0.
            val finalResult = arrayOf<Any?>(intArrayOf(status), intArrayOf(status), null, IntArray(1))
            val first = 870848226
            val second = -784024284
            val input = status
            val mixed = 980 * first + -978 * second + 979 * (second.inv() or input.inv()).inv() +
                -979 * (first or input) +
                979 * ((second.inv() or input).inv() or (input.inv() or first).inv())
            val value = try {
                val args = arrayOf<Any?>(token, 0, mixed)
                val cached = ReflectionCache.methodCache.get(-92680163)
                val method = if (cached != null) cached else {
                    val owner = ReflectionCache.resolveClass(
                        MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                        1843 + KeyEvent.keyCodeFromString(""),
                        20 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                    ) as Class<*>
                    val lengthByte = encodedDataA!!.size.toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeFromTableA(0, lengthByte, (lengthByte - 4).toByte(), nameOut)
                    val found = owner.getMethod(
                        nameOut[0] as String,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache.put(-92680163, found)
                    found
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (finalResult[3] as IntArray)[0] = value
            // Each call builds a fresh array, so callers may change the inner int arrays without
            // affecting later calls.
            return finalResult
        }

        /**
         * The three Int parameters are ignored. args[0] must be a ScopedJobRunner or the cast
         * throws ClassCastException.
         */
        @JvmStatic
        fun getTertiaryScopeFrom(
            args: Array<Any?>,
            selector: Int,
            selectorComplement: Int,
            identityHash: Int
        ): Any =
            (args[0] as ScopedJobRunner).tertiaryScope
    }

}
