/*
 * Routes pass-error codes from the data provider into pass-status updates on the service helper.
 * register subscribes this object through syncPassword, but only when settings report enabled; the
 * provider then calls onIpError, which maps four codes to PassStatus values and logs any other
 * code. Log texts come from decodeString, which runs a 16-round Feistel block decode keyed by
 * stateWords. Its round function, word correction and block step are methods loaded reflectively
 * and cached in ReflectiveBridge.methodCache. The counters in the companion object are shared by
 * every instance and change on each call.
 */
package com.selbevia.origo.ip.helper.sync

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.selvarel.stream.BlowfishUtil
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.ip.errors.OrigoInternalIPApiErrorCodes
import com.selbevia.origo.ip.helper.HelperState
import com.selbevia.origo.ip.helper.OrigoServiceHelper
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.network.provider.OrigoDataProvider
import org.slf4j.Logger
import java.lang.reflect.Method

/**
 *
 * Bridge to route the pass errors reported by OrigoDataProvider to OrigoServiceHelper.
 *
 */
class ClassLookup internal constructor(
    private val serviceHelper: OrigoServiceHelper,
    private val dataProvider: OrigoDataProvider,
    private val settings: HelperState
) : OrigoDataProvider.IpErrorCallback {

    /**
     * Built once per instance, when the instance is created: the decoded prefix is interned and
     * joined with the class's simple name to form the logger name.
     */
    private val logger: Logger = run {
        val loggerFactory = OrigoLogger.getLoggerFactory()
        val simpleName = ClassLookup::class.simpleName
        val prefix = arrayOfNulls<Any>(1)
        // resolveSizeAndState returns 0 for size 0, an unspecified spec and no child state, so the
        // requested length is 11 characters.
        decodeString(intArrayOf(), 11 - View.resolveSizeAndState(0, 0, 0), prefix)
        loggerFactory.getLogger((prefix[0] as String).intern() + simpleName)
    }

    /**
     * Method for subscribe pass errors from Origo Data Provider
     *
     */

    fun register() {

        // The debug line is decoded again on every call, not cached; Color.argb of all zeros is 0,
        // so 29 characters are kept.
        val message = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), 29 + Color.argb(0, 0, 0, 0), message)
        logger.debug((message[0] as String).intern())

        // When settings are disabled, nothing is subscribed, so onIpError is never reached through
        // this object.
        if (settings.isEnabled()) {
            // Both counters stay in 0..127 because of the modulo; starting from index 0, the
            // cursor becomes 75 and then the index becomes (75 + 83) % 128 = 30.
            sequenceCursor = (sequenceIndex + 75) % 128
            dataProvider.syncPassword(settings.getDeviceId(), this)
            sequenceIndex = (sequenceCursor + 83) % 128
        }
    }

    /**
     * Logic to parse error and call necessary cleanup & status update
     *
     */

    override fun onIpError(error: OrigoInternalIPApiErrorCodes) {
        // The cursor always moves on entry, whatever the code is; only the REVOKED branch moves
        // the index afterwards.
        sequenceCursor = (sequenceIndex + 69) % 128
        when (error) {
            OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_REVOKED -> {
                serviceHelper.updatePassStatus(OrigoServiceHelper.PassStatus.REVOKED)
                sequenceIndex = (sequenceCursor + 11) % 128
            }
            OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_UPDATED -> {
                serviceHelper.updatePassStatus(OrigoServiceHelper.PassStatus.UPDATED)
            }
            OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_INVALID_DATE_TIME -> {
                serviceHelper.updatePassStatus(OrigoServiceHelper.PassStatus.INVALID_DATE_TIME_DETECTED)
            }
            OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_CLEAR_ALL_INGESTION_DATA -> {
                serviceHelper.updatePassStatus(OrigoServiceHelper.PassStatus.CLEAR_EXISTING_IP_DATA)
            }
            else -> {
                // Unknown codes leave the pass status unchanged and only produce a warning, with
                // the code appended after the decoded text.
                val message = arrayOfNulls<Any>(1)
                // Shifting right by 16 gives 0 for any double-tap timeout below 65536 ms, and then
                // 33 characters are kept.
                decodeString(intArrayOf(), 33 + (ViewConfiguration.getDoubleTapTimeout() shr 16), message)
                logger.warn((message[0] as String).intern() + error)
            }
        }
    }

    companion object {

        /**
         * extractString reads this table; when it is null, extractString takes the branch that
         * seeds base and step from its own arguments.
         */
        private var byteTable: ByteArray? = null
        private var tableSeed = 0
        private var batchStart = 0
        private var batchEnd = 0
        /**
         * sequenceIndex and sequenceCursor are written alternately from each other by register and
         * onIpError; batchStart and batchEnd are handled the same way in decodeString.
         */
        private var sequenceIndex = 0
        private var sequenceCursor = 0
        /**
         * Source of the key words; it is non-null once init has run, so the non-null branches in
         * decodeString are taken.
         */
        private var stateWords: IntArray? = null

        /**
         * Runs once when the class loads, before any instance can call decodeString; initTables
         * must come first so that byteTable is set before any reflective lookup calls
         * extractString.
         */
        init {
            initTables()
            batchStart = 0
            batchEnd = 1
            sequenceIndex = 0
            sequenceCursor = 1
            stateWords = intArrayOf()
        }

        private fun initTables() {
            byteTable = byteArrayOf()
            tableSeed = 176
        }

        /**
         * Decrypts the encoded blocks with the transformed key words and stores
         * the first [length] characters in outputString[0].
         */
        private fun decodeString(encryptedString: IntArray, length: Int, outputString: Array<Any?>) {
            // The BlowfishUtil instance carries the block cursor (index) and the two 32-bit halves
            // (left, right) through the loop and the reflective helpers.
            val state = BlowfishUtil()
            val strBytes = CharArray(4)
            // Two chars per input int: each block of two ints yields four chars.
            val unicodeBytes = CharArray(encryptedString.size * 2)

            // This corrected copy is used only to size the key; the key contents come from a
            // second, separately corrected copy below, so correctInt runs twice per word.
            var words = stateWords
            if (words != null) {
                batchEnd = (batchStart + 121) % 128
                val decodedIntArray = IntArray(words.size)
                for (i in decodedIntArray.indices) {
                    decodedIntArray[i] = correctInt(words[i])
                }
                words = decodedIntArray
            }

            val key = IntArray(words!!.size)

            var source = stateWords
            if (source != null) {
                batchEnd = (batchStart + 101) % 128
                val decodedIntArray2 = IntArray(source.size)
                for (i in decodedIntArray2.indices) {
                    decodedIntArray2[i] = correctInt(source[i])
                }
                source = decodedIntArray2
            }
            // Needs at least 18 key words, because the loop reads key[0..15] and then key[16] and
            // key[17].
            System.arraycopy(source, 0, key, 0, key.size)

            state.index = 0

            val rounds = 16

            // Each pass reads the ints at index and index + 1, so the input is handled in pairs.
            while (state.index < encryptedString.size) {
                // Splitting each int into high and low 16-bit chars and joining them again
                // rebuilds the same int; for example, 0x00120034 gives chars 0x12 and 0x34 and
                // becomes 0x00120034 again.
                strBytes[0] = (encryptedString[state.index] shr 16).toChar()
                strBytes[1] = encryptedString[state.index].toChar()
                strBytes[2] = (encryptedString[state.index + 1] shr 16).toChar()
                strBytes[3] = encryptedString[state.index + 1].toChar()

                state.left = (strBytes[0].code shl 16) + strBytes[1].code
                state.right = (strBytes[2].code shl 16) + strBytes[3].code

                // The key is reversed here and reversed back after the rounds, so every block
                // starts from the same key order.
                BlowfishUtil.reverseArray(key)

                // Each round XORs left with one key word, passes left through feistelF, mixes it
                // with right through combineRound, and then swaps the halves.
                for (round in 0 until rounds) {
                    state.left = state.left xor key[round]

                    // Perform the single-round decryption
                    val mixed = combineRound(state, BlowfishUtil.feistelF(state.left))
                    state.left = state.right
                    state.right = mixed
                }

                // Swap the decrypted values
                val tempHolder = state.left
                // Undoes the swap from the last round before the final two key words are XORed in.
                state.left = state.right
                state.right = tempHolder

                state.right = state.right xor key[16]
                state.left = state.left xor key[17]

                // ushr is used so the high half is taken without sign extension.
                strBytes[0] = (state.left ushr 16).toChar()
                strBytes[1] = state.left.toChar()
                strBytes[2] = (state.right ushr 16).toChar()
                strBytes[3] = state.right.toChar()

                BlowfishUtil.reverseArray(key)

                // For the four chars to fill unicodeBytes without overlap, index must move two
                // ints per block.
                unicodeBytes[state.index * 2] = strBytes[0]
                unicodeBytes[state.index * 2 + 1] = strBytes[1]
                unicodeBytes[state.index * 2 + 2] = strBytes[2]
                unicodeBytes[state.index * 2 + 3] = strBytes[3]

                // Moves state.index on to the next block
                advanceBlock(state)
            }

            // Only the first length chars become the result; any remaining decoded chars are
            // dropped.
            outputString[0] = String(unicodeBytes, 0, length)
        }

        private fun correctInt(value: Int): Int {
            try {
                // On a cache miss, the class is loaded, the method is found by a name built by
                // extractString, and the method is stored under the same key; later calls go
                // straight to invoke.
                val method = ReflectiveBridge.methodCache.get(-541361559)
                    ?: run {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val clazz = ReflectiveBridge.loadClass(
                            19 + TextUtils.lastIndexOf("", '0'),
                            (41419 + TextUtils.indexOf("", "", 0, 0)).toChar(),
                            187 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
                        ) as Class<*>
                        val found = clazz.getMethod(extractString(0, 1, 0), Int::class.javaPrimitiveType)
                        ReflectiveBridge.methodCache.put(-541361559, found)
                        found
                    }
                // Invoked as a static method (null receiver) with the word to correct, returning
                // the corrected int.
                return (method as Method).invoke(null, value) as Int
            } catch (e: Throwable) {
                // Rethrowing the cause removes the reflective wrapper, so the caller sees the
                // target method's own exception.
                throw e.cause ?: e
            }
        }

        private fun combineRound(state: BlowfishUtil, mixed: Int): Int {
            try {
                val method = ReflectiveBridge.methodCache.get(-1302511430)
                    ?: run {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val clazz = ReflectiveBridge.loadClass(
                            20 + View.resolveSizeAndState(0, 0, 0),
                            (14111 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar(),
                            936 + TextUtils.indexOf("", "", 0, 0)
                        ) as Class<*>
                        val found = clazz.getMethod(
                            extractString(0, 0, 0),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectiveBridge.methodCache.put(-1302511430, found)
                        found
                    }
                // The same state object is passed in three parameter slots, together with the
                // feistelF output.
                return (method as Method).invoke(null, state, mixed, state, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        private fun advanceBlock(state: BlowfishUtil) {
            try {
                val method = ReflectiveBridge.methodCache.get(-1353484797)
                    ?: run {
                        val clazz = ReflectiveBridge.loadClass(
                            19 + ((Process.getThreadPriority(0) + 20) shr 6),
                            (22798 + (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
                            666 + TextUtils.lastIndexOf("", '0', 0, 0)
                        ) as Class<*>
                        val found = clazz.getMethod(extractString(0, 0x34, 0), Any::class.java, Any::class.java)
                        ReflectiveBridge.methodCache.put(-1353484797, found)
                        found
                    }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                // The cause is rethrown here too, so a failing block step surfaces directly from
                // decodeString.
                throw e.cause ?: e
            }
        }

        // Builds a reflective method name from byteTable as a running sum of its entries.
        private fun extractString(seed: Byte, offset: Int, start: Short): String {
            // With seed 0 the output holds one byte: last becomes 1 for sizing and then 0, so the
            // method returns right after the first write.
            var index = 4 - 2 * start
            var last = 4 * seed
            last++
            var position = 0
            val table = byteTable
            var value = 120 - offset
            val output = ByteArray(last)
            last--
            var base = 0
            var step = 0
            var emit: Boolean
            // When table is null, the first value written is index + last, and no table entry is
            // read before the return.
            if (table == null) {
                base = index
                step = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    output[position] = value.toByte()
                    if (position++ == last) {
                        // Each byte becomes one char with a zero high byte
                        return String(CharArray(output.size) { (output[it].toInt() and 0xff).toChar() })
                    }
                    base = value
                    // Each further byte adds the table entry at the advancing index to the
                    // previous byte's value.
                    step = table!![index].toInt()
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
