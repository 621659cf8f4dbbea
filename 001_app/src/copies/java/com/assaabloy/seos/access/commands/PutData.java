/*
 * Writes one Seos object to the card with a put data command and returns no result. Before
 * encoding, objects that track their ADF are bound to the ADF, diversifier and algorithms of the
 * current selection. Through protect, keyset objects can be protected with a key-encryption key.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.AdfAware;
import com.assaabloy.seos.access.domain.KeysetObject;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.domain.WritableSeosObject;

class PutData extends VoidResultCommand implements KekProtected {
    private final WritableSeosObject seosObject;

    PutData(WritableSeosObject seosObject) {
        this.seosObject = seosObject;
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        // The binding runs on every createCommand, using the selection passed in, and always
        // before tlvEncode.
        if (seosObject instanceof AdfAware) {
            ((AdfAware) (seosObject)).writtenTo(selectionResult.selectedAdf(),
                    selectionResult.diversifier(), selectionResult.encryptionAlgorithm(),
                    selectionResult.hashAlgorithm(), 5);
        }

        ApduCommand apduCommand = SeosApduFactory.putDataCommand();
        apduCommand.setData(seosObject.tlvEncode());
        return apduCommand;
    }

    @Override
    public String toString() {
        return "Put Data {" +
                "tag=" + seosObject.seosTag().toHexString() +
                '}';
    }

    @Override
    public void protect(SymmetricKeyPair kek) {
        // Objects that are not keyset objects are left unchanged.
        if (seosObject instanceof KeysetObject) {
            ((KeysetObject) seosObject).protectWithKek(kek);
        }
    }
}
