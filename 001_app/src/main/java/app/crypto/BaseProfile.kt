package app.crypto

open class BaseProfile(override val type: AttributeConfig.AttributeKind, vararg pairs: Pair<String, Any?>)
    : AttributeConfig {
    override val params: Map<String, Any?> = pairs.toMap()
    override val defaultParams: Map<String, Number>
        get() = emptyMap()
}
