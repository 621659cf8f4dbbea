/*
 * Drives a command/response loop between a SeosResource and an ApduProcessor, and runs a chain of
 * runtime checks whose outcome is packed into a four-element array for the caller. runSession
 * builds its processor through createProcessor, reads commands until the resource returns null and
 * writes each processed response back; a SeosResourceException ends the session with a logged
 * warning and a broadcast event. checkEnvironment makes its checks in a fixed order and returns as
 * soon as one alters the value it reports, taking class names, method names, file paths and
 * expected contents from the private decoders. The public methods and the decoders share the
 * singleton's fields: the parity counter pairs are rewritten on each call, and the init block must
 * fill the name tables and keys before any decoder runs. Reflected methods are looked up once and
 * kept in ReflectionCache.methods under fixed integer keys.
 */
package com.assaabloy.mobilekeys.api.internal

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.SeosResource
import com.assaabloy.mobilekeys.api.SeosResourceException
import com.assaabloy.mobilekeys.common.reflect.ClosingRegistry
import com.assaabloy.seos.access.apdu.StatusWord
import com.codec.state.BlockState
import com.codec.state.DecodeContext
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.lang.reflect.Method

/**
 * All state lives in fields of this single object, so every caller reads and overwrites the same
 * counters and decoder inputs.
 */
object ApduSessionRunner {

    // Same bit pattern as 0xd6d35beeb685e1d4
    private const val XOR_MASK = -0x292ca411497a1e2cL

    /**
     * Key passed to the reflected position method and folded with XOR_MASK; because each result is
     * truncated with toInt, only the low 32 bits of XOR_MASK affect it.
     */
    private var xorKey = 0
    /**
     * Passed to the selector method in decodeText and, after XOR with XOR_MASK and truncation,
     * added to each length read from the tables.
     */
    private var seed = 0
    /**
     * Handed to the reflected method that produces the first character of each decodeText result.
     */
    private var tag = 0
    /**
     * Byte table that decodeText prefers over encodedShorts whenever it is non-null; each entry is
     * XORed with XOR_MASK and truncated to a byte before use.
     */
    private var encodedBytes: ByteArray? = null
    /**
     * Read by decodeText only when encodedBytes is null; the init block leaves it null.
     */
    private var encodedShorts: ShortArray? = null
    /**
     * Second argument of the reflected per-character method in decodeChars.
     */
    private var charSeed = 0

    // Parity counters: parityState always stays even and parityShadow odd
    private var parityState = 0
    /**
     * Each writer adds an odd step to the even partner before taking % 128, which keeps the split;
     * for example 34 + 83 = 117.
     */
    private var parityShadow = 0

    /**
     * Delta table read by decodeMethodName; each output byte after the first is the previous byte
     * minus the next entry here.
     */
    private var methodNameData: ByteArray? = null
    private var methodNameSeed = 0

    // Parity counters of the decoders: decodeParity always stays even and decodeShadow odd
    private var decodeParity = 0
    private var decodeShadow = 0

    /**
     * Delta table read by decodeAuxName, in the same way methodNameData feeds decodeMethodName.
     */
    private var auxNameData: ByteArray? = null
    /**
     * Source of the start, size and base passed to decodeAuxName when the byte-mapping method is
     * first looked up in decodeText; the start is one less than this value.
     */
    private var auxNameSeed = 0

    /**
     * Runs on first use of the object; the name tables are set first and each counter pair is
     * reset to 0 and 1, so every pair begins with its even/odd split.
     */
    init {
        initAuxNames()
        decodeParity = 0
        decodeShadow = 1
        initMethodNames()
        parityState = 0
        parityShadow = 1
        xorKey = 807743113
        seed = -1232739875
        tag = 1461746886
        encodedBytes = byteArrayOf()
        charSeed = -1860099778
    }

    /**
     * Returns true when read yields null after every command got its response, and false when a
     * SeosResourceException ends the session; any other exception leaves the method after use has
     * closed the registry.
     */
    @JvmStatic
    fun runSession(
        keys: MobileKeys,
        hceCallbacks: HceCallbacks,
        seosResource: SeosResource,
        errorContext: ErrorContext
    ): Boolean {
        // Both the resource and the processor are registered before open is called, so they are
        // already registered when open throws.
        val completed = ClosingRegistry().use { registry ->
            registry.register(seosResource)
            // The processor comes from createProcessor, which also advances parityShadow from
            // parityState.
            val apduProcessor = registry.register(createProcessor(keys, hceCallbacks, errorContext)) as ApduProcessor

            try {
                seosResource.open()
                // generateSequence calls read again for each iteration and stops at the first
                // null, so a null read is the normal end of the session.
                for (command in generateSequence { seosResource.read() }) {
                    // parityShadow is odd, so step is even (1 + 33 = 34 on the first command), the
                    // normal write below runs and parityState becomes 34.
                    val step = parityShadow + 33
                    parityState = step % 128
                    if (step % 2 != 0) {
                        seosResource.write(apduProcessor.process(command))
                        throw NullPointerException()
                    }
                    // Each command gets exactly one response, written in the order the commands
                    // arrive.
                    seosResource.write(apduProcessor.process(command))
                }
                true
            } catch (ex: SeosResourceException) {
                // Only SeosResourceException is caught here; the warning text is produced by
                // decodeText and the exception itself is passed along to the logger.
                hceCallbacks.logger.warn(
                    decodeText(
                        (50 - KeyEvent.getDeadChar(0, 0)).toByte(),
                        509240129 + View.resolveSizeAndState(0, 0, 0),
                        (ViewConfiguration.getJumpTapTimeout() shr 16).toShort(),
                        2036281507 - View.MeasureSpec.getSize(0),
                        25 + (ViewConfiguration.getJumpTapTimeout() shr 16)
                    ).intern(),
                    ex
                )
                // onSessionInfoEvent may return null, in which case nothing is broadcast but the
                // session still reports false.
                hceCallbacks.onSessionInfoEvent(StatusWord.UNKNOWN)?.let {
                    hceCallbacks.eventBroadcaster.broadcast(it)
                }
                false
            }
        }
        // Runs after use has closed the registry, on both the normal and the SeosResourceException
        // path; for example parityState 34 gives parityShadow 117.
        val step = parityState + 83
        parityShadow = step % 128
        return completed
    }

    /**
     * Builds a new ApduProcessor from the three inputs on every call, so no instance is shared
     * between sessions, and moves parityShadow on from parityState, e.g. 34 + 45 = 79.
     */
    @JvmStatic
    fun createProcessor(keys: MobileKeys, hceCallbacks: HceCallbacks, errorContext: ErrorContext): ApduProcessor {
        val processor = ApduProcessor(keys, hceCallbacks, errorContext)
        val step = parityState + 45
        parityShadow = step % 128
        return processor
    }

    /**
     * Returns four slots: value, the reported value, an optional string and a derived int, each
     * int wrapped in a one-element array. Slot 1 differs from value when a check fires, XORed with
     * 1, 2, 0xa or 0x14 depending on which one; slot 3 comes from the reflected method called with
     * flag 0 when slot 1 equals value and 16 when it does not. Checks run in sequence and the
     * method returns at the first one that alters slot 1.
     */
    @JvmStatic
    fun checkEnvironment(value: Int, token: Int): Array<Any?> {
        val entry = parityState + 23
        parityShadow = entry % 128

        // First check: a class is loaded by name and two named static no-argument methods are
        // invoked on it; any exception here, including a missing class or method, is handled by
        // the catch further down.
        val first: Array<Any?> = try {
            val names = arrayOf(
                decodeChars(
                    7 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                    false,
                    19 - TextUtils.indexOf("", "", 0),
                    "",
                    270 + Color.red(0)
                ).intern(),
                decodeChars(
                    17 + TextUtils.indexOf("", '0', 0),
                    true,
                    18 + (Process.myTid() shr 22),
                    "",
                    271 - TextUtils.getOffsetAfter("", 0)
                ).intern()
            )
            var detected = false
            // Stops at the first method that returns true; a result that is not a Boolean fails
            // the cast, which also lands in the catch.
            for (name in names) {
                val checker = Class.forName(
                    decodeChars(
                        15 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                        false,
                        17 + MotionEvent.axisFromString(""),
                        "",
                        264 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                    ).intern()
                )
                // getMethod finds public methods only, and for a static method invoke ignores the
                // receiver it is given.
                if (checker.getMethod(name).invoke(checker) as Boolean) {
                    detected = true
                    break
                }
            }
            if (!detected) {
                val left = 954526782
                val right = -867702840
                // mixed is a fixed integer combination of value with the constants left and right;
                // Int arithmetic wraps on overflow, so the same value always gives the same
                // result.
                val mixed = 51 * left + -49 * right + -50 * (left or value) +
                    50 * ((left.inv() or right.inv() or value).inv() or (right.inv() or value.inv() or left).inv()) +
                    50 * ((right.inv() or value.inv()).inv() or (right.inv() or left).inv() or (value.inv() or left).inv())
                val derived = try {
                    // The Method is looked up only when ReflectionCache.methods has no entry for
                    // this key, then stored so every later call here reuses it.
                    val method = ReflectionCache.methods[-92680163] ?: (ReflectionCache.loadClass(
                        Gravity.getAbsoluteGravity(0, 0).toChar(),
                        1843 + (ViewConfiguration.getJumpTapTimeout() shr 16),
                        21 - SystemClock.currentThreadTimeMillis().compareTo(-1L)
                    ) as Class<*>).getMethod(
                        decodeMethodName(0, 0, 0),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    ).also {
                        ReflectionCache.methods[-92680163] = it
                    }
                    (method as Method).invoke(null, token, 0, mixed) as Int
                } catch (error: Throwable) {
                    // An InvocationTargetException from invoke is unwrapped so the caller sees
                    // what the target threw; errors without a cause pass as they are.
                    throw error.cause ?: error
                }
                val step = parityState + 65
                parityShadow = step % 128
                // No method reported true, so slot 1 keeps value and the flag passed was 0.
                arrayOf<Any?>(intArrayOf(value), intArrayOf(value), null, intArrayOf(derived))
            } else {
                val step = parityState + 25
                parityShadow = step % 128
                // A named method reported true, so slot 1 is value with bit 0 flipped, e.g. 6
                // becomes 7.
                val changed = value xor 1
                val left = 410182073
                val right = -323358131
                val mixed = -167 * left + -167 * right +
                    336 * ((left.inv() or right.inv()).inv() or (right.inv() or value).inv()) +
                    -168 * ((left or right).inv() or (left or value).inv()) +
                    168 * (right.inv() or (value.inv() or left).inv())
                val derived = try {
                    val method = ReflectionCache.methods[-92680163] ?: (ReflectionCache.loadClass(
                        (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                        1843 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                        20 + (ViewConfiguration.getFadingEdgeLength() shr 16)
                    ) as Class<*>).getMethod(
                        decodeMethodName(0, 0, 0),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    ).also {
                        ReflectionCache.methods[-92680163] = it
                    }
                    (method as Method).invoke(null, token, 16, mixed) as Int
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                arrayOf<Any?>(intArrayOf(value), intArrayOf(changed), null, intArrayOf(derived))
            }
        } catch (e: Exception) {
            // Any exception in the first check flips bit 1 instead, e.g. 6 becomes 4, so this case
            // gives a different slot 1 than a positive result.
            val changed = value xor 2
            val left = 796377327
            val right = -709553385
            val mixed = -432 * left + 434 * right + 433 * (left.inv() or value.inv() or right).inv() +
                -433 * (left.inv() or (right.inv() or value).inv()) +
                433 * ((left.inv() or value).inv() or (left or right).inv())
            val derived = try {
                // Same cached lookup; the class arguments here are built only when the cache has
                // no entry.
                val method = ReflectionCache.methods[-92680163] ?: run {
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    (ReflectionCache.loadClass(
                        (-1 + zoomControlsTimeout.compareTo(0L)).toChar(),
                        1842 + uptimeMillis.compareTo(0L),
                        20 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                    ) as Class<*>).getMethod(
                        decodeMethodName(0, 0, 0),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    ).also {
                        ReflectionCache.methods[-92680163] = it
                    }
                }
                (method as Method).invoke(null, token, 16, mixed) as Int
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            arrayOf<Any?>(intArrayOf(value), intArrayOf(changed), null, intArrayOf(derived))
        }
        // Early return: once slot 1 was altered, the later checks are skipped.
        if (value != (first[1] as IntArray)[0]) {
            return first
        }

        // Second check: a reflected static no-argument method returns a long, which is mixed with
        // value and constants into a 64-bit number.
        val branch = try {
            val method = ReflectionCache.methods[1080681465] ?: (ReflectionCache.loadClass(
                (-1 - TextUtils.indexOf("", '0', 0)).toChar(),
                2001 + (Process.myTid() shr 22),
                20 - (Process.myTid() shr 22)
            ) as Class<*>).getMethod(decodeMethodName(0, 0, 1)).also {
                ReflectionCache.methods[1080681465] = it
            }
            val elapsed = (method as Method).invoke(null) as Long
            val base = -361342215L
            val highA = -480749747 * 1722938987
            val highB = 480749747 * -2013029607
            val lowA = 735682119 * -1258632081
            val lowB = -735682119 * 1678235628
            val mixed = 567 * base + -565 * elapsed +
                -566 * ((base.inv() or elapsed).inv() or (base.inv() or value.toLong()).inv()) +
                566 * (elapsed.inv() or base).inv() +
                566 * (base.inv() or elapsed.inv() or value.toLong()).inv() + 389057748
            // highMask and lowMask depend only on value and fixed products, so a given value
            // always yields the same masks.
            val highMask = -519 * highA + 521 * highB +
                520 * ((highA.inv() or highB.inv() or value.inv()).inv() or (highB or value).inv()) +
                -1040 * ((highB.inv() or value.inv()).inv() or (highA or value).inv()) +
                520 * ((highA.inv() or value.inv()).inv() or (highB.inv() or highA).inv() or (highA or value).inv())
            val lowMask = -317 * lowA + 319 * lowB +
                -318 * ((lowA.inv() or lowB.inv() or value).inv() or (value.inv() or lowA or lowB).inv()) +
                -318 * ((lowB.inv() or lowA).inv() or (lowA or value).inv()) +
                318 * (lowB.inv() or (lowA.inv() or value).inv())
            // The high 32 bits are ANDed with highMask and the low 32 bits with lowMask; only a
            // combined result of exactly 1 selects 11, the branch that alters slot 1.
            if ((((mixed shr 32).toInt() and highMask) or (mixed.toInt() and lowMask)) == 1) 11 else 42
        } catch (error: Throwable) {
            throw error.cause ?: error
        }

        // Branch 42 keeps slot 1 equal to value and passes flag 0.
        val second: Array<Any?> = if (branch == 42) {
            val left = 367714263
            val right = -280890321
            val mixed = 615 * left + -613 * right +
                614 * (value or (left.inv() or right).inv() or (right.inv() or left).inv()) +
                -1228 * ((left.inv() or value.inv()).inv() or (left.inv() or right).inv() or (value.inv() or right).inv()) +
                614 * ((left.inv() or right.inv() or value.inv()).inv() or (value.inv() or left or right).inv())
            val derived = try {
                val method = ReflectionCache.methods[-92680163] ?: run {
                    val capsMode = TextUtils.getCapsMode("", 0, 0).toChar()
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val complexToFloat = TypedValue.complexToFloat(0)
                    (ReflectionCache.loadClass(
                        capsMode,
                        1844 - zoomControlsTimeout.compareTo(0L),
                        20 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                    ) as Class<*>).getMethod(
                        decodeMethodName(0, 0, 0),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    ).also {
                        ReflectionCache.methods[-92680163] = it
                    }
                }
                (method as Method).invoke(null, token, 0, mixed) as Int
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            arrayOf<Any?>(intArrayOf(value), intArrayOf(value), null, intArrayOf(derived))
        } else {
            // Branch 11 flips bits 1 and 3, e.g. 6 becomes 12.
            val changed = value xor 0xa
            val left = 89720094
            val right = -2896152
            val mixed = 866 * left + -864 * right +
                -865 * (right.inv() or (left.inv() or value.inv()).inv()) +
                865 * (left or value).inv() +
                865 * ((right.inv() or value.inv()).inv() or (value.inv() or left).inv())
            val derived = try {
                val method = ReflectionCache.methods[-92680163] ?: (ReflectionCache.loadClass(
                    (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                    1844 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
                    21 + ImageFormat.getBitsPerPixel(0)
                ) as Class<*>).getMethod(
                    decodeMethodName(0, 0, 0),
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                ).also {
                    ReflectionCache.methods[-92680163] = it
                }
                (method as Method).invoke(null, token, 16, mixed) as Int
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            arrayOf<Any?>(intArrayOf(value), intArrayOf(changed), null, intArrayOf(derived))
        }
        // Returns when the second check altered slot 1.
        if (value != (second[1] as IntArray)[0]) {
            return second
        }

        // Third check, first file: the result is null when the file cannot be read, its first line
        // equals the decoded expected text, or any exception occurs; otherwise it is the first
        // line itself.
        val firstLine: String? = try {
            val file = File(
                decodeText(
                    (55 + (ViewConfiguration.getPressedStateDuration() shr 16)).toByte(),
                    509240093 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                    (1 - Process.getElapsedCpuTime().compareTo(0L)).toShort(),
                    2036281539 - KeyEvent.getModifierMetaStateMask().toByte(),
                    30 + SystemClock.elapsedRealtime().compareTo(0L)
                ).intern()
            )
            if (!file.canRead()) {
                null
            } else {
                // Both readers are closed in the finally block, whether or not the comparison
                // succeeds.
                val reader = FileReader(file)
                val bufferedReader = BufferedReader(reader)
                var matched = false
                val line = try {
                    val read = bufferedReader.readLine()
                    val expected = decodeText(
                        (-65 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toByte(),
                        509240156 - Drawable.resolveOpacity(0, 0),
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16).toShort(),
                        2036281579 + CdmaCellLocation.convertQuartSecToDecDegrees(0).let {
                            if (it > 0.0) 1 else if (it == 0.0) 0 else -1
                        },
                        -6 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                    ).intern()
                    // read!! throws NullPointerException on an empty file, and the outer catch
                    // turns that into null.
                    matched = read!! == expected
                    read
                } finally {
                    reader.close()
                    bufferedReader.close()
                }
                // A matching line is not reported, so firstLine is non-null only for a readable
                // file whose first line differs.
                if (matched) {
                    val step = parityState + 45
                    parityShadow = step % 128
                    null
                } else {
                    line
                }
            }
        } catch (e: Exception) {
            null
        }

        // Second file: true only when it can be read and its first line equals the decoded
        // expected text; an unreadable or empty file gives false.
        val secondMatches = try {
            val file = File(
                decodeText(
                    (18 - TextUtils.lastIndexOf("", '0')).toByte(),
                    509240093 - (ViewConfiguration.getLongPressTimeout() shr 16),
                    (ViewConfiguration.getEdgeSlop() shr 16).toShort(),
                    2036281581 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                    22 + Color.green(0)
                ).intern()
            )
            if (!file.canRead()) {
                false
            } else {
                val reader = FileReader(file)
                val bufferedReader = BufferedReader(reader)
                try {
                    val read = bufferedReader.readLine()
                    val expected = decodeChars(
                        1 - ExpandableListView.getPackedPositionGroup(0L),
                        false,
                        1 + (ViewConfiguration.getLongPressTimeout() shr 16),
                        "",
                        217 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L)
                    ).intern()
                    read!! == expected
                } finally {
                    reader.close()
                    bufferedReader.close()
                }
            }
        } catch (e: Exception) {
            false
        }

        // The third file is read only when the second one matched.
        if (secondMatches) {
            val thirdMatches = try {
                val file = File(
                    decodeText(
                        (16777292 + Color.rgb(0, 0, 0)).toByte(),
                        509240094 + MotionEvent.axisFromString(""),
                        View.combineMeasuredStates(0, 0).toShort(),
                        2036281611 + View.MeasureSpec.getMode(0),
                        27 - View.resolveSize(0, 0)
                    ).intern()
                )
                if (!file.canRead()) {
                    false
                } else {
                    val reader = FileReader(file)
                    val bufferedReader = BufferedReader(reader)
                    try {
                        val read = bufferedReader.readLine()
                        val expected = decodeChars(
                            1 - (Process.myPid() shr 22),
                            false,
                            1 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            "",
                            218 + Process.getGidForName("")
                        ).intern()
                        read!! == expected
                    } finally {
                        reader.close()
                        bufferedReader.close()
                    }
                }
            } catch (e: Exception) {
                false
            }
            // All three conditions must hold: the second and third files match and the first file
            // had a differing line; then slot 1 flips bits 2 and 4, e.g. 6 becomes 18, and slot 2
            // carries that line.
            if (thirdMatches && firstLine != null) {
                val changed = value xor 0x14
                val left = 575713707
                val right = -488889765
                val mixed = -112 * left + -112 * right +
                    226 * (left or (right.inv() or value.inv()).inv()) +
                    -113 * ((left.inv() or right).inv() or (left.inv() or value).inv() or (right.inv() or value.inv() or left).inv()) +
                    113 * (right.inv() or value).inv()
                val derived = try {
                    val method = ReflectionCache.methods[-92680163] ?: (ReflectionCache.loadClass(
                        (-1 - Process.getGidForName("")).toChar(),
                        1842 + ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                        21 + ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)
                    ) as Class<*>).getMethod(
                        decodeMethodName(0, 0, 0),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    ).also {
                        ReflectionCache.methods[-92680163] = it
                    }
                    (method as Method).invoke(null, token, 16, mixed) as Int
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                return arrayOf(intArrayOf(value), intArrayOf(changed), firstLine, intArrayOf(derived))
            }
        }

        // Nothing altered slot 1: the result repeats value and passes flag 0, with its own pair of
        // constants for mixed.
        val left = 416077008
        val right = -329253066
        val mixed = -167 * left + -167 * right +
            336 * ((left.inv() or right.inv()).inv() or (right.inv() or value).inv()) +
            -168 * ((left or right).inv() or (left or value).inv()) +
            168 * (right.inv() or (value.inv() or left).inv())
        val derived = try {
            val method = ReflectionCache.methods[-92680163] ?: (ReflectionCache.loadClass(
                (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                1842 - ExpandableListView.getPackedPositionChild(0L),
                20 + TextUtils.getOffsetAfter("", 0)
            ) as Class<*>).getMethod(
                decodeMethodName(0, 0, 0),
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
            ).also {
                ReflectionCache.methods[-92680163] = it
            }
            (method as Method).invoke(null, token, 0, mixed) as Int
        } catch (error: Throwable) {
            throw error.cause ?: error
        }
        // Slot 2 is null on this path.
        return arrayOf(intArrayOf(value), intArrayOf(value), null, intArrayOf(derived))
    }

    /**
     * Sets the delta table for decodeMethodName; the init block calls it before any decoder runs.
     */
    private fun initMethodNames() {
        methodNameData = byteArrayOf()
        methodNameSeed = 38
    }

    private fun initAuxNames() {
        auxNameData = byteArrayOf()
        auxNameSeed = 0
    }

    /**
     * Builds a string from the tables. The length comes either straight from the selector method
     * or, when that returns -1, from encodedBytes or encodedShorts near offset. The first
     * character comes from a reflected method fed with context, salt and tag; each later one is
     * the previous character plus ((entry + addend) xor mask), with entries read backwards from
     * context.position. A length of zero or less gives an empty string.
     */
    private fun decodeText(mask: Byte, salt: Int, addend: Short, offset: Int, selector: Int): String {
        val context = DecodeContext()
        val builder = StringBuilder()
        val seedValue = seed
        // selector and seed choose the mode; any value other than -1 is used directly as the
        // length.
        val mode = try {
            val method = ReflectionCache.methods[1387733312] ?: (ReflectionCache.loadClass(
                View.resolveSizeAndState(0, 0, 0).toChar(),
                940 - Drawable.resolveOpacity(0, 0),
                17 + TextUtils.lastIndexOf("", '0', 0, 0)
            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType).also {
                ReflectionCache.methods[1387733312] = it
            }
            (method as Method).invoke(null, selector, seedValue) as Int
        } catch (error: Throwable) {
            throw error.cause ?: error
        }

        // A result of -1 means the length is read from the tables
        val fromTable = if (mode == -1) 1 else 0
        var length = mode
        if (fromTable != 0) {
            // When encodedBytes exists, every entry goes through a reflected single-argument
            // method into a new array; only that local copy changes, not encodedBytes.
            var bytes = encodedBytes
            if (bytes != null) {
                val step = decodeShadow + 21
                decodeParity = step % 128
                val decoded = ByteArray(bytes.size)
                for (index in bytes.indices) {
                    val byteValue = try {
                        val method = ReflectionCache.methods[42343022] ?: run {
                            val loaded = ReflectionCache.loadClass(
                                (31442 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                                1804 + View.MeasureSpec.getMode(0),
                                19 - PointF.length(0.0f, 0.0f).let {
                                    if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1
                                }
                            ) as Class<*>
                            // The method name is decoded from auxNameSeed only at the first
                            // lookup; later calls take the cached Method.
                            val prefix = (auxNameSeed - 1).toByte()
                            val base = auxNameSeed.toByte()
                            loaded.getMethod(decodeAuxName(prefix, base.toShort(), base), Int::class.javaPrimitiveType)
                                .also {
                                    ReflectionCache.methods[42343022] = it
                                }
                        }
                        (method as Method).invoke(null, bytes[index].toInt()) as Byte
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    decoded[index] = byteValue
                }
                bytes = decoded
            }
            // Without a byte table, the length is the short at offset plus the xorKey-derived
            // index, XORed, added to the seed-derived value and truncated back to a short.
            length = if (bytes == null) {
                ((encodedShorts!![offset + (xorKey.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK)
                    .toInt().toShort() + (seed.toLong() xor XOR_MASK).toInt()).toShort().toInt()
            } else {
                val step = decodeParity + 37
                decodeShadow = step % 128
                val source = encodedBytes
                val key = xorKey
                // The reflected method maps offset and xorKey to an index into encodedBytes; the
                // entry found there is XORed, offset by the seed and truncated to a byte, so a
                // length read this way lies between -128 and 127.
                val position = try {
                    val method = ReflectionCache.methods[1387733312] ?: (ReflectionCache.loadClass(
                        ViewConfiguration.getScrollFriction().let {
                            1 - (if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1)
                        }.toChar(),
                        940 - TextUtils.getOffsetAfter("", 0),
                        16 + TextUtils.indexOf("", "", 0)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType).also {
                        ReflectionCache.methods[1387733312] = it
                    }
                    (method as Method).invoke(null, offset, key) as Int
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                ((source!![position].toLong() xor XOR_MASK).toInt().toByte() +
                    (seed.toLong() xor XOR_MASK).toInt()).toByte().toInt()
            }
        }

        if (length > 0) {
            val step = decodeShadow + 113
            decodeParity = step % 128
            // Reading starts near the end of the string's entries and moves down, because
            // context.position is post-decremented for each character.
            val start = offset + length - 2 + (xorKey.toLong() xor XOR_MASK).toInt()
            // With decodeShadow odd, next is even (for example 1 + 67 = 68), so a table-derived
            // length moves the start one entry higher, while a direct length adds nothing.
            val extra = if (fromTable != 0) {
                val next = decodeShadow + 67
                decodeParity = next % 128
                if (next % 2 != 0) 0 else 1
            } else {
                0
            }
            context.position = start + extra
            val maskByte = mask
            val tagValue = tag
            // The reflected method receives context and builder and returns the builder, after
            // which context.current is appended as the first character.
            val appended = try {
                val method = ReflectionCache.methods[931731501] ?: (ReflectionCache.loadClass(
                    (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                    585 - MotionEvent.axisFromString(""),
                    53 - MotionEvent.axisFromString("")
                ) as Class<*>).getMethod(
                    "",
                    Any::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Any::class.java
                ).also {
                    ReflectionCache.methods[931731501] = it
                }
                (method as Method).invoke(null, context, salt, tagValue, builder)
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            (appended as StringBuilder).append(context.current)
            // previous must be set before the loop, since each later character is computed
            // relative to it.
            context.previous = context.current

            // As above, only a local XORed copy is built; whether it exists decides between the
            // byte and the short table.
            var bytes = encodedBytes
            if (bytes != null) {
                val decoded = ByteArray(bytes.size)
                for (index in bytes.indices) {
                    val next = decodeShadow + 75
                    decodeParity = next % 128
                    decoded[index] = (bytes[index].toLong() xor XOR_MASK).toInt().toByte()
                }
                bytes = decoded
            }
            val fromBytes = if (bytes != null) {
                val next = decodeShadow + 79
                decodeParity = next % 128
                1
            } else {
                0
            }

            // count starts at 1 because the first character is already in builder, so the loop
            // adds length - 1 more.
            context.count = 1
            while (context.count < length) {
                if (fromBytes != 0) {
                    // Example: previous 'A' (65), entry 3, addend 2 and mask 0 give 65 + (5 xor 0)
                    // = 70, which is 'F'; the sum is truncated to a byte first, so 127 + 1 wraps
                    // to -128.
                    val byteValue = (encodedBytes!![context.position--].toLong() xor XOR_MASK).toInt().toByte()
                    context.current =
                        (context.previous.code + ((byteValue + addend).toByte().toInt() xor maskByte.toInt())).toChar()
                } else {
                    // Same rule with a short-sized sum, so the wrap happens past 32767 instead.
                    val shortValue = (encodedShorts!![context.position--].toLong() xor XOR_MASK).toInt().toShort()
                    context.current =
                        (context.previous.code + ((shortValue + addend).toShort().toInt() xor maskByte.toInt())).toChar()
                }
                builder.append(context.current)
                context.previous = context.current
                context.count++
                val next = decodeShadow + 45
                decodeParity = next % 128
            }
        }
        return builder.toString()
    }

    /**
     * Maps the first length chars of source through offset and a reflected per-character method,
     * then optionally rotates left by shift and reverses. source must hold at least length chars,
     * and a null source throws NullPointerException once length is above zero.
     */
    private fun decodeChars(shift: Int, reverse: Boolean, length: Int, source: String?, offset: Int): String {
        var input: Any? = source
        val entry = decodeParity + 75
        decodeShadow = entry % 128
        if (input != null) {
            val step = decodeShadow + 37
            decodeParity = step % 128
            input = (input as String).toCharArray()
            // decodeShadow was just made odd, so step is even and the conversion carries on.
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
        }
        val chars = input as CharArray?
        val state = BlockState()
        var output = CharArray(length)
        state.index = 0
        val setup = decodeParity + 113
        decodeShadow = setup % 128

        while (state.index < length) {
            val step = decodeParity + 103
            decodeShadow = step % 128
            state.current = chars!![state.index]
            // Each char is shifted up by offset, wrapping within the 16-bit char range, before the
            // reflected method maps it with charSeed.
            output[state.index] = (offset + state.current.code).toChar()
            val position = state.index
            val original = output[position]
            val key = charSeed
            val charValue = try {
                val method = ReflectionCache.methods[-1321112134] ?: (ReflectionCache.loadClass(
                    ViewConfiguration.getScrollFriction().let {
                        1 - (if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1)
                    }.toChar(),
                    989 - TextUtils.lastIndexOf("", '0', 0, 0),
                    17 + ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)
                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType).also {
                    ReflectionCache.methods[-1321112134] = it
                }
                (method as Method).invoke(null, original.code, key) as Char
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            output[position] = charValue
            // Advances the state to the next position
            try {
                val method = ReflectionCache.methods[-1591734987] ?: (ReflectionCache.loadClass(
                    (1202 - TextUtils.getOffsetAfter("", 0)).toChar(),
                    292 - View.combineMeasuredStates(0, 0),
                    48 - SystemClock.elapsedRealtimeNanos().compareTo(0L)
                ) as Class<*>).getMethod("", Any::class.java, Any::class.java).also {
                    ReflectionCache.methods[-1591734987] = it
                }
                (method as Method).invoke(null, state, state)
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
        }

        // Rotation left by shift: for length 5 and shift 2, 'abcde' becomes 'cdeab'; a shift above
        // length makes arraycopy throw IndexOutOfBoundsException.
        if (shift > 0) {
            val step = decodeParity + 91
            decodeShadow = step % 128
            state.rotation = shift
            val copy = CharArray(length)
            System.arraycopy(output, 0, copy, 0, length)
            System.arraycopy(copy, 0, output, length - state.rotation, state.rotation)
            System.arraycopy(copy, state.rotation, output, 0, length - state.rotation)
            val after = decodeShadow + 89
            decodeParity = after % 128
        }

        // Reversal runs after rotation, so 'cdeab' would become 'baedc'.
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            // The loop has no increment of its own; state.index moves only through the reflected
            // call below.
            while (state.index < length) {
                reversed[state.index] = output[length - state.index - 1]
                try {
                    val method = ReflectionCache.methods[-1591734987] ?: (ReflectionCache.loadClass(
                        (1202 + TypedValue.complexToFraction(0, 0.0f, 0.0f).let {
                            if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1
                        }).toChar(),
                        292 - View.combineMeasuredStates(0, 0),
                        46 - TextUtils.indexOf("", '0', 0)
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java).also {
                        ReflectionCache.methods[-1591734987] = it
                    }
                    (method as Method).invoke(null, state, state)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            output = reversed
        }
        return String(output)
    }

    /**
     * Produces a string of 1 - 4 * size bytes in ISO-8859-1: the first byte is 101 - base and each
     * next byte is the previous one minus the next entry of methodNameData, read from index 2 *
     * start + 4 upward. With size 0, as in every call here, the string is one byte and the table
     * is not read; any size above 0 gives a negative array size and NegativeArraySizeException.
     */
    private fun decodeMethodName(start: Short, size: Byte, base: Int): String {
        val data = methodNameData
        var position = 2 * start
        position += 4
        var index = -1
        var last = 1 - 4 * size
        var current = 101 - base
        val out = ByteArray(last)
        last--
        var previous = 0
        var delta = 0
        var emit: Boolean
        // With a null table the loop starts at the subtract step, using position as previous and
        // current as delta, so the first stored byte differs from the table path.
        if (data == null) {
            previous = position
            delta = current
            emit = false
        } else {
            emit = true
        }
        while (true) {
            if (emit) {
                index++
                out[index] = current.toByte()
                if (index == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                previous = current
                delta = data!![position].toInt()
                emit = false
                continue
            }
            position++
            current = previous - delta
            emit = true
        }
    }

    /**
     * Same scheme with a first byte of 118 - 2 * base; position is incremented before each table
     * read, so deltas come from index start + 5 upward. The one call passes auxNameSeed as size,
     * so with the init value the result is a single byte.
     */
    private fun decodeAuxName(start: Byte, size: Short, base: Byte): String {
        var position = start.toInt()
        var current = 118 - 2 * base
        position += 4
        var last = 1 - 4 * size
        var index = -1
        val data = auxNameData
        val out = ByteArray(last)
        last--
        var previous = 0
        var delta = 0
        var emit: Boolean
        // With a null table the first step subtracts last from current before anything is stored.
        if (data == null) {
            previous = current
            delta = last
            emit = false
        } else {
            emit = true
        }
        while (true) {
            if (emit) {
                index++
                position++
                out[index] = current.toByte()
                if (index == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                previous = current
                delta = data!![position].toInt()
                emit = false
                continue
            }
            current = previous - delta
            emit = true
        }
    }
}
