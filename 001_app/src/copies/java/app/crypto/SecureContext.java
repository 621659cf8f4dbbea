/*
 * Sets out the per-session key state: a key handle store, public key buffers, a one-byte key state
 * and a separate status byte.
 */
package app.crypto;

public interface SecureContext {
    SessionStore2 getKeyHandle();

    SecureBuffers getPublicKey();

    void clearKeys();

    void generateKeyPair();

    void initialize();

    byte getKeyState();

    void lockKeys();

    void setKeyState(byte value);

    byte getStatusByte();
}
