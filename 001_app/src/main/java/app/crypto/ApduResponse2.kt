package app.crypto

import com.assaabloy.seos.access.apdu.StatusWord

/** A response APDU as bytes, with its status word. */
interface ApduResponse2 {
    val bytes: ByteArray
    val status: StatusWord

    val responseBytes: ByteArray
        get() = bytes
}
