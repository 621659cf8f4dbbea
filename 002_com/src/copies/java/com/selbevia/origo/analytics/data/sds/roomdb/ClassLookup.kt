/*
 * Keeps analytics events in a database table behind EventDao, encrypting each event's text on
 * write and decrypting it on read. saveEntity turns an object into an encrypted MelSdsEntity row,
 * and loadEntries reads rows back, parses them as JSON, may copy one field in from
 * SecurePreferenceStore, and builds a size-capped SdsEntityBatch. Count and delete calls pass
 * straight to the DAO; clearAll goes through a companion dispatcher that runs the DAO delete on
 * the caller's continuation. The companion's decode and methodName build lookup keys and method
 * names at runtime from static tables and keys that all instances share, and the reflective
 * methods they find are cached in ReflectiveBridge.methodCache.
 */
package com.selbevia.origo.analytics.data.sds.roomdb

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selbevia.origo.analytics.bridge.DeviceUtils
import com.selbevia.origo.analytics.data.SdsEntityBatch
import com.selbevia.origo.analytics.data.sds.common.CryptoHelper
import com.selbevia.origo.analytics.data.sds.common.MelMobileKeysException
import com.selbevia.origo.analytics.data.sds.common.SecurePreferenceStore
import com.loader.cache.CipherState
import com.loader.cache.ReflectiveBridge
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.math.sign
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ClassLookup(private val dao: EventDao) {
    /**
     * saveEntity passes this instance as the first element of the argument array to the static
     * CryptoHelper.encrypt, and loadEntries calls decrypt on it directly.
     */
    private val crypto = CryptoHelper()

    /**
     * Stores dataObject.toString(), so whatever that method prints is the stored payload; the
     * encrypt result is cast to String and any other return type throws ClassCastException. The
     * stored category name is whatever DeviceUtils.meetsQualityThreshold returns for
     * dataTableName, and each call inserts a one-element array.
     */
    suspend fun saveEntity(eventId: String, dataObject: Any, categoryId: Long, dataTableName: String) {
        dao.insertAll(
            arrayOf(
                MelSdsEntity(
                    eventId = eventId,
                    eventData = CryptoHelper.encrypt(
                        arrayOf<Any?>(crypto, dataObject.toString()),
                        -1119207479 * -455948721,
                        1119207479 * -455948721,
                        System.identityHashCode(crypto)
                    ) as String,
                    categoryId = categoryId,
                    categoryName = DeviceUtils.meetsQualityThreshold(dataTableName)
                )
            )
        )
    }

    /**
     * maxEvents only limits how many rows are read; the byte cap further down can stop the batch
     * earlier. Rows that fail to parse or decrypt are skipped and leave no trace in the result.
     */
    suspend fun loadEntries(maxEvents: Int): SdsEntityBatch {
        val entries = mutableListOf<MelSdsEntity>()
        var decryptedEvents: Array<JSONObject> = arrayOf()
        // Filled in step with decryptedEvents, so the keys list and the JSON batch always hold the
        // same events in the same order.
        val processedKeys = mutableListOf<String>()
        var totalBytes = 0
        val rawEntries = dao.selectLimited(maxEvents)
        for (entity in rawEntries) {
            try {
                val raw = crypto.decrypt(entity.eventData)
                // A null decrypt result becomes empty text, which org.json rejects with
                // JSONException, so such a row goes to the first catch below.
                val json = JSONObject(raw.orEmpty())
                if (json.has(
                        decodeString(
                            143468205 - Process.getElapsedCpuTime().sign,
                            -1299169599 - TextUtils.getOffsetBefore("", 0),
                            -80 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            (96 - (ViewConfiguration.getLongPressTimeout() shr 16)).toShort(),
                            (28 + (ViewConfiguration.getKeyRepeatDelay() shr 16)).toByte()
                        )
                    )
                ) {
                    val existing = json.getString(
                        decodeString(
                            143468203 - TextUtils.lastIndexOf("", '0', 0, 0),
                            -1299169599 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            -80 + (ViewConfiguration.getEdgeSlop() shr 16),
                            (96 - TextUtils.getCapsMode("", 0, 0)).toShort(),
                            (28 - KeyEvent.keyCodeFromString("")).toByte()
                        )
                    )
                    // fill the field from the store only when the event lacks it
                    if (existing.isNullOrEmpty()) {
                        // The stored value must be non-empty before it is copied, so an empty or
                        // missing store entry leaves the event unchanged.
                        if (!SecurePreferenceStore.getString(
                                decodeString(
                                    143468210 - TextUtils.getTrimmedLength(""),
                                    -1299169654 + TextUtils.lastIndexOf("", '0', 0, 0),
                                    -79 - Process.getElapsedCpuTime().sign,
                                    (38 + TextUtils.indexOf("", "", 0)).toShort(),
                                    (53 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toByte()
                                ),
                                ""
                            ).isNullOrEmpty()
                        ) {
                            json.put(
                                decodeString(
                                    143468205 + TextUtils.lastIndexOf("", '0', 0),
                                    -1299169599 - ExpandableListView.getPackedPositionGroup(0L),
                                    -80 - (ViewConfiguration.getTouchSlop() shr 8),
                                    (95 - ImageFormat.getBitsPerPixel(0)).toShort(),
                                    (29 - ViewConfiguration.getGlobalActionKeyTimeout().sign).toByte()
                                ),
                                SecurePreferenceStore.getString(
                                    decodeString(
                                        143468210 + TextUtils.getOffsetBefore("", 0),
                                        -1299169655 + (ViewConfiguration.getWindowTouchSlop() shr 8),
                                        -80 + KeyEvent.keyCodeFromString(""),
                                        (38 - View.getDefaultSize(0, 0)).toShort(),
                                        (53 + MeasureSpec.getSize(0)).toByte()
                                    ),
                                    ""
                                )
                            )
                        }
                    }
                }
                // The size is added before the check, so the event that crosses the limit is left
                // out and no later rows are looked at. For example, three events of 400000 bytes
                // give totals of 400000, 800000 and 1200000, and the batch keeps only the first
                // two.
                val eventSize = DeviceUtils.estimateSerializedSize(json)
                totalBytes += eventSize
                // stop once the batch would reach the size limit
                if (totalBytes >= 1047552) {
                    break
                }
                // The id comes from MelSdsEntity.id applied to the stored row. The same call is
                // repeated for the entry below and for the key used in the catch block.
                processedKeys.add(
                    MelSdsEntity.id(
                        arrayOf<Any?>(entity),
                        -690321381 * -1453381153,
                        690321381 * -1453381153,
                        System.identityHashCode(entity)
                    ) as String
                )
                decryptedEvents = decryptedEvents.plus(json)
                if (raw != null) {
                    entries.add(
                        MelSdsEntity(
                            eventId = MelSdsEntity.id(
                                arrayOf<Any?>(entity),
                                -690321381 * -1453381153,
                                690321381 * -1453381153,
                                System.identityHashCode(entity)
                            ) as String,
                            eventData = raw,
                            categoryId = entity.categoryId,
                            categoryName = entity.categoryName
                        )
                    )
                }
                continue
            } catch (e: JSONException) {
                // an entry that is not JSON is passed over; the others are still collected
                continue
            } catch (e: MelMobileKeysException) {
                // skip this entry but keep collecting others
                val k = MelSdsEntity.id(
                    arrayOf<Any?>(entity),
                    -690321381 * -1453381153,
                    690321381 * -1453381153,
                    System.identityHashCode(entity)
                ) as String
                // Suspends until SecurePreferenceStore.rekeyAndRemove either returns a value or
                // resumes the continuation, so the loop does not move on to the next row until
                // that work is done. The failing row adds nothing to keys, entries or the batch.
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    SecurePreferenceStore.rekeyAndRemove(
                        arrayOf<Any?>(SecurePreferenceStore.Companion, k, continuation),
                        1519034229 * 1218886668,
                        -1519034229 * 1218886668,
                        System.identityHashCode(SecurePreferenceStore.Companion)
                    )
                }
                continue
            }
        }
        return SdsEntityBatch(
            entries = entries,
            batch = JSONArray(decryptedEvents).toString(),
            keys = processedKeys
        )
    }

    /**
     * Counts come straight from the DAO and include rows that loadEntries would skip.
     */
    suspend fun getCount() = dao.count()

    suspend fun removeEntity(eventID: String) {
        dao.deleteByCustomId(eventID)
    }

    suspend fun removeEntities(eventIDs: List<String>) {
        dao.deleteByCustomIds(eventIDs)
    }

    suspend fun purgeBefore(timestamp: Long) {
        dao.deleteOlderThan(timestamp)
    }

    suspend fun clearAll() {
        // The suspend point is needed because performClearAll starts the DAO delete on this
        // continuation; COROUTINE_SUSPENDED from there makes clearAll wait until the delete
        // resumes it.
        suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
            dispatchClearAll(
                arrayOf<Any?>(this, continuation),
                -340353417 * -1258683640,
                340353417 * -1258683640,
                System.identityHashCode(this)
            )
        }
    }

    /**
     * Every field here is static and mutable, so all ClassLookup instances and all threads read
     * the same tables and keys in decode and methodName.
     */
    companion object {
        private const val CIPHER_MASK = 0xbb1dfb05619b404L

        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameOffset = 116
        private var rk1 = 1444525131
        private var rk2 = 460748200
        private var rk3 = -1586795184
        private var cipherBytes: ByteArray? = byteArrayOf()
        private var cipherShorts: ShortArray? = null

        // Indirect entry point used by clearAll
        @JvmStatic
        fun dispatchClearAll(args: Array<Any?>, selector: Int, salt: Int, hash: Int): Any? {
            return performClearAll(args)
        }

        @Suppress("UNCHECKED_CAST")
        private fun performClearAll(args: Array<Any?>): Any? {
            val lookup = args[0] as ClassLookup
            val continuation = args[1] as Continuation<Unit>
            val deletion: suspend () -> Unit = { lookup.dao.deleteAll() }
            // Runs the lambda on the current thread until its first suspension. It returns
            // COROUTINE_SUSPENDED when the delete will resume the continuation later, and
            // otherwise this method returns Unit as the immediate result.
            val result = deletion.startCoroutineUninterceptedOrReturn(continuation)
            if (result === COROUTINE_SUSPENDED) {
                return result
            }
            return Unit
        }

        /**
         * The decoded text is interned, so equal keys share one String instance across calls.
         */
        private fun decodeString(offset: Int, seed: Int, lengthKey: Int, addKey: Short, xorKey: Byte): String {
            val out = arrayOfNulls<Any>(1)
            decode(offset, seed, lengthKey, addKey, xorKey, out)
            return (out[0] as String).intern()
        }

        // Rebuilds an obfuscated string into out[0]
        private fun decode(offset: Int, seed: Int, lengthKey: Int, addKey: Short, xorKey: Byte, out: Array<Any?>) {
            // state carries the read index, the current and previous characters and the character
            // count through the decoding loop and through the reflective first-character call.
            val state = CipherState()
            val builder = StringBuilder()
            val keyA = rk1
            // The length comes from a two-int static method that is looked up by name and cached
            // under -89496303, so the reflective lookup only happens when the cache lacks that
            // entry.
            var length = try {
                val cached = ReflectiveBridge.methodCache[-89496303]
                val method = if (cached != null) {
                    cached
                } else {
                    val type = ReflectiveBridge.resolveClass(
                        18 - ImageFormat.getBitsPerPixel(0),
                        (7648 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(),
                        572 - View.combineMeasuredStates(0, 0)
                    ) as Class<*>
                    val first: Byte = -1
                    val second = (first + 1).toByte()
                    val found = type.getMethod(
                        methodName(first.toShort(), second.toInt(), (second + 2).toByte().toInt()),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectiveBridge.methodCache[-89496303] = found
                    found
                }
                (method as Method).invoke(null, lengthKey, keyA) as Int
            } catch (e: Throwable) {
                // Rethrows the cause, which unwraps the InvocationTargetException that reflection
                // adds, so callers see the invoked method's own exception.
                throw e.cause ?: e
            }
            val fromTable = if (length == -1) 1 else 0
            if (fromTable != 0) {
                var table = cipherBytes
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (i in table.indices) {
                        val item = table[i]
                        decoded[i] = try {
                            val cached = ReflectiveBridge.methodCache[64917061]
                            val method = if (cached != null) {
                                cached
                            } else {
                                val first = 27 + (ViewConfiguration.getTouchSlop() shr 8)
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val type = ReflectiveBridge.resolveClass(
                                    first,
                                    (29693 - zoomControlsTimeout.sign).toChar(),
                                    374 + Gravity.getAbsoluteGravity(0, 0)
                                ) as Class<*>
                                val start: Byte = -1
                                val next = (start + 1).toByte()
                                val found = type.getMethod(
                                    methodName(start.toShort(), next.toInt(), (next + 3).toByte().toInt()),
                                    Int::class.javaPrimitiveType
                                )
                                ReflectiveBridge.methodCache[64917061] = found
                                found
                            }
                            (method as Method).invoke(null, item.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    table = decoded
                }
                // With cipherBytes present, the length is read at a position computed reflectively
                // from offset and rk3; otherwise it is read from cipherShorts at offset plus the
                // masked rk3. In both cases the masked rk1 is added.
                length = if (table != null) {
                    val bytes = cipherBytes
                    val keyC = rk3
                    val position = try {
                        val cached = ReflectiveBridge.methodCache[-89496303]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val type = ReflectiveBridge.resolveClass(
                                20 + Process.getGidForName(""),
                                (7648 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
                                572 - Drawable.resolveOpacity(0, 0)
                            ) as Class<*>
                            val first: Byte = -1
                            val second = (first + 1).toByte()
                            val found = type.getMethod(
                                methodName(first.toShort(), second.toInt(), (second + 2).toByte().toInt()),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectiveBridge.methodCache[-89496303] = found
                            found
                        }
                        (method as Method).invoke(null, offset, keyC) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    ((bytes!![position].toLong() xor CIPHER_MASK).toInt().toByte() +
                        (rk1.toLong() xor CIPHER_MASK).toInt()).toByte().toInt()
                } else {
                    ((cipherShorts!![offset + (rk3.toLong() xor CIPHER_MASK).toInt()].toLong() xor CIPHER_MASK)
                        .toInt().toShort() + (rk1.toLong() xor CIPHER_MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less leaves builder empty, so decodeString returns an empty
            // string.
            if (length > 0) {
                // Reads walk backwards from this index, one table element for each character after
                // the first.
                state.index = offset + length - 2 + (rk3.toLong() xor CIPHER_MASK).toInt() + fromTable
                val keyB = rk2
                // The first character comes from a reflective four-argument method that fills
                // state.current; the result is cast to StringBuilder, so any other return type
                // throws ClassCastException.
                val result = try {
                    val cached = ReflectiveBridge.methodCache[1964651894]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val first = -16777196 - Color.rgb(0, 0, 0)
                        val marker = (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                        val minVolume = AudioTrack.getMinVolume()
                        val type = ReflectiveBridge.resolveClass(
                            first,
                            marker,
                            1201 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                        ) as Class<*>
                        val start: Byte = -1
                        val next = (start + 1).toByte()
                        val found = type.getMethod(
                            methodName(start.toShort(), next.toInt(), next.toInt()),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectiveBridge.methodCache[1964651894] = found
                        found
                    }
                    (method as Method).invoke(null, state, seed, keyB, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result as StringBuilder).append(state.current)
                state.previous = state.current
                var table = cipherBytes
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (i in table.indices) {
                        decoded[i] = (table[i].toLong() xor CIPHER_MASK).toInt().toByte()
                    }
                    table = decoded
                }
                val useBytes = if (table != null) 1 else 0
                state.count = 1
                // Each later character is the previous character's code plus ((element + addKey),
                // cut down to the table's element width) xor xorKey. For example, if the previous
                // character is 'a' (97) and that term equals 2, the next character is 'c'.
                while (state.count < length) {
                    if (useBytes != 0) {
                        val value = (cipherBytes!![state.index--].toLong() xor CIPHER_MASK).toInt().toByte()
                        state.current =
                            (state.previous.code + ((value + addKey).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val value = (cipherShorts!![state.index--].toLong() xor CIPHER_MASK).toInt().toShort()
                        state.current =
                            (state.previous.code + ((value + addKey).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            out[0] = builder.toString()
        }

        // Builds the name of a reflectively looked-up method
        private fun methodName(start: Short, size: Int, base: Int): String {
            var position = start.toInt()
            var written = 0
            // The first byte is 106 − base; every later byte adds the next nameBytes value to the
            // byte before it.
            var current = 106 - base
            position += 4
            // last is first raised to size the result array and then lowered back, so it holds the
            // index of the final byte.
            var last = 2 * size
            last++
            val source = nameBytes
            val result = ByteArray(last)
            last--
            var previous = 0
            var step = 0
            var emit: Boolean
            if (source == null) {
                previous = current
                step = last
                emit = false
            } else {
                emit = true
            }
            // Alternates between writing the current byte and computing the next one, and stops as
            // soon as the byte at index last has been written.
            while (true) {
                if (emit) {
                    result[written] = current.toByte()
                    position++
                    if (written == last) {
                        // The mask stops negative bytes from turning into chars above 255.
                        return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    }
                    previous = current
                    step = source!![position].toInt()
                    written++
                    emit = false
                    continue
                }
                current = previous + step
                emit = true
            }
        }
    }
}
