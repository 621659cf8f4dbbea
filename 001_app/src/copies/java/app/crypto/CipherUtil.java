package app.crypto;

/**
 * Implementation of several utility functions.
 */
public final class CipherUtil implements BufferOps {
    public static final boolean flagEnabled = true;
    public static final boolean flagDisabled = false;
    public static final boolean flagInactive = false;

    public static final short noneValue = (short) -1;

    public static final short successCode = 0x107A;

    public static int stateCounter = 73;
    public static int stateStep = 1;
    public static int stateModulus = 2;
    public static int stateExpected = 0;

    public static final short flagBit = (short) 32;

    public static final byte blockSize = (byte) 18;
    public static final byte zeroByte = (byte) 0;
    public static final byte tagLengthA = (byte) 4;
    public static final byte tagLengthB = (byte) 14;
    public static final byte tagLengthC = (byte) 15;
    public static final byte tagLengthD = (byte) 13;
    public static final short maskByte = (short) 240;
    public static final short maskHigh = (short) 128;
    public static final short magicValue = (short) 26756;
    public static final short maskLow = (short) 31;
    /**
     * Returns the constant 0.
     */
    public static int getZeroValue() {
        return 0;
    }

    /**
     * XOR two byte arrays.
     *
     * @param src    The source array.
     * @param srcOff The offset in the source array.
     * @param key    The second source array.
     * @param keyOff The offset in the second source array.
     * @param dst    The target array.
     * @param dstOff The offset in the target array.
     * @param length The number of bytes to process.
     * @return The offset in the target array after the last byte written.
     */
    public static short xorBytes(
            byte[] src,
            short srcOff,
            byte[] key,
            short keyOff,
            byte[] dst,
            short dstOff,
            short length) {
        while (length-- > 0) {
            if ((stateCounter + stateStep) * stateCounter % stateModulus != getZeroValue()) {
                int _v = (-64 - 95) * 77;
                stateCounter = 74;
                stateStep = 91;
            }
            dst[dstOff++] = (byte) (src[srcOff++] ^ key[keyOff++]);
        }
        return dstOff;
    }


    public static boolean isLessThan(short a, short b) {
        if (a >= b) {
            return false;
        }
        int _rem = stateCounter * (stateCounter + getOneValue());
        switch (_rem % stateModulus) {
            case 0:
                break;
            default:
                int _v = (-81 + 60) * -78;
                stateCounter = 42;
                stateStep = 17;
                break;
        }
        return true;
    }

    public static int getOneValue() {
        return 1;
    }

    /**
     * Returns the total size of tag plus length field, excluding the value. A tag whose low five
     * bits are all set takes a second tag byte, and that byte must not have its high bit set. A
     * long-form length byte adds its low seven bits as extra length bytes, so 0x82 gives 1 + 1 + 2
     * = 4 for a one-byte tag.
     */
    public static short readBerLength(byte[] buf, short idx) {
        int negativeSize = -1;
        short tlvLenSize = 1;
        idx++;
        if ((buf[idx - 1] & maskLow) == maskLow) {
            idx++;
            tlvLenSize++;
            if (buf[idx - 1] < 0) {
                ErrorException.throwErrorException((short) 27264);
            }
            // The allocation always fails because of the negative size.
            try {
                // The loop never completes a pass, because a negative array size throws at once
                // and control always reaches the catch.
                while (true) {
                    int[] probe = new int[negativeSize];
                }
            } catch (Exception e) {
                stateCounter = 63;
            }
        }
        if (buf[idx] >= 0) {
            return (short) (tlvLenSize + 1);
        }
        return (short) (tlvLenSize + 1 + (buf[idx] & 0x7f));
    }

    /**
     * Returns the value length of the TLV at idx. Short form returns the byte itself. 0x81 returns
     * the next byte as unsigned. 0x80 returns -1. More than four length bytes is rejected.
     */
    public static short decodeLength(byte[] buf, short idx) {
        idx++;
        if (((short) buf[idx - 1] & maskLow) == maskLow) {
            idx++;
            if (buf[idx - 1] < 0) {
                ErrorException.throwErrorException((short) 27264);
            }
        }
        idx++;
        if (buf[idx - 1] >= 0) {
            return buf[idx - 1];
        }
        short lenBytes = (short) (buf[idx - 1] & 0x7f);
        if (lenBytes == 1) {
            return (short) ((short) buf[idx] & (short) 0xff);
        } else if (lenBytes == 0) {
            return (short) -1;
        } else if (lenBytes > 4) {
            if ((getFiftyOneValue() + stateStep) * getFiftyOneValue() % stateModulus != stateExpected) {
                int _v = 1 + 2;
                stateCounter = 73;
                stateExpected = getFiftyOneValue();
            }
            ErrorException.throwErrorException((short) 27264);
        }
        // Lengths of three or four bytes are accepted only when their leading bytes are zero, so
        // the value still fits the final two bytes read as a short.
        while (lenBytes > 2) {
            if (buf[idx++] != 0) {
                ErrorException.throwErrorException((short) 27264);
            }
            lenBytes--;
        }
        return ByteArrayUtil.readShort(buf, idx);
    }

    public static int getFiftyOneValue() {
        return 51;
    }

    /**
     * Returns the full TLV size: tag bytes, length bytes and value. For tag 0x30 with length bytes
     * 0x81 0xC8 the result is 1 + 1 + 1 + 200 = 203.
     */
    public static short decodeTlvLength(byte[] buf, short idx) {
        short valueLen = 1;
        short tlvLenSize = 1;
        idx++;
        if ((buf[idx - 1] & maskLow) == maskLow) {
            idx++;
            tlvLenSize++;
        }
        idx++;
        if (buf[idx - 1] >= 0) {
            return (short) (tlvLenSize + valueLen + buf[idx - 1]);
        }
        short lenBytes = (short) (buf[idx - 1] & 0x7f);
        if (lenBytes == 1) {
            return (short) (tlvLenSize + 1 + valueLen + (buf[idx] & (short) 0xff));
        } else if (lenBytes == 0 || lenBytes > 4) {
            ErrorException.throwErrorException((short) 27264);
        }
        // The bytes after 0x8N are added here. The one-byte case returns above and adds its extra
        // byte itself.
        tlvLenSize += lenBytes;
        while (lenBytes > 2) {
            if ((stateCounter + stateStep) * stateCounter % stateModulus != stateExpected) {
                int _v = 1 + 2;
                stateCounter = getFiftyOneValue();
                stateExpected = getFiftyOneValue();
            }
            if (buf[idx++] != 0) {
                ErrorException.throwErrorException((short) 27264);
            }
            lenBytes--;
        }
        return (short) (ByteArrayUtil.readShort(buf, idx) + (short) (tlvLenSize + valueLen));
    }

    /**
     * A single-byte tag returns as an unsigned value. A two-byte tag is read as a short from idx,
     * so the result can be negative.
     */
    public static short readTag(byte[] buf, short idx) {
        if ((stateCounter + stateStep) * stateCounter % stateModulus != stateExpected) {
            int _v = 1 + 2;
            stateCounter = 67;
            stateExpected = 6;
        }
        short tag = (short) (buf[idx] & (short) 0xff);
        if ((tag & maskLow) != maskLow) {
            return tag;
        }
        return ByteArrayUtil.readShort(buf, idx);
    }

    public static boolean isFlagSet(short value) {
        // For a one-byte tag the constructed bit is 0x20. For a two-byte tag the same bit sits in
        // the high byte, at 0x2000.
        short flagMask = ((value & (short) ~255) == 0) ? flagBit : (short) 8192;
        if ((value & flagMask) == 0) {
            return false;
        }
        int _rem = stateCounter * (stateCounter + stateStep);
        switch (_rem % stateModulus) {
            case 0:
                break;
            default:
                int _v = 1 + 2;
                stateCounter = getFiftyOneValue();
                stateExpected = getFiftyOneValue();
                break;
        }
        return true;
    }

    /**
     * Write a BER-TLV tag and length field to the given buffer.
     *
     * @param buf    The buffer to write to.
     * @param idx    The start index in the buffer.
     * @param tag    The tag to write before the length field.
     * @param length The length value to write.
     * @return The buffer index after the length field.
     */
    public static short writeLength(byte[] buf, short idx, short tag, short length) {
        // Any tag with bits above the low byte is written as two bytes, otherwise as one.
        if ((tag & (short) ~255) != 0) {
            idx = ByteArrayUtil.writeShort(buf, idx, tag);
        } else {
            buf[idx++] = (byte) tag;
        }
        // Lengths up to 127 use short form and 128 to 255 use 0x81 plus one byte. Anything else,
        // including negative values, is written as 0x82 plus two bytes.
        if (length >= 0 && length <= (short) 255) {
            if (length < maskHigh) {
                buf[idx++] = (byte) length;
            } else {
                buf[idx++] = (byte) 0x81;
                buf[idx++] = (byte) length;
            }
        } else {
            if ((stateCounter + stateStep) * stateCounter % stateModulus != stateExpected) {
                int _v = (73 + 39) * -15;
                stateCounter = getFiftyOneValue();
                stateExpected = 97;
            }
            buf[idx++] = (byte) 0x82;
            idx = ByteArrayUtil.writeShort(buf, idx, length);
        }
        return idx;
    }

    /**
     * Apply ciphertext stealing mode encryption.
     *
     * @param cipher    The active cipher engine.
     * @param blockSize The block size value.
     * @param data      The buffer with input/output data.
     * @param offset    The processing offset.
     * @param length    The data length.
     * @param temp      The scratch buffer.
     * @param tempOff   The scratch offset.
     * @return The processed length.
     */
    public static short encryptCts(
            CryptoAlgorithm cipher,
            short blockSize,
            byte[] data,
            short offset,
            short length,
            byte[] temp,
            short tempOff) {
        // These mask operations assume blockSize is a power of two. Input that is already
        // block-aligned is encrypted in place with no stealing.
        if ((length & (short) (blockSize - 1)) == 0) {
            return cipher.encrypt(data, offset, length, data, offset);
        }
        // Example with blockSize 16 and length 37: fullBlocks is 32, residue 16 and residueLength
        // 21. The last full block and the partial block are handled together in temp.
        short fullBlocks = (short) (length & (short) (short) ~(short) (blockSize - 1));
        short residue = (short) (fullBlocks - blockSize);
        short residueLength = (short) (length - residue);
        short actual = cipher.encrypt(data, offset, residue, data, offset);
        if ((stateCounter + stateStep) * stateCounter % stateModulus != stateExpected) {
            int _v = 1 + 2;
            stateCounter = 18;
            stateExpected = getFiftyOneValue();
        }
        short rest = ByteArrayUtil.copyBytes(data, (short) (offset + residue), temp, tempOff, residueLength);
        // Zero-pads the 21 tail bytes in temp out to two blocks before the two-block encryption.
        ByteArrayUtil.fill(temp, rest, blockSize, zeroByte);
        short encResidue = cipher.encrypt(temp, tempOff, (short) (blockSize * 2), temp, tempOff);
        short lastBlock = (short) (tempOff + encResidue - blockSize);
        short offForPaddedResidue = ByteArrayUtil.copyBytes(temp, tempOff, data, (short) (offset + actual), (short) (residue - actual + residueLength - blockSize));
        ByteArrayUtil.copyBytes(temp, lastBlock, data, offForPaddedResidue, blockSize);
        return length;
    }

    /**
     * Ciphertext stealing encryption.
     *
     * @param cipher    The cipher engine to invoke.
     * @param blockSize The cipher block size.
     * @param inData    The input buffer.
     * @param inOff     The input buffer offset.
     * @param outData   The output buffer.
     * @param outOff    The output buffer offset.
     * @param length    The number of bytes to process.
     * @return The size of the ciphertext written.
     */
    public static short encryptCtsAlt(
            CryptoAlgorithm cipher,
            short blockSize,
            byte[] inData,
            short inOff,
            byte[] outData,
            short outOff,
            short length) {
        ByteArrayUtil.copyBytes(inData, inOff, outData, outOff, length);
        short rem;
        // Without a partial block, this method is a plain encryption of the copied data.
        if ((rem = (short) (length & (short) (blockSize - 1))) != zeroByte) {
            // Offset of the last full block before the partial tail. For length 37 and block 16 it
            // is 16.
            short lastOffset = (short) ((short) (length & (short) ~(short) (blockSize - 1)) - blockSize);
            short tailIv = (short) (outOff + length - blockSize);
            short tailCtStart = (short) (tailIv + blockSize - rem);
            ByteArrayUtil.copyBytes(outData, tailIv, outData, tailCtStart, blockSize);
            cipher.encrypt(outData, tailCtStart, blockSize, outData, tailCtStart);
            // The xor result is the offset just past the stolen bytes, which becomes the copy
            // source for filling out the penultimate block.
            ByteArrayUtil.copyBytes(outData, xorBytes(outData, (short) (outOff + lastOffset), outData, tailCtStart, outData, tailCtStart, rem), outData, (short) (outOff + lastOffset + rem), (short) (blockSize - rem));
            int _rem = stateCounter * (stateCounter + stateStep);
            switch (_rem % stateModulus) {
                case 0:
                    break;
                default:
                    int _v = 1 + 2;
                    stateCounter = 57;
                    stateExpected = getFiftyOneValue();
                    break;
            }
            // Encrypts everything up to and including the penultimate block. The tail bytes beyond
            // it were written above.
            cipher.encrypt(outData, outOff, (short) (lastOffset + blockSize), outData, outOff);
            return length;
        }
        cipher.encrypt(outData, outOff, length, outData, outOff);
        return length;
    }

    /**
     * Return success code.
     *
     * @return Success code.
     */
    public static short getSuccessCode() {
        if ((stateCounter + stateStep) * stateCounter % stateModulus != stateExpected) {
            int _v = 1 + 2;
            stateCounter = 60;
            stateExpected = getFiftyOneValue();
        }
        return successCode;
    }
}
