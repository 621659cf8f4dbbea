/*
 * Tracks whether the device's default network is up and tells registered listeners about each
 * change. registerCallback hooks the instance into ConnectivityManager at most once per instance.
 * onAvailable goes through dispatchAvailable to set the connected flag true, and onLost sets it
 * false; both then pass the new state to every listener. The companion holds the key state that
 * decryptString uses to build the logger name and log messages at runtime, resolving its
 * per-character helpers by reflection and caching them in ReflectiveBridge.methodCache.
 */
package com.selbevia.origo.ip.helper.sync

import android.graphics.Color
import android.media.AudioTrack
import android.net.ConnectivityManager
import android.net.Network
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.selvarel.stream.BitPermuter
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.network.event.EventPayload
import org.slf4j.Logger
import java.lang.reflect.Method
import java.util.concurrent.CopyOnWriteArrayList

class NetworkStateMonitor(private val connectivityManager: ConnectivityManager) : ConnectivityManager.NetworkCallback() {
    /**
     * The logger name is a decoded prefix followed by the class's simple name.
     */
    private val logger: Logger = OrigoLogger.getLoggerFactory().getLogger(
        decryptString("", 1 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)).intern() +
            NetworkStateMonitor::class.simpleName
    )

    /**
     * Called with true from onAvailable and false from onLost.
     */
    interface ConnectivityListener {
        fun onConnectionChanged(connected: Boolean)
    }

    /** A job that runs while the network is up: cancelled, deregistered, handed the events to store. */
    interface DeregistrationHelper {
        fun cancel()

        fun deregister()

        fun onMessage(payload: EventPayload)
    }

    /**
     * CopyOnWriteArrayList lets listeners be added or removed from other threads while a
     * notification is iterating, because iteration works on a snapshot.
     */
    private val listeners = CopyOnWriteArrayList<ConnectivityListener>()

    /**
     * Set only after a successful registration, and no method here clears it, so a second
     * registerCallback call never reaches registerDefaultNetworkCallback again.
     */
    private var registeredCallback: NetworkStateMonitor? = null

    /**
     * Stays false until the system first reports an available network.
     */
    private var connected = false

    /**
     * Idempotent: once this monitor is registered, later calls only log a message.
     */
    fun registerCallback() {
        if (isRegistered()) {
            logger.info(decryptString("", 1 - Color.red(0)).intern())
        } else {
            connectivityManager.registerDefaultNetworkCallback(this)
            val complexToFloat = TypedValue.complexToFloat(0)
            // The sign of complexToFloat(0) becomes the shift passed to decryptString.
            val floatSign = if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1
            logger.info(decryptString("", 1 - floatSign).intern())
            // Recorded after the system call, so if registerDefaultNetworkCallback throws,
            // isRegistered stays false and a later call can retry.
            registeredCallback = this
        }
    }

    fun isRegistered() = registeredCallback != null

    fun isConnected() = connected

    fun addListener(listener: ConnectivityListener) {
        // The contains check keeps duplicates out, so adding the same listener twice still gives
        // it one notification per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: ConnectivityListener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener)
    }

    override fun onAvailable(network: Network) {
        // Packs this monitor and the network into args for dispatchAvailable, which never reads
        // the three int arguments.
        dispatchAvailable(arrayOf(this, network), -1706327859 * 1719848864, 1706327859 * 1719848864, System.identityHashCode(this))
    }

    override fun onLost(network: Network) {
        // The flag is updated before notifying, so a listener that calls isConnected sees the new
        // state.
        connected = false
        notifyListeners(false)
    }

    private fun notifyListeners(connected: Boolean) {
        listeners.forEach { it.onConnectionChanged(connected) }
    }

    companion object {
        private var keyValue = -7344825508089068453L
        private var keySeed = 253
        private var keyBytes: ByteArray? = ByteArray(0)

        // Handles a network becoming available; args holds the monitor and the network.
        @JvmStatic
        fun dispatchAvailable(args: Array<Any?>, first: Int, second: Int, hash: Int): Any? {
            // args must hold a NetworkStateMonitor then a Network, or the casts throw
            // ClassCastException; the network is only type-checked and never used, and the result
            // is always null.
            val monitor = args[0] as NetworkStateMonitor
            args[1] as Network
            monitor.connected = true
            monitor.notifyListeners(true)
            return null
        }

        // Decodes an encoded literal; each character is transformed through reflectively resolved helpers.
        @JvmStatic
        private fun decryptString(encoded: String?, shift: Int): String {
            val chars = encoded?.toCharArray()
            val state = BitPermuter()
            // The first four permuted chars form a rolling key. Each later char is XORed with
            // result[pivot % 4], then passed to the transform with offset pivot - 4 and keyValue.
            // The advance helper must move state.pivot forward or the loop never ends. For
            // example, a 10-char result gives a 6-char string.
            val result = BitPermuter.permute(keyValue xor -0x32cd3832b2363872L, chars, shift)
            state.pivot = 4
            while (state.pivot < result.size) {
                state.limit = state.pivot - 4
                val position = state.pivot
                val mixed = (result[state.pivot].code xor result[state.pivot % 4].code).toLong()
                val offset = state.limit.toLong()
                val key = keyValue
                try {
                    // The first lookup resolves the method and caches it under this id; later
                    // calls reuse the cached Method.
                    val transform = ReflectiveBridge.methodCache.get(-1968995427) ?: run {
                        val helperClass = ReflectiveBridge.resolveClass(
                            19 + (ViewConfiguration.getPressedStateDuration() shr 16),
                            TextUtils.indexOf("", "").toChar(),
                            553 + View.resolveSize(0, 0)
                        ) as Class<*>
                        val method = helperClass.getMethod(
                            decryptLiteral(0, 0, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectiveBridge.methodCache.put(-1968995427, method)
                        method
                    }
                    result[position] = (transform as Method).invoke(null, mixed, offset, key) as Char

                    val advance = ReflectiveBridge.methodCache.get(605513958) ?: run {
                        val minVolume = AudioTrack.getMinVolume()
                        val volumeSign = if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1
                        val helperClass = ReflectiveBridge.resolveClass(
                            20 + KeyEvent.getModifierMetaStateMask().toByte(),
                            volumeSign.toChar(),
                            553 + View.getDefaultSize(0, 0)
                        ) as Class<*>
                        val method = helperClass.getMethod(
                            decryptLiteral(0, 0, 1),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectiveBridge.methodCache.put(605513958, method)
                        method
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    // Reflection wraps the helper's exception, so the cause is rethrown when
                    // present.
                    throw e.cause ?: e
                }
            }
            return String(result, 4, result.size - 4)
        }

        // Builds a short name from the key table by successive differences.
        @JvmStatic
        private fun decryptLiteral(seed: Int, length: Byte, offset: Int): String {
            // The output has 3 * length + 1 bytes. With length 0 the loop returns after writing
            // one byte, 118 - offset, without reading the table.
            val last = 3 * length
            var current = 118 - offset
            val table = keyBytes
            var index = 3 - 2 * seed
            var position = -1
            val out = ByteArray(last + 1)
            // A null table changes only the starting value; any length above 0 still dereferences
            // it.
            if (table == null) {
                current = index - last
            }
            while (true) {
                position++
                out[position] = current.toByte()
                index++
                if (position == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                // Each later byte is the previous value minus the next table entry.
                current -= table!![index].toInt()
            }
        }
    }
}
