package app.cipher;

public abstract interface Signer extends Crypto, Token {

    /**
     * Signer joins Crypto with Token and adds signing into _y.
     */
    public abstract void sign(byte[] _y, short _yOffset) throws CheckException;
}
