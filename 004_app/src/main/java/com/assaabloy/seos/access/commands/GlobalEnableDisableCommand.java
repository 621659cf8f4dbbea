/*
 * Switches the global ADF selection mechanism on or off; Commands uses it for the ENABLED and
 * DISABLED states and sends the one-use state to a different command.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.SelectionResult;

class GlobalEnableDisableCommand extends VoidResultCommand {

    private final boolean enable;

    GlobalEnableDisableCommand(boolean enable) {
        this.enable = enable;
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        // The flag picks one of two factory-built APDUs, and this class adds nothing to either.
        if (enable) {
            return SeosApduFactory.activateGlobal();
        } else {
            return SeosApduFactory.deactivateGlobalCommand();
        }
    }

    @Override
    public boolean supportsSecureMessaging() {
        return false;
    }

    @Override
    public String toString() {
        return "Globally Enable Disable ADF Selection {" +
                (enable ? "enable" : "disable") +
                '}';
    }
}
