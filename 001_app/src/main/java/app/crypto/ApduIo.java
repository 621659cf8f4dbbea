package app.crypto;

public interface ApduIo extends javacard.security.SecretKey {
    void processBlock(byte[] buffer, short offset) throws javacard.security.CryptoException, NullPointerException, ArrayIndexOutOfBoundsException;

    byte readByte(byte[] buffer, short offset) throws javacard.security.CryptoException;
}
