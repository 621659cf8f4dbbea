/*
 * Runs a chained mutual authentication over a session, with subclasses supplying the steps.
 * authenticate starts with null data. It passes that data to each creator in the chain, executes
 * the resulting command on the session, checks its status and keeps the response bytes for the
 * next creator. The final creator turns the last bytes into a command whose response is a
 * SecureSession, and the KEK pair is attached to that session before it is returned. A
 * SeosException raised along the way is rethrown as a SessionException in the AUTHENTICATION
 * phase.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.util.CommandCreator;
import com.assaabloy.seos.access.util.SeosException;

import java.util.List;

import app.crypto.SecureSession;

/**
 * Template for chained mutual authentication.
 * The commands of the authentication chain are executed in order, each one created from the response of the
 * previous one. The final command is created from the last response and yields the secure session.
 */
public abstract class MutualAuthenticationTemplate {

    private final Session session;
    private final SymmetricKeyPair kekKeyPair;

    MutualAuthenticationTemplate(Session session, SymmetricKeyPair kekKeyPair) {
        this.session = session;
        this.kekKeyPair = kekKeyPair;
    }

    abstract List<CommandCreator<byte[], byte[]>> authenticationChain();

    abstract CommandCreator<SecureSession, byte[]> finalCreator();

    public SecureSession authenticate() throws SessionException {
        try {
            // Null is what the first creator receives, so first steps must not depend on their
            // input.
            byte[] data = null;
            List<CommandCreator<byte[], byte[]>> chain = authenticationChain();
            CommandCreator<SecureSession, byte[]> finalCommand = finalCreator();
            // Run the chain, feeding each response into the next command
            for (CommandCreator<byte[], byte[]> cc : chain) {
                Command<byte[]> command = cc.create(data);
                // A creator may return null to skip its step; data then stays unchanged and goes
                // to the next creator.
                if (command != null) {
                    CommandResult result = session.execute(command);
                    verify(result, SessionException.Phase.AUTHENTICATION, String.format("%s failed", command.getClass().getSimpleName()));
                    // The response is cast to byte[], so every chain step must produce raw bytes.
                    data = (byte[]) result.responseData();
                }
            }
            // With an empty chain, the final creator receives null.
            Command<SecureSession> command = finalCommand.create(data);
            CommandResult result = session.execute(command);
            verify(result, SessionException.Phase.AUTHENTICATION, String.format("%s failed", command.getClass().getSimpleName()));
            SecureSession secureSession = (SecureSession) result.responseData();
            // The KEK pair is set only after the final command has succeeded.
            secureSession.setKeyPair(kekKeyPair);
            return secureSession;
        } catch (SeosException e) {
            throw new SessionException(SessionException.Phase.AUTHENTICATION, "Failed to authenticate", e);
        }
    }

    /**
     * Any status other than SUCCESS throws with the given phase and message, without a cause.
     */
    static void verify(CommandResult result, SessionException.Phase phase, String message) throws SessionException {
        boolean success = result.status() == CommandResult.Status.SUCCESS;
        if (!success) {
            throw new SessionException(phase, message);
        }
    }

}
