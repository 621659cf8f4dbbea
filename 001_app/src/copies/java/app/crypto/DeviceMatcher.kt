package app.crypto

import android.os.Build
import kotlin.jvm.JvmOverloads
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class DeviceMatcher @JvmOverloads constructor(val predicates: Set<(String, String, String) -> Boolean> = setOf({ manufacturer, _, product -> manufacturer == ObfuscatedStrings.decodeWithKey("", 'U', '\u00e7', '\u0002') && product == ObfuscatedStrings.decodeWithKey("", '\u00bb', '\u009f', '\u0002') })) {

    companion object {
        private var fallbackValue: String = ObfuscatedStrings.decodeString("", '\u0015', '\u0000')

        /**
         * Companion initializers run in declaration order, so this block runs before the
         * Build-derived fields below. A null Build value therefore gets the reassigned string, not
         * the first one.
         */
        init {
            fallbackValue = ObfuscatedStrings.decodeWithKey("", '\u00ef', '\u00fd', '\u0003')
        }

        private val manufacturer: String = Build.MANUFACTURER?.toLowerCase() ?: fallbackValue
        private val product: String = Build.PRODUCT?.toLowerCase() ?: fallbackValue
        private val model: String = Build.MODEL?.toLowerCase() ?: fallbackValue
    }

    private val log: Logger = LoggerFactory.getLogger(DeviceMatcher::class.java)

    fun resolveDeviceMode(): ScannerConfig.ScannerConfigListener {
        // Predicates take the arguments in the order manufacturer, model, product, and the default
        // one ignores model. An empty set makes any() false, which gives GENERIC.
        return if (predicates.any { it.invoke(manufacturer, model, product) }) {
            val args = arrayOf<Any>(manufacturer, model, product)
            ScannerConfig.ScannerConfigListener.DEVICE_SPECIFIC
        } else {
            val args = arrayOf<Any>(manufacturer, model, product)
            ScannerConfig.ScannerConfigListener.GENERIC
        }
    }
}
