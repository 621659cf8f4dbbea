package card.security;

/** The domain parameters of an elliptic-curve key. */
public interface EcKeyInterface extends Key {
    void setFieldPrime(byte[] prime, short primeLength);

    void setCurveA(byte[] buffer, short offset, short length);

    void setCurveB(byte[] buffer, short offset, short length);

    void setGenerator(byte[] buffer, short offset, short length);

    void setOrder(byte[] buffer, short offset, short length);

    void markInitialized();
}
