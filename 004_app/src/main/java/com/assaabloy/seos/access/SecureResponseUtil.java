package com.assaabloy.seos.access;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.internal.crypto.SecureData;
import com.assaabloy.seos.access.internal.crypto.SecureDataTag;
import com.assaabloy.seos.access.internal.crypto.SessionCrypto;

import org.slf4j.Logger;

final class SecureResponseUtil {

    private SecureResponseUtil() {
    }

    /**
     * Parse the input data and verify the MAC using the session keys. If the response contains a cryptogram tag
     * then this is decrypted and returned.
     *
     * @param plainStatusWord The status word the card returns for plain C-APDUs
     * @param data            The data from the APDU response
     * @return The resulting R-data if any
     */
    static byte[] parseSecureData(SessionCrypto sessionCrypto, byte[] data, StatusWord plainStatusWord, Logger logger) {
        SecureData secureData = SecureData.parseFromBytes(data);
        logger.debug("Secure messaging response: {}", secureData);
        // The MAC is verified before anything is decrypted, and the status word is passed in
        // because the MAC covers it.
        sessionCrypto.onStatus(secureData, plainStatusWord);
        // Without a cryptogram tag the result is an empty array, never null.
        byte[] responseData = new byte[0];
        // The tags are read only after verification.
        SecureDataTag cryptogramTag = secureData.getDataTag(SecureData.Tags.CRYPTOGRAM);
        if (cryptogramTag != null) {
            responseData = sessionCrypto.decrypt(cryptogramTag.getData());
            logger.debug("Plain response data: {}", HexUtils.toHex(responseData));
        }
        return responseData;
    }
}
