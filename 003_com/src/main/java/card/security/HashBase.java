package card.security;

import javacard.security.MessageDigest;

/** A message digest of the renamed card API: the runtime's {@link MessageDigest}, finish is its doFinal. */
public abstract class HashBase extends MessageDigest {
    public abstract short finish(byte[] in, short inOffset, short inLength, byte[] out, short outOffset);

    public abstract void update(byte[] in, short length);

    @Override
    public short doFinal(byte[] inBuff, short inOffset, short inLength, byte[] outBuff, short outOffset) {
        return finish(inBuff, inOffset, inLength, outBuff, outOffset);
    }
}
