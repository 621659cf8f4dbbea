/*
 * Runs server-sent SEOS commands against the secure element during a transaction. The inherited
 * loop passes each response body to handleCommand. That method parses the body as a SeosCommand
 * and reports progress. It then either waits for a POLL or runs the command's APDUs through the
 * session manager, and returns a JSON acknowledgement with the command URL it goes to. Uninstall
 * commands also call uninstallApplet. After a successful run, the session's last-used time is
 * stamped. Subclasses supply the first request.
 */
package app.crypto;

import app.ble.ApduSequenceResult;
import app.ble.ApduUtils;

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

public abstract class SeosCommandTransaction extends AbstractTransaction {

    /**
     * endpointId and sessionId are part of every command URL, and sessionId also keys the
     * last-used timestamp.
     */
    public final String endpointId;
    public final String sessionId;
    private final SeosSessionManager secureElementSession;
    private final SessionStore sessionStore;
    private final ProfileEventListener commandSink;

    public SeosCommandTransaction(String endpointId, String sessionId,
                                  SessionStore sessionStore, HttpClient transport,
                                  SeosSessionManager secureElementSession,
                                  MobileKeysCallback callback, ProfileEventListener commandSink) {
        super(transport,callback);
        this.endpointId = endpointId;
        this.sessionId = sessionId;
        this.sessionStore = sessionStore;
        this.secureElementSession = secureElementSession;
        this.commandSink = commandSink;
    }

    /**
     * An interrupt ends the wait early, and the poll is still acknowledged as OK.
     */
    private void sleepFor(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignore) {
        }
    }

    private void sendCommandEvent(SeosCommandType type) {
        // Only the first three command types, by declaration order, notify the listener
        switch (type.ordinal()) {
            case 0:
                commandSink.onProfileReady(new DefaultEventTracker());
                break;
            case 1:
                commandSink.onProfileReady(new SeosDefaultParams());
                break;
            case 2:
                commandSink.onProfileReady(new EnabledParams());
                break;
        }
    }

    /**
     * createAction uses this URL as the request target when it posts the acknowledgement back.
     */
    private String formatCommandId(String commandId) {
        return ApduUtils.buildCommandUrlWithSub(endpointId, sessionId, commandId, sessionStore.getServerAddress());
    }

    @Override
    public CommandResult2 handleCommand(String cmd) throws TransactionException {
        // Malformed JSON makes Gson throw an unchecked exception, which is neither
        // TransportException nor TransactionException, so createAction does not catch it.
        SeosCommand command = new Gson().fromJson(cmd, SeosCommand.class);

        reportProgress(ProgressType.fromCommandType(command.getSeosCommandType()));

        String commandId = formatCommandId(command.getCommandId());

        // A POLL runs no APDUs. After the wait it acknowledges OK with an empty response list, and
        // the loop continues while replies carry a body.
        if (command.getSeosCommandType() == SeosCommandType.POLL) {
            sleepFor(command.getPollIntervalMillis());

            SeosAcknowledgement ack = new SeosAcknowledgement()
                    .withCommandStatus(CommandStatus.OK)
                    .withResponseApdus(Collections.emptyList());

            return new CommandResult2(new Gson().toJson(ack), commandId);
        }


        // All APDUs of the command run as one script, and their hex results become the
        // acknowledgement's response list.
        ScriptRequest nxpscriptRequest = ScriptRequest.fromApdus(command.getSnmpApdus());
        ApduSequenceResult nxpscriptResult = secureElementSession.executeOfflineScript(nxpscriptRequest);

        SeosAcknowledgement ack = new SeosAcknowledgement()
                .withCommandStatus(CommandStatus.OK)
                .withResponseApdus(nxpscriptResult.getHexResults());


        if (command.getSeosCommandType() == SeosCommandType.UNINSTALL) {
            // The acknowledgement, which already holds the script results, is serialized and
            // handed over with the command URL.
            SecureElementConnection.UninstallResult result = secureElementSession.uninstallApplet(
                    new AsynchronousUninstallParameters(
                            commandId,
                            new Gson().toJson(ack)
                    )
            );
            // An ASYNCHRONOUS result ends the transaction through a TransactionException, so no
            // acknowledgement is posted from here. Any other non-OK result posts the
            // acknowledgement with FAILED status.
            if (result == SecureElementConnection.UninstallResult.ASYNCHRONOUS) {
                throw new TransactionException(ObfuscatedStrings.decodeWithKey("", 'H', '\u00fa', '\0'), null);
            } else if (result != SecureElementConnection.UninstallResult.OK) {
                ack.setCommandStatus(CommandStatus.FAILED);
            }
        }

        // POLL commands return earlier, so they never reach this event call.
        sendCommandEvent(command.getSeosCommandType());

        return new CommandResult2(new Gson().toJson(ack), commandId);
    }


    /**
     * createAction calls this only after the final response succeeds. It stores wall-clock
     * milliseconds under sessionId.
     */
    @Override
    public void updateLastUsed() {
        sessionStore.putTimestamp(sessionId, System.currentTimeMillis());
    }

    @Override
    public abstract ApiResponse executeRequest(HttpClient transport) throws TransportException;

    public String getEndpointId() {
        return endpointId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns the session store's server address, which subclasses pass as the last argument when
     * building the command URL.
     */
    public String getStorageKey() {
        return sessionStore.getServerAddress();
    }
}
