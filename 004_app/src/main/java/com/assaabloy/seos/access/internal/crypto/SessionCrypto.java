package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.KekProtected;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;

/**
 * Secure messaging of an authenticated session: wraps command data in a cryptogram with a MAC and
 * checks the MAC and status word of the responses.
 */
public interface SessionCrypto {

    SecureData createSecureData(ApduCommand apduCommand, byte[] plainData, Byte le);

    void verifyResponse(SecureData secureData, StatusWord plainStatusWord);

    void resetSessionState();

    SessionEstablishmentResult keys();

    void staticKekKeys(SymmetricKeyPair staticKekKeys);

    void protectWithKek(KekProtected kekProtected);

    byte[] calculateCommandMac(byte[] header, byte[] encryptedData);

    byte[] calculateResponseMac(byte[] dataExcludingMac);

    byte[] encrypt(byte[] plainData);

    byte[] decrypt(byte[] encryptedData);
}
