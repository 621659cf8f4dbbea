/*
 * Base for setup commands, whose type is fixed at construction while the command id stays mutable.
 */
package com.assaabloy.mobilekeys.endpointApi.dto;

public abstract class SetupCommand {
  private final SetupCommandType commandType;

  private String commandId;

  public SetupCommand(SetupCommandType commandType) {
    this.commandType = commandType;
  }

  /**
   * The cast to T is unchecked, so choosing the wrong subclass for T fails with ClassCastException
   * where the result is assigned.
   */
  @SuppressWarnings("unchecked")
  public <T extends SetupCommand> T withCommandId(String commandId) {
    setCommandId(commandId);
    return (T)this;
  }

  public SetupCommandType getCommandType() {
    return commandType;
  }

  public String getCommandId() {
    return commandId;
  }

  public void setCommandId(String commandId) {
    this.commandId = commandId;
  }
}
