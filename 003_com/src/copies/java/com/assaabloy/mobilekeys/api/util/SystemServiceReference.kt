/*
 * Wraps Context.getSystemService as a one-argument Kotlin function, so a receiver Context can be
 * passed wherever a (String) -> Any? is expected. The FunctionReferenceImpl super call records the
 * arity, receiver, owner class, name and JVM signature that describe the reference, and the owner
 * class name is produced at construction by decodeClassName. That decoding shifts each char,
 * passes it through a reflectively found transform together with the companion key, advances a
 * shared CharCursor through another reflective method, and can then rotate and reverse the result.
 * Resolved Methods are stored in LookupTables.objectCache, so later passes reuse them.
 */
package com.assaabloy.mobilekeys.api.util

import android.content.Context
import android.graphics.ImageFormat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.runtime.text.CharCursor
import com.assaabloy.mobilekeys.api.internal.LookupTables
import java.lang.reflect.Method
import java.nio.charset.StandardCharsets
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Construction throws ClassNotFoundException when the decoded name does not name a loadable class.
 */
class SystemServiceReference @Throws(ClassNotFoundException::class) constructor(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        Class.forName(decodeClassName()),
        "getSystemService",
        "getSystemService(Ljava/lang/String;)Ljava/lang/Object;",
        0
    ),
    Function1<String, Any?> {

    /**
     * Throws if the receiver is null or is not a Context; otherwise the system-service lookup
     * result is returned as is.
     */
    override fun invoke(name: String): Any? {
        return (receiver as Context).getSystemService(name)
    }

    companion object {
        /**
         * Read by fillBufferName as a source of signed deltas, starting at index 4 * base + 4.
         */
        private var encodedBytes: ByteArray? = byteArrayOf()
        private var encodedOffset: Int = 74
        /**
         * Passed with every character to the transform in decodeString.
         */
        private var key: Int = -139776904

        // Decodes the name of the class that owns the referenced method
        private fun decodeClassName(): String {
            val offset: Int = 237 - (ViewConfiguration.getScrollBarSize() shr 8)
            val packedPositionForChild: Long = ExpandableListView.getPackedPositionForChild(0, 0)
            val out: Array<Any?> = arrayOfNulls(1)
            // Because reverse is false, only the rotation step can reorder the characters, and the
            // result is returned through out[0].
            decodeString(
                false,
                "",
                offset,
                4 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                23 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                out
            )
            return out[0] as String
        }

        // Shifts and transforms each character, then optionally rotates and reverses the result
        private fun decodeString(
            reverse: Boolean,
            encoded: String?,
            offset: Int,
            rotation: Int,
            length: Int,
            out: Array<Any?>
        ) {
            val source = encoded?.toCharArray()
            val cursor = CharCursor()
            var decoded = CharArray(length)
            cursor.index = 0
            // Nothing in the loop body increments cursor.index, so the loop ends only because the
            // reflective advance call moves the cursor.
            while (cursor.index < length) {
                cursor.current = source!![cursor.index]
                decoded[cursor.index] = (offset + cursor.current.code).toChar()
                val position = cursor.index
                val encodedChar = decoded[position]
                val currentKey = key
                try {
                    var transform = LookupTables.objectCache.get(168107799)
                    if (transform == null) {
                        val ownerOffset = 881 + KeyEvent.getModifierMetaStateMask().toByte()
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val method = (LookupTables.invokeMixed(
                            ownerOffset,
                            (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1).toChar(),
                            16 - TextUtils.indexOf("", "")
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        LookupTables.objectCache.put(168107799, method)
                        transform = method
                    }
                    // The transform receives the shifted char code and the companion key, and its
                    // Char result replaces the shifted value.
                    decoded[position] = (transform as Method).invoke(null, encodedChar.code, currentKey) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                try {
                    var advance = LookupTables.objectCache.get(1388390062)
                    if (advance == null) {
                        val ownerClass = LookupTables.invokeMixed(
                            1228 + TextUtils.indexOf("", '0', 0),
                            View.getDefaultSize(0, 0).toChar(),
                            18 - ImageFormat.getBitsPerPixel(0)
                        ) as Class<*>
                        val nameHolder: Array<Any?> = arrayOfNulls(1)
                        // The advance method's name comes from fillBufferName, and the lookup
                        // expects a method taking two Object parameters.
                        fillBufferName(0, 0, 0, nameHolder)
                        val method = ownerClass.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                        LookupTables.objectCache.put(1388390062, method)
                        advance = method
                    }
                    (advance as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation places; for example, with length 5, rotation 2 turns abcde
            // into cdeab. A rotation larger than length makes arraycopy throw.
            if (rotation > 0) {
                cursor.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                System.arraycopy(copy, 0, decoded, length - cursor.shift, cursor.shift)
                System.arraycopy(copy, cursor.shift, decoded, 0, length - cursor.shift)
            }
            // Each pass copies from the mirrored position, so abc becomes cba; as in the first
            // loop, the index moves only through the advance call.
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = decoded[length - cursor.index - 1]
                    try {
                        var advance = LookupTables.objectCache.get(1388390062)
                        if (advance == null) {
                            val ownerClass = LookupTables.invokeMixed(
                                1228 + TextUtils.lastIndexOf("", '0', 0, 0),
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                                18 - TextUtils.lastIndexOf("", '0')
                            ) as Class<*>
                            val nameHolder: Array<Any?> = arrayOfNulls(1)
                            fillBufferName(0, 0, 0, nameHolder)
                            val method = ownerClass.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                            LookupTables.objectCache.put(1388390062, method)
                            advance = method
                        }
                        (advance as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                decoded = reversed
            }
            // The caller reads the decoded string from the one-slot array.
            out[0] = String(decoded)
        }

        // Builds a short name from a start value and the deltas in encodedBytes
        private fun fillBufferName(base: Byte, count: Int, seed: Short, out: Array<Any?>) {
            // Gives the number of bytes written: count 0 yields 1, so the first stored value
            // completes the buffer before encodedBytes is ever indexed.
            val length: Int = 1 - 4 * count
            val source: ByteArray? = encodedBytes
            var written = 0
            var value: Int = 65 - 3 * seed
            var sourceIndex: Int = 4 * base
            sourceIndex += 4
            val buffer = ByteArray(length)
            var previous = 0
            var delta = 0
            var store: Boolean
            // With no source, the first stored value is the start value plus length.
            if (source == null) {
                previous = value
                delta = length
                store = false
            } else {
                store = true
            }
            // Alternates between storing the current value and adding the next source byte to it;
            // for example, a start value v followed by bytes 2 and -1 yields v, v + 2, v + 1. Each
            // byte is turned into a char through ISO-8859-1.
            while (true) {
                if (store) {
                    buffer[written] = value.toByte()
                    if (++written == length) {
                        out[0] = String(buffer, StandardCharsets.ISO_8859_1)
                        return
                    }
                    previous = value
                    delta = source!![sourceIndex].toInt()
                    store = false
                    continue
                }
                value = previous + delta
                sourceIndex++
                store = true
            }
        }
    }
}
