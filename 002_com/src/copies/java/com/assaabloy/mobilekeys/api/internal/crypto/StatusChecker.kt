/*
 * Decides whether a migration step may go ahead, based on the device status it is given: getStatus
 * reports AVAILABLE only when the status has a platform and is not locked, and otherwise logs a
 * warning and throws ApiException with ENDPOINT_ERROR. The logger, and the helpers used to build
 * the warning text, are found by reflection through ReflectionCache. Each found Method is stored
 * in its method cache under a fixed key, so later calls reuse it. The companion holds counters,
 * updated mod 128 as the code runs, that steer which branch decodeString takes. Its init fills the
 * name table before any decoding happens.
 */
package com.assaabloy.mobilekeys.api.internal.crypto

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.assaabloy.mobilekeys.api.internal.migration.MigrationStep
import com.assaabloy.mobilekeys.api.internal.storage.DeviceStatus
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.decoder.state.CharDecodeState
import java.lang.reflect.Method
import kotlin.math.sign

internal class StatusChecker(private val settings: DeviceStatus) : MigrationStep {

    /**
     * The logger is fetched once per instance by invoking a static method found by reflection,
     * with this class as its argument.
     */
    private val logger: Log4KeysLogger = try {
        // Checking the cache first means the class loading and getMethod lookup below run only
        // when the key has no entry yet.
        val cached = ReflectionCache.methodCache[358260692]
        val method = if (cached != null) {
            cached
        } else {
            val loaded = (ReflectionCache.loadClass(
                Color.green(0).toChar(),
                755 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                43 - KeyEvent.normalizeMetaState(0)
            ) as Class<*>).getMethod("", Class::class.java)
            ReflectionCache.methodCache[358260692] = loaded
            loaded
        }
        (method as Method).invoke(null, StatusChecker::class.java) as Log4KeysLogger
    } catch (e: Throwable) {
        // Method.invoke wraps the callee's exception, so the cause is rethrown to surface the real
        // failure; if there is no cause, the original throwable is rethrown.
        throw e.cause ?: e
    }

    @Throws(ApiException::class)
    override fun getStatus(): MigrationStep.ConnectionStatus {
        // The status counts as unavailable when platform is null, without reading isLocked, or
        // when isLocked is true.
        val unavailable = if (settings.platform != null) {
            val next = statusCounter + 47
            statusMirror = next % 128
            settings.isLocked
        } else {
            true
        }
        // Branching on the negation means true leads to AVAILABLE and false leads to the logged
        // error.
        return when (unavailable.not()) {
            true -> {
                val next = statusMirror + 111
                statusCounter = next % 128
                if (next % 2 != 0) {
                    // Not reached: the two counters keep this sum even
                    throw NullPointerException()
                }
                MigrationStep.ConnectionStatus.AVAILABLE
            }
            false -> {
                // The warning text is built by decodeString at run time and interned before it is
                // logged.
                logger.warn(decodeString("", 25997 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).intern())
                // Callers see the unavailable case only as this exception; getStatus never returns
                // a non-AVAILABLE status.
                throw ApiException(InternalErrorCode.ENDPOINT_ERROR)
            }
        }
    }

    private companion object {
        /**
         * Filled by initNameTable from the companion's init, and read by decodeName when it builds
         * method names.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        private var decodeCounter = 0
        private var decodeMirror = 1
        private var statusCounter = 0
        private var statusMirror = 1
        /**
         * Combined with each reflective result in decodeString, by xor in one branch and by
         * addition in the other.
         */
        private var decodeKey = 7137690957991030923L

        init {
            initNameTable()
        }

        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 89
        }

        // Decodes an obfuscated string through the reflective helpers; the counters pick the mixing formula.
        private fun decodeString(encoded: String?, key: Int): String {
            // A null input skips the conversion and then fails at the cast below, so callers must
            // pass a non-null string.
            var source: Any? = encoded
            if (source != null) {
                val next = decodeCounter + 21
                decodeMirror = next % 128
                source = (source as String).toCharArray()
            }
            val chars = source as CharArray
            // One state object is passed to every helper call, and it carries both the key and the
            // current index between them.
            val state = CharDecodeState()
            state.key = key
            val values = LongArray(chars.size)
            state.index = 0
            // Nothing in this loop increments state.index, so the loop only moves forward because
            // the reflective call that takes state changes the index.
            while (state.index < chars.size) {
                val next = decodeMirror + 83
                decodeCounter = next % 128
                val position = state.index
                val code = chars[state.index]
                // The parity of the counter sum picks between the xor-based and the addition-based
                // mixing, so both counters affect the output.
                if (next % 2 == 0) {
                    val mixed = try {
                        val cached = ReflectionCache.methodCache[19467782]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val loaded = (ReflectionCache.loadClass(
                                (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                                2233 + Gravity.getAbsoluteGravity(0, 0),
                                19 - View.resolveSizeAndState(0, 0, 0)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[19467782] = loaded
                            loaded
                        }
                        (method as Method).invoke(null, code.code, state, state) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The result is stored at the position read before the helper calls, so a
                    // later change to state.index does not move where it lands.
                    values[position] = mixed xor (decodeKey xor 0x2c16bbe08905f4efL)
                    // This second helper takes only the state and returns nothing, so its only
                    // effect is whatever it does to state.
                    try {
                        val cached = ReflectionCache.methodCache[839647612]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val loader = TextUtils.getOffsetBefore("", 0).toChar()
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val minVolume = AudioTrack.getMinVolume()
                            val owner = ReflectionCache.loadClass(
                                loader,
                                1005 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                15 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                            ) as Class<*>
                            val loaded = owner.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[839647612] = loaded
                            loaded
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val mixed = try {
                        val cached = ReflectionCache.methodCache[19467782]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val minVolume = AudioTrack.getMinVolume()
                            val loaded = (ReflectionCache.loadClass(
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar(),
                                2233 + (ViewConfiguration.getTapTimeout() shr 16),
                                20 + TextUtils.lastIndexOf("", '0')
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[19467782] = loaded
                            loaded
                        }
                        (method as Method).invoke(null, code.code, state, state) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Same step as the even branch, but the reflective result is combined with the
                    // key by addition instead of xor.
                    values[position] = mixed + (decodeKey or 0x2c16bbe08905f4efL)
                    try {
                        val cached = ReflectionCache.methodCache[839647612]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val loader = (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                            val offset = 16778222 + Color.rgb(0, 0, 0)
                            val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val owner = ReflectionCache.loadClass(loader, offset, 15 - packedGroup.sign) as Class<*>
                            val loaded = owner.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[839647612] = loaded
                            loaded
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // This second pass turns the mixed long values into characters, using the same
            // index-advancing helper as the first pass.
            val decoded = CharArray(values.size)
            state.index = 0
            while (state.index < chars.size) {
                // Narrowing to Int and then to Char keeps only the low 16 bits, so for example
                // 0x10041 becomes 0x0041.
                decoded[state.index] = values[state.index].toInt().toChar()
                try {
                    val cached = ReflectionCache.methodCache[839647612]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val packedChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val loader = (1 + packedChild.sign).toChar()
                        val offset = 1005 - TextUtils.lastIndexOf("", '0', 0)
                        val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val owner = ReflectionCache.loadClass(loader, offset, 15 - packedGroup.sign) as Class<*>
                        val loaded = owner.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[839647612] = loaded
                        loaded
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The counter updates sit outside the index logic, so they shift the branch choice
                // for the next decodeString call as well.
                val next = decodeCounter + 23
                decodeMirror = next % 128
            }
            return String(decoded)
        }

        // Builds a method name from the byte table, one byte per step.
        private fun decodeName(offset: Int, start: Short, length: Short): String {
            // The first byte emitted comes from start alone; with start 0 it is the constant here.
            var value = 2 * start + 74
            var written = 0
            var position = 4 - 2 * offset
            // The output holds 2 * length + 1 bytes, so length 0 gives one byte, and the loop then
            // returns after the first emit without indexing the table.
            val size = 2 * length + 1
            val table = nameBytes
            val output = ByteArray(size)
            var base = 0
            var delta = 0
            var emit: Boolean
            // With no table, the first value is first reduced by the starting position before it
            // is emitted.
            if (table == null) {
                base = value
                delta = position
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    output[written++] = value.toByte()
                    if (written == size) {
                        // Masking with 0xFF maps each byte to a character code from 0 to 255
                        // instead of a negative, sign-extended one.
                        return String(CharArray(size) { (output[it].toInt() and 0xFF).toChar() })
                    }
                    // Each next value is the previous one minus the table byte at the current
                    // position.
                    base = value
                    delta = table!![position].toInt()
                    emit = false
                    continue
                }
                // The position moves forward one byte per emitted character, so successive bytes
                // read consecutive table entries.
                position++
                value = base - delta
                emit = true
            }
        }
    }
}
