/*
 * Asks the data provider for SDS data using the connection helper's token. When a SiteConfig comes
 * back through the DataCallback, it stores the config in the connection helper, tells the service
 * helper about a CREDENTIAL_UPDATE and has the mobile keys location handle sync site info.
 * requestUpdate starts the flow and onData finishes it; payloads of any other type are dropped.
 * The companion's decode builds the log strings by walking encoded text two characters at a time
 * over a square character grid. The grid, its size and some index lookups come from methods found
 * through reflection and cached in ReflectionBridge.methodCache.
 */
package com.selbevia.origo.ip.helper.sync

import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.FieldSet
import com.app.archive.loader.ReflectionBridge
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.ip.helper.OrigoServiceHelper
import com.selbevia.origo.ip.helper.IpConnectionHelper
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.network.config.SiteConfig
import com.selbevia.origo.network.provider.OrigoDataProvider
import java.lang.reflect.Method
import org.slf4j.Logger

/**
 * Requests SDS data and, when site configuration arrives, applies it, notifies the service helper
 * of a credential update and syncs the site info.
 */
class CredentialUpdateHandler private constructor(
    private val dataProvider: OrigoDataProvider,
    private val serviceHelper: OrigoServiceHelper,
    private val credentialStore: IpConnectionHelper,
    private val mobileKeysApi: OrigoMobileKeysApi
) : OrigoDataProvider.DataCallback {
    /**
     * The logger name is a decoded prefix with the class's simple name appended, so every instance
     * gets the same logger name.
     */
    private val logger: Logger = OrigoLogger.getLoggerFactory().getLogger(
        decode(
            "",
            (49 + (ViewConfiguration.getDoubleTapTimeout() shr 16)).toByte(),
            12 - ViewConfiguration.getScrollFriction().let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 }
        ).intern() + CredentialUpdateHandler::class.simpleName
    )

    /**
     * The primary constructor is private, so this is the way to build the handler; it fills the
     * mobile keys API from OrigoMobileKeysApi.getInstance() at construction time.
     */
    constructor(provider: OrigoDataProvider, helper: OrigoServiceHelper, c: IpConnectionHelper): this(provider, helper, c, OrigoMobileKeysApi.getInstance())

    /**
     * Only starts the fetch. Any result comes back through onData on this same object, because it
     * passes itself as the callback.
     */
    fun requestUpdate() {
        dataProvider.fetchSdsData(credentialStore.getToken(), this)
        // Logged right after the request is handed off, without waiting for data, so it records
        // the request and not its outcome.
        logger.info(
            decode(
                "",
                (41 + TextUtils.getOffsetAfter("", 0)).toByte(),
                26 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)
            ).intern()
        )
    }

    /**
     * Acts only on a SiteConfig; null and every other payload fall through with no effect and no
     * log.
     */
    override fun onData(o: Any?) {
        if (o is SiteConfig) {
            // The config is stored in the connection helper first, so it is in place before the
            // service helper is notified and before site info is synced.
            credentialStore.applyConfig(o)
            serviceHelper.notifyDeregistration(OrigoServiceHelper.ActionType.CREDENTIAL_UPDATE)
            // The location handle is looked up through the mobile keys API on each call instead of
            // being held in a field.
            mobileKeysApi.getMobileKeys().getOrigoLocationHandle().syncSiteInfo()
        }
    }

    companion object {
        /**
         * Byte deltas that decodeName subtracts one by one; both callers in this file pass a count
         * of 0, so no entry is read.
         */
        private val nameBytes: ByteArray = byteArrayOf()
        /**
         * Base for the seeds passed to decodeName: subtracting 3 and 2 gives seeds 0 and 1 in the
         * two lookups below.
         */
        private val nameSeed: Int = 3
        /**
         * Source characters of the decoding grid; each is mapped through a reflective method into
         * table at the same index, so table has the same size.
         */
        private val alphabet: CharArray = charArrayOf()
        /**
         * Passed through the same reflective mapping to give the grid's side length, size, which
         * all row and column arithmetic uses.
         */
        private val gridKey: Char = '\u8e4d'

        /**
         * Decodes an obfuscated string with a pairwise grid cipher whose lookups are resolved reflectively.
         */
        private fun decode(text: String, offset: Byte, length: Int): String {
            // Everything runs inside one try, so a failure in any reflective lookup or call leaves
            // through the catch below.
            try {
                val source = text.toCharArray()
                val state = FieldSet()
                val table = CharArray(alphabet.size)
                for (index in alphabet.indices) {
                    // Cache key 1619980513 is resolved once and then reused for every character
                    // and for the size lookup after the loop.
                    val cached = ReflectionBridge.methodCache[1619980513]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val lookup = (ReflectionBridge.resolveClass(
                            67 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                            (39377 + View.getDefaultSize(0, 0)).toChar(),
                            17 - Color.alpha(0)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        ReflectionBridge.methodCache[1619980513] = lookup
                        lookup
                    }
                    // Each grid cell is the alphabet character passed as an Int code through that
                    // method and cast back to Char.
                    table[index] = (method as Method).invoke(null, alphabet[index].code) as Char
                }

                // Reads the same cache key as the table loop, so when alphabet is not empty the
                // method is already stored; only an empty alphabet makes this branch run its own
                // lookup.
                val keyCached = ReflectionBridge.methodCache[1619980513]
                val keyMethod = if (keyCached != null) {
                    keyCached
                } else {
                    val classId = 66 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                    val classKey = (39377 + ExpandableListView.getPackedPositionType(0L)).toChar()
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val lookup = (ReflectionBridge.resolveClass(
                        classId,
                        classKey,
                        17 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    ReflectionBridge.methodCache[1619980513] = lookup
                    lookup
                }
                // size is the side of the square grid; the cell at row r and column c sits at
                // table[r * size + c], e.g. row 2, column 3 in a 5-wide grid is index 13.
                val size = ((keyMethod as Method).invoke(null, gridKey.code) as Char).code

                // The result always has length characters, so length, not the length of text,
                // controls the output size.
                var count = length
                val result = CharArray(count)
                // An odd length leaves one unpaired last character, decoded by subtracting offset
                // alone and kept out of the pair loop; e.g. length 7 decodes indices 0 to 5 as
                // pairs and index 6 alone.
                if (count % 2 != 0) {
                    count--
                    result[count] = source[count] - offset.toInt()
                }
                // With count 0 or 1 no pairs are processed, and only the unpaired character, if
                // any, is set.
                if (count > 1) {
                    state.position = 0
                    while (state.position < count) {
                        // The current pair is kept in the shared FieldSet, which the reflective
                        // calls below also receive.
                        state.first = source[state.position]
                        state.second = source[state.position + 1]
                        // Two equal characters skip the grid; each simply has offset subtracted.
                        if (state.first == state.second) {
                            result[state.position] = state.first - offset.toInt()
                            result[state.position + 1] = state.second - offset.toInt()
                        } else {
                            // The FieldSet and size go in a fixed 13-argument pattern that must
                            // match the parameter list of the method looked up below.
                            val locateArgs = arrayOf<Any?>(
                                state, state, size, state, state, size, state, state, size, state, state, size, state
                            )
                            val locateCached = ReflectionBridge.methodCache[-266014346]
                            val locateMethod = if (locateCached != null) {
                                locateCached
                            } else {
                                val classId = 860 + (ViewConfiguration.getScrollDefaultDelay() shr 16)
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                val owner = ReflectionBridge.resolveClass(
                                    classId,
                                    (10718 + (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar(),
                                    19 + KeyEvent.keyCodeFromString("")
                                ) as Class<*>
                                // With nameSeed 3, both seed and offset are 0 here, and decodeName
                                // gets a count of 0.
                                val seed = (nameSeed - 3).toByte()
                                val nameOffset = seed
                                val lookup = owner.getMethod(
                                    decodeName(seed.toInt(), nameOffset, nameOffset.toInt()),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                                ReflectionBridge.methodCache[-266014346] = lookup
                                lookup
                            }
                            // The returned Int is compared with the second character's column to
                            // pick one of the three decoding rules.
                            val located = (locateMethod as Method).invoke(null, *locateArgs) as Int

                            // When the located value equals secondColumn, another reflective
                            // method gives the first index, while the second index is computed
                            // directly from the second character's row and column.
                            if (located == state.secondColumn) {
                                // This 11-argument pattern must match the parameter list passed to
                                // getMethod below.
                                val indexArgs = arrayOf<Any?>(
                                    state, state, size, size, state, state, size, size, state, size, state
                                )
                                val indexCached = ReflectionBridge.methodCache[1447667381]
                                val indexMethod = if (indexCached != null) {
                                    indexCached
                                } else {
                                    val owner = ReflectionBridge.resolveClass(
                                        802 + Color.blue(0),
                                        View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                                        19 - Color.green(0)
                                    ) as Class<*>
                                    // nameSeed 3 gives seed 1 and offset 0 here, again with a
                                    // count of 0.
                                    val seed = (nameSeed - 2).toByte()
                                    val nameOffset = (seed - 1).toByte()
                                    val lookup = owner.getMethod(
                                        decodeName(seed.toInt(), nameOffset, nameOffset.toInt()),
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionBridge.methodCache[1447667381] = lookup
                                    lookup
                                }
                                val firstIndex = (indexMethod as Method).invoke(null, *indexArgs) as Int
                                val secondIndex = state.secondRow * size + state.secondColumn
                                result[state.position] = table[firstIndex]
                                result[state.position + 1] = table[secondIndex]
                            } else if (state.firstRow == state.secondRow) {
                                // Same row: each column moves one place left and wraps around.
                                // Adding size - 1 before the modulo keeps the value non-negative,
                                // so with size 5 column 0 becomes 4 and column 3 becomes 2.
                                state.firstColumn = (state.firstColumn + size - 1) % size
                                state.secondColumn = (state.secondColumn + size - 1) % size
                                val firstIndex = state.firstRow * size + state.firstColumn
                                val secondIndex = state.secondRow * size + state.secondColumn
                                result[state.position] = table[firstIndex]
                                result[state.position + 1] = table[secondIndex]
                            } else {
                                // Different rows and columns: each character keeps its own row and
                                // takes the other's column, the opposite corners of the rectangle
                                // the pair spans; e.g. (1,4) and (3,0) give (1,0) and (3,4).
                                val firstIndex = state.firstRow * size + state.secondColumn
                                val secondIndex = state.secondRow * size + state.firstColumn
                                result[state.position] = table[firstIndex]
                                result[state.position + 1] = table[secondIndex]
                            }
                        }
                        // Steps to the next pair; count is even here, so position + 1 never passes
                        // count - 1.
                        state.position += 2
                    }
                }
                // Every output character, the unpaired one included, is XORed with one fixed
                // 16-bit value after the grid step.
                for (index in result.indices) {
                    result[index] = (result[index].code xor 0x359a).toChar()
                }
                return String(result)
            } catch (e: Throwable) {
                // Reflective invoke wraps a thrown exception in InvocationTargetException;
                // rethrowing its cause surfaces the original exception, and a Throwable without a
                // cause is rethrown as is.
                throw e.cause ?: e
            }
        }

        /**
         * Builds a reflective method name from the stored byte deltas.
         */
        private fun decodeName(seed: Int, offset: Byte, count: Int): String {
            // The name has 4 * count + 1 characters. The first is 2 * seed + 70, and each later
            // one is the previous value minus the next nameBytes entry, read from index 4 - 3 *
            // offset onward.
            var index = 0
            val last = 4 * count
            var position = 4 - 3 * offset
            var value = 2 * seed + 70
            val out = ByteArray(last + 1)
            while (true) {
                out[index] = value.toByte()
                // The check runs after the write, so index last is written too; with count 0 the
                // method returns after a single byte and never reads nameBytes.
                if (index++ == last) {
                    // Each byte is read as unsigned 0 to 255 and widened to a char, so a value
                    // that wrapped when cast to Byte still maps to a single character.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                value -= nameBytes[position]
                position++
            }
        }
    }
}
