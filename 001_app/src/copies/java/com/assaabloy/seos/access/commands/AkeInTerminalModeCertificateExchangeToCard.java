/*
 * Sends stored TLV bytes to the card in a general authenticate command and requires the reply to
 * hold an encrypted certificate tag. The data is used exactly as given at construction, and the
 * reply is returned whole, so it can be passed on as another command's data.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.SeosException;

import app.crypto.BerTlvTag;

class AkeInTerminalModeCertificateExchangeToCard implements Command<byte[]> {


  /**
   * The encrypted certificate, formated using TLV
   */
  private final byte[] terminalEncryptedCertificateResponse;

  private final KeyNumber cardKeyNumber;

  private final boolean isCardGlobalKey;

  AkeInTerminalModeCertificateExchangeToCard(final byte[] terminalEncryptedCertificateResponse, KeyNumber keyNumber, boolean isGlobalKey) {
    this.terminalEncryptedCertificateResponse = terminalEncryptedCertificateResponse;
    this.cardKeyNumber = keyNumber;
    this.isCardGlobalKey = isGlobalKey;
  }

  @Override
  public boolean supportsSecureMessaging() {
    return false;
  }

  @Override
  public ApduCommand createCommand(SelectionResult selectionResult) {
    // The key reference depends on whether the card key is global; the data replaces whatever body
    // the factory set.
    ApduCommand  apduCommand = SeosApduFactory.generalAuthenticateEcc(cardKeyNumber.keyReference(isCardGlobalKey));
    apduCommand.setData(terminalEncryptedCertificateResponse);
    return apduCommand;
  }

  @Override
  public byte[] parseResponse(byte[] data) {
    // Only the presence of the tag is checked; a reply without it throws SeosException instead of
    // returning partial data.
    final BerTlvTag tagContainer = BerTlvTag.parse(data);
    boolean hasEncryptedCertificateTag = tagContainer.hasTag(BerTlvTag.ENCRYPTED_CERTIFICATE_TAG);
    if (hasEncryptedCertificateTag) {
      return data;
    } else {
      throw new SeosException("Invalid response, expected encrypted certificate tag in the authentication template");
    }
  }
}
