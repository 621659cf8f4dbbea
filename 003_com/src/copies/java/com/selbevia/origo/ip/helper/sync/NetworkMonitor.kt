/*
 * Tracks whether the device's default network is up by registering itself as a ConnectivityManager
 * callback and passing each change on to registered listeners. After register(), the system calls
 * onAvailable and onLost. Each call sets the connected flag and then notifies every listener with
 * the new value. The companion builds log text at runtime by reading its input backwards through a
 * remapped char table and a shift, both obtained through reflection. Each resolved method is
 * cached under an integer key.
 */
package com.selbevia.origo.ip.helper.sync

import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.Bounds
import com.app.archive.loader.ReflectionBridge
import com.selbevia.origo.logger.OrigoLogger
import org.slf4j.Logger
import java.lang.reflect.Method
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The instance is both the monitor and the callback handed to the system, so each NetworkMonitor
 * can be registered as a default-network callback only once.
 */
class NetworkMonitor(
    private val connectivityManager: ConnectivityManager,
) : ConnectivityManager.NetworkCallback() {

    /**
     * The logger name is the decoded prefix followed by the class's simple name;
     * normalizeMetaState(0) yields 0 here, so decode runs with offset 127.
     */
    private val logger: Logger = OrigoLogger.getLoggerFactory()
        .getLogger(decode(null, 127 - KeyEvent.normalizeMetaState(0), null, "").intern() + NetworkMonitor::class.simpleName)

    private val listeners = CopyOnWriteArrayList<StateListener>()
    /**
     * Set only after registerDefaultNetworkCallback returns, so a registration that throws leaves
     * the monitor reporting itself as unregistered.
     */
    private var registeredCallback: NetworkMonitor? = null

    /**
     * Starts false and holds only the last onAvailable or onLost result, so isActive() reports
     * false until the first callback arrives.
     */
    private var connected = false

    fun register() {
        // ConnectivityManager rejects a callback object that is already registered, so a second
        // call only logs and returns instead of registering again.
        if (isRegistered()) {
            logger.info(decode(null, 127 - ExpandableListView.getPackedPositionType(0L), null, "").intern())
            return
        }

        connectivityManager.registerDefaultNetworkCallback(this)
        val threadTime = SystemClock.currentThreadTimeMillis()
        logger.info(
            decode(null, 126 + (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1), null, "").intern()
        )
        registeredCallback = this
    }

    fun isRegistered(): Boolean = registeredCallback != null

    fun isActive(): Boolean = connected

    fun addListener(listener: StateListener) {
        // The contains check skips duplicates, so a listener added twice still gets one call per
        // state change.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: StateListener) {
        listeners.remove(listener)
    }

    override fun onAvailable(network: Network) {
        connected = true
        notifyListeners(true)
    }

    override fun onLost(network: Network) {
        connected = false
        notifyListeners(false)
    }

    private fun notifyListeners(isConnected: Boolean) {
        // The system delivers callbacks on its own thread, so the copy-on-write list lets this
        // loop walk a snapshot while other threads add or remove listeners.
        listeners.forEach { listener ->
            listener.onStateChanged(isConnected)
        }
    }

    fun interface StateListener {
        fun onStateChanged(isConnected: Boolean)
    }

    private companion object {
        private var nameData: ByteArray? = byteArrayOf()
        private var charTable: CharArray? = charArrayOf()
        private var tableKey = 1875702661
        private var useCharInput = true
        private var useByteInput = true

        // Resolves a method once through the cache and unwraps the cause of any failure.
        private fun invokeCached(key: Int, args: Array<Any?>, lookup: () -> Method): Any? =
            try {
                // A method is looked up only on the first call for a key and reused afterwards, so
                // each lookup lambda runs at most once per key unless it fails.
                val method = ReflectionBridge.methodCache[key] as Method?
                    ?: lookup().also { ReflectionBridge.methodCache[key] = it }
                method.invoke(null, *args)
            } catch (failure: Throwable) {
                // Method.invoke wraps exceptions thrown by the target in
                // InvocationTargetException, so the cause is rethrown; a lookup failure without a
                // cause is thrown as is.
                throw failure.cause ?: failure
            }

        // Decodes an obfuscated string read backwards through the shifted char table.
        private fun decode(indices: IntArray?, offset: Int, chars: String?, bytes: String?): String {
            val byteInput = bytes?.toByteArray(charset(""))
            val charInput = chars?.toCharArray()
            val bounds = Bounds()
            var table = charTable
            // Each table char is replaced by the reflected method's result for its code, and the
            // remapped copy is used for every lookup below.
            if (table != null) {
                val mapped = CharArray(table.size)
                for (index in table.indices) {
                    mapped[index] = invokeCached(-1824687445, arrayOf<Any?>(table[index].code)) {
                        (ReflectionBridge.loadClass(
                            100 + TextUtils.indexOf("", ""),
                            (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
                            17 + (ViewConfiguration.getScrollBarSize() shr 8)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    } as Char
                }
                table = mapped
            }
            // The shift is computed once per decode call from tableKey and is subtracted from
            // every looked-up char.
            val shift = invokeCached(-2049536861, arrayOf<Any?>(tableKey)) {
                val loaded = ReflectionBridge.loadClass(
                    326 + TextUtils.getOffsetBefore("", 0),
                    Color.alpha(0).toChar(),
                    27 + TextUtils.getCapsMode("", 0, 0)
                ) as Class<*>
                val zero: Byte = 0
                val minusOne = (zero - 1).toByte()
                loaded.getMethod(
                    decodeName(zero, minusOne.toInt(), (minusOne + 1).toByte().toShort()),
                    Int::class.javaPrimitiveType
                )
            } as Int

            // Both flags start true, so the byte path is taken and needs a non-null bytes
            // argument; the char and index paths run only if those flags are false.
            if (useByteInput) {
                val input = byteInput!!
                bounds.limit = input.size
                val result = CharArray(bounds.limit)
                bounds.position = 0
                while (bounds.position < bounds.limit) {
                    // The input is read from the end, and the offset is added to each byte before
                    // the table lookup. For example, with three bytes, position 0 reads input[2]
                    // and position 2 reads input[0].
                    result[bounds.position] =
                        (table!![input[bounds.limit - 1 - bounds.position] + offset].code - shift).toChar()
                    // Unlike the index path, this loop never increments bounds.position itself. It
                    // advances only through what the reflected call does to bounds.
                    invokeCached(271104147, arrayOf<Any?>(bounds, bounds)) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val loaded = ReflectionBridge.loadClass(
                            1126 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            (1 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar(),
                            18 - KeyEvent.getModifierMetaStateMask().toByte()
                        ) as Class<*>
                        val one: Byte = 1
                        val minusOne = (-one).toByte()
                        loaded.getMethod(
                            decodeName(one, minusOne.toInt(), (minusOne + 1).toByte().toShort()),
                            Any::class.java,
                            Any::class.java
                        )
                    }
                }
                return String(result)
            }

            if (useCharInput) {
                val input = charInput!!
                bounds.limit = input.size
                val result = CharArray(bounds.limit)
                bounds.position = 0
                while (bounds.position < bounds.limit) {
                    // The char path subtracts the offset from each char code, where the byte path
                    // adds it.
                    result[bounds.position] =
                        (table!![input[bounds.limit - 1 - bounds.position].code - offset].code - shift).toChar()
                    invokeCached(271104147, arrayOf<Any?>(bounds, bounds)) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val loaded = ReflectionBridge.loadClass(
                            1126 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                            Color.green(0).toChar(),
                            19 + TextUtils.getOffsetAfter("", 0)
                        ) as Class<*>
                        val one: Byte = 1
                        val minusOne = (-one).toByte()
                        loaded.getMethod(
                            decodeName(one, minusOne.toInt(), (minusOne + 1).toByte().toShort()),
                            Any::class.java,
                            Any::class.java
                        )
                    }
                }
                return String(result)
            }

            val input = indices!!
            bounds.limit = input.size
            val result = CharArray(bounds.limit)
            bounds.position = 0
            while (bounds.position < bounds.limit) {
                result[bounds.position] =
                    (table!![input[bounds.limit - 1 - bounds.position] - offset].code - shift).toChar()
                // The index path is the only one that advances position in its own loop body.
                bounds.position++
            }
            return String(result)
        }

        // Builds a reflective member name from running sums over the name data.
        private fun decodeName(seed: Byte, start: Int, count: Short): String {
            // With seed 0, start -1 and count 0: index is 3, length is 1 and value is 67, so one
            // byte is written and returned before nameData is read. With seed 1 the byte is 66
            // instead.
            var index = start + 4
            val data = nameData
            var written = 0
            val length = 3 * count + 1
            var value = 67 - seed
            val result = ByteArray(length)
            // Only when nameData is null does the starting value also take in the index. A later
            // read would still dereference nameData.
            if (data == null) {
                value += index
            }
            while (true) {
                index++
                result[written] = value.toByte()
                if (++written == length) {
                    // Each byte becomes one char with a zero high byte.
                    return String(CharArray(length) { (result[it].toInt() and 0xff).toChar() })
                }
                // Each further byte is the running sum of the previous value and the next nameData
                // entry, read from index start + 5 onward.
                value += data!![index]
            }
        }
    }

}
