/*
 * Carries an AKE setup command with a command id, a list of command strings and a keepSession
 * flag.
 */
package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.List;

public class AkeCommand extends SetupCommand {
  private List<String> commands;
  private boolean keepSession;

  public AkeCommand(String commandId,
                    List<String> commands,
                    boolean keepSession) {
    // The type is fixed here, and SetupCommand has no setter for it, so every AkeCommand reports
    // SetupCommandType.AKE.
    super(SetupCommandType.AKE);
    setCommandId(commandId);
    this.commands = commands;
    this.keepSession = keepSession;
  }

  public List<String> getCommands() {
    return commands;
  }

  public void setCommands(List<String> commands) {
    this.commands = commands;
  }

  public boolean isKeepSession() {
    return keepSession;
  }

  public void setKeepSession(boolean keepSession) {
    this.keepSession = keepSession;
  }
}
