package javacard.framework;

final public class Util {
	  /**
     * 字节数组复制
     * 
	 * @throws NullPointerException 
	 * @throws ArrayIndexOutOfBoundsException 
     */
    public static final short arrayCopy(byte src[], short srcOffset, byte dest[], short destOffset, short length) throws ArrayIndexOutOfBoundsException, NullPointerException {
        // Going through tmp keeps overlapping ranges in the same array correct. A negative length
        // throws NegativeArraySizeException.
        final byte[] tmp = new byte[length];
        for (int i = srcOffset, t = 0; i < srcOffset + length ; i++, t++) {
            tmp[t]=src[i];
        }
 
        for (int i = 0, t = destOffset; i < length; i++, t++) {
        	dest[t]=tmp[i];
       	    tmp[i]=0; // clear the temporary copy
        }
        
        // Returns the end of the copied range. For example, offset 4 and length 3 give 7.
        return (short) (destOffset + length);
    }

    public static short arrayCopyNonAtomic(byte[] src, short srcOff, byte[] dest, short destOff, short length) {
        System.arraycopy(src, srcOff, dest, destOff, length);
        return (short) (destOff + length);
    }

    /**
     * 数组填充
     * 
     * @param data
     * @param offset
     *            起始下标
     * @param count
     *            填充长度
     * @param value
     *            填充值
     * @throws NullPointerException 
     * @throws ArrayIndexOutOfBoundsException 
     */
    public static final short arrayFillNonAtomic(byte data[], short offset, short count, byte value) throws ArrayIndexOutOfBoundsException, NullPointerException {
        // After the loop count is 0, so the return is offset plus the original count. For example,
        // offset 2 and count 5 give 7.
        if (count < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }

        for (; count > 0; count--) {
            data[offset++] = value;
        }
        
        return (short)(offset+count);
    }

    /**
     * 数组比较
     * 
	 * @throws NullPointerException 
	 * @throws ArrayIndexOutOfBoundsException 
     */
    public static final byte arrayCompare(byte src[], short srcOffset, byte dest[], short destOffset, short length) throws ArrayIndexOutOfBoundsException, NullPointerException {
        if (length < 0)
            throw new ArrayIndexOutOfBoundsException();

        // read the last bytes first so an out-of-range length fails before comparing
        if (length != 0) {
            byte srcEnd = src[srcOffset + length - 1];
            byte destEnd = dest[destOffset + length - 1];
        }

        // Bytes compare signed, so 0x80 (-128) ranks below 0x01. The result is 1 or -1 at the
        // first difference, and 0 when all bytes are equal.
        for (short i = 0; i < length; ++i) {
            if (src[srcOffset + i] != dest[destOffset + i]) {
                return (src[srcOffset + i] >= dest[destOffset + i]) ? (byte) (1)
                        : -1;
            }
        }
        return 0;
    }
    
    public static final short getShort(byte[] buffer, short offset) throws ArrayIndexOutOfBoundsException, NullPointerException {
        // Big-endian. The mask stops the low byte sign-extending, so 0x12, 0xFF gives 0x12FF.
        return (short) (((short) buffer[offset] << 8)
                + ((short) buffer[offset + 1] & (short) 0xFF));
    }

    public static final short setShort(byte[] buffer, short offset, short value) throws TransactionException, ArrayIndexOutOfBoundsException, NullPointerException {
        // Writes the high byte first and returns offset + 2, the next free index.
        buffer[offset] = (byte) (value >> 8);
        buffer[offset + 1] = (byte) value;
        return (short) (offset + (short) 2);
    }
}
