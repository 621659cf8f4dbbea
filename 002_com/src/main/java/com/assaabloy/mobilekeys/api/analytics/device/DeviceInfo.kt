/*
 * Reads device and app facts for analytics. Two system-feature flags and the app's version name
 * and code are read once in the constructor. The operator name, the permission-gated checks and an
 * OS label are worked out again on each getter call. Every feature, service and permission name
 * passed to the platform is built at run time by decodeString or decodeChars, which put the string
 * in slot 0 of a one-element array for the caller to cast and intern. Their reflected helpers are
 * kept in ReflectionCache.methodCache under fixed integer keys, and most getters step the shared
 * counters stateA and stateB.
 */
package com.assaabloy.mobilekeys.api.analytics.device

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.analytics.config.ConfigKeys
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.runtime.decode.CipherState
import com.decoder.state.DecodeContext
import java.lang.reflect.Method

/**
 * Keeps the Context for the object's whole life because networkOperatorName2, hasNetwork, isSecure
 * and queryAvailability all use it after construction.
 */
class DeviceInfo(private val context: Context) {
    /**
     * Used by the constructor's feature checks; osName reads context.packageManager again instead
     * of this field.
     */
    private val packageManager: PackageManager = context.packageManager
    /**
     * Set once in init from hasSystemFeature on a name built by decodeString; read back only by
     * isPrimaryFeature.
     */
    private val primaryFeature: Boolean
    /**
     * Set once in init from hasSystemFeature on a name built by decodeChars; read only through
     * readSecondaryFeature, which dispatch reaches from isSecondaryFeature.
     */
    private val secondaryFeature: Boolean
    /**
     * Both version fields are null together when getPackageInfoSafe returns null; otherwise the
     * name can still be null while the code is present.
     */
    private val _versionName: String?
    private val _versionCode: Long?
    private val configuration: Configuration

    /**
     * Each feature flag is computed right after its name is decoded into its own fresh one-element
     * array, so the two lookups share nothing but the companion counters.
     */
    init {
        val minVolume = AudioTrack.getMinVolume()
        val primaryName = arrayOfNulls<Any>(1)
        // decodeString uses these five values in different roles: b is XORed into each character,
        // salt goes to the reflected helper, c is added to each table value, offset sets the start
        // position and len feeds the length lookup. Changing any of these expressions changes the
        // decoded name.
        decodeString(
            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toByte(),
            -756574918 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
            (-17 + TypedValue.complexToFloat(0).let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 }).toShort(),
            -1413337676 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
            -99 + KeyEvent.keyCodeFromString(""),
            primaryName
        )
        // The cast relies on decodeString storing sb.toString() in slot 0, which it does on every
        // path that returns normally, even when no character was added.
        primaryFeature = packageManager.hasSystemFeature((primaryName[0] as String).intern())
        val secondaryName = arrayOfNulls<Any>(1)
        // decodeChars sizes its output buffer from the third argument, padLen, so that expression
        // fixes the length of the decoded feature name.
        decodeChars(
            (88 - MeasureSpec.makeMeasureSpec(0, 0)).toByte(),
            "",
            27 + Process.getGidForName(""),
            secondaryName
        )
        secondaryFeature = packageManager.hasSystemFeature((secondaryName[0] as String).intern())
        // A null result here leaves both version fields null rather than stopping construction.
        val pi: PackageInfo? = ConfigKeys.getPackageInfoSafe(packageManager, context.packageName)
        _versionName = pi?.versionName
        // getLongVersionCode is only called with a non-null PackageInfo because of the let on the
        // safe call.
        _versionCode = pi?.let {
            ConfigKeys.getLongVersionCode(
                it
            )
        }
        // Read once at construction; configuration2 returns this same reference and does not read
        // context.resources again.
        configuration = context.resources.configuration
    }

    /**
     * Returns the flag read in init; the counter updates before and after the read don't change
     * the returned value.
     */
    val isPrimaryFeature: Boolean
        get() {
            // stateA and stateB live in the companion, so every DeviceInfo instance shares them.
            // They start at 0 and 1 and only positive amounts are added before % 128, so they stay
            // within 0..127.
            stateA = (stateB + 121) % 128
            val feature = primaryFeature
            stateA = (stateB + 37) % 128
            return feature
        }

    /**
     * dispatch selects on op + mask in wrapping Int arithmetic. 1165756469 * -833120168 plus
     * -1165756469 * 1243254331 wraps to 1, which selects readSecondaryFeature. The
     * identityHashCode seed drops out of the selector.
     */
    val isSecondaryFeature: Boolean
        get() = dispatch(
            arrayOf<Any?>(this),
            1165756469 * -833120168,
            -1165756469 * 1243254331,
            System.identityHashCode(this)
        ) as Boolean

    /**
     * The two products are x * y and -x * y with the same factors, so they add up to 0. dispatch
     * then falls to queryAvailability, which returns ConfigKeys.isBluetoothEnabled for this
     * instance's context.
     */
    @get:SuppressLint("MissingPermission")
    val isAvailable: Boolean
        get() = dispatch(
            arrayOf<Any?>(this),
            -596599545 * -2015730663,
            596599545 * -2015730663,
            System.identityHashCode(this)
        ) as Boolean

    /**
     * Returns the value stored in init, which is null when package info could not be read.
     */
    val versionName: String?
        get() {
            val step = stateA + 121
            stateB = step % 128
            val name = _versionName
            if (step % 2 == 0) {
                26 / 0
            }
            return name
        }

    /**
     * Same contract as versionName: returns the stored Long or null and never queries the package
     * manager again.
     */
    val versionCode: Long?
        get() {
            stateB = (stateA + 103) % 128
            val code = _versionCode
            val step = stateA + 93
            stateB = step % 128
            if (step % 2 == 0) {
                (null as Array<Any?>?)!!.size
            }
            return code
        }

    /**
     * Returns the reference read in init; no lookup happens here.
     */
    val configuration2: Configuration
        get() {
            stateB = (stateA + 43) % 128
            val current = configuration
            stateB = (stateA + 47) % 128
            return current
        }

    /**
     * Looks up a system service by a decoded name and casts it to TelephonyManager. The decoded
     * name must therefore resolve to a telephony service, or the non-null cast throws.
     */
    val networkOperatorName2: String?
        get() {
            stateA = (stateB + 87) % 128
            val serviceName = arrayOfNulls<Any>(1)
            decodeString(
                Color.argb(0, 0, 0, 0).toByte(),
                -756574903 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                (20 - TextUtils.lastIndexOf("", '0')).toShort(),
                -1413337656 - View.getDefaultSize(0, 0),
                -98 - java.lang.Long.signum(Process.getElapsedCpuTime()),
                serviceName
            )
            val manager = context.getSystemService((serviceName[0] as String).intern()) as TelephonyManager
            // The operator name is queried on every call, so it reflects the service's current
            // answer rather than a value from construction time.
            val operatorName = manager.networkOperatorName
            stateB = (stateA + 9) % 128
            return operatorName
        }

    /**
     * Checks a decoded permission name with ConfigKeys.hasPermission first and answers false when
     * it is missing. Only when it is granted does the getter return
     * ConfigKeys.isAnalyticsEnabled(context).
     */
    @get:SuppressLint("MissingPermission")
    val hasNetwork: Boolean
        get() {
            val decodedName = arrayOfNulls<Any>(1)
            decodeString(
                (ViewConfiguration.getKeyRepeatDelay() shr 16).toByte(),
                -756574918 + (ViewConfiguration.getScrollBarSize() shr 8),
                (71 + (ViewConfiguration.getPressedStateDuration() shr 16)).toShort(),
                -1413337651 + Color.green(0),
                -99 + (ViewConfiguration.getJumpTapTimeout() shr 16),
                decodedName
            )
            val name = (decodedName[0] as String).intern()
            if (!(ConfigKeys.hasPermission(context, name))
            ) {
                val step = stateA + 119
                stateB = step % 128
                if (step % 2 == 0) {
                    (null as Any?)!!.hashCode()
                }
                // Returning here skips isAnalyticsEnabled, so a missing permission always yields
                // false whatever that setting is.
                return false
            }
            stateB = (stateA + 125) % 128
            return ConfigKeys.isAnalyticsEnabled(context)
        }

    /**
     * Picks one of three decoded labels. It returns the first when the first decoded feature is
     * present, the decodeChars result when neither feature is present, and the last decodeString
     * result when only the second is present. Both feature checks and the chosen label are
     * recomputed on every call.
     */
    val osName: String
        get() {
            val firstManager = context.packageManager
            val firstFeature = arrayOfNulls<Any>(1)
            decodeChars(
                (87 + KeyEvent.normalizeMetaState(0)).toByte(),
                "",
                29 + Color.green(0),
                firstFeature
            )
            // A true result returns at once, so the second feature is never queried when the first
            // exists.
            if (firstManager.hasSystemFeature((firstFeature[0] as String).intern())) {
                stateB = (stateA + 35) % 128
                val result = arrayOfNulls<Any>(1)
                decodeString(
                    ((Process.getThreadPriority(0) + 20) shr 6).toByte(),
                    -756574917 + (ViewConfiguration.getLongPressTimeout() shr 16),
                    (16 + Color.blue(0)).toShort(),
                    -1413337612 - TextUtils.indexOf("", "", 0),
                    -99 - java.lang.Long.signum(ExpandableListView.getPackedPositionForGroup(0)),
                    result
                )
                val name = (result[0] as String).intern()
                val step = stateA + 31
                stateB = step % 128
                if (step % 2 == 0) {
                    (null as Any?)!!.hashCode()
                }
                return name
            }
            val secondManager = context.packageManager
            val secondFeature = arrayOfNulls<Any>(1)
            decodeString(
                (Process.myTid() shr 22).toByte(),
                -756574917 + ExpandableListView.getPackedPositionChild(0L),
                (-13 - ((Process.getThreadPriority(0) + 20) shr 6)).toShort(),
                -1413337608 + TextUtils.lastIndexOf("", '0', 0),
                -98 + TextUtils.indexOf("", '0'),
                secondFeature
            )
            // One result slot serves both remaining branches; exactly one of decodeChars or
            // decodeString fills it.
            val result = arrayOfNulls<Any>(1)
            if (!secondManager.hasSystemFeature((secondFeature[0] as String).intern())) {
                decodeChars(
                    (64 - KeyEvent.keyCodeFromString("")).toByte(),
                    "",
                    4 + TextUtils.getTrimmedLength(""),
                    result
                )
                // Reached only when both feature checks fail.
                return (result[0] as String).intern()
            }
            decodeString(
                (48 - AndroidCharacter.getMirror('0').code).toByte(),
                -756574916 + ExpandableListView.getPackedPositionType(0L),
                (23 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toShort(),
                -1413337583 + Gravity.getAbsoluteGravity(0, 0),
                -100 - Process.getGidForName(""),
                result
            )
            // Reached only when the first feature is absent and the second is present.
            return (result[0] as String).intern()
        }

    /**
     * Like hasNetwork, a missing decoded permission yields false. When it is granted, the getter
     * returns ConfigKeys.isWifiConnected(context), computed again on every call.
     */
    @get:SuppressLint("MissingPermission")
    val isSecure: Boolean
        get() {
            val decodedName = arrayOfNulls<Any>(1)
            decodeString(
                (ViewConfiguration.getMinimumFlingVelocity() shr 16).toByte(),
                -756574918 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                (71 + Color.blue(0)).toShort(),
                -1413337652 - TextUtils.indexOf("", '0', 0),
                -99 + (Process.myPid() shr 22),
                decodedName
            )
            val name = (decodedName[0] as String).intern()
            if (ConfigKeys.hasPermission(context, name)
            ) {
                stateA = (stateB + 37) % 128
                return ConfigKeys.isWifiConnected(context)
            }
            stateB = (stateA + 11) % 128
            return false
        }

    /**
     * Holds the shared decoder state and tables. All instances use the same counters, keys and
     * tables, and the decoders are static helpers tied to an instance only through the params
     * array of dispatch.
     */
    companion object {
        /**
         * XORed with keyA, keyB and each table entry before use, so changing it shifts every
         * derived offset, length and character at once.
         */
        private const val XOR_KEY = -0x292ca411497a1e2cL

        /**
         * initEncoding sets this to an empty, non-null array. decodeBytes branches on null, and
         * the non-null array sends it straight to its emitting step.
         */
        private var encodedBytes: ByteArray? = null
        private var encodedLength = 0

        /**
         * Companion initialisers run in textual order, so this runs before the fields declared
         * below are set; initEncoding touches only the two fields declared above it.
         */
        init {
            initEncoding()
        }

        /**
         * cursorA and cursorB are stepped by the decoders in the same % 128 way as stateA and
         * stateB. decodeString uses their parity to choose how the length, the start index and the
         * table source are derived.
         */
        private var cursorA = 0
        private var cursorB = 1
        private var stateA = 0
        private var stateB = 1
        /**
         * keyA and keyB feed offset and length arithmetic (mostly after XOR with XOR_KEY) and the
         * reflected length helper. keyC goes only to the helper that produces the first character.
         */
        private var keyA = -491244648
        private var keyB = -1232739914
        private var keyC = -1684174093
        /**
         * byteTable and charTable start as empty arrays, so their per-entry mapping loops run zero
         * times. shortTable starting null has no effect on the table choice, because decodeString
         * only falls back to shortTable when byteTable is null.
         */
        private var byteTable: ByteArray? = ByteArray(0)
        private var shortTable: ShortArray? = null
        private var charTable: CharArray? = CharArray(0)
        /**
         * Passed through a reflected Int-to-Char helper in decodeChars; the resulting code becomes
         * the grid width used in every row and column calculation.
         */
        private var charKey = '\u52e5'

        /**
         * Reached from dispatch with a one-element params array whose slot 0 must be a DeviceInfo;
         * any other value makes the cast throw ClassCastException.
         */
        private fun queryAvailability(params: Array<Any?>): Any {
            val info = params[0] as DeviceInfo
            val step = stateA + 45
            stateB = step % 128
            // Returned boxed as Any; isAvailable casts it back to Boolean.
            val available = ConfigKeys.isBluetoothEnabled(info.context)
            if (step % 2 == 0) {
                (null as Any?)!!.hashCode()
            }
            return available
        }

        /**
         * Same params contract as queryAvailability. The companion can read the private
         * secondaryFeature of the passed instance because it is nested in the class.
         */
        private fun readSecondaryFeature(params: Array<Any?>): Any {
            val info = params[0] as DeviceInfo
            stateB = (stateA + 55) % 128
            val feature = info.secondaryFeature
            val step = stateA + 89
            stateB = step % 128
            if (step % 2 == 0) {
                (null as Array<Any?>?)!!.size
            }
            return feature
        }

        // Mixed boolean-arithmetic selector; it evaluates to op + mask.
        @JvmStatic
        fun dispatch(params: Array<Any?>, op: Int, mask: Int, seed: Int): Any {
            // A selector of exactly 1 reaches readSecondaryFeature, and any other value goes to
            // queryAvailability. seed appears in the formula but its terms cancel, so
            // identityHashCode never changes the choice.
            return when (-381 * op + 192 * mask + -191 * op.inv() + 191 * (op or (mask or seed).inv()) +
                    191 * ((op.inv() or mask).inv() or (seed.inv() or mask).inv())) {
                1 -> readSecondaryFeature(params)
                else -> queryAvailability(params)
            }
        }

        /**
         * Called once from the companion init; afterwards encodedBytes is an empty, non-null
         * array.
         */
        private fun initEncoding() {
            encodedBytes = ByteArray(0)
            encodedLength = 100
        }

        /**
         * Builds a string one character at a time. A reflected helper maps len and keyB to a
         * length, and a second helper puts the first character in ctx using salt and keyC. Each
         * later character is the previous one plus ((table value + c) XOR b), with ctx.index
         * moving backwards through byteTable or shortTable. If the length is zero or below, out[0]
         * gets the empty string.
         */
        private fun decodeString(b: Byte, salt: Int, c: Short, offset: Int, len: Int, out: Array<Any?>) {
            val ctx = DecodeContext()
            val sb = StringBuilder()
            // The helper is resolved once under key 1387733312 and reused by every later call,
            // including the two lookups below that use the same key.
            var maxLen = try {
                var method = ReflectionCache.methodCache.get(1387733312)
                if (method == null) {
                    method = (ReflectionCache.resolveClass(
                        (1 + MotionEvent.axisFromString("")).toChar(),
                        940 - (ViewConfiguration.getTapTimeout() shr 16),
                        16 + ((Process.getThreadPriority(0) + 20) shr 6)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(1387733312, method)
                }
                (method as Method).invoke(null, len, keyB) as Int
            } catch (e: Throwable) {
                // Reflection wraps whatever the helper throws. Rethrowing the cause brings out the
                // helper's own exception, and the original throwable is used when there is no
                // cause.
                throw e.cause ?: e
            }
            // -1 is the marker that says the length must be read from a table at a position
            // derived from offset and keyA.
            val fromTable = maxLen == -1
            if (fromTable) {
                var table = byteTable
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    // Each entry passes through a helper resolved on first use, whose method name
                    // comes from decodeBytes(53, 0, 0, ...). With byteTable empty, this loop does
                    // not run.
                    for (index in table.indices) {
                        val source = table[index]
                        decoded[index] = try {
                            var method = ReflectionCache.methodCache.get(42343022)
                            if (method == null) {
                                val maxVolume = AudioTrack.getMaxVolume()
                                val type = ReflectionCache.resolveClass(
                                    (31443 + Gravity.getAbsoluteGravity(0, 0)).toChar(),
                                    1803 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                    19 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeBytes(53, 0, 0, nameOut)
                                method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(42343022, method)
                            }
                            (method as Method).invoke(null, source.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    table = decoded
                }
                // table is null only when byteTable was null; the length then comes from
                // shortTable instead.
                if (table != null) {
                    // The parity of cursorA + 63 chooses between a modulo-and-multiply form and an
                    // XOR-and-add form of the same table byte. Both end in a byte truncation, so a
                    // length read this way lies in -128..127.
                    val step = cursorA + 63
                    cursorB = step % 128
                    if (step % 2 == 0) {
                        val source = byteTable
                        val position = try {
                            var method = ReflectionCache.methodCache.get(1387733312)
                            if (method == null) {
                                method = (ReflectionCache.resolveClass(
                                    KeyEvent.getDeadChar(0, 0).toChar(),
                                    940 - TextUtils.getCapsMode("", 0, 0),
                                    16 - (KeyEvent.getMaxKeyCode() shr 16)
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(1387733312, method)
                            }
                            (method as Method).invoke(null, offset, keyA) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        maxLen = ((source!![position] % -2966926648684453420L).toInt().toByte() *
                                (keyB.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                    } else {
                        val source = byteTable
                        val position = try {
                            var method = ReflectionCache.methodCache.get(1387733312)
                            if (method == null) {
                                method = (ReflectionCache.resolveClass(
                                    (Process.myPid() shr 22).toChar(),
                                    939 - java.lang.Long.signum(ExpandableListView.getPackedPositionForChild(0, 0)),
                                    17 + KeyEvent.getModifierMetaStateMask().toByte()
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(1387733312, method)
                            }
                            (method as Method).invoke(null, offset, keyA) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        maxLen = ((source!![position].toLong() xor XOR_KEY).toInt().toByte() +
                                (keyB.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                    }
                } else {
                    // Reads shortTable at offset plus the unmasked keyA, adds the unmasked keyB
                    // and truncates to a short, so this length lies in -32768..32767.
                    maxLen = ((shortTable!![offset + (keyA.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                        .toInt().toShort() + (keyB.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // A length of zero or below skips all decoding, so out[0] receives an empty string.
            if (maxLen > 0) {
                val step = cursorA + 101
                cursorB = step % 128
                // The start index is again chosen by parity, this time of cursorA + 101. The odd
                // case places it at offset + maxLen - 2 plus the unmasked keyA.
                val start = if (step % 2 == 0) {
                    (offset - maxLen) * 2 / (keyA + -2966926648684453420L).toInt()
                } else {
                    offset + maxLen - 2 + (keyA.toLong() xor XOR_KEY).toInt()
                }
                // extra is 1 only when the length came from a table, which moves the start one
                // position further.
                val extra = if (fromTable) {
                    cursorA = (cursorB + 87) % 128
                    1
                } else {
                    0
                }
                ctx.index = start + extra
                val key = keyC
                // The helper gets ctx, salt, keyC and sb, and its return value is cast to
                // StringBuilder. The first character it left in ctx.current is then appended, so
                // the helper must set ctx.current before returning.
                val builder = try {
                    var method = ReflectionCache.methodCache.get(931731501)
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            Color.red(0).toChar(),
                            587 + TextUtils.lastIndexOf("", '0'),
                            54 + (ViewConfiguration.getKeyRepeatDelay() shr 16)
                        ) as Class<*>).getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionCache.methodCache.put(931731501, method)
                    }
                    (method as Method).invoke(null, ctx, salt, key, sb)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (builder as StringBuilder).append(ctx.current)
                ctx.previous = ctx.current
                // This unmasked copy of byteTable only decides isBytes; the loop below reads
                // byteTable itself and unmasks each entry there.
                var bytes = byteTable
                if (bytes != null) {
                    val decoded = ByteArray(bytes.size)
                    for (index in bytes.indices) {
                        decoded[index] = (bytes[index].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    bytes = decoded
                }
                // isBytes is true only when byteTable exists and cursorB + 91 is even; otherwise
                // characters come from shortTable.
                val isBytes = if (bytes != null) {
                    val next = cursorB + 91
                    cursorA = next % 128
                    next % 2 == 0
                } else {
                    false
                }
                ctx.count = 1
                // count starts at 1 because the first character is already appended, so the loop
                // adds maxLen - 1 more. For maxLen 3 it runs for counts 1 and 2, leaving a string
                // of 3 characters.
                while (ctx.count < maxLen) {
                    cursorB = (cursorA + 17) % 128
                    if (isBytes) {
                        // The post-decrement walks the table from the start index toward lower
                        // positions, one entry per character.
                        val byteVal = (byteTable!![ctx.index--].toLong() xor XOR_KEY).toInt().toByte()
                        // Each character is a running offset. With a previous code of 65, a table
                        // value of 2, c = 1 and b = 0, the new code is 65 + ((2 + 1) xor 0) = 68.
                        // The sum is cut to a byte before the XOR.
                        ctx.current = (ctx.previous.code + ((byteVal + c).toByte().toInt() xor b.toInt())).toChar()
                    } else {
                        val shortVal = (shortTable!![ctx.index--].toLong() xor XOR_KEY).toInt().toShort()
                        // Same running offset as the byte branch, except that the table value plus
                        // c is cut to a short, which allows larger steps.
                        ctx.current = (ctx.previous.code + ((shortVal + c).toShort().toInt() xor b.toInt())).toChar()
                    }
                    sb.append(ctx.current)
                    ctx.previous = ctx.current
                    ctx.count++
                    cursorA = (cursorB + 11) % 128
                }
            }
            // Reached on every path that does not throw, so callers can cast out[0] to String.
            out[0] = sb.toString()
        }

        // Digraph substitution over the decoded alphabet, followed by a fixed XOR.
        private fun decodeChars(
            delta: Byte,
            key: String?,
            padLen: Int,
            out: Array<Any?>
        ) {
            // The key is only converted to a char array here; its characters are read in pairs
            // further down.
            val chars = if (key != null) {
                cursorA = (cursorB + 73) % 128
                key.toCharArray()
            } else {
                null
            }
            // After each lookup call the code reads firstRow, secondRow and both column fields
            // without setting them itself, so the reflected helpers fill them in through this
            // shared object.
            val state = CipherState()
            var table = charTable
            // With charTable empty, the mapping loop runs zero times and table stays an empty,
            // non-null array.
            if (table != null) {
                val decoded = CharArray(table.size)
                for (index in table.indices) {
                    cursorA = (cursorB + 83) % 128
                    val source = table[index]
                    decoded[index] = try {
                        var method = ReflectionCache.methodCache.get(162923692)
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                (58210 + java.lang.Long.signum(SystemClock.uptimeMillis())).toChar(),
                                -16776376 - Color.rgb(0, 0, 0),
                                16 - ExpandableListView.getPackedPositionGroup(0L)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(162923692, method)
                        }
                        (method as Method).invoke(null, source.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = decoded
            }
            var length = padLen
            // width is the grid's row length, and every cell index below is row * width + column.
            // With a width of 5, row 2, column 3 is index 13.
            val width = try {
                var method = ReflectionCache.methodCache.get(162923692)
                if (method == null) {
                    method = (ReflectionCache.resolveClass(
                        (58211 - (KeyEvent.getMaxKeyCode() shr 16)).toChar(),
                        840 - Gravity.getAbsoluteGravity(0, 0),
                        15 + java.lang.Long.signum(ViewConfiguration.getZoomControlsTimeout())
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(162923692, method)
                }
                ((method as Method).invoke(null, charKey.code) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The buffer holds padLen characters. An odd length keeps its last slot for one
            // character shifted down by delta, leaving an even count for the pair loop.
            val buf = CharArray(length)
            if (length % 2 != 0) {
                length--
                buf[length] = (chars!![length].code - delta).toChar()
            }
            // Pairs are handled two positions at a time. When both characters in a pair are equal,
            // no lookup is made and each is simply shifted down by delta.
            if (length > 1) {
                state.index = 0
                cursorA = (cursorB + 125) % 128
                while (state.index < length) {
                    state.first = chars!![state.index]
                    state.second = chars[state.index + 1]
                    if (state.first == state.second) {
                        buf[state.index] = (state.first.code - delta).toChar()
                        buf[state.index + 1] = (state.second.code - delta).toChar()
                    } else {
                        // The lookup helper is resolved on first use under key 1649662992, with a
                        // name from decodeBytes(57, 0, 0, ...). It receives state and width in
                        // four repeated groups and returns a column that is compared with
                        // state.secondColumn.
                        val column = try {
                            var method = ReflectionCache.methodCache.get(1649662992)
                            if (method == null) {
                                val pointLength = PointF.length(0.0f, 0.0f)
                                val type = ReflectionCache.resolveClass(
                                    View.resolveSizeAndState(0, 0, 0).toChar(),
                                    1286 + (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                                    28 + TextUtils.indexOf("", '0', 0, 0)
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeBytes(57, 0, 0, nameOut)
                                method = type.getMethod(
                                    nameOut[0] as String,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                                ReflectionCache.methodCache.put(1649662992, method)
                            }
                            (method as Method).invoke(
                                null,
                                state, state, width,
                                state, state, width,
                                state, state, width,
                                state, state, width,
                                state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // When the returned column equals the second column, a second helper
                        // computes the first cell index. The second cell index is taken straight
                        // from state's row and column.
                        if (column == state.secondColumn) {
                            val firstIndex = try {
                                var method = ReflectionCache.methodCache.get(2123651890)
                                if (method == null) {
                                    val type = ReflectionCache.resolveClass(
                                        View.resolveSize(0, 0).toChar(),
                                        1006 + View.getDefaultSize(0, 0),
                                        15 + TextUtils.getOffsetBefore("", 0)
                                    ) as Class<*>
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeBytes(0, 0, 0, nameOut)
                                    method = type.getMethod(
                                        nameOut[0] as String,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methodCache.put(2123651890, method)
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, width, width,
                                    state, state, width, width,
                                    state, width, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * width + state.secondColumn
                            buf[state.index] = table!![firstIndex]
                            buf[state.index + 1] = table!![secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            cursorA = (cursorB + 43) % 128
                            state.firstColumn = (state.firstColumn + width - 1) % width
                            state.secondColumn = (state.secondColumn + width - 1) % width
                            val firstIndex = state.firstRow * width + state.firstColumn
                            val secondIndex = state.secondRow * width + state.secondColumn
                            buf[state.index] = table!![firstIndex]
                            buf[state.index + 1] = table!![secondIndex]
                        } else {
                            val firstIndex = state.firstRow * width + state.secondColumn
                            val secondIndex = state.secondRow * width + state.firstColumn
                            buf[state.index] = table!![firstIndex]
                            buf[state.index + 1] = table!![secondIndex]
                        }
                    }
                    state.index += 2
                }
            }
            // Every output character, including the odd trailing one and the delta-shifted pairs,
            // is XORed with 0x359a before the string is built.
            for (idx in buf.indices) {
                buf[idx] = (buf[idx].code xor 0x359a).toChar()
            }
            out[0] = String(buf)
        }

        /**
         * Builds a short ISO-8859-1 string from base, count and offset. With count 0, as in every
         * call here, the array holds one byte equal to base + 65, which is stored before the
         * method returns without indexing encodedBytes.
         */
        private fun decodeBytes(base: Int, count: Int, offset: Short, out: Array<Any?>) {
            // last starts as the array size, 1 - 2 * count, and is decremented after allocation so
            // that it holds the final writable index.
            var last = 1 - 2 * count
            var value = base + 65
            var position = 3 - 3 * offset
            var written = -1
            val source = encodedBytes
            val bytes = ByteArray(last)
            last--
            var pending = 0
            var step = 0
            var emit: Boolean
            // A null source starts in the add step, adding last to value before the first byte is
            // written; a non-null source writes value unchanged first.
            if (source == null) {
                pending = value
                step = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    written++
                    bytes[written] = value.toByte()
                    // The loop exits only here, once the final index has been written.
                    if (written == last) {
                        out[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    position++
                    pending = value
                    // Later bytes come from successive source entries, starting just after
                    // position 3 - 3 * offset; each entry is added to the previous byte's value.
                    step = source!![position].toInt()
                    emit = false
                    continue
                }
                value = pending + step
                emit = true
            }
        }
    }
}
