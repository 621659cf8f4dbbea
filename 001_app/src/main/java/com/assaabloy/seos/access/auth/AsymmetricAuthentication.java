/*
 * Supplies the command steps for asymmetric mutual authentication, choosing between two flows by
 * the terminal-privacy flag fixed at construction. With privacy disabled there are no chain steps
 * and one final command. With privacy enabled, an ephemeral exchange step comes before a final
 * certificate exchange that receives input data. Both flows pass the dynamic-KEK flag through to
 * their commands.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.commands.AuthenticatedKeyExchangeCommands;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.util.CommandCreator;

import java.util.Collections;
import java.util.List;

import com.assaabloy.seos.access.internal.crypto.SessionCrypto;

/**
 * Concrete implementation of {@link MutualAuthenticationTemplate} for asymmetric authentication
 * with terminal privacy enabled/disabled.
 */
class AsymmetricAuthentication extends MutualAuthenticationTemplate {

    private final AuthenticationKeyset authenticationKeyset;
    private final boolean terminalPrivacyDisabled;
    private final boolean isUseDynamicKek;

    AsymmetricAuthentication(Session session,
                             SymmetricKeyPair kekKeyPair,
                             AuthenticationKeyset authenticationKeyset,
                             boolean terminalPrivacyDisabled,
                             boolean isUseDynamicKek) {
        super(session, kekKeyPair);
        this.authenticationKeyset = authenticationKeyset;
        this.terminalPrivacyDisabled = terminalPrivacyDisabled;
        this.isUseDynamicKek = isUseDynamicKek;
    }

    @Override
    List<CommandCreator<byte[], byte[]>> authenticationChain() {
        // No preliminary step is produced in this mode, so only finalCreator supplies a command.
        if (terminalPrivacyDisabled) {
            return Collections.emptyList();
        } else {
            CommandCreator<byte[], byte[]> command = new CommandCreator<byte[], byte[]>() {
                public Command<byte[]> create(byte[] apdu) {
                    // The apdu argument is ignored. The keyset is cast to
                    // AsymmetricAuthenticationKeyset only when create is called, so a keyset of
                    // another type fails at that point with a ClassCastException rather than at
                    // construction.
                    return AuthenticatedKeyExchangeCommands.TerminalPrivacy.ephemeralExchange(
                            (AsymmetricAuthenticationKeyset) authenticationKeyset, isUseDynamicKek);
                }
            };
            return Collections.singletonList(command);
        }
    }

    @Override
    CommandCreator<SessionCrypto, byte[]> finalCreator() {
        if (terminalPrivacyDisabled) {
            return new CommandCreator<SessionCrypto, byte[]>() {

                public Command<SessionCrypto> create(byte[] apdu) {
                    return AuthenticatedKeyExchangeCommands.NoTerminalPrivacy.command(
                            (AsymmetricAuthenticationKeyset) authenticationKeyset, isUseDynamicKek);
                }
            };
        } else {  // terminal privacy enabled
            return new CommandCreator<SessionCrypto, byte[]>() {
                public Command<SessionCrypto> create(byte[] apdu) {
                    // Only this branch uses the incoming apdu, forwarding it to the certificate
                    // exchange together with the keyset and the dynamic-KEK flag.
                    return AuthenticatedKeyExchangeCommands.TerminalPrivacy.certificateExchange(
                            (AsymmetricAuthenticationKeyset) authenticationKeyset, isUseDynamicKek, apdu);
                }
            };
        }
    }
}
