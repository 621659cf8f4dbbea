/*
 * Resumes BLE scanning about a minute after a scan finishes, unless the scan is stopped or
 * restarted first. onScanFinished posts the delivery object to its handler with its delay. The
 * delivery is built with this instance as its ResultCallback, so onResult is where it reports
 * back. There, a debug message is logged, and scanning resumes only if the base class is not busy
 * and shouldResume agrees. stopScan and restartScan remove any posted delivery before delegating
 * to the base class. Log text and reflective method names are built at run time from companion
 * tables, and the resolved Method objects are cached in LookupTables.objectCache under fixed
 * integer keys. All companion state, counters included, is shared by every instance.
 */
package com.assaabloy.mobilekeys.api.ble.scan.callback

import android.bluetooth.le.ScanSettings
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ble.base.ScanConfig
import com.assaabloy.mobilekeys.api.ble.base.ScanContext
import com.assaabloy.mobilekeys.api.ble.scan.session.core.base.BleScanCallbackBase
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.looper.DelayedDelivery
import com.assaabloy.mobilekeys.api.internal.looper.ResultCallback
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler
import com.guard.decode.DecodeState2
import java.lang.reflect.Method

open class BleScanCallback(context: Context, scheduler: Scheduler, scanContext: ScanContext, scanConfig: ScanConfig) : BleScanCallbackBase(context, scheduler, scanContext, scanConfig), ResultCallback<Any> {
    /**
     * Created in the instance init with a 60000 ms delay. The methods below set its pending and
     * result fields and post it to, or remove it from, its handler directly.
     */
    private val delivery: DelayedDelivery<Any>

    companion object {
        // Set once in the companion init by reflectively invoking a factory with this class as its
        // argument.
        private val logger: Log4KeysLogger

        // XOR mask applied to the stored seeds and to every table entry before they are used as
        // offsets, lengths or character deltas.
        private const val K: Long = 0x31BDFB14A38C5724
        private var keySeedG: Int = 0

        private var keySeedI: Int = 0

        private var keySeedH: Int = 0

        private var encodedBytes: ByteArray? = null

        private var encodedShorts: ShortArray? = null

        // These four counters are shared by all instances and every call rewrites them modulo 128.
        // Several methods branch on whether the computed sum is even or odd, so results depend on
        // call history.
        private var stateCounterA: Int = 0

        private var stateCounterB: Int = 0

        private var stateIndexA: Int = 0

        private var stateIndexB: Int = 0

        private var literalBytes: ByteArray? = null

        private var literalKey: Int = 0

        // Order matters: literalBytes and literalKey must be set before any decodeLiteral call,
        // and the key seeds and tables must be set before decodeString runs. Both are initialised
        // before the logger lookup.
        init {
            initLiterals()
            stateIndexA = 0
            stateIndexB = 1
            stateCounterA = 0
            stateCounterB = 1
            initKeyTables()
            val c2 = BleScanCallback::class.java
            // The logger factory method is resolved reflectively and cached
            val loggerInstance = try {
                // Resolves the factory Method once: on a cache miss the class comes from
                // invokeMixed and the method from getMethod, and the result is stored under the
                // same key for later lookups.
                val cached = LookupTables.objectCache.get(1441232149)
                val method: Any
                if (cached != null) {
                    method = cached
                } else {
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val cls = LookupTables.invokeMixed(761 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1), (20128 - (ViewConfiguration.getTouchSlop() shr 8)).toChar(), 44 + TextUtils.indexOf("", '0')) as Class<*>
                    val method0 = cls.getMethod("", Class::class.java)
                    LookupTables.objectCache.put(1441232149, method0)
                    method = method0
                }
                (method as Method).invoke(null, c2)
            } catch (e: Throwable) {
                // Rethrowing the cause hands callers the factory's own exception rather than the
                // reflective InvocationTargetException wrapper.
                throw e.cause ?: e
            }
            logger = loggerInstance as Log4KeysLogger
            val i1 = stateCounterA + 35
            stateCounterB = i1 % 128
            if (i1 % 2 == 0) {
                var i = 91 / 0
            }
        }

        private fun initKeyTables() {
            keySeedG = 762814199
            keySeedI = -1551083767
            keySeedH = 1899456972
            // encodedBytes is left non-null, so decodeString reads from encodedBytes and not from
            // encodedShorts, which stays null.
            encodedBytes = byteArrayOf()
        }

        private fun initLiterals() {
            literalBytes = byteArrayOf()
            literalKey = 165
        }

        @JvmStatic
        fun dispatchSuperRestart(aobj: Array<Any>, selector: Int, modifier: Int, identity: Int): Any? {
            val callback = aobj[0] as BleScanCallback
            val i = stateCounterA + 31
            stateCounterB = i % 128
            if (i % 2 == 0) {
                callback.delivery.pending = true
                callback.delivery.handler.remove(callback.delivery)
            } else {
                callback.delivery.pending = false
                callback.delivery.handler.remove(callback.delivery)
            }
            callback.superRestartScan()
            val i4 = stateCounterB + 85
            stateCounterA = i4 % 128
            return null
        }

        // Decodes an obfuscated string and stores it in aobj[0]
        private fun decodeString(seed: Int, shift: Short, mask: Byte, lengthKey: Int, offset: Int, aobj: Array<Any?>) {
            // Builds a string from the key tables. A reflective call first turns lengthKey and
            // keySeedI into a length. A result of -1 means the length is instead read from a table
            // entry at an index derived from offset. The first character comes from a second
            // reflective call. Each later character equals the previous one plus ((table entry +
            // shift) xor mask), with entries read backwards.
            val t1 = DecodeState2()
            val sb = StringBuilder()

            val i2 = keySeedI

            var length: Int = try {
                val cached = LookupTables.objectCache.get(829697117)
                val methodA: Any
                if (cached != null) {
                    methodA = cached
                } else {
                    val cls = LookupTables.invokeMixed(1015 + Color.green(0), (63232 + View.MeasureSpec.getSize(0)).toChar(), 18 + ExpandableListView.getPackedPositionType(0L)) as Class<*>
                    val pyte0 = 0.toByte()
                    val pyte1 = (pyte0 + 1).toByte()
                    val clsArray = arrayOfNulls<Any>(1)
                    decodeLiteral(pyte0, pyte1, (pyte1 - 1).toByte(), clsArray)
                    val method0 = cls.getMethod(clsArray[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    LookupTables.objectCache.put(829697117, method0)
                    methodA = method0
                }
                (methodA as Method).invoke(null, lengthKey, i2) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // z2 records that the length came from a table, not from the reflective call. It also
            // adds 1 to the starting offset below.
            val z2: Boolean
            if (length == -1) {
                z2 = true
            } else {
                val i10 = stateIndexB + 11
                stateIndexA = i10 % 128
                z2 = false
            }
            if (z2) {
                val i1 = stateIndexA + 125
                stateIndexB = i1 % 128
                var aby: ByteArray? = encodedBytes
                if (i1 % 2 == 0) {
                    val i12 = 13 / 0
                }
                if (aby != null) {
                    val bytes = aby
                    val decoded = ByteArray(bytes.size)
                    for (index in bytes.indices) {
                        val b3 = bytes[index]
                        decoded[index] = try {
                            val cached = LookupTables.objectCache.get(1939487435)
                            val methodC: Any
                            if (cached != null) {
                                methodC = cached
                            } else {
                                val cls = LookupTables.invokeMixed(1367 + TextUtils.indexOf("", "", 0), (36843 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(), 19 + (Process.myPid() shr 22)) as Class<*>
                                val pyte0 = 0.toByte()
                                val pyte1 = pyte0
                                val clsArray = arrayOfNulls<Any>(1)
                                decodeLiteral(pyte0, pyte1, pyte1, clsArray)
                                val method0 = cls.getMethod(clsArray[0] as String, Int::class.javaPrimitiveType)
                                LookupTables.objectCache.put(1939487435, method0)
                                methodC = method0
                            }
                            (methodC as Method).invoke(null, b3.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    aby = decoded
                }
                if (aby != null) {
                    val j1 = encodedBytes
                    val g = keySeedG
                    val tableIndex = try {
                        val cached = LookupTables.objectCache.get(829697117)
                        val methodA: Any
                        if (cached != null) {
                            methodA = cached
                        } else {
                            val cls = LookupTables.invokeMixed(1015 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), (63232 + KeyEvent.keyCodeFromString("")).toChar(), 18 - (ViewConfiguration.getTouchSlop() shr 8)) as Class<*>
                            val pyte0 = 0.toByte()
                            val pyte1 = (pyte0 + 1).toByte()
                            val clsArray = arrayOfNulls<Any>(1)
                            decodeLiteral(pyte0, pyte1, (pyte1 - 1).toByte(), clsArray)
                            val method0 = cls.getMethod(clsArray[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            LookupTables.objectCache.put(829697117, method0)
                            methodA = method0
                        }
                        (methodA as Method).invoke(null, offset, g) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The entry at tableIndex, unmasked with K, is added to keySeedI xor K, and
                    // the sum is truncated to a byte. The length is therefore in -128..127, and a
                    // length of zero or below produces an empty string.
                    length = ((j1!![tableIndex].toLong() xor K).toInt().toByte() + (keySeedI.toLong() xor K).toInt()).toByte().toInt()
                } else {
                    // Same derivation from encodedShorts, truncated to a short instead of a byte.
                    length = ((encodedShorts!![offset + (keySeedG.toLong() xor K).toInt()].toLong() xor K).toInt().toShort() + (keySeedI.toLong() xor K).toInt()).toShort().toInt()
                }
            }
            val i = length
            // Non-positive lengths skip decoding entirely, so aobj[0] receives an empty string.
            if (i > 0) {
                // Start index is offset + length - 2 + (keySeedG xor K), plus 1 when the length
                // came from a table. The loop then decrements t1.offset, so characters are taken
                // from high indices down to low.
                t1.offset = offset + i - 2 + (keySeedG.toLong() xor K).toInt() + (if (z2) 1 else 0)
                val b3 = mask
                val h1 = keySeedH

                val appended = try {
                    val cached = LookupTables.objectCache.get(-932583381)
                    val methodB: Any
                    if (cached != null) {
                        methodB = cached
                    } else {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val cls = LookupTables.invokeMixed(1971 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1), (22888 + (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)).toChar(), 18 + (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)) as Class<*>

                        val pyte0 = 0.toByte()
                        val pyte1 = (pyte0 + 3).toByte()
                        val clsArray = arrayOfNulls<Any>(1)
                        decodeLiteral(pyte0, pyte1, (pyte1 - 3).toByte(), clsArray)
                        val method1 = cls.getMethod(clsArray[0] as String, Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
                        LookupTables.objectCache.put(-932583381, method1)
                        methodB = method1
                    }
                    (methodB as Method).invoke(null, t1, seed, h1, sb)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(t1.current)
                t1.previous = t1.current
                // This unmasked copy only decides useBytes. The loop below reads encodedBytes
                // again and applies K itself.
                var abx = encodedBytes
                if (abx != null) {
                    val bs = abx
                    val decoded = ByteArray(bs.size)
                    var i11 = 0
                    while (i11 < bs.size) {
                        val i12 = stateIndexA + 73
                        stateIndexB = i12 % 128
                        decoded[i11] = (bs[i11].toLong() xor K).toInt().toByte()
                        i11++
                        val i13 = stateIndexA + 21
                        stateIndexB = i13 % 128
                    }
                    abx = decoded
                }

                val useBytes = abx != null

                // Index starts at 1 because one character is already appended, so the loop adds
                // length - 1 more and the result has exactly length characters.
                t1.index = 1
                while (t1.index < i) {
                    if (useBytes) {
                        val b4 = (encodedBytes!![t1.offset--].toLong() xor K).toInt().toByte()
                        // Worked example: previous code 65, unmasked entry 2, shift 63, mask 0
                        // gives (2 + 63) xor 0 = 65, so the next code is 130. Sums wrap at 16 bits
                        // when converted to Char.
                        t1.current = (t1.previous.code + ((b4 + shift).toByte().toInt() xor b3.toInt())).toChar()
                    } else {
                        val s2 = (encodedShorts!![t1.offset--].toLong() xor K).toInt().toShort()
                        t1.current = (t1.previous.code + ((s2 + shift).toShort().toInt() xor b3.toInt())).toChar()
                    }
                    sb.append(t1.current)
                    t1.previous = t1.current
                    t1.index++
                }
            }
            aobj[0] = sb.toString()
        }

        // Builds a short reflective member name from literalBytes and stores it in aobj[0]
        private fun decodeLiteral(indexSeed: Byte, valueSeed: Byte, lengthSeed: Byte, aobj: Array<Any?>) {
            // Produces last + 1 = 3 * lengthSeed + 1 bytes. The first byte is 111 - valueSeed, and
            // each later byte is the previous byte plus literalBytes[index], where index starts at
            // 4 - 2 * indexSeed and increases by one per byte. With lengthSeed 0 the loop stops
            // after the first byte and literalBytes is never read.
            val bs = literalBytes
            var index = 4 - 2 * indexSeed
            var current = 111 - valueSeed
            var position = -1
            val last = 3 * lengthSeed
            val buf = ByteArray(last + 1)
            var base = 0
            var step = 0
            var emit: Boolean
            if (bs == null) {
                base = last
                step = current
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    position++
                    buf[position] = current.toByte()
                    if (position == last) {
                        // Each byte is widened with and 0xff, so bytes map one-to-one onto chars
                        // 0..255.
                        aobj[0] = String(CharArray(buf.size) { (buf[it].toInt() and 0xff).toChar() })
                        return
                    }
                    // The current byte becomes the base, and the step is read before index
                    // advances. Each new byte is therefore base plus the entry at the old index.
                    base = current
                    step = bs!![index].toInt()
                    emit = false
                    continue
                }
                index++
                current = base + step
                emit = true
            }
        }
    }

    final override fun restartScan() {
        // Routed through dispatchSuperRestart so the posted delivery is removed before the base
        // class restarts the scan.
        dispatchSuperRestart(arrayOf<Any>(this), 149287255 * -1156221808, -149287255 * -1156221808, System.identityHashCode(this))
    }

    @Throws(SecurityException::class)
    final override fun stopScan(): Boolean {
        val i1 = stateCounterA + 53
        stateCounterB = i1 % 128
        delivery.pending = false
        delivery.handler.remove(delivery)
        val o = super.stopScan()
        val i2 = stateCounterA + 7
        stateCounterB = i2 % 128
        return o
    }

    /**
     * Clears any earlier result and posts the delivery with its delayMillis (60000 ms from the
     * init block) before the base class handles the finish. onResult runs after that delay unless
     * stopScan or restartScan removes the delivery first.
     */
    final override fun onScanFinished(): Boolean {
        val i1 = stateCounterB + 71
        stateCounterA = i1 %128
        val delay = delivery.delayMillis
        delivery.result = null
        delivery.pending = if (i1 % 2 == 0) {
            true

        } else {
            false
        }
        delivery.handler.postDelayed(delivery, delay)
        val r = super.onScanFinished()
        val i2 = stateCounterB + 113
        stateCounterA = i2 % 128
        if (i2 % 2 != 0) {
            throw NullPointerException()
        }

        return r

    }

    /**
     * The result argument is not read. The decoded message is logged on every call, but resumeScan
     * runs only when the base class is not busy and shouldResume returns true, and a second
     * decoded message is logged in that case.
     */
    final override fun onResult(result: Any?) {
        var i1 = stateCounterB + 95
        stateCounterA = i1 % 128
        val seed = 759480711 - View.MeasureSpec.makeMeasureSpec(0, 0)
        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val message = arrayOfNulls<Any>(1)
        decodeString(seed, (63 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)).toShort(), TextUtils.indexOf("", "", 0, 0).toByte(), -32 - (ViewConfiguration.getLongPressTimeout() shr 16), 1896101421 + View.MeasureSpec.getMode(0), message)
        logger.debug((message[0] as String).intern())
        if (!isBusy()) {
            i1 = stateCounterB + 109
            stateCounterA = i1 % 128
            if (shouldResume()) {
                val i4 = stateCounterB + 109
                stateCounterA = i4 % 128
                val seed2 = 759480714 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                val minVolume = AudioTrack.getMinVolume()
                val shift2 = (-124 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toShort()
                val mask2 = ExpandableListView.getPackedPositionGroup(0L).toByte()
                val lengthKey2 = -29 + ExpandableListView.getPackedPositionType(0L)
                val scrollFriction = ViewConfiguration.getScrollFriction()
                val message2 = arrayOfNulls<Any>(1)
                decodeString(seed2, shift2, mask2, lengthKey2, 1896101432 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1), message2)
                logger.debug((message2[0] as String).intern())
                resumeScan()
                val i2 = stateCounterB + 77
                stateCounterA = i2 % 128
            }
        }
    }

    /**
     * Starts from the base builder and sets both match mode and callback type to 0, or both to 1,
     * depending on the parity of the shared counter. The value 1 matches
     * ScanSettings.MATCH_MODE_AGGRESSIVE and CALLBACK_TYPE_ALL_MATCHES.
     */
    final override fun buildSettings(scanMode: Int): ScanSettings.Builder {
        val i2 = stateCounterB + 45
        stateCounterA = i2 % 128

        if (i2 % 2 != 0) {
            return super.buildSettings(scanMode).setMatchMode(0).setCallbackType(0)
        } else {
            return super.buildSettings(scanMode).setMatchMode(1).setCallbackType(1)
        }
    }

    /**
     * Lets the static dispatchSuperRestart reach the base-class restartScan. A super call is only
     * possible from inside an instance member.
     */
    private fun superRestartScan() {
        super.restartScan()
    }

    init {
        // Passing this as the ResultCallback makes onResult the method the delivery reports to.
        // The 60000 ms value becomes delayMillis, which onScanFinished reads.
        this.delivery = DelayedDelivery<Any>(scheduler, this, 60000L)
    }
}
