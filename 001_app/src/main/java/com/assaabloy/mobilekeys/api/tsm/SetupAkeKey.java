/*
 * Abstract ByteApduResponse built from raw bytes or a hex string, with subclasses in this package
 * choosing the ApduResponse2.Status it carries.
 */
package com.assaabloy.mobilekeys.api.tsm;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import app.crypto.ByteApduResponse;
import app.crypto.ApduResponse2;

public abstract class SetupAkeKey extends ByteApduResponse {
    SetupAkeKey(byte[] bytes, ApduResponse2.Status protection) {
        super(bytes, protection);
    }

    SetupAkeKey(String hex, ApduResponse2.Status protection) {
        this(HexUtils.toBytes(hex), protection);
    }
}
