/*
 * Drives the terminal side of an asymmetric authenticated key exchange that involves two sessions.
 * The remote chain forwards card ephemeral and certificate exchanges, using the card's key number
 * and global flag. The local chain requests the terminal ephemeral exchange and then the
 * certificate exchange, using the terminal's key number and global flag. The final creator turns
 * the last response into a session crypto request.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.TerminalAkeParameters;
import com.assaabloy.seos.access.commands.AuthenticatedKeyExchangeCommands;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.util.CommandCreator;

import java.util.Arrays;
import java.util.List;

import com.assaabloy.seos.access.internal.crypto.SessionCrypto;

class TerminalAsymmetricAuthentication extends MultipleSessionMutualAuthenticationTemplate {

    /**
     * Supplies the key numbers and global-key flags for both the card side and the terminal side.
     */
    private final TerminalAkeParameters parameters;

    TerminalAsymmetricAuthentication(Session session, SymmetricKeyPair kekKeyPair,
                                     Session remoteSession, TerminalAkeParameters parameters) {
        super(session, kekKeyPair, remoteSession);
        this.parameters = parameters;
    }

    @Override
    List<CommandCreator<byte[], byte[]>> remoteChain() {
        // Ephemeral forward comes first and certificate forward second; each builds its command
        // from the bytes it receives.
        return Arrays.asList(
                (byte[] data) -> AuthenticatedKeyExchangeCommands.ReverseTerminalPrivacy.cardEphemeralExchangeForward(data,
                        parameters.getCardKeyNumber(),
                        parameters.getCardGlobalKey()),
                (byte[] data) -> AuthenticatedKeyExchangeCommands.ReverseTerminalPrivacy.cardCertificateExchangeForward(data,
                        parameters.getCardKeyNumber(),
                        parameters.getCardGlobalKey())
        );
    }

    @Override
    List<CommandCreator<byte[], byte[]>> authenticationChain() {
        // The first terminal step ignores its input and needs only the terminal key settings; the
        // second builds on the ephemeral exchange response.
        return Arrays.asList(
                (byte[] data) -> AuthenticatedKeyExchangeCommands.ReverseTerminalPrivacy.terminalEphemeralExchangeRequest(
                        parameters.getTerminalKeyNumber(),
                        parameters.getTerminalGlobalKey()),
                (byte[] data) -> AuthenticatedKeyExchangeCommands.ReverseTerminalPrivacy.terminalCertificateExchangeRequest(
                        data,
                        parameters.getTerminalKeyNumber(),
                        parameters.getTerminalGlobalKey())
        );
    }

    @Override
    CommandCreator<SessionCrypto, byte[]> finalCreator() {
        // The session crypto request is built from the certificate exchange response and yields
        // the SessionCrypto, which then gets the KEK pair.
        return (byte[] data) -> AuthenticatedKeyExchangeCommands.ReverseTerminalPrivacy.terminalSessionCryptoRequest(
                    data,
                    parameters.getTerminalKeyNumber(),
                    parameters.getTerminalGlobalKey());
    }
}
