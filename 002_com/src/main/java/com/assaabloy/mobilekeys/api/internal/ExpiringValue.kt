/*
 * Guards a single object slot with a release delay, and builds reflective result arrays for a
 * Context. tryStore claims the slot only when it is empty and the release time has passed.
 * releaseAfter frees it for the same instance and sets when the next claim may succeed, and holds
 * tests identity. A failed claim made while an object is still held past the release time, and
 * past a limit derived from storedAt, throws IllegalStateException. The companion's queryContext
 * fills a four-slot array whose code comes from a method found through DynamicLoader and cached
 * under one key. All text comes from decryptXor and decryptTable, method names from decodeNameA
 * and decodeNameB, and stateCounter and phase are static counters shared by the instance members
 * and storeValue.
 */
package com.assaabloy.mobilekeys.api.internal

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.decoder.state.IntCursor
import com.decoder.state.XorCursor
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.lang.reflect.Array as ReflectArray
import java.lang.reflect.Method

/**
 * Every timestamp comes from clock.timeMillis. Callers can only use the public no-argument
 * constructor, which chains through the private Byte constructor.
 */
class ExpiringValue private constructor(private val clock: TimeSource) {
    /**
     * Supplies a new StringDecryptor as the TimeSource; the Byte argument is never read.
     */
    private constructor(b: Byte) : this(StringDecryptor())

    constructor() : this(0.toByte())

    /**
     * Clock time of the last successful tryStore; only checkTimeout reads it, to build the timeout
     * limit.
     */
    private var storedAt: Long = 0
    /**
     * Clock time before which tryStore refuses to store. releaseAfter sets it, and its initial 0
     * lets the first claim succeed for any non-negative clock.
     */
    private var expiresAt: Long = 0
    /**
     * The held object, or null when the slot is free; every comparison against it uses identity
     * (===), not equals.
     */
    private var value: Any? = null

    /**
     * Try to store a value. Nothing is stored while another value is held
     * or before the release time has passed.
     */
    @Synchronized
    fun tryStore(value: Any): Boolean {
        val branch = stateCounter + 79
        phase = branch % 128
        // The clock is read once, so the store and the timeout check see the same instant.
        val now = clock.timeMillis
        if (branch % 2 == 0) {
            throw NullPointerException()
        }
        // Both conditions are required. For example, releaseAfter at clock 1000 with duration 500
        // sets expiresAt to 1500: a claim at 1400 fails, and one at 1500 succeeds if nothing is
        // held.
        if (this.value == null && now >= expiresAt) {
            val store = phase + 101
            stateCounter = store % 128
            this.value = value
            storedAt = now
            // The object is stored either way, but the result is true only when phase + 101 is
            // even.
            return store % 2 == 0
        }
        // Reached when an object is held or the release time is still ahead. Only the first case,
        // with now >= expiresAt, can make checkTimeout throw.
        checkTimeout(now)
        return false
    }

    @Synchronized
    @JvmOverloads
    fun releaseAfter(value: Any, durationMillis: Long = 0): Boolean {
        // Releasing a different object, even one equal to the held one, leaves the state alone and
        // returns false.
        if (this.value !== value) {
            stateCounter = (phase + 7) % 128
            return false
        }
        // phase is updated before the release, so it changes even though only the success path
        // reaches this line.
        phase = (stateCounter + 59) % 128
        // The next claim waits until now + durationMillis; with a duration of 0, tryStore can
        // succeed at once.
        expiresAt = clock.timeMillis + durationMillis
        this.value = null
        return true
    }

    /**
     * Not synchronized, so this identity test reads value without taking the lock used by tryStore
     * and releaseAfter.
     */
    fun holds(value: Any): Boolean {
        val branch = stateCounter + 73
        phase = branch % 128
        if (branch % 2 == 0) {
            throw NullPointerException()
        }
        // Identity only: an equal but distinct object returns false.
        if (this.value === value) {
            return true
        }
        stateCounter = (phase + 101) % 128
        return false
    }

    /**
     * Throws IllegalStateException when the release time has passed and now exceeds a limit built
     * from storedAt; otherwise it returns normally.
     */
    private fun checkTimeout(now: Long) {
        var withinTimeout = true
        // Before expiresAt the check is skipped, and withinTimeout stays true.
        if (now >= expiresAt) {
            val branch = phase + 87
            stateCounter = branch % 128
            // The parity of phase + 87 picks the limit. An even sum adds 20000 to storedAt, so
            // storedAt 5000 gives 25000 and a call at 25001 throws. An odd sum multiplies storedAt
            // by 20000 instead.
            val timeout = if (branch % 2 != 0)
                storedAt * 20000L
            else
                storedAt + 20000L
            if (now > timeout) {
                withinTimeout = false
                phase = (stateCounter + 95) % 128
            }
        }
        if (!withinTimeout) {
            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            // The message joins decoded text fragments with now, storedAt, expiresAt and the held
            // value, in that order.
            val message = StringBuilder()
                .append(decryptXor("", Color.alpha(0)).intern()).append(now)
                .append(
                    decryptTable(
                        12 - Gravity.getAbsoluteGravity(0, 0),
                        -1 + ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                        (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                    ).intern()
                ).append(storedAt)
                .append(decryptXor("", -1 - KeyEvent.getModifierMetaStateMask().toByte()).intern()).append(expiresAt)
                .append(
                    decryptXor("", if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).intern()
                ).append(value)
            throw IllegalStateException(message.toString())
        }
        val check = stateCounter + 29
        phase = check % 128
        if (check % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    companion object {
        /**
         * Seed for decryptXor. It is XORed with a constant for XorCursor.prepare and passed
         * unchanged to the per-character method.
         */
        private var key: Long = 0
        /**
         * Source characters for decryptTable, read at offset + index; init sets it to an empty
         * array.
         */
        private lateinit var chars: CharArray
        /**
         * Passed with each expanded value and index to the mixing method in decryptTable.
         */
        private var salt: Long = 0

        // Branch counters shared by all members
        private var stateCounter: Int = 0
        /**
         * Partner of stateCounter. Each updates the other through (x + k) % 128, and the parity of
         * those sums picks branches.
         */
        private var phase: Int = 0
        /**
         * Byte table read by decodeNameA once a name longer than one byte is needed.
         */
        private var keyTableA: ByteArray? = null
        private var keyOffsetA: Int = 0
        /**
         * Byte table read by decodeNameB. keyOffsetB is masked (and 0xb0, and 3) to form
         * decodeNameB arguments.
         */
        private var keyTableB: ByteArray? = null
        private var keyOffsetB: Int = 0
        /**
         * cursorA and cursorB are a second pair of counters, updated only by the decrypt helpers.
         */
        private var cursorA: Int = 0
        private var cursorB: Int = 0

        /**
         * Runs once, before any companion member is used. It sets the tables, cursors, counters,
         * key, chars and salt in that order.
         */
        init {
            initKeyTableB()
            cursorA = 0
            cursorB = 1
            initKeyTableA()
            stateCounter = 0
            phase = 1
            key = 1030518785211677919L
            chars = charArrayOf()
            salt = -8363690434023075467L
        }

        /**
         * Releases the value with zero delay through releaseAfter and returns whether this
         * instance held it. A null value fails at the !! operator with NullPointerException.
         */
        @JvmStatic
        fun storeValue(expiringValue: ExpiringValue, value: Any?): Boolean {
            stateCounter = (phase + 117) % 128
            val released = expiringValue.releaseAfter(value!!, 0L)
            phase = (stateCounter + 65) % 128
            return released
        }

        /**
         * Returns [intArrayOf(scope), a second IntArray, null, IntArray(1) holding a code]. The
         * second slot is scope itself, unless an expected object matches a parsed entry, when it
         * is scope xor 1. Reflective failures on the context path lead to the default result;
         * failures of the code call are rethrown.
         */
        @JvmStatic
        fun queryContext(context: Context?, scope: Int, value: Int): Array<Any?> {
            // With no context nothing is inspected, and the default layout is built directly.
            if (context == null) {
                val result = arrayOf<Any?>(intArrayOf(scope), intArrayOf(scope), null, IntArray(1))
                val seedA = 748985859
                val seedB = -662161917
                // Mixes two fixed seeds with scope through bitwise and arithmetic terms, so mixed
                // depends only on scope for this path.
                val mixed = -1939 * seedA + 971 * seedB +
                        -970 * ((seedB.inv() or seedA).inv() or (scope.inv() or seedB).inv()) +
                        1940 * (seedA.inv() or seedB).inv() +
                        970 * ((seedA.inv() or seedB.inv()).inv() or (scope.inv() or seedB).inv())
                val code = try {
                    // All three paths share cache key -92680163, so whichever path resolves the
                    // method first serves all later calls.
                    val cached = DynamicLoader.methodCache.get(-92680163)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val type = DynamicLoader.loadClass(
                            View.resolveSize(0, 0).toChar(),
                            1843 + Drawable.resolveOpacity(0, 0),
                            20 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                        ) as Class<*>
                        val found = type.getMethod(
                            decodeNameA(0, -1, 0),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        DynamicLoader.methodCache.put(-92680163, found)
                        found
                    }
                    (method as Method).invoke(null, value, 0, mixed) as Int
                } catch (e: Throwable) {
                    // Unwraps the exception raised inside the invoked method (its cause), so
                    // callers see the original error instead of the reflection wrapper.
                    throw e.cause ?: e
                }
                (result[3] as IntArray)[0] = code
                return result
            }

            // Every reflective step below sits in one try; any exception skips to the default
            // result after the catch.
            try {
                val expectedType = Class.forName(
                    decryptXor("", -1 + SystemClock.elapsedRealtime().compareTo(0L)).intern()
                )
                // Holds exactly two candidate objects, each created through a String constructor,
                // compared later with values read from the parsed entries.
                val expected = ReflectArray.newInstance(expectedType, 2) as Array<Any?>
                val firstName = decryptTable(
                    30 + SystemClock.elapsedRealtime().compareTo(0L),
                    11 - TextUtils.lastIndexOf("", '0', 0),
                    (45850 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).toChar()
                ).intern()
                expected[0] = Class.forName(decryptXor("", TextUtils.getCapsMode("", 0, 0)).intern())
                    .getDeclaredConstructor(String::class.java)
                    .newInstance(firstName)
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val secondName = decryptXor(
                    "",
                    if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1
                ).intern()
                expected[1] = Class.forName(decryptXor("", ViewConfiguration.getLongPressTimeout() shr 16).intern())
                    .getDeclaredConstructor(String::class.java)
                    .newInstance(secondName)

                // Calls a no-argument method on the context and keeps the returned object for the
                // lookup below.
                val provider = Class.forName(
                    decryptTable(
                        23 + (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        42 + SystemClock.uptimeMillis().compareTo(0L),
                        (15565 - SystemClock.uptimeMillis().compareTo(0L)).toChar()
                    ).intern()
                ).getMethod(decryptXor("", TextUtils.getOffsetAfter("", 0)).intern()).invoke(context)
                val minVolume = AudioTrack.getMinVolume()
                // Second no-argument call on the context; its result is passed to the provider
                // lookup together with 64.
                val name = Class.forName(
                    decryptTable(
                        23 + (ViewConfiguration.getTapTimeout() shr 16),
                        43 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                        (15564 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
                    ).intern()
                ).getMethod(decryptXor("", TextUtils.indexOf("", "")).intern()).invoke(context)
                val providerDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                // Invokes a (String, int) method on provider with name and 64; a field of the
                // returned object supplies the entries array.
                val info = Class.forName(
                    decryptXor(
                        "",
                        if (providerDegrees > 0.0) 1 else if (providerDegrees == 0.0) 0 else -1
                    ).intern()
                ).getMethod(
                    decryptXor("", ViewConfiguration.getScrollBarFadeDuration() shr 16).intern(),
                    String::class.java, Int::class.javaPrimitiveType
                ).invoke(provider, name, 64)
                val entries = Class.forName(
                    decryptTable(
                        30 - Color.green(0),
                        66 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                        (57200 - TextUtils.getCapsMode("", 0, 0)).toChar()
                    ).intern()
                ).getField(
                    decryptTable(
                        11 + TextUtils.indexOf("", '0'),
                        96 + ExpandableListView.getPackedPositionType(0L),
                        (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                    ).intern()
                ).get(info) as Array<*>

                // Each entry's bytes are parsed through a stream, and the parsed object's property
                // is compared with both candidates; the first match returns at once.
                for (entry in entries) {
                    val parserArgument = decryptXor("", -1 - KeyEvent.getModifierMetaStateMask().toByte()).intern()
                    val parserDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val parser = Class.forName(decryptXor("", 16777216 + Color.rgb(0, 0, 0)).intern())
                        .getMethod(
                            decryptTable(
                                11 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                106 + Color.red(0),
                                (if (parserDegrees > 0.0) 1 else if (parserDegrees == 0.0) 0 else -1).toChar()
                            ).intern(),
                            String::class.java
                        ).invoke(null, parserArgument)
                    // Reads the entry's contents as a ByteArray, which the ByteArrayInputStream
                    // below wraps for the parser.
                    val bytes = Class.forName(
                        decryptXor("", (android.os.Process.getThreadPriority(0) + 20) shr 6).intern()
                    ).getMethod(
                        decryptTable(
                            12 + TextUtils.indexOf("", '0', 0, 0),
                            -16777099 - Color.rgb(0, 0, 0),
                            (1 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).toChar()
                        ).intern()
                    ).invoke(entry) as ByteArray
                    val stream = ByteArrayInputStream(bytes)
                    val parsed = Class.forName(
                        decryptXor("", 1 + ExpandableListView.getPackedPositionChild(0L)).intern()
                    ).getMethod(decryptXor("", Color.green(0)).intern(), InputStream::class.java)
                        .invoke(parser, stream)

                    for (index in 0 until 2) {
                        val candidate = expected[index]
                        // The property is read from parsed on every index pass, though it does not
                        // depend on the index.
                        val property = Class.forName(
                            decryptXor("", ViewConfiguration.getLongPressTimeout() shr 16).intern()
                        ).getMethod(decryptXor("", android.os.Process.myPid() shr 22).intern()).invoke(parsed)
                        // Uses equals, not identity. On a match the second slot becomes scope xor
                        // 1, so scope 6 gives [6] and [7], and the code call gets 16 instead of 0.
                        if (candidate == property) {
                            val result = arrayOf<Any?>(intArrayOf(scope), intArrayOf(scope xor 1), null, IntArray(1))
                            val seedA = 790427669
                            val seedB = -703603727
                            // Different seeds from the other paths, so mixed differs for the same
                            // scope.
                            val mixed = -496 * seedA + -496 * seedB +
                                    497 * (seedA.inv() or seedB.inv()).inv() +
                                    497 * ((seedA.inv() or seedB.inv() or scope).inv() or
                                            (seedB.inv() or scope.inv() or seedA).inv()) +
                                    497 * ((seedA.inv() or scope.inv()).inv() or (seedA.inv() or seedB).inv() or
                                            (seedB.inv() or seedA or scope).inv())
                            val cached = DynamicLoader.methodCache.get(-92680163)
                            val method = if (cached != null) {
                                cached
                            } else {
                                val lookupKey = (android.os.Process.myTid() shr 22).toChar()
                                val lookupOffset = 1844 + android.os.Process.getGidForName("")
                                val volume = AudioTrack.getMinVolume()
                                val type = DynamicLoader.loadClass(
                                    lookupKey, lookupOffset,
                                    20 + (if (volume > 0.0f) 1 else if (volume == 0.0f) 0 else -1)
                                ) as Class<*>
                                val found = type.getMethod(
                                    decodeNameA(0, -1, 0),
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                DynamicLoader.methodCache.put(-92680163, found)
                                found
                            }
                            // An exception from this invoke is not caught locally; the outer catch
                            // takes it and the default result is built instead.
                            val code = (method as Method).invoke(null, value, 16, mixed) as Int
                            (result[3] as IntArray)[0] = code
                            return result
                        }
                    }
                }
            } catch (e: Throwable) {
                // Any failure above falls through to the default result
            }

            // Fallback when no context entry matches or a step above threw: both leading slots
            // hold scope, and the code call gets 0.
            val result = arrayOf<Any?>(intArrayOf(scope), intArrayOf(scope), null, IntArray(1))
            val seedA = 120270397
            val seedB = -33446455
            val mixed = 677 * seedA + -675 * seedB +
                    -676 * (seedA or scope or seedB.inv()) +
                    676 * ((seedB.inv() or seedA).inv() or (scope.inv() or seedA).inv()) +
                    676 * ((seedA.inv() or seedB.inv()).inv() or (seedB.inv() or scope.inv()).inv() or
                            (seedA or seedB or scope).inv())
            val code = try {
                val cached = DynamicLoader.methodCache.get(-92680163)
                val method = if (cached != null) {
                    cached
                } else {
                    val type = DynamicLoader.loadClass(
                        (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                        16779059 + Color.rgb(0, 0, 0),
                        20 + TextUtils.getOffsetBefore("", 0)
                    ) as Class<*>
                    val found = type.getMethod(
                        decodeNameA(0, -1, 0),
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    DynamicLoader.methodCache.put(-92680163, found)
                    found
                }
                (method as Method).invoke(null, value, 0, mixed) as Int
            } catch (e: Throwable) {
                // Unlike the matched path, a failure here reaches the caller, unwrapped to its
                // cause.
                throw e.cause ?: e
            }
            (result[3] as IntArray)[0] = code
            return result
        }

        private fun initKeyTableA() {
            keyTableA = byteArrayOf()
            keyOffsetA = 0xd6
        }

        private fun initKeyTableB() {
            keyTableB = byteArrayOf()
            keyOffsetB = 0x7d
        }

        /**
         * XorCursor.prepare expands the input into a char array whose first four chars act as a
         * repeating mask. Each later char is replaced through a reflected method, and the four
         * mask chars are dropped from the result.
         */
        private fun decryptXor(encoded: String?, shift: Int): String {
            var source: Any? = encoded
            cursorB = (cursorA + 31) % 128
            if (source != null) {
                val branch = cursorA + 97
                cursorB = branch % 128
                source = (source as String).toCharArray()
                if (branch % 2 == 0) {
                    throw NullPointerException()
                }
            }
            // A null encoded string stays null here and goes to prepare unchanged.
            val input = source as CharArray?
            val cursor = XorCursor()
            val decoded = XorCursor.prepare(key xor 0x28fcb50c7cf4d4cbL, input, shift)
            // Decoding starts after the four mask chars; cursor.offset is the position in the
            // output string.
            cursor.index = 4
            while (cursor.index < decoded.size) {
                cursorB = (cursorA + 107) % 128
                cursor.offset = cursor.index - 4
                val position = cursor.index
                // Each char is XORed with one of the first four chars, chosen by index % 4; for
                // example index 5 uses decoded[1].
                val mixed = (decoded[cursor.index].code xor decoded[cursor.index % 4].code).toLong()
                val offset = cursor.offset.toLong()
                val currentKey = key
                val decodedChar = try {
                    val cached = DynamicLoader.methodCache.get(-255104783)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val lookupKey = (64682 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                        val lookupOffset = 1586 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                        val complexValue = TypedValue.complexToFloat(0)
                        val type = DynamicLoader.loadClass(
                            lookupKey, lookupOffset,
                            19 + (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1)
                        ) as Class<*>
                        val found = type.getMethod(
                            decodeNameB((keyOffsetB and 0xb0).toByte(), 0, 0),
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType
                        )
                        DynamicLoader.methodCache.put(-255104783, found)
                        found
                    }
                    (method as Method).invoke(null, mixed, offset, currentKey) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decoded[position] = decodedChar
                try {
                    val cached = DynamicLoader.methodCache.get(1413830415)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val type = DynamicLoader.loadClass(
                            (-1 - ImageFormat.getBitsPerPixel(0)).toChar(),
                            1863 - ExpandableListView.getPackedPositionType(0L),
                            19 + (KeyEvent.getMaxKeyCode() shr 16)
                        ) as Class<*>
                        val found = type.getMethod(decodeNameB(50, 0, 0), Any::class.java, Any::class.java)
                        DynamicLoader.methodCache.put(1413830415, found)
                        found
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Skips the four mask chars, so a prepared array of exactly four chars gives an empty
            // string.
            return String(decoded, 4, decoded.size - 4)
        }

        /**
         * Makes two passes: first each source char becomes a Long through two reflected calls,
         * then each Long is cut down to a char. Callers must keep offset + length within chars.
         */
        private fun decryptTable(length: Int, offset: Int, keyChar: Char): String {
            val cursor = IntCursor()
            val values = LongArray(length)
            cursor.index = 0
            cursorB = (cursorA + 89) % 128
            while (cursor.index < length) {
                cursorB = (cursorA + 59) % 128
                val position = cursor.index
                // Indexes chars relative to offset, so the table holds many strings one after
                // another.
                val encoded = chars[offset + cursor.index]
                val expanded = try {
                    val cached = DynamicLoader.methodCache.get(-1686882066)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val type = DynamicLoader.loadClass(
                            (47457 + MeasureSpec.getSize(0)).toChar(),
                            1149 + Drawable.resolveOpacity(0, 0),
                            19 - (KeyEvent.getMaxKeyCode() shr 16)
                        ) as Class<*>
                        val found = type.getMethod(decodeNameB(0, 0, 0), Int::class.javaPrimitiveType)
                        DynamicLoader.methodCache.put(-1686882066, found)
                        found
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val index = cursor.index.toLong()
                val currentSalt = salt
                val mixed = try {
                    val cached = DynamicLoader.methodCache.get(-489853958)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val type = DynamicLoader.loadClass(
                            (58377 - TextUtils.getTrimmedLength("")).toChar(),
                            1022 + TextUtils.indexOf("", '0'),
                            18 + Color.argb(0, 0, 0, 0)
                        ) as Class<*>
                        val found = type.getMethod(
                            decodeNameB(2, 0, 0),
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        DynamicLoader.methodCache.put(-489853958, found)
                        found
                    }
                    (method as Method).invoke(null, expanded, index, currentSalt, keyChar.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[position] = mixed
                try {
                    val cached = DynamicLoader.methodCache.get(-1271829362)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val type = DynamicLoader.loadClass(
                            (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                            1286 - View.combineMeasuredStates(0, 0),
                            27 - (ViewConfiguration.getPressedStateDuration() shr 16)
                        ) as Class<*>
                        val first = (keyOffsetB and 3).toByte()
                        val second = (first - 1).toByte()
                        val found = type.getMethod(
                            decodeNameB(first, second, second.toShort()),
                            Any::class.java, Any::class.java
                        )
                        DynamicLoader.methodCache.put(-1271829362, found)
                        found
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                cursorA = (cursorB + 63) % 128
            }

            // The second pass keeps the low 16 bits of each Long: 0x10041 becomes 65601 as an Int,
            // then char 0x0041.
            val result = CharArray(values.size)
            cursor.index = 0
            while (cursor.index < length) {
                val branch = cursorB + 47
                cursorA = branch % 128
                result[cursor.index] = values[cursor.index].toInt().toChar()
                if (branch % 2 != 0) {
                    try {
                        val cached = DynamicLoader.methodCache.get(-1271829362)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val type = DynamicLoader.loadClass(
                                (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                                1286 + Color.green(0),
                                26 - TextUtils.indexOf("", '0', 0)
                            ) as Class<*>
                            val first = (keyOffsetB and 3).toByte()
                            val second = (first - 1).toByte()
                            val found = type.getMethod(
                                decodeNameB(first, second, second.toShort()),
                                Any::class.java, Any::class.java
                            )
                            DynamicLoader.methodCache.put(-1271829362, found)
                            found
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw ArithmeticException("/ by zero")
                }
                // Advances cursor.index for the second pass the same way as in the first.
                try {
                    val cached = DynamicLoader.methodCache.get(-1271829362)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val type = DynamicLoader.loadClass(
                            (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                            1286 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            28 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L)
                        ) as Class<*>
                        val first = (keyOffsetB and 3).toByte()
                        val second = (first - 1).toByte()
                        val found = type.getMethod(
                            decodeNameB(first, second, second.toShort()),
                            Any::class.java, Any::class.java
                        )
                        DynamicLoader.methodCache.put(-1271829362, found)
                        found
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(result)
        }

        /**
         * Builds 2 * count + 1 bytes, each mapped to one char. With count 0 the name is one byte
         * equal to 101 - 3 * base, and the table is never read.
         */
        private fun decodeNameA(base: Byte, start: Short, count: Short): String {
            var index = start.toInt()
            var last = 2 * count + 1
            var current = 101 - 3 * base
            val table = keyTableA
            index += 4
            var position = 0
            val decoded = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // When the table is null, the loop starts with a subtraction step: the first byte is
            // index minus the initial current.
            if (table == null) {
                previous = index
                delta = current
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    decoded[position] = current.toByte()
                    if (position++ == last) {
                        // Each byte becomes one char with a zero high byte
                        return String(CharArray(decoded.size) { (decoded[it].toInt() and 0xff).toChar() })
                    }
                    previous = current
                    // Each later byte is the previous byte minus the next table entry; the index
                    // moves forward before each read.
                    index++
                    delta = table!![index].toInt()
                    emit = false
                    continue
                }
                current = previous + -delta
                emit = true
            }
        }

        /**
         * Builds 1 - 2 * lengthSeed bytes starting from base + 71. For example, lengthSeed 0 gives
         * one byte, and lengthSeed -1 gives three.
         */
        private fun decodeNameB(base: Byte, lengthSeed: Byte, start: Short): String {
            var current = base.toInt()
            val table = keyTableB
            var index = 4 - 3 * start
            var last = 1 - 2 * lengthSeed
            var position = 0
            current += 71
            val decoded = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // When the table is null, the first byte becomes index plus the initial current
            // instead of base + 71.
            if (table == null) {
                previous = index
                delta = current
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    decoded[position] = current.toByte()
                    if (position++ == last) {
                        // Each byte becomes one char with a zero high byte
                        return String(CharArray(decoded.size) { (decoded[it].toInt() and 0xff).toChar() })
                    }
                    previous = current
                    // Each later byte is the previous byte plus table[index]; the index moves
                    // forward after the read, the reverse of decodeNameA.
                    delta = table!![index].toInt()
                    emit = false
                    continue
                }
                index++
                current = previous + delta
                emit = true
            }
        }
    }
}
