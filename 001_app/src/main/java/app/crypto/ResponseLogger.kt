/*
 * Passes each event through unchanged: mapItem builds a text from its event name and params, then
 * returns the same event.
 */
package app.crypto

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ResponseLogger : EventFilter {
    val logger: Logger = LoggerFactory.getLogger(ResponseLogger::class.java)!!

    override fun mapItem(event: AttributeConfig): AttributeConfig? {
        val message = ObfuscatedStrings.decodeWithKey("", 66.toChar(), 6.toChar(), 1.toChar()) + event.type.eventName + event.params
        return event
    }
}
