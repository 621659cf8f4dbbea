package app.crypto;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECKeyParameters;
import org.bouncycastle.math.ec.ECCurve;

public abstract class EcKeyBase extends KeyHeader implements ChannelOperations {
    public EcValue basePoint;
    public short cofactor;
    public EcValue curveA;
    public EcValue curveB;
    public EcValue fieldPrime;
    public EcValue curveOrder;
    public short reductionK1;
    public short reductionK2;
    public short reductionK3;
    public boolean parametersSet;

    /**
     * Starts from the named curve that createDomainParameters picks for flags and version, so an
     * unsupported pair reaches CipherException.fail there.
     */
    public EcKeyBase(byte flags, short version) {
        this.curveA = new EcValue();
        this.curveB = new EcValue();
        this.basePoint = new EcValue();
        this.curveOrder = new EcValue();
        this.fieldPrime = new EcValue();
        this.version = version;
        this.flags = flags;
        loadDomainParameters(createDomainParameters(this.flags, this.version));
    }

    public EcKeyBase(ECKeyParameters other) {
        this.curveA = new EcValue();
        this.curveB = new EcValue();
        this.basePoint = new EcValue();
        this.curveOrder = new EcValue();
        this.fieldPrime = new EcValue();
        boolean isPrivate = other.isPrivate();
        boolean isBinary = other.getParameters().getCurve() instanceof ECCurve.F2m;
        // 9/10: binary curve public/private, 11/12: prime curve public/private
        this.flags = (byte) (isPrivate ? isBinary ? 10 : 12 : isBinary ? 9 : 11);
        // version holds the field size in bits, e.g. 256 for secp256r1 or 163 for sect163r1, which
        // createDomainParameters and the F2m constructor later read as the size or degree m.
        this.version = (short) other.getParameters().getCurve().getFieldSize();
        loadDomainParameters(other.getParameters());
    }

    @Override // app.crypto.ChannelOperations
    public void reset() {
        // parametersSet is not touched here, so after a reset readStatus returns the cleared
        // cofactor 0 instead of failing.
        this.curveA.clear();
        this.curveB.clear();
        this.basePoint.clear();
        this.curveOrder.clear();
        this.fieldPrime.clear();
        this.cofactor = (short) 0;
        this.reductionK1 = (short) 0;
        this.reductionK2 = (short) 0;
        this.reductionK3 = (short) 0;
    }

    public boolean isComplete() {
        // A prime curve is recognized by a set fieldPrime; a binary curve has no prime, so there a
        // nonzero cofactor is required instead.
        boolean complete = this.curveA.isSet() && this.curveB.isSet() && this.basePoint.isSet() && this.curveOrder.isSet() && this.parametersSet && (this.fieldPrime.isSet() || this.cofactor != 0);
        return complete;
    }

    @Override // app.crypto.ChannelOperations
    public void write(byte[] buffer, short offset, short length) throws CipherException {
        // write, readBlock, writeBlock, updateBlock and transform set p, a, b, the encoded base
        // point and the order n in that order; readLength through readKeyId read the same five
        // values back in the same order.
        this.fieldPrime.setBytes(buffer, offset, length);
    }

    @Override // app.crypto.ChannelOperations
    public void setOffset(short length) throws CipherException {
        // Shorthand for a trinomial reduction polynomial: only k1 is set and k2 and k3 become 0,
        // e.g. setOffset(9) describes x^m + x^9 + 1.
        writeRange(length, (short) 0, (short) 0);
    }

    @Override // app.crypto.ChannelOperations
    public void writeRange(short k1, short k2, short k3) throws CipherException {
        this.reductionK1 = k1;
        this.reductionK2 = k2;
        this.reductionK3 = k3;
    }

    @Override // app.crypto.ChannelOperations
    public void readBlock(byte[] buffer, short offset, short length) throws CipherException {
        this.curveA.setBytes(buffer, offset, length);
    }

    @Override // app.crypto.ChannelOperations
    public void writeBlock(byte[] buffer, short offset, short length) throws CipherException {
        this.curveB.setBytes(buffer, offset, length);
    }

    @Override // app.crypto.ChannelOperations
    public void updateBlock(byte[] buffer, short offset, short length) throws CipherException {
        this.basePoint.setBytes(buffer, offset, length);
    }

    @Override // app.crypto.ChannelOperations
    public void transform(byte[] seed, short offset, short length) throws CipherException {
        this.curveOrder.setBytes(seed, offset, length);
    }

    @Override // app.crypto.ChannelOperations
    public void setStatus(short parameterSet) {
        // The cofactor is a plain short, so this call also records that it was supplied;
        // readStatus and isComplete depend on that flag.
        this.cofactor = parameterSet;
        this.parametersSet = true;
    }

    @Override // app.crypto.ChannelOperations
    public short readLength(byte[] outBuffer, short offset) throws CipherException {
        return this.fieldPrime.copyTo(outBuffer, offset);
    }

    @Override // app.crypto.ChannelOperations
    public short readCounter(byte[] outBuffer, short offset) throws CipherException {
        return this.curveA.copyTo(outBuffer, offset);
    }

    @Override // app.crypto.ChannelOperations
    public short readNonce(byte[] outBuffer, short offset) throws CipherException {
        return this.curveB.copyTo(outBuffer, offset);
    }

    @Override // app.crypto.ChannelOperations
    public short readMac(byte[] outBuffer, short offset) throws CipherException {
        return this.basePoint.copyTo(outBuffer, offset);
    }

    @Override // app.crypto.ChannelOperations
    public short readKeyId(byte[] outBuffer, short offset) throws CipherException {
        return this.curveOrder.copyTo(outBuffer, offset);
    }

    @Override // app.crypto.ChannelOperations
    public short readStatus() throws CipherException {
        if (!this.parametersSet) {
            // Reading the cofactor before setStatus has been called fails with code 2.
            CipherException.fail((short) 2);
        }
        return this.cofactor;
    }

    public ECDomainParameters toDomainParameters() {
        ECCurve curve;
        if (!isComplete()) {
            // Incomplete parameters fail with code 2, the same code readStatus uses.
            CipherException.fail((short) 2);
        }
        if (this.fieldPrime.isSet()) {
            curve = new ECCurve.Fp(this.fieldPrime.toBigInteger(), this.curveA.toBigInteger(), this.curveB.toBigInteger());
        } else {
            // For a binary curve version is the degree m, the k terms give the reduction
            // polynomial, and the order and cofactor are passed along too.
            curve = new ECCurve.F2m(this.version, this.reductionK1, this.reductionK2, this.reductionK3, this.curveA.toBigInteger(), this.curveB.toBigInteger(), this.curveOrder.toBigInteger(), BigInteger.valueOf((long) this.cofactor));
        }
        // basePoint holds a SEC point encoding, which loadDomainParameters stores in uncompressed
        // form, and decodePoint parses it onto the rebuilt curve.
        return new ECDomainParameters(curve, curve.decodePoint(this.basePoint.toBytes((byte) 1)), this.curveOrder.toBigInteger(), BigInteger.valueOf((long) this.cofactor));
    }

    public final void loadDomainParameters(ECDomainParameters value) {
        // Coefficients and order are stored as integers and the generator G as its uncompressed
        // encoding; the cofactor h is cut to a short through setStatus, which also sets
        // parametersSet.
        this.curveA.setValue(value.getCurve().getA().toBigInteger());
        this.curveB.setValue(value.getCurve().getB().toBigInteger());
        this.basePoint.setValue(value.getG().getEncoded(false));
        this.curveOrder.setValue(value.getN());
        setStatus((short) value.getH().shortValue());
        if (value.getCurve() instanceof ECCurve.Fp) {
            ECCurve.Fp primeCurve = (ECCurve.Fp) value.getCurve();
            this.fieldPrime.setValue(primeCurve.getQ());
            return;
        }
        ECCurve.F2m binaryCurve = (ECCurve.F2m) value.getCurve();
        // Binary curves store their reduction terms instead; for a trinomial curve k2 and k3 come
        // back as 0.
        writeRange((short) binaryCurve.getK1(), (short) binaryCurve.getK2(), (short) binaryCurve.getK3());
    }

    @Override // app.crypto.ChannelOperations
    public KeyGenerationParameters newKeyGenerationParameters(SecureRandom random) {
        // A fully set custom curve is used first; otherwise the named curve for the current flags
        // and version is built again.
        if (isComplete()) {
            return new ECKeyGenerationParameters(toDomainParameters(), random);
        }
        return new ECKeyGenerationParameters(createDomainParameters((byte) this.flags, this.version), random);
    }

    public static KeyGenerationParameters createKeyGenerationParameters(byte flags, short version, SecureRandom random) {
        // Type 5 selects a prime curve through type 11 and any other value a binary curve through
        // type 9, e.g. (5, 256) gives secp256r1 and (0, 163) gives sect163r1.
        return new ECKeyGenerationParameters(createDomainParameters((byte) (flags == 5 ? 11 : 9), version), random);
    }

    public static ECDomainParameters createDomainParameters(byte type, short length) {
        String curveName;
        // length picks the family: 112 to 256 name prime secp...r1 curves and need type 11 or 12,
        // 113 to 193 name binary sect...r1 curves and need type 9 or 10; other lengths, or a type
        // from the wrong family, reach fail with code 1.
        switch (length) {
            case 112:
            case 128:
            case 160:
            case 192:
            case 256:
                boolean notType12 = type != 12;
                boolean notType11 = type != 11;
                if (notType12 & notType11) {
                    CipherException.fail((short) 1);
                }
                curveName = "secp" + ((int) length) + "r1";
                break;
            case 113:
            case 131:
            case 163:
            case 193:
                boolean notType10 = type != 10;
                boolean notType9 = type != 9;
                if (notType10 & notType9) {
                    CipherException.fail((short) 1);
                }
                curveName = "sect" + ((int) length) + "r1";
                break;
            default:
                CipherException.fail((short) 1);
                curveName = "";
                break;
        }
        X9ECParameters x9 = SECNamedCurves.getByName(curveName);
        // Copies curve, generator, order, cofactor and seed from the SEC table entry into Bouncy
        // Castle domain parameters.
        return new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH(), x9.getSeed());
    }
}
