/*
 * Sends an application management request whose data is the ADF, encoded with the encryption and
 * hash algorithms from the current selection.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.Adf;
import com.assaabloy.seos.access.domain.SelectionResult;

class AmrCommand extends VoidResultCommand implements KekProtected {
    private final Adf adf;

    AmrCommand(Adf adf) {
        this.adf = adf;
    }

    @Override
    public ApduCommand createCommand(SelectionResult result) {
        ApduCommand apduCommand = SeosApduFactory.amrCommand();
        // The ADF is encoded only when createCommand runs, so the data reflects whatever state
        // protect has left the ADF in by then.
        apduCommand.setData(
                adf.toApplicationManagementRequestData(
                    result.encryptionAlgorithm(),
                    result.hashAlgorithm(),
                    5
                )
        );

        return apduCommand;
    }


    @Override
    public String toString() {
        return "Application Management Request";
    }

    @Override
    public void protect(SymmetricKeyPair kekKeyPair) {
        adf.protectWith(kekKeyPair);
    }
}
