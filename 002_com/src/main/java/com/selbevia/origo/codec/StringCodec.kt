/*
 * Hashes a string to lowercase hex and turns byte arrays into strings, with every charset and
 * digest algorithm name built at runtime rather than written as a literal. Two private routines
 * build those names. decodeWithKey runs a per-character loop that mixes copied key and table
 * arrays through reflectively resolved helpers. decodeFromTable rebuilds a string by walking
 * payload tables downwards and adding decoded steps to the previous character. Helpers are found
 * through ReflectiveBridge.loadClass and decodeName, then stored in ReflectiveBridge.methodCache
 * under fixed integer ids, so later calls skip the lookup.
 */
package com.selbevia.origo.codec

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.selvarel.stream.CharSlot
import com.selvarel.stream.IndexSymbolPair
import com.loader.cache.ReflectiveBridge
import java.lang.reflect.Method
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Locale

/**
 * A Kotlin object, so every member lives on one process-wide instance, and the cached helper
 * Methods are shared by all callers.
 */
object StringCodec {

    private var lookupOffset = 182
    /**
     * Used only when payloadBytes is null, both for reading a stored length and as the source of
     * character steps in decodeFromTable.
     */
    private var payloadShorts: ShortArray? = null
    /**
     * Whether this is null decides between the byte and short tables throughout decodeFromTable;
     * an empty array still counts as present.
     */
    private var payloadBytes: ByteArray? = byteArrayOf()
    /**
     * Supplies the step deltas that decodeName adds between output bytes; its size also serves as
     * the name key for one helper lookup in decodeWithKey.
     */
    private var lookupBytes: ByteArray? = byteArrayOf()
    /**
     * No method here assigns these fields, so each keeps its initial value. keyLong, keyB and
     * keyChar are each xored with the same 64-bit constant and folded into every character
     * decodeWithKey outputs.
     */
    private var keyLong = -4344872284583125674L
    private var keyB = -735944936
    private var keyChar = '\u5f18'
    private var keyC = -709242303
    /**
     * keyA, keyC and keyG are salts for decodeFromTable: keyA goes to the count helper and offsets
     * stored lengths, keyC shifts table indexes, and keyG goes to the first-character helper.
     */
    private var keyA = 1444525162
    private var keyG = -455956766

    /**
     * Encodes the input in a charset named by decodeWithKey, digests it with an algorithm named by
     * decodeFromTable, and returns the digest as hex; JvmStatic lets Java code call it on the
     * class.
     */
    @JvmStatic
    fun hashToHex(input: String): String {
        return try {
            // The sign test on fraction turns any float into -1, 0 or 1, so the shift passed to
            // decodeWithKey moves at most one away from its base constant.
            val seed = (38755 - TextUtils.indexOf("", "")).toChar()
            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val charsetName = decodeWithKey(
                "", "", "", seed,
                447157861 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
            )
            // Charset.forName throws for an illegal or unsupported name; the catch below wraps
            // that failure.
            val inputBytes =
                input.toByteArray(
                    Charset.forName(
                        charsetName.intern()
                    )
                )
            val algorithm = decodeFromTable(
                2086640059 - (ViewConfiguration.getLongPressTimeout() shr 16),
                1295314286 + ExpandableListView.getPackedPositionChild(0L),
                -105 - Color.red(0),
                (48 - AndroidCharacter.getMirror('0').code).toShort(),
                (ViewConfiguration.getScrollBarFadeDuration() shr 16).toByte()
            )
            // The HexUtils result is asserted non-null, then lowercased with the default locale,
            // so the returned case does not depend on HexUtils.
            HexUtils.toHex(MessageDigest.getInstance(
                algorithm.intern()
            ).digest(inputBytes))!!
                .lowercase(java.util.Locale.getDefault())
        } catch (e: Exception) {
            // Any Exception, including NoSuchAlgorithmException from getInstance, comes out as a
            // RuntimeException with the original as cause; Errors are not caught.
            throw RuntimeException(e)
        }
    }

    /**
     * Decodes bytes with a charset named by decodeFromTable; there is no try block, so an
     * unsupported name propagates straight from Charset.forName.
     */
    fun bytesToString(bytes: ByteArray): String {
        val start = 2086640062 - TextUtils.lastIndexOf("", '0')
        val length = PointF.length(0.0f, 0.0f)
        // PointF.length never returns a negative value, so the sign test yields 0 or 1 and seed
        // stays within one of its base constant.
        val seed = 1295314275 + (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
        val countKey = -101 + ExpandableListView.getPackedPositionGroup(0L)
        // Thread priorities are nice values from -20 to 19; adding 20 gives 0 to 39, and shifting
        // right by 6 turns each of those into 0.
        val shift = ((android.os.Process.getThreadPriority(0) + 20) shr 6).toShort()
        val minVolume = AudioTrack.getMinVolume()
        val charsetName = decodeFromTable(
            start, seed, countKey, shift,
            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toByte()
        )
        // The String(bytes, Charset) constructor replaces malformed input with the charset's
        // replacement string rather than throwing.
        return java.lang.String(bytes,
            Charset.forName(
                charsetName.intern()
            )
        ) as String
    }

    /**
     * Performs the same conversion as bytesToString, but takes its charset name from decodeWithKey
     * instead of decodeFromTable.
     */
    fun bytesToText(bytes: ByteArray): String {
        val charsetName = decodeWithKey(
            "", "", "",
            (38755 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
            447157861 - TextUtils.indexOf("", "", 0, 0)
        )
        return java.lang.String(bytes,
            Charset.forName(
                charsetName.intern()
            )
        ) as String
    }

    /**
     * Produces one output character per source character. Each step asks reflective helpers for a
     * position and a target from a CharSlot, rewrites one key entry and one table entry, and xors
     * the source character with the new key entry and with masks derived from the fields.
     */
    private fun decodeWithKey(
        source: String,
        table: String,
        key: String,
        seed: Char,
        shift: Int
    ): String {
        val keyChars = key.toCharArray()
        val tableChars = table.toCharArray()
        val sourceChars = source.toCharArray()
        val slot = CharSlot()
        // The loop overwrites these copies on every iteration, so each output character depends on
        // the arrays left behind by all earlier steps.
        val keyCopy = CharArray(keyChars.size)
        val tableCopy = CharArray(tableChars.size)
        System.arraycopy(keyChars,0,keyCopy,0,keyCopy.size)
        System.arraycopy(tableChars,0,tableCopy,0,tableCopy.size)
        // The seed touches only the first key entry and the shift only the third table entry, so
        // the key needs at least one char and the table at least three.
        keyCopy[0] = (keyCopy[0].code xor seed.code).toChar()
        tableCopy[2] = (tableCopy[2].code + shift).toChar()
        val result = CharArray(sourceChars.size)
        // slot.index serves as the loop counter and is passed to every helper, which can read it
        // together with slot.value.
        slot.index = 0
        while (
            slot.index < sourceChars.size
        ) {
            // Helper methods are resolved reflectively once and then cached by id
            val position = try {
                // A hit returns the Method stored by an earlier call; on a miss, the owner class
                // is loaded through ReflectiveBridge, the name is built by decodeName, and the
                // result is cached.
                val cached = ReflectiveBridge.methodCache.get(1831263330)
                val method: Any = if (cached != null) {
                    cached
                } else {
                    val group = ExpandableListView.getPackedPositionForGroup(0)
                    val owner = ReflectiveBridge.loadClass(
                        16 - (ViewConfiguration.getEdgeSlop() shr 16),
                        (27532 + (if (group < 0L) -1 else if (group == 0L) 0 else 1)).toChar(),
                        240 + ExpandableListView.getPackedPositionGroup(0L)
                    ) as Class<*>
                    val base: Byte = 0
                    val nameKey = (base + 5).toByte()
                    val found = owner.getMethod(
                        decodeName(base, nameKey.toInt(), (nameKey - 5).toByte()),
                        Any::class.java
                    )
                    ReflectiveBridge.methodCache.put(1831263330, found)
                    found
                }
                (method as Method).invoke(null, slot) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps a helper's exception in InvocationTargetException, so
                // rethrowing the cause gives callers the helper's own exception type.
                throw e.cause ?: e
            }
            val target = try {
                val cached = ReflectiveBridge.methodCache.get(1007947838)
                val method: Any = if (cached != null) {
                    cached
                } else {
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val owner = ReflectiveBridge.loadClass(
                        18 - TextUtils.lastIndexOf("", '0'),
                        MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                        1316 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                    ) as Class<*>
                    val base: Byte = 0
                    val found = owner.getMethod(
                        decodeName(base, (base.toInt() or 7).toByte().toInt(), 0),
                        Any::class.java
                    )
                    ReflectiveBridge.methodCache.put(1007947838, found)
                    found
                }
                (method as Method).invoke(null, slot) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The product is Int arithmetic that can wrap on overflow, and index % 4 means only
            // the first four key entries feed this value.
            val mixed = keyCopy[slot.index % 4].code * 32718
            val tableChar = tableCopy[position]
            try {
                val cached = ReflectiveBridge.methodCache.get(488984776)
                val method: Any = if (cached != null) {
                    cached
                } else {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val owner = ReflectiveBridge.loadClass(
                        26 - Color.red(0),
                        (56046 + TextUtils.indexOf("", '0', 0, 0)).toChar(),
                        473 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                    ) as Class<*>
                    val base: Byte = 0
                    val found = owner.getMethod(
                        decodeName(base, (base.toInt() or 8).toByte().toInt(), 0),
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectiveBridge.methodCache.put(488984776, found)
                    found
                }
                (method as Method).invoke(null, slot, mixed, tableChar.code)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val mixedAgain = keyCopy[target].code * 32718
            val tableCharAgain = tableCopy[position]
            val replaced = try {
                val cached = ReflectiveBridge.methodCache.get(551981943)
                val method: Any = if (cached != null) {
                    cached
                } else {
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val uptime = SystemClock.uptimeMillis()
                    val owner = ReflectiveBridge.loadClass(
                        19 + (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                        (1 + TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                        533 + (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)
                    ) as Class<*>
                    val nameKey = lookupBytes!!.size.toByte()
                    val found = owner.getMethod(
                        decodeName(0, nameKey.toInt(), (nameKey - 4).toByte()),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectiveBridge.methodCache.put(551981943, found)
                    found
                }
                (method as Method).invoke(null, mixedAgain, tableCharAgain.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Both arrays change at target before the output is computed, so the xor below uses
            // the new key entry, not the one used to build mixedAgain.
            tableCopy[target] = replaced
            keyCopy[target] = slot.value
            // keyB and keyChar are narrowed to Int or Char after their xor, while keyLong stays a
            // full Long; the final toInt().toChar() keeps only the low 16 bits of the combined
            // value.
            result[slot.index] =
                (
                        sourceChars[slot.index].code.toLong()
                                xor keyCopy[target].code.toLong()
                                xor (keyLong xor 0x77775a77d4225f18L)
                                xor (keyB.toLong() xor 0x77775a77d4225f18L).toInt().toLong()
                                xor (keyChar.code.toLong() xor 0x77775a77d4225f18L).toInt().toChar().code.toLong()
                        )
                    .toInt()
                    .toChar()
            slot.index++
        }
        return String(result)
    }

    /**
     * Rebuilds a string of count characters. count comes from a helper or, when that helper
     * returns -1, from a payload table entry. The first character comes from another helper, and
     * each later character adds a decoded step to the one before it, reading the table downwards.
     * A count of zero or less gives an empty string.
     */
    private fun decodeFromTable(
        offset: Int,
        seed: Int,
        countKey: Int,
        shift: Short,
        mask: Byte
    ): String {
        val pair = IndexSymbolPair()
        val builder = StringBuilder()
        val saltA = keyA
        var count = try {
            val cached = ReflectiveBridge.methodCache.get(-89496303)
            val method: Any = if (cached != null) {
                cached
            } else {
                val nanos = SystemClock.elapsedRealtimeNanos()
                val owner = ReflectiveBridge.loadClass(
                    20 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1),
                    (7648 + (KeyEvent.getMaxKeyCode() shr 16)).toChar(),
                    572 - KeyEvent.keyCodeFromString("")
                ) as Class<*>
                val base: Byte = 0
                val nameKey = (base + 2).toByte()
                val found = owner.getMethod(
                    decodeName(base, nameKey.toInt(), (nameKey - 2).toByte()),
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                ReflectiveBridge.methodCache.put(-89496303, found)
                found
            }
            (method as Method).invoke(null, countKey, saltA) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // A count of -1 means the length has to be read from the payload tables
        val fromTable = count == -1
        if (fromTable) {
            var decoded = payloadBytes
            if (decoded != null) {
                val source = decoded
                val copy = ByteArray(source.size)
                for (index in source.indices) {
                    val raw = source[index]
                    // Each byte passes through a static one-argument helper whose Byte result
                    // fills the copy; a null payloadBytes skips this step.
                    val value = try {
                        val cached = ReflectiveBridge.methodCache.get(64917061)
                        val method: Any = if (cached != null) {
                            cached
                        } else {
                            val owner = ReflectiveBridge.loadClass(
                                27 - TextUtils.getOffsetBefore("", 0),
                                (29692 - Color.red(0)).toChar(),
                                374 + KeyEvent.normalizeMetaState(0)
                            ) as Class<*>
                            val base: Byte = 0
                            val nameKey = (base + 3).toByte()
                            val found = owner.getMethod(
                                decodeName(base, nameKey.toInt(), (nameKey - 3).toByte()),
                                Int::class.javaPrimitiveType
                            )
                            ReflectiveBridge.methodCache.put(64917061, found)
                            found
                        }
                        (method as Method).invoke(null, raw.toInt()) as Byte
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    copy[index] = value
                }
                decoded = copy
            }
            if (decoded != null) {
                val table = payloadBytes
                val saltC = keyC
                val index = try {
                    // This uses the same cache id as the count lookup, so whichever call runs
                    // first supplies the Method for both; both resolve a static method taking two
                    // Ints.
                    val cached = ReflectiveBridge.methodCache.get(-89496303)
                    val method: Any = if (cached != null) {
                        cached
                    } else {
                        val owner = ReflectiveBridge.loadClass(
                            19 - KeyEvent.getDeadChar(0, 0),
                            (7648 + (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(),
                            573 + ExpandableListView.getPackedPositionChild(0L)
                        ) as Class<*>
                        val base: Byte = 0
                        val nameKey = (base + 2).toByte()
                        val found = owner.getMethod(
                            decodeName(base, nameKey.toInt(), (nameKey - 2).toByte()),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectiveBridge.methodCache.put(-89496303, found)
                        found
                    }
                    (method as Method).invoke(null, offset, saltC) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The entry is unmasked, narrowed to Byte, offset by a keyA-derived Int and
                // narrowed to Byte again, so a stored length lies in -128..127.
                count = (
                        (table!![index].toLong() xor 0xbb1dfb05619b404L).toInt().toByte()
                                + (keyA.toLong() xor 0xbb1dfb05619b404L).toInt()
                        )
                    .toByte()
                    .toInt()
            } else {
                // In the short-table variant, the entry index is offset plus a keyC-derived
                // amount, and the length is narrowed to Short, so it lies in -32768..32767.
                count = (
                        (payloadShorts!![offset + (keyC.toLong() xor 0xbb1dfb05619b404L).toInt()].toLong()
                                xor 0xbb1dfb05619b404L).toInt().toShort()
                                + (keyA.toLong() xor 0xbb1dfb05619b404L).toInt()
                        )
                    .toShort()
                    .toInt()
            }
        }
        if (
            count > 0
        ) {
            // Characters are read from the highest index downwards; the table-length case starts
            // one slot higher. For example, offset 10 and count 4 give last 12 plus the keyC term,
            // and three entries are read downwards from pair.end.
            val last = offset + count - 2 + (keyC.toLong() xor 0xbb1dfb05619b404L).toInt()
            val adjust = if (fromTable) 1 else 0
            pair.end = last + adjust
            val saltG = keyG
            val appended = try {
                val cached = ReflectiveBridge.methodCache.get(1964651894)
                val method: Any = if (cached != null) {
                    cached
                } else {
                    val owner = ReflectiveBridge.loadClass(
                        20 - Color.alpha(0),
                        KeyEvent.keyCodeFromString("").toChar(),
                        1201 + (KeyEvent.getMaxKeyCode() shr 16)
                    ) as Class<*>
                    val base: Byte = 0
                    val nameKey = base
                    val found = owner.getMethod(
                        decodeName(base, nameKey.toInt(), nameKey),
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Any::class.java
                    )
                    ReflectiveBridge.methodCache.put(1964651894, found)
                    found
                }
                (method as Method).invoke(null, pair, seed, saltG, builder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (appended as StringBuilder)
                .append(pair.first)
            // pair.second keeps the previous character, so each next one is formed as a step from
            // it.
            pair.second = pair.first
            var decoded = payloadBytes
            if (decoded != null) {
                val source = decoded
                val copy = ByteArray(source.size)
                for (index in source.indices) {
                    copy[index] = (source[index].toLong() xor 0xbb1dfb05619b404L).toInt().toByte()
                }
                decoded = copy
            }
            // Only whether payloadBytes is null matters here; useBytes fixes the byte or short
            // table for the whole loop.
            val useBytes = decoded != null
            pair.start = 1
            // Counting starts at 1 because the first character is already appended, so the builder
            // ends with count characters.
            while (
                pair.start < count
            ) {
                if (useBytes) {
                    // pair.end-- reads an entry and then moves down. The entry is unmasked,
                    // shifted, narrowed to Byte and xored with mask, then added to the previous
                    // code: previous 100 with a step of 3 gives 103.
                    val raw = (payloadBytes!![pair.end--].toLong() xor 0xbb1dfb05619b404L).toInt().toByte()
                    pair.first =
                        (pair.second.code + ((raw + shift).toByte().toInt() xor mask.toInt()))
                            .toChar()
                } else {
                    // The short variant keeps steps in the Short range, which allows larger jumps
                    // between consecutive characters.
                    val raw = (payloadShorts!![pair.end--].toLong() xor 0xbb1dfb05619b404L).toInt().toShort()
                    pair.first =
                        (pair.second.code + ((raw + shift).toShort().toInt() xor mask.toInt()))
                            .toChar()
                }
                builder
                    .append(pair.first)
                pair.second = pair.first
                pair.start = (pair.start + 1)
            }
        }
        return builder.toString()
    }

    // Builds a reflective member name from the lookup bytes
    private fun decodeName(count: Byte, nameKey: Int, position: Byte): String {
        val table = lookupBytes
        // The output holds 2*count+1 bytes, and size then becomes the last index. With count 0
        // there is one byte, and the first emit returns a name made of the single char 106 minus
        // nameKey, without indexing lookupBytes.
        var size = 2 * count
        size++
        var pos = 3 - 4 * position
        var value = 106 - nameKey
        var index = 0
        val out = ByteArray(size)
        size--
        var prev = 0
        var delta = 0
        var emit: Boolean
        // A null table makes the first pass compute value as prev plus delta, which is 0 plus
        // value, before emitting, so the first byte matches the non-null case.
        if (table == null) {
            prev = size
            delta = value
            emit = false
        } else {
            emit = true
        }
        // The loop alternates two phases: emit writes value and loads the next delta from the
        // table at pos, then the next pass adds that delta to the previous value. It ends once the
        // last index is written.
        while (true) {
            if (emit) {
                pos++
                out[index] = value.toByte()
                if (index++ == size) {
                    // The hibyte constructor puts each byte in the low 8 bits of a char whose high
                    // byte is 0, so every name char lies in 0..255.
                    return java.lang.String(out, 0) as String
                }
                prev = value
                delta = table!![pos].toInt()
                emit = false
                continue
            }
            value = prev + delta
            emit = true
        }
    }
}
