package app.cipher;

/**
 * Shared begin, update, encrypt, decrypt, finish and reset steps for KeyHandler and Signer.
 */
public interface Crypto {

	void  begin(byte[] i, short n) throws CheckException;

	void  update(byte[] i, short x, short nonce) throws CheckException;

	void  encrypt(byte[] i, short x, short n) throws CheckException;

	void  decrypt(byte[] i, short x, short n) throws CheckException;

	void   finish(byte[] i, short x, short n) throws CheckException;

    void reset();
}
