/*
 * Sets out session cryptography around APDU commands: sendCommand wraps a command and data into
 * SecureData, and onStatus takes response tags with their status word. Payloads go through
 * encrypt, decrypt, computeMac and decryptResponse, keys come from setKeyPair and setKekProtected,
 * and getSessionResult reports how the session came out.
 */
package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.KekProtected;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;

public interface SessionCrypto {

    SecureData sendCommand(ApduCommand cmd, byte[] data, Byte flag);

     void onStatus(SecureData tags, StatusWord word);

     byte[] encrypt(byte[] data);

     byte[] decrypt(byte[] data);

     void setKekProtected(KekProtected protection);

     void reset();

     SessionEstablishmentResult getSessionResult();

     void setKeyPair(SymmetricKeyPair pair);

     byte[] computeMac(byte[] left, byte[] right);

     byte[] decryptResponse(byte[] response);
}
