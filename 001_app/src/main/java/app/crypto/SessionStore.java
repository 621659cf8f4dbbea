package app.crypto;

public interface SessionStore {
    boolean hasPendingUpload();

    boolean isRegistered();

    boolean isDebugMode();

    void setLastSync(long time);

    void setActivated(boolean activated);

    void setEndpointUrl(String url);

    void putTimestamp(String key, long timestamp);

    void setDeviceName(String name);

    boolean isAutoUpdate();

    String getLabel();

    String getDeviceName();

    String getServerAddress();

    String getPublicKey();

    String getSecretKey();

    String getVersion();

    String getUserId();

    String getCertificate();

    long getTimestamp(String key);

    long getLastSync();

    String getIssuer();

    String getVersionUuid();

    long getExpiryTime();

    boolean isLocked();

    boolean isActivated();

    void clearCredentials();

    String getToken();
}
