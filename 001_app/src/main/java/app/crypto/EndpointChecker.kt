/*
 * A migration step that succeeds only when a server address is set and the endpoint is not yet
 * activated, and otherwise throws ApiException with ENDPOINT_ERROR.
 */
package app.crypto

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class EndpointChecker(private val endpointInfoSource: SessionStore) : MigrationStep {

    private val logger: Logger = LoggerFactory.getLogger(EndpointChecker::class.java)!!

    @Throws(ApiException::class)
    override fun execute(): MigrationStep.Kind {
        // Either condition alone fails the step, so a null address throws even when the endpoint
        // is not activated.
        if (endpointInfoSource.serverAddress == null || endpointInfoSource.isActivated) {
            throw ApiException(InternalErrorCode.ENDPOINT_ERROR)
        }
        return MigrationStep.Kind.SUCCESS
    }
}
