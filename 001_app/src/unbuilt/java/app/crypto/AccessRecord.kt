package app.crypto

import java.util.Collections

data class AccessRecord(
    private val eventType: EventType,
    private val sequence: Int,
    private val timestamp: Long,
    private val label: String,
    private val startTime: Long,
    private val endTime: Long,
    private val duration: Long,
    private val text: String,
    private val code: Int?,
    private val subCode: Int?
) : BaseProfile(
    AttributeConfig.config,
    StringDecoder.decodeString("", 'ø', '\u0002') to eventType.name,
    StringDecoder.decodeWithKey("", '\u009a', 'I', '\u0003') to sequence,
    StringDecoder.decodeWithKey("", 'b', '\u0013', '\u0002') to timestamp,
    StringDecoder.decodeWithKey("", 'Y', '`', '\u0001') to label,
    StringDecoder.decodeWithKey("", '\u0007', 'q', '\u0000') to startTime,
    StringDecoder.decodeString("", '\u00a0', '\u0002') to endTime,
    StringDecoder.decodeString("", 'L', '\u0005') to duration,
    StringDecoder.decodeWithKey("", 'N', '\u00e9', '\u0000') to text,
    StringDecoder.decodeWithKey("", 'Á', '5', '\u0002') to (code ?: -1),
    StringDecoder.decodeString("", 'j', '\u0004') to (subCode ?: -1)
) {
    constructor(
        eventType: EventType,
        sequence: Int,
        timestamp: Long,
        label: String,
        startTime: Long,
        endTime: Long,
        duration: Long,
        text: String
    ) : this(eventType, sequence, timestamp, label, startTime, endTime, duration, text, null, null)

    override fun getDefaultParams(): Map<String, Number> =
        Collections.singletonMap(StringDecoder.decodeString("", 'ê', '\u0001'), 1)

    override fun toString(): String =
        StringBuilder().append(StringDecoder.decodeWithKey("", '\u0090', 'ö', '\u0003')).append(eventType)
            .append(StringDecoder.decodeString("", 'Õ', '\u0000')).append(sequence)
            .append(StringDecoder.decodeString("", '\u0002', '\u0004')).append(timestamp)
            .append(StringDecoder.decodeString("", 'z', '\u0000')).append(label)
            .append(StringDecoder.decodeWithKey("", '\u009c', '[', '\u0001')).append(startTime)
            .append(StringDecoder.decodeString("", 'w', '\u0004')).append(endTime)
            .append(StringDecoder.decodeWithKey("", 'f', 'Þ', '\u0002')).append(duration)
            .append(StringDecoder.decodeWithKey("", 'a', 'w', '\u0002')).append(text)
            .append(StringDecoder.decodeWithKey("", 'U', 'P', '\u0002')).append(code)
            .append(StringDecoder.decodeString("", ':', '\u0001')).append(subCode)
            .append(StringDecoder.decodeString("", '\u001c', '\u0002')).toString()

    companion object {
        @JvmField val PREFIX_TEXT   : String = StringDecoder.decodeWithKey("", 'R', '5', '\u0003')
        @JvmField val SEPARATOR_TEXT: String = StringDecoder.decodeString("", 'ó', '\u0003')
        @JvmField val SUFFIX_TEXT   : String = StringDecoder.decodeString("", '\\', '\u0003')
        @JvmField val HEADER_TEXT   : String = StringDecoder.decodeWithKey("", 'Q', '\u0018', '\u0000')
        @JvmField val FILLER_TEXT   : String = StringDecoder.decodeString("", 'U', '\u0000')
        @JvmField val LABEL_TEXT    : String = StringDecoder.decodeWithKey("", '\u000C', '÷', '\u0001')
        @JvmField val VALUE_TEXT    : String = StringDecoder.decodeString("", '\u000B', '\u0003')
        @JvmField val UNIT_TEXT     : String = StringDecoder.decodeString("", 'b', '\u0003')
        @JvmField val ALIAS_TEXT    : String = StringDecoder.decodeWithKey("", 'g', 'Ü', '\u0003')
        @JvmField val TIME_TEXT     : String = StringDecoder.decodeString("", '×', '\u0004')
        @JvmField val DATE_TEXT     : String = StringDecoder.decodeString("", 'á', '\u0004')
        @JvmField val KEY_TEXT      : String = StringDecoder.decodeString("", 'Ñ', '\u0001')
    }
}
