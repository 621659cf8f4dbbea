/*
 * Chooses the BLE connection class by platform level. On API 21 or higher it builds a
 * LollipopGattConnection from the given context, scheduler, settings and callback.
 */
package app.crypto

import android.content.Context
import android.os.Build
import kotlin.jvm.JvmStatic

class GattConnectorFactory {
    companion object {
        @JvmStatic
        fun create(context: Context,
                   taskScheduler: TaskScheduler2,
                   connectionSettings: ConnectionSettings,
                   connectionCallback: ConnectionCallback): BleConnection {
            // Below API 21 nothing is returned. The Build.VERSION_CODES fields are scanned by
            // reflection for one equal to SDK_INT. A match throws IllegalStateException with that
            // field's name appended, and no match throws NoSuchElementException.
            return when {
                Build.VERSION.SDK_INT >= 21 -> LollipopGattConnection(context, taskScheduler, connectionSettings, connectionCallback)
                else -> Build.VERSION_CODES::class.java.fields.find { it.getInt(null) == Build.VERSION.SDK_INT }
                        ?.let { throw IllegalStateException(ObfuscatedStrings.decodeString("", '\t', '\u0003') + it.name) }
                        ?: throw NoSuchElementException(ObfuscatedStrings.decodeWithKey("", '\u00ab', '\u0090', '\u0001'))
            }
        }
    }
}
