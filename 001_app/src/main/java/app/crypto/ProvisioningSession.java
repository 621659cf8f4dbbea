package app.crypto;

import app.ble.EndpointInfoLoader;
import app.ble.ApduUtils;

import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.endpointApi.dto.AkeCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.CommandStatus;
import com.assaabloy.mobilekeys.endpointApi.dto.PollForMoreData;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupAcknowledge;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.util.SeosConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProvisioningSession implements TaskProvider {
    private static final Logger LOG = LoggerFactory.getLogger(ProvisioningSession.class);

    private final Queue<SessionKey> pendingRequests;
    private final Environment environment;
    private final HttpClient transport;
    private final MobileKeysCallback callback;
    private final String sessionUrl;
    private final ApplicationProperty[] applicationProperties;
    private final TransactionContext endpointContext;
    private final SetupResponder errorReporter;
    private final SessionStore credentialStore;
    private ReaderSession readerSession;

    public ProvisioningSession(Queue<SessionKey> pendingRequests, Environment environment,
                               HttpClient transport, String sessionUrl, MobileKeysCallback callback,
                               TransactionContext endpointContext, ProfileEventListener profileEventListener,
                               SessionStore credentialStore, ApplicationProperty... applicationProperties) {
        this.pendingRequests = pendingRequests;
        this.environment = environment;
        this.transport = transport;
        this.callback = callback;
        this.sessionUrl = sessionUrl;
        this.endpointContext = endpointContext;
        this.credentialStore = credentialStore;
        this.applicationProperties = applicationProperties;
        this.errorReporter = new SetupResponder(profileEventListener);
    }

    public static class ProvisioningException extends Exception {
        private final InternalErrorCode errorCode;

        public ProvisioningException(String message, InternalErrorCode errorCode) {
            super(message);
            this.errorCode = errorCode;
        }
    }

    @Override
    public StatusSource createAction() {
        int stepCounter = 0;
        try {
            ApiResponse response = nextSetupResponse();
            stepCounter++;

            while (response.isSuccess() && response.hasBody()) {
                response = processSetupCommand(response, stepCounter);
                stepCounter++;
            }
            if (response.isSuccess()) {
                final EndpointInfo endpointInfo = fetchEndpointInfo(endpointContext.getSecureElementSession());
                if (endpointInfo != null) {
                    errorReporter.sendMessage(endpointInfo.getServer());
                    credentialStore.putTimestamp(endpointInfo.getSeosId(), System.currentTimeMillis());
                    credentialStore.setEndpointUrl(endpointInfo.getDirectDownloadURL());
                }
                errorReporter.sendOk();
                return new CallbackNotifier(callback);
            } else {
                int statusCode = response.getStatusCode();
                String message = ObfuscatedStrings.decodeWithKey("", '}', '\u00a0', '\u0003') + statusCode
                        + ObfuscatedStrings.decodeString("", '\u00e6', '\u0003') + response.getBody();
                ApiException apiException = new ApiException(InternalErrorCode.fromStatusCode(statusCode), message);
                errorReporter.sendApiError(apiException, stepCounter);
                return new CallbackNotifier(callback, apiException);
            }

        } catch (TransportException e) {
            return buildErrorResult(InternalErrorCode.SERVER_COMMUNICATION_FAILED, e, stepCounter);
        } catch (ProvisioningException e) {
            return buildErrorResult(e.errorCode, e, stepCounter);
        } catch (Exception e) {
            return buildErrorResult(InternalErrorCode.UNKNOWN_ERROR, e, stepCounter);
        } finally {
            closeReaderSession(stepCounter);
        }
    }

    private CallbackNotifier buildErrorResult(InternalErrorCode internalErrorCode, Exception exception, int stepCounter) {
        final ApiException apiException = new ApiException(internalErrorCode, exception);
        errorReporter.sendApiError(apiException, stepCounter);
        return new CallbackNotifier(callback, apiException);
    }

    private EndpointInfo fetchEndpointInfo(SeosSessionManager keyStore) {
        try {
            EndpointInfoLoader loader = new EndpointInfoLoader(keyStore, credentialStore, environment);
            return loader.loadEndpointInfo();
        } catch (Exception e) {
        }
        return null;
    }


    private ApiResponse nextSetupResponse() throws ProvisioningException, TransportException {
        if (pendingRequests.isEmpty()) {
            return fetchInvitationResponse();
        } else {
            return sendPendingRequest();
        }
    }

    private ApiResponse processSetupCommand(ApiResponse response, int stepCounter) throws ProvisioningException, TransportException {
        final SetupCommand incomingCommand = app.ble.SetupCommandParser.parse2(response.getBody());
        ApiResponse responseToSend;
        try {
            final SetupAcknowledge acknowledgeCommand = buildSetupAcknowledge(incomingCommand, stepCounter);
            responseToSend = sendRequest(buildUrlWithPath(sessionUrl, incomingCommand.getCommandId()),
                    new Gson().toJson(acknowledgeCommand), HttpClient.KeyKind.ACKNOWLEDGE);
            errorReporter.dispatchCommand(incomingCommand, responseToSend.getStatusCode());
        } catch (ApiException e) {
            final SetupAcknowledge acknowledgeCommand = new SetupAcknowledge().withCommandStatus(CommandStatus.FAILED);
            responseToSend = sendRequest(buildUrlWithPath(sessionUrl, incomingCommand.getCommandId()),
                    new Gson().toJson(acknowledgeCommand), HttpClient.KeyKind.ACKNOWLEDGE);
            errorReporter.dispatchCommandWithError(incomingCommand, e.getErrorCode(), responseToSend.getStatusCode());
            throw new ProvisioningException(e.getMessage(), e.getErrorCode());
        }
        return responseToSend;
    }

    private ApiResponse sendPendingRequest() throws TransportException {
        SessionKey request = pendingRequests.poll();
        return sendRequest(request.getTag(), request.getLabel(), request.getType());
    }

    private ApiResponse fetchInvitationResponse() throws TransportException, ProvisioningException {
        if (endpointContext.getSessionStore().getServerAddress() == null) {
            endpointContext.getSessionStore().getVersion();
        }
        final Map<EndpointApiProperty, String> properties = app.ble.ApiPropertyBuilder.buildPropertyMap(endpointContext.getEndpointInfo(), endpointContext.getSessionStore(), endpointContext.getApiConfiguration(), applicationProperties);
        final ApiResponse response = transport.sendRequestWithBody(buildUrl(sessionUrl), new Gson().toJson(properties), HttpClient.KeyKind.INVITATION);
        errorReporter.sendStatus(response.getStatusCode());
        if (response.getStatusCode() == 404 || response.getStatusCode() == 400) {
            throw new ProvisioningException(ObfuscatedStrings.decodeString("", '\u0099', '\u0004'),
                    InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }
        return response;
    }

    private ApiResponse sendRequest(String url, String data, HttpClient.KeyKind keyKind) throws TransportException {
        // Keep the request queued while it is in flight so it can be resent later
        pendingRequests.add(new SessionKey(url, data, keyKind));
        final ApiResponse response = transport.sendRequestWithBody(url, data, keyKind);
        pendingRequests.clear();
        return response;
    }

    private SetupAcknowledge buildSetupAcknowledge(SetupCommand incomingCommand, int stepCounter) {
        switch (incomingCommand.getCommandType()) {
            case AKE:
                final AkeCommand command = (AkeCommand) incomingCommand;
                return handleAke(command, stepCounter);
            case POLL:
                waitForPoll(incomingCommand);
                return new SetupAcknowledge().withCommandStatus(CommandStatus.OK);
        }
        throw new IllegalArgumentException(ObfuscatedStrings.decodeString("", '5', '\0') + incomingCommand.getCommandType());
    }

    private SetupAcknowledge handleAke(AkeCommand command, int stepCounter) {
        if (readerSession == null || !readerSession.isSessionOpen()) {
            readerSession = endpointContext.getSecureElementSession().openReaderSession(SeosConstants.getSeosAppletAid(), false);
        }
        final List<String> responseApdus = new ArrayList<>();
        for (String apduCommand : command.getCommands()) {
            final ApduResult apduResult = readerSession.process(ApduCommand.parseHexString(apduCommand));
            if (apduResult.isValidStatus()) {
                responseApdus.add(apduResult.toHexString());
            } else {
                throw new ApiException(InternalErrorCode.SECURE_ELEMENT_ERROR);
            }
        }
        if (!command.isKeepSession()) {
            closeReaderSession(stepCounter);
        }
        final SetupAcknowledge setupAcknowledge = new SetupAcknowledge();
        setupAcknowledge.setCommandStatus(CommandStatus.OK);
        setupAcknowledge.setResponseApdus(responseApdus);
        return setupAcknowledge;
    }

    private void closeReaderSession(int stepCounter) {
        try {
            if (readerSession != null && readerSession.isSessionOpen()) {
                readerSession.close();
            }
        } catch (Exception e) {
            final ApiException apiException = new ApiException(InternalErrorCode.UNKNOWN_ERROR, e);
            errorReporter.sendApiError(apiException, stepCounter);
        }
    }

    private String getServerUrl() {
        return environment.url();
    }

    private void waitForPoll(SetupCommand incomingCommand) {
        try {
            Thread.sleep(((PollForMoreData) incomingCommand).getPollIntervalMillis());
        } catch (InterruptedException ignoreExceptions) {
        }
    }

    private String buildUrl(String urlSegment) {
        return ApduUtils.buildInvitationSetupUrl(getServerUrl(), urlSegment);
    }

    private String buildUrlWithPath(String urlSegment, String path) {
        return ApduUtils.buildInvitationCommandUrl(getServerUrl(), urlSegment, path, endpointContext.getSessionStore().getServerAddress());
    }
}
