/*
 * Removes the application named by one OID with a single command that returns no result. The
 * selection passed to createCommand is ignored, so the same OID is sent whatever is selected.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;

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
        return "Remove Application {" +
                "oid=" + oidToRemove +
                '}';
    }
}
