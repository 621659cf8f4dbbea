/*
 * Asks the card for a challenge under a symmetric keyset's key reference, then takes the challenge
 * bytes from the TLV data in the reply. The request carries a challenge TLV built from the
 * CHALLENGE tag alone, and the command runs outside secure messaging.
 */
package com.assaabloy.seos.access.commands;

import app.crypto.BerTlvTag;
import app.crypto.TagContainer;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.auth.SymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

/** Requests a challenge from the card. */
class GetChallenge implements Command<byte[]> {
	private final SymmetricAuthenticationKeyset symmetricAuthenticationKeyset;

	/**
	 * Constructor.
	 * @param symmetricAuthenticationKeyset used for authentication.
	 */
	GetChallenge(final SymmetricAuthenticationKeyset symmetricAuthenticationKeyset) {
		this.symmetricAuthenticationKeyset = symmetricAuthenticationKeyset;
	}

	/** {@inheritDoc} */
	@Override
	public ApduCommand createCommand(final SelectionResult selectionResult) {
		// Built from the tag only, so this side supplies no challenge value.
		BerTlvTag challengeTlv = new BerTlvTag(BerTlvTag.CHALLENGE);
		return SeosApduFactory.getChallengeCommand(
		    symmetricAuthenticationKeyset.keyReference(), challengeTlv.encode());
	}

	/** {@inheritDoc} */
	@Override
	public byte[] parseResponse(final byte[] responseData) {
		TagContainer container;
		// The reply must contain a CHALLENGE tag; its value is returned as is, and a reply without
		// it ends the command with a SeosException.
		if ((container = BerTlvTag.parse(responseData)).hasTag(BerTlvTag.CHALLENGE)) {
			return container.getTagValue(BerTlvTag.CHALLENGE);
		} else {
			throw new SeosException("Invalid response, expected challenge tag in the authentication template");
		}
	}

    @Override
    public boolean supportsSecureMessaging() {
        return false;
    }

    /** {@inheritDoc} */
	@Override
	public String toString() {
		// The keyset is shown only by its key reference, in hex.
		return "Get Challenge {"
		    + "symmetricAuthenticationKeyset=" + HexUtils.toHex(symmetricAuthenticationKeyset.keyReference())
		    + '}';
	}
}
