package card.security;

/** A message digest of the renamed card API. */
public abstract class HashBase {
    public abstract short finish(byte[] in, short inOffset, short inLength, byte[] out, short outOffset);

    public abstract void update(byte[] in, short length);
}
