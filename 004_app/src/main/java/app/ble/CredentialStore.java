/*
 * Defines loading key material, verifying a byte-array chain, and clearing keys.
 */
package app.ble;

public interface CredentialStore {

    KeyMaterial loadCredentials();

    boolean verifyChain(byte[][] chain);

    void clearKeys();

}
