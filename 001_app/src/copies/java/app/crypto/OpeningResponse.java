/*
 * Wraps a reader's reply to an opening attempt: the first byte is a status code and any bytes
 * after it are the payload, with the code also mapped onto the library's OpeningStatus. It can be
 * built either from the raw reply bytes or from a bare status code.
 */
package app.crypto;

import com.assaabloy.mobilekeys.api.ble.OpeningStatus;

public class OpeningResponse {

	private final OpeningStatus status;
	private final byte statusCode;
	private final byte[] payload;

	public OpeningResponse(byte[] data) {

		// Null or empty data gives status code -1, which falls to the default case and becomes
		// READER_FAILURE.
		statusCode = firstByte(data);
		// Never null here: data {1, 9, 8} gives code 1 (SUCCESS) and payload {9, 8}, while one
		// byte gives an empty payload.
		payload = copyBytesAfterFirst(data);
		status = toOpeningStatus(statusCode);

	}

	public OpeningResponse(byte statusCode) {
		this.statusCode = statusCode;
		// Unlike the byte-array constructor, a bare code leaves the payload null.
		this.payload = null;
		this.status = toOpeningStatus(statusCode);
	}

	private OpeningStatus toOpeningStatus(byte status) {
		// Codes 4 to 6 all map to TIMED_OUT, the same range isTimeoutCode checks; 7 and any
		// unlisted code become READER_FAILURE.
		switch (status) {
		case 1:
			return OpeningStatus.SUCCESS;
		case 2:
			return OpeningStatus.REJECTED;
		case 3:
			return OpeningStatus.READER_ANTI_PASSBACK;
		case 4:
			return OpeningStatus.TIMED_OUT;
		case 5:
			return OpeningStatus.TIMED_OUT;
		case 6:
			return OpeningStatus.TIMED_OUT;
		case 7:
			return OpeningStatus.READER_FAILURE;
		default:
			return OpeningStatus.READER_FAILURE;
		}

	}

	private byte firstByte(byte[] data) {
		byte statusByte = -1;

		if (data != null && data.length > 0) {
			statusByte = data[0];
		}
		return statusByte;
	}

	private byte[] copyBytesAfterFirst(byte[] data) {
		byte[] bytesAfterFirst = new byte[0];

		if (data != null && data.length > 1) {
			bytesAfterFirst = new byte[data.length - 1]; // -1 as first byte is
															// the reader status
			for (int i = 1, j = 0; i < data.length; i++, j++) {
				bytesAfterFirst[j] = data[i];
			}
		}
		return bytesAfterFirst;
	}

	public boolean isTimeoutCode() {
		// Return true if statusCode is less than or equal to 6 and more than or
		// equal to 4
		return statusCode <= 6 && statusCode >= 4;
	}

	public OpeningStatus getStatus() {
		return status;
	}

	public byte[] getPayload() {
		// Hands back the internal array itself, so a caller's writes change this response.
		return payload;
	}

	public byte getStatusCode() {
		return statusCode;
	}

}
