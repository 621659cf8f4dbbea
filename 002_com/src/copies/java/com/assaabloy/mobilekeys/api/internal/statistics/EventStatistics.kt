/*
 * Keeps statistics events only when their type value is in an allowed set, and refreshes that set
 * from a server. The allowed set is first read from preferences under a key decoded at run time;
 * if nothing is stored, it defaults to the value of every StatisticsEvent2.Category. reset() sends
 * a GET request built by UserAgent.buildUrl. An accepted JSON response replaces eventFilter and is
 * written back to preferences, so later instances start from the downloaded set. Each decoding
 * routine drives helper methods that are found by reflection through ReflectionCache and stored by
 * integer id in its method cache.
 */
package com.assaabloy.mobilekeys.api.internal.statistics

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.AsyncTask
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.Region
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.assaabloy.mobilekeys.api.internal.StringDecoder
import com.assaabloy.mobilekeys.api.internal.crypto.ApiContext
import com.assaabloy.mobilekeys.api.internal.crypto.DefaultApiContext
import com.assaabloy.mobilekeys.api.internal.storage.DeviceStatus
import com.assaabloy.mobilekeys.api.internal.storage.SecurePreferences
import com.assaabloy.mobilekeys.common.util.tasks.AsyncTasks
import com.google.gson.Gson
import com.strings.cipher.CharCipherState
import com.strings.cipher.LongCipherState
import java.lang.reflect.Method
import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL
import java.util.HashSet
import java.util.concurrent.Executor

/**
 * All construction goes through the public constructor, which supplies SecurePreferences and a
 * DefaultApiContext; the private secondary constructor then adds AsyncTask.THREAD_POOL_EXECUTOR,
 * so the download task runs on that pool.
 */
class EventStatistics private constructor(
    private val context: Context, private val name: String,
    private val config: DeviceStatus,
    private val preferences: SharedPreferences,
    private val executorProvider: ApiContext,
    private val executor: Executor
) : ItemFilter<StatisticsEvent2> {

    /**
     * Read by convert on every event and replaced as a whole object, never changed in place, each
     * time a download is accepted.
     */
    private var eventFilter: ValidEventFilter

    /**
     * The only public entry point. The other constructors exist so the preferences, request
     * factory and executor can be supplied separately.
     */
    constructor(context: Context, name: String, config: DeviceStatus) :
        this(context, name, config, SecurePreferences.getPreferences(context), DefaultApiContext())

    /**
     * Fixes the executor to the shared AsyncTask pool instead of the serial default that
     * AsyncTask.execute would use.
     */
    private constructor(context: Context, name: String, config: DeviceStatus,
                        preferences: SharedPreferences, executorProvider: ApiContext) :
        this(context, name, config, preferences, executorProvider,
            AsyncTask.THREAD_POOL_EXECUTOR)

    init {
        // The stored set wins over the category defaults only when a value exists under the
        // decoded key; the !! throws a NullPointerException if getStringSet hands back null. The
        // TextUtils calls on empty input add fixed amounts to the shift and mask: indexOf gives -1
        // and getTrimmedLength gives 0.
        eventFilter = ValidEventFilter(
            preferences.getStringSet(decodeString(14192601 + TextUtils.indexOf("", '0'), "",
                (22549 + TextUtils.getTrimmedLength("")).toChar(), "", "").intern(),
                filterEvents())!!)
    }

    /**
     * No request is made when the region is unknown (null) or is Region.CN. The === check is
     * enough because enum constants are singletons.
     */
    override fun reset() {
        val region = config.getRegion() ?: return
        if (region === Region.CN) {
            return
        }
        // buildUrl returns null after logging when the URL cannot be parsed or rebuilt, and reset
        // then ends without sending anything.
        sendStatistics(UserAgent.buildUrl(StringDecoder.decodeString(), name) ?: return)
    }

    /**
     * Only an accepted result changes state. The second callback is empty, so any other outcome
     * keeps the current filter and the stored set as they are.
     */
    private fun sendStatistics(url: String) {
        executeTask(AsyncTasks.CallbackTask(
            executorProvider.createRequest(url, ApiContext.HttpMethod.GET),
            { result ->
                if (result.isAccepted()) {
                    // Gson fills a new ValidEventFilter from the response body, and whatever its
                    // events field holds becomes the allowed set from the next convert call
                    // onward.
                    eventFilter = Gson().fromJson(result.getText(), ValidEventFilter::class.java)
                    val editor = preferences.edit()
                    // The shift passed to decodeCallbackString is the base constant plus the sign
                    // of the thread CPU time, so it is one of three values: base − 1, base or base
                    // + 1.
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    // apply() writes to disk asynchronously. The new set is still visible through
                    // these preferences right away and is read back by the init block of the next
                    // instance.
                    editor
                        .putStringSet(decodeCallbackString(-723052881 + (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                            "", (34506 - KeyEvent.normalizeMetaState(0)).toChar(),
                            "",
                            "").intern(),
                            eventFilter.events)
                        .apply()
                }
            },
            { }))
    }

    /**
     * An AsyncTask can be executed only once, so each call to sendStatistics builds a new
     * CallbackTask before handing it here.
     */
    private fun executeTask(task: AsyncTask<Unit, Unit, *>) {
        task.executeOnExecutor(executor)
    }

    /**
     * Returns the same event object or null. For example, with allowed set {"a","b"}, an event
     * whose type value is "c" gives null, and one whose value is "a" passes through unchanged.
     */
    override fun convert(event: StatisticsEvent2): StatisticsEvent2? {
        val type = event.type.value()
        return if (eventFilter.events.contains(type)) event else null
    }

    /**
     * Hands the work to processEvents; the filtering itself happens in convert.
     */
    override fun filter(items: Iterable<StatisticsEvent2>): Iterable<StatisticsEvent2> {
        return processEvents(items)
    }

    /**
     * Passes this instance as the converter, so the current eventFilter is applied to every item.
     */
    private fun processEvents(items: Iterable<StatisticsEvent2>): List<StatisticsEvent2> {
        return ItemFilter.ItemUtils.mapNonNull(this, items)
    }

    /**
     * Builds the default allowed set from every category value; the HashSet collapses any repeated
     * values.
     */
    private fun filterEvents(): MutableSet<String> {
        val filterEventValues = HashSet<String>()
        for (category in StatisticsEvent2.Category.values()) {
            filterEventValues.add(category.value())
        }
        return filterEventValues
    }

    /**
     * Builds the request URL by appending a path made from device details to the path of a base
     * URL.
     */
    object UserAgent {
        /**
         * Combined by XOR with a second constant inside decode to give the mask applied to each
         * helper result.
         */
        private const val URL_KEY = -1102707436363990544L
        private val lookupNameBytes = byteArrayOf()

        private fun getUrl(str: String, context: String): String? {
            val userAgent = buildUserAgent(context)
            try {
                val url = URL(str)
                return URI(url.protocol, null, url.host, url.port,
                    url.path + userAgent, null, null).toURL().toExternalForm()
            } catch (e: MalformedURLException) {
                // The log entry carries the unparsed base string and the exception, and the method
                // then returns null.
                getLogger().error(decode("",
                    5779 - (ViewConfiguration.getWindowTouchSlop() shr 8)).intern(), str, e)
                return null
            } catch (e: URISyntaxException) {
                getLogger().error(decode("",
                    3037 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).intern(), userAgent, e)
                return null
            }
        }

        /**
         * Public wrapper around getUrl; null means the URL could not be parsed or rebuilt and the
         * failure has already been logged.
         */
        fun buildUrl(str: String, context: String): String? {
            return getUrl(str, context)
        }

        /**
         * Manufacturer, model and OS release are joined with slashes between two decoded pieces,
         * then the caller's value and a trailing slash are added. Each ViewConfiguration value
         * shifted right by 16 adds 0 to its seed for any value below 65536.
         */
        private fun buildUserAgent(s: String): String {
            return "${decode("", 25087 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).intern()}${Build.MANUFACTURER}/${Build.MODEL}/" +
                "${Build.VERSION.RELEASE}${decode("", 8803 - (ViewConfiguration.getFadingEdgeLength() shr 16)).intern()}${s}/"
        }

        // Decodes an obfuscated string; every char is mapped through reflectively resolved helpers
        private fun decode(encoded: String, seed: Int): String {
            // The first pass turns each input char into a long by calling a helper with the char
            // code and the shared state, then masks it. The second pass narrows each long to a
            // char, so the output has exactly as many chars as the input.
            val chars = encoded.toCharArray()
            val state = LongCipherState()
            // The seed must be set before the first helper call, because every later result
            // depends on the state it starts from.
            state.seed = seed
            val values = LongArray(chars.size)
            state.index = 0
            // The loop body never increments state.index itself, so progress depends entirely on
            // the advancing helper called at the end of each pass.
            while (state.index < chars.size) {
                // The position is captured before the advancing helper runs, so each value is
                // stored at the slot of the char it came from.
                val position = state.index
                val current = chars[state.index]
                // unwrapped rethrows the cause of a failed reflective invoke instead of its
                // wrapper exception.
                val value = unwrapped {
                    cachedMethod(19467782) {
                        (ReflectionCache.loadClass((ViewConfiguration.getTouchSlop() shr 8).toChar(),
                            2233 + Drawable.resolveOpacity(0, 0),
                            19 - (ViewConfiguration.getFadingEdgeLength() shr 16)) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                    }.invoke(null, current.code, state, state) as Long
                }
                // Both constants are fixed, so every char is XORed with the same mask, and only
                // the helper results differ from char to char.
                values[position] = value xor (URL_KEY xor 0x2c16bbe08905f4efL)
                unwrapped {
                    cachedMethod(839647612) {
                        (ReflectionCache.loadClass(Gravity.getAbsoluteGravity(0, 0).toChar(),
                            1006 - Color.red(0),
                            15 - (ViewConfiguration.getFadingEdgeLength() shr 16)) as Class<*>)
                            .getMethod(decodeLookupName(0, 0, 0), Any::class.java, Any::class.java)
                    }.invoke(null, state, state)
                }
            }
            val result = CharArray(values.size)
            // Resetting the index lets the same advancing helper step through the stored values a
            // second time.
            state.index = 0
            while (state.index < chars.size) {
                // toInt().toChar() keeps only the low 16 bits of each long.
                result[state.index] = values[state.index].toInt().toChar()
                unwrapped {
                    cachedMethod(839647612) {
                        (ReflectionCache.loadClass((Process.myTid() shr 22).toChar(),
                            1006 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            15 - (ViewConfiguration.getWindowTouchSlop() shr 8)) as Class<*>)
                            .getMethod(decodeLookupName(0, 0, 0), Any::class.java, Any::class.java)
                    }.invoke(null, state, state)
                }
            }
            return String(result)
        }

        /**
         * Returns a string of 2*lengthSeed+1 bytes. The first byte comes from start, and each
         * later byte subtracts the next entry of lookupNameBytes. With lengthSeed 0 the array has
         * length 1, the loop never runs and the table is never read.
         */
        private fun decodeLookupName(start: Int, offsetSeed: Int, lengthSeed: Int): String {
            var value = 74 - 2 * start
            var position = 4 - 2 * offsetSeed
            val bytes = ByteArray(2 * lengthSeed + 1)
            val last = bytes.size - 1
            var index = 0
            bytes[index] = value.toByte()
            while (index != last) {
                index++
                value -= lookupNameBytes[position]
                position++
                bytes[index] = value.toByte()
            }
            return latin1String(bytes)
        }
    }

    companion object {
        /**
         * These three keys are each XORed with one shared mask in decodeString's final step; they
         * do not change with the char index.
         */
        private const val KEY_LONG = -6871428073950945999L
        private const val KEY_INT = 545066974
        private const val KEY_CHAR = '\u0fde'
        private const val CALLBACK_KEY_LONG = 1080560914056155102L
        private const val CALLBACK_KEY_INT = 545066974
        private const val CALLBACK_KEY_CHAR = '\u1129'
        private val methodNameBytes = byteArrayOf()
        private val callbackMethodNameBytes = byteArrayOf()

        /**
         * Resolved once, while the companion object initializes, by invoking a reflectively found
         * factory with the Companion class. Any failure here surfaces during class initialization
         * of the companion.
         */
        private val logger: Log4KeysLogger = unwrapped {
            cachedMethod(358260692) {
                (ReflectionCache.loadClass(TextUtils.getOffsetBefore("", 0).toChar(),
                    755 + (Process.myTid() shr 22), 43 + View.MeasureSpec.getSize(0)) as Class<*>)
                    .getMethod("", Class::class.java)
            }.invoke(null, EventStatistics.Companion::class.java) as Log4KeysLogger
        }

        /**
         * Gives the UserAgent object access to the private companion logger.
         */
        fun getLogger(): Log4KeysLogger {
            return this.logger
        }

        // Decodes an obfuscated string used by the constructor
        private fun decodeString(shift: Int, tableText: String, mask: Char, encoded: String, keyText: String): String {
            // Works on copies of the key and table, which each loop pass then changes. The key
            // must have at least four chars and the table at least three, or the indexing below
            // throws.
            val key = keyText.toCharArray()
            val data = encoded.toCharArray()
            val table = tableText.toCharArray()
            val state = CharCipherState()
            val keyCopy = CharArray(key.size)
            val tableCopy = CharArray(table.size)
            System.arraycopy(key, 0, keyCopy, 0, keyCopy.size)
            System.arraycopy(table, 0, tableCopy, 0, tableCopy.size)
            // Only the first key char is masked, and only the third table char is shifted, before
            // the loop starts.
            keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
            tableCopy[2] = tableCopy[2] + shift
            val length = data.size
            val result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                // Each pass asks the state for a table index and a key slot through two helpers;
                // both depend on how earlier passes changed the state.
                val tableIndex = unwrapped {
                    cachedMethod(-2147178761) {
                        val minVolume = AudioTrack.getMinVolume()
                        (ReflectionCache.loadClass(
                            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar(),
                            1378 + ExpandableListView.getPackedPositionType(0L),
                            19 - View.resolveSizeAndState(0, 0, 0)) as Class<*>)
                            .getMethod(decodeMethodName(0, -1, 0), Any::class.java)
                    }.invoke(null, state) as Int
                }
                val slot = unwrapped {
                    cachedMethod(-1346553599) {
                        val kind = (1 + ExpandableListView.getPackedPositionChild(0L)).toChar()
                        val offset = 1530 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                        val uptimeMillis = SystemClock.uptimeMillis()
                        (ReflectionCache.loadClass(kind, offset,
                            19 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)) as Class<*>)
                            .getMethod(decodeMethodName(2, -1, 0), Any::class.java)
                    }.invoke(null, state) as Int
                }
                // A key char code is at most 65535, and 65535 × 32718 = 2,144,174,130, which stays
                // below Int.MAX_VALUE, so this product never overflows.
                val keyProduct = keyCopy[state.index % 4].code * 32718
                val tableChar = tableCopy[tableIndex]
                // Updates the state from the key product and the chosen table char; its return
                // value is ignored.
                unwrapped {
                    cachedMethod(-1500492389) {
                        val kind = View.getDefaultSize(0, 0).toChar()
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        (ReflectionCache.loadClass(kind,
                            2020 + (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                            20 + (ViewConfiguration.getScrollDefaultDelay() shr 16)) as Class<*>)
                            .getMethod(decodeMethodName(1, -1, 0), Any::class.java,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }.invoke(null, state, keyProduct, tableChar.code)
                }
                val slotProduct = keyCopy[slot].code * 32718
                val nextChar = tableCopy[tableIndex]
                val mixed = unwrapped {
                    cachedMethod(-1551595854) {
                        (ReflectionCache.loadClass(View.resolveSizeAndState(0, 0, 0).toChar(),
                            2195 - TextUtils.indexOf("", "", 0),
                            19 + (ViewConfiguration.getPressedStateDuration() shr 16)) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }.invoke(null, slotProduct, nextChar.code) as Char
                }
                // Writing the mixed char back and replacing the key slot with state.value means
                // every later pass depends on all earlier ones, so chars cannot be decoded out of
                // order.
                tableCopy[slot] = mixed
                keyCopy[slot] = state.value
                // The three constant terms fold to one fixed value, so the change from char to
                // char comes from keyCopy[slot]. The final toInt().toChar() keeps the low 16 bits.
                result[state.index] = (data[state.index].code.toLong() xor keyCopy[slot].code.toLong() xor
                    (KEY_LONG xor 0xefeec6d207d0fdeL) xor
                    (KEY_INT.toLong() xor 0xefeec6d207d0fdeL).toInt().toLong() xor
                    (KEY_CHAR.code.toLong() xor 0xefeec6d207d0fdeL).toInt().toChar().code.toLong()).toInt().toChar()
                // Unlike decode, this loop advances the index itself.
                state.index++
            }
            return String(result)
        }

        /**
         * Returns 3*count+1 bytes; with count 0 that is one byte, equal to 116 − start, and the
         * table is not read. So the calls with start 0, 1 and 2 each produce a different
         * single-char name.
         */
        private fun decodeMethodName(start: Int, offset: Int, count: Int): String {
            var position = offset + 4
            val bytes = ByteArray(3 * count + 1)
            val last = bytes.size - 1
            var value = 116 - start
            var index = 0
            bytes[index] = value.toByte()
            while (index != last) {
                position++
                value -= methodNameBytes[position]
                index++
                bytes[index] = value.toByte()
            }
            return latin1String(bytes)
        }

        // Decodes an obfuscated string used by the filter download callback
        private fun decodeCallbackString(shift: Int, tableText: String, mask: Char, encoded: String, keyText: String): String {
            // Runs the same steps as decodeString, but with the CALLBACK keys and its own name
            // routine. Its helpers use the same cache ids as decodeString's, so whichever routine
            // runs first stores each Method and the other reuses it without running its own
            // lookup.
            val key = keyText.toCharArray()
            val data = encoded.toCharArray()
            val table = tableText.toCharArray()
            val state = CharCipherState()
            val keyCopy = CharArray(key.size)
            val tableCopy = CharArray(table.size)
            System.arraycopy(key, 0, keyCopy, 0, keyCopy.size)
            System.arraycopy(table, 0, tableCopy, 0, tableCopy.size)
            keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
            tableCopy[2] = tableCopy[2] + shift
            val length = data.size
            val result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val tableIndex = unwrapped {
                    cachedMethod(-2147178761) {
                        // Color.rgb(0, 0, 0) is -16777216 (opaque black), so adding 16777216 gives
                        // char 0.
                        val kind = (16777216 + Color.rgb(0, 0, 0)).toChar()
                        val uptimeMillis = SystemClock.uptimeMillis()
                        (ReflectionCache.loadClass(kind,
                            1377 + (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                            19 - (Process.myPid() shr 22)) as Class<*>)
                            .getMethod(decodeCallbackMethodName(2, 0, 0), Any::class.java)
                    }.invoke(null, state) as Int
                }
                val slot = unwrapped {
                    cachedMethod(-1346553599) {
                        (ReflectionCache.loadClass((1 + ExpandableListView.getPackedPositionChild(0L)).toChar(),
                            1530 - TextUtils.indexOf("", "", 0, 0),
                            19 + TextUtils.indexOf("", '0', 0, 0)) as Class<*>)
                            .getMethod(decodeCallbackMethodName(0, 0, 0), Any::class.java)
                    }.invoke(null, state) as Int
                }
                // The same bound applies as in decodeString: the product stays under Int.MAX_VALUE
                // for any char code.
                val keyProduct = keyCopy[state.index % 4].code * 32718
                val tableChar = tableCopy[tableIndex]
                unwrapped {
                    cachedMethod(-1500492389) {
                        (ReflectionCache.loadClass((ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                            2021 + TextUtils.getOffsetAfter("", 0),
                            20 + (ViewConfiguration.getKeyRepeatDelay() shr 16)) as Class<*>)
                            .getMethod(decodeCallbackMethodName(1, 0, 0), Any::class.java,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }.invoke(null, state, keyProduct, tableChar.code)
                }
                val slotProduct = keyCopy[slot].code * 32718
                val nextChar = tableCopy[tableIndex]
                val mixed = unwrapped {
                    cachedMethod(-1551595854) {
                        (ReflectionCache.loadClass(ExpandableListView.getPackedPositionType(0L).toChar(),
                            2195 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            19 - ExpandableListView.getPackedPositionGroup(0L)) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }.invoke(null, slotProduct, nextChar.code) as Char
                }
                tableCopy[slot] = mixed
                keyCopy[slot] = state.value
                // Only the three constant terms differ from decodeString's final step.
                result[state.index] = (data[state.index].code.toLong() xor keyCopy[slot].code.toLong() xor
                    (CALLBACK_KEY_LONG xor 0xefeec6d207d0fdeL) xor
                    (CALLBACK_KEY_INT.toLong() xor 0xefeec6d207d0fdeL).toInt().toLong() xor
                    (CALLBACK_KEY_CHAR.code.toLong() xor 0xefeec6d207d0fdeL).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            return String(result)
        }

        /**
         * The array has 1 − 3*lengthSeed bytes, so lengthSeed 0 gives one byte of value start +
         * 114, and a positive lengthSeed gives a negative size and throws. The name table is read
         * only when more bytes are requested.
         */
        private fun decodeCallbackMethodName(start: Int, lengthSeed: Int, offsetSeed: Int): String {
            var value = start + 114
            var position = 4 - 4 * offsetSeed
            val bytes = ByteArray(1 - 3 * lengthSeed)
            val last = bytes.size - 1
            var index = 0
            bytes[index] = value.toByte()
            while (index != last) {
                value -= callbackMethodNameBytes[position]
                position++
                index++
                bytes[index] = value.toByte()
            }
            return latin1String(bytes)
        }
    }
}

// Looks up a reflectively resolved method in the shared cache, resolving and storing it on a miss
private inline fun cachedMethod(id: Int, lookup: () -> Method): Method {
    // On a hit, lookup is never called. The cast assumes each entry stored under these ids is a
    // Method.
    val cached = ReflectionCache.methodCache.get(id)
    if (cached != null) {
        return cached as Method
    }
    // Only a miss runs the reflective lookup; its result is stored under id for every later call
    // with that id.
    val method = lookup()
    ReflectionCache.methodCache.put(id, method)
    return method
}

// Rethrows the underlying cause of a reflective failure when there is one
private inline fun <T> unwrapped(block: () -> T): T {
    // Reflective invoke wraps a thrown exception in InvocationTargetException, so rethrowing the
    // cause exposes the original exception. An exception with no cause is rethrown as it is.
    try {
        return block()
    } catch (e: Throwable) {
        throw e.cause ?: e
    }
}

// Each byte becomes one char with a zero high byte
private fun latin1String(bytes: ByteArray): String = String(bytes, Charsets.ISO_8859_1)
