/*
 * A public EC key object that keeps the point W as encoded bytes in an EcKeyStore, next to the
 * domain parameters handled by BaseKey. Points come in from Bouncy Castle parameters or from raw
 * setW bytes. toParameters decodes the bytes against the curve to rebuild ECPublicKeyParameters.
 */
package app.ble;

import javacard.framework.JCSystem;
import javacard.security.CryptoException;
import javacard.security.ECPublicKey;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;

public class JcEcPublicKey extends BaseKey implements ECPublicKey
{
    public EcKeyStore keyBuffer;

    public JcEcPublicKey(byte keyType, short keySize)
    {
        super(keyType, keySize);
        keyBuffer = new EcKeyStore();
    }

    public JcEcPublicKey(ECPublicKeyParameters keyParams)
    {
        super(keyParams);
        keyBuffer = new EcKeyStore();

        // Stores the encoding of point Q, so a key built from parameters can be read through getW
        // at once.
        loadParameters(keyParams);
    }

    @Override
    public void loadParameters(CipherParameters keyParams)
    {
        keyBuffer.setBytes(((ECPublicKeyParameters) keyParams).getQ().getEncoded());
    }

    @Override
    public void setW(byte[] buffer, short offset, short length) throws CryptoException
    {
        keyBuffer.writeBytes(buffer, offset, length);
    }

    @Override
    public short getW(byte[] buffer, short offset) throws CryptoException
    {
        return keyBuffer.copyTo(buffer, offset);
    }

    @Override
    public boolean isInitialized()
    {
        // Both the base key's parameters and the stored point must be set.
        return hasKeyParameters() && keyBuffer.isInitialized();
    }

    @Override
    public void clearKey()
    {
        super.clearKey();

        keyBuffer.clear();
    }

    @Override
    public CipherParameters toParameters()
    {
        if (!isInitialized()) {
            CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);
        }

        ECDomainParameters ecParams = getDomainParameters();
        // decodePoint parses a clear-on-reset transient copy of the stored bytes as a point on the
        // domain's curve.
        ECPoint point = ecParams.getCurve().decodePoint(keyBuffer.toBytes(JCSystem.CLEAR_ON_RESET));

        return new ECPublicKeyParameters(point, ecParams);
    }
}
