package app.ble;

/**
 * Session object contains details on the secure session that is used for encryption.
 */

public interface SecureSession {
    /**
     * @return True if secure session has been established.
     */

    boolean isEstablished();

    /**
     * @return Symmetric encryption key.
     */

    byte[] getKey();


    void close();


    byte[] encrypt(byte[] input);


    /**
     * Reports whether data is still queued in the secure session.
     */
    boolean hasPendingData();

    /**
     * @return Version of secure session protocol.
     */

    int getVersion();

    String getDeviceId();
}
