package app.crypto;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.seos.access.domain.SeosTag;

import java.io.IOException;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;

public class ProtocolInfo {

    public static final SeosTag seosTag = new SeosTag(0xFF01);

    public static final ProtocolInfo INVALID = new ProtocolInfo(1, null, -1);


    private final int version;

    private final String serialNumber;

    private final int keyCount;

    public ProtocolInfo(int version, String serialNumber, int keyCount) {
        this.version = version;
        this.serialNumber = serialNumber;
        this.keyCount = keyCount;
    }

    public static ProtocolInfo fromBytes(byte[] seosTagPayload) {
        int version;
        try {
            ASN1Sequence seq = (ASN1Sequence) new ASN1InputStream(seosTagPayload).readObject();
            Enumeration e = seq.getObjects();

            version = ((ASN1Integer) (e.nextElement())).getValue().intValue();

            if (version != 1) {
                throw new ApiException(InternalErrorCode.INTERNAL_ERROR, ObfuscatedStrings.decodeString("", '\u00ae', '\0') + version);
            }

            ASN1Integer serialNumberObj = (ASN1Integer) (e.nextElement());
            ASN1Integer keyCountObj = (ASN1Integer) (e.nextElement());

            return new ProtocolInfo(version, String.valueOf(serialNumberObj.getPositiveValue()), keyCountObj.getPositiveValue().intValue());
        } catch (IOException ex) {
            throw new ApiException(InternalErrorCode.INTERNAL_ERROR, ex, ObfuscatedStrings.decodeString("", '\u00fb', '\u0004'));
        }
    }

    public boolean isValid() {
        return this != INVALID;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getKeyCount() {
        return keyCount;
    }

    public int getVersion() {
        return version;
    }
}
