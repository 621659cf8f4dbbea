/*
 * Supplies fixed BLE connection and advertising settings, while the max payload, physical flags,
 * advertised name and the companion's environment check all go through `dispatch`, which picks a
 * branch from arithmetic on two key constants and a salt. `environmentCheck` runs its stages in
 * order and returns as soon as a four-slot report's second slot differs from the request code. The
 * stages are reflective boolean checks, a clock-derived mask test and first-line file comparisons.
 * Strings come from two table decoders and reflective method names from two byte-delta decoders.
 * Every looked-up `Method` is kept in `ReflectionCache.methods` under a fixed int key and reused
 * on later calls.
 */
package com.assaabloy.mobilekeys.api.ble.session

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.error.BleConnection
import com.assaabloy.mobilekeys.api.ble.advertisement.codec.LockAdvertisement
import com.assaabloy.mobilekeys.api.ble.reflect2.BleDeviceInfo
import com.assaabloy.mobilekeys.api.ble.bridge.AdvertisingParameters
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.decoder.state.DecodeState
import com.decoder.state.IndexHolder
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.Reader
import java.lang.reflect.Method
import java.util.UUID
import kotlin.math.sign

/**
 * Serves as both the `BleConnection` and the `AdvertisingParameters` implementation; the
 * constructor list is kept as given and handed back unchanged by `getDeviceFilterList`.
 */
class BleConnectionConfig(private val deviceFilterList: List<Int>) : BleConnection, AdvertisingParameters {

    /**
     * Builds a lock advertisement whose second argument comes from `dispatch` with the same key
     * pair that `getMaxPayload` uses, salted with this instance's identity hash, so both return
     * the same value for one instance; the opening types come from `getOpeningTypes`.
     */
    fun createDeviceRecord(): BleDeviceInfo {
        val lockAdvertisement = LockAdvertisement(
            1,
            dispatch(
                arrayOf<Any?>(this), -208914851 * 1084623492, 208914851 * -1228312934,
                System.identityHashCode(this)
            ) as Int,
            -65,
            -65,
            -75,
            false,
            false,
            null,
            getOpeningTypes()
        )
        // Each call gets a fresh random UUID, so every record carries its own id; the name is
        // empty and the trailing number is 0.
        val device = BleDeviceInfo(UUID.randomUUID(), lockAdvertisement, "", 0)
        return device
    }

    override fun getConnectionPriority(): Int {
        return 0
    }

    override fun shouldNegotiateMtu(): Boolean {
        return true
    }

    /**
     * Timeouts are constants: connection 2000 and disconnection 5000, and below them the APDU wait
     * of 500 and the fragment wait of 100, so a fragment gets one fifth of a whole APDU's wait.
     */
    override fun getConnectionTimeout(): Int {
        return 2000
    }

    override fun getDisconnectionTimeout(): Int {
        return 5000
    }

    override fun getApduTimeout(): Int {
        return 500
    }

    override fun getApduFragmentTimeout(): Int {
        return 100
    }

    /**
     * `byteArrayOf()` makes a new empty array on each call, so a caller that writes into it
     * affects no later call.
     */
    override fun getEotPayload(): ByteArray {
        return byteArrayOf()
    }

    override fun autoConnect(): Boolean {
        return false
    }

    override fun transportFlags(): Int {
        return 0
    }

    /**
     * Unlike the other flags, this value is not a constant; it uses `dispatch` with its own key
     * pair, and the cast needs the chosen branch to return a number.
     */
    override fun physicalFlags(): Int {
        return dispatch(
            arrayOf<Any?>(this), -765287393 * 2003942668, 765287393 * 1800267053,
            System.identityHashCode(this)
        ) as Int
    }

    /**
     * All companion state is shared by every instance and starts empty or at fixed seeds; the
     * decoders below read it and never write it.
     */
    companion object {
        /**
         * `decodeString` reads from this table after passing every char through a cached
         * transform.
         */
        private var stringTable: CharArray = CharArray(0)
        /**
         * `decodeStringWithKey` reads from this table in the same way.
         */
        private var keyedStringTable: CharArray = CharArray(0)
        /**
         * This value is not used directly: it goes through a cached one-int transform, and the
         * result is subtracted from each table char in `decodeStringWithKey`.
         */
        private var stringKey = -834329794
        /**
         * These two flags choose the source array in `decodeStringWithKey`; the byte path is
         * checked first, so with both true the char path is never reached.
         */
        private var useCharCodes = true
        private var useByteCodes = true
        /**
         * This array holds the byte deltas that `decodeShortName` adds between output bytes.
         */
        private var shortNameData: ByteArray = ByteArray(0)
        private var shortNameSeed: Int = 229
        /**
         * This array holds the byte deltas for `decodeMethodName`, which starts reading at index 4
         * when its second argument is 0.
         */
        private var methodNameData: ByteArray = ByteArray(0)
        /**
         * `decodeString` masks this seed with 0x2f before use: 154 and 0x2f is 10, so the
         * transform name starts from 110 - 10 = 100.
         */
        private var methodNameSeed: Int = 154

        /**
         * Runs the environment checks. The report holds the request code, the request code mixed
         * with the flag of a failed check, an optional detail line and a value from the check method.
         */
        @JvmStatic
        fun runEnvironmentCheck(requestCode: Int, callerKey: Int): Array<Any?> {
            // The request code doubles as the `dispatch` salt, so the selected branch depends on
            // it as well as on the two fixed keys.
            @Suppress("UNCHECKED_CAST")
            return dispatch(
                arrayOf<Any?>(requestCode, callerKey), 1781477797 * 509654176, -1781477797 * -598488551,
                requestCode
            ) as Array<Any?>
        }

        /**
         * Works through the stages in a fixed order. Each stage builds a report of request code,
         * possibly altered request code, detail and status, and any report whose second slot
         * differs from the request code is returned at once. Only when every stage leaves that
         * slot equal does the final clean report come back.
         */
        private fun environmentCheck(args: Array<Any?>): Any {
            val requestCode = (args[0] as Number).toInt()
            val callerKey = (args[1] as Number).toInt()
            var report: Array<Any?>? = null
            var checkFailed = false
            try {
                // Two check-method names are decoded and interned; each then gets its own decoded
                // class name in the loop below.
                val methodNames = arrayOfNulls<String>(2)
                val firstNameOut = arrayOfNulls<Any>(1)
                decodeString(true, intArrayOf(), "", firstNameOut)
                methodNames[0] = (firstNameOut[0] as String).intern()
                val secondNameOut = arrayOfNulls<Any>(1)
                decodeString(true, intArrayOf(), "", secondNameOut)
                methodNames[1] = (secondNameOut[0] as String).intern()
                var detected = false
                // Each name is invoked as a no-argument method on the class object and its result
                // is cast to `Boolean`; the first true result stops the loop, and later names are
                // not tried.
                for (name in methodNames) {
                    val classOut = arrayOfNulls<Any>(1)
                    decodeString(true, intArrayOf(), "", classOut)
                    val checkClass = Class.forName((classOut[0] as String).intern())
                    if (checkClass.getMethod(name).invoke(checkClass) as Boolean) {
                        detected = true
                        break
                    }
                }
                // With no check reporting true, the clean report is built, with both code slots
                // equal to `requestCode` and status from a call whose middle argument is 0.
                if (!detected) {
                    report = run {
                        val clean = arrayOf<Any?>(intArrayOf(requestCode), intArrayOf(requestCode), null, IntArray(1))
                        val left = 699236993
                        val right = -612413051
                        val time = System.currentTimeMillis().toInt()
                        // The salt combines two constants with the current time truncated to
                        // `Int`, so it differs between calls; it is only passed on as the third
                        // argument of the status call.
                        val salt = 253 * left + 253 * right +
                                -252 * ((left.inv() or right.inv()).inv() or (right.inv() or time.inv()).inv() or
                                        (left or right or time).inv()) +
                                -252 * (left or right) +
                                252 * ((right.inv() or time.inv() or left).inv() or (left or right or time).inv())
                        val status = try {
                            val callArgs = arrayOf<Any?>(callerKey, 0, salt)
                            // On a cache miss the status class is loaded from platform-derived
                            // arguments, and its three-int method is found by a one-byte name from
                            // `decodeShortName`, then cached under -92680163 for every later
                            // report.
                            var method = ReflectionCache.methods.get(-92680163)
                            if (method == null) {
                                val checkClass = ReflectionCache.loadClass(
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                                    1842 + SystemClock.elapsedRealtime().sign,
                                    20 + MeasureSpec.makeMeasureSpec(0, 0)
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeShortName(0, 1, -1, nameOut)
                                val found = checkClass.getMethod(
                                    nameOut[0] as String, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methods.put(-92680163, found)
                                method = found
                            }
                            (method as Method).invoke(null, *callArgs) as Int
                        } catch (e: Throwable) {
                            // Reflective calls wrap thrown errors, so the cause is rethrown when
                            // there is one; a failure without a cause is rethrown as it is.
                            throw e.cause ?: e
                        }
                        (clean[3] as IntArray)[0] = status
                        clean
                    }
                }
            } catch (e: Exception) {
                // Any exception in the check loop or the clean report sets this flag, which skips
                // the flagged stage and leads straight to the failure report.
                checkFailed = true
            }
            // This stage is reached only when a check returned true without an exception; the
            // flagged report then sets slot two to `requestCode xor 1`.
            if (report == null && !checkFailed) {
                try {
                    report = run {
                        val flagged = arrayOf<Any?>(
                            intArrayOf(requestCode), intArrayOf(requestCode xor 1), null, IntArray(1)
                        )
                        val left = 274857335
                        val right = -188033393
                        val time = System.currentTimeMillis().toInt()
                        val salt = 221 * left + -219 * right +
                                220 * ((left.inv() or right.inv()).inv() or (time.inv() or left or right).inv()) +
                                -440 * (left or (time.inv() or right).inv()) +
                                220 * (left or right or time)
                        val status = try {
                            // Middle argument 16 is used wherever the codes differ and 0 wherever
                            // they match; every report in this method keeps that pairing.
                            val callArgs = arrayOf<Any?>(callerKey, 16, salt)
                            var method = ReflectionCache.methods.get(-92680163)
                            if (method == null) {
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val checkClass = ReflectionCache.loadClass(
                                    (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                                    1844 - zoomControlsTimeout.sign,
                                    20 + TextUtils.indexOf("", "")
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeShortName(0, 1, -1, nameOut)
                                val found = checkClass.getMethod(
                                    nameOut[0] as String, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methods.put(-92680163, found)
                                method = found
                            }
                            (method as Method).invoke(null, *callArgs) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        (flagged[3] as IntArray)[0] = status
                        flagged
                    }
                } catch (e: Exception) {
                    // falls through to the failure report below
                }
            }
            // The failure report, `requestCode xor 2`, is used when no report exists yet, either
            // because the checks threw or because building the flagged report threw.
            val checked = report ?: run {
                val failed = arrayOf<Any?>(intArrayOf(requestCode), intArrayOf(requestCode xor 2), null, IntArray(1))
                val left = 103855752
                val right = -17031810
                val time = System.currentTimeMillis().toInt()
                val salt = 70 * left + -68 * right +
                        69 * ((left.inv() or right.inv() or time).inv() or (left or right or time).inv()) +
                        -69 * ((left.inv() or right).inv() or (left.inv() or time).inv() or (right or time).inv()) +
                        69 * (right.inv() or left).inv()
                val status = try {
                    val callArgs = arrayOf<Any?>(callerKey, 16, salt)
                    var method = ReflectionCache.methods.get(-92680163)
                    if (method == null) {
                        val keyChar = (ViewConfiguration.getTapTimeout() shr 16).toChar()
                        val classIndex = 1843 - (KeyEvent.getMaxKeyCode() shr 16)
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val checkClass = ReflectionCache.loadClass(
                            keyChar, classIndex, 20 + packedPositionForGroup.sign
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeShortName(0, 1, -1, nameOut)
                        val found = checkClass.getMethod(
                            nameOut[0] as String, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods.put(-92680163, found)
                        method = found
                    }
                    (method as Method).invoke(null, *callArgs) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (failed[3] as IntArray)[0] = status
                failed
            }
            // Both xor values change low bits, so with request code 8 a flagged report carries 9
            // and a failure report carries 10; only the clean report moves on to the clock stage.
            if (requestCode != (checked[1] as IntArray)[0]) {
                return checked
            }

            // The clock value comes from a cached no-argument static method returning `Long`, and
            // its name is the one byte `decodeShortName` writes for first 0.
            val clockValue = try {
                var method = ReflectionCache.methods.get(1080681465)
                if (method == null) {
                    val keyChar = (1 + TextUtils.indexOf("", '0')).toChar()
                    val minVolume = AudioTrack.getMinVolume()
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val clockClass = ReflectionCache.loadClass(
                        keyChar,
                        2001 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                        19 - packedPositionForChild.sign
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeShortName(0, 0, -1, nameOut)
                    val found = clockClass.getMethod(nameOut[0] as String)
                    ReflectionCache.methods.put(1080681465, found)
                    method = found
                }
                (method as Method).invoke(null) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // This mixes a fixed base, the clock value and the current time into one `Long`; both
            // 32-bit halves are tested below.
            val base = -1521135399L
            val clockTime = System.currentTimeMillis().toInt().toLong()
            val mixed = 71 * base + -69 * clockValue +
                    -140 * ((base.inv() or clockValue).inv() or (clockValue or clockTime).inv()) +
                    70 * (base or clockValue or clockTime).inv() +
                    70 * ((base.inv() or clockValue).inv() or (clockValue.inv() or base).inv() or
                            (base or clockTime).inv()) +
                    1548850932
            // The high half is ANDed with `highMask` and the low half with `lowMask`; each mask is
            // built from wrapped constant products and a fresh time reading.
            val high = (mixed shr 32).toInt()
            val highTime = System.currentTimeMillis().toInt()
            val highA = -1483149231 * 1872056365
            val highB = 1483149231 * -1713265245
            val lowTime = System.currentTimeMillis().toInt()
            val lowA = 355252373 * 1354291659
            val lowB = -355252373 * 386850570
            val highMask = 165 * highA + -163 * highB + -328 * (highA or (highTime.inv() or highB).inv()) +
                    164 * (highA or highTime) +
                    164 * ((highA.inv() or highB.inv()).inv() or (highB.inv() or highTime).inv() or
                            (highTime.inv() or highA or highB).inv())
            val lowMask = 765 * lowA + -1527 * lowB + 764 * (lowB or (lowTime.inv() or lowA).inv()) +
                    -1528 * ((lowA.inv() or lowB).inv() or (lowTime.inv() or lowB).inv()) +
                    764 * ((lowA.inv() or lowB).inv() or (lowB.inv() or lowA).inv() or (lowTime.inv() or lowA).inv())
            val clockReport: Array<Any?>
            // When the ORed masked halves equal exactly 1, the report is flagged with `requestCode
            // xor 0xa`; with request code 8 that gives 2.
            if (((high and highMask) or (mixed.toInt() and lowMask)) == 1) {
                clockReport = arrayOf(intArrayOf(requestCode), intArrayOf(requestCode xor 0xa), null, IntArray(1))
                val left = 839992907
                val right = -753168965
                val time = System.currentTimeMillis().toInt()
                val salt = 217 * left + -215 * right + 216 * (left or time).inv() +
                        -216 * (left or right.inv() or time.inv()) +
                        216 * (right or (time.inv() or left).inv())
                val status = try {
                    val callArgs = arrayOf<Any?>(callerKey, 16, salt)
                    var method = ReflectionCache.methods.get(-92680163)
                    if (method == null) {
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val checkClass = ReflectionCache.loadClass(
                            (-1 + (if (currentThreadTimeMillis < -1L) -1
                            else if (currentThreadTimeMillis == -1L) 0 else 1)).toChar(),
                            1842 + elapsedRealtimeNanos.sign,
                            20 + KeyEvent.getDeadChar(0, 0)
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeShortName(0, 1, -1, nameOut)
                        val found = checkClass.getMethod(
                            nameOut[0] as String, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods.put(-92680163, found)
                        method = found
                    }
                    (method as Method).invoke(null, *callArgs) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (clockReport[3] as IntArray)[0] = status
            } else {
                // Any other result gives a clean report with status middle argument 0, and the
                // method goes on to the file stage.
                clockReport = arrayOf(intArrayOf(requestCode), intArrayOf(requestCode), null, IntArray(1))
                val left = 466707718
                val right = -379883776
                val time = System.currentTimeMillis().toInt()
                val salt = 302 * left + 603 * right + -602 * (right or (left.inv() or time.inv()).inv()) +
                        -301 * ((left.inv() or right.inv()).inv() or (left.inv() or time).inv() or
                                (time.inv() or left or right).inv()) +
                        301 * (time.inv() or right).inv()
                val status = try {
                    val callArgs = arrayOf<Any?>(callerKey, 0, salt)
                    var method = ReflectionCache.methods.get(-92680163)
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val checkClass = ReflectionCache.loadClass(
                            (-1 + zoomControlsTimeout.sign).toChar(),
                            1843 + View.combineMeasuredStates(0, 0),
                            20 - Color.blue(0)
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeShortName(0, 1, -1, nameOut)
                        val found = checkClass.getMethod(
                            nameOut[0] as String, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods.put(-92680163, found)
                        method = found
                    }
                    (method as Method).invoke(null, *callArgs) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (clockReport[3] as IntArray)[0] = status
            }
            // Only the 0xa report leaves here; the clean one falls through to the file
            // comparisons.
            if (requestCode != (clockReport[1] as IntArray)[0]) {
                return clockReport
            }

            // first line of the file, unless it holds the expected value
            val detail: String? = try {
                // The path and expected line are both decoded strings. An unreadable file, an
                // exception, a matching first line or an empty file, where `readLine` gives null,
                // all leave `detail` null.
                val pathOut = arrayOfNulls<Any>(1)
                decodeString(true, intArrayOf(), "", pathOut)
                val file = File((pathOut[0] as String).intern())
                if (!file.canRead()) {
                    null
                } else {
                    val reader: Reader = FileReader(file)
                    val bufferedReader = BufferedReader(reader)
                    var line: String? = null
                    var isExpected = false
                    try {
                        line = bufferedReader.readLine()
                        val expectedOut = arrayOfNulls<Any>(1)
                        decodeString(true, intArrayOf(), "", expectedOut)
                        isExpected = line == (expectedOut[0] as String).intern()
                    } finally {
                        // Both readers are closed in `finally`, so a failing `readLine` still
                        // releases the file before the catch turns it into null.
                        reader.close()
                        bufferedReader.close()
                    }
                    if (isExpected) null else line
                }
            } catch (e: Exception) {
                null
            }
            // This reads the file with the same decode call that `detail` uses and is true only
            // when the first line equals the decoded expected text; any failure counts as false.
            val firstMatch = try {
                val pathOut = arrayOfNulls<Any>(1)
                decodeString(true, intArrayOf(), "", pathOut)
                val file = File((pathOut[0] as String).intern())
                if (!file.canRead()) {
                    false
                } else {
                    val reader: Reader = FileReader(file)
                    val bufferedReader = BufferedReader(reader)
                    try {
                        val line = bufferedReader.readLine()
                        val expectedOut = arrayOfNulls<Any>(1)
                        decodeString(true, intArrayOf(), "", expectedOut)
                        line == (expectedOut[0] as String).intern()
                    } finally {
                        reader.close()
                        bufferedReader.close()
                    }
                }
            } catch (e: Exception) {
                false
            }
            // The second file, whose path comes from the keyed decoder, is checked only when the
            // first file matched.
            if (firstMatch) {
                val secondMatch = try {
                    val pathOut = arrayOfNulls<Any>(1)
                    decodeStringWithKey(null, 127 - TextUtils.indexOf("", "", 0, 0), null, "", pathOut)
                    val file = File((pathOut[0] as String).intern())
                    if (!file.canRead()) {
                        false
                    } else {
                        val reader: Reader = FileReader(file)
                        val bufferedReader = BufferedReader(reader)
                        try {
                            val line = bufferedReader.readLine()
                            val expectedOut = arrayOfNulls<Any>(1)
                            decodeString(true, intArrayOf(), "", expectedOut)
                            line == (expectedOut[0] as String).intern()
                        } finally {
                            reader.close()
                            bufferedReader.close()
                        }
                    }
                } catch (e: Exception) {
                    false
                }
                // The detail report needs both a second match and a non-null `detail`; it carries
                // `detail` in slot three and `requestCode xor 0x14`, so 8 becomes 28.
                if (secondMatch && detail != null) {
                    val detailReport = arrayOf<Any?>(
                        intArrayOf(requestCode), intArrayOf(requestCode xor 0x14), detail, IntArray(1)
                    )
                    val left = 1070428307
                    val right = -983604365
                    val time = System.currentTimeMillis().toInt()
                    val salt = 784 * left + -782 * right + -783 * right.inv() +
                            -783 * (left.inv() or time.inv() or right).inv() +
                            783 * (left.inv() or (time.inv() or right).inv())
                    val status = try {
                        val callArgs = arrayOf<Any?>(callerKey, 16, salt)
                        var method = ReflectionCache.methods.get(-92680163)
                        if (method == null) {
                            val checkClass = ReflectionCache.loadClass(
                                Color.argb(0, 0, 0, 0).toChar(),
                                1843 + (ViewConfiguration.getPressedStateDuration() shr 16),
                                19 - TextUtils.lastIndexOf("", '0', 0, 0)
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeShortName(0, 1, -1, nameOut)
                            val found = checkClass.getMethod(
                                nameOut[0] as String, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods.put(-92680163, found)
                            method = found
                        }
                        (method as Method).invoke(null, *callArgs) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    (detailReport[3] as IntArray)[0] = status
                    return detailReport
                }
            }

            // Reached when every stage left the codes equal; the final report matches the request
            // code and its status call uses 0.
            val finalReport = arrayOf<Any?>(intArrayOf(requestCode), intArrayOf(requestCode), null, IntArray(1))
            val left = 311713301
            val right = -224889359
            val time = System.currentTimeMillis().toInt()
            val salt = 569 * left + 569 * right +
                    -1136 * ((left.inv() or right.inv()).inv() or (left.inv() or time.inv()).inv() or
                            (right.inv() or time.inv()).inv()) +
                    -568 * ((left.inv() or time).inv() or (right.inv() or time).inv() or
                            (time.inv() or left or right).inv()) +
                    568 * ((time.inv() or left).inv() or (time.inv() or right).inv() or
                            (left.inv() or right.inv() or time).inv())
            val status = try {
                val callArgs = arrayOf<Any?>(callerKey, 0, salt)
                var method = ReflectionCache.methods.get(-92680163)
                if (method == null) {
                    val checkClass = ReflectionCache.loadClass(
                        (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                        1843 - Color.argb(0, 0, 0, 0),
                        20 + View.resolveSize(0, 0)
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeShortName(0, 1, -1, nameOut)
                    val found = checkClass.getMethod(
                        nameOut[0] as String, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methods.put(-92680163, found)
                    method = found
                }
                (method as Method).invoke(null, *callArgs) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (finalReport[3] as IntArray)[0] = status
            return finalReport
        }

        /** Routes outlined calls; the selector is computed from the two keys. */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, salt: Int): Any {
            // The selector is computed from both keys and the salt; callers' key products are
            // `Int` multiplications that wrap on overflow. Branches 1 and 2 cast `args[0]` to this
            // class, which throws for any other object, and return constants. Branch 3 hands both
            // ints to `environmentCheck`. Any other value decodes a string.
            when (236 * first + 471 * second + -235 * (second or (first.inv() or salt.inv()).inv()) +
                    -470 * (second or (first.inv() or salt).inv()) +
                    235 * ((second.inv() or first).inv() or (first.inv() or second or salt).inv())) {
                1 -> {
                    args[0] as BleConnectionConfig
                    return 0
                }
                2 -> {
                    args[0] as BleConnectionConfig
                    return -39
                }
                3 -> return environmentCheck(args)
                else -> {
                    args[0] as BleConnectionConfig
                    val out = arrayOfNulls<Any>(1)
                    decodeString(false, intArrayOf(), "", out)
                    return (out[0] as String).intern()
                }
            }
        }

        private fun decodeString(reversed: Boolean, layout: IntArray, mask: String?, out: Array<Any?>) {
            // A null mask skips the mask stage; every other layout value is still applied.
            val maskBytes = mask?.toByteArray(charset(""))
            val position = IndexHolder()
            // Layout slots are start, length, shift and rotation, in that order.
            val start = layout[0]
            val length = layout[1]
            val shift = layout[2]
            val rotation = layout[3]
            var table = stringTable
            // the stored table is itself encoded; every char goes through the cached transform first
            val decodedTable = CharArray(table.size)
            // The whole stored table is transformed char by char through a cached one-int method
            // before any slice is taken, so its cost grows with the table size, not with the
            // output length.
            for (i in table.indices) {
                val encoded = table[i]
                decodedTable[i] = try {
                    var method = ReflectionCache.methods.get(-202039225)
                    if (method == null) {
                        val transformClass = ReflectionCache.loadClass(
                            (40725 - AndroidCharacter.getMirror('0').code).toChar(),
                            1660 + TextUtils.indexOf("", ""),
                            18 + TextUtils.indexOf("", "")
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName((methodNameSeed and 0x2f).toByte(), 0, 0, nameOut)
                        val found = transformClass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(-202039225, found)
                        method = found
                    }
                    (method as Method).invoke(null, encoded.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            table = decodedTable
            var chars = CharArray(length)
            // Takes `length` chars from `start`; a slice running past the table end throws.
            System.arraycopy(table, start, chars, 0, length)
            if (maskBytes != null) {
                val masked = CharArray(length)
                var previous = '\u0000'
                position.index = 0
                while (position.index < length) {
                    val at = position.index
                    val current = chars[position.index]
                    if (maskBytes[position.index].toInt() == 1) {
                        masked[at] = try {
                            var method = ReflectionCache.methods.get(-422236074)
                            if (method == null) {
                                val transformClass = ReflectionCache.loadClass(
                                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                                    1902 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                    20 - Color.green(0)
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeMethodName(13, 0, 0, nameOut)
                                val found = transformClass.getMethod(
                                    nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methods.put(-422236074, found)
                                method = found
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        masked[at] = try {
                            var method = ReflectionCache.methods.get(555335990)
                            if (method == null) {
                                val keyChar = (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                                val classIndex = 1186 - TextUtils.indexOf("", '0', 0)
                                val uptimeMillis = SystemClock.uptimeMillis()
                                val transformClass = ReflectionCache.loadClass(
                                    keyChar, classIndex, 20 - uptimeMillis.sign
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeMethodName(1, 0, 0, nameOut)
                                val found = transformClass.getMethod(
                                    nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methods.put(555335990, found)
                                method = found
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    previous = masked[position.index]
                    // moves the position on
                    try {
                        var method = ReflectionCache.methods.get(-699338306)
                        if (method == null) {
                            val keyChar = (Process.myTid() shr 22).toChar()
                            val classIndex = 2119 + (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val stepClass = ReflectionCache.loadClass(
                                keyChar, classIndex,
                                18 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 0, nameOut)
                            val found = stepClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-699338306, found)
                            method = found
                        }
                        (method as Method).invoke(null, position, position)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = masked
            }
            // Rotates left by `rotation`: with length 5 and rotation 2, "abcde" becomes "cdeab",
            // because the first two chars are copied to positions 3 and 4.
            if (rotation > 0) {
                val rotated = CharArray(length)
                System.arraycopy(chars, 0, rotated, 0, length)
                System.arraycopy(rotated, 0, chars, length - rotation, rotation)
                System.arraycopy(rotated, rotation, chars, 0, length - rotation)
            }
            // Reversal runs after rotation, so the order of these steps changes the result:
            // "cdeab" reversed is "baedc".
            if (reversed) {
                val reversedChars = CharArray(length)
                position.index = 0
                while (position.index < length) {
                    reversedChars[position.index] = chars[length - position.index - 1]
                    position.index++
                }
                chars = reversedChars
            }
            // Each char code drops by `layout[2]`, the shift value, so 100 with shift 3 becomes
            // 97; a shift of 0 or less leaves the chars alone.
            if (shift > 0) {
                position.index = 0
                while (position.index < length) {
                    chars[position.index] = (chars[position.index].code - layout[2]).toChar()
                    position.index++
                }
            }
            out[0] = String(chars)
        }

        private fun decodeStringWithKey(
            codes: IntArray?,
            offset: Int,
            charSource: String?,
            byteSource: String?,
            out: Array<Any?>
        ) {
            // Only one of the byte, char and int sources is read, chosen by the flags.
            val byteCodes = byteSource?.toByteArray(charset(""))
            val charCodes = charSource?.toCharArray()
            val state = DecodeState()
            var table = keyedStringTable
            // the stored table is itself encoded; every char goes through the cached transform first
            val decodedTable = CharArray(table.size)
            // As in `decodeString`, every table char passes through a cached one-int transform
            // before use, under its own cache key.
            for (i in table.indices) {
                val encoded = table[i]
                decodedTable[i] = try {
                    var method = ReflectionCache.methods.get(729814081)
                    if (method == null) {
                        val keyChar = ExpandableListView.getPackedPositionType(0L).toChar()
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val found = (ReflectionCache.loadClass(
                            keyChar,
                            478 + elapsedCpuTime.sign,
                            101 - AndroidCharacter.getMirror('0').code
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(729814081, found)
                        method = found
                    }
                    (method as Method).invoke(null, encoded.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            table = decodedTable
            // The subtraction key is the transformed `stringKey`, found once per call and applied
            // to every output char.
            val key = try {
                var method = ReflectionCache.methods.get(1603121196)
                if (method == null) {
                    val keyChar = (52144 + TextUtils.indexOf("", '0', 0)).toChar()
                    val classIndex = 1736 - View.resolveSize(0, 0)
                    val length = PointF.length(0.0f, 0.0f)
                    val keyClass = ReflectionCache.loadClass(
                        keyChar, classIndex,
                        20 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeMethodName(34, 0, 0, nameOut)
                    val found = keyClass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(1603121196, found)
                    method = found
                }
                (method as Method).invoke(null, stringKey) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The byte source is read from its end, so output index 0 takes the last byte. Signed
            // bytes are shifted up by `offset` to index the table, so with offset 127 a byte of -5
            // selects entry 122.
            if (useByteCodes) {
                val source = byteCodes!!
                state.length = source.size
                val decoded = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // Each table char minus the key gives one output char; the index moves on only
                    // through the reflective step call below.
                    decoded[state.index] = (table[source[state.length - 1 - state.index] + offset].code - key).toChar()
                    // moves the index on
                    try {
                        var method = ReflectionCache.methods.get(-547433537)
                        if (method == null) {
                            val found = (ReflectionCache.loadClass(
                                (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                                89 - View.getDefaultSize(0, 0),
                                47 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-547433537, found)
                            method = found
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(decoded)
                return
            }
            // The char path subtracts `offset` from each source code instead of adding it, and
            // also reads from the end.
            if (useCharCodes) {
                val source = charCodes!!
                state.length = source.size
                val decoded = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    decoded[state.index] =
                        (table[source[state.length - 1 - state.index].code - offset].code - key).toChar()
                    // moves the index on
                    try {
                        var method = ReflectionCache.methods.get(-547433537)
                        if (method == null) {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val found = (ReflectionCache.loadClass(
                                (1 - globalActionKeyTimeout.sign).toChar(),
                                89 - MeasureSpec.makeMeasureSpec(0, 0),
                                46 - KeyEvent.getModifierMetaStateMask().toByte()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-547433537, found)
                            method = found
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(decoded)
                return
            }
            // The int path, used when both flags are false, advances its index directly instead of
            // through the reflective step.
            val source = codes!!
            state.length = source.size
            val decoded = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                decoded[state.index] = (table[source[state.length - 1 - state.index] - offset].code - key).toChar()
                state.index++
            }
            out[0] = String(decoded)
        }

        /**
         * Writes `3 * lengthKey + 1` bytes, starting from `110 - first` and adding one delta per
         * later byte. With lengthKey 1 and second 0, it writes four bytes using `data[4]`,
         * `data[5]` and `data[6]`. With lengthKey 0 it writes one byte and reads no data. Values
         * wrap to bytes.
         */
        private fun decodeMethodName(first: Byte, second: Byte, lengthKey: Byte, out: Array<Any?>) {
            var value = 110 - first
            var index = 0
            var dataIndex = 4 - 2 * second
            val data = methodNameData
            val last = 3 * lengthKey
            val bytes = ByteArray(last + 1)
            while (true) {
                bytes[index] = value.toByte()
                if (index++ == last) {
                    // ISO-8859-1 maps each byte to one char, so the name has exactly as many chars
                    // as bytes were written.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                value += data[dataIndex]
                dataIndex++
            }
        }

        /**
         * The array size is `1 - 3 * lengthKey`, and a delta is read only after each byte except
         * the last. With lengthKey -1 and startKey -1, it writes four bytes from `first + 100`
         * using `data[4]`, `data[5]` and `data[6]`. With lengthKey 0 it writes one byte and reads
         * no data.
         */
        private fun decodeShortName(lengthKey: Short, first: Int, startKey: Short, out: Array<Any?>) {
            var dataIndex = startKey + 4
            var index = 0
            var last = 1 - 3 * lengthKey
            var value = first + 100
            val data = shortNameData
            val bytes = ByteArray(last)
            last--
            while (true) {
                // `dataIndex` is raised before each write, so the first delta read is at `startKey
                // + 5`.
                dataIndex++
                bytes[index] = value.toByte()
                if (index == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                value += data[dataIndex]
            }
        }
    }

    override fun getVersion(): String {
        val out = arrayOfNulls<Any>(1)
        // This uses the same reversed, empty-mask decode call as the environment check's name
        // lookups.
        decodeString(true, intArrayOf(), "", out)
        return (out[0] as String).intern()
    }

    override fun getLocalName(): String {
        val out = arrayOfNulls<Any>(1)
        // The offset is 127 plus a platform-derived term.
        decodeStringWithKey(null, 127 + (ViewConfiguration.getScrollBarSize() shr 8), null, "", out)
        return (out[0] as String).intern()
    }

    override fun getAdvertisedName(): String {
        // Uses its own key pair with this instance's identity hash as salt; the `String` cast
        // needs `dispatch` to reach its string-decoding branch.
        return dispatch(
            arrayOf<Any?>(this), 1350900351 * 1656537571, -1350900351 * 1656537571,
            System.identityHashCode(this)
        ) as String
    }


    override fun getOpeningTypes(): Set<OpeningType> {
        // A single-element set, which `createDeviceRecord` also passes into the advertisement.
        return setOf(OpeningType.PROXIMITY)
    }

    override fun getMaxPayload(): Int {
        // Uses the same keys and salt as `createDeviceRecord`, so the payload limit and the
        // advertisement's second value agree for one instance.
        return dispatch(
            arrayOf<Any?>(this), -208914851 * 1084623492, 208914851 * -1228312934,
            System.identityHashCode(this)
        ) as Int
    }

    /**
     * Attempts and retries are both fixed at 2.
     */
    override fun getMaxAttempts(): Int {
        return 2
    }

    override fun getRetryCount(): Int {
        return 2
    }

    override fun getDeviceFilter(): String? {
        // No single filter is given; filtering relies only on the list passed to the constructor.
        return null
    }

    override fun getDeviceFilterList(): List<Int> {
        return deviceFilterList
    }

    override fun getScanWindow(): Int {
        // Scan window 302 and interval 1000 are constants, so the window is a little under a third
        // of the interval.
        return 302
    }

    override fun getIntervalMs(): Long {
        return 1000
    }
}
