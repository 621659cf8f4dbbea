/*
 * Confirms that a setup key is a protected key and runs a chain of device checks, each call to
 * resolveArgs returning a four-slot verdict array. resolveArgs builds class names, file paths and
 * reference lines through decryptInto, probes them by reflection and by reading files, and returns
 * at the first check that fires. Every exit fills the same array shape and asks a cached helper
 * method for a check value. decryptInto and the two unpack methods rebuild text from encoded data,
 * and each helper method found by reflection is stored in ReflectionRegistry.methodCache under a
 * fixed int key, so only the first lookup for a key resolves a class and a name. verifyKey,
 * resolveArgs and decryptInto all update counter fields on this singleton without locking.
 */
package com.assaabloy.mobilekeys.api.internal.crypto

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.ReflectionRegistry
import com.assaabloy.mobilekeys.api.tsm.SetupAkeKey
import com.protection.core.KeyChecks
import com.protection.core.ProtectedKey
import com.runtime.decoder.DecoderState
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.Reader
import java.lang.reflect.Method

/**
 * Verifies a [SetupAkeKey] and runs environment checks.
 *
 * The strings and helper methods used by the checks are decoded and
 * resolved through reflection at runtime.
 */
object StringDecoder {
    // Encoded name data read by unpackCipherName
    private var cipherNameData: ByteArray = byteArrayOf()
    private var cipherNameSeed: Int = 226
    // Branch counters used by decryptInto
    private var decodeSeed: Int = 0
    /**
     * Both stay in 0..127 because every write is a non-negative sum taken modulo 128. decryptInto
     * reads one of the pair to compute the other, and the parity of its entry and exit sums
     * decides whether the branches marked as always throwing run.
     */
    private var decodeState: Int = 1
    // Encoded name data read by unpackName
    private var methodNameData: ByteArray = byteArrayOf()
    private var methodNameSeed: Int = 252
    // Branch counters used by verifyKey and resolveArgs
    private var branchSeed: Int = 0
    /**
     * verifyKey and resolveArgs both read and write this pair, so a call to either shifts the
     * values the next call sees. They are plain fields of a singleton with no locking, so
     * concurrent callers interleave their updates.
     */
    private var branchState: Int = 1
    // Masks mixed into every decoded character
    private var longMask: Long = 1080560914056155102L
    /**
     * In decryptInto each mask is first xored with the same 64-bit constant, and the int and char
     * results are narrowed with toInt. The final toChar keeps only the low 16 bits of the combined
     * xor, so only those bits of each mask reach the output.
     */
    private var intMask: Int = 1995186210
    private var charMask: Char = '\u0fde'

    /*
    Reads the key's protection type and hands the key to KeyChecks.verify
     */
    @JvmStatic
    fun verifyKey(key: SetupAkeKey) {
        // Advances the shared counter pair; with branchSeed at 0 this sets branchState to 25.
        val entry = branchSeed + 25
        branchState = entry % 128
        // The status value is read and dropped, as is the Marker instance on the next line; the
        // shown code passes neither to the verification.
        key.status
        ProtectedKey.Marker.INSTANCE
        // The cast runs before verify, so a SetupAkeKey that is not also a ProtectedKey ends the
        // call with ClassCastException, and KeyChecks.verify never sees it.
        KeyChecks.verify(key as ProtectedKey)
        // Only the parity of exit matters for the branch below: branchSeed 0 gives 79, which is
        // odd, and the method returns, while branchSeed 1 gives 80 and enters the branch.
        val exit = branchSeed + 79
        branchState = exit % 128
        if (exit % 2 == 0) {
            // Always throws
            (null as Any?)!!.hashCode()
        }
    }

    /*
    Runs the environment checks and returns a four-slot array:
    the input, the outcome code (the input, or the input xor a check flag),
    an optional line read from a file and a computed check value.
     */
    @JvmStatic
    fun resolveArgs(
        index: Int,
        start: Int
    ): Array<Any?> {
        // The input is copied once and mixed into every salt below, so each exit's check value
        // depends on index as well as on the branch taken.
        val mixIn = index
        val entry = branchSeed + 21
        branchState = entry % 128
        // Filled by exactly one of three paths before the test after the try: both probes false,
        // one probe true, or any Exception inside the try.
        lateinit var verdict: Array<Any?>
        try {
            // Holds the two method names the loop probes, one per pass. They are decoded before
            // the loop, so a failure while decoding falls to the catch and yields the xor-2
            // verdict.
            val names = arrayOfNulls<String>(2)
            val threadTime = SystemClock.currentThreadTimeMillis()
            val firstOut = arrayOfNulls<Any>(1)
            // The offset depends only on the sign of the thread time: any reading above -1 gives
            // -276750941, exactly -1 gives -276750942, and anything lower gives -276750943.
            decryptInto(
                -276750942 + (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                "\u0000\u0000\u0000\u0000", (18099 + TextUtils.indexOf("", "", 0)).toChar(),
                "",
                "", firstOut
            )
            names[0] = (firstOut[0] as String).intern()
            val secondOut = arrayOfNulls<Any>(1)
            decryptInto(
                TextUtils.getTrimmedLength(""), "\u0000\u0000\u0000\u0000", (46461 + MeasureSpec.getSize(0)).toChar(),
                "",
                "", secondOut
            )
            names[1] = (secondOut[0] as String).intern()
            var position = 0
            // Each pass probes names[position] on a decoded class. The loop leaves by break on the
            // first true probe, or once both names have been tried.
            while (true) {
                // Reached only when both probes returned false, so this passing verdict keeps slot
                // 1 equal to index and passes 0 as the helper's second argument.
                if (position >= 2) {
                    // Every verdict has the same layout: slot 0 holds index, slot 1 the outcome
                    // code, slot 2 an optional String and slot 3 the helper's check value, each
                    // int wrapped in a one-element IntArray.
                    verdict = arrayOfNulls(4)
                    verdict[0] = IntArray(1)
                    verdict[1] = IntArray(1)
                    verdict[3] = IntArray(1)
                    (verdict[0] as IntArray)[0] = index
                    (verdict[1] as IntArray)[0] = index
                    verdict[2] = null
                    // The salt mixes two fixed constants with index through weighted sums of
                    // bitwise terms. It changes with index, and it differs between exits because
                    // each exit uses its own constants and coefficients.
                    val mixA = 210804548
                    val mixB = -123980606
                    val salt = -1965 * mixA + 984 * mixB + 983 * (mixA or mixB.inv()) +
                        -983 * (mixA.inv() or (mixB.inv() or mixIn.inv()).inv()) +
                        983 * ((mixA.inv() or mixIn.inv()).inv() or (mixA.inv() or mixB).inv())
                    // Helper call shared by every exit. Its arguments are start, then 0 for
                    // passing exits or 16 for flagged ones, then the salt, and the Int it returns
                    // becomes slot 3.
                    val check = try {
                        val args = arrayOfNulls<Any>(3)
                        args[2] = salt
                        args[1] = 0
                        args[0] = start
                        // Every exit uses the same cache key, so whichever exit resolves the
                        // helper first decides the Method that all later calls reuse. The class
                        // arguments built below matter only on that first miss.
                        val cached = ReflectionRegistry.methodCache[-92680163]
                        val method: Any = if (cached != null) {
                            cached
                        } else {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            // A positive scroll friction gives char code 0, zero gives 1, and a
                            // negative value gives 2.
                            val resolverKey = (1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                            val resolverId = 1843 + ExpandableListView.getPackedPositionGroup(0L)
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val helperClass = ReflectionRegistry.loadClass(
                                resolverKey, resolverId,
                                20 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                            ) as Class<*>
                            val first: Byte = 0
                            val second = first
                            val nameOut = arrayOfNulls<Any>(1)
                            // All seeds are zero, so unpackName produces a one-character name
                            // without reading methodNameData.
                            unpackName(first.toInt(), second.toInt(), second.toInt(), nameOut)
                            // The helper must be a public method taking three primitive ints. It
                            // is invoked with a null receiver, so it has to be static.
                            val found = helperClass.getMethod(
                                nameOut[0] as String, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            // Stored so that later calls skip loadClass and name unpacking.
                            ReflectionRegistry.methodCache[-92680163] = found
                            found
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (t: Throwable) {
                        // Method.invoke wraps the helper's own exception in
                        // InvocationTargetException, and rethrowing the cause hands callers the
                        // original exception. This line sits inside the outer try, so an Exception
                        // raised here is caught below and turns into the xor-2 verdict, while an
                        // Error propagates.
                        throw t.cause ?: t
                    }
                    (verdict[3] as IntArray)[0] = check
                    break
                }
                val name = names[position]
                val classOut = arrayOfNulls<Any>(1)
                decryptInto(
                    1 + TextUtils.lastIndexOf("", '0', 0), "\u0000\u0000\u0000\u0000",
                    (57989 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                    "",
                    "", classOut
                )
                // The class name is decoded again on every pass and loaded with Class.forName. A
                // missing class throws ClassNotFoundException, which lands in the outer catch.
                val probeClass = Class.forName((classOut[0] as String).intern())
                // The named method is looked up with no parameters and called with the Class
                // object as receiver. True flags the check and false moves on; a null or
                // non-Boolean result fails the cast and goes to the catch.
                if (probeClass.getMethod(name).invoke(probeClass) as Boolean) {
                    // Flips bit 0, so index 5 gives outcome code 4. Any code that differs from
                    // index marks the verdict as flagged.
                    val flagged = index xor 1
                    verdict = arrayOfNulls(4)
                    verdict[0] = IntArray(1)
                    verdict[1] = IntArray(1)
                    verdict[3] = IntArray(1)
                    (verdict[0] as IntArray)[0] = index
                    (verdict[1] as IntArray)[0] = flagged
                    verdict[2] = null
                    val mixA = 419785954
                    val mixB = -332962012
                    val salt = 980 * mixA + -978 * mixB + 979 * (mixB.inv() or mixIn.inv()).inv() + -979 * (mixA or mixIn) +
                        979 * ((mixB.inv() or mixIn).inv() or (mixIn.inv() or mixA).inv())
                    val check = try {
                        val args = arrayOfNulls<Any>(3)
                        args[2] = salt
                        args[1] = 16
                        args[0] = start
                        val cached = ReflectionRegistry.methodCache[-92680163]
                        val method: Any = if (cached != null) {
                            cached
                        } else {
                            val helperClass = ReflectionRegistry.loadClass(
                                (1 + MotionEvent.axisFromString("")).toChar(),
                                1844 + TextUtils.indexOf("", '0', 0, 0),
                                21 + TextUtils.indexOf("", '0', 0, 0)
                            ) as Class<*>
                            val first: Byte = 0
                            val second = first
                            val nameOut = arrayOfNulls<Any>(1)
                            unpackName(first.toInt(), second.toInt(), second.toInt(), nameOut)
                            val found = helperClass.getMethod(
                                nameOut[0] as String, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionRegistry.methodCache[-92680163] = found
                            found
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    (verdict[3] as IntArray)[0] = check
                    break
                }
                position++
                val step = branchState + 101
                // Only advances the shared counter; it does not change which name is probed next.
                branchSeed = step % 128
            }
        } catch (e: Exception) {
            val flagged = index xor 2
            verdict = arrayOfNulls(4)
            verdict[0] = IntArray(1)
            verdict[1] = IntArray(1)
            verdict[3] = IntArray(1)
            (verdict[0] as IntArray)[0] = index
            (verdict[1] as IntArray)[0] = flagged
            verdict[2] = null
            val mixA = 183714721
            val mixB = -96890779
            val salt = -344 * mixA + -344 * mixB + 345 * ((mixA.inv() or mixB.inv()).inv() or (mixA.inv() or mixIn).inv()) +
                345 * ((mixA.inv() or mixIn.inv()).inv() or (mixB.inv() or mixA).inv()) + 345 * (mixA.inv() or mixB.inv() or mixIn).inv()
            val check = try {
                val args = arrayOfNulls<Any>(3)
                args[2] = salt
                args[1] = 16
                args[0] = start
                val cached = ReflectionRegistry.methodCache[-92680163]
                val method: Any = if (cached != null) {
                    cached
                } else {
                    // The tap timeout shifted right by 16 is 0 for any timeout under 65536 ms,
                    // which gives char code 0.
                    val resolverKey = (ViewConfiguration.getTapTimeout() shr 16).toChar()
                    val resolverId = 1843 - View.combineMeasuredStates(0, 0)
                    val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val helperClass = ReflectionRegistry.loadClass(
                        resolverKey, resolverId,
                        21 - (if (actionTimeout < 0L) -1 else if (actionTimeout == 0L) 0 else 1)
                    ) as Class<*>
                    val first: Byte = 0
                    val second = first
                    val nameOut = arrayOfNulls<Any>(1)
                    unpackName(first.toInt(), second.toInt(), second.toInt(), nameOut)
                    val found = helperClass.getMethod(
                        nameOut[0] as String, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    ReflectionRegistry.methodCache[-92680163] = found
                    found
                }
                (method as Method).invoke(null, *args) as Int
            } catch (t: Throwable) {
                // This rethrow is outside any try, so a helper failure here leaves resolveArgs.
                throw t.cause ?: t
            }
            (verdict[3] as IntArray)[0] = check
        }
        // Any flagged verdict from the probe stage returns at once. Only the passing verdict,
        // whose slot 1 equals index, goes on to the next check, and that array is then dropped.
        if (index != (verdict[1] as IntArray)[0]) {
            return verdict
        }
        // Calls a static helper that takes no arguments and returns a Long. It is cached under its
        // own key, and its value feeds the test below.
        val stamp = try {
            val cached = ReflectionRegistry.methodCache[1080681465]
            val method: Any = if (cached != null) {
                cached
            } else {
                val resolverKey = (-1 - TextUtils.lastIndexOf("", '0')).toChar()
                val resolverId = 2001 - View.resolveSizeAndState(0, 0, 0)
                val maxVolume = AudioTrack.getMaxVolume()
                val helperClass = ReflectionRegistry.loadClass(
                    resolverKey, resolverId,
                    19 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                ) as Class<*>
                val first: Byte = 0
                val second = (first + 1).toByte()
                val nameOut = arrayOfNulls<Any>(1)
                // The seeds 0, 1 and 0 still give a one-character name, but the start value is 100
                // rather than 101, so this helper's name differs from the one used above.
                unpackName(first.toInt(), second.toInt(), (second - 1).toByte().toInt(), nameOut)
                // Looked up with no parameters, so the helper must be a public static method that
                // takes none.
                val found = helperClass.getMethod(nameOut[0] as String)
                ReflectionRegistry.methodCache[1080681465] = found
                found
            }
            (method as Method).invoke(null) as Long
        } catch (t: Throwable) {
            // Not caught inside resolveArgs, so a failure of the stamp helper ends the call.
            throw t.cause ?: t
        }
        // combined mixes the constant base, the stamp and index through weighted bitwise terms,
        // and the Long arithmetic wraps on overflow.
        val base: Long = -1239263768
        val probe = index
        val highIn = index
        // These products overflow Int and wrap, which fixes the four mask operands; the mask
        // expressions below then fold index into them.
        val maskA = -1301589291 * 400901445
        val maskB = 1301589291 * -1285008061
        val lowIn = index
        val maskC = -1454593163 * 1970336159
        val maskD = 1454593163 * 751462974
        val combined = -55 * base + -55 * stamp + 56 * (stamp or ((base or probe.toLong()) xor -1L)) +
            -56 * ((base or stamp) xor -1L) + 56 * (base or (((probe.toLong() xor -1L) or stamp) xor -1L)) + 1266979301
        val outcome: Array<Any?>
        // The high 32 bits of combined are ANDed with one index-dependent mask and the low 32 bits
        // with another. The check fires only when the OR of the two results is exactly 1, so zero
        // or any other set bit leaves it passing.
        if ((((combined shr 32).toInt() and (-494 * maskA + -494 * maskB + -495 * (maskA or maskB).inv() +
                495 * (maskA or highIn.inv()) + 495 * ((maskA.inv() or maskB.inv()).inv() or (highIn.inv() or maskA).inv()))) or
                (combined.toInt() and (866 * maskC + -864 * maskD + -865 * (maskD.inv() or (maskC.inv() or lowIn.inv()).inv()) +
                    865 * (maskC or lowIn).inv() + 865 * ((maskD.inv() or lowIn.inv()).inv() or (lowIn.inv() or maskC).inv())))) == 1
        ) {
            // Sets bits 1 and 3, so index 5 becomes 15.
            val flagged = index xor 0xa
            outcome = arrayOfNulls(4)
            outcome[0] = IntArray(1)
            outcome[1] = IntArray(1)
            outcome[3] = IntArray(1)
            (outcome[0] as IntArray)[0] = index
            (outcome[1] as IntArray)[0] = flagged
            outcome[2] = null
            val mixA = 1037935315
            val mixB = -951111373
            val salt = 595 * mixA + -1187 * mixB + -1188 * ((mixA.inv() or mixB).inv() or (mixIn.inv() or mixB).inv()) +
                594 * ((mixA.inv() or mixB).inv() or (mixB.inv() or mixIn).inv() or (mixIn.inv() or mixA).inv()) +
                594 * ((mixB.inv() or mixIn.inv()).inv() or (mixB.inv() or mixA).inv() or (mixIn.inv() or mixA).inv())
            val check = try {
                val args = arrayOfNulls<Any>(3)
                args[2] = salt
                args[1] = 16
                args[0] = start
                val cached = ReflectionRegistry.methodCache[-92680163]
                val method: Any = if (cached != null) {
                    cached
                } else {
                    val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                    val helperClass = ReflectionRegistry.loadClass(
                        (-1 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)).toChar(),
                        1843 + KeyEvent.normalizeMetaState(0),
                        20 + ExpandableListView.getPackedPositionType(0L)
                    ) as Class<*>
                    val first: Byte = 0
                    val second = first
                    val nameOut = arrayOfNulls<Any>(1)
                    unpackName(first.toInt(), second.toInt(), second.toInt(), nameOut)
                    val found = helperClass.getMethod(
                        nameOut[0] as String, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    ReflectionRegistry.methodCache[-92680163] = found
                    found
                }
                (method as Method).invoke(null, *args) as Int
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            (outcome[3] as IntArray)[0] = check
        } else {
            // The passing outcome keeps slot 1 equal to index and passes 0 as the helper's second
            // argument.
            outcome = arrayOfNulls(4)
            outcome[0] = IntArray(1)
            outcome[1] = IntArray(1)
            outcome[3] = IntArray(1)
            (outcome[0] as IntArray)[0] = index
            (outcome[1] as IntArray)[0] = index
            outcome[2] = null
            val mixA = 331763957
            val mixB = -244940015
            val salt = -813 * mixA + 408 * mixB + -814 * ((mixB.inv() or mixA).inv() or (mixA or mixIn).inv()) +
                407 * ((mixB.inv() or mixIn.inv()).inv() or (mixA.inv() or mixB).inv() or (mixA or mixIn).inv()) +
                407 * ((mixA.inv() or mixB).inv() or (mixA.inv() or mixIn).inv() or (mixB or mixIn).inv())
            val check = try {
                val args = arrayOfNulls<Any>(3)
                args[2] = salt
                args[1] = 0
                args[0] = start
                val cached = ReflectionRegistry.methodCache[-92680163]
                val method: Any = if (cached != null) {
                    cached
                } else {
                    val uptime = SystemClock.uptimeMillis()
                    val minVolume = AudioTrack.getMinVolume()
                    val helperClass = ReflectionRegistry.loadClass(
                        (-1 + (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)).toChar(),
                        1843 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                        20 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                    ) as Class<*>
                    val first: Byte = 0
                    val second = first
                    val nameOut = arrayOfNulls<Any>(1)
                    unpackName(first.toInt(), second.toInt(), second.toInt(), nameOut)
                    val found = helperClass.getMethod(
                        nameOut[0] as String, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    ReflectionRegistry.methodCache[-92680163] = found
                    found
                }
                (method as Method).invoke(null, *args) as Int
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            (outcome[3] as IntArray)[0] = check
        }
        // A flagged outcome from the stamp check returns here. Otherwise the file checks run and
        // this outcome array is dropped.
        if (index != (outcome[1] as IntArray)[0]) {
            return outcome
        }
        // First line of the first file, unless it equals the decoded reference value
        val firstLine: String? = try {
            // The path is decoded at call time. Any Exception while decoding, opening or reading
            // makes firstLine null through the catch below.
            val pathOut = arrayOfNulls<Any>(1)
            decryptInto(
                KeyEvent.getMaxKeyCode() shr 16, "\u0000\u0000\u0000\u0000",
                (20874 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar(),
                "",
                "", pathOut
            )
            val file = File((pathOut[0] as String).intern())
            // An unreadable file yields null rather than an error.
            if (!file.canRead()) {
                val step = branchSeed + 41
                branchState = step % 128
                null
            } else {
                val reader: Reader = FileReader(file)
                val bufferedReader = BufferedReader(reader)
                var line: String? = null
                val matches = try {
                    line = bufferedReader.readLine()
                    val expectedOut = arrayOfNulls<Any>(1)
                    decryptInto(
                        -509728306 - MotionEvent.axisFromString(""), "\u0000\u0000\u0000\u0000",
                        (57057 - View.resolveSize(0, 0)).toChar(), "",
                        "", expectedOut
                    )
                    // readLine returns null on an empty file, so the !! throws. The inner catch
                    // closes the readers, and the outer catch turns that failure into a null
                    // firstLine.
                    line!! == (expectedOut[0] as String).intern()
                } catch (t: Throwable) {
                    // Both readers are closed before the failure is rethrown to the outer catch.
                    reader.close()
                    bufferedReader.close()
                    throw t
                }
                reader.close()
                bufferedReader.close()
                // A first line equal to the decoded reference yields null. Any other line is kept
                // and may later be returned as the verdict's detail.
                if (matches) null else line
            }
        } catch (e: Exception) {
            null
        }
        // True only when the second file is readable and its first line equals the decoded
        // reference. An unreadable file, an empty file or any Exception gives false.
        val flagged: Boolean = try {
            val pressedDuration = 1419485184 + (ViewConfiguration.getPressedStateDuration() shr 16)
            val scrollFriction = ViewConfiguration.getScrollFriction()
            val pathOut = arrayOfNulls<Any>(1)
            // The start char falls by the sign of the scroll friction: a positive friction gives
            // 57157.
            decryptInto(
                pressedDuration, "\u0000\u0000\u0000\u0000",
                (57158 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar(),
                "",
                "", pathOut
            )
            val file = File((pathOut[0] as String).intern())
            if (file.canRead()) {
                val reader: Reader = FileReader(file)
                val bufferedReader = BufferedReader(reader)
                try {
                    val line = bufferedReader.readLine()
                    val expectedOut = arrayOfNulls<Any>(1)
                    decryptInto(
                        -1191425493 - KeyEvent.keyCodeFromString(""), "\u0000\u0000\u0000\u0000",
                        (59612 + TextUtils.lastIndexOf("", '0', 0, 0)).toChar(), "",
                        "", expectedOut
                    )
                    line!! == (expectedOut[0] as String).intern()
                } finally {
                    // The finally closes both readers whether the comparison returns or throws.
                    reader.close()
                    bufferedReader.close()
                }
            } else {
                // Only advances the shared counter, on the unreadable path.
                val step = branchState + 15
                branchSeed = step % 128
                false
            }
        } catch (e: Exception) {
            false
        }
        // The third file is read only when the second file matched, so a detailed verdict needs
        // both reference lines to match.
        if (flagged) {
            val confirmed: Boolean = try {
                val doubleTap = ViewConfiguration.getDoubleTapTimeout() shr 16
                val maxVolume = AudioTrack.getMaxVolume()
                val pathOut = arrayOfNulls<Any>(1)
                // The offset is the double-tap timeout shifted right by 16, which is 0 for any
                // timeout under 65536 ms.
                decryptInto(
                    doubleTap, "\u0000\u0000\u0000\u0000",
                    (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                    "",
                    "", pathOut
                )
                val file = File((pathOut[0] as String).intern())
                if (!file.canRead()) {
                    false
                } else {
                    val reader: Reader = FileReader(file)
                    val bufferedReader = BufferedReader(reader)
                    try {
                        val line = bufferedReader.readLine()
                        val expectedOut = arrayOfNulls<Any>(1)
                        decryptInto(
                            -1191425493 + View.combineMeasuredStates(0, 0), "\u0000\u0000\u0000\u0000",
                            (59611 + (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
                            "", "", expectedOut
                        )
                        // As above, an empty file makes the !! throw, and the outer catch turns
                        // that into false.
                        line!! == (expectedOut[0] as String).intern()
                    } finally {
                        reader.close()
                        bufferedReader.close()
                    }
                }
            } catch (e: Exception) {
                false
            }
            // Both files must match and the first file must have yielded a non-null line.
            // Otherwise the passing fallback below is returned.
            if (confirmed && firstLine != null) {
                // Sets bits 2 and 4, so index 5 becomes 17. This is the only exit that puts a
                // String into slot 2.
                val detailFlag = index xor 0x14
                val detailed = arrayOfNulls<Any>(4)
                detailed[0] = IntArray(1)
                detailed[1] = IntArray(1)
                detailed[3] = IntArray(1)
                val detail = firstLine
                (detailed[0] as IntArray)[0] = index
                (detailed[1] as IntArray)[0] = detailFlag
                detailed[2] = detail
                val mixA = 98818188
                val mixB = -11994246
                val salt = 193 * mixA + 193 * mixB + -192 * (mixIn.inv() or (mixA.inv() or mixB).inv()) +
                    -384 * ((mixA.inv() or mixB.inv()).inv() or (mixB.inv() or mixIn.inv()).inv()) +
                    192 * ((mixA.inv() or mixB.inv() or mixIn).inv() or (mixB.inv() or mixIn.inv() or mixA).inv() or (mixA or mixB or mixIn).inv())
                val check = try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = salt
                    args[1] = 16
                    args[0] = start
                    val cached = ReflectionRegistry.methodCache[-92680163]
                    val method: Any = if (cached != null) {
                        cached
                    } else {
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val helperClass = ReflectionRegistry.loadClass(
                            (1 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1)).toChar(),
                            1843 - View.resolveSize(0, 0),
                            20 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                        ) as Class<*>
                        val first: Byte = 0
                        val second = first
                        val nameOut = arrayOfNulls<Any>(1)
                        unpackName(first.toInt(), second.toInt(), second.toInt(), nameOut)
                        val found = helperClass.getMethod(
                            nameOut[0] as String, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionRegistry.methodCache[-92680163] = found
                        found
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                (detailed[3] as IntArray)[0] = check
                // Returns the flagged verdict that carries the first file's line as its detail.
                return detailed
            }
        }
        // Reached when every check passed: slot 1 equals index, slot 2 is null, and the helper
        // gets 0 as its second argument.
        val fallback = arrayOfNulls<Any>(4)
        fallback[0] = IntArray(1)
        fallback[1] = IntArray(1)
        fallback[3] = IntArray(1)
        (fallback[0] as IntArray)[0] = index
        (fallback[1] as IntArray)[0] = index
        fallback[2] = null
        val finalA = 377353674
        val finalB = -290529732
        // Uses its own constants and coefficients, so for the same index its salt differs from the
        // earlier passing exits.
        val finalSalt = -711 * finalA + 713 * finalB + -712 * ((finalB.inv() or finalA).inv() or (mixIn.inv() or finalA).inv()) +
            -712 * ((finalB.inv() or mixIn.inv() or finalA).inv() or (finalA or finalB or mixIn).inv()) +
            712 * (finalB.inv() or (mixIn.inv() or finalA).inv())
        val finalCheck = try {
            val args = arrayOfNulls<Any>(3)
            args[2] = finalSalt
            args[1] = 0
            args[0] = start
            val cached = ReflectionRegistry.methodCache[-92680163]
            val method: Any = if (cached != null) {
                cached
            } else {
                val resolverKey = (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                val maxVolume = AudioTrack.getMaxVolume()
                val helperClass = ReflectionRegistry.loadClass(
                    resolverKey,
                    1842 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                    20 - (ViewConfiguration.getLongPressTimeout() shr 16)
                ) as Class<*>
                val first: Byte = 0
                val second = first
                val nameOut = arrayOfNulls<Any>(1)
                unpackName(first.toInt(), second.toInt(), second.toInt(), nameOut)
                val found = helperClass.getMethod(
                    nameOut[0] as String, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                )
                ReflectionRegistry.methodCache[-92680163] = found
                found
            }
            (method as Method).invoke(null, *args) as Int
        } catch (t: Throwable) {
            // As with the other top-level helper calls, a failure here is not caught inside
            // resolveArgs.
            throw t.cause ?: t
        }
        (fallback[3] as IntArray)[0] = finalCheck
        return fallback
    }

    /*
    Decodes dataText with a rolling key and table and stores the text in result[0].
    The per-character steps are run by helper methods resolved through reflection.
     */
    private fun decryptInto(
        offset: Int,
        tableText: String?,
        seed: Char,
        dataText: String?,
        keyText: String?,
        result: Array<Any?>
    ) {
        // Advances the decoder counter pair on entry. With decodeState at its initial 1 the sum is
        // 26, which is even, so the branch below is skipped.
        val entry = decodeState + 25
        decodeSeed = entry % 128
        if (entry % 2 != 0) {
            // Always throws
            (null as Array<Any?>?)!!.size
        }
        // keyText, tableText and dataText are all required: each is forced with !! below, so a
        // null argument ends the call with NullPointerException.
        val keyChars = keyText?.toCharArray()
        var dataChars: CharArray? = null
        if (dataText != null) {
            dataChars = dataText.toCharArray()
            val step = decodeSeed + 25
            decodeState = step % 128
        }
        var tableChars: CharArray? = null
        if (tableText != null) {
            val step = decodeState + 37
            decodeSeed = step % 128
            tableChars = tableText.toCharArray()
        }
        // DecoderState carries the loop index and a value field that this loop reads after the
        // helpers run. A fresh instance per call keeps separate decodes apart.
        val state = DecoderState()
        // The key and the table are copied into fresh arrays, which are changed in place as
        // decoding proceeds.
        val key = CharArray(keyChars!!.size)
        val table = CharArray(tableChars!!.size)
        System.arraycopy(keyChars, 0, key, 0, key.size)
        System.arraycopy(tableChars, 0, table, 0, table.size)
        // Only key[0] is seeded, by xoring it with seed. The key must hold at least four chars,
        // because each step reads key[index % 4].
        key[0] = (key[0].code xor seed.code).toChar()
        // offset is narrowed to its low 16 bits before it is added, so an offset of 65537 adds 1.
        // The table must hold at least three chars.
        table[2] = (table[2].code + offset.toChar().code).toChar()
        val length = dataChars!!.size
        val decoded = CharArray(length)
        state.index = 0
        // Produces one output char per data char, in order. The helpers all see the same state
        // object, so state.index advances only at the end of each pass.
        while (state.index < length) {
            val step = decodeSeed + 93
            decodeState = step % 128
            val tableIndex: Int
            val keyIndex: Int
            try {
                // Two helpers each take the state: the first returns the table position for this
                // step and the second the key position.
                val indexArgs = arrayOf<Any?>(state)
                val cachedIndex = ReflectionRegistry.methodCache[-2147178761]
                val indexMethod: Any = if (cachedIndex != null) {
                    cachedIndex
                } else {
                    val helperClass = ReflectionRegistry.loadClass(
                        (1 + ImageFormat.getBitsPerPixel(0)).toChar(),
                        1378 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        19 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                    ) as Class<*>
                    val first: Byte = 0
                    val second = (first - 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    // The seeds 0, -1 and 0 give unpackCipherName a length of 1, so a
                    // one-character name is produced without reading cipherNameData.
                    unpackCipherName(first.toInt(), second, (second + 1).toByte().toShort(), nameOut)
                    val found = helperClass.getMethod(nameOut[0] as String, Any::class.java)
                    ReflectionRegistry.methodCache[-2147178761] = found
                    found
                }
                tableIndex = (indexMethod as Method).invoke(null, *indexArgs) as Int
                val keyArgs = arrayOf<Any?>(state)
                val cachedKey = ReflectionRegistry.methodCache[-1346553599]
                val keyMethod: Any = if (cachedKey != null) {
                    cachedKey
                } else {
                    val elapsed = SystemClock.elapsedRealtime()
                    val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val helperClass = ReflectionRegistry.loadClass(
                        (1 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)).toChar(),
                        1531 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1),
                        18 + ((android.os.Process.getThreadPriority(0) + 20) shr 6)
                    ) as Class<*>
                    // The start value is taken from cipherNameData[3], so this lookup reads the
                    // encoded data before unpacking begins.
                    val first = (-cipherNameData[3]).toByte()
                    val second = (first - 3).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    unpackCipherName(first.toInt(), second, (second + 1).toByte().toShort(), nameOut)
                    val found = helperClass.getMethod(nameOut[0] as String, Any::class.java)
                    ReflectionRegistry.methodCache[-1346553599] = found
                    found
                }
                keyIndex = (keyMethod as Method).invoke(null, *keyArgs) as Int
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            // The key char at index % 4 is scaled by 32718 in Int arithmetic, so a char code of 2
            // gives 65436.
            val mixed = key[state.index % 4].code * 32718
            val tableChar = table[tableIndex]
            try {
                // The third helper takes the state, the scaled key and the table char. Its return
                // value is ignored, so its effect reaches this loop only through state, read back
                // as state.value below.
                val args = arrayOfNulls<Any>(3)
                args[2] = tableChar.code
                args[1] = mixed
                args[0] = state
                val cached = ReflectionRegistry.methodCache[-1500492389]
                val method: Any = if (cached != null) {
                    cached
                } else {
                    val helperClass = ReflectionRegistry.loadClass(
                        (1 + TextUtils.indexOf("", '0', 0, 0)).toChar(),
                        2021 + Drawable.resolveOpacity(0, 0),
                        20 + (ViewConfiguration.getDoubleTapTimeout() shr 16)
                    ) as Class<*>
                    val first: Byte = 1
                    val second = (-first).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    unpackCipherName(first.toInt(), second, (second + 1).toByte().toShort(), nameOut)
                    val found = helperClass.getMethod(
                        nameOut[0] as String, Any::class.java,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    ReflectionRegistry.methodCache[-1500492389] = found
                    found
                }
                (method as Method).invoke(null, *args)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            val mixedKey = key[keyIndex].code * 32718
            // The table does not change between the two reads, so this is the same char that was
            // passed to the previous helper.
            val nextTableChar = table[tableIndex]
            // The fourth helper combines the scaled key char at keyIndex with that table char and
            // returns the Char that is written back into the table.
            val next = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = nextTableChar.code
                args[0] = mixedKey
                val cached = ReflectionRegistry.methodCache[-1551595854]
                val method: Any = if (cached != null) {
                    cached
                } else {
                    val found = (ReflectionRegistry.loadClass(
                        Color.alpha(0).toChar(),
                        2196 + TextUtils.lastIndexOf("", '0'),
                        67 - AndroidCharacter.getMirror('0').code
                    ) as Class<*>)
                        .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionRegistry.methodCache[-1551595854] = found
                    found
                }
                (method as Method).invoke(null, *args) as Char
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            // The new table char is written at keyIndex, not tableIndex, and the key char there is
            // replaced with state.value, so later steps see both changes.
            table[keyIndex] = next
            key[keyIndex] = state.value
            // Each output char is the data char xored with the updated key char and the three
            // masks, computed in Long. The final toInt and toChar keep only the low 16 bits.
            decoded[state.index] = ((dataChars[state.index].code xor key[keyIndex].code).toLong() xor
                (longMask xor 0xefeec6d207d0fdeL) xor
                (intMask.toLong() xor 0xefeec6d207d0fdeL).toInt().toLong() xor
                (charMask.code.toLong() xor 0xefeec6d207d0fdeL).toInt().toChar().code.toLong()).toInt().toChar()
            state.index++
        }
        // The string is built only after every char has been decoded, and it reaches result[0]
        // only if the exit branch is not taken.
        val text = String(decoded)
        val exit = decodeSeed + 85
        decodeState = exit % 128
        if (exit % 2 == 0) {
            // Always throws
            (null as Array<Any?>?)!!.size
        }
        result[0] = text
    }

    /*
    Builds a method name from methodNameData by running differences
    and stores it in result[0]
     */
    private fun unpackName(positionSeed: Int, valueSeed: Int, lengthSeed: Int, result: Array<Any?>) {
        // The name is built byte by byte: the first byte is current, and each later byte is the
        // previous byte minus the next data byte.
        val bytes: ByteArray? = methodNameData
        var out = 0
        var current = 101 - valueSeed
        // The seeds set the start position and the length: positionSeed 0 starts at 3, lengthSeed
        // 0 gives length 1, and lengthSeed -2 would give length 5.
        var position = 3 - 3 * positionSeed
        val length = 1 - 2 * lengthSeed
        val array = ByteArray(length)
        var previous = 0
        var delta = 0
        var emit: Boolean
        if (bytes == null) {
            previous = length
            delta = current
            emit = false
        } else {
            // The field is declared non-null, so bytes is never null here and the first pass emits
            // current directly.
            emit = true
        }
        while (true) {
            if (emit) {
                val slot = out
                // position is advanced before the read below, so with a start of 3 the first data
                // byte used is at index 4.
                position++
                out++
                array[slot] = current.toByte()
                // Stops after length bytes, so a one-byte name returns here before any data byte
                // is read.
                if (out == length) {
                    // ISO_8859_1 maps each byte to the char with the same unsigned value, so a
                    // negative byte becomes a code from 128 to 255.
                    result[0] = String(array, Charsets.ISO_8859_1)
                    return
                }
                previous = current
                delta = bytes!![position].toInt()
                emit = false
                continue
            }
            // For example, current 100 with data bytes 3 and -2 at indexes 4 and 5 and a length of
            // 3 yields the bytes 100, 97 and 99.
            current = previous + -delta
            emit = true
        }
    }

    /*
    Builds a method name from cipherNameData by running differences
    and stores it in result[0]
     */
    private fun unpackCipherName(valueSeed: Int, positionSeed: Byte, lengthSeed: Short, result: Array<Any?>) {
        var position = positionSeed.toInt()
        var current = 116 - valueSeed
        // The position seed is offset by 4, so a positionSeed of -1 starts at 3.
        position += 4
        val bytes: ByteArray? = cipherNameData
        // The length is 4 * lengthSeed + 1: lengthSeed 0 gives 1 and lengthSeed 2 gives 9.
        var length = 4 * lengthSeed
        length++
        var out = 0
        val array = ByteArray(length)
        var previous = 0
        var delta = 0
        var emit: Boolean
        if (bytes == null) {
            previous = current
            delta = length
            emit = false
        } else {
            emit = true
        }
        while (true) {
            if (emit) {
                array[out++] = current.toByte()
                if (out == length) {
                    result[0] = String(array, Charsets.ISO_8859_1)
                    return
                }
                previous = current
                // position advances after the byte is emitted but before the read, so a start of 3
                // also reads index 4 first. Each later byte is the previous byte minus that data
                // byte, as in unpackName.
                position++
                delta = bytes!![position].toInt()
                emit = false
                continue
            }
            current = previous + -delta
            emit = true
        }
    }
}
