package app.crypto

/** Bytes kept together with how they are protected. */
interface ApduResponse2 {
    val bytes: ByteArray
    val status: Status

    /** How the bytes are protected. */
    enum class Status {
        UNPROTECTED
    }
}
