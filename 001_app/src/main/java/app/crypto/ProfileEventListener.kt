package app.crypto

interface ProfileEventListener {
    fun onStart()
    fun onStatus(status: String, code: Int)
    fun onTypeChanged(type: AttributeConfig.AttributeKind)
    fun onProfileReady(profile: AttributeConfig)
    fun onMessage(message: String)
}
