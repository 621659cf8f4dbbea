package app.crypto;

public interface ApduIo extends CryptoCommand {
    void processBlock(byte[] buffer, short offset) throws CipherException, NullPointerException, ArrayIndexOutOfBoundsException;

    byte readByte(byte[] buffer, short offset) throws CipherException;
}
