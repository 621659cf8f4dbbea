/*
 * Builds an API error profile from an optional exception and sequence number. The message holds a
 * sequence marker followed by the stack trace, and the error code field holds the exception's
 * error code name. Any part whose input is null becomes an empty string.
 */
package app.crypto

import com.assaabloy.mobilekeys.api.internal.util.ApiException
import java.util.Collections

/**
 * With sequence 3, the message starts with a decoded prefix, then 3, then a decoded suffix.
 */
class ApiErrorEvent(exception: ApiException?,
                    sequence:  Int?) :
            BaseProfile(AttributeConfig.AttributeKind.API_ERROR,
                    messageKey   to "${sequence?.let { ObfuscatedStrings.decodeString("", '\u009a', '\u0004') + it + ObfuscatedStrings.decodeString("", '\u0098', '\u0001') } ?: ""}${exception?.let{exception.stackTraceToString()} ?: ""}",
                    errorCodeKey to "${ exception?.errorCode?.name ?: ""}") {

    constructor(exception : ApiException?) : this(exception,null)

    companion object ApiErrorEventCompanion {
        private var errorCodeKey = ObfuscatedStrings.decodeString("", 'h', '\u0003')

        private var messageKey = ObfuscatedStrings.decodeString("", 'S', '\u0000')

        private var countKey = ObfuscatedStrings.decodeString("", '\u0014', '\u0001')

        // These assignments overwrite the initializer values above, so the keys in effect are the
        // ones set here.
        init {
            errorCodeKey = ObfuscatedStrings.decodeString("", '\u00c1', '\u0000')
            messageKey = ObfuscatedStrings.decodeWithKey("", 'r', '\u00fb', '\u0001')
            countKey = ObfuscatedStrings.decodeWithKey("", '\u0089', '0', '\u0002')
        }
    }

    /**
     * Every event reports a count of 1.
     */
    override val defaultParams: Map<String, Number>
        get() = Collections.singletonMap(countKey,  1)

}
