/*
 * Provides small device and text helpers from one singleton: an app-id hash, connectivity and
 * Bluetooth checks, a permission check, a summed number sequence, a digest-and-encode helper, a
 * random string and a UTF-8 byte count. Service names, charset and algorithm names, and exception
 * messages are built at run time by decodeString, decodeLongs and decodeName rather than written
 * as literals. Those decoders read the key and table fields that the init block fills. They find
 * their helper methods through ReflectiveBridge and keep them in its methodCache under fixed
 * integer keys, so only the first call for each key pays for the class and method lookup.
 * initNameTable and initKeys must therefore run before any public method is used.
 */
package com.selbevia.origo.analytics.bridge

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selbevia.origo.analytics.presentation.MelBuilder
import com.selvarel.stream.IntValue
import com.selvarel.stream.Offset
import com.loader.cache.ReflectiveBridge
import java.lang.reflect.Method
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.ArrayList
import java.util.Locale
import kotlin.text.Charsets

object DeviceUtils {

    /**
     * Byte table that decodeName walks when rebuilding method names; decodeLongs also passes its
     * size to decodeName as a start value.
     */
    private lateinit var nameBytes: ByteArray
    private var nameSeed: Int = 0
    /**
     * Character table that decodeLongs indexes at offset plus the cursor position; each entry is
     * expanded by a reflective helper before it is mixed.
     */
    private lateinit var encodedChars: CharArray
    /**
     * Long key handed to the mixing helper in decodeLongs for every character.
     */
    private var key1: Long = 0L
    /**
     * decodeString uses these four keys: cipherKey0 and cipherKey2 feed the shifted mixing terms,
     * and cipherKey1 and cipherKey3 go to the reflective update helper in each half-round.
     */
    private var cipherKey0: Char = '\u0000'
    private var cipherKey1: Char = '\u0000'
    private var cipherKey2: Char = '\u0000'
    private var cipherKey3: Char = '\u0000'

    /**
     * One SecureRandom is shared by every randomString call.
     */
    private val secureRandom: SecureRandom

    /**
     * The tables and keys must be set first because every decoder reads them, and lateinit fields
     * throw UninitializedPropertyAccessException if they are read while unset.
     */
    init {
        initNameTable()
        initKeys()
        ViewConfiguration.getKeyRepeatDelay()
        secureRandom = SecureRandom()
    }

    @JvmStatic
    fun appIdHash(builder: MelBuilder): String {
        // Returns the decimal form of appId's hashCode, so equal ids always give the same string,
        // and a negative hash keeps its leading minus sign.
        return builder.appId.hashCode().toString()
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        // Packs the context into a one-element array and routes it through dispatch, which hands
        // only that array to checkNetwork; the Boolean result is cast back here.
        return dispatch(
            arrayOf<Any?>(context), 1902444763 * 1043084776, -1902444763 * 1043084776,
            System.currentTimeMillis().toInt()
        ) as Boolean
    }

    @JvmStatic
    fun dispatch(values: Array<Any?>, enforcementKey: Int, gateId: Int, salt: Int): Any? {
        // values must hold a Context at index 0, or the cast in checkNetwork throws
        // ClassCastException.
        return checkNetwork(values)
    }

    /**
     * Checks the active network's transports (Wi-Fi, cellular, Ethernet, Bluetooth)
     * to determine online status.
     */
    private fun checkNetwork(values: Array<Any?>): Any {
        val ctx = values[0] as Context
        val threadTime = SystemClock.currentThreadTimeMillis()
        // Each comparison chain yields -1, 0 or 1, so when the thread time is 0 or more the seed
        // is 2168 minus 1.
        val serviceKey = (2168 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar()
        val serviceLength = 13 + TextUtils.lastIndexOf("", '0', 0)
        val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // The decoded service name is interned before the lookup; if the service is null, a
        // NullPointerException with a decoded message is thrown instead of false being returned.
        val service = ctx.getSystemService(
            decodeLongs(
                serviceKey, serviceLength,
                -1 + (if (actionTimeout < 0L) -1 else if (actionTimeout == 0L) 0 else 1)
            ).intern()
        ) ?: throw NullPointerException("".decodeString(68 + (ViewConfiguration.getFadingEdgeLength() shr 16)).intern())
        val cm = service as ConnectivityManager
        // Returns true when the active network has any of the four listed transports; no active
        // network, null capabilities or any other transport all give false.
        return cm.activeNetwork?.let { network ->
            cm.getNetworkCapabilities(network)?.let { caps ->
                when {
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
                    else -> false
                }
            } ?: false
        } ?: false
    }

    /**
     * Checks if Bluetooth is enabled.
     * Below API 31 the required permission is checked first.
     */
    @JvmStatic
    fun isBluetoothEnabled(context: Context): Boolean {
        return try {
            // From API 31 (S) on, the permission check is skipped; below it, hasPermission gates
            // the rest, and a missing grant returns false before any service lookup.
            val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                true
            } else {
                hasPermission(context, "".decodeString(28 - Drawable.resolveOpacity(0, 0)).intern())
            }

            if (!hasPermission) return false

            // If the service is null, a NullPointerException is thrown inside the try; only
            // SecurityException is caught, so this exception reaches the caller.
            val service = context.getSystemService(
                decodeLongs(
                    (48538 + (Process.myTid() shr 22)).toChar(),
                    9 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                    12 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                ).intern()
            ) ?: run {
                val messageKey = (33557 - KeyEvent.getDeadChar(0, 0)).toChar()
                val messageLength = 71 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                val complexValue = TypedValue.complexToFloat(0)
                // The message text comes from decodeLongs, like the service name, with its own
                // seed, length and table offset.
                throw NullPointerException(
                    decodeLongs(
                        messageKey, messageLength,
                        21 + (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1)
                    ).intern()
                )
            }
            val bluetoothManager = service as BluetoothManager

            @Suppress("MissingPermission")
            val adapter = bluetoothManager.adapter
            // Gives false both when the device has no adapter and when the adapter is switched
            // off.
            adapter != null && adapter.isEnabled
        } catch (e: SecurityException) {
            // Any SecurityException raised inside the try is printed and reported as false rather
            // than rethrown.
            e.printStackTrace()
            false
        }
    }

    /**
     * Fast check for whether permission is granted.
     */
    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean {
        // A denied or unknown permission does not equal PERMISSION_GRANTED and so gives false.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun getNodesAtLevel(level: Int): ArrayList<Long> {
        // Keeps the last two values and appends the older one each round, Fibonacci style; for
        // level 5 the pairs go (1,1), (1,2), (2,3), (3,5), (5,8), (8,13), and the result is [1, 2,
        // 3, 5, 8]. A level of zero or less returns an empty list, and very long runs wrap around
        // on Long overflow.
        var fact = 1L
        var lastFact = 1L
        var counter = 0
        val result = ArrayList<Long>()

        while (counter < level) {
            val prev = fact
            val next = lastFact
            val newFact = prev + next
            fact = next
            lastFact = newFact
            result.add(fact)
            counter++
        }

        return result
    }

    @JvmStatic
    fun hashString(str: String): String {
        return try {
            // Encodes str in a decoded charset, digests it with a decoded algorithm name, passes
            // the digest bytes to a reflectively found encoder and lowercases its String result in
            // the default locale.
            val charset = Charset.forName("".decodeString(5 + TextUtils.indexOf("", "", 0)).intern())
            val bytes = str.toByteArray(charset)
            val complexValue = TypedValue.complexToFloat(0)
            val hash = MessageDigest.getInstance(
                "".decodeString(5 - (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1)).intern()
            ).digest(bytes)
            val encoderKey = (63221 + (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()
            val decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            // The encoder instance is read from a field of the class that resolveClass returns;
            // get(null) succeeds only for a static field.
            val encoder = (ReflectiveBridge.resolveClass(
                encoderKey,
                33 + (if (decDegrees > 0.0) 1 else if (decDegrees == 0.0) 0 else -1),
                -1 - Process.getGidForName("")
            ) as Class<*>).getField("").get(null)
            val encoded = try {
                // The encoding method is cached under 1841444783 after the first lookup, so later
                // calls skip both resolveClass and getMethod.
                val cached = ReflectiveBridge.methodCache.get(1841444783)
                val method = if (cached != null) {
                    cached
                } else {
                    val created = (ReflectiveBridge.resolveClass(
                        (63221 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                        32 - TextUtils.lastIndexOf("", '0'),
                        View.MeasureSpec.getMode(0)
                    ) as Class<*>).getMethod("", ByteArray::class.java)
                    ReflectiveBridge.methodCache.put(1841444783, created)
                    created
                }
                (method as Method).invoke(encoder, hash) as String
            } catch (e: Throwable) {
                // Unwraps the cause, such as the target exception inside an
                // InvocationTargetException, so the real failure is rethrown; every reflective
                // call in this object follows the same pattern.
                throw e.cause ?: e
            }

            encoded.lowercase(Locale.getDefault())
        } catch (e: Exception) {
            // Any Exception, including an unknown charset or algorithm, is wrapped in
            // RuntimeException; Errors pass through unchanged.
            throw RuntimeException(e)
        }
    }

    @JvmStatic
    fun randomString(): String {
        // Builds exactly 16 characters, each picked uniformly by SecureRandom from a decoded
        // alphabet.
        val builder = StringBuilder(16)
        repeat(16) {
            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
            // Both strings are decoded again on every iteration, so one call performs 32 decodes.
            val alphabet = "".decodeString(
                62 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
            ).intern()
            val random = secureRandom
            // nextInt(bound) yields 0 through bound - 1, so the alphabet must be at least bound
            // characters long, or indexing throws.
            val bound = "".decodeString(62 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)).intern().length
            builder.append(alphabet[random.nextInt(bound)])
        }
        return builder.toString()
    }

    @JvmStatic
    fun utf8Length(value: Any): Int {
        // Counts bytes, not characters: "é" gives 2, and an emoji written as a surrogate pair
        // gives 4.
        return value.toString().toByteArray(Charsets.UTF_8).size
    }

    /**
     * Sets the key fields and encodedChars that decodeString and decodeLongs read; the init block
     * calls it before any decode.
     */
    internal fun initKeys() {
        encodedChars = charArrayOf()
        key1 = -581218209995877995L
        cipherKey2 = '\u35f6'
        cipherKey3 = '\u5760'
        cipherKey0 = '\ud5e5'
        cipherKey1 = '\u0e2b'
    }

    /**
     * Sets the byte table read by decodeName; the init block runs it first.
     */
    internal fun initNameTable() {
        nameBytes = byteArrayOf()
        nameSeed = 31
    }

    /**
     * Decodes an obfuscated string in pairs of characters; each round is computed
     * by reflectively resolved helpers.
     */
    private fun String.decodeString(length: Int): String {
        // Works on the receiver two characters at a time and writes both results back at the same
        // positions, so the receiver needs an even length; an odd length makes source[position +
        // 1] go out of bounds.
        val source = toCharArray()
        // position is an IntValue so a helper can update it in place; the loop body never changes
        // it, so it depends on the helper invoked with position to move it forward.
        val position = IntValue()
        val decoded = CharArray(source.size)
        position.value = 0
        val pair = CharArray(2)
        while (position.value < source.size) {
            pair[0] = source[position.value]
            pair[1] = source[position.value + 1]
            // sum starts at 58224 and drops by 40503 after each of the 16 rounds, so the rounds
            // use 58224, 17721, -22782 and so on.
            var sum = 58224
            for (round in 0 until 16) {
                val second = pair[1]
                // Adds sum to the first character and XORs the total with the first character
                // shifted left by 4 plus a Char derived from cipherKey0.
                val mixedFirst = (pair[0].code + sum) xor
                        ((pair[0].code shl 4) + (cipherKey0.code.toLong() xor 0x8245839903f24adaUL.toLong()).toInt().toChar().code)
                val shiftedFirst = pair[0].code ushr 5
                val updatedSecond = try {
                    // Both half-rounds share cache key -267867185, so whichever lookup runs first
                    // stores the method that the other then reuses.
                    val cached = ReflectiveBridge.methodCache.get(-267867185)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val classIndex = 27 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val type = ReflectiveBridge.loadClass(
                            classIndex,
                            (-1 + (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar(),
                            428 + KeyEvent.getModifierMetaStateMask().toByte()
                        ) as Class<*>
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        val created = type.getMethod(
                            decodeName(zero, minusOne.toShort(), (minusOne + 1).toByte()),
                            Int::class.java, Int::class.java, Int::class.java, Int::class.java
                        )
                        ReflectiveBridge.methodCache.put(-267867185, created)
                        created
                    }
                    (method as Method).invoke(null, second.code, mixedFirst, shiftedFirst, cipherKey1.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The second half-round reads this freshly updated second character, so the two
                // halves must stay in this order.
                pair[1] = updatedSecond
                val first = pair[0]
                val mixedSecond = (pair[1].code + sum) xor
                        ((pair[1].code shl 4) + (cipherKey2.code.toLong() xor 0x8245839903f24adaUL.toLong()).toInt().toChar().code)
                val shiftedSecond = pair[1].code ushr 5
                val updatedFirst = try {
                    val cached = ReflectiveBridge.methodCache.get(-267867185)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val classIndex = 27 - Color.argb(0, 0, 0, 0)
                        val elapsedNanos = SystemClock.elapsedRealtimeNanos()
                        val type = ReflectiveBridge.loadClass(
                            classIndex,
                            (-1 + (if (elapsedNanos < 0L) -1 else if (elapsedNanos == 0L) 0 else 1)).toChar(),
                            427 - View.MeasureSpec.makeMeasureSpec(0, 0)
                        ) as Class<*>
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        val created = type.getMethod(
                            decodeName(zero, minusOne.toShort(), (minusOne + 1).toByte()),
                            Int::class.java, Int::class.java, Int::class.java, Int::class.java
                        )
                        ReflectiveBridge.methodCache.put(-267867185, created)
                        created
                    }
                    (method as Method).invoke(null, first.code, mixedSecond, shiftedSecond, cipherKey3.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                pair[0] = updatedFirst
                sum -= 40503
            }
            // After 16 rounds, both results are stored at the pair's original positions.
            decoded[position.value] = pair[0]
            decoded[position.value + 1] = pair[1]
            try {
                // The advance helper is cached under 1019383188 and receives position as both of
                // its arguments.
                val cached = ReflectiveBridge.methodCache.get(1019383188)
                val method = if (cached != null) {
                    cached
                } else {
                    val classIndex = 19 + (ViewConfiguration.getEdgeSlop() shr 16)
                    val classKey = (48 - AndroidCharacter.getMirror('0').code).toChar()
                    val pointLength = PointF.length(0.0f, 0.0f)
                    val type = ReflectiveBridge.loadClass(
                        classIndex, classKey,
                        857 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
                    ) as Class<*>
                    val zero: Byte = 0
                    val minusOne = (zero - 1).toByte()
                    val created = type.getMethod(
                        decodeName(zero, minusOne.toShort(), (minusOne.toInt() and 6).toByte()),
                        Any::class.java, Any::class.java
                    )
                    ReflectiveBridge.methodCache.put(1019383188, created)
                    created
                }
                (method as Method).invoke(null, position, position)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Only the first length decoded characters are kept; a length larger than the receiver
        // throws IndexOutOfBoundsException.
        return String(decoded, 0, length)
    }

    /**
     * Decodes a string from the encoded character table, starting at [offset],
     * through reflectively resolved helpers.
     */
    private fun decodeLongs(seed: Char, length: Int, offset: Int): String {
        // cursor is an Offset object that a helper updates in place; as with position in
        // decodeString, neither loop changes cursor.offset itself.
        val cursor = Offset()
        // Holds one Long per output character, and offset + length must stay within encodedChars.
        val values = LongArray(length)
        cursor.offset = 0
        while (cursor.offset < length) {
            val index = cursor.offset
            // Each table character is first widened to a Long by the helper cached under
            // -1277208112, then combined with its index, key1 and seed by the helper cached under
            // -1943066621.
            val encoded = encodedChars[offset + cursor.offset]
            val expanded = try {
                val cached = ReflectiveBridge.methodCache.get(-1277208112)
                val method = if (cached != null) {
                    cached
                } else {
                    val minVolume = AudioTrack.getMinVolume()
                    val type = ReflectiveBridge.loadClass(
                        20 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                        TextUtils.getOffsetBefore("", 0).toChar(),
                        1142 + KeyEvent.getModifierMetaStateMask().toByte()
                    ) as Class<*>
                    val zero: Byte = 0
                    val created = type.getMethod(
                        decodeName(zero, (zero - 1).toShort(), nameBytes.size.toByte()),
                        Int::class.java
                    )
                    ReflectiveBridge.methodCache.put(-1277208112, created)
                    created
                }
                (method as Method).invoke(null, encoded.code) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val position = cursor.offset.toLong()
            val key = key1
            val mixed = try {
                val cached = ReflectiveBridge.methodCache.get(-1943066621)
                val method = if (cached != null) {
                    cached
                } else {
                    val type = ReflectiveBridge.loadClass(
                        19 - TextUtils.getOffsetBefore("", 0),
                        (2982 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(),
                        1221 + View.resolveSize(0, 0)
                    ) as Class<*>
                    val zero: Byte = 0
                    val minusOne = (zero - 1).toByte()
                    val created = type.getMethod(
                        decodeName(zero, minusOne.toShort(), (minusOne.toInt() and 5).toByte()),
                        Long::class.java, Long::class.java, Long::class.java, Int::class.java
                    )
                    ReflectiveBridge.methodCache.put(-1943066621, created)
                    created
                }
                (method as Method).invoke(null, expanded, position, key, seed.code) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The value is stored under the index captured before the advance helper runs, so
            // where it lands does not depend on how far the helper moves the cursor.
            values[index] = mixed
            try {
                val cached = ReflectiveBridge.methodCache.get(-142090235)
                val method = if (cached != null) {
                    cached
                } else {
                    val type = ReflectiveBridge.loadClass(
                        19 + View.resolveSizeAndState(0, 0, 0),
                        (2982 + (Process.myPid() shr 22)).toChar(),
                        1221 - TextUtils.getCapsMode("", 0, 0)
                    ) as Class<*>
                    val zero: Byte = 0
                    val minusOne = (zero - 1).toByte()
                    val created = type.getMethod(
                        decodeName(zero, minusOne.toShort(), (minusOne.toInt() and 8).toByte()),
                        Any::class.java, Any::class.java
                    )
                    ReflectiveBridge.methodCache.put(-142090235, created)
                    created
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        val chars = CharArray(values.size)
        // The first pass leaves the cursor at or past length, so it is reset before the second
        // pass.
        cursor.offset = 0
        while (cursor.offset < length) {
            // toInt().toChar() keeps only the low 16 bits of each Long; this pass reuses the
            // advance helper stored under key -142090235.
            chars[cursor.offset] = values[cursor.offset].toInt().toChar()
            try {
                val cached = ReflectiveBridge.methodCache.get(-142090235)
                val method = if (cached != null) {
                    cached
                } else {
                    val classIndex = 19 + (KeyEvent.getMaxKeyCode() shr 16)
                    val classKey = (2982 + Color.green(0)).toChar()
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val type = ReflectiveBridge.loadClass(
                        classIndex, classKey,
                        1221 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                    ) as Class<*>
                    val zero: Byte = 0
                    val minusOne = (zero - 1).toByte()
                    val created = type.getMethod(
                        decodeName(zero, minusOne.toShort(), (minusOne.toInt() and 8).toByte()),
                        Any::class.java, Any::class.java
                    )
                    ReflectiveBridge.methodCache.put(-142090235, created)
                    created
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return String(chars)
    }

    /**
     * Rebuilds a reflective method name from the name table.
     */
    private fun decodeName(first: Byte, index: Short, start: Byte): String {
        // Builds size = 1 - 2 * first bytes: the first byte is start + 105, and each later byte
        // subtracts the next nameBytes entry, read from index + 5 onward. When first is 0, size is
        // 1, so only start + 105 is written and nameBytes is never read.
        var value = start.toInt()
        var position = index.toInt()
        val source = nameBytes
        value += 105
        var written = 0
        val size = 1 - 2 * first
        position += 4
        val result = ByteArray(size)
        while (true) {
            result[written++] = value.toByte()
            if (written == size) {
                // ISO-8859-1 maps each byte to the char with the same unsigned value, so negative
                // bytes become chars 128 to 255.
                return String(result, 0, written, Charsets.ISO_8859_1)
            }
            position++
            value -= source[position]
        }
    }
}
