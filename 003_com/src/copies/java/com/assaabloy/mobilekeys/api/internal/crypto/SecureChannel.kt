/*
 * Layers a CtsCipher over BlockStore so that, while the channel is open, block reads come back
 * decrypted and slot writes are stored encrypted. handshake installs the cipher, writes the
 * bundle's chunks, and may append the salt and mark the channel closed, after which the overrides
 * hand work straight to BlockStore. The companion builds channels from a length-prefixed frame and
 * holds static tables used by decodeText and decodeString to build text. Reflectively found
 * methods are resolved once and kept in LookupTables.methodCache under fixed keys. readRange and
 * writeSlot need handshake to have set the handler first.
 */
package com.assaabloy.mobilekeys.api.internal.crypto

import android.graphics.Color
import android.graphics.ImageFormat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.app.storage.BlockStore
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.reporting.Event
import java.lang.reflect.Method
import java.util.Arrays

/**
 * The constructor is private, so in this class instances come only from dispatch; frameLimit is
 * passed unchanged to BlockStore.
 */
class SecureChannel private constructor(frameLimit: Short) : BlockStore(frameLimit) {
    /**
     * Stays null until handshake; readRange and writeSlot dereference it with !!, so calling them
     * on an open channel before handshake throws NullPointerException.
     */
    private var handler: CtsCipher? = null
    /**
     * Starts false and is set true only at the end of handshake, once the salt has been appended;
     * from then on reads and slot writes skip the cipher.
     */
    private var closed = false

    companion object {
        private val logger: Log4KeysLogger
        private var charTable: CharArray? = null
        private var seedValue: Int = 0
        private var debugEnabled: Boolean = false
        private var strictMode: Boolean = false
        private var opCount: Int = 0
        private var stateIndex: Int = 1
        private var counterA: Int = 0
        private var counterB: Int = 1

        private var keyBytes: ByteArray? = null
        private var keyOffset: Int = 0

        /**
         * initKeyBytes runs first so keyBytes is non-null before decodeString can read it, and
         * initTables runs before the logger lookup; if the lookup fails, class initialization
         * fails with the underlying exception.
         */
        init {
            initKeyBytes()
            counterA = 0
            counterB = 1
            opCount = 0
            stateIndex = 1
            initTables()
            val owner = SecureChannel::class.java
            logger = try {
                // On a cache miss the class is loaded through LookupTables.loadClass, and a method
                // taking a Class is found and cached; later lookups reuse it and skip the search.
                val cached = LookupTables.methodCache[1441232149]
                val method = if (cached != null) {
                    cached
                } else {
                    val found = (LookupTables.loadClass(
                        762 + KeyEvent.getDeadChar(0, 0),
                        (20128 - TextUtils.indexOf("", "", 0)).toChar(),
                        43 - TextUtils.getTrimmedLength(""),
                    ) as Class<*>).getMethod("", Class::class.java)
                    LookupTables.methodCache[1441232149] = found
                    found
                }
                (method as Method).invoke(null, owner) as Log4KeysLogger
            } catch (t: Throwable) {
                // Reflective invoke wraps failures, so the cause is rethrown when present to
                // surface the original exception.
                throw t.cause ?: t
            }
        }

        /**
         * strictMode is set true here and assigned nowhere else in this class, so decodeText takes
         * its dstText branch; the empty charTable makes its per-character mapping loop do nothing.
         */
        private fun initTables() {
            charTable = charArrayOf()
            seedValue = 76837665
            debugEnabled = true
            strictMode = true
        }

        @JvmStatic
        fun sendFrame(payload: ByteArray, callback: Short) {
            // Forwards payload and callback as the args array; because dispatch has a single
            // branch, the id, flags and time-based key do not change what happens.
            dispatch(
                arrayOf<Any?>(payload, callback),
                -531829249 * 1219403309,
                531829249 * 1219403309,
                System.currentTimeMillis().toInt(),
            )
        }

        /**
         * Builds a channel from the frame at the given offset and loads the frame's bytes into it.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, id: Int, flags: Int, key: Int): Any? {
            // The when has only an else branch, so whatever the expression yields, every call runs
            // the frame parsing below and returns null.
            return when (
                -755 * id + -755 * flags + 1512 * (id.inv() or flags.inv()).inv() +
                    -756 * ((id.inv() or flags.inv()).inv() or (id or flags or key).inv()) +
                    756 * (id or flags or key.inv())
            ) {
                else -> {
                    val buf = args[0] as ByteArray
                    val start = args[1] as Short
                    // Frame layout: the byte at start is a length L, L data bytes follow, and the
                    // limit is a big-endian 16-bit value at start+L+4 and start+L+5. E.g. start 0,
                    // buf[0]=3 gives limitPos 7; buf[7]=0x01, buf[8]=0x20 gives limit 288. L is
                    // read as a signed byte, so it must be 0 to 127 for the positions to stay
                    // valid.
                    val limitPos = (start + buf[start.toInt()] + 4).toShort()
                    val limit = ((buf[limitPos.toInt()].toInt() shl 8) + (buf[limitPos + 1].toInt() and 0xFF)).toShort()
                    // The new channel receives the L bytes after the length byte; it is not
                    // returned, so the caller keeps no reference to it.
                    SecureChannel(limit).loadData(buf, (start + 1).toShort(), buf[start.toInt()].toShort())
                    null
                }
            }
        }

        @JvmStatic
        private fun initKeyBytes() {
            // Leaves keyBytes empty, so the cache-miss path in decodeText passes a size of 0 to
            // decodeString.
            keyBytes = byteArrayOf()
            keyOffset = 106
        }

        @JvmStatic
        private fun decodeText(
            ordinals: IntArray?,
            shift: Int,
            srcText: String?,
            dstText: String?,
            out: Array<Any?>,
        ) {
            // dstText bytes come from ISO-8859-1, one signed byte per character, which is why the
            // dstText branch adds shift to values from -128 to 127.
            val dstBytes = dstText?.toByteArray(Charsets.ISO_8859_1)
            val srcChars = srcText?.toCharArray()

            // Holds the loop length and index; in the srcText and dstText branches the index is
            // changed only through the reflective call, so each loop ends only once that call has
            // moved the index to length.
            val event = Event()

            val source = charTable
            var table = source
            // When a table exists, each entry is replaced by the result of a reflective method
            // applied to its code; the mapped copy is used and charTable itself is left unchanged.
            if (source != null) {
                val mapped = CharArray(source.size)
                for (n in source.indices) {
                    mapped[n] = try {
                        val cached = LookupTables.methodCache[1285825441]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val owner = LookupTables.loadClass(
                                1518 + (ViewConfiguration.getTapTimeout() shr 16),
                                (1 + (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)).toChar(),
                                19 + (KeyEvent.getMaxKeyCode() shr 16),
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeString(0, 0, keyBytes!!.size.toByte().toInt(), name)
                            val found = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            LookupTables.methodCache[1285825441] = found
                            found
                        }
                        (method as Method).invoke(null, source[n].code) as Char
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                table = mapped
            }

            // Offset subtracted from every decoded character
            val delta = try {
                val cached = LookupTables.methodCache[363323509]
                val method = if (cached != null) {
                    cached
                } else {
                    val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val owner = LookupTables.loadClass(
                        1972 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1),
                        (22888 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
                        19 + Color.blue(0),
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeString(0, 0, 0 or 7, name)
                    val found = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    LookupTables.methodCache[363323509] = found
                    found
                }
                (method as Method).invoke(null, seedValue) as Int
            } catch (t: Throwable) {
                throw t.cause ?: t
            }

            // Input is picked by the flags: strictMode uses dstText bytes, otherwise debugEnabled
            // uses srcText chars, otherwise ordinals; each branch needs its input non-null and
            // throws on !! if not.
            if (!strictMode) {
                if (debugEnabled) {
                    val localSrc = srcChars!!
                    event.length = localSrc.size
                    val tmp = CharArray(event.length)
                    event.index = 0
                    while (event.index < event.length) {
                        // Output is reversed against input: with length 3, tmp[0] comes from the
                        // last source char and tmp[2] from the first. Each value is table[code -
                        // shift] minus delta; e.g. code 200, shift 127 reads table[73], and an
                        // entry of 90 with delta 5 gives char code 85.
                        tmp[event.index] = (table!![localSrc[event.length - 1 - event.index].code - shift].code - delta).toChar()
                        // The looked-up method advances the event's index
                        try {
                            val cached = LookupTables.methodCache[1608018732]
                            val method = if (cached != null) {
                                cached
                            } else {
                                val owner = LookupTables.loadClass(
                                    1774 - TextUtils.getOffsetAfter("", 0),
                                    (29454 - MeasureSpec.getMode(0)).toChar(),
                                    21 + ImageFormat.getBitsPerPixel(0),
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeString(0, 0, 0, name)
                                val found = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                LookupTables.methodCache[1608018732] = found
                                found
                            }
                            (method as Method).invoke(null, event, event)
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    }
                    out[0] = String(tmp)
                } else {
                    val localOrdinals = ordinals!!
                    event.length = localOrdinals.size
                    val tmp = CharArray(event.length)
                    event.index = 0
                    while (event.index < event.length) {
                        // This branch advances the index itself instead of through the reflective
                        // call, so the loop runs exactly ordinals.size times.
                        tmp[event.index] = (table!![localOrdinals[event.length - 1 - event.index] - shift].code - delta).toChar()
                        event.index++
                    }
                    out[0] = String(tmp)
                }
            } else {
                val localDst = dstBytes!!
                event.length = localDst.size
                val tmp = CharArray(event.length)
                event.index = 0
                while (event.index < event.length) {
                    // Same reversal, but shift is added to the signed byte: byte -1 with shift 127
                    // reads table[126], byte 0 reads table[127]. The table must be large enough
                    // for every resulting index.
                    tmp[event.index] = (table!![localDst[event.length - 1 - event.index] + shift].code - delta).toChar()
                    // The looked-up method advances the event's index
                    try {
                        val cached = LookupTables.methodCache[1608018732]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                            val owner = LookupTables.loadClass(
                                1774 - MeasureSpec.getSize(0),
                                (29455 + KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                                20 + (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeString(0, 0, 0, name)
                            val found = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            LookupTables.methodCache[1608018732] = found
                            found
                        }
                        (method as Method).invoke(null, event, event)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                out[0] = String(tmp)
            }
        }

        @JvmStatic
        private fun decodeString(
            maxLen: Int,
            key: Int,
            seed: Int,
            out: Array<Any?>,
        ) {
            // The buffer holds 2*maxLen+1 bytes. Every call in this class passes maxLen 0, so the
            // buffer holds one byte, 120 - seed, and the method returns after writing it without
            // reading keyBytes.
            var last = 2 * maxLen
            last++
            var j = 120 - seed
            var sum = 4 * key
            sum += 4
            var m = 0
            val table = keyBytes
            val buf = ByteArray(last)
            last--
            var a = 0
            var b = 0
            var phase: Int
            // With keyBytes present, phase 1 writes first. Each later byte is the previous one
            // plus keyBytes[4*key+4+k], and sums wrap through toByte. With keyBytes null, phase 0
            // runs first and adds last to the starting value.
            if (table == null) {
                a = j
                b = last
                phase = 0
            } else {
                phase = 1
            }
            while (true) {
                when (phase) {
                    1 -> {
                        buf[m] = j.toByte()
                        if (m++ == last) {
                            out[0] = String(buf, Charsets.ISO_8859_1)
                            return
                        }
                        a = j
                        b = table!![sum].toInt()
                        phase = 0
                    }

                    0 -> {
                        sum = sum + 1
                        j = a + b
                        phase = 1
                    }
                }
            }
        }
    }

    /**
     * Stores the cipher, writes the bundle's chunks and, when ready, its salt.
     *
     * @param bundle  handshake material
     * @param handler cipher applied until the channel is closed
     */
    fun handshake(bundle: KeyBundle, handler: CtsCipher) {
        // The handler is stored before either bundle check, so the cipher is in place even if
        // neither check passes.
        this.handler = handler

        if (KeyBundle.invokeBundle(
                arrayOf<Any?>(bundle),
                -1707077675 * -1896884227,
                1707077675 * -247388544,
                System.identityHashCode(bundle),
            ) as Boolean
        ) {
            val loadResult = bundle.copyChunks()

            // The first chunk goes at offset 0 with its own length; copyChunks must return at
            // least one array or this index throws.
            writeRange(loadResult[0], 0, loadResult[0].size.toShort())
            for (i in 1 until loadResult.size) {
                // Each later chunk is written at the position BlockStore.invokeStore reports for
                // this channel, asked again before each write, and a separator is then written at
                // the newly reported position. Only chunks after the first get a separator.
                writeRange(
                    loadResult[i],
                    BlockStore.invokeStore(
                        arrayOf<Any?>(this),
                        760855813 * -300844444,
                        -760855813 * -602449104,
                        System.identityHashCode(this),
                    ) as Short,
                    loadResult[i].size.toShort(),
                )
                writeSeparator(
                    0,
                    BlockStore.invokeStore(
                        arrayOf<Any?>(this),
                        760855813 * -300844444,
                        -760855813 * -602449104,
                        System.identityHashCode(this),
                    ) as Short,
                )
            }
        }

        if (KeyBundle.invokeBundle(
                arrayOf<Any?>(bundle),
                1744054527 * 125296859,
                -1744054527 * 125296859,
                System.identityHashCode(bundle),
            ) as Boolean
        ) {
            // closed is set after the salt is written, so the salt write itself happens while the
            // channel is still open.
            appendBytes(bundle.copySalt(), 0)
            closed = true
        }
    }

    override fun readRange(id: Short, pos: Short, arr: ByteArray, arrOff: Short, len: Short): Short {
        // While open, len stored bytes are fetched into a scratch array, decrypted, and copied
        // into arr from arrOff. arr needs room for all decrypted bytes, since the copy follows the
        // plaintext size rather than len.
        if (!closed) {
            val encoded = ByteArray(len.toInt())
            BlockStore.invokeStore(
                arrayOf<Any?>(this, id, pos, encoded, 0.toShort(), len),
                2029516363 * -1879071189,
                -2029516363 * -1311947699,
                System.identityHashCode(this),
            ) as Short
            val raw = handler!!.decrypt(encoded)
            var j = arrOff.toInt()
            for (byte in raw) {
                arr[j] = byte
                j++
            }
            // Zeroes the decrypted copy once it has been copied, so plaintext stays only in the
            // caller's array.
            Arrays.fill(raw, 0.toByte())
            // The return value is arrOff + len even if decryption changed the length; e.g. arrOff
            // 4 and len 16 return 20.
            return (arrOff + len).toShort()
        }
        return super.readRange(id, pos, arr, arrOff, len)
    }

    /**
     * Re-encrypts a slot in place: reads eles bytes at baseOff, encrypts them, wipes the
     * plaintext, and writes the sealed bytes back under the same id and offset with eles as the
     * count.
     */
    override fun writeSlot(id: Short, baseOff: Short, eles: Short) {
        if (closed) {
            super.writeSlot(id, baseOff, eles)
            return
        }
        val plain = ByteArray(eles.toInt())
        BlockStore.invokeStore(
            arrayOf<Any?>(this, id, baseOff, plain, 0.toShort(), eles),
            2029516363 * -1879071189,
            -2029516363 * -1311947699,
            System.identityHashCode(this),
        ) as Short
        val sealed = handler!!.encrypt(plain)
        Arrays.fill(plain, 0.toByte())
        BlockStore.invokeStore(
            arrayOf<Any?>(this, sealed, 0.toShort(), id, baseOff, eles),
            -496285285 * 668254571,
            496285285 * 1787635776,
            System.identityHashCode(this),
        ) as Short
    }

    override fun writeChecked(
        id: Short,
        pos: Short,
        tag: Short,
        ref: ByteArray,
        len: Short,
    ) {
        val decoded = arrayOfNulls<Any>(1)
        // A string is decoded and logged at debug level on every call, before the closed check, so
        // logging happens on both paths.
        decodeText(null, 127 + (ViewConfiguration.getPressedStateDuration() shr 16), null, "", decoded)
        logger.debug((decoded[0] as String).intern())

        // While open, tag is passed to writeSlot as the element count and ref and len are not
        // used, so this only re-encrypts the existing slot contents; once closed, BlockStore gets
        // all five arguments.
        if (!closed) {
            writeSlot(id, pos, tag)
            return
        }
        super.writeChecked(id, pos, tag, ref, len)
    }
}
