/*
 * Supplies the scanner's device objects: createDevice builds each one through dispatch and
 * createSession as an ApduSessionRunner that holds a signal filter made for the device string, and
 * resolveReader turns a stored device back into the reader it wraps. The companion also offers
 * reflectiveLookup, which reads entries through a Context, rebuilds an object from each entry's
 * bytes, compares it with two expected objects and reports the outcome in a four-slot array. The
 * class, method and field names that lookup uses come from decodeSeeded, decodeDigraphs,
 * decodeAdditive and decodeSubtractive, which turn the private tables and payload fields into
 * strings, and reflective methods are cached in ReflectionCache.methodCache under fixed integer
 * keys. Two rolling pairs, stateA/stateB and counter/cursor, are shared by these calls, and
 * several methods throw NullPointerException when a counter sum has the wrong parity, so the order
 * of updates matters.
 */
package com.assaabloy.mobilekeys.api.ble.session

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator
import com.assaabloy.mobilekeys.api.ble.config.DeviceCache
import com.assaabloy.mobilekeys.api.ble.config.ScanConfiguration2
import com.assaabloy.mobilekeys.api.ble.config.ScannedDevice
import com.assaabloy.mobilekeys.api.ble.session.scan.config.callback.ReaderSessionListener
import com.assaabloy.mobilekeys.api.ble.session.scan.config.callback.ScanResultHandler
import com.assaabloy.mobilekeys.api.ble.reflect2.BleDeviceInfo
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.codec.state.PairState
import com.codec.state.ShiftState
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.lang.reflect.Method

/**
 * Device cache that creates [ApduSessionRunner] instances, each with a signal filter
 * from the given [SignalFilterCreator].
 */
class FilteredScanner(
        config: ScanConfiguration2,
        scanController: Scheduler,
        listener: ReaderSessionListener,
        handler: ScanResultHandler,
        private val filterCreator: SignalFilterCreator
) : DeviceCache(config, scanController, listener, handler) {

    /**
     * Holds static state shared by every FilteredScanner instance and every thread; the counters
     * are read and written here without synchronization, so the outcome of their parity checks
     * depends on the order in which calls update them.
     */
    companion object {
        @JvmStatic
        private fun unwrapReader(reader: Reader): Reader {
            // Advances stateA from stateB before unwrapping; with stateB odd, as createDevice and
            // resolveReader leave it, stateA comes out even, which is the parity that the checks
            // in createSession and createDevice need.
            stateA = (stateB + 13) % 128
            // Only an ApduSessionRunner can be unwrapped; any other Reader fails this cast with
            // ClassCastException, and the value returned by its reader() is cast back to Reader.
            val unwrapped = (reader as ApduSessionRunner).reader() as Reader
            // Leaves stateB odd again, because stateA is even here and 11 is odd; for example
            // stateB 93 gives stateA 106 and then stateB 117.
            stateB = (stateA + 11) % 128
            return unwrapped
        }

        /**
         * Reads an array of entries through the context, parses each one and compares it with two
         * expected objects. On a match the second slot holds `i xor 1`, otherwise `i`; the fourth
         * slot holds a value computed by a reflectively loaded method.
         */
        @JvmStatic
        fun reflectiveLookup(context: Context?, i: Int, i1: Int): Array<Any?> {
            // A null context skips the comparison entirely: slots 0 and 1 both get i, and slot 3
            // gets the cached method's result with 0 as its second argument. Exceptions on this
            // path are not caught and reach the caller, unlike on the non-null path.
            if (context == null) {
                // The result layout is the same on every return path: slots 0, 1 and 3 are
                // one-element IntArrays and slot 2 stays null.
                val parameters = arrayOfNulls<Any?>(4)
                parameters[0] = IntArray(1)
                parameters[1] = IntArray(1)
                parameters[3] = IntArray(1)
                parameters[0]!!.let { it as IntArray }[0] = i
                parameters[1]!!.let { it as IntArray }[0] = i
                parameters[2] = null
                // x, y and i feed a fixed bitwise and arithmetic mix whose Int value, wrapping on
                // overflow, is passed as the third argument to the cached method; each of the
                // three return paths uses its own constants, so each hands the method a different
                // code.
                val x = 190541084
                val y = -103717142
                val code = -949 * x + -949 * y + 1900 * ((y.inv() or i.inv()).inv() or (x.inv() or i).inv()) +
                        -950 * ((i.inv() or x).inv() or (y or i).inv()) + 950 * ((i.inv() or y).inv() or (x or i).inv())
                val obj = try {
                    // All three return paths share the cache key -92680163, so this lambda runs
                    // only while the key is absent, and whichever path reaches it first decides
                    // the class and method that every later call uses.
                    val method = ReflectionCache.methodCache.getOrPut(-92680163) {
                        // The arguments to ReflectionCache.loadClass depend on these platform
                        // return values, so changing how they are computed changes which class is
                        // loaded.
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val c0 = ReflectionCache.loadClass(
                            (1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar(),
                            1843 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                            20 + Drawable.resolveOpacity(0, 0)
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        // decodeAdditive supplies the method name; with count 0 it produces a
                        // one-character string and returns before reading payloadA.
                        decodeAdditive(0, -1, 0, nameOut)
                        // The target must be a public method taking three ints; it is invoked with
                        // a null receiver, so it has to be static.
                        c0.getMethod(
                            nameOut[0] as String,
                            Integer.TYPE,
                            Integer.TYPE,
                            Integer.TYPE,
                        )
                    } as Method
                    // The cached method receives i1, 0 and the code, and its Int result becomes
                    // slot 3.
                    method.invoke(null, i1, 0, code) as Int
                } catch (e: Throwable) {
                    // Rethrowing the cause makes an InvocationTargetException from Method.invoke
                    // surface as the exception the target itself threw; on the null-context path
                    // it propagates to the caller.
                    throw e.cause ?: e
                }
                parameters[3]!!.let { it as IntArray }[0] = obj
                return parameters
            }
            // The whole non-null path runs inside one try: any exception, including those
            // unwrapped by the inner catch blocks, lands in the empty catch and sends control to
            // the default result, as does finishing every entry without a match.
            try {
                val expectedClassOut = arrayOfNulls<Any>(1)
                // Each decode helper writes its string into a one-element out array; the string is
                // interned before it is used as a class, method or field name.
                decodeSeeded("", 56081 - KeyEvent.normalizeMetaState(0), expectedClassOut)
                // expected holds the two reference objects the parsed entries are compared with;
                // its element type is the decoded class.
                val expected = java.lang.reflect.Array.newInstance(
                    Class.forName((expectedClassOut[0] as String).intern()), 2
                ) as Array<Any?>
                val firstArgOut = arrayOfNulls<Any>(1)
                decodeDigraphs(
                    (123 + KeyEvent.normalizeMetaState(0)).toByte(), "",
                    31 + (ViewConfiguration.getMaximumFlingVelocity() shr 16), firstArgOut
                )
                val firstArg = (firstArgOut[0] as String).intern()
                // first and second are each built by calling a single-String constructor of a
                // decoded class with a decoded argument; they fill expected[0] and expected[1] in
                // that order.
                val first = try {
                    val minVolume = AudioTrack.getMinVolume()
                    val classOut = arrayOfNulls<Any>(1)
                    decodeSeeded("", 56081 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1), classOut)
                    Class.forName((classOut[0] as String).intern()).getDeclaredConstructor(String::class.java)
                        .newInstance(firstArg)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                expected[0] = first
                val secondArgOut = arrayOfNulls<Any>(1)
                decodeSeeded("", 49477 + Color.blue(0), secondArgOut)
                val secondArg = (secondArgOut[0] as String).intern()
                val second = try {
                    val classOut = arrayOfNulls<Any>(1)
                    decodeSeeded("", 56081 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), classOut)
                    Class.forName((classOut[0] as String).intern()).getDeclaredConstructor(String::class.java)
                        .newInstance(secondArg)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                expected[1] = second
                // provider and query both come from no-argument methods called on the context;
                // provider becomes the receiver and query the String argument of the lookup that
                // produces record.
                val provider = try {
                    val classOut = arrayOfNulls<Any>(1)
                    decodeSeeded("", 6562 - TextUtils.indexOf("", '0', 0), classOut)
                    val owner = Class.forName((classOut[0] as String).intern())
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeSeeded("", 24971 + (android.os.Process.myPid() shr 22), nameOut)
                    owner.getMethod((nameOut[0] as String).intern()).invoke(context)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val query = try {
                    val classOut = arrayOfNulls<Any>(1)
                    decodeSeeded("", 6563 - View.resolveSizeAndState(0, 0, 0), classOut)
                    val owner = Class.forName((classOut[0] as String).intern())
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeSeeded("", 57557 - MeasureSpec.getMode(0), nameOut)
                    owner.getMethod((nameOut[0] as String).intern()).invoke(context)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // record comes from a method taking a String and an int, called on provider with
                // query and the flag value 64.
                val record = try {
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val classOut = arrayOfNulls<Any>(1)
                    decodeDigraphs(
                        (98 + java.lang.Long.signum(packedPositionForGroup)).toByte(), "",
                        33 + TextUtils.getTrimmedLength(""), classOut
                    )
                    val owner = Class.forName((classOut[0] as String).intern())
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeDigraphs(
                        (45 - ImageFormat.getBitsPerPixel(0)).toByte(), "",
                        13 - ImageFormat.getBitsPerPixel(0), nameOut
                    )
                    owner.getMethod((nameOut[0] as String).intern(), String::class.java, Integer.TYPE)
                        .invoke(provider, query, 64)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The entries are read with getField, so the field must be public; its value is
                // cast to an object array, and a null or differently typed value fails the cast
                // and ends in the default result.
                val fieldClassOut = arrayOfNulls<Any>(1)
                decodeSeeded("", 20407 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), fieldClassOut)
                val fieldOwner = Class.forName((fieldClassOut[0] as String).intern())
                val uptimeMillis = SystemClock.uptimeMillis()
                val fieldNameOut = arrayOfNulls<Any>(1)
                decodeSeeded("", 1482 + java.lang.Long.signum(uptimeMillis), fieldNameOut)
                val entries = fieldOwner.getField((fieldNameOut[0] as String).intern()).get(record) as Array<Any?>
                val length = entries.size
                // Each entry is turned into bytes, parsed into an object and compared with both
                // expected objects; the first entry that equals either one returns at once, so
                // later entries are never examined.
                for (index in 0 until length) {
                    val entry = entries[index]
                    val argOut = arrayOfNulls<Any>(1)
                    decodeDigraphs(
                        (66 + View.resolveSizeAndState(0, 0, 0)).toByte(), "",
                        5 - MeasureSpec.getMode(0), argOut
                    )
                    val arg = (argOut[0] as String).intern()
                    // factory comes from a static method taking one String, invoked with a null
                    // receiver; it is looked up and created again for every entry rather than once
                    // before the loop.
                    val factory = try {
                        val classOut = arrayOfNulls<Any>(1)
                        decodeDigraphs(
                            (12 + KeyEvent.getDeadChar(0, 0)).toByte(), "",
                            36 - MotionEvent.axisFromString(""), classOut
                        )
                        val owner = Class.forName((classOut[0] as String).intern())
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeSeeded("", 1122 + java.lang.Long.signum(elapsedRealtimeNanos), nameOut)
                        owner.getMethod((nameOut[0] as String).intern(), String::class.java).invoke(null, arg)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // bytes is the result of a no-argument method on the entry and must be a
                    // ByteArray; any other type fails the cast and ends the whole check in the
                    // default result.
                    val bytes = try {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val classOut = arrayOfNulls<Any>(1)
                        decodeSeeded(
                            "", 17569 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1), classOut
                        )
                        val owner = Class.forName((classOut[0] as String).intern())
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeDigraphs(
                            (63 - View.getDefaultSize(0, 0)).toByte(), "",
                            11 + (ViewConfiguration.getWindowTouchSlop() shr 8), nameOut
                        )
                        owner.getMethod((nameOut[0] as String).intern()).invoke(entry) as ByteArray
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val stream = ByteArrayInputStream(bytes)
                    // parsed is produced by the factory's method that accepts an InputStream, fed
                    // from an in-memory stream over the entry's bytes.
                    val parsed = try {
                        val classOut = arrayOfNulls<Any>(1)
                        decodeDigraphs(
                            (12 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)).toByte(), "",
                            37 + MeasureSpec.makeMeasureSpec(0, 0), classOut
                        )
                        val owner = Class.forName((classOut[0] as String).intern())
                        val b = (100 + TextUtils.getTrimmedLength("")).toByte()
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeDigraphs(b, "", 18 + java.lang.Long.signum(elapsedRealtime), nameOut)
                        owner.getMethod((nameOut[0] as String).intern(), InputStream::class.java)
                            .invoke(factory, stream)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The inner loop compares one parsed object with expected[0] and then
                    // expected[1]; actual is recomputed from parsed on each pass, so its accessor
                    // runs twice for an entry that matches neither.
                    for (position in 0 until 2) {
                        val candidate = expected[position]
                        val actual = try {
                            val classOut = arrayOfNulls<Any>(1)
                            decodeDigraphs(
                                (38 + (ViewConfiguration.getTapTimeout() shr 16)).toByte(), "",
                                34 + Color.green(0), classOut
                            )
                            val owner = Class.forName((classOut[0] as String).intern())
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeDigraphs(
                                (4 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toByte(), "",
                                24 + KeyEvent.getModifierMetaStateMask().toByte(), nameOut
                            )
                            owner.getMethod((nameOut[0] as String).intern()).invoke(parsed)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Kotlin == calls equals on candidate, so a match depends on that class's
                        // equals implementation rather than on identity.
                        if (candidate == actual) {
                            val parameters = arrayOfNulls<Any?>(4)
                            parameters[0] = IntArray(1)
                            parameters[1] = IntArray(1)
                            parameters[3] = IntArray(1)
                            parameters[0]!!.let { it as IntArray }[0] = i
                            // Flipping the lowest bit marks a match: i = 5 gives slots 0 and 1 of
                            // 5 and 4, and i = 4 gives 4 and 5.
                            parameters[1]!!.let { it as IntArray }[0] = i xor 1
                            parameters[2] = null
                            val x = 369710494
                            val y = -282886552
                            val code = 370 * x + 370 * y + -369 * (x or y or i.inv()) +
                                    -369 * (y or (x.inv() or i.inv()).inv()) +
                                    369 * ((y.inv() or x).inv() or (x or i).inv() or (x.inv() or i.inv() or y).inv())
                            val obj = try {
                                val method = ReflectionCache.methodCache.getOrPut(-92680163) {
                                    val c1 = ReflectionCache.loadClass(
                                        (1 + TextUtils.indexOf("", '0', 0, 0)).toChar(),
                                        1843 + View.combineMeasuredStates(0, 0),
                                        20 + (ViewConfiguration.getDoubleTapTimeout() shr 16)
                                    ) as Class<*>
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeAdditive(0, -1, 0, nameOut)
                                    c1.getMethod(
                                        nameOut[0] as String,
                                        Integer.TYPE,
                                        Integer.TYPE,
                                        Integer.TYPE,
                                    )
                                } as Method
                                // A match passes 16 as the second argument instead of 0. This call
                                // sits inside the outer try, so if it throws, the exception is
                                // swallowed and the default path below calls the same cached
                                // method again with 0.
                                method.invoke(null, i1, 16, code) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            parameters[3]!!.let { it as IntArray }[0] = obj
                            return parameters
                        }
                    }
                }
            } catch (e: Throwable) {
                // any failure while comparing falls through to the default result below
            }
            // Default result, reached when no entry matched or any step failed: slots 0 and 1 both
            // hold i, and slot 3 holds the cached method's result with 0 as the second argument
            // and this path's own code.
            val parameters = arrayOfNulls<Any?>(4)
            parameters[0] = IntArray(1)
            parameters[1] = IntArray(1)
            parameters[3] = IntArray(1)
            parameters[0]!!.let { it as IntArray }[0] = i
            parameters[1]!!.let { it as IntArray }[0] = i
            parameters[2] = null
            val x = 381534855
            val y = -294710913
            val code = 46 * x + 46 * y + -90 * (x or (y.inv() or i.inv()).inv()) +
                    -45 * ((y.inv() or i).inv() or (x or y).inv()) +
                    45 * (y.inv() or (x.inv() or i).inv() or (i.inv() or x).inv())
            val obj = try {
                val method = ReflectionCache.methodCache.getOrPut(-92680163) {
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    val c1 = ReflectionCache.loadClass(
                        (1 - java.lang.Long.signum(elapsedRealtimeNanos)).toChar(),
                        1843 - ExpandableListView.getPackedPositionType(0L),
                        20 + View.getDefaultSize(0, 0)
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeAdditive(0, -1, 0, nameOut)
                    c1.getMethod(
                        nameOut[0] as String,
                        Integer.TYPE,
                        Integer.TYPE,
                        Integer.TYPE,
                    )
                } as Method
                method.invoke(null, i1, 0, code) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            parameters[3]!!.let { it as IntArray }[0] = obj
            return parameters
        }

        /**
         * Unpacks the array dispatch receives: slot 0 is the owning scanner, slot 1 the device
         * string and slot 2 the BleDeviceInfo. The string is both the runner's first argument and
         * the input to filterCreator.createFilter, so each runner gets its own filter. A wrong
         * type in any slot fails its cast with ClassCastException.
         */
        @JvmStatic
        private fun createSession(parameters: Array<Any?>): Any? {
            val parameters0 = parameters[0] as FilteredScanner
            val parameter1 = parameters[1] as String
            val parameter2 = parameters[2] as BleDeviceInfo
            val session = ApduSessionRunner(
                    parameter1,
                    parameter2.device(),
                    parameter2,
                    parameters0.filterCreator.createFilter(
                            parameter1
                    )
            )
            // step is odd exactly when stateB is even, and then NullPointerException is thrown
            // after the runner has been built. From the initial counters, createDevice sets stateB
            // to 125, so step is 190, stateA becomes 62 and the runner is returned.
            val step = stateB + 65
            stateA = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return session
        }

        /**
         * The when has only an else branch, so every call goes to createSession whatever i, i1 and
         * i2 are; the selector expression is still evaluated, wrapping on Int overflow, but it
         * cannot change the outcome.
         */
        @JvmStatic
        fun dispatch(parameters: Array<Any?>, i: Int, i1: Int, i2: Int): Any? {
            return when (398 * i + -396 * i1 +
                    -397 * ((i.inv() or i2.inv()).inv() or (i.inv() or i1).inv() or (i2.inv() or i1).inv()) +
                    -397 * (i.inv() or i1).inv() + 397 * (i2 or (i.inv() or i1).inv() or (i1.inv() or i).inv())) {
                else -> createSession(parameters)
            }
        }

        /**
         * Builds an ISO-8859-1 string of 4 * count + 1 bytes: the first byte is 101 - 4 * initial,
         * and each following byte is the previous value plus the next signed byte of payloadA,
         * read from index start + 5 onward and truncated to 8 bits. The parameters come in the
         * order count, start, initial, unlike decodeSubtractive.
         */
        @JvmStatic
        private fun decodeAdditive(count: Int, start: Int, initial: Int, out: Array<Any?>) {
            var offset = start
            var last = 4 * count
            last++
            offset += 4
            var value = 101 - 4 * initial
            var index = 0
            val source = payloadA
            // bytes has room for 4 * count + 1 values, and last then becomes the index of the
            // final one, where the loop stops.
            val bytes = ByteArray(last)
            last--
            var base = 0
            var delta = 0
            var pending: Boolean
            if (source == null) {
                base = last
                delta = value
                pending = false
            } else {
                pending = true
            }
            // pending alternates two phases: when true the current value is written and the next
            // delta loaded, when false base + delta forms the next value. The loop exits only
            // after writing index last.
            while (true) {
                if (pending) {
                    offset++
                    bytes[index] = value.toByte()
                    // index++ yields the old index, so the comparison is made for the byte just
                    // written; with count 0 the first byte already ends the loop.
                    if (index++ == last) {
                        out[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    base = value
                    delta = source!![offset].toInt()
                    pending = false
                    continue
                }
                value = base + delta
                pending = true
            }
        }

        /**
         * Turns each character of s into a Long through the method cached under 19467782, which
         * receives the char code and the ShiftState, then mixes that Long with key; a second pass
         * keeps the low 16 bits of each Long as a char. Neither loop increments state.index
         * itself; each pass calls the method cached under 839647612 with the state, so the loops
         * end only if that method moves the index forward.
         */
        @JvmStatic
        private fun decodeSeeded(s: String, seed: Int, out: Array<Any?>) {
            val cs = s.toCharArray()
            // Updates cursor from counter before any character is read; this update and the later
            // ones set the parities that decodeDigraphs and the second pass below test.
            cursor = (counter + 59) % 128
            val state = ShiftState()
            // seed is stored on the state object that both cached methods receive for every
            // character.
            state.seed = seed
            val ls = LongArray(cs.size)
            state.index = 0
            while (state.index < cs.size) {
                // The parity of counter + 7 chooses the mixing rule for each character: odd adds
                // key times a fixed multiplier, even XORs with key combined with another constant;
                // both branches call the same two cached methods.
                val step = counter + 7
                cursor = step % 128
                val position = state.index
                val c = cs[state.index]
                if (step % 2 != 0) {
                    val value = try {
                        // The lambda runs only while 19467782 is absent from the cache, so
                        // whichever branch runs first fixes the method that both branches use
                        // afterwards.
                        val method = ReflectionCache.methodCache.getOrPut(19467782) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            (ReflectionCache.loadClass(
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar(),
                                2233 - TextUtils.getCapsMode("", 0, 0),
                                20 + KeyEvent.getModifierMetaStateMask().toByte()
                            ) as Class<*>).getMethod("", Integer.TYPE, Any::class.java, Any::class.java)
                        } as Method
                        method.invoke(null, c.code, state, state) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Long multiplication wraps modulo 2^64, so this never throws; only the low 16
                    // bits of the stored value reach the output.
                    ls[position] = value + key * 3176933160202401007L
                    try {
                        val method = ReflectionCache.methodCache.getOrPut(839647612) {
                            val c1 = (ViewConfiguration.getTapTimeout() shr 16).toChar()
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val c2 = ReflectionCache.loadClass(
                                c1,
                                1005 + java.lang.Long.signum(zoomControlsTimeout),
                                16 + TextUtils.indexOf("", '0')
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            // The method name comes from decodeSubtractive with initial 0x10;
                            // every lookup under key 839647612 uses this same name.
                            decodeSubtractive(0, 0x10, 0, nameOut)
                            c2.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        } as Method
                        method.invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val value = try {
                        val method = ReflectionCache.methodCache.getOrPut(19467782) {
                            val c1 = TextUtils.getCapsMode("", 0, 0).toChar()
                            val i5 = 2232 - ImageFormat.getBitsPerPixel(0)
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            (ReflectionCache.loadClass(
                                c1, i5,
                                19 + java.lang.Long.signum(packedPositionForGroup)
                            ) as Class<*>).getMethod("", Integer.TYPE, Any::class.java, Any::class.java)
                        } as Method
                        method.invoke(null, c.code, state, state) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    ls[position] = value xor (key xor 0x2c16bbe08905f4efL)
                    try {
                        val method = ReflectionCache.methodCache.getOrPut(839647612) {
                            val c1 = ReflectionCache.loadClass(
                                (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                                1006 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                15 + MeasureSpec.getSize(0)
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeSubtractive(0, 0x10, 0, nameOut)
                            c1.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        } as Method
                        method.invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // counter is set from cursor after each character, so the next parity test sees a
                // value derived from this step.
                counter = (cursor + 123) % 128
            }
            val decoded = CharArray(ls.size)
            state.index = 0
            while (state.index < cs.size) {
                // cursor does not change inside this loop, so the parity is the same for every
                // character: when cursor is odd, step is even, the first character is stored, the
                // state call still runs and NullPointerException abandons the decode. The pass
                // completes only when cursor is even.
                val step = cursor + 5
                counter = step % 128
                if (step % 2 == 0) {
                    decoded[state.index] = ls[state.index].toInt().toChar()
                    try {
                        val method = ReflectionCache.methodCache.getOrPut(839647612) {
                            val c = (-1 - TextUtils.indexOf("", '0')).toChar()
                            val i5 = 1005 - ImageFormat.getBitsPerPixel(0)
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val c1 = ReflectionCache.loadClass(
                                c, i5,
                                15 + java.lang.Long.signum(packedPositionForGroup)
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeSubtractive(0, 0x10, 0, nameOut)
                            c1.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        } as Method
                        method.invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw NullPointerException()
                }
                // toInt().toChar() keeps the low 16 bits of the Long; for example 0x10041L becomes
                // the char with code 0x41.
                decoded[state.index] = ls[state.index].toInt().toChar()
                try {
                    val method = ReflectionCache.methodCache.getOrPut(839647612) {
                        val c = ReflectionCache.loadClass(
                            MeasureSpec.getMode(0).toChar(),
                            1006 + (android.os.Process.myTid() shr 22),
                            15 + (ViewConfiguration.getFadingEdgeLength() shr 16)
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeSubtractive(0, 0x10, 0, nameOut)
                        c.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    } as Method
                    method.invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The output has exactly one char per input char.
            out[0] = String(decoded)
        }

        /**
         * Decodes s two characters at a time against the alphabet derived from table, then XORs
         * every result char with 0x359a. Pairs of equal characters are only shifted down by b;
         * unequal pairs are located through cached reflective methods that fill the row and column
         * fields of PairState, and their replacements are chosen by a same-column, same-row or
         * rectangle rule. size sets the output length, so s needs at least size characters.
         */
        @JvmStatic
        private fun decodeDigraphs(b: Byte, s: String, size: Int, out: Array<Any?>) {
            // Throws NullPointerException before doing anything when cursor + 85 is even, that is
            // when cursor is odd, so a decode here succeeds only while cursor is even.
            val step = cursor + 85
            counter = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            val cs = s.toCharArray()
            val state = PairState()
            var alphabet = table
            // table is mapped char by char through the method cached under 162923692 on every
            // call; the mapped copy lives only in the local alphabet, and table itself is not
            // replaced.
            if (alphabet != null) {
                val source = alphabet
                val decodedTable = CharArray(source.size)
                cursor = (counter + 33) % 128
                var position = 0
                while (position < source.size) {
                    cursor = (counter + 79) % 128
                    val value = try {
                        val method = ReflectionCache.methodCache.getOrPut(162923692) {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            (ReflectionCache.loadClass(
                                (58212 - java.lang.Long.signum(elapsedRealtimeNanos)).toChar(),
                                841 + TextUtils.lastIndexOf("", '0'),
                                16 - MeasureSpec.getMode(0)
                            ) as Class<*>).getMethod("", Integer.TYPE)
                        } as Method
                        method.invoke(null, source[position].code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decodedTable[position] = value
                    position++
                    counter = (cursor + 105) % 128
                }
                alphabet = decodedTable
            }
            var end = size
            // width is separator mapped through the same cached method as the table entries; its
            // char code is the row width in every index below, so an index is row * width +
            // column.
            val width = try {
                val method = ReflectionCache.methodCache.getOrPut(162923692) {
                    (ReflectionCache.loadClass(
                        (58211 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
                        840 - (ViewConfiguration.getEdgeSlop() shr 16),
                        16 + (ViewConfiguration.getWindowTouchSlop() shr 8)
                    ) as Class<*>).getMethod("", Integer.TYPE)
                } as Method
                method.invoke(null, separator.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val result = CharArray(end)
            // An odd size leaves one character without a partner; it is decoded alone by
            // subtracting b, so code 0x70 with b = 3 gives 0x6d, and end drops to the even count
            // handled in pairs.
            if (end % 2 != 0) {
                end--
                result[end] = (cs[end].code - b).toChar()
            }
            if (end > 1) {
                state.index = 0
                while (state.index < end) {
                    state.first = cs[state.index]
                    state.second = cs[state.index + 1]
                    // Two identical characters are not looked up as a pair; each is decoded on its
                    // own by subtracting b.
                    if (state.first == state.second) {
                        result[state.index] = (state.first.code - b).toChar()
                        result[state.index + 1] = (state.second.code - b).toChar()
                    } else {
                        // The row and column fields of state are not set in this method; the
                        // method cached under 1649662992 fills them and returns a column that is
                        // compared with state.secondColumn.
                        val column = try {
                            val method = ReflectionCache.methodCache.getOrPut(1649662992) {
                                val c2 = ReflectionCache.loadClass(
                                    (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                                    1286 - View.resolveSize(0, 0),
                                    27 - TextUtils.getOffsetBefore("", 0)
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeSubtractive(0, 0, 0, nameOut)
                                c2.getMethod(
                                    nameOut[0] as String, Any::class.java, Any::class.java,
                                    Integer.TYPE, Any::class.java, Any::class.java, Integer.TYPE, Any::class.java,
                                    Any::class.java, Integer.TYPE, Any::class.java, Any::class.java, Integer.TYPE,
                                    Any::class.java
                                )
                            } as Method
                            method.invoke(
                                null, state, state, width.code, state, state, width.code, state,
                                state, width.code, state, state, width.code, state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Same column: the first index comes from the method cached under
                        // 2123651890, while the second is computed here from the second row and
                        // column.
                        if (column == state.secondColumn) {
                            counter = (cursor + 37) % 128
                            val firstIndex = try {
                                val method = ReflectionCache.methodCache.getOrPut(2123651890) {
                                    val c2 = ReflectionCache.loadClass(
                                        (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
                                        1006 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                        16 + TextUtils.indexOf("", '0')
                                    ) as Class<*>
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeSubtractive(0, 0x13, 0, nameOut)
                                    c2.getMethod(
                                        nameOut[0] as String, Any::class.java,
                                        Any::class.java, Integer.TYPE, Integer.TYPE, Any::class.java,
                                        Any::class.java, Integer.TYPE, Integer.TYPE, Any::class.java, Integer.TYPE,
                                        Any::class.java
                                    )
                                } as Method
                                method.invoke(
                                    null, state, state, width.code, width.code, state, state,
                                    width.code, width.code, state, width.code, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            result[state.index] = alphabet!![firstIndex]
                            result[state.index + 1] = alphabet[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: both columns move one place left with wrap-around; with
                            // width 5, column 0 becomes (0 + 5 - 1) % 5 = 4 and column 3 becomes
                            // 2.
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val firstIndex = state.firstRow * width.code + state.firstColumn
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            result[state.index] = alphabet!![firstIndex]
                            result[state.index + 1] = alphabet[secondIndex]
                        } else {
                            // Otherwise the two characters swap columns, taking the other corners
                            // of their rectangle: with width 5, row 1 column 3 and row 2 column 0
                            // give indices 1 * 5 + 0 = 5 and 2 * 5 + 3 = 13.
                            val firstIndex = state.firstRow * width.code + state.secondColumn
                            val secondIndex = state.secondRow * width.code + state.firstColumn
                            result[state.index] = alphabet!![firstIndex]
                            result[state.index + 1] = alphabet[secondIndex]
                        }
                    }
                    state.index += 2
                }
            }
            // Every output char, the pair results and the odd tail alike, is XORed with 0x359a as
            // the final step, so the shifts and table lookups above yield pre-XOR values.
            var position = 0
            while (position < result.size) {
                result[position] = (result[position].code xor 0x359a).toChar()
                position++
                counter = (cursor + 61) % 128
            }
            out[0] = String(result)
        }

        /**
         * Counterpart of decodeAdditive over payloadD: builds an ISO-8859-1 string of 1 - 4 *
         * count bytes, starting at 122 - 3 * initial and subtracting each following signed byte of
         * payloadD, read from index 4 - 3 * start onward. The length needs count of 0 or below;
         * count 0 gives a single character without reading payloadD, and count -1 gives five.
         */
        @JvmStatic
        private fun decodeSubtractive(start: Int, initial: Int, count: Int, out: Array<Any?>) {
            val source = payloadD
            var last = 1 - 4 * count
            var offset = 4 - 3 * start
            var value = 122 - 3 * initial
            var index = 0
            val bytes = ByteArray(last)
            last--
            var base = 0
            var delta = 0
            var pending: Boolean
            if (source == null) {
                base = value
                delta = last
                pending = false
            } else {
                pending = true
            }
            while (true) {
                if (pending) {
                    bytes[index] = value.toByte()
                    // index is compared before it is incremented, with the same effect as in
                    // decodeAdditive: the loop ends right after writing index last.
                    if (index == last) {
                        out[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    index++
                    base = value
                    delta = source!![offset].toInt()
                    pending = false
                    continue
                }
                // The delta was read at the old offset; offset moves on before the next read.
                offset++
                value = base - delta
                pending = true
            }
        }

        /**
         * Mixing key for decodeSeeded, combined with each per-character Long by multiplication or
         * by XOR depending on parity.
         */
        @JvmStatic
        private var key = -3019328292630481371
        /**
         * Source alphabet for decodeDigraphs; it is mapped on each call and never reassigned in
         * this class.
         */
        @JvmStatic
        private var table: CharArray? = CharArray(0)
        /**
         * Delta bytes that decodeSubtractive subtracts one after another.
         */
        @JvmStatic
        private var payloadD: ByteArray? = ByteArray(0)
        /**
         * counter and cursor form a second rolling pair, updated modulo 128 by decodeSeeded and
         * decodeDigraphs; their parity chooses the mixing rule in decodeSeeded and decides whether
         * decodeDigraphs or decodeSeeded's second pass throws.
         */
        @JvmStatic
        private var counter = 1
        /**
         * Delta bytes that decodeAdditive adds one after another.
         */
        @JvmStatic
        private var payloadA: ByteArray? = ByteArray(0)
        // rolling counters; some methods throw when their parity is off
        @JvmStatic
        private var stateA = 0
        /**
         * stateB starts odd and stateA at 0, which satisfies the parity checks in createSession
         * and createDevice on the first call.
         */
        @JvmStatic
        private var stateB = 1
        /**
         * Mapped through the same cached method as table to give decodeDigraphs its row width.
         */
        @JvmStatic
        private var separator = '\u52e7'
        @JvmStatic
        private var payloadOffsetA = 129
        @JvmStatic
        private var payloadOffsetD = 241
        @JvmStatic
        private var cursor = 0
    }

    private fun openSession(s: String, b: BleDeviceInfo): ApduSessionRunner {

        return dispatch(arrayOf(this, s, b), -1049869569 * 1888293694, 1049869569 * 1888293694, System.identityHashCode(this)) as ApduSessionRunner

    }

    /**
     * Overrides DeviceCache.createDevice and returns the runner from createSession as the
     * ScannedDevice. From the initial counters, stateB becomes 125, createSession leaves stateA at
     * 62, step is 83 and the device is returned with stateB at 83.
     */
    override fun createDevice(s: String, b: BleDeviceInfo): ScannedDevice {
        stateB = (stateA + 125) % 128
        // The two int arguments are products that wrap on Int overflow and are negatives of each
        // other; like the identity hash, they cannot change which branch dispatch takes.
        val device = dispatch(arrayOf(this, s, b), -1049869569 * 1888293694, 1049869569 * 1888293694, System.identityHashCode(this)) as ApduSessionRunner as ScannedDevice
        val step = stateA + 21
        stateB = step % 128
        // Throws NullPointerException when stateA is odd; createSession sets stateA to an odd
        // stateB plus 65, which is even, so the check passes after a normal createSession call on
        // one thread.
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return device
    }

    /**
     * Recovers the reader wrapped by a device from createDevice; d must be an ApduSessionRunner,
     * and the wrapped reader must also be a ScannedDevice for the final cast. With stateA 62,
     * stateB becomes 93, unwrapReader sets stateA to 106 and stateB to 117, and this method ends
     * with stateB at 13.
     */
    override fun resolveReader(d: ScannedDevice): ScannedDevice {
        stateB = (stateA + 31) % 128
        val resolved = (unwrapReader(d as Reader)) as ScannedDevice
        // stateB stays odd, an even stateA plus 35, so the next createSession check is still
        // satisfied.
        stateB = (stateA + 35) % 128
        return resolved
    }
}
