package com.assaabloy.mobilekeys.api.tsm;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import app.crypto.ByteApduResponse;
import core.ProtectedApduResponse;

/**
 * Response wrapper built from raw bytes or a hex string, tagged with its protection mode.
 */
public abstract class SetupAkeKey extends ByteApduResponse {
    SetupAkeKey(byte[] bytes, ProtectedApduResponse.Protection protection) {
        super(bytes, protection);
    }

    /**
     * Hex is converted to bytes first, so both constructors end in the same state.
     */
    SetupAkeKey(String hex, ProtectedApduResponse.Protection protection) {
        this(HexUtils.toBytes(hex), protection);
    }
}
