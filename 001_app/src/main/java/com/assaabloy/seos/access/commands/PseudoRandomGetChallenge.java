/*
 * Extends get challenge for pseudo-random authentication. Before the base class parses a response,
 * it takes the challenge from the authentication template and checks it with the selection's
 * authentication keys and the counter. It then returns whatever the base parse returns.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.auth.SymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.SelectionResult;

import com.assaabloy.seos.access.internal.crypto.AuthenticationTemplate;
import com.assaabloy.seos.access.internal.crypto.AuthenticationUtil;

class PseudoRandomGetChallenge extends GetChallenge {
    private final short counter;
    private final SymmetricKeyPair authenticationCrypto;

    PseudoRandomGetChallenge(SymmetricAuthenticationKeyset symmetricAuthenticationKeyset, short counter, SelectionResult selectionResult) {
        super(symmetricAuthenticationKeyset);
        this.counter = counter;
        authenticationCrypto = symmetricAuthenticationKeyset.authenticationKeys(selectionResult);
    }

    @Override
    public byte[] parseResponse(byte[] data) {
        final AuthenticationTemplate berTlvTag = AuthenticationTemplate.parse(data);
        final byte[] cryptogramIcc = berTlvTag.getContent(AuthenticationTemplate.CHALLENGE_TAG);
        // The check runs first, so the base parse is reached only if verifyRandomIcc returns
        // normally.
        AuthenticationUtil.verifyRandomIcc(authenticationCrypto, cryptogramIcc, counter, "R.ICC");
        return super.parseResponse(data);
    }
}
