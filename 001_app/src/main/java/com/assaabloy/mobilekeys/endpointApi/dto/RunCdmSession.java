package com.assaabloy.mobilekeys.endpointApi.dto;

/** Setup command that asks the device to run a CDM session. */
public class RunCdmSession extends SetupCommand {
    public RunCdmSession() {
        super(SetupCommandType.CDM);
    }
}
