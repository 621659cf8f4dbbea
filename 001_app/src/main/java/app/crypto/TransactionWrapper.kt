package app.crypto

/** Times one reader session for analytics: restart starts the timing, reset reports it. */
class TransactionWrapper(private val listener: ProfileEventListener) {
    fun restart() {
        listener.onTypeChanged(AttributeConfig.AttributeKind.READER_SESSION)
    }

    fun reset() {
        listener.onProfileReady(BaseProfile(AttributeConfig.AttributeKind.READER_SESSION))
    }
}
