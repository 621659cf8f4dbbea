package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.math.BigInteger;

/**
 * The authentication info object, which is ADF entity (SeosTag {@code FF40}).
 *
 * <p>
 * This object consists of the following sub-objects:
 * <ul>
 *     <li>(optional) the identifier of the last authenticated keyset as an OID;</li>
 *     <li>the authentication counter;</li>
 *     <li>the ADF Changed Flag.</li>
 * </ul>
 */
public final class AuthenticationInfo extends SeosObjectBase {

    public static final SeosTag AUTHENTICATION_INFO_TAG = new SeosTag(0xFF40);

    private Oid lastAuthenticatedOid;
    private int authenticationCounter;
    private boolean changedFlag;

    AuthenticationInfo(byte[] data) {
        super(AUTHENTICATION_INFO_TAG, data);

        try {
            final SeosInputStream inputStream = new SeosInputStream(data);
            // The OID is optional, so the first object is either the OID or already the counter.
            SeosObject oid = inputStream.readObject();
            SeosObject counter;
            if (oid instanceof Oid) {
                this.lastAuthenticatedOid = ((Oid) oid);
                counter = inputStream.readObject();
            } else {
                counter = oid;
            }

            // BigInteger reads the bytes as a signed big-endian value; intValue keeps only the low
            // 32 bits, so longer counters are truncated and a leading byte of 0x80 or more gives a
            // negative count.
            this.authenticationCounter = new BigInteger(counter.seosData()).intValue();
            SeosObject changedFlagTag = inputStream.readObject();
            // If the third object is not an AdfChangedFlag, changedFlag stays false.
            if (changedFlagTag instanceof AdfChangedFlag) {
                final AdfChangedFlag adfChanged = (AdfChangedFlag) changedFlagTag;
                this.changedFlag = adfChanged.isChanged();
            }
        } catch (IOException e) {
            // The raw data is included as hex to show which input failed to parse.
            throw new SeosException("Failed to read authentication info from stream, data: " + HexUtils.toHex(data), e);
        }
    }

    /**
     * The last authenticated keyset object.
     *
     * @return the OID of the last authenticated keyset, or null if not present
     */
    public Oid lastAuthenticatedOid() {
        return lastAuthenticatedOid;
    }

    /**
     * Get the authentication counter.
     *
     * @return the authentication counter
     */
    public int authenticationCounter() {
        return authenticationCounter;
    }

    /**
     * Indicates if the ADF changed flag is set.
     *
     * @return true if changed, false otherwise.
     */
    public boolean dataChangedFlag() {
        return changedFlag;
    }

    static class Parser implements Parsable<AuthenticationInfo> {

        @Override
        public AuthenticationInfo parse(SeosTag seosTag, SeosTag responseTag, byte[] data) {
            return new AuthenticationInfo(data);
        }

        @Override
        public boolean canParse(SeosTag seosTag, SeosTag responseTag, byte[] data) {
            // Selection is by tag alone; the data is not inspected.
            return seosTag.equals(AUTHENTICATION_INFO_TAG);
        }
    }
}
