package card.security;

/** A key agreement of the renamed card API: set the own key, then derive the shared secret. */
public abstract class Agreement {
    public abstract void setKey(Key key);

    public abstract short generateSecret(byte[] publicData, short offset, short length, byte[] secret);
}
