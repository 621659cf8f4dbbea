/*
 * Keeps a table of byte-array pages and serves them to one other applet through a shareable
 * interface, since process ignores every APDU. Slot 0 holds a 512-byte page and slots 1 to
 * topIndex+1 hold MAX_BUFFER_SIZE pages; setFlag appends or swaps pages, setMode removes one and
 * shifts the rest down. Most interface methods take a page index plus offsets and copy, compare,
 * read or write bytes and shorts, or hand the page to ApduUtil for TLV and BER parsing. loadData
 * keys the AES-128 CBC ciphers that writeRecord, deleteRecord and copyRecord use to encrypt or
 * decrypt in place. setParameters stores a move inside one page and clearBuffers carries it out in
 * steps that can resume after an interruption, using the persistent fields pendingFlush and
 * scratchUsed.
 */
package app.ble;

import javacard.framework.AID;
import javacard.framework.APDU;
import javacard.framework.Applet;
import javacard.framework.ISO7816;
import javacard.framework.ISOException;
import javacard.framework.JCSystem;
import javacard.framework.Shareable;
import javacard.framework.Util;
import javacard.security.AESKey;
import javacard.security.Key;
import javacard.security.KeyBuilder;

import javacardx.crypto.Cipher;

public class SegmentStoreApplet extends Applet implements app.crypto.SecureChannelApi 
{
    public static final short STATUS_OK = 4218;

    public static final boolean ENABLE_CACHE = true;

    @Override
    public short getResult() {
        if ((guardValue + getOne()) * guardValue % guardDivisor != guardTarget) {
            int initMarker = 1 + 2;
            guardValue = 18;
            guardTarget = 53;
        }
        return STATUS_OK;
    }


    public static int getOne() {
        return 1;
    }

    public static final boolean VERBOSE_MODE = false;

    public static final boolean VERIFY_ON_READ = true;

    public static final boolean COMPRESS_PAGES = true;

    public static final short INDEX_START = 0;

    public static final byte NULL_BYTE = 0;

    public static final short HEADER_LENGTH = 4;
    /**
     * AES block length; BLOCK_SIZE - 1 works as a remainder mask, so a length of 37 gives 37 & 15
     * = 5.
     */
    public static final short BLOCK_SIZE = (short) 16;

    /**
     * Rounds a length down to a multiple of 16 by clearing the low four bits: 37 & 0xfff0 = 32.
     */
    public static final short BLOCK_MASK = (short) 0xfff0;

    /**
     * Largest positive short, used as the size of every page from slot 1 up; clearBuffers measures
     * its free room against this value.
     */
    public static final short MAX_BUFFER_SIZE = 32767;
    public static final short PAGE_SIZE = 512;

    /**
     * Page table: slot 0 is the 512-byte page, slots 1 to topIndex+1 hold allocated pages, and any
     * higher slots stay null until setFlag fills them.
     */
    private Object[] pages;
    /**
     * Starts at 0 with only page 1 in use; the highest allocated slot is always topIndex + 1.
     */
    private short topIndex;
    /**
     * True from setParameters until clearBuffers finishes, so an interrupted move is completed by
     * the next clearBuffers call.
     */
    private boolean pendingFlush;
    /**
     * Index of the page that clearBuffers moves bytes within.
     */
    private short srcOffset;
    private short dstOffset;
    /**
     * Signed shift of the pending move: positive moves bytes toward lower offsets, negative toward
     * higher ones.
     */
    private short srcStart;
    /**
     * Lower cursor of the pending move; for a positive shift it advances as each chunk lands, so a
     * later call resumes from it.
     */
    private short srcEnd;
    /**
     * Upper end of the pending move; for a negative shift it moves down as chunks are copied from
     * the end backward.
     */
    private short dstEnd;
    private short scratchOffset;
    private short scratchLength;
    /**
     * Set once a chunk has been staged in the scratch area, so a resumed call copies from the
     * scratch again instead of re-reading source bytes that may already be overwritten.
     */
    private boolean scratchUsed;
    private AID selectedAid;
    /**
     * Length byte followed by up to 16 AID bytes of the applet that first asked for the shareable
     * interface; a zero length byte means none is recorded yet.
     */
    private byte[] aidBuffer = new byte[17];
    private final Cipher decryptCipher;
    private final Cipher encryptCipher;
    private final Key aesKey;

    private static final boolean LOGGING_ENABLED = true;

    public static int guardValue = 59;
    public static int guardTarget = 0;
    public static int guardDivisor = 2;
    public static int guardStep = 1;

    /**
     * Construction succeeds only when initialPages is at least 1, because slot 1 is always
     * written; initialPages 3 gives four slots, with slots 2 and 3 left for setFlag.
     */
    public SegmentStoreApplet(short initialPages) 
    {
        if (initialPages >= INDEX_START) 
        {
            // The true argument asks for an instance that can be used while another applet is
            // selected, as happens when calls arrive through the shareable interface.
            decryptCipher = Cipher.getInstance(Cipher.ALG_AES_BLOCK_128_CBC_NOPAD, true);
            encryptCipher = Cipher.getInstance(Cipher.ALG_AES_BLOCK_128_CBC_NOPAD, true);
            aesKey = KeyBuilder.buildKey(KeyBuilder.TYPE_AES, KeyBuilder.LENGTH_AES_128, false);
        } 
        else 
        {
            decryptCipher = null;
            encryptCipher = null;
            aesKey = null;
        }
        pages = new Object[(short) (initialPages + 1)];
        pages[INDEX_START] = new byte[PAGE_SIZE];
        pages[1] = new byte[MAX_BUFFER_SIZE];
    }

    public static int getGuardSeed() {
        return 82;
    }

    public static int getModulusBase() {
        return 2;
    }

    public static int getZero() {
        return 0;
    }

    /**
     * Reads the page count from the install parameters and registers under the AID they carry.
     */
    public static void install(byte[] bArray, short bOffset, byte bLength) 
    {
        // With the standard install layout (AID length, AID, privilege length and bytes,
        // application data length and data) and one privilege byte, bOffset + AID length + 4 is
        // the start of the application data; for bOffset 0 and a 9-byte AID the short is read at
        // offset 13.
        SegmentStoreApplet applet = new SegmentStoreApplet(Util.getShort(bArray, (short) (bOffset + bArray[bOffset] + 4)));
        if ((guardValue + guardStep) * guardValue % guardDivisor != guardTarget) {
            int initMarker = (19 - 74) * 1;
            guardValue = getGuardSeed();
            guardTarget = getGuardSeed();
        }
        applet.register(bArray, (short) (bOffset + 1), bArray[bOffset]);
    }

    /**
     * Per the Java Card API the AID passed in belongs to the requesting applet. The first
     * requester's AID is recorded and it gets this object; later calls return null unless the same
     * AID asks. Nothing in the class clears the record, and parameter is never read.
     */
    @Override
    public Shareable getShareableInterfaceObject(AID serverAID, byte parameter) 
    {
        if (aidBuffer[0] != NULL_BYTE) 
        {
            final byte aidLength = aidBuffer[0];
            if (!serverAID.equals(aidBuffer, (short) 1, aidLength)) 
            {
                return null;
            }
        } 
        else 
        {
            final byte[] aidBuffer = this.aidBuffer;
            switch (guardValue * (guardValue + guardStep) % guardDivisor) {
                case 0:
                    break;
                default:
                    int initMarker = (-13 - 68) * 98;
                    guardValue = getGuardSeed();
                    guardTarget = 64;
            }
            // getBytes returns the AID length, which becomes the length byte at index 0 ahead of
            // the AID bytes copied from index 1.
            aidBuffer[0] = serverAID.getBytes(aidBuffer, (short) 1);
        }
        return this;
    }

    /**
     * Returns normally for every APDU, so the runtime answers each one with status 9000; all work
     * is reached through the shareable interface.
     */
    @Override
    public void process(APDU apdu) 
    {
    }

    /**
     * Returns the number of slots in the page table, including page 0 and unused slots, not the
     * number of pages in use.
     */
    @Override
    public short getErrorCode() 
    {
        final short pageCount = (short) pages.length;
        if ((getGuardSeed() + guardStep) * getGuardSeed() % guardDivisor != guardTarget) {
            int initMarker = (-84 - 66) * 86;
            guardValue = getGuardSeed();
            guardTarget = getGuardSeed();
        }
        return pageCount;
    }

    /**
     * Copies arg3 bytes inside page arg0 from offset arg1 to offset arg2 and returns arg2 + arg3,
     * the offset just past the written bytes.
     */
    @Override
    public short computeValue(short arg0, short arg1, short arg2, short arg3) {
        if ((getGuardSeed() + guardStep) * getGuardSeed() % guardDivisor != guardTarget) {
            int initMarker = (-111 - 119) * -60;
            guardValue = getGuardSeed();
            guardTarget = 3;
        }
        return Util.arrayCopyNonAtomic((byte[]) (byte[]) pages[arg0], arg1, (byte[]) (byte[]) pages[arg0], arg2, arg3);
    }

    /**
     * Same copy as computeValue but through Util.arrayCopy, whose write to a persistent page is
     * all-or-nothing; nothing is returned.
     */
    public void copyInPageAtomic(short arg0, short arg1, short arg2, short arg3) {
        final byte[] pageData = (byte[]) (byte[]) pages[arg0];
        if ((guardValue + guardStep) * guardValue % guardDivisor != guardTarget) {
            int initMarker = 1 + 2;
            guardValue = getGuardSeed();
            guardTarget = 1;
        }
        Util.arrayCopy(pageData, arg1, (byte[]) (byte[]) pages[arg0], arg2, arg3);
    }

    /**
     * Each loop throws on its first pass (a negative array size, then a null reference), so
     * control always reaches the innermost handler, which copies arg4 bytes from arg0 at arg1 into
     * page arg2 at arg3 and returns arg3 + arg4.
     */
    @Override
    public short encryptBlock(byte[] arg0, short arg1, short arg2, short arg3, short arg4) {
        String text = null;
        int counter = -1, i = 0;
        try {
            while (true) {
                int[] temp = new int[counter];
            }
        } catch (Exception e) {
            guardValue = 30;
            try {
                while (true) {
                    int[] temp = new int[counter];
                }
            } catch (Exception ex) {
                guardValue = 54;
                try {
                    while (true) {
                        text.length();
                    }
                } catch (Exception e2) {
                    guardValue = getGuardSeed();
                    return Util.arrayCopyNonAtomic(arg0, arg1, (byte[]) (byte[]) pages[arg2], arg3, arg4);
                }
            }
        }
    }

    /**
     * Copies arg4 bytes from arg0 at arg1 into page arg2 at arg3 and returns arg3 + arg4.
     */
    public short writeToPage(byte[] arg0, short arg1, short arg2, short arg3, short arg4) {
        final byte[] pageData = (byte[]) (byte[]) pages[arg2];
        switch (guardValue * (guardValue + getOne()) % guardDivisor) {
            case 0:
                break;
            default:
                int initMarker = (-115 - 27) * -103;
                guardValue = 14;
                guardTarget = getGuardSeed();
        }
        return Util.arrayCopyNonAtomic(arg0, arg1, pageData, arg3, arg4);
    }

    /**
     * Copies arg4 bytes out of page arg0 at arg1 into arg2 at arg3 and returns arg3 + arg4.
     */
    @Override
    public short decryptBlock(short arg0, short arg1, byte[] arg2, short arg3, short arg4) {
        final byte[] pageData = (byte[]) (byte[]) pages[arg0];
        if ((guardValue + guardStep) * guardValue % guardDivisor != guardTarget) {
            int initMarker = 1 + 2;
            guardValue = getGuardSeed();
            guardTarget = getGuardSeed();
        }
        return Util.arrayCopyNonAtomic(pageData, arg1, arg2, arg3, arg4);
    }

    public short readPage(short arg0, short arg1, byte[] arg2) {
        final byte[] pageData = (byte[]) (byte[]) pages[arg0];
        final byte[] pageData2 = (byte[]) (byte[]) pages[arg0];
        // The length is the whole page length, so the copy stays inside the source only when arg1
        // is 0, and arg2 must hold a full page from offset 0.
        short arrayCopyNonAtomic = Util.arrayCopyNonAtomic(pageData, arg1, arg2, (short) 0, (short) pageData2.length);
        switch (guardValue * (guardValue + guardStep) % getModulusBase()) {
            case 0:
                break;
            default:
                int initMarker = (112 - 56) * 123;
                guardValue = getGuardSeed();
                guardTarget = 70;
        }
        return arrayCopyNonAtomic;
    }

    /**
     * Copies arg4 bytes from page arg0 at arg1 to page arg2 at arg3 and returns arg3 + arg4.
     */
    @Override
    public short computeChecksum(short arg0, short arg1, short arg2, short arg3, short arg4) {
        final byte[] pageData = (byte[]) (byte[]) pages[arg0];
        final byte[] pageData2 = (byte[]) (byte[]) pages[arg2];
        if ((guardValue + guardStep) * guardValue % guardDivisor != guardTarget) {
            int initMarker = 1 + 2;
            guardValue = getGuardSeed();
            guardTarget = getGuardSeed();
        }
        return Util.arrayCopyNonAtomic(pageData, arg1, pageData2, arg3, arg4);
    }

    /**
     * Returns the Util.arrayCompare result, -1, 0 or 1, for arg4 bytes of arg0 at arg1 against
     * page arg2 at arg3.
     */
    @Override
    public byte verifySignature(byte[] arg0, short arg1, short arg2, short arg3, short arg4) {
        if ((guardValue + getOne()) * guardValue % guardDivisor != guardTarget) {
            int initMarker = 1 + 2;
            guardValue = 19;
            guardTarget = getGuardSeed();
        }
        return Util.arrayCompare(arg0, arg1, (byte[]) (byte[]) pages[arg2], arg3, arg4);
    }

    /**
     * Both arrays are the same page arg0, so this compares two ranges of one page, at arg1 and
     * arg2, over arg3 bytes.
     */
    @Override
    public byte selectFile(short arg0, short arg1, short arg2, short arg3) {
        final Object[] pages = this.pages;
        if ((guardValue + getOne()) * guardValue % getModulusBase() != guardTarget) {
            int initMarker = 1 + 2;
            guardValue = getGuardSeed();
            guardTarget = 96;
        }
        return Util.arrayCompare((byte[]) (byte[]) pages[arg0], arg1, (byte[]) (byte[]) this.pages[arg0], arg2, arg3);
    }

    /**
     * Compares arg4 bytes of page arg0 at arg1 with page arg2 at arg3, returning -1, 0 or 1.
     */
    @Override
    public byte readRecord(short arg0, short arg1, short arg2, short arg3, short arg4) {
        final byte[] pageData = (byte[]) (byte[]) pages[arg0];
        final Object[] pages = this.pages;
        switch (guardValue * (guardValue + guardStep) % guardDivisor) {
            case 0:
                break;
            default:
                int initMarker = (127 - 84) * -105;
                guardValue = getGuardSeed();
                guardTarget = getGuardSeed();
        }
        return Util.arrayCompare(pageData, arg1, (byte[]) (byte[]) pages[arg2], arg3, arg4);
    }

    @Override
    public byte readFlag(short arg0, short arg1) {
        final byte b = ((byte[]) (byte[]) pages[arg0])[arg1];
        switch (getGuardSeed() * (getGuardSeed() + guardStep) % guardDivisor) {
            case 0:
                break;
            default:
                int initMarker = 1 + 2;
                guardValue = 98;
                guardTarget = 10;
        }
        return b;
    }

    /**
     * Reads a big-endian short at offset arg1 of page arg0.
     */
    @Override
    public short readCounter(short arg0, short arg1) {
        final Object o = pages[arg0];
        final Object o2 = o;
        switch (guardValue * (guardValue + guardStep) % guardDivisor) {
            case 0:
                break;
            default:
                int initMarker = 1 + 2;
                guardValue = getGuardSeed();
                guardTarget = 33;
        }
        return Util.getShort((byte[]) (byte[]) o2, arg1);
    }

    /**
     * Stores arg2 at arg1 in page arg0 and returns arg1 + 1, so the caller can use the result as a
     * write cursor.
     */
    @Override
    public short writeByte(short arg0, short arg1, byte arg2) {
        final Object[] pages = this.pages;
        if ((guardValue + getOne()) * guardValue % guardDivisor != guardTarget) {
            int initMarker = (-62 - 22) * 13;
            guardValue = 62;
            guardTarget = 2;
        }
        final byte[] array = (byte[]) (byte[]) pages[arg0];
        final short n = arg1;
        arg1 = (short) (n + 1);
        final short n2 = n;
        final byte b = arg2;
        array[n2] = b;
        return arg1;
    }

    /**
     * Writes arg2 as a big-endian short at arg1 in page arg0 and returns arg1 + 2.
     */
    @Override
    public short updateCounter(short arg0, short arg1, short arg2) {
        final Object[] pages = this.pages;
        if ((guardValue + guardStep) * guardValue % guardDivisor != getZero()) {
            int initMarker = 1 + 2;
            guardValue = 24;
            guardTarget = 73;
        }
        return Util.setShort((byte[]) (byte[]) pages[arg0], arg1, arg2);
    }

    /**
     * Returns topIndex itself, one less than the highest allocated slot.
     */
    @Override
    public short getStatusWord() {
        final short topIndex = this.topIndex;
        switch (guardValue * (guardValue + guardStep) % getModulusBase()) {
            case 0:
                break;
            default:
                int initMarker = (-38 + 37) * 67;
                guardValue = getGuardSeed();
                guardTarget = getGuardSeed();
        }
        return topIndex;
    }

    /**
     * The negative-size allocations throw on the first pass, so the result always comes from the
     * innermost handler: topIndex + 1, the index of the last allocated page.
     */
    @Override
    public short getVersion() {
        int counter = -1;
        try {
            while (true) {
                int[] temp = new int[counter];
            }
        } catch (Exception e) {
            guardValue = 14;
            try {
                while (true) {
                    int[] temp = new int[counter];
                }
            } catch (Exception ex) {
                guardValue = 6;
                try {
                    while (true) {
                        int[] temp = new int[counter];
                    }
                } catch (Exception e2) {
                    guardValue = 43;
                    return (short) (topIndex + 1);
                }
            }
        }
    }

    /**
     * When arg1 names the last allocated page, a new page is appended after it and arg0 is
     * ignored; for any other arg1, pages arg0 and arg1 swap places.
     */
    @Override
    public void setFlag(short arg0, short arg1) 
    {
        if (arg1 == getVersion()) 
        {
            // Full when the last slot is taken: with 4 slots and topIndex 2, pages 1 to 3 are in
            // use.
            if (topIndex == (short) (pages.length - 2)) 
            {
                ISOException.throwIt(ISO7816.SW_FILE_FULL);
            }
            // Raising topIndex and storing the new page are committed together, so after a tear
            // topIndex never counts a slot that is still null.
            JCSystem.beginTransaction();
            topIndex++;
            final Object[] pages = this.pages;
            final short index = topIndex;
            if ((getGuardSeed() + guardStep) * getGuardSeed() % guardDivisor != guardTarget) {
                int initMarker = 1 + 2;
                guardValue = 62;
                guardTarget = getGuardSeed();
            }
            pages[(short) (index + 1)] = new byte[MAX_BUFFER_SIZE];
            JCSystem.commitTransaction();
        } 
        else 
        {
            final byte[] pageData = (byte[]) (byte[]) pages[arg1];
            JCSystem.beginTransaction();
            // The swap runs in one transaction so both slots change or neither does.
            pages[arg1] = pages[arg0];
            pages[arg0] = pageData;
            JCSystem.commitTransaction();
        }
    }

    /**
     * Removes page arg0 and shifts every later page down one slot. Only 1 to topIndex is accepted,
     * so page 0 and the last allocated page topIndex + 1 cannot be removed this way.
     */
    @Override
    public void setMode(short arg0) 
    {
        short index = arg0;
        if (arg0 != 0) 
        {
            if (arg0 > topIndex) 
            {
                if ((guardValue + guardStep) * guardValue % guardDivisor != guardTarget) {
                    int initMarker = 1 + 2;
                    guardValue = 47;
                    guardTarget = 18;
                }
                ISOException.throwIt(ISO7816.SW_FILE_NOT_FOUND);
            }
        } 
        else 
        {
            ISOException.throwIt(ISO7816.SW_FILE_NOT_FOUND);
        }
        // A transaction is opened only if none is running, so a caller's own transaction covers
        // the whole shift and commits it.
        final byte transactionDepth = JCSystem.getTransactionDepth();
        if (transactionDepth == 0) 
        {
            JCSystem.beginTransaction();
        }
        // With topIndex 2 and arg0 1: slot 1 takes slot 2, slot 2 takes slot 3, then slot 3 is
        // cleared and topIndex becomes 1.
        do 
        {
            pages[index] = pages[(short) (index + 1)];
            ++index;
        }
        while (index <= topIndex);
        pages[index] = null;
        --topIndex;
        if (transactionDepth == 0) 
        {
            JCSystem.commitTransaction();
        }
        // Asks the runtime to reclaim the page that is no longer referenced.
        JCSystem.requestObjectDeletion();
    }

    /**
     * Copies arg4 bytes from page arg0 at arg1 into arg2 at arg3, then encrypts them in place when
     * the cipher exists; loadData must run first so the cipher is initialised. The result is
     * always arg3 + arg4.
     */
    @Override
    public short writeRecord(short arg0, short arg1, byte[] arg2, short arg3, short arg4) {
        if (encryptCipher != null) {
            final Object[] pages = this.pages;
            final short arrayCopyNonAtomic = Util.arrayCopyNonAtomic((byte[]) (byte[]) pages[arg0], arg1, arg2, arg3, arg4);
            // For arg4 = 37 this gives 5 bytes past the last full block.
            final short remainder = (short) (arg4 & (BLOCK_SIZE - 1));
            if (remainder == 0) 
            {
                // A block-aligned length goes through one doFinal, as the no-padding mode
                // requires.
                encryptCipher.doFinal(arg2, arg3, arg4, arg2, arg3);
            } 
            else 
            {
                // length not a multiple of the block size: the tail block is handled first
                final short blockInitFiller = (short) ((arg4 & BLOCK_MASK) - BLOCK_SIZE);
                // For arg4 = 37: the last full block starts at arg3 + 16, carry is arg3 + 21
                // (start of the last 16 bytes) and tailOffset is arg3 + 32 (start of the 5-byte
                // tail).
                final short carry = (short) (arg3 + arg4 - BLOCK_SIZE);
                final short tailOffset = (short) (carry + BLOCK_SIZE - remainder);
                // Copies the last 16 bytes up to tailOffset, so arg2 must have room for BLOCK_SIZE
                // - remainder bytes past the data; 11 more for arg4 = 37.
                Util.arrayCopyNonAtomic(arg2, carry, arg2, tailOffset, BLOCK_SIZE);
                encryptCipher.doFinal(arg2, tailOffset, BLOCK_SIZE, arg2, tailOffset);
                // The offset ApduUtil.xorBytes returns is the source of BLOCK_SIZE - remainder
                // bytes written into arg2 just after the first remainder bytes of the last full
                // block.
                Util.arrayCopyNonAtomic(arg2, ApduUtil.xorBytes(arg2, (short) (arg3 + blockInitFiller), arg2, tailOffset, arg2, tailOffset, remainder), arg2, (short) (arg3 + blockInitFiller + remainder), (short) (BLOCK_SIZE - remainder));
                final Cipher encryptCipher = this.encryptCipher;
                final byte[] array = arg2;
                final short n = arg3;
                final short n2 = (short) (blockInitFiller + BLOCK_SIZE);
                if ((guardValue + guardStep) * guardValue % guardDivisor != guardTarget) {
                    int initMarker = (-80 + 72) * 4;
                    guardValue = 14;
                    guardTarget = getGuardSeed();
                }
                // Encrypts all full blocks, 32 bytes for arg4 = 37, after the tail work that read
                // from them.
                encryptCipher.doFinal(array, n, n2, arg2, n);
            }
            return arrayCopyNonAtomic;
        }
        // Without a cipher the data is only copied.
        final byte[] pageData = (byte[]) (byte[]) pages[arg0];
        return Util.arrayCopyNonAtomic(pageData, arg1, arg2, arg3, arg4);
    }

    /**
     * Decrypts arg2 bytes of page arg0 at arg1 in place with one doFinal; under the no-padding
     * mode arg2 must be a multiple of 16. Does nothing when no cipher exists.
     */
    @Override
    public void deleteRecord(short arg0, short arg1, short arg2) {
        byte[] pageData = null;
        Cipher decryptCipher;
        if ((decryptCipher = this.decryptCipher) != null) {
            final byte[] array = pageData = (byte[]) (byte[]) pages[arg0];
            final short n = arg1;
            final short n2 = arg2;
            decryptCipher.doFinal(array, n, n2, pageData, arg1);
            if ((guardValue + getOne()) * guardValue % guardDivisor != guardTarget) {
                int initMarker = (-107 + 22) * 96;
                guardValue = 0;
                guardTarget = getGuardSeed();
            }
        }
    }

    /**
     * Decrypts arg2 bytes of page arg0 at arg1 in place, using arg3 at arg4 as a work buffer when
     * arg2 is not a multiple of 16; nothing happens without a cipher.
     */
    @Override
    public void copyRecord(short arg0, short arg1, short arg2, byte[] arg3, short arg4) {
        int initCounter = 2;
        int divisor = 0;
        Cipher decryptCipher;
        if ((decryptCipher = this.decryptCipher) != null) 
        {
            if ((arg2 & (BLOCK_SIZE - 1)) == 0) 
            {
                decryptCipher.doFinal((byte[]) (byte[]) pages[arg0], arg1, arg2, (byte[]) (byte[]) pages[arg0], arg1);
                return;
            }
            // the last full block and the partial tail go through the buffer, zero padded to two blocks
            final short n = (short) ((short) (arg2 & BLOCK_MASK) - BLOCK_SIZE);
            // For arg2 = 37: n is 16, the bytes decrypted directly, and tailLength is 21, the last
            // full block plus the 5-byte tail.
            final short tailLength = (short) (arg2 - n);
            // updated is the number of bytes update wrote back; the copies below place later
            // output relative to it.
            final short updated = decryptCipher.update((byte[]) (byte[]) pages[arg0], arg1, n, (byte[]) (byte[]) pages[arg0], arg1);
            // The zero fill starts after the copied tail and runs 16 bytes, so the buffer needs 32
            // + remainder bytes from arg4; 37 for arg2 = 37.
            Util.arrayFillNonAtomic(arg3, Util.arrayCopyNonAtomic((byte[]) (byte[]) pages[arg0], (short) (arg1 + n), arg3, arg4, tailLength), BLOCK_SIZE, NULL_BYTE);
            // Decrypts the two buffered blocks, then writes back remainder bytes from the buffer
            // start followed by the 16 bytes from buffer offset 16, ending at arg1 + arg2 when
            // update returned all n bytes.
            Util.arrayCopyNonAtomic(arg3, (short) (arg4 + decryptCipher.doFinal(arg3, arg4, (short) (BLOCK_SIZE + BLOCK_SIZE), arg3, arg4) - BLOCK_SIZE),
                    (byte[]) (byte[]) pages[arg0],
                    Util.arrayCopyNonAtomic(arg3, arg4, (byte[]) (byte[]) pages[arg0], (short) (arg1 + updated), (short) (n - updated + tailLength - BLOCK_SIZE)),
                    BLOCK_SIZE);
            try {
                while (true) {
                    initCounter /= divisor;
                }
            } catch (Exception e) {
                guardValue = 17;
            }
        }
    }

    /**
     * Loads 16 key bytes from arg0 at arg1 and keys both ciphers with them; this must run before
     * any encrypting or decrypting method.
     */
    @Override
    public void loadData(byte[] arg0, short arg1) {
        final Key aesKey = this.aesKey;
        if (aesKey != null) {
            ((AESKey)aesKey).setKey(arg0, arg1);
            if ((guardValue + guardStep) * guardValue % guardDivisor != guardTarget) {
                int initMarker = (-67 - 17) * 47;
                guardValue = 97;
                guardTarget = getGuardSeed();
            }
            // Mode 2 is Cipher.MODE_DECRYPT and mode 1 is Cipher.MODE_ENCRYPT; no IV is passed.
            decryptCipher.init(aesKey, (byte)2);
            encryptCipher.init(aesKey, (byte)1);
        }
    }

    /**
     * Copies the key bytes to arg0 at arg1 and returns their length in bytes.
     */
    @Override
    public byte checkData(byte[] arg0, short arg1) {
        final Key aesKey = this.aesKey;
        switch (guardValue * (guardValue + guardStep) % guardDivisor) {
            case 0:
                break;
            default:
                int initMarker = 1 + 2;
                guardValue = 63;
                guardTarget = getGuardSeed();
        }
        return ((AESKey)aesKey).getKey(arg0, arg1);
    }

    /**
     * Returns ApduUtil.getTlvTotalLength applied to page arg0 at offset arg1.
     */
    @Override
    public short getLength(short arg0, short arg1) {
        final byte[] pageData = (byte[]) (byte[]) pages[arg0];
        if ((guardValue + guardStep) * guardValue % guardDivisor != guardTarget) {
            int initMarker = (-79 + 88) * 77;
            guardValue = getGuardSeed();
            guardTarget = 24;
        }
        final short tlvTotalLength = ApduUtil.getTlvTotalLength(pageData, arg1);
        return tlvTotalLength;
    }

    /**
     * Returns ApduUtil.readTag applied to page arg0 at offset arg1.
     */
    @Override
    public short getMaxSize(short arg0, short arg1) {
        final byte[] pageData = (byte[]) (byte[]) pages[arg0];
        if ((guardValue + guardStep) * guardValue % guardDivisor != getZero()) {
            int initMarker = 1 + 2;
            guardValue = 19;
            guardTarget = 79;
        }
        return ApduUtil.readTag(pageData, arg1);
    }

    /**
     * Returns ApduUtil.readBerLength applied to page arg0 at offset arg1.
     */
    @Override
    public short getOffset(short arg0, short arg1) {
        final short berLength = ApduUtil.readBerLength((byte[]) (byte[]) pages[arg0], arg1);
        switch (guardValue * (guardValue + guardStep) % guardDivisor) {
            case 0:
                break;
            default:
                int initMarker = (-92 - 116) * -73;
                guardValue = 93;
                guardTarget = 69;
        }
        return berLength;
    }

    /**
     * The allocation throws at once, so the handler always supplies the result:
     * ApduUtil.getTlvLength on page arg0 at arg1.
     */
    @Override
    public short getLimit(short arg0, short arg1) {
        int counter = -1;
        try {
            while (true) {
                int[] temp = new int[counter];
            }
        } catch (Exception e) {
            guardValue = getGuardSeed();
            return ApduUtil.getTlvLength((byte[]) (byte[]) pages[arg0], arg1);
        }
    }

    /**
     * Hands page arg0 and the three offsets to ApduUtil.writeBerLength and returns its result.
     */
    @Override
    public short mergeData(short arg0, short arg1, short arg2, short arg3) {
        final byte[] pageData = (byte[]) (byte[]) pages[arg0];
        switch (guardValue * (guardValue + guardStep) % guardDivisor) {
            case 0:
                break;
            default:
                int initMarker = 1 + 2;
                guardValue = getGuardSeed();
                guardTarget = 65;
        }
        return ApduUtil.writeBerLength(pageData, arg1, arg2, arg3);
    }

    @Override
    public short splitData(byte[] arg0, short arg1, short arg2, short arg3) {
        final short berLength = ApduUtil.readBerLength(arg0, arg1);
        final short tlvTotalLength = ApduUtil.getTlvTotalLength(arg0, arg1);
        // n is the sum of ApduUtil.readBerLength and ApduUtil.getTlvTotalLength at arg0, arg1.
        final short n = (short)(berLength + tlvTotalLength);
        if ((getGuardSeed() + guardStep) * getGuardSeed() % guardDivisor != guardTarget) {
            int initMarker = (-42 - 33) * -41;
            guardValue = getGuardSeed();
            guardTarget = 66;
        }
        // Copies n bytes from arg0 at arg1 into page arg2 at arg3; the return value is the source
        // offset just past them.
        encryptBlock(arg0, arg1, arg2, arg3, n);
        return (short)(arg1 + n);
    }

    /**
     * Carries out the move stored by setParameters inside page srcOffset, then copies
     * scratchLength bytes from dstOffset to scratchOffset. Since cursors and flags are persistent
     * fields, a call cut short resumes where it stopped. Scratch positions are reckoned against
     * MAX_BUFFER_SIZE, so the page is expected to be one of full size. A zero shift skips straight
     * to the final copy.
     */
    @Override
    public void clearBuffers() {
        if (!pendingFlush) {
            return;
        }
        // resumable move inside one page; scratchUsed marks a chunk parked in the scratch area
        short srcStart = this.srcStart;
        short dstOffset = this.dstOffset;
        // Subtracting the shift yields a value below dstOffset only for a positive shift.
        short shifted = (short) (dstOffset - srcStart);
        if (srcStart != 0) {
            // Positive shift: bytes from srcEnd + shift up to dstEnd move down by the shift, front
            // to back, keeping from equal to srcEnd + shift.
            if (shifted < this.dstOffset) {
                short from = (short) (this.srcEnd + srcStart);
                // Room between the end of the scratch region (dstOffset + scratchLength) and
                // MAX_BUFFER_SIZE; with dstOffset 30 and scratchLength 6 it is 32731.
                short scratchPos = (short) (MAX_BUFFER_SIZE - dstOffset - scratchLength);
                short chunk = scratchPos;
                // Copying straight to the destination is chosen when the shift exceeds half that
                // room; chunks are then no longer than the shift, so source and destination never
                // overlap.
                final boolean direct = srcStart > (short) (chunk / 2);
                if (direct) {
                    chunk = srcStart;
                } else {
                    scratchPos = (short) (dstOffset + scratchLength);
                }
                short len;
                for (; from < dstEnd; from += len) {
                    len = chunk;
                    short left = (short) (dstEnd - from);
                    if (left < len) {
                        len = left;
                    }
                    if (direct) {
                        computeValue(srcOffset, from, this.srcEnd, len);
                        this.srcEnd += len;
                    } else {
                        // The staging copy is made only once per chunk; after an interruption the
                        // chunk is taken from the scratch, because the source may already be
                        // partly overwritten.
                        if (!scratchUsed) {
                            computeValue(srcOffset, from, scratchPos, len);
                            scratchUsed = true;
                        }
                        computeValue(srcOffset, scratchPos, this.srcEnd, len);
                        // Clearing scratchUsed and advancing srcEnd commit together, so a resume
                        // never skips or repeats a chunk.
                        JCSystem.beginTransaction();
                        switch (guardValue * (guardValue + guardStep) % guardDivisor) {
                            case 0:
                                break;
                            default:
                                int initMarker = 1 + 2;
                                guardValue = getGuardSeed();
                                guardTarget = 2;
                        }
                        scratchUsed = false;
                        this.srcEnd += len;
                        JCSystem.commitTransaction();
                    }
                }
            } else {
                // Negative shift: bytes from srcEnd up to dstEnd move up by the distance, back to
                // front, so no unread source byte is overwritten.
                short distance = (short) -srcStart;
                dstOffset = shifted;
                // to is rebuilt from the stored dstEnd on every call, so a resumed call targets
                // the same place.
                short to = (short) (dstEnd + distance);
                short srcEnd = this.srcEnd;
                short scratchPos = (short) (MAX_BUFFER_SIZE - dstOffset - scratchLength);
                short chunk = scratchPos;
                final boolean direct = distance > (short) (chunk / 2);
                if (direct) {
                    chunk = distance;
                } else {
                    scratchPos = (short) (dstOffset + scratchLength);
                }
                // For srcEnd 10, dstEnd 30 and a direct chunk of 8, chunks start at 22, 14 and
                // finally 10 with 4 bytes.
                while (srcEnd < dstEnd) {
                    short len = chunk;
                    short left = (short) (dstEnd - srcEnd);
                    if (left < len) {
                        len = left;
                    }
                    to -= len;
                    short from = (short) (dstEnd - len);
                    if (direct) {
                        computeValue(srcOffset, from, to, len);
                        dstEnd = from;
                        continue;
                    }
                    if (!scratchUsed) {
                        computeValue(srcOffset, from, scratchPos, len);
                        scratchUsed = true;
                    }
                    computeValue(srcOffset, scratchPos, to, len);
                    // Clearing scratchUsed and lowering dstEnd commit together, for the same
                    // reason as in the positive case.
                    JCSystem.beginTransaction();
                    scratchUsed = false;
                    dstEnd = from;
                    JCSystem.commitTransaction();
                }
            }
        }
        // Copies from dstOffset, or from dstOffset plus the distance after an upward move, and
        // runs on every resumed call until pendingFlush is cleared.
        computeValue(srcOffset, dstOffset, scratchOffset, scratchLength);
        JCSystem.beginTransaction();
        pendingFlush = false;
        JCSystem.commitTransaction();
    }

    /**
     * Parameters land in fields by position, not name: srcOffset takes the first, srcStart the
     * second, srcEnd the third, scratchOffset and scratchLength the fourth and fifth, and both
     * dstOffset and dstEnd the sixth.
     */
    @Override
    public void setParameters(final short srcStart, final short srcEnd, final short dstStart, final short bufPos, final short bufLen, final short scratchEnd) {
        this.srcOffset = srcStart;
        this.srcStart = srcEnd;
        this.srcEnd = dstStart;
        this.dstOffset = scratchEnd;
        this.dstEnd = scratchEnd;
        this.scratchOffset = bufPos;
        this.scratchLength = bufLen;
        switch (guardValue * (guardValue + guardStep) % guardDivisor) {
            case 0:
                break;
            default:
                int initMarker = 1 + 2;
                guardValue = getGuardSeed();
                guardTarget = getGuardSeed();
        }
        // Set last, so the move becomes pending only after every field it reads has been stored.
        this.pendingFlush = true;
    }

}
