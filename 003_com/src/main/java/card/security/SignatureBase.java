package card.security;

import javacard.security.Signature;

/** A signature or MAC engine of the renamed card API: the runtime's {@link Signature}. */
public abstract class SignatureBase extends Signature {
    public abstract void init(Crypto key, byte mode);

    /** The runtime's keys (KeyBuilder's) are the card API's keys. */
    @Override
    public void init(javacard.security.Key key, byte mode) {
        init((Crypto) key, mode);
    }

    public abstract void update(byte[] in, short inOffset, short inLength);

    public abstract boolean verify(byte[] in, short inOffset, short inLength, byte[] sig, short sigOffset, short sigLength);

    /** Signs what was given to update(); engines that only finish a MAC answer through finish(). */
    public short sign(byte[] in, short inOffset, byte[] out, short outOffset) {
        return finish(in, inOffset, out, outOffset);
    }

    public short finish(byte[] in, short inOffset, byte[] out, short outOffset) {
        throw new CardException(CardException.ILLEGAL_USE);
    }

    /**
     * The card API's engines take no IV, keep their algorithm code and length to themselves and
     * sign through sign(in, offset, out, offset): the runtime's other members are refused.
     */
    @Override
    public void init(javacard.security.Key key, byte mode, byte[] buffer, short offset, short length) {
        throw new CardException(CardException.ILLEGAL_USE);
    }

    @Override
    public short getLength() {
        throw new CardException(CardException.ILLEGAL_USE);
    }

    @Override
    public byte getAlgorithm() {
        throw new CardException(CardException.ILLEGAL_USE);
    }

    @Override
    public short sign(byte[] in, short inOffset, short inLength, byte[] out, short outOffset) {
        throw new CardException(CardException.ILLEGAL_USE);
    }
}
