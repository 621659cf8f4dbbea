package app.crypto

class EnabledParams : BaseProfile(AttributeConfig.AttributeKind.ENABLED) {
    override val defaultParams: Map<String, Number> get() = mapOf(enabledKey to 1)

    companion object {
        // Assigned twice when the class loads; the second value is the one in use.
        private var enabledKey: String = ObfuscatedStrings.decodeWithKey("", 'i', '\u00d8', '\u0001')

        init {
            enabledKey = ObfuscatedStrings.decodeString("", '\u000c', '\u0005')
        }

        val enabledName: String
            get() = enabledKey
    }
}
