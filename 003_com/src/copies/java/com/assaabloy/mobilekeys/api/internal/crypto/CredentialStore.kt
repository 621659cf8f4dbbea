/*
 * Moves stored credentials from an older SharedPreferences layout to a newly encrypted one.
 * migrate reads a count, picks a codec with loadSource, and decrypts the old sealed blob with
 * fetchStored, which tries several salts. It cuts the blob into fixed-size chunks with
 * splitChunks, then re-encrypts and writes them with an Adler-32 checksum in saveCredentials. Only
 * after that commit succeeds does clearStored remove the old entries. Preference keys and log
 * texts are built once in the companion by decodeIndexed and decodeChained, and helper methods are
 * found once and kept in a cache by invokeCached.
 */
package com.assaabloy.mobilekeys.api.internal.crypto

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ClassResolver
import com.assaabloy.mobilekeys.api.internal.packet.Packet
import com.assaabloy.mobilekeys.api.internal.packet.PacketReader
import com.assaabloy.mobilekeys.api.internal.reporting.Event
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.seos.access.internal.util.FluentOutputStream
import com.decoder.state.CharCursor
import com.decoder.state.IndexCursor
import java.io.IOException
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.Arrays
import java.util.zip.Adler32

/**
 * Implements Event, and migrate is its entry point. The context is used both to open the
 * preferences file and to build the default codec.
 */
class CredentialStore(private val context: Context) : Event {

    /**
     * Built through invokeCached with this class as the only argument. The first instance resolves
     * the method and caches it under the id, and later instances reuse the cached Method.
     */
    private val logger: Log4KeysLogger = invokeCached(1441232149, arrayOf<Any?>(CredentialStore::class.java)) {
        val length = PointF.length(0.0f, 0.0f)
        (ClassResolver.resolve(
            762 - MeasureSpec.getSize(0),
            (20128 + (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)).toChar(),
            43 - ExpandableListView.getPackedPositionType(0L)
        ) as Class<*>).getMethod("", Class::class.java)
    } as Log4KeysLogger

    /**
     * Returns NOT_REQUIRED when the count is zero, negative or missing. Returns COMPLETED only
     * when both the save and the clear commit. Every other path logs and returns FAILED, leaving
     * the old entries untouched. An ApiException from the legacy-key decrypt in saveCredentials is
     * not caught and propagates to the caller.
     */
    @Throws(ApiException::class)
    override fun migrate(): Event.EventType {
        val prefs = getPreferences(context)
        // A missing count entry reads as 0, so a store with nothing written is treated as needing
        // no migration.
        val credentialCount = prefs.getInt(keyCount, 0)
        if (credentialCount > 0) {
            // The codec is chosen once, before any decryption, because fetchStored decrypts with
            // it and saveCredentials re-encrypts with it.
            val source = loadSource(prefs)
            logger.warn(decodeIndexed(null, 127 + Color.red(0), null, ""))
            // A null result means the primary salt and every fallback failed to decrypt the stored
            // payload.
            val sealed = fetchStored(prefs, source)
            if (sealed != null) {
                val blobs = splitChunks(sealed)
                // splitChunks adds its first chunk before any parsing and only empties the list
                // when an exception is caught. So an empty array here means the blob could not be
                // parsed.
                if (!blobs.contentEquals(emptyArray())) {
                    val saved = saveCredentials(blobs, prefs, source)
                    if (saved) {
                        // Clearing waits for a successful save, so the old data is never removed
                        // before the new copy has been committed.
                        val cleared = clearStored(prefs)
                        return if (cleared) Event.EventType.COMPLETED else Event.EventType.FAILED
                    }
                    // Reached when the editor commit in saveCredentials returned false. Control
                    // then falls through to the shared FAILED return.
                    logger.error(decodeIndexed(null, 127 - (ViewConfiguration.getScrollDefaultDelay() shr 16), null, ""))
                } else {
                    val elapsed = SystemClock.elapsedRealtimeNanos()
                    val complex = TypedValue.complexToFloat(0)
                    logger.error(
                        decodeChained(
                            1356027663 + (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1),
                            TextUtils.getCapsMode("", 0, 0).toShort(),
                            (122 + (ViewConfiguration.getKeyRepeatDelay() shr 16)).toByte(),
                            -96 - Gravity.getAbsoluteGravity(0, 0),
                            1065213412 - (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1)
                        )
                    )
                }
            } else {
                // This branch handles a payload that no salt could decrypt.
                val packed = ExpandableListView.getPackedPositionForGroup(0)
                logger.error(
                    decodeIndexed(null, 127 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1), null, "")
                )
            }
            // Shared failure exit for the save-failed, parse-failed and decrypt-failed paths.
            return Event.EventType.FAILED
        }
        return Event.EventType.NOT_REQUIRED
    }

    /**
     * Removes the payload, IV and count entries in one editor and commits synchronously. The salt
     * entry and the entries written by saveCredentials stay in place.
     */
    private fun clearStored(prefs: SharedPreferences): Boolean {
        val editor = prefs.edit()
        editor.remove(payloadKey)
        editor.remove(ivKey)
        editor.remove(keyCount)
        return editor.commit()
    }

    /**
     * Computes the checksum over the plain chunks, then reads an older IV and an optional older
     * key. When that key exists, the data stored under it is decrypted with LEGACY key types.
     * Everything is then re-encrypted under a new IV from resolveSalt and written through a single
     * editor. The extra sealed entries are written only when the older key yielded data.
     */
    private fun saveCredentials(
        blobs: Array<ByteArray>,
        prefs: SharedPreferences,
        source: BaseCodec
    ): Boolean {
        // The chunks are fixed-size buffers, so the zero padding from splitChunks is part of the
        // checksummed bytes.
        val checksum = checksum(blobs)
        val oldIv = prefs.getString(
            decodeIndexed(null, 127 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), null, ""), null
        )
        // Stays null when no older key is stored, which skips the extra writes further down.
        var oldData: ByteArray? = null
        val oldKey = prefs.getString(decodeIndexed(null, 126 - TextUtils.lastIndexOf("", '0', 0), null, ""), null)
        if (oldKey != null) {
            val storedData = prefs.getString(
                decodeIndexed(null, 127 + (android.os.Process.myPid() shr 22), null, ""), null
            )
            // Unlike fetchCredential, this decrypt is not wrapped in a try, so an ApiException
            // here ends the whole migration.
            oldData = source.decrypt(
                CipherModes(oldKey, CipherModes.KeyType.LEGACY, storedData, CipherModes.KeyType.LEGACY, oldIv)
            )
        }
        // The new IV is derived from the old IV string, which may be null when that entry is
        // absent.
        val newIv = source.resolveSalt(oldIv)
        // Every chunk is sealed under the same new IV. The result supplies both the encoded data
        // and the encoded IV for the CURRENT key type.
        val enc = source.encryptChunks(blobs, newIv)
        val editor = prefs.edit()
        val length = PointF.length(0.0f, 0.0f)
        editor.putString(
            decodeChained(
                1356027688 - TextUtils.lastIndexOf("", '0', 0),
                (1 + ImageFormat.getBitsPerPixel(0)).toShort(),
                (23 + (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)).toByte(),
                -96 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                1065213478 - TextUtils.getOffsetAfter("", 0)
            ),
            enc.encodedData(CipherModes.KeyType.CURRENT)
        )
        editor.putString(
            decodeChained(
                1356027689 - ExpandableListView.getPackedPositionType(0L),
                View.resolveSizeAndState(0, 0, 0).toShort(),
                (73 + KeyEvent.normalizeMetaState(0)).toByte(),
                -96 + View.resolveSizeAndState(0, 0, 0),
                1065213489 + TextUtils.indexOf("", "")
            ),
            enc.encodedIv(CipherModes.KeyType.CURRENT)
        )
        // Stores the same value that was passed to encryptChunks, alongside the encoded IV written
        // above.
        editor.putString(decodeIndexed(null, 128 + TextUtils.lastIndexOf("", '0', 0), null, ""), newIv)
        // The Adler-32 value is kept as a long next to the encrypted chunks.
        editor.putLong(
            decodeIndexed(null, 127 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), null, ""), checksum
        )
        // Only runs when the older key was present and its data was decrypted.
        if (oldData != null) {
            val sealedOld = source.encryptBlob(oldData, newIv)
            // Calls CipherModes.dispatch with one selector pair to take a string from sealedOld.
            // The last argument is the identity hash of sealedOld.
            editor.putString(
                decodeIndexed(null, 127 - KeyEvent.keyCodeFromString(""), null, ""),
                CipherModes.dispatch(
                    arrayOf<Any?>(sealedOld), 260004959 * -865431565, -260004959 * -59862859,
                    System.identityHashCode(sealedOld)
                ) as String?
            )
            val packed = ExpandableListView.getPackedPositionForChild(0, 0)
            // Uses the same sealedOld with a different selector pair, so a second, separate string
            // is stored under another key.
            editor.putString(
                decodeIndexed(null, 126 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1), null, ""),
                CipherModes.dispatch(
                    arrayOf<Any?>(sealedOld), -2145654303 * -878022191, 2145654303 * 1846675789,
                    System.identityHashCode(sealedOld)
                ) as String?
            )
        }
        // All puts share this editor, so they are committed together, and a false result makes
        // migrate return FAILED.
        return editor.commit()
    }

    /**
     * Opens the file named by prefsName in MODE_PRIVATE. Every method in this class reads and
     * writes this one file.
     */
    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    }

    /**
     * Feeds every chunk, in order, into one Adler-32 instance, so reordering the chunks changes
     * the result. An empty array gives the Adler-32 start value of 1.
     */
    private fun checksum(items: Array<ByteArray>): Long {
        val checksum = Adler32()
        checksum.reset()
        items.forEach { checksum.update(it, 0, it.size) }
        return checksum.value
    }

    /**
     * Copies the first sliceLength bytes into a 512-byte buffer and skips the next byte. The rest
     * is parsed as packets, and each leading packet tagged 0x61 is rewritten as tag, two-byte
     * length and payload into its own 32767-byte buffer. For example, with 200 input bytes, bytes
     * 0..133 form chunk one, byte 134 is skipped, and bytes 135..199 are parsed. Any caught
     * exception empties the list.
     */
    private fun splitChunks(data: ByteArray): Array<ByteArray> {
        val chunks = ArrayList<ByteArray>()
        try {
            val firstBuf = ByteArray(bufferSize)
            val firstSize = sliceLength.toInt()
            // copyOfRange pads with zeros when the data is shorter than the slice. Such input then
            // makes the next copyOfRange throw, and the outer catch empties the result.
            val firstChunk = Arrays.copyOfRange(data, 0, firstSize)
            for (i in firstChunk.indices) {
                firstBuf[i] = firstChunk[i]
            }
            chunks.add(firstBuf)
            // one byte after the first slice is skipped
            val subChunk = Arrays.copyOfRange(data, firstSize + 1, data.size)
            val codec = PacketReader(subChunk)
            try {
                var pkt = codec.read()
                // Parsing stops at the end of the data (null) or at the first packet whose tag is
                // not 0x61. Any bytes after that are ignored.
                while (pkt != null && pkt.tag() == 0x61) {
                    val buf = ByteArray(chunkLength)
                    val stream = FluentOutputStream()
                    // Packet.dispatch with this selector pair returns the packet's payload bytes,
                    // which are then re-serialized below.
                    val payload = Packet.dispatch(
                        arrayOf<Any?>(pkt), 1576723597 * 609574003, -1576723597 * 609574003,
                        System.identityHashCode(pkt)
                    ) as ByteArray
                    stream.write(0x61.toByte())
                    // The length is written with a width of 2. If the serialized form is larger
                    // than chunkLength, the copy loop throws, and the outer catch clears the list.
                    stream.writeLength(payload.size, 2)
                    stream.write(payload)
                    val serialized = stream.toByteArray()
                    for (i in serialized.indices) {
                        buf[i] = serialized[i]
                    }
                    chunks.add(buf)
                    pkt = codec.read()
                }
            } catch (e: IOException) {
                // An IOException logs how many chunks were built and the remaining input size. The
                // list is then cleared, so a partial result is never returned.
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                logger.error(
                    decodeChained(
                        1356027656 - TextUtils.getOffsetAfter("", 0),
                        (ViewConfiguration.getJumpTapTimeout() shr 16).toShort(),
                        (-121 + (android.os.Process.myTid() shr 22)).toByte(),
                        -96 + TextUtils.indexOf("", "", 0, 0),
                        1065213505 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                    ),
                    chunks.size,
                    subChunk.size
                )
                chunks.clear()
            }
        } catch (e: Exception) {
            // Catches everything else, including index and range errors from the copies, and logs
            // the exception.
            logger.error(decodeIndexed(null, 127 - (KeyEvent.getMaxKeyCode() shr 16), null, ""), e)
            chunks.clear()
        }
        return chunks.toTypedArray()
    }

    /**
     * First tries the salt stored under saltKey, then each fallbackKeys entry in order, stopping
     * at the first that decrypts. The fallback strings are passed directly as values, not used as
     * preference keys.
     */
    private fun fetchStored(prefs: SharedPreferences, source: BaseCodec): ByteArray? {
        val payload = prefs.getString(payloadKey, null)
        val iv = prefs.getString(ivKey, null)
        var sealed = fetchCredential(payload, source, iv, prefs.getString(saltKey, null))
        if (sealed == null) {
            for (fallback in fallbackKeys) {
                sealed = fetchCredential(payload, source, iv, fallback)
                if (sealed != null) {
                    break
                }
            }
        }
        return sealed
    }

    /**
     * Wraps the four inputs in a CipherModes with LEGACY key types for both parts. An ApiException
     * is logged and turned into null so the caller can try the next salt. Other exceptions
     * propagate.
     */
    private fun fetchCredential(
        key: String?,
        source: BaseCodec,
        storedData: String?,
        iv: String?
    ): ByteArray? {
        var result: ByteArray? = null
        try {
            result = source.decrypt(CipherModes(key, CipherModes.KeyType.LEGACY, storedData, CipherModes.KeyType.LEGACY, iv))
        } catch (e: ApiException) {
            val maxVolume = AudioTrack.getMaxVolume()
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            logger.error(
                decodeChained(
                    1356027655 - View.resolveSizeAndState(0, 0, 0),
                    (-1 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toShort(),
                    (-64 - TextUtils.getOffsetAfter("", 0)).toByte(),
                    -96 + (ViewConfiguration.getEdgeSlop() shr 16),
                    1065213585 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                ),
                e
            )
        }
        return result
    }

    /**
     * Only the presence of this entry matters, and its value is not used. If present, a
     * PreferencesCodec over the same preferences is used; otherwise a ProviderCodec built from the
     * context.
     */
    private fun loadSource(prefs: SharedPreferences): BaseCodec {
        val stored = prefs.getString(
            decodeIndexed(null, 127 - (ViewConfiguration.getPressedStateDuration() shr 16), null, ""), null
        )
        return if (stored != null) wrapPreferences(prefs) else createDefaultSource()
    }

    private fun createDefaultSource(): BaseCodec {
        return ProviderCodec(ContextKeyProvider(context))
    }

    private fun wrapPreferences(prefs: SharedPreferences): BaseCodec {
        return PreferencesCodec(prefs)
    }

    /**
     * Companion initializers run in source order. The tables and seeds therefore must stay above
     * the decoded keys that read them at class load.
     */
    companion object {
        /**
         * XORed into table entries and into byteOffset and byteShift before they are used as
         * values or indexes.
         */
        private const val tableMask = 0x31bdfb14a38c5724L

        // lookup tables used to decode the stored strings below
        private val nameTable: ByteArray? = byteArrayOf()
        private val charTable: CharArray? = charArrayOf()
        private val charSeed = 76837502
        private val useChars = true
        private val useBytes = true
        private val byteOffset = 1661891896
        private val byteShift = -1551083653
        private val stepSeed = 211877401
        private val byteTable: ByteArray? = byteArrayOf()
        private val shortTable: ShortArray? = null

        /**
         * Each key below is decoded once at class load and then shared by every instance.
         */
        private val prefsName = decodeIndexed(null, 126 - TextUtils.lastIndexOf("", '0', 0, 0), null, "")
        private val payloadKey = decodeIndexed(null, 127 - TextUtils.getTrimmedLength(""), null, "")
        private val ivKey = decodeIndexed(null, 127 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), null, "")
        private val keyCount = decodeChained(
            1356027689 - Drawable.resolveOpacity(0, 0),
            View.resolveSizeAndState(0, 0, 0).toShort(),
            (7 - Gravity.getAbsoluteGravity(0, 0)).toByte(),
            -96 - (ViewConfiguration.getFadingEdgeLength() shr 16),
            1065213620 - Color.blue(0)
        )
        private val saltKey = decodeIndexed(null, 127 + Color.green(0), null, "")
        /**
         * Three salt values that fetchStored tries in this order after the stored salt fails.
         */
        private val fallbackKeys: Array<String> = run {
            val first = decodeChained(
                1356027652 + TextUtils.getOffsetAfter("", 0),
                (ViewConfiguration.getTouchSlop() shr 8).toShort(),
                (-96 + Color.red(0)).toByte(),
                -96 - ExpandableListView.getPackedPositionGroup(0L),
                1065213633 - TextUtils.indexOf("", '0', 0)
            )
            val second = decodeIndexed(null, 127 + Color.green(0), null, "")
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val third = decodeChained(
                1356027652 + MeasureSpec.getMode(0),
                (ViewConfiguration.getMaximumFlingVelocity() shr 16).toShort(),
                (-111 + Color.red(0)).toByte(),
                -96 + View.resolveSizeAndState(0, 0, 0),
                1065213648 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
            )
            arrayOf(first, second, third)
        }

        /**
         * Size of the first chunk buffer. The slice copied into it is shorter, so it ends in zero
         * bytes.
         */
        private const val bufferSize = 512
        /**
         * Size of every packet chunk buffer, which limits how large one serialized packet may be.
         */
        private const val chunkLength = 32767
        /**
         * Number of leading bytes taken as the first chunk before the skipped byte.
         */
        private const val sliceLength: Short = 134

        /**
         * Mixes the three ints with fixed bitwise arithmetic into a selector. A selector of 1
         * calls loadSource, and any other value calls fetchStored. For example, 0, 0, 0 gives 0 in
         * every term, so selector 0 selects fetchStored. args must hold the matching types in
         * order, or the casts throw ClassCastException.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            val selector = 765 * first + -1527 * second +
                764 * (second or (third.inv() or first).inv()) +
                -1528 * ((first.inv() or second).inv() or (third.inv() or second).inv()) +
                764 * ((first.inv() or second).inv() or (second.inv() or first).inv() or (third.inv() or first).inv())
            return when (selector) {
                1 -> (args[0] as CredentialStore).loadSource(args[1] as SharedPreferences)
                else -> (args[0] as CredentialStore).fetchStored(args[1] as SharedPreferences, args[2] as BaseCodec)
            }
        }

        // Looks a method up once, caches it by id and calls it statically; reflection wrappers are unwrapped.
        private fun invokeCached(id: Int, args: Array<Any?>, lookup: () -> Method): Any? {
            try {
                val cached = ClassResolver.methodCache.get(id)
                val method = if (cached != null) {
                    cached
                } else {
                    val found = lookup()
                    ClassResolver.methodCache.put(id, found)
                    found
                }
                // The receiver is null, so every looked-up method must be static.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Rethrows the cause when there is one, so the underlying exception reaches
                // callers instead of its wrapper.
                throw e.cause ?: e
            }
        }

        /**
         * Builds each output char by reading the input codes back to front, using each as an index
         * into the char table, and subtracting a shift. useBytes is checked first and is true, so
         * the byte branch returns before the other two run. That branch needs bytes to be
         * non-null.
         */
        private fun decodeIndexed(codes: IntArray?, offset: Int, chars: String?, bytes: String?): String {
            val byteCodes = if (bytes != null) (bytes as java.lang.String).getBytes("") else null
            val charCodes = chars?.toCharArray()
            val cursor = IndexCursor()
            var table = charTable
            if (table != null) {
                val mapped = CharArray(table.size)
                for (index in table.indices) {
                    // Each table entry is replaced by the result of a cached call that takes its
                    // code. The original charTable itself is not modified.
                    mapped[index] = invokeCached(1285825441, arrayOf<Any?>(table[index].code)) {
                        val minVolume = AudioTrack.getMinVolume()
                        val nameLength = nameTable!!.size.toByte()
                        (ClassResolver.resolve(
                            1518 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                            MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                            19 + View.resolveSize(0, 0)
                        ) as Class<*>).getMethod(
                            decodeName(0, nameLength.toInt(), (nameLength - 4).toByte()),
                            Int::class.javaPrimitiveType
                        )
                    } as Char
                }
                table = mapped
            }
            // The shift is fetched once per call through the cache, and every output char uses it.
            val shift = invokeCached(363323509, arrayOf<Any?>(charSeed)) {
                (ClassResolver.resolve(
                    1971 + Color.argb(0, 0, 0, 0),
                    (16800104 + Color.rgb(0, 0, 0)).toChar(),
                    19 - (KeyEvent.getMaxKeyCode() shr 16)
                ) as Class<*>).getMethod(decodeName(0, 7, 0), Int::class.javaPrimitiveType)
            } as Int
            if (useBytes) {
                val source = byteCodes!!
                cursor.length = source.size
                val out = CharArray(cursor.length)
                cursor.position = 0
                while (cursor.position < cursor.length) {
                    // Output index p reads source[length - 1 - p]; for example, with length 3, p =
                    // 0 reads source[2]. Here the offset is added to the signed byte, while the
                    // other branches subtract it.
                    out[cursor.position] = table!![source[cursor.length - 1 - cursor.position] + offset] - shift
                    // Position is not changed elsewhere in this loop, so this cached call on the
                    // cursor is what moves the loop forward.
                    invokeCached(1608018732, arrayOf<Any?>(cursor, cursor)) {
                        (ClassResolver.resolve(
                            1775 + TextUtils.indexOf("", '0'),
                            (29454 + (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                            20 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                        ) as Class<*>).getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                    }
                }
                // Interned so that equal decoded keys share one String instance.
                return String(out).intern()
            }
            if (useChars) {
                val source = charCodes!!
                cursor.length = source.size
                val out = CharArray(cursor.length)
                cursor.position = 0
                while (cursor.position < cursor.length) {
                    // Same back-to-front walk over chars, with the offset subtracted from each
                    // char code.
                    out[cursor.position] = table!![source[cursor.length - 1 - cursor.position].code - offset] - shift
                    invokeCached(1608018732, arrayOf<Any?>(cursor, cursor)) {
                        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                        (ClassResolver.resolve(
                            1774 - TextUtils.indexOf("", "", 0),
                            (29454 + (android.os.Process.myPid() shr 22)).toChar(),
                            21 + (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)
                        ) as Class<*>).getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                    }
                }
                return String(out).intern()
            }
            val source = codes!!
            cursor.length = source.size
            val out = CharArray(cursor.length)
            cursor.position = 0
            while (cursor.position < cursor.length) {
                out[cursor.position] = table!![source[cursor.length - 1 - cursor.position] - offset] - shift
                // This branch advances the cursor itself instead of through a cached call.
                cursor.position++
            }
            return String(out).intern()
        }

        /**
         * The length comes from a cached call, where -1 means it must be read from the tables. The
         * first char comes from another cached call on the cursor state. Each later char is the
         * previous char plus ((table value + step) xor mask), with the table read downward. For
         * example, previous 65, value + step = 3 and mask 0 give 68.
         */
        private fun decodeChained(seed: Int, step: Short, mask: Byte, start: Int, index: Int): String {
            val state = CharCursor()
            val builder = StringBuilder()
            var count = invokeCached(829697117, arrayOf<Any?>(start, byteShift)) {
                val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                (ClassResolver.resolve(
                    1016 + (if (packed < 0L) -1 else if (packed == 0L) 0 else 1),
                    (63232 - Gravity.getAbsoluteGravity(0, 0)).toChar(),
                    18 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                ) as Class<*>).getMethod(decodeName(0, 0xa, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            } as Int
            // -1 means the length has to be read from the tables
            val fromTable = count == -1
            if (fromTable) {
                var bytes = byteTable
                if (bytes != null) {
                    val mapped = ByteArray(bytes.size)
                    for (i in bytes.indices) {
                        mapped[i] = invokeCached(1939487435, arrayOf<Any?>(bytes[i].toInt())) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            (ClassResolver.resolve(
                                -16775849 - Color.rgb(0, 0, 0),
                                (36844 + android.os.Process.getGidForName("")).toChar(),
                                18 + (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                            ) as Class<*>).getMethod(decodeName(0, 9, 0), Int::class.javaPrimitiveType)
                        } as Byte
                    }
                    bytes = mapped
                }
                // Uses shortTable when byteTable is null. Both the entries and byteShift are XORed
                // with tableMask before being added.
                count = if (bytes == null) {
                    ((shortTable!![index + (byteOffset.toLong() xor tableMask).toInt()].toLong() xor tableMask)
                        .toInt().toShort() + (byteShift.toLong() xor tableMask).toInt()).toShort().toInt()
                } else {
                    val table = byteTable!!
                    val position = invokeCached(829697117, arrayOf<Any?>(index, byteOffset)) {
                        (ClassResolver.resolve(
                            1016 + TextUtils.indexOf("", '0'),
                            (63232 + MeasureSpec.getMode(0)).toChar(),
                            17 - TextUtils.lastIndexOf("", '0', 0, 0)
                        ) as Class<*>).getMethod(decodeName(0, 0xa, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    } as Int
                    ((table[position].toLong() xor tableMask).toInt().toByte() +
                        (byteShift.toLong() xor tableMask).toInt()).toByte().toInt()
                }
            }
            // A non-positive length returns an empty string.
            if (count <= 0) {
                return builder.toString().intern()
            }
            // Sets the start position from index, count and the unmasked byteOffset. The loop
            // below then walks the table downward from it.
            state.position = index + count - 2 + (byteOffset.toLong() xor tableMask).toInt() + (if (fromTable) 1 else 0)
            val appended = invokeCached(-932583381, arrayOf<Any?>(state, seed, stepSeed, builder)) {
                (ClassResolver.resolve(
                    1971 + (ViewConfiguration.getLongPressTimeout() shr 16),
                    (22888 - ExpandableListView.getPackedPositionType(0L)).toChar(),
                    19 + MeasureSpec.getSize(0)
                ) as Class<*>).getMethod(
                    decodeName(0, 0xc, 0),
                    Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java
                )
            } as StringBuilder
            // The builder returned by the cached call receives the first char, then previous is
            // seeded for the step loop.
            appended.append(state.current)
            state.previous = state.current
            var decoded = byteTable
            if (decoded != null) {
                val copy = ByteArray(decoded.size)
                for (i in decoded.indices) {
                    copy[i] = (decoded[i].toLong() xor tableMask).toInt().toByte()
                }
                decoded = copy
            }
            // The unmasked copy decides the mode only; the loop reads byteTable directly and
            // unmasks each entry again.
            val bytesMode = decoded != null
            state.count = 1
            while (state.count < count) {
                if (bytesMode) {
                    // Position is decremented after each read, so the table is consumed from high
                    // index to low.
                    val value = (byteTable!![state.position--].toLong() xor tableMask).toInt().toByte()
                    // value + step is truncated to a byte before the xor, so the added amount
                    // stays within the signed byte range.
                    state.current = (state.previous.code + ((value + step).toByte().toInt() xor mask.toInt())).toChar()
                } else {
                    val value = (shortTable!![state.position--].toLong() xor tableMask).toInt().toShort()
                    // Same step as in byte mode, but truncated to a short.
                    state.current = (state.previous.code + ((value + step).toShort().toInt() xor mask.toInt())).toChar()
                }
                builder.append(state.current)
                state.previous = state.current
                state.count++
            }
            return builder.toString().intern()
        }

        /**
         * Produces 3 * count + 1 bytes. The first is 120 - seed, and each later one is the
         * previous value minus the next table entry. With count 0 the size is 1, so it returns
         * right after the first write and never reads the table.
         */
        private fun decodeName(count: Short, seed: Int, offset: Byte): String {
            val table = nameTable
            var index = 3 - 4 * offset
            var value = 120 - seed
            val size = 3 * count + 1
            var written = 0
            val out = ByteArray(size)
            var previous = 0
            var delta = 0
            var emit = true
            // Without a table the loop starts in the subtract phase, seeding previous with size
            // and delta with the start index.
            if (table == null) {
                previous = size
                delta = index
                emit = false
            }
            while (true) {
                if (emit) {
                    out[written++] = value.toByte()
                    if (written == size) {
                        // Each byte is masked to 0..255 before becoming a char, so negative bytes
                        // map to the upper half of that range.
                        return String(CharArray(size) { (out[it].toInt() and 0xff).toChar() })
                    }
                    previous = value
                    index++
                    delta = table!![index].toInt()
                    emit = false
                    continue
                }
                // The subtract phase computes the next value and hands it to the emit phase on the
                // next turn.
                value = previous - delta
                emit = true
            }
        }
    }
}
