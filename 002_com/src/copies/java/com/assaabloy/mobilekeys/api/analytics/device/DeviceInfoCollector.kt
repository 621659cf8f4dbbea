/*
 * Gathers device and build properties into a JSON object and runs a chain of environment checks
 * that yield a status array. fillJson reads the lazily cached Build fields and the lazily created
 * DeviceInfo helper, and names each JSON key with one of two string decoders, decodeShifted or
 * decodeBlocks. verifyEnvironment runs its checks in a fixed order and returns at the first one
 * whose status code differs from the seed, so later checks run only when earlier ones pass.
 * Signature methods and the per-character helpers of both decoders are reached through
 * invokeCached, which stores each resolved Method in ReflectionCache.cache under an integer key
 * shared across calls.
 */
package com.assaabloy.mobilekeys.api.analytics.device

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.analytics.device.system.DeviceSystemInfo
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.strings.codec.BlockState
import com.strings.codec.CharIndex
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.Reader
import java.lang.reflect.Method

/**
 * Keeps the Context only to build the DeviceInfo helper; every other value comes from static Build
 * and system APIs.
 */
internal class DeviceInfoCollector(private val context: Context) {

    /**
     * Each Build field is read once, on first use, and kept for the life of the collector.
     */
    private val model: String by lazy { Build.MODEL }
    private val brand: String by lazy { Build.BRAND }
    private val manufacturer: String by lazy { Build.MANUFACTURER }

    /**
     * Built on first access, so constructing the collector does no work with the Context.
     */
    private val helper: DeviceInfo by lazy { DeviceInfo(context) }

    /**
     * Plain pass-throughs to the lazy fields; the first call from fillJson triggers the read of
     * Build.
     */
    private val getModel: String get() = model
    private val getBrand: String get() = brand
    private val getManufacturer: String get() = manufacturer

    /**
     * Resolves through the companion dispatch, which ignores the selector, salt and hash and
     * returns this collector's helper, so every access yields the same DeviceInfo instance.
     */
    private val getHelper: DeviceInfo
        get() = dispatch(
            arrayOf<Any?>(this), -859610543 * -1994746921, 859610543 * -1994746921,
            System.identityHashCode(this)
        ) as DeviceInfo

    /**
     * Writes the entries in a fixed order, and the length argument given to each decoder sets how
     * many characters the key has. Optional values (OS name, operator name, version code) are
     * skipped when absent rather than written as null.
     */
    fun fillJson(json: JSONObject) {
        json.put(
            decodeShifted(
                2 - KeyEvent.normalizeMetaState(0), false, 13 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                "", 176 - MotionEvent.axisFromString("")
            ).intern(), getModel
        )
        json.put(
            decodeShifted(
                2 - TextUtils.indexOf("", '0'), true, 6 - Gravity.getAbsoluteGravity(0, 0),
                "", 167 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
            ).intern(), getBrand
        )
        json.put(
            decodeBlocks("", 7 - SystemClock.uptimeMillis().compareTo(0L)).intern(), getManufacturer
        )
        // Both the key and the value come from the decoder rather than from the device.
        json.put(
            decodeBlocks("", 3 - TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f)).intern(),
            decodeBlocks("", 6 - TextUtils.indexOf("", '0', 0)).intern()
        )
        // Falls back to a decoded string when Build.VERSION.RELEASE is null, so this key is always
        // written.
        json.put(
            decodeBlocks("", 11 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)).intern(),
            if (Build.VERSION.RELEASE == null)
                decodeBlocks("", 55 - AndroidCharacter.getMirror('0').code).intern()
            else
                Build.VERSION.RELEASE
        )
        json.put(
            decodeBlocks("", 14 - ExpandableListView.getPackedPositionGroup(0L)).intern(),
            decodeBlocks("", 7 - View.resolveSizeAndState(0, 0, 0)).intern()
        )
        json.put(
            decodeBlocks("", 12 - Drawable.resolveOpacity(0, 0)).intern(),
            decodeBlocks("", 11 - ExpandableListView.getPackedPositionType(0L)).intern()
        )
        json.put(
            decodeShifted(
                5 - (ViewConfiguration.getFadingEdgeLength() shr 16), true,
                4 + SystemClock.currentThreadTimeMillis().compareTo(-1L),
                "", 168 + TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f)
            ).intern(), getHelper.getDeviceName()
        )
        // The configuration is read once, and its density is passed with each dp measure to
        // DeviceSystemInfo.scaleForDensity for both height and width.
        getHelper.configuration.let { conf ->
            json.put(decodeBlocks("", 11 + TextUtils.getTrimmedLength("")).intern(), conf.densityDpi)
            json.put(
                decodeBlocks("", 14 - TextUtils.getTrimmedLength("")).intern(),
                DeviceSystemInfo.scaleForDensity(conf.screenHeightDp, conf.densityDpi)
            )
            json.put(
                decodeShifted(
                    12 + (ViewConfiguration.getScrollBarFadeDuration() shr 16), true,
                    13 + View.resolveSizeAndState(0, 0, 0), "", 176 - (Process.myPid() shr 22)
                ).intern(),
                DeviceSystemInfo.scaleForDensity(conf.screenWidthDp, conf.densityDpi)
            )
        }

        // The OS name is written under two different keys; a null name writes neither.
        getHelper.getOsName()?.let {
            json.put(
                decodeBlocks("", 11 + SystemClock.currentThreadTimeMillis().compareTo(-1L)).intern(), it
            )
            json.put(
                decodeShifted(
                    11 + View.combineMeasuredStates(0, 0), false,
                    20 - SystemClock.elapsedRealtime().compareTo(0L), "", 179 + TextUtils.getTrimmedLength("")
                ).intern(), it
            )
        }
        // The operator name is converted to a String once and stored under two keys; nothing is
        // written when the helper returns null.
        getHelper.getNetworkOperatorName2()?.let {
            val text = it.toString()
            json.put(decodeBlocks("", 12 + TextUtils.getCapsMode("", 0, 0)).intern(), text)
            json.put(
                decodeShifted(
                    -16777205 - Color.rgb(0, 0, 0), false, 17 + TextUtils.indexOf("", "", 0),
                    "", 176 + (ViewConfiguration.getScrollDefaultDelay() shr 16)
                ).intern(), text
            )
        }
        json.put(
            decodeBlocks("", 8 - TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f)).intern(),
            getHelper.isSecure()
        )
        // DeviceInfo.dispatch receives the helper as its only argument, and its result is cast to
        // Boolean, so any other return type throws ClassCastException.
        val firstFlagKey = decodeShifted(
            9 + (ViewConfiguration.getDoubleTapTimeout() shr 16), false, 15 + ImageFormat.getBitsPerPixel(0),
            "", 175 - TextUtils.getTrimmedLength("")
        ).intern()
        val firstInfo = getHelper
        json.put(
            firstFlagKey,
            DeviceInfo.dispatch(
                arrayOf<Any?>(firstInfo), 1165756469 * -833120168, -1165756469 * 1243254331,
                System.identityHashCode(firstInfo)
            ) as Boolean
        )
        json.put(
            decodeShifted(
                12 - View.combineMeasuredStates(0, 0), true, 12 - (ViewConfiguration.getScrollBarSize() shr 8),
                "", 177 + TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f)
            ).intern(),
            getHelper.isEmulated()
        )
        // Same pattern as the first flag with a different selector and salt pair, applied to the
        // same helper instance.
        val secondFlagKey = decodeShifted(
            8 + (ViewConfiguration.getMinimumFlingVelocity() shr 16), true,
            18 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
            "", 175 + SystemClock.currentThreadTimeMillis().compareTo(-1L)
        ).intern()
        val secondInfo = getHelper
        json.put(
            secondFlagKey,
            DeviceInfo.dispatch(
                arrayOf<Any?>(secondInfo), -596599545 * -2015730663, 596599545 * -2015730663,
                System.identityHashCode(secondInfo)
            ) as Boolean
        )
        json.put(
            decodeBlocks("", 17 + Process.getElapsedCpuTime().compareTo(0L)).intern(),
            getHelper.hasNetwork()
        )
        // Written only when the version code is neither null nor blank, so an empty or
        // whitespace-only value leaves the key absent.
        val versionCode = getHelper.getVersionCode()
        if (!versionCode.isNullOrBlank()) {
            json.put(
                decodeShifted(
                    4 + Process.getElapsedCpuTime().compareTo(0L), false,
                    8 + (ViewConfiguration.getKeyRepeatDelay() shr 16), "", 172 + (Process.myTid() shr 22)
                ).intern(), versionCode
            )
        }
    }

    companion object {
        private var charKeyF: Char = '\u5d3a'
        private var charKeyG: Char = '\ucfc2'
        private var charKeyH: Char = '\ud59d'
        private var charKeyI: Char = '\u091c'

        /**
         * Passed as the second argument of the per-character method in decodeShifted.
         */
        private var keyTable = -1860099619

        /**
         * nameTable and roundTable supply the deltas that decodeName and decodeRoundName add to a
         * running byte value; the low bit of nameSeed sets the first argument of decodeName in
         * signatureMethod.
         */
        private var nameTable: ByteArray? = byteArrayOf()
        private var nameSeed = 63
        private var roundTable: ByteArray? = byteArrayOf()

        // Every selector resolves to the lazily created device info of the collector in args[0].
        @JvmStatic
        fun dispatch(args: Array<Any?>, selector: Int, salt: Int, hash: Int): Any =
            (args[0] as DeviceInfoCollector).helper

        // Returns {seed, status code, detail, signature}; the status code differs from the seed
        // when one of the environment checks matched.
        @JvmStatic
        fun verifyEnvironment(seed: Int, salt: Int): Array<Any?> {
            // Every path through the try and catch below assigns result before the check that
            // follows, which is why it is dereferenced with !!.
            var result: Array<Any?>? = null
            try {
                // Each entry names a no-argument method looked up on the same class; the loop
                // stops at the first one that returns true.
                val checks = arrayOfNulls<String>(2)
                checks[0] = decodeBlocks("", 19 + AudioTrack.getMinVolume().compareTo(0.0f)).intern()
                checks[1] = decodeBlocks("", 17 + SystemClock.elapsedRealtimeNanos().compareTo(0L)).intern()
                var index = 0
                // The index test sits at the top of the loop, so the passing result is built only
                // after both checks have returned false.
                while (true) {
                    if (index >= 2) {
                        val first = 1066850891
                        val second = -980026949
                        val input = seed
                        // Mixes two fixed ints with the seed through arithmetic and bitwise terms;
                        // the value becomes the third argument of the signature method, after salt
                        // and a mode of 0.
                        val signature = 141 * first + -279 * second + 140 * (second or input) +
                            -280 * ((first.inv() or second).inv() or (input.inv() or second).inv()) +
                            140 * ((second.inv() or first).inv() or (input.inv() or first).inv() or
                                (first.inv() or second or input).inv())
                        // Code equals seed here, meaning no check matched; each result is {seed,
                        // code, detail, signature} with the numbers wrapped as single-element
                        // arrays.
                        result = buildResult(
                            seed, seed, null,
                            invokeCached(-92680163, {
                                // Every result in this method uses cache key -92680163, so
                                // whichever lambda runs first decides the signature method for all
                                // later outcomes.
                                signatureMethod(
                                    KeyEvent.normalizeMetaState(0).toChar(),
                                    1842 + SystemClock.elapsedRealtimeNanos().compareTo(0L),
                                    20 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                                )
                            }, salt, 0, signature) as Int
                        )
                        break
                    }
                    val check = checks[index]
                    // The class name is decoded on every pass, and Class.forName throws if the
                    // class is absent, which lands in the catch and yields code seed xor 2.
                    val type = Class.forName(
                        decodeBlocks("", 15 + SystemClock.elapsedRealtime().compareTo(0L)).intern()
                    )
                    // The method is invoked with the class object as receiver, which works for a
                    // static method; a null or non-Boolean return throws and is handled by the
                    // catch.
                    if (type.getMethod(check).invoke(type) as Boolean) {
                        val first = 367901277
                        val second = -281077335
                        val input = seed
                        val signature = -919 * first + -919 * second +
                            920 * ((first.inv() or second.inv() or input).inv() or
                                (second.inv() or input.inv() or first).inv()) +
                            920 * ((first.inv() or second.inv()).inv() or (first.inv() or input.inv()).inv()) +
                            920 * ((first.inv() or second.inv() or input.inv()).inv() or
                                (first.inv() or second or input).inv() or (second.inv() or first or input).inv())
                        // A match flips bit 0 of the code, for example seed 6 gives 7, and passes
                        // mode 16 to the signature method instead of 0.
                        result = buildResult(
                            seed, seed xor 1, null,
                            invokeCached(-92680163, {
                                signatureMethod(
                                    (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                                    1843 + Color.red(0), 20 + TextUtils.indexOf("", "", 0, 0)
                                )
                            }, salt, 16, signature) as Int
                        )
                        break
                    }
                    index++
                }
            } catch (e: Exception) {
                // Any exception from the checks, including the reflective lookups, yields code
                // seed xor 2; with seed 6 that is 4.
                val first = 515315816
                val second = -428491874
                val input = seed
                val signature = -112 * first + -112 * second + 226 * (first or (second.inv() or input.inv()).inv()) +
                    -113 * ((first.inv() or second).inv() or (first.inv() or input).inv() or
                        (second.inv() or input.inv() or first).inv()) +
                    113 * (second.inv() or input).inv()
                result = buildResult(
                    seed, seed xor 2, null,
                    invokeCached(-92680163, {
                        signatureMethod(
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                            1843 + TypedValue.complexToFloat(0).compareTo(0.0f),
                            20 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        )
                    }, salt, 16, signature) as Int
                )
            }
            // A code different from the seed means a check matched or failed, so that result is
            // returned without running the later checks.
            if (seed != (result!![1] as IntArray)[0]) {
                return result
            }

            // The sampled method takes no arguments and must return a Long; its result is combined
            // with the seed below.
            val sample = invokeCached(1080681465, {
                val marker = KeyEvent.normalizeMetaState(0).toChar()
                val friction = ViewConfiguration.getScrollFriction()
                val type = ReflectionCache.loadClass(
                    marker, 2000 + friction.compareTo(0.0f),
                    19 - KeyEvent.getModifierMetaStateMask().toByte()
                ) as Class<*>
                val first: Byte = 0
                val second: Byte = first
                type.getMethod(decodeName(first.toInt(), second.toInt(), (second - 1).toByte()))
            }) as Long
            val base = -694727543L
            val input = seed.toLong()
            val mask = seed
            // These four constants are products that wrap around in 32-bit Int arithmetic before
            // being used as masks.
            val highFirst = -502434003 * 933340932
            val highSecond = 502434003 * 1071190130
            val lowFirst = 559913607 * -340193894
            val lowSecond = -559913607 * -1744187817
            // Blends a fixed long, the sampled value and the seed; below, the upper 32 bits are
            // masked by highMask and the lower 32 bits by lowMask, and the check fires only when
            // the OR of the two is exactly 1.
            val mixed = 55 * base + -107 * sample +
                -108 * ((base.inv() or sample).inv() or (input.inv() or sample).inv()) +
                54 * ((base.inv() or input).inv() or (sample.inv() or base).inv() or (input.inv() or base).inv()) +
                54 * (input or (sample.inv() or base).inv()) + 722443076
            val highMask = 628 * highFirst + 628 * highSecond + -627 * (highSecond or mask or highFirst.inv()) +
                -627 * (highFirst or (highSecond.inv() or mask).inv()) +
                627 * ((mask.inv() or highSecond).inv() or (highFirst or mask).inv())
            val lowMask = -445 * lowFirst + -445 * lowSecond +
                446 * ((lowFirst.inv() or lowSecond.inv()).inv() or (lowSecond.inv() or mask.inv()).inv()) +
                446 * ((lowFirst.inv() or lowSecond).inv() or (lowSecond.inv() or lowFirst or mask).inv()) +
                446 * (lowFirst.inv() or lowSecond.inv()).inv()
            val verdict: Array<Any?>
            if ((((mixed shr 32).toInt() and highMask) or (mixed.toInt() and lowMask)) == 1) {
                val first = 901773297
                val second = -814949355
                val value = seed
                val signature = 866 * first + -864 * second + -865 * (second.inv() or (first.inv() or value.inv()).inv()) +
                    865 * (first or value).inv() +
                    865 * ((second.inv() or value.inv()).inv() or (value.inv() or first).inv())
                // Marks this outcome with seed xor 0xa, for example seed 6 gives 12, and uses
                // signature mode 16.
                verdict = buildResult(
                    seed, seed xor 0xa, null,
                    invokeCached(-92680163, {
                        signatureMethod(
                            TextUtils.indexOf("", "", 0, 0).toChar(),
                            1843 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            20 + ExpandableListView.getPackedPositionType(0L)
                        )
                    }, salt, 16, signature) as Int
                )
            } else {
                val first = 318151258
                val second = -231327316
                val value = seed
                val signature = 784 * first + -782 * second + -783 * second.inv() +
                    -783 * (first.inv() or value.inv() or second).inv() +
                    783 * (first.inv() or (value.inv() or second).inv())
                // No match: the code stays equal to the seed and the signature mode is 0.
                verdict = buildResult(
                    seed, seed, null,
                    invokeCached(-92680163, {
                        signatureMethod(
                            View.combineMeasuredStates(0, 0).toChar(),
                            1843 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                            19 + ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)
                        )
                    }, salt, 0, signature) as Int
                )
            }
            // A flagged result is returned here; an unflagged one lets the file checks run.
            if (seed != (verdict[1] as IntArray)[0]) {
                return verdict
            }

            // First line of the first file, unless it is missing, unreadable or the expected value.
            var firstLine: String?
            try {
                // firstLine stays null when the file is unreadable or empty, matches the expected
                // decoded line, or throws while being read, so only an unexpected first line
                // survives.
                val file = File(decodeBlocks("", 40 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)).intern())
                if (!file.canRead()) {
                    firstLine = null
                } else {
                    // Only the first line is read; both readers are closed in finally even when
                    // readLine throws, and the exception then falls to the outer catch.
                    val reader: Reader = FileReader(file)
                    val buffered = BufferedReader(reader)
                    val line: String?
                    val expected: Boolean
                    try {
                        line = buffered.readLine()
                        expected = line == decodeBlocks("", 3 + Gravity.getAbsoluteGravity(0, 0)).intern()
                    } finally {
                        reader.close()
                        buffered.close()
                    }
                    firstLine = if (expected) null else line
                }
            } catch (e: Exception) {
                firstLine = null
            }

            var primaryMatch: Boolean
            try {
                // primaryMatch is true only when the file is readable and its first line equals
                // the decoded value; an empty file gives a null line and so false.
                val file = File(decodeBlocks("", 30 + SystemClock.elapsedRealtime().compareTo(0L)).intern())
                if (!file.canRead()) {
                    primaryMatch = false
                } else {
                    val reader: Reader = FileReader(file)
                    val buffered = BufferedReader(reader)
                    val equals: Boolean
                    try {
                        val line = buffered.readLine()
                        equals = line == decodeShifted(
                            1 + TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f), true,
                            SystemClock.currentThreadTimeMillis().compareTo(-1L), "",
                            124 + ((Process.getThreadPriority(0) + 20) shr 6)
                        ).intern()
                    } finally {
                        reader.close()
                        buffered.close()
                    }
                    primaryMatch = equals
                }
            } catch (e: Exception) {
                primaryMatch = false
            }

            // The second file is opened only after the first matched, so an unmatched primary
            // skips that read entirely.
            if (primaryMatch) {
                var secondaryMatch: Boolean
                try {
                    val file = File(
                        decodeShifted(
                            17 + (ViewConfiguration.getLongPressTimeout() shr 16), true,
                            37 - Process.getElapsedCpuTime().compareTo(0L), "", 173 - Color.alpha(0)
                        ).intern()
                    )
                    if (!file.canRead()) {
                        secondaryMatch = false
                    } else {
                        val reader: Reader = FileReader(file)
                        val buffered = BufferedReader(reader)
                        val equals: Boolean
                        try {
                            val line = buffered.readLine()
                            equals = line == decodeShifted(
                                1 + KeyEvent.getDeadChar(0, 0), true,
                                1 - TypedValue.complexToFloat(0).compareTo(0.0f), "",
                                125 + ImageFormat.getBitsPerPixel(0)
                            ).intern()
                        } finally {
                            reader.close()
                            buffered.close()
                        }
                        secondaryMatch = equals
                    }
                } catch (e: Exception) {
                    secondaryMatch = false
                }
                // All three conditions must hold: both files matched and the first file held an
                // unexpected line, which is returned as the detail element.
                if (secondaryMatch && firstLine != null) {
                    val first = 970854786
                    val second = -884030844
                    val value = seed
                    val signature = 284 * first + -282 * second +
                        -283 * ((first.inv() or second).inv() or (first.inv() or value).inv()) +
                        283 * (second.inv() or first).inv() + 283 * (first.inv() or second.inv() or value).inv()
                    // The code is seed xor 0x14, for example seed 6 gives 18, and the detail
                    // element carries firstLine.
                    return buildResult(
                        seed, seed xor 0x14, firstLine,
                        invokeCached(-92680163, {
                            signatureMethod(
                                (1 - AudioTrack.getMaxVolume().compareTo(0.0f)).toChar(),
                                1843 - KeyEvent.normalizeMetaState(0),
                                20 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                            )
                        }, salt, 16, signature) as Int
                    )
                }
            }

            val first = 803627563
            val second = -716803621
            val value = seed
            val signature = -1335 * first + -667 * second + -668 * (second.inv() or (first or value).inv()) +
                1336 * (first or (second.inv() or value).inv()) + 668 * (first or value or second.inv())
            // Reached when every check passes: the code equals the seed, the detail is null and
            // the signature mode is 0.
            return buildResult(
                seed, seed, null,
                invokeCached(-92680163, {
                    signatureMethod(
                        (1 + ExpandableListView.getPackedPositionChild(0L)).toChar(),
                        1842 - TextUtils.lastIndexOf("", '0', 0),
                        20 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                    )
                }, salt, 0, signature) as Int
            )
        }

        /**
         * Each number is wrapped in a single-element IntArray, so callers read the code as
         * (result[1] as IntArray)[0], as the checks above do.
         */
        private fun buildResult(seed: Int, code: Int, detail: String?, signature: Int): Array<Any?> =
            arrayOf(intArrayOf(seed), intArrayOf(code), detail, intArrayOf(signature))

        // Looks the method up once, caches it and invokes it statically; reflective wrappers are unwrapped.
        private fun invokeCached(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
            try {
                // The lookup lambda runs only on a cache miss; the cast to Method throws if
                // another caller stored a different type under the same key.
                val method = (ReflectionCache.cache[key] ?: lookup().also { ReflectionCache.cache[key] = it }) as Method
                // A null receiver means the method must be static, and the arguments are passed as
                // given, so their count and boxed types must match the resolved signature.
                return method.invoke(null, *args)
            } catch (e: Throwable) {
                // Failures inside the target arrive wrapped in InvocationTargetException, so
                // rethrowing the cause surfaces the target's own exception; a Throwable without a
                // cause is rethrown unchanged.
                throw e.cause ?: e
            }
        }

        /**
         * With nameSeed at 63 its low bit gives first 1 and second 0, so decodeName builds a name
         * of 3 * 0 + 1 = 1 byte and returns before reading nameTable; the method takes three ints,
         * matching the (salt, mode, signature) calls.
         */
        private fun signatureMethod(marker: Char, classId: Int, length: Int): Method {
            val type = ReflectionCache.loadClass(marker, classId, length) as Class<*>
            val first = (nameSeed and 1).toByte()
            val second = (first - 1).toByte()
            return type.getMethod(
                decodeName(first.toInt(), second.toInt(), (second - 1).toByte()),
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
            )
        }

        /**
         * Resolves a four-int method, matching the (old char, mixed, shifted, key) arguments
         * decodeBlocks passes; with first 0, decodeRoundName builds a name of 1 - 4 * 0 = 1 byte.
         */
        private fun roundMethod(marker: Char, classId: Int, length: Int): Method {
            val type = ReflectionCache.loadClass(marker, classId, length) as Class<*>
            val first: Byte = 0
            val second = (first - 1).toByte()
            return type.getMethod(
                decodeRoundName(first, second, (second + 1).toByte()),
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
            )
        }

        // Decodes characters by offset and key, then rotates and optionally reverses the result.
        private fun decodeShifted(rotation: Int, reverse: Boolean, length: Int, encoded: String, offset: Int): String {
            // encoded must have at least length characters, since every position below length is
            // read from it.
            val source = encoded.toCharArray()
            val state = CharIndex()
            var decoded = CharArray(length)
            state.index = 0
            // The loop never increments state.index itself; it ends only because the method cached
            // under -1591734987 advances the shared state.
            while (state.index < length) {
                state.current = source[state.index]
                // Each character first gets offset added to its code; then the method cached under
                // -1321112134 receives that code and keyTable, and the Char it returns replaces
                // the character.
                decoded[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                decoded[position] = invokeCached(-1321112134, {
                    (ReflectionCache.loadClass(
                        (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
                        990 - Gravity.getAbsoluteGravity(0, 0), 16 + TextUtils.getOffsetAfter("", 0)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                }, decoded[position].code, keyTable) as Char
                invokeCached(-1591734987, {
                    (ReflectionCache.loadClass(
                        (1202 + ExpandableListView.getPackedPositionType(0L)).toChar(),
                        292 + View.MeasureSpec.getSize(0), 47 - (ViewConfiguration.getLongPressTimeout() shr 16)
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                }, state, state)
            }
            // Rotates left by rotation places through a temporary copy, so with length 5 and
            // rotation 2, abcde becomes cdeab. A rotation above length makes arraycopy throw, and
            // zero or a negative value skips the step.
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                System.arraycopy(copy, 0, decoded, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, decoded, 0, length - state.shift)
            }
            // Reversal runs after rotation, with state.index reset to 0 and again advanced only by
            // the cached method.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = decoded[length - state.index - 1]
                    invokeCached(-1591734987, {
                        (ReflectionCache.loadClass(
                            (1201 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                            292 + (ViewConfiguration.getFadingEdgeLength() shr 16),
                            47 + (ViewConfiguration.getLongPressTimeout() shr 16)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    }, state, state)
                }
                decoded = reversed
            }
            return String(decoded)
        }

        // Undoes a 16-round block cipher applied to pairs of characters.
        private fun decodeBlocks(encoded: String, length: Int): String {
            // encoded must hold an even number of characters, because each step reads a pair and
            // an odd last character throws IndexOutOfBoundsException; length must not exceed that
            // count.
            val source = encoded.toCharArray()
            val state = BlockState()
            val decoded = CharArray(source.size)
            state.index = 0
            val block = CharArray(2)
            // state.index is advanced by the method cached under 1679226610, not here, and it must
            // move by two per pair for each character to be decoded once.
            while (state.index < source.size) {
                block[0] = source[state.index]
                block[1] = source[state.index + 1]
                // sum starts at 58224 and drops by 40503 each round, reaching 58224 - 16 * 40503 =
                // -589824 after the last round, well inside Int range.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    // Each round first updates the second char from its old value and the first
                    // char, then updates the first from its old value and the new second, so the
                    // order of the two halves matters.
                    val right = block[1]
                    val mixedLeft = (block[0].code + sum) xor
                        ((block[0].code shl 4) + (charKeyF.code.toLong() xor 0x4e3f407314d47848L).toInt().toChar().code)
                    val shiftedLeft = block[0].code ushr 5
                    block[1] = invokeCached(1531987314, {
                        roundMethod(
                            Color.blue(0).toChar(), 1398 + MotionEvent.axisFromString(""),
                            19 - KeyEvent.normalizeMetaState(0)
                        )
                    }, right.code, mixedLeft, shiftedLeft, charKeyG.code) as Char
                    val left = block[0]
                    val mixedRight = (block[1].code + sum) xor
                        ((block[1].code shl 4) + (charKeyI.code.toLong() xor 0x4e3f407314d47848L).toInt().toChar().code)
                    val shiftedRight = block[1].code ushr 5
                    block[0] = invokeCached(1531987314, {
                        roundMethod(
                            Color.alpha(0).toChar(), 1397 + View.getDefaultSize(0, 0),
                            20 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)
                        )
                    }, left.code, mixedRight, shiftedRight, charKeyH.code) as Char
                    sum -= 40503
                    round++
                }
                decoded[state.index] = block[0]
                decoded[state.index + 1] = block[1]
                invokeCached(1679226610, {
                    (ReflectionCache.loadClass(
                        (Process.myPid() shr 22).toChar(),
                        907 + TypedValue.complexToFloat(0).compareTo(0.0f),
                        16 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                }, state, state)
            }
            // Only the first length characters are returned, so trailing decoded characters beyond
            // length are dropped; for example 4 decoded characters with length 3 give 3.
            return String(decoded, 0, length)
        }

        /**
         * Each byte after the first is the previous byte plus the next nameTable entry, read from
         * index third + 5 onward; the first byte is first + 100 and the name has 3 * second + 1
         * bytes. Bytes wrap on overflow and are read as ISO-8859-1, so negative bytes become
         * characters 128 to 255.
         */
        private fun decodeName(first: Int, second: Int, third: Byte): String {
            var position = third.toInt()
            var lastIndex = 3 * second
            lastIndex++
            val table = nameTable
            var value = first + 100
            var written = 0
            position += 4
            val out = ByteArray(lastIndex)
            lastIndex--
            var base = 0
            var delta = 0
            var store: Boolean
            // With a null table the first byte becomes first + 100 plus position instead of first
            // + 100 alone.
            if (table == null) {
                base = value
                delta = position
                store = false
            } else {
                store = true
            }
            while (true) {
                if (store) {
                    position++
                    out[written] = value.toByte()
                    // The post-increment compares the count before this write, so the loop returns
                    // right after filling slot lastIndex, the last slot of out.
                    if (written++ == lastIndex) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    base = value
                    delta = table!![position].toInt()
                    store = false
                    continue
                }
                value = base + delta
                store = true
            }
        }

        /**
         * Same running-sum scheme as decodeName, with 1 - 4 * first bytes, a first byte of 4 *
         * third + 107 and table reads starting at index second + 5.
         */
        private fun decodeRoundName(first: Byte, second: Byte, third: Byte): String {
            var position = second.toInt()
            val length = 1 - 4 * first
            var value = 4 * third
            value += 107
            val table = roundTable
            position += 4
            var written = 0
            val out = ByteArray(length)
            var base = 0
            var delta = 0
            var store: Boolean
            if (table == null) {
                base = position
                delta = length
                store = false
            } else {
                store = true
            }
            while (true) {
                if (store) {
                    position++
                    val slot = written
                    written++
                    out[slot] = value.toByte()
                    // The count is compared after the increment here, which stops at the same
                    // point as decodeName: right after the last slot is filled.
                    if (written == length) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    base = value
                    delta = table!![position].toInt()
                    store = false
                    continue
                }
                value = base + delta
                store = true
            }
        }
    }
}
