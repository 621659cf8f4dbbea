package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.List;

/**
 * Reply object that combines an acknowledgement string, response APDU strings and a CommandStatus;
 * each with-method delegates to its setter and returns this, so a single chained expression can
 * fill all three fields.
 */
public class SeosAcknowledgement {
    private String acknowledgement;
    private List<String> responseApdus;
    private CommandStatus commandStatus;

    public SeosAcknowledgement withAcknowledgement(String acknowledgement) {
        setAcknowledgement(acknowledgement);
        return this;
    }

    /**
     * The list is kept by reference, not copied, and a null argument leaves the field null.
     */
    public SeosAcknowledgement withResponseApdus(List<String> responseApdus) {
        setResponseApdus(responseApdus);
        return this;
    }

    public SeosAcknowledgement withCommandStatus(CommandStatus commandStatus) {
        setCommandStatus(commandStatus);
        return this;
    }

    public String getAcknowledgement() {
        return acknowledgement;
    }

    public void setAcknowledgement(String acknowledgement) {
        this.acknowledgement = acknowledgement;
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
