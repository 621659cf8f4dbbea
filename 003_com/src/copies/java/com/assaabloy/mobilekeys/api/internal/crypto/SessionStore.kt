/*
 * Re-encrypts the key material kept in a SharedPreferences store from one codec to another:
 * saveKeys reads an identifier and a primary pair of key strings, decrypts them with the first
 * codec and encrypts them with the second, writes them back, then does the same for a secondary
 * pair if one is stored. Every preference name, and the debug message, comes from decodeString, a
 * 16-round routine over two-char blocks whose per-half step and cursor advance are static methods
 * found by reflection and cached in LookupTables.cache. The companion init must run initNameTables
 * and initKeyWords before anything decodes, because decodeName and decodeString read the tables
 * and key chars those set. The counter fields form shared mutable state that every call updates,
 * with no synchronization.
 */
package com.assaabloy.mobilekeys.api.internal.crypto

import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.runtime.support.IndexCursor
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import java.lang.reflect.Method

/**
 * Has no instances; all behaviour sits in the companion object.
 */
internal class SessionStore private constructor() {
    companion object {
        /**
         * Set only by initKeyWords. In each decodeString round, keyWord0 and keyWord2 are XORed
         * with a 64-bit constant and cut to a char for the mixing term, and keyWord1 and keyWord3
         * go in as the fourth argument of the reflective step.
         */
        private var keyWord2: Char = '\u0000'
        private var keyWord3: Char = '\u0000'
        private var keyWord0: Char = '\u0000'
        private var keyWord1: Char = '\u0000'
        /**
         * Each update of one of these sets it to the other plus a constant, modulo 128, so both
         * stay in 0..127. The parity branches that test them are empty, so they do not change
         * results.
         */
        private var flowCounter: Int = 0
        private var flowState: Int = 0
        /**
         * decodeString updates these. The parity of decodeCounter + 89 picks which index supplies
         * the second char of a block.
         */
        private var decodeCounter: Int = 0
        private var decodeState: Int = 0
        /**
         * nameBytes is the delta table decodeName reads. A null table makes decodeName add its
         * length term to the first byte before emitting it.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed: Int = 0
        private val logger: Log4KeysLogger

        /**
         * The order matters: name tables and key chars are set first, then the counters, and only
         * then is the logger resolved, so nothing decodes against unset state.
         */
        init {
            initNameTables()
            decodeCounter = 0
            decodeState = 1
            flowCounter = 0
            flowState = 1
            initKeyWords()
            val owner = SessionStore::class.java
            // The logger factory is resolved reflectively and cached in the lookup table.
            logger = try {
                val args = arrayOf<Any?>(owner)
                // On a cache miss the owner class is loaded from three computed values and a
                // static method taking a Class is looked up on it. Color.rgb(0, 0, 0) is
                // 0xFF000000 as an Int, so the third value comes to 43. Caching the Method means
                // later lookups skip the reflection.
                val cached = LookupTables.cache.get(1441232149)
                val target: Any
                if (cached != null) {
                    target = cached
                } else {
                    val classId = 761 - ImageFormat.getBitsPerPixel(0)
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val method = (LookupTables.loadClass(classId,
                            (20129 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar(),
                            -16777173 - Color.rgb(0, 0, 0)) as Class<*>).getMethod("", Class::class.java)
                    LookupTables.cache.put(1441232149, method)
                    target = method
                }
                (target as Method).invoke(null, *args) as Log4KeysLogger
            } catch (e: Throwable) {
                // Reflective calls wrap the target's failures in InvocationTargetException, so the
                // cause is rethrown when there is one. A failure inside the class initializer
                // leaves SessionStore unusable.
                throw e.cause ?: e
            }
            val step = flowCounter + 67
            flowState = step % 128
            if (step % 2 == 0) {}
        }

        /**
         * Returns the result of the final SharedPreferences commit. The identifier and both
         * primary strings are read under decoded names and wrapped in a PRIMARY KeyBundle.
         * s1.decrypt recovers them and s2.encrypt re-encrypts them under the same identifier, and
         * the converted values overwrite the stored ones. Missing preferences come through as
         * null, since getString defaults to null.
         */
        @JvmStatic
        fun saveKeys(s1: BaseCodec, s2: BaseCodec, prefs: SharedPreferences): Boolean {
            val padding = 2 % 2
            val log = logger
            val message = arrayOfNulls<Any>(1)
            // The second argument is how many decoded chars to keep. getMirror('0') returns '0'
            // unchanged, code 48, so 31 chars here.
            decodeString("",
                    -17 + AndroidCharacter.getMirror('0').code, message)
            log.debug((message[0] as String).intern(), s1.javaClass.simpleName, s2.javaClass.simpleName)
            val idKey = arrayOfNulls<Any>(1)
            decodeString("",
                    11 + View.MeasureSpec.makeMeasureSpec(0, 0), idKey)
            val identifier = prefs.getString((idKey[0] as String).intern(), null)
            val firstKeyName = arrayOfNulls<Any>(1)
            decodeString("",
                    11 - TextUtils.indexOf("", "", 0, 0), firstKeyName)
            val firstKey = prefs.getString((firstKeyName[0] as String).intern(), null)
            val primary = KeyBundle.Kind.PRIMARY
            val secondKeyName = arrayOfNulls<Any>(1)
            decodeString("",
                    16 + ExpandableListView.getPackedPositionGroup(0L), secondKeyName)
            val converted = s2.encrypt(s1.decrypt(KeyBundle(firstKey, primary,
                    prefs.getString((secondKeyName[0] as String).intern(), null), KeyBundle.Kind.PRIMARY,
                    identifier)), identifier)
            // Writes are only staged on the editor. Nothing reaches storage until the commit
            // below.
            val editor = prefs.edit()
            val firstOut = arrayOfNulls<Any>(1)
            // Color.blue(0) is 0, so the length is 11.
            decodeString("", 11 - Color.blue(0),
                    firstOut)
            editor.putString((firstOut[0] as String).intern(), converted.firstKey(KeyBundle.Kind.PRIMARY))
            val secondOut = arrayOfNulls<Any>(1)
            decodeString("",
                    16 + (ViewConfiguration.getTouchSlop() shr 8), secondOut)
            editor.putString((secondOut[0] as String).intern(), converted.secondKey(KeyBundle.Kind.PRIMARY))
            val idOut = arrayOfNulls<Any>(1)
            decodeString("", 11 - Color.red(0),
                    idOut)
            editor.putString((idOut[0] as String).intern(), converted.identifier())
            // elapsedRealtimeNanos counts up from boot, so it is positive, the sign term is 1, and
            // the length is 12 - 1 = 11.
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            val secondaryFirstName = arrayOfNulls<Any>(1)
            decodeString("",
                    12 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                    secondaryFirstName)
            val secondaryFirst = prefs.getString((secondaryFirstName[0] as String).intern(), null)
            // The secondary pair is converted only when its first string is stored. Otherwise only
            // the primary values and the identifier are rewritten.
            if (secondaryFirst != null) {
                val secondarySecondName = arrayOfNulls<Any>(1)
                decodeString("",
                        16 + (ViewConfiguration.getPressedStateDuration() shr 16), secondarySecondName)
                val secondarySecond = prefs.getString((secondarySecondName[0] as String).intern(), null)
                // Same decrypt-then-encrypt order as the primary pair, but using the secondary
                // methods with a SECONDARY bundle.
                val convertedSecondary = s2.encryptSecondary(s1.decryptSecondary(KeyBundle(secondaryFirst,
                        KeyBundle.Kind.SECONDARY, secondarySecond, KeyBundle.Kind.SECONDARY, identifier)), identifier)
                val secondaryFirstOut = arrayOfNulls<Any>(1)
                decodeString("",
                        11 - (ViewConfiguration.getScrollBarSize() shr 8), secondaryFirstOut)
                val firstName = (secondaryFirstOut[0] as String).intern()
                val firstSource = convertedSecondary
                // Each stored secondary string is whatever KeyBundle.dispatch returns for the
                // converted bundle, given with its identity hash. A null result is allowed, since
                // putString accepts null.
                editor.putString(firstName,
                        KeyBundle.dispatch(arrayOf<Any?>(firstSource), 260004959 * -865431565, -260004959 * -59862859,
                                System.identityHashCode(firstSource)) as String?)
                val secondarySecondOut = arrayOfNulls<Any>(1)
                decodeString("",
                        16 + (ViewConfiguration.getFadingEdgeLength() shr 16), secondarySecondOut)
                val secondName = (secondarySecondOut[0] as String).intern()
                val secondSource = convertedSecondary
                editor.putString(secondName,
                        KeyBundle.dispatch(arrayOf<Any?>(secondSource), -2145654303 * -878022191, 2145654303 * 1846675789,
                                System.identityHashCode(secondSource)) as String?)
                val step = flowState + 111
                flowCounter = step % 128
                if (step % 2 != 0) {}
                val innerPadding = 2 % 2
            }
            // commit writes synchronously and returns false if the write failed. s1.clear() then
            // runs whatever that result was. It does not run if anything above throws, because no
            // try/finally surrounds these steps.
            val commit = editor.commit()
            s1.clear()
            return commit
        }

        /**
         * Must run before any decodeString call. The companion init calls it.
         */
        @JvmStatic
        fun initKeyWords() {
            keyWord2 = '\u5e24'
            keyWord3 = '\u4b88'
            keyWord0 = '\u01ca'
            keyWord1 = '\u7c61'
        }

        /**
         * Sets an empty delta table. The decodeName calls shown ask for a single byte, which is
         * emitted before the table would be indexed, so an empty table is enough for them.
         */
        @JvmStatic
        fun initNameTables() {
            nameBytes = byteArrayOf()
            nameSeed = 84
        }

        /**
         * Decodes encoded two chars at a time and puts the first length chars into out[0]. Each
         * pair goes through 16 rounds. Each round first replaces block[1] from the old block[1]
         * and a term mixed from block[0], then replaces block[0] the same way from the new
         * block[1]. Both replacements come from one reflectively called static method.
         */
        private fun decodeString(encoded: String?, length: Int, out: Array<Any?>) {
            var source: Any? = encoded
            val padding = 2 % 2
            if (source != null) {
                source = (source as String).toCharArray()
            }
            // A null encoded would make this cast throw, so a non-null string is required.
            val chars = source as CharArray
            val cursor = IndexCursor()
            val result = CharArray(chars.size)
            cursor.index = 0
            val block = CharArray(2)
            while (cursor.index < chars.size) {
                val step = decodeCounter + 89
                decodeState = step % 128
                var sum: Int
                var round: Int
                // With decodeCounter in 0..127, step is 89..216. On an odd step the second char is
                // the adjacent one, at index + 1.
                if (step % 2 == 0) {
                    block[0] = chars[cursor.index]
                    block[1] = chars[cursor.index shl 1]
                    // sum starts at 58224 and drops by 40503 each round, ending at 58224 - 16 *
                    // 40503 = -589824 after 16 rounds.
                    sum = 58224
                    round = 0
                } else {
                    block[0] = chars[cursor.index]
                    block[1] = chars[cursor.index + 1]
                    sum = 58224
                    round = 0
                }
                while (round < 16) {
                    val roundStep = decodeState + 125
                    decodeCounter = roundStep % 128
                    if (roundStep % 2 != 0) {}
                    val right = block[1]
                    val mixedRight = (block[0].code + sum) xor ((block[0].code shl 4) +
                            (keyWord0.code.toLong() xor 0xe4fa6e51b3440a51uL.toLong()).toInt().toChar().code)
                    val shiftedRight = block[0].code ushr 5
                    val rightKey = keyWord1
                    block[1] = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = rightKey.code
                        args[2] = shiftedRight
                        args[1] = mixedRight
                        args[0] = right.code
                        // The left-half step below uses the same cache key, so whichever half
                        // misses first fills it and both halves then invoke the same Method.
                        // AudioTrack.getMaxVolume() is 1.0, so the class value here is 1125.
                        val cached = LookupTables.cache.get(1789360886)
                        val target: Any
                        if (cached != null) {
                            target = cached
                        } else {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val owner = LookupTables.loadClass(1126
                                    - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                    (18885 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar(),
                                    16777241 + Color.rgb(0, 0, 0)) as Class<*>
                            val first: Byte = 1
                            val second = (first - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            // decodeName(1, 0, 0) gives a one-char method name whose single byte
                            // is 3 * 1 + 118 = 121.
                            decodeName(first, second.toShort(), second.toInt(), name)
                            val method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            LookupTables.cache.put(1789360886, method)
                            target = method
                        }
                        (target as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val left = block[0]
                    val mixedLeft = (block[1].code + sum) xor ((block[1].code shl 4) +
                            (keyWord2.code.toLong() xor 0xe4fa6e51b3440a51uL.toLong()).toInt().toChar().code)
                    val shiftedLeft = block[1].code ushr 5
                    val leftKey = keyWord3
                    block[0] = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = leftKey.code
                        args[2] = shiftedLeft
                        args[1] = mixedLeft
                        args[0] = left.code
                        val cached = LookupTables.cache.get(1789360886)
                        val target: Any
                        if (cached != null) {
                            target = cached
                        } else {
                            // This path computes the class arguments differently from the
                            // right-half path but reaches the same cache entry.
                            val classId = 1126 + TextUtils.indexOf("", '0', 0, 0)
                            val classTag = (18886 + Process.getGidForName("")).toChar()
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val owner = LookupTables.loadClass(classId, classTag,
                                    26 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)) as Class<*>
                            val first: Byte = 1
                            val second = (first - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first, second.toShort(), second.toInt(), name)
                            val method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            LookupTables.cache.put(1789360886, method)
                            target = method
                        }
                        (target as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    sum -= 40503
                    round++
                }
                // Writes the pair back at the block's own positions, so the output keeps the
                // input's layout.
                result[cursor.index] = block[0]
                result[cursor.index + 1] = block[1]
                // Advances the cursor to the next block.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    // The advance method is cached under its own key. It is named through
                    // decodeName(0, 0, 0), a single byte of 118, and takes two Object parameters,
                    // both given the same cursor.
                    val cached = LookupTables.cache.get(467791001)
                    val target: Any
                    if (cached != null) {
                        target = cached
                    } else {
                        val classId = 1630 - ExpandableListView.getPackedPositionChild(0L)
                        val classTag = (60950 + View.resolveSize(0, 0)).toChar()
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val owner = LookupTables.loadClass(classId, classTag,
                                20 + (if (packedPositionForGroup < 0L) -1
                                else if (packedPositionForGroup == 0L) 0 else 1)) as Class<*>
                        val first: Byte = 0
                        val second = first
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first, second.toShort(), second.toInt(), name)
                        val method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        LookupTables.cache.put(467791001, method)
                        target = method
                    }
                    (target as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val blockPadding = 2 % 2
            }
            // length must not exceed the decoded array's size, or the String constructor throws.
            out[0] = String(result, 0, length)
        }

        /**
         * Builds an ISO-8859-1 string of 3 * third + 1 bytes. The first byte is 3 * first + 118,
         * and each later byte is the previous one plus the next entry of table, starting at index
         * 4 * second + 4.
         */
        private fun decodeName(first: Byte, second: Short, third: Int, out: Array<Any?>) {
            var value = 3 * first
            value += 118
            var index = 0
            val table = nameBytes
            var tableIndex = 4 * second
            tableIndex += 4
            var last = 3 * third
            last++
            val bytes = ByteArray(last)
            last--
            var base = 0
            var delta = 0
            var emit: Int
            // Without a table, the first pass runs the add branch before emitting, so the first
            // byte becomes value + last instead of value.
            if (table == null) {
                base = value
                delta = last
                emit = 0
            } else {
                emit = 1
            }
            while (true) {
                if (emit != 0) {
                    bytes[index] = value.toByte()
                    // Returns as soon as the last index is written, so a one-byte request never
                    // reads the table.
                    if (index == last) {
                        // One char per byte, high byte zero.
                        out[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    index++
                    base = value
                    delta = table!![tableIndex].toInt()
                    emit = 0
                    continue
                }
                tableIndex++
                value = base + delta
                emit = 1
            }
        }
    }
}
