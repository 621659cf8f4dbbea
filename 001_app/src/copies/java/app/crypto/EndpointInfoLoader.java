package app.crypto;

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

    private final SessionStore sessionStore;
    private final Environment environment;
    private final SeosSessionManager sessionProvider;

    public EndpointInfoLoader(final SeosSessionManager sessionProvider, final SessionStore sessionStore,
                              final Environment environment) {
        this.sessionProvider = sessionProvider;
        this.sessionStore = sessionStore;
        this.environment = environment;
    }

    private EndpointInfo readEndpointInfo(final Session session) {
        final CommandResult parametersResult = session
                .execute(Commands.getSeosObject(SeosObjects.ENDPOINT_PARAMETERS));

        CommandResultChecker.throwIfFailed(parametersResult,
                ObfuscatedStrings.decodeString("", 'N', '\0'));

        final CommandResult protocolInfoResult = session
                .execute(Commands.getSeosObject(SeosObjects.dataObject(ProtocolInfo.seosTag)));

        CommandResultChecker.throwIfFailed(protocolInfoResult,
                ObfuscatedStrings.decodeString("", '\u00b5', '\0'));

        // Without a protocol info object the environment stays unknown.
        final Environment fetchedEnvironment;
        final ProtocolInfo protocolInfo;

        if (protocolInfoResult.hasResponseData()) {
            final DataObject dataObject = (DataObject) protocolInfoResult.responseData();
            protocolInfo = ProtocolInfo.fromBytes(dataObject.seosData());
            fetchedEnvironment = resolveEnvironment(protocolInfo);
        } else {
            fetchedEnvironment = null;
            protocolInfo = ProtocolInfo.INVALID;
        }

        if (parametersResult.hasResponseData()) {
            return new EndpointInfo(protocolInfo, fetchedEnvironment,
                    (EndpointParameters) parametersResult.responseData(),
                    session.selectionResult(), sessionStore.getUserId(), sessionStore);
        }

        throw new SecureElementException(ObfuscatedStrings.decodeString("", '\u00c7', '\u0003'));
    }

    private Environment resolveEnvironment(final ProtocolInfo protocolInfo) {
        final int keyCount = protocolInfo.getKeyCount();
        // Verify that given environment and the one read from the SE is the same:
        if (this.environment != null && this.environment.code() != keyCount) {
            throw new ApiException(InternalErrorCode.ENDPOINT_ERROR,
                    ObfuscatedStrings.decodeString("", '\u00ad', '\u0001'));
        }

        if (this.environment == null && keyCount == 4) {
            throw new ApiException(InternalErrorCode.ENDPOINT_ERROR,
                    ObfuscatedStrings.decodeString("", '\u00b6', '\u0001'));
        }

        return keyCount == 4
                ? this.environment
                : KnownEnvironment.fromCode(protocolInfo.getKeyCount());
    }

    public EndpointInfo load() throws SessionException {
        Session session = null;
        try {
            try {
                session = sessionProvider.openSession(MobileKeys.ADMIN_SESSION_PARAMS);
            } catch (final SessionException e) {
                session = sessionProvider.openSession(
                        new SessionParameters.Builder()
                                .setSelection(Select.selectEmptySeos())
                                .setPrivacyKeyset(new GenesisPrivacyKeyset())
                                .build()
                );
            }
            return readEndpointInfo(session);
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }
}
