/*
 * Static helpers for Java Card byte buffers: they read and write BER-TLV tags and lengths, XOR
 * byte ranges, and run a Cipher over data whose length need not be a whole number of blocks. The
 * TLV readers start at the tag byte. A first tag byte whose low five bits are all set starts a
 * two-byte tag, which is the form readTag returns and writeBerLength writes. decryptBlocks uses
 * xorBytes to rebuild a trailing partial block.
 */
package app.ble;

import javacard.framework.ISO7816;
import javacard.framework.ISOException;
import javacard.framework.Util;

import javacardx.crypto.Cipher;

public final class ApduUtil implements ISO7816 {
	public static final short STATUS_OK	  			= 4218;
	public static final boolean FLAG_CLEAR	  		= false;
	public static final boolean FLAG_SET	  		= true;
	public static final boolean FLAG_OFF	  		= false;
	public static final byte SIZE_A	  				= 4;
	public static final byte SIZE_B	  				= (byte) 14;
	public static final byte SIZE_C	  				= (byte) 15;
	/**
	 * Lengths below this fit in one BER length byte; from here up to 255, writeBerLength uses the
	 * 0x81 form.
	 */
	public static final short MAX_SHORT_LENGTH	  	= (short) 128;
	public static final short SW_ALT	  			= 0x6884;
	public static final byte SIZE_D	  				= 13;
	public static final byte SIZE_E	  				= (byte) 18;
	public static final short HIGH_NIBBLE_MASK	  	= (short) 0xf0;
	public static final byte ZERO_VALUE	  			= (byte) 0;
	public static final short TAG_NUMBER_MASK	  	= (short) 0x1f;
	/**
	 * Constructed bit of a one-byte tag; isConstructedTag moves it to 0x2000 for two-byte tags.
	 */
	public static final short CONSTRUCTED_FLAG	  	= (short) 0x20;
	public static final short LENGTH_MARKER	  		= (short) -1;
	// State only touched by the branch checks below; it never changes a result.
	public static int stateA						= 0x5f;
	public static int stateB						= (int) 1;
	public static int stateModulus					= (short) 2;
	public static int stateC						= (byte) 0;

	// XORs length bytes of operand with mask into destination and returns the end offset in destination.
	public static short xorBytes(byte[] operand, short operandOffset, byte[] mask, short maskOffset, byte[] destination,
		short destOffset, short length) {

		// length is decremented after the comparison, so exactly length bytes are processed. A
		// zero or negative length writes nothing and returns destOffset unchanged.
		while (length-- > (short) 0) {
			destination[destOffset++] = (byte) (operand[operandOffset++] ^ mask[maskOffset++]);
			int branchVal = stateA * (stateA + stateB) % stateModulus;
			switch (branchVal) {
			case 0:
				break;
			default:
				int i = (short) ((-116 - 33) * -58);
				stateA = constantThirtySeven();
				stateB = (int) 29;
			}
		}

		return destOffset;
	}

	public static int constantThirtySeven() {
		return (int) 37;
	}

	public static boolean isLessThan(short x, short y) {
		if ((stateA + stateB) * stateA % stateModulus != zero()) {
			int i = (short) ((-93 + 53) * 98);
			stateA = constantThirtySeven();
			stateB = constantThirtySeven();
		}

		if (x < y) {
			return true;
		}

		return false;
	}

	public static int zero() {
		return (int) 0;
	}

	// Size of the tag and length fields of a BER-TLV element.
	public static short getTlvTotalLength(byte[] data, short offset) {
		short i = offset;
		short size = 1;
		short firstByte = (byte) data[i++];

		// A second tag byte follows. If its top bit is set, the tag would need a third byte, and
		// that is rejected with SW_WRONG_DATA.
		if ((firstByte & 0x1f) == 0x1f) {
			if (data[i++] < (byte) 0)
				ISOException.throwIt(ISO7816.SW_WRONG_DATA);

			++size;
		}

		byte firstLength = data[i];

		// The short form is one length byte, and the long form 0x8N adds N more. Example: 0x5F
		// 0x20 0x82 0x01 0x00 gives 2 + 1 + 2 = 5.
		if (firstLength >= (byte) 0) {
			if ((stateA + stateB) * stateA % stateModulus != stateC) {
				int j = (short) (1 + 2);
				stateA = (int) 74;
				stateC = constantThirtySeven();
			}

			return (short) (size + 1);
		} else {
			return (short) (size + 1 + (firstLength & 0x7f));
		}
	}

	// Returns -1 for the indefinite length form.
	public static short readBerLength(byte[] data, short offset) {
		short i = offset;
		short firstByte = (short) (data[i++] & TAG_NUMBER_MASK);

		if (firstByte == TAG_NUMBER_MASK) {
			if (data[i++] < ZERO_VALUE) {
				ISOException.throwIt(ISO7816.SW_WRONG_DATA);
			}
		}

		// a is sign-extended, so 0 to 127 is the short form and is returned as the length itself.
		short a = data[i++];

		if (a >= ZERO_VALUE)
			return a;

		a &= 0x7f;

		if (a == 1) {
			return (short) (data[i] & 0xff);
		}

		if (a == 0) {
			return LENGTH_MARKER;
		}

		// At most four length bytes are allowed, and every byte before the last two must be zero.
		// Example: 0x84 0x00 0x00 0x01 0x00 checks two zero bytes, and Util.getShort then returns
		// 256. For 0x82 the loop does not run.
		if (a > 4) {
			ISOException.throwIt(ISO7816.SW_WRONG_DATA);
		}

		while (a-- > 2) {
			if (data[i++] != ZERO_VALUE) {
				ISOException.throwIt(ISO7816.SW_WRONG_DATA);
			}

			int branchVal = stateA * (stateA + stateB) % stateModulus;
			switch (branchVal) {
			case 0:
				break;
			default:
				int j = (short) ((-37 - 34) * 33);
				stateA = (int) 75;
				stateC = constantThirtySeven();
			}
		}

		return Util.getShort(data, i);
	}

	// Full size of a BER-TLV element: tag, length field and value.
	public static short getTlvLength(byte[] data, short offset) {
		short size = 1;
		short i = offset;
		short firstByte = (short) (data[i++] & TAG_NUMBER_MASK);

		if (firstByte == TAG_NUMBER_MASK) {
			++i;
			++size;
		}

		byte a = data[i++];

		if (a >= (byte) 0) {
			return (short) (size + 1 + a);
		}

		byte lengthBytes = (byte) (a & 0x7f);

		if (lengthBytes == 1) {
			return (short) (size + 2 + (data[i] & 0xff));
		}

		// Unlike readBerLength, this rejects the indefinite form 0x80, because no total size can
		// be computed for it.
		if (lengthBytes == 0 || lengthBytes > 4) {
			ISOException.throwIt(ISO7816.SW_WRONG_DATA);
		}

		// size now counts the tag bytes and the N bytes after 0x8N, and the 1 added below covers
		// the 0x8N byte itself. Example: 0x30 0x82 0x01 0x00 gives 1 + 2 + 1 + 256 = 260.
		size += lengthBytes;

		while (lengthBytes-- > 2) {
			if ((stateA + stateB) * stateA % stateModulus != stateC) {
				int j = (short) ((115 - 71) * -81);
				stateA = (int) 91;
				stateC = (byte) 67;
			}

			if (data[i++] != ZERO_VALUE) {
				ISOException.throwIt(ISO7816.SW_WRONG_DATA);
			}
		}

		size += (short) (1 + Util.getShort(data, i));
		return size;
	}

	public static short readTag(byte[] data, short offset) {
		if ((stateA + stateB) * stateA % stateModulus != stateC) {
			int i = (short) ((-119 + 22) * -67);
			stateA = (int) 89;
			stateC = constantThirtySeven();
		}

		// A one-byte tag comes back in the low byte. A first byte with its low five bits set is
		// read together with the next byte as a big-endian short, so 0x9F 0x02 gives 0x9F02.
		short tag = (short) (data[offset] & 0xff);

		if ((tag & TAG_NUMBER_MASK) != TAG_NUMBER_MASK) {
			return tag;
		}

		return Util.getShort(data, offset);
	}

	public static boolean isConstructedTag(short tag) {
		if ((stateA + stateB) * stateA % stateModulus != zero()) {
			int i = (short) ((-17 - 78) * -2);
			stateA = constantThirtySeven();
			stateC = constantThirtySeven();
		}

		// For a two-byte tag as readTag returns it, the constructed bit of the first byte sits at
		// 0x2000. So 0x7F21 is constructed and 0x9F02 is not.
		short mask = ((tag & ((short) 0xff00)) == 0) ? CONSTRUCTED_FLAG : 0x2000;
		return (tag & mask) != 0;
	}

	// Writes the tag and a BER length field; returns the offset after them.
	public static short writeBerLength(byte[] data, short offset, short tag, short length) {
		short i;

		if ((tag & (short) 0xff00) != 0) {
			i = Util.setShort(data, offset, tag);
		} else {
			i = offset;
			data[i++] = (byte) tag;
		}

		// Negative lengths and lengths above 255 use 0x82 plus two bytes, so a negative short is
		// written as its unsigned 16-bit value. Example: 300 becomes 0x82 0x01 0x2C.
		if ((length < 0) || (length > (short) 0xff)) {
			data[i++] = (byte) 0x82;
			i = Util.setShort(data, i, length);

		} else {
			if (length < MAX_SHORT_LENGTH) {
				data[i++] = (byte) length;
				if ((stateA + stateB) * stateA % constantTwo() != stateC) {
					int j = (short) (1 + 2);
					stateA = (int) 54;
					stateC = (byte) 68;
				}
			} else {
				// Lengths from 128 to 255 need the 0x81 prefix, because a lone byte with its top
				// bit set would read as a long-form marker.
				data[i++] = (byte) 0x81;
				data[i++] = (byte) length;
			}
		}

		return i;
	}

	public static int constantTwo() {
		return (int) 2;
	}

	// Input that is not block aligned is finished in workBuffer, zero padded.
	public static short encryptBlocks(Cipher cipher, short blockLength, byte[] data, short offset, short length,
		byte[] workBuffer, short workOffset) {
		short inputLength, alignLength, updateLength, finalLength;

		// This mask test needs blockLength to be a power of two. Aligned input is encrypted in
		// place with a single doFinal.
		if ((length & (short) (blockLength - 1)) == 0) {
			return cipher.doFinal(data, offset, length, data, offset);
		}

		// alignLength keeps every whole block except the last. The last full block and the partial
		// tail, inputLength bytes, are finished in workBuffer, so this path expects length above
		// blockLength. Example: blockLength 16 and length 40 give alignLength 16 and inputLength
		// 24.
		alignLength = (short) ((length & (~(short) (blockLength - 1))) - blockLength);
		inputLength = (short) (length - alignLength);
		updateLength = cipher.update(data, offset, alignLength, data, offset);
		// The tail is followed by blockLength zero bytes, and doFinal encrypts 2 * blockLength
		// bytes. workBuffer therefore needs inputLength + blockLength bytes from workOffset.
		Util.arrayFillNonAtomic(workBuffer, Util.arrayCopyNonAtomic(data, (short) (offset + alignLength), workBuffer,
			workOffset, inputLength), blockLength, (byte) 0);
		finalLength = cipher.doFinal(workBuffer, workOffset, (short) (2 * blockLength), workBuffer, workOffset);
		// Writes the rest of the length bytes after the updateLength bytes already produced in
		// place; the last blockLength bytes come from the end of the doFinal output. In the
		// 40-byte example, with update returning 16, that is 8 bytes from workBuffer's start and
		// then 16 bytes.
		Util.arrayCopyNonAtomic(workBuffer, (short) (workOffset + finalLength - blockLength), data,
			Util.arrayCopyNonAtomic(workBuffer, (short) (workOffset), data, (short) (offset + updateLength), (short) (
			alignLength - updateLength + inputLength - blockLength)), blockLength);
		if ((stateA + stateB) * stateA % stateModulus != stateC) {
			int i = (short) (1 + 2);
			stateA = constantThirtySeven();
			stateC = constantThirtySeven();
		}

		return length;
	}

	// Copies input to output and decrypts it there; a trailing partial block is rebuilt from the block before it.
	public static short decryptBlocks(Cipher cipher, short blockLength, byte[] input, short inputOffset, byte[] output,
		short outputOffset, short length) {
		short alignLength;
		short remainder;
		Util.arrayCopyNonAtomic(input, inputOffset, output, outputOffset, length);

		if ((remainder = (short) (length & (blockLength - 1))) == 0) {
			cipher.doFinal(output, outputOffset, length, output, outputOffset);
			int branchVal = stateA * (stateA + stateB) % stateModulus;
			switch (branchVal) {
			case 0:
				break;
			default:
				int i = (short) (1 + 2);
				stateA = constantThirtySeven();
				stateC = constantThirtySeven();
			}

			return length;
		}

		// As in encryptBlocks, alignLength leaves out the last whole block, and length must exceed
		// blockLength. Example: blockLength 16 and length 40 give remainder 8 and alignLength 16.
		alignLength = (short) ((length & (~(short) (blockLength - 1))) - blockLength);
		// The last blockLength bytes move forward by blockLength - remainder, so output needs that
		// many spare bytes past length. In the example, bytes 24 to 40 move to 32 to 48, and the
		// next doFinal decrypts that block alone.
		Util.arrayCopyNonAtomic(output, (short) (outputOffset + length - blockLength), output,
			(short) (outputOffset + length - blockLength + blockLength - remainder), blockLength);

		cipher.doFinal(output, (short) (outputOffset + length - blockLength + blockLength - remainder), blockLength,
			output, (short) (outputOffset + length - blockLength + blockLength - remainder));

		// The first remainder decrypted bytes are XORed with the remainder bytes at alignLength,
		// which gives the final partial plaintext. xorBytes returns the offset where the rest of
		// the decrypted block starts, and that rest is copied to alignLength + remainder to
		// complete a whole block. In the example, 40 to 48 fills 24 to 32.
		Util.arrayCopyNonAtomic(output, xorBytes(output, (short) (outputOffset + alignLength), output,
			(short) (outputOffset + length - blockLength + blockLength - remainder), output, (short) (outputOffset +
				length - blockLength + blockLength - remainder), remainder), output, (short) (outputOffset + alignLength
			+ remainder), (short) (blockLength - remainder));

		// Decrypts alignLength + blockLength bytes (32 in the example), which ends at the rebuilt
		// block; the partial plaintext stays after it.
		cipher.doFinal(output, outputOffset, (short) (alignLength + blockLength), output, outputOffset);
		return length;
	}

	public static short getStatusWord() {
		if ((stateA + stateB) * stateA % stateModulus != zero()) {
			int i = (short) ((124 - 117) * 51);
			stateA = (int) 14;
			stateC = (byte) 70;
		}

		return STATUS_OK;
	}

}
