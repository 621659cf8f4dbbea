/*
 * Holds one card session over an ApduConnection. It selects a DF, runs mutual authentication to
 * obtain a SecureChannel, and executes commands by chaining them, sending their APDUs, following
 * up more-data responses and reassembling the results. The selection result, channel,
 * global-authentication flag, last selection type and secure messaging flag are shared state, and
 * the public entry points that use them are synchronized. Selection itself goes through execute,
 * so selection commands are protected with whatever channel survives
 * resetPreviousAuthenticationState. Once closed, execute and reSelect throw IllegalStateException,
 * and no code here reopens the session.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.auth.MutualAuthenticationFactory;
import com.assaabloy.seos.access.auth.MutualAuthenticationTemplate;
import com.assaabloy.seos.access.commands.AkeInTerminalModeCommand;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.KekProtected;
import com.assaabloy.seos.access.commands.ResetFilesystemCommand;
import com.assaabloy.seos.access.commands.SelectionCommands;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.auth.SecureChannel;
import com.assaabloy.seos.access.internal.auth.SecureSessionFactory;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SessionImpl implements Session {
    private static final Logger LOGGER = LoggerFactory.getLogger(SessionImpl.class);
    private final ApduConnection connection;
    private SelectionResult selectionResult;
    private SecureChannel sessionCrypto;
    /**
     * Cleared by close(), including the close done after a reset filesystem command. Nothing here
     * sets it back to true.
     */
    private boolean isOpen = true;
    /**
     * When true, a later reselection keeps the existing channel instead of discarding it.
     */
    private boolean globalAuthentication;
    /**
     * Records the type of the last successful selection. resetPreviousAuthenticationState reads it
     * before select overwrites it.
     */
    private Select.Type selectionType;
    /**
     * Passed to each SingleCommandResponseParser. reSelect can clear it, and only resumeSession
     * can set it again.
     */
    private boolean requireSecureMessaging;

    SessionImpl(final ApduConnection connection, boolean requireSecureMessaging) {
        // The connection is required because every APDU is sent through it.
        if (connection == null) {
            throw new IllegalArgumentException("ApduConnection must be specified");
        }
        this.requireSecureMessaging = requireSecureMessaging;
        this.connection = connection;
    }

    synchronized void setSelectionResult(SelectionResult selectionResult) {
        this.selectionResult = selectionResult;
    }

    synchronized void setSessionCrypto(SecureChannel sessionCrypto) {
        this.sessionCrypto = sessionCrypto;
    }

    /**
     * Select SEOS DF and establish mutual authenticated session against card.
     */
    synchronized void establishSession(final SessionParameters params, final TerminalAkeParameters akeParameters) throws SessionException {
        // Selection runs first, because the authentication template is built from the selection
        // result it stores.
        select(params);
        authenticate(params, akeParameters);
    }

    private void authenticate(SessionParameters params, TerminalAkeParameters akeParameters) throws SessionException {
        // A terminal AKE takes the global-key flag from its AKE parameters. Otherwise the keyset's
        // global key reference is used, and with neither, the flag keeps its previous value.
        if (akeParameters != null) { // Terminal
            globalAuthentication = akeParameters.getCardGlobalKey();
        } else {
            if (params.getAuthenticationKeyset() != null) {
                globalAuthentication = params.getAuthenticationKeyset().isGlobalKeyReference();
            }
        }
        // This session is passed as the Session through which the template sends its
        // authentication commands.
        MutualAuthenticationTemplate mutualAuth = createAuthenticationTemplate(params, akeParameters, this, selectionResult);
        // With no AKE parameters and no keyset there is no template, so sessionCrypto stays as
        // select left it.
        if (mutualAuth != null) {
            sessionCrypto = mutualAuth.authenticate();
        }
    }

    /**
     * Resumes a previously established session.
     */
    synchronized void resumeSession(final SelectionResult selectionResult, final SessionEstablishmentResult sec, boolean requireSecureMessaging) {
        // Resuming replaces the selection result, channel and secure messaging flag directly,
        // without sending any selection or authentication APDUs.
        this.selectionResult = selectionResult;
        this.sessionCrypto = SecureSessionFactory.create(sec);
        this.requireSecureMessaging = requireSecureMessaging;
    }

    @Override
    public synchronized <T> CommandResult<T> execute(final Command<T> command) {
        if (!isOpen) {
            throw new IllegalStateException("Session is closed");
        }

        try {
            // Terminal AKE commands are not sent as APDUs here. They are handed to the card
            // connection instead.
            if (command instanceof AkeInTerminalModeCommand) {
                return doTerminalAuthentication(command);
            }

            // Key material is protected before the command builds its APDUs, and only when a
            // channel exists.
            if (command instanceof KekProtected && sessionCrypto != null) {
                sessionCrypto.protectKeys((KekProtected) command);
            }

            // A fresh parser per command starts with an empty response buffer and the current
            // channel.
            final SingleCommandResponseParser<T> cp = new SingleCommandResponseParser<>(sessionCrypto, requireSecureMessaging);
            final List<ApduCommand> commands = cp.chainAndSecureCommand(command, selectionResult);
            final List<ApduResult> responses = sendCommands(commands);

            // The session is closed after a reset filesystem command
            if (command instanceof ResetFilesystemCommand) {
                // The close comes after sending but before processing, so this call still returns
                // its result while every later execute throws.
                close();
            }

            return processResponses(cp, command, responses);
        } catch (IOException e) {
            // I/O failures from the connection reach callers as the unchecked SeosException.
            throw new SeosException(e);
        }
    }

    /**
     * Registers this session as the terminal session in the AKE parameters, then asks the card
     * connection to establish its own session. The resulting card Session is returned as response
     * data with NO_ERROR, and a SessionException becomes a SeosException.
     */
    private <T> CommandResult<T> doTerminalAuthentication(final Command<T> command) {
        AkeInTerminalModeCommand<T> akeTerminalCommand = (AkeInTerminalModeCommand<T>) command;
        TerminalAkeParameters akeParameters = akeTerminalCommand.getParameters();
        SeosConnection cardConnection = akeParameters.getCardSeosConnection();
        try {
            akeParameters.setTerminalSession(this);
            Session cardSession = cardConnection.establishCardSession(akeParameters);
            return new CommandResult<>(StatusWord.NO_ERROR, cardSession);
        } catch (SessionException e) {
            throw new SeosException("Failed to perform terminal connection", e);
        }
    }

    @Override
    public synchronized void reSelect(final SessionParameters params) throws SessionException {
        if (!isOpen) {
            throw new IllegalStateException("Session is closed");
        }

        select(params);
        // Reselection always authenticates on the non-terminal path, using only the keyset from
        // params.
        authenticate(params, null);

        // re-evaluate secure messaging flag. If in previous re-select the flag was set OFF, keep it off.
        requireSecureMessaging = requireSecureMessaging && !params.isSecureMessagingDisabled();
    }

    @Override
    public synchronized SelectionResult selectionResult() {
        return selectionResult;
    }

    @Override
    public void close() {
        // Not synchronized. It only clears the flag and sends nothing to the card.
        isOpen = false;
    }

    @Override
    public boolean isOpen() {
        return isOpen;
    }

    private List<ApduResult> sendCommands(final List<ApduCommand> commands) throws IOException {
        final List<ApduResult> fullResponses = new ArrayList<>();
        // APDUs go out in list order, and each more-data status is followed by response commands
        // built from that status until the card stops asking. For example, with chunks A, B and C,
        // an error status for B means C is never sent and the list holds the responses for A and B
        // only.
        for (final ApduCommand command : commands) {
            ApduResult response = sendAndLog(command);
            fullResponses.add(response);
            while (response.isMoreDataStatus()) {
                response = sendAndLog(SeosApduFactory.getResponseCommand(response.status()));
                fullResponses.add(response);
            }
            if (response.isErrorStatus()) {
                break; // error status is final response
            }
        }
        return fullResponses;
    }

    /**
     * Every response is fed to the parser in order. A partial result must be followed by another
     * response, and a complete result must be the last one, or SeosException is thrown. An empty
     * response list yields a result with status UNKNOWN.
     */
    private <T> CommandResult<T>  processResponses(final SingleCommandResponseParser<T> cp, final Command<T> command, final List<ApduResult> responses) {
        PartialCommandResult<T> partialResult = null;
        Iterator<ApduResult> responseIterator = responses.iterator();
        while (responseIterator.hasNext()) {
            final ApduResult response = responseIterator.next();
            partialResult = cp.appendAndDecryptResponse(command, response);
            if (partialResult.isPartial() && !responseIterator.hasNext()) {
                throw new SeosException("Command expected more APDU responses, but none were available");
            }
            if (!partialResult.isPartial() && responseIterator.hasNext()) {
                throw new SeosException("Command does not expect more APDU responses, but there are more responses available");
            }
        }
        return partialResult != null
                ? partialResult.result()
                : new CommandResult<>(StatusWord.UNKNOWN);
    }

    /**
     * Sends the command using {@link #connection}.
     *
     * @param cmd the APDU command to send
     * @return the response APDU
     * @throws IOException if sending fails
     */
    private ApduResult sendAndLog(final ApduCommand cmd) throws IOException {
        final ApduResult response = connection.send(cmd);
        // A null response is rejected, with the hex of the command that produced it in the
        // message.
        if (response == null) {
            throw new SeosException("ApduConnection returned null while sending command" + cmd.toHexString());
        }
        return response;
    }

    private void select(final SessionParameters params) throws SessionException {
        try {
            // This must run before the new selection, because it reads the selection type of the
            // previous selection.
            resetPreviousAuthenticationState();

            final SelectionResult result;
            switch (params.getSelect().type()) {
                case ADF:
                    final CommandResult<SelectionResult> adfSelectResult =
                            execute(SelectionCommands.selectAdfWithPrivacy(params.getPrivacyKeyset(), params.getSelect().adfOid(), params.getSelect().additionalAdfOids()));
                    verifyCommandResult(adfSelectResult, SessionException.Phase.SELECT_DF, "Failed to select ADF");
                    result = adfSelectResult.responseData();
                    break;
                case EXTENDED_ADF:
                    final CommandResult<SelectionResult> extendedSelectResult =
                            execute(SelectionCommands.extendedSelectAdfWithPrivacy(params.getPrivacyKeyset(), params.getSelect().adfOid(), params.getSelect().additionalAdfOids()));
                    verifyCommandResult(extendedSelectResult, SessionException.Phase.SELECT_DF, "Failed to select ADF");
                    result = extendedSelectResult.responseData();
                    break;
                case GDF:
                    final CommandResult<SelectionResult> gdfSelectResult =
                            execute(SelectionCommands.selectGdfWithPrivacy(params.getPrivacyKeyset()));
                    verifyCommandResult(gdfSelectResult, SessionException.Phase.SELECT_DF, "Failed to select GDF");
                    result = gdfSelectResult.responseData();
                    break;
                // The privacy GDF select supplies the stored selection result. The plain GDF
                // select that follows is only checked for success.
                case EMPTY:
                    final CommandResult<SelectionResult> privacySelect =
                            execute(SelectionCommands.selectGdfWithPrivacy(params.getPrivacyKeyset()));
                    verifyCommandResult(privacySelect, SessionException.Phase.SELECT_DF, "Failed to select GDF");
                    result = privacySelect.responseData();
                    final CommandResult<?> emptySelect =
                            execute(SelectionCommands.selectGdf());
                    verifyCommandResult(emptySelect, SessionException.Phase.SELECT_DF, "Failed to select GDF");
                    break;
                default:
                    throw new IllegalStateException("Unknown selection type");
            }
            // The selection state is updated only after every selection command has succeeded.
            this.selectionResult = result;
            this.selectionType = params.getSelect().type();
        } catch (SeosException e) {
            // Any SeosException raised during selection, including one from execute, is reported
            // as a SELECT_DF failure.
            throw new SessionException(SessionException.Phase.SELECT_DF, "Failed to select " + params.getSelect().type(), e);
        }
    }

    private void resetPreviousAuthenticationState() {
        // The channel survives only a global authentication or a previous GDF selection. For
        // example, a prior ADF selection with a non-global keyset drops the channel, so the new
        // selection commands go out unprotected.
        if (sessionCrypto != null && !globalAuthentication && selectionType != Select.Type.GDF) {
            sessionCrypto = null;
            globalAuthentication = false;
        }
    }

    private void verifyCommandResult(final CommandResult<?> cr, final SessionException.Phase p, final String msg) throws SessionException {
        // Any status other than SUCCESS fails the phase, with the caller's message.
        if (cr.status() != CommandResult.Status.SUCCESS) {
            throw new SessionException(p, msg);
        }
    }

    private static MutualAuthenticationTemplate createAuthenticationTemplate(final SessionParameters params,
                                                                             final TerminalAkeParameters akeParameters,
                                                                             final Session connection,
                                                                             final SelectionResult selectionResult) {

        final MutualAuthenticationTemplate mat;
        // AKE parameters take precedence over a keyset. The keyset template receives the negation
        // of the use-AKE flag as its first argument.
        if (akeParameters != null) {
            mat = MutualAuthenticationFactory.createTerminalAuthentication(
                    akeParameters.getTerminalSession(), params.getKekKeyPair(), connection, akeParameters);
        } else if (params.getAuthenticationKeyset() != null) {
            mat = MutualAuthenticationFactory.createTemplate(!params.isUseAkeAuthentication(), connection,
                    params.getKekKeyPair(), params.getAuthenticationKeyset(), selectionResult, params.isUseTestVectors(), params.isTerminalPrivacyDisabled(), params.isUseDynamicKek());
        } else {
            mat = null;
        }
        return mat;
    }

}
