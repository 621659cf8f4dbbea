/*
 * Fills a JSONObject with device and app attributes: manufacturer, brand, SDK level, release
 * string, screen density and size, app version name and code, DeviceInfo flags, and the network
 * operator name. Each JSON key, and some constant values, is built at call time by one of the
 * companion's two decoders. Those decoders look up helper methods by reflection and keep them in
 * LookupTables.methodCache under fixed integer ids, so each lookup runs once. The companion fields
 * are set once when the class loads, and only the decoders read them. The Build values and the
 * DeviceInfo object are lazy, so they are read or built once per instance.
 */
package com.assaabloy.mobilekeys.api.analytics.device

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Build
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.cipher.core.CharCipher
import com.cipher.core.DecodeState
import com.assaabloy.mobilekeys.api.analytics.config.ConfigKeys
import com.assaabloy.mobilekeys.api.internal.LookupTables
import org.json.JSONObject
import java.lang.reflect.Method

class TimingHelper(private val context: Context) {
    companion object {
        /**
         * Combined with a fixed mask to form the CharCipher.transform key, and also passed as the
         * third argument to the per-character method in decodeShifted.
         */
        private var xorKey: Long = 86043840387753055L
        /**
         * Substitution table for decodeTable; a null value skips the per-entry mapping step there.
         */
        private var charTable: CharArray? = CharArray(0)
        /**
         * Passed to a reflective method whose result becomes the mask that decodeTable subtracts
         * from every looked-up char code.
         */
        private var salt: Int = 76837852
        /**
         * Only decodeTable reads these two flags, and nothing in this class reassigns them.
         */
        private var reverseFlag: Boolean = true
        private var forwardFlag: Boolean = true
        /**
         * Supplies the addends in decodeString; a null value changes how its first byte is formed.
         */
        private var keyBytes: ByteArray? = ByteArray(0)
        private var keyOffset: Int = 124
        /**
         * Runs after the field initializers above it, so the assignments made in initKeyBytes are
         * the final ones.
         */
        init {
            initKeyBytes()
        }

        // Builds a short string out of the key bytes; used for reflective method names
        private fun decodeString(lengthSeed: Short, indexSeed: Short, valueSeed: Byte): String {
            // Output length is 1 - 4*lengthSeed, so lengthSeed must be zero or negative; a
            // positive seed gives a negative array size and throws. The key-byte index starts at 3
            // - 2*indexSeed, and the first emitted byte is 120 - valueSeed.
            var index = 3 - (2 * indexSeed)
            var last = 1 - (4 * lengthSeed)
            var pos = 0
            var value = 120 - valueSeed
            val source = keyBytes
            val out = ByteArray(last)
            last--
            var base = 0
            var addend = 0
            var emit = true
            // With null keyBytes the loop starts in the add step with base = last and addend =
            // index, so the first emitted byte is their sum rather than 120 - valueSeed.
            if (source == null) {
                base = last
                addend = index
                emit = false
            }

            // Alternates two steps: emit the current value, then form the next value as the
            // emitted value plus the next key byte. Every call site here passes lengthSeed 0, so
            // the loop returns after one byte and never indexes keyBytes.
            while (true) {
                if (emit) {
                    index++
                    out[pos] = value.toByte()
                    if (pos == last) {
                        // ISO-8859-1 maps each byte to exactly one char, so the string length
                        // equals the array length.
                        return String(out, Charsets.ISO_8859_1)
                    }
                    pos++
                    base = value
                    addend = source!![index].toInt()
                    emit = false
                    continue
                }
                value = base + addend
                emit = true
            }
        }

        private fun initKeyBytes() {
            // Initialize key bytes array at class load
            keyBytes = ByteArray(0)
            // The binary literal parses to 124, the same value keyOffset received at its
            // declaration.
            keyOffset = Integer.parseInt("01111100", 2)
        }

        // Decodes a string constant with the xor-keyed character cipher
        private fun decodeShifted(encoded: String?, shift: Int): String {
            val chars = encoded?.toCharArray()
            val cipher = CharCipher()
            // The first four characters of the transformed buffer act as a repeating key for every
            // later character.
            val buffer = CharCipher.transform(xorKey xor 0x1e7e0df8036e4a0bL, chars, shift)
            cipher.position = 4
            // Each character from index 4 onward is XORed with buffer[position % 4]. The result is
            // passed, with offset = position - 4 and xorKey, to a reflective three-long method,
            // and the char it returns replaces the character.
            while (cipher.position < buffer.size) {
                cipher.offset = cipher.position - 4
                val target = cipher.position
                val mixed = (buffer[cipher.position].code xor buffer[cipher.position % 4].code).toLong()
                val offset = cipher.offset.toLong()
                val key = xorKey
                val decoded = try {
                    // A Method is resolved only on a cache miss: resolveClass receives arguments
                    // computed from platform calls on constant inputs, and the result is stored
                    // under this id for later calls.
                    val cached = LookupTables.methodCache.get(1268264778)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val resolved = (LookupTables.resolveClass(947 - TextUtils.getOffsetBefore("", 0),
                            (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                            17 + MeasureSpec.getMode(0)) as Class<*>)
                            .getMethod("", Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType)
                        LookupTables.methodCache.put(1268264778, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, mixed, offset, key) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps a callee's exception in InvocationTargetException, so
                    // the cause is rethrown to surface the original exception; the wrapper itself
                    // is rethrown when it has no cause.
                    throw e.cause ?: e
                }
                buffer[target] = decoded
                // Nothing else in this loop changes cipher.position, so the loop ends only if this
                // second reflective call on the cipher moves it forward.
                try {
                    val cached = LookupTables.methodCache.get(1116383139)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val resolved = (LookupTables.resolveClass(2028 - ExpandableListView.getPackedPositionChild(0L),
                            (16777216 + Color.rgb(0, 0, 0)).toChar(),
                            19 + (ViewConfiguration.getTapTimeout() shr 16)) as Class<*>)
                            .getMethod("", Any::class.java, Any::class.java)
                        LookupTables.methodCache.put(1116383139, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The four key characters are dropped, so the buffer must hold at least four
            // characters or the String constructor throws.
            return String(buffer, 4, buffer.size - 4)
        }

        // Decodes a string constant through the substitution table
        private fun decodeTable(codes: IntArray?, shift: Int, encoded: String?, raw: String?): String {
            // raw feeds the forward path, encoded feeds the reverse path, and codes feeds the
            // final path; only the input for the chosen path must be non-null.
            val bytes = if (raw != null) (raw as java.lang.String).getBytes("") else null
            val chars = encoded?.toCharArray()
            val state = DecodeState()
            var table = charTable
            // When charTable is set, each entry is mapped through a reflective int-to-char method,
            // and this local copy serves as the lookup table while the field stays unchanged. With
            // its initial empty array this loop runs zero times.
            if (table != null) {
                val decodedTable = CharArray(table.size)
                for (index in table.indices) {
                    decodedTable[index] = try {
                        val cached = LookupTables.methodCache.get(1285825441)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val classId = 1519 + TextUtils.indexOf("", '0', 0)
                            val distance = PointF.length(0.0f, 0.0f)
                            val type = LookupTables.resolveClass(classId,
                                (if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1).toChar(),
                                20 + TextUtils.indexOf("", '0', 0, 0)) as Class<*>
                            val resolved = type.getMethod(decodeString(0, 0, keyBytes!!.size.toByte()),
                                Int::class.javaPrimitiveType)
                            LookupTables.methodCache.put(1285825441, resolved)
                            resolved
                        }
                        (method as Method).invoke(null, table[index].code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = decodedTable
            }
            val mask = try {
                val cached = LookupTables.methodCache.get(363323509)
                val method = if (cached != null) {
                    cached
                } else {
                    val type = LookupTables.resolveClass(1971 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                        (22888 - KeyEvent.normalizeMetaState(0)).toChar(),
                        19 + (ViewConfiguration.getKeyRepeatDelay() shr 16)) as Class<*>
                    val resolved = type.getMethod(decodeString(0, 0, 7), Int::class.javaPrimitiveType)
                    LookupTables.methodCache.put(363323509, resolved)
                    resolved
                }
                (method as Method).invoke(null, salt) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // The three paths are tried in order: forwardFlag, then reverseFlag, then codes. Both
            // flags start true, so the forward path over raw's bytes is taken.
            if (forwardFlag) {
                val source = bytes!!
                state.length = source.size
                val out = CharArray(state.length)
                state.position = 0
                while (state.position < state.length) {
                    // Input is read from its last element backwards, so out[0] comes from
                    // source[length-1]. Bytes are signed: a byte of -3 with shift 127 reads
                    // table[124], and mask is then subtracted from that char code.
                    out[state.position] = (table!![source[state.length - 1 - state.position] + shift].code - mask).toChar()
                    // state.position advances only through this reflective call on the state
                    // object, which the loop needs in order to end.
                    try {
                        val cached = LookupTables.methodCache.get(1608018732)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val classId = 1774 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                            val tag = (29454 - TextUtils.getCapsMode("", 0, 0)).toChar()
                            val friction = ViewConfiguration.getScrollFriction()
                            val type = LookupTables.resolveClass(classId, tag,
                                19 + (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)) as Class<*>
                            val resolved = type.getMethod(decodeString(0, 0, 0), Any::class.java, Any::class.java)
                            LookupTables.methodCache.put(1608018732, resolved)
                            resolved
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(out)
            }

            if (reverseFlag) {
                val source = chars!!
                state.length = source.size
                val out = CharArray(state.length)
                state.position = 0
                while (state.position < state.length) {
                    // Uses the same reversed lookup as the forward path, but the table index is
                    // the char code minus shift rather than the byte plus shift.
                    out[state.position] = (table!![source[state.length - 1 - state.position].code - shift].code - mask).toChar()
                    try {
                        // This path shares cache id 1608018732 with the forward path, so whichever
                        // resolves first supplies the Method for both.
                        val cached = LookupTables.methodCache.get(1608018732)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val type = LookupTables.resolveClass(1726 + AndroidCharacter.getMirror('0').code,
                                (29454 + Color.alpha(0)).toChar(),
                                19 - TextUtils.indexOf("", '0')) as Class<*>
                            val resolved = type.getMethod(decodeString(0, 0, 0), Any::class.java, Any::class.java)
                            LookupTables.methodCache.put(1608018732, resolved)
                            resolved
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(out)
            }

            // The fallback over int codes advances state.position directly rather than through a
            // reflective call.
            val source = codes!!
            state.length = source.size
            val out = CharArray(state.length)
            state.position = 0
            while (state.position < state.length) {
                out[state.position] = (table!![source[state.length - 1 - state.position] - shift].code - mask).toChar()
                state.position++
            }
            return String(out)
        }
    }
    /**
     * The field named model holds Build.MANUFACTURER; each Build read runs once per instance, on
     * first access.
     */
    private val model: Lazy<String> = lazy { Build.MANUFACTURER }
    private val brand: Lazy<String> = lazy { Build.BRAND }
    private val osVersion: Lazy<String> = lazy { Build.VERSION.SDK_INT.toString() }
    /**
     * DeviceInfo is built from the context at the first session.value read, the isAvailable put
     * below, and that same instance is reused afterwards.
     */
    private val session: Lazy<DeviceInfo> = lazy { DeviceInfo(context) }

    fun addDeviceInfo(json: JSONObject) {
            json.put(decodeShifted("", Color.green(0)).intern(), model.value)
            // Every decodeTable call here passes null codes and encoded, so each one depends on
            // the forward path and on raw being non-null.
            json.put(decodeTable(null, 127 + TextUtils.getOffsetAfter("", 0), null, "").intern(), brand.value)
            json.put(decodeTable(null, 128 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L), null, "").intern(),
                osVersion.value)
            json.put(decodeTable(null, 128 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L), null, "").intern(),
                decodeTable(null, 16777343 + Color.rgb(0, 0, 0), null, "").intern())
            // Build.VERSION.RELEASE is stored when non-null; otherwise a decoded constant takes
            // its place.
            json.put(decodeTable(null, 128 + MotionEvent.axisFromString(""), null, "").intern(),
                Build.VERSION.RELEASE
                    ?: decodeTable(null, 127 - (ViewConfiguration.getDoubleTapTimeout() shr 16), null, "").intern())
            json.put(decodeShifted("", ViewConfiguration.getJumpTapTimeout() shr 16).intern(),
                decodeTable(null, 127 - TextUtils.getCapsMode("", 0, 0), null, "").intern())
            json.put(decodeTable(null, 127 + Color.argb(0, 0, 0, 0), null, "").intern(),
                decodeTable(null, 128 - SystemClock.uptimeMillis().compareTo(0L), null, "").intern())
            json.put(decodeTable(null, 127 + (ViewConfiguration.getWindowTouchSlop() shr 8), null, "").intern(),
                session.value.isAvailable)
            // densityDpi is stored as-is, while screenHeightDp and screenWidthDp go through
            // ConfigKeys.convert together with the density.
            with(session.value.configuration2) {
                json.put(decodeShifted("", -48 + AndroidCharacter.getMirror('0').code).intern(), densityDpi)
                json.put(decodeTable(null, 126 + android.os.Process.getElapsedCpuTime().compareTo(0L), null, "").intern(),
                    ConfigKeys.convert(screenHeightDp, densityDpi))
                json.put(decodeShifted("", Color.blue(0)).intern(), ConfigKeys.convert(screenWidthDp, densityDpi))
            }

            // The version name is added under two keys, and only when it is non-null.
            session.value.versionName?.let {
                json.put(decodeShifted("", Color.blue(0)).intern(), it)
                json.put(decodeTable(null, 127 - MeasureSpec.getSize(0), null, "").intern(), it)
            }
            // The version code is stored as a string under two keys, and skipped when null.
            session.value.versionCode?.let {
                json.put(decodeShifted("", ViewConfiguration.getScrollDefaultDelay() shr 16).intern(), it.toString())
                json.put(decodeTable(null, 126 + SystemClock.elapsedRealtimeNanos().compareTo(0L), null, "").intern(),
                    it.toString())
            }
            // These DeviceInfo booleans are stored without conversion.
            json.put(decodeShifted("", KeyEvent.getMaxKeyCode() shr 16).intern(), session.value.isPrimaryFeature)
            json.put(decodeTable(null, 127 + (ViewConfiguration.getPressedStateDuration() shr 16), null, "").intern(),
                session.value.isSecondaryFeature)
            json.put(decodeShifted("", -1 - ImageFormat.getBitsPerPixel(0)).intern(), session.value.isSecure)
            json.put(decodeTable(null, 126 - MotionEvent.axisFromString(""), null, "").intern(),
                session.value.hasNetwork)
            json.put(decodeTable(null, 128 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L), null, "").intern(),
                session.value.osName)
            // The operator name is added only when it is non-null and not blank, meaning neither
            // empty nor whitespace only.
            session.value.networkOperatorName2?.let {
                if (!it.isBlank()) {
                    json.put(decodeShifted("", ViewConfiguration.getScrollBarFadeDuration() shr 16).intern(), it)
                }
            }
    }
}
