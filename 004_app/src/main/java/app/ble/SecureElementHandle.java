package app.ble;

/**
 * Manages the key handle, public key and a one-byte key state.
 */
public interface SecureElementHandle {
    AppletRouter getKeyInfo();

    AppletState getCredentials();

    void refresh();

    void unlock();

    void lock();

    void clearSession();

    byte getStatus();

    void setState(byte state);

    byte getMode();
}
