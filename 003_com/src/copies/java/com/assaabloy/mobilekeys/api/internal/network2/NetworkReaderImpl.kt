/*
 * Opens network reader sessions with the stored NetworkParameters. The asynchronous open only runs
 * the synchronous one on a BackgroundTask, and that one hands SeosResourceSession.sendCommands the
 * Mobile Keys instance, a fresh ConnectionEvents and a NetworkSeosResource for the URI.
 */
package com.assaabloy.mobilekeys.api.internal.network2

import android.net.Uri
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.internal.DeviceContext
import com.assaabloy.mobilekeys.api.internal.SeosResourceSession
import com.assaabloy.mobilekeys.api.internal.event.EventBus
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.mobilekeys.api.network.NetworkReaderController
import com.assaabloy.mobilekeys.common.util.BackgroundTask

class NetworkReaderImpl(private val configuration: NetworkParameters, private val eventBroadcaster: EventBus) : NetworkReaderController {

    override fun networkConfiguration(): NetworkParameters = configuration

    override fun openNetworkReader(uri: Uri) {
        // The Boolean from the synchronous call is dropped here, so this method reports nothing
        // back to its caller.
        BackgroundTask { openNetworkReaderSynchronous(uri) }.execute()
    }

    /**
     * The session id joins host, path and port: host h, path /p and port 5 give "h/p:5", and a URI
     * with no port gives ":-1".
     */
    override fun openNetworkReaderSynchronous(uri: Uri): Boolean = SeosResourceSession.sendCommands(
        MobileKeysApi.getInstance().mobileKeys,
        ConnectionEvents("${uri.host}${uri.path}:${uri.port}", eventBroadcaster),
        NetworkSeosResource(configuration, uri),
        DeviceContext.DEFAULT,
    )
}
