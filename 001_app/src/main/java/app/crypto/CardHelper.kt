package app.crypto

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.StatusWord
import java.io.Closeable

/** Passes a reader's APDUs to the keys' secure element through a reader session. */
class CardHelper(private val keys: MobileKeys) : Closeable {
    private var session: ReaderSession? = null

    fun initialize() {
        session = keys.openReaderSession()
    }

    val isOpen: Boolean
        get() = session?.isSessionOpen == true

    fun execute(command: ByteArray): Response {
        val result = checkNotNull(session) { "No reader session" }.process(ApduCommand.parse(command))
        return Response(result.status(), result.toBytes())
    }

    /** The secure element's answer: its status word and the whole response APDU. */
    class Response(val status: StatusWord, val responseBytes: ByteArray)

    override fun close() {
        session?.close()
        session = null
    }
}
