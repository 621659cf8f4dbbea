package com.assaabloy.seos.access.crypto;

import java.util.Map;

/** A secp256r1 key pair. */
public interface EccKeyPair {

    EcdsaSignature sign(byte[] data);

    void verify(byte[] data, EcdsaSignature signature) throws InvalidSignatureException;

    byte[] getX();

    byte[] getY();

    Map<Byte, SymmetricKey> deriveKeys(byte[] otherPublicKey, byte[] context, byte... keyIds);

    EccPublicKey getPublicKey();

    EccPrivateKey getPrivateKey();
}
