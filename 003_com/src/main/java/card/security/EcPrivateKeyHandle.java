package card.security;

/** An elliptic-curve private key: its scalar is loaded as bytes. */
public interface EcPrivateKeyHandle extends PrivateKey, EcKeyInterface {
    void loadData(byte[] source, short length);
}
