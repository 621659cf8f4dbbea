package app.crypto

class SeosDefaultParams : BaseProfile(AttributeConfig.AttributeKind.SEOS_DEFAULT) {
    override val defaultParams: Map<String, Number> get() = mapOf(paramKey to -1)

    companion object {
        // Assigned twice when the class loads; the second value is the one in use.
        private var paramKey: String = ObfuscatedStrings.decodeWithKey("", '\u0090', '\u00da', '\u0001')

        init {
            paramKey = ObfuscatedStrings.decodeWithKey("", 'F', '\u00f8', '\u0002')
        }

        val paramName: String
            get() = paramKey
    }
}
