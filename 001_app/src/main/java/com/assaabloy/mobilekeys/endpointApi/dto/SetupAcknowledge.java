package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.List;

/**
 * Reports a setup command's outcome as a CommandStatus plus response APDU strings; only the status
 * has a chainable with-method, and the list is set through setResponseApdus.
 */
public class SetupAcknowledge {
  private CommandStatus commandStatus;
  private List<String> responseApdus;

  public SetupAcknowledge withCommandStatus(CommandStatus commandStatus) {
    setCommandStatus(commandStatus);
    return this;
  }

  public CommandStatus getCommandStatus() {
    return commandStatus;
  }

  public void setCommandStatus(CommandStatus commandStatus) {
    this.commandStatus = commandStatus;
  }

  public List<String> getResponseApdus() {
    return responseApdus;
  }

  public void setResponseApdus(List<String> responseApdus) {
    this.responseApdus = responseApdus;
  }
}
