/*
 * Holds a private loader that fetches a list of names for a key from a repository, and a routine
 * that rebuilds a string from encoded input. decryptInto first remaps the companion character
 * table and salt through static methods found by reflection and cached in
 * ReflectiveBridge.cacheByKey. It then walks one of three inputs from its last element to its
 * first, looks each value up in the remapped table, and writes the result into the first slot of
 * the caller's array. decodeString builds the method names for two of those lookups from keyBytes,
 * and both routines read the shared companion state.
 */
package com.selbevia.origo.api.sds

import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.Range
import com.loader.cache.ReflectiveBridge
import kotlinx.coroutines.CoroutineScope
import kotlin.math.sign

/**
 * Declares no members besides the nested NameListLoader.
 */
class OrigoSecuredDataStorage {
    private class NameListLoader(private var key: String) {
        /**
         * Suspends while origoSdsDataRepository.listNames runs for this loader's key, and returns
         * that list as it comes back.
         */
        private suspend fun load(scope: CoroutineScope): List<String> {
            return origoSdsDataRepository.listNames(key)
        }

        /**
         * The companion flags pick the input: useBackward reads the ISO-8859-1 bytes of s2,
         * otherwise useForward reads the chars of s1, otherwise it reads is. If the chosen input
         * is null, its !! throws NullPointerException. The result goes to os[0], so os needs at
         * least one slot; nothing is returned.
         */
        private fun decryptInto(s1: String?, i: Int, `is`: IntArray?, s2: String?, os: Array<Any?>) {
            var o = s2 as Any?
            var o1 = s1 as Any?
            var os1 = os
            var bs: ByteArray? = null
            // A null s2 or s1 stays null here and only matters if its branch is chosen.
            if (o != null) {
                // ISO-8859-1 gives one byte per char, so the byte count equals the string length.
                o = (o as String).toByteArray(Charsets.ISO_8859_1)
            }
            bs = o as ByteArray?
            if (o1 != null) {
                o1 = (o1 as String).toCharArray()
            }
            var cs = o1 as CharArray?
            var i3 = i
            var is1 = `is`
            var bs1 = bs
            var s3 = Range()
            // Builds a new table cs2 of the same length by passing every char code of charTable
            // through a reflective static int-to-Char method; charTable itself is left unchanged.
            var a1: CharArray? = charTable
            if (a1 != null) {
                var cs1 = a1
                var length = cs1.size
                var cs2 = CharArray(length)
                var i5 = 0
                while (i5 < length) {
                    var c = cs1[i5]
                    var charValue: Char
                    try {
                        var os2: Array<Any?> = arrayOf(c.code)
                        var o3: Any?
                        var o2 = ReflectiveBridge.cacheByKey[-682636429]
                        // The Method is looked up only on a cache miss; afterwards it is read back
                        // from cacheByKey under this fixed key, so the lookup arguments below are
                        // built once.
                        if (o2 != null) {
                            o3 = o2
                        } else {
                            var method = (ReflectiveBridge.dispatchTriple(
                                20 + KeyEvent.getModifierMetaStateMask().toByte(),
                                (35112 - ExpandableListView.getPackedPositionType(0L)).toChar(),
                                1395 + TextUtils.indexOf("", '0', 0, 0)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            ReflectiveBridge.cacheByKey[-682636429] = method
                            o3 = method
                        }
                        // This is a static call: invoke gets null as its target and the boxed char
                        // code as its only argument.
                        charValue = (o3 as java.lang.reflect.Method).invoke(null, *os2) as Char
                    } catch (e: Throwable) {
                        // Reflective failures surface their underlying cause
                        throw e.cause ?: e
                    }
                    cs2[i5] = charValue
                    i5++
                }
                a1 = cs2
            }
            val cs1 = a1
            // salt goes through a second cached reflective int method, and the result i4 is
            // subtracted from every char that is looked up below.
            var c = salt
            var intValue: Int
            try {
                var os2: Array<Any?> = arrayOf(c)
                var o3: Any?
                var o2 = ReflectiveBridge.cacheByKey[-1269009082]
                if (o2 != null) {
                    o3 = o2
                } else {
                    var i4 = 20 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                    var c1 = (1 + KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                    var c2 = ReflectiveBridge.dispatchTriple(
                        i4,
                        c1,
                        1102 - (SystemClock.elapsedRealtimeNanos().sign)
                    ) as Class<*>
                    var b1: Byte = 1
                    var b2: Byte = (b1 - 1).toByte()
                    // The method name comes from decodeString, so it depends on keyBytes at the
                    // time of the first cache miss.
                    var method = c2.getMethod(
                        decodeString(
                            b1.toShort(),
                            b2.toShort(),
                            b2.toShort()
                        ), Int::class.javaPrimitiveType
                    )
                    ReflectiveBridge.cacheByKey[-1269009082] = method
                    o3 = method
                }
                intValue = (o3 as java.lang.reflect.Method).invoke(null, *os2) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            var i4 = intValue
            // useBackward is tested first, so when both flags are true the forward branch never
            // runs.
            if (useBackward) {
                // Bytes are read from last to first: position p uses index bs2[max-1-p]+i. Kotlin
                // bytes are signed, so a byte above 127 adds a negative value.
                var bs2 = bs1!!
                s3.max = bs2.size
                var cs2 = CharArray(s3.max)
                s3.min = 0
                while (s3.min < s3.max) {
                    cs2[s3.min] =
                        (cs1!![bs2[s3.max - 1 - s3.min] + i3] - i4).toChar()
                    // The position is advanced through the reflective call
                    try {
                        var os2: Array<Any?> = arrayOf(s3, s3)
                        var o3: Any?
                        var o2 = ReflectiveBridge.cacheByKey[1793570052]
                        if (o2 != null) {
                            o3 = o2
                        } else {
                            var c1 = ReflectiveBridge.dispatchTriple(
                                19 - TextUtils.indexOf("", "", 0, 0),
                                (2983 + TextUtils.lastIndexOf("", '0', 0)).toChar(),
                                1221 + KeyEvent.getDeadChar(0, 0)
                            ) as Class<*>
                            var b1: Byte = 0
                            var b2: Byte = b1
                            var method = c1.getMethod(
                                decodeString(
                                    b1.toShort(),
                                    b2.toShort(),
                                    b2.toShort()
                                ), Any::class.java, Any::class.java
                            )
                            // The backward and forward branches store under this same key, so
                            // whichever runs first fills the cache for the other.
                            ReflectiveBridge.cacheByKey[1793570052] = method
                            o3 = method
                        }
                        (o3 as java.lang.reflect.Method).invoke(null, *os2)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // os1 is the caller's os array, so the caller finds the string in os[0].
                os1[0] = String(cs2)
                return
            } else if (useForward) {
                // Same reversal over the chars of s1, except the index subtracts i from the char
                // code instead of adding it.
                var cs2 = cs!!
                s3.max = cs2.size
                var cs3 = CharArray(s3.max)
                s3.min = 0
                while (s3.min < s3.max) {
                    cs3[s3.min] =
                        (cs1!![cs2[s3.max - 1 - s3.min].code - i3] - i4).toChar()
                    try {
                        var os2: Array<Any?> = arrayOf(s3, s3)
                        var o3: Any?
                        var o2 = ReflectiveBridge.cacheByKey[1793570052]
                        if (o2 != null) {
                            o3 = o2
                        } else {
                            var c1 = ReflectiveBridge.dispatchTriple(
                                19 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                (2982 + ExpandableListView.getPackedPositionForGroup(0).sign).toChar(),
                                1221 - MeasureSpec.getSize(0)
                            ) as Class<*>
                            var b1: Byte = 0
                            var b2: Byte = b1
                            var method = c1.getMethod(
                                decodeString(
                                    b1.toShort(),
                                    b2.toShort(),
                                    b2.toShort()
                                ), Any::class.java, Any::class.java
                            )
                            ReflectiveBridge.cacheByKey[1793570052] = method
                            o3 = method
                        }
                        (o3 as java.lang.reflect.Method).invoke(null, *os2)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                os1[0] = String(cs3)
                return
            } else {
                // Example: is = [5, 7], i = 2, i4 = 1. Position 0 reads is[1] = 7 and takes
                // table[5] minus 1; position 1 reads is[0] = 5 and takes table[3] minus 1. Any
                // index outside the remapped table throws ArrayIndexOutOfBoundsException. Unlike
                // the other branches, this one advances s3.min itself.
                var is2 = is1!!
                s3.max = is2.size
                var cs2 = CharArray(s3.max)
                s3.min = 0
                while (s3.min < s3.max) {
                    cs2[s3.min] =
                        (cs1!![is2[s3.max - 1 - s3.min] - i3] - i4).toChar()
                    s3.min++
                }
                os1[0] = String(cs2)
                return
            }
        }

        /**
         * Returns a string of 2*s3+1 bytes. The first byte is 3*s1+112, and each later byte is the
         * previous one minus the next keyBytes entry, starting at index 4-4*s2. Each value is cut
         * to 8 bits and read as ISO-8859-1. Example: s1 = 0, s2 = 0, s3 = 1 gives three bytes: b0,
         * then b0 minus keyBytes[4], then that result minus keyBytes[5].
         */
        private fun decodeString(s1: Short, s2: Short, s3: Short): String {
            var i = 3 - 4 * s2
            var i1 = 2 * s3
            i1++
            var bs = keyBytes
            var i2 = 3 * s1
            i2 += 112
            var i3 = 0
            var bs1 = ByteArray(i1)
            var i4 = 0
            var i5 = 0
            var i6: Int
            if (bs == null) {
                i4 = i
                i5 = i2
                i6 = 0
            } else {
                i6 = 1
            }
            // i6 switches between the write step (1) and the subtract step (0); the loop exits
            // only when i3 reaches the length i1.
            while (true) {
                if (i6 != 0) {
                    var i7 = i3
                    i++
                    i3++
                    bs1[i7] = i2.toByte()
                    // With s3 = 0 the length is 1, so it returns after the first byte without
                    // reading keyBytes.
                    if (i3 == i1) {
                        return String(bs1, Charsets.ISO_8859_1)
                    }
                    i4 = i2
                    i5 = bs[i].toInt()
                    i6 = 0
                    continue
                }
                i2 = i4 + -i5
                i6 = 1
            }
        }

        companion object {
            /**
             * Remapped into a new array on every decryptInto call; indexes into it come from the
             * input values shifted by i.
             */
            private var charTable = CharArray(0)
            /**
             * Argument to the second reflective lookup, whose result is subtracted from every
             * output char.
             */
            private var salt = 1585975812
            /**
             * useBackward takes precedence over useForward in decryptInto; when both are false,
             * the int array branch runs.
             */
            private var useForward = true
            private var useBackward = true
            private var lastSeq = 0
            private var seqCounter = 1
            private var mixA = 0
            private var mixB = 1
            /**
             * Supplies the successive differences in decodeString; a name of length 2*s3+1 reads
             * entries up to index 3-4*s2+2*s3.
             */
            private var keyBytes = ByteArray(0)
            private var keySeed = 104
        }
    }

}
