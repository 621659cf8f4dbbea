package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.internal.util.HexUtils;

import org.slf4j.Logger;

import app.crypto.DataObject2;
import app.crypto.SeosTagList;
import app.crypto.SecureSession;

final class SecureResponseUtil {

    private SecureResponseUtil() { }
    /**
     * Parse encrypted response data as long as there is an encrypted cryptogram in the response.
     *
     * @param secureSession the secure session to use for decrypting cryptograms
     * @param responseData the encrypted response data to decrypt
     * @param status the status code of the response
     * @param log the logger
     * @return decrypted bytes
     */
    static byte[] parseSecureData(SecureSession secureSession, byte[] responseData, StatusWord status,
                                          Logger log) {
        // The status is given to the session before the cryptogram is looked up, so the session
        // sees every response, including ones without data.
        SeosTagList tagList = SeosTagList.fromBytes(responseData);
        secureSession.onStatus(tagList, status);

        // A response with no cryptogram yields an empty array, never null.
        byte[] result = new byte[0];
        DataObject2 cryptogram = tagList.getTag(SeosTagList.TagType.CRYPTOGRAM);

        if (cryptogram != null) {
            result = secureSession.decrypt(cryptogram.getData());
            HexUtils.toHex(result);
        }

        return result;
    }

}
