/*
 * Decodes data under tag 0xFF44 into SNMP settings and card debug information. The constructor
 * reads three ASN.1 octet strings (engine id, user name, status) and then a fourth one, whose
 * content is cut into fixed-width fields in order: three applet versions, the Java Card version,
 * four bytes of option flags and five two-byte sizes. Fields are filled as parsing goes, and if
 * the debug data ends early the remaining ones stay null. The nested Parser creates an instance
 * whenever the object tag matches.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DEROctetString;

/**
 * Represents endpoint specific parameters.
 * 
 */
public final class EndpointParameters extends SeosObjectBase {

    public static final SeosTag ENDPOINT_PARAM_TAG = new SeosTag(0xFF44);
    private static final byte PERSONALIZED = (byte) 0x81;
    private static final int VERSION_SNAPSHOT_FILTER = 0b1000_0000;
    private static final int VERSION_BUILD_NUMBER_FILTER = 0b0111_1111;
    private static final int VERSION_MINOR_FILTER = 0b0000_1111;
    private static final int HALF_BYTE_IN_BITS = 4;
    private static final int BYTES_IN_INTEGER = 4;
    private static final int DEBUG_FIELD_LENGTH = 2;
    private static final int EXTENDED_DEBUG_FIELD_LENGTH = 4;
    private byte[] snmpEngineId;
    private byte[] snmpUserName;
    private boolean snmpUserStatus;
    private String seosAppletVersion;
    private String fileSystemAppletVersion;
    private String toolsAppletVersion;
    private String javaCardVersion;
    private String optionFlags;
    private Integer allocatedFileSystemSize;
    private Integer currentTopOfFileSystem;
    private Integer snmpBufferSize;
    private Integer remainingEpromSize;
    private Integer remainingTransientObjectSpace;

    EndpointParameters(byte[] data) {
        super(ENDPOINT_PARAM_TAG, data);

        try (ASN1InputStream asn1Reader = new ASN1InputStream(data)) {
            snmpEngineId = ((DEROctetString) asn1Reader.readObject()).getOctets();
            snmpUserName = ((DEROctetString) asn1Reader.readObject()).getOctets();
            // The user counts as active only when the first status byte is exactly 0x81.
            snmpUserStatus = ((DEROctetString) asn1Reader.readObject()).getOctets()[0] == PERSONALIZED;

            DEROctetString debugData = (DEROctetString) asn1Reader.readObject();
            // Each nextDebugDataPart call on this reader takes the next fixed-size slice, so the
            // order of the calls below is the order of the fields in the data.
            ByteArrayInputStream debugDataReader = new ByteArrayInputStream(debugData.getOctets());
            toolsAppletVersion = extractVersionInfo(nextDebugDataPart(debugDataReader, DEBUG_FIELD_LENGTH));
            fileSystemAppletVersion = extractVersionInfo(nextDebugDataPart(debugDataReader, DEBUG_FIELD_LENGTH));
            seosAppletVersion = extractVersionInfo(nextDebugDataPart(debugDataReader, DEBUG_FIELD_LENGTH));

            byte[] javaCardVersionData = nextDebugDataPart(debugDataReader, DEBUG_FIELD_LENGTH);
            // Both bytes are printed as signed decimals, so {3, 4} gives "3.4".
            javaCardVersion = javaCardVersionData[0] + "." + javaCardVersionData[1];

            // Gives binary text without leading zeros: the four bytes 00 00 00 05 give "101", and
            // a set top bit gives a 32-digit string.
            optionFlags = Integer
                    .toBinaryString(toInt(nextDebugDataPart(debugDataReader, EXTENDED_DEBUG_FIELD_LENGTH)));
            // Each two-byte size comes out of toInt unsigned, in the range 0 to 65535.
            allocatedFileSystemSize = toInt(nextDebugDataPart(debugDataReader, DEBUG_FIELD_LENGTH));
            currentTopOfFileSystem = toInt(nextDebugDataPart(debugDataReader, DEBUG_FIELD_LENGTH));
            snmpBufferSize = toInt(nextDebugDataPart(debugDataReader, DEBUG_FIELD_LENGTH));
            remainingEpromSize = toInt(nextDebugDataPart(debugDataReader, DEBUG_FIELD_LENGTH));
            remainingTransientObjectSpace = toInt(nextDebugDataPart(debugDataReader, DEBUG_FIELD_LENGTH));
        } catch (IOException e) {
            // A read failure on the ASN.1 stream becomes a SeosException that carries the data in
            // hex.
            throw new SeosException("Failed to read endpoint parameters from stream, data: " + HexUtils.toHex(data), e);
        } catch (InsufficientDataException e) {
            // stop reading when the debug data runs out
        }
    }

    /**
     * Returns exactly size bytes or throws InsufficientDataException; both a short read and the -1
     * returned at end of stream count as too little.
     */
    private byte[] nextDebugDataPart(InputStream reader, int size) throws IOException {
        byte[] buffer = new byte[size];
        if (reader.read(buffer) < size) {
            throw new InsufficientDataException();
        } else {
            return buffer;
        }
    }

    /**
     * The first byte holds the major version in its high nibble and the minor in its low nibble.
     * The second byte holds a 7-bit build number, and its top bit marks a snapshot; for example,
     * 0x21, 0x85 gives "2.1.5-SNAPSHOT" and 0x21, 0x05 gives "2.1.5".
     */
    private String extractVersionInfo(byte[] data) {
        int majorAndMinorVersion = data[0] & 0xFF;
        int major = majorAndMinorVersion >>> HALF_BYTE_IN_BITS;
        int minor = majorAndMinorVersion & VERSION_MINOR_FILTER;

        int unfilteredBuildNumber = data[1] & 0xFF;
        int buildNumber = unfilteredBuildNumber & VERSION_BUILD_NUMBER_FILTER;
        boolean snapShot = (unfilteredBuildNumber & VERSION_SNAPSHOT_FILTER) != 0;
        return major + "." + minor + "." + buildNumber + (snapShot ? "-SNAPSHOT" : "");
    }

    /**
     * Copies the bytes right-aligned into a four-byte big-endian buffer, so {0x01, 0x02} becomes
     * 258; the input must be at most four bytes long.
     */
    static int toInt(byte[] data) {
        byte[] bytes = new byte[BYTES_IN_INTEGER];
        // align the data to the end
        System.arraycopy(data, 0, bytes, bytes.length - data.length, data.length);
        return ByteBuffer.wrap(bytes).getInt();
    }

    public byte[] snmpEngineId() {
        return ArrayUtils.copy(snmpEngineId);
    }

    public byte[] snmpUserName() {
        return ArrayUtils.copy(snmpUserName);
    }

    public boolean snmpUserActive() {
        return snmpUserStatus;
    }

    public String seosAppletVersion() {
        return seosAppletVersion;
    }

    public String fileSystemAppletVersion() {
        return fileSystemAppletVersion;
    }

    public String toolsAppletVersion() {
        return toolsAppletVersion;
    }

    public String javaCardVersion() {
        return javaCardVersion;
    }

    public String optionFlags() {
        return optionFlags;
    }

    public Integer allocatedFileSystemSize() {
        return allocatedFileSystemSize;
    }

    public Integer currentTopOfFileSystem() {
        return currentTopOfFileSystem;
    }

    public Integer snmpBufferSize() {
        return snmpBufferSize;
    }

    public Integer remainingEpromSize() {
        return remainingEpromSize;
    }

    public Integer remainingTransientObjectSpace() {
        return remainingTransientObjectSpace;
    }

    /**
     * An unchecked signal used only to leave the debug-field parsing early; the constructor
     * catches it.
     */
    private static class InsufficientDataException extends RuntimeException {
    }

    static class Parser implements Parsable<EndpointParameters> {

        @Override
        public EndpointParameters parse(SeosTag objectTag, SeosTag transferTag, byte[] data) {
            return new EndpointParameters(data);
        }

        @Override
        public boolean canParse(SeosTag objectTag, SeosTag transferTag, byte[] data) {
            // Matches on the object tag alone.
            return objectTag.equals(ENDPOINT_PARAM_TAG);
        }
    }

}
