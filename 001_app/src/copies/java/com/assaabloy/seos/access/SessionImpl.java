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
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.crypto.SecureSession;
import seoscrypto.SessionFactory;

/**
 * A session over one ApduConnection. Public operations are synchronized so that selection,
 * authentication and command exchange never interleave. Once closed, execute and reSelect fail.
 */
class SessionImpl implements Session {

    private static final Logger LOGGER = LoggerFactory.getLogger(SessionImpl.class);

    private boolean requireSecureMessaging;
    private final ApduConnection connection;
    private boolean isOpen = true;
    private SecureSession sessionCrypto;
    private SelectionResult selectionResult;
    private boolean globalAuthentication;
    private Select.Type selectionType;

    SessionImpl(ApduConnection connection, boolean requireSecureMessaging) {
        if (connection == null) {
            throw new IllegalArgumentException("ApduConnection must be specified");
        }
        this.requireSecureMessaging = requireSecureMessaging;
        this.connection = connection;
    }

    /**
     * globalAuthentication must be set before the session crypto is replaced, because
     * resetPreviousAuthenticationState reads it on the next select. Terminal parameters take
     * precedence over a keyset. With neither, the current sessionCrypto is kept.
     */
    private void authenticate(SessionParameters parameters, TerminalAkeParameters terminalParameters)
            throws SessionException {
        if (terminalParameters != null) {
            this.globalAuthentication = terminalParameters.getCardGlobalKey();
        } else if (parameters.getAuthenticationKeyset() != null) {
            this.globalAuthentication = parameters.getAuthenticationKeyset().isGlobalKeyReference();
        }
        MutualAuthenticationTemplate authTemplate = createAuthenticationTemplate(parameters, terminalParameters,
                this, this.selectionResult);
        if (authTemplate != null) {
            this.sessionCrypto = authTemplate.authenticate();
        }
    }

    private <T> CommandResult<T> doTerminalAuthentication(Command<T> command) {
        TerminalAkeParameters parameters = ((AkeInTerminalModeCommand) command).getParameters();
        SeosConnection connection = parameters.getCardSeosConnection();
        try {
            // The card session authenticates through this terminal session, so the terminal
            // session must be set before establishCardSession is called.
            parameters.setTerminalSession(this);
            Session cardSession = connection.establishCardSession(parameters);
            return new CommandResult<>(StatusWord.NO_ERROR, cardSession);
        } catch (SessionException e) {
            throw new SeosException("Failed to perform terminal connection", e);
        }
    }

    /**
     * Sends each APDU and follows every more-data status with GET RESPONSE until the data is
     * complete. The first error status stops the remaining commands, so there can be fewer
     * responses than commands.
     */
    private List<ApduResult> sendCommands(List<ApduCommand> commands)
            throws IOException {
        List<ApduResult> responses = new ArrayList<>();
        for (ApduCommand cmd : commands) {
            ApduResult result = sendAndLog(cmd);
            responses.add(result);
            while (result.isMoreDataStatus()) {
                cmd = SeosApduFactory.getResponseCommand(result.status());
                result = sendAndLog(cmd);
                responses.add(result);
            }
            if (result.isErrorStatus()) {
                break;
            }
        }
        return responses;
    }

    /**
     * Every response must be consumed: running out while a response is still partial, or having
     * extra responses after a full one, both throw. An empty list gives UNKNOWN status.
     */
    private <T> CommandResult<T> processResponses(final SingleCommandResponseParser<T> responseParser,
            final Command<T> command, final List<ApduResult> responses) {
        PartialCommandResult<T> partialResponse = null;
        Iterator<ApduResult> it = responses.iterator();
        while (it.hasNext()) {
            partialResponse = responseParser.appendAndDecryptResponse(command, it.next());
            if (partialResponse.isPartial() && !it.hasNext()) {
                throw new SeosException("Command expected more APDU responses, but none were available");
            }
            if (!partialResponse.isPartial() && it.hasNext()) {
                throw new SeosException("Command does not expect more APDU responses, but there are "
                        + "more responses available");
            }
        }
        return partialResponse != null ? partialResponse.result() : new CommandResult<T>(StatusWord.UNKNOWN);
    }

    private ApduResult sendAndLog(ApduCommand command) throws IOException {
        long start = System.currentTimeMillis();
        ApduResult response = connection.send(command);
        Long time = System.currentTimeMillis() - start;
        if (response == null) {
            throw new SeosException("ApduConnection returned null while sending command"
                    + command.toHexString());
        }
        return response;
    }

    private void select(SessionParameters parameters) throws SessionException {
        try {
            SelectionResult sr;
            // The reset happens before selecting so that a non-global key from an ADF selection is
            // not reused after selecting a different DF.
            resetPreviousAuthenticationState();
            switch (parameters.getSelect().type()) {
                case GDF:
                    CommandResult<SelectionResult> result = execute(
                            SelectionCommands.selectGdfWithPrivacy(parameters.getPrivacyKeyset()));
                    verifyCommandResult(result, SessionException.Phase.SELECT_DF, "Failed to select GDF");
                    sr = result.responseData();
                    break;
                case ADF:
                    result = execute(SelectionCommands.selectAdfWithPrivacy(parameters.getPrivacyKeyset(),
                            parameters.getSelect().adfOid(),
                            parameters.getSelect().additionalAdfOids()));
                    verifyCommandResult(result, SessionException.Phase.SELECT_DF, "Failed to select ADF");
                    sr = result.responseData();
                    break;
                case EXTENDED_ADF:
                    result = execute(SelectionCommands.extendedSelectAdfWithPrivacy(parameters.getPrivacyKeyset(),
                            parameters.getSelect().adfOid(),
                            parameters.getSelect().additionalAdfOids()));
                    verifyCommandResult(result, SessionException.Phase.SELECT_DF, "Failed to select ADF");
                    sr = result.responseData();
                    break;
                // EMPTY uses a privacy GDF select to get the selection result, then a plain GDF
                // select. Its selection result comes from the first select.
                case EMPTY:
                    result = execute(SelectionCommands.selectGdfWithPrivacy(parameters.getPrivacyKeyset()));
                    verifyCommandResult(result, SessionException.Phase.SELECT_DF, "Failed to select GDF");
                    sr = result.responseData();
                    verifyCommandResult(execute(SelectionCommands.selectGdf()), SessionException.Phase.SELECT_DF,
                            "Failed to select GDF");
                    break;
                default:
                    throw new IllegalStateException("Unknown selection type");
            }
            switch (parameters.getSelect().type()) {
                case ADF:
                case EXTENDED_ADF:
                    break;
                default:
                    break;
            }
            selectionResult = sr;
            this.selectionType = parameters.getSelect().type();
        } catch (SeosException e) {
            throw new SessionException(SessionException.Phase.SELECT_DF,
                    "Failed to select " + parameters.getSelect().type(), e);
        }
    }

    private void resetPreviousAuthenticationState() {
        // Session keys are dropped only when they were not global and the previous selection was
        // not GDF.
        if (sessionCrypto != null && !globalAuthentication) {
            if (selectionType != Select.Type.GDF) {
                sessionCrypto = null;
                globalAuthentication = false;
            }
        }
    }

    private void verifyCommandResult(CommandResult result, SessionException.Phase phase, String error)
            throws SessionException {
        if (result.status() != CommandResult.Status.SUCCESS) {
            throw new SessionException(phase, error);
        }
    }

    private static MutualAuthenticationTemplate createAuthenticationTemplate(SessionParameters parameters,
            TerminalAkeParameters terminalParameters, Session session, SelectionResult selection) {
        MutualAuthenticationTemplate authTemplate = null;
        if (terminalParameters != null) {
            authTemplate = MutualAuthenticationFactory.createTerminalAuthentication(
                    terminalParameters.getTerminalSession(), parameters.getKekKeyPair(), session,
                    terminalParameters);
        } else if (parameters.getAuthenticationKeyset() != null) {
            authTemplate = MutualAuthenticationFactory.createTemplate(!parameters.isUseAkeAuthentication(),
                    session, parameters.getKekKeyPair(), parameters.getAuthenticationKeyset(), selection,
                    parameters.isUseTestVectors(), parameters.isTerminalPrivacyDisabled(),
                    parameters.isUseDynamicKek());
        }
        return authTemplate;
    }

    synchronized void establishSession(SessionParameters parameters, TerminalAkeParameters terminalParameters)
            throws SessionException {
        select(parameters);
        authenticate(parameters, terminalParameters);
    }

    synchronized void resumeSession(SelectionResult selectionResult, SessionEstablishmentResult sessionResult,
            boolean requireSecureMessaging) {
        this.selectionResult = selectionResult;
        this.sessionCrypto = SessionFactory.fromEstablishment(sessionResult);
        this.requireSecureMessaging = requireSecureMessaging;
    }

    @Override
    public synchronized <T> CommandResult<T> execute(Command<T> command) {
        if (!isOpen) {
            throw new IllegalStateException("Session is closed");
        }
        try {
            if (command instanceof AkeInTerminalModeCommand) {
                return doTerminalAuthentication(command);
            }
            // The KEK-protected command is registered with the session before chaining, so that
            // wrapping is applied while the command is secured.
            if (command instanceof KekProtected && sessionCrypto != null) {
                sessionCrypto.setKekProtected((KekProtected) command);
            }
            SingleCommandResponseParser<T> responseParser =
                    new SingleCommandResponseParser<>(sessionCrypto, requireSecureMessaging);
            List<ApduCommand> commands = responseParser.chainAndSecureCommand(command, selectionResult);
            List<ApduResult> apduResponses = sendCommands(commands);
            // After a filesystem reset the session is closed, but the responses already received
            // are still parsed and returned.
            if (command instanceof ResetFilesystemCommand) {
                close();
            }
            return processResponses(responseParser, command, apduResponses);
        } catch (IOException e) {
            throw new SeosException(e);
        }
    }

    @Override
    public synchronized void reSelect(SessionParameters parameters) throws SessionException {
        if (!isOpen) {
            throw new IllegalStateException("Session is closed");
        }
        select(parameters);
        authenticate(parameters, null);
        // This can only turn secure messaging off; a reselect never turns it on.
        requireSecureMessaging &= !parameters.isSecureMessagingDisabled();
    }

    @Override
    public synchronized SelectionResult selectionResult() {
        return selectionResult;
    }

    @Override
    public void close() {
        isOpen = false;
    }

    @Override
    public boolean isOpen() {
        return isOpen;
    }

    synchronized void setSessionCrypto(SecureSession sessionCrypto) {
        this.sessionCrypto = sessionCrypto;
    }

    synchronized void setSelectionResult(SelectionResult selectionResult) {
        this.selectionResult = selectionResult;
    }
}
