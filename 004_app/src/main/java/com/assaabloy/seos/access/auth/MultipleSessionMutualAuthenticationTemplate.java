package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.crypto.SessionCrypto;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.util.CommandCreator;
import com.assaabloy.seos.access.util.SeosException;

import java.util.List;

/**
 * Multiple-session authentication. Authentication is made against two sessions:
 * <p>
 * 1. The {@link #localSession}, which also runs the final command, and
 * <p>
 * 2. The {@link #remoteSession}, which receives each local response and whose
 * response is passed on to the next local command.
 */
abstract class MultipleSessionMutualAuthenticationTemplate extends MutualAuthenticationTemplate {

    /**
     * Kept alongside the superclass copy because the superclass fields are private.
     */
    private final Session localSession;
    private final SymmetricKeyPair kekKeyPair;
    private final Session remoteSession;

    MultipleSessionMutualAuthenticationTemplate(Session localSession,
                                                SymmetricKeyPair kekKeyPair,
                                                Session remoteSession) {
        super(localSession, kekKeyPair);
        this.localSession = localSession;
        this.kekKeyPair = kekKeyPair;
        this.remoteSession = remoteSession;

        // Fails construction early when both chains differ in length, since step i of one is
        // paired with step i of the other.
        DataValidator.ofEqualSize(authenticationChain(), remoteChain(),
                "local commands", "remote commands");
    }

    /**
     * Executes key exchange chain between two sessions: {@link #remoteSession} and {@link #localSession},
     * and returns a {@link SessionCrypto} instance.
     *
     * @return Instance of {@link SessionCrypto} which contains symmetric cryptography keys
     * @throws SessionException On protocol execution error
     */
    @Override
    public SessionCrypto authenticate() throws SessionException {
        // Checked again because the chains are rebuilt on each call and may differ from
        // construction time.
        DataValidator.ofEqualSize(authenticationChain(), remoteChain(),
                "local commands", "remote commands");

        try {
            List<CommandCreator<byte[], byte[]>> localCommandCreators = authenticationChain();
            List<CommandCreator<byte[], byte[]>> remoteCommandCreators = remoteChain();
            CommandCreator<SessionCrypto, byte[]> lastCommandCreator = finalCreator();

            byte[] previousResponseData = null;

            // Per step: local command from the previous remote response, then remote command from
            // that local response. The first local command receives null.
            for (int i = 0; i < localCommandCreators.size(); i++) {

                CommandResult<byte[]> localCommandResult =
                        localSession.execute(localCommandCreators.get(i).create(previousResponseData));

                verify(localCommandResult, SessionException.Phase.AUTHENTICATION,
                        "Local authentication failed at APDU #" + i);

                // Unlike the single-session template, a null command is not skipped here; both
                // sessions run every step.
                CommandResult<byte[]> remoteCommandResult =
                        remoteSession.execute(remoteCommandCreators.get(i).create(localCommandResult.responseData()));

                verify(remoteCommandResult, SessionException.Phase.AUTHENTICATION,
                        "Remote authentication failed at APDU #" + i);

                // Only the remote response feeds forward; the local response is consumed by the
                // remote command alone.
                previousResponseData = remoteCommandResult.responseData();
            }

            // The final command runs on the local session with the last remote response, or null
            // if both chains are empty.
            Command<SessionCrypto> finalCommand = lastCommandCreator.create(previousResponseData);
            CommandResult<SessionCrypto> finalCommandResult = localSession.execute(finalCommand);

            verify(finalCommandResult, SessionException.Phase.AUTHENTICATION,
                    String.format("%s failed", finalCommand.getClass().getSimpleName()));

            SessionCrypto sessionCrypto = finalCommandResult.responseData();
            // Static KEK keys are attached after a successful final command, so the returned
            // crypto carries both session and KEK keys.
            sessionCrypto.setKeyPair(kekKeyPair);

            return sessionCrypto;
        } catch (SeosException e) {
            // Library exceptions are wrapped so callers only see SessionException in the
            // authentication phase.
            throw new SessionException(SessionException.Phase.AUTHENTICATION, "Failed to authenticate", e);
        }
    }

    abstract List<CommandCreator<byte[], byte[]>> remoteChain();
}
