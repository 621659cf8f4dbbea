/*
 * Holds an ECDSA signature as its integers r and s and converts between two forms: a DER SEQUENCE
 * of two INTEGERs, used by the Bouncy Castle signer and verifier, and a raw concatenation of r and
 * s. Only IOException is wrapped in SeosException; other parsing failures propagate unchanged.
 */
package com.assaabloy.seos.access.crypto;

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

import app.crypto.CryptoUtils;

public class EcdsaSignature {

    private static final int COORDINATE_LENGTH = 32;

    private final BigInteger r;
    private final BigInteger s;

    EcdsaSignature(BigInteger r, BigInteger s) {
        this.r = r;
        this.s = s;
    }

    /**
     * Reads only the first ASN.1 object and its first two elements, so trailing data or extra
     * elements are ignored. The stream is closed in finally, and a failure to close is dropped so
     * it cannot replace the result.
     */
    public static EcdsaSignature decodeAsn1(byte[] bytes) {
        ASN1InputStream stream = null;
        try {
            stream = new ASN1InputStream(bytes);
            ASN1Sequence seq = ASN1Sequence.getInstance(stream.readObject());
            ASN1Integer r = ASN1Integer.getInstance(seq.getObjectAt(0));
            ASN1Integer s = ASN1Integer.getInstance(seq.getObjectAt(1));
            return new EcdsaSignature(r.getValue(), s.getValue());
        } catch (IOException exc) {
            throw new SeosException("Failed to decode ECDSA ASN.1", exc);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException exc) {
                    // ignore
                }
            }
        }
    }

    /**
     * Example: a 64-byte input gives r from bytes 0-31 and s from bytes 32-63, both unsigned. A
     * 32-byte input leaves s as zero, and an input shorter than 32 makes copyOfRange throw
     * IllegalArgumentException because its start passes its end.
     */
    public static EcdsaSignature decodeRaw(byte[] bytes) {
        BigInteger r = new BigInteger(1, Arrays.copyOf(bytes, COORDINATE_LENGTH));
        BigInteger s = new BigInteger(1, Arrays.copyOfRange(bytes, COORDINATE_LENGTH, bytes.length));
        return new EcdsaSignature(r, s);
    }

    public BigInteger getR() {
        return r;
    }

    public BigInteger getS() {
        return s;
    }

    public byte[] encodeAsn1() {
        try {
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(new ASN1Integer(r));
            v.add(new ASN1Integer(s));
            return new DERSequence(v).getEncoded();
        } catch (IOException exc) {
            throw new SeosException("Failed to encode ECDSA ASN.1", exc);
        }
    }

    /**
     * Writes r then s, each through CryptoUtils.toFixedBytes, which matches the layout decodeRaw
     * reads when each part comes out at 32 bytes.
     */
    public byte[] encodeRaw() {
        return new FluentOutputStream()
                .write(CryptoUtils.toFixedBytes(r))
                .write(CryptoUtils.toFixedBytes(s))
                .toByteArray();
    }
}
