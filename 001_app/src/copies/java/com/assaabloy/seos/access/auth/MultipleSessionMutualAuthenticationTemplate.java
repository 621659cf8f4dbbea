/*
 * Runs a mutual authentication that alternates commands between a local and a remote session, then
 * ends with one final command on the local side that yields the secure session. Subclasses supply
 * two command chains of equal length plus the final creator, and each response is fed to the next
 * creator on the other side. The KEK pair is attached to the resulting session, and a
 * SeosException raised during the exchange is rethrown as a SessionException in the authentication
 * phase.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.util.CommandCreator;
import com.assaabloy.seos.access.util.SeosException;

import java.util.List;

import app.crypto.SecureSession;

/**
 * An abstract implementation of {@link MutualAuthenticationTemplate} for calculating ephemeral keys
 * with different session instances.
 */
abstract class MultipleSessionMutualAuthenticationTemplate extends MutualAuthenticationTemplate {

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
    // Both chains are indexed with the same counter in authenticate, so their sizes are compared
    // here. These abstract calls run before any subclass field is assigned, so subclass
    // implementations must answer without relying on their own fields.
    DataValidator.ofEqualSize(authenticationChain(), remoteChain(),
            "local commands", "remote commands");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public SecureSession authenticate() throws SessionException {
    DataValidator.ofEqualSize(authenticationChain(), remoteChain(), "local commands",
            "remote commands");

    try {
      List<CommandCreator<byte[], byte[]>> localSignatures = authenticationChain();
      List<CommandCreator<byte[], byte[]>> remoteSignatures = remoteChain();
      CommandCreator<SecureSession, byte[]> commandCreator = finalCreator();

      // The first local command receives null. With two steps, local0(null) gives L0, remote0(L0)
      // gives R0, local1(R0) gives L1 and remote1(L1) gives R1, and the final creator then gets
      // R1. With empty chains it gets null.
      byte[] remoteData = null;
      for (int i = 0; i < localSignatures.size(); i++) {
        // Verify both sides
        CommandResult<byte[]> localResult = localSession.execute(localSignatures.get(i).create(remoteData));
        MutualAuthenticationTemplate.verify(localResult,
                SessionException.Phase.AUTHENTICATION, "Local authentication failed at APDU #" + i);
        CommandResult<byte[]> remoteResult =
                remoteSession.execute(remoteSignatures.get(i).create(localResult.responseData()));
        MutualAuthenticationTemplate.verify(remoteResult,
                SessionException.Phase.AUTHENTICATION, "Remote authentication failed at APDU #" + i);

        remoteData = remoteResult.responseData();
      }

      Command<SecureSession> command = commandCreator.create(remoteData);
      CommandResult<SecureSession> finalResult = localSession.execute(command);
      MutualAuthenticationTemplate.verify(finalResult,
              SessionException.Phase.AUTHENTICATION, String.format("%s failed",
                      command.getClass().getSimpleName()));
      SecureSession secureSession = finalResult.responseData();
      // The KEK pair from the constructor is set on the session produced by the final command
      // before that session is returned.
      secureSession.setKeyPair(kekKeyPair);
      return secureSession;
    } catch (SeosException e) {
      throw new SessionException(SessionException.Phase.AUTHENTICATION, "Failed to authenticate", e);
    }
  }

  /**
   * The command creators executed on the remote session.
   */
  abstract List<CommandCreator<byte[], byte[]>> remoteChain();
}
