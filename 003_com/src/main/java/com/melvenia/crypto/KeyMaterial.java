package com.melvenia.crypto;

import java.security.SecureRandom;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;

/**
 * Class to interface common functionality for key
 * objects that provide key material for
 * use with crypto objects
**/
public interface KeyMaterial {
    /**
     * Links the key objects to Bouncy Castle: export for crypto engines, generation parameters,
     * and loading of a generated key.
     */
    public abstract CipherParameters toCipherParameters();
    public abstract KeyGenerationParameters generateKeyParameters(SecureRandom random);
    public abstract void loadKey(CipherParameters key);
}
