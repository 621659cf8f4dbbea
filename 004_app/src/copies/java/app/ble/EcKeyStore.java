/*
 * Holds one EC key component as raw big-endian bytes in a buffer that is persistent or transient
 * depending on the chosen memory type. Every write goes through writeBytes, which sizes the buffer
 * and sets the initialized flag. Reads through toBigInteger, toBytes or copyTo throw
 * CryptoException.UNINITIALIZED_KEY until a write has happened, and again after clear. BigInteger
 * values come in either as their signed encoding or padded to 32 unsigned bytes, and go out as
 * non-negative values.
 */
package app.ble;

import java.math.BigInteger;

import javacard.framework.JCSystem;
import javacard.framework.Util;
import javacard.security.CryptoException;

import org.bouncycastle.util.BigIntegers;

public final class EcKeyStore
{
    // flags for JCSystem MemoryType
    private byte storageType;

    /**
     * Stored bytes. Null until the first write; after that, its length is the length of the last
     * write.
     */
    private byte[] buffer;

    private boolean initialized;

    public EcKeyStore()
    {
        this(JCSystem.NOT_A_TRANSIENT_OBJECT);
    }

    /**
     * The memory type picks the allocation in writeBytes: the two transient types give
     * clear-on-reset or clear-on-deselect arrays, and any other value gives a persistent array.
     */
    public EcKeyStore(byte memoryType)
    {
        initialized = false;
        storageType = memoryType;
    }

    public EcKeyStore(BigInteger value)
    {
        // toByteArray is signed, so a value with its top bit set gains a leading zero byte. For
        // example, 255 is stored as the two bytes 00 FF, which toBigInteger still reads back as
        // 255.
        this(value.toByteArray(), (short) 0, (short) value.toByteArray().length);
    }

    public EcKeyStore(byte[] srcArray, short offset, short length)
    {
        writeBytes(srcArray, offset, length);
    }

    public void setFromBigInteger(BigInteger value)
    {
        // Pads to exactly 32 bytes, so the value 1 becomes 31 zero bytes followed by 01, and
        // values of a 256-bit field keep a fixed length.
        setBytes(BigIntegers.asUnsignedByteArray(32, value));
    }

    public void setBytes(byte[] value)
    {
        writeBytes(value, (short) 0, (short) value.length);
    }

    public void writeBytes(byte[] srcArray, short offset, short length)
    {
        // The buffer is sized by the first write and kept while later writes have the same length;
        // a write of another length (e.g. a compressed point after an uncompressed one) sizes it anew.
        if (buffer == null || buffer.length != length) {
            switch (storageType) {
                default:
                    buffer = new byte[length];
                    break;
                case JCSystem.MEMORY_TYPE_TRANSIENT_RESET:
                    buffer = JCSystem.makeTransientByteArray(length, JCSystem.CLEAR_ON_RESET);
                    break;
                case JCSystem.MEMORY_TYPE_TRANSIENT_DESELECT:
                    buffer = JCSystem.makeTransientByteArray(length, JCSystem.CLEAR_ON_DESELECT);
                    break;
            }
        }

        Util.arrayCopy(srcArray, offset, buffer, (short) 0, length);
        initialized = true;
    }

    public BigInteger toBigInteger()
    {
        if (!initialized) {
            CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);
        }

        return BigIntegers.fromUnsignedByteArray(buffer);
    }

    public byte[] toBytes(byte memoryType)
    {
        if (!initialized) {
            CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);
        }

        // memoryType is passed to makeTransientByteArray as the clear event of a fresh array of
        // the stored length, so each caller gets its own copy.
        byte[] copy = JCSystem.makeTransientByteArray((short) buffer.length, memoryType);
        copyTo(copy, (short) 0);
        return copy;
    }

    public short copyTo(byte[] buffer, short offset)
    {
        if (!initialized) {
            CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);
        }
        // Checks the room left past offset. A 65-byte destination at offset 1 has only 64 bytes
        // left, which is too few for a 65-byte value, so ILLEGAL_VALUE is thrown.
        if ((buffer.length - offset) < this.buffer.length) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }

        Util.arrayCopy(this.buffer, (short) 0, buffer, offset, (short) this.buffer.length);
        // Returns the number of bytes written, which is always the full stored length.
        return (short) this.buffer.length;
    }

    public void clear()
    {
        if (buffer != null) {
            // Zeroes the bytes but keeps the buffer, which a later write of another length replaces.
            Util.arrayFillNonAtomic(buffer, (short) 0, (short) buffer.length, (byte) 0);
        }
        initialized = false;
    }

    public boolean isInitialized()
    {
        return initialized;
    }
}
