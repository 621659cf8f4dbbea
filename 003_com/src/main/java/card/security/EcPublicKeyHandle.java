package card.security;

/** An elliptic-curve public key: its point is loaded and copied out as bytes. */
public interface EcPublicKeyHandle extends PublicKey, EcKeyInterface {
    void loadData(byte[] source, short length);

    short copyData(byte[] destination, short offset);
}
