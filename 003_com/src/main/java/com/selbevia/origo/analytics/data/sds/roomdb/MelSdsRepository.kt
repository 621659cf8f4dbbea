/*
 * Persists analytics events through an EventDao: storeEntry encrypts the payload's string form
 * with SdsCipher and stores a hash of the user id, and loadBatch reads rows back, decrypts and
 * parses them, and collects them until their summed UTF-8 size would reach SIZE_LIMIT. While
 * loading, one JSON field whose value is empty may be filled from SecurePreferenceStore, under key
 * and field names produced at run time by decryptString. decryptString depends on reflective
 * helpers that are looked up once and kept in ReflectionBridge.methodCache. The count and delete
 * methods each pass straight through to a single DAO call.
 */
package com.selbevia.origo.analytics.data.sds.roomdb

import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.IntBox
import com.app.archive.loader.ReflectionBridge
import com.selbevia.origo.analytics.data.SdsEntityBatch
import com.selbevia.origo.analytics.data.sds.common.MelMobileKeysException
import com.selbevia.origo.analytics.data.sds.common.SdsCipher
import com.selbevia.origo.analytics.data.sds.common.SecurePreferenceStore
import com.selbevia.origo.analytics.bridge.DeviceUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Method
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Stores analytics events in the Room database, encrypting their payloads on the way in
 * and decrypting them when a batch is read back.
 */
class MelSdsRepository(
    private val dao: EventDao
) {

    /**
     * A single SdsCipher instance does both the encrypt in storeEntry and the decrypt in
     * loadBatch.
     */
    private val cipher = SdsCipher()

    suspend fun storeEntry(
        id: String,
        payload: Any,
        timestamp: Long,
        userId: String
    ) {
        // Only payload.toString() is encrypted, so any object is accepted but only its string form
        // is kept. The user id is stored only as its DeviceUtils.hashString value in sdsType.
        val prepared = MelSdsEntity(
            customId = id,
            eventProperties = cipher.encrypt(payload.toString()),
            eventTriggerTimestamp = timestamp,
            sdsType = DeviceUtils.hashString(userId)
        )
        // The continuation is handed straight to the DAO's suspend function, so this call either
        // returns at once or suspends until the insert of the one-element array completes.
        suspendCoroutineUninterceptedOrReturn { dao.insertEvents(arrayOf(prepared), it) }
    }

    suspend fun loadBatch(limit: Int): SdsEntityBatch {
        // models holds the decrypted entities, tokens the customIds of accepted rows and decoded
        // the parsed objects; decoded and tokens always grow together.
        val models = mutableListOf<MelSdsEntity>()
        val tokens = mutableListOf<String>()
        val decoded = mutableListOf<JSONObject>()
        // Running total of the UTF-8 byte lengths of the objects accepted so far.
        var size = 0

        // At most limit rows, in the order the DAO's getEvents returns them.
        val rows = suspendCoroutineUninterceptedOrReturn<List<MelSdsEntity>> { dao.getEvents(limit, it) }
        for (row in rows) {
            try {
                val plain = cipher.decrypt(row.eventProperties)
                // A null decrypt result becomes an empty JSONObject, so the row still counts
                // toward the size and its id still goes into tokens, but no entity is added to
                // models.
                val obj = plain?.let { JSONObject(it) } ?: JSONObject()
                val stringName = arrayOf<Any?>("")
                // The field name to test for is written into stringName[0] by decryptString; the
                // length argument is computed from a platform call.
                decryptString("", (5 - TextUtils.lastIndexOf("", '0', 0)), stringName)
                // The fallback steps below run only when the parsed object already has this field.
                if (obj.has((stringName[0] as String).intern())) {
                    val valueName = arrayOf<Any?>("")
                    decryptString("", (7 - SystemClock.elapsedRealtime().compareTo(0L)), valueName)
                    val current = obj.getString((valueName[0] as String).intern())
                    // An empty value under the field triggers a lookup in SecurePreferenceStore
                    // under another decoded key.
                    if (current.isNullOrEmpty()) {
                        val cookie = arrayOf<Any?>("")
                        decryptString("", (17 - SystemClock.elapsedRealtime().compareTo(0L)), cookie)
                        val fallback = SecurePreferenceStore.getString((cookie[0] as String).intern(), "")
                        // An empty or missing preference leaves obj unchanged.
                        if (!fallback.isNullOrEmpty()) {
                            val cookie2 = arrayOf<Any?>("")
                            decryptString("", (6 - View.resolveSizeAndState(0, 0, 0)), cookie2)
                            val targetName = (cookie2[0] as String).intern()
                            val cookie3 = arrayOf<Any?>("")
                            decryptString("", (17 - SystemClock.uptimeMillis().compareTo(0L)), cookie3)
                            // put replaces whatever is under targetName, and the value written
                            // comes from a second preference read under its own decoded key, not
                            // from fallback.
                            obj.put(targetName, SecurePreferenceStore.getString((cookie3[0] as String).intern(), ""))
                        }
                    }
                }

                // Measured after any fallback write, so an added value counts toward the limit.
                val bytes = DeviceUtils.utf8Length(obj)

                // The test uses >=, so a batch stays below SIZE_LIMIT (1047552, that is 1023 ×
                // 1024). With size 1047000 and bytes 552 the sum is 1047552, so the loop stops;
                // break also skips every later row, however small, and a first row at or over the
                // limit gives an empty batch.
                if (size + bytes >= SIZE_LIMIT) {
                    break
                }

                decoded.add(obj)
                tokens.add(row.customId)
                if (plain != null) {
                    models.add(
                        MelSdsEntity(
                            customId = row.customId,
                            eventProperties = plain,
                            eventTriggerTimestamp = row.eventTriggerTimestamp,
                            sdsType = row.sdsType
                        )
                    )
                }
                // The size is added only after the row has been accepted.
                size += bytes
            } catch (notJson: JSONException) {
                // an entry that is not JSON is passed over; the others are still collected
            } catch (decryptionError: MelMobileKeysException) {
                // On a decryption failure the row's id is reported to SecurePreferenceStore and
                // the row is left out of the batch; the loop goes on with the next row.
                SecurePreferenceStore.onDecryptionFailed(row.customId)
            }
        }

        // label is the JSON array text of the decoded objects, "[]" when none were accepted; its
        // entries line up with tags by index, while entities may be shorter.
        return SdsEntityBatch(
            entities = models,
            label = JSONArray(decoded).toString(),
            tags = tokens
        )
    }

    /**
     * Delegates to loadBatch, using checkpoint as the row limit.
     */
    suspend fun resumeStateMachine(checkpoint: Int): Any? {
        return loadBatch(checkpoint)
    }

    /**
     * The row count comes straight from the DAO.
     */
    suspend fun countEntries(): Int {
        return suspendCoroutineUninterceptedOrReturn { dao.getEventCount(it) }
    }

    suspend fun deleteEntry(id: String) {
        suspendCoroutineUninterceptedOrReturn { dao.deleteByCustomId(id, it) }
    }

    /**
     * The whole id list goes to the DAO in one call.
     */
    suspend fun deleteEntries(ids: List<String>) {
        suspendCoroutineUninterceptedOrReturn { dao.deleteByCustomIds(ids, it) }
    }

    /**
     * How threshold is compared with the stored timestamps is decided by the DAO query.
     */
    suspend fun deleteOlderThan(threshold: Long) {
        suspendCoroutineUninterceptedOrReturn { dao.deleteOlderThan(threshold, it) }
    }

    suspend fun clearAll() {
        suspendCoroutineUninterceptedOrReturn { dao.deleteAll(it) }
    }

    companion object {
        // Upper bound for the summed JSON size of one batch
        private const val SIZE_LIMIT = 1047552

        /**
         * Byte table read by buildMethodName; it stays null until init0 runs.
         */
        private var methodNameBytes: ByteArray? = null
        private var methodNameSeed = 0

        /**
         * Key chars mixed into the rounds of decryptString: A and C for the right half, B and D
         * for the left.
         */
        private val keyCharA = '\u72af'
        private val keyCharB = '\ud228'
        private val keyCharC = '\ua83a'
        private val keyCharD = '\u71a9'

        /**
         * Runs when the class is initialised, so methodNameBytes is non-null before any
         * buildMethodName call.
         */
        init {
            init0()
        }

        private fun init0() {
            methodNameBytes = byteArrayOf()
            methodNameSeed = 246
        }
    }

    /**
     * Builds a string byte by byte, each byte coming from idx1, which is advanced by deltas read
     * from methodNameBytes. With k = 0, as both callers pass, the array holds one byte and the
     * loop returns on its first pass, before the table is read.
     */
    private fun buildMethodName(i: Byte, j: Byte, k: Byte): String {
        var source = j.toInt()
        var x = 0
        var u = 1 - 2 * k
        source += 4
        var idx1 = 122 - 51 * i
        val table = methodNameBytes
        val arr = ByteArray(u)
        u--
        var q = 0
        var delta = 0
        var r: Boolean
        // A null table starts on the addition step, so idx1 is set from q and delta before the
        // first byte is written.
        if (table == null) {
            q = u
            delta = source
            r = false
        } else {
            r = true
        }
        while (true) {
            if (r) {
                arr[x] = idx1.toByte()
                source++
                if (x == u) {
                    // Each byte becomes one char with a zero high byte
                    return String(CharArray(arr.size) { (arr[it].toInt() and 0xff).toChar() })
                }
                q = idx1
                x++
                delta = table!![source].toInt()
                r = false
                continue
            }
            idx1 = q + delta
            r = true
        }
    }

    /** Decodes an obfuscated literal two chars at a time, 16 rounds per pair, into [result]`[0]`. */
    private fun decryptString(encoded: String, length: Int, result: Array<Any?>) {
        val buf = encoded.toCharArray()
        val total = length
        val idx = IntBox()
        val out = CharArray(buf.size)
        idx.index = 0
        val r = CharArray(2)

        // Each pass handles the chars at idx.index and idx.index + 1 together.
        while (idx.index < buf.size) {
            r[0] = buf[idx.index]
            r[1] = buf[idx.index + 1]
            // xorKey starts at 58224 and falls by 40503 after each of the 16 rounds.
            var xorKey = 58224
            var step = 0

            // Each round first replaces the right char using the left one, then the left char
            // using the new right one.
            while (step < 16) {
                val right = r[1]
                val combined = (r[0].code + xorKey) xor
                    ((r[0].code shl 4) + (keyCharA.code.toLong() xor 0x59a4745414ae3cfeL).toInt().toChar().code)
                val chunk = r[0].code ushr 5
                r[1] = try {
                    // The four-int helper is resolved only once, stored under -2015971093, and
                    // shared by both halves of every round.
                    val cached = ReflectionBridge.methodCache.get(-2015971093)
                    val fn = if (cached != null) {
                        cached
                    } else {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        // The owning class comes from ReflectionBridge.loadClass, with its
                        // arguments computed from platform calls.
                        val owner = ReflectionBridge.loadClass(
                            280 + (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                            (48637 - TextUtils.getOffsetBefore("", 0)).toChar(),
                            19 - (ViewConfiguration.getEdgeSlop() shr 16)
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first - 1).toByte()
                        // The method is invoked as a static method (null receiver), with four int
                        // arguments, and returns a Char.
                        val method = owner.getMethod(
                            buildMethodName(first, second, (second + 1).toByte()),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionBridge.methodCache.put(-2015971093, method)
                        method
                    }
                    (fn as Method).invoke(null, right.code, combined, chunk, keyCharC.code) as Char
                } catch (e: Throwable) {
                    // Rethrows the cause, so the helper's own exception escapes instead of the
                    // reflective wrapper.
                    throw e.cause ?: e
                }

                val left = r[0]
                val combined1 = (r[1].code + xorKey) xor
                    ((r[1].code shl 4) + (keyCharB.code.toLong() xor 0x59a4745414ae3cfeL).toInt().toChar().code)
                val chunk1 = r[1].code ushr 5
                r[0] = try {
                    val cached = ReflectionBridge.methodCache.get(-2015971093)
                    val fn = if (cached != null) {
                        cached
                    } else {
                        val uptime = SystemClock.uptimeMillis()
                        val owner = ReflectionBridge.loadClass(
                            279 + (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1),
                            (48637 - View.combineMeasuredStates(0, 0)).toChar(),
                            19 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first - 1).toByte()
                        val method = owner.getMethod(
                            buildMethodName(first, second, (second + 1).toByte()),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionBridge.methodCache.put(-2015971093, method)
                        method
                    }
                    (fn as Method).invoke(null, left.code, combined1, chunk1, keyCharD.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                xorKey -= 40503
                step++
            }

            // The decoded pair goes back to the same positions it was read from.
            out[idx.index] = r[0]
            out[idx.index + 1] = r[1]

            // The looked-up helper moves idx on to the next pair
            try {
                // This two-argument helper is cached under its own key, 1430898957, and receives
                // the same IntBox twice.
                val cached = ReflectionBridge.methodCache.get(1430898957)
                val fn = if (cached != null) {
                    cached
                } else {
                    val owner = ReflectionBridge.loadClass(
                        224 - KeyEvent.getModifierMetaStateMask().toByte(),
                        (33537 - View.resolveSizeAndState(0, 0, 0)).toChar(),
                        19 + ExpandableListView.getPackedPositionType(0L)
                    ) as Class<*>
                    val first: Byte = 1
                    val second = (-first).toByte()
                    val method = owner.getMethod(
                        buildMethodName(first, second, (second + 1).toByte()),
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionBridge.methodCache.put(1430898957, method)
                    method
                }
                (fn as Method).invoke(null, idx, idx)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Only the first total chars are kept; a total larger than out.size makes the String
        // constructor throw.
        result[0] = String(out, 0, total)
    }
}
