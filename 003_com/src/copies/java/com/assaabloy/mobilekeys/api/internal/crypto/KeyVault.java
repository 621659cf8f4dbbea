package com.assaabloy.mobilekeys.api.internal.crypto;

/**
 * Cryptography provider interface.
 */
public interface KeyVault {
    /**
     * Clear crypto provider.
     */
    void reset();

    /**
     * Check id.
     *
     * @param   rootPublicKeys
     *          list of root keys.
     */
    boolean matches(byte[][] rootPublicKeys);

    /**
     * Get keys.
     */
    KeyBundle getBundle();
}
