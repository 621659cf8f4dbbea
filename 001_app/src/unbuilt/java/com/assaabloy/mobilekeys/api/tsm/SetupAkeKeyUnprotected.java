package com.assaabloy.mobilekeys.api.tsm;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import core.ProtectedApduResponse;

/**
 * Setup AKE key response that always uses UNPROTECTED protection.
 */
public final class SetupAkeKeyUnprotected extends SetupAkeKey {
    public SetupAkeKeyUnprotected(byte[] bytes) {
        super(bytes, ProtectedApduResponse.Protection.UNPROTECTED);
    }

    public SetupAkeKeyUnprotected(String hex) {
        this(HexUtils.toBytes(hex));
    }
}
