package com.assaabloy.seos.access.commands;

import app.crypto.BerTlvTag;
import app.crypto.TagContainer;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.auth.AsymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

/**
 * Ephemeral exchange step of the authenticated key exchange with terminal privacy.
 * This command is sent without secure messaging.
 */
class AkeWithPrivacyEphemeralExchange extends AkeCommandBase<byte[]> {

    /**
     * Create the ephemeral exchange command.
     * @param authenticationKeyset the keyset used for authentication
     * @param usePciCommands true if PCI command will be used
     */
    AkeWithPrivacyEphemeralExchange(AsymmetricAuthenticationKeyset authenticationKeyset, boolean usePciCommands) {
        super(authenticationKeyset, usePciCommands);
    }

    /** {@inheritDoc} */
    @Override
    public boolean supportsSecureMessaging() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        // The key reference of the authentication keyset selects the card key used for this
        // general authenticate.
        ApduCommand apduCommand = SeosApduFactory.generalAuthenticateEcc(authenticationKeyset().keyReference());
        // The ephemeral public key is built first because its size is needed for the length field
        // of the outer tag.
        FluentOutputStream ephemeralPublicKeyTag = ephemeralPublicKey();
        apduCommand.setData(new FluentOutputStream()
                .write(BerTlvTag.EPHEMERAL_PUBLIC_KEY.toBytes())
                .writeLength(ephemeralPublicKeyTag.size())
                .write(ephemeralPublicKeyTag.toByteArray())
                .toByteArray());
        return apduCommand;
    }

    /** {@inheritDoc} */
    @Override
    public byte[] parseResponse(byte[] responseData) {
        TagContainer container;
        // Any response without a challenge tag fails here, so a caller never receives null or an
        // empty challenge from this step.
        if ((container = BerTlvTag.parse(responseData)).hasTag(BerTlvTag.CHALLENGE)) {
            return container.getTagValue(BerTlvTag.CHALLENGE);
        } else {
            throw new SeosException("Invalid response, expected challenge tag in the authentication template");
        }
    }
}
