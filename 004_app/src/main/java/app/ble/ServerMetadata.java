/*
 * Describes a server by version, serial and maximum fragment size, decoded from an ASN.1 sequence
 * of integers with Bouncy Castle. Only version 1 is understood, where the version integer is
 * followed by the serial and then the size. Other versions and I/O failures become an ApiException
 * with INTERNAL_ERROR. UNKNOWN is a shared sentinel, and isKnown compares by identity.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.seos.access.domain.SeosTag;

import java.io.IOException;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;

public class ServerMetadata {
    public static final SeosTag SEOS_TAG = new SeosTag(0xFF01);
    /**
     * Version 1 with no serial and a size of -1; isKnown is false only for this exact instance,
     * not for an equal copy.
     */
    public static final ServerMetadata UNKNOWN = new ServerMetadata(1, null, -1);


    private final int version;
    private final String serial;
    private final int maxFragmentSize;


    public ServerMetadata(int version, String serial, int maxFragmentSize) {
        this.version = version;
        this.serial = serial;
        this.maxFragmentSize = maxFragmentSize;
    }


    public static ServerMetadata parse(byte[] data) {

        try {
            ASN1InputStream input = new ASN1InputStream(data);
            ASN1Sequence sequence = (ASN1Sequence) input.readObject();

            Enumeration<?> objects = sequence.getObjects();

            // Elements are read in order and cast; a short sequence or a non-integer element
            // throws an unchecked exception that the catch, which covers only IOException, lets
            // through.
            int version = ((ASN1Integer) objects.nextElement()).getValue().intValue();
            switch (version) {
                case 1:
                    ASN1Integer serial = (ASN1Integer) objects.nextElement();
                    ASN1Integer maxFragmentSize = (ASN1Integer) objects.nextElement();
                    // The serial is kept as the decimal string of its magnitude; for example, the
                    // integer 255 becomes "255".
                    return new ServerMetadata(version, String.valueOf(serial.getPositiveValue()), maxFragmentSize.getPositiveValue().intValue());
                default:
                    throw new ApiException(InternalErrorCode.INTERNAL_ERROR, "Failed to parse server metadata, unknown version: " + version);
            }
        } catch (IOException ex) {
            throw new ApiException(InternalErrorCode.INTERNAL_ERROR, ex, "Failed to parse server metadata");
        }
    }


    public boolean isKnown() {
        return this != UNKNOWN;
    }


    public String getSerial() {
        return serial;
    }

    public int getMaxFragmentSize() {
        return maxFragmentSize;
    }

    public int getVersion() {
        return version;
    }

}
