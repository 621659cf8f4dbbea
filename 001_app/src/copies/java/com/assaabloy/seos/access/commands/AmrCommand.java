/*
 * Builds the Application Management Request APDU from one ADF, and lets a key-encryption key be
 * applied to that ADF through the KekProtected hook; it returns no result.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.Adf;
import com.assaabloy.seos.access.domain.SelectionResult;

/**
 * Application Management Request command for an ADF.
 */
class AmrCommand extends VoidResultCommand implements KekProtected {
    /**
     * Shared by protect and createCommand: protect passes the KEK to this ADF, and createCommand
     * reads the request data from it.
     */
    private final Adf adf;

    /**
     * Constructor.
     *
     * @param adf the ADF the request is built from.
     */
    AmrCommand(final Adf adf) {
        this.adf = adf;
    }
    
    /** {@inheritDoc} */
    @Override
    public ApduCommand createCommand(final SelectionResult result) {
        ApduCommand apduCommand = SeosApduFactory.amrCommand();
        // The data depends on the card's selection: its encryption and hash algorithms are passed
        // through together with the fixed value 5.
        apduCommand.setData(this.adf.toApplicationManagementRequestData(
                result.encryptionAlgorithm(),
                result.hashAlgorithm(),
                5));
        return apduCommand;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "Application Management Request";
    }

    /** {@inheritDoc} */
    @Override
    public void protect(final SymmetricKeyPair kek) {
        this.adf.protectWith(kek);
    }
}
