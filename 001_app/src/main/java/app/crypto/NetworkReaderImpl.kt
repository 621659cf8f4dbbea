/*
 * Adapts the given NetworkParameters and EventBus to NetworkReaderController, where the
 * asynchronous open just runs the synchronous one in the background.
 */
package app.crypto

import android.net.Uri
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.mobilekeys.api.network.NetworkReaderController

class NetworkReaderImpl(
    private val parameters: NetworkParameters,
    private val readerContext: EventBus
) : NetworkReaderController {

    override fun networkConfiguration(): NetworkParameters = parameters

    override fun openNetworkReader(uri: Uri) {
        // The Boolean result is dropped, so this method gives callers no success signal.
        runOnBackground {
            openNetworkReaderSynchronous(uri)
        }
    }

    override fun openNetworkReaderSynchronous(uri: Uri): Boolean {
        // For host "h", path "/p" and port 9000 the reader id is "h/p:9000". A URI with no port
        // gives ":-1".
        return SessionFactory3.exchangeApdus(
            MobileKeysApi.getInstance().mobileKeys,
            ReaderRequest("${uri.host}${uri.path}:${uri.port}", readerContext),
            SocketResource(parameters, uri)
        )
    }
}
