/*
 * Unwraps a secure messaging response in a fixed order. The body is parsed into tags, the channel
 * verifies those tags against the status word, and only then is the cryptogram decrypted. A
 * response without a cryptogram tag yields an empty array rather than null.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.internal.auth.Packet;
import com.assaabloy.seos.access.internal.auth.SecureChannel;
import com.assaabloy.seos.access.internal.auth.TagList;
import com.assaabloy.seos.access.internal.util.ArrayUtils;

import org.slf4j.Logger;

final class SecureResponseUtil {
    private SecureResponseUtil() {
    }

    static byte[] parseSecureData(SecureChannel sessionCrypto, byte [] responseData, StatusWord statusWord, Logger logger) {
        final TagList responseTags = TagList.parse(responseData);
        sessionCrypto.verifyResponse(responseTags, statusWord);

        byte[] proprietaryData = new byte[0];
        // The packet's bytes are copied so that decrypt works on an array separate from the parsed
        // tag list.
        final Packet encryptedPacket = responseTags.find(TagList.TagName.CRYPTOGRAM);
        if (encryptedPacket != null) {
            proprietaryData = sessionCrypto.decrypt(ArrayUtils.copy(encryptedPacket.data));
        }
        return proprietaryData;
    }
}
