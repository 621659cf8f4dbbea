/*
 * Runs the invitation setup exchange with the server and reports the outcome to a
 * MobileKeysCallback. execute starts either with a POST of the app properties to the invitation
 * setup URL or with a resend of a queued request. It then loops: each successful response with a
 * body is parsed as a setup command, answered (a POLL waits; an AKE runs its APDUs through a
 * reader session) and acknowledged by PUT, and that reply drives the next turn. A successful reply
 * without a body ends the exchange, after which endpoint info is read and stored.
 */
package app.ble;

import app.crypto.SessionStore;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.endpointApi.dto.AkeCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.CommandStatus;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;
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

public class SetupCommandHandler implements ErrorHandler {
    private static final Logger LOG = LoggerFactory.getLogger(SetupCommandHandler.class);

    private final String baseUrl;
    private final EndpointContext credentialStore;
    private final HttpTransport transport;
    private final Environment environment;
    private final MobileKeysCallback callback;
    /**
     * Holds the request being sent. It stays non-empty only if a send did not return, and a
     * non-empty queue makes the next run resend that request instead of starting a new invitation.
     */
    private final Queue<KeyIdentifier> commandQueue;
    private final ApplicationProperty[] applicationProperties;

    private final SetupEventReporter responseHandler;
    private final SessionStore endpointStore;
    /**
     * Open session that is reused across AKE commands which ask to keep it; null until the first
     * AKE.
     */
    private ReaderSession readerSession;

    public SetupCommandHandler(Queue<KeyIdentifier> commandQueue, Environment environment,
                        HttpTransport transport, String baseUrl, MobileKeysCallback callback,
                        EndpointContext endpointContext, Tracker tracker, SessionStore endpointStore,
                        ApplicationProperty... applicationProperties) {
        this.commandQueue = commandQueue;
        this.environment = environment;
        this.transport = transport;
        this.callback = callback;
        this.baseUrl = baseUrl;
        this.credentialStore = endpointContext;
        this.endpointStore = endpointStore;
        this.applicationProperties = applicationProperties;
        this.responseHandler = new SetupEventReporter(tracker);
    }

    @Override
    public Availability execute() {
        try {
            ApiResponse response = pollNextRequest();
            // Each acknowledge reply carries the next command. For example, POLL, then AKE, then
            // an empty 200 reply ends the loop with success.
            while (response.isSuccessful() && response.hasBody()) {
                response = sendSetupAck(response);
            }

            if (response.isSuccessful()) {
                EndpointInfo endpointInfo = readEndpointInfo(credentialStore.getReaderConnection());
                // Endpoint info is best effort: readEndpointInfo returns null on any exception,
                // and success is reported anyway.
                if (endpointInfo != null) {
                    responseHandler.reportMessage(endpointInfo.getServer());
                    endpointStore.putTimestamp(endpointInfo.getSeosId(), System.currentTimeMillis());
                    endpointStore.setEndpointUrl(endpointInfo.getDirectDownloadURL());
                }
                responseHandler.reportSuccess();
                return new CallbackResult(callback);
            } else {
                // Any unsuccessful status, such as 500, is mapped to an error code by
                // InternalErrorCode.fromStatusCode, and the body is kept in the message.
                ApiException exception = new ApiException(InternalErrorCode.fromStatusCode(response.getStatusCode()),
                                                          "Request failed with status code " + response.getStatusCode() +
                                                          ", body: " + response.getBody());
                responseHandler.reportException(exception);
                return new CallbackResult(callback, exception);
            }
        } catch (SdkException e) {
            // A transport failure maps to SERVER_COMMUNICATION_FAILED. The session is closed here
            // and again in finally, which closeSession tolerates.
            closeSession();
            ApiException exception = new ApiException(InternalErrorCode.SERVER_COMMUNICATION_FAILED, e);
            responseHandler.reportException(exception);
            return new CallbackResult(callback, exception);
        } catch (SetupCommandException e) {
            closeSession();
            ApiException exception = new ApiException(SetupCommandException.getErrorCode(e), e);
            responseHandler.reportException(exception);
            return new CallbackResult(callback, exception);
        } finally {
            closeSession();
        }
    }

    private EndpointInfo readEndpointInfo(SecureElementSessions readerConnection) {
        try {
            return new EndpointInfoLoader(readerConnection, endpointStore, environment).loadEndpointInfo();
        } catch (Exception e) {
            LOG.warn("Failed to read endpoint info", e);
            return null;
        }
    }

    private ApiResponse pollNextRequest() throws SetupCommandException, SdkException {
        // An empty queue means a fresh start; otherwise the pending request from an earlier run is
        // retried first.
        if (commandQueue.isEmpty()) {
            return requestInvitation();
        } else {
            return sendQueuedCommand();
        }

    }

    private ApiResponse sendSetupAck(ApiResponse response) throws SetupCommandException, SdkException {
        String responseBody = response.getBody();
        SetupCommand command = SetupCommandParser.parse2(responseBody);
        try {
            SetupAcknowledge ack = buildAcknowledge(command);
            ApiResponse ackResponse = sendRequest(buildSetupCommandUrl(baseUrl, command.getCommandId()),
                                                  new Gson().toJson(ack),
                                                  HttpTransport.HttpMethod.PUT);
            responseHandler.reportCommandProgress(command, ackResponse.getStatusCode());
            return ackResponse;
        } catch (ApiException e) {
            ApiResponse ackResponse = sendRequest(buildSetupCommandUrl(baseUrl, command.getCommandId()),
                                                  new Gson().toJson(new SetupAcknowledge().withCommandStatus(CommandStatus.FAILED)),
                                                  HttpTransport.HttpMethod.PUT);
            responseHandler.reportCommandFailure(command, e.getErrorCode(), ackResponse.getStatusCode());
            throw new SetupCommandException(e.getMessage(), e.getErrorCode());
        }
    }

    private ApiResponse sendQueuedCommand() throws SdkException {
        // Takes the pending request off the head of the queue; sendRequest queues it again while
        // it is being resent.
        KeyIdentifier cmd = commandQueue.poll();
        return sendRequest(cmd.getSerialNumber(), cmd.getKeyReference(), cmd.getKeyType());
    }

    private ApiResponse requestInvitation() throws SdkException, SetupCommandException {
        // getVersion is called only when no server address is stored, and its return value is
        // discarded.
        if (credentialStore.getCredentialStore().getServerAddress() == null) {
            credentialStore.getCredentialStore().getVersion();
        }
        Map<EndpointApiProperty, String> properties = ApiPropertyBuilder.buildProperties(credentialStore, applicationProperties);
        ApiResponse response = transport.sendWithBody(buildSetupUrl(baseUrl),
                                              new Gson().toJson(properties),
                                              HttpTransport.HttpMethod.POST);

        // Reports the status of every invitation response, successful ones included.
        responseHandler.reportFailure(response.getStatusCode());
        // Only 404 and 400 mean an unknown invitation code. Other failures return to execute,
        // which fails them by status code.
        if (response.getStatusCode() == 404 || response.getStatusCode() == 400) {
            SetupCommandException commandException = new SetupCommandException("Invitation code invalid", InternalErrorCode.UNKNOWN_INVITATION_CODE);
            responseHandler.reportFailureWithCode(response.getStatusCode(),
                                                  SetupCommandException.getErrorCode(commandException));
            throw commandException;
        }
        return response;
    }

    private ApiResponse sendRequest(String serialNumber, String keyReference, HttpTransport.HttpMethod method) throws SdkException {
        // the request stays queued until the call returns, so a failed request is resent on the next run
        commandQueue.add(new KeyIdentifier(serialNumber, keyReference, method));
        ApiResponse response = transport.sendWithBody(serialNumber, keyReference, method);
        // Clears the whole queue, not just this entry.
        commandQueue.clear();
        return response;
    }

    private SetupAcknowledge buildAcknowledge(SetupCommand command) {
        // POLL waits its interval and answers OK, AKE answers with the card's responses, and any
        // other type throws IllegalArgumentException.
        switch (command.getCommandType()) {
            case POLL:
                pollWait(command);
                return new SetupAcknowledge().withCommandStatus(CommandStatus.OK);
            case AKE:
                return processAke((AkeCommand) command);
        }
        throw new IllegalArgumentException("Unhandled command type: " + command.getCommandType());
    }

    private SetupAcknowledge processAke(AkeCommand command) {
        // Opens a new session, selecting the SEOS applet AID, when none exists or the last one was
        // closed.
        if (readerSession == null || !readerSession.isSessionOpen()) {
            readerSession = credentialStore.getReaderConnection().openReaderSession(SeosConstants.getSeosAppletAid(), false);
        }

        List<String> responses = new ArrayList<>();
        // APDUs run in order and their responses keep that order. The first invalid status word
        // stops the batch with SECURE_ELEMENT_ERROR, and no partial responses are sent.
        for (String apduCommand : command.getCommands()) {
            ApduResult result = readerSession.process(ApduCommand.parseHexString(apduCommand));
            if (!result.isValidStatus()) {
                throw new ApiException(InternalErrorCode.SECURE_ELEMENT_ERROR);
            }
            responses.add(result.toHexString());
        }

        // The session is closed after each AKE unless the command asks to keep it for the next
        // one.
        if (!command.isKeepSession()) {
            closeSession();
        }

        SetupAcknowledge ack = new SetupAcknowledge();
        ack.setCommandStatus(CommandStatus.OK);
        ack.setResponseApdus(responses);

        return ack;
    }

    private void closeSession() {
        // The guard makes repeated calls harmless, since execute can call this twice on one path.
        if (readerSession != null && readerSession.isSessionOpen()) {
            readerSession.close();
        }
    }

    private String getBaseUrl() {
        return environment.url();
    }

    private void pollWait(SetupCommand command) {
        try {
            // POLL commands must be PollForMoreData for this cast to succeed. An interrupt cuts
            // the wait short, and the OK acknowledge is still sent.
            Thread.sleep(((PollForMoreData) command).getPollIntervalMillis());
        } catch (InterruptedException ignore) {
        }
    }

    /**
     * The URL base comes from environment.url(), and the argument fills the invitation-code
     * segment.
     */
    private String buildSetupUrl(String invitationCode) {
        return ApduUtils.buildInvitationSetupUrl(getBaseUrl(), invitationCode);
    }

    /**
     * The accessToken query value is the credential store's server address.
     */
    private String buildSetupCommandUrl(String invitationCode, String commandId) {
        return ApduUtils.buildInvitationCommandUrl(getBaseUrl(),
                                                   invitationCode,
                                                   commandId,
                                                   credentialStore.getCredentialStore().getServerAddress());
    }

    /**
     * Checked exception that carries the InternalErrorCode which execute passes to the callback.
     */
    private static class SetupCommandException extends Exception {

        private final InternalErrorCode errorCode;

        SetupCommandException(String message, InternalErrorCode errorCode) {
            super(message);
            this.errorCode = errorCode;
        }

        static InternalErrorCode getErrorCode(SetupCommandException exception) {
            return exception.errorCode;
        }
    }
}
