package card.security;

/** An RSA key given as modulus and exponent. */
public interface RsaKeyParams extends RsaKeyInterface {
}
