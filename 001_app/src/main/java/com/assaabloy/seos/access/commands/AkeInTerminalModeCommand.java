/*
 * Carries TerminalAkeParameters for the terminal-mode key exchange but cannot be run as an
 * ordinary command. Callers must read getParameters() and run the exchange themselves.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.TerminalAkeParameters;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.domain.SelectionResult;

public class AkeInTerminalModeCommand implements Command<Session> {

  private final TerminalAkeParameters parameters;

  AkeInTerminalModeCommand(TerminalAkeParameters parameters) {
    this.parameters = parameters;
  }

  @Override
  public boolean supportsSecureMessaging() {
    return false;
  }

  @Override
  public ApduCommand createCommand(SelectionResult selectionResult) {
    // Both createCommand and parseResponse always throw IllegalStateException, so any generic
    // command path fails here.
    throw new IllegalStateException("This command is not supposed to be used like a regular command");
  }

  @Override
  public Session parseResponse(byte[] data) {
    throw new IllegalStateException("This command is not supposed to be used like a regular command");
  }

  public TerminalAkeParameters getParameters() {
    return parameters;
  }
}
