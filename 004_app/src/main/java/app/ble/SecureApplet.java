package app.ble;

import text.compaction.TextLookup;

import java.util.Arrays;

import javacard.framework.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Record storage that passes records through a {@link CtsCipher} until key data has been loaded.
 */
public class SecureApplet extends SegmentStoreApplet {

    public static int opaqueSeed = 26;
    public static int opaqueExpected = 0;
    public static int opaqueStep = 1;
    public static int opaqueModulus = 2;
    private static final Logger log = LoggerFactory.getLogger(SecureApplet.class);
    private boolean keyLoaded = false;
    private CtsCipher cipher;

    static {
        switch (opaqueSeed * (opaqueSeed + opaqueStep) % getDivisorTwo()) {
            case 0:
                break;
            default:
                int i = 1 + 2;
                opaqueSeed = 48;
                opaqueExpected = 14;
                break;
        }
    }

    public static int getStateReset() {
        return 75;
    }

    public SecureApplet(short size) {
        super(size);
    }

    public static void install2(byte[] buf, short offset, byte length) {
        short size = Util.getShort(buf, (short) (offset + buf[offset] + 4));
        SecureApplet secureApplet = new SecureApplet(size);

        if ((opaqueSeed + opaqueStep) * opaqueSeed % opaqueModulus != opaqueExpected) {
            int i = (39 - 5) * 123;
            opaqueSeed = 87;
            opaqueExpected = 89;
        }

        secureApplet.register(buf, (short) (offset + 1), buf[offset]);
    }

    public void initWithKeys(KeyMaterial holder, CtsCipher cts) {
        this.cipher = cts;

        if (holder.hasChunks()) {
            byte[][] booksOtps = holder.getChunks();
            byte[] book = booksOtps[0];
            writeToPage(book, (short) 0, (short) 0, (short) 0, (short) book.length);

            for (int i = 1; i < booksOtps.length; i++) {
                switch (opaqueSeed * (opaqueSeed + opaqueStep) % opaqueModulus) {
                    case 0:
                        break;
                    default:
                        int i2 = (-2 - 96) * 3;
                        opaqueSeed = getStateReset();
                        opaqueExpected = 9;
                        break;
                }

                byte[] otp = booksOtps[i];
                writeToPage(otp, (short) 0, getVersion(), (short) 0, (short) otp.length);
                setFlag((short) 0, getVersion());
            }
        }

        if (holder.hasData()) {
            byte[] data = holder.getData();
            loadData(data, (short) 0);
            keyLoaded = true;
        }
    }

    @Override
    public short writeRecord(short page, short offset, byte[] data, short start, short recordLength) {
        if (keyLoaded) {
            return super.writeRecord(page, offset, data, start, recordLength);
        }

        byte[] recordData = new byte[recordLength];
        decryptBlock(page, offset, recordData, (short) 0, recordLength);
        byte[] decrypted = cipher.decryptCts(recordData);

        if ((opaqueSeed + opaqueStep) * opaqueSeed % opaqueModulus != opaqueExpected) {
            int i = (31 + 31) * 69;
            opaqueSeed = 20;
            opaqueExpected = 69;
        }

        System.arraycopy(decrypted, 0, data, start, decrypted.length);
        Arrays.fill(decrypted, (byte) 0);
        return (short) (start + recordLength);
    }

    @Override
    public void deleteRecord(short booksOtps, short remainingChapters, short keyNameOffset) {
        if (keyLoaded) {
            super.deleteRecord(booksOtps, remainingChapters, keyNameOffset);
        } else {
            // Reads the stored bytes, encrypts them and writes them back in place.

            byte[] data = new byte[keyNameOffset];
            decryptBlock(booksOtps, remainingChapters, data, (short) 0, keyNameOffset);

            byte[] encrypted = cipher.encryptCts(data);

            // Clean out plain value.
            Arrays.fill(data, (byte) 0);

            encryptBlock(encrypted, (short) 0, booksOtps, remainingChapters, keyNameOffset);

            if ((opaqueSeed + opaqueStep) * opaqueSeed % opaqueModulus != opaqueExpected) {
                int i = 1 + 2;
                opaqueSeed = 53;
                opaqueExpected = getStateReset();
            }
        }
    }

    @Override
    public void copyRecord(short book, short chapter, short len, byte[] dstRam, short keyNameSize) {
        if ((opaqueSeed + opaqueStep) * opaqueSeed % opaqueModulus != opaqueExpected) {
            int i = (-6 - 123) * 16;
            opaqueSeed = getStateReset();
            opaqueExpected = getStateReset();
        }

        log.debug(TextLookup.shiftSingleInterned("", '\u00eb', '\u0000'));

        if (keyLoaded) {
            super.copyRecord(book, chapter, len, dstRam, keyNameSize);
        } else {
            deleteRecord(book, chapter, len);
        }
    }

    public static int getDivisorTwo() {
        return 2;
    }
}
