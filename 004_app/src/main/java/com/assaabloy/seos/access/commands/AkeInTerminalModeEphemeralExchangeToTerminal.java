/*
 * Builds the first terminal-mode AKE step: a terminal-mode GENERAL AUTHENTICATE for the terminal's
 * key reference. Its data is an authentication template holding a single challenge TLV whose
 * content is 0x00. A reply is accepted only if its template contains a challenge tag. The whole
 * reply is then returned unchanged as input for the step that sends it on to the card.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.crypto.AuthenticationTemplate;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

import org.bouncycastle.util.Arrays;

/**
 * Requests ephemeral public exchange data from the terminal by sending an authentication
 * template with an empty challenge.
 */
class AkeInTerminalModeEphemeralExchangeToTerminal implements Command<byte[]> {


    /**
     * The challenge tag bytes followed by the one content byte, joined once when the class loads.
     */
    private static final byte[] CHALLENGE_TAG_CONTENT = new byte [] {0x00};
    private static final byte[] CALLENGE_TAG = Arrays.concatenate(
            AuthenticationTemplate.CHALLENGE_TAG.toBytes(),
            CHALLENGE_TAG_CONTENT);

    private final KeyNumber keyNumber;
    private final boolean global;

    /**
   * @param keyNumber key number in the terminal
   * @param global when true the key in the terminal is global, false otherwise
   */
  AkeInTerminalModeEphemeralExchangeToTerminal(KeyNumber keyNumber, boolean global) {
    this.keyNumber = keyNumber;
    this.global = global;
  }

  @Override
  public boolean supportsSecureMessaging() {
    return false;
  }

  @Override
  public ApduCommand createCommand(SelectionResult selectionResult) {
    // The global flag selects which key reference form the factory receives.
    ApduCommand command = SeosApduFactory.generalAuthenticateEccTerminalMode(keyNumber.keyReference(global));
    // The template length is taken from CALLENGE_TAG.length, so it follows any change to the
    // challenge content.
    FluentOutputStream commandData = new FluentOutputStream()
            .write(AuthenticationTemplate.AUTHENTICATION_TEMPLATE_TAG.toBytes())
            .writeLength(CALLENGE_TAG.length)
            .write(CALLENGE_TAG);
    command.setData(commandData.toByteArray());
    return command;
  }

  @Override
  public byte[] parseResponse(byte[] data) {
      AuthenticationTemplate authenticationTemplate = AuthenticationTemplate.parse(data);
      if (!authenticationTemplate.containsTag(AuthenticationTemplate.CHALLENGE_TAG)) {
        throw new SeosException("Invalid response, expected challenge tag in the authentication template");
      }
      // Returns the raw response rather than the challenge content, because the next command
      // forwards it as-is.
      return data;
  }

}
