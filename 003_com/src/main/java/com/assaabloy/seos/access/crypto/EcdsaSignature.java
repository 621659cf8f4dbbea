/*
 * Holds an ECDSA signature as the integers r and s and converts it between two byte forms. One is
 * a DER SEQUENCE of two INTEGERs, the other a raw 64-byte concatenation of r then s. decodeAsn1
 * and encodeAsn1 handle the DER form used by the BouncyCastle signers; decodeRaw and encodeRaw use
 * 32 bytes per value.
 */
package com.assaabloy.seos.access.crypto;

import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.util.BigIntegers;

public class EcdsaSignature {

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

    public static EcdsaSignature decodeAsn1(byte[] sign) {
        InputStream inStream = null;
        try {
            ASN1InputStream asn1Stream = new ASN1InputStream(sign);
            inStream = asn1Stream;
            // Expects a SEQUENCE whose first two elements are the INTEGERs r and then s; other
            // shapes make getInstance throw.
            ASN1Sequence DERsign = ASN1Sequence.getInstance(asn1Stream.readObject());
            ASN1Integer aR = org.bouncycastle.asn1.ASN1Integer.getInstance(DERsign.getObjectAt(0));
            ASN1Integer aS = org.bouncycastle.asn1.ASN1Integer.getInstance(DERsign.getObjectAt(1));
            return new EcdsaSignature(aR.getValue(), aS.getValue());
        } catch (IOException e) {
            throw new SeosException("Failed to decode ECDSA ASN.1", e);
        } finally {
            if (inStream != null) {
                try {
                    // A close failure is ignored, since the result or the original exception is
                    // already decided.
                    inStream.close();
                } catch (IOException IGNORED) {
                }
            }
        }
    }

    public byte[] encodeAsn1() {
        try {
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(new ASN1Integer(r));
            v.add(new ASN1Integer(s));
            ASN1Sequence DERSignature = (ASN1Sequence) new DERSequence(v);
            return DERSignature.getEncoded();
        } catch (IOException e) {
            throw new SeosException("Failed to encode ECDSA ASN.1", e);
        }
    }

    public static EcdsaSignature decodeRaw(byte[] bytes) {
        // Bytes 0..31 are r and the remainder is s; input shorter than 32 bytes makes copyOfRange
        // throw.
        BigInteger r = new BigInteger(1, Arrays.copyOf(bytes, COORDINATE_LENGTH));
        BigInteger s = new BigInteger(1, Arrays.copyOfRange(bytes, COORDINATE_LENGTH, bytes.length));
        return new EcdsaSignature(r, s);
    }

    public byte[] encodeRaw() {
        // Each value is left-padded to 32 bytes, giving 64 bytes in total.
        return new FluentOutputStream()
                .write(BigIntegers.asUnsignedByteArray(COORDINATE_LENGTH, r))
                .write(BigIntegers.asUnsignedByteArray(COORDINATE_LENGTH, s))
                .toByteArray();
    }

}
