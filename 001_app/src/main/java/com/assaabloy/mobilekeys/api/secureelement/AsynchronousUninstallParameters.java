package com.assaabloy.mobilekeys.api.secureelement;

/** What an uninstall that finishes later needs to acknowledge the command that asked for it. */
public class AsynchronousUninstallParameters {
    private final String commandId;
    private final String acknowledgement;

    public AsynchronousUninstallParameters(String commandId, String acknowledgement) {
        this.commandId = commandId;
        this.acknowledgement = acknowledgement;
    }

    public String url() {
        return commandId;
    }

    public String content() {
        return acknowledgement;
    }
}
