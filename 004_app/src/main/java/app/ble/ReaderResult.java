/*
 * Parses a reader's response: the first byte is a result code and the remaining bytes form the
 * payload. The constructor turns the code into an OpeningStatus once. All three fields are final,
 * and isTimeoutCode and the getters only read them.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

public class ReaderResult {

    private final byte resultCode;

    private final byte[] payload;

    private final OpeningStatus openingStatus;

    /**
     * Extraction must come before the status is derived. For example, {0x01, 0xAA, 0xBB} gives
     * code 1 (SUCCESS) and payload {0xAA, 0xBB}.
     */
    public ReaderResult(byte[] command) {
        resultCode = extractResultCode(command);
        payload = extractPayload(command);
        openingStatus = toOpeningStatus(resultCode);
    }

    /**
     * The payload stays null here, whereas the array constructor always produces a non-null
     * payload that may be empty.
     */
    public ReaderResult(byte resultCode) {
        this.resultCode = resultCode;
        this.payload = null;
        openingStatus = toOpeningStatus(resultCode);
    }

    public boolean isTimeoutCode() {
        // Codes 4..6 map to TIMED_OUT in toOpeningStatus.
        return resultCode <= 6 && resultCode >= 4;
    }

    public OpeningStatus getOpeningStatus() {
        return openingStatus;
    }

    public byte[] getPayload() {
        return payload;
    }

    public byte getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "ReaderResultCode, resultCode: " + HexUtils.toHex(resultCode) + ", payload: " + HexUtils.toHex(payload);
    }

    /**
     * Code 0, code 7, -1 and bytes 0x80..0xFF all map to READER_FAILURE; Java reads those high
     * bytes as negative.
     */
    private OpeningStatus toOpeningStatus(byte resultCode) {
        switch (resultCode) {
            case 1:
                return OpeningStatus.SUCCESS;
            case 2:
                return OpeningStatus.REJECTED;
            case 3:
                return OpeningStatus.READER_ANTI_PASSBACK;
            case 4:
            case 5:
            case 6:
                return OpeningStatus.TIMED_OUT;
            case 7:
                return OpeningStatus.READER_FAILURE;
            default:
                return OpeningStatus.READER_FAILURE;
        }
    }

    private byte extractResultCode(byte[] fullCommand) {
        // A null or empty response yields -1, which maps to READER_FAILURE and is not a timeout
        // code.
        return fullCommand != null && fullCommand.length > 0 ? fullCommand[0] : -1;
    }

    private byte[] extractPayload(byte[] fullCommand) {
        // Starts empty, so null or one-byte input gives a zero-length payload; longer input is
        // copied from index 1.
        byte[] payload = new byte[0];
        if (fullCommand != null && fullCommand.length > 1) {
            payload = new byte[fullCommand.length - 1];
            System.arraycopy(fullCommand, 1, payload, 0, payload.length);
        }
        return payload;
    }

}
