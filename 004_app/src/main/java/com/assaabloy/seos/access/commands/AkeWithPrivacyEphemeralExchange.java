/*
 * First step of the privacy key exchange: sends the terminal ephemeral public key, wrapped in an
 * authentication template, in a general authenticate command and returns the challenge bytes from
 * the card's reply. Nothing is stored between createCommand and parseResponse, so checking the
 * reply depends only on the response bytes.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.auth.AsymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.crypto.AuthenticationTemplate;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

class AkeWithPrivacyEphemeralExchange extends AkeCommandBase<byte[]> {

	/**
	 * @param akeGenesisKeyset - ake genesis key set
	 * @param useDynamicKek - whether a dynamic KEK is used
	 */
	AkeWithPrivacyEphemeralExchange(AsymmetricAuthenticationKeyset akeGenesisKeyset, boolean useDynamicKek) {
		super(akeGenesisKeyset, useDynamicKek);
	}

	@Override
	public boolean supportsSecureMessaging() {
		// False, because this runs before any session exists.
		return false;
	}

	@Override
	public ApduCommand createCommand(SelectionResult selectionResult) {
		final ApduCommand akeCmd = SeosApduFactory.generalAuthenticateEcc(
				authenticationKeyset().keyReference()
		);

		FluentOutputStream publicKey = ephemeralPublicKey();
		FluentOutputStream dynamicAuthenticationTemplate = new FluentOutputStream()
				.write(AuthenticationTemplate.AUTHENTICATION_TEMPLATE_TAG.toBytes())
				.writeLength(publicKey.size())
				.write(publicKey.toByteArray());
		akeCmd.setData(dynamicAuthenticationTemplate.toByteArray());
		return akeCmd;
	}

	@Override
	public byte[] parseResponse(byte[] data) {
		AuthenticationTemplate authenticationTemplate = AuthenticationTemplate.parse(data);
		// A reply without the challenge tag fails with SeosException instead of giving null or
		// empty bytes.
		if (!authenticationTemplate.containsTag(AuthenticationTemplate.CHALLENGE_TAG)) {
			throw new SeosException("Invalid response, expected challenge tag in the authentication template");
		}
		return authenticationTemplate.getContent(AuthenticationTemplate.CHALLENGE_TAG);
	}
}
