/*
 * Holds one access event's fields and passes them to BaseProfile as key/value pairs along with
 * AttributeConfig.config. The keys are built by decoder calls at construction. The secondary
 * constructor covers events without codes. toString and defaultParams give read-only views, and
 * the companion holds shared text constants.
 */
package app.crypto

import java.util.Collections

/**
 * As a data class, equals, hashCode and copy use all ten primary-constructor properties, including
 * the nullable code and subCode.
 */
data class AccessRecord(
    private val eventType: AttributeConfig.AttributeKind,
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
    ObfuscatedStrings.decodeString("", 'ø', '\u0002') to eventType.name,
    ObfuscatedStrings.decodeWithKey("", '\u009a', 'I', '\u0003') to sequence,
    ObfuscatedStrings.decodeWithKey("", 'b', '\u0013', '\u0002') to timestamp,
    ObfuscatedStrings.decodeWithKey("", 'Y', '`', '\u0001') to label,
    ObfuscatedStrings.decodeWithKey("", '\u0007', 'q', '\u0000') to startTime,
    ObfuscatedStrings.decodeString("", '\u00a0', '\u0002') to endTime,
    ObfuscatedStrings.decodeString("", 'L', '\u0005') to duration,
    ObfuscatedStrings.decodeWithKey("", 'N', '\u00e9', '\u0000') to text,
    ObfuscatedStrings.decodeWithKey("", 'Á', '5', '\u0002') to (code ?: -1),
    ObfuscatedStrings.decodeString("", 'j', '\u0004') to (subCode ?: -1)
) {
    /**
     * Delegates with both codes null, so these records carry -1 for code and subCode in the base
     * pairs.
     */
    constructor(
        eventType: AttributeConfig.AttributeKind,
        sequence: Int,
        timestamp: Long,
        label: String,
        startTime: Long,
        endTime: Long,
        duration: Long,
        text: String
    ) : this(eventType, sequence, timestamp, label, startTime, endTime, duration, text, null, null)

    /**
     * Each read builds a new single-entry map whose value is 1, and Collections.singletonMap makes
     * it immutable.
     */
    override val defaultParams: Map<String, Number> get() =
        Collections.singletonMap(ObfuscatedStrings.decodeString("", 'ê', '\u0001'), 1)

    /**
     * Unlike the base pairs, code and subCode are appended as given, so a null prints as "null"
     * rather than -1.
     */
    override fun toString(): String =
        StringBuilder().append(ObfuscatedStrings.decodeWithKey("", '\u0090', 'ö', '\u0003')).append(eventType)
            .append(ObfuscatedStrings.decodeString("", 'Õ', '\u0000')).append(sequence)
            .append(ObfuscatedStrings.decodeString("", '\u0002', '\u0004')).append(timestamp)
            .append(ObfuscatedStrings.decodeString("", 'z', '\u0000')).append(label)
            .append(ObfuscatedStrings.decodeWithKey("", '\u009c', '[', '\u0001')).append(startTime)
            .append(ObfuscatedStrings.decodeString("", 'w', '\u0004')).append(endTime)
            .append(ObfuscatedStrings.decodeWithKey("", 'f', 'Þ', '\u0002')).append(duration)
            .append(ObfuscatedStrings.decodeWithKey("", 'a', 'w', '\u0002')).append(text)
            .append(ObfuscatedStrings.decodeWithKey("", 'U', 'P', '\u0002')).append(code)
            .append(ObfuscatedStrings.decodeString("", ':', '\u0001')).append(subCode)
            .append(ObfuscatedStrings.decodeString("", '\u001c', '\u0002')).toString()

    companion object {
        @JvmField val PREFIX_TEXT   : String = ObfuscatedStrings.decodeWithKey("", 'R', '5', '\u0003')
        @JvmField val SEPARATOR_TEXT: String = ObfuscatedStrings.decodeString("", 'ó', '\u0003')
        @JvmField val SUFFIX_TEXT   : String = ObfuscatedStrings.decodeString("", '\\', '\u0003')
        @JvmField val HEADER_TEXT   : String = ObfuscatedStrings.decodeWithKey("", 'Q', '\u0018', '\u0000')
        @JvmField val FILLER_TEXT   : String = ObfuscatedStrings.decodeString("", 'U', '\u0000')
        @JvmField val LABEL_TEXT    : String = ObfuscatedStrings.decodeWithKey("", '\u000C', '÷', '\u0001')
        @JvmField val VALUE_TEXT    : String = ObfuscatedStrings.decodeString("", '\u000B', '\u0003')
        @JvmField val UNIT_TEXT     : String = ObfuscatedStrings.decodeString("", 'b', '\u0003')
        @JvmField val ALIAS_TEXT    : String = ObfuscatedStrings.decodeWithKey("", 'g', 'Ü', '\u0003')
        @JvmField val TIME_TEXT     : String = ObfuscatedStrings.decodeString("", '×', '\u0004')
        @JvmField val DATE_TEXT     : String = ObfuscatedStrings.decodeString("", 'á', '\u0004')
        @JvmField val KEY_TEXT      : String = ObfuscatedStrings.decodeString("", 'Ñ', '\u0001')
    }
}
