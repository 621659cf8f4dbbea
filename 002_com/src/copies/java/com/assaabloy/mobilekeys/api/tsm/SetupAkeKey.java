/*
 * Abstract key holder that passes raw key bytes, or hex text converted to bytes, to ProtectedData
 * together with a protection level.
 */
package com.assaabloy.mobilekeys.api.tsm;

import com.assaabloy.mobilekeys.api.internal.setup2.ProtectedData;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.secure.keystore.KeyStorage;

public abstract class SetupAkeKey extends ProtectedData {
    SetupAkeKey(byte[] key, KeyStorage.Protection protection){
        super(key, protection);
    }
    SetupAkeKey(String key, KeyStorage.Protection protection){
        this(HexUtils.toBytes(key), protection);
    }
}
