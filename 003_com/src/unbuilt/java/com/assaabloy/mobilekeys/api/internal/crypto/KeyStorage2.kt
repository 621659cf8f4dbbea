/*
 * Moves stored key material from one SharedPreferences store into another. checkStatus first asks
 * hasStoredKey whether the old store holds an entry. If it does, checkStatus opens the target
 * store, wraps the old store in a KeyStoreHolder codec and calls migrateEntries. migrateEntries
 * decrypts the multi-part chunks and an optional single entry, writes them with a SHA-256 check
 * value in one commit, and then clears the old data. Preference names and log texts are built at
 * run time by decryptString and decodeChars, which read mutable companion fields and call helper
 * methods found by reflection and kept in a shared method cache.
 */
package com.assaabloy.mobilekeys.api.internal.crypto

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.reporting.Event
import com.assaabloy.mobilekeys.api.internal.reporting.Event.EventType
import com.assaabloy.mobilekeys.api.internal.device.AndroidDeviceHelper
import com.assaabloy.mobilekeys.api.internal.statistics.DecryptionFailureEvent
import com.assaabloy.mobilekeys.api.internal.statistics.EventSink
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.mobilekeys.api.internal.util.Base64ChunkCodec
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.runtime.decoder.ByteDecodeState
import com.runtime.decoder.CharDecodeState
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.util.encoders.Base64
import java.io.IOException
import java.lang.reflect.Method
import java.security.GeneralSecurityException

/**
 * The statsRecorder is used only on the failure path of checkStatus, to report storage decryption
 * errors.
 */
class KeyStorage2(
    private val context: Context,
    private val statsRecorder: EventSink
) : Event {

    private val logger: Log4KeysLogger

    init {
        // The logger is obtained through a reflectively resolved factory method
        logger = try {
            // The resolved factory method is called statically with this class and must return a
            // Log4KeysLogger. The cache id means the lookup runs only on the first use in the
            // process.
            cachedMethod(1441232149) {
                (LookupTables.resolveClass(
                    762 + ExpandableListView.getPackedPositionGroup(0L),
                    (20128 - (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                    42 - ExpandableListView.getPackedPositionChild(0L)
                ) as Class<*>).getMethod("", Class::class.java)
            }.invoke(null, KeyStorage2::class.java) as Log4KeysLogger
        } catch (e: Throwable) {
            // A reflective call wraps the callee's exception, so the cause is rethrown to let
            // callers see the original error. The same unwrapping follows every reflective invoke
            // below.
            throw e.cause ?: e
        }
    }

    /**
     * Returns NOT_REQUIRED when the old store has no entry, MIGRATED when migrateEntries reports a
     * successful commit, and NOT_MIGRATED when that commit returned false. Any exception from the
     * migration, an ApiException included, is wrapped in a new ApiException with
     * DATA_STORAGE_DECRYPTION_FAILED.
     */
    override fun checkStatus(): EventType {
        val preferences = getPreferences(context)
        if (hasStoredKey(preferences)) {
            try {
                // The target store is opened before any decryption, so an error while opening it
                // also ends up in the catch block below.
                val keyStorePrefs = openPreferences(context)
                logger.warn(decryptString(null, 127 - ExpandableListView.getPackedPositionType(0L), null, "").intern())
                val codec = wrapPreferences(preferences)
                val migrated = migrateEntries(codec, preferences, keyStorePrefs)

                if (migrated) {
                    return EventType.MIGRATED
                }
            } catch (e: Exception) {
                // Only security and I/O failures are sent to the stats sink. The event carries the
                // exception, the STORAGE_MIGRATION type and one string read from the old
                // preferences, which may be null.
                if (e is GeneralSecurityException || e is IOException) {
                    logger.error(decryptString(null, 127 - TextUtils.indexOf("", ""), null, "").intern(), e)
                    statsRecorder.submit(
                        DecryptionFailureEvent(
                            e,
                            DecryptionFailureEvent.EventType.STORAGE_MIGRATION,
                            preferences.getString(
                                decryptString(null, 127 - TextUtils.indexOf("", "", 0, 0), null, "").intern(),
                                null
                            )
                        )
                    )
                } else {
                    logger.error(decryptString(null, 126 - Process.getGidForName(""), null, "").intern(), e)
                }

                throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
            }
            return EventType.NOT_MIGRATED
        } else {
            return EventType.NOT_REQUIRED
        }
    }

    /**
     * The returned Boolean is the result of editor.commit(). The old storage is cleared only when
     * that commit succeeds, or when an ApiException is thrown partway through. Any other exception
     * is rethrown and leaves both stores as they were.
     */
    private fun migrateEntries(codec: BaseCodec, preferences: SharedPreferences, keyStorePrefs: SharedPreferences): Boolean {
        logger.debug(decodeChars("", 44963 - Color.red(0)).intern(), codec::class.java.simpleName)

        val success = try {
            // The same key id is passed to both decrypt calls below, so the multi-part data and
            // the single entry are resolved against one key.
            val keyId = preferences.getString(
                decryptString(null, 127 + (ViewConfiguration.getWindowTouchSlop() shr 8), null, "").intern(), null)
            val encryptedChunks = preferences.getString(
                decodeChars("", 48412 - TextUtils.lastIndexOf("", '0', 0)).intern(), null)

            // decryptChunks gets the encrypted chunk string, a second preference string and the
            // key id, all tagged MULTI_PART, and returns byte arrays. Missing preferences reach
            // the codec as nulls.
            val chunks = codec.decryptChunks(
                KeyStorage2Chunks(
                    encryptedChunks,
                    KeyStorage2Chunks.KeyType.MULTI_PART,
                    preferences.getString(decryptString(null, 128 + TextUtils.indexOf("", '0', 0), null, "").intern(), null),
                    KeyStorage2Chunks.KeyType.MULTI_PART,
                    keyId
                )
            )

            // Every write goes into one editor, and nothing reaches the target store until the
            // commit at the end. A throw before that point discards all of these pending edits.
            val editor = keyStorePrefs.edit()
            editor.putString(
                decodeChars("", 48624 - signOf(ViewConfiguration.getZoomControlsTimeout())).intern(),
                Base64ChunkCodec.encode(chunks)
            )
            val hashKey = decryptString(null, 127 + Color.green(0), null, "").intern()

            // SHA-256 over all decrypted chunks, stored Base64 encoded
            val digest = SHA256Digest()
            // The digest covers the chunks in the order decryptChunks returns them. Reordering or
            // splitting chunks therefore changes the stored check value even when the bytes are
            // the same.
            for (chunk in chunks) {
                digest.update(chunk, 0, chunk.size)
            }
            // SHA256Digest has a digestSize of 32, so the check value is 32 bytes before Base64
            // encoding.
            val keyVerify = ByteArray(digest.digestSize)
            digest.doFinal(keyVerify, 0)
            editor.putString(hashKey, Base64.toBase64String(keyVerify))

            val singleEncrypted = preferences.getString(
                decryptString(null, 127 - TextUtils.getCapsMode("", 0, 0), null, "").intern(), null)

            // The single entry is optional. When its preference is missing, no decrypt is
            // attempted and only the chunks and their hash are written.
            if (singleEncrypted != null) {
                val singleIv = preferences.getString(decryptString(null, 127 + Color.blue(0), null, "").intern(), null)

                // This decrypt uses the SINGLE key type for both tags and the same key id as the
                // multi-part data. The raw bytes are stored as hex, unlike the Base64 used for the
                // chunks.
                val rawBlob = codec.decrypt(
                    KeyStorage2Chunks(singleEncrypted, KeyStorage2Chunks.KeyType.SINGLE, singleIv,
                        KeyStorage2Chunks.KeyType.SINGLE, keyId))

                editor.putString(
                    decodeChars("", 59233 - signOf(TypedValue.complexToFraction(0, 0.0F, 0.0F))).intern(),
                    HexUtils.toHex(rawBlob)
                )
            }

            // commit() writes synchronously and its Boolean result becomes the value of the try
            // expression, which is success.
            editor.commit()
        } catch (e: Exception) {
            // On an ApiException the old data is wiped before the exception propagates, so a later
            // checkStatus call will find no stored key.
            if (e is ApiException) {
                clearStorage(codec, preferences)
            }
            throw e
        }

        if (success) {
            clearStorage(codec, preferences)
        }

        return success
    }

    /**
     * Wraps the old preferences in a KeyStoreHolder. migrateEntries reads and clears the old data
     * through the BaseCodec interface.
     */
    private fun wrapPreferences(preferences: SharedPreferences): BaseCodec {
        var codec: BaseCodec = KeyStoreHolder(preferences)
        return codec
    }

    /**
     * commit() is used on purpose so the old preferences are empty before the file is deleted. The
     * annotation silences the lint warning that suggests apply().
     */
    @SuppressLint("ApplySharedPref")
    private fun clearStorage(codec: BaseCodec, preferences: SharedPreferences) {
        // The order is codec state first, then the preference entries, then the preferences file
        // deleted by name through AndroidDeviceHelper.
        codec.clear()
        preferences.edit().clear().commit()
        AndroidDeviceHelper.deletePreferences(
            context,
            decryptString(null, 127 - signOf(TypedValue.complexToFraction(0, 0.0F, 0.0F)), null, "").intern(),
            logger
        )
    }

    companion object {
        /**
         * These companion fields are shared by every call. forwardFlag and reverseOrder choose the
         * branch in decryptString, keyOffset feeds its key lookup, xorKey feeds decodeChars, and
         * literalBytes feeds decodeLiteral.
         */
        private var cipherChars: CharArray = CharArray(0)
        private var keyOffset: Int = 76837864
        private var reverseOrder: Boolean = true
        private var forwardFlag: Boolean = true
        private var xorKey: Long = -6856082886266872415L
        private var literalBytes: ByteArray = ByteArray(0)

        private fun hasStoredKey(p: SharedPreferences): Boolean {
            // The result depends only on the preferences passed in args[0]. dispatch ignores the
            // other three arguments.
            return ((dispatch(arrayOf<Any?>(p), 436951761 * -503417936, -436951761 * -503417936, System.currentTimeMillis().toInt()) as Boolean))
        }

        /**
         * Opens the old store under a computed name in MODE_PRIVATE. This is the store checked,
         * read and finally cleared during migration.
         */
        private fun getPreferences(context: Context): SharedPreferences =
            context.getSharedPreferences(
                decryptString(null, -16777089 - Color.rgb(0, 0, 0), null, "").intern(),
                Context.MODE_PRIVATE
            )

        private fun openPreferences(context: Context): SharedPreferences =
            AndroidDeviceHelper.openNamedPreferences(
                context,
                decodeChars("", 52691 - View.resolveSizeAndState(0, 0, 0)).intern(),
                decryptString(null, 127 - signOf(PointF.length(0.0F, 0.0F)), null, "").intern()
            )

        @JvmStatic
        fun dispatch(args: Array<Any?>, seed: Int, cmd: Int, ms: Int): Any {
            // Throws ClassCastException unless the first argument is a SharedPreferences. Returns
            // true when one computed key has a non-null string.
            val p = args[0] as SharedPreferences
            return p.getString(decodeChars("", 48413 + Color.red(0)).intern(), null) != null
        }

        // Returns the cached reflective method for the id, resolving and caching it on first use
        private fun cachedMethod(id: Int, lookup: () -> Method): Method {
            // On a cache miss, lookup runs and its Method is stored under the id. Ids must be
            // unique per target method, because a shared id would return the wrong method.
            val cached = LookupTables.methodCache.get(id)
            if (cached != null) {
                return cached as Method
            }
            val method = lookup()
            LookupTables.methodCache.put(id, method)
            return method
        }

        /**
         * Maps a Float to -1, 0 or 1; for example, 2.5F gives 1. NaN fails both comparisons and
         * gives -1.
         */
        private fun signOf(value: Float): Int = if (value > 0.0F) 1 else if (value == 0.0F) 0 else -1

        /**
         * Long version of the same mapping, used where the argument comes from a Long-valued
         * platform call.
         */
        private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

        // Decodes an obfuscated string through the character table and the runtime helpers
        private fun decryptString(indices: IntArray?, offset: Int, chars: String?, bytes: String?): String {
            val byteData = bytes?.toByteArray(charset(""))
            val charData = chars?.toCharArray()
            val state = ByteDecodeState()

            // A substitution table the same length as cipherChars is built by passing each
            // character through a reflective helper. Every index computed below must fall inside
            // this table.
            val source = cipherChars
            val table = CharArray(source.size)
            for (index in source.indices) {
                val ch = source[index]
                table[index] = try {
                    cachedMethod(1285825441) {
                        (LookupTables.resolveClass(
                            1517 - TextUtils.lastIndexOf("", '0'),
                            (-1 - MotionEvent.axisFromString("")).toChar(),
                            19 - View.combineMeasuredStates(0, 0)
                        ) as Class<*>).getMethod(decodeLiteral(49, 0, 0), Int::class.javaPrimitiveType)
                    }.invoke(null, ch.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // The subtraction key comes from a reflective helper applied to keyOffset and is taken
            // away from every table character.
            val key = try {
                cachedMethod(363323509) {
                    (LookupTables.resolveClass(
                        1970 + signOf(AudioTrack.getMaxVolume()),
                        (22888 - Drawable.resolveOpacity(0, 0)).toChar(),
                        19 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                    ) as Class<*>).getMethod(decodeLiteral(46, 0, 0), Int::class.javaPrimitiveType)
                }.invoke(null, keyOffset) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // forwardFlag is checked first, so it wins when reverseOrder is also set. This branch
            // reads the bytes from last to first and looks up table[byte + offset]. It needs bytes
            // to be non-null.
            if (forwardFlag) {
                val data = byteData!!
                state.length = data.size
                val out = CharArray(state.length)
                state.index = 0
                // The loop body never advances state.index itself. The loop ends only because the
                // reflective helper given the state changes it.
                while (state.index < state.length) {
                    out[state.index] = table[data[state.length - 1 - state.index] + offset] - key
                    try {
                        cachedMethod(1608018732) {
                            (LookupTables.resolveClass(
                                1773 - signOf(ExpandableListView.getPackedPositionForChild(0, 0)),
                                (29454 + signOf(ExpandableListView.getPackedPositionForGroup(0))).toChar(),
                                21 + Process.getGidForName("")
                            ) as Class<*>).getMethod(decodeLiteral(53, 0, 0), Any::class.java, Any::class.java)
                        }.invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(out)
            }

            // Reached only when forwardFlag is false. This branch reads the chars backwards and
            // uses code minus offset as the table index. It needs chars to be non-null.
            if (reverseOrder) {
                val data = charData!!
                state.length = data.size
                val out = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    out[state.index] = table[data[state.length - 1 - state.index].code - offset] - key
                    try {
                        cachedMethod(1608018732) {
                            (LookupTables.resolveClass(
                                1775 - signOf(SystemClock.elapsedRealtimeNanos()),
                                (29454 - Gravity.getAbsoluteGravity(0, 0)).toChar(),
                                20 + KeyEvent.keyCodeFromString("")
                            ) as Class<*>).getMethod(decodeLiteral(53, 0, 0), Any::class.java, Any::class.java)
                        }.invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(out)
            }

            // Fallback branch for integer indices. It subtracts offset like the char branch but
            // advances its own counter.
            val data = indices!!
            state.length = data.size
            val out = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                out[state.index] = table[data[state.length - 1 - state.index] - offset] - key
                state.index++
            }
            return String(out)
        }

        // Decodes an obfuscated string by XOR-ing helper-produced values with the key
        private fun decodeChars(text: String, seed: Int): String {
            val chars = text.toCharArray()
            val state = CharDecodeState()
            state.key = seed
            val values = LongArray(chars.size)
            state.index = 0
            while (state.index < chars.size) {
                val position = state.index
                val ch = chars[state.index]
                val value = try {
                    cachedMethod(-63465548) {
                        (LookupTables.resolveClass(
                            805 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                            42 - KeyEvent.getDeadChar(0, 0)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                    }.invoke(null, ch.code, state, state) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // position is saved before the call because the helper receives the state and may
                // change state.index.
                values[position] = value xor (xorKey xor 0x7449db3573d722d2L)
                try {
                    // The second helper advances the shared state, and both passes depend on it
                    // for the loop to end.
                    cachedMethod(-2015424444) {
                        (LookupTables.resolveClass(
                            1108 + Process.getGidForName(""),
                            (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                            18 - ExpandableListView.getPackedPositionType(0L)
                        ) as Class<*>).getMethod(decodeLiteral(0, 0, 0), Any::class.java, Any::class.java)
                    }.invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            val out = CharArray(values.size)
            state.index = 0
            while (state.index < chars.size) {
                // toInt().toChar() keeps only the low 16 bits. For example, a value of 0x10041
                // becomes the character with code 0x41.
                out[state.index] = values[state.index].toInt().toChar()
                try {
                    cachedMethod(-2015424444) {
                        (LookupTables.resolveClass(
                            1108 + TextUtils.indexOf("", '0', 0),
                            (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                            17 + signOf(ViewConfiguration.getGlobalActionKeyTimeout())
                        ) as Class<*>).getMethod(decodeLiteral(0, 0, 0), Any::class.java, Any::class.java)
                    }.invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(out)
        }

        // Builds a short name by summing bytes of the literal table
        private fun decodeLiteral(start: Int, offset: Int, count: Short): String {
            val data = literalBytes
            var value = start + 67
            var index = 4 - 2 * offset
            val size = 1 - 4 * count
            val out = ByteArray(size)
            val last = size - 1
            var pos = 0
            while (true) {
                // Sums wrap to a signed byte here, and the masking below turns each byte back into
                // a character from 0 to 255.
                out[pos] = value.toByte()
                if (pos == last) {
                    // Each byte becomes one character with a zero high byte
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                pos++
                value += data[index]
                index++
            }
        }
    }
}
