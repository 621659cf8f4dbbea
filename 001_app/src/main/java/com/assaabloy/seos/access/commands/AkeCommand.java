/*
 * Sends the terminal certificate and ephemeral public key in one authentication template and turns
 * the card's reply into session crypto. Building is done here; key derivation and certificate
 * checks run in the base class's no-privacy path, which reads the card's point from the reply.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.auth.AsymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import com.assaabloy.seos.access.internal.crypto.AuthenticationTemplate;
import com.assaabloy.seos.access.internal.crypto.SessionCrypto;

/** AKE command without privacy: sends the terminal certificate and ephemeral public key in one step.
 *
 */
class AkeCommand extends AkeCommandBase<SessionCrypto> {

  AkeCommand(AsymmetricAuthenticationKeyset keyset, boolean usingDynamicKek) {
    super(keyset,usingDynamicKek);
  }

  @Override
  public ApduCommand createCommand(SelectionResult selectionResult) {
    final ApduCommand apduCommand = SeosApduFactory.akeCommand(this.authenticationKeyset().keyReference());
    final byte[] certificate = authenticationKeyset().terminalCertificate().encoded();
    // Certificate TLV: tag 0xA0, its length, then the encoded certificate.
    final FluentOutputStream certificateTlv = new FluentOutputStream()
        .write(CERTIFICATE_TAG).writeLength(certificate.length).write(certificate);
    final FluentOutputStream publicKeyTlv = this.ephemeralPublicKey();
    // The outer length is the sum of both inner TLVs, so the certificate must come first and the
    // key second, as the bytes are written.
    apduCommand.setData(
        new FluentOutputStream()
            .write(AuthenticationTemplate.AUTHENTICATION_TEMPLATE_TAG.toBytes())
            .writeLength(certificateTlv.size() + publicKeyTlv.size())
            .write(certificateTlv.toByteArray())
            .write(publicKeyTlv.toByteArray())
            .toByteArray()
    );
    return apduCommand;

  }

  @Override
  public SessionCrypto parseResponse(byte[] data) {
    AuthenticationTemplate tagContainer = AuthenticationTemplate.parse(data);
    // The parsed template is passed to parseResponseNoPrivacy, which takes the card's ephemeral
    // point from its challenge tag.
    return parseResponseNoPrivacy(tagContainer).sessionCrypto();
  }

}
