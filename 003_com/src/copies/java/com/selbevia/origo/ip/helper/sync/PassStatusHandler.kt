/*
 * Turns pass-related internal error codes from the Origo SDK into OrigoServiceHelper pass
 * statuses, and registers the handler with OrigoDataProvider when IpConnectionHelper reports the
 * hub as connected. onReady must run while connected for the registration to happen. After that,
 * onInternalError receives codes, forwards four of them as statuses and logs the rest. The logger
 * name and the log texts are built at run time by decodeString, which hands its result back
 * through a one-element array. decodeString looks up its helper methods by reflection, and
 * decodeName builds the names it looks them up with.
 */
package com.selbevia.origo.ip.helper.sync

import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.stream.cipher.Counter
import com.app.archive.loader.ReflectionBridge
import com.selbevia.origo.ip.errors.OrigoInternalIPApiErrorCodes
import com.selbevia.origo.ip.helper.IpConnectionHelper
import com.selbevia.origo.ip.helper.OrigoServiceHelper
import com.selbevia.origo.ip.helper.OrigoServiceHelper.PassStatus
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.network.provider.OrigoDataProvider
import java.lang.reflect.Method
import org.slf4j.Logger

/**
 * Component for handling error codes signaled by Origo SDK. Notifies OrigoServiceHelper about change in pass status
 * as well as registers as a InternalErrorCallback to Origo SDK.
 * Requires IpConnectionHelper for getting current hub connection status and getting session id.
 * @param serviceHelper              Instance of [OrigoServiceHelper].
 * @param provider                   Instance of [OrigoDataProvider].
 * @param stateSource                Instance of [IpConnectionHelper].
 */
internal class PassStatusHandler(
    private val serviceHelper: OrigoServiceHelper,
    private val provider: OrigoDataProvider,
    private val stateSource: IpConnectionHelper
) : OrigoDataProvider.InternalErrorCallback {

    /**
     * The logger name is a decoded prefix joined with the simple class name; the decoded part is
     * interned so equal strings share one instance.
     */
    private val logger: Logger = OrigoLogger.loggerFactory.getLogger(
        arrayOfNulls<Any>(1).let { out ->
            decodeString(out, intArrayOf(), true, "")
            (out[0] as String).intern()
        } + PassStatusHandler::class.simpleName
    )

    /**
     * Hands this callback and the current session id to the data provider when the hub is connected.
     */
    fun onReady() {
        // The debug text is decoded and logged on every call, before the connection check, so it
        // appears even when nothing gets registered.
        logger.debug(arrayOfNulls<Any>(1).let { out ->
            decodeString(out, intArrayOf(), false, "")
            (out[0] as String).intern()
        })
        // When the hub is not connected this method does nothing and does not retry, so a later
        // call is needed to register.
        if (stateSource.isConnected) {
            // The array packs the provider, the session id and this handler; the integer arguments
            // are constant products and the provider's identity hash, passed to dispatch as they
            // are.
            OrigoDataProvider.dispatch(arrayOf(
                provider,
                stateSource.getSessionId(),
                this
            ), (-2050237727 * -1200140415), (2050237727 * 116489535), System.identityHashCode(provider))
        }
    }

    /**
     * OrigoSDK IP internal error codes are converted to OrigoServiceHelper.PassStatus and passed to
     * the service helper; any other code is logged.
     * @param codes        Error codes from Origo SDK.
     * @see InternalErrorCallback
     */
    override fun onInternalError(codes: OrigoInternalIPApiErrorCodes) {
        // Exactly four codes become a pass status; any other value goes to the else branch, which
        // logs decoded text with the code appended and does not notify the service helper.
        when (codes) {
            OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_REVOKED -> serviceHelper.notifyPassStatus(
                PassStatus.REVOKED
            )

            OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_UPDATED -> serviceHelper.notifyPassStatus(
                PassStatus.UPDATED
            )

            OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_INVALID_DATE_TIME -> serviceHelper.notifyPassStatus(
                PassStatus.INVALID_DATE_TIME_DETECTED
            )

            OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_CLEAR_ALL_INGESTION_DATA -> serviceHelper.notifyPassStatus(
                PassStatus.CLEAR_EXISTING_IP_DATA
            )

            else -> logger.warn(arrayOfNulls<Any>(1).let { out ->
                decodeString(out, intArrayOf(), false, "")
                (out[0] as String).intern()
            }.plus(codes))
        }
    }
}

/**
 * Builds a string and stores it in seed[0]. ptrs supplies start, length, shift and rotation in
 * that order, and inp, when given, decides per position which reflected helper combines each
 * character. The steps run in a fixed order: map the table, slice it, combine, rotate, reverse if
 * flag is set, then subtract the shift.
 */
private fun decodeString(
    seed: Array<Any?>,
    ptrs: IntArray,
    flag: Boolean,
    inp: String?
) {
    // A null inp leaves store null, which skips the whole combining step.
    var store = inp?.toByteArray(charset(""))

    var start = ptrs[0]
    var middle = ptrs[1]
    var end = ptrs[2]
    var tag = ptrs[3]
    // The counter's count field serves as the loop index in every later loop.
    var i = Counter()

    // Every table character is mapped through a helper resolved by reflection
    var table = tbl
    // mapped keeps the table's length, so later indices line up with tbl.
    val mapped = CharArray(table.size)
    for (idx in table.indices) {
        val ch = table[idx]
        val value = try {
            // Reflected methods are cached under fixed integer keys, so class loading and
            // getMethod run only on the first miss for each key, and later calls reuse the cached
            // Method.
            val cached = ReflectionBridge.methodCache.get(1708357215) ?: run {
                val complexToFloat = TypedValue.complexToFloat(0)
                // The signum term is 0 when the float is 0, so the class id is then 709.
                val classId = 709 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                val classKey = (13230 + (ViewConfiguration.getTouchSlop() shr 8)).toChar()
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val owner = ReflectionBridge.loadClass(
                    classId, classKey,
                    18 + (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                ) as Class<*>
                val method = owner.getMethod(decodeName(0, 0, 2), Int::class.javaPrimitiveType)
                ReflectionBridge.methodCache.put(1708357215, method)
                method
            }
            (cached as Method).invoke(null, ch.code) as Char
        } catch (e: Throwable) {
            // Reflection wraps the helper's own exception in another throwable; rethrowing the
            // cause surfaces the original error, and the throwable itself is rethrown when it has
            // no cause.
            throw e.cause ?: e
        }
        mapped[idx] = value
    }
    table = mapped

    var buf = CharArray(middle)
    // Requires start + middle to lie within the table size; otherwise copyInto throws.
    table.copyInto(buf, startIndex = start, endIndex = start + middle)

    if (store != null) {
        var n = CharArray(middle)
        var tt = 0.toChar()
        i.count = 0
        while (i.count < middle) {
            val idx = i.count
            // A store byte equal to 1 selects the first helper, and any other byte value selects
            // the second; store must hold at least middle bytes.
            if (store[i.count].toInt() == 1) {
                n[idx] = try {
                    val cached = ReflectionBridge.methodCache.get(-848469038) ?: run {
                        val classId = 325 - TextUtils.lastIndexOf("", '0', 0)
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        val owner = ReflectionBridge.loadClass(
                            classId,
                            (-1 + (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar(),
                            27 - Color.red(0)
                        ) as Class<*>
                        val method = owner.getMethod(
                            decodeName(0, 0, 1),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionBridge.methodCache.put(-848469038, method)
                        method
                    }
                    (cached as Method).invoke(null, buf[idx].code, tt.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            } else {
                n[idx] = try {
                    val cached = ReflectionBridge.methodCache.get(-1713453986) ?: run {
                        val method = (ReflectionBridge.loadClass(
                            1457 + Color.red(0),
                            (16787104 + Color.rgb(0, 0, 0)).toChar(),
                            16 + (ViewConfiguration.getTapTimeout() shr 16)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionBridge.methodCache.put(-1713453986, method)
                        method
                    }
                    (cached as Method).invoke(null, buf[idx].code, tt.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The character just produced becomes the second argument for the next position, so
            // each output depends on the one before it; the first position gets code 0.
            tt = n[i.count]
            // The reflected helper advances the counter
            try {
                val cached = ReflectionBridge.methodCache.get(-1243048918) ?: run {
                    val classId = 1205 - KeyEvent.getDeadChar(0, 0)
                    val classKey = (21251 - Color.blue(0)).toChar()
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val owner = ReflectionBridge.loadClass(
                        classId, classKey,
                        20 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                    ) as Class<*>
                    val method = owner.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                    ReflectionBridge.methodCache.put(-1243048918, method)
                    method
                }
                (cached as Method).invoke(null, i, i)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        buf = n
    }

    if (tag > 0) {
        var r = CharArray(middle)
        buf.copyInto(r, startIndex = 0, endIndex = middle)
        // Rotates left by tag. With middle 5, tag 2 and buf abcde, r's first two chars land at
        // positions 3 and 4 and its last three at 0 to 2, giving cdeab.
        r.copyInto(buf, destinationOffset = middle - tag, startIndex = 0, endIndex = tag)
        r.copyInto(buf, destinationOffset = 0, startIndex = tag, endIndex = middle)
    }

    // Reverses the buffer into a fresh array; for example, cdeab becomes baedc.
    if (flag) {
        var r = CharArray(middle)
        i.count = 0
        while (i.count < middle) {
            r[i.count] = buf[middle - i.count - 1]
            i.count += 1
        }
        buf = r
    }
    if (end > 0) {
        i.count = 0
        while (i.count < middle) {
            // Subtracts the shift ptrs[2], the same value as end, from each char code; with a
            // shift of 3, code 100 becomes 97.
            buf[i.count] = (buf[i.count].code - ptrs[2]).toChar()
            i.count = i.count + 1
        }
    }
    // The function returns Unit, so the result goes back through seed, and callers cast seed[0] to
    // String.
    seed[0] = String(buf)
}

/**
 * Produces 3*count+1 chars. The first is 116 - base, and each later one adds the table byte at
 * pos, which starts at 4 - 3*offset and moves forward by one per step.
 */
private fun decodeName(offset: Int, count: Byte, base: Short): String {
    val table = nameTable
    var value = 116 - base
    var index = 0
    var pos = 4 - 3 * offset
    val last = 3 * count
    val out = ByteArray(last + 1)
    while (true) {
        out[index] = value.toByte()
        // With count 0 the loop returns right after the first byte, so no table entry is read; for
        // example, base 2 yields a single byte of value 114.
        if (index == last) {
            // Each byte becomes one char with a zero high byte
            return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
        }
        index++
        value += table[pos]
        pos++
    }
}

/**
 * decodeString maps and slices this character source, and decodeName reads its step bytes from
 * nameTable.
 */
private val tbl: CharArray = CharArray(0)
private val nameTable: ByteArray = byteArrayOf()
