package app.crypto

import com.assaabloy.mobilekeys.api.internal.util.ApiException
import java.util.Collections

class ApiErrorEvent(exception: ApiException?,
                    sequence:  Int?) :
            BaseProfile(Event.EventType.API_ERROR,
                    messageKey   to "${sequence?.let { yysyyy.bd00640064ddd0064("", '\u009a', '\u0004') + it + yysyyy.bd00640064ddd0064("", '\u0098', '\u0001') } ?: ""}${exception?.let{stackTraceToString(exception)} ?: ""}",
                    errorCodeKey to "${ exception?.errorCode?.name ?: ""}") {

    constructor(exception : ApiException?) : this(exception,null)

    companion object ApiErrorEventCompanion {
        private var errorCodeKey = yysyyy.bd00640064ddd0064("", 'h', '\u0003')

        private var messageKey = yysyyy.bd00640064ddd0064("", 'S', '\u0000')

        private var countKey = yysyyy.bd00640064ddd0064("", '\u0014', '\u0001')

        init {
            errorCodeKey = yysyyy.bd00640064ddd0064("", '\u00c1', '\u0000')
            messageKey = yysyyy.b0064d0064ddd0064("", 'r', '\u00fb', '\u0001')
            countKey = yysyyy.b0064d0064ddd0064("", '\u0089', '0', '\u0002')
        }
    }

    override fun getDefaultParams(): MutableMap<String, Number> {
        return Collections.singletonMap(countKey,  1)
    }

}
