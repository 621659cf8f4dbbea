package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;

/** An object that needs to know the ADF it is written to. */
public interface AdfAware {

    void writtenTo(Oid adfOid, Diversifier diversifier, EncryptionAlgorithm encryptionAlgorithm,
                   HashAlgorithm hashAlgorithm, int adfOffset);
}
