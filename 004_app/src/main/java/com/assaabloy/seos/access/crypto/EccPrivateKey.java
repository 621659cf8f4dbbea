package com.assaabloy.seos.access.crypto;

import java.util.Map;

/** Private key on secp256r1: signs, and derives symmetric keys from an ECDH agreement. */
public interface EccPrivateKey {

    EcdsaSignature sign(byte[] message);

    byte[] getBytes();

    Map<Byte, SymmetricKey> deriveKeys(byte[] otherPublicKey, byte[] context, byte... keyIds);
}
