/*
 * Runs mutual authentication as a chain of commands on one session. Each command is built from the
 * response data of the last executed command, and a final command then turns that response into a
 * SessionCrypto. Subclasses supply the chain and the final creator. The key pair given at
 * construction is attached to the result. A non-success status raises a SessionException, and a
 * SeosException thrown along the way is wrapped in one for the authentication phase.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.crypto.SessionCrypto;
import com.assaabloy.seos.access.util.CommandCreator;
import com.assaabloy.seos.access.util.SeosException;

import java.util.List;

public abstract class MutualAuthenticationTemplate {

    private final Session session;
    private final SymmetricKeyPair kekKeyPair;

    MutualAuthenticationTemplate(Session session, SymmetricKeyPair kekKeyPair) {
        this.session = session;
        this.kekKeyPair = kekKeyPair;
    }

    /**
     * Creators are run in list order, and the first one receives null because no response exists
     * yet.
     */
    abstract List<CommandCreator<byte[], byte[]>> authenticationChain();

    abstract CommandCreator<SessionCrypto, byte[]> finalCreator();

    /**
     * Executes the key exchange chain on the {@link #session}
     * and returns a {@link SessionCrypto} instance.
     *
     * Each command is created from the previous response; commands created as null are skipped.
     * The static key exchange keys are set on the returned session cryptography.
     *
     * @return Instance of {@link SessionCrypto} which contains symmetric cryptography keys
     * @throws SessionException On protocol execution error
     */
    public SessionCrypto authenticate() throws SessionException {
        try {
            List<CommandCreator<byte[], byte[]>> commandCreators = authenticationChain();
            CommandCreator<SessionCrypto, byte[]> lastCommandCreator = finalCreator();

            byte[] previousResponseData = null;

            for (CommandCreator<byte[], byte[]> commandCreator : commandCreators) {

                Command<byte[]> command = commandCreator.create(previousResponseData);
                // A creator may return null to skip its step. previousResponseData then stays
                // unchanged, so with a chain A, skipped B, C, creator C receives A's response.
                if (command != null) {
                    CommandResult<byte[]> commandResult = session.execute(command);
                    verify(commandResult, SessionException.Phase.AUTHENTICATION,
                            String.format("%s failed", command.getClass().getSimpleName()));
                    previousResponseData = commandResult.responseData();
                }
            }

            // If the chain is empty or every step was skipped, the final creator is called with
            // null.
            Command<SessionCrypto> finalCommand = lastCommandCreator.create(previousResponseData);
            CommandResult<SessionCrypto> finalCommandResult = session.execute(finalCommand);

            verify(finalCommandResult, SessionException.Phase.AUTHENTICATION,
                    String.format("%s failed", finalCommand.getClass().getSimpleName()));

            SessionCrypto sessionCrypto = finalCommandResult.responseData();
            // Attached after the final command succeeds, so the returned object carries both the
            // session keys and the static key pair.
            sessionCrypto.setKeyPair(kekKeyPair);

            return sessionCrypto;
        }
        catch (SeosException e) {
            throw new SessionException(SessionException.Phase.AUTHENTICATION, "Failed to authenticate", e);
        }
    }

    /**
     * Only the status is checked, not the response data, so a successful result passes its data
     * unchanged to the next creator.
     */
    static void verify(CommandResult commandResult,
                       SessionException.Phase phase,
                       String errorMessage) throws SessionException {
        if (commandResult.status() != CommandResult.Status.SUCCESS) {
            throw new SessionException(phase, errorMessage);
        }
    }
}
