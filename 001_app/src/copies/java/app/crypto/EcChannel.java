/*
 * Holds an elliptic-curve public key as its encoded point in a ValueBuffer, so the key can be
 * written in or read out as raw bytes and rebuilt into library key parameters on demand. Curve
 * details come from the base class, and getParameters works only once both they and the point are
 * set.
 */
package app.crypto;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

/**
 * Asymmetric EC cipher reading/writing byte arrays
 */
public class EcChannel extends EcChannelBase implements DuplexChannel {

  public ValueBuffer point = new ValueBuffer();

  public EcChannel(byte keyType, short keyLength) {
    super(keyType, keyLength);
  }

  public EcChannel(ECPublicKeyParameters pubKey) {
    super(pubKey);
    setParameters(pubKey);
  }

  @Override
  public void setParameters(CipherParameters cipherParameters) {
    // The point is stored in uncompressed form; a non-public-key argument fails this cast with
    // ClassCastException.
    ECPublicKeyParameters pubKey = (ECPublicKeyParameters) cipherParameters;
    point.setValue(pubKey.getQ().getEncoded(false));
  }

  @Override
  public void writeRange(byte[] inBuf, short inOffset, short length) throws CipherException {
    point.setBytes(inBuf, inOffset, length);
  }

  @Override
  public short readRange(byte[] outBuf, short outOffset) throws CipherException {
    return point.copyTo(outBuf, outOffset);
  }

  @Override
  public boolean isInitialized() {
    return isComplete() && point.isSet();
  }

  @Override
  public void reset() {
    super.reset();
    // Clearing the point too keeps isInitialized false until a new point is written.
    point.clear();
  }

  @Override
  public CipherParameters getParameters() {
    if (!isInitialized()) {
      CipherException.fail((short) 2);
    }
    ECDomainParameters domainParameters = toDomainParameters();
    return new ECPublicKeyParameters(domainParameters.getCurve()
        .decodePoint(point.toBytes((byte) 1)),
        domainParameters);
  }


}
