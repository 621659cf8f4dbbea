/*
 * Turns the card's reply to a privacy-protected select into a SelectionResult. parseSelectResponse
 * reads the algorithm info tag to choose the encryption and hash algorithms. If the reply has a
 * cryptogram tag, decryptAndVerifySecureData checks its MAC and decrypts it; otherwise the payload
 * is taken from the reply as it stands. Either way the plain bytes must hold an OID object
 * followed by a diversifier object.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.internal.crypto.CryptoUtils;
import com.assaabloy.seos.access.internal.crypto.SecureData;
import com.assaabloy.seos.access.internal.crypto.SecureDataTag;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class PrivacyUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(PrivacyUtils.class);

    private PrivacyUtils() { }

    static SelectionResult parseSelectResponse(PrivacyKeyset privacyKeyset, byte[] data) {
        SecureData responseData = SecureData.parseFromBytes(data);
        SecureDataTag algorithmInfo = responseData.getDataTag(SecureData.Tags.ALGORITHM_INFO);
        EncryptionAlgorithm encryptionAlgorithm = null;
        HashAlgorithm hashAlgorithm = null;
        try {
            // The first algorithm info byte selects the encryption algorithm and the second the
            // hash algorithm; an unknown id is rethrown as SeosException, so callers see one
            // exception type.
            encryptionAlgorithm = EncryptionAlgorithm.fromId(algorithmInfo.getData()[0]);
            hashAlgorithm = HashAlgorithm.fromId(algorithmInfo.getData()[1]);
        } catch (final IllegalArgumentException e) {
            throw new SeosException("Encryption or hash algorithm not supported: " + e.getMessage(), e);
        }

        byte[] plainData;

        SecureDataTag cryptogram = responseData.getDataTag(SecureData.Tags.CRYPTOGRAM); // optional data
        if (cryptogram != null) {
            plainData = decryptAndVerifySecureData(privacyKeyset, responseData, encryptionAlgorithm, cryptogram);
        } else {
            // With no cryptogram, the payload is read unencrypted from the raw response, starting
            // at offset algorithmInfo.getLength().
            plainData = Arrays.copyOfRange(data, algorithmInfo.getLength(), data.length);
        }

        // An empty payload cannot hold the OID and the diversifier, so it is rejected before
        // parsing.
        if (plainData.length == 0) {
            throw new SeosException("Selection failed, no data in response");
        }
        try {
            SeosInputStream inputStream = new SeosInputStream(plainData);
            // Read order matters: the first object is cast to Oid and the second to Diversifier
            // when the result is built.
            SeosObject oid = inputStream.readObject();
            SeosObject diversifier = inputStream.readObject();

            LOGGER.debug(
                "Selection results, encryption algorithm: {}, hash algorithm: {}, {}, {}",
                encryptionAlgorithm, hashAlgorithm, oid, diversifier
            );

            return new SelectionResult(encryptionAlgorithm, hashAlgorithm, (Oid) oid, (Diversifier) diversifier);
        } catch (IOException e) {
            throw new SeosException("Failed to read selection response", e);
        }
    }

    private static byte[] decryptAndVerifySecureData(PrivacyKeyset privacyKeyset,
                                                     SecureData responseData,
                                                     EncryptionAlgorithm encryptionAlgorithm,
                                                     SecureDataTag cryptogram) {
        // The cryptogram holds the IV in its first block and the ciphertext after it; with a
        // 16-byte block and a 48-byte cryptogram, bytes 0 to 15 are the IV and bytes 16 to 47 are
        // decrypted.
        byte[] data = cryptogram.getData();
        int blockSize = encryptionAlgorithm.blockSize();
        byte[] iv = Arrays.copyOf(data, blockSize);
        byte[] encryptedResponse = Arrays.copyOfRange(data, blockSize, data.length);

        // The privacy keyset supplies the MAC and encryption keys that match the algorithm the
        // card announced.
        SymmetricKeyPair keyPair = privacyKeyset.privacyKeys(encryptionAlgorithm);

        // The CMAC covers the whole secure data except its MAC tag, is trimmed by
        // trimMacToSeosSize and is compared with the card's MAC tag before anything is decrypted.
        byte[] truncatedMac =
            CryptoUtils.trimMacToSeosSize(keyPair.macKey().cmac(responseData.toByteArrayExcludeMac()));
        if (truncatedMac != null) {
            CryptoUtils.validateMac(truncatedMac,
                                    responseData.getDataTag(SecureData.Tags.MAC).getData());
        }

        return keyPair.encryptionKey().decrypt(encryptedResponse, iv, false);
    }
}
