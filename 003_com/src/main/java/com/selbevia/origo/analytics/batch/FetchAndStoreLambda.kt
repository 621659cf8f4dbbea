/*
 * On the result of a batch send, this deletes the batch's keys from SecurePreferenceStore and
 * notifies the owner when the send succeeded. On an HTTP 401 it reads two stored values, opens a
 * session through MelRemoteClient, and, if that session is usable, pulls a token field out of the
 * session label's JSON, stores it and notifies the owner. Any other failure goes to the owner's
 * error handler. Every preference key and JSON field name is built at runtime by decrypt, whose
 * per-character steps come from helper methods that are looked up through ReflectionBridge and
 * named by methodName.
 */
package com.selbevia.origo.analytics.batch

import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selbevia.origo.analytics.data.remote.MelRemoteClient
import com.selbevia.origo.analytics.data.sds.common.SecurePreferenceStore
import com.selbevia.origo.analytics.result.Result
import com.stream.cipher.Slot
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method
import org.json.JSONObject

// Handles the outcome of sending a batch: removes the sent keys on success and,
// on a 401, stores a freshly fetched token before finishing the batch.
internal class FetchAndStoreLambda(
    private val keys: List<String>,
    private val owner: BatchSender,
) {
    /**
     * Must be called from a coroutine. onBatchDone runs at most once per call, either on success
     * or after a refreshed token has been stored.
     */
    suspend fun runSuspend(value: Result<JSONObject>) {
        val store = SecurePreferenceStore
        when (value) {
            is Result.Success -> {
                // The sent keys are removed before the owner is told the batch is done.
                store.removeAllAsync(keys)
                owner.onBatchDone()
            }

            is Result.Failure -> {
                // Only a 401 tries a refresh. Any other error, or a 401 whose session is not
                // usable, falls through to the error handler below with the original error.
                if (value.value == HTTP_UNAUTHORIZED) {
                    val remote = MelRemoteClient(owner.getBuilder())
                    // orEmpty turns a missing stored value into an empty string, so createSession
                    // always receives non-null arguments.
                    val envId = store.getStringOrEmpty(
                        decrypt(
                            "", "\u0000\u0000\u0000\u0000", "",
                            1 + ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
                            (6748 + TextUtils.indexOf("", "", 0)).toChar()
                        ).intern()
                    ).orEmpty()
                    val tok = store.getStringOrEmpty(
                        decrypt(
                            "", "\u0000\u0000\u0000\u0000", "",
                            TextUtils.getOffsetAfter("", 0),
                            (23690 - ImageFormat.getBitsPerPixel(0)).toChar()
                        ).intern()
                    ).orEmpty()
                    val session = remote.createSession(envId, tok)

                    // Both flags must be true. Otherwise no token is written and the failure is
                    // reported as an error.
                    if (session.isActive && session.isEnabled) {
                        val tokenKey = decrypt(
                            "", "\u0000\u0000\u0000\u0000", "",
                            ViewConfiguration.getScrollBarFadeDuration() shr 16,
                            (19673 - SystemClock.elapsedRealtime().compareTo(0L)).toChar()
                        ).intern()
                        // If the label is missing or is not a JSON object, JSONObject throws
                        // JSONException. A missing field makes getString throw. Neither is caught
                        // here, so the exception leaves runSuspend.
                        val raw = session.label.orEmpty()

                        val newToken = JSONObject(raw).getString(
                            decrypt(
                                "", "\u0000\u0000\u0000\u0000", "",
                                1344871420 + (ViewConfiguration.getTouchSlop() shr 8),
                                (13519 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toChar()
                            ).intern()
                        )

                        // The early return keeps a successful refresh from also reaching the error
                        // handler.
                        store.putString2(tokenKey, newToken)
                        owner.onBatchDone()
                        return
                    }
                }
                // If the owner has no handler, the safe call drops the error without reporting it.
                owner.getErrorHandler()?.invoke(value.error)
            }

            else -> {}
        }
    }

    companion object {
        private const val HTTP_UNAUTHORIZED = 401

        /**
         * In decrypt's last step these three constants, each combined with XOR_MASK, fold into one
         * fixed term. Every output character is therefore its data character XOR the current key
         * character XOR that same term, cut to 16 bits.
         */
        private const val KEY_LONG = -9213262169842999399L
        private const val KEY_INT = -671703143
        private const val KEY_CHAR = '\ub02c'

        // Same bit pattern as 0x8023eaded7f69f99
        private const val XOR_MASK = -0x7fdc152128096067L

        /**
         * methodName reads its per-step deltas from this array.
         */
        private val nameBytes: ByteArray = byteArrayOf()

        // Decodes an encoded string constant, stepping the cipher state through reflective helpers.
        private fun decrypt(key: String, table: String, data: String, shift: Int, mask: Char): String {
            val dataChars = data.toCharArray()
            val tableChars = table.toCharArray()
            val keyChars = key.toCharArray()
            val slot = Slot()
            // The copies are changed while decoding: key and table slots are overwritten each
            // round, so later characters depend on earlier rounds.
            val keyCopy = CharArray(keyChars.size)
            val tableCopy = CharArray(tableChars.size)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyCopy.size)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableCopy.size)
            // The per-call mask and shift change the starting key and table, so equal key and
            // table strings still decode differently for different callers.
            keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + shift).toChar()
            val length = dataChars.size
            val out = CharArray(length)
            // slot carries the loop index into the helpers and brings back slot.value, which is
            // written into keyCopy below.
            slot.index = 0
            while (slot.index < length) {
                val tableIndex: Int
                val keyIndex: Int
                try {
                    // Each helper is cached under a fixed id, so loadClass and getMethod run once
                    // per id for all later calls and characters.
                    var indexMethod = ReflectionBridge.methodCache[-1202870517]
                    if (indexMethod == null) {
                        val holder = ReflectionBridge.loadClass(
                            1066 + (ViewConfiguration.getPressedStateDuration() shr 16),
                            View.MeasureSpec.getMode(0).toChar(),
                            20 + View.MeasureSpec.makeMeasureSpec(0, 0)
                        ) as Class<*>
                        val method = holder.getMethod(methodName(0, 0, 0x33), Any::class.java)
                        ReflectionBridge.methodCache[-1202870517] = method
                        indexMethod = method
                    }
                    // The helpers turn the slot's state into a table index and a key index. Both
                    // must fall inside the copied arrays.
                    tableIndex = (indexMethod as Method).invoke(null, slot) as Int

                    var keyIndexMethod = ReflectionBridge.methodCache[1668621716]
                    if (keyIndexMethod == null) {
                        val method = (ReflectionBridge.loadClass(
                            32 - ExpandableListView.getPackedPositionChild(0L),
                            (47060 + Process.getElapsedCpuTime().compareTo(0L)).toChar(),
                            17 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                        ) as Class<*>).getMethod("", Any::class.java)
                        ReflectionBridge.methodCache[1668621716] = method
                        keyIndexMethod = method
                    }
                    keyIndex = (keyIndexMethod as Method).invoke(null, slot) as Int
                } catch (e: Throwable) {
                    // Reflective calls wrap thrown exceptions, so the cause is rethrown to surface
                    // the helper's own error.
                    throw e.cause ?: e
                }
                // Key slots are read cyclically. For example, index 5 reads slot 5 % 4 = 1.
                val scaledKey = keyCopy[slot.index % 4].code * 32718
                val tableChar = tableCopy[tableIndex]
                try {
                    var advanceMethod = ReflectionBridge.methodCache[2112846223]
                    if (advanceMethod == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val holder = ReflectionBridge.loadClass(
                            168 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            (7738 + View.combineMeasuredStates(0, 0)).toChar(),
                            18 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                        ) as Class<*>
                        val method = holder.getMethod(
                            methodName(0, 0, 0x31),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionBridge.methodCache[2112846223] = method
                        advanceMethod = method
                    }
                    (advanceMethod as Method).invoke(null, slot, scaledKey, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val scaledNext = keyCopy[keyIndex].code * 32718
                // The table is unchanged since the read above, so this is the same character, now
                // mixed with the key slot picked by keyIndex.
                val nextTableChar = tableCopy[tableIndex]
                val mixed: Char
                try {
                    var mixMethod = ReflectionBridge.methodCache[1067134964]
                    if (mixMethod == null) {
                        val holder = ReflectionBridge.loadClass(
                            633 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
                            View.MeasureSpec.getMode(0).toChar(),
                            18 + SystemClock.currentThreadTimeMillis().compareTo(-1L)
                        ) as Class<*>
                        val method = holder.getMethod(
                            methodName(0, 0, 0),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionBridge.methodCache[1067134964] = method
                        mixMethod = method
                    }
                    mixed = (mixMethod as Method).invoke(null, scaledNext, nextTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing the results back chains the rounds, so the order in which characters are
                // decoded matters.
                tableCopy[keyIndex] = mixed
                keyCopy[keyIndex] = slot.value
                out[slot.index] = ((dataChars[slot.index].code xor keyCopy[keyIndex].code).toLong()
                    xor (KEY_LONG xor XOR_MASK)
                    xor (KEY_INT.toLong() xor XOR_MASK).toInt().toLong()
                    xor (KEY_CHAR.code.toLong() xor XOR_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                slot.index++
            }
            return String(out)
        }

        // Rebuilds the name of a reflective helper method from its seed values.
        private fun methodName(count: Byte, offset: Short, seed: Byte): String {
            // The first emitted byte is seed + 68. The result has 2 * count + 1 bytes, and offset
            // moves the starting read position in the source.
            var current = seed.toInt()
            val source: ByteArray? = nameBytes
            current += 68
            var written = -1
            var position = 4 - 3 * offset
            var last = 2 * count
            last++
            val result = ByteArray(last)
            last--
            var base = 0
            var delta = 0
            var emit: Int
            // A null source starts in the step phase rather than the emit phase.
            if (source == null) {
                base = position
                delta = current
                emit = 0
            } else {
                emit = 1
            }
            while (true) {
                // The loop alternates between emitting the current value and stepping to the next
                // one. With count 0 it stops after the first emit, so the name is one character
                // taken from seed alone and the source is never indexed.
                if (emit != 0) {
                    written++
                    result[written] = current.toByte()
                    if (written == last) {
                        // Masking with 0xFF maps each byte to a char from 0 to 255 instead of a
                        // sign-extended value.
                        return String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                    }
                    base = current
                    delta = source!![position].toInt()
                    emit = 0
                    continue
                }
                position++
                current = base + -delta
                emit = 1
            }
        }
    }
}
