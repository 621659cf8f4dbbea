package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.crypto.AuthenticationTemplate;
import com.assaabloy.seos.access.util.SeosException;

/**
 * Follows AkeInTerminalModeEphemeralExchangeToCard; we now have card public key, and at this step,
 * the terminal certificate will be received.
 */
class AkeInTerminalModeCertificateExchangeToTerminal implements Command<byte[]> {

  private final byte[] ephemeralResponseFromCard;
  private final KeyNumber keyNumber;
  private final boolean isTerminalGlobalKey;

  /**
   * Constructs command.
   *
   * @param ephemeralResponseFromCard ephemeral response received from AkeInTerminalModeEphemeralExchangeToCard
   * @param terminalKeyNumber         project key number in the terminal
   * @param isTerminalGlobalKey       true to indicate that the key used by the terminal is global
   */
  AkeInTerminalModeCertificateExchangeToTerminal(byte[] ephemeralResponseFromCard,
                                                 KeyNumber terminalKeyNumber,
                                                 boolean isTerminalGlobalKey) {
    this.ephemeralResponseFromCard = ephemeralResponseFromCard;
    this.keyNumber = terminalKeyNumber;
    this.isTerminalGlobalKey = isTerminalGlobalKey;
  }

  @Override
  public boolean supportsSecureMessaging() {
    return false;
  }

  @Override
  public ApduCommand createCommand(SelectionResult selectionResult) {
    // This uses the terminal-mode general authenticate and the terminal key reference, unlike the
    // steps that address the card.
    ApduCommand command = SeosApduFactory.generalAuthenticateEccTerminalMode(keyNumber.keyReference(isTerminalGlobalKey));
    command.setData(ephemeralResponseFromCard);
    return command;
  }

  @Override
  public byte[] parseResponse(byte[] data) {
      AuthenticationTemplate authenticationTemplate = AuthenticationTemplate.parse(data);
      // Only the presence of the encrypted certificate tag is checked; the whole response is
      // returned for the next step to forward to the card.
      if (!authenticationTemplate.containsTag(AuthenticationTemplate.ENCRYPTED_CERTIFICATE)) {
        throw new SeosException("Invalid response, expected encrypted certificate tag in the authentication template");
      }
      return data;
  }

}
