package card.security;

/** A signature or MAC engine of the renamed card API. */
public abstract class SignatureBase {
    public abstract void init(Crypto key, byte mode);

    public abstract void update(byte[] in, short inOffset, short inLength);

    public abstract boolean verify(byte[] in, short inOffset, short inLength, byte[] sig, short sigOffset, short sigLength);

    /** Signs what was given to update(); engines that only finish a MAC answer through finish(). */
    public short sign(byte[] in, short inOffset, byte[] out, short outOffset) {
        return finish(in, inOffset, out, outOffset);
    }

    public short finish(byte[] in, short inOffset, byte[] out, short outOffset) {
        throw new CardException(CardException.ILLEGAL_USE);
    }
}
