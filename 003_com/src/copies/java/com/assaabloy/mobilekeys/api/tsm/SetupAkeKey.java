package com.assaabloy.mobilekeys.api.tsm;

import com.assaabloy.mobilekeys.api.internal.command.ProtectedData;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.keystore.api.KeyStorage;

public abstract class SetupAkeKey extends ProtectedData {

    SetupAkeKey(byte[] key, KeyStorage.Protection type) {
        super(key, type);
    }

    /**
     * Constructs a key from hex string
     *
     * @param key key in a hex string format
     * @param type key type
     */
    SetupAkeKey(String key, KeyStorage.Protection type) {
        this(HexUtils.toBytes(key), type);
    }

}
