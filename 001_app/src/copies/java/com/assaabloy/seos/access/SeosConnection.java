package com.assaabloy.seos.access;

import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.SelectionCommands;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.domain.AlgorithmInfo;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.SeosException;

/**
 * Use a SeosConnection to access a Seos instance via {@link ApduConnection}.
 */
public class SeosConnection {

    private final ApduConnection apduConnection;

    private Session currentSession;

    /**
     * Create new seos connection abstraction with the APDU connection.
     *
     * @param apduConnection the APDU connection to use
     */
    public SeosConnection(ApduConnection apduConnection) {
        this.apduConnection = apduConnection;
    }

    /**
     * Only one open session per connection. Secure messaging is forced on when card AKE parameters
     * are given, whatever the session parameters say.
     */
    private Session establishSession(SessionParameters parameters, TerminalAkeParameters akeParameters) throws SessionException {
        if (currentSession != null && currentSession.isOpen()) {
            throw new IllegalStateException("There is already an open session on this ApduConnection");
        }
        SessionImpl session = new SessionImpl(apduConnection, parameters.isRequireSecureMessaging() || akeParameters != null);
        // Some transports need Seos selected by AID before the ADF or GDF selection; others are
        // already routed to it.
        if (apduConnection.requiresSelectAid()) {
            verifyCommandResult(session.execute(SelectionCommands.selectSeosByAID()), "Could not select Seos");
        }
        session.establishSession(parameters, akeParameters);
        // Assigned only after establishment succeeds, so a failed attempt leaves the previous
        // session recorded.
        currentSession = session;
        return session;
    }

    private void verifyCommandResult(CommandResult<?> commandResult, String message) throws SessionException {
        if (commandResult.status() != CommandResult.Status.SUCCESS) {
            // Every failure is reported as the SELECT_SEOS phase, whatever the command was.
            throw new SessionException(SessionException.Phase.SELECT_SEOS, message);
        }
    }

    /**
     * Tries to read selection info from mobile credential.<br>
     * Should anyone have created a session on this connection, this information
     * will be returned instead.
     *
     * @return information needed for parsing credential data
     */
    public AlgorithmInfo readAlgorithmInfo() {
        // Reuses the recorded session's selection result without contacting the card, even if that
        // session is closed.
        if (currentSession != null) {
            return currentSession.selectionResult().algorithmInfo();
        }
        // A temporary session without secure messaging. It is not recorded, so it does not block a
        // later establishSession.
        SessionImpl session = new SessionImpl(apduConnection, false);
        if (apduConnection.requiresSelectAid()) {
            CommandResult<?> selectSeosResult = session.execute(SelectionCommands.selectSeosByAID());
            if (selectSeosResult.status() != CommandResult.Status.SUCCESS) {
                throw new SeosException("Could not select Seos");
            }
        }
        // GDF selection with the Genesis privacy keyset; its response carries the algorithm info.
        CommandResult<?> selectionResult =
                session.execute(SelectionCommands.selectGdfWithPrivacy(new GenesisPrivacyKeyset()));
        if (selectionResult.status() != CommandResult.Status.SUCCESS || !selectionResult.hasResponseData()) {
            throw new SeosException("Failed to read Seos algorithm info");
        }
        return ((SelectionResult) selectionResult.responseData()).algorithmInfo();
    }

    /**
     * Establish a new SEOS session. To fully read and write data, a number of commands need to
     * be executed after this method. This includes privacy selection, authentication and
     * credential read.
     *
     * @param sessionParameters All required credentials, identifiers and protocol parameters
     * @return a new Session instance if the requested parameters are appropriate
     * @throws IllegalStateException if there is already an open Session
     */
    public Session establishSession(SessionParameters sessionParameters) throws SessionException {
        return this.establishSession(sessionParameters, null);
    }

    Session establishCardSession(TerminalAkeParameters akeParameters) throws SessionException {
        return establishSession(akeParameters.getCardSessionParameters(), akeParameters);
    }

    /**
     * Resume an already established session between this mobile phone and Seos.
     *
     * <p>This method can be used if an initial session has already been established and can
     * be resumed by the application. In this it can be executed in a new runtime by using
     * persisted data that has been saved from an initial session.</p>
     *
     * <p>The session state information will be processed before this method is completed.</p>
     *
     * @param selectionResult      result from previously SELECTed applet
     * @param sessionEstablishmentResult all session keys and session id
     * @param requireSecureMessaging defines if responses from Seos must be secured or not. Commands
     *                               to Seos will always be secured independent on requireSecureMessaging.
     * @return new Session with a previously established session state
     */
    public Session resumeSession(SelectionResult selectionResult,
                                 SessionEstablishmentResult sessionEstablishmentResult,
                                 boolean requireSecureMessaging)
        throws SessionException {
        // Same single-open-session rule as establishSession.
        if (currentSession != null && currentSession.isOpen()) {
            throw new IllegalStateException("There is already an open session on this ApduConnection");
        }
        SessionImpl session = new SessionImpl(apduConnection, requireSecureMessaging);
        if (apduConnection.requiresSelectAid()) {
            verifyCommandResult(session.execute(SelectionCommands.selectSeosByAID()), "Could not select Seos");
        }
        session.resumeSession(selectionResult, sessionEstablishmentResult, requireSecureMessaging);
        currentSession = session;
        return session;
    }
}
