/*
 * Forwards stored terminal-mode response bytes to the card in a general authenticate command and
 * requires a challenge tag in the card's reply. No bytes are built or changed here; the reply is
 * returned whole so it can be relayed onward as another command's data.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.SeosException;

import app.crypto.BerTlvTag;

class AkeInTerminalModeEphemeralExchangeToCard implements Command<byte[]> {


  /**
   * The ephemeral response from terminal in terminal mode, received from
   * {@link AkeInTerminalModeEphemeralExchangeToTerminal} command.
   */
  private final byte[] ephemeralExchangeTerminalResponse;

  private final KeyNumber cardKeyNumber;
  private final boolean isCardGlobalKey;

  AkeInTerminalModeEphemeralExchangeToCard(byte[] ephemeralExchangeTerminalResponse, KeyNumber keyNumber, boolean isGlobalKey) {
    this.ephemeralExchangeTerminalResponse = ephemeralExchangeTerminalResponse;
    this.cardKeyNumber = keyNumber;
    this.isCardGlobalKey = isGlobalKey;
  }

  @Override
  public boolean supportsSecureMessaging() {
    return false;
  }

  @Override
  public ApduCommand createCommand(SelectionResult selectionResult) {
    // The card key reference depends on the global flag, and the stored bytes become the whole
    // command data.
    ApduCommand  apduCommand = SeosApduFactory.generalAuthenticateEcc(cardKeyNumber.keyReference(isCardGlobalKey));
    apduCommand.setData(ephemeralExchangeTerminalResponse);
    return apduCommand;
  }

  @Override
  public byte[] parseResponse(byte[] data) {
    // Only the challenge tag's presence is checked; without it the call throws SeosException.
    final BerTlvTag tagContainer = BerTlvTag.parse(data);
    boolean hasChallenge = tagContainer.hasTag(BerTlvTag.CHALLENGE_TAG);
    if (hasChallenge) {
      return data;
    } else {
      throw new SeosException("Invalid response, expected challenge tag in the authentication template");
    }
  }
}
