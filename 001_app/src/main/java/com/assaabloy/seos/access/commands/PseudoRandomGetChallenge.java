package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.auth.SymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.SelectionResult;

import app.crypto.BerTlvTag;
import app.crypto.CryptogramUtil;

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
        // The ICC cryptogram is checked against the counter before the base class parses the
        // response. A failed check stops parsing.
        final BerTlvTag berTlvTag = BerTlvTag.parse(data);
        final byte[] cryptogramIcc = berTlvTag.getValue(BerTlvTag.TAG_ICC_DATA);
        CryptogramUtil.verifyCounterCryptogram(authenticationCrypto, cryptogramIcc, counter, "R.ICC");
        return super.parseResponse(data);
    }
}
