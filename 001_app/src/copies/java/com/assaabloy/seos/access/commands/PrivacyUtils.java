package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.crypto.CryptoUtils;
import app.crypto.DataObject2;
import app.crypto.SeosTagList;

/**
 * Set of utils to parse general authenticate response with privacy.
 */
final class PrivacyUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(PrivacyUtils.class);

    private PrivacyUtils() {
    }

    /**
     * Parses a response to select send with Privacy settings. The return should contain the following fields; Algorithm Info, Cryptogram and (optional) MAC.
     * @param privacyKeyset The keyset used to decrypt the response
     * @param response The raw response to parse
     * @return A selection result
     */
    static SelectionResult parseSelectResponse(PrivacyKeyset privacyKeyset, byte[] response) {
        SeosTagList data = SeosTagList.fromBytes(response);

        // Assume the algorithm is the first tag.
        DataObject2 algorithmInfo = data.getTag(SeosTagList.TagType.ALGORITHM_INFO);

        EncryptionAlgorithm encryptionAlgorithm;
        HashAlgorithm hashAlgorithm;
        try {
            // The first data byte names the encryption algorithm and the second the hash
            // algorithm. An unknown id is rethrown as SeosException.
            encryptionAlgorithm = EncryptionAlgorithm.fromId(algorithmInfo.getData()[0]);
            hashAlgorithm = HashAlgorithm.fromId(algorithmInfo.getData()[1]);
        } catch (IllegalArgumentException e) {
            String message = "Encryption or hash algorithm not supported: " + e.getMessage();
            throw new SeosException(message, e);
        }

        byte[] seosData;
        DataObject2 dataTag = data.getTag(SeosTagList.TagType.CRYPTOGRAM);
        // With a cryptogram tag, the payload is MAC-checked and decrypted. Without one, it is read
        // as-is from the bytes after the algorithm info.
        if (dataTag != null) {
            seosData = decryptAndVerifySecureData(privacyKeyset, data, encryptionAlgorithm, dataTag);
        } else {
            // No cryptogram tag, the data follows the algorithm info unprotected
            seosData = Arrays.copyOfRange(response, algorithmInfo.getLength(), response.length);
        }

        // An empty payload is rejected before any object parsing is attempted.
        if (seosData.length == 0) {
            throw new SeosException("Selection failed, no data in response");
        }

        try {
            SeosInputStream is = new SeosInputStream(seosData);

            // The payload must hold an OID followed by a diversifier, in that order. Another
            // object type gives ClassCastException, not SeosException.
            Oid oid = (Oid) is.readObject();
            Diversifier diversifier = (Diversifier) is.readObject();

            return new SelectionResult(encryptionAlgorithm, hashAlgorithm, oid, diversifier);
        } catch (IOException e) {
            throw new SeosException("Failed to read selection response", e);
        }
    }

    /**
     * Helper function to decrypt and verify the secure data in the given response
     * @param privacyKeyset The keyset to use for decrypting
     * @param data The datastructure to get data from
     * @param encryptionAlgorithm The encryption algorithm to use
     * @param dataTag The tag containing the secure data
     * @return A byte array with the decrypted data
     */
    private static byte[] decryptAndVerifySecureData(PrivacyKeyset privacyKeyset,
            SeosTagList data, EncryptionAlgorithm encryptionAlgorithm, DataObject2 dataTag) {
        byte[] secureData = dataTag.getData();

        // The first block-size bytes are the IV and the rest is ciphertext. For example, a 16-byte
        // block and 48 bytes of data give a 16-byte IV and 32 bytes of ciphertext.
        byte[] iv = Arrays.copyOf(secureData, encryptionAlgorithm.blockSize());
        byte[] cipherText = Arrays.copyOfRange(secureData, encryptionAlgorithm.blockSize(),
                secureData.length);

        SymmetricKeyPair keyPair = privacyKeyset.privacyKeys(encryptionAlgorithm);

        // Verify MAC if one was calculated
        byte[] calculatedMac = keyPair.macKey().cmac(data.toBytesWithoutMac());
        calculatedMac = CryptoUtils.truncateToMacLength(calculatedMac);

        // The MAC is compared only when truncation yields a value, and then the response must
        // carry a MAC tag.
        if (calculatedMac != null) {
            byte[] expectedMac = data.getTag(SeosTagList.TagType.MAC).getData();
            CryptoUtils.verifyMac(calculatedMac, expectedMac);
        }

        // Decryption runs only after any MAC check has passed.
        return keyPair.encryptionKey().decrypt(cipherText, iv, false);
    }
}
