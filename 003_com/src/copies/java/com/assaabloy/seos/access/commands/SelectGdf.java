/*
 * Builds its APDU from SeosApduFactory.selectGlobalAdfCommand alone; no keyset or OIDs are
 * involved, and the passed SelectionResult is ignored.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.SelectionResult;

public class SelectGdf extends VoidResultCommand {

    @Override
    public ApduCommand createCommand(SelectionResult cache) {
        return SeosApduFactory.selectGlobalAdfCommand();
    }

    @Override
    public String toString() {
        return "Select GDF";
    }
}
