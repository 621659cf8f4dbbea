package app.ble;

/**
 * Holds the runtime state behind {@link AppletFacade}: transient memory, the applet router, the
 * transaction lock and a status byte. The facade's names are the second set of methods.
 */
public interface SecureElementHandle {
    AppletRouter getSecondaryState();

    AppletState getPrimaryState();

    void acquireLock();

    void releaseLock();

    void resetLock();

    byte isLocked();

    void resetSecondary();

    void setStatusByte(byte status);

    byte getStatusByte();

    default AppletState getCredentials() {
        return getPrimaryState();
    }

    default AppletRouter getKeyInfo() {
        return getSecondaryState();
    }

    default void clearSession() {
        resetSecondary();
    }

    /** Aborts an open transaction. */
    default void lock() {
        resetLock();
    }

    /** Commits the open transaction; none open is NOT_IN_PROGRESS. */
    default void unlock() {
        releaseLock();
    }

    default byte getStatus() {
        return isLocked();
    }

    default void refresh() {
        acquireLock();
    }

    default void setState(byte status) {
        setStatusByte(status);
    }

    default byte getMode() {
        return getStatusByte();
    }
}
