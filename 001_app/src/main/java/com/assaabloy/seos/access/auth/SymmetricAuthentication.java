/*
 * Performs symmetric mutual authentication as a two-step run of the template. One chain step
 * requests a challenge using the keyset. The final step uses the challenge response, the keyset,
 * the selection result and the test-vector flag to build the mutual authentication command, whose
 * result is the session crypto.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.commands.SelectionCommands;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.CommandCreator;

import java.util.Collections;
import java.util.List;

import com.assaabloy.seos.access.internal.crypto.SessionCrypto;

class SymmetricAuthentication extends MutualAuthenticationTemplate {
    private final AuthenticationKeyset authenticationKeyset;
    private final SelectionResult selectionResult;
    /**
     * Passed unchanged to the mutual authentication command.
     */
    private final boolean useTestVectors;

    SymmetricAuthentication(Session session,
            SymmetricKeyPair kekKeyPair,
            AuthenticationKeyset authenticationKeyset,
            SelectionResult selectionResult,
            boolean useTestVectors) {
        super(session, kekKeyPair);
        this.authenticationKeyset = authenticationKeyset;
        this.selectionResult = selectionResult;
        this.useTestVectors = useTestVectors;
    }

    @Override
    List<CommandCreator<byte[], byte[]>> authenticationChain() {
        // The step ignores its input, which is null at this point. The keyset is cast to
        // SymmetricAuthenticationKeyset when the creator runs, so another keyset type fails with
        // ClassCastException rather than SeosException.
        return Collections.singletonList(
                (byte[] data) -> SelectionCommands.generalAuthenticateGetChallenge((SymmetricAuthenticationKeyset) authenticationKeyset));
    }

    @Override
    CommandCreator<SessionCrypto, byte[]> finalCreator() {
        // data is the response bytes of the get-challenge command.
        return (byte[] data) -> SelectionCommands.generalAuthenticateMutualAuthentication(
                (SymmetricAuthenticationKeyset) authenticationKeyset,
                data,
                selectionResult,
                useTestVectors);
    }
}
