package com.assaabloy.seos.access.internal.auth;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.KekProtected;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;

/**
 * SecureChannel can be used to secure command APDU data and authenticate response data.
 */
public interface SecureChannel {

    /**
     * Perform secure messaging on command data, i.e. encrypt data and add MAC.
     * @param apdu planned command
     * @param data plain data to secure
     * @return command data suitable for securing apdu data
     */
    TagList protectCommand(ApduCommand apdu, byte[] data) throws ClassNotFoundException;

    /**
     * Finds MAC tag in response data and verifies it together with additional mandatory tags.
     *
     * @param tagList response data
     * @param sw optional plain response status word that must match secured status word
     */
    void verifyResponse(TagList tagList, StatusWord sw);

    /**
     * Reset counter state to initial state of the channel.
     */
    void reset();

    /**
     * Returns the session establishment result of the channel.
     * @return the session keys and initial counter
     */
    SessionEstablishmentResult createSessionResult();

    /**
     * Sets temporary the key pair used for keys protection in the ASSIGN KEY commands.
     *
     * @param kekKeys - the key pair.
     */
    void setKeyPair(SymmetricKeyPair kekKeys);

    /**
     * Protects the key material in the assign and replace key command.
     *
     * @param kekProtected - the object whose key material is protected.
     */
    void protectKeys(KekProtected kekProtected);

    /**
     * Decrypts a cryptogram with the session encryption key.
     *
     * @param data the cryptogram.
     * @return the plain data.
     */
    byte[] decrypt(byte[] data);

    /**
     * Computes and returns a MAC over data.
     *
     * @param data on which the MAC is computed.
     * @return the MAC.
     */
    byte[] computeMac(byte[] data);
}
