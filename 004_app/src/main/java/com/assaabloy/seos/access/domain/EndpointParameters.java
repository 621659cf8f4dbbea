/*
 * Parses an endpoint parameters value under tag 0xFF44 into SNMP identity fields and card
 * diagnostics. The data is read as four ASN.1 octet strings in order: engine ID, user name, user
 * status and a packed debug block. The debug block is then cut into fixed-width fields by
 * nextDebugDataPart and decoded by extractVersionInfo or toInt. If the block runs short, parsing
 * stops quietly and every later field stays null.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DEROctetString;

/**
 * Contains parameters about the endpoint.
 */
public final class EndpointParameters extends SeosObjectBase {

    public static final SeosTag ENDPOINT_PARAM_TAG = new SeosTag(0xFF44);

    /**
     * User status counts as active only when the first status octet equals this value.
     */
    private static final byte PERSONALIZED = (byte) 0x81;
    private static final int VERSION_SNAPSHOT_FILTER = 0b1000_0000;
    private static final int VERSION_BUILD_NUMBER_FILTER = 0b0111_1111;
    private static final int VERSION_MINOR_FILTER = 0b0000_1111;

    private static final int HALF_BYTE_IN_BITS = 4;

    private static final int BYTES_IN_INTEGER = 4;
    private static final int DEBUG_FIELD_LENGTH = 2;
    private static final int EXTENDED_DEBUG_FIELD_LENGTH = BYTES_IN_INTEGER;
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

        ASN1InputStream inputStream = null;

        try {
            inputStream = new ASN1InputStream(data);
            // Each cast requires the next ASN.1 object to be an octet string; anything else throws
            // a ClassCastException, which is not caught here.
            DEROctetString engineId = (DEROctetString) inputStream.readObject();
            snmpEngineId = engineId.getOctets();
            DEROctetString userName = (DEROctetString) inputStream.readObject();
            snmpUserName = userName.getOctets();
            DEROctetString userStatus = (DEROctetString) inputStream.readObject();
            snmpUserStatus = (userStatus.getOctets()[0] == PERSONALIZED);
            DEROctetString debugInfo = (DEROctetString) inputStream.readObject();
            // The debug layout is 22 bytes: three applet versions, then the Java Card version (2
            // bytes each), option flags (4), and five 2-byte sizes. The read order below is that
            // layout, so reordering these lines moves bytes into the wrong fields.
            ByteArrayInputStream debugInfoInput = new ByteArrayInputStream(debugInfo.getOctets());
            toolsAppletVersion = extractVersionInfo(nextDebugDataPart(debugInfoInput, DEBUG_FIELD_LENGTH));
            fileSystemAppletVersion = extractVersionInfo(nextDebugDataPart(debugInfoInput, DEBUG_FIELD_LENGTH));
            seosAppletVersion = extractVersionInfo(nextDebugDataPart(debugInfoInput, DEBUG_FIELD_LENGTH));
            byte[] jcVersion = nextDebugDataPart(debugInfoInput, DEBUG_FIELD_LENGTH);
            // Each byte is printed as a signed decimal, so bytes 3 and 1 give "3.1".
            javaCardVersion = jcVersion[0] + "." + jcVersion[1];
            // The four bytes go straight into toInt, so a set top bit gives a negative int and a
            // 32-character binary string; leading zero bits are not shown.
            optionFlags = Integer.toBinaryString(toInt(nextDebugDataPart(debugInfoInput, EXTENDED_DEBUG_FIELD_LENGTH)));
            allocatedFileSystemSize = toInt(nextDebugDataPart(debugInfoInput, DEBUG_FIELD_LENGTH));
            currentTopOfFileSystem = toInt(nextDebugDataPart(debugInfoInput, DEBUG_FIELD_LENGTH));
            snmpBufferSize = toInt(nextDebugDataPart(debugInfoInput, DEBUG_FIELD_LENGTH));
            remainingEpromSize = toInt(nextDebugDataPart(debugInfoInput, DEBUG_FIELD_LENGTH));
            remainingTransientObjectSpace = toInt(nextDebugDataPart(debugInfoInput, DEBUG_FIELD_LENGTH));
        } catch (IOException ex) {
            throw new SeosException("Failed to read endpoint parameters from stream, data: " + HexUtils.toHex(data), ex);
        } catch (InsufficientDataException ide) {
            // debug data ended early; the remaining fields stay unset
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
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

    /**
     * Null when the debug block ended before this field was reached; the same holds for the other
     * diagnostic getters below and above.
     */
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
     * A single read is enough for the in-memory stream it is given: it returns whatever remains up
     * to length, or -1 when empty. Any short count therefore means the block is exhausted and ends
     * parsing.
     */
    private byte[] nextDebugDataPart(InputStream input, int length) throws IOException {
        byte[] data = new byte[length];
        int readLen = input.read(data);
        if (readLen < length) {
            throw new InsufficientDataException();
        }
        return data;
    }

    /**
     * The first byte's high nibble is major and its low nibble minor; the second byte's low seven
     * bits are the build and its top bit marks a snapshot. For example, 0x23, 0x85 gives
     * "2.3.5-SNAPSHOT".
     */
    private String extractVersionInfo(byte[] versionInfo) {
        boolean snapshot = false;
        int majorVersion = ((versionInfo[0] & 0xFF) >>> HALF_BYTE_IN_BITS);
        int minorVersion = (versionInfo[0] & VERSION_MINOR_FILTER);
        int buildVersion = (versionInfo[1] & VERSION_BUILD_NUMBER_FILTER);
        if ((versionInfo[1] & VERSION_SNAPSHOT_FILTER) != 0) {
            snapshot = true;
        }
        return majorVersion + "." + minorVersion + "." + buildVersion + (snapshot ? "-SNAPSHOT" : "");
    }

    private static class InsufficientDataException extends RuntimeException {
    }

    /**
     * Right-aligns the bytes in a four-byte array and reads it big-endian, ByteBuffer's default,
     * so {0x01, 0x02} becomes 258 and two-byte inputs are never negative. More than four bytes
     * gives a negative offset and fails in System.arraycopy.
     */
    static int toInt(byte[] byteData) {
        // Converting to int is not straightforward, we need to pad the byte array to four bytes, then convert to int.
        byte[] intBytes = new byte[BYTES_IN_INTEGER];
        System.arraycopy(byteData, 0, intBytes, intBytes.length - byteData.length,
                byteData.length
        );
        return ByteBuffer.wrap(intBytes).getInt();
    }

    /**
     * Selects by tag alone and hands the whole value to the constructor, so malformed data under
     * tag 0xFF44 fails there.
     */
    static class Parser implements Parsable<EndpointParameters> {

        @Override
        public EndpointParameters parse(SeosTag seosTag, SeosTag responseTag, byte[] data) {
            return new EndpointParameters(data);
        }

        @Override
        public boolean canParse(SeosTag seosTag, SeosTag responseTag, byte[] data) {
            return seosTag.equals(ENDPOINT_PARAM_TAG);
        }
    }
}
