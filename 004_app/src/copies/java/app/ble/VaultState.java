/*
 * Declares the contract for stored vault state: server and vault identifiers, certificate and key
 * material, sync and auth tokens, device name, status flags, and timestamps stored by key. It
 * holds no logic, and callers read and change this state only through an implementation.
 */
package app.ble;

public interface VaultState {
    String getServerUrl();

    String getVaultId();

    boolean hasVault();

    boolean isSyncPending();

    String getCertificate();

    String getPublicKey();

    String getSyncToken();

    String getReaderId();

    void setLastSyncTime(long timestamp);

    long getLastSyncTime();

    String getSessionId();

    void reset();

    boolean isProvisioned();

    boolean isPersonalized();

    boolean isDirty();

    void setDeviceName(String deviceName);

    String getVaultKey();

    long getTimestampFor(String key);

    void storeTimestamp(String key, long offset);

    String getAuthToken();

    void setAuthToken(String authToken);

    String getDeviceName();

    String getAppletVersion();

    boolean isAutoUpdateEnabled();

    void setAutoUpdateEnabled(boolean autoUpdate);

    long getLastErrorTime();
}
