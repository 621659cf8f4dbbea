/*
 * Runs one reader session over a resource. sendCommands registers the resource and a new
 * ReaderSessionImpl on a CloseableStack, opens the resource, and then passes each command read
 * from it to the processor, writing back each response. The loop ends when read returns null. A
 * SeosResourceException logs a warning, sends an UNKNOWN status word through the callbacks, and
 * makes the call return false. The warning text comes from decode, which calls two reflectively
 * loaded methods for each character over a shared CharDecodeState and caches them in
 * ReflectiveLookup.methodCache; methodName builds the name of one of those methods.
 */
package com.assaabloy.mobilekeys.api.internal

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.guard.text.CharDecodeState
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.SeosResource
import com.assaabloy.mobilekeys.api.SeosResourceException
import com.assaabloy.mobilekeys.common.util.CloseableStack
import com.assaabloy.seos.access.apdu.StatusWord
import java.lang.reflect.Method

/**
 * Manages an entire pass resource session.
 * Hands the commands read from the resource to a reader session and writes back the responses.
 */
internal object SeosResourceSession {

    // Mixed into every decoded character value
    private val seed = 1066449772649402322L

    // Byte table used to build the name of the reflective advance method
    private var nameTable: ByteArray? = byteArrayOf()

    /**
     * Opens a session with the given resource and blocks while the resource has commands
     */
    @JvmStatic
    fun sendCommands(mobileKeys: MobileKeys,
                     sessionCallbacks: SessionCallbacks,
                     resource: SeosResource,
                     deviceContext: DeviceContext): Boolean {

        // use closes the stack when the block exits, including on the early return false and on
        // exceptions that are not caught here.
        CloseableStack().use { resources ->
            var sessionProcessor: ReaderSessionImpl

            try {
                resources.add(resource)
                // The processor is added after the resource, so the stack owns both before open
                // runs and can close them if open fails.
                sessionProcessor = resources.add(newProcessor(mobileKeys, sessionCallbacks, deviceContext))

                resource.open()
                // generateSequence stops at the first null from read, so a null ends the session
                // normally and leads to return true.
                for (command in generateSequence { resource.read() }) {
                    resource.write(sessionProcessor.process(command))
                }
            }
            // Resource errors are reported with an unknown status word
            catch (exception: SeosResourceException) {
                // The decode key is 60076 plus the result of compareTo between the elapsed CPU
                // time and zero, which is -1, 0 or 1.
                sessionCallbacks.logger.warn(
                        decode("", 60076 + android.os.Process.getElapsedCpuTime().compareTo(0L)).intern(),
                        exception)
                val statusWord = StatusWord.UNKNOWN
                // onSessionInfoEvent may return null, and the event is broadcast only when it does
                // not.
                sessionCallbacks.onSessionInfoEvent(statusWord)?.also { sessionCallbacks.eventBroadcaster.broadcast(it) }

                return false
            }
        }

        return true
    }

    @JvmStatic
    fun newProcessor(mobileKeys: MobileKeys,
                     sessionCallbacks: SessionCallbacks,
                     deviceContext: DeviceContext): ReaderSessionImpl {

        // Each call builds a fresh processor, and sendCommands uses one per session.
        return ReaderSessionImpl(mobileKeys, sessionCallbacks, deviceContext)
    }

    /**
     * Decodes a protected string through reflectively loaded helper methods.
     */
    @JvmStatic
    private fun decode(encoded: String, key: Int): String {
        val chars = encoded.toCharArray()
        val state = CharDecodeState()
        state.key = key
        // The first pass fills one Long per character, and the second pass narrows each of them to
        // a char.
        val values = LongArray(chars.size)
        state.index = 0
        try {
            // Nothing in this loop changes state.index except the invoked methods, so the loop
            // ends only if the advance method moves it forward.
            while (state.index < chars.size) {
                // The position is captured before the invoke, so the value is stored where its
                // character was read even if the decode method changes state.index.
                val position = state.index
                // On a cache miss the owner class is loaded and the method is stored, so later
                // characters and later calls skip the lookup.
                val cachedDecode = ReflectiveLookup.methodCache[-63465548]
                val decodeMethod = if (cachedDecode != null) {
                    cachedDecode
                } else {
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val minVolume = AudioTrack.getMinVolume()
                    val method = (ReflectiveLookup.loadClass(
                            805 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar(),
                            42 + Color.alpha(0)) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                    ReflectiveLookup.methodCache[-63465548] = method
                    method
                }
                // The method is static (null receiver) and receives the character code and the
                // state as both object arguments.
                val value = (decodeMethod as Method).invoke(null, chars[state.index].code, state, state) as Long
                // Each value is XORed with the seed after the seed is combined with a second
                // constant.
                values[position] = value xor (seed xor 0x7449db3573d722d2L)

                val cachedAdvance = ReflectiveLookup.methodCache[-2015424444]
                val advanceMethod = if (cachedAdvance != null) {
                    cachedAdvance
                } else {
                    val loaderId = 1107 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val ownerClass = ReflectiveLookup.loadClass(loaderId,
                            (-1 + zoomControlsTimeout.compareTo(0L)).toChar(),
                            17 - TextUtils.lastIndexOf("", '0', 0)) as Class<*>
                    // methodName(0, 0, 0) yields a name of length 2*0+1, that is, one character.
                    val method = ownerClass.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                    ReflectiveLookup.methodCache[-2015424444] = method
                    method
                }
                (advanceMethod as Method).invoke(null, state, state)
            }

            // toInt().toChar() keeps the low 16 bits of each decoded Long.
            val result = CharArray(values.size)
            // The index is reset so the advance method walks the characters again from the start.
            state.index = 0
            while (state.index < chars.size) {
                result[state.index] = values[state.index].toInt().toChar()

                // This uses the same cache key as the first pass, so the method is normally
                // already cached.
                val cachedAdvance = ReflectiveLookup.methodCache[-2015424444]
                val advanceMethod = if (cachedAdvance != null) {
                    cachedAdvance
                } else {
                    val ownerClass = ReflectiveLookup.loadClass(1107 + (ViewConfiguration.getTouchSlop() shr 8),
                            ExpandableListView.getPackedPositionGroup(0L).toChar(),
                            18 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)) as Class<*>
                    val method = ownerClass.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                    ReflectiveLookup.methodCache[-2015424444] = method
                    method
                }
                (advanceMethod as Method).invoke(null, state, state)
            }
            return String(result)
        } catch (e: Throwable) {
            // Reflection wraps a thrown exception in InvocationTargetException, so rethrowing its
            // cause surfaces the underlying error.
            throw e.cause ?: e
        }
    }

    /**
     * Builds the name of the reflective advance method from the name table.
     */
    @JvmStatic
    private fun methodName(first: Byte, second: Int, third: Int): String {
        // For example, first = 2 gives 5 bytes.
        val length = 2 * first + 1
        var offset = 4 - 3 * third
        val table = nameTable
        var current = 67 - 2 * second
        var written = 0
        val bytes = ByteArray(length)
        var previous = 0
        var delta = 0
        var emit: Boolean
        // With no table the loop starts in the subtract step, so the first byte is the start value
        // minus the length.
        if (table == null) {
            previous = current
            delta = length
            emit = false
        } else {
            emit = true
        }
        // The loop alternates two steps: the emit step writes current and reads the next delta at
        // offset, and the other step advances offset and sets current to previous minus delta.
        while (true) {
            if (emit) {
                bytes[written] = current.toByte()
                if (++written == length) {
                    // Each byte becomes one character with a zero high byte
                    return String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                }
                previous = current
                delta = table!![offset].toInt()
                emit = false
                continue
            }
            offset++
            current = previous - delta
            emit = true
        }
    }

}
