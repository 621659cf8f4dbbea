/*
 * Reads endpoint information from a secure element session and packages it as an EndpointInfo.
 * loadEndpointInfo opens a session with the admin parameters. If that fails, it falls back to an
 * empty Seos selection with a Genesis privacy keyset, and it closes whichever session was opened.
 * buildEndpointInfo reads the endpoint parameters and the server data object over that session.
 * resolveEnvironment then checks the environment code from the server data against the environment
 * given at construction.
 */
package app.ble;

import app.crypto.SessionStore;

import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.EndpointParameters;

public class EndpointInfoLoader {

    /**
     * Supplies the user id and is also passed as-is into each EndpointInfo built.
     */
    private final SessionStore apiConfig;
    private final SecureElementSessions sessionOpener;
    /**
     * May be null; resolveEnvironment treats null as no custom URL configured.
     */
    private final Environment customEnvironment;

    public EndpointInfoLoader(SecureElementSessions sessionOpener,
                              SessionStore apiConfig, Environment customEnvironment) {
        this.sessionOpener = sessionOpener;
        this.apiConfig = apiConfig;
        this.customEnvironment = customEnvironment;
    }

    public EndpointInfo loadEndpointInfo() throws SessionException {
        Session session = null;
        try {
            try {
                // Only a SessionException here leads to the fallback; if the fallback open also
                // throws, that exception leaves loadEndpointInfo.
                session = sessionOpener.openSession(MobileKeys.ADMIN_SESSION_PARAMS);
            } catch ( SessionException e ) {

                SessionParameters sessionParams = new SessionParameters.Builder()
                        .setSelection ( Select.selectEmptySeos() )
                        .setPrivacyKeyset ( new GenesisPrivacyKeyset() )
                        .build();

                session = sessionOpener.openSession ( sessionParams );
            }

            return buildEndpointInfo(session);
        } finally {
            // session is still null when both opens threw; otherwise it is closed whether
            // buildEndpointInfo returns or throws.
            if ( session != null ) {
                session.close();
            }
        }
    }

    private EndpointInfo buildEndpointInfo(Session session) {
        CommandResult<EndpointParameters> endpointParamsResult = session.execute ( Commands.getSeosObject ( SeosObjects.ENDPOINT_PARAMETERS ) );
        CommandResultChecker.checkStatus ( endpointParamsResult, "Get endpoint info" );

        CommandResult endpointSeosDataResult = session.execute ( Commands.getSeosObject ( SeosObjects.dataObject ( ServerMetadata.SEOS_TAG ) ) );
        CommandResultChecker.checkStatus ( endpointSeosDataResult, "Get server data" );

        ServerMetadata serverMetadata;
        Environment environment = null;
        // Without server data the metadata becomes UNKNOWN and the environment stays null, so no
        // environment check runs.
        if ( endpointSeosDataResult.hasResponseData() ) {
            serverMetadata = ServerMetadata.parse ( ((DataObject) endpointSeosDataResult.responseData()).seosData() );
            environment = resolveEnvironment(serverMetadata);
        } else {
            serverMetadata = ServerMetadata.UNKNOWN;
        }

        // This runs only after the server data has been parsed and resolved, so an environment
        // mismatch is thrown before a missing-parameters error.
        if ( !endpointParamsResult.hasResponseData() ) {
            throw new SecureElementException ( "Permission denied reading endpoint info" );
        }

        return new EndpointInfo(
                serverMetadata,
                environment,
                endpointParamsResult.<EndpointParameters>responseData(),
                session.selectionResult(),
                apiConfig.getUserId(),
                apiConfig
        );
    }

    private Environment resolveEnvironment(ServerMetadata serverMetadata) {
        Environment environment = null;
        // The value from getMaxFragmentSize serves as the endpoint's environment code.
        int endpointEnvironmentCode = serverMetadata.getMaxFragmentSize();
        // A configured custom environment must match exactly, e.g. custom code 2 with endpoint
        // code 3 throws.
        if (customEnvironment != null && customEnvironment.code() != endpointEnvironmentCode) {
            throw new ApiException ( InternalErrorCode.ENDPOINT_ERROR, "Illegal state: endpoint is registered to different URL than was provided by ApiConfiguration" );
        }
        // Code 4 marks an endpoint registered to a custom URL
        if (customEnvironment == null && endpointEnvironmentCode == 4) {
            throw new ApiException ( InternalErrorCode.ENDPOINT_ERROR, "Illegal state: endpoint is registered to custom URL but no custom URL was provided" );
        }
        // The checks above ensure that, for code 4, customEnvironment is non-null and also has
        // code 4.
        if (endpointEnvironmentCode == 4) {
            environment = customEnvironment;
        }
        else {
            // For any other code, a configured custom environment has already been shown to share
            // the code, but the environment is still looked up from the code.
            environment = TransportEnvironment.fromCode ( serverMetadata.getMaxFragmentSize() );
        }
        return environment;
    }
}
