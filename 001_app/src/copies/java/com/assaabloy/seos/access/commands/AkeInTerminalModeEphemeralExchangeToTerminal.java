/*
 * Opens the terminal-mode exchange by sending the terminal an authentication template that holds
 * only a challenge tag followed by one zero byte. The reply must contain a challenge tag and is
 * returned unchanged so it can be forwarded as the data of a later command. Key number and global
 * flag pick the key reference.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

import org.bouncycastle.util.Arrays;

import app.crypto.BerTlvTag;

class AkeInTerminalModeEphemeralExchangeToTerminal implements Command<byte[]> {

  private static final byte[] CHALLENGE_TAG_CONTENT = new byte[] { (byte) 0x00 };
  /**
   * Built once from the challenge tag's bytes followed by CHALLENGE_TAG_CONTENT, so its length is
   * the tag length plus one.
   */
  private static final byte[] CALLENGE_TAG = Arrays.concatenate(BerTlvTag.CHALLENGE_TAG.toBytes(),
      CHALLENGE_TAG_CONTENT);

  private final KeyNumber keyNumber;
  private final boolean global;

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
    ApduCommand  apduCommand = SeosApduFactory.generalAuthenticateEccTerminalMode(keyNumber.keyReference(global));

    // The outer length is CALLENGE_TAG.length, so the template holds exactly that inner element
    // and nothing else.
    FluentOutputStream message = new FluentOutputStream()
        .write(BerTlvTag.AUTH_TEMPLATE_TAG.toBytes())
        .writeLength(CALLENGE_TAG.length)
        .write(CALLENGE_TAG);
    apduCommand.setData(
        message.toByteArray()
    );
    return apduCommand;
  }

  @Override
  public byte[] parseResponse(byte[] data) {
    // A reply without a challenge tag throws SeosException; anything else passes through
    // untouched.
    final BerTlvTag tagContainer = BerTlvTag.parse(data);
    boolean hasChallenge = tagContainer.hasTag(BerTlvTag.CHALLENGE_TAG);
    if (hasChallenge) {
      return data;
    } else {
      throw new SeosException("Invalid response, expected challenge tag in the authentication template");
    }
  }
}
