/*
 * Supplies a command with no result whose APDU depends only on the stored OID.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;

/**
 * Command that removes the application with the given OID.
 */
class RemoveApplicationCommand extends VoidResultCommand {

    private final Oid oidToRemove;

    RemoveApplicationCommand(Oid oidToRemove) {
        this.oidToRemove = oidToRemove;
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        return SeosApduFactory.removeApplicationCommand(oidToRemove);
    }

    @Override
    public String toString() {
        return "Remove Application {oid=" + oidToRemove + '}';
    }
}
