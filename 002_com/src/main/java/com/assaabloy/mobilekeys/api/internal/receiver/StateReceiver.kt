/*
 * Listens for one broadcast action and calls the listener when that broadcast carries an int extra
 * equal to 3. The action and the extra's key are not held as literals: getString rebuilds them at
 * runtime by running packed ints through a 16-round Feistel decode. The decode uses methods looked
 * up by reflection and cached under fixed integer keys. The registered flag keeps register and
 * unregister from reaching the Context twice in a row.
 */
package com.assaabloy.mobilekeys.api.internal.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.selvarel.block.BlockCipher2
import java.lang.reflect.Method

/**
 * Broadcast receiver for state changes.
 */
@Suppress("unused")
class StateReceiver(private val context: Context, private val listener: Listener) : BroadcastReceiver() {
    /**
     * True only after registerReceiver succeeded and until unregisterReceiver succeeds, so
     * repeated calls in the same state do nothing.
     */
    private var registered = false

    /**
     * Callback notifying of state change.
     */
    interface Listener {
        /**
         * Notifies of state change.
         */
        fun onStateChanged()
    }

    /**
     * State change intent broadcast callback.
     */
    override fun onReceive(context: Context?, intent: Intent) {
        // Decoded with the same arguments as in createFilter, so the action checked here matches
        // the one the filter accepts.
        if (intent.action == getString(intArrayOf(), 40)) {
            // A missing extra reads as 1, so only an explicit value of 3 notifies the listener;
            // every other value is ignored.
            when (intent.getIntExtra(getString(intArrayOf(), 31), 1)) {
                3 -> {
                    listener.onStateChanged()
                }
            }
        }
    }

    /**
     * Creates state change intent filter.
     */
    private fun createFilter() = IntentFilter().apply {
        addAction(getString(intArrayOf(), 40))
    }

    /**
     * Registers broadcast receiver for state changes.
     */
    fun register() {
        if (!registered) {
            // If registerReceiver throws IllegalArgumentException, registered stays false, so a
            // later register call tries again.
            try {
                context.registerReceiver(this@StateReceiver, createFilter())
                registered = true
            } catch (ignore: IllegalArgumentException) {
            }
        }
    }

    /**
     * Unregisters broadcast receiver.
     */
    fun unregister() {
        if (registered) {
            try {
                // If unregisterReceiver throws IllegalArgumentException, registered stays true.
                context.unregisterReceiver(this@StateReceiver)
                registered = false
            } catch (ignore: IllegalArgumentException) {
            }
        }
    }

    companion object {
        private val keyBytes: ByteArray = byteArrayOf()
        private val decodeTable: IntArray = intArrayOf()

        /**
         * decodeString hands its result back through slot 0 of the array. intern makes repeated
         * decodes of the same text share one String instance.
         */
        private fun getString(data: IntArray, length: Int): String {
            val result = arrayOfNulls<Any>(1)
            decodeString(data, length, result)
            return (result[0] as String).intern()
        }

        /**
         * Decodes [arraySize] chars from the packed [items] with a 16-round Feistel cipher
         * and stores the result in the first slot of [messageArray].
         */
        fun decodeString(items: IntArray, arraySize: Int, messageArray: Array<Any?>) {
            val cipher = BlockCipher2()
            val block = CharArray(4)
            // Two chars come from each packed int, so 4 items give 8 chars; arraySize later trims
            // this buffer.
            val chars = CharArray(items.size * 2)
            // One key comes from each decodeTable entry, through a reflected static int-to-int
            // method. The rounds read keys[0] to keys[17], so the table needs at least 18 entries.
            val keys = IntArray(decodeTable.size) { index ->
                rethrowingCause {
                    cachedMethod(1559710604) {
                        val keyClass = ReflectionCache.findClass(0.toChar(), 1863, 19) as Class<*>
                        val start = (-keyBytes[2]).toByte()
                        val seed = keyBytes[2]
                        keyClass.getMethod(
                            decodeMethodName(start, seed.toShort(), (seed - 1).toByte()),
                            Int::class.java
                        )
                    }.invoke(null, decodeTable[index]) as Int
                }
            }
            // position indexes items and consumes two ints per block; the reflected call at the
            // end of the loop moves it on.
            cipher.position = 0
            while (cipher.position < items.size) {
                // Each int splits into a high and a low 16-bit char; for example, 0x00410042 gives
                // 'A' and then 'B'.
                block[0] = (items[cipher.position] shr 16).toChar()
                block[1] = items[cipher.position].toChar()
                block[2] = (items[cipher.position + 1] shr 16).toChar()
                block[3] = items[cipher.position + 1].toChar()
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                BlockCipher2.reverseKeys(keys)
                // In each round, the left half is XORed with that round's key and passed through
                // feistel. The reflected call's Int result becomes the new right half, and the old
                // right half becomes the new left.
                for (round in 0 until 16) {
                    cipher.left = cipher.left xor keys[round]
                    val mixed = BlockCipher2.feistel(cipher.left)
                    val next = rethrowingCause {
                        cachedMethod(-2017208632) {
                            (ReflectionCache.findClass(0.toChar(), 956, 17) as Class<*>)
                                .getMethod("", Any::class.java, Int::class.java, Any::class.java, Any::class.java)
                        }.invoke(null, cipher, mixed, cipher, cipher) as Int
                    }
                    cipher.left = cipher.right
                    cipher.right = next
                }
                // Undoes the swap made by the last round, then XORs in the two final keys,
                // keys[16] and keys[17].
                val swap = cipher.left
                cipher.left = cipher.right
                cipher.right = swap
                cipher.right = cipher.right xor keys[16]
                cipher.left = cipher.left xor keys[17]
                block[0] = (cipher.left ushr 16).toChar()
                block[1] = cipher.left.toChar()
                block[2] = (cipher.right ushr 16).toChar()
                block[3] = cipher.right.toChar()
                BlockCipher2.reverseKeys(keys)
                // The block read at item index p fills chars 2p through 2p+3.
                chars[cipher.position * 2] = block[0]
                chars[cipher.position * 2 + 1] = block[1]
                chars[cipher.position * 2 + 2] = block[2]
                chars[cipher.position * 2 + 3] = block[3]
                // The reflected method moves the cipher on to the next block.
                rethrowingCause {
                    cachedMethod(1249939603) {
                        val stepClass = ReflectionCache.findClass(0.toChar(), 1168, 19) as Class<*>
                        val start = (-keyBytes[2]).toByte()
                        val seed = (start + 1).toByte()
                        stepClass.getMethod(
                            decodeMethodName(start, seed.toShort(), seed),
                            Any::class.java,
                            Any::class.java
                        )
                    }.invoke(null, cipher, cipher)
                }
            }
            // Only the first arraySize chars are kept, which drops any padding in the last block.
            messageArray[0] = String(chars, 0, arraySize)
        }

        /**
         * Runs lookup only on a cache miss and stores the result under key, so each call site
         * resolves its Method once.
         */
        private fun cachedMethod(key: Int, lookup: () -> Method): Method {
            val cached = ReflectionCache.cache.get(key)
            if (cached != null) {
                return cached as Method
            }
            val method = lookup()
            ReflectionCache.cache.put(key, method)
            return method
        }

        /**
         * Method.invoke wraps a thrown exception in InvocationTargetException; this rethrows the
         * underlying cause, or the exception itself if it has none.
         */
        private inline fun <T> rethrowingCause(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        /**
         * Builds a name of 4*size+1 bytes, so size 2 gives 9 bytes. The first byte is 69 - 2*seed,
         * and each later byte subtracts the next keyBytes entry, starting at index start+5. toByte
         * keeps only the low 8 bits.
         */
        private fun decodeMethodName(start: Byte, seed: Short, size: Byte): String {
            var index = start + 4
            var value = 69 - 2 * seed
            val length = 4 * size + 1
            val bytes = keyBytes
            val result = ByteArray(length)
            var position = 0
            while (true) {
                result[position++] = value.toByte()
                if (position == length) {
                    // Each byte becomes the char with the same unsigned value.
                    return String(result, Charsets.ISO_8859_1)
                }
                index++
                value -= bytes[index]
            }
        }
    }
}
