package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.KekProtected;
import com.assaabloy.seos.access.commands.PseudoRandomAuthentication;
import com.assaabloy.seos.access.commands.SelectionCommands;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.InvalidCounterException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.crypto.SecureSession;

/**
 * A class for creating and processing Offline Scripts.
 * <p>
 * A script must be created with either a ScriptParameters or a SelectionResult and a SecureSession
 * and will run in a {@link SeosOfflineScriptExecutor}. The script can then be acquired by {@link #generateScript()} and
 * processed by {@link #processScriptResult(List, List)}. A new script cannot be generated again by this class instance.
 */
public class SeosOfflineScript {
    private static final Logger LOGGER = LoggerFactory.getLogger(SeosOfflineScript.class);

    private final List<ScriptCommand> scriptCommands = new ArrayList<>();

    private SelectionResult selectionResult;
    private final boolean requireSecureMessaging;
    private SecureSession sessionCrypto = null;
    private ApduCommandResponseContext context = null;

    private State state = State.CREATING;

    /**
     * Keyed by the setup command's position in the script. A missing key means the command was
     * added by the caller, and its result is returned to the caller.
     */
    private final Map<Integer, Command> commandStates = new HashMap<>();
    private final Map<Integer, SessionException.Phase> commandPhases = new HashMap<>();

    /**
     * Creates a new script with an existing SelectionResult.
     * <p>
     * The {@link SecureSession} must have at least ifd random to be able to keep track
     * of the counter.
     * <p>
     * The {@link SecureSession} can either have read necessary keys for
     * credential reading for secured responses, or it can be the keys
     * resulting of a previous script execution in order to parse another scripts
     * response.
     *
     * @param selectionResult SelectionResult from prior selection
     * @param requireSecureMessaging If responses requires secured messaging
     * @param previousSession Secure session to secure the commands and keep track of the counter
     */
    public SeosOfflineScript(SelectionResult selectionResult,
                             boolean requireSecureMessaging,
                             SecureSession previousSession) {
        this.selectionResult = selectionResult;
        this.requireSecureMessaging = requireSecureMessaging;
        this.sessionCrypto = previousSession;
    }

    /**
     * Generates a script with all necessary setup commands based on
     * the {@link ScriptParameters} provided.
     *
     * @param parameters Necessary info for generating a script
     */
    public SeosOfflineScript(ScriptParameters parameters) {
        this.requireSecureMessaging = parameters.isRequireSecureMessaging();

        // Indices must follow the order of scriptCommands, because processScriptResult matches
        // results to commands by this position.
        int apduCommandCounter = 0;

        if (parameters.isSelectApplet()) {
            Command selectSeos = SelectionCommands.selectSeosByAID();
            addSetupCommand(selectSeos, apduCommandCounter++, SessionException.Phase.SELECT_SEOS);
        }

        Command selectionCommand = selectCommand(parameters);
        addSetupCommand(selectionCommand, apduCommandCounter++, SessionException.Phase.SELECT_DF);

        if (parameters.getSymmetricAuthenticationKeyset() != null) {
            // selectionResult stays null when there is no authentication, so such scripts never
            // need the diversifier or algorithms.
            this.selectionResult = parameters.selectionResult();

            Command generalAuthenticatePseudoRandomGetChallengeCommand = SelectionCommands.generalAuthenticatePseudoRandomGetChallenge(
                    parameters.getSymmetricAuthenticationKeyset(),
                    (short) parameters.getCounter(),
                    this.selectionResult);

            addSetupCommand(generalAuthenticatePseudoRandomGetChallengeCommand, apduCommandCounter++, SessionException.Phase.AUTHENTICATION);

            Command generalAuthenticatePseudoRandomAuthenticationCommand = SelectionCommands.generalAuthenticatePseudoRandomAuthentication(
                    parameters.getSymmetricAuthenticationKeyset(),
                    parameters.getCounter(),
                    this.selectionResult,
                    parameters.isUseTestVectors());

            addSetupCommand(generalAuthenticatePseudoRandomAuthenticationCommand, apduCommandCounter++, SessionException.Phase.AUTHENTICATION);

            // Parsing without a card response gives a session that can secure the commands added
            // later at generation time. handleInitCommand replaces it with the real session when
            // results are processed.
            sessionCrypto = (SecureSession) generalAuthenticatePseudoRandomAuthenticationCommand.parseResponse(null);

            // kekKeyPair is null unless setStaticKeyEncryptionKey was called.
            sessionCrypto.setKeyPair(parameters.kekKeyPair());
        }
    }

    /**
     * Process apdu results by calling {@link Command#parseResponse(byte[])}
     * and generating initial SE session Cryptograms.
     *
     * @param command Command to process
     * @param commandApdu Apdu command
     * @param apduResultAssembler Result of the command
     */
    private void handleInitCommand(Command command, ApduCommand commandApdu, CommandResult<byte[]> apduResultAssembler) {
        // For authentication, the IFD randoms are taken from the APDU actually sent. A new context
        // is created, so later responses are decrypted with the new session.
        if (command instanceof PseudoRandomAuthentication) {
            ((PseudoRandomAuthentication) command).initIfdRandomsFromApduCommand(commandApdu);
            this.sessionCrypto = (SecureSession) command.parseResponse(apduResultAssembler.responseData()); // This parses the current APDU part
            this.context = new ApduCommandResponseContext(this.sessionCrypto);
        } else {
            command.parseResponse(apduResultAssembler.responseData());
        }
    }

    /**
     * Add APDUs for session setup, select and parse response for select commands
     *
     * @param command Command to add to script
     * @param commandIndex Index of current command
     * @param phase Phase of current command
     */
    private void addSetupCommand(Command command, int commandIndex, SessionException.Phase phase) {
        // Each entry captures the session as it is now. Setup commands added before authentication
        // capture a null session.
        scriptCommands.add(new ScriptCommand(
                command,
                selectionResult,
                sessionCrypto,
                requireSecureMessaging));
        commandStates.put(commandIndex, command);
        commandPhases.put(commandIndex, phase);
    }

    /**
     * Add APDUs for commands after the session has been initiated.
     *
     * @param command Command to add to script
     */
    private void addSessionCommand(Command command) {
        // Registered only when a session exists; scripts without authentication skip it.
        if (command instanceof KekProtected && this.sessionCrypto != null) {
            this.sessionCrypto.setKekProtected((KekProtected) command);
        }
        scriptCommands.add(new ScriptCommand(
                command,
                selectionResult,
                sessionCrypto,
                requireSecureMessaging));
    }

    /**
     * Create a selection command based on parameters
     *
     * @param parameters The script parameters
     * @return The selection command
     */
    private Command selectCommand(ScriptParameters parameters) {
        Command result = null;
        switch (parameters.getSelect().type()) {
            case ADF:
                result = SelectionCommands.selectAdfWithPrivacy(
                        parameters.getPrivacyKeyset(),
                        parameters.getSelect().adfOid(),
                        parameters.getSelect().additionalAdfOids());
                break;
            case GDF:
                result = SelectionCommands.selectGdfWithPrivacy(parameters.getPrivacyKeyset());
                break;
            case EXTENDED_ADF:
                result = SelectionCommands.extendedSelectAdfWithPrivacy(
                        parameters.getPrivacyKeyset(),
                        parameters.getSelect().adfOid(),
                        parameters.getSelect().additionalAdfOids());
                break;
            default:
                throw new IllegalStateException("Unknown selection type");
        }
        return result;
    }

    /**
     * Add command to current script.
     *
     * @param command Command to add to script
     * @throws IllegalStateException if generateScript() has already been called
     */
    public SeosOfflineScript addScriptCommand(Command command) {
        if (this.state != State.CREATING) {
            throw new IllegalStateException("The script has already been committed");
        }
        addSessionCommand(command);
        return this;
    }

    /**
     * Seal the script and generate the APDUs that are to be invoked by {@link SeosOfflineScriptExecutor}.
     * @return List of APDUs that are ready for execution
     * @throws IllegalStateException if script has already been generated
     */
    public List<ApduCommand> generateScript() {
        // Both generated and processed scripts are refused, so a script yields APDUs exactly once.
        if (state == State.PROCESSED) {
            throw new IllegalStateException("Script has already been executed");
        }
        if (state == State.GENERATED) {
            throw new IllegalStateException("The script has already been generated");
        }
        this.state = State.GENERATED;
        List<ApduCommand> result = new ArrayList<>();

        for (ScriptCommand scriptCommand : scriptCommands) {
            // Each command gets its own context, so it is chained and secured on its own with the
            // session it captured.
            var commandResultContext = new ApduCommandResponseContext(scriptCommand.sessionCrypto());
            List<ApduCommand> apduCommands = commandResultContext.chainAndSecureCommand(scriptCommand.command(),
                    scriptCommand.selectionResult(),
                    scriptCommand.isRequireSecureMessaging());

            if (LOGGER.isDebugEnabled()) {
                for (ApduCommand commandApdu : apduCommands) {
                    commandApdu.toHexString();
                }
            }
            result.addAll(apduCommands);
        }
        // No secure session exists when the script was set up without authentication.
        if (sessionCrypto != null) {
            // Processing later decrypts with this same session object, starting from its reset
            // state.
            this.sessionCrypto.reset();
        }
        return result;
    }

    /**
     * Process the results of the executed script.
     * <p>
     * If the method throws an exception then none of the scripts results can be trusted.
     *
     * @param apduCommands APDU commands submitted to {@link SeosOfflineScriptExecutor}
     * @param apduResults  APDU results returned from {@link SeosOfflineScriptExecutor}
     * @return Command results from script commands that are not used for session initiation
     * @throws SessionException if one or several APDUs execution failed. Any result from script must
     *                          be discarded.
     * @throws IllegalArgumentException if apduResults is <code>null</code>
     */
    public List<CommandResult<byte[]>> processScriptResult(List<ApduCommand> apduCommands, List<ApduResult> apduResults) throws SessionException {
        // Set first, so even a rejected call prevents later generation.
        this.state = State.PROCESSED;
        if (apduResults == null) {
            throw new IllegalArgumentException("apduResults must not be null");
        }
        List<CommandResult<byte[]>> results = new ArrayList<>();

        int commandIndex = 0;
        this.context = new ApduCommandResponseContext(this.sessionCrypto);

        for (ApduResult apduResult : apduResults) {
            try {
                apduResult.toHexString();
                // commandIndex advances only when a command is complete. GET RESPONSE results
                // therefore attach to the command that started the chain.
                PartialCommandResult partialCommandResult = this.context.appendAndDecryptResponse(apduCommands.get(commandIndex), apduResult);
                if (partialCommandResult.state() == PartialCommandResult.State.FULL) {
                    var command = commandStates.get(commandIndex);
                    CommandResult<byte[]> commandResult = partialCommandResult.result();
                    if (command == null) {
                        results.add(commandResult);
                    } else {
                        handleInitCommand(command, apduCommands.get(commandIndex), commandResult);
                    }
                }
                // A partial response means more data follows for the same command, so the index
                // stays.
                if (partialCommandResult.state() != PartialCommandResult.State.PARTIAL_RESPONSE) {
                    commandIndex++;
                }
            } catch (InvalidCounterException e) {
                // Reports the counter the card expected, so the caller can rebuild the script with
                // it.
                throw new AuthenticationCounterException(e.expectedCounter());
            } catch (RuntimeException e) {
                // Failures in setup commands are wrapped with their phase; failures in caller
                // commands are rethrown unchanged.
                SessionException.Phase phase = commandPhases.get(commandIndex);
                if (phase != null) {
                    throw new SessionException(phase, "Failed to process script results", e);
                }
                throw e;
            }
        }
        return results;
    }

    /**
     * Get session crypto.
     * <p>
     * This can be used to persist the selection and session keys into a {@link SessionStateInformation}.
     * <p>
     * If the script was created with a {@link SelectionResult} and a {@link SecureSession}, then
     * this method can be used to acquire the updated secure session that can be used for reading
     * additional commands on the same mobile credential.
     *
     * @return SessionEstablishmentResult for the session
     */
    public SessionEstablishmentResult sessionKeys() {
        // Null when the script was built without authentication and without a previous session.
        return this.sessionCrypto != null ? this.sessionCrypto.getSessionResult() : null;
    }

    /**
     * Returns the live map, not a copy.
     */
    Map<Integer, Command> commandStates() {
        return this.commandStates;
    }

    /**
     * Captures everything needed to secure one command at generation time, independent of later
     * session changes.
     */
    private static class ScriptCommand {
        private final Command command;
        private final SelectionResult selectionResult;
        private final SecureSession sessionCrypto;
        private final boolean requireSecureMessaging;

        ScriptCommand(Command command,
                      SelectionResult selectionResult,
                      SecureSession sessionCrypto,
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

        SecureSession sessionCrypto() {
            return sessionCrypto;
        }

        boolean isRequireSecureMessaging() {
            return requireSecureMessaging;
        }
    }

    private enum State {
        CREATING,
        GENERATED,
        PROCESSED
    }
}
