package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;

/** The keys that protect selection with privacy. */
public interface PrivacyKeyset {

    byte keyReference();

    SymmetricKeyPair privacyKeys(EncryptionAlgorithm encryptionAlgorithm);
}
