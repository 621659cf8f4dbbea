/*
 * Opens a network reader session for a URI, either on a background ReflectionTask or synchronously
 * on the caller's thread. The background path wraps the URI in OpenReaderTask, whose invoke calls
 * back into openNetworkReaderSynchronous. The synchronous path builds a session event reporter, a
 * network resource from the stored parameters and URI, and runs a session with the default error
 * context, returning its result.
 */
package com.assaabloy.mobilekeys.api.internal.network

import android.net.Uri
import com.assaabloy.mobilekeys.api.internal.ErrorContext
import com.assaabloy.mobilekeys.api.internal.HceCallbacks
import com.assaabloy.mobilekeys.api.internal.event.EventBus
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.mobilekeys.api.network.NetworkReaderController
import com.assaabloy.mobilekeys.common.reflect.ReflectionTask

public class NetworkReaderControllerImpl public constructor(
    private val networkParameters: NetworkParameters,
    private val eventBus: EventBus
) : NetworkReaderController {
    // Opens the reader synchronously when run on the background task.
    private class OpenReaderTask(private val owner: NetworkReaderControllerImpl, private val uri: Uri) :
            () -> Unit {

        private fun runSynchronous() {
            owner.openNetworkReaderSynchronous(uri)
        }

        override fun invoke() {
            runSynchronous()
        }
    }

    public override fun networkConfiguration(): NetworkParameters {
        return networkParameters
    }

    public override fun openNetworkReader(uri: Uri) {
        // The Boolean session result is not returned to the caller on this path.
        ReflectionTask<kotlin.Unit, Any?>(OpenReaderTask(this, uri)).execute();
    }

    public override fun openNetworkReaderSynchronous(uri: Uri): Boolean {
        val mobileKeysApi = com.assaabloy.mobilekeys.api.MobileKeysApi.getInstance()
        val component = mobileKeysApi.mobileKeys
        // Label example: host "h", path "/p", port 8080 gives "h/p:8080"; Uri reports port -1 when
        // none is given.
        val sessionEventReporter = SessionEventReporter(uri.host + uri.path + ':' + uri.port, eventBus)
        val seosResource = NetworkSeosResource(networkParameters, uri)
        val s = ErrorContext.DEFAULT
        return com.assaabloy.mobilekeys.api.internal.NfcSessionFactory.runSession(component, sessionEventReporter as HceCallbacks, seosResource, s)
    }
}
