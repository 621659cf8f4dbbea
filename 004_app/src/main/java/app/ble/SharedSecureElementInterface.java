package app.ble;

import javacard.framework.Shareable;

/**
 * The paged store that the file-system applet ({@link SegmentStoreApplet}) shares with the Seos
 * applet. Page 0 is a small header page; pages 1 up to {@link #getVersion()} hold data, the last
 * of them being the open page. "Stored" reads and writes go through the store's AES key once one
 * is loaded.
 */
public interface SharedSecureElementInterface extends Shareable {
    /** Constant that tells the store is there (0x107A). */
    short getResult();

    /** Number of page slots. */
    short getErrorCode();

    /** Copies len bytes inside a page; returns dst + len. */
    short computeValue(short page, short src, short dst, short len);

    /** Writes buffer bytes into a page as they are; returns pageOff + len. */
    short encryptBlock(byte[] src, short srcOff, short page, short pageOff, short len);

    /** Reads page bytes as they are; returns dstOff + len. */
    short decryptBlock(short page, short pageOff, byte[] dst, short dstOff, short len);

    /** Copies bytes from one page to another; returns dstOff + len. */
    short computeChecksum(short srcPage, short srcOff, short dstPage, short dstOff, short len);

    /** Compares buffer bytes with page bytes (-1, 0, 1). */
    byte verifySignature(byte[] src, short srcOff, short page, short pageOff, short len);

    /** Compares two ranges of one page. */
    byte selectFile(short page, short off1, short off2, short len);

    /** Compares ranges of two pages. */
    byte readRecord(short page1, short off1, short page2, short off2, short len);

    byte readFlag(short page, short off);

    short readCounter(short page, short off);

    /** Writes one byte; returns off + 1. */
    short writeByte(short page, short off, byte value);

    /** Writes a short; returns off + 2. */
    short updateCounter(short page, short off, short value);

    /** Index of the last full data page. */
    short getStatusWord();

    /** Index of the open page (one past the last full one). */
    short getVersion();

    /** With b equal to getVersion(): opens a new page; otherwise swaps pages a and b. */
    void setFlag(short a, short b);

    /** Removes a data page, the later ones moving down. */
    void setMode(short page);

    /** Reads stored bytes into the buffer (deciphered when a key is loaded); returns dstOff + len. */
    short writeRecord(short page, short pageOff, byte[] dst, short dstOff, short len);

    /** Enciphers stored bytes in place. */
    void deleteRecord(short page, short pageOff, short len);

    /** Deciphers stored bytes in place, using the buffer for a partial last block. */
    void copyRecord(short page, short pageOff, short len, byte[] scratch, short scratchOff);

    /** Loads the store's AES key. */
    void loadData(byte[] key, short keyOff);

    /** Reads the store's AES key back. */
    byte checkData(byte[] key, short keyOff);

    /** Header length of the TLV at off (tag and length bytes). */
    short getLength(short page, short off);

    /** Tag of the TLV at off. */
    short getMaxSize(short page, short off);

    /** Value length of the TLV at off. */
    short getOffset(short page, short off);

    /** Whole size of the TLV at off (header and value). */
    short getLimit(short page, short off);

    /** Writes a tag and BER length; returns the offset after them. */
    short mergeData(short page, short off, short tag, short len);

    /** Copies the whole TLV at srcOff into the page; returns srcOff + its size. */
    short splitData(byte[] src, short srcOff, short page, short pageOff);

    /** Finishes a move started with setParameters. */
    void clearBuffers();

    /** Starts a resumable move of bytes inside a page. */
    void setParameters(short page, short shift, short srcOff, short bufOff, short bufLen, short end);
}
