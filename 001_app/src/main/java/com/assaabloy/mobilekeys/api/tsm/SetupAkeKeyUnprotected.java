/*
 * Concrete SetupAkeKey that always carries ApduResponse2.Status.UNPROTECTED, accepting bytes or a
 * hex string decoded by HexUtils.
 */
package com.assaabloy.mobilekeys.api.tsm;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import app.crypto.ApduResponse2;

public final class SetupAkeKeyUnprotected extends SetupAkeKey {
    public SetupAkeKeyUnprotected(byte[] bytes) {
        super(bytes, ApduResponse2.Status.UNPROTECTED);
    }

    public SetupAkeKeyUnprotected(String hex) {
        this(HexUtils.toBytes(hex));
    }
}
