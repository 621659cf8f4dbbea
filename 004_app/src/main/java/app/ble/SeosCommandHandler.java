/*
 * Answers each server command in a Seos exchange. The body is parsed as a SeosCommand, and a POLL
 * only waits for the interval it gives. Other types run their APDUs as an offline script through
 * SecureElementSessions and return the hex results in a SeosAcknowledgement. UNINSTALL also starts
 * an uninstall whose result sets the status, and REVOKE, UPDATE and ISSUE are reported to the
 * Tracker. When the exchange completes, the current time is stored for the session in the
 * SessionStore.
 */
package app.ble;

import app.crypto.SessionStore;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.ProgressType;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.endpointApi.dto.CommandStatus;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosAcknowledgement;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommandType;
import com.google.gson.Gson;

import java.util.Collections;

public abstract class SeosCommandHandler extends BaseRequestExecutor {

	private final SessionStore keyStore;
	public final String commandId;
	public final String sessionId;
	private final SecureElementSessions seosCommandSender;
	private final Tracker secureElement;

	public SeosCommandHandler(final String commandId, String sessionId, SessionStore keyStore, HttpTransport client,
		SecureElementSessions seosCommandSender, MobileKeysCallback callback,
		Tracker secureElement) {
		super(client, callback);
		this.commandId = commandId;
		this.sessionId = sessionId;
		this.keyStore = keyStore;
		this.seosCommandSender = seosCommandSender;
		this.secureElement = secureElement;
	}

	@Override
	public BaseRequestExecutor.CommandResponse processCommand(String body) throws BaseRequestExecutor.ProcessingException {
		SeosCommand command = new Gson().fromJson(body, SeosCommand.class);
		// The progress event goes out before any waiting or APDU work.
		notifyProgress(ProgressType.fromCommandType(command.getSeosCommandType()));

		String responseCommandId = this.buildResponseId(command.getCommandId());
		SeosAcknowledgement acknowledgement;
		if (command.getSeosCommandType() == SeosCommandType.POLL) {
			// Replies OK with an empty list of response APDUs after the wait.
			this.sleepFor(command.getPollIntervalMillis());
			acknowledgement = (new SeosAcknowledgement()).withCommandStatus(CommandStatus.OK).withResponseApdus(
				Collections.<String>emptyList());
			return new BaseRequestExecutor.CommandResponse(new Gson().toJson(acknowledgement), responseCommandId);
		} else {
			OfflineScript script = OfflineScript.fromApdus(command.getSnmpApdus());
			ApduSequenceResult result = seosCommandSender.executeOfflineScript(script);
			acknowledgement = (new SeosAcknowledgement()).withCommandStatus(CommandStatus.OK).withResponseApdus(
				result.getHexResults());
			if (command.getSeosCommandType() == SeosCommandType.UNINSTALL) {
				SecureElementConnection.UninstallResult uninstallResult = seosCommandSender.uninstall(
					new AsynchronousUninstallParameters(responseCommandId, new Gson().toJson(acknowledgement)));
				if (uninstallResult == SecureElementConnection.UninstallResult.ASYNCHRONOUS) {
					// Throwing ends the loop in execute, and the ProcessingException carries a
					// null error code.
					throw new ProcessingException("Asynchronous uninstall", null);
				}

				// Any result other than OK still sends the script results, with the status set to
				// FAILED.
				if (uninstallResult != SecureElementConnection.UninstallResult.OK) {
					acknowledgement.setCommandStatus(CommandStatus.FAILED);
				}
			}

			dispatchSecureElementAction(command.getSeosCommandType());

			return new BaseRequestExecutor.CommandResponse(new Gson().toJson(acknowledgement), responseCommandId);

		}
	}

	/**
	 * An interrupt only cuts the wait short; the exception is dropped and the poll reply is still
	 * sent.
	 */
	private void sleepFor(long pollIntervalMillis) {
		try {
			Thread.sleep(pollIntervalMillis);
		} catch (InterruptedException e) {
		}

	}

	@Override public void onTransactionComplete() {
		keyStore.putTimestamp(sessionId, System.currentTimeMillis());
	}

	private void dispatchSecureElementAction(SeosCommandType type) {
		// Other command types send no event.
		switch (type) {
			case REVOKE:
				secureElement.onEventDetails(new KeyCountReport());
				break;
			case UPDATE:
				secureElement.onEventDetails(new KeyUpdatedStatus());
				break;
			case ISSUE:
				secureElement.onEventDetails(new KeyCountInfo());
				break;

		}
	}

	@Override
	public abstract ApiResponse createRequestExecutor(HttpTransport client) throws SdkException;

	public String getCommandId() {
		return commandId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getKeyStoreId() {
		return keyStore.getServerAddress();
	}

	private String buildResponseId(String commandId1) {
		// Combines this handler's commandId and sessionId with the incoming command's id and the
		// store's server address.
		return ApduUtils.buildCommandUrlWithSub(commandId, sessionId, commandId1, keyStore.getServerAddress());
	}

}
