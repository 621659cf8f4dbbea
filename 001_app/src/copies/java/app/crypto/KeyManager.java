package app.crypto;

/**
 * Manages the key handle, public key and a one-byte key state.
 */
public interface KeyManager {
    SessionStore2 getKeyHandle();

    SecureBuffers getPublicKey();

    void clearKeys();

    void generateKeyPair();

    void initialize();

    void lockKeys();

    byte getKeyState();

    void setKeyState(byte state);

    byte getStatusByte();
}
