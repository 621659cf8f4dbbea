package com.assaabloy.mobilekeys.api.ble.gatt

import com.assaabloy.mobilekeys.api.ble.gatt.callback.task.SessionHandler
import java.nio.ByteBuffer

abstract class GattSessionHandler : SessionHandler {
    companion object {
        private var charBuffer: CharArray? = null
        private var seed: Long = 0L

        // Unpacks the encoded character table into charBuffer and sets the seed used with it.
        @JvmStatic
        internal fun load() {
            try {
                val finality = CharArray(2095)
                ByteBuffer.wrap(
                    "".toByteArray(
                        charset("ISO-8859-1")
                    )
                ).asCharBuffer().get(finality, 0, 2095)
                charBuffer = finality
                seed = -2141478453078237544L
            } catch (undeclared: Throwable) {
                throw rethrow<Throwable>(undeclared)
            }
        }
    }
}
