/*
 * Pairs a protected key blob with its protection identifier. The blob is kept as a hex string and
 * decoded on every read, so later changes to an array passed in or returned do not alter the
 * stored value.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

public class AdfKeysetProtectedKey {

    private String protectedData;
    private String protectionIdentifier;

    public AdfKeysetProtectedKey(byte[] protectedData, String protectionIdentifier) {
        this.protectedData = HexUtils.toHex(protectedData);
        this.protectionIdentifier = protectionIdentifier;
    }

    @SuppressWarnings("unused")
    private AdfKeysetProtectedKey() {
    }

    public byte[] getProtectedData() {
        return HexUtils.toBytes(protectedData);
    }

    public void setProtectedData(byte[] protectedData) {
        this.protectedData = HexUtils.toHex(protectedData);
    }

    public String getProtectionIdentifier() {
        return protectionIdentifier;
    }

    public void setProtectionIdentifier(String protectionIdentifier) {
        this.protectionIdentifier = protectionIdentifier;
    }
}
