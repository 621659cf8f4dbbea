/*
 * Sends the card's earlier reply to the terminal-mode general authenticate command and requires an
 * encrypted certificate tag in the answer. Stored data goes out unchanged, and a valid reply is
 * returned whole so it can serve as the data of the next command.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.SeosException;

import app.crypto.BerTlvTag;

class AkeInTerminalModeCertificateExchangeToTerminal implements Command<byte[]> {


  /**
   * The card's response to the ephemeral exchange, formated using TLV
   */
  private final byte[] ephemeralResponseFromCard;

  private final KeyNumber keyNumber;

  private final boolean isTerminalGlobalKey;

  AkeInTerminalModeCertificateExchangeToTerminal(final byte[] ephemeralResponseFromCard, KeyNumber keyNumber, boolean isGlobalKey) {
    this.ephemeralResponseFromCard = ephemeralResponseFromCard;
    this.keyNumber = keyNumber;
    this.isTerminalGlobalKey = isGlobalKey;
  }

  @Override
  public boolean supportsSecureMessaging() {
    return false;
  }

  @Override
  public ApduCommand createCommand(SelectionResult selectionResult) {
    // Uses the terminal-mode factory method, with the key reference chosen by the global flag.
    ApduCommand  apduCommand = SeosApduFactory.generalAuthenticateEccTerminalMode(keyNumber.keyReference(isTerminalGlobalKey));
    apduCommand.setData(ephemeralResponseFromCard);
    return apduCommand;
  }

  @Override
  public byte[] parseResponse(byte[] data) {
    // A reply lacking the encrypted certificate tag throws SeosException; its content is not
    // otherwise checked.
    final BerTlvTag tagContainer = BerTlvTag.parse(data);
    boolean hasEncryptedCertificateTag = tagContainer.hasTag(BerTlvTag.ENCRYPTED_CERTIFICATE_TAG);
    if (hasEncryptedCertificateTag) {
      return data;
    } else {
      throw new SeosException("Invalid response, expected encrypted certificate tag in the authentication template");
    }
  }
}
