package com.assaabloy.seos.access;

import com.assaabloy.seos.access.SessionException.Phase;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.KekProtected;
import com.assaabloy.seos.access.commands.PseudoRandomAuthentication;
import com.assaabloy.seos.access.commands.SelectionCommands;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.crypto.SessionCrypto;
import com.assaabloy.seos.access.util.InvalidCounterException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates offline scripts that can be executed through some other connection. It does not require an
 * {@link ApduConnection} to the terminal.
 * <p>
 * To execute a script:
 * <ul>
 *     <li>Create a {@link SeosOfflineScript}.
 *     <li>Call {@link #addScriptCommand(Command)} for each command that will be part of the script.
 *     <li>Call {@link #generateScript()} to generate the script.
 *     <li>The script should now include the commands that were added by the calls to addScriptCommand above.
 *     <li>The result of executing the script by the terminal is used as input in {@link #processScriptResult(List, List)}.
 * </ul>
 */
@SuppressWarnings("rawtypes")
public class SeosOfflineScript {

    private enum State {
        /** Script is allowed to create, but not yet generated. */
        CREATING,
        /** Script is generated, cannot be modified, nor generated. */
        GENERATED,
        /** Script is processed, cannot be modified, nor generated. */
        PROCESSED
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(SeosOfflineScript.class);
    private final List<ScriptCommand> scriptCommands = new ArrayList<>();
    private SelectionResult selectionResult;
    private final boolean requireSecureMessaging;
    private SessionCrypto sessionCrypto = null;
    private ApduCommandResponseContext context = null;
    private SeosOfflineScript.State state = SeosOfflineScript.State.CREATING;
    private final Map<Integer, Command> commandStates = new HashMap<>();
    private final Map<Integer, SessionException.Phase> commandPhases = new HashMap<>();

    /**
     * Creates a script from {@code scriptParameters}.
     *
     * @param scriptParameters the script parameters
     */
    public SeosOfflineScript(ScriptParameters scriptParameters) {
        // Setup commands take indices from zero in script order, so processScriptResult can look
        // each one up in commandStates and commandPhases by its result position.
        requireSecureMessaging = scriptParameters.isRequireSecureMessaging();
        int commandIndex = 0;
        if (scriptParameters.isSelectApplet()) {
            Command<Void> selectSeos = SelectionCommands.selectSeosByAID();
            // Selecting the applet is optional; without it the DF selection gets index 0.
            addSetupCommand(selectSeos, commandIndex++, Phase.SELECT_SEOS);
        }
        Command selectCommand = selectCommand(scriptParameters);
        addSetupCommand(selectCommand, commandIndex++, Phase.SELECT_DF);
        if (scriptParameters.getSymmetricAuthenticationKeyset() != null) {
            // selectionResult is set only when authenticating, so the selection commands queued
            // above hold a null selection result.
            this.selectionResult = scriptParameters.selectionResult();

            // Pseudo random authentication, with available keys
            Command<byte[]> getChallenge = SelectionCommands.generalAuthenticatePseudoRandomGetChallenge(
                    scriptParameters.getSymmetricAuthenticationKeyset(),
                    (short)scriptParameters.getCounter(), selectionResult);
            // The challenge and the authentication command share a phase but take separate
            // indices, the challenge first.
            addSetupCommand(getChallenge, commandIndex++, Phase.AUTHENTICATION);
            Command<SessionCrypto> authCommand = SelectionCommands.generalAuthenticatePseudoRandomAuthentication(
                    scriptParameters.getSymmetricAuthenticationKeyset(), scriptParameters.getCounter(), selectionResult,
                    scriptParameters.isUseTestVectors());
            // commandIndex is not incremented here because no setup command follows.
            addSetupCommand(authCommand, commandIndex, Phase.AUTHENTICATION);
            // Parsing with null gives a SessionCrypto before any card response exists, so commands
            // added later can be secured at generation time.
            this.sessionCrypto = authCommand.parseResponse(null);
            // Commands added later through addScriptCommand are KEK protected with these static
            // keys.
            sessionCrypto.setKeyPair(scriptParameters.kekKeyPair());
        }
    }

    /**
     * Specify already established session.
     *
     * @param selectionResult    the initial selection result
     * @param requireSecureMessaging flag indicating whether secure messaging should be enabled
     * @param sessionCrypto  crypto parameters obtained from previous session
     */
    public SeosOfflineScript(SelectionResult selectionResult, boolean requireSecureMessaging,
                             SessionCrypto sessionCrypto) {
        this.selectionResult = selectionResult;
        this.requireSecureMessaging = requireSecureMessaging;
        this.sessionCrypto = sessionCrypto;
    }

    /**
     * Add a command to the script.
     * <p>
     * Notice: this method cannot be called once {@link #generateScript()} has been called.
     *
     * @param command command to execute
     * @throws IllegalStateException is thrown if {@link #generateScript()} has already been called.
     */
    public SeosOfflineScript addScriptCommand(Command command) {
        if (state != State.CREATING) {
            throw new IllegalStateException("The script has already been committed");
        }
        // Commands added here get no entry in commandStates, which is what makes
        // processScriptResult return their results rather than treat them as setup.
        addSessionCommand(command);
        return this;
    }

    /**
     * Generate the APDU commands of the script. The resulting script can be executed elsewhere and then the result
     * can be processed by calling {@link #processScriptResult(List, List)}.
     * <p>
     * Notice: after this method, the state of the script cannot be modified. This means no additional calls to
     * {@link #addScriptCommand(Command)} is allowed after generating the script.
     *
     * @return the generated APDU commands
     * @throws IllegalStateException if the script is already generated or executed
     */
    public List<ApduCommand> generateScript() {
        if (state == State.PROCESSED) {
            throw new IllegalStateException("Script has already been executed");
        }
        if (state == State.GENERATED) {
            throw new IllegalStateException("The script has already been generated");
        }
        // The state changes before any APDU is built, so a failure during generation still blocks
        // a second attempt.
        state = State.GENERATED;

        List<ApduCommand> apduCommands = new ArrayList<>();
        for (ScriptCommand scriptCommand : scriptCommands) {
            // Each command gets a fresh context built from the crypto captured when it was added,
            // so setup commands queued before authentication stay unsecured.
            List<ApduCommand> commands = new ApduCommandResponseContext(scriptCommand.sessionCrypto())
                    .chainAndSecureCommand(scriptCommand.command(), scriptCommand.selectionResult(),
                            scriptCommand.isRequireSecureMessaging());
            if (LOGGER.isDebugEnabled()) {
                for (ApduCommand cmd : commands) {
                    LOGGER.debug("Script: {}", cmd.toHexString());
                }
            }
            apduCommands.addAll(commands);
        }
        // Securing the commands above moved the shared session state forward; processing must
        // replay it from the start to match the card.
        if (sessionCrypto != null) {
            // Reset the session state so processing the results starts from the same state
            sessionCrypto.reset();
        }
        return apduCommands;
    }

    /**
     * Process the result of executing the script. The raw data of each result is decrypted and makes the
     * resulting data available in the returned {@link CommandResult}s. Results of the setup commands are
     * not included.
     * <p>
     * {@link #generateScript()} must be called before this method, with any calls to
     * {@link #addScriptCommand(Command)} before that.
     *
     * @param apduCommands the list of the generated commands
     * @param apduResults the result of executing the script
     * @return the result(s) of the command(s) that were executed
     * @throws IllegalArgumentException if {@code apduResults} is null
     * @throws SessionException when something fails while processing the result bytes of a setup command
     */
    public List<CommandResult<byte[]>> processScriptResult(List<ApduCommand> apduCommands, List<ApduResult> apduResults)
            throws SessionException {
        // The state changes before the null check, so even a rejected call blocks a later
        // generateScript.
        state = State.PROCESSED;

        if (apduResults == null) throw new IllegalArgumentException("apduResults must not be null");
        List<CommandResult<byte[]>> resultList = new ArrayList<>();
        // commandIndex counts commands, not APDUs: a partial response keeps it in place, so
        // results must line up with the generated commands that index refers to.
        int commandIndex = 0;
        // Processing starts with the initial crypto, which generateScript reset; authentication
        // swaps in a new context from handleInitCommand.
        context = new ApduCommandResponseContext(sessionCrypto);
        for (ApduResult apduResult : apduResults) {
            try {
                LOGGER.debug("Script response: {}", apduResult.toHexString());
                PartialCommandResult<byte[]> partialCommandResult = context.appendAndDecryptResponse(apduCommands.get(commandIndex), apduResult);
                // Setup command results are consumed here and never reach the returned list.
                if (partialCommandResult.state() == PartialCommandResult.State.FULL) {
                    Command command = commandStates.get(commandIndex);
                    CommandResult<byte[]> result = partialCommandResult.result();
                    if (command == null) {
                        resultList.add(result);
                    } else {
                        handleInitCommand(command, apduCommands.get(commandIndex), result);
                    }
                }
                // Any state other than PARTIAL_RESPONSE completes the current command, so the next
                // result belongs to the next command.
                if (partialCommandResult.state() != PartialCommandResult.State.PARTIAL_RESPONSE) {
                    commandIndex++;
                }
            } catch (InvalidCounterException e) {
                // A counter mismatch is reported with the counter the card expects, so the caller
                // can regenerate with that value.
                throw new AuthenticationCounterException(e.expectedCounter());
            } catch (RuntimeException e) {
                // A failure is wrapped with its setup phase only when it happened during a setup
                // command; failures in added commands are rethrown unchanged.
                SessionException.Phase phase = commandPhases.get(commandIndex);
                if (phase != null) {
                    throw new SessionException(phase, "Failed to process script results", e);
                }
                throw e;
            }
        }
        return resultList;
    }

    /**
     * Runs once per finished setup command, in order.
     */
    private void handleInitCommand(Command command, ApduCommand apduCommand, CommandResult<byte[]> result) {
        // The crypto built at generation time knew only this side's randoms; the real session
        // needs the randoms read back from the sent APDU together with the card response.
        if (command instanceof PseudoRandomAuthentication) {
            ((PseudoRandomAuthentication)command).initIfdRandomsFromApduCommand(apduCommand);
            this.sessionCrypto = (SessionCrypto) command.parseResponse(result.responseData());
            // Later results are decrypted with the session keys agreed with the card rather than
            // the provisional ones.
            context = new ApduCommandResponseContext(sessionCrypto);
        } else {
            // Nothing else to do but parse the result
            command.parseResponse(result.responseData());
        }
    }

    /**
     * Returns the current session keys, or null if no session crypto is available.
     */
    public SessionEstablishmentResult sessionKeys() {
        return sessionCrypto != null ? sessionCrypto.getSessionResult() : null;
    }

    Map<Integer, Command> commandStates() {
        return this.commandStates;
    }

    private void addSetupCommand(Command command, int commandIndex, Phase pahse) {
        // The crypto and selection in force at the moment of adding are stored with the command,
        // so order of adding decides how each command is secured.
        scriptCommands.add(new ScriptCommand(command, selectionResult, sessionCrypto, requireSecureMessaging));
        commandStates.put(commandIndex, command);
        commandPhases.put(commandIndex, pahse);
    }

    private void addSessionCommand(Command command) {
        if (command instanceof KekProtected && sessionCrypto != null) {
            sessionCrypto.setKekProtected((KekProtected) command);
        }
        scriptCommands.add(new ScriptCommand(command, selectionResult, sessionCrypto, requireSecureMessaging));
    }

    private Command selectCommand(ScriptParameters sessionParameters) {
        switch (sessionParameters.getSelect().type()) {
            case ADF:
                return SelectionCommands.selectAdfWithPrivacy(sessionParameters.getPrivacyKeyset(),
                        sessionParameters.getSelect().adfOid(), sessionParameters.getSelect().additionalAdfOids());
            case EXTENDED_ADF:
                return SelectionCommands.extendedSelectAdfWithPrivacy(sessionParameters.getPrivacyKeyset(),
                        sessionParameters.getSelect().adfOid(), sessionParameters.getSelect().additionalAdfOids());
            case GDF:
                return SelectionCommands.selectGdfWithPrivacy(sessionParameters.getPrivacyKeyset());
            case EMPTY:
            default:
                // EMPTY has no offline selection and is rejected like an unknown type.
                throw new IllegalStateException("Unknown selection type");
        }
    }

    /**
     * Immutable snapshot of the settings in force when a command was added to the script.
     */
    private static class ScriptCommand {

        private final Command command;
        private final SelectionResult selectionResult;
        private final SessionCrypto sessionCrypto;
        private final boolean requireSecureMessaging;

        ScriptCommand(Command command, SelectionResult selectionResult, SessionCrypto sessionCrypto,
                      boolean requireSecureMessaging) {

            this.command = command;
            this.selectionResult = selectionResult;
            this.sessionCrypto = sessionCrypto;
            this.requireSecureMessaging = requireSecureMessaging;
        }

        Command command() {
            return command;
        }

        SelectionResult selectionResult() {
            return selectionResult;
        }

        SessionCrypto sessionCrypto() {
            return sessionCrypto;
        }

        boolean isRequireSecureMessaging() {
            return requireSecureMessaging;
        }
    }
}
