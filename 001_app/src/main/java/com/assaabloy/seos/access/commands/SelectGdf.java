/*
 * Selects the global ADF with a plain command that ignores the current selection and yields no
 * result.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.SelectionResult;

class SelectGdf extends VoidResultCommand {
    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        return SeosApduFactory.selectGlobalAdfCommand();
    }

    @Override
    public String toString() {
        return "Select GDF";
    }
}
