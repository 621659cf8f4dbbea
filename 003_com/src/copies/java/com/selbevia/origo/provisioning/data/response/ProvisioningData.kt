/*
 * Holds the three parts of a provisioning response, which Gson fills from the JSON keys named in
 * the annotations, and is Serializable so it can be passed as a whole. Its toString builds its
 * text from four labels that are not stored as plain strings. Each label is produced by
 * decryptToString, which runs a 16-round block routine over pairs of ints. Its round keys and
 * per-round steps come from helper methods looked up by reflection. Those Method objects are
 * cached in the registry shared through ReflectionBridge, and decodeString supplies their names.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.BlockTables
import com.app.archive.loader.ReflectionBridge
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.reflect.Method

/**
 * The Kotlin property origoPositioningResponse is bound to the JSON key "positioning", so renaming
 * the property does not change the wire format, but changing the annotation does.
 */
data class ProvisioningData(
    @SerializedName("googleWallet")
    var googleWallet: GoogleWallet,
    @SerializedName("positioning")
    var origoPositioningResponse: OrigoPositioningResponse,
    @SerializedName("seosTsm")
    var seosTsm: SeosTsmResponse
) : Serializable {

    companion object {
        private val xorTable: ByteArray = byteArrayOf()
        private var decodeSeed: Int = 62
        private val cipherKey: IntArray = intArrayOf()

        // Looks up a cached reflective method, creating and caching it on first use
        private fun resolveMethod(key: Int, make: () -> Method): Method {
            // The cache key alone identifies the method, so callers that pass the same key share
            // one Method. Both key-mapping loops use 625950219, so the second loop reuses what the
            // first one resolved.
            val existing = ReflectionBridge.registry[key]
            if (existing != null) return existing as Method
            val method = make()
            ReflectionBridge.registry[key] = method
            return method
        }

        /**
         * Writes its result into out[0] instead of returning it. Every two input ints become four
         * chars, and count cuts the result to that many chars.
         */
        private fun decryptToString(ints: IntArray, count: Int, out: Array<Any?>) {
            val blocks = BlockTables()
            val cs = CharArray(4)
            val cs1 = CharArray(ints.size * 2)
            var failure: Throwable? = null
            try {
                // Map each key word through a reflectively loaded helper
                val keys = cipherKey

                val resolved = IntArray(keys.size)
                for (i in keys.indices) {
                    resolved[i] = resolveMethod(625950219) {
                        val length1 = PointF.length(0f, 0f)
                        val c = ReflectionBridge.invokeWithArgs(1126 + (if (length1 > 0f) 1 else if (length1 == 0f) 0 else -1), TextUtils.getTrimmedLength("").toChar(), 19 - (KeyEvent.getMaxKeyCode() shr 16)) as Class<*>
                        c.getMethod(decodeString((-1).toByte(), 1.toShort(), 0.toShort()), Int::class.javaPrimitiveType)
                    }.invoke(null, keys[i]) as Int
                }

                // is2 receives the words from the second pass through arraycopy below, and those
                // words are the round keys used for every block.
                val is2 = IntArray(resolved.size)
                val table = cipherKey
                val keys2 = IntArray(table.size)
                // Second mapping pass over the stored key words
                for (i in table.indices) {
                    keys2[i] = resolveMethod(625950219) {
                        val c = ReflectionBridge.invokeWithArgs(1126 - (Process.myPid() shr 22), (ViewConfiguration.getLongPressTimeout() shr 16).toChar(), 20 + ExpandableListView.getPackedPositionChild(0L)) as Class<*>
                        c.getMethod(decodeString((-1).toByte(), 1.toShort(), 0.toShort()), Int::class.javaPrimitiveType)
                    }.invoke(null, table[i]) as Int
                }

                System.arraycopy(keys2, 0, is2, 0, is2.size)

                // Feistel decryption, two ints per block
                blocks.position = 0
                while (blocks.position < ints.size) {
                    // Splits each int into its high and low 16-bit halves. For example, 0x00410042
                    // gives cs[0] = 0x0041 and cs[1] = 0x0042, and the line below rebuilds
                    // 0x00410042 from them.
                    cs[0] = (ints[blocks.position] shr 16).toChar()
                    cs[1] = ints[blocks.position].toChar()
                    cs[2] = (ints[blocks.position + 1] shr 16).toChar()
                    cs[3] = ints[blocks.position + 1].toChar()

                    blocks.left = (cs[0].code shl 16) + cs[1].code
                    blocks.right = (cs[2].code shl 16) + cs[3].code

                    // Reverses the key order for this block and restores it after the block, so
                    // is2 is back in its stored order each time the loop starts. The routine reads
                    // is2[16] and is2[17], so it needs at least 18 key words.
                    BlockTables.reverseInPlace(is2)

                    // 16 rounds
                    var round = 0
                    while (round < 16) {
                        blocks.left = blocks.left xor is2[round]
                        val d = BlockTables.feistelRound(blocks.left)
                        val next = resolveMethod(689941950) {
                            val c = ReflectionBridge.invokeWithArgs(1086 + (ViewConfiguration.getFadingEdgeLength() shr 16), (28589 - Gravity.getAbsoluteGravity(0, 0)).toChar(), 20 + Color.alpha(0)) as Class<*>
                            c.getMethod(decodeString((-1).toByte(), 0.toShort(), 0.toShort()), Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        }.invoke(null, blocks, d, blocks, blocks) as Int
                        blocks.left = blocks.right
                        blocks.right = next
                        round++
                    }
                    // Undoes the swap made in the last round, then mixes key words 16 and 17 into
                    // the two halves.
                    val swap = blocks.left
                    blocks.left = blocks.right
                    blocks.right = swap
                    blocks.right = blocks.right xor is2[16]
                    blocks.left = blocks.left xor is2[17]

                    cs[0] = (blocks.left ushr 16).toChar()
                    cs[1] = blocks.left.toChar()
                    cs[2] = (blocks.right ushr 16).toChar()
                    cs[3] = blocks.right.toChar()

                    BlockTables.reverseInPlace(is2)

                    // Each block covers two input ints, so output chars start at twice the block
                    // position.
                    cs1[blocks.position * 2]     = cs[0]
                    cs1[blocks.position * 2 + 1] = cs[1]
                    cs1[blocks.position * 2 + 2] = cs[2]
                    cs1[blocks.position * 2 + 3] = cs[3]

                    // Per-block step through the loaded helper
                    resolveMethod(-2049194186) {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val c = ReflectionBridge.invokeWithArgs(459 - (ViewConfiguration.getScrollBarSize() shr 8), TextUtils.getOffsetAfter("", 0).toChar(), 19 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)) as Class<*>
                        c.getMethod(decodeString((-1).toByte(), 3.toShort(), 0.toShort()), Any::class.java, Any::class.java)
                    }.invoke(null, blocks, blocks)
                }

                out[0] = String(cs1, 0, count)
                return
            } catch (t: Throwable) {
                failure = t
            }
            // Method.invoke wraps a thrown exception in InvocationTargetException, so the cause is
            // rethrown when there is one and the original throwable otherwise.
            throw failure?.cause ?: failure!!
        }


        /**
         * Produces 3 * s1 + 1 bytes. The first byte is 106 - s, and each later byte is the
         * previous one minus the next xorTable byte. Reads start at index b + 5, which is index 4
         * when b is -1. With s1 = 0 only the first byte is written, and the loop ends before it
         * reads xorTable.
         */
        private fun decodeString(b: Byte, s: Short, s1: Short): String {
            var i = b.toInt()
            val bs = xorTable
            var i1 = 0
            val bs1 = ByteArray(3 * s1 + 1)
            val i2 = bs1.size - 1
            var i3 = 106 - s
            var i4 = 0
            var i5 = 0
            i += 4
            var i6 = 1
            while (true) {
                if (i6 != 0) {
                    bs1[i1] = i3.toByte()
                    if (i1 == i2) break
                    i += 1
                    i4 = i3
                    i1 += 1
                    i5 = bs[i].toInt()
                    i6 = 0
                } else {
                    i3 = i4 - i5
                    i6 = 1
                }
            }
            // ISO_8859_1 maps each byte to exactly one char, so the string length equals the byte
            // count.
            return String(bs1, Charsets.ISO_8859_1)
        }

    }

    /**
     * Puts the four decrypted labels between the three properties. Each label is interned after it
     * is decrypted, and every call decrypts all four again.
     */
    override fun toString(): String {
        return StringBuilder(116).apply {
            val p1 = arrayOfNulls<Any>(1)
            // The count is built from platform calls on fixed inputs, and the same pattern is used
            // for the other three labels.
            decryptToString(intArrayOf(), 30 + (ViewConfiguration.getFadingEdgeLength() shr 16), p1)
            append(((p1[0]) as String).intern()); append(googleWallet)
            val p2 = arrayOfNulls<Any>(1)
            decryptToString(intArrayOf(), 27 - View.MeasureSpec.getMode(0), p2)
            append(((p2[0]) as String).intern()); append(origoPositioningResponse)
            val p3 = arrayOfNulls<Any>(1)
            decryptToString(intArrayOf(), 10 - (ViewConfiguration.getScrollBarSize() shr 8), p3)
            append(((p3[0]) as String).intern()); append(seosTsm)
            val p4 = arrayOfNulls<Any>(1)
            decryptToString(intArrayOf(), 1 - Color.red(0), p4)
            append(((p4[0]) as String).intern())
        }.toString()
    }
}
