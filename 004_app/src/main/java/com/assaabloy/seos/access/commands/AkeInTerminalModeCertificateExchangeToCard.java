package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.crypto.AuthenticationTemplate;
import com.assaabloy.seos.access.util.SeosException;

/**
 * Follows the AkeInTerminalModeCertificateExchangeToTerminal; terminal provides certificate
 * response (from terminal) to card. At this step, the card responds with its own certificate.
 */
class AkeInTerminalModeCertificateExchangeToCard implements Command<byte[]> {

  private final byte[] terminalEncryptedCertificateResponse;
  private final KeyNumber cardKeyNumber;
  private final boolean isCardGlobalKey;

  /**
   * Construct command.
   *
   * @param terminalEncryptedCertificateResponse Response as received from
   *                                             AkeInTerminalModeCertificateExchangeToTerminal
   * @param cardKeyNumber                        cards key number
   * @param isCardGlobalKey                      true to indicate that key is global
   */
  AkeInTerminalModeCertificateExchangeToCard(byte[] terminalEncryptedCertificateResponse,
                                             KeyNumber cardKeyNumber,
                                             boolean isCardGlobalKey) {
    this.terminalEncryptedCertificateResponse = terminalEncryptedCertificateResponse;
    this.cardKeyNumber = cardKeyNumber;
    this.isCardGlobalKey = isCardGlobalKey;
  }

  @Override
  public boolean supportsSecureMessaging() {
    return false;
  }

  @Override
  public ApduCommand createCommand(SelectionResult selectionResult) {
    // The terminal certificate response is passed on to the card unchanged, addressed with the
    // card key reference.
    ApduCommand command = SeosApduFactory.generalAuthenticateEcc(cardKeyNumber.keyReference(isCardGlobalKey));
    command.setData(terminalEncryptedCertificateResponse);
    return command;
  }

  @Override
  public byte[] parseResponse(byte[] data) {
      AuthenticationTemplate authenticationTemplate = AuthenticationTemplate.parse(data);
      // Only the presence of the encrypted certificate tag is checked; the raw data is returned so
      // the next step can pass it on unchanged.
      if (!authenticationTemplate.containsTag(AuthenticationTemplate.ENCRYPTED_CERTIFICATE)) {
        throw new SeosException("Invalid response, expected encrypted certificate tag in the authentication template");
      }
      return data;
  }

}
