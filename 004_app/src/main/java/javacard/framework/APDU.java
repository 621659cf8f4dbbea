package javacard.framework;

import app.ble.AppletFacade;

/**
 * Represents a smart card APDU command/response.
 * Encapsulates the buffer, header, and I/O state for APDU transactions.
 */
public final class APDU {

    public static final byte APDU_CONST_1 = 0x00;
    public static final byte APDU_CONST_2 = 0x01;
    public static final byte APDU_CONST_3 = 0x02;
    public static final byte APDU_CONST_4 = 0x03;
    public static final byte APDU_CONST_5 = 0x04;
    public static final byte APDU_CONST_6 = 0x05;
    public static final byte APDU_CONST_7 = 0x06;
    public static final byte APDU_CONST_8 = (byte)0xFF;
    public static final byte APDU_CONST_9 = (byte)0xFE;
    public static final byte APDU_CONST_10 = (byte)0xFD;
    public static final byte APDU_CONST_11 = (byte)0xFC;
    public static final byte APDU_CONST_12 = (byte)0xF0;
    public static final byte APDU_CONST_13 = 0x0F;
    public static final byte APDU_CONST_14 = 0x00;
    public static final byte APDU_CONST_15 = 0x01;
    public static final byte APDU_CONST_16 = 0x00;
    public static final byte APDU_CONST_17 = (byte)0x80;
    public static final byte APDU_CONST_18 = (byte)0x90;
    public static final byte APDU_CONST_19 = (byte)0xA0;

    private static final short MAX_BUFFER = (short)300;
    private static final short SHORT_ONE = (short)1;
    private static final short SHORT_TWO_FIVE_EIGHT = (short)258;

    private static final byte CASE_CONST_1 = (byte)0;
    private static final byte CASE_CONST_2 = (byte)0;
    private static final byte CASE_CONST_3 = (byte)1;
    private static final byte CASE_CONST_4 = (byte)2;
    private static final byte CASE_CONST_5 = (byte)3;
    private static final byte CASE_CONST_6 = (byte)4;
    private static final byte CASE_CONST_7 = (byte)5;
    private static final byte CASE_CONST_8 = (byte)6;

    private static final byte CASE_CONST_9 = (byte)0;
    private static final byte CASE_CONST_10 = (byte)1;
    private static final byte CASE_CONST_11 = (byte)2;
    private static final byte CASE_CONST_12 = (byte)3;
    private static final byte CASE_CONST_13 = (byte)4;
    private static final byte CASE_CONST_14 = (byte)5;
    private static final byte CASE_CONST_15 = (byte)6;

    private byte[] dataBuffer = JCSystem.makeTransientByteArray(MAX_BUFFER, (byte) 1);
    private byte[] headerBytes;  // 6 state bytes; index 4 holds the current state
    private boolean[] stateFlags; // 6 state flags

    /**
     * Constructs an empty Apdu instance with default buffer and state.
     */
    public APDU() {
        headerBytes = JCSystem.makeTransientByteArray((short)6, (byte) 1);
        stateFlags = JCSystem.makeTransientBooleanArray((short)6, (byte) 1);
    }

    /**
     * Constructs an Apdu instance from an input buffer.
     * 
     * @param input The input buffer.
     */
    public APDU(byte[] input) {
        headerBytes = JCSystem.makeTransientByteArray((short)6, (byte) 1);
        stateFlags = JCSystem.makeTransientBooleanArray((short)6, (byte) 1);
        // Copy input into dataBuffer
        final int len = input.length;
        for (int i = 0, j = 0; i < len; i++, j++) {
            dataBuffer[j] = input[i];
        }
    }

    /** Returns the short value 1. */
    public static short getShortOne() { return SHORT_ONE; }
    /** Returns the short value 258. */
    public static short getShortTwoFiftyEight() { return SHORT_TWO_FIVE_EIGHT; }
    /** Returns the default protocol byte. */
    public static byte getDefaultByte() { return AppletFacade.readStatusCode(); }

    /**
     * Sets the class and next presence bits of the protocol byte.
     */
    public static void setClassBits(byte classBits) {
        byte bClass = (byte)(classBits & (byte)0xF0);
        if (bClass != (byte)0x80 && bClass != (byte)0x90 && bClass != (byte)0xA0 && bClass != (byte)0) {
            bClass = (byte)0;  // Default: no bits set
        }
        byte bNext = (byte)(classBits & (byte)0x0F);
        if (bNext != (byte)0x00 && bNext != (byte)0x01) {
            bNext = (byte)0;
        }
        AppletFacade.setFlags((byte)(bClass | bNext));
    }

    // Static variants (not supported in this implementation)
    public static APDU getCurrentInstance() throws SecurityException {
        throw new UnsupportedOperationException("Static access to current APDU not supported");
    }
    public static byte[] getCurrentBuffer() throws SecurityException {
        throw new UnsupportedOperationException("Static access to current APDU not supported");
    }
    public static byte getCurrentByte() {
        throw new UnsupportedOperationException("Static access to current APDU not supported");
    }
    public static void resetCurrent() throws APDUException {
        throw new UnsupportedOperationException("Static access to current APDU not supported");
    }

    /**
     * Reads the length field from the header; a stored 0 means 256.
     */
    private short readHeaderLength() {
        return (headerBytes[0] == (byte)0) ? (short)256 : (short)(headerBytes[0] & 0xFF);
    }

    /**
     * Reads the P3 length field; 256 when flagged.
     */
    private short readP3Length() {
        return stateFlags[2] ? (short)256 : (short)(headerBytes[1] & 0xFF);
    }

    /**
     * Returns the internal buffer.
     */
    public byte[] getBuffer() {
        return dataBuffer;
    }

    /**
     * Returns the default status byte.
     */
    public byte getDefaultStatus() {
        return 0;
    }

    /**
     * Begins incoming APDU data reception.
     */
    public short beginIncoming() throws APDUException {
        if (stateFlags[0]) {
            APDUException.throwIt((short)1);
        }
        stateFlags[0] = true;
        headerBytes[4] = CASE_CONST_12;
        return readHeaderLength();
    }

    /**
     * Begins outgoing APDU data transmission.
     */
    public short beginOutgoingData() throws APDUException {
        if (stateFlags[0]) {
            APDUException.throwIt((short)1);
        }
        stateFlags[0] = true;
        stateFlags[3] = true;
        headerBytes[4] = CASE_CONST_12;
        return readHeaderLength();
    }

    /**
     * Sets the Le (expected length for response).
     */
    public void setLe(short le) throws APDUException {
        if (!stateFlags[0]) {
            APDUException.throwIt((short)1);
        }
        if (stateFlags[1]) {
            APDUException.throwIt((short)1);
        }
        if (le > 256 || le < 0) {
            APDUException.throwIt((short)3);
        }
        stateFlags[1] = true;
        headerBytes[4] = CASE_CONST_13;
        headerBytes[1] = (byte)le;
        if (le == 256) {
            stateFlags[2] = true;
        }
    }

    /**
     * Reads pending data into the internal buffer.
     * @param outputBuffer Offset in the internal buffer at which bytes are placed.
     * @return Number of bytes read.
     */
    public short readOutgoing(final short outputBuffer) throws APDUException {
        if (!stateFlags[4] || stateFlags[0]) {
            APDUException.throwIt((short)1);
        }
        short le = (short)(headerBytes[2] & 0xFF);
        if (outputBuffer < 0 || (le >= 1 && (short)(outputBuffer + 1) >= 133)) {
            APDUException.throwIt((short)2);
        }
        short count = (short)(headerBytes[3] & 0xFF);
        if (count != (byte)0) {
            headerBytes[3] = (byte)0;
            if (le == (byte)0) {
                headerBytes[4] = CASE_CONST_11;
            } else {
                headerBytes[4] = CASE_CONST_10;
            }
            return count;
        }
        short result;
        if (le != 0) {            
            result = AppletFacade.readShortAt(dataBuffer, outputBuffer);
            if (result < 0) {
                APDUException.throwIt((short)4);
            }
            short remaining = (short)(le - result);
            headerBytes[2] = (byte) remaining;
            if (remaining == 0) {
                headerBytes[4] = CASE_CONST_11;
            } else {
                headerBytes[4] = CASE_CONST_10;
            }
            return result;
        } else {
            headerBytes[4] = CASE_CONST_11;
            return (short)0;
        }
    }

    /**
     * Reads all incoming data.
     * @return Number of bytes read.
     */
    public short readAll() throws APDUException {
        if (headerBytes[3] == 0) {
            if (stateFlags[4] || stateFlags[0]) {
                APDUException.throwIt((short)1);
            }
            stateFlags[4] = true;
            headerBytes[2] = dataBuffer[4];
            headerBytes[0] = (byte)0;
        }
        return readOutgoing((short)5);
    }

    /**
     * Sets outgoing data to be sent.
     * @param offset Offset in buffer.
     * @param length Length of data.
     */
    public void setOutgoingData(final short offset, final short length) throws APDUException {

        if (offset < 0 || length < 0 || (short)(offset + length) > MAX_BUFFER) {
            APDUException.throwIt((short)2);
        }
        
        if (!stateFlags[1] || stateFlags[5]) {
            APDUException.throwIt((short)1);
        }
        if (length == (byte)0) {
            return;
        } 
        final short leLength = readP3Length();
        if (length > leLength) {
            APDUException.throwIt((short)1);
        }
        readHeaderLength();
        AppletFacade.writeBuffer(dataBuffer, offset, length);
        final short remaining = (short)(leLength - length);
        if (remaining == (byte)0) {
            headerBytes[4] = CASE_CONST_8;
        } else {
            headerBytes[4] = CASE_CONST_7;
        }
        headerBytes[0] = (byte) remaining;
        headerBytes[1] = (byte) remaining;
        stateFlags[2] = false;
    }

    /**
     * Sends data from the given array in chunks of at most the buffer size.
     * @param outputBuffer Data to send.
     * @param offset Offset in array.
     * @param length Length of data.
     */
    public void appendData(final byte[] outputBuffer, final short offset, final short length) throws APDUException, SecurityException {
        final short dataLength = (short)dataBuffer.length;
        short remaining = length;
        short currentOffset = offset;
        short copyLength = dataLength;
        while (remaining > (byte)0) {
            if (remaining < copyLength) {
                copyLength = remaining;
            }
            Util.arrayCopy(outputBuffer, currentOffset, dataBuffer, (short)0, copyLength);
            setOutgoingData((short)0, copyLength);
            remaining -= copyLength;
            currentOffset += copyLength;
        }
    }

    /** Sends a range of bytes as the outgoing APDU. */
    public void sendBytes(final short offset, final short length) throws APDUException {
        beginIncoming();
        setLe(length);
        setOutgoingData(offset, length);
    }

    /** Returns the status byte of the APDU. */
    public byte getStatus() {
        return headerBytes[4];
    }

    /** Resets the APDU buffer and state fields to zero/default. */
    public void reset() {
        Util.arrayFillNonAtomic(dataBuffer, (short)0, (short)dataBuffer.length, (byte)0);
        Util.arrayFillNonAtomic(headerBytes, (short)0, (short)headerBytes.length, (byte)0);
        for (byte i = 0; i < stateFlags.length; i++) {
            stateFlags[i] = false;
        }
    }
}
