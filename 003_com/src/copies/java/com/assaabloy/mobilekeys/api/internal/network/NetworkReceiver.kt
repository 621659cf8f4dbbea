/*
 * Watches for connectivity broadcasts and tells one registered Listener when the device has a
 * usable network. register builds an IntentFilter with a single action, registers this receiver
 * with the context and then stores the listener. onReceive ignores the intent contents, asks
 * isOpen whether the active network is available and connected, and only then logs and calls
 * onEvent. close unregisters and drops the listener, so it must follow a successful register. Log
 * texts, the system service name and the filter action are produced at run time by decryptString,
 * which reads companion tables and Method objects found by reflection and cached in
 * LookupTables.methodCache.
 */
package com.assaabloy.mobilekeys.api.internal.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.decoder.state.ByteBuffer2
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import java.lang.reflect.Method

/**
 * Each instance holds at most one Listener, replaced on every register and cleared by close; the
 * companion fields below are shared by all instances.
 */
open class NetworkReceiver(private val context: Context) : BroadcastReceiver(), RequestSender {
    /**
     * Null before register and after close; onReceive returns early while it is null, so
     * broadcasts that arrive without a listener are dropped.
     */
    private var callback: Listener? = null

    /**
     * Yields true when the active network is non-null, available and connected, and false in every
     * other case it returns from.
     */
    final override val isOpen: Boolean
        get() {
            val zero = 2 % 2
            val entryParity = stateCount + 33
            // stateIndex and stateCount are rewritten as the other counter plus a constant, modulo
            // 128, and the parity of that sum chooses between two code paths.
            stateIndex = entryParity % 128
            if (entryParity % 2 != 0) {
            }
            val ___array: Array<Any?> = arrayOfNulls(1)
            decryptString(true, null, intArrayOf(), ___array)
            val ___string0: String = ___array[0] as String
            // The service name comes from decryptString and is interned before use; the result is
            // cast to ConnectivityManager, so any other service object here would raise
            // ClassCastException.
            val connectivityManager = this.context.getSystemService(___string0.intern()) as ConnectivityManager
            // activeNetworkInfo is null when there is no default network, which the null check
            // below turns into a false result.
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo != null && networkInfo.isAvailable) {
                val connectedParity = stateCount + 93
                stateIndex = connectedParity % 128
                if (connectedParity % 2 != 0) {
                    val connected = networkInfo.isConnected
                    (null as Any?)!!.hashCode()
                    if (connected) {
                        return true
                    }
                } else if (networkInfo.isConnected) {
                    return true
                }
            }
            val exitParity = stateCount + 53
            stateIndex = exitParity % 128
            if (exitParity % 2 != 0) {
                val trap = 59 / 0
                return false
            }
            return false
        }

    /**
     * Logs the listener's simple class name as a message argument, registers this receiver for one
     * action, and only then stores the listener.
     */
    final override fun register(callback: Listener) {
        val zero = 2 % 2
        val ___array: Array<Any?> = arrayOfNulls(1)
        decryptString(false, "", intArrayOf(), ___array)
        val ___string0: String = ___array[0] as String
        logger.debug(___string0.intern(), callback.javaClass.simpleName)
        (IntentFilter()).also {
            // The single action is the interned output of decryptString; no other action reaches
            // onReceive through this filter.
            it.addAction(
                (let {
                    val ___array3: Array<Any?> = arrayOfNulls(1)
                    decryptString(true, "", intArrayOf(), ___array3)
                    val ___string1: String = ___array3[0] as String
                    ___string1
                }).intern()
            )
        }.let {
            // registerReceiver may return a sticky Intent; it is discarded here, so no event fires
            // until a new broadcast arrives.
            this.context.registerReceiver(this, it)
        }
        // Assigned after registration, so a broadcast delivered before this line finds callback
        // null and returns without firing.
        this.callback = callback
        val exitParity = stateCount + 13
        stateIndex = exitParity % 128
        if (exitParity % 2 != 0) {
            val trap = 69 / 0
        }
    }

    /**
     * Unregisters and clears the listener; after this, isOpen still works because it only reads
     * the context.
     */
    final override fun close() {
        val zero = 2 % 2
        val entryParity = stateCount + 33
        stateIndex = entryParity % 128
        if (entryParity % 2 != 0) {
        }
        val ___array: Array<Any?> = arrayOfNulls(1)
        decryptString(false, "", intArrayOf(), ___array)
        logger.debug((___array[0] as String).intern())
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so close before register, or a second close, fails here before callback is
        // cleared.
        this.context.unregisterReceiver(this)
        this.callback = null
        // Unlike isOpen, this update derives stateCount from stateIndex.
        val exitParity = stateIndex + 39
        stateCount = exitParity % 128
        if (exitParity % 2 == 0) {
            (null as Any?)!!.hashCode()
        }
    }

    /**
     * The intent itself is never read; every matching broadcast triggers a fresh isOpen check, so
     * broadcasts for a lost connection produce no event.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val zero = 2 % 2
        val entryParity = stateIndex + 103
        stateCount = entryParity % 128
        if (entryParity % 2 == 0) {
            val current = this.callback
            val trap = (null as Array<Any?>?)!!.size
            if (current == null) {
                return
            }
        } else {
            if (this.callback == null) {
                return
            }
        }
        val checkParity = stateCount + 63
        stateIndex = checkParity % 128
        if (checkParity % 2 != 0) {
        }
        // isOpen queries ConnectivityManager again and also advances the shared counters.
        if (this.isOpen) {
            val ___array: Array<Any?> = arrayOfNulls(1)
            decryptString(false, "", intArrayOf(), ___array)
            logger.debug((___array[0] as String).intern())
            // Reached only after the null checks above, and onEvent takes no arguments, so the
            // listener must query the network state itself if it needs details.
            this.callback!!.onEvent()
            val none = 2 % 2
        }
    }

    /**
     * State here is per class, not per instance, so every NetworkReceiver reads the same tables
     * and advances the same counters.
     */
    companion object {
        /**
         * Assigned once in the init block from a static method found by reflection; any use before
         * that block finishes would throw UninitializedPropertyAccessException.
         */
        private lateinit var logger: Log4KeysLogger
        /**
         * Character table that decryptString slices; when non-null, each entry is first mapped
         * through a reflective (Int) -> Char method.
         */
        private var keyChars: CharArray? = null
        private var stateIndex: Int = 0
        private var stateCount: Int = 0
        private var counterA: Int = 0
        private var counterB: Int = 0
        /**
         * Byte table read by buildString for its per-step deltas and, at index 2, by decryptString
         * to seed method names, so it needs at least three entries.
         */
        private var keyBytes: ByteArray? = null
        private var keyOffset: Int = 0

        /**
         * Order matters: the tables and counters are set before the logger lookup, because that
         * lookup and later decryptString calls read them.
         */
        init {
            initKeyBytes()
            counterA = 0
            counterB = 1
            stateIndex = 0
            stateCount = 1
            initKeyChars()
            val type: Class<*> = NetworkReceiver::class.java
            logger = try {
                // A Method cached under this fixed key is reused, so the reflective class and
                // method lookup runs at most once while the cache keeps it.
                val cached = LookupTables.methodCache[1441232149]
                val method = if (cached != null) {
                    cached
                } else {
                    // complexToFraction(0, 0, 0) is 0, so the sign term adds nothing; likewise
                    // getTapTimeout() shr 16 is 0 for any timeout below 65536 ms, leaving the
                    // literal constants as arguments.
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val found = (LookupTables.invokeMixed(
                        762 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                        (20128 + (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                        43 + TextUtils.indexOf("", "", 0)
                    ) as Class<*>).getMethod("", Class::class.java)
                    LookupTables.methodCache[1441232149] = found
                    found
                }
                (method as Method).invoke(null, type) as Log4KeysLogger
            } catch (e: Throwable) {
                // Reflection wraps failures in InvocationTargetException, so the cause is rethrown
                // when present; inside this init block any throw surfaces to callers as
                // ExceptionInInitializerError.
                throw e.cause ?: e
            }
            val exitParity = stateCount + 71
            stateIndex = exitParity % 128
            if (exitParity % 2 != 0) {
            }
        }

        /**
         * Seeds the byte table read by buildString and by decryptString.
         */
        @JvmStatic
        private fun initKeyBytes() {
            keyBytes = ByteArray(0)
            keyOffset = 182
        }

        @JvmStatic
        private fun initKeyChars() {
            keyChars = CharArray(0)
        }

        /**
         * Builds a string from the key table as described by [settings] and stores it in output[0].
         */
        @JvmStatic
        private fun decryptString(
            reverse: Boolean,
            key: String?,
            settings: IntArray,
            output: Array<Any?>
        ) {
            val zero = 2 % 2
            val entryParity = counterA + 69
            counterB = entryParity % 128
            if (entryParity % 2 == 0) {
            }
            // Stays null when key is null, which skips the whole per-character combining step
            // below.
            var cleartext: ByteArray? = null
            if (key != null) {
                val keyParity = counterB + 33
                counterA = keyParity % 128
                if (keyParity % 2 != 0) {
                    cleartext = key.toByteArray(charset(""))
                    val trap = 94 / 0
                } else {
                    cleartext = key.toByteArray(charset(""))
                }
            }
            val b2c = ByteBuffer2()
            // settings holds four values: [0] the start offset in the table, [1] the output
            // length, [2] a code shift subtracted when positive and [3] a left-rotation count, so
            // the array needs at least four elements.
            val start = settings[0]
            val length = settings[1]
            val revStart = settings[2]
            val endinv = settings[3]
            // Each table char is passed through a static (Int) -> Char method looked up by
            // reflection, and the mapped copy replaces the table for this call only; keyChars
            // itself is not changed.
            var keyIndex = keyChars
            if (keyIndex != null) {
                val original: CharArray = keyIndex
                val inverted = CharArray(original.size)
                var i = 0
                while (i < original.size) {
                    val loopParity = counterA + 81
                    counterB = loopParity % 128
                    if (loopParity % 2 == 0) {
                    }
                    val charValue = try {
                        val cached = LookupTables.methodCache[1519987867]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val type = LookupTables.invokeMixed(
                                1033 + Color.alpha(0),
                                (64890 + (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(),
                                19 + View.combineMeasuredStates(0, 0)
                            ) as Class<*>
                            // The method name is not stored anywhere; buildString rebuilds it from
                            // keyBytes[2] on the first lookup, and later calls reuse the cached
                            // Method.
                            val first = (keyBytes!![2] + 1).toByte()
                            val second = (-keyBytes!![2]).toByte()
                            val name: Array<Any?> = arrayOfNulls(1)
                            buildString(first.toShort(), second.toShort(), (second - 1).toByte().toInt(), name)
                            val found = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            LookupTables.methodCache[1519987867] = found
                            found
                        }
                        (method as Method).invoke(null, original[i].code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    inverted[i] = charValue
                    i++
                }
                keyIndex = inverted
                val exitParity = counterB + 23
                counterA = exitParity % 128
                if (exitParity % 2 != 0) {
                    val eight = 3 + 5
                } else {
                    val none = 2 % 2
                }
            }
            var chars = CharArray(length)
            // Throws ArrayIndexOutOfBoundsException when start + length runs past the table, or
            // NullPointerException if keyChars was null.
            System.arraycopy(keyIndex, start, chars, 0, length)
            if (cleartext != null) {
                val xored = CharArray(length)
                var xorKey = '\u0000'
                b2c.index = 0
                val xorParity = counterB + 61
                counterA = xorParity % 128
                if (xorParity % 2 != 0) {
                    val one = 4 / 4
                } else {
                    val none = 2 % 2
                }
                while (b2c.index < length) {
                    if (cleartext[b2c.index].toInt() == 1) {
                        val maskParity = counterA + 29
                        counterB = maskParity % 128
                        if (maskParity % 2 == 0) {
                        }
                        val i = b2c.index
                        val current = chars[b2c.index]
                        val previous = xorKey
                        val charValue = try {
                            val cached = LookupTables.methodCache[-435445048]
                            val method = if (cached != null) {
                                cached
                            } else {
                                val value = TypedValue.complexToFloat(0)
                                val type = LookupTables.invokeMixed(
                                    1556 + (if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1),
                                    (-16777216 - Color.rgb(0, 0, 0)).toChar(),
                                    19 - Drawable.resolveOpacity(0, 0)
                                ) as Class<*>
                                val first = (keyBytes!![2] + 1).toByte()
                                val second = (first + 5).toByte()
                                val name: Array<Any?> = arrayOfNulls(1)
                                buildString(first.toShort(), second.toShort(), (second - 5).toByte().toInt(), name)
                                val found = type.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                LookupTables.methodCache[-435445048] = found
                                found
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        xored[i] = charValue
                    } else {
                        val i = b2c.index
                        val current = chars[b2c.index]
                        val previous = xorKey
                        val charValue = try {
                            val cached = LookupTables.methodCache[1545440793]
                            val method = if (cached != null) {
                                cached
                            } else {
                                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val type = LookupTables.invokeMixed(
                                    1932 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                                    (62014 - TextUtils.indexOf("", '0')).toChar(),
                                    19 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
                                ) as Class<*>
                                val first = (keyBytes!![2] + 1).toByte()
                                val second = keyBytes!!.size.toByte()
                                val name: Array<Any?> = arrayOfNulls(1)
                                buildString(first.toShort(), second.toShort(), (second - 4).toByte().toInt(), name)
                                val found = type.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                LookupTables.methodCache[1545440793] = found
                                found
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        xored[i] = charValue
                    }
                    // Chains the result into the next step, so a change at one position alters
                    // every later char.
                    xorKey = xored[b2c.index]
                    // Nothing else in this loop changes b2c.index, so the loop ends only if this
                    // reflective call, given b2c twice, advances the index.
                    try {
                        val cached = LookupTables.methodCache[-2132424596]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val type = LookupTables.invokeMixed(
                                1108 + (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                                (-1 + (if (actionKeyTimeout < 0L) -1 else if (actionKeyTimeout == 0L) 0 else 1)).toChar(),
                                18 - (ViewConfiguration.getScrollBarSize() shr 8)
                            ) as Class<*>
                            val first = (keyBytes!![2] + 1).toByte()
                            val second = first
                            val name: Array<Any?> = arrayOfNulls(1)
                            buildString(first.toShort(), second.toShort(), second.toInt(), name)
                            val found = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            LookupTables.methodCache[-2132424596] = found
                            found
                        }
                        (method as Method).invoke(null, b2c, b2c)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = xored
                val none = 2 % 2
            }
            // Rotates left by endinv, e.g. "abcde" with endinv 2 gives m[0..1] "ab" copied to
            // positions 3..4 and m[2..4] "cde" to 0..2, yielding "cdeab"; endinv above length
            // makes arraycopy throw.
            if (endinv > 0) {
                val rotateParity = counterA + 5
                counterB = rotateParity % 128
                if (rotateParity % 2 == 0) {
                }
                val m = CharArray(length)
                System.arraycopy(chars, 0, m, 0, length)
                System.arraycopy(m, 0, chars, length - endinv, endinv)
                System.arraycopy(m, endinv, chars, 0, length - endinv)
            }
            // On the path that steps forward, position i takes chars[length - i - 1], so "cdeab"
            // becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                b2c.index = 0
                while (b2c.index < length) {
                    val reverseParity = counterB + 9
                    counterA = reverseParity % 128
                    if (reverseParity % 2 != 0) {
                        reversed[b2c.index] = chars[(length shl b2c.index) - 1]
                        b2c.index--
                        continue
                    }
                    reversed[b2c.index] = chars[length - b2c.index - 1]
                    b2c.index++
                }
                chars = reversed
                val none = 2 % 2
            }
            // The test uses revStart but the loop subtracts settings[2], which holds the same
            // value; e.g. shift 3 turns 'd' (100) into 'a' (97).
            if (revStart > 0) {
                b2c.index = 0
                while (b2c.index < length) {
                    chars[b2c.index] = (chars[b2c.index].code - settings[2]).toChar()
                    b2c.index++
                }
            }
            // Callers read output[0], cast it to String and intern it before use.
            output[0] = String(chars)
        }

        /**
         * Derives a string from [keyBytes] and stores it in reference[0].
         */
        @JvmStatic
        private fun buildString(s: Short, skip: Short, preceding: Int, reference: Array<Any?>) {
            // Produces 4 * s + 1 bytes: the first is 107 - skip, and each later byte is the
            // previous byte minus source[k], where k starts at 4 - 2 * preceding and rises by one
            // per byte.
            var position = -1
            val source = keyBytes
            var lastIndex = 4 * s
            lastIndex++
            var keyIndex = 4 - 2 * preceding
            // Example: skip 7 gives a first byte of 100; if source[k] were 3, the second byte
            // would be 97, and so on until position reaches lastIndex.
            var current = 107 - skip
            // With s = 0 the array holds a single byte, and the loop returns right after writing
            // it.
            val result = ByteArray(lastIndex)
            lastIndex--
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (source == null) {
                previous = lastIndex
                delta = keyIndex
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    position++
                    result[position] = current.toByte()
                    if (position == lastIndex) {
                        // each byte becomes one char with a zero high byte
                        reference[0] = String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                        return
                    }
                    previous = current
                    // The delta is read before keyIndex is incremented, so the first subtraction
                    // uses source[4 - 2 * preceding]; a negative start index throws here.
                    delta = source!![keyIndex].toInt()
                    emit = false
                    continue
                }
                keyIndex++
                current = previous + -delta
                emit = true
            }
        }
    }
}
