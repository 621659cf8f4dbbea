/*
 * Builds the command that activates or deactivates one ADF, chosen by its OID, and sends it
 * without secure messaging.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;

class EnableDisableADFCommand extends VoidResultCommand {

    private Oid oid;
    private boolean enable;

    EnableDisableADFCommand(Oid oid, boolean enable) {
        this.oid = oid;
        this.enable = enable;
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        // Both branches pass the same two values from the OID, seosData and relative; only the
        // kind of APDU differs.
        if (enable) {
            return SeosApduFactory.activateAdfCommand(oid.seosData(), oid.relative());
        } else {
            return SeosApduFactory.deactivateAdfCommand(oid.seosData(), oid.relative());
        }
    }

    @Override
    public boolean supportsSecureMessaging() {
        return false;
    }

    @Override
    public String toString() {
        return "Enable Disable ADF by OID {" +
                "oid=" + oid +
                ", enable=" + enable +
                '}';
    }

    /**
     * Package-level accessor for the ADF this command targets.
     */
    Oid oid() {
        return oid;
    }
}
