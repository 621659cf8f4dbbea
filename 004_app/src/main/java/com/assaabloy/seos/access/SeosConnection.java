package com.assaabloy.seos.access;

import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.SelectionCommands;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.domain.AlgorithmInfo;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.SeosException;

/**
 * A connection wrapper for establishing Seos sessions. This class combines an ApduConnection, a
 * physical way of transmitting APDUs, with ways of negotiating secure sessions. There can only be one
 * open Seos Session on one SeosConnection at a time.
 */
public class SeosConnection {
	
	private final ApduConnection apduConnection;
	private Session currentSession;

	/**
	 * Constructs a new SeosConnection for an ApduConnection.
	 * 
	 * @param apduConnection The Apdu connection for the Seos card.
	 */
	public SeosConnection(ApduConnection apduConnection) {
		this.apduConnection = apduConnection;
	}


	/**
	 * Reads security algorithm information from the SEOS card using the GENESIS keys. If a session exists, its
	 * algorithm info is returned instead.
	 *
	 * @return AlgorithmInfo
	 */
	public AlgorithmInfo readAlgorithmInfo() {
		// An existing session is used even if it is closed, so no card traffic happens then.
		if (currentSession != null) {
			return currentSession.selectionResult().algorithmInfo();
		}

		// This temporary session is never stored, so it does not block a later establishSession.
		SessionImpl session = new SessionImpl(apduConnection, false);

		// The select status here is not a SessionException, unlike in the methods below.
		if (apduConnection.requiresSelectAid()) {
			final CommandResult.Status status = session.execute(SelectionCommands.selectSeosByAID()).status();
			if (status != CommandResult.Status.SUCCESS) {
				throw new SeosException("Could not select Seos");
			}
		}

		final CommandResult<SelectionResult> selectionResultCommandResult =
				session.execute(SelectionCommands.selectGdfWithPrivacy(new GenesisPrivacyKeyset()));
		if (selectionResultCommandResult.status() != CommandResult.Status.SUCCESS ||
				!selectionResultCommandResult.hasResponseData()) {
			throw new SeosException("Failed to read Seos algorithm info");
		}

		return selectionResultCommandResult.responseData().algorithmInfo();
	}

	/**
	 * Resumes an already established session without having to do the selection and authentication steps again.
	 * @param selectionResult The result from the previous Seos session.
	 * @param establishmentResult The session result from the previous Seos session.
	 * @param requireSecureMessaging Set to true if all commands on this connection should be secured using secure
	 *                               messaging.
	 * @return A new session with the resumed state
	 * @throws SessionException if the Seos card did not accept the session
	 */
	public Session resumeSession(SelectionResult selectionResult, SessionEstablishmentResult establishmentResult, boolean requireSecureMessaging) throws SessionException {
		// Only an open session blocks this. A closed one is replaced.
		if (currentSession != null && currentSession.isOpen()) {
			throw new IllegalStateException("There is already an open session on this ApduConnection");
		}

		SessionImpl session = new SessionImpl(apduConnection, requireSecureMessaging);
		// The AID select comes before resuming, because the card needs the application selected
		// again.
		if (apduConnection.requiresSelectAid()) {
			verifyCommandResult(session.execute(SelectionCommands.selectSeosByAID()), "Could not select Seos");
		}
		session.resumeSession(selectionResult, establishmentResult, requireSecureMessaging);
		// The session is stored only after it succeeds, so a failed resume leaves the previous one
		// in place.
		this.currentSession = session;
		return session;
	}

	/**
	 * Establishes a new session with the Seos card on this SeosConnection.
	 *
	 * @param sessionParameters The parameters for this session.
	 * @return A new session if the Seos card answered with no error.
	 * @throws SessionException if the Seos card did not accept the session.
	 */
	public Session establishSession(SessionParameters sessionParameters) throws SessionException {
		return establishSession(sessionParameters, null);
	}

	private Session establishSession(SessionParameters sessionParameters, TerminalAkeParameters terminalAkeParameters) throws SessionException {
		if (currentSession != null && currentSession.isOpen()) {
			throw new IllegalStateException("There is already an open session on this ApduConnection");
		}
		SessionImpl session = new SessionImpl(apduConnection,
				sessionParameters.isRequireSecureMessaging() || terminalAkeParameters != null);

		if (apduConnection.requiresSelectAid()) {
			verifyCommandResult(session.execute(SelectionCommands.selectSeosByAID()), "Could not select Seos");
		}
		// This can throw, in which case currentSession keeps its old value.
		session.establishSession(sessionParameters, terminalAkeParameters);

		this.currentSession = session;
		return session;
	}

	/**
	 * Establishes a card session using the given terminal AKE parameters.
	 *
	 * @param parameters Parameters to use for the session establishment with Seos
	 * @return A new Session
	 * @throws SessionException If the card responded with an error status word
	 */
	Session establishCardSession(TerminalAkeParameters parameters) throws SessionException {
		return establishSession(parameters.getCardSessionParameters(), parameters);
	}

	private void verifyCommandResult(CommandResult commandResult, String errorMsg) throws SessionException {
		if (commandResult.status() != CommandResult.Status.SUCCESS) {
			// A failed select is always reported as the select phase.
			throw new SessionException(SessionException.Phase.SELECT_SEOS, errorMsg);
		}
	}

}
