/*
 * Holds elliptic-curve domain parameters as byte buffers and rebuilds Bouncy Castle curve objects
 * from them. The constructor picks a SEC named curve from the algorithm code and key size and
 * fills the buffers from it. For prime curves it records the field prime, and for binary curves it
 * records the reduction exponents. The setters let callers overwrite single parameters afterwards,
 * and getDomainParameters turns what is loaded back into an ECDomainParameters, taking the
 * prime-field path whenever a field prime is present. generateKeyParameters uses those rebuilt
 * parameters when they are complete and falls back to the named curve otherwise.
 */
package com.melvenia.crypto;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import card.security.CardException;
import card.security.EcKeyInterface;

public abstract class ECKeyBase extends KeyBase implements EcKeyInterface {

    /**
     * Each buffer holds an unsigned big-endian value. The constructor loads A, B, the order and
     * the prime 32 bytes wide, and loads the generator as an uncompressed point.
     */
    private KeyBuffer curveA, curveB, generatorPoint, curveOrder, fieldPrime;
    //reduction polynomial exponents of a GF(2^m) curve
    private short k1, k2, k3;
    //cofactor
    private short cofactor;
    //set once the domain parameters are loaded
    private boolean initialized;

    /**
     * Public constructor for the key
     *
     * @param keyType algorithm identifier of the key
     * @param keysize key size in bits
     */
    public ECKeyBase(byte keyType, short keysize) {
        curveA = new KeyBuffer();
        curveB = new KeyBuffer();
        generatorPoint = new KeyBuffer();
        curveOrder = new KeyBuffer();
        fieldPrime = new KeyBuffer();

        this.keySize = keysize;
        this.algorithm = keyType;
        //Assign domain parameters specific to this curve
        ECDomainParameters ecspec = getCurveParameters(this.algorithm, this.keySize);
        //load them
        this.curveA.load(BigIntegers.asUnsignedByteArray(32, ecspec.getCurve().getA().toBigInteger()), (short) 0, (short) (BigIntegers.asUnsignedByteArray(32, ecspec.getCurve().getA().toBigInteger())).length);
        // B is loaded like A above, as a 32-byte value, so a shorter value gains leading zeros;
        // e.g. a 163-bit coefficient needs 21 bytes and gets 11 zeros in front.
        this.curveB.load(BigIntegers.asUnsignedByteArray(32, ecspec.getCurve().getB().toBigInteger()), (short) 0, (short) (BigIntegers.asUnsignedByteArray(32, ecspec.getCurve().getB().toBigInteger())).length);
        // For a 256-bit prime curve this is 65 bytes: a leading 0x04, then the 32-byte x and y
        // coordinates.
        this.generatorPoint.load(ecspec.getG().getEncoded(false), (short) 0, (short) (ecspec.getG().getEncoded(false)).length);//uncompressed point encoding
        this.curveOrder.load(BigIntegers.asUnsignedByteArray(32, ecspec.getN()), (short) 0, (short) (BigIntegers.asUnsignedByteArray(32, ecspec.getN())).length);
        // The cofactor is kept as a short. It is at least 1 for these named curves, which lets
        // isComplete accept binary curves that have no field prime.
        this.cofactor = ecspec.getH().shortValue();

        // Set before the field-specific part, so isComplete can already hold once the loads above
        // have succeeded.
        this.initialized = true;

        if (ecspec.getCurve() instanceof ECCurve.Fp) {        //prime field
            //It is prime field e.g. secp256r1
            ECCurve.Fp curve = (ECCurve.Fp) ecspec.getCurve();
            // Only prime curves fill fieldPrime, and getDomainParameters uses that to tell the two
            // field kinds apart.
            this.fieldPrime.load(BigIntegers.asUnsignedByteArray(32, curve.getQ()), (short) 0, (short) (BigIntegers.asUnsignedByteArray(32, curve.getQ())).length);
        } else {        //Binary field e.g. sect163r1
            // Binary curves leave fieldPrime empty and keep the exponents of the reduction
            // polynomial instead; for a trinomial, k2 and k3 are 0.
            ECCurve.F2m curve = (ECCurve.F2m) ecspec.getCurve();
            short k1 = (short) curve.getK1();
            short k2 = (short) curve.getK2();
            short k3 = (short) curve.getK3();
            this.k1 = k1;
            this.k2 = k2;
            this.k3 = k3;
        }
    }

    /**
     * Checks if all elements of the curve domain parameters
     * are set
     *
     * @return
     */
    protected final boolean isComplete() {
        // The four shared buffers and the initialized flag must all be set, plus either a field
        // prime (prime curve) or a nonzero cofactor (binary curve).
        return (this.curveA.filled
                && this.curveB.filled
                && this.generatorPoint.filled
                && this.curveOrder.filled
                && this.initialized
                && (this.fieldPrime.filled || this.cofactor != 0));
    }

    //Domain Parameter Setters
    @Override
    public final void setFieldPrime(byte[] prime, short primeLen) throws CardException {
        // Reads primeLen bytes starting at index 2 of prime, not at index 0.
        fieldPrime.load(prime, (short) 2, primeLen);
    }

    @Override
    public final void setCurveA(byte[] buffer, short offset, short vallength) throws CardException {
        curveA.load(buffer, offset, vallength);
    }

    @Override
    public final void setCurveB(byte[] buffer, short offset, short vallength) throws CardException {
        curveB.load(buffer, offset, vallength);
    }

    @Override
    public final void setGenerator(byte[] buffer, short offset, short vallength) throws CardException {
        generatorPoint.load(buffer, offset, vallength);
    }

    @Override
    public final void setOrder(byte[] buffer, short offset, short vallength) throws CardException {
        curveOrder.load(buffer, offset, vallength);
    }

    @Override
    public final void markInitialized() {
        // Forces the cofactor to 1 along with the flag, so parameters loaded through the setters
        // pass the cofactor test in isComplete.
        this.cofactor = 1;
        this.initialized = true;
    }

    //Generate ECC domain parameters
    public final ECDomainParameters getDomainParameters() {
        // Incomplete parameters raise CardException 2 before any curve object is built.
        if (!this.isComplete()) {
            throw new CardException((short) 2);
        }
        ECDomainParameters ecDomainParameters = null;
        ECCurve curve = null;
        //Fp
        if (fieldPrime.filled) {
            //Prime field 
            BigInteger p, a, b;
            //get q, a, b
            if (!this.fieldPrime.filled) {
                throw new CardException((short) 2);
            }
            // The zero padding added by the constructor does no harm here, since leading zeros do
            // not change an unsigned value.
            p = BigIntegers.fromUnsignedByteArray(this.fieldPrime.data);
            if (!this.curveA.filled) {
                throw new CardException((short) 2);
            }
            a = BigIntegers.fromUnsignedByteArray(this.curveA.data);
            if (!this.curveB.filled) {
                throw new CardException((short) 2);
            }
            b = BigIntegers.fromUnsignedByteArray(this.curveB.data);
            curve = new ECCurve.Fp(p, a, b);

        } else {
            //Binary field
            short m = this.keySize;
            // For binary curves the field degree m is the key size in bits, e.g. 163 for
            // sect163r1. k1 to k3 always come from the constructor, since no setter changes them.
            BigInteger a, b, n;
            short k1 = this.k1, k2 = this.k2, k3 = this.k3;
            //get a, b, n
            if (!this.curveA.filled) {
                throw new CardException((short) 2);
            }
            a = BigIntegers.fromUnsignedByteArray(this.curveA.data);
            if (!this.curveB.filled) {
                throw new CardException((short) 2);
            }
            b = BigIntegers.fromUnsignedByteArray(this.curveB.data);
            if (!this.curveOrder.filled) {
                throw new CardException((short) 2);
            }
            n = BigIntegers.fromUnsignedByteArray(this.curveOrder.data);
            curve = new ECCurve.F2m(m,
                    k1,
                    k2,
                    k3,
                    a,
                    b,
                    n,
                    BigInteger.valueOf(this.cofactor));
        }
        //g
        ECPoint g = curve.decodePoint(generatorPoint.export());
        if (!this.curveOrder.filled) {
            throw new CardException((short) 2);
        }
        // The order and cofactor passed here are the ones that key generation and agreement use on
        // the rebuilt curve.
        ecDomainParameters = new ECDomainParameters(curve,
                g,
                BigIntegers.fromUnsignedByteArray(this.curveOrder.data),
                BigInteger.valueOf(this.cofactor));
        return ecDomainParameters;
    }

    @Override
    public final KeyGenerationParameters generateKeyParameters(SecureRandom random) {
        ECKeyGenerationParameters c = null;
        // Complete parameters win, including any replaced through the setters; otherwise the named
        // curve for this algorithm and size is used.
        if (this.isComplete()) {
            c = new ECKeyGenerationParameters(this.getDomainParameters(), random);
        } else {
            c = new ECKeyGenerationParameters(ECKeyBase.getCurveParameters(this.algorithm, this.keySize), random);
        }
        return c;
    }

    //Maps the key size to the SEC named curve secp<size>r1 (prime field) or sect<size>r1 (binary field)
    public static ECDomainParameters getCurveParameters(byte algorithm, short keysize) {
        ECDomainParameters ecSpec = null;
        String curvename = null;
        // Prime-curve sizes 112 to 256 need algorithm 11 or 12, and binary-curve sizes 113 to 193
        // need 9 or 10; a mismatch or any other size throws CardException 1. Example: algorithm 11
        // with size 256 selects secp256r1, and algorithm 9 with size 163 selects sect163r1.
        switch (keysize) {
            //Prime Based Curves
            case 112:
            case 128:
            case 160:
            case 192:
            case 256:
                if ((algorithm != 12) & (algorithm != 11)) {
                    throw new CardException((short) 1);
                }
                curvename = "secp" + keysize + "r1";
                break;
            //Binary Field Curves
            case 113:
            case 131:
            case 163:
            case 193:
                if ((algorithm != 10) & (algorithm != 9)) {
                    throw new CardException((short) 1);
                }
                curvename = "sect" + keysize + "r1";
                break;
            default:
                throw new CardException((short) 1);
        }
        // Copies the named curve's curve, generator, order, cofactor and seed into plain domain
        // parameters.
        X9ECParameters params = SECNamedCurves.getByName(curvename);
        ecSpec = new ECDomainParameters(params.getCurve(),
                params.getG(), params.getN(),
                params.getH(), params.getSeed()
        );
        return ecSpec;
    }
}
