/*
 * Holds an immutable ECDSA signature as its two integers r and s. It converts them to and from the
 * DER ASN.1 form that the Bouncy Castle signers read and write. It also converts to and from a raw
 * form in which r and s are simply concatenated.
 */
package com.assaabloy.seos.access.crypto;

import com.assaabloy.seos.access.internal.crypto.CryptoUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

public class EcdsaSignature {

  /**
   * Byte length of r in the raw form; decodeRaw splits its input at this offset.
   */
  private static final int COORDINATE_LENGTH = 32;
  private final BigInteger r;
  private final BigInteger s;

  EcdsaSignature(BigInteger r, BigInteger s) {
    this.r = r;
    this.s = s;
  }

  public BigInteger getR() {
    return r;
  }

  public BigInteger getS() {
    return s;
  }

  public static EcdsaSignature decodeAsn1(byte[] encoded) {
    ASN1InputStream input = null;
    try {
      input = new ASN1InputStream(encoded);
      // Expects a SEQUENCE whose first two elements are the INTEGERs r and s. An IOException is
      // rethrown as an unchecked SeosException.
      ASN1Sequence seq = ASN1Sequence.getInstance(input.readObject());
      ASN1Integer r = ASN1Integer.getInstance(seq.getObjectAt(0));
      ASN1Integer s = ASN1Integer.getInstance(seq.getObjectAt(1));
      return new EcdsaSignature(r.getValue(), s.getValue());

    } catch (IOException e) {
      throw new SeosException("Failed to decode ECDSA ASN.1", e);

    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException e) {
          // ignore
        }
      }
    }
  }

  public byte[] encodeAsn1() {
    try {
      ASN1EncodableVector vector = new ASN1EncodableVector();
      vector.add(new ASN1Integer(r));
      vector.add(new ASN1Integer(s));
      ASN1Sequence seq = new DERSequence(vector);
      return seq.getEncoded();

    } catch (IOException e) {
      throw new SeosException("Failed to encode ECDSA ASN.1", e);
    }
  }

  public static EcdsaSignature decodeRaw(byte[] encoded) {
    // For example, a 64-byte input gives r from bytes 0-31 and s from bytes 32-63. An input
    // shorter than 32 bytes makes copyOfRange throw IllegalArgumentException.
    BigInteger r = new BigInteger(1, Arrays.copyOf(encoded, COORDINATE_LENGTH));
    BigInteger s = new BigInteger(1, Arrays.copyOfRange(encoded, COORDINATE_LENGTH, encoded.length));
    return new EcdsaSignature(r, s);
  }

  public byte[] encodeRaw() {
    // decodeRaw reads this output back correctly only if r comes out of CryptoUtils as exactly 32
    // bytes.
    return new FluentOutputStream()
        .write(CryptoUtils.toNormalizedByteArray(r))
        .write(CryptoUtils.toNormalizedByteArray(s))
        .toByteArray();
  }

}
