/*
 * Writes one Seos object to the card with a put data APDU. Before encoding, an object that is
 * AdfAware is given the current selection, and a keyset object can be wrapped with a
 * key-encryption key through protect.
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
        // writtenTo is called before tlvEncode, so the object already holds the ADF, diversifier
        // and algorithms of the selection when it is encoded.
        if (seosObject instanceof AdfAware) {
            ((AdfAware) seosObject).writtenTo(selectionResult.selectedAdf(),
                                              selectionResult.diversifier(),
                                              selectionResult.encryptionAlgorithm(),
                                              selectionResult.hashAlgorithm(),
                                              5);
        }
        ApduCommand putPlainDataCommand = SeosApduFactory.putDataCommand();
        putPlainDataCommand.setData(seosObject.tlvEncode());
        return putPlainDataCommand;
    }

    @Override
    public String toString() {
        return "Put Data {tag=" + seosObject.seosTag().toHexString() + '}';
    }

    @Override
    public void protect(SymmetricKeyPair kekKeyPair) {
        // Only keyset objects are protected; any other object is left unchanged.
        if (seosObject instanceof KeysetObject) {
            ((KeysetObject) seosObject).protectWithKek(kekKeyPair);
        }
    }
}
