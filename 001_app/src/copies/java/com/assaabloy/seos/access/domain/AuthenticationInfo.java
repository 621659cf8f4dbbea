/*
 * Decodes the body of a tag 0xFF40 object into the last authenticated OID, an authentication
 * counter and a data-changed flag. Parser accepts data by key tag alone and passes the bytes to
 * the constructor, which reads nested objects in sequence from a SeosInputStream while the base
 * class keeps the raw bytes.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.math.BigInteger;

public final class AuthenticationInfo extends SeosObjectBase {

    public static final SeosTag AUTHENTICATION_INFO_TAG = new SeosTag(0xFF40);

    private Oid lastAuthenticatedOid;
    private int authenticationCounter;
    private boolean changedFlag;

    static class Parser implements Parsable<AuthenticationInfo> {
        @Override
        public AuthenticationInfo parse(SeosTag keyTag, SeosTag secondByte, byte[] data) {
            return new AuthenticationInfo(data);
        }

        @Override
        public boolean canParse(SeosTag keyTag, SeosTag secondByte, byte[] data) {
            return keyTag.equals(AUTHENTICATION_INFO_TAG);
        }
    }

    AuthenticationInfo(byte[] data) {
        super(AUTHENTICATION_INFO_TAG, data);

        try {
            SeosInputStream in = new SeosInputStream(data);

            SeosObject item = in.readObject();
            // The OID is optional; when present it comes first, and the counter is the object
            // after it.
            if(item instanceof Oid) {
                lastAuthenticatedOid = (Oid) item;
                item = in.readObject();
            }

            // Counter bytes are read as a signed big-endian number, so 01 00 gives 256; intValue
            // keeps only the low 32 bits.
            authenticationCounter = new BigInteger(item.seosData()).intValue();

            item = in.readObject();
            if(item instanceof AdfChangedFlag) {
                changedFlag = ((AdfChangedFlag) item).isChanged();
            }
        } catch (IOException e) {
            // Stream failures become a SeosException that carries the input in hex.
            throw new SeosException("Failed to read authentication info from stream, data: " + HexUtils.toHex(data), e);
        }
    }

    public Oid lastAuthenticatedOid() {
        return lastAuthenticatedOid;
    }

    public int authenticationCounter() {
        return authenticationCounter;
    }

    public boolean dataChangedFlag() {
        return changedFlag;
    }
}
