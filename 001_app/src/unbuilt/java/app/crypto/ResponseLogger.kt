package app.crypto

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ResponseLogger : EventFilter {
    val logger: Logger = LoggerFactory.getLogger(ResponseLogger::class.java)!!

    override fun logResponse(event: AttributeConfig): AttributeConfig? {
        val message = StringDecoder.decodeWithKey("", 66.toChar(), 6.toChar(), 1.toChar()) + event.kind.eventName + event.attributes
        return event
    }
}
