/*
 * StateCallback is a one-argument function reference bound to a receiver that must be a
 * DeviceCache: invoke turns its Number argument into a Long and hands it, with the receiver, to
 * DeviceCache.dispatch. The companion object keeps shared state set in its init block. Its helpers
 * rebuild strings from seeds and tables and call static methods found by reflection through
 * callCached, which caches each Method in ReflectionCache.methodCache under an int key.
 * collectState runs a chain of checks: boolean getters, a clock-derived mask and the first lines
 * of readable files. It returns a four-slot array whose state slot differs from the seed once a
 * check fires. Counter pairs are advanced mod 128 along the way, and their parity picks branches
 * in invoke, dispatchValue and decodeTable.
 */
package com.assaabloy.mobilekeys.api.ble.config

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
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.decoder.state.CharDecodeState
import com.decoder.state.DecodeState
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.Reader
import java.lang.reflect.Method

/**
 * Bound function reference that forwards a [Number] argument as a Long to [DeviceCache].
 */
class StateCallback internal constructor(boundReceiver: Any?) : FunctionReferenceImpl(
    1,
    boundReceiver,
    DeviceCache::class.java,
    decodeArg(8804 + compareLong(ExpandableListView.getPackedPositionForChild(0, 0), 0L)),
    decodeArg(51407 - (ViewConfiguration.getScrollBarSize() shr 8)),
    0
), Function1<Any?, Any?> {

    /**
     * Builds the argument array as [receiver, value] and passes it to DeviceCache.dispatch,
     * together with two constant products computed with 32-bit Int wraparound and the receiver's
     * identity hash. The cast of receiver throws if the bound object is not a DeviceCache.
     */
    private fun dispatchValue(value: Long) {
        val next = flowCounter + 65
        flowToggle = next % 128
        val owner = this.receiver as DeviceCache
        DeviceCache.dispatch(
            arrayOf<Any?>(owner, value),
            1967649223 * 468831215,
            -1967649223 * 2008370168,
            System.identityHashCode(owner)
        )
        if (next % 2 == 0) {
            // This branch always fails with a NullPointerException.
            throw NullPointerException()
        }
        // flowCounter and flowToggle start at 0 and 1 and only have positive amounts added before
        // each mod 128, so both stay within 0..127.
        val after = flowToggle + 61
        flowCounter = after % 128
    }

    /**
     * The argument is cast to Number, so a null or non-numeric argument fails the cast before
     * anything is dispatched. A fractional value is truncated by toLong; for example, 3.9 is
     * dispatched as 3. The return value is always Unit.
     */
    override fun invoke(value: Any?): Any? {
        val next = flowCounter + 43
        flowToggle = next % 128
        val unit: Unit
        if (next % 2 == 0) {
            dispatchValue((value as Number).toLong())
            unit = Unit
            // This branch always fails with a NullPointerException.
            throw NullPointerException()
        } else {
            // Worked case: with flowCounter at 0, next is 43, which is odd, so this branch
            // dispatches and returns Unit.
            dispatchValue((value as Number).toLong())
            unit = Unit
        }
        return unit
    }

    companion object {
        /**
         * XORed with a fixed constant inside decodeString to unmask each Long produced by the
         * reflected per-character call.
         */
        private var xorKey = 0L
        /**
         * When non-null, decodeTable maps each entry through a reflected Int-to-Char method before
         * using it as the lookup table. The init block sets it to an empty array.
         */
        private var charTable: CharArray? = null
        /**
         * Passed to a reflected Int-to-Int method in decodeTable. The result is subtracted from
         * every looked-up char code.
         */
        private var charShiftSeed = 0
        /**
         * Together with useByteInput, this selects decodeTable's input source. Bytes are checked
         * first, then chars, and the int codes are used only when both flags are false.
         */
        private var useCharInput = false
        private var useByteInput = false
        private var flowCounter = 0
        private var flowToggle = 0
        /**
         * Step table for decodeMethodName. Each byte is the difference added to the previous
         * output byte.
         */
        private var methodNameBytes: ByteArray? = null
        private var methodNameKey = 0
        private var decodeCounter = 0
        private var decodeToggle = 0
        /**
         * Step table for decodeLookupName. Each byte is subtracted from the previous output byte.
         */
        private var lookupNameBytes: ByteArray? = null
        private var lookupNameKey = 0

        /**
         * Companion initialization runs before the first constructor call. This matters because
         * the super-constructor arguments already call decodeArg, which needs the tables and flags
         * set here.
         */
        init {
            initLookupNameBytes()
            decodeCounter = 0
            decodeToggle = 1
            initMethodNameBytes()
            flowCounter = 0
            flowToggle = 1
            xorKey = -7606722106770628175L
            charTable = charArrayOf()
            charShiftSeed = -834329662
            useCharInput = true
            useByteInput = true
        }

        /**
         * Three-way comparison returning -1, 0 or 1. Call sites use it to turn platform return
         * values into small offsets; for example, compareLong(5L, 0L) is 1.
         */
        private fun compareLong(value: Long, other: Long): Int =
            if (value < other) -1 else if (value == other) 0 else 1

        /**
         * NaN compares false both ways, so a NaN input yields -1, the same as a negative value.
         */
        private fun signOf(value: Float): Int =
            if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        /**
         * Same mapping for Double: positive gives 1, zero gives 0, and negative or NaN gives -1.
         */
        private fun signOf(value: Double): Int =
            if (value > 0.0) 1 else if (value == 0.0) 0 else -1

        /**
         * Runs decodeString with the given seed and takes the single out slot as a String.
         * Interning makes equal results share one instance.
         */
        private fun decodeArg(seed: Int): String {
            val out = arrayOfNulls<Any>(1)
            decodeString("", seed, out)
            return (out[0] as String).intern()
        }

        // Looks the method up once, caches it by key and invokes it statically; failures surface their cause.
        private fun callCached(key: Int, create: () -> Method, vararg args: Any?): Any? {
            // A Method is created only on a cache miss. Lookup is by key alone, so call sites that
            // share a key (839647612, -547433537) all use whichever Method was stored first.
            try {
                val cached = ReflectionCache.methodCache.get(key)
                val method: Any
                if (cached != null) {
                    method = cached
                } else {
                    val created = create()
                    ReflectionCache.methodCache.put(key, created)
                    method = created
                }
                // The receiver is null, so every cached Method must be static.
                return (method as Method).invoke(null, *args)
            } catch (error: Throwable) {
                // Reflection wraps exceptions thrown by the target in InvocationTargetException;
                // rethrowing its cause surfaces the original exception. A Throwable without a
                // cause is rethrown unchanged.
                throw error.cause ?: error
            }
        }

        // Runs the cached (int, int, int) method of the class found by classLookup.
        private fun mixValue(mode: Int, offset: Int, mixed: Int, classLookup: () -> Any?): Int =
            callCached(-92680163, {
                // The class from classLookup is searched for a public method taking three ints,
                // whose name comes from decodeMethodName. Every mixValue call shares cache key
                // -92680163, so only the first caller's classLookup runs; later lambdas are
                // ignored once the Method is cached.
                val owner = classLookup() as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeMethodName(0, 0, 0, name)
                owner.getMethod(
                    name[0] as String,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
            }, mode, offset, mixed) as Int

        /**
         * Result layout is [seed], [state], text, [mixValue result], each int wrapped in a
         * one-element IntArray. Callers compare slot 1 with the seed to tell whether a check
         * fired.
         */
        private fun resultOf(seed: Int, state: Int, text: String?, value: Int): Array<Any?> =
            arrayOf(intArrayOf(seed), intArrayOf(state), text, intArrayOf(value))

        @JvmStatic
        fun collectState(seed: Int, mode: Int): Array<Any?> {
            // x is an alias of seed used in the bitwise mixing formulas below.
            val x = seed
            val start = flowCounter + 13
            flowToggle = start % 128
            var first: Array<Any?>
            try {
                val firstName = decodeArg(22189 - (ViewConfiguration.getLongPressTimeout() shr 16))
                val tableOut = arrayOfNulls<Any>(1)
                decodeTable(null, 127 - (ViewConfiguration.getJumpTapTimeout() shr 16), null, "", tableOut)
                val names = arrayOf(firstName, (tableOut[0] as String).intern())
                var found: Array<Any?>? = null
                var index = 0
                // Tries each of the two getter names in turn. The class is loaded by decoded name
                // and the no-arg getter is invoked with the Class object as receiver, which is
                // ignored for static methods. The first getter returning true ends the loop.
                while (index < 2) {
                    val getter = names[index]
                    val owner = Class.forName(decodeArg(22109 + (ViewConfiguration.getKeyRepeatDelay() shr 16)))
                    // The result must be a Boolean. Any other type, a missing class or a missing
                    // method throws, and the catch block below handles it.
                    if (owner.getMethod(getter).invoke(owner) as Boolean) {
                        // XOR with 1 always changes the value; for example, seed 6 gives state 7.
                        val state = seed xor 1
                        val m = 602028335
                        val n = -515204393
                        // Polynomial of m, n and x with 32-bit wraparound. The value is only
                        // forwarded to mixValue as its third argument.
                        val mixed = 595 * m + -1187 * n + -1188 * ((m.inv() or n).inv() or (x.inv() or n).inv()) +
                            594 * ((m.inv() or n).inv() or (n.inv() or x).inv() or (x.inv() or m).inv()) +
                            594 * ((n.inv() or x.inv()).inv() or (n.inv() or m).inv() or (x.inv() or m).inv())
                        found = resultOf(seed, state, null, mixValue(mode, 16, mixed) {
                            val volume = AudioTrack.getMinVolume()
                            ReflectionCache.resolveClass(
                                signOf(volume).toChar(),
                                1843 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                20 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                            )
                        })
                        break
                    }
                    index++
                }
                // No getter returned true, so state stays equal to seed and the flow continues.
                if (found == null) {
                    val m = 1003585130
                    val n = -916761188
                    val mixed = 905 * m + -903 * n + -1808 * ((m.inv() or x).inv() or (x.inv() or n).inv()) +
                        904 * ((m.inv() or n.inv() or x).inv() or (x.inv() or m or n).inv()) +
                        904 * ((m.inv() or n).inv() or (n.inv() or x).inv() or (x.inv() or m).inv())
                    found = resultOf(seed, seed, null, mixValue(mode, 0, mixed) {
                        ReflectionCache.resolveClass(
                            (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                            1843 - TextUtils.indexOf("", "", 0, 0),
                            20 - Color.argb(0, 0, 0, 0)
                        )
                    })
                }
                first = found
            } catch (error: Exception) {
                // Any Exception from the getter checks lands here. seed xor 2 always differs from
                // seed; for example, 6 gives 4.
                val state = seed xor 2
                val m = 835832529
                val n = -749008587
                val mixed = -518 * m + -518 * n + 519 * (n or (m.inv() or x.inv()).inv()) +
                    -519 * ((m.inv() or x.inv() or n).inv() or (m or n or x).inv()) +
                    519 * (m or (n or x).inv())
                first = resultOf(seed, state, null, mixValue(mode, 16, mixed) {
                    ReflectionCache.resolveClass(
                        MeasureSpec.getSize(0).toChar(),
                        1843 + (ViewConfiguration.getTouchSlop() shr 8),
                        20 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                    )
                })
            }
            // Slot 1 differs from seed after a true getter (xor 1) or an exception (xor 2), so
            // either case returns here.
            if (seed != (first[1] as IntArray)[0]) {
                return first
            }

            // A static no-arg method returning Long is resolved by reflection and cached under
            // 1080681465. Its result feeds the mixing below.
            val clock = callCached(1080681465, {
                val millis = SystemClock.currentThreadTimeMillis()
                val owner = ReflectionCache.resolveClass(
                    (1 - compareLong(millis, -1L)).toChar(),
                    2002 + MotionEvent.axisFromString(""),
                    20 + ExpandableListView.getPackedPositionType(0L)
                ) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeMethodName(0, 0, 1, name)
                owner.getMethod(name[0] as String)
            }) as Long
            val base = -1280989041L
            val upperM = -823933245 * -2034615881
            val upperN = 823933245 * -1534657367
            val lowerM = -1189172611 * 1614101800
            val lowerN = 1189172611 * -513601937
            // Combines the constant base, the clock value and x in 64-bit arithmetic. Only its two
            // 32-bit halves are used, in the test below.
            val mixedClock = -391 * base + -195 * clock +
                -196 * ((((clock xor -1L) or base) xor -1L) or ((clock or x.toLong()) xor -1L)) +
                392 * (base or clock) +
                196 * ((((base xor -1L) or (clock xor -1L)) xor -1L) or ((clock or x.toLong()) xor -1L)) +
                1308704574
            // upperMask and lowerMask depend only on constants and x, so for a given seed they are
            // fixed.
            val upperMask = -495 * upperM + -495 * upperN +
                992 * ((upperM.inv() or upperN.inv()).inv() or (upperM.inv() or x).inv()) +
                -496 * ((upperM.inv() or upperN.inv()).inv() or (upperM.inv() or x).inv() or
                    (x.inv() or upperM or upperN).inv()) +
                496 * (upperN or x)
            val lowerMask = 567 * lowerM + -565 * lowerN +
                -566 * ((lowerM.inv() or lowerN).inv() or (lowerM.inv() or x).inv()) +
                566 * (lowerN.inv() or lowerM).inv() + 566 * (lowerM.inv() or lowerN.inv() or x).inv()
            val second: Array<Any?>
            // The high 32 bits of mixedClock are ANDed with upperMask and the low 32 bits with
            // lowerMask. The check fires only when the OR of the two is exactly 1.
            if ((((mixedClock shr 32).toInt() and upperMask) or (mixedClock.toInt() and lowerMask)) == 1) {
                // For example, seed 6 gives 6 xor 10 = 12.
                val state = seed xor 0xa
                val m = 318278870
                val n = -231454928
                val mixed = 483 * m + 242 * n + -241 * ((m.inv() or n.inv()).inv() or (m.inv() or x.inv()).inv()) +
                    -482 * (m or n) + 241 * ((n.inv() or m).inv() or (m.inv() or x.inv() or n).inv())
                second = resultOf(seed, state, null, mixValue(mode, 16, mixed) {
                    ReflectionCache.resolveClass(
                        MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                        1843 + (ViewConfiguration.getKeyRepeatDelay() shr 16),
                        20 - KeyEvent.getDeadChar(0, 0)
                    )
                })
            } else {
                val m = 631205471
                val n = -544381529
                val mixed = -55 * m + -55 * n + 56 * (n or (m or x).inv()) + -56 * (m or n).inv() +
                    56 * (m or (x.inv() or n).inv())
                second = resultOf(seed, seed, null, mixValue(mode, 0, mixed) {
                    ReflectionCache.resolveClass(
                        Color.green(0).toChar(),
                        1843 + View.resolveSize(0, 0),
                        20 - MeasureSpec.getSize(0)
                    )
                })
            }
            // Returns when the clock check fired. Otherwise both second-stage states equal seed
            // and the file checks follow.
            if (seed != (second[1] as IntArray)[0]) {
                val next = flowToggle + 9
                flowCounter = next % 128
                return second
            }

            // line ends up holding the first line of the first file only when that line differs
            // from the expected decoded text. It is null when the file is unreadable, empty,
            // matches, or any read throws.
            var line: String?
            try {
                val pathOut = arrayOfNulls<Any>(1)
                decodeTable(null, 127 - Gravity.getAbsoluteGravity(0, 0), null, "", pathOut)
                val file = File((pathOut[0] as String).intern())
                if (!file.canRead()) {
                    val next = flowCounter + 19
                    flowToggle = next % 128
                    line = null
                } else {
                    val reader: Reader = FileReader(file)
                    val buffered = BufferedReader(reader)
                    var firstLine: String? = null
                    val matches = try {
                        firstLine = buffered.readLine()
                        // readLine returns null on an empty file, and null never equals the
                        // decoded string, so matches is false there.
                        firstLine == decodeArg(44220 - ExpandableListView.getPackedPositionChild(0L))
                    } finally {
                        // The readers are closed even when readLine throws. The exception then
                        // reaches the outer catch, which sets line to null.
                        reader.close()
                        buffered.close()
                    }
                    // A null firstLine from an empty file still leaves line null.
                    line = if (matches) null else firstLine
                }
            } catch (error: Exception) {
                line = null
            }

            // present is true only when the second file is readable and its first line equals the
            // expected decoded text. Any exception counts as false.
            var present: Boolean
            try {
                val pathOut = arrayOfNulls<Any>(1)
                decodeTable(null, 127 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), null, "", pathOut)
                val file = File((pathOut[0] as String).intern())
                if (!file.canRead()) {
                    present = false
                } else {
                    val reader: Reader = FileReader(file)
                    val buffered = BufferedReader(reader)
                    val equals = try {
                        val firstLine = buffered.readLine()
                        firstLine == decodeArg(60679 + TextUtils.getTrimmedLength(""))
                    } finally {
                        reader.close()
                        buffered.close()
                    }
                    present = equals
                }
            } catch (error: Exception) {
                present = false
            }

            // The third file is read only when the second matched, so all three file results must
            // line up to reach the fired state below.
            if (present) {
                var confirmed: Boolean
                try {
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val file = File(decodeArg(11273 + signOf(degrees)))
                    if (file.canRead()) {
                        val reader: Reader = FileReader(file)
                        val buffered = BufferedReader(reader)
                        val equals = try {
                            val firstLine = buffered.readLine()
                            firstLine == decodeArg(60679 - View.resolveSizeAndState(0, 0, 0))
                        } finally {
                            reader.close()
                            buffered.close()
                        }
                        confirmed = equals
                    } else {
                        confirmed = false
                        val next = flowToggle + 85
                        flowCounter = next % 128
                    }
                } catch (error: Exception) {
                    confirmed = false
                }
                // This state fires only when the third file's first line matches and the first
                // file's line did not match. That differing line is returned in the text slot. For
                // example, seed 6 gives 6 xor 20 = 18.
                if (confirmed && line != null) {
                    val state = seed xor 0x14
                    val m = 569315786
                    val n = -482491844
                    val mixed = 595 * m + -1187 * n + -1188 * ((m.inv() or n).inv() or (x.inv() or n).inv()) +
                        594 * ((m.inv() or n).inv() or (n.inv() or x).inv() or (x.inv() or m).inv()) +
                        594 * ((n.inv() or x.inv()).inv() or (n.inv() or m).inv() or (x.inv() or m).inv())
                    return resultOf(seed, state, line, mixValue(mode, 16, mixed) {
                        val friction = ViewConfiguration.getScrollFriction()
                        ReflectionCache.resolveClass(
                            (-1 + signOf(friction)).toChar(),
                            1842 - MotionEvent.axisFromString(""),
                            20 - (KeyEvent.getMaxKeyCode() shr 16)
                        )
                    })
                }
            }

            // No check fired. The result keeps state equal to seed, null text and offset 0.
            val m = 974013896
            val n = -887189954
            val mixed = 50 * m + -97 * n + 98 * ((n.inv() or x.inv()).inv() or (n.inv() or m).inv()) +
                -49 * (n.inv() or (m.inv() or x.inv()).inv() or (m or x).inv()) +
                49 * ((n.inv() or x).inv() or (m or n).inv())
            val last = resultOf(seed, seed, null, mixValue(mode, 0, mixed) {
                ReflectionCache.resolveClass(
                    (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                    1843 - TextUtils.indexOf("", "", 0),
                    19 - TextUtils.indexOf("", '0')
                )
            })
            val next = flowCounter + 107
            flowToggle = next % 128
            return last
        }

        @JvmStatic
        internal fun initMethodNameBytes() {
            methodNameBytes = byteArrayOf()
            methodNameKey = 206
        }

        @JvmStatic
        internal fun initLookupNameBytes() {
            lookupNameBytes = byteArrayOf()
            lookupNameKey = 9
        }

        /**
         * text must be non-null: chars!! throws otherwise. An empty text skips both loops and
         * yields a string of length zero.
         */
        private fun decodeString(text: String?, seed: Int, out: Array<Any?>) {
            var chars: CharArray? = null
            if (text != null) {
                val next = decodeToggle + 113
                decodeCounter = next % 128
                chars = text.toCharArray()
            }
            val state = DecodeState()
            state.seed = seed
            val values = LongArray(chars!!.size)
            state.index = 0
            // The loop never advances state.index itself. It relies on the reflected call cached
            // under 839647612, which receives the shared state, to move the index forward.
            while (state.index < chars.size) {
                val position = state.index
                val c = chars[state.index]
                val mixed = callCached(19467782, {
                    val lookupChar = (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                    val millis = SystemClock.currentThreadTimeMillis()
                    (ReflectionCache.resolveClass(
                        lookupChar,
                        2232 + compareLong(millis, -1L),
                        19 + (ViewConfiguration.getTapTimeout() shr 16)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                }, c.code, state, state) as Long
                // The reflected call's Long result is unmasked with xorKey combined with a
                // constant, and stored per position.
                values[position] = mixed xor (xorKey xor 0x2c16bbe08905f4efL)
                callCached(839647612, {
                    val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val owner = ReflectionCache.resolveClass(
                        (-1 + compareLong(timeout, 0L)).toChar(),
                        1006 - (ViewConfiguration.getTouchSlop() shr 8),
                        15 + (android.os.Process.myPid() shr 22)
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeLookupName(-1, 0, 0, name)
                    owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                }, state, state)
            }
            val decoded = CharArray(values.size)
            state.index = 0
            while (state.index < chars.size) {
                // toInt().toChar() keeps only the low 16 bits of each unmasked Long; for example,
                // 0x10041 becomes char 0x41.
                decoded[state.index] = values[state.index].toInt().toChar()
                callCached(839647612, {
                    val owner = ReflectionCache.resolveClass(
                        (-1 - TextUtils.indexOf("", '0')).toChar(),
                        1006 + (android.os.Process.myPid() shr 22),
                        15 + KeyEvent.normalizeMetaState(0)
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeLookupName(-1, 0, 0, name)
                    owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                }, state, state)
                val next = decodeCounter + 111
                decodeToggle = next % 128
            }
            out[0] = String(decoded)
        }

        /**
         * Builds a string by reading the chosen input from its last element to its first. Each
         * element is turned into a table index using offset, then the reflected shift is
         * subtracted from the table char.
         */
        private fun decodeTable(codes: IntArray?, offset: Int, text: String?, encoded: String?, out: Array<Any?>) {
            val bytes = encoded?.toByteArray(charset(""))
            var chars: CharArray? = null
            if (text != null) {
                chars = text.toCharArray()
                val next = decodeToggle + 61
                decodeCounter = next % 128
            }
            val state = CharDecodeState()
            val current = charTable
            var table: CharArray? = current
            // The table is copied through a reflected Int-to-Char mapping. When next is even, the
            // copy starts at index 1, so copy[0] keeps the zero char.
            if (current != null) {
                val next = decodeCounter + 51
                decodeToggle = next % 128
                val length = current.size
                val copy = CharArray(length)
                var index = if (next % 2 == 0) 1 else 0
                while (index < length) {
                    val step = decodeToggle + 51
                    decodeCounter = step % 128
                    val c = current[index]
                    val mapped = callCached(729814081, {
                        val uptime = SystemClock.elapsedRealtime()
                        val lookupChar = (-1 + compareLong(uptime, 0L)).toChar()
                        val classIndex = 479 - (ViewConfiguration.getTapTimeout() shr 16)
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        (ReflectionCache.resolveClass(lookupChar, classIndex, 53 - signOf(fraction)) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType)
                    }, c.code) as Char
                    copy[index] = mapped
                    index++
                    val after = decodeCounter + 99
                    decodeToggle = after % 128
                }
                table = copy
            }

            // The shift comes from a reflected Int-to-Int method applied to charShiftSeed, cached
            // under 1603121196.
            val shift = callCached(1603121196, {
                val lookupChar = (52142 - TextUtils.lastIndexOf("", '0')).toChar()
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val friction = ViewConfiguration.getScrollFriction()
                val owner = ReflectionCache.resolveClass(
                    lookupChar,
                    1736 - signOf(fraction),
                    19 + signOf(friction)
                ) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeLookupName(-1, 1, 0, name)
                owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
            }, charShiftSeed) as Int

            // Byte path: encoded must be non-null. Bytes are signed, so offset is added to form
            // the table index, and an index outside the table throws
            // ArrayIndexOutOfBoundsException.
            if (useByteInput) {
                val next = decodeCounter + 89
                decodeToggle = next % 128
                val input = bytes!!
                state.length = input.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    val step = decodeCounter + 77
                    decodeToggle = step % 128
                    // Reversal: with length 3, output position 0 reads input[2] and position 2
                    // reads input[0].
                    result[state.index] =
                        (table!![input[state.length - 1 - state.index] + offset].code - shift).toChar()
                    // The index is advanced only by this reflected call on the shared state.
                    // Nothing in the loop increments it directly.
                    callCached(-547433537, {
                        (ReflectionCache.resolveClass(
                            View.getDefaultSize(0, 0).toChar(),
                            88 - ImageFormat.getBitsPerPixel(0),
                            47 + (ViewConfiguration.getDoubleTapTimeout() shr 16)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    }, state, state)
                }
                out[0] = String(result)
                return
            }
            // Char path: text must be non-null, and the index is each char code minus offset.
            if (useCharInput) {
                val next = decodeToggle + 53
                decodeCounter = next % 128
                val input = chars!!
                state.length = input.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    result[state.index] =
                        (table!![input[state.length - 1 - state.index].code - offset].code - shift).toChar()
                    callCached(-547433537, {
                        (ReflectionCache.resolveClass(
                            Drawable.resolveOpacity(0, 0).toChar(),
                            88 - TextUtils.lastIndexOf("", '0'),
                            47 + MeasureSpec.getMode(0)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    }, state, state)
                }
                out[0] = String(result)
                return
            }
            // Int-code path, reached only when both flags are false. codes must be non-null.
            // Unlike the other paths, this one advances the index itself.
            val input = codes!!
            state.length = input.size
            val result = CharArray(state.length)
            state.index = 0
            val next = decodeToggle + 7
            decodeCounter = next % 128
            while (state.index < state.length) {
                result[state.index] = (table!![input[state.length - 1 - state.index] - offset].code - shift).toChar()
                state.index++
            }
            out[0] = String(result)
        }

        /**
         * Produces 4*count+1 bytes. The first byte is 101 - offset, and each later byte adds the
         * next entry of methodNameBytes, read from index 4 - 4*first onward. The bytes are read as
         * ISO-8859-1. With count 0 the table is never read; offsets 0 and 1 give one byte of value
         * 101 and 100 respectively.
         */
        private fun decodeMethodName(first: Int, count: Int, offset: Byte, out: Array<Any?>) {
            var pos = -1
            var src = 3 - 4 * first
            var last = 4 * count
            last++
            val data = methodNameBytes
            var value = 101 - offset
            val bytes = ByteArray(last)
            last--
            var base = 0
            var step = 0
            var emit: Boolean
            // With a null table, base and step are preset so the first pass computes base + step.
            // For count 0 this is 101 - offset plus 0, the same byte as the non-null path.
            if (data == null) {
                base = value
                step = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    pos++
                    bytes[pos] = value.toByte()
                    if (pos == last) {
                        out[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    base = value
                    src++
                    step = data!![src].toInt()
                    emit = false
                    continue
                }
                value = base + step
                emit = true
            }
        }

        /**
         * The byte count is 1 - 2*length, so length must be 0 or negative to avoid a negative
         * array size. The first byte is 74 + 2*count, and each later byte subtracts the next entry
         * of lookupNameBytes. With length 0 only one byte is written: 74 for count 0, or 76 for
         * count 1.
         */
        private fun decodeLookupName(start: Byte, count: Short, length: Short, out: Array<Any?>) {
            var src = start.toInt()
            var pos = 0
            var last = 1 - 2 * length
            val data = lookupNameBytes
            src += 4
            var value = 2 * count
            value += 74
            val bytes = ByteArray(last)
            last--
            var base = 0
            var step = 0
            var emit: Boolean
            if (data == null) {
                base = src
                step = value
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    src++
                    bytes[pos] = value.toByte()
                    // pos is compared before it is incremented, so the string is finished right
                    // after writing index last.
                    if (pos++ == last) {
                        out[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    base = value
                    step = data!![src].toInt()
                    emit = false
                    continue
                }
                // Unlike decodeMethodName, steps are subtracted here, and with a null table the
                // preset base is the adjusted start index rather than the first byte value.
                value = base + -step
                emit = true
            }
        }
    }
}
