package app.ble;

/**
 * A store whose keys live in the Android key store, one key per alias.
 */
public abstract class PreferenceStore extends EncryptedDataStore {

    public abstract boolean isUserAuthRequired();

    public abstract void clearAll();

    @Override
    public void clearKeys() {
        clearAll();
    }

    @Override
    public void close() {
    }

    @Override
    public String resetSession(String alias) {
        return createAlias(alias);
    }

    @Override
    public boolean isDisabled() {
        return isUserAuthRequired();
    }
}
