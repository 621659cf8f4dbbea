package card.security;

/** An RSA private key given in its Chinese remainder form. */
public interface RsaCrtKey extends RsaKeyInterface, PrivateKey {
}
