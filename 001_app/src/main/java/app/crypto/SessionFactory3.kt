/*
 * Opens reader sessions and passes commands from a Seos resource through one. exchangeApdus
 * registers the resource and the session with a CloseableStack so that both are closed when the
 * block ends. It then feeds each command it reads into the session and writes the response back,
 * until read returns null. A SeosResourceException reports UNKNOWN to the event handler and yields
 * false; other exceptions propagate.
 */
package app.crypto

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.SeosResource
import com.assaabloy.mobilekeys.api.SeosResourceException
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.StatusWord
import com.assaabloy.mobilekeys.common.util.CloseableStack

object SessionFactory3 {

@JvmStatic
fun openSession(keys: MobileKeys, sessionCallbacks: EventHandler): ReaderSession {
    return ReaderSessionImpl(keys, sessionCallbacks)
}

@JvmStatic
fun exchangeApdus(keys: MobileKeys, sessionCallbacks: EventHandler, seosResource: SeosResource): Boolean {
    return CloseableStack().use { resourceScope ->
        resourceScope.resources.add(seosResource)
        // The session is registered before open() so the stack holds it even if open throws.
        val readerSession = openSession(keys, sessionCallbacks).also { resourceScope.resources.add(it) }
        try {
            seosResource.open()
            generateSequence { seosResource.read() }.forEach {
                seosResource.write(readerSession.process(it))
            }
            true
        } catch (e: SeosResourceException) {
            sessionCallbacks.logger
            sessionCallbacks.handleStatusWord(StatusWord.UNKNOWN)?.let { sessionCallbacks.channel.post(it) }
            false
        }
    }
}
}
