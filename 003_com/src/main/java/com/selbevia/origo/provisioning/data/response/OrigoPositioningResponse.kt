/*
 * A Gson-mapped, Java-serializable response carries site IDs, tracking and provisioning IDs, a
 * service type and a credential config. Its toString interleaves those fields with label text that
 * is built at runtime by two decoders in the companion. stringFromInts and decrypt each write
 * their result into slot 0 of a one-element array. They read key material from shared companion
 * fields and call methods that are looked up by reflection through ReflectionBridge and cached
 * under integer ids by invokeCached.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.stream.cipher.BlockTables
import com.stream.cipher.CharPermuter
import com.app.archive.loader.ReflectionBridge
import java.io.Serializable
import java.lang.reflect.Method

/**
 * Each SerializedName pins the JSON key Gson reads and writes, so renaming a property keeps the
 * wire format; for example, JSON "cred-config" fills positioningCredConfig.
 */
data class OrigoPositioningResponse(
    @SerializedName("siteIds")
    var siteIds: Set<String>,
    @SerializedName("deviceTrackingId")
    var deviceTrackingId: String,
    @SerializedName("provisioningId")
    var provisioningId: String,
    @SerializedName("serviceType")
    var serviceType: String,
    @SerializedName("cred-config")
    var positioningCredConfig: OrigoPositioningCredConfig
): Serializable {

    /**
     * Every label is produced the same way: a fresh one-element array is passed to a decoder,
     * which stores the decoded String at index 0, and the caller casts and interns it before
     * appending the next field.
     */
    override fun toString(): String {
        // 188 is only the initial capacity; StringBuilder grows if the text is longer.
        val builder = StringBuilder(188)
        val os = arrayOfNulls<Any>(1)
        stringFromInts(intArrayOf(), 33 + MeasureSpec.makeMeasureSpec(0, 0), os)
        val builder1 = builder.append((os[0] as String).intern()).append(siteIds)
        val os1 = arrayOfNulls<Any>(1)
        decrypt("", 1 + (ViewConfiguration.getEdgeSlop() shr 16), os1)
        val builder2 = builder1.append((os1[0] as String).intern()).append(deviceTrackingId)
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val os2 = arrayOfNulls<Any>(1)
        // The sign of degrees is folded to -1, 0 or 1 before being added to the key, so only its
        // sign affects which text decrypt returns.
        decrypt("", 1 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1), os2)
        val builder3 = builder2.append((os2[0] as String).intern()).append(provisioningId)
        val os3 = arrayOfNulls<Any>(1)
        decrypt("", 1 + TextUtils.indexOf("", ""), os3)
        val builder4 = builder3.append((os3[0] as String).intern()).append(serviceType)
        val os4 = arrayOfNulls<Any>(1)
        stringFromInts(intArrayOf(), 24 + (Process.myPid() shr 22), os4)
        val builder5 = builder4.append((os4[0] as String).intern()).append(positioningCredConfig)
        val os5 = arrayOfNulls<Any>(1)
        decrypt("", 1 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), os5)
        return builder5.append((os5[0] as String).intern()).toString()
    }

    companion object {

        /**
         * Shared by every call: s feeds the key schedule in stringFromInts, b seeds decrypt, and
         * b5 is the byte source read by stringFromChars.
         */
        private var s: IntArray = intArrayOf()
        private var b: Long = -7610486750457019158L
        private var b5: ByteArray = byteArrayOf()

        /**
         * Decodes input two ints at a time into four chars each, using a schedule derived from s.
         * Each element of s is passed through a reflectively resolved int-to-int method, then the
         * block runs 16 keyed rounds plus final whitening, and only the first len chars are kept.
         */
        private fun stringFromInts(input: IntArray, len: Int, output: Array<Any?>) {
            val emptyTable = BlockTables()
            val buffer = CharArray(4)
            val output2 = CharArray(input.size * 2)
            var keyTable = s
            val result = IntArray(keyTable.size)
            for (i in result.indices) {
                val current = keyTable[i]
                result[i] = invokeCached(625950219, {
                    val uptime = SystemClock.uptimeMillis()
                    val friction = ViewConfiguration.getScrollFriction()
                    getMethod(
                        1125 - ExpandableListView.getPackedPositionChild(0L),
                        (1 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)).toChar(),
                        18 + (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1),
                        stringFromChars(0, 0, b5.size.toByte().toInt()),
                        Int::class.java
                    )
                }, current) as Int
            }
            keyTable = result
            val temp = IntArray(keyTable.size)
            // the key table is transformed a second time for the working copy
            val original = s
            // This second pass over s produces the working schedule; the rounds read temp[0]
            // through temp[17], so s must yield at least 18 entries.
            val transformed = IntArray(original.size)
            for (i in transformed.indices) {
                val current = original[i]
                transformed[i] = invokeCached(625950219, {
                    getMethod(
                        1126 - TextUtils.indexOf("", ""),
                        (1 + ImageFormat.getBitsPerPixel(0)).toChar(),
                        -16777197 - Color.rgb(0, 0, 0),
                        stringFromChars(0, 0, b5.size.toByte().toInt()),
                        Int::class.java
                    )
                }, current) as Int
            }
            System.arraycopy(transformed, 0, temp, 0, temp.size)
            emptyTable.cursor = 0
            while (emptyTable.cursor < input.size) {
                // Each int is split into a high and a low 16-bit char, and two chars are rejoined
                // into one 32-bit half; key and index therefore hold the block's two halves.
                buffer[0] = (input[emptyTable.cursor] shr 16).toChar()
                buffer[1] = input[emptyTable.cursor].toChar()
                buffer[2] = (input[emptyTable.cursor + 1] shr 16).toChar()
                buffer[3] = input[emptyTable.cursor + 1].toChar()
                emptyTable.key = (buffer[0].code shl 16) + buffer[1].code
                emptyTable.index = (buffer[2].code shl 16) + buffer[3].code
                // temp is reversed before the rounds and again after them, which leaves it in its
                // original order for the next block.
                BlockTables.reverseInPlace(temp)
                for (k in 0 until 16) {
                    emptyTable.key = emptyTable.key xor temp[k]
                    val result = BlockTables.feistelRound(emptyTable.key)
                    // The round result and the table state are combined by a reflective call, and
                    // its return value becomes the new right half while the old right half moves
                    // left.
                    val s = invokeCached(689941950, {
                        getMethod(
                            1086 + (ViewConfiguration.getEdgeSlop() shr 16),
                            (28589 - MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
                            20 - KeyEvent.normalizeMetaState(0),
                            stringFromChars(0, 0, 3),
                            Any::class.java, Int::class.java, Any::class.java, Any::class.java
                        )
                    }, emptyTable, result, emptyTable, emptyTable) as Int
                    emptyTable.key = emptyTable.index
                    emptyTable.index = s
                }
                // The final swap undoes the last round's exchange before the two halves are
                // whitened with temp[16] and temp[17].
                val t = emptyTable.key
                emptyTable.key = emptyTable.index
                emptyTable.index = t
                emptyTable.index = emptyTable.index xor temp[16]
                emptyTable.key = emptyTable.key xor temp[17]
                buffer[0] = (emptyTable.key ushr 16).toChar()
                buffer[1] = emptyTable.key.toChar()
                buffer[2] = (emptyTable.index ushr 16).toChar()
                buffer[3] = emptyTable.index.toChar()
                BlockTables.reverseInPlace(temp)
                // Two input ints become four output chars, so a block at cursor c fills
                // output2[2c] through output2[2c+3].
                output2[emptyTable.cursor * 2] = buffer[0]
                output2[emptyTable.cursor * 2 + 1] = buffer[1]
                output2[emptyTable.cursor * 2 + 2] = buffer[2]
                output2[emptyTable.cursor * 2 + 3] = buffer[3]
                // advances the block cursor
                invokeCached(-2049194186, {
                    getMethod(
                        459 - TextUtils.getOffsetAfter("", 0),
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                        19 - (ViewConfiguration.getScrollBarSize() shr 8),
                        stringFromChars(0, 0, 6),
                        Any::class.java, Any::class.java
                    )
                }, emptyTable, emptyTable)
            }
            // len selects the prefix to keep and must not exceed input.size * 2.
            output[0] = String(output2, 0, len)
        }

        /**
         * Emits 4 * mask + 1 bytes: the first is 109 - base, and each later one adds b5[pos] to
         * the running value, with pos starting at 3 - 3 * offset. For example, mask 1 gives five
         * bytes, while mask 0, as in every call here, returns a single char before b5 is read.
         */
        private fun stringFromChars(offset: Short, mask: Byte, base: Int): String {
            val size = 4 * mask + 1
            val source = b5
            var pos = 3 - 3 * offset
            var value = 109 - base
            val sb = ByteArray(size)
            var count = 0
            while (true) {
                sb[count++] = value.toByte()
                pos++
                if (count == size) {
                    // each byte becomes the low half of a char
                    return String(CharArray(size) { (sb[it].toInt() and 0xff).toChar() })
                }
                value += source[pos]
            }
        }

        /**
         * On a miss the method is resolved once and stored under id in the shared ReflectionBridge
         * cache; later calls reuse it. It is invoked with a null receiver, so it must be static.
         */
        private fun invokeCached(id: Int, resolve: () -> Method, vararg args: Any?): Any? {
            try {
                val cached = ReflectionBridge.cache[id]
                val method = if (cached != null) {
                    cached as Method
                } else {
                    resolve().also { ReflectionBridge.cache[id] = it }
                }
                return method.invoke(null, *args)
            } catch (e: Throwable) {
                // reflection failures surface as their underlying cause
                throw e.cause ?: e
            }
        }

        private fun getMethod(classId: Int, marker: Char, size: Int, methodName: String, vararg types: Class<*>) : Method {
            val obj = getClass(classId, marker, size)
            // Class.getMethod finds public methods only, including inherited ones.
            return obj.getMethod(methodName, *types)
        }

        private fun getClass(classId: Int, marker: Char, size: Int) : Class<*> {
            return ReflectionBridge.loadClass(classId, marker, size) as Class<*>
        }

        /**
         * splitByMask expands the input into a char array using a seed from b and the given key.
         * The first four chars act as a fixed prefix, and every later char is replaced by a
         * reflective call on its xor with a prefix char, its offset and b; the prefix is dropped
         * from the result.
         */
        private fun decrypt(input: String?, key: Int, output: Array<Any?>) {
            val chars = input?.toCharArray()
            val data = CharPermuter()
            val out = CharPermuter.splitByMask(b xor 0xb9d060c227666355uL.toLong(), chars, key)
            data.cursor = 4
            while (data.cursor < out.size) {
                data.offset = data.cursor - 4
                val position = data.cursor
                // cursor % 4 always points into the first four chars, which the loop never
                // rewrites because it starts at index 4.
                val l = (out[data.cursor].code xor out[data.cursor % 4].code).toLong()
                val l1 = data.offset.toLong()
                val seed = b
                out[position] = invokeCached(1150684939, {
                    getMethod(
                        1126 + Color.red(0),
                        (-1 - TextUtils.indexOf("", '0')).toChar(),
                        19 - Color.green(0),
                        stringFromChars(0, 0, 5),
                        Long::class.java, Long::class.java, Long::class.java
                    )
                }, l, l1, seed) as Char
                // advances the character cursor
                invokeCached(-578328797, {
                    getMethod(
                        1205 - (KeyEvent.getMaxKeyCode() shr 16),
                        (21251 + Color.blue(0)).toChar(),
                        20 + KeyEvent.keyCodeFromString(""),
                        stringFromChars(0, 0, 0),
                        Any::class.java, Any::class.java
                    )
                }, data, data)
            }
            // The string is built from index 4 onward, so it has out.size - 4 chars.
            output[0] = String(out, 4, out.size - 4)
        }

    }
}
