/*
 * Holds a configuration read by Gson: a pid and a list of sites, where each site holds readers
 * with a rid, a name and optional min and max values. Gson fills the private fields by their
 * serialized names, and callers then walk from SiteConfig2 to Site to ReaderInfo through the list
 * and value getters. equals and hashCode compare field by field down this tree, so they agree with
 * each other at every level. Each toString builds its labels at run time with a private decipher
 * routine whose inner steps are static methods found by reflection and kept in a shared
 * integer-keyed cache.
 */
package com.selbevia.origo.network.config

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.stream.cipher.BlockTables
import com.stream.cipher.IntBox
import com.stream.cipher.Slot
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method

// Returns the method cached under key, resolving and caching it on a miss
private fun cachedMethod(key: Int, resolve: () -> Method): Method {
    // Every reflected call in this file goes through here, so each resolve lambda runs only on a
    // miss for its key, and calls that share a key reuse whichever Method was stored first.
    val cached = ReflectionBridge.cache.get(key)
    if (cached != null) {
        return cached as Method
    }
    val method = resolve()
    // If resolve throws, put is never reached, so nothing is cached and the next call for that key
    // tries again.
    ReflectionBridge.cache.put(key, method)
    return method
}

/**
 * Root of the parsed tree; both lateinit fields are set by Gson through reflection, so reading
 * either before parsing throws UninitializedPropertyAccessException.
 */
class SiteConfig2 {
    @SerializedName("pid")
    private lateinit var pid: String
    @SerializedName("sites")
    private lateinit var sites: List<Site>

    /**
     * Hands back the same list reference Gson stored; no copy is made here.
     */
    fun getSitesList(): List<Site> {
        var sitesCopy1 = sites
        return sitesCopy1
    }

    override fun toString(): String {
        // Output order is label, pid, label, sites, label; 74 is only the starting capacity and
        // the builder grows as needed.
        val sb = StringBuilder(74)

        var pidCopy = pid
        var sitesCopy = sites

        var dec0 = ""
        run {
            val os = arrayOfNulls<Any>(1)
            // The shift yields 0 for any long-press timeout below 65536 ms, so this asks for 29
            // chars.
            this.decryptChars(dec0, 29 - (android.view.ViewConfiguration.getLongPressTimeout() shr 16), os)
            dec0 = os[0] as String
        }
        // intern returns the pooled instance, so repeated toString calls share one label object.
        sb.append(dec0.intern()).append(pidCopy)

        var dec1 = ""
        run {
            val os = arrayOfNulls<Any>(1)
            // getAbsoluteGravity(0, 0) returns 0, so the requested length is 12.
            this.decryptChars(dec1, 12 + Gravity.getAbsoluteGravity(0, 0), os)
            dec1 = os[0] as String
        }

        // Appending the list uses the list's toString, which calls Site.toString for each element.
        sb.append(dec1.intern()).append(sitesCopy)
        var dec2 = ""
        run {
            val os = arrayOfNulls<Any>(1)
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            // Converting 0 quarter-seconds gives 0.0, so the sign term is 0 and the length is 1.
            this.decryptChars(dec2, 1 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1), os)
            dec2 = os[0] as String
        }

        sb.append(dec2.intern())
        return sb.toString()

    }

    override fun hashCode(): Int {

        // Uses the same two fields as equals, e.g. pid hash 5 and sites hash 2 give 31 * 5 + 2 =
        // 157.
        var result = pid.hashCode()
        result = 31 * result + sites.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SiteConfig2) return false

        // String and List comparisons are by content, so the lists match only when each Site pair
        // is equal in order.
        if (pid != other.pid) return false
        if (sites != other.sites) return false

        return true


    }



    /**
     * One entry of the sites array; like the root, its lateinit fields exist only after Gson has
     * filled them.
     */
    class Site {
        @SerializedName("sid")
        private lateinit var sid: String
        @SerializedName("readers")
        private lateinit var readers: List<ReaderInfo>

        /**
         * Returns the stored list directly, so callers see the same reader objects that equals and
         * hashCode use.
         */
        fun getReadersList(): List<ReaderInfo> {
            return readers
        }

        override fun toString(): String {
            val sidCopy = sid
            val readersCopy = readers
            val sb = StringBuilder(56)
            val os = arrayOfNulls<Any>(1)
            // Color.blue(0) is 0, so this label keeps 13 chars; the next two lengths reduce the
            // same way to 10 and 1.
            decryptInts(intArrayOf(), 13 + Color.blue(0), os)
            sb.append((os[0] as String).intern()).append(sidCopy)
            val os1 = arrayOfNulls<Any>(1)
            decryptInts(intArrayOf(), 10 + TextUtils.indexOf("", ""), os1)
            sb.append((os1[0] as String).intern()).append(readersCopy)
            val os2 = arrayOfNulls<Any>(1)
            decryptInts(intArrayOf(), 1 - View.getDefaultSize(0, 0), os2)
            return sb.append((os2[0] as String).intern()).toString()
        }

        override fun hashCode(): Int {
            var result = sid.hashCode()
            result = 31 * result + readers.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Site) return false

            if (sid != other.sid) return false
            if (readers != other.readers) return false

            return true
        }

        // Deciphers the 32-bit blocks of input and stores the first i chars in os[0]
        private fun decryptInts(input: IntArray, i: Int, os: Array<Any?>) {
            // Runs a 16-round Feistel network over 64-bit blocks made from pairs of ints; state
            // carries the position and the two halves between steps.
            val state = BlockTables()
            val block = CharArray(4)
            val result = CharArray(input.size * 2)
            val table = keyTable
            val transformed = IntArray(table.size)
            // Each key word is passed through the reflected static int-to-int method found under
            // key 625950219, which the next loop also uses.
            for (k in table.indices) {
                transformed[k] = try {
                    cachedMethod(625950219) {
                        (ReflectionBridge.resolveClass(1126 - View.resolveSizeAndState(0, 0, 0),
                                TextUtils.indexOf("", "").toChar(),
                                19 + (ViewConfiguration.getWindowTouchSlop() shr 8)) as Class<*>)
                                .getMethod(siteMethodName(0, 2, 0), Int::class.javaPrimitiveType)
                    }.invoke(null, table[k]) as Int
                } catch (t: Throwable) {
                    // Method.invoke wraps what the target throws in InvocationTargetException, so
                    // the cause is rethrown to surface the real error.
                    throw t.cause ?: t
                }
            }
            val keys = IntArray(transformed.size)
            val source = IntArray(keyTable.size)
            // Fills source with the reflected results for each keyTable word; keys has the same
            // length because both sizes come from keyTable.
            for (k in keyTable.indices) {
                source[k] = try {
                    cachedMethod(625950219) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        (ReflectionBridge.resolveClass(
                                1127 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                                KeyEvent.keyCodeFromString("").toChar(),
                                19 - ExpandableListView.getPackedPositionType(0L)) as Class<*>)
                                .getMethod(siteMethodName(0, 2, 0), Int::class.javaPrimitiveType)
                    }.invoke(null, keyTable[k]) as Int
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            System.arraycopy(source, 0, keys, 0, keys.size)
            state.position = 0
            // Each block reads two ints and writes four chars at position * 2, so position counts
            // ints; nothing here changes position except the reflected call at the end of each
            // block, so the loop depends on it to advance.
            while (state.position < input.size) {
                // Each int becomes its high and low 16 bits as chars, e.g. 0x00410042 gives 0x0041
                // and 0x0042.
                block[0] = (input[state.position] shr 16).toChar()
                block[1] = input[state.position].toChar()
                block[2] = (input[state.position + 1] shr 16).toChar()
                block[3] = input[state.position + 1].toChar()
                // Rebuilding each half from its two chars gives back the original int bits, e.g.
                // 0x0041 shl 16 plus 0x0042 is 0x00410042.
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // Reversing the key words makes the rounds use them last to first; the second
                // reverse after the block restores the order for the next block.
                BlockTables.reverseInPlace(keys)
                for (round in 0 until 16) {
                    // Each round mixes the left half with one key word, runs it through
                    // feistelRound, and lets the reflected method combine the result into the new
                    // right half.
                    state.left = state.left xor keys[round]
                    val mixed = BlockTables.feistelRound(state.left)
                    val next = try {
                        cachedMethod(689941950) {
                            (ReflectionBridge.resolveClass(1086 + TextUtils.getCapsMode("", 0, 0),
                                    (28589 + View.MeasureSpec.getMode(0)).toChar(),
                                    20 - View.getDefaultSize(0, 0)) as Class<*>)
                                    .getMethod(siteMethodName(0, 3, 0), Any::class.java,
                                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        }.invoke(null, state, mixed, state, state) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    // The halves trade places every round, so after 16 rounds they are one swap
                    // away from the final order.
                    state.left = state.right
                    state.right = next
                }
                // The extra swap cancels the last round's exchange before the two whitening words
                // keys[16] and keys[17] are applied.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor keys[16]
                state.left = state.left xor keys[17]
                // ushr keeps the top 16 bits without sign fill, so a negative half still splits
                // into two plain chars.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockTables.reverseInPlace(keys)
                result[state.position * 2] = block[0]
                result[state.position * 2 + 1] = block[1]
                result[state.position * 2 + 2] = block[2]
                result[state.position * 2 + 3] = block[3]
                try {
                    cachedMethod(-2049194186) {
                        (ReflectionBridge.resolveClass(459 + TextUtils.getTrimmedLength(""),
                                (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                                18 - TextUtils.lastIndexOf("", '0', 0)) as Class<*>)
                                .getMethod(siteMethodName(0, 0, 0), Any::class.java, Any::class.java)
                    }.invoke(null, state, state)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // i must not exceed twice the input length, or the String constructor throws; only the
            // first i chars are kept.
            os[0] = String(result, 0, i)
        }

        companion object {
            private val keyTable = intArrayOf()
            private val nameTable = byteArrayOf()

            // Builds a reflected method name from nameTable
            private fun siteMethodName(i: Int, b1: Int, s1: Int): String {
                // With i = 0 the output holds one byte and last is 0, so the loop returns on its
                // first pass with just b1 + 103, and nameTable is not read.
                var current = b1 + 103
                val out = ByteArray(1 - 2 * i)
                val last = out.size - 1
                var index = 4 * s1 + 4
                var pos = 0
                while (true) {
                    out[pos] = current.toByte()
                    if (pos == last) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    pos++
                    current += nameTable[index]
                    index++
                }
            }
        }
    }

    /**
     * One reader entry; rid and name are required lateinit strings, while mi and ma may be absent
     * and then stay null.
     */
    class ReaderInfo {

        @SerializedName("rid")
        private lateinit var rid: String

        @SerializedName("name")
        private lateinit var name: String
        @SerializedName("mi")
        private var minValue: Int? = null

        @SerializedName("ma")
        private var maxValue: Int? = null


        fun getRidValue():String{
            return rid
        }
        fun getNameValue():String{
            return name
        }
        /**
         * Goes through dispatch, which ignores its key, salt and hash arguments and returns
         * minValue of the reader in args[0].
         */
        fun getMinValueOf():Int?{
            return dispatch(arrayOf<Any?>(this), -2013465071 * -2096780012, 2013465071 * -2096780012,
                    System.identityHashCode(this)) as Int?
        }
        fun getMaxValueOf():Int?{
            return maxValue
        }
        /**
         * Builds label, rid, label, name, label, min, label, max, label, with each label
         * deciphered by decryptText.
         */
        override fun toString(): String {
            val ridCopy = rid
            val nameCopy = name
            val minCopy = minValue
            val maxCopy = maxValue
            val sb = StringBuilder(112)
            val os = arrayOfNulls<Any>(1)
            decryptText("", "\u0000\u0000\u0000\u0000", "", KeyEvent.getDeadChar(0, 0),
                    (7169 + View.combineMeasuredStates(0, 0)).toChar(), os)
            sb.append((os[0] as String).intern()).append(ridCopy)
            // normalizeMetaState(0) is 0, so this seed is the constant itself.
            val seed = -1169374817 - KeyEvent.normalizeMetaState(0)
            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val os1 = arrayOfNulls<Any>(1)
            decryptText("", "\u0000\u0000\u0000\u0000", "", seed,
                    (41666 + (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar(), os1)
            sb.append((os1[0] as String).intern()).append(nameCopy)
            val os2 = arrayOfNulls<Any>(1)
            decryptText("", "\u0000\u0000\u0000\u0000", "", View.MeasureSpec.getSize(0),
                    TextUtils.indexOf("", "").toChar(), os2)
            sb.append((os2[0] as String).intern()).append(minCopy)
            val os3 = arrayOfNulls<Any>(1)
            decryptText("", "\u0000\u0000\u0000\u0000", "", 1 + TextUtils.indexOf("", '0', 0, 0),
                    (1 + ExpandableListView.getPackedPositionChild(0L)).toChar(), os3)
            sb.append((os3[0] as String).intern()).append(maxCopy)
            val os4 = arrayOfNulls<Any>(1)
            decryptText("", "\u0000\u0000\u0000\u0000", "", -1824250921 - TextUtils.indexOf("", '0', 0),
                    (65242 + KeyEvent.getDeadChar(0, 0)).toChar(), os4)
            sb.append((os4[0] as String).intern())
            return sb.toString()
        }

        override fun hashCode(): Int {

            var result = rid.hashCode()
            result = 31 * result + name.hashCode()
            // A null bound hashes as 0, matching equals, which treats two null bounds as equal.
            result = 31 * result + (minValue?.hashCode() ?: 0)
            result = 31 * result + (maxValue?.hashCode() ?: 0)
            return result

        }

        override fun equals(other: Any?): Boolean {
            if (this===other) return true
            if (other!is ReaderInfo) return false

            if (rid!=other.rid) return false
            if (name!=other.name) return false
            // Int? comparison is by value and null-aware, so a missing bound equals only another
            // missing bound.
            if (minValue!=other.minValue) return false
            if (maxValue!=other.maxValue) return false
            return true
        }

        // Deciphers s3 with the seed s1 and key s2, storing the text in os[0]
        private fun decryptText(s1: String, s2: String, s3: String, i: Int, c: Char, os: Array<Any?>) {
            // Copies seed and key so the caller's strings are untouched, then mixes c into the
            // first seed char and i into the third key char.
            val source = s3.toCharArray()
            val keyChars = s2.toCharArray()
            val seedChars = s1.toCharArray()
            val state = Slot()
            val seed = CharArray(seedChars.size)
            val key = CharArray(keyChars.size)
            System.arraycopy(seedChars, 0, seed, 0, seed.size)
            System.arraycopy(keyChars, 0, key, 0, key.size)
            // Only the first seed char takes c, by xor on its char code.
            seed[0] = (seed[0].code xor c.code).toChar()
            // i is cut to its low 16 bits by toChar before being added, and the sum wraps as a
            // char.
            key[2] = (key[2].code + i.toChar().code).toChar()
            val length = source.size
            val result = CharArray(length)
            state.position = 0
            // One char is produced per source char; the reflected calls pick key and seed slots
            // from state at each step.
            while (state.position < length) {
                val keyIndex = try {
                    cachedMethod(-1202870517) {
                        val base = 1067 + KeyEvent.getModifierMetaStateMask().toByte()
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        (ReflectionBridge.resolveClass(base,
                                (1 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar(),
                                16777236 + Color.rgb(0, 0, 0)) as Class<*>)
                                .getMethod(readerMethodName(0, 0, 0), Any::class.java)
                    }.invoke(null, state) as Int
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                val nextIndex = try {
                    cachedMethod(1668621716) {
                        (ReflectionBridge.resolveClass(33 - (Process.myPid() shr 22),
                                (47061 + (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
                                17 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)) as Class<*>)
                                .getMethod("", Any::class.java)
                    }.invoke(null, state) as Int
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                // seed is indexed by position % 4, so it cycles through its first four chars
                // whatever the text length.
                val keyOffset = seed[state.position % 4].code * 32718
                val keyChar = key[keyIndex]
                // This call updates state from the key char and scaled seed char; its result is
                // not read, but state.output is read just after.
                try {
                    cachedMethod(2112846223) {
                        (ReflectionBridge.resolveClass(169 + TextUtils.indexOf("", '0', 0),
                                (7738 - TextUtils.getCapsMode("", 0, 0)).toChar(),
                                67 - AndroidCharacter.getMirror('0').code) as Class<*>)
                                .getMethod(readerMethodName(0, 2, 0), Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }.invoke(null, state, keyOffset, keyChar.code)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                val mixOffset = seed[nextIndex].code * 32718
                val mixChar = key[keyIndex]
                val mixed = try {
                    cachedMethod(1067134964) {
                        val base = 634 - TextUtils.getOffsetBefore("", 0)
                        val uptime = SystemClock.uptimeMillis()
                        (ReflectionBridge.resolveClass(base,
                                (-1 + (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)).toChar(),
                                19 + (Process.myTid() shr 22)) as Class<*>)
                                .getMethod(readerMethodName(0, 0x33, 0), Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType)
                    }.invoke(null, mixOffset, mixChar.code) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                // The mixed char and state.output overwrite the slots chosen by nextIndex, so
                // later positions see a changed key and seed.
                key[nextIndex] = mixed
                seed[nextIndex] = state.output
                // Every term is cut to 16 bits by the final toChar, so only the low 16 bits of the
                // long constants affect the output char.
                result[state.position] = ((source[state.position].code xor seed[nextIndex].code).toLong()
                        xor (SEED_LONG xor KEY_MASK)
                        xor (SEED_INT.toLong() xor KEY_MASK).toInt().toLong()
                        xor (SEED_CHAR.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.position++
            }
            // Unlike the other routines, the whole result is kept with no length cut.
            os[0] = String(result)
        }

        companion object {
            private const val SEED_LONG = -9213262169842999399L
            private const val SEED_INT = -671703143
            private const val SEED_CHAR = '\u7e7e'
            // Same bits as 0x8023eaded7f69f99
            private const val KEY_MASK = -0x7fdc152128096067L
            private val nameTable = byteArrayOf()

            /**
             * The key, salt and hash parameters are not read; only args[0] matters and it must be
             * a ReaderInfo or the cast throws.
             */
            @JvmStatic
            fun dispatch(args: Array<Any?>, key: Int, salt: Int, hash: Int): Any? {
                val reader = args[0] as ReaderInfo
                return reader.minValue
            }

            // Builds a reflected method name from nameTable
            private fun readerMethodName(b: Int, b1: Int, i: Int): String {
                // With i = 0, last is 0 and the output holds one byte, so the name is the single
                // char 119 - b1; for b1 = 0x33 that is 68.
                var current = 119 - b1
                val last = 3 * i
                val out = ByteArray(last + 1)
                var index = 3 * b + 4
                var pos = 0
                while (true) {
                    out[pos] = current.toByte()
                    if (pos == last) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    pos++
                    current -= nameTable[index]
                    index++
                }
            }
        }

    }

    // Deciphers the char pairs of s1 and stores the first i chars in os[0]
    private fun decryptChars(s1: String, i: Int, os: Array<Any?>) {
        // Works on pairs of chars as 32-bit blocks over 16 rounds; counter holds the pair position
        // and is moved by a reflected call after each pair.
        val array = s1.toCharArray()
        val counter = IntBox()

        val result = CharArray(array.size)
        counter.value = 0
        val pair = CharArray(2)
        // Reads counter + 1 each pass, so the input is taken two chars at a time and must have
        // even length.
        while (counter.value < array.size) {
            pair[0] = array[counter.value]
            pair[1] = array[counter.value + 1]
            // sum starts at 58224 and drops by 40503 each round, e.g. 58224, 17721, then -22782.
            var sum = 58224
            for (round in 0 until 16) {
                val high = pair[1]
                // The key term keeps only its low 16 bits after toChar, so it acts as
                // FIRST_SHIFT_KEY xor the low 16 bits of KEY_MASK.
                val firstMixed = (pair[0].code + sum) xor
                        ((pair[0].code shl 4) + (FIRST_SHIFT_KEY.code.toLong() xor KEY_MASK).toInt().toChar().code)
                val firstShifted = pair[0].code ushr 5
                // The reflected method combines the old second char with the two mixed values and
                // FIRST_MIX_KEY to give the new second char.
                pair[1] = try {
                    cachedMethod(-2015971093) {
                        (ReflectionBridge.resolveClass(279 - TextUtils.lastIndexOf("", '0', 0),
                                (48637 - View.combineMeasuredStates(0, 0)).toChar(),
                                19 + KeyEvent.normalizeMetaState(0)) as Class<*>)
                                .getMethod(configMethodName(0, 0, -1), Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType)
                    }.invoke(null, high.code, firstMixed, firstShifted, FIRST_MIX_KEY.code) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                // The first char is updated from the second char that was just replaced, so the
                // two steps in a round must stay in this order.
                val low = pair[0]
                val secondMixed = (pair[1].code + sum) xor
                        ((pair[1].code shl 4) + (SECOND_SHIFT_KEY.code.toLong() xor KEY_MASK).toInt().toChar().code)
                val secondShifted = pair[1].code ushr 5
                pair[0] = try {
                    cachedMethod(-2015971093) {
                        val base = 280 + (ViewConfiguration.getTouchSlop() shr 8)
                        val marker = (48637 + (ViewConfiguration.getTapTimeout() shr 16)).toChar()
                        val minVolume = AudioTrack.getMinVolume()
                        (ReflectionBridge.resolveClass(base, marker,
                                19 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)) as Class<*>)
                                .getMethod(configMethodName(0, 0, -1), Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType)
                    }.invoke(null, low.code, secondMixed, secondShifted, SECOND_MIX_KEY.code) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                sum -= 40503
            }
            // The pair is written back at the same positions it was read from.
            result[counter.value] = pair[0]
            result[counter.value + 1] = pair[1]
            // This call receives counter twice and is the only step in the loop that can move it
            // forward.
            try {
                cachedMethod(1430898957) {
                    (ReflectionBridge.resolveClass(226 + TextUtils.lastIndexOf("", '0', 0, 0),
                            (33537 - (Process.myTid() shr 22)).toChar(),
                            19 + TextUtils.indexOf("", "", 0)) as Class<*>)
                            .getMethod(configMethodName(0, 1, -1), Any::class.java, Any::class.java)
                }.invoke(null, counter, counter)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }
        // Only the first i chars are kept, and i beyond the input length makes the String
        // constructor throw.
        os[0] = String(result,0,i)
    }

    companion object {
        /**
         * Each char key is used as is or after xor with KEY_MASK, in which case only its low 16
         * bits matter after toChar.
         */
        private const val FIRST_SHIFT_KEY = '\ub7cb'
        private const val FIRST_MIX_KEY = '\u6fbd'
        private const val SECOND_SHIFT_KEY = '\u5d92'
        private const val SECOND_MIX_KEY = '\uace3'
        private const val KEY_MASK = 0x59a4745414ae3cfeL
        private val nameTable = byteArrayOf()

        // Builds a reflected method name from nameTable
        private fun configMethodName(i: Int, b: Int, s1: Int): String {
            // Unlike the sibling builders, index is increased before each nameTable read, and pos
            // is compared before it is increased.
            var index = s1 + 4
            // With i = 0, last is 0, so one byte is returned; b = 0 gives 122 and b = 1 gives 71.
            var current = 122 - 51 * b
            val last = 3 * i
            val out = ByteArray(last + 1)
            var pos = 0
            while (true) {
                out[pos] = current.toByte()
                if (pos++ == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                index++
                current -= nameTable[index]
            }
        }
    }

}
