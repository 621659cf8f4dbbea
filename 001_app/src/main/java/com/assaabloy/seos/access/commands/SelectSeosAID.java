/*
 * Selects the Seos applet by the AID from SeosConstants, whatever selection is passed in, and
 * returns no result; it takes no keyset.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.SeosConstants;

class SelectSeosAID extends VoidResultCommand {
    @Override
    public ApduCommand createCommand(final SelectionResult selectionResult) {
        return SeosApduFactory.selectAidCommand(SeosConstants.getSeosAppletAid());
    }

    @Override
    public String toString() {
        return "Select Seos Application by AID";
    }
}
