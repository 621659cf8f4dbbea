/*
 * Contract for an EC public key: ECDSA verification plus access to its coordinates and encoded
 * point.
 */
package com.assaabloy.seos.access.crypto;

public interface EccPublicKey {
    void verify(byte[] signedData, EcdsaSignature rAndS) throws InvalidSignatureException;

    byte[] getX();

    byte[] getY();

    byte[] getQ();

    byte[] uncompressedPoint();
}
