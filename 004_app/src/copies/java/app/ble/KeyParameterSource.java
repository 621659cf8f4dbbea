/*
 * Contract for keys that load from and convert to Bouncy Castle cipher parameters, and that build
 * key-generation parameters from a random source.
 */
package app.ble;

import java.security.SecureRandom;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;

public interface KeyParameterSource
{
    CipherParameters getParameters();

    KeyGenerationParameters createKeyGenParams(SecureRandom random);

    void initialize(CipherParameters keyParams);
}
