/*
 * Asks the card for a challenge under a symmetric key reference and returns the challenge bytes
 * from the reply. createCommand sends an authentication template built around the challenge tag.
 * parseResponse accepts a reply only if its template holds that tag, and returns that tag's
 * content.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.auth.SymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.crypto.AuthenticationTemplate;
import com.assaabloy.seos.access.util.SeosException;

class GetChallenge implements Command<byte[]> {

    /**
     * Only its key reference is read, both for the request and for toString.
     */
    private final SymmetricAuthenticationKeyset symmetricAuthenticationKeyset;

    GetChallenge(SymmetricAuthenticationKeyset symmetricAuthenticationKeyset) {
        this.symmetricAuthenticationKeyset = symmetricAuthenticationKeyset;
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        AuthenticationTemplate data = new AuthenticationTemplate(AuthenticationTemplate.CHALLENGE_TAG);
        return SeosApduFactory.getChallengeCommand(
                symmetricAuthenticationKeyset.keyReference(),
                data.toByteArray()
        );
    }

    @Override
    public byte[] parseResponse(byte[] data) {
        AuthenticationTemplate authenticationTemplate = AuthenticationTemplate.parse(data);
        // A reply without the challenge tag is treated as an error, not as an empty result.
        if (!authenticationTemplate.containsTag(AuthenticationTemplate.CHALLENGE_TAG)) {
            throw new SeosException("Invalid response, expected challenge tag in the authentication template");
        }
        return authenticationTemplate.getContent(AuthenticationTemplate.CHALLENGE_TAG);
    }

    @Override
    public boolean supportsSecureMessaging() {
        return false;
    }

    @Override
    public String toString() {
        // Prints only the key reference as hex; no key material from the keyset appears in the
        // text.
        return "Get Challenge {" +
                "symmetricAuthenticationKeyset=" + HexUtils.toHex(symmetricAuthenticationKeyset.keyReference()) +
                '}';
    }
}
