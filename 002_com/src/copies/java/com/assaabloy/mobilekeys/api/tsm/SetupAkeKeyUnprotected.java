/*
 * A SetupAkeKey that is always stored with the UNPROTECTED protection level. The string
 * constructor first converts hex text to bytes.
 */
package com.assaabloy.mobilekeys.api.tsm;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.secure.keystore.KeyStorage;

public final class SetupAkeKeyUnprotected extends SetupAkeKey {
    public SetupAkeKeyUnprotected(byte[] key){
        super(key, KeyStorage.Protection.UNPROTECTED);
    }

    public SetupAkeKeyUnprotected(String key){
        this(HexUtils.toBytes(key));
    }
}
