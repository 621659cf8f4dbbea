/*
 * Handles the outcome of a sync request and decodes the string literals it needs. On success it
 * removes the given keys from the secure store and asks the owner to sync again; on a 401 failure
 * it calls the remote service with two stored values, stores one field of the reply and syncs
 * again; otherwise it passes the error to the owner's handler. Each stored key and JSON field name
 * comes from the companion's decoder. The decoder runs sixteen rounds over pairs of ints, and it
 * calls helper methods found by reflection and kept in a shared cache.
 */
package com.selbevia.origo.analytics.sync

import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.guard.runtime.BlockCipherState
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.analytics.data.remote.MelRemoteService
import com.selbevia.origo.analytics.data.sds.common.SecurePreferenceStore
import com.selbevia.origo.analytics.result.Result
import org.json.JSONObject
import java.lang.reflect.Method

/**
 * Holds the keys to clear after a good result and the sender that is asked to sync again or told
 * of errors.
 */
internal class ResponseHandler(
    private val keys: List<String>,
    private val owner: EventSender
) {

    /**
     * Keeps the last result given to runSuspend; it is only read back inside that call.
     */
    private var result: Result<JSONObject>? = null

    suspend fun runSuspend(value: Result<JSONObject>) {
        result = value
        when (val current = result) {
            is Result.Success -> {
                // The stored keys are cleared before the next sync starts, so that sync does not
                // see the entries just sent.
                SecurePreferenceStore.helper.removeAllAsync(keys)
                owner.runSyncTask()
            }

            is Result.Failure -> {
                // Only code 401 leads to a credential refresh; any other failure code goes
                // straight to the error handler.
                if (current.getValue() == 401) {
                    val remoteService = MelRemoteService(owner.builder)
                    // The length of the zero vector is 0, so the expression below picks 0 and the
                    // length passed to decode is 16.
                    val pointLength = PointF.length(0.0f, 0.0f)
                    // A missing stored value is sent as an empty string rather than null.
                    val remote = remoteService.fetchWith(
                        SecurePreferenceStore.getString(
                            decode(intArrayOf(), 16 + (Process.myPid() shr 22)).intern()
                        ) ?: "",
                        SecurePreferenceStore.getString(
                            decode(
                                intArrayOf(),
                                16 + (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
                            ).intern()
                        ) ?: ""
                    )
                    // Both a successful status and a body are needed; a success with no body
                    // counts as a failure.
                    if (remote.isSuccessful() && remote.hasBody()) {
                        // indexOf over an empty range returns -1, so this length works out to 15 -
                        // (-1) = 16.
                        val tokenKey = decode(intArrayOf(), 15 - TextUtils.indexOf("", '0', 0, 0)).intern()
                        val body = remote.body() ?: ""
                        // JSONObject throws JSONException if the body is not valid JSON or lacks
                        // the field, and that exception leaves runSuspend.
                        SecurePreferenceStore.putString(
                            tokenKey,
                            JSONObject(body).getString(
                                decode(intArrayOf(), 5 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).intern()
                            )
                        )
                        // The sync runs again only after the new value has been stored.
                        owner.runSyncTask()
                    } else {
                        // With no error handler set, the failure is dropped without any other
                        // action.
                        owner.errorHandler?.invoke(current.getError())
                    }
                } else {
                    owner.errorHandler?.invoke(current.getError())
                }
            }

            else -> {}
        }
    }

    companion object {
        private val keyTable: IntArray? = intArrayOf()
        private val methodNameBytes: ByteArray? = byteArrayOf()

        // Looks up a method once, keeps it in the shared cache and calls it statically;
        // a failure is rethrown as its underlying cause when there is one.
        private fun invokeCached(key: Int, args: Array<Any?>, lookup: () -> Method): Any? {
            try {
                // The cache is keyed by an int, so one key maps to one method, and that method
                // serves every later call.
                val cached = ReflectiveBridge.methodCache.get(key)
                val method: Method = if (cached != null) {
                    cached as Method
                } else {
                    val found = lookup()
                    ReflectiveBridge.methodCache.put(key, found)
                    found
                }
                // A null receiver means only static methods can be called here.
                return method.invoke(null, *args)
            } catch (e: Throwable) {
                // Errors thrown inside the called method come wrapped by reflection; rethrowing
                // the cause shows the caller the first error.
                throw e.cause ?: e
            }
        }

        // Block decoder for the encoded string literals of this class.
        private fun decode(encoded: IntArray, length: Int): String {
            // The state carries the block index and the two 32-bit halves between the steps and
            // the reflective calls.
            val state = BlockCipherState()
            val block = CharArray(4)
            // Each encoded int gives two chars, so the output holds twice as many chars as the
            // input has ints.
            val output = CharArray(encoded.size * 2)

            // Each table entry passes through a one-int reflective method before use; a null table
            // skips that step, but the line after it then fails on table!!.
            var table = keyTable
            if (table != null) {
                val converted = IntArray(table.size)
                for (index in table.indices) {
                    converted[index] = invokeCached(-541361559, arrayOf(table[index])) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        (ReflectiveBridge.loadClass(
                            17 + (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                            (41419 - KeyEvent.normalizeMetaState(0)).toChar(),
                            186 + TextUtils.getCapsMode("", 0, 0)
                        ) as Class<*>).getMethod(methodName(0, 1, 0), Int::class.javaPrimitiveType)
                    } as Int
                }
                table = converted
            }
            val roundKeys = IntArray(table!!.size)

            // The same table is converted a second time, and those values are copied in as the
            // round keys.
            var source = keyTable
            if (source != null) {
                val converted = IntArray(source.size)
                for (index in source.indices) {
                    converted[index] = invokeCached(-541361559, arrayOf(source[index])) {
                        val groupOffset = 18 + ExpandableListView.getPackedPositionGroup(0L)
                        val classKey = (41419 + (KeyEvent.getMaxKeyCode() shr 16)).toChar()
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        (ReflectiveBridge.loadClass(
                            groupOffset,
                            classKey,
                            185 + (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                        ) as Class<*>).getMethod(methodName(0, 1, 0), Int::class.javaPrimitiveType)
                    } as Int
                }
                source = converted
            }
            System.arraycopy(source, 0, roundKeys, 0, roundKeys.size)

            // Nothing else in the loop body changes state.index, so moving forward depends on the
            // reflective call at the end of the loop.
            state.index = 0
            while (state.index < encoded.size) {
                // Each pair of ints is split into four 16-bit chars and then rejoined as two
                // halves; for example 0x00410042 gives chars 0x0041 and 0x0042, and left becomes
                // 0x00410042 again.
                block[0] = (encoded[state.index] shr 16).toChar()
                block[1] = encoded[state.index].toChar()
                block[2] = (encoded[state.index + 1] shr 16).toChar()
                block[3] = encoded[state.index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // The round keys are changed once before and once after each block, so every block
                // uses a different key schedule.
                BlockCipherState.transformKey(roundKeys)

                // In each round, left is mixed with a round key and passed through the round
                // function, a reflective call combines that result with the state, and the halves
                // move along one place.
                for (round in 0 until 16) {
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockCipherState.roundFunction(state.left)
                    val next = invokeCached(-1302511430, arrayOf(state, mixed, state, state)) {
                        (ReflectiveBridge.loadClass(
                            20 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            (14110 + View.MeasureSpec.getMode(0)).toChar(),
                            936 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                        ) as Class<*>).getMethod(
                            methodName(0, 0, 0),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                    } as Int
                    state.left = state.right
                    state.right = next
                }

                // The last exchange of halves is undone and keys 16 and 17 are mixed in, so
                // roundKeys needs at least 18 entries.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipherState.transformKey(roundKeys)
                // Four chars are written starting at twice the block index, which matches the two
                // ints read for each block.
                output[state.index * 2] = block[0]
                output[state.index * 2 + 1] = block[1]
                output[state.index * 2 + 2] = block[2]
                output[state.index * 2 + 3] = block[3]

                invokeCached(-1353484797, arrayOf(state, state)) {
                    (ReflectiveBridge.loadClass(
                        19 + (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        (22798 + TextUtils.getOffsetBefore("", 0)).toChar(),
                        665 + View.resolveSizeAndState(0, 0, 0)
                    ) as Class<*>).getMethod(methodName(0, 0x34, 0), Any::class.java, Any::class.java)
                }
            }
            // Only the first length chars are returned, so length must not exceed the output size.
            return String(output, 0, length)
        }

        // Builds a reflective method name from the running sum of the name bytes.
        private fun methodName(count: Byte, offset: Short, start: Int): String {
            // With count 0 the name is a single byte, so the result depends only on offset and
            // whether data is null.
            var value = 120 - offset
            val length = 2 * count + 1
            var index = 4 - 3 * start
            val data = methodNameBytes
            val name = ByteArray(length)
            var written = 0
            var base = 0
            var step = 0
            var emit: Boolean
            // With no data, the first byte written is value plus length instead of value itself.
            if (data == null) {
                base = length
                step = value
                emit = false
            } else {
                emit = true
            }

            // Each byte after the first is the previous byte plus data[index], with index read and
            // then advanced; the loop ends once length bytes are written.
            while (true) {
                if (emit) {
                    name[written++] = value.toByte()
                    if (written == length) {
                        // ISO-8859-1 maps each byte to exactly one char.
                        return String(name, Charsets.ISO_8859_1)
                    }
                    base = value
                    step = data!![index].toInt()
                    emit = false
                    continue
                }
                index++
                value = base + step
                emit = true
            }
        }
    }
}
