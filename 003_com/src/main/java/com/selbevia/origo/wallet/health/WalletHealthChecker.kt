/*
 * Checks whether the device can use the Google Pay Tap and Pay wallet and reports a setup status,
 * plus a linking token on success, to an OrigoWalletHealthCallback. checkWalletHealth runs
 * synchronous checks in a fixed order: OS level, a package feature, then Play Services. Once these
 * pass, it requests a linking token asynchronously, and onLinkingTokenComplete turns the result
 * into a status. Log messages and reflective helper names are rebuilt at run time by
 * decryptBlocks, decryptPermuted and decodeMethodName. These helpers read keys and a table that
 * the companion's init block must set up first.
 */
package com.selbevia.origo.wallet.health

import android.content.Context
import android.media.AudioTrack
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.CharPermuter
import com.stream.cipher.IntBox
import com.app.archive.loader.ReflectionBridge
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tapandpay.TapAndPay
import com.google.android.gms.tapandpay.TapAndPayClient
import com.google.android.gms.tasks.Task
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.provisioning.OrigoProvisioning
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.codec.FeatureProbe
import com.selbevia.origo.wallet.device.DeviceFeatures
import com.selbevia.origo.wallet.listener.OrigoWalletHealthCallback
import org.slf4j.ILoggerFactory
import org.slf4j.Logger
import java.lang.reflect.Method
import java.util.Locale

/**
 * The constructor is private, so outside code gets instances through newInstance. All behaviour
 * lives in the companion object and needs no instance state.
 */
class WalletHealthChecker private constructor() {

    companion object {
        /**
         * Read by decodeMethodName as the source of per-byte deltas. It is set once in
         * initNameTable.
         */
        private var nameTable: ByteArray? = null
        private var nameSeed: Int = 0

        /**
         * The four char keys are assigned in initKeys. The first pair is used in decryptBlocks'
         * update of pair[1], and the second pair in its update of pair[0].
         */
        private var secondShiftKey: Char = '\u0000'
        private var secondMixKey: Char = '\u0000'
        private var firstShiftKey: Char = '\u0000'
        private var firstMixKey: Char = '\u0000'
        /**
         * Used by decryptPermuted both to seed the permutation and as an argument to the
         * per-character helper.
         */
        private var charKey: Long = 0L
        private val logger: Logger

        /**
         * The order matters: the table and keys must be filled before decryptPermuted runs on the
         * next lines, or it would work with zero keys.
         */
        init {
            initNameTable()
            initKeys()
            val factory: ILoggerFactory = OrigoLogger.getLoggerFactory()
            val name = OrigoWalletHealthCallback::class.java.name
            // The logger name is a decoded prefix joined with the callback interface's class name.
            logger = factory.getLogger(decryptPermuted("", 1 + TextUtils.getOffsetAfter("", 0))
                .intern() + name)
        }

        /**
         * Method to check wallet health.
         *
         * @param context [Context] used to access the [TapAndPay] API.
         */
        @JvmStatic
        fun checkWalletHealth(context: Context, callback: OrigoWalletHealthCallback) {
            // Every early branch reports its status with a null token and returns, so the callback
            // is invoked exactly once on each path.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                logger.debug(decryptBlocks("", 52 + ExpandableListView.getPackedPositionChild(0L)).intern())
                callback.walletHealth(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.OS_NOT_COMPATIBLE), null)
                return
            } else if (!FeatureProbe.hasPackageFeature(context)) {
                logger.debug(decryptPermuted("", 1 - MeasureSpec.getMode(0)).intern())
                callback.walletHealth(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.DEVICE_NOT_COMPATIBLE), null)
                return
            } else if (!DeviceFeatures.isPlayServicesAvailable(context)) {
                logger.debug(decryptPermuted("", -MotionEvent.axisFromString("")).intern())
                callback.walletHealth(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.PLAY_SERVICE_NOT_SUPPORTED), null)
                return
            } else {
                // The checks have passed; from here the callback is invoked later, from the task's
                // completion listener, not from this call.
                val tapAndPayClient: TapAndPayClient = TapAndPay.getClient(context)
                val applicationId = OrigoMobileKeysApi.getInstance().applicationId
                // The application ID is sent to getLinkingToken in the normalized form produced by
                // normalizeApplicationId.
                val norm = normalizeApplicationId(applicationId)
                tapAndPayClient.getLinkingToken(norm)
                    .addOnCompleteListener { onLinkingTokenComplete(callback, it) }
            }
        }

        /**
         * This returns a new, stateless object each time.
         */
        fun newInstance(): WalletHealthChecker = WalletHealthChecker()

        /**
         * For example, " ab-cd " becomes "AB_CD": hyphens become underscores, letters are
         * uppercased in the default locale, and surrounding whitespace is trimmed.
         */
        private fun normalizeApplicationId(applicationId: String): String {
            val replaced = applicationId.replace('-', '_')
            val upper = replaced.uppercase(Locale.getDefault())
            return upper.trim()
        }

        /**
         * This runs on task completion. Success reports WALLET_READY_TO_USE with the token.
         * Failure maps known ApiException status codes to specific statuses and falls back to
         * UNKNOWN_ERROR.
         */
        private fun onLinkingTokenComplete(callback: OrigoWalletHealthCallback, result: Task<*>) {
            if (result.isSuccessful) {
                // The token is cast as nullable, so a null result is passed through to the
                // callback unchanged.
                val token = result.result as String?
                logger.debug(decryptBlocks("", 17 - (ViewConfiguration.getLongPressTimeout() shr 16)).intern())
                callback.walletHealth(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.WALLET_READY_TO_USE), token)
                // The sign of the maximum volume picks the length argument: 1 if positive, 0 if
                // zero, -1 if negative.
                val maxVolume = AudioTrack.getMaxVolume()
                logger.debug(decryptPermuted("", if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1).intern())
            } else {
                // The exception is cast as nullable, so a failed task with no exception leaves
                // statusCode null and ends in UNKNOWN_ERROR.
                val apiException = result.exception as ApiException?
                logger.debug(decryptBlocks("", 39 - (ViewConfiguration.getPressedStateDuration() shr 16))
                    .intern() + apiException?.statusCode)
                val statusCode = apiException?.statusCode
                // Mapping: 15002 becomes TAP_AND_PAY_NO_ACTIVE_WALLET, 15009 becomes
                // TAP_AND_PAY_UNAVAILABLE, 15005 becomes TAP_AND_PAY_ATTESTATION_ERROR, and 7
                // becomes NETWORK_ERROR. Any other code falls through to UNKNOWN_ERROR.
                if (statusCode != null && statusCode == 15002) {
                    callback.walletHealth(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.TAP_AND_PAY_NO_ACTIVE_WALLET), null) ; return
                } else if (statusCode != null && statusCode == 15009) {
                    callback.walletHealth(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.TAP_AND_PAY_UNAVAILABLE), null) ; return
                } else if (statusCode != null && statusCode == 15005) {
                    callback.walletHealth(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.TAP_AND_PAY_ATTESTATION_ERROR), null) ; return
                } else if (statusCode != null && statusCode == 7) {
                    callback.walletHealth(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.NETWORK_ERROR), null) ; return
                }
                callback.walletHealth(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.UNKNOWN_ERROR), null)
            }
        }

        /**
         * Fixed key values read by both decoders. Only the low 16 bits of the shift keys matter
         * after the later toChar conversion.
         */
        private fun initKeys() {
            secondShiftKey = '\u175a'
            secondMixKey = '\ud9af'
            firstShiftKey = '\u71e7'
            firstMixKey = '\u3c59'
            charKey = 2632991785984770860L
        }

        /**
         * decodeMethodName takes the non-null branch once this has run.
         */
        private fun initNameTable() {
            nameTable = byteArrayOf()
            nameSeed = 23
        }

        // Decodes a string two characters at a time, mixing each pair through reflective helpers.
        private fun decryptBlocks(encoded: String, length: Int): String {
            // The input is handled in two-character blocks and index + 1 is read, so the encoded
            // length must be even. The length argument must not exceed the input size, because the
            // result is cut to that many characters.
            val input = encoded.toCharArray()
            val counter = IntBox()
            val output = CharArray(input.size)
            counter.value = 0
            val pair = CharArray(2)
            while (counter.value < input.size) {
                pair[0] = input[counter.value]
                pair[1] = input[counter.value + 1]
                // Each block runs 16 rounds. The sum starts at 58224 and drops by 40503 per round,
                // giving 17721 after round one and -22782 after round two. It stays an Int
                // throughout.
                var sum = 58224
                var round = 0

                // 16 rounds
                while (round < 16) {
                    val right = pair[1]
                    // XORing the shift key with the long constant and passing it through toInt and
                    // toChar keeps only the low 16 bits. The mixed value is built from the other
                    // half of the pair.
                    val rightMix = (pair[0].code + sum) xor ((pair[0].code shl 4) +
                            (firstShiftKey.code.toLong() xor 0x59a4745414ae3cfeL).toInt().toChar().code)
                    val rightShift = pair[0].code ushr 5
                    val rightKey = firstMixKey
                    pair[1] = try {
                        // The helper Method is looked up once, stored in
                        // ReflectionBridge.methodCache under this key, and reused from then on.
                        val method = (ReflectionBridge.methodCache[-2015971093] ?: run {
                            val holder = ReflectionBridge.loadClass(
                                280 + (ViewConfiguration.getScrollBarSize() shr 8),
                                (48636 - TextUtils.indexOf("", '0')).toChar(),
                                19 + (ViewConfiguration.getTouchSlop() shr 8)
                            ) as Class<*>
                            val loaded = holder.getMethod(
                                decodeMethodName(-1, -1 and 0x33, 0),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionBridge.methodCache[-2015971093] = loaded
                            loaded
                        }) as Method
                        // The helper takes four ints and returns the new right half as a Char, so
                        // pair[1] is updated before the left half is mixed from it.
                        method.invoke(null, right.code, rightMix, rightShift, rightKey.code) as Char
                    } catch (t: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target in
                        // InvocationTargetException. Rethrowing the cause surfaces the helper's
                        // own exception.
                        throw t.cause ?: t
                    }

                    val left = pair[0]
                    // This mirrors the update above, but is built from the freshly updated pair[1]
                    // and uses the second key pair.
                    val leftMix = (pair[1].code + sum) xor ((pair[1].code shl 4) +
                            (secondShiftKey.code.toLong() xor 0x59a4745414ae3cfeL).toInt().toChar().code)
                    val leftShift = pair[1].code ushr 5
                    val leftKey = secondMixKey
                    pair[0] = try {
                        // The update of pair[1] just above has already stored the method under
                        // this same key, so this lookup finds it.
                        val method = (ReflectionBridge.methodCache[-2015971093] ?: run {
                            val classId = 280 + (Process.myPid() shr 22)
                            val classTag = (48638 + Process.getGidForName("")).toChar()
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val holder = ReflectionBridge.loadClass(
                                classId,
                                classTag,
                                18 + (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                            ) as Class<*>
                            val loaded = holder.getMethod(
                                decodeMethodName(-1, -1 and 0x33, 0),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionBridge.methodCache[-2015971093] = loaded
                            loaded
                        }) as Method
                        method.invoke(null, left.code, leftMix, leftShift, leftKey.code) as Char
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    // The round sum is updated only after both halves have changed, so both halves
                    // in a round see the same sum.
                    sum -= 40503
                    round++
                }

                // The finished block is written back to the same two positions it was read from.
                output[counter.value] = pair[0]
                output[counter.value + 1] = pair[1]
                // Steps the counter on through the reflective helper
                try {
                    val method = (ReflectionBridge.methodCache[1430898957] ?: run {
                        val classId = 226 + Process.getGidForName("")
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val holder = ReflectionBridge.loadClass(
                            classId,
                            (33538 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar(),
                            18 - TextUtils.lastIndexOf("", '0')
                        ) as Class<*>
                        val loaded = holder.getMethod(decodeMethodName(-1, 0, 0), Any::class.java, Any::class.java)
                        ReflectionBridge.methodCache[1430898957] = loaded
                        loaded
                    }) as Method
                    // The same IntBox is passed as both arguments. The loop relies on this call to
                    // move counter.value forward, and the pair indexing implies a step of two.
                    method.invoke(null, counter, counter)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }

            // Only the first length characters are kept, so any padding past that point is
            // dropped.
            return String(output, 0, length)
        }

        // Decodes a string whose first four characters serve as the mask for the rest.
        private fun decryptPermuted(encoded: String, length: Int): String {
            // After permutation, the first four characters act as a repeating mask. The character
            // at index i is XORed with the one at i % 4; for example, index 6 uses index 2. Those
            // four characters are then left out of the result.
            val input = encoded.toCharArray()
            val permuter = CharPermuter()
            // The permutation seed is charKey XORed with a fixed constant; the helper call below
            // receives charKey itself.
            val chars = CharPermuter.permute(charKey xor 0xb9d060c227666355UL.toLong(), input, length)
            permuter.index = 4
            while (permuter.index < chars.size) {
                // The offset is the position within the output, counted from zero after the four
                // mask characters.
                permuter.offset = permuter.index - 4
                val index = permuter.index
                val value = (chars[permuter.index].code xor chars[permuter.index % 4].code).toLong()
                val offset = permuter.offset.toLong()
                val key = charKey
                chars[index] = try {
                    val method = (ReflectionBridge.methodCache[1150684939] ?: run {
                        val holder = ReflectionBridge.loadClass(
                            1126 - ((Process.getThreadPriority(0) + 20) shr 6),
                            ExpandableListView.getPackedPositionGroup(0L).toChar(),
                            19 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                        ) as Class<*>
                        val loaded = holder.getMethod(
                            decodeMethodName(-1, -1 and 0x21, 0),
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType
                        )
                        ReflectionBridge.methodCache[1150684939] = loaded
                        loaded
                    }) as Method
                    // The helper gets the masked value, the output offset and charKey as longs,
                    // and its Char result replaces the character in place.
                    method.invoke(null, value, offset, key) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                try {
                    val method = (ReflectionBridge.methodCache[-578328797] ?: run {
                        val holder = ReflectionBridge.loadClass(
                            1205 + TextUtils.indexOf("", "", 0),
                            (21251 + (KeyEvent.getMaxKeyCode() shr 16)).toChar(),
                            20 - View.resolveSizeAndState(0, 0, 0)
                        ) as Class<*>
                        val loaded = holder.getMethod(decodeMethodName(-1, -1 and 0x26, 0), Any::class.java, Any::class.java)
                        ReflectionBridge.methodCache[-578328797] = loaded
                        loaded
                    }) as Method
                    // The loop only advances through this call, which receives the permuter as
                    // both arguments; permuter.index is never incremented directly here.
                    method.invoke(null, permuter, permuter)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // The output skips the four mask characters, so it is four characters shorter than the
            // permuted array.
            return String(chars, 4, chars.size - 4)
        }

        // Builds a reflective method name from the name table.
        private fun decodeMethodName(seed: Byte, offset: Int, count: Byte): String {
            // With seed -1, the table index starts at 3. The first byte is offset + 71, and each
            // later byte is the previous one plus the next table entry. For example, count 0 gives
            // one byte, so decodeMethodName(-1, 0, 0) returns a single character with code 71.
            var tableIndex = seed + 4
            var value = offset + 71
            var position = 0
            val table = nameTable
            // The buffer holds 4 * count + 1 bytes, and last is the index of the final byte.
            var last = 4 * count
            last++
            val bytes = ByteArray(last)
            last--
            var base = 0
            var step = 0
            var emit: Boolean
            // With no table, the step comes from last instead of the table. For count 0 the output
            // is the same single byte in both cases.
            if (table == null) {
                base = value
                step = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    bytes[position] = value.toByte()
                    tableIndex++
                    if (position++ == last) {
                        // Each byte is masked with 0xFF before becoming a char, so values above
                        // 127 map to codes 128–255, not negative ones.
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                    }
                    base = value
                    step = table!![tableIndex].toInt()
                    emit = false
                    continue
                }
                value = base + step
                emit = true
            }
        }
    }
}
