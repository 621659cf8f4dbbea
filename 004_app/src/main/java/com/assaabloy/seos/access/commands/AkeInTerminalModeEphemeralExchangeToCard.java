package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.crypto.AuthenticationTemplate;
import com.assaabloy.seos.access.util.SeosException;

/** In terminal mode the terminal sends its ephemeral exchange response to the card
 * at this step, which awaits an answer from the card.
 */
class AkeInTerminalModeEphemeralExchangeToCard implements Command<byte[]> {

    private final byte[] ephemeralExchangeTerminalResponse;
    private final KeyNumber cardKeyNumber;
    private final boolean isCardGlobalKey;

    /** Constructs command with indication whether card key is global.
   * @param cardKeyNumber key number in the card
     * @param ephemeralExchangeTerminalResponse Response retrieved from AkeInTerminalModeEphemeralExchangeToTerminal,
     *                                          which should be sent to card for further exchange of certificates.
   * @param isCardGlobalKey true to indicate that card key is global, false otherwise
   */
  AkeInTerminalModeEphemeralExchangeToCard(byte[] ephemeralExchangeTerminalResponse, KeyNumber cardKeyNumber, boolean isCardGlobalKey) {
    this.ephemeralExchangeTerminalResponse = ephemeralExchangeTerminalResponse;
    this.cardKeyNumber = cardKeyNumber;
    this.isCardGlobalKey = isCardGlobalKey;
  }

  @Override
  public boolean supportsSecureMessaging() {
    return false;
  }

  @Override
  public ApduCommand createCommand(SelectionResult selectionResult) {
    // The terminal ephemeral response is sent to the card as is, addressed with the card key
    // reference.
    ApduCommand command = SeosApduFactory.generalAuthenticateEcc(cardKeyNumber.keyReference(isCardGlobalKey));
    command.setData(ephemeralExchangeTerminalResponse);
    return command;
  }

  @Override
  public byte[] parseResponse(byte[] data) {
      AuthenticationTemplate authenticationTemplate = AuthenticationTemplate.parse(data);
      // The card must answer with a challenge tag that carries its ephemeral key; the whole
      // response is returned for the next step.
      if (!authenticationTemplate.containsTag(AuthenticationTemplate.CHALLENGE_TAG)) {
        throw new SeosException("Invalid response, expected challenge tag in the authentication template");
      }
      return data;
  }

}
