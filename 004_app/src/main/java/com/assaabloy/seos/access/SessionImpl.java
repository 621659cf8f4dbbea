/*
 * Runs commands against a card over an ApduConnection. establishSession first selects an
 * application and then runs mutual authentication, which leaves a SessionCrypto and a
 * SelectionResult. execute uses both to turn each Command into secured, possibly chained APDUs,
 * sends them, fetches any further response data, and passes the responses back through a
 * per-command parser. reSelect repeats selection and authentication on an open session, and
 * resumeSession restores crypto without sending anything. Every method that reads or changes this
 * state is synchronized except close and isOpen.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.SessionException.Phase;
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
import com.assaabloy.seos.access.internal.crypto.CryptoFactory;
import com.assaabloy.seos.access.internal.crypto.SessionCrypto;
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
    /**
     * Can be switched off by reSelect and replaced by resumeSession.
     */
    private boolean requireSecureMessaging;
    private boolean isOpen = true;
    /**
     * Null until authentication succeeds or a session is resumed; resetPreviousAuthenticationState
     * can clear it again.
     */
    private SessionCrypto sessionCrypto;
    private SelectionResult selectionResult;
    /**
     * Records whether the last authentication used a global key; it decides whether crypto
     * survives a later selection.
     */
    private boolean globalAuthentication;
    /**
     * Type of the last successful selection; after a GDF selection the crypto is kept on
     * reselection.
     */
    private Select.Type selectionType;

    SessionImpl(ApduConnection connection, boolean requireSecureMessaging) {
        if (connection == null) {
            throw new IllegalArgumentException("ApduConnection must be specified");
        }
        this.requireSecureMessaging = requireSecureMessaging;
        this.connection = connection;
    }

    /**
     * Selection must come first, because authentication reads the selectionResult it stores.
     */
    synchronized void establishSession(SessionParameters sessionParameters,
                                       TerminalAkeParameters terminalParameters)
            throws SessionException {
        select(sessionParameters);
        authenticate(sessionParameters, terminalParameters);
    }

    private void authenticate(SessionParameters sessionParameters,
                              TerminalAkeParameters terminalParameters)
            throws SessionException {
        // Terminal parameters take precedence over the keyset. With neither, globalAuthentication
        // keeps its previous value.
        if (terminalParameters != null) {
            globalAuthentication = terminalParameters.getCardGlobalKey();
        } else if (sessionParameters.getAuthenticationKeyset() != null) {
            globalAuthentication = sessionParameters.getAuthenticationKeyset().isGlobalKeyReference();
        }

        MutualAuthenticationTemplate template =
                createAuthenticationTemplate(sessionParameters, terminalParameters, this, selectionResult);
        // A null template means no authentication, so sessionCrypto stays as it was after
        // selection: either kept or cleared by the reset.
        if (template != null) {
            sessionCrypto = template.authenticate();
        } else {
            LOGGER.debug("No authentication performed");
        }
    }

    /**
     * Sends no APDUs; the crypto is rebuilt from an earlier establishment result.
     */
    synchronized void resumeSession(SelectionResult selectionResult,
                                    SessionEstablishmentResult establishmentResult, boolean requireSecureMessaging) {
        this.selectionResult = selectionResult;
        this.sessionCrypto = CryptoFactory.fromEstablishment(establishmentResult);
        this.requireSecureMessaging = requireSecureMessaging;
    }

    @Override
    public synchronized <T> CommandResult<T> execute(Command<T> command) {
        if (!isOpen) {
            throw new IllegalStateException("Session is closed");
        }
        try {
            // Terminal-mode AKE sends nothing through this connection; it opens a card-side
            // session instead.
            if (command instanceof AkeInTerminalModeCommand) {
                return doTerminalAuthentication(command);
            }
            // Registers the KEK-protected command with the current crypto before the APDUs are
            // built.
            if (command instanceof KekProtected && sessionCrypto != null) {
                sessionCrypto.setKekProtected((KekProtected) command);
            }

            LOGGER.info("Sending command: {}", command);
            // A new parser is built for every command and holds the crypto and secure messaging
            // flag as they are at this moment.
            SingleCommandResponseParser<T> commandContext = new SingleCommandResponseParser<>(sessionCrypto, requireSecureMessaging);
            List<ApduCommand> apduCommands = commandContext.chainAndSecureCommand(command, selectionResult);
            List<ApduResult> results = sendCommands(apduCommands);

            // The session cannot be used after a filesystem reset
            if (command instanceof ResetFilesystemCommand) {
                // Closing happens after sending, so the responses to the reset are still
                // processed; later execute calls throw.
                close();
            }
            return processResponses(commandContext, command, results);

        } catch (IOException e) {
            // IOException from the connection is rethrown as the unchecked SeosException.
            throw new SeosException(e);
        }
    }

    private <T> CommandResult<T> doTerminalAuthentication(Command<T> command) {
        AkeInTerminalModeCommand terminalModeCommand = (AkeInTerminalModeCommand)command;
        TerminalAkeParameters parameters = terminalModeCommand.getParameters();
        SeosConnection seosConnection = parameters.getCardSeosConnection();
        try {
            LOGGER.info("Setting up connection to the card-side Seos connection");
            // The terminal session must be set before establishCardSession is called. The
            // card-side Session then comes back as the result data with NO_ERROR, through an
            // unchecked cast.
            parameters.setTerminalSession(this);
            Session cardSession = seosConnection.establishCardSession(parameters);
            return new CommandResult<>(StatusWord.NO_ERROR, (T) cardSession);
        } catch (SessionException e) {
            throw new SeosException("Failed to perform terminal connection", e);
        }
    }

    @Override
    public synchronized void reSelect(SessionParameters sessionParameters) throws SessionException {
        if (!isOpen) {
            throw new IllegalStateException("Session is closed");
        }
        select(sessionParameters);
        authenticate(sessionParameters, null);
        // Secure messaging can only be turned off here, never back on: true && !disabled is false
        // once disabled.
        requireSecureMessaging = requireSecureMessaging && !sessionParameters.isSecureMessagingDisabled();
    }

    @Override
    public synchronized SelectionResult selectionResult() {
        return selectionResult;
    }

    @Override
    public void close() {
        // Only clears the flag; the connection itself is not touched.
        isOpen = false;
    }

    @Override
    public boolean isOpen() {
        return isOpen;
    }

    private List<ApduResult> sendCommands(List<ApduCommand> commands) throws IOException {
        List<ApduResult> results = new ArrayList<>();
        for (ApduCommand apduCommand : commands) {
            ApduResult result = sendAndLog(apduCommand);
            results.add(result);
            // While the status signals more data, a follow-up APDU built from that status is sent,
            // and every reply is kept in order.
            while (result.isMoreDataStatus()) {
                result = sendAndLog(SeosApduFactory.getResponseCommand(result.status()));
                results.add(result);
            }
            // After an error status the rest of the chain is not sent; for example, with three
            // blocks and an error on the second, two results are returned.
            if (result.isErrorStatus()) {
                break;
            }
        }
        return results;
    }

    /**
     * Feeds every response to the parser in order. It throws if the parser still expects more
     * after the last one, or if it is complete while responses remain.
     */
    private <T> CommandResult<T> processResponses(SingleCommandResponseParser<T> context, Command<T> command, List<ApduResult> results) {
        Iterator<ApduResult> iterator = results.iterator();
        PartialCommandResult<T> commandResult = null;
        while (iterator.hasNext()) {
            ApduResult result = iterator.next();
            commandResult = context.appendAndDecryptResponse(command, result);
            if (commandResult.isPartial() && !iterator.hasNext()) {
                throw new SeosException("Command expected more APDU responses, but none were available");
            }
            if (!commandResult.isPartial() && iterator.hasNext()) {
                throw new SeosException("Command does not expect more APDU responses, but there are more responses available");
            }
        }
        // An empty response list produces a result with UNKNOWN status.
        return commandResult != null ? commandResult.result() : new CommandResult<>(StatusWord.UNKNOWN);
    }

    private ApduResult sendAndLog(ApduCommand apduCommand) throws IOException {
        LOGGER.info("C-APDU: {}", apduCommand);
        long startTime = System.currentTimeMillis();
        ApduResult result = connection.send(apduCommand);
        LOGGER.info("R-APDU: {}, processed in {} ms.", result, System.currentTimeMillis() - startTime);
        // The null check follows the log line, so a null result is still logged before the
        // exception.
        if (result == null) {
            throw new SeosException("ApduConnection returned null while sending command" + apduCommand.toHexString());
        }
        return result;
    }

    private void select(SessionParameters sessionParameters) throws SessionException {
        try {
            // Runs before the select is sent, so a dropped local-key crypto is not used to secure
            // the select.
            resetPreviousAuthenticationState();

            SelectionResult result;
            switch (sessionParameters.getSelect().type()) {
                case ADF:
                    CommandResult<SelectionResult> commandResult = execute(SelectionCommands.selectAdfWithPrivacy(
                            sessionParameters.getPrivacyKeyset(),
                            sessionParameters.getSelect().adfOid(),
                            sessionParameters.getSelect().additionalAdfOids()));
                    verifyCommandResult(commandResult, Phase.SELECT_DF, "Failed to select ADF");
                    result = commandResult.responseData();
                    break;
                case EXTENDED_ADF:
                    CommandResult<SelectionResult> extResult = execute(SelectionCommands.extendedSelectAdfWithPrivacy(
                            sessionParameters.getPrivacyKeyset(),
                            sessionParameters.getSelect().adfOid(),
                            sessionParameters.getSelect().additionalAdfOids()));
                    verifyCommandResult(extResult, Phase.SELECT_DF, "Failed to select ADF");
                    result = extResult.responseData();
                    break;
                case GDF:
                    CommandResult<SelectionResult> gdfSelectResult = execute(SelectionCommands.selectGdfWithPrivacy(
                            sessionParameters.getPrivacyKeyset()));
                    verifyCommandResult(gdfSelectResult, Phase.SELECT_DF, "Failed to select GDF");
                    result = gdfSelectResult.responseData();
                    break;
                // EMPTY sends a privacy GDF select, whose SelectionResult is kept, and then a
                // plain GDF select, whose result is only checked for success.
                case EMPTY:
                    CommandResult<SelectionResult> noGdfSelect = execute(SelectionCommands.selectGdfWithPrivacy(
                            sessionParameters.getPrivacyKeyset()));
                    verifyCommandResult(noGdfSelect, Phase.SELECT_DF, "Failed to select GDF");
                    result = noGdfSelect.responseData();
                    verifyCommandResult(execute(SelectionCommands.selectGdf()), Phase.SELECT_DF, "Failed to select GDF");
                    break;
                default:
                    throw new IllegalStateException("Unknown selection type");
            }
            LOGGER.debug("{} selection successful: {}", sessionParameters.getSelect().type(), result);
            // selectionResult and selectionType change only after a successful select. On failure
            // they keep their old values, although the crypto may already have been reset.
            this.selectionResult = result;
            selectionType = sessionParameters.getSelect().type();
        } catch (SeosException e) {
            throw new SessionException(Phase.SELECT_DF, "Failed to select " + sessionParameters.getSelect().type(), e);
        }
    }

    private void resetPreviousAuthenticationState() {
        // Crypto survives if the last authentication used a global key or the previous selection
        // was GDF; for example, a local key after an ADF selection is dropped.
        if (sessionCrypto != null && !globalAuthentication && selectionType != Select.Type.GDF) {
            // Local key authentication state is dropped on a new selection
            LOGGER.debug("Re-setting existing local key authentication state");
            sessionCrypto = null;
            globalAuthentication = false;
        }
    }

    private void verifyCommandResult(CommandResult commandResult, Phase phase, String errorMessage)
            throws SessionException {
        // Any status other than SUCCESS fails, including UNKNOWN from an empty response list.
        if (commandResult.status() != CommandResult.Status.SUCCESS) {
            throw new SessionException(phase, errorMessage);
        }
    }

    private static MutualAuthenticationTemplate createAuthenticationTemplate(SessionParameters sessionParameters,
                                                                             TerminalAkeParameters terminalParameters,
                                                                             Session session,
                                                                             SelectionResult selectionResult) {
        MutualAuthenticationTemplate template = null;
        // Terminal parameters win over the keyset. The first createTemplate argument is the
        // inverse of isUseAkeAuthentication.
        if (terminalParameters != null) {
            template = MutualAuthenticationFactory.createTerminalAuthentication(terminalParameters.getTerminalSession(),
                    sessionParameters.getKekKeyPair(), session, terminalParameters);
        } else if (sessionParameters.getAuthenticationKeyset() != null) {
            template = MutualAuthenticationFactory.createTemplate(!sessionParameters.isUseAkeAuthentication(), session,
                    sessionParameters.getKekKeyPair(), sessionParameters.getAuthenticationKeyset(), selectionResult,
                    sessionParameters.isUseTestVectors(), sessionParameters.isTerminalPrivacyDisabled(),
                    sessionParameters.isUseDynamicKek());
        }
        return template;
    }

    /**
     * Replaces the crypto directly without sending APDUs, locking the same monitor as execute.
     */
    synchronized void setSessionCrypto(SessionCrypto sessionCrypto) {
        this.sessionCrypto = sessionCrypto;
    }

    /**
     * Replaces the selection result directly, also under the session lock.
     */
    synchronized void setSelectionResult(SelectionResult selectionResult) {
        this.selectionResult = selectionResult;
    }

}
