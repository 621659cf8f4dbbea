package javacard.security;

public interface AESKey extends SecretKey {
    void setKey(byte[] buffer, short offset) throws CryptoException, NullPointerException, ArrayIndexOutOfBoundsException;

    byte getKey(byte[] buffer, short offset) throws CryptoException;
}
