package card.security;

/**
 * Shared setFieldPrime, setCurveA, setCurveB, setGenerator, setOrder and markInitialized steps for
 * EcPublicKeyHandle and EcPrivateKeyHandle.
 */
public interface EcKeyInterface {

	void  setFieldPrime(byte[] i, short n) throws CardException;

	void  setCurveA(byte[] i, short x, short nonce) throws CardException;

	void  setCurveB(byte[] i, short x, short n) throws CardException;

	void  setGenerator(byte[] i, short x, short n) throws CardException;

	void   setOrder(byte[] i, short x, short n) throws CardException;

    void markInitialized();
}
