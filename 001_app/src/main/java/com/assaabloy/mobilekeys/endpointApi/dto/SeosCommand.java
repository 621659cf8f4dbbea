package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.List;

/**
 * Describes one command with an id, a SeosCommandType, SNMP APDU strings, a poll interval in
 * milliseconds, a sub-command and a credentialOid. Unlike SetupCommand subclasses, it fixes no
 * type in a constructor, so seosCommandType stays null until withSeosCommandType or its setter is
 * called. Each with-method calls the matching setter and returns this to allow chained
 * construction.
 */
public class SeosCommand {
    private String commandId;
    private SeosCommandType seosCommandType;
    private List<String> snmpApdus;
    /**
     * As a primitive long, this is 0 when never set, not null.
     */
    private long pollIntervalMillis;
    private String subCommand;
    private String credentialOid;

    public SeosCommand withCommandId(String commandId) {
        setCommandId(commandId);
        return this;
    }

    public SeosCommand withSeosCommandType(SeosCommandType seosCommandType) {
        setSeosCommandType(seosCommandType);
        return this;
    }

    /**
     * Stores the given list reference directly, so later changes the caller makes to that list are
     * visible through getSnmpApdus.
     */
    public SeosCommand withSnmpApdus(List<String> snmpApdus) {
        setSnmpApdus(snmpApdus);
        return this;
    }

    public SeosCommand withSubCommand(String subCommand) {
        setSubCommand(subCommand);
        return this;
    }

    public SeosCommand withCredentialOid(String credentialOid) {
        setCredentialOid(credentialOid);
        return this;
    }

    public SeosCommand withPollIntervalMillis(long pollIntervalMillis) {
        setPollIntervalMillis(pollIntervalMillis);
        return this;
    }

    public String getSubCommand() {
        return subCommand;
    }

    public void setSubCommand(String subCommand) {
        this.subCommand = subCommand;
    }

    public String getCredentialOid() {
        return credentialOid;
    }

    public void setCredentialOid(String credentialOid) {
        this.credentialOid = credentialOid;
    }

    public String getCommandId() {
        return commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public SeosCommandType getSeosCommandType() {
        return seosCommandType;
    }

    public void setSeosCommandType(SeosCommandType seosCommandType) {
        this.seosCommandType = seosCommandType;
    }

    public List<String> getSnmpApdus() {
        return snmpApdus;
    }

    public void setSnmpApdus(List<String> snmpApdus) {
        this.snmpApdus = snmpApdus;
    }

    public long getPollIntervalMillis() {
        return pollIntervalMillis;
    }

    public void setPollIntervalMillis(long pollIntervalMillis) {
        this.pollIntervalMillis = pollIntervalMillis;
    }
}
