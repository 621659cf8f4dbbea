/*
 * Implements a two-argument suspend lambda over a CoroutineScope whose body asks
 * SecurePreferenceStore.helper to clearAsync and then finishes, driven by a two-state label.
 * invoke passes through execute, which calls create for a fresh instance and runs its
 * invokeSuspend at once. Before returning that instance, create loads a cached payload array or
 * rebuilds it through RedeemInvitationRequest.probeDevice, keeping the payload and its timestamp
 * in static fields reached by reflection. It then hands the payload to a cached reflective method,
 * first making a reporting call when the payload's first two int slots differ. Reflected classes,
 * methods and constructors are resolved once and kept in ReflectiveBridge.cacheByKey, and failures
 * from reflective calls are rethrown as their underlying cause.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package com.selbevia.origo.analytics.sync2

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import com.assaabloy.mobilekeys.endpointApi.dto.v2.RedeemInvitationRequest
import com.selbevia.origo.analytics.data.sds.common.SecurePreferenceStore
import com.selvarel.stream.Bounds
import com.loader.cache.ReflectiveBridge
import java.lang.reflect.Constructor
import java.lang.reflect.Method
import java.util.ArrayList
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.math.sign
import kotlinx.coroutines.CoroutineScope

/**
 * Arity 2 given to SuspendLambda matches the two parameters of invoke, a scope and a continuation.
 * The completion passed in is resumed once invokeSuspend returns anything other than
 * COROUTINE_SUSPENDED.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
internal class SyncLambda(completion: Continuation<Any?>?) :
    SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Resume point of the state machine: 0 before the body has run, 1 after clearAsync has been
     * started. Each resume calls invokeSuspend again, and this value picks where it continues.
     */
    private var label = 0

    /**
     * Runs the lambda body and returns either Unit or COROUTINE_SUSPENDED, in which case the
     * caller waits for a later resume.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Advances the shared companion counters; their values only matter to the parity checks
        // made elsewhere.
        val entry = stateA + 67
        counter = entry % 128
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                // A first run that was started with a failed Result rethrows that failure here
                // instead of clearing anything.
                result.getOrThrow()
                val store = SecurePreferenceStore.helper
                // The label has to be 1 before the child starts, because clearAsync may resume
                // this continuation before the start call returns.
                label = 1
                // Starts clearAsync with this object as its completion, without dispatching. If
                // clearAsync suspends, the marker is returned and invokeSuspend runs again with
                // label 1 when it finishes.
                if ((suspend { store.clearAsync() }).startCoroutineUninterceptedOrReturn(this) === suspended) {
                    val step = stateA + 105
                    counter = step % 128
                    if (step % 2 != 0) {
                        throw ArithmeticException("/ by zero")
                    }
                    return suspended
                }
                // clearAsync finished without suspending, so the lambda completes straight away.
                return Unit
            }
            // Resumed after clearAsync. A failure it reported is rethrown into this coroutine's
            // completion; on success the code falls through to return Unit.
            1 -> result.getOrThrow()
            else -> {
                // Any other label is a resume the state machine does not expect, so it fails with
                // an IllegalStateException.
                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                throw IllegalStateException(decodeText("", 2542 + zoomControlsTimeout.sign).intern())
            }
        }
        return Unit
    }

    // Reuses the stored payload while its stored timestamp is recent enough, otherwise builds and stores a new one.
    public override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // This new instance is what create returns on every path. The scope argument passed as
        // value is not read.
        val created = SyncLambda(completion as Continuation<Any?>)
        val processInfo: Class<*> = ReflectiveBridge.dispatchTriple(
            19 - Color.blue(0),
            (43309 + Color.argb(0, 0, 0, 0)).toChar(),
            275 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
        ) as Class<*>

        var parseInvitationQr: Array<Any?>? = null
        var reused = false
        // The static long timestamp of the last stored payload; -1 means none is stored, so the
        // rebuild path below runs.
        val systemTimeMs: Long = processInfo.getField(decodeTableA(0, 0, 0)).getLong(null)

        if (systemTimeMs != -1L) {
            val check = stateA + 71
            counter = check % 128
            val systemClockClass = Class.forName(
                decodeText("", 28151 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)).intern()
            )
            val minVolume = AudioTrack.getMinVolume()
            // Reads the current clock through a static no-argument method on a class found by
            // name, in the same units as the stored timestamp.
            val now = systemClockClass.getDeclaredMethod(
                decodeText("", 39847 - signum(minVolume.toDouble())).intern()
            ).invoke(null) as Long
            // The stored payload stays valid for 2013 clock units. For example, stored 10000 and
            // now 12013 reuses it, while now 12014 falls through to a rebuild.
            if (systemTimeMs + 2013L >= now) {
                reused = true
                val branch = stateA + 15
                counter = branch % 128
                // The parity of the advanced counter picks a branch. Both branches read the stored
                // payload and pass it to the same cached method, differing only in the final int
                // argument, 0 or 1.
                if (branch % 2 == 0) {
                    val holderClass = ReflectiveBridge.dispatchTriple(
                        19 + View.resolveSizeAndState(0, 0, 0),
                        (43309 + Color.alpha(0)).toChar(),
                        276 + TextUtils.lastIndexOf("", '0')
                    ) as Class<*>
                    val stored = holderClass.getField(decodeTableA(0, 0, 1)).get(null)
                    try {
                        val args = arrayOf<Any?>(stored, 1625328138, 0)
                        // Lookup-once pattern used throughout: the method is resolved on a cache
                        // miss and stored under its int key, so later calls skip the reflection.
                        var method = ReflectiveBridge.cacheByKey[828060271]
                        if (method == null) {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val resolved = (ReflectiveBridge.dispatchTriple(
                                19 - (Process.myPid() shr 22),
                                (48393 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(),
                                1431 + zoomControlsTimeout.sign
                            ) as Class<*>).getMethod(
                                "", Array<Any>::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectiveBridge.cacheByKey[828060271] = resolved
                            method = resolved
                        }
                        // The cached method turns the stored object into the payload array used
                        // below.
                        parseInvitationQr = (method as Method).invoke(null, *args) as Array<Any?>?
                    } catch (e: Throwable) {
                        // Reflection wraps callee exceptions in InvocationTargetException;
                        // unwrapping makes callers see the original exception type.
                        throw e.cause ?: e
                    }
                } else {
                    val holderClass = ReflectiveBridge.dispatchTriple(
                        19 + TextUtils.getOffsetBefore("", 0),
                        (43310 + Process.getGidForName("")).toChar(),
                        275 + Color.argb(0, 0, 0, 0)
                    ) as Class<*>
                    val stored = holderClass.getField(decodeTableA(0, 0, 1)).get(null)
                    try {
                        val args = arrayOf<Any?>(stored, 1625328138, 1)
                        var method = ReflectiveBridge.cacheByKey[828060271]
                        if (method == null) {
                            val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val resolved = (ReflectiveBridge.dispatchTriple(
                                19 + signum(convertQuartSecToDecDegrees),
                                (48393 + KeyEvent.normalizeMetaState(0)).toChar(),
                                1432 - View.resolveSizeAndState(0, 0, 0)
                            ) as Class<*>).getMethod(
                                "", Array<Any>::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectiveBridge.cacheByKey[828060271] = resolved
                            method = resolved
                        }
                        parseInvitationQr = (method as Method).invoke(null, *args) as Array<Any?>?
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
        }

        // Reached when nothing is stored or the stored payload is too old. A new payload is built
        // here, and then it and the current time are stored.
        if (!reused) {
            val minVolume = AudioTrack.getMinVolume()
            val shimClass = Class.forName(
                decodeText("", 9803 - signum(minVolume.toDouble())).intern()
            )
            // Obtains an int from a reflective static method that takes this instance; it is
            // passed on to probeDevice.
            val timeB = shimClass.getMethod(
                decodeText("", 31223 + (ViewConfiguration.getScrollDefaultDelay() shr 16)).intern(),
                Any::class.java
            ).invoke(null, this) as Int
            val token: Any?
            try {
                val args = arrayOf<Any?>(-2013515387)
                var constructor = ReflectiveBridge.cacheByKey[1356851911]
                if (constructor == null) {
                    val resolved = (ReflectiveBridge.dispatchTriple(
                        19 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        Color.red(0).toChar(),
                        256 - Color.blue(0)
                    ) as Class<*>).getDeclaredConstructor(Int::class.javaPrimitiveType)
                    ReflectiveBridge.cacheByKey[1356851911] = resolved
                    constructor = resolved
                }
                // Creates the token object through a cached single-int constructor, always passing
                // the same argument.
                token = (constructor as Constructor<*>).newInstance(*args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Builds the new payload from the int and the token. Its slots must match the layout
            // read after this block.
            val fresh: Array<Any?>? = RedeemInvitationRequest.probeDevice(timeB, token)
            parseInvitationQr = fresh
            val elapsedCpuTime = Process.getElapsedCpuTime()
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            val eventBuilderInfo: Class<*> = ReflectiveBridge.dispatchTriple(
                19 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                (43308 + elapsedCpuTime.sign).toChar(),
                276 - zoomControlsTimeout.sign
            ) as Class<*>
            // The payload is stored into the same static field that the reuse path reads.
            eventBuilderInfo.getField(decodeTableA(0, 0, 1)).set(null, fresh)
            val now: Long
            try {
                val systemClockClass = Class.forName(
                    decodeText("", 28151 + (ViewConfiguration.getTouchSlop() shr 8)).intern()
                )
                now = systemClockClass.getDeclaredMethod(
                    decodeText("", 39847 + View.resolveSizeAndState(0, 0, 0)).intern()
                ).invoke(null) as Long
            } catch (e: Exception) {
                // Any lookup or call failure on the clock becomes a bare RuntimeException, and the
                // original cause is dropped.
                throw RuntimeException()
            }
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            val scrollFriction = ViewConfiguration.getScrollFriction()
            val timestampHolder = ReflectiveBridge.dispatchTriple(
                18 + elapsedRealtimeNanos.sign,
                (43308 + signum(scrollFriction.toDouble())).toChar(),
                275 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)
            ) as Class<*>
            // Saves the time of this rebuild, which starts a new reuse window for later create
            // calls.
            timestampHolder.getField(decodeTableA(0, 0, 0)).set(null, now)
            val step = counter + 109
            stateA = step % 128
        }

        // The payload needs IntArray values at slots 0, 1 and 3 and a nullable String at slot 2. A
        // null payload, a missing slot or a different type fails here with an exception.
        val payload = parseInvitationQr!!
        val payloadA = (payload[1] as IntArray)[0]
        val payloadB = (payload[0] as IntArray)[0]
        // If the first ints of slots 0 and 1 agree, the payload goes straight to the cached
        // method. If they differ, a reporting call is made first.
        if (payloadB == payloadA) {
            val step = counter + 65
            stateA = step % 128
            if (step % 2 != 0) {
                // The first int of slot 3 is passed as the second argument to the cached method,
                // with the payload itself as the first.
                val offset = (payload[3] as IntArray)[0]
                try {
                    val args = arrayOf<Any?>(payload, offset, 0)
                    var method = ReflectiveBridge.cacheByKey[828060271]
                    if (method == null) {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val resolved = (ReflectiveBridge.dispatchTriple(
                            18 + elapsedCpuTime.sign,
                            (48394 + KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                            1432 - Color.argb(0, 0, 0, 0)
                        ) as Class<*>).getMethod(
                            "", Array<Any>::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectiveBridge.cacheByKey[828060271] = resolved
                        method = resolved
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            } else {
                val offset = (payload[3] as IntArray)[0]
                try {
                    val args = arrayOf<Any?>(payload, offset, 1)
                    var method = ReflectiveBridge.cacheByKey[828060271]
                    if (method == null) {
                        val mirrorOffset = 67 - AndroidCharacter.getMirror('0').code
                        val length = PointF.length(0.0f, 0.0f)
                        val minVolume = AudioTrack.getMinVolume()
                        val resolved = (ReflectiveBridge.dispatchTriple(
                            mirrorOffset,
                            (48393 - signum(length.toDouble())).toChar(),
                            1432 - signum(minVolume.toDouble())
                        ) as Class<*>).getMethod(
                            "", Array<Any>::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectiveBridge.cacheByKey[828060271] = resolved
                        method = resolved
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        } else {
            ArrayList<String?>().add(payload[2] as String?)
            // The high 32 bits come from the constant and the low 32 from the xor of the two ints.
            // For example, 5 and 3 give low bits 6. A negative xor sign-extends, which also flips
            // the constant's high bits.
            val v3: Long = 0xe78027dc00000000uL.toLong() xor (payloadA xor payloadB).toLong()
            try {
                val args = arrayOf<Any?>(v3, -411031586L)
                // One byte from the D table, less one, is used as all three arguments to
                // decodeTableD, which gives the name of the reporting class.
                val shift = (arrD!![8] - 1).toByte()
                val reporterClass = Class.forName(decodeTableD(shift.toInt(), shift.toInt(), shift.toInt()))
                // Calls a static two-long method on the reporting class with the combined value
                // and a fixed long.
                reporterClass.getMethod(
                    decodeText("", 38114 + KeyEvent.getModifierMetaStateMask().toByte()).intern(),
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType
                ).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // After reporting, the payload still goes to the cached method, with final argument 0.
            val offset = (payload[3] as IntArray)[0]
            try {
                val args = arrayOf<Any?>(payload, offset, 0)
                var method = ReflectiveBridge.cacheByKey[828060271]
                if (method == null) {
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    val resolved = (ReflectiveBridge.dispatchTriple(
                        18 + elapsedRealtimeNanos.sign,
                        (48393 - MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
                        1432 + (ViewConfiguration.getEdgeSlop() shr 16)
                    ) as Class<*>).getMethod(
                        "", Array<Any>::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    ReflectiveBridge.cacheByKey[828060271] = resolved
                    method = resolved
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Completes create; the caller receives the fresh lambda whatever happened to the payload.
        return created
    }

    /**
     * Creates a fresh instance for the given continuation and runs it immediately with a
     * successful Unit result. Its return is either the lambda's result or COROUTINE_SUSPENDED.
     */
    private fun execute(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val entry = stateA + 19
        counter = entry % 128
        val outcome = (create(scope, continuation) as SyncLambda).invokeSuspend(Result.success(Unit))
        val exit = stateA + 47
        counter = exit % 128
        if (exit % 2 != 0) {
            throw NullPointerException()
        }
        return outcome
    }

    /**
     * Entry point of the Function2 contract; it delegates to execute, so each invocation runs a
     * separate instance.
     */
    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        val entry = stateA + 93
        counter = entry % 128
        val outcome = execute(p1, p2)
        val exit = stateA + 19
        counter = exit % 128
        if (exit % 2 != 0) {
            throw NullPointerException()
        }
        return outcome
    }

    companion object {
        /**
         * counter and stateA feed each other modulo 128, and every parity branch in this class
         * reads them. pad and color play the same role inside decodeText.
         */
        private var counter = 0
        private var stateA = 1
        private var pad = 0
        private var color = 1
        /**
         * Combined with a second constant and xored into each mixed value in decodeText.
         */
        private var key = -9221213408619227432L

        private var keyA: Int = 27
        /**
         * Byte tables read by decodeTableA, decodeTableC and decodeTableD as successive
         * differences between output characters.
         */
        private var arrA: ByteArray? = byteArrayOf()

        private var keyC: Int = 129
        private var arrC: ByteArray? = byteArrayOf()

        private var keyD: Int = 252
        private var arrD: ByteArray? = byteArrayOf()
    }

    // Same result as comparing against zero with > and ==; NaN yields -1.
    private fun signum(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

    /**
     * Builds a string of 2b + 1 bytes. The first byte is c + 99, and each later byte is the
     * previous one minus the next table byte, starting at index 4 - 4a. For example, with b = 1 it
     * writes c + 99, then that minus arr[4 - 4a], then that minus arr[5 - 4a]. The bytes are read
     * as ISO-8859-1.
     */
    private fun decodeTableA(a: Int, b: Int, c: Int): String {
        var ch = c + 99
        val arr = arrA
        var j = 0
        val last = 2 * b
        var i = 4 - 4 * a
        val out = ByteArray(last + 1)
        var base = 0
        var delta = 0
        var write: Boolean
        if (arr == null) {
            base = ch
            delta = last
            write = false
        } else {
            write = true
        }
        while (true) {
            if (write) {
                out[j] = ch.toByte()
                // The index is compared before it is incremented, so the string ends right after
                // the byte at position last is written.
                if (j++ == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                base = ch
                delta = arr!![i].toInt()
                write = false
                continue
            }
            i++
            ch = base - delta
            write = true
        }
    }

    /**
     * Builds a string of 1 - 4a bytes starting at 5c + 116. Each later byte adds the next table
     * byte, reading from index 4 - 4b onward.
     */
    private fun decodeTableC(a: Int, b: Int, c: Int): String {
        var j = 3 - 4 * b
        var ch = 5 * c + 116
        var i = 0
        val arr = arrC
        val n = 1 - 4 * a
        val out = ByteArray(n)
        var base = 0
        var delta = 0
        var write: Boolean
        if (arr == null) {
            base = ch
            delta = j
            write = false
        } else {
            write = true
        }
        while (true) {
            if (write) {
                out[i++] = ch.toByte()
                j++
                if (i == n) {
                    return String(out, Charsets.ISO_8859_1)
                }
                base = ch
                delta = arr!![j].toInt()
                write = false
                continue
            }
            ch = base + delta
            write = true
        }
    }

    /**
     * Builds a string of 4c + 28 bytes starting at 99 - 4a. Each later byte adds a table byte,
     * reading from index 4b + 4 onward.
     */
    private fun decodeTableD(a: Int, b: Int, c: Int): String {
        var j = 4 * b + 4
        val arr = arrD
        var i = -1
        var ch = 99 - 4 * a
        val out = ByteArray(4 * c + 28)
        val last = 4 * c + 27
        var base = 0
        var delta = 0
        var write: Boolean
        if (arr == null) {
            base = last
            delta = ch
            write = false
        } else {
            write = true
        }
        while (true) {
            if (write) {
                i++
                out[i] = ch.toByte()
                if (i == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                base = ch
                delta = arr!![j].toInt()
                write = false
                continue
            }
            j++
            ch = base + delta
            write = true
        }
    }

    /**
     * Turns each input char into a long through a cached three-argument mixer that shares the
     * Bounds state, seeded with salt. Each long is xored with the key pair, and the low 16 bits of
     * each become the output char. A null text fails at the !! check.
     */
    private fun decodeText(text: String?, salt: Int): String {
        val chars = text?.toCharArray()
        val state = Bounds()
        state.seed = salt
        val encoded = LongArray(chars!!.size)
        state.index = 0
        val step = pad + 97
        color = step % 128
        // Nothing in this loop increments state.index itself; the loop ends only because the step
        // method invoked below advances it.
        while (state.index < chars.size) {
            val next = pad + 39
            color = next % 128
            val position = state.index
            val ch = chars[state.index]
            val mixed: Long
            try {
                val args = arrayOf<Any?>(ch.code, state, state)
                var method = ReflectiveBridge.cacheByKey[3800629]
                if (method == null) {
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val mixerClass = ReflectiveBridge.dispatchTriple(
                        27 - signum(complexToFloat.toDouble()),
                        (29743 - TextUtils.getCapsMode("", 0, 0)).toChar(),
                        995 - TextUtils.indexOf("", '0')
                    ) as Class<*>
                    val resolved = mixerClass.getMethod(
                        decodeTableC(0, 0, 0), Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                    )
                    ReflectiveBridge.cacheByKey[3800629] = resolved
                    method = resolved
                }
                // The mixer takes the char code together with the state object twice, and its
                // result must be a boxed Long, or the cast fails.
                mixed = (method as Method).invoke(null, *args) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The value is stored at the index read before the step call, because the step call
            // changes state.index.
            encoded[position] = mixed xor (key xor 0x3869ca66c53ccf15L)
            try {
                val args = arrayOf<Any?>(state, state)
                var method = ReflectiveBridge.cacheByKey[1049858680]
                if (method == null) {
                    val stepClass = ReflectiveBridge.dispatchTriple(
                        19 - View.resolveSize(0, 0),
                        (22312 - MeasureSpec.getSize(0)).toChar(),
                        1277 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                    ) as Class<*>
                    val resolved = stepClass.getMethod(decodeTableC(0, 0, 1), Any::class.java, Any::class.java)
                    ReflectiveBridge.cacheByKey[1049858680] = resolved
                    method = resolved
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // The second pass restarts the index and again depends on the step method to move it
        // forward.
        val out = CharArray(encoded.size)
        state.index = 0
        while (state.index < chars.size) {
            // Narrowing to Int and then Char keeps only the low 16 bits of each encoded long.
            out[state.index] = encoded[state.index].toInt().toChar()
            try {
                val args = arrayOf<Any?>(state, state)
                var method = ReflectiveBridge.cacheByKey[1049858680]
                if (method == null) {
                    val stepClass = ReflectiveBridge.dispatchTriple(
                        -16777197 - Color.rgb(0, 0, 0),
                        (22312 + (Process.myTid() shr 22)).toChar(),
                        1277 - TextUtils.indexOf("", "")
                    ) as Class<*>
                    val resolved = stepClass.getMethod(decodeTableC(0, 0, 1), Any::class.java, Any::class.java)
                    ReflectiveBridge.cacheByKey[1049858680] = resolved
                    method = resolved
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return String(out)
    }
}
