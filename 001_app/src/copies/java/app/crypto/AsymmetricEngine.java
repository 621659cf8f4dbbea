/*
 * Declares the contract for an asymmetric engine: encrypting a FixedBlock, optionally with a
 * header slice from a byte array, and decrypting into a ByteValue. It also covers creating or
 * generating keys from a KeySpec, parsing a message from a buffer, extracting a cipher from a
 * block, and selecting an algorithm by a byte id.
 */
package app.crypto;

public interface AsymmetricEngine {

    public FixedBlock encrypt(FixedBlock block, EncryptionOptions options)
            throws CardException;

    public FixedBlock encryptWithHeader(FixedBlock block, EncryptionOptions options,
                                        byte[] header, short length, byte end)
            throws CardException;

    public ByteValue decrypt(FixedBlock block)
            throws CardException;

    public ByteValue createKey(KeySpec config);

    public ByteValue generateKey(KeySpec config)
            throws CardException;

    public void reset();

    public void finish();

    public FixedBlock parseMessage(byte[] buffer, short offset, byte group);

    public AbstractCipher extractResult(FixedBlock input);

    public void selectAlgorithm(byte id);

}
