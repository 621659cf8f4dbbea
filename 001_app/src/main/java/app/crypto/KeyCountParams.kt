package app.crypto

class KeyCountParams(keyCount: Int)
    : BaseProfile(AttributeConfig.AttributeKind.KEY_COUNT, keyCountName to keyCount) {
    companion object {
        // Assigned twice when the class loads; the second value is the one in use.
        private var keyCountKey: String = ObfuscatedStrings.decodeString("", 'a', '\u0005')

        init {
            keyCountKey = ObfuscatedStrings.decodeString("", '=', '\u0000')
        }

        val keyCountName: String
            get() = keyCountKey
    }
}
