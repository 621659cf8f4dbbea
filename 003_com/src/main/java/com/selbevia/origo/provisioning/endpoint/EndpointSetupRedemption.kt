/*
 * Maps the sub-status code in an endpoint setup response to the next provisioning step or a
 * failure report. runSuspend reads the shared response holder. It compares the sub-status against
 * strings that decodeString rebuilds at run time. A match either starts provisioning on mobileKeys
 * or sends a specific SetupStatus to the callback, and anything else is reported as UNKNOWN_ERROR.
 * decodeString and decodeLiteral share mutable companion state (dataBytes, keyChars, keySeed, the
 * counters) and the method cache in ReflectionBridge.registry, so a call can depend on what
 * earlier calls resolved.
 */
package com.selbevia.origo.provisioning.endpoint

import android.view.View

import com.app.archive.CipherState
import com.app.archive.loader.ReflectionBridge
import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.provisioning.OrigoProvisioning
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.provisioning.data.response.ResponseHeader
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback
import com.selbevia.origo.wallet.provider.OrigoWalletDataProvider

import java.lang.reflect.Method

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

/**
 * Holds the shared response reference, the key manager, an optional callback and a provider for
 * error text. It handles one response through runSuspend.
 */
internal class EndpointSetupRedemption(
    private val responseRef: Ref.ObjectRef<ResponseHeader>,
    private val mobileKeys: OrigoMobileKeysImpl,
    private val callback: OrigoEndPointSetupCallback?,
    private val context: OrigoWalletDataProvider
) {

    /**
     * Every path either calls initProvision, or calls onRedemptionFailure at most once and
     * returns. If callback is null, failures are not reported at all, though
     * clearLastStoredEnvironment has still run on every non-null path that is not the
     * initProvision match.
     */
    suspend fun runSuspend(scope: CoroutineScope) {
        val zero = 2 % 2
        // Sets counterB to (counterA + 63) mod 128. For example, counterA 0 gives step 63 and
        // counterB 63. The parity test that follows has an empty body, so only this write has any
        // effect.
        val step = counterA + 63
        counterB = step % 128
        if (step % 2 == 0) {
        }
        // The element is read once, so a later write to the Ref by another holder does not change
        // this run.
        val responseHeader: ResponseHeader? = responseRef.element
        if (responseHeader != null) {
            val subStatusCode = responseHeader.subStatusCode
            val s = subStatusCode
            val decoded = arrayOfNulls<Any>(1)
            // The call fills decoded[0], and the cast below assumes a String was stored there. The
            // arguments come from platform calls with mostly fixed inputs, so each call site
            // yields the same seed, length and key on every run.
            decodeString(View.MeasureSpec.makeMeasureSpec(0, 0), 17 - android.view.MotionEvent.axisFromString(""), (63426 - android.text.TextUtils.indexOf("", "", 0)).toChar(), decoded)
            // Only this match goes on to provisioning. Every other sub-status first has the stored
            // environment cleared.
            if (s == (decoded[0] as String).intern()) {
                mobileKeys.initProvision()
            } else {
                // Runs before the sub-status is classified, so even an unrecognised code clears
                // the stored environment before UNKNOWN_ERROR is sent.
                mobileKeys.clearLastStoredEnvironment()
                // Dispatches first on String.hashCode. Each case then checks full equality against
                // the decoded string, so a different code with the same hash still falls through
                // to UNKNOWN_ERROR.
                when (subStatusCode.hashCode()) {
                    -1343109392 -> {
                        val uptimeMillis = android.os.SystemClock.uptimeMillis()
                        val decodedCode = arrayOfNulls<Any>(1)
                        // The sign of uptimeMillis adds -1, 0 or 1 to the seed, so the decoded
                        // text depends on the clock reading being positive.
                        decodeString(17 + (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1), 24 + (android.view.ViewConfiguration.getPressedStateDuration() shr 16), (743 + (android.view.ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(), decodedCode)
                        if (subStatusCode == (decodedCode[0] as String).intern()) {
                            // The early return skips the generic UNKNOWN_ERROR report below. Each
                            // matching case follows the same pattern with its own SetupStatus.
                            callback?.onRedemptionFailure(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.MULTIPLE_WALLET_NOT_SUPPORTED), OrigoMobileKeysException(
                                OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED, context.errorMessage()))
                            val zero = 2 % 2
                            return
                        }
                    }
                    -773349283 -> {
                        val decodedCode = arrayOfNulls<Any>(1)
                        // The modifier mask is truncated to a byte before the subtraction, so only
                        // its low eight bits affect the seed.
                        decodeString(83 - android.view.KeyEvent.getModifierMetaStateMask().toByte(), 22 - (android.view.KeyEvent.getMaxKeyCode() shr 16), (38077 + android.graphics.Color.blue(0)).toChar(), decodedCode)
                        if (subStatusCode == (decodedCode[0] as String).intern()) {
                            callback?.onRedemptionFailure(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.INVALID_ISSUANCE_TOKEN), OrigoMobileKeysException(
                                OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED, context.errorMessage()))
                            return
                        }
                    }
                    -471062361 -> {
                        val decodedCode = arrayOfNulls<Any>(1)
                        decodeString(106 - View.MeasureSpec.makeMeasureSpec(0, 0), 20 + android.text.TextUtils.indexOf("", ""), (1178 + android.text.TextUtils.lastIndexOf("", '0')).toChar(), decodedCode)
                        if (subStatusCode == (decodedCode[0] as String).intern()) {
                            callback?.onRedemptionFailure(
                                OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.TOO_MANY_CREDENTIALS),
                                OrigoMobileKeysException(
                                    OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED, context.errorMessage()
                                )
                            )
                            return
                        }
                    }
                    194310720 -> {
                        // combineMeasuredStates(0, 0) contributes nothing to the seed here, since
                        // both inputs are zero.
                        val measuredOffset = android.view.View.combineMeasuredStates(0, 0) + 42
                        val pointLength = android.graphics.PointF.length(0.0f, 0.0f)
                        val decodedCode = arrayOfNulls<Any>(1)
                        decodeString(measuredOffset, 22 + (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1), (17697 + android.text.TextUtils.getCapsMode("", 0, 0)).toChar(), decodedCode)
                        if (subStatusCode == (decodedCode[0] as String).intern()) {
                            callback?.onRedemptionFailure(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.INVALID_APPLICATION_ID), OrigoMobileKeysException(
                                OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED, context.errorMessage()))
                            return
                        }
                    }
                    334958011 -> {
                        val blueOffset = 126 - android.graphics.Color.blue(0)
                        val count = 23 + android.text.TextUtils.lastIndexOf("", '0')
                        val fraction = android.util.TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val decodedCode = arrayOfNulls<Any>(1)
                        // The sign of the fraction picks the key character offset of -1, 0 or 1
                        // from the base value.
                        decodeString(blueOffset, count, (29075 + (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar(), decodedCode)
                        if (subStatusCode == (decodedCode[0] as String).intern()) {
                            // The same counter update as at the top of runSuspend, with 33 in
                            // place of 63. For example, counterA 0 gives counterB 33.
                            val tick = counterA + 33
                            counterB = tick % 128
                            if (tick % 2 == 0) {
                                val trap = 52 / 0
                            }
                            callback?.onRedemptionFailure(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.ISSUANCE_TOKEN_EXPIRED), OrigoMobileKeysException(
                                OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED, context.errorMessage()))
                            return
                        }
                    }
                    1512995736 -> {
                        val degrees = android.telephony.cdma.CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val elapsedRealtime = android.os.SystemClock.elapsedRealtime()
                        val decodedCode = arrayOfNulls<Any>(1)
                        // The seed and length each shift by one according to the sign of the
                        // degree conversion and the elapsed-time reading.
                        decodeString(64 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1), 19 + (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1), (45133 + (android.view.ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(), decodedCode)
                        if (subStatusCode == (decodedCode[0] as String).intern()) {
                            callback?.onRedemptionFailure(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.UNSUPPORTED_REQUEST), OrigoMobileKeysException(
                                OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED, context.errorMessage()))
                            return
                        }
                    }
                }
                // Reached when the hash matches no case, or when a hash matches but the decoded
                // string does not.
                callback?.onRedemptionFailure(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.UNKNOWN_ERROR), OrigoMobileKeysException(OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED, context.errorMessage()))
            }
        } else {
            // A missing response is reported the same way as an unrecognised sub-status.
            callback?.onRedemptionFailure(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.UNKNOWN_ERROR), OrigoMobileKeysException(OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED, context.errorMessage()))
        }
    }

    /**
     * This static state is shared by all instances and calls, and nothing here synchronises it.
     */
    private companion object {
        @JvmField
        var dataOffset: Int = 150
        /**
         * Serves as the delta table for decodeLiteral. Its size also acts as the key argument when
         * the per-character method is resolved.
         */
        @JvmField
        var dataBytes: ByteArray? = null
        /**
         * Parity pair read and written by decodeString. Each step sets counterC from counterD + 65
         * and counterD from counterC + 63, both mod 128.
         */
        @JvmField
        var counterC: Int = 0
        @JvmField
        var counterD: Int = 1
        /**
         * Updated only by runSuspend. counterB is recomputed from counterA on each pass.
         */
        @JvmField
        var counterA: Int = 0
        @JvmField
        var counterB: Int = 1
        /**
         * Source of the key characters. decodeString indexes it by a value derived from its seed
         * and position.
         */
        @JvmField
        var keyChars: CharArray? = null
        /**
         * Passed unchanged as the third argument of the mixing step for every character.
         */
        @JvmField
        var keySeed: Long = 0L

        /**
         * Runs once when the class loads, before any decode can read these fields.
         */
        init {
            dataBytes = byteArrayOf()
            keyChars = charArrayOf()
            keySeed = 2787527839120365224L
        }

        // Decodes an obfuscated literal into out[0]; the per-character steps are resolved reflectively and cached.
        private fun decodeString(seed: Int, length: Int, key: Char, out: Array<Any?>) {
            try {
                // Holds the loop position in index. The reflected advance method gets this object
                // twice and is the only code in the loops that moves index forward, so both loops
                // end only if that call does.
                val cipher = CipherState()
                // Collects one mixed long per output character. It is filled in the first phase
                // and read in the second.
                val ks = LongArray(length)
                cipher.index = 0
                var error: Throwable? = null
                outer@ while (true) {
                    // The first phase (case 1) runs while index < length. Once it ends, case 0
                    // converts ks to characters.
                    when (if (cipher.index < length) 1 else 0) {
                        0 -> {
                            // Index is reset to 0 so the conversion pass walks ks from the start.
                            val chars = CharArray(ks.size)
                            cipher.index = 0
                            val zero = 2 % 2
                            while (true) {
                                if (cipher.index < length) {
                                    // Keeps only the low 16 bits of each mixed long. For example,
                                    // 0x10041 becomes the char 0x0041.
                                    chars[cipher.index] = ks[cipher.index].toInt().toChar()
                                    try {
                                        val args = arrayOf<Any?>(cipher, cipher)
                                        // A method found once is cached under a fixed integer key.
                                        // Later characters and later decodes skip the class and
                                        // name lookup.
                                        var advanceMethod = ReflectionBridge.registry[1563220942]
                                        if (advanceMethod == null) {
                                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                                            val offset = 207 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)
                                            val edgeChar = (android.view.ViewConfiguration.getEdgeSlop() shr 16).toChar()
                                            val uptimeMillis = android.os.SystemClock.uptimeMillis()
                                            val zeroByte = 0.toByte()
                                            // Resolves a class through the bridge, then looks up
                                            // the method by the name decodeLiteral builds and by
                                            // two Object parameters.
                                            advanceMethod = (ReflectionBridge.invokeWithArgs(offset, edgeChar, 20 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)) as Class<*>).getMethod(decodeLiteral(zeroByte, zeroByte.toShort(), zeroByte + 1), Any::class.java, Any::class.java)
                                            ReflectionBridge.registry[1563220942] = advanceMethod
                                        }
                                        (advanceMethod as Method).invoke(null, *args)
                                        continue
                                    } catch (th: Throwable) {
                                        error = th
                                        break@outer
                                    }
                                } else {
                                    // All slots are filled, so the collected characters become the
                                    // result string.
                                    val s = String(chars)
                                    // Sets counterD to (counterC + 63) mod 128 before the string
                                    // is published.
                                    val step = counterC + 63
                                    counterD = step % 128
                                    if (step % 2 == 0) {
                                        val trap = 85 / 0
                                    }
                                    // The result goes into the caller's array, not a return value,
                                    // so callers read out[0] after the call.
                                    out[0] = s
                                    return
                                }
                            }
                        }
                        1 -> {
                            // The parity of counterD + 65 picks how the key character index is
                            // formed. Both branches otherwise do the same work.
                            val step = counterD + 65
                            counterC = step % 128
                            if (step % 2 != 0) {
                                val slot = cipher.index
                                // The index is the seed shifted right by the position. For
                                // example, seed 40 at position 2 reads keyChars[10], while the
                                // other branch would read keyChars[42].
                                val keyChar = keyChars!![seed shr cipher.index]
                                val result = try {
                                    var charMethod = ReflectionBridge.registry[1687772764]
                                    if (charMethod == null) {
                                        val zeroByte = 0.toByte()
                                        // Looked up with one int parameter. The name's key
                                        // argument is the current size of dataBytes, so changing
                                        // that array changes which name is built.
                                        charMethod = (ReflectionBridge.invokeWithArgs(616 + android.text.TextUtils.lastIndexOf("", '0', 0), (490 + (android.view.ViewConfiguration.getScrollBarSize() shr 8)).toChar(), 19 + android.view.View.resolveSize(0, 0)) as Class<*>).getMethod(decodeLiteral(zeroByte, zeroByte.toShort(), dataBytes!!.size.toByte().toInt()), *arrayOf(java.lang.Integer.TYPE))
                                        ReflectionBridge.registry[1687772764] = charMethod
                                    }
                                    (charMethod as Method).invoke(null, *arrayOf<Any?>(Integer.valueOf(keyChar.code)))
                                } catch (th: Throwable) {
                                    error = th
                                    // Inside the when, this unlabelled break leaves the outer
                                    // loop, and the recorded error is rethrown below.
                                    break
                                }
                                // The reflected call must return a boxed Long. Any other type
                                // fails this cast with a ClassCastException, which is not routed
                                // through error.
                                val charValue = result as Long
                                val position = cipher.index.toLong()
                                val seedValue = keySeed
                                // Combines the character value, the position, keySeed and the key
                                // char into the long stored for this slot.
                                val mixResult = try {
                                    var mixMethod = ReflectionBridge.registry[913309018]
                                    if (mixMethod == null) {
                                        val zeroByte = 0.toByte()
                                        val sameByte = zeroByte
                                        mixMethod = (ReflectionBridge.invokeWithArgs(167 - android.text.TextUtils.indexOf("", '0'), (7738 - (android.view.ViewConfiguration.getEdgeSlop() shr 16)).toChar(), 20 + android.os.Process.getGidForName("")) as Class<*>).getMethod(decodeLiteral(zeroByte, sameByte.toShort(), sameByte.toInt()), *arrayOf(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Integer.TYPE))
                                        ReflectionBridge.registry[913309018] = mixMethod
                                    }
                                    (mixMethod as Method).invoke(null, *arrayOf<Any?>(java.lang.Long.valueOf(charValue), java.lang.Long.valueOf(position), java.lang.Long.valueOf(seedValue), Integer.valueOf(key.code)))
                                } catch (th: Throwable) {
                                    error = th
                                    break
                                }
                                val mixed = mixResult as Long
                                // Stores by the position captured before the advance call, so the
                                // mixed value lands in the slot it was computed for.
                                ks[slot] = mixed
                                try {
                                    val args = arrayOf<Any?>(cipher, cipher)
                                    var advanceMethod = ReflectionBridge.registry[1563220942]
                                    if (advanceMethod == null) {
                                        val offset = 206 - android.graphics.drawable.Drawable.resolveOpacity(0, 0)
                                        val currentThreadTimeMillis = android.os.SystemClock.currentThreadTimeMillis()
                                        val zeroByte = 0.toByte()
                                        val sameByte = zeroByte
                                        advanceMethod = (ReflectionBridge.invokeWithArgs(offset, (-1 + (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)).toChar(), 19 + (android.view.ViewConfiguration.getLongPressTimeout() shr 16)) as Class<*>).getMethod(decodeLiteral(zeroByte, sameByte.toShort(), sameByte + 1), *arrayOf(Any::class.java, Any::class.java))
                                        ReflectionBridge.registry[1563220942] = advanceMethod
                                    }
                                    (advanceMethod as Method).invoke(null, *args)
                                    // Restarts the outer loop, which checks the position again and
                                    // then either mixes the next character or moves to conversion.
                                    continue@outer
                                } catch (th: Throwable) {
                                    error = th
                                    break@outer
                                }
                            } else {
                                val slot = cipher.index
                                // This branch uses an additive index. For example, seed 5 at
                                // position 3 reads keyChars[8].
                                val keyChar = keyChars!![seed + cipher.index]
                                val result = try {
                                    var charMethod = ReflectionBridge.registry[1687772764]
                                    if (charMethod == null) {
                                        val complexFloat = android.util.TypedValue.complexToFloat(0)
                                        val zeroByte = 0.toByte()
                                        // The bridge arguments differ from the other branch but
                                        // must resolve the same class, because the result is
                                        // cached under the same key 1687772764.
                                        charMethod = (ReflectionBridge.invokeWithArgs(
                                            615 + (if (complexFloat > 0.0f) 1 else if (complexFloat == 0.0f) 0 else -1),
                                            (490 - (android.os.Process.myTid() shr 22)).toChar(),
                                            19 - (android.view.ViewConfiguration.getScrollBarFadeDuration() shr 16)
                                        ) as Class<*>).getMethod(decodeLiteral(zeroByte, zeroByte.toShort(), dataBytes!!.size.toByte().toInt()), *arrayOf(java.lang.Integer.TYPE))
                                        ReflectionBridge.registry[1687772764] = charMethod
                                    }
                                    val args = arrayOf<Any?>(Integer.valueOf(keyChar.code))
                                    val invoke = (charMethod as Method).invoke(null, *args)
                                    invoke
                                } catch (th: Throwable) {
                                    error = th
                                    break
                                }
                                val charValue = result as Long
                                val position = cipher.index.toLong()
                                val seedValue = keySeed
                                val mixResult = try {
                                    var mixMethod = ReflectionBridge.registry[913309018]
                                    if (mixMethod == null) {
                                        val zeroByte = 0.toByte()
                                        val sameByte = zeroByte
                                        val offset = 167 - android.text.TextUtils.indexOf("", '0', 0, 0)
                                        mixMethod = (ReflectionBridge.invokeWithArgs(
                                            offset,
                                            (7738 + android.text.TextUtils.getOffsetBefore("", 0)).toChar(),
                                            19 - android.text.TextUtils.getOffsetAfter("", 0)
                                        ) as Class<*>).getMethod(decodeLiteral(zeroByte, sameByte.toShort(), sameByte.toInt()), *arrayOf(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Integer.TYPE))
                                        ReflectionBridge.registry[913309018] = mixMethod
                                    }
                                    val invoke = (mixMethod as Method).invoke(null, *arrayOf<Any?>(java.lang.Long.valueOf(charValue), java.lang.Long.valueOf(position), java.lang.Long.valueOf(seedValue), Integer.valueOf(key.code)))
                                    invoke
                                } catch (th: Throwable) {
                                    error = th
                                    break
                                }
                                val mixed = mixResult as Long
                                // Same slot write as the other branch. Only the keyChars index
                                // differed.
                                ks[slot] = mixed
                                try {
                                    val args = arrayOf<Any?>(cipher, cipher)
                                    var advanceMethod = ReflectionBridge.registry[1563220942]
                                    if (advanceMethod == null) {
                                        val offset = 206 + android.text.TextUtils.getOffsetBefore("", 0)
                                        val maxVolume = android.media.AudioTrack.getMaxVolume()
                                        val zeroByte = 0.toByte()
                                        val sameByte = zeroByte
                                        advanceMethod = (ReflectionBridge.invokeWithArgs(offset, (-1 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(), 18 - android.text.TextUtils.indexOf("", '0', 0, 0)) as Class<*>).getMethod(decodeLiteral(zeroByte, sameByte.toShort(), sameByte + 1), *arrayOf(Any::class.java, Any::class.java))
                                        ReflectionBridge.registry[1563220942] = advanceMethod
                                    }
                                    (advanceMethod as Method).invoke(null, *args)
                                    // Each character needs one advance call. If that call does not
                                    // move index, the loop repeats the same slot.
                                    continue@outer
                                } catch (th: Throwable) {
                                    error = th
                                    break@outer
                                }
                            }
                        }
                    }
                }
                // Reached only after a break that recorded an error, so the assertion holds on
                // every path that gets here.
                val thrown = error!!
                val cause = thrown.cause
                // A reflective invoke wraps the target's exception, so the cause is thrown when
                // there is one and the throwable itself is thrown otherwise.
                if (cause == null) {
                    throw thrown
                }
                throw cause
            } catch (e2: Exception) {
                // Rethrows unchanged, so a decode failure reaches runSuspend's caller.
                throw e2
            }
        }

        // Builds a reflective member name from dataBytes as a running sum of its bytes.
        private fun decodeLiteral(seed: Byte, length: Short, key: Int): String {
            // The first output byte is 111 - key. For example, key 1 gives 110.
            var value = 111 - key
            // The data cursor starts at 3 - 4 * length and is incremented before each read. With
            // length 0, the first byte read is dataBytes[4].
            var dataIndex = 3 - 4 * length
            val data = dataBytes
            var outIndex = 0
            // The output array holds 2 * seed + 1 bytes, and lastIndex is the final slot. For
            // example, seed 0 gives one byte at index 0.
            var lastIndex = 2 * seed
            lastIndex++
            val result = ByteArray(lastIndex)
            lastIndex--
            var base = 0
            var delta = 0
            var emit: Boolean
            // Without data, the first value is dataIndex plus itself before any byte is emitted.
            // With data, the initial value is emitted as it is.
            if (data == null) {
                base = dataIndex
                delta = value
                emit = false
            } else {
                emit = true
            }
            // Alternates between writing the current value and adding the next data byte to it, so
            // each byte is the running sum of the previous output and one data byte.
            while (true) {
                if (emit) {
                    result[outIndex] = value.toByte()
                    if (outIndex == lastIndex) {
                        // Builds the string with high byte 0, so each byte b becomes the char (b
                        // and 0xFF). A byte of -1 becomes U+00FF.
                        return java.lang.String(result, 0).toString()
                    }
                    dataIndex++
                    outIndex++
                    base = value
                    // The next delta is the data byte at the advanced cursor. The Int sum in value
                    // is truncated to a byte only when it is written out.
                    delta = data!![dataIndex].toInt()
                    emit = false
                    continue
                }
                // With the 111 - key start, a data byte of 3 turns 110 into 113 for the next slot.
                value = base + delta
                emit = true
            }
        }
    }
}
